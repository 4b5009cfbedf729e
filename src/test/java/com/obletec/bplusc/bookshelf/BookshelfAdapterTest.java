/*
 * Logs in a registered account, subscribes it on the server to twelve papers and opens the
 * subscription page from the channel menu. It then checks what the bookshelf adapter builds: the
 * rows it counts, the first row's title, date and new badge, and the closing "more" row. The login
 * has to finish before the subscriptions are set and the menu item is tapped.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestAccount;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.mainscreen.ChannelNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SubscribeMainView;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookshelfAdapterTest extends ActivityTestBase {
    @Test
    public void subscribedPapersShowInRowsOfTenWithTheNewBadge() throws Exception {
        StubServer server = TestAccount.start("reader_two", "secret2");
        MainScreen screen = start(MainScreen.class, new Intent(app, MainScreen.class));
        // Waits for a non-empty token as well as the menu, since the subscription page is loaded
        // for the logged-in account.
        TestEnv.waitFor("the login and the channel menu", () -> ErrorMessages.getTokenId() != null
                && !ErrorMessages.getTokenId().isEmpty() && find(root(screen), ChannelNavigationView.class) != null);
        List<String> papers = new ArrayList<>();
        // Names B1001 to B1012: String.format pads 1000 + i to four digits.
        for (int i = 1; i <= 12; i++) {
            papers.add(String.format("B%04d", 1000 + i));
        }
        // The subscriptions are placed on the server after login, so the page's own request is the
        // one that fetches them.
        server.news.subscribed.put("reader_two", papers);

        find(root(screen), ChannelNavigationView.class).findViewWithTag("9").performClick();
        TestEnv.waitFor("the subscription rows", () -> {
            SubscribeMainView page = find(root(screen), SubscribeMainView.class);
            return page != null && page.adapter != null && page.adapter.getCount() > 0;
        });
        BookshelfAdapter adapter = find(root(screen), SubscribeMainView.class).adapter;
        // Twelve papers give 11 rows: the first ten papers plus one trailing row, which position
        // 10 shows to be the "more" row.
        assertEquals(11, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("Morning Herald", ((TextView) row.findViewById(R.id.paper_subscribe_item_chaptername)).getText().toString());
        // The row shows today's date in year-month-day form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.paper_subscribe_publishtime)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.paper_subscribe_item_iconnew).getVisibility());
        assertEquals("more", adapter.getView(10, null, null).getTag());
    }
}
