/*
 * Turns the background loads' results into UI on the looper of the thread that built this handler.
 * Message 0 hides the loading hint and either builds and attaches a divided MoreListView over the
 * loaded blocks or shows the empty view. Message 1 tells the existing list that more blocks were
 * appended.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.solritra.client.R;

final class CollectActivityHandler extends Handler {

    final CollectActivity activity;

    CollectActivityHandler(CollectActivity activity) {
        this.activity = activity;
    }

    // 0: first load finished, 1: more items were appended
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                activity.loadingHintView.setVisibility(View.GONE);
                // The list is only created when blocks exist, so listView stays null for an empty
                // collection.
                if (activity.collectData.getBlocks().size() > 0) {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.listView = new MoreListView(activity);
                    Resources resources = activity.getResources();
                    activity.listView.setDivider(resources.getDrawable(
                            ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable", "block_divider")));
                    activity.listView.setDividerHeight(resources.getDimensionPixelSize(R.dimen.block_diver_height));
                    activity.listView.setDataSource(activity.dataListener);
                    activity.listView.onPageLoaded();
                    // Registering for a context menu lets long presses on the list reach the
                    // activity's menu callbacks.
                    activity.registerForContextMenu(activity.listView);
                    activity.contentLayout.addView(activity.listView);
                    break;
                } else {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    break;
                }
            case 1:
                // listView is used without a check, so message 1 must only follow a message 0 that
                // built the list.
                activity.listView.onPageLoaded();
            default:
                break;
        }
    }

}
