/*
 * Handles the download result for the paper catalog. A message 20 whose image_uri matches
 * screen.catalogUrl is parsed from its cached file. On result code 0, a changed display type is
 * stored and applied (night mode, skin broadcast, UI refresh). When the timestamp is also new and
 * the list is non-empty, it stores the channels, marks the catalog updated, notifies navigation
 * and refreshes the subtitle. The cached file is deleted after every matching result, successful
 * or not.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.login.PaperCatalogResult;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.Logger;

import java.util.List;

final class PaperCatalogHandler extends Handler {

	// 外部MainScreen的引用
	final MainScreen screen;

	PaperCatalogHandler(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Other message codes are ignored, and results for other URIs leave their cached file in
		// place.
		if (message.what == 20) {
			Bundle bundle = message.getData();
			String catalogListCachePath = bundle.getString("image_path");
			Logger.info("zc", "1193...mFinalGetPaperCatalogURL="
					+ this.screen.catalogUrl + ", requestUrl="
					+ bundle.getString("image_uri"));
			if (this.screen.catalogUrl.equals(bundle.getString("image_uri"))) {
				PaperCatalogResult result = PaperCatalogResult.parse(this.screen.appContext, catalogListCachePath);
				List catalogList = PaperCatalogResult.getCatalogList();
				int errCode = result.getResultCode();
				String timestamp = result.getTimestamp();
				String displayType = result.getDisplayType();
				switch (errCode) {
				case 0:
					if ((displayType != null)
							&& (!displayType
									.equals(this.screen.paperCatalog.displaytype))) {
						PaperCatalogManager manager = PaperCatalogManager
								.getInstance(this.screen.appContext);
						manager.updateDisplayType(displayType);
						this.screen.paperCatalog.displaytype = displayType;
						// 更新报纸UI日夜模式
						ThemeHelper.setNightMode(displayType);
						Intent changeSkinIntent = new Intent(
								"SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
						this.screen.sendBroadcast(changeSkinIntent);
						this.screen.updateUIResource();
					}
					// A null or unchanged timestamp, or an empty list, skips the store, while any
					// display-type change above still applies.
					if (timestamp == null
							|| timestamp.equals(this.screen.paperCatalog.timestamp)
							|| catalogList == null || catalogList.size() <= 0)
						break;

					// The manager here is obtained from MainScreen.instance rather than
					// appContext, and dataLoading is passed along before clearDataLoading runs.
					PaperCatalogManager.getInstance(MainScreen.instance)
							.insertNewsChannels(catalogList, timestamp,
									displayType, this.screen.dataLoading);
					MainScreen.markCatalogUpdated(this.screen);
					Intent navigationIntent = new Intent(
							"NAVIGATION_CHANNEL_UPDATE_NEWSPAPER_ETcom.solritra.client");
					this.screen.sendBroadcast(navigationIntent);
					MainScreen.markPaperDataReady(this.screen);
					this.screen.updateSubtitle();
					MainScreen.clearDataLoading(this.screen);
					break;
				default:
					break;
				}

				MainScreen.deleteLocalFile(catalogListCachePath);
			}
		}
	}

}
