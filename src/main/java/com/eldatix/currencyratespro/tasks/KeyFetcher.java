/*
 * POSTs an empty form request to the page_getkey URL and reads eight named string parts from the
 * JSON reply into a KeyParts object. It returns what that object's assemble method builds from
 * them. The result, or null on any failure, is delivered to listener on the main thread, so the
 * listener must be set before execute and must accept null. The connection is kept in a field so
 * the finally block can disconnect it on both paths.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.KeyParts;
import com.eldatix.currencyratespro.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class KeyFetcher extends AsyncTask<Void,Void,String>{
    public KeyListener listener;
    Context context;
    HttpURLConnection urlConnection;
    public KeyFetcher(Context context)
    {
        this.context=context;
    }
    KeyParts keyParts=new KeyParts();
    @Override
    protected String doInBackground(Void... voids) {

        try {
            URL url = new URL(context.getResources().getString(R.string.page_getkey));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Language","en-US");
            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // Send request
            DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
            // Nothing is written before the stream is closed, so the request carries an empty
            // body.
            wr.flush();
            wr.close();

            // Get response
            InputStream is = urlConnection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuffer response = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            rd.close();
            // Unwrap the single-element JSON array into its object
            String rawJson=response.toString();
            // replace changes every occurrence, not only the outer brackets. For a reply shaped
            // like [{...}] only the outer pair exists, which leaves one object for JSONObject.
            rawJson=rawJson.replace("[{","{");
            rawJson=rawJson.replace("}]","}");
            JSONObject json=new JSONObject(rawJson);

            // getString throws if any of the eight keys is missing, so the listener gets null
            // rather than a partial key.
            keyParts.partA=json.getString("A_Part");
            keyParts.partB=json.getString("B_Part");
            keyParts.partC=json.getString("C_Part");
            keyParts.partD=json.getString("D_Part");
            keyParts.partE=json.getString("E_Part");
            keyParts.partF=json.getString("F_Part");
            keyParts.partG=json.getString("G_Part");
            keyParts.partH=json.getString("H_Part");

            return keyParts.assemble();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {

            // Runs after the return value is chosen, so disconnecting cannot change the result.
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        listener.onKeyLoaded(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface KeyListener
    {
        public void onKeyLoaded(String key);
    }
}
