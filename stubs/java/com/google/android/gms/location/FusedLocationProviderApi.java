// Stand-in for Google Play services' FusedLocationProviderApi: the device's last known location from android.location.LocationManager, also sent to listeners a second later as a fix.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderApi {
    private final Set<LocationListener> listeners = new HashSet<>();

    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected())
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime()))
                best = l;
        }
        return best;
    }

    /**
     * The request is ignored: one last known location, if any, arrives once after a second, where
     * the library sends fresh fixes repeatedly at the request's interval.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Location l = getLastLocation(client);
            if (l != null && listeners.contains(listener))
                listener.onLocationChanged(l);
        }, 1000);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        listeners.remove(listener);
    }
}
