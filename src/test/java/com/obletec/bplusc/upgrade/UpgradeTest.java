package com.obletec.bplusc.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.service.DownloadHost;
import com.obletec.bplusc.settings.SettingsView;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Downloads;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void aNewerVersionFoundFromTheSettingsIsDownloadedAndInstalled() throws Exception {
        StubServer server = DownloadHost.start();
        DownloadHost.mountSdcard();
        byte[] apk = Downloads.bytes(1000000, 13);
        server.downloads.setRelease("2.0", false, "Version 2 is out.", apk);
        SettingsView settings = DownloadHost.openChannel("14", SettingsView.class);
        Activity screen = (Activity) settings.getContext();

        while (shadowOf(screen).getNextStartedActivity() != null) {
            // what the main screen opened at its start
        }

        settings.findViewById(R.id.setting_checkversion).performClick();
        TestEnv.waitFor("the upgrade screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent upgrade = shadowOf(screen).getNextStartedActivity();
        assertEquals(UpgradeDialog.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(3, upgrade.getIntExtra(UpgradeDialog.typeExtraKey, 0));

        UpgradeDialog dialog = Robolectric.buildActivity(UpgradeDialog.class, upgrade).setup().get();
        dialog.updateDialog.findViewById(R.id.button_ok).performClick();
        PackageInstaller installer = dialog.getPackageManager().getPackageInstaller();
        TestEnv.waitFor("the package installer", () -> {
            DownloadHost.deliverStarts();
            return !installer.getAllSessions().isEmpty();
        });
        File downloaded = new File(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/"
                + AppInfo.hashName(dialog.downloadUrl) + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }
}
