/*
 * Drives a registration screen with two modes, chosen by the operator type that PhoneStateHelper
 * reports. Type 0 shows a username, password and verification-code form, and any other type shows
 * an SMS panel whose text embeds the "smsNum" extra. onCreate binds views, applies themed
 * resources through updateUIResource, stores the operator type in registerType and calls
 * refreshStateView to pick the mode. Form input is checked by checkUsername and submitRegister,
 * then sent through presenters that report to the three Handler fields; waitingDialog is shared
 * between showWaitingDialog and the static dismissWaitingDialog. Back from the form returns to the
 * SMS panel when registerType is 1, 2 or 3, and closes the screen otherwise.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.ChkAccountInUsePresenter;
import com.obletec.bplusc.presenter.RegisterPresenter;
import com.obletec.bplusc.presenter.VerificationsPresenter;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as its own click and touch listener; onTouch only records that an edit field was touched,
 * and dispatchKeyEvent reads that flag.
 */
public class WLanRegister extends GestureActivity implements View.OnClickListener, View.OnTouchListener
{

    ImageView verificationCodeImage;
    
    /**
     * Operator type read once in onCreate; back handling compares it with 1, 2 and 3, and the send
     * button compares it with 1.
     */
    private int registerType;
    
    private CheckBox passwordCheckBox;
    
    private CheckBox agreementCheckBox;
    
    private RelativeLayout usernameLayout;
    
    private RelativeLayout passwordLayout;
    
    private RelativeLayout passwordVisibilityLayout;
    
    private RelativeLayout verificationCodeLayout;
    
    private LinearLayout usernameErrorLayout;
    
    /**
     * Set by onTouch on any of the three edit fields and cleared by the next back key release,
     * which then goes to the superclass instead of switching mode or finishing.
     */
    private boolean touched;
    
    /**
     * Static, so it outlives this activity and is readable from other classes; set in
     * submitRegister just before the request is sent, and left at its previous value if encoding
     * throws.
     */
    public static String encodedUserName;
    
    /**
     * Trimmed password as typed, kept static next to encodedUserName; only the encrypted form goes
     * into the request bundle.
     */
    public static String rawPassword;
    
    /**
     * Sent as the "type" value of every verification code request.
     */
    private final String userType = "5";
    
    private TextView titleText = null;
    
    /**
     * Set to 1 in onCreate and back to 0 in onDestroy.
     */
    private int alive = 0;
    
    EditText usernameEdit;
    
    EditText passwordEdit;
    
    EditText verificationCodeEdit;
    
    TextView errorText;
    
    TextView verificationCodeErrorText;
    
    Button registerButton;
    
    private TextView agreementText;
    
    LinearLayout phoneNumberLayout;
    
    private LinearLayout notPhoneNumberLayout;
    
    /**
     * Read from the "smsNum" intent extra; formatted into the SMS presentation text and used as
     * the recipient in sendSms.
     */
    String smsNumber;
    
    /**
     * Set by showWaitingDialog and reset to null by dismissWaitingDialog.
     */
    Dialog waitingDialog;
    
    private TextView sendPresentationText;
    
    private TextView passwordLabel;
    
    private TextView notPhoneNumberLink;
    
    private Button backButton = null;
    
    private Button sendPasswordButton;
    
    Context context;
    
    String tag="WLanRegister";
    
    /**
     * Constructed with this activity during field initialisation, before onCreate; receives the
     * reply to the RegisterPresenter request in submitRegister.
     */
    private Handler registerHandler = new WLanRegisterHandler(this);
    
    /**
     * Package-private so the static checkAccountName can pass it to ChkAccountInUsePresenter.
     */
    Handler accountCheckHandler = new NameTestHandler(this);
    
    /**
     * Passed to VerificationsPresenter by requestVerificationCode.
     */
    private Handler verificationHandler = new AvatarLoadHandler(this);
    
    
    /**
     * Reads the operator type afresh rather than using registerType. Type 0 goes to
     * showRegisterForm, 1 and 2 or 3 pick different presentation strings, and every nonzero type
     * then hides the form and shows the SMS panel. A type outside 0 to 3 reaches that block with
     * the presentation text unchanged.
     */
    private void refreshStateView()
    {
        
        // The returned instance is discarded; the call comes before the static getOperatorType
        // read, in the same order as in onCreate.
        PhoneStateHelper.getInstance(context);
        int state = PhoneStateHelper.getOperatorType();
        switch (state)
        {
            case 0:
            {
            	showRegisterForm();
                break;
            }
            case 1:
            {
                String text = context.getString(R.string.register_mobile_sendpresentationtext);
                sendPresentationText.setText(String.format(text, smsNumber));
                break;
            }
            case 2:
            case 3:
            {
                String text = context.getString(R.string.register_unicon_ctmobile_sendpresentationtext);
                sendPresentationText.setText(String.format(text, smsNumber));
                break;
            }
        }
        
        // Covers 1, 2, 3 and any other nonzero value; type 0 has already switched to the form.
        if(state!=0)
        {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            notPhoneNumberLayout.setVisibility(View.VISIBLE);
            usernameLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            passwordVisibilityLayout.setVisibility(View.GONE);
            verificationCodeLayout.setVisibility(View.GONE);
            usernameErrorLayout.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            verificationCodeImage.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
    
            
        }
        
    }
    
    // Closes the waiting dialog if one is showing.
    static void dismissWaitingDialog(WLanRegister register)
    {
        if (register.waitingDialog != null)
        {
            register.waitingDialog.dismiss();
            // Nulling the field makes a second call a no-op instead of dismissing the same dialog
            // again.
            register.waitingDialog = null;
        }
    }
    
    // Validates the entered name and asks the server whether it is already taken.
    static void checkAccountName(WLanRegister register, String name)
    {
        // A null or empty name skips the server check and shows the empty-name message instead.
        if (name != null && !"".equals(name))
        {
            // checkUsername writes its own error text, so only focus is set here.
            if (!register.checkUsername(name))
            {
                register.usernameEdit.setFocusable(true);
            }
            else if (!NetworkMonitor.isNetworkConnected())
            {
                // Same "-2" error code that submitRegister shows when there is no connection.
                Toast.makeText(register, ErrorMessages.getErrorMessage("-2"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The name travels under "accountName", and the reply arrives on
                // accountCheckHandler.
                Bundle bundle = new Bundle();
                bundle.putString("accountName", name);
                new ChkAccountInUsePresenter(register, register.accountCheckHandler).sendRequestWithBundle(bundle);
            }
        }
        else
        {
            register.errorText.setTextColor(register.getResources().getColor(R.color.Unite_Red_Text));
            register.errorText.setText(R.string.register_name_null);
            register.usernameEdit.setFocusable(true);
        }
    }
    
	/**
	 * Returns true only if the name has at least 5 characters, is not all digits, and uses only
	 * ideographs U+4E00 to U+9FA5, \w characters, dot, underscore or @. Without flags, Java's \w
	 * matches only ASCII letters, digits and underscore. Checks run in that order, and the first
	 * failure puts a red message in errorText. For example, "12345" passes the length check and
	 * fails as all digits, and "ab c1" fails the character class because of the space. The name
	 * must not be null.
	 */
	final boolean checkUsername(String name)
	{
		boolean result = false;
		if (name.length() < 5)
		{
			errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_counterror);
			
		}

		else if (Pattern.compile("[0-9]*").matcher(name).matches())
		{
			errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_numbererror);
		}
		else if (!Pattern.compile("[\\u4E00-\\u9FA5\\w._@]*").matcher(name).matches())
		{
			errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.register_username_text_hint);
		}
		else
		{
			result = true;
		}
		return result;
	}
    
	/**
	 * Switches to form mode: fires a new verification-code request, swaps panel visibilities, and
	 * clears all three fields and the error text.
	 */
	private void showRegisterForm()
	{
		// The request goes out before the views change; its reply arrives later on
		// verificationHandler.
		requestVerificationCode();
		phoneNumberLayout.setVisibility(View.GONE);
		notPhoneNumberLayout.setVisibility(View.GONE);
		usernameLayout.setVisibility(View.VISIBLE);
		passwordLayout.setVisibility(View.VISIBLE);
		passwordVisibilityLayout.setVisibility(View.VISIBLE);
		verificationCodeLayout.setVisibility(View.VISIBLE);
		usernameErrorLayout.setVisibility(View.VISIBLE);
		registerButton.setVisibility(View.VISIBLE);
        usernameEdit.setText("");
        usernameEdit.setFocusable(true);
        passwordEdit.setText("");
        verificationCodeEdit.setText("");
        errorText.setText("");
        // Resets errorText to the themed red so later errors use the current mode's palette.
        errorText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.Unite_Red_Text, "color", "Unite_Red_Text")));
        verificationCodeImage.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.verification_code_refresh,"drawable","verification_code_refresh"));
	}
	
    /**
     * Opens a messaging app through an ACTION_VIEW intent of the SMS/MMS directory type with
     * tpNumber in the "address" extra; nothing is sent until the user acts there. startActivity
     * throws ActivityNotFoundException if no app handles the intent.
     */
    final void sendSms(String tpNumber)
    {
        Uri uri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
        sendIntent.setData(uri);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", tpNumber);
        startActivity(sendIntent);
    }
    
    /**
     * Checks in a fixed order (empty username, username rules, empty verification code, empty
     * password, password under 4 characters) and stops at the first failure with a message in
     * errorText. Only when all checks pass and the network is connected does it show the waiting
     * dialog and send the request.
     */
    final void submitRegister()
    {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        // getText().toString() does not return null, so only the empty test matters; trimming
        // makes whitespace-only input count as empty.
        if (username == null || "".equalsIgnoreCase(username))
        {
            errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
            errorText.setText(R.string.register_name_null);
            usernameEdit.setFocusable(true);
        }
        else if (!checkUsername(username))
        {
            usernameEdit.setFocusable(true);
        }
        else if (verificationCode == null || "".equalsIgnoreCase(verificationCode))
        {
            errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
            errorText.setText(R.string.server_response_7110);
            verificationCodeEdit.setFocusable(true);
        }
		else if ((password == null) || "".equalsIgnoreCase(password))
		{
			errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.wlan_error_message_empty_password);
			passwordEdit.setFocusable(true);
		}
		else if(password.length()<4)
		{
			// Length is counted after trimming, so " abc " has length 3 and is rejected.
			errorText.setTextColor(getResources().getColor(R.color.Unite_Red_Text));
			errorText.setText(R.string.wlan_error_message_password_length_less_than_four);
			passwordEdit.setFocusable(true);
		}
        else
        {
            if (!NetworkMonitor.isNetworkConnected())
            {
                String errorCode = "-2";
                Toast.makeText(this,ErrorMessages.getErrorMessage(errorCode),Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Shown before the request is built so it covers the whole round trip; it stays
                // until dismissWaitingDialog runs.
                showWaitingDialog();
				try
				{
					// "abc@x" becomes "abc%40x". The username goes in the x-obletec-msisdn header,
					// not the bundle.
					encodedUserName = URLEncoder.encode(username, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				rawPassword = password;
                // Encrypted with the device key from LoginModel; only this ciphertext is put in
                // the bundle.
                String encryptedPwd = LoginModel.getInstance().encryptWithDeviceKey(rawPassword);
                Bundle bundle = new Bundle();
                bundle.putBoolean("includeResponse", true);
                bundle.putString("password", encryptedPwd);
                bundle.putString("verifyCode", verificationCode);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("x-obletec-msisdn", encodedUserName);
                bundle.putSerializable("hesders", headers);
                // The outcome is delivered to registerHandler.
                new RegisterPresenter(this, registerHandler).sendRequestWithBundle(bundle);
            }
        }
    }
    
    /**
     * Hides any earlier code error, then asks for a new code with type userType and an empty
     * account name; the reply goes to verificationHandler.
     */
    final void requestVerificationCode()
    {
    	verificationCodeErrorText.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("type", userType);
        bundle.putString("accountName", "");
        new VerificationsPresenter(this, verificationHandler).sendRequestWithBundle(bundle);
    }
    
    
    private void showWaitingDialog()
    {
    	waitingDialog = DialogManager.showDialog(this, "" + getString(R.string.wlan_registering),false);
    }
    
    /**
     * Only the back key release is handled here; a back key press leaves flag true and is consumed
     * without reaching super, and other keys go to super. On release, a touched field sends the
     * event to super. Otherwise, in form mode (phone panel gone) with registerType 1, 2 or 3, it
     * returns to the SMS panel, and in every other case it finishes.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean flag = true;
       
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                	if (touched)
					{
						touched=false;
						flag = super.dispatchKeyEvent(event);
					}
					else 
					{
						if (phoneNumberLayout.getVisibility() == View.GONE)
	                	{
							if(1 == registerType)
							{
								refreshStateView();
								// Returning here skips the finish call below.
								return flag;
							}
							else if(2 == registerType || 3 == registerType)
							{
								refreshStateView();
								return flag;
							}
						}
                        finish();
					}
                }
        }
        else
        {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }
    
    @Override
    protected void doItBeforeFinish()
    {
    }
    
	/**
	 * Routes clicks by view id to the handlers below.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Same mode logic as the back key, without the touched check, after hiding the soft
		// keyboard.
		case R.id.secondary_title_back_button:
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) 
			{
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
			if (phoneNumberLayout.getVisibility() == View.GONE)
        	{
				if(1 == registerType)
				{
					refreshStateView();
					break;
				}
				else if(2 == registerType || 3 == registerType)
				{
					refreshStateView();
					break;
				}
			}
			finish();
			break;
		}
		case R.id.register_sendpwdbutton:
		{
		    // Type 1 opens the messaging app at once; other types first show a two-button
		    // confirmation dialog whose listeners get this activity and the dialog.
		    if (1 == registerType)
		    {
		        sendSms(smsNumber);        
		    }
		    else
		    {
		        AlertDialog2 exitDialog = new AlertDialog2(this,2);
                exitDialog.showTitle(R.string.sms_charge_title);
                exitDialog.setMessage(R.string.sms_charge_message);
                exitDialog.setOkButton(R.string.sms_charge_confirm,new DialogConfirmClickListener(this,exitDialog));               
                exitDialog.setCancelButton(R.string.sms_charge_cancel,new DialogCancelClickListener(this,exitDialog));
                exitDialog.show();
		    }
		    break;
		}
		case R.id.not_phonenumber_register_link:
		{
			showRegisterForm();
			break;
		}
		// Tapping the code image shows the waiting dialog and requests a fresh code;
		// showRegisterForm requests one without the dialog.
		case R.id.verification_code_imageview:
		{
			showWaitingDialog();
			requestVerificationCode();
			break;
		}
		case R.id.agreement_text :
		{
			startActivity(new Intent(this, RegisterAgreePage.class));
			break;
		}
		// All validation and sending happen in submitRegister.
		case R.id.immediately_register:
		{
			submitRegister();
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
           // Must run before setContentView, because Android rejects feature requests once content
           // has been added.
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           super.onCreate(savedInstanceState);
           setContentView(R.layout.wlan_register);
           context = this;
           Intent intent = this.getIntent();
           smsNumber = intent.getStringExtra("smsNum");
           alive = 1;
           findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
           titleText = (TextView) findViewById(R.id.secondary_title_text);
           titleText.setText(getResources().getString(R.string.user_register));
           backButton = (Button) findViewById(R.id.secondary_title_back_button);
           sendPresentationText = (TextView)findViewById(R.id.register_sendpresentationtext);
           sendPasswordButton = (Button)findViewById(R.id.register_sendpwdbutton);
           usernameEdit = (EditText) findViewById(R.id.username_edittext);
           usernameEdit.setPadding((int)getResources().getDimension(R.dimen.wlan_username_paddingLeft),0,
				   (int)getResources().getDimension(R.dimen.wlan_registerusername_paddingRight),0);
           passwordEdit = (EditText) findViewById(R.id.password_edittext);
           agreementCheckBox = (CheckBox)findViewById(R.id.agreement_checkbox);
           agreementText = (TextView)findViewById(R.id.agreement_text);
           usernameEdit= (EditText) findViewById(R.id.username_edittext);
           passwordLabel=(TextView) findViewById(R.id.password_text);
           passwordCheckBox = (CheckBox) findViewById(R.id.password_checkbox);
           verificationCodeEdit = (EditText) findViewById(R.id.register_verification_code_edittext);
           verificationCodeImage =  (ImageView) findViewById(R.id.verification_code_imageview);
           agreementCheckBox= (CheckBox) findViewById(R.id.agreement_checkbox);
           registerButton= (Button) findViewById(R.id.immediately_register);
           verificationCodeErrorText = (TextView) findViewById(R.id.show_erification_code_error);     
           errorText = (TextView) findViewById(R.id.register_username_error_text);
           notPhoneNumberLink = (TextView) findViewById(R.id.not_phonenumber_register_link);
           phoneNumberLayout = (LinearLayout) findViewById(R.id.phone_number_register);
           notPhoneNumberLayout = (LinearLayout) findViewById(R.id.not_phonenumber);
           usernameLayout = (RelativeLayout) findViewById(R.id.register_username);
           passwordLayout = (RelativeLayout) findViewById(R.id.register_password_text);
           passwordVisibilityLayout = (RelativeLayout) findViewById(R.id.register_password_visibility_Layout);
           verificationCodeLayout = (RelativeLayout) findViewById(R.id.register_register_verification_code_text);	
           usernameErrorLayout = (LinearLayout) findViewById(R.id.register_username_error_Layout);
           // Runs only after every view it touches is bound; called earlier, it would dereference
           // null fields.
           updateUIResource();
      
           PhoneStateHelper.getInstance(context);
           // registerType is fixed here, while refreshStateView reads the type again each time.
           registerType = PhoneStateHelper.getOperatorType();
           
           usernameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
           agreementCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
           passwordCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
           passwordLabel.setText(new StringBuilder(getString(R.string.wlan_login_password1)).append("   ").append(getString(R.string.wlan_login_password2)).toString());
           // The touch listeners only set touched and return false, so the fields still take focus
           // normally.
           usernameEdit.setOnTouchListener(this);
           passwordEdit.setOnTouchListener(this);
           passwordEdit.setPressed(false);
           verificationCodeEdit.setOnTouchListener(this);
           
		   registerButton.setOnClickListener(this);
		   sendPasswordButton.setOnClickListener(this);
		   agreementText.setOnClickListener(this);
		   verificationCodeImage.setOnClickListener(this);
		   notPhoneNumberLink.setOnClickListener(this);
		   backButton.setOnClickListener(this);
		   // Runs last, once listeners and registerType are set; for type 0 it shows the form and
		   // requests the first verification code.
		   refreshStateView();   
        }
        

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		alive = 0;
	} 

	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	 /**
	  * Returning false leaves the touch to the view's own handling.
	  */
	 @Override
	 public boolean onTouch(View view, MotionEvent event)
	 {
		 touched = true;
		 return false;
	 }

	/**
	 * Each ThemeHelper.getModeResourceId call gets a default resource id plus its type and name,
	 * and the returned id is applied to a view. Hint and label views that are not kept as fields
	 * are looked up by id here.
	 */
	@Override
	public void updateUIResource()
	{
		phoneNumberLayout.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct,"color", "background_color_oct")));
		sendPresentationText.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		sendPasswordButton.setBackgroundResource(ThemeHelper
				.getModeResourceId(R.drawable.btn_blue_style, "drawable","btn_blue_style"));
		sendPasswordButton.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_fontsize_item_focus_textColor, "color", "setting_fontsize_item_focus_textColor")));
		TextView TV = (TextView)findViewById(R.id.not_phonenumber_register);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		notPhoneNumberLink.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.text_link_background,"drawable","text_link_background"));
		usernameEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal,"drawable","settinglist_whole_normal"));
		usernameEdit.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		TV = (TextView)findViewById(R.id.register_username_textview_hint);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		passwordEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal,"drawable","settinglist_whole_normal"));
		passwordEdit.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		TV = (TextView)findViewById(R.id.password_hint);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		passwordCheckBox.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.checkbox_style,"drawable","checkbox_style"));
		verificationCodeEdit.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.settinglist_whole_normal,"drawable","settinglist_whole_normal"));
		verificationCodeEdit.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		TV = (TextView)findViewById(R.id.verification_hint);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_text, "color", "gray_text")));
		agreementCheckBox.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.checkbox_style,"drawable","checkbox_style"));
		registerButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style,"drawable","btn_blue_style"));
		registerButton.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.setting_fontsize_item_focus_textColor, "color", "setting_fontsize_item_focus_textColor")));
		// errorText starts in text_red here, while the error paths set Unite_Red_Text.
		errorText.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.text_red, "color", "text_red")));
		TV = (TextView)findViewById(R.id.username_text);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
		TV = (TextView)findViewById(R.id.password_text);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
		TV = (TextView)findViewById(R.id.verification_code_text);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color", "Unite_Black_Text")));
		TV = (TextView)findViewById(R.id.show_password);
		TV.setTextColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.gray_dark_text, "color", "gray_dark_text")));
	}

}
