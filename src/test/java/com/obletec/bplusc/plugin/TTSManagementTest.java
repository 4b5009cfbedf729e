/*
 * Covers the text-to-speech voice screen. Voice packs built as small zips are served by the stub
 * server and listed as rows; a tap downloads and unzips one, and a long press opens the delete
 * dialog that removes it. The second test shows that the voice-finished dialog keeps its plugin id
 * across activity recreation. TTSManagement.pluginViews is static, and rows are read from it by
 * plugin id after the list has loaded.
 */
package com.obletec.bplusc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.paper.MnPaperReaderTest;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TTSManagementTest {
    /**
     * Builds an in-memory zip with a single entry of 2048 zero bytes at the given path. Closing
     * the stream in the try block finishes the zip before its bytes are taken.
     */
    static byte[] voicePack(String entry) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(new byte[2048]);
        }
        return zip.toByteArray();
    }

    @Test
    public void aVoicePackIsListedDownloadedUnzippedAndDeleted() throws Exception {
        StubServer server = MnPaperReaderTest.startApp();
        // The device has its memory card in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage path with Robolectric's StatFs shadow, so any
        // space check on that path sees nonzero free and available blocks.
        ShadowStatFs.registerStats(StorageUtil.getStoragePath(), 100000, 50000, 50000);
        server.downloads.addPlugin("0401", "Male voice", "zip", "1", voicePack("Male/Resource_xiaofeng.irf"));
        server.downloads.addPlugin("0402", "Female voice", "zip", "1", voicePack("Female/Resource_xiaoyan.irf"));
        TTSManagement screen = Robolectric.buildActivity(TTSManagement.class).setup().get();
        // pluginList is filled once the server's list arrives. Only then does pluginViews hold the
        // rows, here two, keyed 0401 and 0402.
        TestEnv.waitFor("the plugin list", () -> screen.pluginList != null);
        RelativeLayout male = (RelativeLayout) TTSManagement.pluginViews.get("0401");
        assertEquals(2, TTSManagement.pluginViews.size());

        male.performClick();
        TestEnv.waitFor("the male voice unzipped", PluginUtils::isPrimaryPluginPresent);
        // Each row's tag is its PluginInfoData, whose status becomes USING after the unzip.
        TestEnv.waitFor("the row in use", () -> ((PluginInfoData) male.getTag()).status == PluginStatus.USING);

        male.performLongClick();
        // The long press shows the delete dialog as a fragment under the tag "dialog", which can
        // be found only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DeletePluginDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        dialog.findViewById(R.id.confirm_delete).performClick();
        assertFalse(PluginUtils.isPrimaryPluginPresent());
        // The row's status is back to CAN_DOWNLOAD right after the click, with no wait.
        assertEquals(PluginStatus.CAN_DOWNLOAD, ((PluginInfoData) male.getTag()).status);
    }

    @Test
    public void theFinishedVoiceDialogKeepsItsVoiceWhenTheScreenTurns() throws Exception {
        MnPaperReaderTest.startApp();
        ActivityController<TTSManagement> screen = Robolectric.buildActivity(TTSManagement.class).setup();
        // As TTSPluginBroadcastReceiver shows it once the male voice is unzipped.
        PluginDeleteDialog dialog = new PluginDeleteDialog(R.string.tts_voice_male);
        dialog.setPluginId("0401");
        dialog.show(screen.get().getSupportFragmentManager(), "plugin");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreation rebuilds the dialog fragment from saved state. The restored instance, found
        // again by its tag "plugin", must still carry pluginId 0401.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0401", ((PluginDeleteDialog) screen.get().getSupportFragmentManager().findFragmentByTag("plugin")).pluginId);
    }
}
