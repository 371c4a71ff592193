package com.eldatix.currencyratespro.tasks;

import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models.CurrencyItem;

import java.util.ArrayList;

/**
 * Loads the Egyptian bank list in the background and passes it to the listener on the main thread.
 */
public class CurrencyListLoader extends AsyncTask<Void, Void, ArrayList<CurrencyItem>> {
    ArrayList<CurrencyItem> banks=new ArrayList<>();

    public CurrencyListListener listener;

    @Override
    protected ArrayList<CurrencyItem> doInBackground(Void... voids) {
        banks= CurrencyUtils.loadEgyptianBanks();
        return banks;
    }

    @Override
    protected void onPostExecute(ArrayList<CurrencyItem> banks) {
        super.onPostExecute(banks);
        // The listener has to be assigned before execute; it is not checked for null.
        listener.onBanksLoaded(banks);
    }

    public interface CurrencyListListener{
        public void onBanksLoaded(ArrayList<CurrencyItem> banks);
    }
}
