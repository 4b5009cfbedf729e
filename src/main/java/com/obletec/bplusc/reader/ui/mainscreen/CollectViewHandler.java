/*
 * Turns a CollectView's background results into UI on its looper's thread. Message 0 hides the
 * loading hint, drops any previous list, then either attaches a fresh divided MoreListView over
 * collectData or shows the empty view. Message 1 only redraws the existing list after a batch was
 * appended.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.neusoft.offlinenwes.ui.MoreListView;
import com.solritra.client.R;

final class CollectViewHandler extends Handler {

    final CollectView view;

    CollectViewHandler(CollectView view) {
        this.view = view;
    }

    // 0: first load finished, 1: more items were appended
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                view.loadingView.setVisibility(View.GONE);
                // Removing and unregistering the old list first keeps a reload, such as one from
                // the receiver, from leaving two lists in the layout; view.context must be an
                // Activity for these calls.
                if (view.listView != null) {
                    ((Activity) view.context).unregisterForContextMenu(view.listView);
                    view.contentLayout.removeView(view.listView);
                }
                if (view.collectData.getBlocks().size() > 0) {
                    view.emptyView.setVisibility(View.GONE);
                    view.listView = new MoreListView(view.context);
                    Resources resources = view.getResources();
                    view.listView.setDivider(resources.getDrawable(
                            ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable", "block_divider")));
                    view.listView.setDividerHeight(resources.getDimensionPixelSize(R.dimen.block_diver_height));
                    view.listView.setDataSource(view.adapter);
                    view.listView.onPageLoaded();
                    ((Activity) view.context).registerForContextMenu(view.listView);
                    view.contentLayout.addView(view.listView);
                    break;
                } else {
                    view.emptyView.setVisibility(View.VISIBLE);
                    break;
                }
            case 1:
                // No null check here: message 1 relies on an earlier message 0 having built
                // listView.
                view.listView.onPageLoaded();
            default:
                break;
        }
    }

}
