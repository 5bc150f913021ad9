/*
 * Static helpers for the discover and profile job tests: locked access to lists the API server
 * shares, a simulated GPS fix, and a tap through an options menu into its popup. The list helpers
 * take the monitor of ApiServer.state(), which the other tests also take when they change server
 * lists.
 */
package com.welsalia.trip.discover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.welsalia.trip.AppFlow;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import apiserver.ApiServer;

/** What the user's hand and the phone's GPS do in the discover and profile job tests. */
public final class Taps {

    /**
     * Holds only static helpers, so no instances are made.
     */
    private Taps() {
    }

    /**
     * Appends while holding the ApiServer.state() monitor, so the list does not change in the
     * middle of a locked read elsewhere.
     */
    public static <T> void add(java.util.List<T> list, T item) {
        synchronized (ApiServer.state()) {
            list.add(item);
        }
    }

    /**
     * Searches under the same lock; returns false for an empty list.
     */
    public static <T> boolean has(java.util.List<T> list, Predicate<T> test) {
        synchronized (ApiServer.state()) {
            return list.stream().anyMatch(test);
        }
    }

    /** The host's GPS gets a fix at this place. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Passes the fix to the Robolectric shadow of the application's LocationManager, which
        // hands it on as the GPS provider's location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Opens the screen's "more" menu and taps an item of it. */
    public static void menu(Activity screen, int menuItem, String item) throws Exception {
        // The menu item by id opens a popup; AppFlow then taps the popup entry whose text matches
        // item.
        shadowOf(screen).clickMenuItem(menuItem);
        AppFlow.tap(AppFlow.popup(), item);
    }
}
