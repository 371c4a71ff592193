package com.eldatix.currencyratespro.tasks;

import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models.CurrencyItem;

import java.util.ArrayList;

/**
 * Loads the bank currency list in the background and passes it to the listener on the main thread.
 */
public class CurrencyListLoader extends AsyncTask<Void, Void, ArrayList<CurrencyItem>> {
    ArrayList<CurrencyItem> currencies=new ArrayList<>();

    public CurrencyListListener listener;

    @Override
    protected ArrayList<CurrencyItem> doInBackground(Void... voids) {
        currencies= CurrencyUtils.loadEgyptianBanks();
        return currencies;
    }

    @Override
    protected void onPostExecute(ArrayList<CurrencyItem> currencyItems) {
        super.onPostExecute(currencyItems);
        // The listener has to be assigned before execute; it is not checked for null.
        listener.onCurrenciesLoaded(currencyItems);
    }

    public interface CurrencyListListener{
        public void onCurrenciesLoaded(ArrayList<CurrencyItem> currencies);
    }
}
