/*
 * Checks startup and data-layer behaviour: installing and upgrading the bundled SQLite database,
 * currency and favourite queries, theme loading, ad settings from the local StubServer, the
 * reference held for interstitials, and the Dialog screen. Most tests call CurrencyUtils or
 * ApplicationDelegate directly with the application context, and a few open screens through
 * AppTestBase. A restart is simulated by calling ApplicationDelegate.onCreate again, so stored
 * preferences and the installed database file carry over within a test.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Themes.ThemesOperations;
import com.eldatix.currencyratespro.tasks.AdSettingsLoader;

import android.content.Intent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class CoreTest extends AppTestBase {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps list order, so two currency lists can be compared as lists of code strings.
     */
    private static List<String> codes(ArrayList<Models.Account> accounts) {
        List<String> codes = new ArrayList<>();
        for (Models.Account account : accounts)
            codes.add(account.code);
        return codes;
    }

    @Test
    public void databaseIsCopiedOnStartAndRead() {
        // No test code opens the database before this check, so the file must be copied during
        // application start.
        assertTrue(new File(CurrencyUtils.getDatabaseDirectory(context) + "arabiccurrencyconverter.sqlite").exists());
        // The flag decides whether metals are included: XAU and XAG appear only with true, and XDR
        // appears in neither list.
        List<String> withoutMetals = codes(CurrencyUtils.loadCurrencies(context, false));
        List<String> withMetals = codes(CurrencyUtils.loadCurrencies(context, true));
        assertTrue(withoutMetals.contains("USD") && withoutMetals.contains("EGP"));
        assertFalse(withoutMetals.contains("XDR") || withoutMetals.contains("XAU") || withoutMetals.contains("XAG"));
        assertTrue(withMetals.contains("XAU") && withMetals.contains("XAG"));
        assertFalse(withMetals.contains("XDR"));
    }

    @Test
    public void anOlderInstalledDatabaseIsReplacedAtStart() {
        String path = CurrencyUtils.getDatabaseDirectory(context) + "arabiccurrencyconverter.sqlite";
        // Makes the installed copy look older: GBP is deleted, a zold table gets 50 random rows of
        // 2000 bytes (about 100 KB) and user_version is set to 4.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("delete from zcurrency where zcode='GBP'");
        old.execSQL("create table zold (zvalue)");
        for (int i = 0; i < 50; i++)
            old.execSQL("insert into zold values (randomblob(2000))");
        old.setVersion(4);
        old.close();
        ((ApplicationDelegate) context).onCreate();
        // After the restart, GBP is back, the version is 5, the file passes integrity_check and
        // zold is gone, so the file was replaced by the bundled copy rather than patched.
        assertTrue(codes(CurrencyUtils.loadCurrencies(context, false)).contains("GBP"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(5, db.getVersion());
        assertEquals("ok", DatabaseUtils.stringForQuery(db, "pragma integrity_check", null));
        assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from sqlite_master where name='zold'", null));
        db.close();
    }

    @Test
    public void interstitialsUseTheScreenThatShowsThemAndHoldItWeakly() {
        ActivityController<Activity_main> first = startApp();
        // The first main screen is destroyed so that the check below can tell the two instances
        // apart.
        first.pause().stop().destroy();
        Activity_main reopened = startApp().get();
        reopened.findViewById(R.id.btn_refresh).performClick();
        // The static field is read by reflection as a WeakReference and must point at the reopened
        // screen, not the destroyed one.
        WeakReference<?> held = ReflectionHelpers.getStaticField(InterstitialManager.class, "activity");
        assertEquals(reopened, held.get());
    }

    @Test
    public void favouritesAreOrderedByArabicNameAndFollowAddAndRemove() {
        ArrayList<Models.Account> favorites = CurrencyUtils.loadFavoriteCurrencies(context);
        // Order is checked with String.compareTo, so neighbours with equal names also pass.
        for (int i = 1; i < favorites.size(); i++)
            assertTrue(favorites.get(i - 1).arabicName.compareTo(favorites.get(i).arabicName) <= 0);
        Models.Account gbp = CurrencyUtils.getCurrencyByCode(context, "GBP");
        assertFalse(codes(favorites).contains("GBP"));
        // Adding and then removing by id must restore the original list in its original order.
        CurrencyUtils.addFavorite(context, gbp.id);
        assertTrue(codes(CurrencyUtils.loadFavoriteCurrencies(context)).contains("GBP"));
        CurrencyUtils.removeFavorite(context, gbp.id);
        assertEquals(codes(favorites), codes(CurrencyUtils.loadFavoriteCurrencies(context)));
    }

    @Test
    public void storedThemeIsLoadedAtStartAndEveryThemeFileLoads() throws Exception {
        ApplicationDelegate app = (ApplicationDelegate) context;
        // default_theme is expected when no theme name has been stored.
        ThemeItem defaultTheme = new ThemesOperations(context, "default_theme").loadTheme();
        assertEquals(defaultTheme.firstBgColor, app.getThemeItem().firstBgColor);
        // Storing a name and rerunning onCreate applies that theme, showing that the choice is
        // read at start.
        CurrencyUtils.setPref(context, PrefKeys.THEME_NAME_KEY, "egypt");
        app.onCreate();
        ThemeItem egypt = new ThemesOperations(context, "egypt").loadTheme();
        assertEquals(egypt.firstBgColor, app.getThemeItem().firstBgColor);
        assertNotEquals(defaultTheme.firstBgColor, egypt.firstBgColor);
        // The list is expected to hold 33 themes, and each file must load with fully opaque
        // colours, alpha 255.
        assertEquals(33, ThemeManager.getThemeItems().size());
        for (Models.ThemeItem2 item : ThemeManager.getThemeItems()) {
            ThemeItem theme = new ThemesOperations(context, item.themeName).loadTheme();
            assertEquals(item.themeName, 255, Color.alpha(theme.firstBgColor));
            assertEquals(item.themeName, 255, Color.alpha(theme.changeHistoryUpColor));
        }
    }

    @Test
    public void adSettingsFromTheServerDecideTheBanners() {
        // The loader runs in the background, and the wait ends once the static dataProvider exists
        // and its pending flag is set.
        new AdSettingsLoader().execute();
        waitFor(() -> ApplicationDelegate.dataProvider != null && ApplicationDelegate.dataProvider.pending);
        assertTrue(ApplicationDelegate.dataProvider.enabled);
        assertFalse(ApplicationDelegate.dataProvider.active);
        View banner = open(Activity_currencies.class, null).get().findViewById(R.id.adView);
        // With no purchase stored the banner is visible; once the no_ads id is stored, a newly
        // opened screen hides it as INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, banner.getVisibility());
        CurrencyUtils.setPref(context, PrefKeys.PURCHASED_ADS_ID_KEY, "no_ads");
        banner = open(Activity_currencies.class, null).get().findViewById(R.id.adView);
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void dialogShowsTitleAndBodyAndCloses() {
        // The title and body reach the screen only as string extras.
        Intent intent = new Intent(context, Dialog.class).putExtra("title", "T").putExtra("body", "B");
        Dialog dialog = open(Dialog.class, intent).get();
        assertEquals("T", ((TextView) dialog.findViewById(R.id.lbl_dialog_title)).getText().toString());
        assertEquals("B", ((TextView) dialog.findViewById(R.id.lbl_dialog_body)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
