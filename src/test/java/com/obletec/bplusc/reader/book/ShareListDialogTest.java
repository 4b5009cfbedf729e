/*
 * Robolectric tests of the share dialog. Each test builds the dialog over a plain activity, taps
 * one grid item and checks the intent that the tap starts. tap() shows the dialog, lets the main
 * looper settle and clicks the item. started() takes the next intent recorded on that activity, so
 * a test can tap several times and read each result in turn. The first test installs a WeChat
 * package, then follows the share through WXEntryActivity to its success toast. The second covers
 * item 0 in both modes, and item 3.
 */
package com.obletec.bplusc.reader.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.SocialEnv;
import com.obletec.bplusc.web.SimpleWebPage;
import com.solritra.client.R;
import com.solritra.client.wxapi.ShareTarget;
import com.solritra.client.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ShareListDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity reader = Robolectric.buildActivity(Activity.class).setup().get();

    /** The dialog as the paper reader builds it for an article, and a tap on one of its items. */
    private void tap(boolean smsMode, int item) {
        ShareListDialog dialog = new ShareListDialog(reader, smsMode, "C100", "【Title】Some words", "The Book", "CH1",
                "http://wap.reader.example/img/c100.jpg", "", "http://wap.reader.example/c100.jsp",
                "http://wap.reader.example/share/c100.jsp");
        dialog.show();
        // Runs the work that show() posted to the main looper before the grid is looked up.
        ShadowLooper.idleMainLooper();
        GridView grid = dialog.findViewById(R.id.gv_content_layout);
        // The clicked view comes from the adapter itself, and the position and id are both the
        // item index, so item 0 is the first cell.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
    }

    private Intent started() {
        // Each call removes and returns the oldest intent not yet read, so successive taps are
        // checked in the order they were made.
        return Shadows.shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void aWeChatShareIsTakenAndReportedSent() throws Exception {
        SocialEnv.start(false);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name in the shadow package manager makes the device
        // report WeChat as installed.
        Shadows.shadowOf(app.getPackageManager()).installPackage(weChat);

        tap(true, 1);

        Intent share = started();
        assertEquals(ShareTarget.SHARE_TO_FRIEND, share.getSerializableExtra(WXEntryActivity.shareTypeKey));
        // The expected title is the bracketed part of the share text "【Title】Some words".
        assertEquals("Title", share.getStringExtra(WXEntryActivity.shareTitleKey));
        WXEntryActivity entry = SocialEnv.open(WXEntryActivity.class, share);
        assertTrue(entry.isFinishing());
        SocialEnv.openNext(entry, WXEntryActivity.class);
        SocialEnv.waitForToast(app.getString(R.string.wx_share_success));
    }

    @Test
    public void theMessageItemTextsOrRecommendsAndSinaOpensThePageAfterLogin() throws Exception {
        SocialEnv.start(true);
        tap(true, 0);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The body is the share prefix, then the whole share text with its brackets, then the
        // share suffix.
        assertEquals(app.getString(R.string.share_prefix) + "【Title】Some words" + app.getString(R.string.share_suffix),
                sms.getStringExtra("sms_body"));

        tap(false, 0);
        Intent recommend = started();
        assertEquals(RecommendBook.class.getName(), recommend.getComponent().getClassName());
        assertEquals("C100", recommend.getStringExtra("CONTENT_ID_TAG"));
        assertEquals("The Book", recommend.getStringExtra("BOOKNAME_TAG"));

        tap(true, 3);
        Intent sina = started();
        assertEquals(SimpleWebPage.class.getName(), sina.getComponent().getClassName());
        assertEquals("http://wap.reader.example/share/c100.jsp", sina.getStringExtra("URL"));
    }
}
