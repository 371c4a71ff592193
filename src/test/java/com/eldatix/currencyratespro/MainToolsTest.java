/*
 * Tests the main screen's tools against the local StubServer: refreshing by button, by shake and
 * by timer, the rates wall, the chart and change-history panels, theme picking and the remove-ads
 * purchase. Expected values are fetched straight from the server by serverRates or read back from
 * the app's store by storedRate. The assertions therefore compare the app against the same data it
 * downloads. Stopping the server is paired with a restart in a finally block, so a failed
 * assertion does not leave it down for later tests.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldatix.currencyratespro.Themes.ThemesOperations;
import com.eldatix.currencyratespro.tasks.AdSettingsLoader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubserver.StubServer;

public class MainToolsTest extends AppTestBase {
    Context context = RuntimeEnvironment.getApplication();

    /** The server's daily rates of USD in EUR, oldest first. */
    private ArrayList<Double> serverRates(int days) throws Exception {
        // The URL is built from the app's own page_rates_range format, covering the dates from
        // days ago through today inclusive with base USD, target EUR and the stored API key.
        String url = String.format(context.getString(R.string.page_rates_range), CurrencyUtils.formatDateAfterDays(-days),
                CurrencyUtils.formatDateAfterDays(0), "USD", "EUR", CurrencyUtils.getPref(context, "APIKEY"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the Scanner return the whole body as one token. The inclusive
            // range yields days + 1 values, so serverRates(15) returns 16 and serverRates(0)
            // returns one.
            JSONObject rates = new JSONObject(new Scanner(in).useDelimiter("\\A").next()).getJSONObject("rates");
            ArrayList<Double> list = new ArrayList<>();
            // The values keep the order in which the rates object returns its date keys.
            for (Iterator<String> it = rates.keys(); it.hasNext(); )
                list.add(rates.getJSONObject(it.next()).getDouble("EUR"));
            return list;
        }
    }

    /**
     * Reads the stored USD-to-EUR rate, which is 0 after resetExchangeRates.
     */
    private float storedRate() {
        ArrayList<Models.Account> to = new ArrayList<>();
        to.add(CurrencyUtils.getCurrencyByCode(context, "EUR"));
        return CurrencyUtils.loadExchangeRates(context, CurrencyUtils.getCurrencyByCode(context, "USD"), to).get(0).rate;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshStoresTheServersRateAndKeepsTheStoredOneWhenTheServerIsDown() throws Exception {
        ActivityController<Activity_main> controller = startApp();
        Activity_main main = controller.get();
        // serverRates(0) covers only today, so its single value is the latest rate.
        float latest = serverRates(0).get(0).floatValue();
        // The stored rate must differ before the refresh, so the wait below proves that the
        // refresh wrote the new value.
        assertNotEquals(latest, storedRate(), 1e-6);
        main.findViewById(R.id.btn_3).performClick();
        main.findViewById(R.id.btn_refresh).performClick();
        // A tolerance of 1e-4 absorbs float rounding in the stored rate.
        waitFor(() -> Math.abs(storedRate() - latest) < 1e-4);
        settle();
        // 3 was typed before the refresh, so the second amount is 3 × the new rate with two
        // decimals.
        assertEquals(String.format(Locale.US, "%.2f", 3 * storedRate()), text(main.getWindow().getDecorView(), R.id.lbl_second_amount));
        StubServer.stop();
        try {
            // Rates are zeroed with the server stopped; two failed refreshes must leave the stored
            // rate at 0 and show a plain 0 as the second amount.
            CurrencyUtils.resetExchangeRates(context);
            for (int i = 0; i < 2; i++) {
                main.findViewById(R.id.btn_refresh).performClick();
                settle();
            }
            assertEquals(0, storedRate(), 0);
            assertEquals("0", text(main.getWindow().getDecorView(), R.id.lbl_second_amount));
        } finally {
            StubServer.start();
        }
        // Acceleration of 30 on x. With the shake preference unset this event refreshes nothing
        // and the rate stays 0; after the preference is set to 1, the same event refreshes.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30, 0, 0}).build();
        main.onSensorChanged(shake);
        settle();
        assertEquals(0, storedRate(), 0);
        CurrencyUtils.setPref(context, PrefKeys.SHAKE_TO_REFRESH_KEY, "1");
        main.onSensorChanged(shake);
        waitFor(() -> Math.abs(storedRate() - latest) < 1e-4);
        CurrencyUtils.resetExchangeRates(context);
        // Resuming with an auto-refresh period of 1 starts the timer, and idling the looper clock
        // for 61 s is enough for it to fire.
        CurrencyUtils.setPref(context, PrefKeys.AUTO_REFRESH_PERIOD_KEY, "1");
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> Math.abs(storedRate() - latest) < 1e-4);
    }

    @Test
    public void wallListsTheFavouritesRatesAgainstTheFirstCurrency() {
        Activity_main main = startApp().get();
        ListView wall = main.findViewById(R.id.list_wall);
        ArrayList<Models.Account> favorites = CurrencyUtils.loadFavoriteCurrencies(context);
        assertEquals(favorites.size(), wall.getAdapter().getCount()); // the other favourites and the tip row
        // The first row's source currency is the first currency, USD.
        Models.Trend first = (Models.Trend) wall.getAdapter().getItem(0);
        assertEquals("USD", first.from.code);
        // getView builds the row directly without any list layout, so its texts can be read at
        // once.
        View row = wall.getAdapter().getView(0, null, wall);
        assertEquals(first.rate + "", text(row, R.id.lbl_wall_rate));
        assertEquals(first.to.code, text(row, R.id.lbl_currency_code));
        // The pattern checks only the shape: digits, a dash and a word, then a space, HH:mm, a
        // space and more text.
        assertTrue(text(row, R.id.lbl_wall_datetime).matches("\\d+-\\S+ \\d\\d:\\d\\d .+"));
    }

    @Test
    public void chartLoadsThePeriodAndChangeHistoryListsFifteenDays() throws Exception {
        Activity_main main = startApp().get();
        // Menu items are clicked through the activity shadow.
        shadowOf(main).clickMenuItem(R.id.menu_chart);
        settle();
        LineChart chart = main.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null);
        // The default period gives 7 points.
        assertEquals(7, ((LineDataSet) chart.getData().getDataSetByIndex(0)).values.size());
        // Each radio button is paired with its day count, and the expected point count is capped
        // by the server's days; if serverDays returns 200, the year button expects 200 points, not
        // 365.
        int[][] periods = {{R.id.rb_month, 30}, {R.id.rb_3months, 90}, {R.id.rb_6months, 180}, {R.id.rb_year, 365}};
        for (int[] period : periods) {
            main.findViewById(period[0]).performClick();
            waitFor(() -> ((LineDataSet) chart.getData().getDataSetByIndex(0)).values.size() == Math.min(period[1], serverDays()));
        }
        // A second chart click closes the chart before the change-history checks.
        shadowOf(main).clickMenuItem(R.id.menu_chart);
        settle();
        // change history closed while it loads: the closed list gets no rates
        shadowOf(main).clickMenuItem(R.id.menu_change_history);
        // Running the transaction at once makes the history list exist, so it can be captured
        // before it is closed.
        main.getFragmentManager().executePendingTransactions();
        ListView closed = main.findViewById(R.id.lv_change_rates);
        // The second click closes history while its load is still running; after settle the
        // detached list must still have no adapter.
        shadowOf(main).clickMenuItem(R.id.menu_change_history);
        main.getFragmentManager().executePendingTransactions();
        settle();
        assertNull(closed.getAdapter());
        shadowOf(main).clickMenuItem(R.id.menu_change_history);
        settle();
        ListView changes = main.findViewById(R.id.lv_change_rates);
        waitFor(() -> changes.getAdapter() != null);
        // Fifteen rows come from the 16 values of serverRates(15), one day-to-day change per row,
        // newest first.
        assertEquals(15, changes.getAdapter().getCount());
        ArrayList<Double> rates = serverRates(15);
        float today = rates.get(15).floatValue(), yesterday = rates.get(14).floatValue();
        View row = changes.getAdapter().getView(0, null, changes);
        assertEquals(CurrencyUtils.formatDateAfterDays(0), text(row, R.id.lbl_date));
        assertTrue(text(row, R.id.lbl_rate).endsWith(String.format(Locale.US, "%.4f", today)));
        // For example, 0.9200 today and 0.9000 yesterday give a change of 0.0200 and % 2.2222
        // (0.02 / 0.9 × 100).
        assertEquals(String.format(Locale.US, "%.4f", Math.abs(today - yesterday)), text(row, R.id.lbl_change));
        assertEquals("% " + String.format(Locale.US, "%.4f", Math.abs((today - yesterday) / yesterday * 100)), text(row, R.id.lbl_change_pct));
    }

    private int serverDays() {
        try {
            // The range from 400 days ago to today returns up to 401 values, and subtracting one
            // gives the number of days each period is capped by.
            return serverRates(400).size() - 1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pickedThemeRecoloursAndIsStoredOnlyWhenUnlocked() throws Exception {
        ActivityController<Activity_main> controller = startApp();
        Activity_main main = controller.get();
        shadowOf(main).clickMenuItem(R.id.menu_themes);
        settle();
        GridView grid = main.findViewById(R.id.grid_themes);
        // Position 27 is checked to be egypt, so a reordered theme list fails here rather than in
        // the colour checks.
        int egypt = 27;
        assertEquals("egypt", ThemeManager.getThemeItems().get(egypt).themeName);
        int egyptColor = new ThemesOperations(context, "egypt").loadTheme().firstBgColor;
        // A null view is passed because the grid's click handling is expected to use only the
        // position.
        grid.performItemClick(null, egypt, egypt);
        assertEquals(egyptColor, ((ColorDrawable) main.findViewById(R.id.layout_main).getBackground()).getColor());
        // Picking this theme previews its colour and shows the activate button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_activate_ad).getVisibility());
        main.findViewById(R.id.btn_back).performClick();
        settle();
        // Leaving without activating keeps the stored name at -1 and brings the previous
        // background back.
        assertEquals("-1", CurrencyUtils.getPref(context, PrefKeys.THEME_NAME_KEY));
        assertNotEquals(egyptColor, ((ColorDrawable) main.findViewById(R.id.layout_main).getBackground()).getColor());

        shadowOf(main).clickMenuItem(R.id.menu_themes);
        settle();
        ((GridView) main.findViewById(R.id.grid_themes)).performItemClick(null, egypt, egypt);
        // Activating before going back is what makes the egypt name get stored.
        main.findViewById(R.id.btn_activate_ad).performClick();
        main.findViewById(R.id.btn_back).performClick();
        settle();
        assertEquals("egypt", CurrencyUtils.getPref(context, PrefKeys.THEME_NAME_KEY));
        ((ApplicationDelegate) context).onCreate();
        // The rerun onCreate reloads the theme from the stored name.
        assertEquals(egyptColor, CurrencyUtils.getCurrentTheme(main).firstBgColor);
    }

    @Test
    public void removeAdsStaysUnpaidUntilTheProductIsOwned() {
        new AdSettingsLoader().execute();
        // The remove-ads menu is used only after the ad settings have loaded.
        waitFor(() -> ApplicationDelegate.dataProvider.pending);
        Activity_main main = startApp().get();
        shadowOf(main).clickMenuItem(R.id.menu_remove_ads);
        settle();
        // Without ownership the menu leaves the purchase id at -1.
        assertEquals("-1", CurrencyUtils.getPref(context, PrefKeys.PURCHASED_ADS_ID_KEY));
        // The finally block reverses this call even if the menu click throws.
        e.m0.setOwnedForTest("no_ads", true);
        try {
            shadowOf(main).clickMenuItem(R.id.menu_remove_ads);
            settle();
        } finally {
            e.m0.setOwnedForTest("no_ads", false);
        }
        assertEquals("no_ads", CurrencyUtils.getPref(context, PrefKeys.PURCHASED_ADS_ID_KEY));
        // The stored purchase hides the banner on a newly opened screen.
        assertEquals(View.INVISIBLE, open(Activity_currencies.class, null).get().findViewById(R.id.adView).getVisibility());
    }
}
