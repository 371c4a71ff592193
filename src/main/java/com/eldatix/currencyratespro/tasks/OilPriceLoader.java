/*
 * Fetches the latest Brent price table, or the NYMEX table when oilType is anything else. The
 * header and first data row of the reply become a list of name and value pairs. The list goes to
 * onBrentLoaded or onNymexLoaded on the main thread. Exceptions are caught, and the list returned
 * holds whatever pairs were built before the failure, which is often none.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.Models.KeyValue;
import com.eldatix.currencyratespro.PrefKeys;
import com.eldatix.currencyratespro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OilPriceLoader extends AsyncTask<Void,Void,ArrayList<KeyValue>> {
    ArrayList<KeyValue> rows=new ArrayList<>();
    Context context;
    public OilPriceListener listener;
    String oilType;
    public OilPriceLoader(Context context,String oilType) {
        this.context=context;
        this.oilType=oilType;
    }

    @Override
    protected ArrayList<KeyValue> doInBackground(Void... voids) {

        URL url = null;
        StringBuffer sb = null;
        try {
            if(oilType.equals(PrefKeys.BRENT_KEY))
                url = new URL(context.getResources().getString(R.string.page_oil_brent));
            else
                url = new URL(context.getResources().getString(R.string.page_oil_nymex));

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

            JSONObject json = new JSONObject(sb.toString());
            json.keys().next();
            // The reply must be an object holding a column_names array and a data array of row
            // arrays. A missing key throws and the list stays empty.
            JSONArray columns=json.getJSONArray("column_names");
            JSONArray arrayRows=json.getJSONArray("data");
            JSONArray row=(JSONArray) arrayRows.get(0);

            // Pair each column name with the value from the first data row
            for(int i=0;i<columns.length();i++) {
                KeyValue keyValue = new Models().new KeyValue();
                keyValue.key = columns.getString(i);
                keyValue.value =row.getString(i);
                rows.add(keyValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.toString());
        }
        return rows;
    }

    @Override
    protected void onPostExecute(ArrayList<KeyValue> rows) {
        super.onPostExecute(rows);
        // Any value other than BRENT_KEY, including another oil name, is routed to onNymexLoaded.
        if(oilType.equals(PrefKeys.BRENT_KEY))
            listener.onBrentLoaded(rows);
        else
            listener.onNymexLoaded(rows);
    }

    public interface OilPriceListener{
        public void onNymexLoaded(ArrayList<KeyValue> rows);
        public void onBrentLoaded(ArrayList<KeyValue> rows);
    }
}
