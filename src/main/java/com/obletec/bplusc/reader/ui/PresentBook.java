/*
 * Screen for giving a book to another phone number. onCreate stores the book_id extra in the
 * static bookId, shows waitDialog and requests the book's present info, with replies going to
 * PresentHandler through handler. The static helpers read result codes and descriptions out of a
 * ResponseData. A picked contact arrives through onActivityResult under request code 1 or 2 and
 * fills the number field. When the payment page started with request code 0 returns 2, the info is
 * requested again. Back asks for confirmation whenever either input holds text.
 */
package com.obletec.bplusc.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.PresentBookInfoPresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.web.BSView;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PresentBook extends CMActivity {

	private Button contactsButton;
	private Button sendButton;
	TextView descView;
	EditText friendNumInput;
	EditText sendInfoInput;
	String phoneNumber = "";
	private boolean contactPicked = false;
	/**
	 * 1 once onCreate starts loading, 0 after onDestroy.
	 */
	private int activityState = 0;// 页面状态
	/**
	 * Static, so each new PresentBook overwrites the id for all code that reads it.
	 */
	public static String bookId;

	DialogManager loadingDialog;
	DialogManager waitDialog;

	String successMessage;
	String errorMessage;

	private View.OnClickListener contactsClickListener = new PickContactsClickListener(
			this);
	private View.OnClickListener sendClickListener = new PresentClickListener(
			this);

	Handler handler = new PresentHandler(this);

	static PresentBook instance;

	int count = 0;
	float touchX = 0;
	float touchY = 0;

	// 返回最后一个结果的 resultCode
	static String getResultCode(ResponseData document) {
		// Walks every Result node and overwrites resultCode each time, so with three results it
		// returns the third one's code. A null or empty list gives null, and each Result is
		// expected to have a resultCode child.
		String resultCode = null;
		ArrayList list = document.getNodes("Response.PresentBookReqRsp.ResultList.Result");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				resultCode = ((MessageNode) ((MessageNode) list.get(i)).getChildren("resultCode")
						.get(0)).getValue();
			}
			return resultCode;
		}
		return resultCode;
	}

	void showPresentBookInfo(ResponseData document) {
		String description;
		// Any failure ends with null passed to descView.setText: a null document, a missing node
		// list, or an empty list whose get(0) throws.
		if (document != null) {
			try {
				ArrayList list = document.getNodes("Response.GetPresentBookInfoRsp.description");
				if (list != null) {
					description = ((MessageNode) list.get(0)).getValue();
				} else {
					description = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				description = null;
			}
		} else {
			description = null;
		}
		descView.setText(description);
	}

	// 校验手机号码号段
	static boolean isMobileNumber(String number) {
		// Accepts exactly 11 digits: a leading 1, then 34 plus one of 0-8, or one of 35-39, 50, 51
		// or 57-59, 87 or 88 plus any digit, then seven more digits. "13912345678" matches through
		// 39, while "13491234567" fails because 9 follows 34.
		return Pattern.compile("^1(34[0-8]|(3[5-9]|5[017-9]|8[78])\\d)\\d{7}$").matcher(number).matches();
	}

	static String getDescription(ResponseData document) {
		// Returns null only when the node list is absent; otherwise the first description node's
		// value is used.
		ArrayList list = document.getNodes("Response.PresentBookReqRsp.description");
		return list != null ? ((MessageNode) list.get(0)).getValue() : null;
	}

	/**
	 * Shows loadingDialog and repeats the info request onCreate makes, with bookId as contentId.
	 * onActivityResult calls it after the payment page returns 2.
	 */
	final void requestPresentBook() {
		loadingDialog.show();
		Bundle localBundle = new Bundle();
		PresentBookInfoPresenter localPresentBookInfoPresenter = new PresentBookInfoPresenter(
				this, this.handler);
		localBundle.putString("contentId", bookId);
		localPresentBookInfoPresenter.sendRequestWithBundle(localBundle);
	}

	void showPresentSuccessDialog() {
		// The dialog is not cancelable, so it closes only through its confirm button, which is
		// handed this screen and the dialog.
		AlertDialog2 successDialog = new AlertDialog2(this, 1);
		successDialog.showTitle(R.string.present_book_success_title).setMessage(successMessage)
				.setOkButton(R.string.button_confirm, new FinishListener(this, successDialog));
		successDialog.setCancelable(false);
		successDialog.show();
	}

	// 结果在 onActivityResult 的请求码 0 中处理
	void openPaymentPage() {
		Intent intent = new Intent(this, BSView.class);
		intent.putExtra("PAYMENT_LINK_TYPE", 4);
		super.startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The field limit is raised to 1000 before setText, because TextView applies its
				// filters to setText and a shorter limit would cut the number.
				InputFilter[] FB_filters = new InputFilter[1];
				FB_filters[0] = new InputFilter.LengthFilter(1000);
				friendNumInput.setFilters(FB_filters);

				String mobileNum = data
						.getStringExtra("PICKER_CONTACT_NUMBER");
				// stripSeparators drops spaces and dashes but keeps dialable characters such as
				// ';', so the check below still sees multiple numbers.
				mobileNum = PhoneNumberUtils.stripSeparators(mobileNum);
				contactPicked = true;
				phoneNumber = mobileNum;

				// More than one number, separated by ';', is rejected and the field cleared.
				// phoneNumber still holds the full string. A ';' at index 0 does not trigger
				// this.
				if (mobileNum.indexOf(";") > 0) {
					Toast.makeText(this, R.string.rcm_book_nomorethanone,Toast.LENGTH_LONG).show();
					friendNumInput.setText("");
				} else {
					this.friendNumInput.setText(mobileNum);
					int localInt = mobileNum.length();
					// Places the cursor after the last character.
					this.friendNumInput.setSelection(localInt);
				}
				break;

			default:
				break;
			}
			break;
		case 0:
			switch (resultCode) {
			// Any other payment result is ignored.
			case 2:
				requestPresentBook();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This still comes before setContentView, as the no-title feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent localIntent = getIntent();
		bookId = localIntent.getStringExtra("book_id");

		instance = this;

		// ----- Set Layout----------------------------------
		setContentView(R.layout.present_book_layout);

		ImageButton titleButton = ((ImageButton) findViewById(R.id.title_button));
		titleButton
				.setOnClickListener(new PresentCloseClickListener(this));

		TextView localtextview = (TextView) findViewById(R.id.present_book_title);
		localtextview.setText(R.string.title_present_book);

		((ViewGroup) findViewById(R.id.present_book_linearlayout).getParent())
				.setBackgroundColor(getResources().getColor(
						R.color.background_color_oct));

		descView = (TextView) this.findViewById(R.id.present_book_desc);
		this.contactsButton = ((Button) findViewById(R.id.contacts));
		this.contactsButton.setFocusable(false);
		this.contactsButton.setOnClickListener(this.contactsClickListener);

		this.friendNumInput = ((EditText) findViewById(R.id.present_friend_num));
		this.sendInfoInput = ((EditText) findViewById(R.id.present_sendinfo));
		sendInfoInput.setOnTouchListener(new PresentBookTouchListener(this));

		this.sendButton = ((Button) findViewById(R.id.present_send_btn));
		this.sendButton.setFocusable(false);
		this.sendButton.setOnClickListener(this.sendClickListener);

		this.loadingDialog = new DialogManager(this, false);
		this.loadingDialog.setMessage(getString(R.string.loading_data));
		this.loadingDialog.setNotCancelable();

		// waitDialog covers the first info request, and its cancel callback goes to
		// PresentBookCancelListener.
		waitDialog = new DialogManager(this, false);
		this.waitDialog.reset();
		this.waitDialog
				.setCancelCallback(new PresentBookCancelListener(this));

		// 获取本书的信息
		this.activityState = 1;
		this.waitDialog.show();

		Bundle bundle = new Bundle();
		PresentBookInfoPresenter localPresentBookInfoPresenter = new PresentBookInfoPresenter(
				this, this.handler);
		bundle.putString("contentId", bookId);
		localPresentBookInfoPresenter.sendRequestWithBundle(bundle);
	}

	public void onDestroy() {
		super.onDestroy();
		this.activityState = 0;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String friendNum = null;
		String presentInfo = null;
		boolean handled = false;

		switch (keyCode) {
		// 4 is KeyEvent.KEYCODE_BACK.
		case 4:
			if (friendNumInput.getText() != null) {
				friendNum = friendNumInput.getText().toString();
			}
			if (sendInfoInput.getText() != null) {
				presentInfo = sendInfoInput.getText().toString();
			}

			// If either field holds any text, even spaces, the confirm dialog appears and the key
			// is consumed. With both fields empty, the case falls through to the default back
			// handling.
			if ((friendNum != null && friendNum.length() > 0)
					|| (presentInfo != null && presentInfo.length() > 0)) {
				AlertDialog2 localAlertDialog22 = new AlertDialog2(this, 2);
				localAlertDialog22.showTitleText(getString(R.string.alert_quit_present_book) + "  ")
									.setOkButton(R.string.button_confirm,
								new FinishListener(this, localAlertDialog22))
									.setCancelButton(R.string.button_cancel,
								new DismissListener(this, localAlertDialog22));
				localAlertDialog22.show();
				return true;
			}
			// fall through

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	protected void onPause() {
		super.onPause();
		// "input_method" is Context.INPUT_METHOD_SERVICE and 2 is HIDE_NOT_ALWAYS; both calls hide
		// the keyboard tied to the message field when the screen pauses.
		InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
		localInputMethodManager.hideSoftInputFromWindow(
				this.sendInfoInput.getWindowToken(), 2);
		localInputMethodManager.hideSoftInputFromInputMethod(
				this.sendInfoInput.getWindowToken(), 2);
	}

	protected void onResume() {
		super.onResume();
	}
}
