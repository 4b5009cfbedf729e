/*
 * Reacts to external storage broadcasts registered by StorageUtil.registerMediaReceiver, showing a
 * toast and adjusting downloads and the storage setting. It relies on StorageUtil.appContext,
 * which that registration sets before creating the receiver.
 */
package com.obletec.bplusc.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

final class MediaStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        Logger.error("PhysicalStorage", "enter onReceive action=" + intent.getAction());

        String action = intent.getAction();

        // On bad removal the store position is switched to phone before downloads are paused; on
        // shared only downloads are paused; a mounted event just shows a toast, and an eject
        // broadcast, though registered, is only logged.
        if (action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
    		Toast.makeText(StorageUtil.appContext, R.string.sdcard_unmounted, Toast.LENGTH_LONG).show();
        	processSdcardChange();
        	StorageUtil.pauseAllDownloads();
        } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        	Toast.makeText(StorageUtil.appContext, "ACTION_MEDIA_MOUNTED", Toast.LENGTH_LONG).show();
        } else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
        	Toast.makeText(StorageUtil.appContext, "存储卡忙，存储位置为手机", Toast.LENGTH_LONG).show();
        	StorageUtil.pauseAllDownloads();
        }
    }
    
    // Switches the stored position to phone storage if it was set to the sdcard.
    private void processSdcardChange() {
		Logger.error("CM_Utility", "prosessSdcardChange()");

		// Preferences are loaded first when absent, since the read below needs them.
		if (ReaderPreferences.getPrefs() == null) {
			ReaderPreferences.initPreferences(StorageUtil.appContext);
		}
		String storage = ReaderPreferences.getSettingStorePosition();

		Logger.error("CM_Utility", "ACTION_MEDIA_EJECT  storage=" + storage);
		
		if(storage.equalsIgnoreCase(StorageUtil.appContext.getString(R.string.settingpref_store_sdcard))){
			storage = StorageUtil.appContext.getString(R.string.settingpref_store_phone);
			ReaderPreferences.setSettingStorePosition(storage);
			ReaderPreferences.commitPrefs();
		}
    }
}
