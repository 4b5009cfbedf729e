/*
 * Exercises DownloadPanel through DownloadHost. The downloaded helper runs a real download through
 * DownloadContentController against the server and waits for its stored row to reach state 3.
 * openDownloads opens the panel together with its MainScreen host, and row lays the list out so
 * its child views exist. The tests then open a finished file in MnPaperReader, delete one through
 * the host's context menu, and pause and resume a slowed download from the row's action button,
 * checking the Range the server saw on resume.
 */
package com.obletec.bplusc.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.service.DownloadHost;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.solritra.client.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Downloads;
import stubserver.StubServer;

/** The download manager page of the main screen, as a page's "open downloads" action opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPanelTest {
    private MainScreen screen;
    private DownloadPanel panel;

    /**
     * A ListView creates children only once it has been measured and laid out, so each call sizes
     * it to 480 by 800. getChildAt indexes visible children, which matches adapter positions only
     * while the list sits at its top.
     */
    private View row(int position) {
        panel.listView.measure(480, 800);
        panel.listView.layout(0, 0, 480, 800);
        return panel.listView.getChildAt(position);
    }

    /**
     * Opens the panel on channel "10" and keeps the activity it lives in as the MainScreen whose
     * started activities and context menu the tests use.
     */
    private void openDownloads() {
        panel = DownloadHost.openChannel("10", DownloadPanel.class);
        screen = (MainScreen) panel.activity;
    }

    /**
     * The body is generated at the given size from seed 7. State 3 is the value
     * HttpDownloadQueueTest sees once the whole file is on disk, so this returns only after the
     * download has completed.
     */
    private StubServer downloaded(String id, int size) throws Exception {
        StubServer server = DownloadHost.start();
        server.downloads.addContent(id, "Paper " + id, id + ".meb", Downloads.bytes(size, 7), false);
        DownloadContentController.getInstance(RuntimeEnvironment.getApplication())
                .download(DownloadHost.webDownload(id, "Paper " + id, "0"));
        DownloadHost.waitForRow(id, 3);
        return server;
    }

    @Test
    public void aFinishedDownloadIsListedAndOpensInTheReader() throws Exception {
        downloaded("P1", 5000);
        openDownloads();
        assertEquals("Paper P1", ((TextView) row(0).findViewById(R.id.text_title)).getText().toString());

        // A click on row 0 must start MnPaperReader with the content id, the local-file flag set,
        // and a path that points at the downloaded file.
        panel.listView.performItemClick(row(0), 0, 0);

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MnPaperReader.class.getName(), opened.getComponent().getClassName());
        assertEquals("P1", opened.getStringExtra("MN_PAPER_MEB_CONTENT_ID"));
        assertTrue(opened.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB", false));
        assertTrue(new File(opened.getStringExtra("MN_PAPER_MEB_PATH")).isFile());
    }

    @Test
    public void theDeleteMenuRemovesTheRowAndItsFile() throws Exception {
        downloaded("P2", 5000);
        // The row's summary is used as the downloaded file's path. It is read before the delete so
        // the file's removal can be checked afterwards.
        String path = new DownloadDao(RuntimeEnvironment.getApplication()).findDownloadByContentAndChapter("P2", null).summary;
        openDownloads();

        // The host's part of a long press: the row's context menu, then its item chosen.
        ContextMenuBuilder menu = new ContextMenuBuilder(screen);
        // Position 0 and id 0 name the first row. The first menu item is then chosen, and the
        // assertions show it deletes both the row and its file.
        screen.onCreateContextMenu(menu, panel.listView, new AdapterView.AdapterContextMenuInfo(row(0), 0, 0));
        screen.onContextItemSelected(menu.getItem(0));

        assertNull(new DownloadDao(RuntimeEnvironment.getApplication()).findDownloadByContentAndChapter("P2", null));
        assertFalse(new File(path).exists());
        // With the only row gone, the panel's empty view must be showing.
        assertEquals(View.VISIBLE, panel.emptyView.getVisibility());
    }

    @Test
    public void aDownloadPausedFromItsButtonResumesWhereItStopped() throws Exception {
        StubServer server = DownloadHost.start();
        byte[] data = Downloads.bytes(3000000, 9);
        server.downloads.addContent("P3", "Paper P3", "P3.meb", data, false);
        // 3,000,000 bytes with a 1500 ms server delay keep the download running long enough to
        // pause it mid-file.
        server.downloads.delayMillis = 1500;
        openDownloads();
        DownloadContentController.getInstance(screen).download(DownloadHost.webDownload("P3", "Paper P3", "0"));
        DownloadDao dao = new DownloadDao(screen);
        // Each poll delivers pending service starts. It then waits until some bytes are recorded
        // and the adapter shows the single row, so the button clicked below belongs to a running
        // download.
        TestEnv.waitFor("the download under way", () -> {
            DownloadHost.deliverStarts();
            DownloadItem row = dao.findDownloadByContentAndChapter("P3", null);
            return row != null && row.downloadProgress > 0 && panel.adapter.getCount() == 1;
        });

        ((ViewHolder) row(0).getTag()).actionButton.performClick();
        // State 1 marks the paused row. The partial file's length is where a resume must continue,
        // and it must be short of the full size.
        DownloadItem paused = DownloadHost.waitForRow("P3", 1);
        long stoppedAt = new File(paused.summary).length();
        assertTrue(stoppedAt < data.length);
        // Counting the fetches so far lets the check below pick the first request made after
        // resuming. The delay is dropped so the rest arrives quickly.
        int fetched = server.downloads.fetches.size();
        server.downloads.delayMillis = 0;

        ((ViewHolder) row(0).getTag()).actionButton.performClick();
        DownloadItem finished = DownloadHost.waitForRow("P3", 3);
        // The resumed request must ask for bytes from stoppedAt onward, and the finished file must
        // equal the generated data exactly, so nothing was lost or written twice.
        assertTrue(server.downloads.fetches.get(fetched).startsWith("/bbc/content/P3.meb bytes=" + stoppedAt + "-"));
        assertArrayEquals(data, Files.readAllBytes(new File(finished.summary).toPath()));
    }
}
