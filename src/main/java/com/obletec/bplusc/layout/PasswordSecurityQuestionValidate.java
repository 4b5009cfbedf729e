/*
 * Runs the answer step of password retrieval: it shows the question passed in the "question"
 * extra, and retryRequest sends the trimmed answer through ValidateMySecurityQuestionPresenter
 * with handler. handleResult maps the result code to a toast, a session-error dialog or, on 0, a
 * move to SetPassword carrying the same answer. The newest instance is kept in a static field, and
 * an older one is finished on creation.
 */
package com.obletec.bplusc.layout;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.presenter.ValidateMySecurityQuestionPresenter;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.ArrayList;

public class PasswordSecurityQuestionValidate extends CMActivity implements UiRefreshable {
    private static PasswordSecurityQuestionValidate instance = null;

    public static PasswordSecurityQuestionValidate getInstance() {
        return instance;
    }

    // 等待框
    Dialog progressDialog = null;
    private int createdFlag = 0;
    //标题
    private TextView titleView = null;
    //问题
    private TextView questionView = null;
    // 答案
    EditText answerEdit = null;
    //确认
    private Button confirmButton = null;
    //返回按钮
    private Button backButton = null;
    private String question = "";
    /**
     * Package-visible because the static retryRequest writes it and handleResult forwards it to
     * SetPassword.
     */
    String answer = "";
    Handler handler = new PasswordSecurityQuestionHandler(this);

    // 提交密保问题的答案
    static void retryRequest(PasswordSecurityQuestionValidate activity) {
        // The answer is stored before validation, so even an empty one replaces the previous
        // value; it is what handleResult later forwards.
        activity.answer = activity.answerEdit.getText().toString().trim();
        // An empty answer only shows a toast and refocuses the field; no request is sent and no
        // dialog is shown.
        if (StringUtils.isEmpty(activity.answer)) {
            Toast.makeText(activity, activity.getString(R.string.input_key), Toast.LENGTH_LONG).show();
            activity.answerEdit.setFocusable(true);
            activity.answerEdit.requestFocus();
        } else {
            activity.progressDialog = DialogManager.showDialog(activity,
                    "" + activity.getString(R.string.wlan_password_resetting), false);
            Bundle bundle = new Bundle();
            bundle.putString("answer", activity.answer);
            new ValidateMySecurityQuestionPresenter(activity, activity.handler).sendRequestWithBundle(bundle);
        }
    }


    /**
     * 处理网络请求出错
     *
     * @param errUrlValue
     *            字符串类型的错误码
     * @param data
     *            服务器返回的数据
     * @return 是否处理了错误
     */
    public final boolean handleResult(String errUrlValue, ResponseData data) {
        boolean errHandled = false;
        try {
            //清除progressDialog
             if (progressDialog != null) {
                 // Closed first for every code, including the early returns.
                 progressDialog.dismiss();
                 progressDialog = null;
             }

             // For 7071, a session-error dialog with a resend callback is created only when
             // ErrorDialogHelper.dismissDialogs returns false; the code counts as handled either
             // way.
             if (errUrlValue != null && errUrlValue.equalsIgnoreCase("7071"))
             {
                 if (!ErrorDialogHelper.dismissDialogs(this)) {
                     ErrorDialogHelper helper = new ErrorDialogHelper(this);
                     helper.handleSessionError(errUrlValue,
                             new PasswordSecurityQuestionResendCallback(this));
                 }
                 // 已经处理该错误
                 errHandled = true;
                 return errHandled;
             }

             // A null code or -1 shows the network-error toast and returns false.
             if (errUrlValue == null || errUrlValue.equalsIgnoreCase("-1")) {
                 Toast.makeText(this, R.string.network_error_hint, Toast.LENGTH_LONG).show();
                 return errHandled;
             }

             if (errUrlValue.equals("-2")) {
                 String detailMessage = ErrorMessages.getErrorMessage(errUrlValue);
                 Toast.makeText(this, detailMessage, Toast.LENGTH_SHORT).show();
                 return true;
             }

             if (errUrlValue.equals("0")) {
                 Intent intent = new Intent(this, SetPassword.class);
                 // Uses the answer captured by the last retryRequest, not the current field text.
                 intent.putExtra("answer", this.answer);
                 startActivity(intent);
                 return true;
             }

             // 7116 and 7117 toast the server's text from the first
             // Response.ValidateMySecurityQuestionRsp.desc node, or an empty toast when there is
             // none.
             if (errUrlValue.equals("7116") || errUrlValue.equals("7117")) {
                 String desc = "";
                 if (data != null) {
                     ArrayList<MessageNode> descList = data.getNodes("Response.ValidateMySecurityQuestionRsp.desc");
                     if (descList != null) {
                         MessageNode node = descList.get(0);
                         if (node != null) {
                             desc = node.getValue();
                         }
                     }
                 }
                 Toast.makeText(this, desc, Toast.LENGTH_LONG).show();
                 return true;
             }

             if (errUrlValue.equals("7121")) {
                 String detailMessage = ErrorMessages.getErrorMessage(errUrlValue);
                 Toast.makeText(this, detailMessage, Toast.LENGTH_LONG).show();
                 return true;
             }
             // Any unlisted code is reported as handled without showing anything.
             errHandled = true;
        } catch (Resources.NotFoundException e) {
            // A missing string resource makes the result false.
            e.printStackTrace();
            errHandled = false;
        } finally {
            // Runs after every return, so data is released before the caller sees the result.
            if (data != null) {
                data.release();
            }
        }
        return errHandled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("PasswordSecurityQuestionValidate", "onCreate");
        // Must precede setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_key);
        // An older screen that is still registered is finished, so getInstance returns only this
        // one.
        if ((instance != null) && (instance != this)) {
            instance.finish();
            instance = null;
        }
        Logger.info("PasswordSecurityQuestionValidate", "initData");
        instance = this;
        createdFlag = 1;
        // Expects the launching intent to carry extras with a "question" entry, as
        // NonMobileUserRetrievePassword.handleResult supplies.
        question = getIntent().getExtras().getString("question");
        Logger.info("PasswordSecurityQuestionValidate", "initView");
        findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.secondary_title_text);
        titleView.setText(getResources().getString(R.string.text_input_question_answer));
        questionView = (TextView) findViewById(R.id.code_question_content);
        questionView.setText(question);
        answerEdit = (EditText) findViewById(R.id.answer_edittext);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new PasswordSecurityQuestionCloseListener(this));
        confirmButton.setOnClickListener(new PasswordSecurityQuestionRetryListener(this));
        updateUIResource();
    }

    @Override
    public void onDestroy() {
        Logger.info("PasswordSecurityQuestionValidate", "onDestroy");
        // The identity check keeps a newer instance registered when this older one is destroyed
        // after it.
        if (instance == this) {
            instance = null;
        }
        createdFlag = 0;
        // A request may still be pending when the screen goes away, so a showing dialog is
        // dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        questionView = null;
        answerEdit = null;
        confirmButton = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Logger.info("PasswordSecurityQuestionValidate", "onResume");
        super.onResume();
    }

    /**
     * answerEdit and confirmButton are nulled in onDestroy, so this must run between onCreate and
     * onDestroy.
     */
    @Override
    public void updateUIResource() {
        answerEdit.setBackgroundResource(ThemeHelper.getModeResourceId(
                R.drawable.settinglist_whole_normal, "drawable",
                "settinglist_whole_normal"));
        answerEdit.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.Unite_Black_Text, "color",
                        "Unite_Black_Text")));
        answerEdit.setHintTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.wlan_edittext_hit_color, "color",
                        "wlan_edittext_hit_color")));
        confirmButton.setBackgroundResource(ThemeHelper.getModeResourceId(
                R.drawable.btn_blue_style, "drawable",
                "btn_blue_style"));
        confirmButton.setTextColor(getResources().getColor(
                ThemeHelper.getModeResourceId( R.color.white, "color","white")));
    }
}
