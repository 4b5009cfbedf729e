/*
 * Handles taps in the periodical list of PeriodicalActivity, reading and writing the activity's
 * fields directly. A tap on the footer position asks the activity for the next page. A tap on a
 * record with a non-null navigationId saves a read record, opens the issue by one of three routes,
 * and then sends the subscription-update broadcast. Records whose navigationId is null are
 * ignored.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.PaperCatalogRecord;
import com.obletec.bplusc.database.form.TextPair;

import java.util.HashMap;

final class PeriodicalItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final PeriodicalActivity activity;

    PeriodicalItemClickListener(PeriodicalActivity v) {
      super();
      activity = v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // The position after the last item is the "load more" footer
        if (i == activity.items.size()){

            // The footer view is stored on the activity; PeriodicalMessageHandler clears it when a
            // reply arrives.
            activity.footerView = view;
            activity.loadNextPage();
        }
        else{
        HashMap<String, String> entry = new HashMap<>();
        PaperCatalogRecord ce = (PaperCatalogRecord)activity.items.get(i);

            if (ce.navigationId != null) {

                Intent intent = new Intent();
                // The read record stores activity.ppid as breedId, the record's breedId as
                // periodicalID, and its periodicalName as publishtime.
                intent.putExtra("breedId", activity.ppid);
                intent.putExtra("periodicalID", ce.breedId);
                intent.putExtra("publishtime", ce.periodicalName);
                PeriodicalActivity.saveReadRecord(activity, intent);

                // Routes are tried in order. A finished local download opens MnPaperReader on the
                // local files described by activity.currentDownload. Otherwise, a timestamp of "1"
                // in any case opens MnPaperReader on the record's URLs. Anything else goes to
                // openRichReader with the channelId. Both MnPaperReader routes pass the first
                // TextPair's key as contentId, so an empty items list throws. A null timestamp
                // throws when there is no local download.
                if (PeriodicalActivity.isDownloadFinished(activity, ce.breedId)) {
                    Intent iReader = new Intent(activity.context, MnPaperReader.class);
                    iReader.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
                    iReader.putExtra("MN_PAPER_MEB_CONTENT_ID", activity.currentDownload.iconUrl);
                    iReader.putExtra("MN_PAPER_MEB_PAPER_NAME", activity.currentDownload.imagePath);
                    iReader.putExtra("MN_PAPER_MEB_PATH", activity.currentDownload.summary);
                    iReader.putExtra("contentId", ((TextPair) ce.items.get(0)).pairKey);

                    activity.context.startActivity(iReader);

                } else if (ce.timestamp.equalsIgnoreCase("1")) {
                    Intent iReader = new Intent(activity.context, MnPaperReader.class);
                    iReader.putExtra("URL", ce.channelId);
                    iReader.putExtra("SHARE_CONTENT_SHARE_URL", ce.extra);
                    iReader.putExtra("COMMENT_CONTENT_COMMENT_URL", ce.displayType);
                    iReader.putExtra("COMMONLIST_URL", ce.tip);
                    iReader.putExtra("NEWSSOURCE_URL", ce.note);
                    iReader.putExtra("COMMONT_COUNT", ce.url);

                    iReader.putExtra("contentId", ((TextPair) ce.items.get(0)).pairKey);
                    activity.context.startActivity(iReader);

                } else {
                    entry.put("shareUrl", "/bbc");
                    entry.put("URL", ce.channelId);

                    PeriodicalActivity.openRichReader(activity, entry);
                }
                // Sent after whichever of the three routes ran.
                activity.context.sendBroadcast(new Intent("SUBSCRIBE_UPDATE_BROADCASTcom.solritra.client"));
                }
            }
        }

    }
