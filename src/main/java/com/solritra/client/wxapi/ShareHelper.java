/*
 * Opens a shared link in CommonWebPage. The link arrives as the url query parameter of a VIEW
 * intent's data URI. If LocalMainActivity has no live instance, the main activity is launched with
 * the web-page intent attached as an extra. Otherwise the incoming intent is retargeted straight
 * to CommonWebPage. The activity finishes on every path.
 */
package com.solritra.client.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

public class ShareHelper extends CMActivity {
    private String shareUrl;
    public static String wakeIntentKey = "wx_wakeipIntent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri shareUri = intent.getData();
            shareUrl = shareUri.getQueryParameter("url");
            // A VIEW URI without a url parameter closes the activity without launching anything.
            if (shareUrl == null) {
                finish();
                return;
            }
            if (!shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                shareUrl = "http://" + shareUrl;
            }
            
            Logger.error("Marlo", "mShareURL  :  " + shareUrl);
            // A null instance is taken to mean the main screen is not running, so the main
            // activity is started first and carries the page intent.
            LocalMainActivity activity = LocalMainActivity.getInstance();
            if (activity == null) {
                Intent mainIntent = new Intent(this, LocalMainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mainIntent.putExtra("SMS", true);
                mainIntent.putExtra("URL", shareUrl);
                Intent wxIntent = new Intent(getApplicationContext(), CommonWebPage.class);
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                wxIntent.putExtra("isFromNotice", false);
                wxIntent.putExtra("URL", shareUrl);
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // The page intent travels inside the main intent under "SMS_wakeupintent", with
                // "URL" set on both so either side has the link.
                mainIntent.putExtra("SMS_wakeupintent", wxIntent);
                
                startActivity(mainIntent);
            } else {
                // Reuses the incoming intent, so its action and data are kept while its target
                // class and URL extra change.
                startActivity(getIntent().setClass(this, CommonWebPage.class).putExtra("URL", shareUrl));
            }
        }
        // Also reached for actions other than VIEW, which are simply closed.
        finish();
    }
}
