/*
 * Prepares shared bookshelf state from a host Context. It registers a media receiver on the
 * application context, initializes preferences and records the current process id, makes sure a
 * temp directory exists, binds the native service and loads error messages. Two preference flags
 * then decide whether extra background calls run and whether the resident memory service starts.
 * Finally, the OS version label in AppInfo is chosen by SDK level before AppSettings is
 * initialized.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.memoryresident.ReaderResidentMemoryService;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.neusoft.offlinenwes.ui.blocks.AppSettings;

import java.io.File;

/*
 * Bookshelf service initializer.
 */
public final class BookshelfInitializer {
    /**
     * Performs initialization of the bookshelf services.
     * 
     * @param context
     *            Any valid {@link android.content.Context Context} in host
     *            application.
     */
    public static void initialize(Context context) {
        StorageUtil.registerMediaReceiver(context.getApplicationContext());
        ReaderPreferences.initPreferences(context);
        // The pid is committed to preferences immediately after being set.
        ReaderPreferences.setMyProgressId(android.os.Process.myPid());
        ReaderPreferences.commitPrefs();
        // mkdir creates only the last directory level, and its result is not checked.
        File tempDir = new File("/data/data/com.obletec.bplusc/temp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        AbsPresenter.bindNativeService(context.getApplicationContext());
        ErrorMessages.init(context.getApplicationContext());
        boolean flag = DatabaseHelper.createVersionTable;
        
        // These three calls run only when isMemoryAlwaysSettingFlag() is true, which is a separate
        // preference from the one that starts the resident service below.
        if (ReaderPreferences.isMemoryAlwaysSettingFlag()) {
            Log.v("GexinMainService", "initBackstageService");
            com.igexin.c.a.a().a(context);
            com.igexin.c.a.a().d(context);
            com.igexin.c.a.a().c(context);
        }

        if (ReaderPreferences.isMemoryAlwaysSetting()) {
            // Start resident memory service.
            Intent intent = new Intent(context, ReaderResidentMemoryService.class);
            context.startService(intent);
        }
        
        
        // SDK levels below 9 are labeled "2.0"; every later level is labeled "3.0".
        if (Build.VERSION.SDK_INT < 9) {
            AppInfo.osVersion = "2.0";
        } else {
            AppInfo.osVersion = "3.0";
        }
        AppSettings.init(context);
    }
}
