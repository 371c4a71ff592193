/*
 * Fetches a price history for Brent, or for WTI when oilType is anything else, over the window
 * from thirty days ago to today. The date and price are taken from the first row of the reply. The
 * result goes on the main thread to the listener method that matches oilType. On any failure the
 * RateItem created with the task is delivered with its fields untouched.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.Models.KeyValue;
import com.eldatix.currencyratespro.Models.RateItem;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Fetches thirty days of Brent or WTI prices and keeps only the first entry as a date and price.
 */
public class OilHistoryLoader extends AsyncTask<Void,Void,RateItem> {
    ArrayList<KeyValue> rows=new ArrayList<>();
    /**
     * Created up front so that a failed request still returns a non-null item.
     */
    RateItem result=new Models().new RateItem();
    Context context;
    public OilHistoryListener listener;
    String oilType;

    public OilHistoryLoader(Context context, String oilType) {
        this.context=context;
        this.oilType=oilType;
    }

    @Override
    protected RateItem doInBackground(Void... voids) {

        URL url = null;
        StringBuffer sb = null;
        try
        {
            // Both format strings receive the start date from formatDateAfterDays(-30) and then
            // the end date from formatDateAfterDays(0), in that order.
            if(oilType.equals(PrefKeys.BRENT_KEY))
                url = new URL(String.format(context.getResources().getString(R.string.page_oil_brent_history), CurrencyUtils.formatDateAfterDays(-30),CurrencyUtils.formatDateAfterDays(0)));
            else
                url = new URL(String.format(context.getResources().getString(R.string.page_oil_wti_history), CurrencyUtils.formatDateAfterDays(-30),CurrencyUtils.formatDateAfterDays(0)));

            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            connection.setDoInput(true);
            connection.setDoOutput(false);


            HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
            System.out.println(httpUrlConnection.getResponseCode());

            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                sb = new StringBuffer();

                String line = null;

                while ((line = in.readLine()) != null) {
                    sb.append(line + "");
                }
            }

            // The first entry holds the date and its price
            JSONArray json = new JSONArray(sb.toString());
            // The reply must be an array of arrays. For [[d1, 81.5], [d2, 80.9]] this sets date to
            // d1 and price to 81.5. If the first row is not an array, a ClassCastException is
            // thrown and the catch absorbs it.
            JSONArray firstRow=(JSONArray) json.get(0);
            result.date=firstRow.getString(0);
            result.price=firstRow.getDouble(1);
            Log.d("Async_oil_new","doInBackground: ");

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(RateItem item) {
        super.onPostExecute(item);
        // Compares oilType again, so the value that picked the URL also picks the callback. A null
        // oilType would throw here.
        if(oilType.equals(PrefKeys.BRENT_KEY))
            listener.onBrentHistoryLoaded(item);
        else
            listener.onWtiHistoryLoaded(item);
    }

    public interface OilHistoryListener{
        public void onWtiHistoryLoaded(RateItem item);
        public void onBrentHistoryLoaded(RateItem item);
    }
}
