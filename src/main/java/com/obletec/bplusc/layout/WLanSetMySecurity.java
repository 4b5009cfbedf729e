/*
 * Activity that shows a new account's user name and password and lets the user set a security
 * question and answer. A static field keeps one instance: onCreate finishes any earlier one.
 * retryRequest validates both fields, checks the network, shows a progress dialog and sends the
 * encoded question and answer with a header taken from WLanRegister's static encodedUserName
 * through SetMySecurityQuestionPresenter. handleStatus closes that dialog and either opens
 * WLanRegisterEnd or reports the error. Colors and backgrounds come from ThemeHelper in
 * updateUIResource.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.SetMySecurityQuestionPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.HashMap;

public class WLanSetMySecurity extends GestureActivity implements View.OnTouchListener, UiRefreshable {

	private Button passcommitButton;

	private Button commitButton;

	private TextView registerSuccessText;

	private TextView registerForgetText;

	/**
	 * registerPassword and msisdn are copied from WLanRegister's static fields each time a request
	 * is sent.
	 */
	String registerPassword;

	String msisdn;

	/**
	 * Most recently created instance; onCreate finishes an older one, and onDestroy clears the
	 * field only if it still points at the activity being destroyed.
	 */
	private static WLanSetMySecurity instance = null;

	private TextView titleText = null;

	EditText questionEdit = null;

	EditText answerEdit = null;

	private String username;

	private String password;

	private Button backButton = null;

	/**
	 * Progress dialog of the request in flight; handleStatus dismisses it and sets the field back
	 * to null.
	 */
	Dialog progressDialog = null;

	private int state = 0;

	String logTag = "WLan_SetMySecurity";

	/**
	 * Created with the activity and handed to SetMySecurityQuestionPresenter in retryRequest, so
	 * replies come back on this handler.
	 */
	Handler handler = new WLanSetMySecurityHandler(this);

	/**
	 * An empty question is reported before an empty answer, and nothing is sent without a network
	 * connection. The fields are not trimmed, so a question of only spaces passes the check.
	 */
	static void retryRequest(WLanSetMySecurity security) {
        String question = security.questionEdit.getText().toString();
        String answer = security.answerEdit.getText().toString();
        if (question.equalsIgnoreCase("")) {
            Toast.makeText(security, security.getResources().getString(
                R.string.set_security_question_alert_question), Toast.LENGTH_SHORT).show();
        } else if (answer.equalsIgnoreCase("")) {
            Toast.makeText(security, security.getResources().getString(
                R.string.set_security_question_alert_answer), Toast.LENGTH_SHORT).show();
        } else {
            Logger.info(security.logTag, question);
            if (!NetworkMonitor.isNetworkConnected()) {
                Toast.makeText(security, ErrorMessages.getErrorMessage("-2"),
                    Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is stored so handleStatus can dismiss it when the reply arrives.
                security.progressDialog = DialogManager.showDialog(security,
                    "" + security.getString(R.string.wlan_registering), false);
                security.msisdn = WLanRegister.encodedUserName;
                security.registerPassword = WLanRegister.rawPassword;
                Bundle bundle = new Bundle();
                // Question and answer are encoded with StringUtils.encode; the user identity
                // travels in a header map stored in the bundle, not as a plain bundle string.
                bundle.putString("question", StringUtils.encode(question));
                bundle.putString("answer", StringUtils.encode(answer));
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("x-obletec-msisdn", security.msisdn);
                bundle.putSerializable("hesders", headers);
                new SetMySecurityQuestionPresenter(security, security.handler).sendRequestWithBundle(bundle);
            }
        }
    }
	
	/**
	 * Closes the progress dialog in every case, then reports by status. Returns false only for a
	 * null or "-1" status; every other status, errors included, returns true.
	 */
	public final boolean handleStatus(final String status) {
        boolean statusSuccess = true;

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        Logger.info(logTag, "status: " + status);

        // The null check is needed here because 7071 is tested before the null branch; the session
        // dialog opens only when dismissDialogs returns false.
        if (status != null && status.equalsIgnoreCase("7071")) {
            boolean dialogsDismissed = ErrorDialogHelper.dismissDialogs(this);
            if (!dialogsDismissed) {
                new ErrorDialogHelper(this)
                .handleSessionError(
                        status,
                        new WLanSetMySecurityResendCallback(this));
            }
        } else if (status == null || status.equalsIgnoreCase("-1")) {
            Toast.makeText(WLanSetMySecurity.this,
                R.string.network_error_hint, Toast.LENGTH_LONG).show();
            statusSuccess = false;
        } else if (status.equals("-2")) {
            Toast.makeText(WLanSetMySecurity.this, ErrorMessages
                .getErrorMessage(status), Toast.LENGTH_SHORT).show();
        } else if (status.equalsIgnoreCase("0")) {
            // On success the typed question and answer go to WLanRegisterEnd, with this
            // screen as context, and this screen closes.
            Intent intent = new Intent(WLanSetMySecurity.this, WLanRegisterEnd.class);
             String question = questionEdit.getText().toString();
             String answer = answerEdit.getText().toString();
             intent.putExtra("question", question);
             intent.putExtra("answner", answer);
             startActivity(intent);
             finish();
        }else if (status.equalsIgnoreCase("7120")) {
        	Toast.makeText(WLanSetMySecurity.this,
                R.string.server_response_7120, Toast.LENGTH_SHORT).show();
        }else if (status.equalsIgnoreCase("7121")){
        	Toast.makeText(WLanSetMySecurity.this,
        	        R.string.server_response_7121, Toast.LENGTH_SHORT).show();
        } else if (ErrorMessages.getErrorMessage(status) != null && !"".equals(ErrorMessages.getErrorMessage(status))) {
            Toast.makeText(WLanSetMySecurity.this, ErrorMessages
                .getErrorMessage(status), Toast.LENGTH_SHORT).show();
        }
              
        return statusSuccess;
    }
	
	  @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        // Back down events return true without being dispatched. On back release, if a field
	        // was touched since the last back, the flag is cleared and the event goes through
	        // normal dispatch; otherwise the activity finishes. For example, after touching the
	        // question field, the first back release is dispatched and the second finishes.
	        boolean ret = true;
	        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_UP) {
	                if (touched) {
	                    touched = false; // reset the touched flag
	                    ret = super.dispatchKeyEvent(event);
	                } else {
	                    this.finish();
	                }
	            }
	        } else {
	            ret = super.dispatchKeyEvent(event);
	        }

	        return ret;
	    }
	
	@Override
    protected void doItBeforeFinish() {
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wlan_setmysecurityquestion);
		// A different live instance is finished so only one of these screens stays open.
		if (null != instance && WLanSetMySecurity.this != instance) {
			instance.finish();
			instance = null;
		}
		instance = WLanSetMySecurity.this;
		this.state = 1;

		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.secondary_title_text);
		titleText.setText(getResources().getString(R.string.set_security_question));
		backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new WLanSetMySecurityCloseListener(this));
		
		questionEdit = (EditText) findViewById(R.id.mysecurityquestion_edittext);
		        questionEdit.setOnTouchListener(this);
		        
		answerEdit = (EditText) findViewById(R.id.securityanswer_edittext);
		        answerEdit.setOnTouchListener(this);
		
		passcommitButton = (Button) findViewById(R.id.passcommit_button);
		commitButton = (Button) findViewById(R.id.commit_button);
		registerSuccessText = (TextView) findViewById(R.id.register_success);
		 registerForgetText = (TextView) findViewById(R.id.register_forget);
       
       // These are the extras WLanRegisterHandler sets on success. The text is an indent, the
       // success prefix, the user name, the password label, the password and a suffix; a missing
       // extra is appended as the text "null".
       Intent intent = getIntent();
       username = intent.getStringExtra("Username");
       password = intent.getStringExtra("strPassWord");	
       StringBuilder builder = new StringBuilder();
       builder.append("\t   ").append(getString(R.string.register_success))
       	.append(username)
       	.append(getString(R.string.register_password))
       	.append(password)
       	.append(getString(R.string.register_success1));
       registerSuccessText.setText(builder.toString());
       StringBuilder builderForget = new StringBuilder();
       builderForget.append("\t   ").append(getString(R.string.register_success_findpassword));
       registerForgetText.setText(builderForget.toString());
		
		commitButton.setOnClickListener(new WLanSetMySecurityRetryListener(this)); 
		passcommitButton.setOnClickListener(new WLanSetMySecurityCancelListener(this)); 
		// ThemeHelper is initialised with this activity before updateUIResource resolves
		// mode-specific resources.
		ThemeHelper.init(this);

        updateUIResource();
	
	}

	     @Override
	    public void onDestroy() {
	        super.onDestroy();
	        this.state = 0;
	        // A newer instance may already have taken the static field, so it is cleared only when
	        // it still refers to this activity.
	        if (instance == WLanSetMySecurity.this) {
	            instance = null;
	        }
	    }


	    @Override
	    protected void onResume() {
	        super.onResume();
	    }
	

	    private boolean touched;

	    
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Returning false lets the EditText handle the touch as usual; only the flag is
	        // recorded for dispatchKeyEvent.
	        this.touched = true;
	        return false;
	    }

	    
	    @Override
	    public void updateUIResource() {
	        passcommitButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_white_style, "drawable", "btn_white_style"));
	        passcommitButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        commitButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
	        commitButton.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.setting_fontsize_item_focus_textColor, "color", "setting_fontsize_item_focus_textColor")));
	        questionEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal,"drawable","settinglist_whole_normal"));
	        questionEdit.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        answerEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal,"drawable","settinglist_whole_normal"));
	        answerEdit.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        ((TextView) findViewById(R.id.mysecurityquestion_text)).setTextColor(getResources().getColor(
	                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        ((TextView) findViewById(R.id.securityanswer_text)).setTextColor(getResources().getColor(
	                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        registerSuccessText.setTextColor(getResources().getColor(
	        		ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	        registerForgetText.setTextColor(getResources().getColor(
	                ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
	    }

}
