/*
 * Receives the result of a catalog download sent by SubscribeMainView.loadCatalogPage and turns it
 * into list content. A message with what 20 carries the downloaded file path and the request URL.
 * That result is used only if the URL equals the owner's current catalogUrl, so a response to an
 * older request is skipped. Page 1 replaces catalogList and, on result code 0, builds a new
 * BookshelfAdapter. Pages 2 up to totalPageCount are appended to the existing list. The file is
 * then deleted, and every message ends the pull-to-refresh state.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.database.PaperCatalogDetail;
import com.obletec.bplusc.login.CatalogParser;
import com.obletec.bplusc.util.Logger;

import java.io.File;
import java.util.List;

final class CatalogResultHandler extends Handler {
    final SubscribeMainView owner;

    CatalogResultHandler(SubscribeMainView mainView) {
        this.owner = mainView;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        Log.v("SubscribeView", "XXXX");
        // Any other message skips parsing but still reaches refreshListView below.
        if (message.what == 20) {
            Bundle bundle = message.getData();
            // The response body is read from this file; if the file is missing, nothing is parsed
            // and nothing is deleted.
            String imagePath = bundle.getString("image_path");

            Logger.info("SubscribeData",  "1193...mFinalGetPaperCatalogURL=" + owner.catalogUrl + ", requestUrl=" + bundle.getString("image_uri"));
            Logger.info("SubscribeData",  "1194...mcurrentpage=" + owner.currentPage +", totalPagecount="+owner.totalPageCount);
            File file = new File(imagePath);
            if (file.exists()) {
                // First page: replace the whole list
                if (owner.catalogUrl.equals(bundle.getString("image_uri")) && owner.currentPage == 1)
                {
                      CatalogParser localCatalogParser = new CatalogParser(owner
                        .getContext(), imagePath);
                      owner.catalogList = localCatalogParser.getCatalogList();
                      int resultCode = localCatalogParser.getResultCode();
                      localCatalogParser.getResultMessage();
                      owner.totalPageCount = localCatalogParser.getTotalPageCount();
                      Logger.info("SubscribeData", "1193...resultCode="+resultCode+",imagePath="+imagePath);
                      // A matching response arrived, so the pending 45-second timeout is cancelled
                      // and any error page shown earlier is removed.
                      SubscribeMainView.stopTimeoutTimer(owner);
                      owner.contentLayout.removeView(owner.errorWebView);
                  // Result codes other than 0, -100 and 9009 leave the view as it is, although
                  // catalogList has already been replaced in every case.
                  switch(resultCode) {
                  	case -100 :
                  		owner.hideLogionLoadingHintView();
                        // Removing before adding keeps emptyView from being added twice, since
                        // adding a view that already has a parent throws.
                        owner.contentLayout.removeView(owner.emptyView);
                        owner.contentLayout.addView(owner.emptyView);

                  		break;
                  	case 9009:
               		owner.hideLogionLoadingHintView();

               		break;
                  	case 0:
                          owner.contentLayout.removeView(owner.emptyView);
                
                          // A fresh adapter is built on each successful first-page load, and the
                          // list listeners are attached only after that.
                          owner.adapter = new BookshelfAdapter(owner.activity, owner.catalogList, owner.totalPageCount, owner);
		                  SubscribeMainView.resizeListView(owner);
		                  owner.listView.setAdapter(owner.adapter);
		                  owner.adapter.notifyDataSetChanged();
		                  owner.hideLogionLoadingHintView();
		                  owner.hideLoadingHint();
		                  owner.listView.setOnItemClickListener(owner.itemClickListener);
		                  owner.listView.setOnScrollListener(owner.scrollListener);
		                  break;
                  	default:
                  		break;
                  }
              }
              // Further pages: append to the current list
              if ((owner.catalogUrl.equals(bundle.getString("image_uri")))
            && (owner.currentPage > 1) && (owner.currentPage <= owner.totalPageCount))
              {
                  SubscribeMainView.stopTimeoutTimer(owner);
                  owner.contentLayout.removeView(owner.errorWebView);
            	  CatalogParser localCatalogParser = new CatalogParser(owner.getContext(), imagePath);

                  List paperItems = localCatalogParser.getCatalogList();
                  if (paperItems != null && paperItems.size() > 0)
                  {
                    // Each new entry is appended, so with ten entries per page the list grows to
                    // 20 and then 30 as pages 2 and 3 arrive.
                    for (int i = 0; i < paperItems.size(); i++)
                    {
                      PaperCatalogDetail localPaperCatalogData = (PaperCatalogDetail)paperItems.get(i);
                      owner.catalogList.add(localPaperCatalogData);
                    }

					SubscribeMainView.resizeListView(owner);
                  }

                  if (owner.footerView != null)
                  {
                	  owner.footerView = null;
                  }
                  // Clearing loadingMore lets the next loadMore call go ahead.
                  owner.loadingMore = false;

                  owner.adapter.notifyDataSetChanged();
              }

            // The downloaded file is removed once handled, whether or not it matched the current
            // request.
            SubscribeMainView.deleteFile(imagePath);
		  }

		}
        // Runs for every message, so the pull-to-refresh indicator is ended even when nothing was
        // loaded.
        owner.refreshListView();
    }
}
