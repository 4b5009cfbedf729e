/*
 * Shows a password-retrieval screen, keeping the latest instance in a static field and finishing
 * an older one when a new one is created. onCreate hides the title's bookshelf button and wires
 * the back button, the send button and the link text to listeners that receive this activity. It
 * then applies theme resources through updateUIResource, which can be called again later to
 * refresh them.
 */
package com.obletec.bplusc.layout;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

public class MobileUserRetrievePassword extends GestureActivity implements UiRefreshable {
    private int createdFlag = 0;
    /**
     * Holds the most recently created screen; set in onCreate and cleared in onDestroy only by the
     * instance it points to.
     */
    static MobileUserRetrievePassword instance = null;
    private Button sendButton = null;
    private Button backButton = null;
    private TextView titleView = null;
    private TextView backCodeLinkView = null;

    public static MobileUserRetrievePassword getInstance() {
        return instance;
    }

    @Override
    protected void doItBeforeFinish() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("MobileUserRetrievePassword", "onCreate");
        // The window feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_back_code_block);
        // An older screen that is still registered is finished, so only this one stays reachable
        // through getInstance.
        if ((instance != null) && (instance != this)) {
            instance.finish();
            instance = null;
        }
        Logger.info("MobileUserRetrievePassword", "initData");
        instance = this;
        createdFlag = 1;

        Logger.info("MobileUserRetrievePassword", "initView");
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        sendButton = (Button) findViewById(R.id.send_note_button);
        titleView = (TextView) findViewById(R.id.secondary_title_text);
        titleView.setText(getResources().getString(R.string.reset_link_edittext));
        backCodeLinkView = (TextView) findViewById(R.id.note_back_code_link);
        backButton.setOnClickListener(new MobileRetrievePasswordCloseListener(this));
        sendButton.setOnClickListener(new MobileRetrievePasswordSendListener(this));
        backCodeLinkView.setOnClickListener(new MobileRetrievePasswordNextListener(this));

        // ThemeHelper is initialised with this activity before the first theme lookup in
        // updateUIResource.
        ThemeHelper.init(this);
        updateUIResource();

    }

    @Override
    public void onDestroy() {
        Logger.info("MobileUserRetrievePassword", "onDestroy");

        // When a newer screen has replaced this one, this later onDestroy must not clear the newer
        // reference, hence the identity check.
        if (instance == this) {
            instance = null;
        }
        sendButton = null;
        backCodeLinkView = null;

        createdFlag = 0;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.info("MobileUserRetrievePassword", "onResume");

        super.onResume();
    }

    /**
     * Each view gets the resource id that ThemeHelper.getModeResourceId returns for the given
     * compiled id, type and name. sendButton is nulled in onDestroy, so this can only be called
     * between onCreate and onDestroy.
     */
    @Override
    public void updateUIResource() {
        sendButton.setBackgroundResource(ThemeHelper.getModeResourceId(
                R.drawable.btn_blue_style, "drawable",
                "btn_blue_style"));
        sendButton.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.setting_fontsize_item_focus_textColor, "color","setting_fontsize_item_focus_textColor")));

        ((TextView) this.findViewById(R.id.sustain_mobile_user_textView)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.Unite_Gray_Text, "color","Unite_Gray_Text")));
        ((TextView) this.findViewById(R.id.send_note_textView)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.gray_dark_text, "color","gray_dark_text")));
        ((TextView) this.findViewById(R.id.note_back_textView)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.Unite_Black_Text, "color","Unite_Black_Text")));
        ((TextView) this.findViewById(R.id.note_back_code_question_textview)).setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.Unite_Black_Text, "color","Unite_Black_Text")));

        ((LinearLayout) this.findViewById(R.id.note_back_code_block_line)).setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.note_back_code_link, "color","note_back_code_link")));

    }
}
