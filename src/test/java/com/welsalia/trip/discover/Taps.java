package com.welsalia.trip.discover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welsalia.trip.AppFlow;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import apiserver.ApiServer;
import apiserver.Store;

/** What the user's hand and the phone's GPS do in the discover and profile job tests. */
public final class Taps {

    private Taps() {
    }

    /** A member of the test's own, so the shared seeded members keep their likes, favourites and blacklists. */
    public static Store.Member member(String mobileNo, String nickname, String sex) {
        Store.Member m = new Store.Member();
        m.accountNo = "3" + mobileNo.substring(4);
        m.mobileNo = mobileNo;
        m.nickname = nickname;
        m.sex = sex;
        m.password = "pw" + mobileNo;
        add(ApiServer.state().members, m);
        return m;
    }

    public static <T> void add(java.util.List<T> list, T item) {
        synchronized (ApiServer.state()) {
            list.add(item);
        }
    }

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
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Taps the shown view whose text starts with this. */
    public static void tap(View root, String text) {
        View view = AppFlow.find(root, text);
        assertTrue("nothing shows \"" + text + "\" in:\n" + AppFlow.texts(root), view != null);
        view.performClick();
    }

    /** Opens the screen's "more" menu and taps an item of it. */
    public static void menu(Activity screen, int menuItem, String item) {
        shadowOf(screen).clickMenuItem(menuItem);
        tap(popup(), item);
    }

    /** The latest popup window (menu, share sheet). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The row shown at this position of a list, once laid out. */
    public static View row(RecyclerView list, int position) throws Exception {
        AppFlow.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The class of the screen the app started last. */
    public static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
