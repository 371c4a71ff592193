/*
 * Updates the stored rate of one pair from the latest-rates service off the main thread. It then
 * reads the row back and hands it to the listener. readUrl is the shared HTTP reader for every
 * task in this package. Because the fetch only updates the existing row, the listener receives
 * null only when no stored row exists for the pair.
 */
package com.eldatix.currencyratespro.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.DatabaseManager;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fetches the latest rate of one fromCode in toCode, stores it in zexchangerate and hands the
 * stored rate to the listener, so a failed fetch delivers the rate stored before.
 */
public class RateFetchTask extends AsyncTask<Void, Void, Models.Trend> {
    public RateFetchListener listener;
    Activity activity;
    String fromCode, toCode;

    public RateFetchTask(Activity activity, String fromCode, String toCode) {
        this.activity = activity;
        this.fromCode = fromCode;
        this.toCode = toCode;
    }

    /**
     * Reads the whole reply of a GET request; a reply other than 200 throws.
     */
    static String readUrl(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // A reply other than 200 throws, so callers never parse an error page.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + address);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line breaks, so the reply is joined without them; this is harmless
            // for the JSON the tasks parse.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            in.close();
            return sb.toString();
        } finally {
            // Runs on every path, including the throw for a reply other than 200.
            connection.disconnect();
        }
    }

    @Override
    protected Models.Trend doInBackground(Void... voids) {
        // The codes are mapped to stored currencies because the table is keyed by currency ids,
        // not codes.
        Models.Account from = CurrencyUtils.getCurrencyByCode(activity, fromCode);
        Models.Account to = CurrencyUtils.getCurrencyByCode(activity, toCode);
        try {
            String url = String.format(activity.getString(R.string.page_rates_latest), fromCode, toCode, CurrencyUtils.getPref(activity, "APIKEY"));
            double rate = new JSONObject(readUrl(url)).getJSONObject("rates").getDouble(toCode);
            DatabaseManager helper = new DatabaseManager(activity);
            helper.open();
            // An update only; a pair without a row gets nothing written. The stamp is
            // CurrencyUtils.nowMillis().
            helper.execSql("update zexchangerate set zrate=?, zupdatedatetime=? where zfromcurrency=? and ztocurrency=?",
                    new Object[]{rate, CurrencyUtils.nowMillis(), from.id, to.id});
            helper.close();
        } catch (Exception e) {
            // A failed fetch is only logged, and execution continues to the stored rate below.
            Log.d("RateFetchTask", "using the stored rate: " + e);
        }
        ArrayList<Models.Account> toList = new ArrayList<>();
        toList.add(to);
        ArrayList<Models.Trend> stored = CurrencyUtils.loadExchangeRates(activity, from, toList);
        // The stored row is read on both paths, so the listener gets the fresh rate or, after a
        // failure, the earlier one.
        return stored.isEmpty() ? null : stored.get(0);
    }

    @Override
    protected void onPostExecute(Models.Trend trend) {
        super.onPostExecute(trend);
        // listener must be set before execute; it is called unconditionally.
        listener.onRateFetched(trend);
    }

    public interface RateFetchListener {
        void onRateFetched(Models.Trend trend);
    }
}
