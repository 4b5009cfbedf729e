package com.obletec.bplusc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.service.MainService;
import com.solritra.client.httpservice.aidl.NativeService;
import com.solritra.client.httpservice.aidl.RemoteService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * What the host does around the app in the tests: a fresh stand-in server as the JVM's HTTP proxy
 * (and as the app's own proxy setting), the app's data folder there and empty, and MainService bound for
 * its two actions as Android would bind a declared service.
 */
public final class TestEnv {
    public static StubServer server;

    public static StubServer start() throws IOException {
        // The native graphics runtime must load its JNI class references on the main thread, by
        // one decode from a file descriptor, before the app's own threads decode images, or the JVM
        // aborts.
        File png = File.createTempFile("warmup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(png)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        png.delete();
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        server.useAsProxy();
        AppInfo.setProxyIp("127.0.0.1:" + server.port());
        File data = new File("/data/data/com.solritra.client");
        delete(data);
        data.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[] {NativeService.class.getName(), RemoteService.class.getName()}) {
            Intent intent = new Intent(action).setClass(app, MainService.class);
            MainService service = Robolectric.buildService(MainService.class, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, MainService.class), service.onBind(intent));
        }
        return server;
    }

    /**
     * Runs the main looper, its clock kept in step with the real one, while the app's own threads
     * work, until the condition holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        long end = last + 20000;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            assertTrue("timed out waiting for " + what, now < end);
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
