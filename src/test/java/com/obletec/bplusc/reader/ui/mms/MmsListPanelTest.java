/*
 * Checks the main screen's MMS channel against an in-process content provider that plays the
 * phone's MMS store. MmsStore answers two kinds of query: sender addresses for one message, and
 * inbox rows optionally narrowed to unread ones. It also applies read-flag updates and deletes.
 * openMmsPage registers the provider, turns the MMS switch on and only then starts the screen on
 * channel "11", so the panel's first queries reach the seeded messages. One test expects the list
 * to hold only the messages from sender 10658000, in store order, with a click opening the reader
 * on that message. The other expects a page of 20 out of 25 messages.
 */
package com.obletec.bplusc.reader.ui.mms;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.obletec.bplusc.ActivityTestBase;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MmsListPanelTest extends ActivityTestBase {
    /** The phone's MMS store, holding this test's messages: id, sender, subject, read. */
    public static final class MmsStore extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one list; each
         * entry is {id, sender, subject, read flag "0" or "1"}, and each test clears it before
         * adding.
         */
        static final List<String[]> messages = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            // An address query: one "address" row for each stored message whose id equals the
            // first segment.
            if (path.size() == 2 && "addr".equals(path.get(1))) {
                MatrixCursor addr = new MatrixCursor(new String[] {"address"});
                for (String[] m : messages) {
                    if (m[0].equals(path.get(0))) {
                        addr.addRow(new Object[] {m[1]});
                    }
                }
                return addr;
            }
            // Columns the panel reads from an inbox query: id, message id, subject, date and read
            // flag.
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "m_id", "sub", "date", "read"});
            // Only an inbox query yields rows; any other first segment gets an empty cursor.
            if ("inbox".equals(path.get(0))) {
                for (String[] m : messages) {
                    // When the selection asks for read=0 only unread entries are returned;
                    // otherwise every entry is.
                    if (!selection.contains("read=0") || "0".equals(m[3])) {
                        // The message id is the id with an "m" prefix, so id "3" gives "m3"; every
                        // row carries the same date.
                        rows.addRow(new Object[] {m[0], "m" + m[0], m[2], 1370000000L, m[3]});
                    }
                }
            }
            return rows;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Sets the read flag of the first entry whose id equals the first argument and reports
            // 1, or 0 when no id matches.
            for (String[] m : messages) {
                if (m[0].equals(args[0])) {
                    m[3] = values.getAsString("read");
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every entry with that id and reports 1 if at least one was removed.
            return messages.removeIf(m -> m[0].equals(args[0])) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** The main screen on its MMS channel (tag 11), with the MMS switch on. */
    private MainScreen openMmsPage() {
        // Registered under the "mms" authority before the screen starts, so the panel's queries
        // are answered from MmsStore.messages.
        Robolectric.setupContentProvider(MmsStore.class, "mms");
        ReaderPreferences.initPreferences(app);
        ReaderPreferences.setSettingMmsSwitch(true);
        // Committed before the activity starts so the channel reads the switch as on.
        ReaderPreferences.commitPrefs();
        // Channel tag "11" opens the MMS page directly.
        return start(MainScreen.class, new Intent(app, MainScreen.class).putExtra("CHANNEL_TAG_KEY", "11"));
    }

    @Test
    public void thePageListsTheOperatorsMessagesAndOpensOne() throws Exception {
        TestEnv.start();
        MmsStore.messages.clear();
        MmsStore.messages.add(new String[] {"1", "10658000", "Morning edition", "1"});
        // An unread message from another sender; the expected list below holds only entries 1 and
        // 3, so it must be left out.
        MmsStore.messages.add(new String[] {"2", "13800000000", "Hello from a friend", "0"});
        MmsStore.messages.add(new String[] {"3", "10658000", "Evening edition", "1"});
        MainScreen screen = openMmsPage();
        TestEnv.waitFor("the MMS list", () -> {
            MmsListPanel panel = find(root(screen), MmsListPanel.class);
            // Waits for exactly two entries; the sender filter is what keeps the count at two.
            return panel != null && panel.mmsList != null && panel.mmsList.size() == 2;
        });
        MmsListPanel panel = find(root(screen), MmsListPanel.class);
        assertEquals("Morning edition", ((MmsInfo) panel.mmsList.get(0)).title);
        assertEquals("Evening edition", ((MmsInfo) panel.mmsList.get(1)).title);

        // The click below passes the row view at position 1, so the rows must be laid out first.
        TestEnv.waitFor("the rows", () -> panel.listView.getChildCount() >= 2);
        panel.listView.performItemClick(panel.listView.getChildAt(1), 1, 1);
        // Position 1 is the second listed message, "Evening edition", whose id is "3".
        Intent reader = nextStarted(MnPaperReader.class);
        assertEquals("3", ((MmsInfo) reader.getSerializableExtra("mmsInfo")).id);
    }

    @Test
    public void aPageListsTwentyMessages() throws Exception {
        TestEnv.start();
        MmsStore.messages.clear();
        // Ids "1" to "25", all read and all from the same sender.
        for (int i = 1; i <= 25; i++) {
            MmsStore.messages.add(new String[] {"" + i, "10658000", "Edition " + i, "1"});
        }
        MainScreen screen = openMmsPage();
        TestEnv.waitFor("the MMS list", () -> {
            MmsListPanel panel = find(root(screen), MmsListPanel.class);
            // Waiting for at least 20 ends the wait even if more arrive, so the exact check below
            // reports the real count instead of the wait timing out.
            return panel != null && panel.mmsList != null && panel.mmsList.size() >= 20;
        });
        assertEquals(20, find(root(screen), MmsListPanel.class).mmsList.size());
    }
}
