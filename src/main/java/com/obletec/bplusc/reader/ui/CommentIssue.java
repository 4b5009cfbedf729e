/*
 * Screen where the user writes either feedback or a comment on a piece of content, chosen by
 * whether the launching intent carries CONTENTID. onCreate reads the intent extras, then sizes and
 * limits the input for the chosen mode and wires the submit, close and share-toggle listeners.
 * sendRequest picks one of three presenters by contentId and isPhyBook and gives each the handler,
 * so server replies arrive at CommentIssueHandler. The static instance lets other code reach the
 * live screen. The back key either asks for confirmation when text is present or finishes the
 * screen on key release.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.app.LoadingDialog;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.FeedbackPresenter;
import com.obletec.bplusc.presenter.AddPhbCommentPresenter;
import com.obletec.bplusc.presenter.SubmitCommentPresenter;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

public class CommentIssue extends CMActivity implements UiRefreshable {
	String contentId;
	String srcCommentId = "";
	String commentType;
	String placeholder = "";
	String content;
    LoadingDialog progressDialog;
	boolean sending = false;
	boolean submitting = false;
	boolean commentSent = false;
	boolean contentChanged = false;
	/**
	 * Set when back goes down on a blank input; onKeyUp finishes the screen only while this is
	 * true, then clears it.
	 */
	private boolean backKeyPressed = false;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy.
	 */
	private int activeState = 0;
	int count = 0;
	float touchX = 0;
	float touchY = 0;
	boolean isPhyBook = false;
	private TextView descView;
	EditText commentInput;
	private ImageButton titleButton;
	private Button issueButton;
	ImageView sinaLogo;
	ImageView tencentLogo;
	ImageView renrenLogo;
	ImageView shuokeLogo;
	private LinearLayout shareBlogLayout;
	
    private View.OnClickListener sinaClickListener = new SinaShareToggleListener(this);
    private View.OnClickListener tencentClickListener = new TencentShareToggleListener(this);
    private View.OnClickListener renrenClickListener = new RenrenShareToggleListener(this);
    private View.OnClickListener shuokeClickListener = new ShuokeShareToggleListener(this);
    private View.OnClickListener issueClickListener = new CommentSubmitListener(this); 
	
	ErrorDialogHelper layoutHelper;
	/**
	 * Holds the most recently created screen until it is destroyed. sendRequest hands this
	 * reference, not this, to its presenters.
	 */
	static CommentIssue instance;
	public static CommentIssue getInstance() {
		return instance;
	}
	
	Handler handler = new CommentIssueHandler(this);

	/**
	 * The dialog is created once and reused on later calls, and the isShowing check keeps a second
	 * call from showing it again while it is up. The user cannot cancel it, so it stays until
	 * dismissLoadingDialog runs.
	 */
	void showLoadingDialog() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setMessage(getString(R.string.modify_to_server));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Sends whatever content holds, so content must be set before this runs. A null contentId
	 * means feedback and isPhyBook selects the physical-book comment. Any other case is a regular
	 * comment carrying commentType and srcCommentId.
	 */
	void sendRequest() {
		if (contentId == null) {
			// feedback: the client info is appended in parentheses
			FeedbackPresenter feedbackPresenter = new FeedbackPresenter(instance, handler);
			Bundle bundle = new Bundle();
			// For content "hello" the body is "hello(" followed by the user agent and ")".
			bundle.putString("content", content + "(" + ErrorMessages.getUserAgent() + ")");
			feedbackPresenter.sendRequestWithBundle(bundle);
		} else if (isPhyBook) {
			AddPhbCommentPresenter phyBookPresenter = new AddPhbCommentPresenter(instance, handler);
			Bundle bundle = new Bundle();
			bundle.putString("contentID", contentId);
			bundle.putString("content", content);
			phyBookPresenter.sendRequestWithBundle(bundle);
		} else {
			SubmitCommentPresenter commentPresenter = new SubmitCommentPresenter(instance, handler);
			Bundle bundle = new Bundle();
			bundle.putString("contentID", contentId);
			bundle.putInt("count", -1);
			bundle.putString("comment", content);
			bundle.putString("commentType", commentType);
			// srcCommentId is null here when the intent had no COMMENTID extra, because onCreate
			// replaces the empty-string initializer with the getStringExtra result.
			bundle.putString("srcCommentID", srcCommentId);
			bundle.putString("weiboList", "");
			commentPresenter.sendRequestWithBundle(bundle);
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	void dismissLoadingDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public final Handler getHandler() {
		return handler;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        instance = this;
        activeState = 1;
        
        Intent intent = this.getIntent();
        contentId = intent.getStringExtra("CONTENTID");
        srcCommentId = intent.getStringExtra("COMMENTID");
        commentType = intent.getStringExtra("COMMENTTYPE");
        isPhyBook = intent.getBooleanExtra("ISPHYBOOK", false);
        // An absent COMMENTTYPE defaults to "1", which sendRequest passes on unchanged.
        if(commentType == null)
            commentType = "1";

        setContentView(R.layout.commentissue);

        issueButton = (Button) this.findViewById(R.id.commentissue_issue);
        issueButton.setFocusable(false);
        issueButton.setOnClickListener(issueClickListener);   
                
        shareBlogLayout = (LinearLayout)findViewById(R.id.comentissue_shareblog_layout);

        sinaLogo = (ImageView)this.findViewById(R.id.comentissue_sina_logo);
        sinaLogo.setOnClickListener(sinaClickListener);

        tencentLogo = (ImageView)this.findViewById(R.id.comentissue_tencent_logo);
        tencentLogo.setOnClickListener(tencentClickListener);

        renrenLogo = (ImageView)this.findViewById(R.id.comentissue_renren_logo);
        renrenLogo.setOnClickListener(renrenClickListener);

        shuokeLogo = (ImageView)this.findViewById(R.id.comentissue_shuoke_logo);
        shuokeLogo.setOnClickListener(shuokeClickListener);        
                
        commentInput = (EditText) this.findViewById(R.id.commentissue_info);
        descView = (TextView)this.findViewById(R.id.commentissue_desc);
        View titleView = this.findViewById(R.id.commentissue_title);
        
        // Feedback mode gets a 462-character limit, hides the share-to-blog row and uses the
        // CommentIssue_Edit_SizeY height. The comment branch below allows 512 characters and shows
        // the share row.
        if(contentId == null)
        {
        	descView.setText(R.string.user_feedback_profix);
        	commentInput.setHint(getString(R.string.feedback_hint));
        	InputFilter[] FB_filters = new InputFilter[1];
            FB_filters[0] = new InputFilter.LengthFilter(462);
            commentInput.setFilters(FB_filters);
        	shareBlogLayout.setVisibility(View.GONE);
        	commentInput.setHeight((int)getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
        }
        else
        {
        	descView.setText(R.string.comment_issue_desc);
        	InputFilter[] FB_filters = new InputFilter[1];
            FB_filters[0] = new InputFilter.LengthFilter(512);
            commentInput.setFilters(FB_filters);
        	shareBlogLayout.setVisibility(View.VISIBLE);
        	commentInput.setHeight((int)getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
        }

        titleButton = (ImageButton)this.findViewById(R.id.title_button);
        titleButton.setOnClickListener(new CommentCloseClickListener(this));
        
        commentInput.setOnTouchListener(new CommentScrollTouchListener(this));

        // ThemeHelper is initialised before updateUIResource, which asks it for the mode-specific
        // drawables.
        ThemeHelper.init(this);
        updateUIResource();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activeState = 0;
        // The static reference is cleared only if it still points at this screen, so destroying an
        // older screen leaves a newer one reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
                // Because of trim, input made only of spaces counts as empty and leaves without a
                // prompt.
                String text = commentInput.getText().toString().trim();
                if (text != null && text.length() > 0) {
                    // With text present, back only shows the confirm dialog, and returning true
                    // keeps the default back handling from closing the screen.
                    AlertDialog2 d = new AlertDialog2(this, 2);
                    if(contentId == null)
                        d.showTitle(R.string.alert_quit_feedback);
                    else
					d.showTitle(R.string.alert_quit_comment);
					d.setOkButton(R.string.button_confirm, new CommentDialogCloseListener(this,d))
							.setCancelButton(R.string.button_cancel,
									new CommentIssueDismissListener(this, d));
                    d.show();
                } else {
                    // With blank input the screen is not finished on key down but only flagged,
                    // and onKeyUp finishes it on release.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                        backKeyPressed = true;
                    }
                }
            } break;
            default: {
                handled = super.onKeyDown(keyCode, event);
            } break;
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Every back release is consumed here, whether or not it finishes the screen, so default
        // back handling never runs on key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backKeyPressed) {
                backKeyPressed = false;
                this.finish();
            }
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard attached to the comment field when the screen leaves the
        // foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
        imm.hideSoftInputFromInputMethod(commentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    

	@Override
	public void updateUIResource() 
	{
		// Looks up each button background for the current theme mode and applies it; onCreate
		// calls this once, after ThemeHelper.init.
		int resId = ThemeHelper.getModeResourceId(R.drawable.back_button_background, "drawable", "back_button_background");
		titleButton.setBackgroundResource(resId);
		resId = ThemeHelper.getModeResourceId(R.drawable.issue_button_background, "drawable", "issue_button_background");
		issueButton.setBackgroundResource(resId);	
	}
}
