/*
 * Drives a download from the bundle a page's download action builds, through
 * DownloadContentController, into the download table and the stub server's content. Each test
 * first calls DownloadHost.start for a fresh host. The tests cover a free item fetched in ranges,
 * a charged item that gets the unpaid answer, and an item the server does not hold.
 */
package com.obletec.bplusc.httpservice.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Downloads;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    @Test
    public void aDownloadFromThePageIsQueuedThenFetchedInRangeChunks() throws Exception {
        StubServer server = DownloadHost.start();
        // The content is 1,000,000 bytes, which is too large for one range, so the fetch log below
        // shows two requests.
        byte[] data = Downloads.bytes(1000000, 5);
        server.downloads.addContent("C7", "Morning Paper", "c7.meb", data, false);
        Context app = RuntimeEnvironment.getApplication();

        DownloadContentController.getInstance(app).download(DownloadHost.webDownload("C7", "Morning Paper", "0"));

        // waitForRow keeps delivering service starts until the C7 row reaches state 3. In that
        // row, summary holds the saved file's path and imagePath holds the content name.
        DownloadItem row = DownloadHost.waitForRow("C7", 3);
        assertArrayEquals(data, Files.readAllBytes(new File(row.summary).toPath()));
        assertEquals("Morning Paper", row.imagePath);
        // The first range, 0-819200, covers 819,201 bytes, and the open-ended second range takes
        // the other 180,799 bytes of the 1,000,000.
        assertEquals(Arrays.asList("/bbc/content/c7.meb bytes=0-819200", "/bbc/content/c7.meb bytes=819201-"),
                server.downloads.fetches);
    }

    @Test
    public void aChargedItemMeetsTheUnpaidAnswerAndSaysSo() throws Exception {
        StubServer server = DownloadHost.start();
        // The stub holds C8 with its final flag set to true, and the request below sends
        // chargeMode "2" for it.
        server.downloads.addContent("C8", "Evening Paper", "c8.meb", Downloads.bytes(1000, 3), true);
        Context app = RuntimeEnvironment.getApplication();

        DownloadContentController.getInstance(app).download(DownloadHost.webDownload("C8", "Evening Paper", "2"));

        TestEnv.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.server_response_2049), ShadowToast.getTextOfLatestToast());
        // The refusal leaves no download row and no range fetch on the server.
        assertNull(new DownloadDao(app).findDownloadByContentAndChapter("C8", null));
        assertTrue(server.downloads.fetches.isEmpty());
    }

    @Test
    public void anItemTheServerDoesNotHoldIsSaidToBeMissing() throws Exception {
        DownloadHost.start();
        Context app = RuntimeEnvironment.getApplication();
        ErrorMessages.init(app); // as the app's start does

        // C9 was never added to the stub server, so the answer must be the 6201 message.
        DownloadContentController.getInstance(app).download(DownloadHost.webDownload("C9", "Lost Paper", "0"));

        TestEnv.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.server_response_6201), ShadowToast.getTextOfLatestToast());
    }
}
