/*
 * Broadcast receiver that reloads the collection list when the collect or cancel-collect action
 * arrives. It resets the database offset, clears the in-memory list, loads the data again and then
 * notifies the list view.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.CollectDatabase;

final class CollectReceiver
  extends BroadcastReceiver
{
  final CollectActivity activity;
  
  CollectReceiver(CollectActivity paramCollectActivity)
  {
    this.activity = paramCollectActivity;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (("CANCEL_COLLECTcom.solritra.client".equals(paramIntent.getAction())) || ("DO_COLLECTcom.solritra.client".equals(paramIntent.getAction())))
    {
      // The offset reset and the list clear come before loadData, so the reload does not build on
      // the old state.
      CollectDatabase.getInstance(this.activity.mContext).resetOffset();
      this.activity.collectData.clear();
      this.activity.loadData();
      // listView may be null, and in that case the notification is skipped.
      if (this.activity.listView != null) {
        this.activity.listView.onPageLoaded();
      }
    }
  }
}
