/*
 * Covers the settings screen, the news list and its web page, and the two oil price screens, all
 * reached from the main screen's menu. Settings taps are checked against the stored preferences
 * right after each tap, then by reopening the screen and reading which options are highlighted.
 * News items are traced to their feed through their links and checked against the feed's logo. Oil
 * prices are compared with the stub server's own replies, then with what the screens show with no
 * network and no server. Tests that change the server's data or state restore them in finally.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatix.currencyratespro.news.NewsItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

public class SettingsNewsOilTest extends AppTestBase {
    Context context = RuntimeEnvironment.getApplication();

    /** Taps the main screen's menu entry and opens the screen it starts. */
    static <T extends Activity> T fromMenu(ActivityController<Activity_main> main, int item, Class<T> screen) {
        shadowOf(main.get()).clickMenuItem(item);
        Intent intent;
        // A tap may record more than one started intent, so intents are consumed until one names
        // the requested screen.
        do
            intent = shadowOf(main.get()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(screen.getName()));
        return open(screen, intent).get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String pref(String key) {
        return CurrencyUtils.getPref(context, key);
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the scanner return the whole stream as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void settingsStoreEachChoiceAtOnceAndShowItAgainAndDecimalsReachTheConverter() {
        // The media-info provider lets shadow players accept any source; the create listener
        // records each player so its final state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<Activity_main> main = startApp();
        main.get().findViewById(R.id.btn_1).performClick();
        // By default the converter shows two decimals after tapping the digit 1.
        assertTrue(text(main.get(), R.id.lbl_second_amount).matches("\\d+\\.\\d{2}"));

        Activity_settings settings = fromMenu(main, R.id.menu_settings, Activity_settings.class);
        // taps[i] pairs with stored[i]: each tap must be saved at once. The last tap turns sound
        // effects off again.
        int[][] taps = {{R.id.rb_soundeffect_activate}, {R.id.rb_decimal4}, {R.id.rb_minutes15}, {R.id.rb_shakeon},
                {R.id.chk_settings_cnn}, {R.id.chk_settings_ksa}, {R.id.chk_settings_egy}, {R.id.rb_soundeffect_deactivate}};
        String[][] stored = {{PrefKeys.SOUND_EFFECTS_KEY, "1"}, {PrefKeys.DECIMAL_NUMBERS_KEY, "4"}, {PrefKeys.AUTO_REFRESH_PERIOD_KEY, "15"},
                {PrefKeys.SHAKE_TO_REFRESH_KEY, "1"}, {PrefKeys.CNN_KEY, "1"}, {PrefKeys.KSA_KEY, "1"}, {PrefKeys.EGY_KEY, "1"},
                {PrefKeys.SOUND_EFFECTS_KEY, "-1"}};
        for (int i = 0; i < taps.length; i++) {
            settings.findViewById(taps[i][0]).performClick();
            assertEquals(stored[i][1], pref(stored[i][0]));
        }
        // KSA was stored as "1" after its own tap but reads "0" after the EGY tap, so selecting
        // EGY clears KSA.
        assertEquals("0", pref(PrefKeys.KSA_KEY));
        // Each sound played while the effects were on is released once it has played.
        settle();
        // Every player created while the effects were on must have reached END, meaning it was
        // released.
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        // Turning auto refresh off stores -1. 60 minutes is then picked, which the reopened screen
        // must highlight.
        settings.findViewById(R.id.rb_autorefresh_deactivate).performClick();
        assertEquals("-1", pref(PrefKeys.AUTO_REFRESH_PERIOD_KEY));
        settings.findViewById(R.id.rb_minutes60).performClick();

        Activity_settings again = fromMenu(main, R.id.menu_settings, Activity_settings.class);
        // Chosen options show in a colour other than white; unchosen ones stay white.
        for (int id : new int[] {R.id.rb_soundeffect_deactivate, R.id.rb_decimal4, R.id.rb_minutes60, R.id.rb_shakeon})
            assertNotEquals(Color.WHITE, ((TextView) again.findViewById(id)).getCurrentTextColor());
        for (int id : new int[] {R.id.rb_soundeffect_activate, R.id.rb_decimal2, R.id.rb_decimal5, R.id.rb_minutes15, R.id.rb_autorefresh_deactivate, R.id.rb_shakeoff})
            assertEquals(Color.WHITE, ((TextView) again.findViewById(id)).getCurrentTextColor());
        // BBC shows as checked without a tap in this test. CNN and EGY are checked from their
        // taps, KSA is unchecked after EGY, and Jazeera is left alone.
        int[] boxes = {R.id.img_chk_news_bbc, R.id.img_chk_news_cnn, R.id.img_chk_news_egy, R.id.img_chk_news_ksa, R.id.img_chk_news_jazeera};
        int[] shown = {R.drawable.checkbtn_checked, R.drawable.checkbtn_checked, R.drawable.checkbtn_checked, R.drawable.checkbtn_unchecked, R.drawable.checkbtn_unchecked};
        for (int i = 0; i < boxes.length; i++)
            assertEquals(shown[i], shadowOf(((ImageView) again.findViewById(boxes[i])).getDrawable()).getCreatedFromResId());

        // Pausing and resuming the main screen makes it show the stored four decimals.
        main.pause().resume();
        assertTrue(text(main.get(), R.id.lbl_second_amount).matches("\\d+\\.\\d{4}"));
    }

    static Set<String> feeds(List<NewsItem> items) {
        Set<String> feeds = new LinkedHashSet<>();
        for (NewsItem item : items) {
            // The feed is the file name between /news/ and .xml in the link, e.g.
            // ".../news/cnn.xml?item=3" gives "cnn". Any feed not named here must carry the
            // mubasher logo.
            String feed = item.link.replaceAll(".*/news/(\\w+)\\.xml.*", "$1");
            int logo = feed.equals("bbc") ? R.drawable.bbc : feed.equals("cnn") ? R.drawable.cnn : feed.equals("jsc") ? R.drawable.jazeera
                    : feed.equals("france24") ? R.drawable.france24 : R.drawable.mubasher;
            assertEquals(feed, logo, item.imageResId);
            feeds.add(feed);
        }
        // Callers compare the result with Set.equals, which ignores order.
        return feeds;
    }

    static Activity_news news(ActivityController<Activity_main> main) {
        Activity_news news = fromMenu(main, R.id.menu_news, Activity_news.class);
        // The screen is returned only once its list has an adapter.
        waitFor(() -> news.newsList.getAdapter() != null);
        return news;
    }

    @Test
    public void newsListsTheSourcesSwitchedOnAndOpensAnItem() throws Exception {
        ActivityController<Activity_main> main = startApp();
        Activity_settings settings = fromMenu(main, R.id.menu_settings, Activity_settings.class);
        settings.findViewById(R.id.chk_settings_bbc).performClick();
        // After this tap only BBC items are listed.
        assertEquals(new LinkedHashSet<>(Arrays.asList("bbc")), feeds(news(main).newsItems));

        settings.findViewById(R.id.chk_settings_cnn).performClick();
        settings.findViewById(R.id.chk_settings_jazeera).performClick();
        settings.findViewById(R.id.chk_settings_kwt).performClick();
        Activity_news news = news(main);
        // After these taps the feeds are Jazeera, CNN and the Kuwait one, and BBC no longer
        // appears.
        assertEquals(new LinkedHashSet<>(Arrays.asList("jsc", "cnn", "mubasher_kw")), feeds(news.newsItems));
        ListView list = news.newsList;
        // Row 4 built from the adapter must show that item's title and logo. Clicking it opens the
        // web page with the same title and loads the item's link.
        NewsItem item = news.newsItems.get(4);
        View row = list.getAdapter().getView(4, null, list);
        assertEquals(item.title, ((TextView) row.findViewById(R.id.lbl_news_title)).getText().toString());
        assertEquals(item.imageResId, shadowOf(((ImageView) row.findViewById(R.id.img_news)).getDrawable()).getCreatedFromResId());
        list.performItemClick(row, 4, 4);
        Activity_news_webview page = open(Activity_news_webview.class, shadowOf(news).getNextStartedActivity()).get();
        assertEquals(item.title, text(page, R.id.lbl_title));
        assertEquals(item.link, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // a server whose CNN feed is missing and whose first Jazeera item has an empty description: the other feeds are still listed
        Path copy = Files.createTempDirectory("stubdata");
        // Copies the stub data into a temporary directory, leaving out cnn.xml.
        for (Path p : (Iterable<Path>) Files.walk(new File("stubs/data").toPath())::iterator)
            if (!p.toString().endsWith("cnn.xml"))
                Files.copy(p, copy.resolve(new File("stubs/data").toPath().relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
        Path jsc = copy.resolve("news/jsc.xml");
        // Keeps the "item=1</link>" text and the whitespace after it, and empties the description
        // text that follows.
        Files.writeString(jsc, Files.readString(jsc).replaceFirst("(item=1</link>\\s*)<description>[^<]*", "$1<description>"));
        StubServer.stop();
        // The property is set while the server is stopped, and the next start points it at the
        // copy.
        System.setProperty("stubserver.data", copy.toString());
        try {
            StubServer.start();
            assertEquals(new LinkedHashSet<>(Arrays.asList("jsc", "mubasher_kw")), feeds(news(main).newsItems));
        } finally {
            // Stop, clear the property, then start again, so later tests get the default data.
            StubServer.stop();
            System.clearProperty("stubserver.data");
            StubServer.start();
        }
    }

    static List<String> oilTexts(Activity screen) {
        // Waits until both loading overlays are INVISIBLE, then collects every text under the
        // window.
        waitFor(() -> screen.findViewById(R.id.layout_brent_loading).getVisibility() == View.INVISIBLE
                && screen.findViewById(R.id.layout_nymex_loading).getVisibility() == View.INVISIBLE);
        return texts(screen.getWindow().getDecorView());
    }

    void checkLatest(Activity oil, int url, int price, int opening, int change, int update) throws Exception {
        JSONObject reply = new JSONObject(fetch(context.getString(url)));
        // Column positions come from column_names, so the order of Settle, Open and Change may
        // vary. The first cell of row 0 is the date in the last-update label.
        List<Object> columns = new ArrayList<>();
        for (int i = 0; i < reply.getJSONArray("column_names").length(); i++)
            columns.add(reply.getJSONArray("column_names").get(i));
        JSONArray row = reply.getJSONArray("data").getJSONArray(0);
        assertEquals("$ " + row.getString(columns.indexOf("Settle")), text(oil, price));
        assertEquals("$ " + row.getString(columns.indexOf("Open")), text(oil, opening));
        assertEquals("% " + row.getString(columns.indexOf("Change")), text(oil, change));
        assertEquals(context.getString(R.string.oil_last_update, row.getString(0)), text(oil, update));
    }

    /** No network and no server: the oil screens' own offline path. */
    void offline(boolean down) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // down true drops the network and stops the server; false restores a connected Wi-Fi
        // network and starts the server.
        shadowOf(connectivity).setActiveNetworkInfo(down ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (down)
            StubServer.stop();
        else
            StubServer.start();
    }

    @Test
    public void oilScreensShowTheServersPricesAndTheStoredOnesWhenItIsDown() throws Exception {
        ActivityController<Activity_main> main = startApp();
        try {
            Activity_oil oil = fromMenu(main, R.id.menu_oil, Activity_oil.class);
            List<String> online = oilTexts(oil);
            checkLatest(oil, R.string.page_oil_brent, R.id.lbl_brent_price, R.id.lbl_brent_opening_value, R.id.lbl_brent_change_value, R.id.lbl_brent_last_update);
            checkLatest(oil, R.string.page_oil_nymex, R.id.lbl_nymex_price, R.id.lbl_nymex_opening_value, R.id.lbl_nymex_change_value, R.id.lbl_nymex_last_update);
            // The shown values are saved in preferences, which the offline screen reads back.
            assertEquals(text(oil, R.id.lbl_brent_price), pref(PrefKeys.BRENT_PRICE_KEY));
            assertEquals(text(oil, R.id.lbl_nymex_change_value), pref(PrefKeys.NYMEX_CHANGE_PERCENT_KEY));
            offline(true);
            // Reopened with no network and no server, the screen must show exactly the texts it
            // showed online.
            assertEquals(online, oilTexts(fromMenu(main, R.id.menu_oil, Activity_oil.class)));
            offline(false);

            Activity_oil_new oilNew = fromMenu(main, R.id.menu_oil_new, Activity_oil_new.class);
            online = oilTexts(oilNew);
            // History runs from 30 days ago to today. In the first entry, element 1 is the price
            // and element 0 the date.
            String from = CurrencyUtils.formatDateAfterDays(-30), to = CurrencyUtils.formatDateAfterDays(0);
            JSONArray brent = new JSONArray(fetch(String.format(context.getString(R.string.page_oil_brent_history), from, to))).getJSONArray(0);
            JSONArray wti = new JSONArray(fetch(String.format(context.getString(R.string.page_oil_wti_history), from, to))).getJSONArray(0);
            assertEquals("$ " + brent.getDouble(1), text(oilNew, R.id.lbl_brent_price));
            assertEquals("$ " + wti.getDouble(1), text(oilNew, R.id.lbl_nymex_price));
            assertEquals(context.getString(R.string.oil_last_update, wti.getString(0)), text(oilNew, R.id.lbl_nymex_last_update));
            assertEquals(text(oilNew, R.id.lbl_nymex_price), pref(PrefKeys.NYMEX_PRICE_KEY));
            offline(true);
            assertEquals(online, oilTexts(fromMenu(main, R.id.menu_oil_new, Activity_oil_new.class)));
        } finally {
            // Restores the network and the server even when an assertion fails.
            offline(false);
        }
    }
}
