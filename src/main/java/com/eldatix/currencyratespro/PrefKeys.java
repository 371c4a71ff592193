/*
 * Names of the preference keys passed to getPref and setPref across the app. In the shown code a
 * key reads "-1" while unset, and on first run Splash fills several of them with defaults.
 */
package com.eldatix.currencyratespro;

public abstract class PrefKeys {
    /**
     * IRAQ_KEY, JORDAN_KEY and FRANCE_KEY join the news-source keys below; Splash sets all three
     * to "0" on first run.
     */
    public static String IRAQ_KEY="IRQ";

    public static String JORDAN_KEY="JOR";

    public static String FRANCE_KEY="FRANCE";

    public static String SHAKE_TO_REFRESH_KEY="SHAKETOREFRESH";

    public static String SOUND_EFFECTS_KEY="SOUNDEFFECTS";

    //No. of decimal places
    public static String DECIMAL_NUMBERS_KEY="DECIMALNUMBERS";

    public static String AUTO_REFRESH_PERIOD_KEY="AUTOREFRESHPERIOD";

    public static String OIL_OFFLINE_KEY="OILOFFLINE";

    public static String BRENT_LAST_UPDATE_KEY="BRENTLASTUPDATE";
    public static String BRENT_PRICE_KEY="BRENTPRICE";
    public static String BRENT_OPENING_KEY="BRENTOPENING";
    public static String BRENT_CLOSING_KEY="BRENTCLOSING";
    public static String BRENT_HIGHEST_KEY="BRENTHIGHEST";
    public static String BRENT_LOWEST_KEY="BRENTLOWEST";
    public static String BRENT_SETTLE_KEY="BRENTSETTLE";
    public static String BRENT_CHANGE_PERCENT_KEY="BRENTCHANGEPERCENT";
    public static String BRENT_VOLUME_KEY="BRENTVOLUME";
    public static String BRENT_OPEN_INTEREST_KEY="BRENTOPENINTEREST";

    public static String NYMEX_LAST_UPDATE_KEY="NYMEXLASTUPDATE";
    public static String NYMEX_PRICE_KEY="NYMEXPRICE";
    public static String NYMEX_OPENING_KEY="NYMEXOPENING";
    public static String NYMEX_CLOSING_KEY="NYMEXCLOSING";
    public static String NYMEX_HIGHEST_KEY="NYMEXHIGHEST";
    public static String NYMEX_LOWEST_KEY="NYMEXLOWEST";
    public static String NYMEX_SETTLE_KEY="NYMEXSETTLE";
    public static String NYMEX_CHANGE_PERCENT_KEY="NYMEXCHANGEPERCENT";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds in one day; the only long among the String
     * keys.
     */
    public static long ONE_DAY_MILLIS=86400000;

    public static String NYMEX_VOLUME_KEY="NYMEXVOLUME";

    public static String GOLD_CURRENCY_KEY="GOLDCURRENCY";
    public static String NYMEX_OPEN_INTEREST_KEY="NYMEXOPENINTEREST";
    public static String SILVER_CURRENCY_KEY = "SILVERCURRENCY";
    public static String WALL_CURRENCY_KEY="WALLCURRENCY";

    public static String BRENT_KEY="BRENT";
    public static String NYMEX_KEY="NYMEX";
    /**
     * Splash stores "USD" here while it is unset.
     */
    public static String EGYPTIAN_BANK_CURRENCY_KEY="EGYPTIANBANKCURRENCY";

    public static String USERNAME_KEY="USERNAME";
    public static String PASSWORD_KEY="PASSWORD";
    public static String PARSE_USER_ID_KEY="PARSEUSERID";
    public static String ALERTS_FROM_CURRENCY_KEY="ALERTSFROMCURRENCY";
    public static String ALERTS_TO_CURRENCY_KEY="ALERTSTOCURRENCY";

    public static String HISTORICAL_FROM_CURRENCY_KEY="HISTORICALFROMCURRENCY";
    public static String HISTORICAL_TO_CURRENCY_KEY="HISTORICALTOCURRENCY";

    /**
     * BillingManager writes "no_ads" here once a purchase arrives; BillingManager and ThemeManager
     * treat "-1" as no purchase.
     */
    public static String PURCHASED_ADS_ID_KEY="PURCHASEDADSID";

    public static String THEME_NAME_KEY="THEMENAME";
    /**
     * InterstitialManager stores CurrencyUtils.nowMillis() here, as a decimal string, each time an
     * interstitial is shown.
     */
    public static String LAST_AD_TIME_KEY = "LASTADTIME";
    /**
     * First-run marker for the news-source keys: while it reads "-1", Splash writes their defaults
     * and sets this to "1".
     */
    public static String IS_THERE_NEWS_KEY = "ISTHERENEWS";

    /**
     * Each news-source key holds "1" or "0"; on first run Splash sets BBC_KEY to "1" and the rest
     * to "0".
     */
    public static String JAZEERA_KEY="JAZEERA";

    public static String CNN_KEY="CNN";

    public static String BBC_KEY="BBC";

    public static String KSA_KEY="KSA";

    public static String UAE_KEY="UAE";

    public static String EGY_KEY="EGY";

    public static String BAH_KEY="BAH";

    public static String KWT_KEY="KWT";

    public static String QTR_KEY="QTR";
}
