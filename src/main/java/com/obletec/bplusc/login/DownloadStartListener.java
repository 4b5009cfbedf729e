/*
 * Confirm button of OfflineDownloadAlert. It queries the dialog's DownloadDao for downloads,
 * resumes each paused one through a single shared DownloadContentPresenter, and then closes the
 * dialog.
 */
package com.obletec.bplusc.login;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.database.form.DownloadItem;

import java.util.List;

final class DownloadStartListener
  implements View.OnClickListener
{
  final OfflineDownloadAlert dialog;

  DownloadStartListener(OfflineDownloadAlert offlineDownloadAlert)
  {
    dialog = offlineDownloadAlert;
  }

  @Override
  public final void onClick(View view) {
    DownloadContentPresenter presenter = new DownloadContentPresenter(dialog, null, DownloadType.DOWNLOAD_START);
    // The filter selects rows whose type column is not 3. An empty result sends no requests, and
    // the dialog still closes.
    List<DownloadItem> list = dialog.database.queryDownloadsWithFascicles("type<> 3", null);
    for (DownloadItem downloadData : list)
    {
      Bundle bundle = new Bundle();
      // The presenter reads the item under the key "downloadData". A bundle is built for every
      // row, but it is sent only for paused rows.
      bundle.putSerializable("downloadData", downloadData);

      // Only items whose stored state equals the DOWNLOAD_PAUSE ordinal are resumed. Any other
      // state is skipped.
      if (downloadData.downloadState == DownloadState.DOWNLOAD_PAUSE.ordinal())
        presenter.sendRequestWithBundle(bundle);
    }
    dialog.finish();
  }
}
