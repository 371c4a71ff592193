/*
 * Drives the map screen under Robolectric. Each test reaches it from the main screen's menu with a
 * chosen location-permission state and last known GPS position, then reads the map's camera,
 * markers and info-window adapter through reflection on private fields. Four cases are covered: a
 * known position with nearby banks and ATMs, no stored position, a denied permission, and a
 * position that arrives before the map exists. The granted permission and the shadow location
 * manager's last position are set before startApp, because the screen reads them as it opens.
 */
package com.eldatix.currencyratespro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class MapTest extends AppTestBase {
    /**
     * Application context used by the helpers for the location service, drawables and strings.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a GPS-provider Location stamped with the current time, so the screen sees a fresh
     * reading, e.g. here(30.02, 31.22).
     */
    private Location here(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /**
     * A latitude of exactly 0 skips seeding any last position, which is how the no-location case
     * is produced. With permitted false, fine location stays ungranted, so the screen has to
     * request it.
     */
    private ActivityController<Activity_map> openFromMenu(boolean permitted, double lat, double lng) {
        if (permitted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (lat != 0)
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here(lat, lng));
        // The map screen is never built directly here: the menu tap records an intent, and open
        // turns that intent into the activity controller returned.
        ActivityController<Activity_main> main = startApp();
        shadowOf(main.get()).clickMenuItem(R.id.menu_map);
        return open(Activity_map.class, shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Renders the marker's info window and checks the pixel at (1,1) of its background bitmap
     * against the expected popup colour. It then returns the title and address labels as a
     * two-element list, in that order.
     */
    private static List<String> window(GoogleMap.InfoWindowAdapter adapter, Marker marker, int popupColour) {
        View window = adapter.getInfoWindow(marker);
        assertEquals(popupColour, ((BitmapDrawable) window.findViewById(R.id.img_marker_bg).getBackground()).getBitmap().getPixel(1, 1));
        return List.of(((TextView) window.findViewById(R.id.lbl_marker_title)).getText().toString(), ((TextView) window.findViewById(R.id.lbl_marker_address)).getText().toString());
    }

    /**
     * Reference colour for window's comparison: pixel (1,1) of a drawable resource. The cast
     * requires the resource to load as a BitmapDrawable.
     */
    private int colour(int drawable) {
        return ((BitmapDrawable) context.getDrawable(drawable)).getBitmap().getPixel(1, 1);
    }

    @Test
    public void mapCentresOnTheLocationAndShowsNearbyBanksAndAtms() {
        Activity_map map = openFromMenu(true, 30.02, 31.22).get();
        // The loading overlay going to GONE marks the end of loading; settle lets any still-queued
        // work run before the map is inspected.
        waitFor(() -> map.findViewById(R.id.layout_map_loading).getVisibility() == View.GONE);
        settle();
        // The activity holds the map in a private field, and the map object keeps its markers and
        // adapter in fields, so reflection reads all three. Renaming any of those fields breaks
        // these lookups.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        CameraPosition camera = googleMap.getCameraPosition();
        assertEquals(30.02, camera.target.latitude, 1e-9);
        assertEquals(31.22, camera.target.longitude, 1e-9);
        // The zoom level must be exactly 14, since the delta is 0.
        assertEquals(14, camera.zoom, 0);
        List<Marker> markers = ReflectionHelpers.getField(googleMap, "markers");
        // places.csv: 7 banks and 8 ATMs lie within 5 km of this point
        assertEquals(15, markers.size());
        // 7 of the 15 markers are registered as banks, so the other 8 are the ATMs.
        assertEquals(7, map.bankMarkerIds.size());
        List<String> titles = new ArrayList<>();
        Marker bank = null, atm = null;
        for (Marker marker : markers) {
            titles.add(marker.getTitle());
            if (marker.getTitle().equals("بنك الكويت الوطني - فرع سيتي"))
                bank = marker;
            if (marker.getTitle().equals("صراف آلي - بنك مصر"))
                atm = marker;
        }
        // One bank title from the data must be absent, so not every place becomes a marker.
        assertFalse(titles.contains("بنك مصر - فرع قصر النيل"));
        GoogleMap.InfoWindowAdapter adapter = ReflectionHelpers.getField(googleMap, "infoWindowAdapter");
        // Banks and ATMs use different popup drawables, so each window must carry its own
        // background colour and show the place's address in the second label.
        assertEquals(List.of("بنك الكويت الوطني - فرع سيتي", "جاردن سيتي - القاهرة"), window(adapter, bank, colour(R.drawable.popup_bank)));
        assertEquals(List.of("صراف آلي - بنك مصر", "شارع الزمالك - القاهرة"), window(adapter, atm, colour(R.drawable.popup_atm)));
    }

    @Test
    public void withoutALastLocationTheWarningShowsAndTheScreenCloses() {
        // With no last position seeded, the screen has nothing to centre on. It finishes itself
        // after starting the warning dialog.
        Activity_map map = openFromMenu(true, 0, 0).get();
        assertTrue(map.isFinishing());
        Intent warning = shadowOf(map).getNextStartedActivity();
        Dialog dialog = open(Dialog.class, warning).get();
        // Only the first two texts under the dialog's root view are compared: the warning title,
        // then the location-permission message.
        assertEquals(List.of(context.getString(R.string.warning), context.getString(R.string.locationpermission)), texts(dialog.findViewById(R.id.lbl_dialog_title).getRootView()).subList(0, 2));
    }

    @Test
    public void withPermissionDeniedTheMapOpensOnTheDefaultLocationWithoutPlaces() {
        // A last position is seeded, but without the permission the screen must first ask for fine
        // location.
        ActivityController<Activity_map> controller = openFromMenu(false, 30.02, 31.22);
        Activity_map map = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Request code 1 with PERMISSION_DENIED stands for the user's answer. It is delivered by
        // calling the callback directly.
        map.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // The screen resumes when the permission dialog closes: the user is not asked again.
        controller.pause().resume();
        // assertSame proves no new permission request was made after the resume.
        assertSame(asked, shadowOf(map).getLastRequestedPermission());
        settle();
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        // After the denial the camera sits on a fixed default coordinate instead of the seeded
        // 30.02/31.22, and no place markers are added. Unlike the no-location case, the screen
        // stays open.
        assertEquals(21.4362767, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(39.7064571, googleMap.getCameraPosition().target.longitude, 1e-9);
        assertTrue(((List<?>) ReflectionHelpers.getField(googleMap, "markers")).isEmpty());
        assertFalse(map.isFinishing());
    }

    @Test
    public void aLocationThatComesBeforeTheMapIsReadyCentresTheMapOnceItIs() {
        // Same setup as openFromMenu, but the controller is built by hand so main-looper tasks can
        // be queued before setup creates the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here(30.02, 31.22));
        startApp();
        ActivityController<Activity_map> controller = Robolectric.buildActivity(Activity_map.class);
        Activity_map map = controller.get();
        // Runs once the screen is created: the next task connects and asks for the map, and the fix comes right after.
        Handler main = new Handler(Looper.getMainLooper());
        // Posted tasks run in order once the looper runs during setup. The outer one checks that
        // the API client exists; the inner one runs a task later, checks that the map is still
        // null and only then delivers the position.
        main.post(() -> {
            assertNotNull(ReflectionHelpers.getField(map, "googleApiClient"));
            main.post(() -> {
                assertNull(ReflectionHelpers.getField(map, "googleMap"));
                map.onLocationChanged(here(30.02, 31.22));
            });
        });
        controller.setup();
        waitFor(() -> map.findViewById(R.id.layout_map_loading).getVisibility() == View.GONE);
        settle();
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        assertEquals(30.02, googleMap.getCameraPosition().target.latitude, 1e-9);
        // The early position still centres the map and yields the same 15 markers as the first
        // test, so the screen must keep the position until its map is ready.
        assertEquals(15, ((List<?>) ReflectionHelpers.getField(googleMap, "markers")).size());
    }
}
