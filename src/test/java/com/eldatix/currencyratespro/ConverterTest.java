/*
 * Drives the converter under Robolectric: the defaults written on first start, the locale-driven
 * second currency, keypad entry and arithmetic, the currency wheels and favourites picker, and the
 * searchable currency list. Each test either starts the whole app with startApp (main screen plus
 * Splash) or opens one screen with open. It then clicks views by id and checks both the shown text
 * and the stored preferences. Expected converted amounts are computed from the rate read back from
 * the app's own store, so the assertions hold for whatever rate the server supplied.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ConverterTest extends AppTestBase {
    /**
     * The running application, so preferences and database reads made here see the same data the
     * screens use.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * A missing id gives a null view and then a NullPointerException at getText, and a view that
     * is not a TextView fails the cast.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks happen in argument order, so a call reads like a sequence of key presses.
     */
    private static void press(Activity activity, int... buttons) {
        for (int button : buttons)
            activity.findViewById(button).performClick();
    }

    /**
     * Asks loadExchangeRates for a one-element target list and takes its only entry, giving the
     * from-to rate the app last stored.
     */
    private float storedRate(String from, String to) {
        ArrayList<Models.Account> toList = new ArrayList<>();
        toList.add(CurrencyUtils.getCurrencyByCode(context, to));
        return CurrencyUtils.loadExchangeRates(context, CurrencyUtils.getCurrencyByCode(context, from), toList).get(0).rate;
    }

    @Test
    public void firstStartWritesDefaultsFetchesTheKeyAndShowsThePair() {
        Activity main = startApp().get();
        // Currency preferences hold the currency id as a decimal string, hence the concatenation
        // with an empty string.
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "USD").id, CurrencyUtils.getPref(context, "1STCURRENCY"));
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "EUR").id, CurrencyUtils.getPref(context, "2NDCURRENCY"));
        assertEquals("1", CurrencyUtils.getPref(context, PrefKeys.BBC_KEY));
        assertEquals("0", CurrencyUtils.getPref(context, PrefKeys.CNN_KEY));
        assertEquals("2", CurrencyUtils.getPref(context, PrefKeys.DECIMAL_NUMBERS_KEY));
        // The key is fetched from the local StubServer during the first start and stored under
        // APIKEY.
        assertEquals("fcWFrBGcObWRiwktMENUnWfo4W7WCYby", CurrencyUtils.getPref(context, "APIKEY"));
        assertTrue(text(main, R.id.lbl_first_code).startsWith("USD"));
        assertTrue(text(main, R.id.lbl_second_code).startsWith("EUR"));
        // The bank list is filled only once the startup loads have settled inside startApp.
        assertFalse(CurrencyUtils.getBanks(main).isEmpty());
    }

    @Test
    public void theSecondCurrencyFollowsTheCountryOfTheDeviceLocale() {
        // A language with no country keeps the defaults USD and EUR.
        RuntimeEnvironment.setQualifiers("ar");
        startApp();
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "USD").id, CurrencyUtils.getPref(context, "1STCURRENCY"));
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "EUR").id, CurrencyUtils.getPref(context, "2NDCURRENCY"));
        // The test relies on -1 in 1STCURRENCY making initDefaultCurrencies write the defaults
        // again; with country EG in the locale, the second currency becomes EGP.
        CurrencyUtils.setPref(context, "1STCURRENCY", "-1");
        RuntimeEnvironment.setQualifiers("b+ar+Arab+EG");
        CurrencyUtils.initDefaultCurrencies(context);
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "EGP").id, CurrencyUtils.getPref(context, "2NDCURRENCY"));
    }

    @Test
    public void keypadTypesEditsAndWorksOutTheAmountBeforeConverting() {
        Activity main = startApp().get();
        float rate = storedRate("USD", "EUR");
        // The keys 1, 2, ., 5, . give 12.5, because the second dot is ignored once the amount
        // already has one.
        press(main, R.id.btn_1, R.id.btn_2, R.id.btn_dot, R.id.btn_5, R.id.btn_dot);
        assertEquals("12.5", text(main, R.id.lbl_first_amount));
        // The expected amount is 12.5 × rate with two decimals in US format; a rate of 0.9, for
        // example, gives 11.25.
        assertEquals(String.format(java.util.Locale.US, "%.2f", 12.5f * rate), text(main, R.id.lbl_second_amount));
        // Backspace drops one character, so 12.5 becomes 12. and keeps its trailing dot.
        press(main, R.id.btn_backspace);
        assertEquals("12.", text(main, R.id.lbl_first_amount));
        // C clears the amount, and the minus pressed right after the plus replaces it, so the
        // display reads 2-2×3 with an ASCII minus.
        press(main, R.id.btn_c, R.id.btn_2, R.id.btn_plus, R.id.btn_minus, R.id.btn_2, R.id.btn_multiply, R.id.btn_3);
        assertEquals("2−2×3".replace('−', '-'), text(main, R.id.lbl_first_amount));
        // Multiplication binds first: 2 - (2×3) = -4, shown without a decimal part.
        press(main, R.id.btn_equal);
        assertEquals("-4", text(main, R.id.lbl_first_amount));
        // 9 ÷ 4 = 2.25, so a fractional result keeps its decimals while a whole one such as -4
        // drops them.
        press(main, R.id.btn_c, R.id.btn_9, R.id.btn_divide, R.id.btn_4, R.id.btn_equal);
        assertEquals("2.25", text(main, R.id.lbl_first_amount));
        // The new precision takes effect on the next key press; after pressing 0 the amount still
        // converts as 2.25, now with four decimals.
        CurrencyUtils.setPref(context, PrefKeys.DECIMAL_NUMBERS_KEY, "4");
        press(main, R.id.btn_0);
        assertEquals(String.format(java.util.Locale.US, "%.4f", 2.25f * rate), text(main, R.id.lbl_second_amount));
    }

    @Test
    public void wheelsAndFavouritesChangeThePair() {
        ActivityController<Activity_main> controller = startApp();
        Activity_main main = controller.get();
        // The picker button shows the wheels, and settle lets them lay out before a selection is
        // made.
        press(main, R.id.btn_picker);
        settle();
        WheelView<?> right = main.findViewById(R.id.right_wheel);
        // Wheel positions follow the favourites list order, so SAR's index in that list is its
        // wheel position.
        int sar = CurrencyUtils.indexOfCurrency(CurrencyUtils.getCurrencyByCode(context, "SAR"), CurrencyUtils.loadFavoriteCurrencies(context));
        // As the next assertions show, the right wheel sets the first currency.
        right.setSelection(sar);
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "SAR").id, CurrencyUtils.getPref(context, "1STCURRENCY"));
        assertTrue(text(main, R.id.lbl_first_code).startsWith("SAR"));
        // A second press hides the wheels again before 7 is typed.
        press(main, R.id.btn_picker);
        settle();
        press(main, R.id.btn_7);
        // 7 is converted with the stored SAR-to-EUR rate and shown with two decimals.
        assertEquals(String.format(java.util.Locale.US, "%.2f", 7 * storedRate("SAR", "EUR")), text(main, R.id.lbl_second_amount));

        // Tapping the second currency starts the favourites list for a result, and the shadow
        // hands back that intent so the list opens with the same extras.
        press(main, R.id.layout_second_currency);
        Intent listIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity_favorite_currencies_list list = open(Activity_favorite_currencies_list.class, listIntent).get();
        ListView favorites = list.findViewById(R.id.lv_currencies);
        ArrayList<Models.Account> shown = CurrencyUtils.loadFavoriteCurrencies(context);
        int sarRow = CurrencyUtils.indexOfCurrency(CurrencyUtils.getCurrencyByCode(context, "SAR"), shown);
        // SAR is already the first currency, so picking it opens a Dialog carrying the
        // cantconverttoself message instead of returning a result.
        favorites.performItemClick(favorites.getChildAt(sarRow), sarRow, sarRow);
        Intent warning = shadowOf(list).getNextStartedActivity();
        assertEquals(Dialog.class.getName(), warning.getComponent().getClassName());
        assertEquals(context.getString(R.string.cantconverttoself), warning.getStringExtra("body"));
        int egpRow = CurrencyUtils.indexOfCurrency(CurrencyUtils.getCurrencyByCode(context, "EGP"), shown);
        // A currency that differs from the first one closes the list with a result.
        favorites.performItemClick(favorites.getChildAt(egpRow), egpRow, egpRow);
        assertTrue(list.isFinishing());
        // The two controllers are separate, so the list's result intent is passed to main by hand,
        // and pause/resume makes main reload the pair.
        shadowOf(main).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        controller.pause().resume();
        assertTrue(text(main, R.id.lbl_second_code).startsWith("EGP"));
        assertEquals("" + CurrencyUtils.getCurrencyByCode(context, "EGP").id, CurrencyUtils.getPref(context, "2NDCURRENCY"));
    }

    @Test
    public void currenciesSearchNarrowsAndATapTogglesAFavourite() {
        // A null intent makes open build a plain intent for the screen.
        Activity_currencies currencies = open(Activity_currencies.class, null).get();
        ListView list = currencies.findViewById(R.id.lv_currencies);
        // all holds the unfiltered row count; typing GBP into the search box then narrows the list
        // to exactly one row.
        int all = list.getAdapter().getCount();
        ((EditText) currencies.findViewById(R.id.txt_search)).setText("GBP");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(all > 10);
        // Under test the list has no window size, so it is measured and laid out by hand to create
        // the row view that getChildAt(0) returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // A tap toggles the row's currency in the favourites, so this first tap adds GBP.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ArrayList<Models.Account> favorites = CurrencyUtils.loadFavoriteCurrencies(context);
        assertTrue(CurrencyUtils.indexOfCurrency(CurrencyUtils.getCurrencyByCode(context, "GBP"), favorites) >= 0);
        // The favourites list is opened with a compare currency and a request code, and its
        // adapter is expected to hold one row more than the stored favourites.
        Intent intent = new Intent(context, Activity_favorite_currencies_list.class)
                .putExtra("comparecurrency", CurrencyUtils.getCurrencyByCode(context, "USD")).putExtra("requestcode", 1);
        ListView favoritesList = open(Activity_favorite_currencies_list.class, intent).get().findViewById(R.id.lv_currencies);
        assertEquals(favorites.size() + 1, favoritesList.getAdapter().getCount());
        // A second tap on the same filtered row removes GBP again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(-1, CurrencyUtils.indexOfCurrency(CurrencyUtils.getCurrencyByCode(context, "GBP"), CurrencyUtils.loadFavoriteCurrencies(context)));
    }
}
