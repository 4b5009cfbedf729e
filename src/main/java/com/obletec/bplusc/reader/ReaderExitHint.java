/*
 * onCreate reads the content id, publishes this activity in a static field and gives every control
 * a click or check listener built around this activity. sendPendingRequest shows the progress
 * dialog before sendRequest hands a SubmitVotePresenter the content id and this activity's
 * handler. handleResult takes a result code and closes that dialog. It then routes session codes
 * to ErrorDialogHelper and otherwise shows a one-button result dialog.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.CheckBox;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.presenter.SubmitVotePresenter;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

/**
 * Hint shown when leaving the content CONTENT_ID_TAG: score it or vote for it (both after login),
 * leave (result 5) or stay. The check box stops the hint from showing again.
 */
public class ReaderExitHint extends CMActivity {
	/**
	 * Set on every onCreate, so the static showProgressDialog uses the most recently created
	 * instance.
	 */
	static ReaderExitHint activity;
	/**
	 * Shared static handle that handleResult dismisses while it is still showing.
	 */
	private static Dialog progressDialog;
	private final Handler handler = new ExitHintHandler(this);
	Context context;
	String contentId;
	CheckBox checkBox;
	/**
	 * Both callbacks are created with this activity when the object is constructed, before
	 * onCreate runs.
	 */
	LoginCallback2 loginCallback = new ExitHintScoringTask(this);
	LoginCallback2 retryLoginCallback = new ExitHintRetryTask(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
		// Null when the launching intent has no CONTENT_ID_TAG extra; sendRequest sends it as is.
		contentId = getIntent().getStringExtra("CONTENT_ID_TAG");
		setContentView(R.layout.reader_exit_hint);
		checkBox = (CheckBox) findViewById(R.id.reader_exit_hint_check);
		checkBox.setOnCheckedChangeListener(new ExitHintCheckedListener(this));
		findViewById(R.id.reader_exit_hint_check_text).setOnClickListener(new ExitHintCheckToggle(this));
		findViewById(R.id.reader_exit_hint_score).setOnClickListener(new ExitHintActionClick(this));
		findViewById(R.id.reader_exit_hint_vote).setOnClickListener(new ExitHintSecondActionClick(this));
		findViewById(R.id.reader_exit_hint_exit).setOnClickListener(new ExitHintResultClick(this));
		findViewById(R.id.reader_exit_hint_stay).setOnClickListener(new ExitHintFinishClick(this));
	}

	static void showProgressDialog() {
		progressDialog = DialogManager.showDialog(activity, activity.getString(R.string.boutique_reserve_progress_info), false);
	}

	/** Votes for the content; the answer comes back as what 7. */
	final void sendRequest() {
		final Bundle bundle = new Bundle();
		bundle.putString("contentId", contentId);
		new SubmitVotePresenter(this, handler).sendRequestWithBundle(bundle);
	}

	final void sendPendingRequest() {
		// The progress dialog is shown before sending so that handleResult has a dialog to close.
		showProgressDialog();
		sendRequest();
	}

	final void handleResult(final String code, final int what, final ResponseData response) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Codes -1 and 7071 go to the session-error flow only when dismissDialogs returns false;
		// the login callback receives this activity and what.
		if ("-1".equals(code) || "7071".equals(code)) {
			if (!ErrorDialogHelper.dismissDialogs(this)) {
				new ErrorDialogHelper(this).handleSessionError(code, new ExitHintLoginCallback(this, what));
			}
			return;
		}
		final AlertDialog2 dialog = new AlertDialog2(this, 1);
		// Code 0 gets the success message; any other code uses the ErrorMessages text and a
		// different ok listener.
		if ("0".equals(code)) {
			dialog.setMessage(R.string.exit_hint_vote_success)
					.setOkButton(R.string.button_confirm, new ExitHintDismissListener(this, dialog));
		} else {
			dialog.setMessage(ErrorMessages.getErrorMessage(code))
					.setOkButton(R.string.button_confirm, new ExitHintCancelListener(this, dialog));
		}
		dialog.show();
	}
}
