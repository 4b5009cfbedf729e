/*
 * Follows the client upgrade from the version check through the download to the package installer,
 * against a stub download server with a mounted external store. One test goes from the settings
 * channel to a finished download and a single installer session. Another opens the upgrade screen
 * as the login flow does, with only its type, so the dialog has to use the URL from the last
 * check. That test breaks the download on its second part and checks that cancelling deletes the
 * partial file. The last one sends a finished-download broadcast for a file that is absent and
 * expects the dialog to stay open with a failure. The apk path is derived from the dialog's
 * download URL.
 */
package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.service.DownloadHost;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.settings.SettingsView;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Downloads;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void aNewerVersionFoundFromTheSettingsIsDownloadedAndInstalled() throws Exception {
        // Starts the stub server used for the release check and the download.
        StubServer server = DownloadHost.start();
        // The apk is written to the external store, so it must be mounted first.
        DownloadHost.mountSdcard();
        // A payload of 1000000 bytes, compared byte for byte with the saved apk at the end.
        byte[] apk = Downloads.bytes(1000000, 13);
        server.downloads.setRelease("2.0", false, "Version 2 is out.", apk);
        // Channel "14" is the settings channel.
        SettingsView settings = DownloadHost.openChannel("14", SettingsView.class);
        Activity screen = (Activity) settings.getContext();

        // Drains the activities the main screen started at launch, so the next started activity is
        // the upgrade screen.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the main screen opened at its start
        }

        settings.findViewById(R.id.setting_checkversion).performClick();
        // Peeking leaves the intent in place for the get call below.
        TestEnv.waitFor("the upgrade screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpgradeDialog.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(3, upgrade.getIntExtra(UpgradeDialog.typeExtraKey, 0));

        // The dialog is built from the very intent the settings started, so it carries the checked
        // release.
        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class, upgrade).setup().get();
        assertEquals("Version 2 is out.", message(dialog.updateDialog));
        dialog.updateDialog.findViewById(R.id.button_ok).performClick();
        PackageInstaller installer = dialog.getPackageManager().getPackageInstaller();
        // Each poll hands queued service starts to the download service; the wait ends once the
        // finished apk has opened an installer session.
        TestEnv.waitFor("the package installer", () -> {
            DownloadHost.deliverStarts();
            return !installer.getAllSessions().isEmpty();
        });
        // Waits two more seconds so late download notices are handled, then requires exactly one
        // session, which a repeated install would break.
        long settled = System.currentTimeMillis() + 2000;
        TestEnv.waitFor("the download queue's last announcements", () -> System.currentTimeMillis() > settled);
        assertEquals(1, installer.getAllSessions().size());
        // The saved file must match the payload; its path comes from apkFile.
        assertArrayEquals(apk, Files.readAllBytes(apkFile(dialog).toPath()));
    }

    @Test
    public void theLoginFlowsDialogDownloadsFromTheLastCheckedUrlAndItsCancelDeletesThePartialFile() throws Exception {
        StubServer server = DownloadHost.start();
        DownloadHost.mountSdcard();
        server.downloads.setRelease("2.1", true, "Security fix for the reader.", Downloads.bytes(1000000, 17));
        HelpAbout about = Robolectric.buildActivity(HelpAbout.class).setup().get();
        // Runs a version check from the about screen, so the dialog below can use the URL found by
        // that check.
        about.findViewById(R.id.check_update).performClick();
        TestEnv.waitFor("the upgrade screen", () -> shadowOf(about).peekNextStartedActivity() != null);

        // What LoginFlowManager.startUpgradeDialog opens: the type alone.
        Intent fromLogin = new Intent(about, UpgradeDialog.class).putExtra(UpgradeDialog.typeExtraKey, 1);
        // Built from an intent with only the type, so the message and URL must come from the last
        // check.
        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class, fromLogin).setup().get();
        assertEquals("Security fix for the reader.", message(dialog.updateDialog));
        server.downloads.delayMillis = 2000; // a slow line, which breaks while the second part is asked for
        dialog.updateDialog.findViewById(R.id.button_ok).performClick();
        File apk = apkFile(dialog);
        TestEnv.waitFor("the second part asked for", () -> {
            DownloadHost.deliverStarts();
            // A second fetch means the first part has been written and the next part is being
            // requested.
            return server.downloads.fetches.size() == 2;
        });
        // The first fetch record begins with the requested path, up to the first space.
        assertEquals("/bbc/update/client-2.1.apk", server.downloads.fetches.get(0).split(" ")[0]);
        assertTrue(apk.length() > 0);
        // Stopping the server while the second part waits makes the download fail, which the
        // dialog is expected to show as error type 3.
        server.stop();
        TestEnv.waitFor("the failed download", () -> dialog.errorType == 3);

        // The newest dialog is the failure prompt; cancelling it must delete the partially written
        // apk.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(apk.exists());
    }

    @Test
    public void aFinishedApkThatCannotBeReadShowsTheFailureInsteadOfClosing() throws Exception {
        TestEnv.start();
        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class).setup().get();
        DownloadItem item = new DownloadItem();
        // A download reported as finished whose summary holds an apk path that does not exist.
        item.downloadState = DownloadState.DOWNLOAD_FINISH.ordinal();
        item.summary = new File(StorageUtil.getExternalRootPath(), "gone.apk").getPath();
        // The update broadcast action ends with the package name; setPackage keeps delivery inside
        // this app.
        dialog.sendBroadcast(new Intent("CLIENT_UPDATE_BROADCAST_NEWSPAPER_ETcom.solritra.client")
            .setPackage(dialog.getPackageName()).putExtra("downloadData", item));
        // Runs the main looper so the dialog's receiver handles the broadcast before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isFinishing());
        assertEquals(3, dialog.errorType);
        assertEquals(UpgradeDialog.RESULT_FAILED, shadowOf(dialog).getResultCode());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static File apkFile(UpgradeDialog dialog) {
        // For example, a URL whose hashed name is H gives <external
        // root>/com.solritra.client/Books/H.apk.
        return new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/"
                + AppInfo.hashName(dialog.downloadUrl) + ".apk");
    }
}
