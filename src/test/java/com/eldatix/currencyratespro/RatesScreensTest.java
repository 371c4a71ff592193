/*
 * Exercises the gold and silver price screens, the historical-rate screen and the Egyptian
 * bank-rate screen against a stub HTTP server. Each expected value comes from fetching the same
 * endpoint the app uses, then comparing it with what the lists, labels and chart show. Endpoint
 * URLs are string resources formatted with the request arguments plus the stored API key. Offline
 * runs clear the shadow connectivity manager's active network and stop StubServer, and a finally
 * block starts the server again so later tests find it running.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.wx.wheelview.widget.WheelView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

public class RatesScreensTest extends AppTestBase {
    /**
     * Turns per-ounce prices into per-gram ones, e.g. 1000 / OZ ≈ 32.15 ounces in a kilogram.
     */
    static final double OZ = 31.1034768; // grams in a troy ounce
    Context context = RuntimeEnvironment.getApplication();
    /**
     * Main screen controller, built afresh before each test; fromMenu taps its menu.
     */
    ActivityController<Activity_main> main;

    @Before
    public void startTheApp() {
        main = startApp();
    }

    /**
     * The target class is read from the started intent's component, so callers need not name it.
     * asSubclass throws if that class is not an Activity.
     */
    Activity fromMenu(int item) throws Exception {
        shadowOf(main.get()).clickMenuItem(item);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    }

    /**
     * Reads the whole response body as UTF-8; an unreachable server makes openStream throw.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The API key is appended after the caller's arguments, so each page string's placeholders
     * must end with the key. For example, page_rates_latest is formatted with ("XAU", "EUR", key).
     * Only the reply's "rates" object is returned.
     */
    JSONObject serverRates(int page, Object... args) throws Exception {
        List<Object> all = new ArrayList<>(List.of(args));
        all.add(CurrencyUtils.getPref(context, "APIKEY"));
        return new JSONObject(get(String.format(context.getString(page), all.toArray()))).getJSONObject("rates");
    }

    /**
     * Queries a class under the parse_server base URL with a URL-encoded JSON where clause and
     * returns the "results" array.
     */
    JSONArray parseObjects(String cls, String where) throws Exception {
        return new JSONObject(get(context.getString(R.string.parse_server) + "classes/" + cls + "?where=" + URLEncoder.encode(where, "UTF-8"))).getJSONArray("results");
    }

    /**
     * Builds a fresh row view from the adapter, so the check does not depend on which rows the
     * ListView has laid out.
     */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Keeps the first space-separated token and drops thousands commas, e.g. "1,234.56 EUR" gives
     * 1234.56.
     */
    static double number(String shown) {
        return Double.parseDouble(shown.split(" ")[0].replace(",", ""));
    }

    /**
     * Returns an empty list while the chart has no data, so wait conditions can poll before the
     * data arrives.
     */
    static List<Entry> points(Activity screen) {
        LineChart chart = screen.findViewById(R.id.chart1);
        return chart.getData() == null ? new ArrayList<>() : ((LineDataSet) chart.getData().getDataSetByIndex(0)).values;
    }

    static Intent startedDialog(Activity screen) {
        // Waits until the screen has started an activity, then consumes that intent so the next
        // call sees the following one.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lists the prices of the metal in EUR, the chart's month and a unit's conversion; offline the stored prices and a warning, then the chart's periods once the connection returns. */
    void metalJob(int menu, String metal, int listId, double[] perOunce, int typeButton, double typePerOunce) throws Exception {
        Activity screen = fromMenu(menu);
        Spinner spinner = screen.findViewById(R.id.spinner);
        // Spinner items are Models.Account; this walks them until the code is EUR.
        int eur = 0;
        while (!((Models.Account) spinner.getItemAtPosition(eur)).code.equals("EUR"))
            eur++;
        // The stored currency must differ from EUR, so the selection is a real change that reloads
        // the list and saves the choice.
        assertTrue(spinner.getSelectedItemPosition() != eur);
        spinner.setSelection(eur);
        // EUR price of one troy ounce, the unit of the first row; every row is that price times
        // its factor in perOunce.
        double ounce = serverRates(R.string.page_rates_latest, metal, "EUR").getDouble("EUR");
        ListView list = screen.findViewById(listId);
        // Waiting for the first row to match the EUR ounce price within 0.01 ensures the list
        // shows the new currency, not the previous one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && Math.abs(number(text(list, 0, R.id.lbl_item_value)) - ounce) < 0.01);
        assertEquals("EUR", CurrencyUtils.getPref(context, metal.equals("XAU") ? PrefKeys.GOLD_CURRENCY_KEY : PrefKeys.SILVER_CURRENCY_KEY));
        assertEquals(perOunce.length, list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < perOunce.length; i++) {
            shown.add(text(list, i, R.id.lbl_item_name) + text(list, i, R.id.lbl_item_value));
            // Tolerance is 1e-5 relative plus 0.005 for two-decimal rounding. For an ounce at 2000
            // and the 1000 / OZ row, the expected value is ≈ 64301 and the tolerance ≈ 0.65.
            assertEquals(ounce * perOunce[i], number(text(list, i, R.id.lbl_item_value)), ounce * perOunce[i] * 1e-5 + 0.005);
        }

        screen.findViewById(R.id.rb_month).performClick();
        // Asks for the 30 days from 30 days ago to yesterday. The chart's points are compared in
        // the order the reply's keys iterate.
        JSONObject days = serverRates(R.string.page_rates_range, LocalDate.now().minusDays(30), LocalDate.now().minusDays(1), metal, "EUR");
        List<Double> month = new ArrayList<>();
        for (Iterator<String> it = days.keys(); it.hasNext(); )
            month.add(days.getJSONObject(it.next()).getDouble("EUR"));
        assertEquals(30, month.size());
        // Matching the first point confirms the month, not an earlier period, is charted.
        waitFor(() -> points(screen).size() == 30 && Math.abs(points(screen).get(0).getY() - month.get(0)) < month.get(0) * 1e-5);
        for (int i = 0; i < 30; i++)
            assertEquals(month.get(i), points(screen).get(i).getY(), month.get(i) * 1e-5);
        // No wait follows the click, so switching the unit must rescale every point at once by
        // typePerOunce, without a new download.
        screen.findViewById(typeButton).performClick();
        for (int i = 0; i < 30; i++)
            assertEquals(month.get(i) * typePerOunce, points(screen).get(i).getY(), month.get(i) * typePerOunce * 1e-5);
        // another screen loads its week; this screen's next type switch still converts its own month
        Activity other = fromMenu(menu);
        // The other screen must chart its own 7 points. The first screen switching back to ounces
        // must then still give its own 30 values.
        waitFor(() -> points(other).size() == 7);
        screen.findViewById(R.id.rb_ounce).performClick();
        for (int i = 0; i < 30; i++)
            assertEquals(month.get(i), points(screen).get(i).getY(), month.get(i) * 1e-5);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later; a null active network makes the
        // app see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StubServer.stop();
        try {
            Activity offline = fromMenu(menu);
            Intent warning = startedDialog(offline);
            // Offline, the screen starts the dialog with the no-connection body.
            assertEquals(context.getString(R.string.nointernetconnection), warning.getStringExtra("body"));
            ListView stored = offline.findViewById(listId);
            // Each offline row must equal the text captured online, so the prices must have been
            // stored and read back.
            for (int i = 0; i < perOunce.length; i++)
                assertEquals(shown.get(i), text(stored, i, R.id.lbl_item_name) + text(stored, i, R.id.lbl_item_value));
            // the connection returns with the server still down: a period loads, and its failure ends the loading
            shadowOf(connectivity).setActiveNetworkInfo(network);
            offline.findViewById(R.id.rb_month).performClick();
            View loading = offline.findViewById(R.id.layout_loading);
            // The loading overlay shows as soon as the period is tapped; its return to INVISIBLE
            // proves the failed request ends the loading.
            assertEquals(View.VISIBLE, loading.getVisibility());
            waitFor(() -> loading.getVisibility() == View.INVISIBLE);
            // and once the server answers, the period is charted
            StubServer.start();
            // A second tap after the restart must fetch again and chart the same 30 values.
            offline.findViewById(R.id.rb_month).performClick();
            waitFor(() -> points(offline).size() == 30 && Math.abs(points(offline).get(0).getY() - month.get(0)) < month.get(0) * 1e-5);
        } finally {
            // Runs even when an assertion fails, so later tests find the server up.
            StubServer.start();
        }
    }

    @Test
    public void goldPricesChartAndOffline() throws Exception {
        // Row factors per ounce: ounce, kilogram, gram, then grams at 22, 21 and 18 karat as
        // fractions of 24, then seven grams. The chart's 24-karat unit is per gram, e.g. 21 / 24.0
        // / OZ ≈ 0.02813.
        metalJob(R.id.menu_gold, "XAU", R.id.lv_gold,
                new double[] {1, 1000 / OZ, 1 / OZ, 22 / 24.0 / OZ, 21 / 24.0 / OZ, 18 / 24.0 / OZ, 7 / OZ}, R.id.rb_gold24, 1 / OZ);
    }

    @Test
    public void silverPricesChartAndOffline() throws Exception {
        // Row factors for silver: ounce, kilogram, then grams at purities 0.999, 0.958, 0.925, 0.9
        // and 0.8, then a seven-gram row. The 99.9 chart unit scales by 0.999 / OZ.
        metalJob(R.id.menu_silver, "XAG", R.id.lv_silver,
                new double[] {1, 1000 / OZ, 0.999 / OZ, 0.958 / OZ, 0.925 / OZ, 0.9 / OZ, 0.8 / OZ}, R.id.rb_silver99_9, 0.999 / OZ);
    }

    @Test
    public void historicalRateOfAPickedDate() throws Exception {
        // Four decimals are stored before the screen opens, which is why the rates are formatted
        // with %.4f.
        CurrencyUtils.setPref(context, PrefKeys.DECIMAL_NUMBERS_KEY, "4");
        Activity_historical screen = (Activity_historical) fromMenu(R.id.menu_historical);
        // The left spinner is the target currency and the right one the source; both list the same
        // codes, so one index list serves both.
        Spinner to = screen.findViewById(R.id.left_spinner), from = screen.findViewById(R.id.right_spinner);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < from.getCount(); i++)
            codes.add(((Models.Account) from.getItemAtPosition(i)).code);
        from.setSelection(codes.indexOf("SAR"));
        to.setSelection(codes.indexOf("EGP"));
        // The saved preferences show that both selections were taken up by the screen.
        waitFor(() -> CurrencyUtils.getPref(context, PrefKeys.HISTORICAL_FROM_CURRENCY_KEY).equals("SAR")
                && CurrencyUtils.getPref(context, PrefKeys.HISTORICAL_TO_CURRENCY_KEY).equals("EGP"));
        WheelView<String> day = screen.findViewById(R.id.wheel_day), month = screen.findViewById(R.id.wheel_month), year = screen.findViewById(R.id.wheel_year);
        // Wheel positions are indexes: year 26, month 8 and day 14 give the 15th of the ninth
        // month of 2026, as the date label check confirms.
        year.setSelection(26);
        month.setSelection(8);
        day.setSelection(14);
        String[] months = context.getResources().getStringArray(R.array.arr_months);
        assertEquals("15-" + months[8] + "-2026", ((TextView) screen.findViewById(R.id.lbl_date)).getText().toString());

        screen.findViewById(R.id.btn_search).performClick();
        TextView rate1 = screen.findViewById(R.id.lbl_history_rate1), rate2 = screen.findViewById(R.id.lbl_history_rate2);
        waitFor(() -> rate1.getText().length() > 0);
        // The rate is parsed as a float. The second label shows its reciprocal, so a rate of 8.2
        // would give "1 EGP\n=\n0.1220 SAR".
        float rate = Float.parseFloat(serverRates(R.string.page_rates_day, "2026-09-15", "SAR", "EGP").getString("EGP"));
        assertEquals(String.format(Locale.US, "1 SAR\n=\n%.4f EGP", rate), rate1.getText().toString());
        assertEquals(String.format(Locale.US, "1 EGP\n=\n%.4f SAR", 1 / rate), rate2.getText().toString());

        // Month index 4 and day index 30 pick the 31st of the fifth month. The screen answers with
        // the no-data dialog and clears the rate label.
        month.setSelection(4);
        day.setSelection(30);
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals(context.getString(R.string.nodataindate), startedDialog(screen).getStringExtra("body"));
        assertEquals("", rate1.getText().toString());

        // The same currency on both sides makes the search end in the cannot-convert dialog.
        to.setSelection(codes.indexOf("SAR"));
        waitFor(() -> CurrencyUtils.getPref(context, PrefKeys.HISTORICAL_TO_CURRENCY_KEY).equals("SAR"));
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals(context.getString(R.string.cantconverttoself), startedDialog(screen).getStringExtra("body"));
    }

    /**
     * Parses every row's label as a double; any non-numeric text throws.
     */
    static List<Double> column(ListView list, int id) {
        List<Double> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            values.add(Double.parseDouble(text(list, i, id)));
        return values;
    }

    /**
     * True when no value rises (descending) or falls (ascending) against its predecessor; empty
     * and single-element lists count as sorted.
     */
    static boolean sorted(List<Double> values, boolean descending) {
        for (int i = 1; i < values.size(); i++)
            if (descending ? values.get(i) > values.get(i - 1) : values.get(i) < values.get(i - 1))
                return false;
        return true;
    }

    @Test
    public void egyptianBankRatesSortAndRefresh() throws Exception {
        assertNotNull(CurrencyUtils.getBanks(main.get()));
        Activity_egyptian_banks screen = (Activity_egyptian_banks) fromMenu(R.id.menu_egyptian_banks);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        ListView list = screen.findViewById(R.id.lv_banks);
        // Maps each bank name to "buy sell" at three decimals. Two rates for banks with the same
        // name would keep only the last one.
        JSONArray banks = parseObjects("EgyptianBanks", "{}"), rates = parseObjects("EgyptianBanksRates", "{\"currency_code\":\"GBP\"}");
        Map<String, String> names = new HashMap<>(), expected = new HashMap<>();
        for (int i = 0; i < banks.length(); i++)
            names.put(banks.getJSONObject(i).getString("bank_code"), banks.getJSONObject(i).getString("bank_name"));
        for (int i = 0; i < rates.length(); i++) {
            JSONObject rate = rates.getJSONObject(i);
            expected.put(names.get(rate.getString("bank_code")), String.format(Locale.US, "%.3f %.3f", rate.getDouble("buy_rate"), rate.getDouble("sell_rate")));
        }
        // Waiting until the first row matches the server data shows the GBP load has finished.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && expected.containsKey(text(list, 0, R.id.lbl_bank_name))
                && expected.get(text(list, 0, R.id.lbl_bank_name)).equals(text(list, 0, R.id.lbl_buy) + " " + text(list, 0, R.id.lbl_sell)));
        assertEquals(expected.size(), list.getAdapter().getCount());
        String december = context.getResources().getStringArray(R.array.arr_months)[11];
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(text(list, i, R.id.lbl_bank_name)), text(list, i, R.id.lbl_buy) + " " + text(list, i, R.id.lbl_sell));
            // Every row's date must contain the twelfth name of the months array.
            assertTrue(text(list, i, R.id.lbl_bank_date).contains(december));
        }
        // The default order is by buy rate, highest first.
        assertTrue(sorted(column(list, R.id.lbl_buy), true));

        // Tapping the buy header flips the order to ascending. Tapping the sell header sorts by
        // sell rate, highest first, and the buy column must then no longer be in descending order.
        screen.findViewById(R.id.layout_buy_header).performClick();
        assertTrue(sorted(column(list, R.id.lbl_buy), false));
        screen.findViewById(R.id.layout_sell_header).performClick();
        assertTrue(sorted(column(list, R.id.lbl_sell), true));
        assertFalse(sorted(column(list, R.id.lbl_buy), true));

        // A refresh shows the loading overlay and hides it once done. Afterwards the list is back
        // to buy-descending with the same row count.
        screen.findViewById(R.id.btn_refresh).performClick();
        View loading = screen.findViewById(R.id.layout_bank_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> loading.getVisibility() == View.INVISIBLE);
        assertTrue(sorted(column(list, R.id.lbl_buy), true));
        assertEquals(expected.size(), list.getAdapter().getCount());
    }
}
