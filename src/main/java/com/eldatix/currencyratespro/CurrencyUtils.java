/*
 * Static helpers shared by the app's screens: they read currencies, favourites and exchange rates
 * from the local SQLite tables through DatabaseManager, keep settings as strings in the PREFS
 * shared preferences, and call Parse for user registration, price alerts and Egyptian bank data.
 * The database helpers open a DatabaseManager, run their query or statement and close it before
 * returning, though loadExchangeRates opens a second one per row through getCurrencyById while its
 * own cursor is still open. Preferences use "-1" as the not-set value, which registerParseUser,
 * initDefaultCurrencies, playSound and the ad gates test for. The flag getters and setters forward
 * to the ApplicationDelegate instance, and alert operations report back through the static
 * alertListener.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.tasks.AdSettingsLoader;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CurrencyUtils {
    /**
     * One listener for the whole app; createUserAlert, deleteAlert and setAlertActive call it only
     * after their Parse operation succeeds, and skip it while it is null. Assigning it replaces
     * any earlier listener.
     */
    public static AlertListener alertListener;

    /**
     * Builds one Trend per stored rate from the given currency to any currency in accounts, by
     * joining their ids into an IN list and querying zexchangerate. The target currency of each
     * row is looked up with getCurrencyById. Rows come back in SQLite's order, and a pair with no
     * stored rate is simply absent.
     */
    public static ArrayList<Models.Trend> loadExchangeRates(Context context, Models.Account from, ArrayList<Models.Account> accounts)
    {

        ArrayList<Models.Trend> items = new ArrayList<Models.Trend>();
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        String currencies = CurrencyUtils.joinIds(accounts);
        // Locale.US keeps the %d digits ASCII whatever the device locale, so the SQL stays valid.
        Cursor cursor = helper.query(String.format(Locale.US,"select  zfromcurrency,zrate,zupdatedatetime,ztocurrency  from zexchangerate where zfromcurrency=%d and ztocurrency in(%s)",from.id,currencies));
        cursor.moveToFirst();
        while ( ! cursor.isAfterLast())
        {
            int cid =cursor.getInt(3);
            Models.Trend trendItem = new Models().new Trend();
            trendItem.from =from;
            trendItem.to    = getCurrencyById(context, cid);
            // Rate and timestamp are read as text and parsed, so the columns must hold numeric
            // strings.
            trendItem.rate =Float.parseFloat(cursor.getString(1));
            // Float division: a rate of 0, as left by resetExchangeRates, gives an infinite
            // inverse rather than an exception; a rate of 0.05 gives 20.
            trendItem.inverseRate =1/trendItem.rate ;
            trendItem.timestamp =Long.parseLong(cursor.getString(2));
            items.add(trendItem);
            cursor.moveToNext();
        }
        cursor.close();
        helper.close();
        return items;
    }

    /**
     * Same query and mapping as loadExchangeRates, except that a pair whose two sides share a code
     * is dropped, such as the row from a currency to itself when accounts contains from.
     */
    static ArrayList<Models.Trend> loadRatesExcludingSame(Context context, Models.Account from, ArrayList<Models.Account> accounts)
    {

        ArrayList<Models.Trend> items = new ArrayList<Models.Trend>();
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        String currencies = CurrencyUtils.joinIds(accounts);
        Cursor cursor = helper.query(String.format(Locale.US,"select  zfromcurrency,zrate,zupdatedatetime,ztocurrency  from zexchangerate where zfromcurrency=%d and ztocurrency in(%s)",from.id,currencies));
        cursor.moveToFirst();
        while ( ! cursor.isAfterLast())
        {
            int cid =cursor.getInt(3);
            Models.Trend trendItem = new Models().new Trend();
            trendItem.from =from;
            trendItem.to    = getCurrencyById(context, cid);
            trendItem.rate =Float.parseFloat(cursor.getString(1));
            trendItem.inverseRate =1/trendItem.rate ;
            trendItem.timestamp =Long.parseLong(cursor.getString(2));
            // Compared by code, not id, so two Account objects for one currency still count as the
            // same.
            if (!trendItem.from.code.equals(trendItem.to.code))
                items.add(trendItem);
            cursor.moveToNext();
        }
        cursor.close();
        helper.close();
        return items;
    }

    /**
     * Returns the application object's theme-applied flag, the one setAutoRefresh writes. The cast
     * throws if the application is not an ApplicationDelegate, as in every forwarding helper here.
     */
    public static boolean isAdsEnabled(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        return globals.isThemeApplied();
    }

    /**
     * Returns the first-run-done flag held by the application object, which setShowDecimals
     * writes.
     */
    public static boolean isSyncEnabled(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        return globals.isFirstRunDone();
    }

    /**
     * Returns the theme last passed to setTheme.
     */
    public static ThemeItem getCurrentTheme(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        return globals.getThemeItem();


    }

    /**
     * Country part of the configuration locale; initDefaultCurrencies upper-cases it before
     * looking it up in zcountry.
     */
    private static String getCountryCode(Context context) {
        return  context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Matches by code, so the first entry with the same code wins; returns -1 when no entry
     * matches.
     */
    public static int indexOfCurrency(Models.Account from, ArrayList<Models.Account> accounts)
    {
        for (int i = 0; i < accounts.size(); i++) {
            Models.Account account =accounts.get(i);
            if (account.code.equals(from.code) ) {
                return i;
            }
        }
        return -1;
    }

    public static String formatDateAfterDays( int days ) {
        // Shifts today by days in the default time zone; a negative count goes back, and 1 gives
        // tomorrow's date as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Runs the shell command held in the ping_command string resource and treats exit status 0 as
     * reachable. waitFor blocks the calling thread until the command ends.
     */
    public static boolean canReachInternet( Context context )
    {
        Runtime runtime = Runtime.getRuntime();
        try
        {
            Process ping = runtime.exec(context.getString(R.string.ping_command));
            int     exitValue = ping.waitFor();

            return(exitValue == 0);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        // Reached only after an IOException or InterruptedException, each printed before returning
        // false.
        return(false);
    }

    /**
     * Asks only whether the system reports an active, connected network; unlike canReachInternet
     * it contacts no host.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected() ) {
            // Network is present and connected
            return true;
        }
        return false;
    }

    /****
     * Loads all currencies except XDR with their favorite flag; gold and silver only when add_golds is set.
     *
     */
    public static ArrayList<Models.Account> loadCurrencies(final Context context, boolean add_golds) {
        ArrayList<Models.Account> items = new ArrayList<Models.Account>();
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();




        // The union merges currencies found through zcountry with every zcurrency row from the
        // left join, so currencies without a country still appear and identical rows collapse. The
        // left join on zfavorite leaves the currency's key in the favorite column when it is a
        // favourite and 0 otherwise; XDR is dropped here, sorted by zarabicname.
        Cursor cursor =
                helper.query("select t2.z_pk, t2.zcode,t2.zisdefault,t2.zarabicname,t2.zsymbol,ifnull(zfavorite.zcurrency,0) favorite,t2.zenglishname  from \n" +
                        "(\n" +
                        "select t.z_pk, t.zcode,t.zisdefault,t.zarabicname,t.zsymbol,t.zenglishname  from\n" +
                        "               (SELECT distinct cr.z_pk, zcode,zisdefault,zarabicname,zenglishname,zsymbol \n" +
                        "                FROM zcountry cn, zcurrency cr where cn.zcurrency=cr.z_pk ) t  \n" +
                        "                \n" +
                        "union\n" +
                        "select distinct  zcurrency.z_pk,zcurrency.zcode,zcurrency.zisdefault,zcurrency.zarabicname,zcurrency.zsymbol,zcurrency.zenglishname\n" +
                        " from zcurrency left join zcountry on zcurrency.z_pk=zcountry.zcurrency\n" +
                        ") t2 \n" +
                        "left join zfavorite on t2.z_pk=zfavorite.zcurrency\n" +
                        "where t2.zcode<>'XDR' \n" +
                        "order by zarabicname");



        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Models.Account account = new Models().new Account();
            account.id = cursor.getInt(0);
            account.code = cursor.getString(1);
            account.isDefault = cursor.getString(2);
            account.arabicName = cursor.getString(3);
            // A space is appended to the symbol, as the three single-currency lookups also do;
            // loadFavoriteCurrencies stores it without one.
            account.symbol = cursor.getString(4)+ " " ;
            // The favorite column holds a currency key or 0, so any positive value means a
            // favourite.
            account.favorite = cursor.getInt(5) > 0;
            account.englishName = cursor.getString(6);
            // Gold (XAU) and silver (XAG) are kept only when add_golds is true; findCurrencyByCode
            // passes true.
            if ( account.code.equals("XAU") || account.code.equals("XAG") )
            {
                if (add_golds)
                    items.add(account);
            }
            else
                items.add(account);
            cursor.moveToNext();
        }
        cursor.close();
        helper.close();
        return items;
    }

    /**
     * Lists favourites joined to their currency rows; favorite and isDefault are not filled in,
     * and the symbol has no appended space.
     */
    public static ArrayList<Models.Account> loadFavoriteCurrencies(Context context) {
        ArrayList<Models.Account> items = new ArrayList<Models.Account>();
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        Cursor cursor =
                helper.query("select zcode,zsymbol,zarabicname,zcurrency.z_pk,zenglishname  from zfavorite,zcurrency where zfavorite.zcurrency=zcurrency.z_pk order by zarabicname");
        cursor.moveToFirst();
        // An empty result skips the loop and the sort, giving an empty list.
        if (cursor.getCount() > 0) {
            while (!cursor.isAfterLast()) {

                Models.Account account = new Models().new Account();
                account.code      = cursor.getString(0);
                account.symbol   = cursor.getString(1);
                account.arabicName     = cursor.getString(2);
                account.id        = cursor.getInt(3);
                account.englishName      = cursor.getString(4);
                items.add(account);
                cursor.moveToNext();
            }
            // Re-sorts in Java by String.compareTo on arabicName, so this order, not the SQL ORDER
            // BY, decides the final list.
            Collections.sort(items, new Comparator<Models.Account>() {
                @Override
                public int compare(Models.Account ca, Models.Account cb) {
                    return ca.arabicName.compareTo(cb.arabicName);
                }
            });
        }
        cursor.close();
        helper.close();
        return items;
    }

    /**
     * Type "tab" plays the tap sound and "updated" the updated sound; any other type plays
     * nothing. Sound is off only while SOUND_EFFECTS_KEY is unset ("-1"); any stored value enables
     * it.
     */
    public static void playSound(String type) {

        final MediaPlayer mp;
        if( ! getPref(ApplicationDelegate.appContext, PrefKeys.SOUND_EFFECTS_KEY).equals("-1")) {
            if(type.equals("tab")) {
                mp = MediaPlayer.create(ApplicationDelegate.appContext, R.raw.tap);
                // Each call creates its own player and releases it when playback finishes, so
                // overlapping calls play at once.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
            else if (type.equals("updated")) {
                mp = MediaPlayer.create(ApplicationDelegate.appContext, R.raw.updated);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        }
    }

    /**
     * Looks up by primary key and copies id from the argument rather than the row; englishName is
     * not filled. When no row matches, the new Account is returned with no fields set.
     */
    static Models.Account getCurrencyById(Context context, int currencyId) {
        Models.Account account = new Models().new Account();
        String  sql    = String.format(Locale.US,"select zcurrency.z_pk,zcode,zarabicname,zsymbol,zisdefault from zcurrency  where  zcurrency.z_pk=%d",currencyId);
        DatabaseManager helper= new DatabaseManager(context);
        helper.open();
        Cursor cursor =  helper.query(sql);
        cursor.moveToFirst();
        if ( ! cursor.isAfterLast())
        {
            account.id      = currencyId;
            account.code    = cursor.getString(1);
            account.arabicName   = cursor.getString(2);
            account.symbol   = cursor.getString(3)+" ";
            account.isDefault   = cursor.getString(4);
        }
        cursor.close();
        helper.close();
        return account;
    }

    /**
     * The first country row for the code decides the currency. initDefaultCurrencies reads id 0
     * from this result as no match.
     */
    static Models.Account getCurrencyByCountry(Context context, String countryCode) {
        Models.Account account  = new Models().new Account();
        String sql = String.format(Locale.US,"select zcurrency.z_pk,zcode,zarabicname,zsymbol,zisdefault,zcountrycode from zcurrency , zcountry where zcountry.zcurrency=zcurrency.z_pk and zcountrycode='%s'",countryCode);
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        Cursor cursor =  helper.query(sql);
        cursor.moveToFirst();
        if ( ! cursor.isAfterLast())
        {
            account.id    = cursor.getInt(0);
            account.code      = cursor.getString(1);
            account.arabicName   = cursor.getString(2);
            account.symbol   = cursor.getString(3)+" ";
            account.isDefault   = cursor.getString(4);
        }
        cursor.close();
        helper.close();
        return account;
    }


    /**
     * Returns an Account with no fields set when the code is unknown, whereas findCurrencyByCode
     * returns null.
     */
    public static Models.Account getCurrencyByCode(Context context, String currencyCode) {
        Models.Account account = new Models().new Account();
        String  sql    = String.format(Locale.US,"select zcurrency.z_pk,zcode,zarabicname,zsymbol,zisdefault from zcurrency  where  zcode='%s'",currencyCode);
        DatabaseManager helper= new DatabaseManager(context);
        helper.open();
        Cursor cursor =  helper.query(sql);
        cursor.moveToFirst();
        if ( ! cursor.isAfterLast())
        {
            account.id      = cursor.getInt(0);
            account.code    = cursor.getString(1);
            account.arabicName   = cursor.getString(2);
            account.symbol   = cursor.getString(3)+" ";
            account.isDefault   = cursor.getString(4);
        }
        cursor.close();
        helper.close();
        return account;
    }

    /**
     * Absent keys read as "-1", the not-set value tested throughout this class; all settings share
     * the private PREFS file.
     */
    public static String getPref( Context context ,String key)
    {
        SharedPreferences settings = context.getSharedPreferences("PREFS",Context.MODE_PRIVATE);
        return settings.getString(key,"-1");
    }

    public static void logEvent(Context context, String name) {}

    /**
     * Deletes every zfavorite row for the id, so repeated addFavorite rows go together.
     */
    public static void removeFavorite(Context context, int currencyId) {
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        helper.execSql(String.format(Locale.US,"delete from zfavorite where zcurrency=%d", currencyId));
        helper.close();
    }

    /**
     * Zeroes every stored rate but keeps the rows, so the rate loaders still return the pairs with
     * rate 0.
     */
    public static void resetExchangeRates(Context context) {
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        helper.execSql("update zexchangerate set zrate=0");
        helper.close();
    }

    /**
     * Inserts without checking for an existing row; adding twice makes the currency appear twice
     * in loadFavoriteCurrencies.
     */
    public static void addFavorite(Context context, int currencyId)
    {
        DatabaseManager helper = new DatabaseManager(context);
        helper.open();
        helper.execSql(String.format(Locale.US,"insert into zfavorite (zcurrency) values (%d)",currencyId));
        helper.close();
    }

    /**
     * Milliseconds since the epoch, the same scale as the LAST_AD_TIME_KEY value compared in
     * isRefreshDue.
     */
    public static long nowMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * getPref right after sees the new value.
     */
    public static void setPref(Context context, String key, String value)
    {
        SharedPreferences settings = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key,value);
        editor.apply();
    }

    /**
     * Stores the bank list on the application object, where getBanks reads it back.
     */
    public static void setBanks(Activity activity, ArrayList<Models.CurrencyItem> banks) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setBanks(banks);
    }

    /**
     * Writes the application's ad-free flag, which isSoundOn reads back.
     */
    public static void setSoundOn(Activity activity, boolean isOn) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setAdFree(isOn);
    }

    /**
     * Writes the application's loaded flag, which isDarkMode reads back.
     */
    public static void setDarkMode(Activity activity, boolean isOn) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setLoaded(isOn);
    }

    static void initDefaultCurrencies(Context context)
    {
        String code = getCountryCode(context).toUpperCase();
        // Runs only while either slot is unset and then overwrites both; once both are stored,
        // later locale changes have no effect.
        if (getPref(context, "1STCURRENCY").equals("-1") || getPref(context, "2NDCURRENCY").equals("-1")) {
            // A locale without a country, or of a country with no currency here, takes the US pair.
            Models.Account countryCurrency = getCurrencyByCountry(context, code);
            // Example: country "EG" with a matching row stores the US currency's id first and that
            // country's currency id second, both as decimal strings.
            if (!code.equals("US") && countryCurrency.id != 0) {
                setPref(context, "1STCURRENCY", ""+getCurrencyByCountry(context, "US").id);
                setPref(context, "2NDCURRENCY", ""+countryCurrency.id);
            } else {
                // A US locale also lands here, giving the US and FR currencies.
                setPref(context, "1STCURRENCY", ""+getCurrencyByCountry(context, "US").id);
                setPref(context, "2NDCURRENCY", ""+getCurrencyByCountry(context, "FR").id);
            }
        }
    }


    /**
     * Writes the theme-applied flag that isAdsEnabled returns.
     */
    public static void setAutoRefresh(Activity activity, boolean isOn) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setThemeApplied(isOn);
    }

    /**
     * Writes the first-run-done flag that isSyncEnabled returns.
     */
    public static void setShowDecimals(Activity activity, boolean isOn) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setFirstRunDone(isOn);
    }

    /**
     * Stores the theme that getCurrentTheme returns.
     */
    public static void setTheme(Activity activity, ThemeItem theme) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        globals.setTheme(theme);
    }

    /**
     * Reloads the full currency list, metals included, from the database on each call and scans it
     * in order; returns null when no code matches.
     */
    public static Models.Account findCurrencyByCode(Activity activity, String cashcode) {
        ArrayList<Models.Account> accounts = CurrencyUtils.loadCurrencies(activity, true);
        for ( int i =0 ; i<accounts.size();i++ ) {
            if (accounts.get(i).code.equals(cashcode))
                return accounts.get(i);
        }
        return null;
    }


    static String   getDatabaseDirectory(Context context)
    {
        // String.replace changes every "files" in the path, and a slash is appended, so
        // ".../files" becomes ".../databases/".
        String path =  context.getFilesDir().getPath();
        return path.replace("files","databases")+"/";
    }




    public static void createUserAlert(Context context, String fromCurrency, String condition, String toCurrency, String alertAmount) {
        // The alert is readable by anyone but writable only by the current Parse user.
        ParseUser.getCurrentUser();

        // Creates this object's class if necessary
        ParseObject alert = new ParseObject( "UserAlerts" );

        //  Access: public read, private write
        ParseACL defaultACL = new ParseACL( ParseUser.getCurrentUser() );
        defaultACL.setPublicReadAccess(true);
        defaultACL.setWriteAccess(ParseUser.getCurrentUser(), true);

        alert.put( "fromCurrency", fromCurrency );
        alert.put( "condition", condition );
        alert.put( "toCurrency", toCurrency );
        // Parsed before saving, so a non-numeric amount throws NumberFormatException to the caller
        // and nothing is stored.
        alert.put("alertAmount", Double.parseDouble( alertAmount ));

        // Holds "-1" until registerParseUser has stored a Parse user id.
        alert.put("userUniqueId", getPref(context, PrefKeys.PARSE_USER_ID_KEY));
        alert.put("isActive", true);
        alert.setACL(defaultACL);
        // The save runs in the background; the outcome is logged and the listener hears only of
        // success.
        alert.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    // Something went wrong.
                    Log.d("alerts", e.getMessage() );
                } else {
                    // Success!
                    Log.d("alerts", "Alert successfully done");
                    if (alertListener != null) alertListener.onAlertAdded();
                }
            }
        });

    }

    /**
     * Splits a millisecond time into fields in the device's default time zone, each parsed back
     * from DateFormat text. Example: 15:07:30 gives hour 3 from the 12-hour "hh" pattern, minute
     * 7, second 30, and amPm as the first character of the pm string, chosen from the 24-hour
     * value 15.
     */
    public static Models.Dimensions parseDateTime( Context context , long milliSeconds)
    {
        Models.Dimensions times = new  Models().new Dimensions();
        Calendar calendarRate = Calendar.getInstance(Locale.ENGLISH);
        calendarRate.setTimeInMillis( milliSeconds );

        times.day = Integer.parseInt(DateFormat.format("dd",calendarRate).toString());
        times.month = Integer.parseInt(DateFormat.format("MM",calendarRate).toString());
        times.year = Integer.parseInt(DateFormat.format("yyyy",calendarRate).toString());
        times.hour = Integer.parseInt(DateFormat.format("hh",calendarRate).toString());
        times.minute = Integer.parseInt(DateFormat.format("mm",calendarRate).toString());
        times.second = Integer.parseInt(DateFormat.format("ss",calendarRate).toString());
        int hourOfDay = Integer.parseInt(DateFormat.format("HH",calendarRate).toString());
        times.amPm = hourOfDay >= 12 ? context.getResources().getString(R.string.pm).substring(0,1) : context.getResources().getString(R.string.am).substring(0,1);
        return  times ;
    }

    /**
     * One callback per alert operation: deleteAlert, createUserAlert and setAlertActive each call
     * one after success.
     */
    public interface AlertListener{
        void onAlertDeleted();
        void onAlertAdded();
        void onAlertUpdated();
    }


    /**
     * Shows an interstitial ad and plays the updated sound when no purchase id is stored, the data
     * provider is enabled and isRefreshDue returns true. Any exception is swallowed, including a
     * non-numeric LAST_AD_TIME_KEY value or a null dataProvider.
     */
    public static void refreshRatesIfStale(Activity activity) {

        try {
            // The && chain stops early, so isRefreshDue and the syncs it starts run only after the
            // purchase check passes.
            if ( getPref(ApplicationDelegate.appContext, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1") &&
                    isRefreshDue() &&
                    ApplicationDelegate.dataProvider.enabled &&
                    isRefreshDue()
                    ) {

                InterstitialManager.getInstance(activity).showAd();

                playSound("updated");
            }
        } catch (Exception ex) {}

    }

    /**
     * Multiplies and formats with the requested decimals under Locale.US: decimals 2 builds
     * "%.02f", so 2.5 × 4 gives "10.00". An exact zero returns "0" with no decimals.
     */
    static String formatProduct(float amount, float multiplier, int decimals) {
        float result = amount * multiplier;
        if (result == 0 ) return "0" ;
        return String.format(Locale.US, "%.0" + decimals + "f", result );
    }

    public static void startBackgroundSync() {

        // Starts a new AdSettingsLoader on each call; isRefreshDue and refreshRates both call
        // this.
        new AdSettingsLoader().execute();

    }

    private static boolean isRefreshDue() {

        startBackgroundSync();

        // An unset preference parses to -1, which makes the elapsed time huge and the refresh due;
        // a non-numeric value throws NumberFormatException.
        long lastAd =  Long.parseLong(CurrencyUtils.getPref(ApplicationDelegate.appContext, PrefKeys.LAST_AD_TIME_KEY));
        // at least 90 seconds since the last time
        return ( lastAd == 0 || ( CurrencyUtils.nowMillis() - lastAd ) >= 90000.0 );
    }

    public static void refreshRates(Activity activity) {

        // A sync starts before any check, and isRefreshDue starts another when the chain reaches
        // it. Unlike refreshRatesIfStale, exceptions reach the caller here.
        startBackgroundSync();
        if (
                CurrencyUtils.getPref(ApplicationDelegate.appContext, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1") &&
                ApplicationDelegate.dataProvider.enabled &&
                CurrencyUtils.isRefreshDue()
            ) {

            InterstitialManager.getInstance(activity).showAd();
            CurrencyUtils.playSound("updated");
        }
    }

    /**
     * Builds seven labelled prices from one ounce price in fixed order: ounce, bar, 24, 22, 21 and
     * 18 karat, and pound. All but the first start from the unit value pricePerOunce / 31.103477.
     */
    public static ArrayList<Models.LabeledWeight> buildGoldPrices(final Context context, float pricePerOunce) {
        Models.LabeledWeight item = new Models().new LabeledWeight();
        ArrayList<Models.LabeledWeight> list  = new ArrayList<Models.LabeledWeight>( );
        item.label =  context.getResources().getString(R.string.gold_ounce);
        item.price = pricePerOunce;
        list.add(item);
        // A new LabeledWeight before each add keeps the list entries distinct; reusing item would
        // make every entry the same object.
        item = new Models().new LabeledWeight();
        item.label =  context.getResources().getString(R.string.gold_bar);
        // Example: an ounce price of 3110.3477 gives a unit value of 100, so the bar is 100000.
        item.price = (pricePerOunce/31.103477f)*1000;
        list.add(item);
        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.gold_24);
        item.price = pricePerOunce/31.103477f;
        list.add(item);
        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.gold_22);
        // Karat entries scale the unit value by karat/24: with unit 100, 22 gives about 91.67, 21
        // gives 87.5 and 18 gives 75.
        item.price = ((pricePerOunce/31.103477f)*22)/24.0f;
        list.add(item);
        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.gold_21);
        item.price = ((pricePerOunce/31.103477f)*21)/24.0f;
        list.add(item);
        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.gold_18);
        item.price = ((pricePerOunce / 31.103477f)*18)/24.0f;
        list.add(item);
        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.gold_pound);
        // Unit value × 0.875 × 8, i.e. 7 times the unit value: 100 gives 700.
        item.price = (( pricePerOunce/31.103477f))*0.875f*8;
        list.add(item);
        return list;
    }

    public static void enableImmersiveMode(Activity context) {
        // Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = context.getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the system clears the fullscreen bit, the same four flags are
                            // set again; any other visibility change is ignored.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                            }
                        }
                    });
        }
    }

    /**
     * Builds seven silver prices from one ounce price: the ounce itself, unit value × 1000, then
     * the unit value scaled by 0.999, 0.958, 0.925, 0.9 and 0.8. Example: 3110.3477 gives
     * 3110.3477, 100000, 99.9, 95.8, 92.5, 90 and 80.
     */
    public static ArrayList<Models.LabeledWeight> buildSilverPrices(final Context context, float pricePerOunce) {

        Models.LabeledWeight item = new Models().new LabeledWeight();
        ArrayList<Models.LabeledWeight> list  = new ArrayList<Models.LabeledWeight>( );
        item.label = context.getResources().getString(R.string.silver_ounce1);
        item.price = pricePerOunce;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver_kg);
        item.price = (pricePerOunce/31.103477f)*1000;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver99_9_1);
        item.price = (pricePerOunce/31.103477f)*0.999f;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver95_8_1);
        item.price = (pricePerOunce/31.103477f)*0.958f;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver92_5_1);
        item.price = (pricePerOunce/31.103477f)*0.925f;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver90_1);
        item.price = (pricePerOunce/31.103477f)*0.9f;
        list.add(item);

        item = new Models().new LabeledWeight();
        item.label = context.getResources().getString(R.string.silver80_1);
        item.price = (pricePerOunce/31.103477f)*0.8f;
        list.add(item);



        return list;
    }


    public static int getDrawableId(Context context, String name) {
        String packageName = context.getPackageName();

        // Looks up the lower-cased name among this package's drawables; getIdentifier returns 0
        // when none exists.
        return context.getResources().getIdentifier ( name.toLowerCase() , "drawable", packageName);
    }

    /**
     * Gets or makes a username and password stored once per installation, then tries to log in; on
     * success it stores the Parse user id, otherwise it signs up with the same credentials, stores
     * the new id and tags the installation with it.
     */
    public static void registerParseUser(final Context context) {
        //  Create new user to handle Parse registration
        final ParseUser newUser = new ParseUser();

        // Username generated once and kept in the preferences
        String strUsername = CurrencyUtils.getPref( context, PrefKeys.USERNAME_KEY );

        // Password generated once for this installation and kept in the preferences
        String strStoredPassword = CurrencyUtils.getPref( context, PrefKeys.PASSWORD_KEY );
        if ( strStoredPassword.equals( "-1" ) ) {
            // generateRandomId(20) gives the first 20 hex characters of a random UUID.
            strStoredPassword = generateRandomId(20);
            CurrencyUtils.setPref( context, PrefKeys.PASSWORD_KEY, strStoredPassword );
        }
        final String strPassword = strStoredPassword;

        // Generate a username when none is stored yet
        if ( strUsername.equals( "-1" ) ) {

            strUsername = generateRandomId(20);
            CurrencyUtils.setPref( context, PrefKeys.USERNAME_KEY, strUsername );
        }

        // create Email
        final String strUsernameFinal = strUsername;
        // The email is derived from the random username, so each installation gets its own
        // address.
        final String strEmail = strUsernameFinal + "@mail.example";

        // Captured before the login starts, so the callback checks the user who was current at
        // call time.
        final ParseUser currentUser = ParseUser.getCurrentUser();

        ParseUser.logInInBackground(strUsernameFinal, strPassword, new LogInCallback() {
            public void done(ParseUser parseUser, ParseException e) {
                // Any login failure, whatever its cause, gives a null user and takes the sign-up
                // branch.
                if (parseUser != null) {

                    // Save the Parse user id
                    CurrencyUtils.setPref(context, PrefKeys.PARSE_USER_ID_KEY, parseUser.getObjectId());

                } else {

                    // Log out any current user before signing up
                    if (currentUser != null) {
                        ParseUser.logOut();
                    }


                    // Set Username
                    newUser.setUsername(strUsernameFinal);

                    // Set Email
                    newUser.setEmail(strEmail);

                    // Set Password
                    newUser.setPassword(strPassword);

                    // Sign-up new Parse user in background mode
                    newUser.signUpInBackground(new SignUpCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Save the Parse user id and link it to this installation
                                CurrencyUtils.setPref(context, PrefKeys.PARSE_USER_ID_KEY, ParseUser.getCurrentUser().getObjectId());

                                ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
                                currentInstallation.put("GCMSenderId", context.getString(R.string.gcmSenderId));
                                currentInstallation.put("userUniqueId", ParseUser.getCurrentUser().getObjectId());
                                // Installation gets the sender id from resources and the user id;
                                // the save has no callback, so failures go unreported.
                                currentInstallation.saveInBackground();

                            }
                        }
                    });

                }
            }
        });

        // Also starts a sign-up right away, ignoring its result
        newUser.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException e) {}});
    }

    /**
     * Fetches the alert by object id in the background, then deletes it with a blocking call
     * inside the callback. The listener runs only after the delete succeeds; fetch errors are
     * logged and delete errors printed.
     */
    public static void deleteAlert(String id ) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserAlerts");

        query.getInBackground(id, new GetCallback<ParseObject>() {
            public void done(ParseObject alert, ParseException e) {
                if (e == null) {
                    try {
                        alert.delete();
                        if (alertListener != null) alertListener.onAlertDeleted();
                    } catch (ParseException pe) {
                         pe.printStackTrace();
                    }

                } else {
                    // There was a problem.
                    Log.d("alerts", e.getMessage() );
                }
            }
        });
    }

    public static void setAlertActive(final String id, final boolean active ) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserAlerts");

        query.getInBackground(id, new GetCallback<ParseObject>() {
            public void done(ParseObject alert, ParseException e) {
                if (e == null) {
                    // The stored isActive is the negation of the argument: passing true saves
                    // false.
                    alert.put("isActive", !active);
                    try {
                        // Blocking save inside the callback; the listener runs only after it
                        // succeeds, and a failed fetch does nothing.
                        alert.save();
                        if (alertListener != null) alertListener.onAlertUpdated();
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }

                    // The object has been saved.
                } else {
                    // There was a problem.
                }
            }
        });

    }

    public static String padTwoDigits(int value)
    {
        // Pads only one-character results: 7 gives "07", 12 stays "12", and -5 stays "-5" because
        // the minus sign counts.
        return ( (""+value).length() == 1 ? "0" : "" ) + value;
    }

    public static String formatDate(Models.Dimensions t) {
        // The year is not padded; month 3 and day 9 give "…-03-09".
        return  t.year + "-" + padTwoDigits(t.month) + "-" + padTwoDigits(t.day);
    }

    /**
     * Copies each point's date and converts its per-ounce rate by the fineness named in title,
     * matched against the silver resource strings. Any other title, ounce included, keeps the rate
     * unchanged; the input list is not modified.
     */
    public static ArrayList<Models.WeightedLabel> convertSilverUnits(Context context, ArrayList<Models.WeightedLabel> list, String title) {
        ArrayList<Models.WeightedLabel>  items = new  ArrayList<Models.WeightedLabel>();
        for (int i=0;i<list.size();i++) {

            float price = list.get(i).rate;

            float weight = price;

            if (title.equals(context.getResources().getString(R.string.silver99_9_1)))
                weight = ( ( price/31.103477f ) * 0.999f );
            else if (title.equals(context.getResources().getString(R.string.silver95_8_1)))
                weight = (  (  price/31.103477f  ) * 0.958f );
            else if (title.equals(context.getResources().getString(R.string.silver92_5_1)))
                weight = ( ( price/31.103477f ) * 0.925f );
            else if (title.equals(context.getResources().getString(R.string.silver90_1)))
                weight = ( ( price/31.103477f ) * 0.9f);
            else if (title.equals(context.getResources().getString(R.string.silver80_1)))
                weight = ( ( price/31.103477f ) * 0.8f );


            Models.WeightedLabel item = new Models().new WeightedLabel();
            item.date = list.get(i).date;
            item.rate =  weight ;
            items.add(item);
        }
        return items;

    }

    /**
     * Converts each point's per-ounce rate with the same formulas as buildGoldPrices, chosen by
     * title. Only the pound label uses the same resource as buildGoldPrices; the others compare
     * against the separate gold24_1, gold_bar1, gold22_1, gold21_1 and gold18_1 strings, and an
     * unmatched title keeps the rate.
     */
    public static ArrayList<Models.WeightedLabel> convertGoldUnits(Context context, ArrayList<Models.WeightedLabel> list, String title) {

       ArrayList<Models.WeightedLabel>  items = new  ArrayList<Models.WeightedLabel>();
        for (int i=0;i<list.size();i++) {

            float weight = list.get(i).rate;

            if (title.equals(context.getResources().getString(R.string.gold24_1)))
                weight =  weight / 31.103477f ;
            else
            if (title.equals(context.getResources().getString(R.string.gold_bar1)))
                weight = ( weight / 31.103477f ) * 1000 ;
            else
            if (title.equals(context.getResources().getString(R.string.gold22_1)))
                weight = ( ( weight / 31.103477f ) * 22 )/24.0f ;
            else
            if (title.equals(context.getResources().getString(R.string.gold21_1)))
                weight = ( ( weight / 31.103477f ) * 21 )/24.0f ;
            else
            if (title.equals(context.getResources().getString(R.string.gold18_1)))
                weight = ( ( weight / 31.103477f ) * 18 )/24.0f;
            else
            if (title.equals(context.getResources().getString(R.string.gold_pound)))
                weight = ( (  weight/31.103477f ) * 0.875f  ) * 8;

            Models.WeightedLabel item = new Models().new WeightedLabel();
            item.date = list.get(i).date;
            item.rate =  weight ;
            items.add(item);
        }
        return items;

    }

    public static String generateRandomId(int length) {
        // The UUID text is 36 characters, 32 of them hex after dropping dashes, so a length above
        // 32 throws StringIndexOutOfBoundsException.
        String uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "").substring(0,length);
    }

    public static ArrayList<Models.CurrencyItem> getBanks(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        // Returns whatever setBanks last stored on the application object.
        return globals.getBanks();
    }

    public static boolean isSoundOn(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        // Reads the ad-free flag that setSoundOn writes.
        return globals.isAdFree();
    }

    public static boolean isDarkMode(Activity activity) {
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        // Reads the loaded flag that setDarkMode writes.
        return globals.isLoaded();
    }

    public static ArrayList<Models.Account> getCurrencies(Activity activity) {
        ArrayList<Models.Account> accounts;
        ApplicationDelegate globals = ((ApplicationDelegate) activity.getApplication());
        // Uses the application's cached list when present; otherwise loads only id and code from
        // zcurrency. The loaded list is not stored back, so each call queries again while the
        // cache is null.
        accounts  = globals.getAllCurrencies();
        if ( accounts == null ) {
            accounts  = new ArrayList<Models.Account>( );
            DatabaseManager helper = new DatabaseManager( activity   );
            helper.open();
            Cursor cursor =  helper.query("select z_pk,zcode from zcurrency");
            cursor.moveToFirst();
            while ( ! cursor.isAfterLast()) {
                Models.Account account = new Models().new Account();
                account.id      = cursor.getInt(0);
                account.code    = cursor.getString(1);
                accounts.add(account );
                cursor.moveToNext();
            }
            cursor.close();
            helper.close();
        }
        return accounts;
    }


    /**
     * Comma-joins the codes: USD and EUR give "USD,EUR"; an empty list gives "".
     */
    public static String joinCodes(ArrayList<Models.Account> accounts) {
        String s = "";
        for ( Models.Account account : accounts) {
            s += account.code + ",";
        }
        if (s.endsWith(",") )
            s= s.substring(0, s.length()-1);
        return s;
    }

    /**
     * Comma-joins ids for SQL IN lists: ids 3, 7, 12 give "3,7,12".
     */
    public static String joinIds(ArrayList<Models.Account> accounts) {
        String s = "";
        for ( Models.Account account : accounts) {
            s += account.id + ",";
        }
        if (s.endsWith(",") )
            s= s.substring(0, s.length()-1);
        return s;
    }

    /**
     * Runs a blocking Parse query for one currency's bank rates, answered from cache when it is
     * under five minutes old and from the network otherwise. A ParseException is printed and the
     * rates read so far, possibly none, are returned.
     */
    public static ArrayList<Models.NewsItem> loadEgyptianBankRates(Context context, String currency_code) {
        final ArrayList<Models.NewsItem> list = new ArrayList<Models.NewsItem>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("EgyptianBanksRates");
        query.whereEqualTo("currency_code", currency_code);
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK );
        // Indexed by month number minus one, so the array needs at least 12 entries.
        String[] months = context.getResources().getStringArray(R.array.arr_months);

        query.setMaxCacheAge(5 * 60 * 1000);
        Models.NewsItem item;
        try {
            List<ParseObject> rates = query.find();
            for (ParseObject rate : rates) {
                item  = new Models().new NewsItem();
                String bank_code = rate.get("bank_code").toString();
                String cash_code = rate.get("currency_code").toString();
                String buy_rate = rate.get("buy_rate").toString();
                String sell_rate = rate.get("sell_rate").toString();
                Date updated = rate.getUpdatedAt();
                String dd = (String) DateFormat.format("dd", updated);
                String MM = (String) DateFormat.format("MM", updated);
                String hh = (String) DateFormat.format("hh", updated);
                String mm = (String) DateFormat.format("mm", updated);
                String ap = (String) DateFormat.format("a", updated);
                // Any marker other than "AM", ignoring case, takes the pm string.
                ap = ap.toUpperCase().equals("AM") ? context.getResources().getString(R.string.am) : context.getResources().getString(R.string.pm);
                // Example: an update at 3:07 PM on the 9th of month 3 gives "09 " + months[2] + "
                // - 03:07 " + the pm string.
                dd = dd + " " + months[Integer.parseInt(MM) - 1] + " - " + hh + ":" + mm + " " + ap;
                item.bankCode = bank_code;
                item.buyRate  = buy_rate;
                item.currencyCode   = cash_code;
                item.sellRate = sell_rate;
                item.updateTime = dd;
                list.add( item );
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Runs a blocking Parse query for the bank list, from cache when under fifteen minutes old;
     * each bank becomes a CurrencyItem with code and name. On ParseException the list returned
     * holds only what was read before it.
     */
    public static ArrayList<Models.CurrencyItem> loadEgyptianBanks() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("EgyptianBanks");
        final ArrayList<Models.CurrencyItem> list =  new ArrayList<Models.CurrencyItem>( );
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK );
        query.setMaxCacheAge( 15 * 60 * 1000 );
        Models.CurrencyItem item;
        try {
            List<ParseObject> banks = query.find();
            for (ParseObject bank : banks) {
                String name = bank.get("bank_name").toString();
                String code = bank.get("bank_code").toString();
                item  = new Models().new CurrencyItem();
                item.code = code;
                item.name = name;
                list.add(item);
            }

        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
