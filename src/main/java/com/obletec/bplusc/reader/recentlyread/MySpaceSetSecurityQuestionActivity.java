/*
 * Screen for setting an account security question and answer. onCreate starts a
 * SecurityQuestionPresenter request with the shared handler, wires up the form, and inflates a
 * separate completed view that is swapped in later. The helper classes in this package read and
 * write its package-private fields directly: question and answer hold the last submit, while
 * cancelled and alreadySet carry state between the loading dialog's cancel hook and
 * ActivityResultHandler.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.SecurityQuestionPresenter;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

public class MySpaceSetSecurityQuestionActivity extends CMActivity
{
    private static MySpaceSetSecurityQuestionActivity instance;

    /**
     * Form container; ShowLayoutTask sets it visible when the handler gets code "7155".
     */
    LinearLayout securityLayout;
    EditText questionInput;
    EditText answerInput;
    private Button submitButton;
    private Button backButton;
    private TextView titleText;
    
    /**
     * Labels inside completedView that ShowCompletedViewTask fills with the prefixed question and
     * answer.
     */
    TextView questionText;
    TextView answerText;
    private Button completeButton;
    private Button completedBackButton;
    private TextView completedTitleText;
    
    private LayoutInflater inflater;
    /**
     * Inflated once in onCreate, and shown only when ShowCompletedViewTask passes it to
     * setContentView.
     */
    View completedView;
    
    private DialogManager loadingDialog;
    
    /**
     * Set by DialogCancelListener; ActivityResultHandler drops one result and clears it.
     */
    boolean cancelled = false;
    /**
     * While true, cancelling the loading dialog no longer finishes the activity.
     */
    boolean alreadySet = false;
    
    /**
     * Trimmed text of the last submit, written by SubmitClickListener and read by RetryCallback
     * and ShowCompletedViewTask.
     */
    String question = "";
    String answer = "";
    
    /** 返回按钮监听器 */
    View.OnClickListener backListener = new BackClickListener(this);

    View.OnClickListener submitListener = new SubmitClickListener(this);

    /**
     * The checks on null and isShowing make repeated calls harmless, and let both methods run
     * after onDestroy has cleared the dialog.
     */
    final void showLoading()
    {
        if (loadingDialog != null && !loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }
    
    final void hideLoading()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }
    
    /**网络访问结果处理handler */
    Handler handler = new ActivityResultHandler(this);

    @Override  
    public boolean dispatchKeyEvent(KeyEvent event)  
    {
        // Consumes the menu key; all other keys dispatch normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myspace_set_security_question);
        instance = this;
        
        loadingDialog = new DialogManager(this, false);
        loadingDialog.reset();
        loadingDialog.setCancelCallback(new DialogCancelListener(this));
        
        // When offline, only a toast appears and no request is made, but the views below are still
        // built.
        if (!NetworkMonitor.isNetworkConnected())
        {
            Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
        else
        {
            showLoading();
            
            SecurityQuestionPresenter presenter = new SecurityQuestionPresenter(this, handler);
            presenter.sendRequestWithBundle(null);
        }
        
        inflater = LayoutInflater.from(this);
        completedView = inflater.inflate(R.layout.myspace_complete_set_security_question, null);
        // completedView reuses the title-bar ids, so lookups on it reach its own copy while plain
        // findViewById reaches the content view.
        View bookShelfLayout = completedView.findViewById(R.id.secondary_title_bookshelf_button);
        bookShelfLayout.setVisibility(View.INVISIBLE);
        completedTitleText = (TextView) completedView.findViewById(R.id.secondary_title_text);
        completedTitleText.setText(getResources().getString(R.string.set_completed));
        completedBackButton = (Button) completedView.findViewById(R.id.secondary_title_back_button);
        completedBackButton.setOnClickListener(new FinishClickListener(this));
        
        bookShelfLayout = findViewById(R.id.secondary_title_bookshelf_button);
        bookShelfLayout.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        titleText.setText(getResources().getString(R.string.set_security_question));
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(backListener);
        
        securityLayout = (LinearLayout) findViewById(R.id.set_security_layout);
        questionInput = (EditText) findViewById(R.id.question);
        answerInput = (EditText) findViewById(R.id.answer);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(submitListener);
        
        questionText = (TextView) completedView.findViewById(R.id.question);
        answerText = (TextView) completedView.findViewById(R.id.answer);
        completeButton = (Button) completedView.findViewById(R.id.complete);
        completeButton.setOnClickListener(new CompleteClickListener(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        questionInput = null;
        answerInput = null;
        submitButton = null;
        
        // The dialog is dismissed before its reference is cleared; after that, showLoading and
        // hideLoading find null and do nothing.
        hideLoading();
        loadingDialog = null;
        instance = null;
    }
}
