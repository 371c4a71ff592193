/*
 * Queries the Parse class UserAlerts for rows whose userUniqueId matches the stored Parse user id.
 * Each row is mapped to a Trade in the background, and the list goes to listener on the main
 * thread. listener must be set before execute, because onPostExecute calls it without a null
 * check.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.CurrencyUtils;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.Models.Trade;
import com.eldatix.currencyratespro.PrefKeys;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class AlertsLoader extends AsyncTask<Void,Void,ArrayList<Trade>> {
    ArrayList<Trade> alerts=new ArrayList<>();
    Context context;
    public AlertsListener listener;
    public  AlertsLoader(Context context)
    {
        this.context=context;
    }
    @Override
    protected ArrayList<Trade> doInBackground(Void... voids) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserAlerts");
        query.whereEqualTo("userUniqueId", CurrencyUtils.getPref(context, PrefKeys.PARSE_USER_ID_KEY));
        try {
            // find blocks, which is why it runs here. If it throws, the loop never runs and an
            // empty list goes to the listener.
            List<ParseObject> list=query.find();
            for(ParseObject object:list)
            {
                Trade alert=new Models().new Trade();
                alert.id=object.getObjectId();
                alert.fromCurrency = object.getString("fromCurrency");
                alert.toCurrency = object.getString("toCurrency");
                // A row without alertAmount is listed with 0.
                alert.amount =object.getNumber("alertAmount")==null ? 0 : Double.parseDouble(object.getNumber("alertAmount")+"");
                alert.condition=object.getString("condition");
                alert.active=object.getBoolean("isActive");
                alerts.add(alert);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return alerts;
    }

    @Override
    protected void onPostExecute(ArrayList<Trade> loadedAlerts) {
        super.onPostExecute(loadedAlerts);
        // Runs on the main thread with whatever list doInBackground returned, which is empty after
        // a query failure.
        listener.onAlertsLoaded(loadedAlerts);
    }

    public interface AlertsListener{
        public void onAlertsLoaded(ArrayList<Trade> alerts);
    }
}
