// Stand-in for Google Maps' SupportMapFragment: a plain area that hands its GoogleMap to getMapAsync callbacks.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is only a flat grey view with no map tiles or gestures, unlike the Maps SDK's
        // fragment.
        View area = new View(inflater.getContext());
        area.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return area;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
