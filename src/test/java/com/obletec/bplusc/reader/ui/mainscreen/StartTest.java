/*
 * Runs the start of Start in shortened form and checks what it shows. The first test launches
 * twice. The first launch shows the default tabs and rows of channel CN1021008, and stores 3
 * channels and 2 welcome pages. The second launch, after the server's catalog changes, shows the
 * stored titles while the stored list takes in the change. The other tests show a located city
 * through a shadowed geocoder, and the defaults with an error view when the server is stopped
 * before launch. Every test begins with Start.install and ends with Start.exit.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubserver.Catalog;
import stubserver.StubServer;

/** The start of {@link Start}, shortened, with what it must show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The tab titles shown before any catalog is stored and when the server is down; compared in
     * order.
     */
    private static final List<String> DEFAULT_TABS = Arrays.asList("头条", "市州", "社会", "政务");

    /** The titles of the home page's channel tabs. */
    private static List<String> tabs(MainScreen screen) {
        // Titles are gathered depth-first in child order, so the list follows the view tree.
        List<String> titles = new ArrayList<>();
        collect(screen.contentView, titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // A matching title view is taken whole; its children are not searched.
        if (view instanceof CenteredTitleTextView) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    private static List<String> myChannels() {
        List<String> channels = new ArrayList<>();
        // Each entry joins id and name, so one comparison checks both.
        for (Object channel : PaperCatalogManager.getMyChannels("7")) {
            channels.add(((PaperCatalogData) channel).channelId + " " + ((PaperCatalogData) channel).channelname);
        }
        return channels;
    }

    private static int welcomePages(MainScreen screen) {
        // Counts every row of the paperwelcome table; try-with-resources closes the cursor.
        try (Cursor rows = new DatabaseHelper(screen).getReadableDatabase().query("paperwelcome", null, null, null, null, null, null)) {
            return rows.getCount();
        }
    }

    @Test
    public void theFirstStartShowsTheDefaultChannelsAndStoresTheServersCatalogWhichTheNextStartShows() throws Exception {
        StubServer server = Start.install();
        ActivityController<MainScreen> first = Start.launch();
        MainScreen screen = first.get();
        // The top bar shows the string resource mnpaper_channel_jujiao.
        assertEquals(screen.getString(R.string.mnpaper_channel_jujiao),
                ((TextView) screen.findViewById(R.id.top_title_normal_mode_name_textview)).getText().toString());
        assertEquals(DEFAULT_TABS, tabs(screen));
        View row = Start.firstPageList(screen).getChildAt(0);
        // The first row's first shown TextView holds the server's text for channel CN1021008.
        assertTrue(Start.find(row, TextView.class).getText().toString().contains("of channel CN1021008"));
        // Storing ends after the main view is shown, so both counts are polled together: 3
        // channels and 2 welcome pages.
        TestEnv.waitFor("the catalog and the welcome pages stored", () -> myChannels().size() == 3 && welcomePages(screen) == 2);
        Start.exit(first);

        // The next start shows what the first stored; a catalog changed meanwhile is merged in.
        server.catalog.channels.set(0, new Catalog.Channel("CN1021008", "Top stories", "scxw_jrjd_news", "7", "0", "0"));
        server.catalog.channels.remove(2);
        server.catalog.timestamp = "20240201000000";
        ActivityController<MainScreen> second = Start.launch();
        // The tabs show the titles stored by the first start plus the city: "Headlines",
        // "Chengdu", "Sports".
        TestEnv.waitFor("the stored catalog with the city", () -> tabs(second.get()).equals(Arrays.asList("Headlines", "Chengdu", "Sports")));
        // The stored list takes in the change: the renamed CN1021008 and TT002, 2 entries where
        // there were 3.
        TestEnv.waitFor("the changed catalog merged", () -> myChannels().equals(Arrays.asList("CN1021008 Top stories", "TT002 Chengdu")));
        Start.exit(second);
    }

    /** The device's geocoder (the host's part): every position lies in Mianyang, area code 510700. */
    @Implements(Geocoder.class)
    public static class MianyangGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.getDefault());
            place.setPostalCode("510700");
            place.setLocality("Mianyang");
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = MianyangGeocoder.class)
    public void theStartLocatesTheUserAndShowsTheCityAndItsWeather() throws Exception {
        Start.install();
        // Set as the network provider's last known fix, which the shadowed geocoder turns into
        // Mianyang.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.46);
        here.setLongitude(104.68);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ActivityController<MainScreen> start = Start.launch();
        CityWeatherView panel = start.get().menuView;
        // Polled until the last selected city code reads "280050"; the panel is checked only after
        // that.
        TestEnv.waitFor("the located city's weather", () -> "280050".equals(ReaderPreferences.getLastSelectedCityCode()));
        assertEquals("Mianyang", panel.currentCityText.getText().toString());
        // The panel marks entry 1 of its city list as selected.
        assertEquals(1, panel.selectedCityIndex);
        Start.exit(start);
    }

    @Test
    public void withTheServerDownTheStartShowsTheDefaultChannelsAndTheErrorView() throws Exception {
        // The server is stopped before the launch, so every request of the start fails.
        Start.install().stop();
        ActivityController<MainScreen> start = Start.launch();
        MainScreen screen = start.get();
        assertEquals(DEFAULT_TABS, tabs(screen));
        // The error view is a shown JSWebView under the content view.
        TestEnv.waitFor("the error view", () -> Start.find(screen.contentView, JSWebView.class) != null);
        // Without the server, the local catalog still counts 38 channels.
        assertEquals(38, PaperCatalogManager.getInstance(screen).countChannels());
        Start.exit(start);
    }
}
