/*
 * Checks how SMS_wakeup routes each kind of incoming intent. Each kind is either a boolean extra
 * or a VIEW intent with a URI. For every kind, SMS_wakeup must start MainScreen, finish itself,
 * and carry the intent MainScreen should open next in the extra "SMS_wakeupintent". route runs one
 * wakeup and returns that inner intent, and the single test compares its target class and the
 * extras passed on.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.web.CommonWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMS_wakeupTest {
    /** The intent SMS_wakeup hands to MainScreen (not running) to open once started. */
    private Intent route(Intent in) {
        // setup runs create, start and resume, so the routing has already started MainScreen when
        // it returns.
        SMS_wakeup wakeup = Robolectric.buildActivity(SMS_wakeup.class, in).setup().get();
        Intent started = shadowOf(wakeup).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());
        assertTrue(wakeup.isFinishing());
        // Null when SMS_wakeup gave MainScreen nothing to open, as in the last case.
        return (Intent) started.getParcelableExtra("SMS_wakeupintent");
    }

    /**
     * A kind is chosen by a boolean extra of that name set to true.
     */
    private static Intent kind(String extra) {
        return new Intent(RuntimeEnvironment.getApplication(), SMS_wakeup.class).putExtra(extra, true);
    }

    private static void assertTarget(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void eachKindOfIntentGoesToItsScreen() {
        // Cleared so every route below meets MainScreen as not running.
        MainScreen.instance = null;
        // The reserve kind stays on MainScreen and carries channel tag "13".
        Intent reserve = route(kind("jump_myspace_reserve"));
        assertTarget(MainScreen.class, reserve);
        assertEquals("13", reserve.getStringExtra("CHANNEL_TAG_KEY"));

        // A plain jump_loading flags return_local_bookshelf. With is_download_finish and content
        // type 2, it goes to LocalMainActivity instead, keeping the content id and adding
        // NotifyFlag.
        assertTrue(route(kind("jump_loading")).getBooleanExtra("return_local_bookshelf", false));
        Intent finished = route(kind("jump_loading").putExtra("is_download_finish", true)
                .putExtra("notification_contentType", 2).putExtra("CONTENT_ID_TAG", "c9"));
        assertTarget(LocalMainActivity.class, finished);
        assertEquals("c9", finished.getStringExtra("CONTENT_ID_TAG"));
        assertTrue(finished.getBooleanExtra("NotifyFlag", false));

        Intent detail = route(kind("jump_detailed_information").putExtra("URL", "http://a.example/d"));
        assertTarget(CommonWebPage.class, detail);
        assertEquals("http://a.example/d", detail.getStringExtra("URL"));

        Intent info = route(kind("jump_information").putExtra("URL", "http://a.example/i"));
        assertTarget(MnPaperReader.class, info);
        assertEquals("http://a.example/i", info.getStringExtra("URL"));

        // The upgrade type moves from "upgradeType" to the dialog's own key, value 2 kept.
        Intent upgrade = route(kind("jump_upgrade").putExtra("upgradeType", 2));
        assertTarget(UpgradeDialog.class, upgrade);
        assertEquals(2, upgrade.getIntExtra(UpgradeDialog.typeExtraKey, 0));

        // The "uesurl" field of the JSON in msgList becomes the web page's URL.
        Intent push = route(kind("jump_push_inf").putExtra("msgList", "{\"uesurl\":\"http://a.example/p\"}"));
        assertTarget(CommonWebPage.class, push);
        assertEquals("http://a.example/p", push.getStringExtra("URL"));

        // With is_download_finish, PATH is passed to the paper reader renamed as
        // MN_PAPER_MEB_PATH; without it the newspaper kind gives channel tag "10".
        Intent paper = route(kind("jump_newspaper").putExtra("is_download_finish", true).putExtra("PATH", "/x/p.meb"));
        assertTarget(MnPaperReader.class, paper);
        assertEquals("/x/p.meb", paper.getStringExtra("MN_PAPER_MEB_PATH"));
        assertEquals("10", route(kind("jump_newspaper")).getStringExtra("CHANNEL_TAG_KEY"));

        // A VIEW intent with no kind extra opens its data URI as the web page's URL; setClass only
        // makes it reach SMS_wakeup.
        Intent view = route(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.example/v"))
                .setClass(RuntimeEnvironment.getApplication(), SMS_wakeup.class));
        assertTarget(CommonWebPage.class, view);
        assertEquals("http://a.example/v", view.getStringExtra("URL"));

        // Nothing to open: MainScreen alone.
        assertEquals(null, route(new Intent(RuntimeEnvironment.getApplication(), SMS_wakeup.class)));
    }
}
