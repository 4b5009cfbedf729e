/*
 * Copies the state of OfflineDownloadAlert's no-prompt checkbox into the offline-download-remind
 * preference and commits it on every change. It reads the checkbox itself instead of the checked
 * parameter; both hold the new state when the listener fires.
 */
package com.obletec.bplusc.login;

import android.widget.CompoundButton;

import com.obletec.bplusc.preferences.ReaderPreferences;

final class NoPromptCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final OfflineDownloadAlert dialog;

  NoPromptCheckListener(OfflineDownloadAlert offlineDownloadAlert)
  {
    dialog = offlineDownloadAlert;
  }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView,
                boolean checked) {
            if(dialog.noPromptCheckBox.isChecked()){
                 ReaderPreferences.setOfflineDownloadRemind(true);
            }else{
                ReaderPreferences.setOfflineDownloadRemind(false);
            }
          // Committed on each change, so the preference survives even if the dialog is closed
          // without pressing a button.
          ReaderPreferences.commitPrefs();
        }
}
