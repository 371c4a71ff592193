package com.eldatix.currencyratespro.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.Models;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Loads the daily rates between two dates and lists each day after the first, newest first, with
 * its change from the day before: name = date, open = rate, high = change, low = change in percent.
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
            JSONObject days = HistoryLoadTask.loadRange(activity, fromDate, toDate, fromCode, toCode);
            float previous = -1;
            for (Iterator<String> it = days.keys(); it.hasNext(); ) {
                String day = it.next();
                float rate = (float) days.getJSONObject(day).getDouble(toCode);
                if (previous > 0) {
                    Models.OhlcItem item = new Models().new OhlcItem();
                    item.name = day;
                    item.open = rate;
                    item.high = rate - previous;
                    item.low = item.high / previous * 100;
                    items.add(0, item);
                }
                previous = rate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<Models.OhlcItem> items) {
        super.onPostExecute(items);
        listener.onRatesLoaded(items);
    }

    public interface ChartLoadListener {
        void onRatesLoaded(ArrayList<Models.OhlcItem> rates);
    }
}
