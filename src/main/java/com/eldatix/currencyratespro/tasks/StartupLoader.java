/*
 * Reads all currencies and then the favorite currencies through CurrencyUtils on a background
 * thread, and stores both on the application object. That object must be an ApplicationDelegate or
 * the casts throw. No callback signals completion.
 */
package com.eldatix.currencyratespro.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.ApplicationDelegate;
import com.eldatix.currencyratespro.CurrencyUtils;

public class StartupLoader extends AsyncTask<Void, Void, Void> {

    Activity activity;

    public StartupLoader(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ((ApplicationDelegate) activity.getApplication()).setAllCurrencies(CurrencyUtils.getCurrencies(activity));
        ((ApplicationDelegate) activity.getApplication()).setFavoriteCurrencies(CurrencyUtils.loadFavoriteCurrencies(activity));
        return null;
    }
}
