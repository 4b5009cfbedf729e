package com.obletec.bplusc.httpservice.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The host's part around downloads: a fresh process (no database handle left open), free space on
 * the data folder, and DownloadContentService given each start command the app sends it, as Android
 * would start a declared service.
 */
public final class DownloadHost {
    private static DownloadContentService service;

    public static StubServer start() throws Exception {
        // A fresh process: the download table's shared handle is not kept on the emptied folder.
        Field handle = DownloadDao.class.getDeclaredField("database");
        handle.setAccessible(true);
        handle.set(null, null);
        StubServer server = TestEnv.start();
        new DownloadDao(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats("/data/data/com.solritra.client/", 100000, 50000, 50000);
        service = null;
        return server;
    }

    /** An SD card mounted, with free space on it. */
    public static void mountSdcard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(StorageUtil.sdcardPath).mkdirs();
        ShadowStatFs.registerStats(StorageUtil.sdcardPath, 100000, 50000, 50000);
    }

    public static void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (DownloadContentService.class.getName().equals(started.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadContentService.class, started).create().get();
                }
                service.onStartCommand(started, 0, 1);
            }
        }
    }

    /** The bundle a page's download bridge action hands to DownloadContentController (JSWebView). */
    public static Bundle webDownload(String contentId, String name, String chargeMode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contentID", contentId);
        params.put("contentName", name);
        params.put("contentType", "7");
        params.put("chargeMode", chargeMode);
        params.put("bigLogo", "http://wap.newsreader.example/bbc/news/img/" + contentId + ".png");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DownloadParams", params);
        bundle.putInt("DownloadType", 1);
        return bundle;
    }

    /** The main screen opened on a channel, as a page's channel action opens it, once its page is there. */
    public static <T extends View> T openChannel(String channel, Class<T> page) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("CHANNEL_TAG_KEY", channel);
        MainScreen screen = Robolectric.buildActivity(MainScreen.class, open).setup().get();
        View[] found = new View[1];
        TestEnv.waitFor("the page of channel " + channel, () -> {
            deliverStarts();
            return (found[0] = find(screen.getWindow().getDecorView(), page)) != null;
        });
        return page.cast(found[0]);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the app until the download row of contentId is in the given state. */
    public static DownloadItem waitForRow(String contentId, int state) {
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
        TestEnv.waitFor("download " + contentId + " in state " + state, () -> {
            deliverStarts();
            DownloadItem row = dao.findDownloadByContentAndChapter(contentId, null);
            return row != null && row.downloadState == state;
        });
        return dao.findDownloadByContentAndChapter(contentId, null);
    }
}
