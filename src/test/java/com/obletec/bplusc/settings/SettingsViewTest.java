/*
 * Exercises the settings view inside PersonalSetActivity: choices made on the page are checked
 * after the back button closes it, and each entry is checked for the screen or page it starts.
 * openSettings prepares the bookshelf, starts the activity and keeps both the activity and its
 * SettingsView for the test's clicks. The first two tests run without a login, so feedback leads
 * to the login screen; the third logs in first and expects the feedback web page.
 */
package com.obletec.bplusc.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestAccount;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.help.HelpAbout;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.TTSManagement;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.PersonalSetActivity;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.web.AppRecommendWebPage;
import com.solritra.client.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsViewTest extends ActivityTestBase {
    /**
     * Set by openSettings; each test starts the environment before calling it.
     */
    private PersonalSetActivity page;
    /**
     * The settings view found in the page's view tree.
     */
    private SettingsView settings;

    private void openSettings() {
        // What a home screen does when the app starts, then its settings channel (tag 14).
        BookshelfInitializer.initialize(app);
        page = start(PersonalSetActivity.class, new Intent(app, PersonalSetActivity.class));
        settings = find(root(page), SettingsView.class);
    }

    private static void pick(ListView list, int position) {
        // Passes the row view at that position, so the row must already be laid out; the callers
        // wait for the list's child count first.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void eachSettingIsSavedWhenThePageCloses() throws Exception {
        TestEnv.start();
        openSettings();
        settings.findViewById(R.id.setting_fontsize_layout).performClick();
        // The font size list has five rows; picking position 4 is expected to store font level 5,
        // one more than the position.
        TestEnv.waitFor("the font size list", () -> settings.fontSizeList.getChildCount() == 5);
        pick(settings.fontSizeList, 4);
        settings.findViewById(R.id.setting_readermode_layout).performClick();
        // The read mode list has three rows; picking position 2 is expected to store read mode 2,
        // the same as the position.
        TestEnv.waitFor("the read mode list", () -> settings.readModeList.getChildCount() == 3);
        pick(settings.readModeList, 2);
        // The current switch value is read first so the check below holds whichever way the switch
        // started.
        boolean mms = ReaderPreferences.isSettingMmsSwitch();
        settings.findViewById(R.id.setting_multimsg).performClick();
        settings.findViewById(R.id.setting_pushmsg_icon).performClick();
        // Clears services started so far, so the next started service below is the one caused by
        // closing the page.
        shadowOf(app).clearStartedServices();

        // The settings are expected to be saved when the page closes, so every check below follows
        // this click.
        page.findViewById(R.id.secondary_title_back_button).performClick();

        assertEquals(5, ReaderPreferences.getMnpaperFontLevel());
        assertEquals(2, ReaderPreferences.getMnpaperReadmodeLevel());
        assertEquals(!mms, ReaderPreferences.isSettingMmsSwitch());
        // The memory-always flag is never clicked here, and is expected to be off after the save.
        assertFalse(ReaderPreferences.isMemoryAlwaysSettingFlag());
        Intent push = shadowOf(app).getNextStartedService();
        // Turning the push switch and closing the page is expected to start the push service with
        // its unbind action.
        assertEquals("com.gexin.action.unbind", push.getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theEntriesOpenTheirPages() throws Exception {
        TestEnv.start();
        openSettings();
        // A file in the web view's cache directory; clearing the web view cache must delete it.
        File cache = new File("/data/data/com.solritra.client/app_webview/Cache/page.bin");
        cache.getParentFile().mkdirs();
        cache.createNewFile();
        settings.findViewById(R.id.clear_webview_cache_layout).performClick();
        assertFalse(cache.exists());

        settings.findViewById(R.id.setting_aboutHelp).performClick();
        nextStarted(HelpAbout.class);
        settings.findViewById(R.id.setting_appRecommend).performClick();
        // The app recommendation entry opens the web page with this URL.
        assertEquals("http://wap.reader.example/bbc/p/appdnld.jsp?vt=3", nextStarted(AppRecommendWebPage.class).getStringExtra("URL"));
        settings.findViewById(R.id.setting_pluginmanager_tts).performClick();
        nextStarted(TTSManagement.class);
        settings.findViewById(R.id.setting_pluginmanager_video).performClick();
        // The video plugin entry opens the plugin screen for plugin id "0202".
        assertEquals("0202", nextStarted(PluginInfo.class).getStringExtra("PLUGIN_ID_TAG"));
        // Feedback asks for a login first.
        settings.findViewById(R.id.setting_userfeedback_layout).performClick();
        nextStarted(WLanLogin.class);
        // The stand-in holds a newer release.
        settings.findViewById(R.id.setting_checkversion).performClick();
        // Type 3 is the upgrade type expected when the check starts from the settings.
        assertEquals(3, nextStarted(UpgradeDialog.class).getIntExtra(UpgradeDialog.typeExtraKey, 0));
    }

    @Test
    public void feedbackOpensOnceLoggedIn() throws Exception {
        // Starts the environment with an account, so the automatic login below can succeed.
        TestAccount.start("reader_four", "secret4");
        openSettings();
        // autoLogin is called with no handler; the wait then polls the login state itself.
        com.obletec.bplusc.login.LoginModel.getInstance().autoLogin(null);
        TestEnv.waitFor("the login", () -> com.obletec.bplusc.login.LoginModel.getInstance().isLoggedIn());
        settings.findViewById(R.id.setting_userfeedback_layout).performClick();
        // Once logged in, feedback opens its web page instead of the login screen.
        assertEquals("http://wap.reader.example/bbc/p/yjfk.jsp?vt=3", nextStarted(AppRecommendWebPage.class).getStringExtra("URL"));
    }
}
