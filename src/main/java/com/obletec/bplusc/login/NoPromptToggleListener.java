/*
 * Makes the checkbox label clickable. Each click flips the no-prompt checkbox and the
 * offline-download-remind preference, then commits.
 */
package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class NoPromptToggleListener
  implements View.OnClickListener
{
  final OfflineDownloadAlert dialog;

  NoPromptToggleListener(OfflineDownloadAlert offlineDownloadAlert)
  {
    dialog = offlineDownloadAlert;
  }

  @Override
  public final void onClick(View view) {
    if (dialog.noPromptCheckBox.isChecked()) {
      // A state change from setChecked also triggers NoPromptCheckListener. That listener writes
      // and commits the same value, so both listeners agree.
      dialog.noPromptCheckBox.setChecked(false);
      ReaderPreferences.setOfflineDownloadRemind(false);
    } else {
      dialog.noPromptCheckBox.setChecked(true);
      ReaderPreferences.setOfflineDownloadRemind(true);
    }
    ReaderPreferences.commitPrefs();
  }
}
