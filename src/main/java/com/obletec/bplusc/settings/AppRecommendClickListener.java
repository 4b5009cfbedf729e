/*
 * Opens the app recommendation web page from the settings screen: each click builds an intent for
 * AppRecommendWebPage with a page address, a localized title and a close tag, then starts it from
 * the owning view's activity.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.AppRecommendWebPage;
import com.solritra.client.R;

final class AppRecommendClickListener implements View.OnClickListener {
    final SettingsView owner;

    AppRecommendClickListener(SettingsView paramSettingsView) {
        owner = paramSettingsView;
    }

    public final void onClick(View paramView) {
        Intent localIntent = new Intent(owner.activity, AppRecommendWebPage.class);
        localIntent.putExtra("URL", "http://wap.reader.example/bbc/p/appdnld.jsp?vt=3");
        localIntent.putExtra("title", owner.getResources().getString(R.string.setting_apprecommend));
        // The close tag is put as a String extra holding "true", so getBooleanExtra on the
        // receiving side would not find it.
        localIntent.putExtra("SIMPLE_PAGE_CLOSE_TAG", "true");
        owner.activity.startActivity(localIntent);
    }
}
