/*
 * Sets up process-wide pieces once, before any screen: the static context, the lookup database,
 * the Parse client and the starting theme. The remaining methods are plain getters and setters
 * over fields that start as null or false until screens fill them in. Nothing in this class loads
 * the lists itself.
 */
package com.eldatix.currencyratespro;

import android.app.Application;
import android.content.Context;

import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.Themes.ThemesOperations;
import com.parse.Parse;

import java.util.ArrayList;

/**
 * Holds the state the screens share: the context, the ad flags, the current theme and the loaded
 * currency lists.
 */
public class ApplicationDelegate extends Application {
	/**
	 * Set in onCreate, so it is null before the application has been created.
	 */
	public static Context appContext;
	/**
	 * FlagSet is an inner class of Models, so it is created through a Models instance.
	 */
	public static Models.FlagSet dataProvider = new Models().new FlagSet();

	private ArrayList<Models.CurrencyItem> banks;
	private ArrayList<Models.Account> allCurrencies;
	private ArrayList<Models.Account> favoriteCurrencies;
	private ThemeItem theme;
	private boolean themeApplied, firstRunDone, adFree, loaded;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// The database is prepared before Parse and before the theme load.
		new LookupDatabaseHelper(this).prepareDatabase();
		// The application id, client key and server address all come from string resources.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key)).server(getString(R.string.parse_server)).build());
		ThemeManager.getInstance();
		String themeName = CurrencyUtils.getPref(this, PrefKeys.THEME_NAME_KEY);
		try {
			// "-1" means no theme name has been stored, so "default_theme" is used. If loading
			// fails the theme stays null, and getThemeItem returns null.
			theme = new ThemesOperations(this, themeName.equals("-1") ? "default_theme" : themeName).loadTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Models.CurrencyItem> getBanks() { return banks; }
	public void setBanks(ArrayList<Models.CurrencyItem> banks) { this.banks = banks; }
	public ArrayList<Models.Account> getAllCurrencies() { return allCurrencies; }
	public void setAllCurrencies(ArrayList<Models.Account> currencies) { allCurrencies = currencies; }
	public void setFavoriteCurrencies(ArrayList<Models.Account> currencies) { favoriteCurrencies = currencies; }
	public ThemeItem getThemeItem() { return theme; }
	public void setTheme(ThemeItem theme) { this.theme = theme; }
	public boolean isThemeApplied() { return themeApplied; }
	public void setThemeApplied(boolean applied) { themeApplied = applied; }
	public boolean isFirstRunDone() { return firstRunDone; }
	public void setFirstRunDone(boolean done) { firstRunDone = done; }
	public boolean isAdFree() { return adFree; }
	public void setAdFree(boolean adFree) { this.adFree = adFree; }
	public boolean isLoaded() { return loaded; }
	public void setLoaded(boolean loaded) { this.loaded = loaded; }
}
