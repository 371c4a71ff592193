/*
 * Shows a themed full-screen map of nearby banks and ATMs around the device's position. onCreate
 * restores any saved camera and location, binds and themes the views, then builds a Play services
 * client and connects it. onConnected checks the location permission, reads the last known fix and
 * asks for the map. The first location update moves the camera once and starts one bank search and
 * one ATM search, whose results come back through the PlacesListener callbacks and become markers.
 * Bank marker IDs are kept in a shared list so the custom info window can pick the bank or ATM
 * popup background.
 */
package com.eldatix.currencyratespro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.eldatix.currencyratespro.Models.QuoteItem;
import com.eldatix.currencyratespro.Themes.ThemeItem;
import com.eldatix.currencyratespro.tasks.PlacesFetchTask;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Acts as its own listener for map readiness, client connection, location updates, place results,
 * back-button clicks and touches, so every callback works on the shared fields below.
 */
public class Activity_map extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, PlacesFetchTask.PlacesListener, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = Activity_map.class.getSimpleName();
    /**
     * Fallback camera target and placeholder marker position, used when there is no fix or no
     * permission.
     */
    private final LatLng defaultLocation = new LatLng(21.4362767, 39.7064571);
    MyClippedView layoutMap;
    RelativeLayout btnBack;
    LinearLayout innerCircleBack, outerCircleBack,layoutMapLoading;
    TextView lblTitle;
    Typeface customTypeface;
    ImageView imgBack, imgMarkerBg;
    LinearLayout mainBg;
    MyClippedView border;
    AVLoadingIndicatorView avMapLoading;
    PorterDuffColorFilter firstBgFilter, fourthBgFilter, buttonBorderFilter, buttonImgFilter, secondBgFilter;
    LinearLayout copyrightBorder;
    LinearLayout containerBottom;
    /**
     * IDs of markers added from bank results; filled by placeMarkers and read by the info window
     * adapter.
     */
    ArrayList<String> bankMarkerIds = new ArrayList<String>();
    /**
     * Cleared after the first location update starts the place searches, so later updates neither
     * search again nor add duplicate markers.
     */
    boolean nearbyPending = true;
    /**
     * Cleared once updateCamera has moved the camera, so later fixes leave the user's panning
     * alone.
     */
    boolean cameraPending = true;
    ThemeItem theme = new ThemeItem();
    private Typeface baderTypeface;
    private TextView lblCopyright;
    private GoogleMap googleMap;
    private PorterDuffColorFilter activeButtonBorderFilter;
    /**
     * Non-null only after a recreate in which the map had existed, because onSaveInstanceState
     * writes it only then.
     */
    private CameraPosition cameraPosition;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;
    /**
     * Turned off when no last known fix exists; requestDeviceLocation then skips the location
     * block on later calls while the screen closes behind the warning dialog.
     */
    private boolean locationAvailable = true;
    /**
     * Set true only after a granted check or a granted result; onRequestPermissionsResult resets
     * it before reading the answer.
     */
    private boolean locationPermissionGranted;
    /**
     * Set once the permission dialog has been shown, so a resume after the user's answer does not
     * show it again.
     */
    private boolean locationPermissionRequested;

    /**
     * SRC_IN keeps each drawable's shape (its alpha) and paints it in the theme color, so
     * backgrounds and the back icon change color without new images. Must run after bindViews,
     * since every view used here is looked up there; it replaces the back-button filters that
     * bindViews set.
     */
    private void applyThemeColors() {
        firstBgFilter = new PorterDuffColorFilter(theme.firstBgColor, PorterDuff.Mode.SRC_IN);
        fourthBgFilter = new PorterDuffColorFilter(theme.fourthBgColor, PorterDuff.Mode.SRC_IN);
        secondBgFilter = new PorterDuffColorFilter(theme.secondBgColor, PorterDuff.Mode.SRC_IN);
        buttonBorderFilter = new PorterDuffColorFilter(theme.buttonBorderColor, PorterDuff.Mode.SRC_IN);
        buttonImgFilter = new PorterDuffColorFilter(theme.buttonImgColor, PorterDuff.Mode.SRC_IN);
        activeButtonBorderFilter = new PorterDuffColorFilter(theme.activeButtonBorderColor, PorterDuff.Mode.SRC_IN);

        mainBg.setBackgroundColor(theme.firstBgColor);
        avMapLoading.setIndicatorColor(theme.newsLoadingAnimationColor);
        border.getBackground().setColorFilter(activeButtonBorderFilter);
        lblTitle.setTextColor(theme.screenNameTitleColor);

        //changing button theme
        innerCircleBack.getBackground().setColorFilter(firstBgFilter);
        outerCircleBack.getBackground().setColorFilter(buttonBorderFilter);
        imgBack.setColorFilter(buttonImgFilter);

        containerBottom.getBackground().setColorFilter(secondBgFilter);
        copyrightBorder.getBackground().setColorFilter(fourthBgFilter);
    }

    /**
     * enableAutoManage ties the client's connection to this activity's lifecycle and sends
     * unresolved connection failures to onConnectionFailed. The location request is built here so
     * it exists before onConnected can start updates.
     */
    private synchronized void buildGoogleApiClient() {


        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,
                        this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build();
        createLocationRequest();
    }

    /**
     * Intervals of zero ask for fixes as fast as the provider can give them, at high accuracy;
     * only the first fix drives the camera and the searches, later ones just refresh lastLocation.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called on connect and on every resume. When permission is missing, the system dialog is
     * shown once for this screen and this call does nothing more; the result arrives later in
     * onRequestPermissionsResult. Note that the result handler only refreshes the UI and does not
     * call back here.
     */
    private void requestDeviceLocation() {
        // The permission is checked on every call, so a grant made in system settings is picked up
        // on the next resume.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!locationPermissionRequested) {
                locationPermissionRequested = true;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}
                        , 1);
            }
        } else
            locationPermissionGranted = true;
        // The flag, not the check above, gates this block, so a grant recorded by
        // onRequestPermissionsResult also counts.
        if (locationPermissionGranted) {
            if(locationAvailable) {
                // Reads the cached fix synchronously; updates are requested only when one exists,
                // with this activity as listener, so onLocationChanged then drives the camera and
                // the searches.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (lastLocation != null)
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                else {
                    // With no cached fix the screen cannot center or search, so it opens the
                    // warning dialog activity sliding up and closes itself; the flag keeps later
                    // calls from opening the dialog again.
                    locationAvailable = false;
                    Intent intent = new Intent(Activity_map.this, Dialog.class);
                    intent.putExtra("title", getResources().getString(R.string.warning));
                    intent.putExtra("body", getResources().getString(R.string.locationpermission));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, 0);
                    finish();
                }
            }
        }
        Log.d("devtrace", "getDeviceLocation");
    }

    private void bindViews() {
        baderTypeface = Typeface.createFromAsset(getAssets(), "fonts/bader.ttf");
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");

        layoutMap = (MyClippedView) findViewById(R.id.layout_map);
        btnBack = (RelativeLayout) findViewById(R.id.btn_back);
        innerCircleBack = (LinearLayout) findViewById(R.id.inner_circle_back);
        outerCircleBack = (LinearLayout) findViewById(R.id.outer_circle_back);
        imgBack = (ImageView) findViewById(R.id.img_back);
        mainBg = (LinearLayout) findViewById(R.id.main_bg);
        border = (MyClippedView) findViewById(R.id.border);
        avMapLoading = (AVLoadingIndicatorView) findViewById(R.id.av_map_loading);
        lblTitle = (TextView) findViewById(R.id.lbl_title);

        layoutMapLoading = (LinearLayout) findViewById(R.id.layout_map_loading);

        lblTitle.setTypeface(baderTypeface);

        //change drawable color
        innerCircleBack.getBackground().setColorFilter(theme.firstBgColor_filter);
        outerCircleBack.getBackground().setColorFilter(theme.buttonBorderColor_filter);
        imgBack.setColorFilter(theme.buttonImgColor_filter);

        btnBack.setOnClickListener(this);

        copyrightBorder = (LinearLayout) findViewById(R.id.copyright_border);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        lblCopyright = (TextView) findViewById(R.id.lbl_copyright);

        lblCopyright.setTypeface(customTypeface);
        lblCopyright.setText(getString(R.string.copyright) + " " + CurrencyUtils.parseDateTime(this, CurrencyUtils.nowMillis()).year);
        btnBack.setOnTouchListener(this);
    }

    /**
     * The banner loads only when the shared data provider's pending flag is set and the stored
     * purchase value is exactly "-1"; otherwise it is made INVISIBLE, which still keeps its space
     * in the layout. Any exception is swallowed so this step never stops the map from opening.
     */
    private void loadAdIfEnabled() {
        try {
            if (ApplicationDelegate.dataProvider.pending) {
                AdView adView = (AdView) findViewById(R.id.adView);
                if (CurrencyUtils.getPref(this, PrefKeys.PURCHASED_ADS_ID_KEY).equals("-1")) {
                    adView.setVisibility(View.VISIBLE);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                } else {
                    adView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception ignored) {

        }
    }

    private void loadNearbyPlaces() {
        // Both searches read lastLocation, so this must run after a fix is known;
        // onLocationChanged calls it only after storing one.
        PlacesFetchTask placesFetchTask = new PlacesFetchTask(this, lastLocation, "bank");
        placesFetchTask.listener = this;

        placesFetchTask.execute();

        // The ATM search is a separate task instance with the same location and the same listener.
        placesFetchTask = new PlacesFetchTask(this, lastLocation, "atm");
        placesFetchTask.listener = this;

        placesFetchTask.execute();

        Log.d("devtrace", "loadNearBy");
    }

    /**
     * Priority: restored camera position, then current fix at zoom 14, then the default location
     * with the my-location button hidden. The zoom of 14 lies inside the 13 to 19 range set in
     * onMapReady. Until the map is ready the camera stays pending; onMapReady calls this again.
     */
    private void updateCamera() {
        // Called from both onLocationChanged and onMapReady; the first call that finds the map
        // moves the camera, and if neither a saved position nor a fix exists at that moment the
        // default branch is taken and later fixes do not move it.
        if (cameraPending && googleMap != null) {
            if (cameraPosition != null) {
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else if (lastLocation != null) {
                LatLng currentLatLng = new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude());

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        currentLatLng, 14));
            } else {
                Log.d(TAG, "Current location is null. Using defaults.");
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(defaultLocation, 14));
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            cameraPending = false;
        }
        Log.d("devtrace", "setCamera");
    }

    // Shows or hides the my-location layer depending on the permission
    private void updateLocationUi() {
        // Returns until onMapReady has set the map; onMapReady calls this itself once it has.
        if (googleMap == null) {
            return;
        }
        if (locationPermissionGranted) {
            // setMyLocationEnabled needs the location permission, so it is switched on only under
            // the granted flag.
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Dropping the fix without permission makes updateCamera fall back to the saved
            // position or the default location.
            lastLocation = null;
        }
        Log.d("devtrace", "updateLoacationUI");
    }

    /**
     * Each QuoteItem is a place with its name, address, latitude and longitude. A null list is ignored. Without permission, only a single
     * placeholder marker is added at the default location.
     */
    private void placeMarkers(ArrayList<QuoteItem> placesList, String type) {
        if (placesList != null){
            if (googleMap == null) {
                return;
            }
            if (locationPermissionGranted) {
                // Both sides use the same dimension, so markers are square; the scaled bitmap is
                // made once and shared by every marker in this batch.
                int markerWidth = (int) getResources().getDimension(R.dimen.mapmarkersize);
                int markerHeight = (int) getResources().getDimension(R.dimen.mapmarkersize);
                BitmapDrawable markerDrawable;
                // Any type other than "bank" gets the ATM icon.
                if (type.equals("bank"))
                    markerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bank_marker);
                else
                    markerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.atm_marker);

                Bitmap smallMarker = Bitmap.createScaledBitmap(markerDrawable.getBitmap(), markerWidth, markerHeight, false);

                for (int i = 0; i < placesList.size(); i++) {
                    MarkerOptions markerOptions = new MarkerOptions();

                    markerOptions.title(placesList.get(i).name);
                    markerOptions.snippet(placesList.get(i).address);
                    markerOptions.position(new LatLng(placesList.get(i).latitude, placesList.get(i).longitude));
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker));

                    Marker marker = googleMap.addMarker(markerOptions);

                    if (type.equals("bank"))
                        bankMarkerIds.add(marker.getId());
                }
            } else {
                // Runs for each non-null result list, so each search that returns adds its own
                // placeholder at the same position.
                googleMap.addMarker(new MarkerOptions()
                        .position(defaultLocation)
                        .title(getString(R.string.default_info_title))
                        .snippet(getString(R.string.default_info_snippet)));
            }
        }
    }

    @Override
    public void onBankPlacesLoaded(ArrayList<QuoteItem> placesList) {
        // The map stays hidden behind the loading layout until the first place result arrives,
        // bank or ATM; the second result repeats the same visibility changes.
        layoutMap.setVisibility(View.VISIBLE);
        layoutMapLoading.setVisibility(View.GONE);
        placeMarkers(placesList, "bank");
    }

    @Override
    public void onAtmPlacesLoaded(ArrayList<QuoteItem> placesList) {
        layoutMap.setVisibility(View.VISIBLE);
        layoutMapLoading.setVisibility(View.GONE);
        placeMarkers(placesList, "atm");
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, in bindViews.
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // When permission is already granted the flag is set here, before getMapAsync, so
        // onMapReady's updateLocationUi turns the my-location layer on.
        requestDeviceLocation();
        // The fragment comes from the activity_map layout; getMapAsync hands the map to onMapReady
        // on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        Log.d("devtrace", "onconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; there is no retry and no message for the user.
        Log.d(TAG, "Play services connection failed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Play services connection suspended");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loaded before bindViews and applyThemeColors, which both read its colors and filters.
        theme = CurrencyUtils.getCurrentTheme(this);

        if (savedInstanceState != null) {
            // Lets updateCamera return to the previous view after a recreate.
            lastLocation = savedInstanceState.getParcelable("location");
            cameraPosition = savedInstanceState.getParcelable("camera_position");
        }

        setContentView(R.layout.activity_map);
        CurrencyUtils.logEvent(this, "Android_Map");
        bindViews();
        applyThemeColors();

        loadAdIfEnabled();
        CurrencyUtils.refreshRatesIfStale(this);
        buildGoogleApiClient();

        // Starts the flow that ends in onConnected, where the location is read and the map is
        // requested.
        googleApiClient.connect();
    }

    //This gets called when user moves and change the location
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        updateCamera();
        // Searches need a fix, so they start on the first update only; the camera call above also
        // acts once, guarded by cameraPending.
        if (nearbyPending) {
            loadNearbyPlaces();
            nearbyPending = false;
        }
        Log.d("devtrace", "locationchange");
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // These preferences clamp both the user's gestures and the code's camera moves to zoom 13
        // through 19.
        googleMap.setMaxZoomPreference(19);
        googleMap.setMinZoomPreference(13);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        MapStyleOptions mapStyle = MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style);

        googleMap.setMapStyle(mapStyle);

        // Applies whatever permission state requestDeviceLocation or the permission result has
        // recorded by now.
        updateLocationUi();

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use a custom InfoWindow frame
            @Override
            public View getInfoWindow(Marker marker) {

                // Getting view from the layout file custom_info_contents
                final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getApplicationContext(), R.style.Theme_Transparent);
                // A fresh view is inflated through a transparent theme wrapper each time an info
                // window is shown, so it reflects only the tapped marker.
                LayoutInflater inflater = (LayoutInflater)contextThemeWrapper.getSystemService(LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.custom_info_contents, null);

                // Getting views from custom popup window
                imgMarkerBg = (ImageView) v.findViewById(R.id.img_marker_bg);
                // Bank markers get the bank popup background; every other marker, including the
                // placeholder, gets the ATM one.
                if (bankMarkerIds.contains(marker.getId()))
                    imgMarkerBg.setBackground(getResources().getDrawable(R.drawable.popup_bank));
                else
                    imgMarkerBg.setBackground(getResources().getDrawable(R.drawable.popup_atm));
                TextView lblTitle = (TextView) v.findViewById(R.id.lbl_marker_title);
                lblTitle.setText(marker.getTitle());
                TextView lblAddress = (TextView) v.findViewById(R.id.lbl_marker_address);
                // An empty snippet shows the nomoreinfo string instead of a blank line.
                lblAddress.setText(marker.getSnippet().equals("") ? getResources().getString(R.string.nomoreinfo) : marker.getSnippet());

                // Set font
                lblTitle.setTypeface(customTypeface);
                lblAddress.setTypeface(customTypeface);

                return v;
            }

            // The custom frame above supplies the whole window
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // With no fix and no saved position yet, this lands on the default location.
        updateCamera();
        Log.d("devtrace", "mapReady");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stop location updates while paused
        if (googleApiClient.isConnected()) {
            // Without this, updates keep calling onLocationChanged while the screen is hidden; the
            // connected check is needed because removing updates requires a connected client, and
            // onResume restarts them through requestDeviceLocation.
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Starting from false means a cancelled request (empty arrays), a denial or any request
        // code other than the 1 used by requestDeviceLocation all leave the permission off.
        locationPermissionGranted = false;
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    locationPermissionGranted = true;
                }
            }
        }
        updateLocationUi();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped before the first connection, since onConnected makes the same call then.
        if (googleApiClient.isConnected()) {
            requestDeviceLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (googleMap != null) {
            // The camera and location are saved only once the map exists.
            outState.putParcelable("camera_position", googleMap.getCameraPosition());
            outState.putParcelable("location", lastLocation);
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.5f);
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setAlpha(1f);
        // Returning false lets the event continue to the click listener, so the back button still
        // finishes the activity.
        return false;
    }
}
