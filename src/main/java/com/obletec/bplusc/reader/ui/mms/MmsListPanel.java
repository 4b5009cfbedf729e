/*
 * Shows the MMS channel either as a prompt with a button to turn MMS on or as a paged list of
 * inbox MMS. Which one depends on device support and a saved switch. MmsDataHandler,
 * MmsListAdapter and SmsStateReceiver all read and write this panel's package fields, mostly
 * mmsList, unreadCount, selectedIndex and listView, so the panel is the shared state between them.
 * On Android 4.4 (API 19) and later, marking an item read or deleting it needs this app to be the
 * default SMS app. The panel saves the current default in defaultSmsPackage, asks the system to
 * switch, and afterwards asks to switch back. The request codes 98, 99 and 100 tag those requests,
 * and confirmDelete, confirmMarkRead and restoreMms recheck the current default themselves.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.neusoft.offlinenwes.ui.ListDataSource;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * @ClassName: MmsListPanel
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 移动彩信列表视图，位于移动彩信频道页
 */
public final class MmsListPanel extends BaseMainScreenView implements
        UiRefreshable {

    /** @Fields dataHandler : 消息处理 */
    private Handler dataHandler;

    /** @Fields mmsList : 彩信列表的数据源 */
    ArrayList mmsList;
    /** @Fields smsReceiver : 短信广播接收器 */
    private BroadcastReceiver smsReceiver;
    /** @Fields unreadCount : 未读短信的个数 */
    int unreadCount;

    /** @Fields contentView : 移动彩信的总视图 */
    private View contentView;
    /** @Fields listView : 彩信列表视图 */
    MoreListView listView;
    /** @Fields emptyView : 移动彩信页面为空时的视图 */
    private TextView emptyView;
    /** @Fields listCallback : 视图内容填充接口 */
    ListDataSource listCallback;
    /** @Fields refreshIntent : 刷新广播 */
    private Intent refreshIntent;
    /** @Fields currentHolder : 当前处理的彩信列表项持有对象 */
    MmsItemHolder currentHolder;
    /** @Fields activity : 活动对象 */
    Activity activity;
    /** @Fields context : 上下文对象 */
    Context context;
    /** @Fields pageSize : 页面中显示数据量的大小 */
    private final int pageSize = 20;

    /** @Fields mode : 模式 */
    private final int mode = 0;
    /** @Fields requestCodeDelete : 彩信删除请求 */
    public final int requestCodeDelete = 98;
    /** @Fields requestCodeRead : 彩信阅读请求 */
    public final int requestCodeRead = 99;
    /** @Fields requestCodeRestore : 恢复彩信请求 */
    public final int requestCodeRestore = 100;

    /** @Fields selectedIndex : 选中彩信的索引号 */
    int selectedIndex;
    /** @Fields selectedView : 选中的彩信项视图 */
    View selectedView;
    /** @Fields pendingSetDefault : 恢复默认短信程序后是否打开彩信 */
    private boolean pendingSetDefault;
    /** @Fields listContainer : 彩信列表视图的容器 */
    FrameLayout listContainer;
    /** @Fields loadingView : 彩信加载信息提示页面 */
    LogionLoadingHintView loadingView;
    /** @Fields firstLoad : 是否首次加载数据 */
    boolean firstLoad;
    /** @Fields contextPosition : 点击上下文菜单中彩信项的位置 */
    private int contextPosition;
    /** @Fields pendingView : 待处理的视图 */
    View pendingView;
    /** @Fields defaultSmsPackage : 原默认短信程序的包名 */
    String defaultSmsPackage;

    /**
     * @Constructors
     * @Description: 移动彩信列表构造函数
     * @param activity 活动对象
     */
    public MmsListPanel(SuperAbstractActivity activity) {
        // The same activity object fills both base-constructor arguments and, below, both the
        // context and activity fields.
        super(activity, activity);
        // The helpers must exist before registerReceivers and initView run: the first registers
        // smsReceiver, and the second may call loadData, which hands dataHandler to the loader.
        smsReceiver = new SmsStateReceiver(this);
        dataHandler = new MmsDataHandler(this);
        listCallback = new MmsListAdapter(this);
        context = activity;
        this.activity = activity;
        // While true, the next handler delivery creates listView and removes loadingView.
        firstLoad = true;
        // 注册广播接收器
        registerReceivers();
        // 初始化总视图
        initView();
        // 初始化模式
        ThemeHelper.init(activity);
    }

    /**
     * @Title: updateItemColors
     * @Description: 更新界面彩信列表项的颜色
     * @param holder 持有彩信数据的对象
     * @param isRead 是否为已读状态
     * @return: void
     */
    final void updateItemColors(MmsItemHolder holder, boolean isRead) {
        // openMms passes the clicked row's view tag, which may be null; in that case nothing is
        // recoloured.
        if (holder == null) {
            return;
        }
        // Unread rows take the mms_titile and mms_from colours, with setting_title for the time.
        // Read rows take the readed variants: one for the title and another for the remaining
        // fields. Each id is resolved through ThemeHelper, so the current display mode selects the
        // resource.
        if (!isRead) {
            // 未读彩信的颜色形式
            holder.title.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor,
                            "color", "mms_titile_textcolor")));
            holder.from.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.mms_from_textcolor,
                            "color", "mms_from_textcolor")));
            holder.date.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.mms_from_textcolor,
                            "color", "mms_from_textcolor")));
            holder.time.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.setting_title_textColor,
                            "color", "setting_title_textColor")));
            holder.fromText.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.mms_from_textcolor,
                            "color", "mms_from_textcolor")));
        } else {
            // 已读彩信的颜色形式
            holder.title.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.mms_title_readed_textcolor, "color",
                            "mms_title_readed_textcolor")));
            holder.from.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.mms_from_readed_textcolor, "color",
                            "mms_from_readed_textcolor")));
            holder.date.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.mms_from_readed_textcolor, "color",
                            "mms_from_readed_textcolor")));
            holder.time.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.mms_from_readed_textcolor, "color",
                            "mms_from_readed_textcolor")));
            holder.fromText.setTextColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(
                            R.color.mms_from_readed_textcolor, "color",
                            "mms_from_readed_textcolor")));
        }
        // 设置夜间模式图标的显示状态
        holder.nightIcon.setVisibility(ThemeHelper.getNightModeVisibility());
        currentHolder.nightIcon.setVisibility(ThemeHelper
                .getNightModeVisibility());
    }

    /**
     * @Title: registerReceivers
     * @Description: 获取未读的彩信条数，注册广播
     * @return: void
     */
    final void registerReceivers() {
        // 标记彩信起始位置
        MmsManager.readPosition = 0;
        // 获取未读彩信数量
        unreadCount = MmsManager.countMms(activity);
        // 初始化彩信信息列表
        mmsList = new ArrayList();
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // 注册：接收到新短信的广播
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // 注册：彩信设置开关广播
        intentFilter.addAction("SETTING_CUSTOMER_MMS_ON_ACTION_NEWSPAPER_ETcom.solritra.client");
        // 注册：模式切换广播
        intentFilter.addAction("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        // registerReceivers has already reset readPosition to 0 and replaced mmsList with an empty
        // list. So calling it again, as SmsStateReceiver does on the switch broadcast, restarts
        // paging from the start.
        activity.registerReceiver(smsReceiver, intentFilter);
        // 设置广播的Intent
        refreshIntent = new Intent("com.obletec.read.readmms");
    }

    /**
     * @Title: initView
     * @Description: 初始化总视图
     * @return: void
     */
    final void initView() {
        Log.v("Chw", "init MMS View");
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If querying the MMS inbox throws, the device is treated as having no MMS. The switch is
        // then forced off and saved, so the off layout is shown even if the user had enabled it.
        if (!isMmsAvailable()) {
            ReaderPreferences.setSettingMmsSwitch(false);
            ReaderPreferences.commitPrefs();
        }
        // Off branch: no data is loaded, and loadingView, listContainer and emptyView are not
        // assigned here.
        if (!ReaderPreferences.isSettingMmsSwitch()) {
            // 关闭移动彩信的状态
            contentView = layoutInflater.inflate(R.layout.mms_off_layout, null);
            // 设置界面相关按钮的属性和事件
            Button button = (Button) contentView
                    .findViewById(R.id.multimms_set_btn);
            // 设置立即设置开启按钮的事件
            button.setOnClickListener(new JumpClickListener(this));
            button.setBackgroundResource(ThemeHelper.getModeResourceId(
                    R.drawable.mms_off_btn, "drawable", "mms_off_btn"));
        } else {
            // 开启移动彩信的状态
            contentView = layoutInflater.inflate(R.layout.mms_on_layout, null);
            // 获取数据的时候加载的视图
            loadingView = (LogionLoadingHintView) layoutInflater.inflate(
                    R.layout.logion_loading_data_hint, null);
            // On branch: loadingView occupies listContainer until the first handler delivery adds
            // listView and removes it.
            listContainer = (FrameLayout) contentView
                    .findViewById(R.id.mms_layout);
            emptyView = (TextView) contentView.findViewById(R.id.mms_empty);
            listContainer.addView(loadingView);
            // 加载数据
            loadData();
        }
        // listView does not exist yet on first creation, so this themes only the background and,
        // in the on branch, emptyView.
        updateUIResource();
        addView(contentView);
    }

    /**
     * @Title: loadData
     * @Description: 加载彩信收件箱
     * @return: void
     */
    final void loadData() {
        // The loaded page comes back as message 0 to MmsDataHandler. MmsListAdapter.onLoadMore
        // calls this again for each further page. The paging position is the static
        // MmsManager.readPosition, which registerReceivers and onDestroy reset to 0.
        MmsManager.getInstance().loadInbox(activity, dataHandler);
    }

    /**
     * @Title: deleteMms
     * @Description: 根据当前彩信信息列表中的选项得到彩信ID并删除短信，同时发送更新未读彩信条数的广播
     * @return: void
     */
    private void deleteMms() {
        // The store entry is deleted by the ID at selectedIndex before that row is removed, so the
        // index still refers to the same item. unreadCount and readPosition then drop by one each
        // to track the shorter list. Example: 20 loaded, unreadCount 20, readPosition 20 become
        // 19, 19, 19.
        MmsManager.deleteMms(activity, ((MmsInfo) mmsList.get(selectedIndex)).id);
        mmsList.remove(selectedIndex);
        unreadCount--;
        MmsManager.readPosition--;
        refreshEmptyState();
        // Sends the refreshIntent built in registerReceivers after each delete.
        activity.sendBroadcast(refreshIntent);

        // 判断如果是4.4及以上系统，删除彩信后还需要再把默认短信应用恢复
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later, deleting ends by asking the system to give the default SMS role
            // back to the saved package.
            Toast.makeText(context, R.string.mms_restore_authority_message,
                    Toast.LENGTH_SHORT).show();
            requestDefaultSmsApp();
        }
    }

    /**
     * @Title: requestDefaultSmsApp
     * @Description: 触发系统默认短信程序询问对话框
     * @return: void
     */
    private void requestDefaultSmsApp() {
        // The "package" extra names the app the system offers as the new default. Here it is the
        // saved previous default, which onItemClicked or onContextItemSelected stores on API 19
        // and later before switching.
        Intent intent = new Intent(
                "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
        intent.putExtra("package", defaultSmsPackage);
        ((MainScreen) context).startActivityForResult(intent, requestCodeRestore);
    }

    /**
     * @Title: isMmsAvailable
     * @Description: 判断机器是否有彩信功能
     * @return: boolean
     */
    private boolean isMmsAvailable() {
        try {
            Uri mmsHandler = Uri.parse("content://mms/inbox");
            // The query only probes support; the cursor is closed at once. A null cursor still
            // counts as available, and only an exception returns false.
            Cursor cursor = context.getContentResolver().query(mmsHandler, null, "m_id is not null", null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * @Title: refreshEmptyState
     * @Description: 根据彩信数据显示列表或空页面
     * @return: void
     */
    public final void refreshEmptyState() {
        // Both counts must be positive. With items loaded but unreadCount at 0, the empty view is
        // shown. listView and emptyView are used without checks, so this must only run once
        // listView exists, as it does on the paths that reach it.
        if (unreadCount > 0 && mmsList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.onPageLoaded();
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: confirmDelete
     * @Description: 判断当前默认短信程序是否为本应用，如果是，则直接删除彩信，如果不是，则提示获取相应的权限
     * @return: void
     */
    public final void confirmDelete() {
        // Only the current default is checked here; on success deleteMms itself asks to restore
        // the old default on API 19 and later.
        if (context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            deleteMms();
        } else {
            Toast.makeText(context, R.string.mms_get_authority_error_message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Title: openMms
     * @Description: 打开指定的彩信
     * @return: void
     */
    public final void openMms() {
        // REORDER_TO_FRONT brings an existing MnPaperReader instance forward instead of stacking
        // another one. The reader receives the MmsInfo under "mmsInfo" and the flag
        // MN_PAPER_FROM_LOCAL_MEB.
        Intent intent = new Intent(activity, MnPaperReader.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = new Bundle();
        MmsInfo mmsInfo = ((MmsInfo) mmsList.get(selectedIndex));
        // selectedIndex and selectedView must have been set first; onItemClicked sets both, and
        // selectedView's tag supplies the holder recoloured below.
        MmsManager.markAsRead(activity, mmsInfo.id);
        bundle.putSerializable("mmsInfo", mmsInfo);
        intent.putExtras(bundle);
        intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
        activity.startActivity(intent);
        // 将当前彩信的文字颜色变成阅读后的颜色
        updateItemColors((MmsItemHolder) selectedView.getTag(), true);
    }

    /**
     * @Title: restoreMms
     * @Description: 恢复原默认短信程序
     * @return: void
     */
    public final void restoreMms() {
        // If the default is still not the saved package, the user is prompted again, and this
        // repeats on each call until it matches. Only then, and only if markAsRead set
        // pendingSetDefault, is the message opened once, so a mark-read flow ends in the reader. A
        // delete flow never sets the flag.
        if (!Telephony.Sms.getDefaultSmsPackage(context)
                .equals(defaultSmsPackage)) {
            Toast.makeText(context,
                    R.string.mms_restore_authority_error_message,
                    Toast.LENGTH_SHORT).show();
            requestDefaultSmsApp();
        } else if (pendingSetDefault) {
            pendingSetDefault = false;
            openMms();
        }
    }

    /**
     * @Title: confirmMarkRead
     * @Description: 判断当前默认短信程序是否为本应用，如果是，则直接将彩信标志为已读，如果不是，则提示获取相应的权限
     * @return: void
     */
    public final void confirmMarkRead() {
        // Same check as confirmDelete; on success markAsRead asks to restore the old default on
        // API 19 and later.
        if (context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            markAsRead();
        } else {
            Toast.makeText(context, R.string.mms_get_authority_error_message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @Title: markAsRead
     * @Description: 将彩信标志为已读，不删除，发送更新彩信列表的广播
     * @return: void
     */
    public final void markAsRead() {
        // 获取已读彩信的ID，标志为已读，不删除
        MmsInfo mmsInfo = ((MmsInfo) mmsList.get(selectedIndex));
        // The store is updated first, then the broadcast is sent, then the local copy is flagged
        // "1". After that, fillView and updateItemColors draw the row in read colours.
        MmsManager.markAsRead(activity, mmsInfo.id);
        activity.sendBroadcast(refreshIntent);
        ((MmsInfo) mmsList.get(selectedIndex)).readStatus = "1";
        // Lets restoreMms open this message once the original default SMS app is back.
        pendingSetDefault = true;

        // 判断如果是4.4及以上系统，标志已读后还需要再把默认短信应用恢复
        if (Build.VERSION.SDK_INT >= 19) {
            Toast.makeText(context, R.string.mms_restore_authority_message,
                    Toast.LENGTH_SHORT).show();
            requestDefaultSmsApp();
        }
    }

    /**
     * （非 Javadoc） Title: handleResult
     * Description:
     * @param requestCode
     * @return
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#handleResult(int)
     */

    @Override
    public final boolean handleResult(int requestCode) {
        // Always false: the panel handles no activity results through this hook.
        return false;
    }
    /**
     * （非 Javadoc） Title: onContextItemSelected
     * Description:
     * @param item
     * @return
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#onContextItemSelected(android.view.MenuItem)
     */
    // 长按的菜单需判断4.4版本
    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = false;
        // contextPosition is set by onCreateContextMenu from the long-pressed row; it starts at 0.
        if (contextPosition >= 0) {
            switch (menuItem.getItemId()) {
            // ID 0 is the only entry that onCreateContextMenu adds, and it means delete.
            case 0: // 删除彩信
                selectedIndex = contextPosition;
                int sdkVersion = Build.VERSION.SDK_INT;
                // On API 19 and later, the current default is saved before the switch is
                // requested, so requestDefaultSmsApp can hand it back after deleting. If this app
                // is already the default, it deletes at once. Below 19 it always deletes at once.
                if (sdkVersion >= 19) {
                    defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
                    if (!context.getPackageName().equals(defaultSmsPackage)) {
                        Intent intent = new Intent(
                                "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                        intent.putExtra("package", context.getPackageName());
                        Toast.makeText(context,
                                R.string.mms_get_authority_del_message,
                                Toast.LENGTH_SHORT).show();
                        ((MainScreen) context).startActivityForResult(intent,
                                requestCodeDelete);
                    } else {
                        deleteMms();
                    }
                } else {
                    deleteMms();
                }
                break;
            default:
                break;
            }
            // The base class is consulted for any item whenever contextPosition is at least 0, and
            // its answer becomes the result.
            result = super.onContextItemSelected(menuItem);
        }
        return result;
    }

    /**
     * （非 Javadoc） Title: onCreateContextMenu
     * Description:
     * @param menu
     * @param view
     * @param menuInfo
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#onCreateContextMenu(android.view.ContextMenu,
     * android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The cast expects an AdapterView menu, as the MoreListView registered in MmsDataHandler
        // provides.
        AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) menuInfo;
        contextPosition = menuInfo2.position;
        // The item ID (second argument, 0) must match case 0 in onContextItemSelected.
        menu.add(0, 0, 0, getResources().getString(R.string.bookmark_context_menu_delete));
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    /**
     * (非 Javadoc)
     *
     * @return
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#onStop()
     */

    @Override
    public final void onStop() {

    }

    /**
     * （非 Javadoc） Title: onDestroy Description:
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#onDestroy()
     */

    @Override
    public final void onDestroy() {
        if (null != smsReceiver) {
            activity.unregisterReceiver(smsReceiver);
        }
        // Resets paging, so a newly built panel loads its first page from the start.
        MmsManager.readPosition = 0;
    }

    /**
     * (非 Javadoc)
     *
     * @return
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#onResume()
     */

    @Override
    public final void onResume() {
        // Clears the loading and cancel hints that the base view may be showing.
        super.onResume();
        hideLoadingHint();
        hideLogionLoadingHintView();
        hideCancelView();
    }

    /**
     * (非 Javadoc)
     *
     * @return
     * @see com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView#sendRequest()
     */

    @Override
    public final void sendRequest() {

    }

    /**
     * （非 Javadoc） Title: updateUIResource Description:
     * @see com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable#updateUIResource()
     */

    @Override
    public final void updateUIResource() {
        // 更新移动彩信总视图的资源
        contentView.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct,
                        "color", "background_color_oct")));
        // 更新视图中显示的文字资源
        if (emptyView != null) {
            emptyView.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_input_text_color, "color", "wlan_input_text_color")));
        }
        // 更新列表项目的资源
        if (listView != null) {
            // Reapplies the themed divider on later calls, such as a mode switch, once listView
            // exists.
            listView.setDivider(getResources().getDrawable(ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable", "block_divider")));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.block_diver_height));
            listView.onPageLoaded();
        }
    }
}
