/*
 * Applies downloaded catalog pages to PeriodicalActivity on the handler's thread. Only messages
 * whose what is 20 are handled. Their data carries the saved file path and the request URI, and a
 * reply counts only when that URI equals activity.requestUrl. Page 1 replaces activity.items and
 * sets the page limit; later pages up to that limit are appended and the adapter is refreshed. The
 * file is deleted at the end, or early when page 1 fails to parse.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletec.bplusc.bookshelf.PeriodicalDownloadAdapter;
import com.obletec.bplusc.login.PaperCatalogResult;
import com.obletec.bplusc.util.Logger;

import java.util.List;

final class PeriodicalMessageHandler extends Handler {
    final PeriodicalActivity activity;
    PeriodicalMessageHandler(PeriodicalActivity v) {
      super();
      activity = v;
    }

    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);
      Logger.info("zc", "1185...msg.what=" + message.what);

      if (message.what == 20) {
          Bundle data = message.getData();
          String imagepath = data.getString("image_path");

          Logger.error("qxc", "110...mFinalGetPaperCatalogURL=" + activity.requestUrl + ", requestUrl=" + data.getString("image_uri"));
          Logger.error("qxc", "imagepath = " + imagepath);

          // First page: replace the list contents
          if (activity.requestUrl.equals(data.getString("image_uri")) && activity.page == 1) {
                  PaperCatalogResult blockInfoResult = PaperCatalogResult.parse(activity.context, imagepath);
                  if (blockInfoResult == null) {
                      PeriodicalActivity.deleteLocalFile(imagepath);
                      return;
                  }

                  // The items come from the static PaperCatalogResult.getItems(), read after parse
                  // has run on this file.
                  activity.items = PaperCatalogResult.getItems();
                  activity.firstVisible = blockInfoResult.getTotalCount();
                  // The page limit assumes ten items per page: a total of 25 gives 3, a total of
                  // 30 gives 4, and a total of 0 gives 1.
                  activity.visibleCount = activity.firstVisible/10 + 1;

                  int resultCode = blockInfoResult.getResultCode();

                  Log.v("Chw", "resultCode " + resultCode);
                  // Code -100 hides the hint and re-adds the web view. Code 0 installs a new
                  // adapter and falls through to hide the hint. Code 9009 only hides the hint. Any
                  // other code leaves the hint as it is.
                  switch(resultCode){

                  case -100: {
                      PeriodicalActivity.hideLoadingHint(activity);

                      if (activity.page == 1) {
                          // Removing the view first means addView does not meet a view that is
                          // still attached to this container.
                          activity.container.removeView(activity.webView);
                          activity.container.addView(activity.webView);
                      }
                      break;
                  }

                  case 0: {
                      activity.adapter = new PeriodicalDownloadAdapter(activity.context, activity.items, activity.firstVisible);
                      activity.listView.setAdapter(activity.adapter);
                      activity.adapter.notifyDataSetChanged();
                  }
                      // falls through

                  case 9009: {
                      PeriodicalActivity.hideLoadingHint(activity);
                      break;
                  }

                  }
                  activity.showContent();
                  // The web view stays attached only for result code -100.
                  if (resultCode != -100) {
                      activity.container.removeView(activity.webView);
                  }

          }
          // Cleared for every what-20 message that gets past the page-1 parse, including replies
          // for a different URI.
          if (activity.footerView != null){
              activity.footerView = null;
          }
          // Later pages: append to the list contents
          if (activity.requestUrl.equals(data.getString("image_uri")) && activity.page > 1 && activity.page <= activity.visibleCount) {
              activity.showContent();
              activity.container.removeView(activity.webView);
              PaperCatalogResult.parse(activity.context, imagepath);
              PaperCatalogResult.getItems();
              List items2 = PaperCatalogResult.getItems();
              activity.items.addAll(items2);

                 activity.updateFooter();
                 activity.adapter.notifyDataSetChanged();

          }
          // Reached for every what-20 message except a failed page-1 parse, which has already
          // deleted the file.
          PeriodicalActivity.deleteLocalFile(imagepath);
      }
    }

}
