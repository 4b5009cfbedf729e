/*
 * Opens PeriodicalActivity with the extras a catalog click gives. It checks that the issue list
 * loads from the stub server a page at a time with the newest issue first, and that a paper with
 * no issues leaves the web view showing. Twelve dated issues are added for p2, each with one
 * article.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.PaperCatalogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Papers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PeriodicalActivityTest {
    @Test
    public void theIssueListPagesFromTheServer() throws Exception {
        StubServer server = MnPaperReaderTest.startApp();
        for (int day = 1; day <= 12; day++) {
            Papers.Issue issue = server.papers.addIssue("p2", "Weekly", String.format("2013-04-%02d", day), true);
            server.papers.addArticle(issue, "Story " + day, "Staff", "Text " + day + ".", false);
        }
        // The extras CatalogItemClickListener puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodicalActivity.class)
            .putExtra("PPID", "p2").putExtra("BREEDNAME", "Weekly");
        PeriodicalActivity activity = Robolectric.buildActivity(PeriodicalActivity.class, intent).setup().get();
        // The list arrives asynchronously, so the test polls until the adapter has been set.
        TestEnv.waitFor("the first page", () -> activity.adapter != null);
        // The first page has 11 rows, with the newest issue, 2013-04-12, first. The row at
        // position 10 is the one whose click fetches the next page.
        assertEquals(11, activity.adapter.getCount());
        assertEquals("2013-04-12", ((PaperCatalogRecord) activity.items.get(0)).periodicalName);

        View more = activity.adapter.getView(10, null, activity.listView);
        activity.listView.performItemClick(more, 10, 10);
        // After the second page all 12 issues are listed with the oldest, 2013-04-01, last, and
        // the adapter count equals the item count.
        TestEnv.waitFor("the second page", () -> activity.items.size() == 12);
        assertEquals("2013-04-01", ((PaperCatalogRecord) activity.items.get(11)).periodicalName);
        assertEquals(12, activity.adapter.getCount());

        // A paper with no issues keeps the error page on screen.
        PeriodicalActivity empty = Robolectric.buildActivity(PeriodicalActivity.class,
            new Intent(intent).putExtra("PPID", "p9")).setup().get();
        // p9 has no issues. Once the loading hint has been removed, the web view is what sits in
        // the container.
        TestEnv.waitFor("the answer", () -> empty.loadingHint2.getParent() == null);
        assertEquals(empty.container, empty.webView.getParent());
    }
}
