/*
 * Downloads ad settings as JSON from the page_getadsettings URL and turns three YES/NO fields into
 * a FlagSet in the background. On the main thread it stores that set in
 * ApplicationDelegate.dataProvider. Exceptions are caught and settings is never null, so a
 * completed run always assigns a non-null set.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eldatix.currencyratespro.ApplicationDelegate;
import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.Models.FlagSet;
import com.eldatix.currencyratespro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class AdSettingsLoader extends AsyncTask<Void, Void, FlagSet> {
    private FlagSet settings = new Models().new FlagSet();
    /**
     * Read when the task is created. If appContext is null then, the resource lookup throws and
     * the default flags are returned.
     */
    Context context = ApplicationDelegate.appContext;

    @Override
    protected FlagSet doInBackground(Void... params) {

        URL url = null;
        StringBuffer sb = null;
        try {
            url = new URL(context.getResources().getString(R.string.page_getadsettings));

            URLConnection connection = url.openConnection();
            connection.setRequestProperty("Accept", "*/*");
            connection.setDoInput(true);
            connection.setDoOutput(false);


            HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;
            System.out.println(httpUrlConnection.getResponseCode());

            // A response code of 400 or more makes getInputStream throw, which also ends in the
            // default flags.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                sb = new StringBuffer();

                String line = null;
                Log.d("appdev", "adsetting: " + sb.toString());
                while ((line = in.readLine()) != null) {
                    sb.append(line + "");
                }
            }

            JSONObject json = new JSONObject(sb.toString());

            settings=new Models().new FlagSet();
            // Only an exact YES gives true, so yes or NO give false. If a later key is missing,
            // the earlier flags stay set and the rest keep their defaults.
            settings.enabled=json.getString("AdMobInterstitialsEnabled").equals("YES");
            settings.active=json.getString("StartAppInterstitialsEnabled").equals("YES");
            settings.pending=json.getString("BannerAdsEnabled").equals("YES");

        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.toString());
            Log.d("appdev", "error :" + e.getMessage());
        }
        return settings;
    }

    @Override
    protected void onPostExecute(FlagSet flagSet) {
        super.onPostExecute(flagSet);
        ApplicationDelegate.dataProvider=flagSet;
        Log.d("appdev","ads values received");
    }
}
