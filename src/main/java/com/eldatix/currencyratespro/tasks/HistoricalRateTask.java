/*
 * Fetches one rate for a single day off the main thread and hands it to the listener as the text
 * of the JSON value. Two cases give null: the reply's "rates" object lacks toCode, or any
 * exception occurs. Both reach the listener the same way.
 */
package com.eldatix.currencyratespro.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.R;

import org.json.JSONObject;

/**
 * Loads the rate of fromCode in toCode on one "yyyy-MM-dd" date; the listener gets null when
 * there is no rate that day or the load fails.
 */
public class HistoricalRateTask extends AsyncTask<Void, Void, String> {
    public HistoricalRateListener listener;
    Activity activity;
    String fromCode, toCode, date;

    public HistoricalRateTask(Activity activity, String fromCode, String toCode, String date) {
        this.activity = activity;
        this.fromCode = fromCode;
        this.toCode = toCode;
        this.date = date;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // The format arguments are date, fromCode, toCode and the stored "APIKEY" pref, in the
            // order page_rates_day expects.
            String url = String.format(activity.getString(R.string.page_rates_day), date, fromCode, toCode, CurrencyUtils.getPref(activity, "APIKEY"));
            JSONObject rates = new JSONObject(RateFetchTask.readUrl(url)).getJSONObject("rates");
            // getString turns a numeric JSON value into its text, so the listener parses the
            // number itself.
            return rates.has(toCode) ? rates.getString(toCode) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String rate) {
        super.onPostExecute(rate);
        // listener must be set before execute; it is called unconditionally.
        listener.onHistoricalRateLoaded(rate);
    }

    public interface HistoricalRateListener {
        void onHistoricalRateLoaded(String rate);
    }
}
