/*
 * Cancel button of OfflineDownloadAlert. It sends one DOWNLOAD_ALL_PAUSE request, with no bundle,
 * through a DownloadContentPresenter bound to the dialog, and then closes the dialog.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;

final class DownloadPauseListener
  implements View.OnClickListener
{
  final OfflineDownloadAlert dialog;

  DownloadPauseListener(OfflineDownloadAlert offlineDownloadAlert)
  {
    dialog = offlineDownloadAlert;
  }

  @Override
  public final void onClick(View view) {
    new DownloadContentPresenter(dialog , null, DownloadType.DOWNLOAD_ALL_PAUSE).sendRequestWithBundle((Bundle) null);
    dialog.finish();
  }
}
