/*
 * Runs a title-less activity where the user picks a star rating for one content item, submits it
 * through a MarkContentPresenter and then reacts to the result code. onCreate reads the content id
 * from the launching intent, builds the views and creates the presenter with a ScoringHandler.
 * onRatingChanged keeps mark as a whole number, and submitMark packs contentId, mark and an
 * account header into a Bundle for the presenter. onScoringResult dismisses the dialog shown by
 * showProgressDialog, parses MarkContentRsp nodes when the code calls for it, and then shows a
 * toast or dialog or finishes. A static reference lets each new instance finish the previous one.
 */
package com.obletec.bplusc.reader;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.MarkContentPresenter;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.DialogManager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ReaderBottomBarScoring extends CMActivity implements RatingBar.OnRatingBarChangeListener
{
    static ReaderBottomBarScoring currentInstance = null;
    // 描述内容
    private String description;
    
    Context context;
    
    private int created = 0;
    
    private RatingBar ratingBar;
    
    private TextView ratingText;
    
    private Button okButton;
    
    private Button cancelButton;
    
    // 内容评分用户数
    private int markUsersCount;
    
    // 用户对内容的评分
    private String myMark;
    
    // 内容的评价分数
    private String contentMark;
    
    // 评分值
    int mark;
    
    String contentId;
    
    public final String scoringOkValue = "scoringok";
    
    public final String scoringOtherValue = "scoringother";
    
    /**
     * This is the intent extra key read in onCreate; a launch without it leaves contentId null,
     * and submitMark then puts that null into the bundle as is.
     */
    private static final String CONTENT_ID_TAG = "CONTENT_ID_TAG";
    
    MarkContentPresenter presenter;
    
    /**
     * 自定义的Handler对象,负责Presenter和UI界面的交互
     */
    Handler handler = new ScoringHandler(this);
    
    /**
     * 处理评分请求结果
     */
    public final boolean onScoringResult(String operationID, int errorcode, ResponseData response)
    {
        String ret = null;
        
        // Every path returns true, and nothing happens when errorcode is 0. With a nonzero code,
        // the null, "-1"/"7071" and "-2" ids are handled before errorcode 65 is checked, and any
        // other id with a code other than 65 does nothing.
        if (errorcode != 0)
        {
            if (operationID == null)
            {
                dismissProgressDialog();
            }
            else if (operationID.equals("-1") || operationID.equalsIgnoreCase("7071"))
            {
                dismissProgressDialog();
                // confirm whether the dialog already exists
                if (!ErrorDialogHelper.dismissDialogs(this))
                {
                    ErrorDialogHelper errorHelper = new ErrorDialogHelper(ReaderBottomBarScoring.this);
                    errorHelper.handleSessionError(operationID, new ScoringLoginListener(this));
                }
            }
            else if (operationID.equals("-2"))
            {
                dismissProgressDialog();
                String errorStr = ErrorMessages.getErrorMessage(operationID);
                Toast.makeText(ReaderBottomBarScoring.this, errorStr, Toast.LENGTH_SHORT).show();
                this.finish();
            }
            else if (errorcode == 65)
            {
                dismissProgressDialog();
                // 获取后台返回错误码。
                if (operationID.equalsIgnoreCase("0") || operationID.equalsIgnoreCase("7102"))
                {
                    if (response != null)
                    {
                        int res = handleMarkContentResponse(response);
                        if (res < 0)
                        {
                            return true;
                        }
                        else
                        {
                            if (response != null)
                            {
                                // The response is released once its fields have been copied into
                                // this activity.
                                response.release();
                                response = null;
                            }
                        }
                    }
                    else
                    {
                        return true;
                    }
                }
                
                // For example, errorcode 65 with id "7101" skips parsing, shows the already-marked
                // toast and finishes. An id such as "9999" falls to the last branch and shows the
                // ErrorMessages text while the activity stays open.
                if (operationID.equalsIgnoreCase("0"))
                {
                    // 评分成功
                    Toast.makeText(ReaderBottomBarScoring.this, R.string.bookabstract_mark_success,
                            Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                else if (operationID.equalsIgnoreCase("7101"))
                {
                    // 该内容已经有分数不能再次评分
                    Toast.makeText(ReaderBottomBarScoring.this, R.string.bookabstract_marked_fen,
                            Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                else if (operationID.equalsIgnoreCase("7102"))
                {
                    // This uses the description parsed from this response, or a value kept from an
                    // earlier response if this one had none. The OK button gets a
                    // ScoringExitListener that holds the dialog.
                    if (!"".equals(description))
                    {
                        AlertDialog2 dialog = new AlertDialog2(this, 1);
                        dialog.setMessage(description);
                        dialog.setOkButton(R.string.button_confirm, new ScoringExitListener(this, dialog)).show();
                        Toast.makeText(ReaderBottomBarScoring.this, description, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    ret = ErrorMessages.getErrorMessage(operationID);
                    Toast.makeText(ReaderBottomBarScoring.this, ret, Toast.LENGTH_SHORT).show();
                }
                
                return true;
            }
        }
        return true;
    }
    
    private int handleMarkContentResponse(ResponseData responses)
    {
        Logger.info("yc", "enter request == getMarkContentReq");
        
        ArrayList<MessageNode> mcr;
        try
        {
            // Every MarkContentRsp node is read in order and only the first child of each name
            // counts, so values from a later node overwrite earlier ones. A missing child leaves
            // that field's previous value in place.
            mcr = responses.getNodes("Response.MarkContentRsp");
            if (mcr != null && mcr.size() > 0)
            {
                for (int i = 0; i < mcr.size(); ++i)
                {
                    MessageNode curr = mcr.get(i);
                    if (curr != null)
                    {
                        ArrayList<MessageNode> markValue = curr.getChildren("myMark");
                        if (markValue != null && markValue.size() > 0)
                        {
                            myMark = markValue.get(0).getValue();
                        }
                        
                        ArrayList<MessageNode> markValue2 = curr.getChildren("contentMark");
                        if (markValue2 != null && markValue2.size() > 0)
                        {
                            contentMark = markValue2.get(0).getValue();
                        }
                        
                        ArrayList<MessageNode> desc = curr.getChildren("description");
                        if (desc != null && desc.size() > 0)
                        {
                            description = desc.get(0).getValue();
                        }
                        
                        ArrayList<MessageNode> markUsers = curr.getChildren("markUsersCount");
                        if (markUsers != null && markUsers.size() > 0)
                        {
                            String markUsersCountStr = markUsers.get(0).getValue();
                            if (markUsersCountStr != null)
                            {
                                // StringUtils.parseInt is given 0 as its fallback value.
                                markUsersCount = StringUtils.parseInt(markUsersCountStr, 0);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception while reading the nodes shows the network error toast and returns -1,
            // which makes onScoringResult return without a result toast.
            e.printStackTrace();
            String ret = getString(R.string.network_error_hint);
            Toast.makeText(this, ret, Toast.LENGTH_LONG).show();
            
            return -1;
        }
        return 0;
        
    }
    
    // 显示不可取消的等待对话框
    static void showProgressDialog(ReaderBottomBarScoring scoring)
    {
        // The dialog is stored on the instance so dismissProgressDialog can close it. It is made
        // non-cancelable, so the back key cannot close it and it stays until dismissProgressDialog
        // runs.
        scoring.progressDialog = DialogManager.showDialog(scoring,
                scoring.getString(R.string.boutique_reserve_progress_info), true);
        scoring.progressDialog.setCancelable(false);
    }
    
    // 提交评分请求
    static void submitMark(ReaderBottomBarScoring scoring)
    {
        // Keep the key strings exactly as written, including "hesders". Renaming one changes what
        // the request reads.
        Bundle bundle = new Bundle();
        // presenter is created in onCreate, so this must not run before then. mark is 0 if the
        // rating bar never reported a change.
        bundle.putString("contentId", scoring.contentId);
        bundle.putInt("mark", scoring.mark);
        HashMap map = new HashMap<>();
        map.put("x-obletec-msisdn", LoginModel.getInstance().getEncodedAccount());
        bundle.putSerializable("hesders", map);
        scoring.presenter.sendRequestWithBundle(bundle);
    }
    
    private View.OnClickListener okClickListener = new ScoringSubmitListener(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 防止产生多个实例，消耗堆栈，重复执行
        if (currentInstance != null && currentInstance != this)
        {
            currentInstance.finish();
            currentInstance = null;
        }
        currentInstance = this;
        
        context = this;
        created = 1;
        
        // 赋值给contentId
        contentId = this.getIntent().getStringExtra(CONTENT_ID_TAG);
        
        this.setContentView(R.layout.reader_bottombar_ratingbar_scoring);
        ratingText = (TextView) this.findViewById(R.id.rating);
        ratingBar = (RatingBar) this.findViewById(R.id.bookabstract_score_ratingbar);
        ratingBar.setOnRatingBarChangeListener(this);
        // 评分提交按钮
        okButton = (Button) this.findViewById(R.id.scoring_ok);
        okButton.setOnClickListener(okClickListener);
        
        // 取消评分按钮
        cancelButton = (Button) this.findViewById(R.id.scoring_cancel);
        cancelButton.setOnClickListener(new ScoringCloseListener(this));
        
        // The presenter receives the handler field, which already exists because field
        // initializers run before onCreate.
        presenter = new MarkContentPresenter(context, handler);
    }
    
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        // The rating is truncated to an int, so 3.5 stars gives a mark of 3. fromUser is not
        // checked, so changes made in code also update mark.
        mark = (int) ratingBar.getRating();    
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The reference is cleared only when it still points to this activity, so a late onDestroy
        // of a replaced instance cannot clear its successor.
        if (currentInstance == this)
        {
            currentInstance = null;
        }
        
        created = 0;
    }
    
    Dialog progressDialog;
    
    // 关闭ProgressDialog
    private void dismissProgressDialog()
    {
        // The reference is cleared after dismissing, so a second call does nothing.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

}
