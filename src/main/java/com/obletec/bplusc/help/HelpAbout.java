/*
 * Builds an about screen from string resources: a version description, a version text, a website
 * text and a check-update button half the display width, with colours applied by updateUIResource.
 * A check runs through UpdateClickListener, a CheckUpdatePresenter and UpdateHandler, which calls
 * parseUpdateInfo and opens the upgrade screen. Those helpers read and write this class's
 * package-private fields (loadingDialog, updatePresenter, updateUrl, storagePath). Taps on the
 * version text are counted in clickCount by VersionClickListener and zeroed by ClickResetTask
 * through uiHandler. Both handler and task are created in onCreate, so tap handling and
 * resetClickCount need onCreate to have run first.
 */
package com.obletec.bplusc.help;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.CheckUpdatePresenter;
import com.obletec.bplusc.presenter.model.UpdateInfo;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * help activity
 * 
 */
public class HelpAbout extends GestureActivity implements UiRefreshable{
    private TextView titleText;
    private Button backButton;
    private TextView versionBodyText;
    private TextView websiteBodyText;
    private TextView versionText;
    private Button checkUpdateButton;
    /**
     * Set by UpdateHandler from the parsed response and passed to the upgrade screen as
     * update_url.
     */
    String updateUrl;
    /**
     * Holds the storage position UpdateHandler read, before it forced the preference to sdcard.
     */
    String storagePath;
    /**
     * Tag UpdateHandler logs with when the parsed update URL is null.
     */
    String logTag = "abc";
    /**
     * Taps on the version text in the current window; VersionClickListener opens its dialog when
     * this reaches exactly 3.
     */
    int clickCount = 0;
    Handler uiHandler;
    /**
     * A ClickResetTask posted 1500 ms after the first tap, kept so resetClickCount can cancel it.
     */
    Runnable resetClickRunnable; 
    
    /** btn click listener */
    private android.view.View.OnClickListener versionClickListener = new VersionClickListener(this);

      //检查更新
    /** presenter object */
    CheckUpdatePresenter updatePresenter;
    /** loading dialog */
    DialogManager loadingDialog;
    /** update button click listener */
    View.OnClickListener updateClickListener = new UpdateClickListener(this);
    /** update info handler */
    Handler presenterHandler = new UpdateHandler(this);
    /**
     * Fills an UpdateInfo from the first Response.CheckUpdateRsp.ClientInfo node in the order
     * version, URL, mustUpdate, message. The first lookup that throws is caught and printed, and
     * every later field stays unset; for example, a missing updateURL node also skips mustUpdate
     * and message. Per Boolean.valueOf, mustUpdate is true only for the text "true" in any letter
     * case. URL and message are written to preferences even after a failure.
     */
    static UpdateInfo parseUpdateInfo(ResponseData respData){
        UpdateInfo updateInfo = new UpdateInfo();
        try{
            MessageNode responseNode = respData.getNodes("Response.CheckUpdateRsp.ClientInfo").get(0);
            MessageNode updateNode = responseNode.getNodes("updateVersion").get(0);
            updateInfo.setUpdateVersion(updateNode.getValue());
            MessageNode updateURLNode  = responseNode.getNodes("updateURL").get(0);
            updateInfo.setUpdateUrl(updateURLNode.getValue());
            MessageNode updateMustNode = responseNode.getNodes("mustUpdate").get(0);
            updateInfo.setMustUpdate(Boolean.valueOf(updateMustNode.getValue()).booleanValue());
            MessageNode updateMessageNode = responseNode.getNodes("updateMessage").get(0);
            updateInfo.setUpdateMessage(updateMessageNode.getValue());
        }catch (Exception e) {
            e.printStackTrace();
        } 
        // Kept for the upgrade screen, which shows the message and downloads from the URL.
        ReaderPreferences.setUpdateUrl(updateInfo.getUpdateUrl());
        ReaderPreferences.setUpdateMessage(updateInfo.getUpdateMessage());
        ReaderPreferences.commitPrefs();
        return updateInfo;
    }

    /**
     * Zeroes the count and cancels any pending ClickResetTask, so the next tap starts a fresh 1500
     * ms window; uiHandler must already exist.
     */
    public final void resetClickCount(){
        clickCount = 0;
        uiHandler.removeCallbacks(resetClickRunnable);
    }
    protected void doItBeforeFinish() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_page_view);
        // Created on the UI thread in onCreate, so the reset task posted to it also runs on that
        // thread.
        uiHandler = new Handler();
        resetClickRunnable = new ClickResetTask(this);
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getString(R.string.menu_about));
        versionBodyText=(TextView) findViewById(R.id.version_description_body);
        versionText=(TextView) findViewById(R.id.version_txt);
        websiteBodyText=(TextView)findViewById(R.id.official_website_body);
        
        //检查更新
        checkUpdateButton = (Button)findViewById(R.id.check_update);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the display width in pixels, e.g. 540 on a 1080-pixel-wide display.
        checkUpdateButton.setWidth(dm.widthPixels / 2);
        checkUpdateButton.setOnClickListener(updateClickListener);
        
        /**版本说明*/
        StringBuilder sb = new StringBuilder(500);
        // One StringBuilder serves all three texts and is cleared with delete after each setText.
        sb.append(getString(R.string.helppage_text_74))
            .append("\n")
            .append(getString(R.string.helppage_text_70));
            
        versionBodyText.setText(sb);
        sb.delete(0, sb.length());
        /** 版本号 */
        sb.append(ErrorMessages.getVersion())
            .append("\n")
            .append(getString(R.string.helppage_text_75))
            .append("2014.08.22  2:00");
        versionText.setText(sb);
        // Each tap here feeds the triple-tap count kept in clickCount.
        versionText.setOnClickListener(versionClickListener);
        sb.delete(0, sb.length());
        /** 官方网站 */
        sb.append(getString(R.string.helppage_text_119));
        websiteBodyText.setText(sb);
        
       

        // Runs last because it colours titleText, versionBodyText, versionText and
        // websiteBodyText, which are only looked up above.
        updateUIResource();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed by returning true; every other key goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } 
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Reapplies theme colours and backgrounds to the about screen. Each id comes from
     * ThemeHelper.getModeResourceId, given a default resource id plus its type and name, so
     * calling this again refreshes the look without rebuilding views.
     */
    public void updateUIResource() {
        TextView textView = (TextView)findViewById(R.id.contact_us);
        textView.setTextColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color", "setting_detail_textColor"))
        );
        
        textView = (TextView)findViewById(R.id.version_description);
        textView.setTextColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color", "setting_detail_textColor"))
        );
        
        textView = (TextView)findViewById(R.id.official_website);
        textView.setTextColor(getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color", "setting_detail_textColor"))
        );
        
        // Overwritten by the titleText colour set at the end of this method.
        titleText.setTextColor( getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color"))
        );
        
        textView = (TextView)findViewById(R.id.service_phone_num);
        textView.setTextColor( getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")) 
        );
        
        versionBodyText.setTextColor( getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text"))
        );
        
        versionText.setTextColor( getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text"))
        );
        
        websiteBodyText.setTextColor( getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text"))
        );
        
        // A colour resource id is used here as the title bar background.
        findViewById(R.id.secondary_title_layout).setBackgroundResource(ThemeHelper.getModeResourceId(
                R.color.white_1, "color", "white_1")
        );
        
        backButton.setBackgroundResource(ThemeHelper.getModeResourceId(
            R.drawable.channel_titlebar_back_default, "drawable", "channel_titlebar_back_default")
        );
        
        titleText.setTextColor( getResources().getColor(
            ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_sichuan2, "color", "wlan_title_text_color_sichuan2"))
        );
        
    }

}
