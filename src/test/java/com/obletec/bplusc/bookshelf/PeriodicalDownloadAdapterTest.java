/*
 * Drives a periodical's issue list from start to finish. It starts the test server, registers free
 * storage and pays for one issue, then opens PeriodicalActivity for periodical p1 and reads the
 * first row the list adapter builds. It clicks that row's download button and acts as the host,
 * running each DownloadContentService start request until the row's item is marked selected.
 * Afterwards it checks the row view, the download's stored state and the cover file. The adapter
 * helper is polled throughout because the list fills asynchronously.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.httpservice.service.DownloadContentService;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.Downloads;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodicalDownloadAdapterTest extends ActivityTestBase {
    /**
     * Finds the first ListView under the activity's root and unwraps any WrapperListAdapter layers
     * (ListView adds one when it has headers or footers) until the PeriodicalDownloadAdapter
     * itself is reached. It returns null while no list exists yet, which the wait below treats as
     * not ready.
     */
    private PeriodicalDownloadAdapter adapter(PeriodicalActivity activity) {
        ListView list = find(root(activity), ListView.class);
        ListAdapter a = list == null ? null : list.getAdapter();
        while (a instanceof android.widget.WrapperListAdapter) {
            a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
        }
        return (PeriodicalDownloadAdapter) a;
    }

    @Test
    public void anIssueRowQueuesItsDownloadAndFollowsItToDone() throws Exception {
        StubServer server = TestEnv.start();
        // What a home screen does when the app starts.
        BookshelfInitializer.initialize(app);
        // The device's free storage.
        ShadowStatFs.registerStats(StorageUtil.getStoragePath(), 100000, 90000, 90000);
        // One issue, p1-2, whose 20000 bytes are generated from seed 5, registered under the title
        // the row must later show.
        server.downloads.addContent("p1-2", "Morning Paper", "p1-2.meb", Downloads.bytes(20000, 5), true);
        server.downloads.pay("p1-2");
        PeriodicalActivity activity = start(PeriodicalActivity.class,
                new Intent(app, PeriodicalActivity.class).putExtra("PPID", "p1").putExtra("BREEDNAME", "Morning Paper"));
        // The list fills asynchronously, so the adapter is polled until it exists and has at least
        // one row.
        TestEnv.waitFor("the issue rows", () -> adapter(activity) != null && adapter(activity).getCount() > 0);
        PeriodicalDownloadAdapter adapter = adapter(activity);
        assertEquals(2, adapter.getCount());
        // getView with no convertView and no parent builds a fresh row. The checks after the
        // download read this same view object.
        View row = adapter.getView(0, null, null);
        assertEquals("Morning Paper", ((TextView) row.findViewById(R.id.paper_periodicals_item_chaptername)).getText().toString());
        assertEquals("2013-05-01", ((TextView) row.findViewById(R.id.paper_periodicals_publishtime)).getText().toString());

        row.findViewById(R.id.downloadres).performClick();
        // Robolectric records started services without running them. So each poll takes the next
        // started-service intent and, when it targets DownloadContentService, creates the service
        // and delivers the start with startId 1. The wait ends once item 0 is flagged selected.
        TestEnv.waitFor("the download done", () -> {
            Intent start = shadowOf(app).getNextStartedService();
            if (start != null && DownloadContentService.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(DownloadContentService.class, start).create().startCommand(0, 1);
            }
            return adapter.items.get(0).selected;
        });
        // The hidden changepic view and the DAO row at DOWNLOAD_FINISH's ordinal both show that
        // the download completed.
        assertEquals(View.GONE, row.findViewById(R.id.changepic).getVisibility());
        assertEquals(DownloadState.DOWNLOAD_FINISH.ordinal(), new DownloadDao(app).findDownloadByContentId("p1-2").downloadState);
        // The issue's cover (its periodicalId), which the row shows, is fetched with it.
        TestEnv.waitFor("the cover", () -> new java.io.File(StorageUtil.getImagesDir() + StorageUtil.getHashedFileName(adapter.items.get(0).periodicalId)).exists());
    }
}
