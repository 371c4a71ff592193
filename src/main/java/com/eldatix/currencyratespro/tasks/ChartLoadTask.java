/*
 * Turns the range of daily rates from HistoryLoadTask.loadRates into change rows, off the main
 * thread. The rows are handed to the listener on the main thread. A failure yields the rows built
 * before it, which may be an empty list but never null.
 */
package com.eldatix.currencyratespro.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.Models;

import java.util.ArrayList;

/**
 * Loads the daily rates between two dates and lists each day after the first, newest first, with
 * its change from the day before, also in percent.
 */
public class ChartLoadTask extends AsyncTask<Void, Void, ArrayList<Models.OhlcItem>> {
    public ChartLoadListener listener;
    Activity activity;
    String fromDate, toDate, fromCode, toCode;

    public ChartLoadTask(Activity activity, String fromDate, String toDate, String fromCode, String toCode) {
        this.activity = activity;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromCode = fromCode;
        this.toCode = toCode;
    }

    @Override
    protected ArrayList<Models.OhlcItem> doInBackground(Void... voids) {
        ArrayList<Models.OhlcItem> items = new ArrayList<>();
        try {
            ArrayList<Models.WeightedLabel> rates = HistoryLoadTask.loadRates(activity, fromDate, toDate, fromCode, toCode);
            // Starts at 1 because each row compares a day with the one before it, so n days give n
            // - 1 rows.
            for (int i = 1; i < rates.size(); i++) {
                Models.OhlcItem item = new Models().new OhlcItem();
                item.date = rates.get(i).date;
                item.rate = rates.get(i).rate;
                item.change = item.rate - rates.get(i - 1).rate;
                // Example: a rate of 10 followed by 11 gives a change of 1 and a changePercent of
                // 1 / 10 × 100 = 10.
                item.changePercent = item.change / rates.get(i - 1).rate * 100;
                // Inserting at the front reverses the oldest-first order from loadRates into
                // newest-first.
                items.add(0, item);
            }
        } catch (Exception e) {
            // Any exception ends the loop, but the rows added so far are still returned.
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<Models.OhlcItem> items) {
        super.onPostExecute(items);
        // Called without a null check, so listener must be set before execute.
        listener.onRatesLoaded(items);
    }

    public interface ChartLoadListener {
        void onRatesLoaded(ArrayList<Models.OhlcItem> rates);
    }
}
