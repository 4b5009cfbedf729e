/*
 * Takes each page of inbox MMS that the loader posts as message 0, merges it into the panel's
 * shared mmsList while skipping IDs already present, builds the list view on the first delivery
 * only, and then lets the panel pick between the list and the empty view. It reads and writes
 * MmsListPanel's package fields directly, so the panel and this handler share one list and one set
 * of views.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * @ClassName: MmsDataHandler
 * @Package com.obletec.bplusc.reader.ui.mms
 * @Description: 彩信获取列表的处理Handler
 */
final class MmsDataHandler extends Handler {
    /** @Fields panel : 彩信列表视图所在面板 */
    final MmsListPanel panel;

    /**
     * @Constructors
     * @Description: 彩信数据处理Handler构造函数
     * @param mmsListPanel 面板
     */
    MmsDataHandler(MmsListPanel mmsListPanel) {
        panel = mmsListPanel;
    }

    /**
     * （非 Javadoc） Title: handleMessage Description:
     * @param msg
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // 获取解析到的彩信收件箱列表
            Bundle smsListBundle = msg.getData();
            // The page must be stored under "DataList" as a list of MmsInfo; each element is cast
            // when it is read below.
            ArrayList tempMmsList = (ArrayList) smsListBundle.getSerializable("DataList");
            // 处理彩信列表数据
            for (int i = 0; i < tempMmsList.size(); i++) {
                boolean needToAdd = true;
                // Linear scan by ID, so merging n new items into m loaded ones costs up to n×m
                // comparisons: a 20-item page against 40 loaded items is up to 800 equals calls.
                // An ID already present is skipped, so the same page delivered twice adds nothing.
                for (int j = 0; j < panel.mmsList.size(); j++) {
                    // 如果新查到的彩信ID在彩信列表中已经存在，去掉重复数据
                    if (((MmsInfo) tempMmsList.get(i)).id.equals(((MmsInfo) panel.mmsList
                            .get(j)).id)) {
                        needToAdd = false;
                        break;
                    }
                }
                if (needToAdd) {
                    // 否则添加到彩信列表中
                    panel.mmsList.add((MmsInfo) tempMmsList.get(i));
                }
            }

            // 添加彩信收件箱列表显示的视图
            if (panel.firstLoad) {
                // Built only while firstLoad is true, which is reset below, so later pages only
                // extend mmsList, and the list reads that through listCallback.
                panel.listView = new MoreListView(panel.context);
                panel.listView.setDataSource(panel.listCallback);
                panel.listView.setFadingEdgeLength(0);
                panel.listView.setDivider(panel.getResources().getDrawable(ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable", "block_divider")));
                panel.listView.setDividerHeight(panel.getResources()
                        .getDimensionPixelSize(R.dimen.block_diver_height));
                panel.listView.setNoMoreText(panel.getResources().getString(R.string.no_more_mms));
                // 判断面板容器是否为空
                if (panel.listContainer != null) {
                    panel.listContainer.addView(panel.listView);
                }
                // Enables the long-press menu that MmsListPanel.onCreateContextMenu fills and
                // onContextItemSelected handles.
                panel.activity.registerForContextMenu(panel.listView);
                panel.firstLoad = false;
                panel.listContainer.removeView(panel.loadingView);
            }

            if (panel.pendingView != null) {
                panel.pendingView = null;
            }
            // Runs after every delivery, even one that adds nothing, so the visible list or empty
            // view follows the merged size and the panel's unreadCount.
            panel.refreshEmptyState();

            break;
        default:
            break;
        }
    }
}
