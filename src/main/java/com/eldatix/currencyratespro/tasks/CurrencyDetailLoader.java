/*
 * Loads bank rates for one currency through CurrencyUtils.loadEgyptianBankRates on a background
 * thread and passes the resulting NewsItem list to listener on the main thread.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models.NewsItem;

import java.util.ArrayList;

public class CurrencyDetailLoader extends AsyncTask<Void,Void,ArrayList<NewsItem>> {
    ArrayList<NewsItem> details=new ArrayList<>();
    String currency;
    Context context;

    public CurrencyDetailLoader(Context context,String currency) {
        this.currency=currency;
        this.context=context;
    }

    @Override
    protected ArrayList<NewsItem> doInBackground(Void... voids) {
        details=CurrencyUtils.loadEgyptianBankRates(context,currency);
        return details;
    }

    public  CurrencyDetailListener listener;

    @Override
    protected void onPostExecute(ArrayList<NewsItem> bankRates) {
        super.onPostExecute(bankRates);
        // listener is assigned after construction. If it is still null when the task finishes,
        // this call throws.
        listener.onDetailsLoaded(bankRates);
    }

    public interface CurrencyDetailListener{
        public void onDetailsLoaded(ArrayList<NewsItem> details);
    }
}
