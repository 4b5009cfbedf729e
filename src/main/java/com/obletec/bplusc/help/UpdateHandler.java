/*
 * Receives update-check results on HelpAbout's presenterHandler and branches on msg.arg1 read as a
 * decimal string. For the handled codes it closes the loading dialog, if showing, before acting.
 * -1 and 7071 go to ErrorDialogHelper's session handling with a LoginResendCallback that can
 * resend the request. -2 shows the ErrorMessages text for that code as a toast, and 7016 shows the
 * help_abort_not_have_update string. 0 parses msg.obj with HelpAbout.parseUpdateInfo and opens
 * UpgradeDialog with the update URL, writing updateUrl and storagePath back into the activity.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.model.UpdateInfo;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * 检查更新和下载的信息 handler
 * 
 */
final class UpdateHandler extends Handler {
    final HelpAbout activity;
    
    UpdateHandler(HelpAbout activity){
        this.activity = activity;
    }
    
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // For example, arg1 of 7016 becomes "7016" and -1 becomes "-1"; any code not matched below
        // is ignored and leaves the loading dialog as it is.
        String messageStatus = String.valueOf(msg.arg1);

        if (messageStatus == null) { //消息状态为null
            return;
        }
        
        // These two codes share one path; the dialog closes first so the session-error handling is
        // not hidden behind it.
        if (messageStatus.equalsIgnoreCase("-1") || messageStatus.equalsIgnoreCase("7071")) {
            /** 取消对话框 */
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            //处理错误页面
            if (!ErrorDialogHelper.dismissDialogs(activity)) {
                // Runs only when ErrorDialogHelper.dismissDialogs returns false for this activity.
                new ErrorDialogHelper(activity).handleSessionError(messageStatus, new LoginResendCallback(this));
            }

        } else if (messageStatus.equals("-2")) {
            /** 取消对话框 */
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            //弹出Toast提示
            Toast.makeText(activity, ErrorMessages.getErrorMessage(messageStatus), Toast.LENGTH_SHORT).show();

        } else if (messageStatus.equalsIgnoreCase("7016")) {
            /** 无需更新 */
            if (activity.loadingDialog != null) {
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            //弹出Toast提示
            Toast.makeText(activity, activity.getResources().getString(R.string.help_abort_not_have_update), Toast.LENGTH_SHORT).show();
            
        } else if (messageStatus.equalsIgnoreCase("0")) { // 检查更新和下载返回的数据内容
            // Code 0 carries the ResponseData in msg.obj; a null one only closes the dialog.
            ResponseData responseData = (ResponseData) msg.obj; //检查更新返回数据
            /** 关闭对话框 */
            if(responseData == null){
                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
                return;
            }
            
           /** 解释更新返回的消息 */
            UpdateInfo updateInfo = HelpAbout.parseUpdateInfo(responseData);
            activity.updateUrl = updateInfo.getUpdateUrl();
            // Without a URL the upgrade screen is not opened; the method logs and stops after
            // closing the dialog.
            if (activity.updateUrl == null) { //url不可以为空
                Logger.error(activity.logTag, "send URL is null!");
                if (activity.loadingDialog != null) {
                    if (activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }
                }
                return;
            }
            
            //获取本地默认存储路径
            activity.storagePath = ReaderPreferences.getSettingStorePosition();
            // Any stored position other than sdcard is overwritten with sdcard and committed
            // before the upgrade screen opens.
            if (!activity.storagePath.equals("sdcard")) { //存储路径判断
                ReaderPreferences.setSettingStorePosition("sdcard");
                ReaderPreferences.commitPrefs();
            }
            
            if (activity.loadingDialog != null) { //对话框关闭
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            
            //检查更新，升级用intent传入地址
            if (updateInfo.isMustUpdate()) { // 必要更新
                Intent intent = new Intent(activity, UpgradeDialog.class);
                // Type 1 marks a required update, and the optional branch below uses 3; both pass
                // the URL as update_url.
                intent.putExtra(UpgradeDialog.typeExtraKey, 1);
                intent.putExtra("update_url", activity.updateUrl);
                activity.startActivity(intent);
            } else { // 不必要更新
            	Intent intent = new Intent(activity, UpgradeDialog.class);
                intent.putExtra(UpgradeDialog.typeExtraKey, 3);
                intent.putExtra("update_url", activity.updateUrl);
                activity.startActivity(intent);            	
            }       
        }
    }
}
