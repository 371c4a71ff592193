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

/**
 * Loads the current user's alerts from the Parse "UserAlerts" class and hands them to the listener
 * on the main thread.
 */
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
        // Only rows whose userUniqueId matches the stored Parse user id are returned.
        query.whereEqualTo("userUniqueId", CurrencyUtils.getPref(context, PrefKeys.PARSE_USER_ID_KEY));
        try {
            List<ParseObject> list=query.find();
            for(ParseObject object:list)
            {
                Trade transaction=new Models().new Trade();
                transaction.id=object.getObjectId();
                transaction.fromCurrency = object.getString("fromCurrency");
                transaction.toCurrency = object.getString("toCurrency");
                // A row without alertAmount is listed with 0.
                transaction.amount =object.getNumber("alertAmount")==null ? 0 : Double.parseDouble(object.getNumber("alertAmount")+"");
                transaction.condition=object.getString("condition");
                transaction.active=object.getBoolean("isActive");
                alerts.add(transaction);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return alerts;
    }

    @Override
    protected void onPostExecute(ArrayList<Trade> transactions) {
        super.onPostExecute(transactions);
        // The listener must be set before execute, since it is called unconditionally.
        listener.onAlertsLoaded(transactions);
    }

    public interface AlertsListener{
        public void onAlertsLoaded(ArrayList<Trade> transactions);
    }
}
