/*
 * Loads a range of daily rates off the main thread through loadRates, which ChartLoadTask also
 * calls directly on its own background thread. A failure reaches the listener as null here.
 * ChartLoadTask, by contrast, turns a failure into an empty list.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Loads the daily rates of fromCode in toCode between two "yyyy-MM-dd" dates, oldest first; the
 * listener gets null when the load fails.
 */
public class HistoryLoadTask extends AsyncTask<Void, Void, ArrayList<Models.WeightedLabel>> {
    public HistoryCallback listener;
    Context context;
    String startDate, endDate, fromCode, toCode;

    public HistoryLoadTask(Context context, String startDate, String endDate, String fromCode, String toCode) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.fromCode = fromCode;
        this.toCode = toCode;
    }

    /**
     * The daily rates of a range, oldest first, as the range reply lists them.
     */
    static ArrayList<Models.WeightedLabel> loadRates(Context context, String startDate, String endDate, String fromCode, String toCode) throws Exception {
        // The format arguments are startDate, endDate, fromCode, toCode and the stored "APIKEY"
        // pref, in that order.
        String url = String.format(context.getString(R.string.page_rates_range), startDate, endDate, fromCode, toCode, CurrencyUtils.getPref(context, "APIKEY"));
        JSONObject days = new JSONObject(RateFetchTask.readUrl(url)).getJSONObject("rates");
        ArrayList<Models.WeightedLabel> items = new ArrayList<>();
        // One row per key of the "rates" object; each key is a date mapping to an object of rates.
        for (Iterator<String> it = days.keys(); it.hasNext(); ) {
            Models.WeightedLabel item = new Models().new WeightedLabel();
            item.date = it.next();
            // Each day must contain toCode; a day without it throws, and the whole load fails.
            item.rate = (float) days.getJSONObject(item.date).getDouble(toCode);
            items.add(item);
        }
        return items;
    }

    @Override
    protected ArrayList<Models.WeightedLabel> doInBackground(Void... voids) {
        try {
            return loadRates(context, startDate, endDate, fromCode, toCode);
        } catch (Exception e) {
            e.printStackTrace();
            // null marks a failure; an empty list means the reply held no days.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Models.WeightedLabel> items) {
        super.onPostExecute(items);
        listener.onRatesLoaded(items);
    }

    public interface HistoryCallback {
        void onRatesLoaded(ArrayList<Models.WeightedLabel> rates);
    }
}
