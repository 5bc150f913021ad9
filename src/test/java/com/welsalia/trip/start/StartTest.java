/*
 * Tests the app's start path from SplashActivity: storage permission, version check, the guide on
 * the first run only, then the home screen. The first test covers the normal, failed-check and
 * offline paths. The second adds a newer version to the server and covers the forced and optional
 * update dialogs. updateDialog opens the splash and returns the update dialog once it appears.
 * exitOnClick catches the System.exit of a forced cancel, so the test JVM keeps running.
 */
package com.welsalia.trip.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;

import com.talnetor.androidutils.utils.PrefUtils;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.GuideActivity;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;

/** Job 1: the app's start (splash, permission, update check, guide, home). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Shared API server for the class; the version list added to in the second test is restored in
     * its finally.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    /**
     * The Robolectric application, used for its shadows: started activities, granted permissions
     * and connectivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunAsksStorageShowsGuideThenHome_laterRunsGoStraightHome() throws Exception {
        SplashActivity splash = AppFlow.open(SplashActivity.class, null);
        // On the first run the splash asks for storage before anything else; allow answers that
        // request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        AppFlow.allow(splash);

        Activity guide = AppFlow.next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The guide has three pages and its start button is hidden until the last page is reached.
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(guide.findViewById(R.id.btn_start).isShown());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        guide.findViewById(R.id.btn_start).performClick();
        Activity home = AppFlow.next(HomeActivity.class);
        // The home screen's bottom tabs appear in the view texts as three lines joined by
        // newlines.
        assertTrue(AppFlow.texts(home), AppFlow.texts(home).contains("首页\n发布\n我的"));

        // A second start skips the guide and goes straight home.
        AppFlow.open(SplashActivity.class, null);
        AppFlow.next(HomeActivity.class);

        // An unreadable reply to the version check: the splash says so (for 1.5 s of its 2 s wait) and goes on.
        // Frames, which would run the whole wait within one idle(), come only as the test lets time pass.
        ShadowChoreographer.setPaused(true);
        // garbleNext affects only the version check of the next splash, so the following runs are
        // unaffected.
        ApiServer.garbleNext();
        Activity failed = AppFlow.open(SplashActivity.class, null);
        AppFlow.waitFor("the failure", () -> {
            // Each poll advances the clock by 100 ms, so the error text is caught during the
            // splash's wait and not after it has moved on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return AppFlow.texts(failed).contains("服务器繁忙");
        });
        AppFlow.next(HomeActivity.class);

        // No network: the splash asks no one and goes on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network info the splash goes home without a version check.
        AppFlow.open(SplashActivity.class, null);
        AppFlow.next(HomeActivity.class);
    }

    @Test
    public void olderVersionOffersUpdate_forcedOneDownloadsOrEndsTheApp() throws Exception {
        // Grants storage up front and marks the first run done, so the splash goes straight to the
        // version check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefUtils.setFirstOpen(false);
        Store.Version newer = new Store.Version();
        newer.systemType = "android";
        newer.versionNo = "9.0.0";
        newer.versionDesc = "必须升级的版本";
        // A minimum version equal to the offered version makes the update forced for the running
        // app.
        newer.minVersionNo = "9.0.0";
        synchronized (ApiServer.state()) {
            ApiServer.state().versions.add(newer);
        }
        // The finally removes the version again so the other test's splash runs see no update.
        try {
            // Forced: "update" downloads the file from the server with progress, then hands it to the installer.
            Dialog dialog = updateDialog();
            assertTrue(AppFlow.texts(dialog.getWindow().getDecorView()).contains("必须升级的版本"));
            dialog.getWindow().findViewById(R.id.btn_positive).performClick();
            ProgressBar progress = dialog.getWindow().findViewById(R.id.progressBar);
            AppFlow.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Progress is read after the installer has started, when the download is complete and
            // must stand at 100.
            assertEquals(100, progress.getProgress());
            // The APK lands in the app's external Download dir, named after the version, and must
            // not be empty.
            File apk = new File(app.getExternalFilesDir("Download"), "trip-9.0.0.apk");
            assertTrue(apk.length() > 0);

            // Forced, "cancel": the app ends.
            dialog = updateDialog();
            assertEquals("取消", ((android.widget.Button) dialog.getWindow().findViewById(R.id.btn_negative)).getText().toString());
            // A forced dialog's cancel calls System.exit(0), which exitOnClick turns into the text
            // "exit 0".
            assertEquals("exit 0", exitOnClick(dialog.getWindow().findViewById(R.id.btn_negative)));

            // Optional, "cancel": on to home.
            newer.minVersionNo = "0.9.0";
            updateDialog().getWindow().findViewById(R.id.btn_negative).performClick();
            AppFlow.next(HomeActivity.class);
        } finally {
            synchronized (ApiServer.state()) {
                ApiServer.state().versions.remove(newer);
            }
        }
    }

    /** Opens the splash and waits for its update dialog. */
    private Dialog updateDialog() throws Exception {
        // Remembers the last dialog so the wait below only accepts a new one, not the dialog from
        // the previous round.
        Dialog before = ShadowDialog.getLatestDialog();
        AppFlow.open(SplashActivity.class, null);
        AppFlow.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks and reports the System.exit the click calls, which would end this test's JVM. */
    @SuppressWarnings("removal")
    private static String exitOnClick(android.view.View button) {
        // The previous manager is kept so the finally can put it back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, including setting the security manager again in the
            // finally.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception that carries the status, so it unwinds out
                // of performClick.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            button.performClick();
            // Reached only if the click did not try to exit.
            return "no exit";
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
