/*
 * Login callback that opens the user feedback web page: when execute is called, it starts
 * AppRecommendWebPage with the feedback page address and a localized title taken from the owning
 * settings view.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.web.AppRecommendWebPage;
import com.solritra.client.R;

/**
 * Login callback for open feedback 
 */
final class FeedbackOpenTask extends LoginCallback2 {
  final SettingsView owner;

  FeedbackOpenTask(SettingsView paramSettingsView) {
    owner = paramSettingsView;
  }

  /**
   * Unlike the app recommendation click, this intent carries no SIMPLE_PAGE_CLOSE_TAG extra.
   */
  public final void execute() {
    Intent localIntent = new Intent(owner.activity, AppRecommendWebPage.class);
    localIntent.putExtra("URL", "http://wap.reader.example/bbc/p/yjfk.jsp?vt=3");
    localIntent.putExtra("title", owner.getResources().getString(R.string.setting_userfeedback_text));
    owner.activity.startActivity(localIntent);
  }
}
