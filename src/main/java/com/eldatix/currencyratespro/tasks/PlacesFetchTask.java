/*
 * Searches for places of the given type within a radius of 5000 around the location, off the main
 * thread. The result goes to one of two listener methods, chosen by type. A failure yields the
 * places parsed before it, which may be an empty list but never null.
 */
package com.eldatix.currencyratespro.tasks;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.eldatix.currencyratespro.Models;
import com.eldatix.currencyratespro.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the places of one type ("bank" or "atm") near a location, each with its name, address,
 * latitude and longitude.
 */
public class PlacesFetchTask extends AsyncTask<Void, Void, ArrayList<Models.QuoteItem>> {
    public PlacesListener listener;
    Context context;
    Location location;
    String type;

    public PlacesFetchTask(Context context, Location location, String type) {
        this.context = context;
        this.location = location;
        this.type = type;
    }

    @Override
    protected ArrayList<Models.QuoteItem> doInBackground(Void... voids) {
        ArrayList<Models.QuoteItem> places = new ArrayList<>();
        try {
            // The format arguments are the type, the latitude and longitude as text, and the
            // radius "5000".
            String url = String.format(context.getString(R.string.page_places), type, "" + location.getLatitude(), "" + location.getLongitude(), "5000");
            JSONArray results = new JSONObject(RateFetchTask.readUrl(url)).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                Models.QuoteItem place = new Models().new QuoteItem();
                // Each result must have name, vicinity, lat and lng. A missing key throws and
                // stops the loop at that result.
                place.name = result.getString("name");
                place.address = result.getString("vicinity");
                place.latitude = result.getDouble("lat");
                place.longitude = result.getDouble("lng");
                places.add(place);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return places;
    }

    @Override
    protected void onPostExecute(ArrayList<Models.QuoteItem> places) {
        super.onPostExecute(places);
        // Only "bank" goes to onBankPlacesLoaded; any other type goes to onAtmPlacesLoaded.
        // listener must be set before execute.
        if (type.equals("bank"))
            listener.onBankPlacesLoaded(places);
        else
            listener.onAtmPlacesLoaded(places);
    }

    public interface PlacesListener {
        void onBankPlacesLoaded(ArrayList<Models.QuoteItem> places);
        void onAtmPlacesLoaded(ArrayList<Models.QuoteItem> places);
    }
}
