/*
 * Checks, under Robolectric, how ShareHelper handles a share link. On its first launch it starts
 * the bookshelf activity LocalMainActivity rather than the page. The shelf, started with the
 * intent it was handed, then opens CommonWebPage with the link's url. A second launch, made after
 * the shelf has been started, goes to CommonWebPage directly.
 */
package com.solritra.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest extends ActivityTestBase {
    @Test
    public void aSharedLinkOpensItsPageStartingTheShelfFirst() throws Exception {
        TestEnv.start();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solritra://share?url=wap.newsreader.example/bbc/p/a.jsp"))
                .setClass(app, ShareHelper.class);
        ShareHelper helper = start(ShareHelper.class, link);
        Intent shelf = shadowOf(helper).getNextStartedActivity();
        assertEquals(LocalMainActivity.class.getName(), shelf.getComponent().getClassName());

        // The shelf is started from the very intent ShareHelper fired, so anything that intent
        // carries reaches it.
        start(LocalMainActivity.class, shelf);
        Intent page = nextStarted(CommonWebPage.class);
        assertEquals("http://wap.newsreader.example/bbc/p/a.jsp", page.getStringExtra("URL"));

        // With the shelf running the page opens at once.
        ShareHelper again = start(ShareHelper.class, link);
        assertEquals(CommonWebPage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
