/*
 * onCreate reads the style and book extras, wires the title, contact and send buttons plus
 * listeners on the phone and message fields, and sets the counter. sendRequest builds the bundle
 * from phoneNumber and content and picks the presenter by style. handleResult reads each result
 * code with its request number: a sent recommendation goes to updateHandler, a share success
 * toasts and finishes, and session codes go to ErrorDialogHelper. onActivityResult puts a picked
 * contact number into the phone field. Back with any text asks before leaving.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.RecommendedContentPresenter;
import com.obletec.bplusc.presenter.RecommendedServicePresenter;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * Recommends a book (style 0: BOOKNAME_TAG, CONTENT_ID_TAG, CHAPTER_ID_TAG) or the service
 * (recommend_style 1) to one phone number with a message of at most 255 characters. After a sent
 * recommendation it offers to share it to the platform in weiboList; 9006 leads to the bind page.
 */
public class RecommendBook extends CMActivity {
	/**
	 * Static copies of the current activity; onDestroy clears both only while this is still the
	 * registered instance, so an older activity's destroy leaves a newer one in place.
	 */
	static Context context;
	private static RecommendBook instance;
	Handler handler = new RecommendBookHandler(this);
	/**
	 * Receives message 1 when a recommendation succeeds, rather than the progress dialog being
	 * closed in handleResult.
	 */
	private Handler updateHandler = new RecommendBookUpdateHandler(this);
	private Dialog progressDialog;
	private TextView countView;
	EditText phoneEdit;
	EditText contentEdit;
	/**
	 * Focus, touch and scroll state kept for the listeners built in onCreate; this class itself
	 * never reads it.
	 */
	boolean phoneFocused;
	boolean contentFocused;
	boolean ignoreTextChange;
	float touchDownY;
	float touchUpY;
	int scrollOffset;
	/**
	 * Both start empty and are sent as msisdn and message.
	 */
	String phoneNumber = "";
	String content = "";
	/**
	 * Platform code passed to getPlatformName in both the share prompt and the bind prompt.
	 */
	String weiboList = "2";
	int style;
	String bookName;
	String contentId;
	private String chapterId;

	public static RecommendBook getInstance() {
		return instance;
	}

	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;
		final Intent intent = getIntent();
		// A missing extra gives 0, the book style; any nonzero value selects the service path in
		// sendRequest.
		style = intent.getIntExtra("recommend_style", 0);
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		chapterId = intent.getStringExtra("CHAPTER_ID_TAG");

		setContentView(R.layout.recommend_book);
		((ImageButton) findViewById(R.id.title_button)).setOnClickListener(new RecommendBookFinishClick(this));
		((Button) findViewById(R.id.recommend_book_contacts)).setOnClickListener(new RecommendBookPickContactClick(this));
		((Button) findViewById(R.id.recommend_book_send)).setOnClickListener(new RecommendBookSendClick(this));
		countView = (TextView) findViewById(R.id.recommend_book_count);
		phoneEdit = (EditText) findViewById(R.id.recommend_book_phone);
		phoneEdit.addTextChangedListener(new RecommendBookPhoneTextWatcher(this));
		phoneEdit.setOnKeyListener(new RecommendBookKeyListener(this));
		phoneEdit.setOnFocusChangeListener(new RecommendBookPhoneFocus(this));
		contentEdit = (EditText) findViewById(R.id.recommend_book_content);
		contentEdit.setOnFocusChangeListener(new RecommendBookContentFocus(this));
		contentEdit.setOnTouchListener(new RecommendBookScrollTouchListener(this));
		// Runs once at start so the counter matches any text the layout preset.
		updateCharCount();
	}

	final void updateCharCount() {
		// Only displays the count, e.g. 12 characters show "12/255"; nothing here stops input past
		// 255.
		countView.setText(contentEdit.getText().length() + "/255");
	}

	final void showProgressDialog() {
		progressDialog = DialogManager.showDialog(this, getString(R.string.boutique_reserve_progress_info), false);
	}

	final void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Recommendation to phoneNumber: recommendedContent (what 62) for a book, recommendedService (63) otherwise. */
	final void sendRequest() {
		final Bundle bundle = new Bundle();
		final AbsPresenter presenter;
		if (style == 0) {
			// Only a book recommendation carries contentId and chapterId, which stay null if their
			// extras were missing.
			presenter = new RecommendedContentPresenter(context, handler);
			bundle.putString("contentId", contentId);
			bundle.putString("chapterId", chapterId);
		} else {
			presenter = new RecommendedServicePresenter(context, handler);
		}
		bundle.putString("msisdn", phoneNumber);
		bundle.putString("message", content);
		presenter.sendRequestWithBundle(bundle);
	}

	/** Offers to share the sent recommendation to the platform in weiboList. */
	final void showDialogByStyle() {
		final AlertDialog2 dialog = new AlertDialog2(this, 2);
		dialog.setMessage(getString(style == 0 ? R.string.rcm_book_success : R.string.rcm_service_success)
				+ ShareWeiboActivity.getPlatformName(this, weiboList) + getString(R.string.comment_issue_success_is_share))
				.setOkButton(R.string.button_confirm, new RecommendBookSubmitClick(this, dialog))
				.setCancelButton(R.string.button_cancel, new RecommendBookCancelFinish(this, dialog));
		dialog.show();
	}

	/** code is the result code, what the request: 62/63 recommend, 64 share, 17 user info after binding. */
	final void handleResult(final String code, final int what) {
		// Returns before hideProgressDialog, so the progress dialog is not dismissed on this path.
		if ("0".equals(code) && (what == 62 || what == 63)) {
			updateHandler.sendEmptyMessage(1);
			return;
		}
		hideProgressDialog();
		// Session codes are checked first, whatever request produced them;
		// RecommendBookResendCallback is used only when dismissDialogs returns false.
		if ("-1".equals(code) || "7071".equals(code)) {
			if (!ErrorDialogHelper.dismissDialogs(this)) {
				new ErrorDialogHelper(this).handleSessionError(code, new RecommendBookResendCallback(this));
			}
		} else if (what == 64 && "0".equals(code)) {
			Toast.makeText(this, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
			finish();
		} else if (what == 64 && "9006".equals(code)) {
			final AlertDialog2 dialog = new AlertDialog2(this, 2);
			dialog.setMessage(getString(R.string.platform_bind_affirm1) + ShareWeiboActivity.getPlatformName(this, weiboList)
					+ getString(R.string.platform_bind_affirm2))
					.setOkButton(R.string.button_confirm, new RecommendBookShareClick(this, dialog))
					.setCancelButton(R.string.button_cancel, new RecommendBookDismissFinish(this, dialog));
			dialog.show();
		} else if (what != 17) {
			final String message = ErrorMessages.getErrorMessage(code);
			if (message != null && message.length() > 0) {
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 both read the picked number from PICKER_CONTACT_NUMBER after
		// stripSeparators removes its separators.
		if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {
			final String number = PhoneNumberUtils.stripSeparators(data.getStringExtra("PICKER_CONTACT_NUMBER"));
			// A semicolon after the first character marks several numbers, e.g. "123;456"; such
			// input is refused with a toast and the field is left unchanged.
			if (number.indexOf(";") > 0) {
				Toast.makeText(this, R.string.rcm_book_nomorethanone, Toast.LENGTH_LONG).show();
				return;
			}
			// Raised only while setText runs; phoneNumber is then set directly from the picked
			// number.
			ignoreTextChange = true;
			phoneEdit.setText(number);
			ignoreTextChange = false;
			phoneNumber = number;
			// Puts the cursor after the last digit.
			phoneEdit.setSelection(number.length());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
			context = null;
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back with text in either field is consumed and opens a quit confirmation; with both
		// fields empty it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (phoneEdit.getText().length() > 0 || contentEdit.getText().length() > 0)) {
			final AlertDialog2 dialog = new AlertDialog2(this, 2);
			dialog.showTitle(R.string.alert_quit_recommend)
					.setOkButton(R.string.button_confirm, new RecommendBookCloseClick(this, dialog))
					.setCancelButton(R.string.button_cancel, new RecommendBookDismissListener(this, dialog));
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
