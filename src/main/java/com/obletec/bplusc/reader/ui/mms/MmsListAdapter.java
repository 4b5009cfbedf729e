package com.obletec.bplusc.reader.ui.mms;

import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.neusoft.offlinenwes.ui.ListDataSource;
import com.solritra.client.R;

import java.util.List;

/**
 * @ClassName: MmsListAdapter
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 彩信列表视图适配器
 */
final class MmsListAdapter implements ListDataSource {

    /** @Fields panel : 彩信列表所在面板 */
    final MmsListPanel panel;

    /**
     * @Constructors
     * @Description: 彩信列表视图构造函数
     * @param mmsListPanel
     */
    MmsListAdapter(MmsListPanel mmsListPanel) {
        panel = mmsListPanel;
    }

    /**
     * （非 Javadoc） Title: createView：创建列表项目的显示视图
     * @param i：序号
     * @return
     * @see com.neusoft.offlinenwes.ui.ListDataSource#createView(int)
     */
    public final View createView(int i) {
        // A new item view is inflated for every call, with no parent.
        return LayoutInflater.from(panel.context).inflate(R.layout.mms_list_item,
                null);
    }

    /**
     * （非 Javadoc） Title: createHolder Description:
     * @param view
     * @return
     * @see com.neusoft.offlinenwes.ui.ListDataSource#createHolder(android.view.View)
     */
    public final Object createHolder(View view) {
        return new MmsItemHolder();
    }

    /**
     * （非 Javadoc） Title: getItems Description:
     * @return
     * @see com.neusoft.offlinenwes.ui.ListDataSource#getItems()
     */
    public final List getItems() {
        // This returns the panel's live list, so removals and merges there show up directly.
        return panel.mmsList;
    }

    /**
     * （非 Javadoc） Title: onItemClicked Description:
     * @param view
     * @param position
     * @see com.neusoft.offlinenwes.ui.ListDataSource#onItemClicked(android.view.View,
     * int)
     */

    // 点击的也需判断4.4版本
    @Override
    public final void onItemClicked(View view, int position) {
        // 根据点击的彩信视图项的状态，选择不同的处理方式
        panel.selectedIndex = position;
        // selectedIndex and selectedView are saved here. markAsRead and openMms read them later,
        // including after an activity result.
        MmsInfo mmsInfo = (MmsInfo) panel.mmsList.get(panel.selectedIndex);
        panel.selectedView = view;
        // Only "0" counts as unread. markAsRead sets "1", and fillView treats only "1" as read.
        if (mmsInfo.readStatus.equals("0")) {
            // 如果当前点击的彩信是未读状态，则根据权限状态来设置本应用是否获取彩信的读取权限
            if (Build.VERSION.SDK_INT >= 19) {
                // The current default is saved so it can be restored after reading.
                panel.defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(panel.context);
                if (!panel.context.getPackageName().equals(panel.defaultSmsPackage)) {
                    Intent intent = new Intent(
                            "android.provider.Telephony.ACTION_CHANGE_DEFAULT");
                    // This asks for this app to become default. The result comes back under
                    // requestCodeRead.
                    intent.putExtra("package", panel.context.getPackageName());
                    Toast.makeText(panel.context,
                            R.string.mms_get_authority_unread_message,
                            Toast.LENGTH_SHORT).show();
                    ((MainScreen) panel.context).startActivityForResult(intent,
                            panel.requestCodeRead);
                } else {
                    // The app already holds the role, so the message can be marked read at once.
                    panel.markAsRead();
                }
            } else {
                // 4.4以下版本默认开启读取权限
                panel.markAsRead();
            }
        } else {
            // 如果当前彩信不是未读状态，则直接打开
            panel.openMms();
        }
    }

    /**
     * （非 Javadoc） Title: bindView Description:
     * @param holder
     * @param obj
     * @param view
     * @param i
     * @see com.neusoft.offlinenwes.ui.ListDataSource#bindView(java.lang.Object,
     * java.lang.Object, android.view.View, int)
     */
    public final void bindView(Object holder, Object obj, View view, int i) {
        // 初始化彩信列表视图
        panel.currentHolder = (MmsItemHolder) holder;
        // bindView looks up the child views once per created view. fillView assumes these fields
        // are already set.
        panel.currentHolder.title = (TextView) view.findViewById(R.id.mms_title);
        panel.currentHolder.from = (TextView) view.findViewById(R.id.mms_from);
        panel.currentHolder.date = (TextView) view.findViewById(R.id.mms_date);
        panel.currentHolder.time = (TextView) view.findViewById(R.id.mms_time);
        panel.currentHolder.iconLayout = (RelativeLayout) view.findViewById(R.id.mms_icon_layout);
        panel.currentHolder.icon = (ImageView) view.findViewById(R.id.mms_icon);
        // The icon is tagged with the image path of the item it was bound for.
        panel.currentHolder.icon.setTag(((MmsInfo) obj).imagePath);
        panel.currentHolder.nightIcon = (ImageView) view.findViewById(R.id.mms_iconnight);
        panel.currentHolder.fromText = (TextView) view.findViewById(R.id.mms_from_txt);
    }
    /**
     * （非 Javadoc） Title: getTotalCount Description:
     * @return
     * @see com.neusoft.offlinenwes.ui.ListDataSource#getTotalCount()
     */

    @Override
    public final int getTotalCount() {
        // The total reported is unreadCount, not the size of the whole inbox.
        return panel.unreadCount;
    }

    /**
     * （非 Javadoc） Title: fillView Description:
     * @param holder
     * @param obj
     * @param view
     * @param i
     * @see com.neusoft.offlinenwes.ui.ListDataSource#fillView(java.lang.Object,
     * java.lang.Object, android.view.View, int)
     */

    @Override
    public final void fillView(Object holder, Object obj, View view, int i) {
        // 将彩信列表数据绑定到相应的视图控件中
        panel.currentHolder = (MmsItemHolder) holder;
        panel.currentHolder.title.setText(((MmsInfo) obj).title);
        panel.currentHolder.from.setText(((MmsInfo) obj).sender);
        String s1 = ((MmsInfo) obj).time;
        // The time string is expected as "yyyy-MM-dd HH:mm". The first 10 characters give the date
        // and index 11 onward gives the time. A string shorter than 11 characters throws, and one
        // of exactly 11 gives an empty time.
        panel.currentHolder.date.setText(s1.substring(0, 10));
        panel.currentHolder.time.setText(s1.substring(11, s1.length()));
        MmsImageLoader.getInstance().display(panel.currentHolder.icon, panel.activity,
                ((MmsInfo) obj).imagePath);
        // Any status other than "1" is drawn with unread colours.
        panel.updateItemColors(panel.currentHolder, ((MmsInfo) obj).readStatus.equals("1"));
    }
    /**
     * （非 Javadoc） Title: getLoadedCount Description:
     * @return
     * @see com.neusoft.offlinenwes.ui.ListDataSource#getLoadedCount()
     */

    @Override
    public final int getLoadedCount() {
        return panel.mmsList.size();
    }

    /**
     * （非 Javadoc） Title: onLoadMore Description:
     * @see com.neusoft.offlinenwes.ui.ListDataSource#onLoadMore()
     */

    @Override
    public final void onLoadMore() {
        // Loading more just runs the inbox load again. MmsDataHandler drops ids already in the
        // list.
        panel.loadData();
    }
}
