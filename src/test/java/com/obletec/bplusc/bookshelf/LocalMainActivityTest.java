/*
 * Starts LocalMainActivity in two ways and checks where each leads. One path is the wakeup chain
 * for a logged-in account, running SMS_wakeup, then MainScreen, then the shelf. The other is a
 * direct start, followed by a channel tag. Each shelf is used only once isReady() holds.
 * Activities are started through ActivityTestBase.start, so they are ended after each test.
 */
package com.obletec.bplusc.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestAccount;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.reader.ui.mms.MmsListPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalMainActivityTest extends ActivityTestBase {
    private LocalMainActivity startShelf(Intent intent) {
        LocalMainActivity shelf = start(LocalMainActivity.class, intent);
        TestEnv.waitFor("the shelf ready", () -> shelf.isReady());
        return shelf;
    }

    @Test
    public void startsFromTheWakeupIntentToReadyWithBothTabs() throws Exception {
        // The account must exist and keep its auto-login so that the newsstand page can carry a
        // token id.
        TestAccount.start("reader_one", "secret1");
        SMS_wakeup wakeup = start(SMS_wakeup.class, new Intent(app, SMS_wakeup.class).putExtra("jump_loading", true));
        // MainScreen gets the exact intent that SMS_wakeup started, extras included.
        start(MainScreen.class, shadowOf(wakeup).getNextStartedActivity());
        // nextStarted skips any other activities the main screen starts until it reaches the
        // shelf's intent.
        LocalMainActivity shelf = startShelf(nextStarted(LocalMainActivity.class));

        shelf.tabSecond.performClick();
        // A page made before the client's settings came in loads their URL once they do.
        TestEnv.waitFor("the newsstand page", () -> find(shelf.tabContainer, WebView.class) != null
                && shadowOf(find(shelf.tabContainer, WebView.class)).getLastLoadedUrl()
                .startsWith("http://wap.newsreader.example/bbc/p/newsstand.jsp?tokenid="));
        shelf.tabFirst.performClick();
        // Going back to the first tab leaves the tab container with no children.
        assertEquals(0, shelf.tabContainer.getChildCount());
    }

    @Test
    public void aChannelTagOpensMainScreenOnThatChannel() throws Exception {
        // No account is set up, so this start has no login behind it.
        TestEnv.start();
        LocalMainActivity shelf = startShelf(new Intent(app, LocalMainActivity.class));

        shelf.channelNavigation.findViewWithTag("11").performClick();
        Intent intent = nextStarted(MainScreen.class);
        // The tag that was tapped travels to MainScreen as the CHANNEL_TAG_KEY extra.
        assertEquals("11", intent.getStringExtra("CHANNEL_TAG_KEY"));
        MainScreen screen = start(MainScreen.class, intent);
        TestEnv.waitFor("the MMS page", () -> find(root(screen), MmsListPanel.class) != null);
    }
}
