/*
 * Checks the help pages on a started app. HelpMainPage lists ten topics, and a tap opens HelpPage
 * named after the topic, whose text holds the matching help string. HelpAbout shows the version,
 * opens a dialog only on the third tap of the version text, and its update button starts
 * UpgradeDialog. Before each test the setup starts the environment and sets the channel id from
 * resources.
 */
package com.obletec.bplusc.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest extends ActivityTestBase {
    @Before
    public void appStarted() throws Exception {
        TestEnv.start();
        // What a home screen does when the app starts.
        BookshelfInitializer.initialize(app);
        AppInfo.setChannelId(app.getString(R.string.channel_id));
    }

    @Test
    public void theTopicsListOpensEachHelpPage() {
        HelpMainPage main = start(HelpMainPage.class, new Intent(app, HelpMainPage.class));
        ListView list = find(root(main), ListView.class);
        assertEquals(10, list.getAdapter().getCount());
        // Position 1 with id 1 and no view selects the second topic, whose page name is
        // help_opreate.
        list.performItemClick(null, 1, 1);
        Intent topic = nextStarted(HelpPage.class);
        assertEquals(app.getString(R.string.help_opreate), topic.getStringExtra("page_name"));

        HelpPage page = start(HelpPage.class, topic);
        String text = ((TextView) page.findViewById(R.id.help_content)).getText().toString();
        // The page text must contain the second help string; the text may hold more.
        assertTrue(text, text.contains(app.getString(R.string.helppage_text_2)));
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndShowsTheTagOnTheThirdTap() {
        HelpAbout about = start(HelpAbout.class, new Intent(app, HelpAbout.class));
        TextView version = (TextView) about.findViewById(R.id.version_txt);
        // The version text starts with the version and a newline; what follows is not checked.
        assertTrue(version.getText().toString().startsWith(ErrorMessages.getVersion() + "\n"));

        // Two taps are not enough: no fragment is tagged "dialog" yet.
        version.performClick();
        version.performClick();
        assertEquals(null, about.getSupportFragmentManager().findFragmentByTag("dialog"));
        version.performClick();
        // The third tap shows the dialog. The fragment is polled for because it appears only after
        // the fragment transaction runs.
        TestEnv.waitFor("the tag dialog", () -> about.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment tag = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(tag.getDialog().isShowing());

        about.findViewById(R.id.check_update).performClick();
        // The update check starts UpgradeDialog with type extra 3; a missing extra would read as
        // the default 0.
        assertEquals(3, nextStarted(UpgradeDialog.class).getIntExtra(UpgradeDialog.typeExtraKey, 0));
    }
}
