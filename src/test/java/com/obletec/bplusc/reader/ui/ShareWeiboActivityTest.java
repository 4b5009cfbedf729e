/*
 * Covers ShareWeiboActivity, which shares a text about content C100 to the one platform given by
 * WEIBO_LIST_TAG. Binding is checked when send is pressed, so binding the platform on the server
 * after the screen opens is enough for the share to go through. When the platform is unbound, the
 * screen offers BSView's bind page with the platform, the text and an origin tag. Text is cut to
 * 100 characters, and with no text the book's name and a hint are shared.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.web.BSView;
import com.solritra.client.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareWeiboActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen as BSView starts it when the user comes back from binding a comment's platform. */
    private ShareWeiboActivity share(String text) throws Exception {
        SocialEnv.start(true);
        ShareWeiboActivity activity = SocialEnv.open(ShareWeiboActivity.class, new Intent(app, ShareWeiboActivity.class)
                .putExtra("WEIBO_LIST_TAG", "2").putExtra("CONTENT_TAG", text).putExtra("CONTENT_ID_TAG", "C100")
                .putExtra("style", 0));
        return activity;
    }

    private static void send(ShareWeiboActivity activity) {
        activity.findViewById(R.id.share_wibo_send).performClick();
    }

    @Test
    public void aShareToABoundPlatformIsSent() throws Exception {
        ShareWeiboActivity activity = share("Read this");
        // The binding is made for the current login's token, after the screen has opened but
        // before send.
        TestEnv.server.social.bindPlatform(ErrorMessages.getTokenId(), "2");

        send(activity);

        SocialEnv.waitForToast(app.getString(R.string.sharewibo_success));
        // A share is recorded as content id, platform code and text, joined by spaces.
        assertEquals(List.of("C100 2 Read this"), TestEnv.server.social.shares);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnboundPlatformLeadsToTheBindPage() throws Exception {
        ShareWeiboActivity activity = share("Read this");

        send(activity);

        TestEnv.waitFor("the bind offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        Intent bind = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BSView.class.getName(), bind.getComponent().getClassName());
        assertEquals("2", bind.getStringExtra("WEIBO_LIST_TAG"));
        assertEquals("Read this", bind.getStringExtra("CONTENT_TAG"));
        // The origin tag is passed along with the platform and the text.
        assertEquals("FROM_SHARE_TAG", bind.getStringExtra("BIND_FROM_TAG"));
        String page = SocialEnv.pageShown(SocialEnv.open(BSView.class, bind));
        assertTrue(page, page.contains("/bindweibo.jsp?type=2"));
    }

    @Test
    public void theTextIsCutTo100CharactersAndAnEmptyOneNamesTheBook() throws Exception {
        // 130 characters, so the cut to 100 shows.
        String text = "x".repeat(130);
        ShareWeiboActivity activity = share(text);
        TestEnv.server.social.bindPlatform(ErrorMessages.getTokenId(), "2");
        send(activity);
        TestEnv.waitFor("the share", () -> TestEnv.server.social.shares.size() == 1);
        assertEquals("C100 2 " + text.substring(0, 100), TestEnv.server.social.shares.get(0));

        // A second screen with no CONTENT_TAG but a book name, and the platform is still bound for
        // the same token.
        activity = SocialEnv.open(ShareWeiboActivity.class, new Intent(app, ShareWeiboActivity.class)
                .putExtra("WEIBO_LIST_TAG", "2").putExtra("CONTENT_ID_TAG", "C100").putExtra("BOOKNAME_TAG", "The Book"));
        send(activity);
        // The count is polled up to 2, since the first share is already recorded.
        TestEnv.waitFor("the share", () -> TestEnv.server.social.shares.size() == 2);
        // The shared text is the book name followed by the share_wibo_hint string.
        assertEquals("C100 2 The Book" + app.getString(R.string.share_wibo_hint), TestEnv.server.social.shares.get(1));
    }
}
