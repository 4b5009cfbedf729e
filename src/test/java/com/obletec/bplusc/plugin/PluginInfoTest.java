/*
 * Exercises the plugin detail page against the stub download host. The video plugin is downloaded,
 * unzipped, shown in use and deleted through its confirm dialog, and that dialog still deletes
 * after the activity is recreated. An APK plugin is downloaded, handed to the package installer,
 * and marked in use once the system announces its package. A page opened for an id with no data
 * closes itself. startApp runs before a page is built: it starts the host, mounts the card and
 * runs the bookshelf start-up the main screen performs.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.httpservice.service.DownloadHost;
import com.solritra.client.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Downloads;

/** The video plugin's page, as the settings' plugin entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class PluginInfoTest {

    private static void startApp() throws Exception {
        DownloadHost.start();
        DownloadHost.mountSdcard();
        // The app's start-up, as the main screen runs it.
        BookshelfInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds, but does not create, the page for one plugin id passed under PLUGIN_ID_TAG. Callers
     * choose how far the lifecycle goes: setup for a shown page, create alone for the finishing
     * case.
     */
    private static ActivityController<PluginInfo> page(String pluginId) {
        return Robolectric.buildActivity(PluginInfo.class, new Intent(RuntimeEnvironment.getApplication(), PluginInfo.class)
                .putExtra("PLUGIN_ID_TAG", pluginId));
    }

    private static PluginInfo open(String pluginId) throws Exception {
        startApp();
        return page(pluginId).setup().get();
    }

    @Test
    public void theVideoPluginIsDownloadedUnzippedShownInUseAndDeleted() throws Exception {
        PluginInfo page = open("0202");
        TextView state = page.findViewById(R.id.plugin_item_status);
        View uninstall = page.findViewById(R.id.plugin_info_uninstall);

        // Tapping the row starts the download. The two waits follow the work in order: first the
        // unzipped files on disk, then the page switching to its in-use state with the uninstall
        // button visible.
        page.findViewById(R.id.plugin_item_layout).performClick();
        TestEnv.waitFor("the plugin unzipped", PluginUtils::isVideoPluginInstalled);
        TestEnv.waitFor("the plugin shown in use", () -> uninstall.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.plug_in_manage_status_using), state.getText().toString());

        uninstall.performClick();
        // The confirm dialog is shown through the main looper, so the looper must be idled before
        // the latest dialog can be found.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete).performClick();
        // Deletion takes effect on the click with no wait, and the row goes back to offering a
        // download.
        assertFalse(PluginUtils.isVideoPluginInstalled());
        assertEquals(View.GONE, uninstall.getVisibility());
        assertEquals(page.getString(R.string.plug_in_manage_status_download),
                ((TextView) page.findViewById(R.id.plugin_item_click)).getText().toString());
    }

    @Test
    public void theUninstallDialogStillUninstallsAfterTheScreenTurns() throws Exception {
        startApp();
        // Puts a file at the video plugin's library path, so there is an installed plugin to
        // delete without a download.
        File installed = new File("/data/data/com.solritra.client/Plugins/video/libPEHttpBase.so");
        installed.getParentFile().mkdirs();
        installed.createNewFile();
        ActivityController<PluginInfo> page = page("0202").setup();
        page.get().findViewById(R.id.plugin_info_uninstall).performClick();
        ShadowLooper.idleMainLooper();

        // Recreating the activity replaces the dialog instance. The fragment manager restores it
        // under the tag "dialog", and the test confirms from that restored dialog.
        page.recreate();
        ShadowLooper.idleMainLooper();
        ((DeletePluginDialog) page.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.confirm_delete).performClick();
        assertFalse(PluginUtils.isVideoPluginInstalled());
    }

    @Test
    public void anApkPluginIsDownloadedHandedToTheInstallerAndShownInUseOnceAdded() throws Exception {
        PluginInfo page = open("0203");
        Application app = RuntimeEnvironment.getApplication();

        page.findViewById(R.id.plugin_item_layout).performClick();
        // The download counts as done once a package installer session exists, which is where the
        // page hands the APK over.
        TestEnv.waitFor("the installer", () -> !app.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());
        File apk = new File(page.pluginData.filePath);
        // The saved APK must hold exactly the bytes the stub host serves for this plugin.
        assertArrayEquals(Downloads.bytes(300000, 3), Files.readAllBytes(apk.toPath()));
        TextView action = page.findViewById(R.id.plugin_item_click);
        // Until the system reports the package, the action label offers installing.
        assertEquals(page.getString(R.string.plug_in_manage_status_install), action.getText().toString());

        // The host's part: the package installed, as the system announces it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.solritra.client.plugin.pdf")));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.findViewById(R.id.plugin_info_uninstall).getVisibility());
        assertFalse(apk.exists());
    }

    @Test
    public void aPluginWithNoDataClosesItsPage() {
        // Only create() is run: a page for an id with no plugin data finishes inside onCreate, so
        // it is destroyed without being started or resumed.
        ActivityController<PluginInfo> page = page("0999").create();
        // As Android ends a page that finishes in onCreate: destroyed without being resumed.
        assertTrue(page.get().isFinishing());
        page.destroy();
    }
}
