/*
 * Screen for changing a password. It shows the login number from the launching intent as read-only
 * and collects the old password, the new one and its repeat. modifyPassword checks them through
 * validatePassword and, when all pass, sends device-key-encrypted values to
 * ModifyPasswordPresenter with handler, an ActivityHandler, while a progress dialog is kept in
 * progressDialog. updateUIResource, from UiRefreshable, restyles inputs from ThemeHelper mode
 * resources.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ModifyPasswordPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

public class WlanModifyPassword extends CMActivity implements UiRefreshable
{
    /**
     * Set in onCreate; onDestroy clears it only while it still points at this activity, so an
     * older instance's destroy cannot clear a newer one.
     */
    private static WlanModifyPassword instance;
    private final String tag = "WlanModifyPassword";
    
    private TextView titleText;
    private Button backButton;
    //提示框
    Dialog progressDialog = null;
    // 正在注册
    boolean registering = false;
    
    private EditText loginNoInput = null;
    EditText oldPasswordInput = null;
    EditText newPasswordInput = null;
    EditText againPasswordInput = null;
    private Button saveButton = null;
    /**
     * One PasswordTextWatcher per password field, each built around and attached to its own
     * EditText in onCreate.
     */
    private PasswordTextWatcher oldPasswordWatcher = null;
    private PasswordTextWatcher newPasswordWatcher = null;
    private PasswordTextWatcher againPasswordWatcher = null;
    
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int state = 0;
    
    /** 网络访问结果处理handler */
    Handler handler = new ActivityHandler(this);
    
    /** 返回按钮监听器 */
    android.view.View.OnClickListener backListener = new WlanBackClickListener(this);
    
    /**
     * Checks one password after trimming. An empty value, fewer than 4 characters, or more than 14
     * each shows its own long toast, clears the field, makes it focusable and returns false.
     * Otherwise it returns true and leaves the field alone. For example, "  abc  " trims to 3
     * characters and fails, while "abcd" passes.
     */
    final boolean validatePassword(String password, EditText input)
    {
        boolean checked = false;
        password = password.trim();
        if (password != null && !"".equals(password))
        {
            // 去除空格后小于四位
            if (password.length() < 4)
            {
                Toast.makeText(this, R.string.wlan_error_message_password_length_less_than_four, Toast.LENGTH_LONG)
                        .show();
                input.setText("");
                input.setFocusable(true);
            }
            // 去除空格后大于14位
            else if (password.length() > 14)
            {
                Toast.makeText(this, R.string.wlan_error_message_password_length_more_than_fourteen, Toast.LENGTH_LONG)
                        .show();
                input.setText("");
                input.setFocusable(true);
            }
            else
            {
                checked = true;
            }
        }
        else
        {
            Toast.makeText(this, R.string.wlan_modify_password_empty, Toast.LENGTH_LONG).show();
            input.setText("");
            input.setFocusable(true);
        }
        return checked;
    }
    
    /**
     * Static and given the activity explicitly; after one call the field is null, so a repeat call
     * does nothing.
     */
    static void dismissProgressDialog(WlanModifyPassword activity)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
    
    /**
     * Validates the old, new and repeated passwords in that order and stops at the first failure.
     * Every failing path leaves both new-password fields empty, and the old field is cleared only
     * when it fails itself. A request is sent only when all three pass and the two new entries
     * match.
     */
    static void modifyPassword(WlanModifyPassword activity)
    {
        String oldPassword = activity.oldPasswordInput.getText().toString().trim();
        if (!activity.validatePassword(oldPassword, activity.oldPasswordInput))
        {
            activity.againPasswordInput.setText("");
            activity.newPasswordInput.setText("");
        }
        else
        {
            String newPassword = activity.newPasswordInput.getText().toString().trim();
            if (!activity.validatePassword(newPassword, activity.newPasswordInput))
            {
                activity.againPasswordInput.setText("");
            }
            else
            {
                String againPassword = activity.againPasswordInput.getText().toString().trim();
                if (!activity.validatePassword(againPassword, activity.againPasswordInput))
                {
                    activity.newPasswordInput.setText("");
                }
                // 两次输入的新密码不一致
                else if (!newPassword.equals(againPassword))
                {
                    Toast.makeText(activity, activity.getString(R.string.error_check_againPassword), Toast.LENGTH_LONG)
                            .show();
                    activity.newPasswordInput.setText("");
                    activity.newPasswordInput.setFocusable(true);
                    activity.againPasswordInput.setText("");
                }
                else
                {
                    // The dialog is stored in progressDialog before the request is sent, so
                    // dismissProgressDialog can close it.
                    activity.progressDialog = DialogManager.showDialog(activity,
                            "" + activity.getString(R.string.wlan_registering), false);
                    activity.registering = false;
                    ModifyPasswordPresenter presenter = new ModifyPasswordPresenter(activity, activity.handler);
                    Bundle data = new Bundle();
                    // Both passwords are sent only after LoginModel's encryptWithDeviceKey; the
                    // answer key is put with a null value.
                    data.putString("oldPassword", LoginModel.getInstance().encryptWithDeviceKey(oldPassword));
                    data.putString("newPassword", LoginModel.getInstance().encryptWithDeviceKey(newPassword));
                    data.putString("answer", null);
                    presenter.sendRequestWithBundle(data);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Requested before super.onCreate and setContentView, since window features must be
    	// requested before content is added.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_modify_password);
        instance = this;
        state = 1;
        
        View bookShelfLayout = findViewById(R.id.secondary_title_bookshelf_button);
        bookShelfLayout.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getString(R.string.wlan_modify_password_title));
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(backListener);
        
        loginNoInput = (EditText)findViewById(R.id.loginNoET);
        oldPasswordInput = (EditText)findViewById(R.id.oldPasswordET);
        newPasswordInput = (EditText)findViewById(R.id.newPasswordET);
        againPasswordInput = (EditText)findViewById(R.id.againPasswordET);
        oldPasswordWatcher = new PasswordTextWatcher(oldPasswordInput);
        newPasswordWatcher = new PasswordTextWatcher(newPasswordInput);
        againPasswordWatcher = new PasswordTextWatcher(againPasswordInput);
        oldPasswordInput.addTextChangedListener(oldPasswordWatcher);
        newPasswordInput.addTextChangedListener(newPasswordWatcher);
        againPasswordInput.addTextChangedListener(againPasswordWatcher);
        
        saveButton = (Button)findViewById(R.id.savePasswordBut);
        saveButton.setOnClickListener(new SaveClickListener(this));
        
        // Runs only after the new and repeated password fields and the save button have been
        // found, because it styles them.
        updateUIResource();
        
        // A NullPointerException while reading the name is logged, and the field keeps whatever
        // text the layout gave it.
        try {
        	String name = getIntent().getStringExtra("name");
        	loginNoInput.setText(name);
		} catch (NullPointerException e) {
			Logger.error(tag, "we met NullPointerException when we get 'name' from other page, so the text on the view probably be blank!");
		}
        // The login number is display-only and cannot take focus.
        loginNoInput.setFocusable(false);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        state = 0;
        if (instance == this)
        {
            instance = null;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity and consumes the event, menu is swallowed, and other keys get
        // default handling.
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void updateUIResource()
    {
        // Each id comes from ThemeHelper.getModeResourceId, given the default resource plus its
        // type and name. Only the new and repeated password fields and the save button are
        // restyled; the login and old-password fields keep their layout look.
        newPasswordInput.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal, "drawable", "settinglist_whole_normal"));
        newPasswordInput.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text,"color", "Unite_Black_Text")));
        newPasswordInput.setHintTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color", "wlan_edittext_hit_color")));
        againPasswordInput.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal, "drawable", "settinglist_whole_normal"));
        againPasswordInput.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
        againPasswordInput.setHintTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color", "wlan_edittext_hit_color")));
        saveButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
        saveButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.white, "color", "white")));
    }
}
