package com.obletec.bplusc.downloadmanager;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.solritra.client.R;

/**
 * Handles taps on a row's action button. When the network is down or airplane mode is on, it shows
 * a toast and stops. Otherwise it finds the row from the button's tag and, based on the item's
 * state, swaps the icon and id and asks the adapter's listener to pause or start the download.
 */
final class DownloadItemClickListener implements View.OnClickListener{
	
	final DownloadAdapter adapter;
	
	DownloadItemClickListener(DownloadAdapter adapter){
		this.adapter  = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The network check runs first, so with no connection only the network toast is shown,
		// even in airplane mode.
		if(!NetworkMonitor.isNetworkConnected()){
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if(DownloadAdapter.isAirplaneModeOn(adapter.context)){
			Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.network_airmode), Toast.LENGTH_SHORT).show();
			return;
		}
		// getView stores the row position as the tag; the listener set through setListener must be
		// non-null by this point.
		int position = Integer.parseInt(v.getTag().toString());
		DownloadItem download = (DownloadItem) adapter.downloads.get(position);
		int state = download.downloadState;
		// An id of -1 is how getView marks a finished row, and such a button is hidden.
		if(v.getId() == -1){
			v.setVisibility(View.GONE);
			v.setId(-1);
		}
		// A running download is paused. Paused, waiting and failed downloads are all started
		// again, and any other state does nothing.
		if(state == DownloadState.DOWNLOAD_STARTING.ordinal()){
			v.setBackgroundResource(R.drawable.download_pause);
			v.setId(R.drawable.download_pause);
			adapter.listener.pauseDownload(download);
		}else if(state == DownloadState.DOWNLOAD_PAUSE .ordinal() ||
				state == DownloadState.DOWNLOAD_WAIT.ordinal()){
			v.setBackgroundResource(R.drawable.download_start);
			v.setId(R.drawable.download_start);
			adapter.listener.startDownload(download);
		}else if(state == DownloadState.DOWNLOAD_FAIL.ordinal()){
			v.setBackgroundResource(R.drawable.download_start);
			v.setId(R.drawable.download_start);
			adapter.listener.startDownload(download);
		}
		
	}

}
