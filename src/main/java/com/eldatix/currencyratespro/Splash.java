/*
 * Launch screen that prepares preferences and background loads, then closes itself. onCreate
 * starts an interstitial load and the startup and currency-list loaders, then fills unset
 * preferences with defaults. With no API key stored, it fetches one through KeyFetcher and
 * finishes in onKeyLoaded, or opens a no-connection Dialog when offline. Otherwise it finishes
 * after three seconds.
 */
package com.eldatix.currencyratespro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.eldatix.currencyratespro.tasks.CurrencyListLoader;
import com.eldatix.currencyratespro.tasks.KeyFetcher;
import com.eldatix.currencyratespro.tasks.StartupLoader;

import java.util.ArrayList;

import static com.eldatix.currencyratespro.CurrencyUtils.canReachInternet;
import static com.eldatix.currencyratespro.CurrencyUtils.getPref;
import static com.eldatix.currencyratespro.CurrencyUtils.initDefaultCurrencies;
import static com.eldatix.currencyratespro.CurrencyUtils.logEvent;
import static com.eldatix.currencyratespro.CurrencyUtils.setPref;

public class Splash extends Activity implements KeyFetcher.KeyListener, CurrencyListLoader.CurrencyListListener {

	String currencyLabel="CURRENCY";

	@Override
	public void onKeyLoaded(String key) {
		// Storing the key sends later launches down the delayed-finish branch of onCreate's "-1"
		// check.
		setPref(Splash.this, "APIKEY", key);
		finish();
	}

	@Override
	public void onBanksLoaded(ArrayList<Models.CurrencyItem> banks) {
		CurrencyUtils.setBanks(Splash.this, banks);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Starts an interstitial load with the splash as its Activity.
		InterstitialManager.getInstance(this);
		// The window feature above has to be requested before setContentView, or Android throws.
		setContentView(R.layout.activity_splash);
		logEvent(Splash.this, "Android_Splash");

		new StartupLoader(Splash.this).execute();
		CurrencyListLoader bankLoader= new CurrencyListLoader();
		bankLoader.listener = this;
		// Its listener is this activity, so onBanksLoaded receives the loaded banks and saves
		// them.
		bankLoader.execute();

		initDefaultCurrencies(Splash.this);

		// Like the keys below, this key is unset while it reads "-1".
		if (getPref(Splash.this, PrefKeys.EGYPTIAN_BANK_CURRENCY_KEY).equals("-1")) {
			setPref(Splash.this, PrefKeys.EGYPTIAN_BANK_CURRENCY_KEY, "USD");
		}
		// IS_THERE_NEWS_KEY is set to "1" inside this block, so the news-source defaults are
		// written only once.
		if(getPref(this, PrefKeys.IS_THERE_NEWS_KEY).equals("-1")) {
			setPref(this, PrefKeys.IS_THERE_NEWS_KEY, "1");
			setPref(this, PrefKeys.JAZEERA_KEY, "0");
			setPref(this, PrefKeys.BBC_KEY, "1");
			setPref(this, PrefKeys.CNN_KEY, "0");
			setPref(this, PrefKeys.KSA_KEY, "0");
			setPref(this, PrefKeys.UAE_KEY, "0");
			setPref(this, PrefKeys.EGY_KEY, "0");
			setPref(this, PrefKeys.IRAQ_KEY, "0");
			setPref(this, PrefKeys.BAH_KEY, "0");
			setPref(this, PrefKeys.KWT_KEY, "0");
			setPref(this, PrefKeys.QTR_KEY, "0");
			setPref(this, PrefKeys.JORDAN_KEY, "0");
			setPref(this, PrefKeys.FRANCE_KEY, "0");
		}
		if(getPref(this, PrefKeys.DECIMAL_NUMBERS_KEY).equals("-1")) {
			setPref(this, PrefKeys.DECIMAL_NUMBERS_KEY, "2");
		}

		if (getPref(Splash.this, "APIKEY").equals("-1")) {
			//first time run
			if (!canReachInternet(Splash.this)) {
				// Offline on first run: the Dialog activity opens with title and body extras, and
				// the splash is not finished in this branch.
				Intent intent = new Intent(Splash.this, Dialog.class);
				intent.putExtra("title", getResources().getString(R.string.warning));
				intent.putExtra("body", getResources().getString(R.string.nointernetconnection));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_up, 0);
			}
			else {
				KeyFetcher keyFetcher = new KeyFetcher(Splash.this);
				keyFetcher.listener = Splash.this;
				keyFetcher.execute();
			}
		}
		else
			new Handler().postDelayed(new Runnable() {

				public void run() {
					// Runs 3000 ms after onCreate, on the main thread that created the Handler.
					finish();
				}
			}, 3000);
	}
}
