// Stand-in for the phone: the runner behind the README's start command. It starts the replacement servers,
// then, under Robolectric, starts the manifest's launcher activity through the app's real Application class,
// grants what a user taps "allow" for, lets the app run its own start, prints each screen it reaches (activity
// and visible texts) and saves a screenshot of each to target/screens/. Run: see README "Start".
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welsalia.trip.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    private int shots;

    @Test
    public void start() throws Exception {
        // The gateway first: it makes this JVM trust its certificate, which TLS clients made earlier would not see.
        System.out.println("payment gateway: " + gateway.GatewayServer.start());
        System.out.println("API server: " + apiserver.ApiServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The device knows where it is: a fix in Hangzhou from its GPS, handed on by the location stand-in.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        // Unlike a real device's GPS, which keeps reporting, the position here is a single fix
        // handed on once before the app starts, stamped with this JVM's clock.
        shadowOf(locations).simulateLocation(fix);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        Object lastDialog = null;
        Object lastRequest = null;
        int quiet = 0;
        // Unlike a phone, which runs until switched off, the run ends after 240 steps (about 60 s
        // of main-looper time at 250 ms a step) or after 12 steps in a row in which nothing new
        // happened.
        for (int step = 0; step < 240 && quiet < 12; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            quiet++;
            ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
            if (request != null && request != lastRequest) {
                lastRequest = request;
                System.out.println("user allows " + String.join(", ", request.requestedPermissions));
                AppFlow.allow(screen);
                quiet = 0;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("dialog on " + screen.getClass().getSimpleName() + ":\n" + texts(dialog.getWindow().getDecorView()));
                quiet = 0;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = open(next);
                quiet = 0;
            } else if (quiet == 8 && userStep(screen)) {
                quiet = 0;
            }
        }
        System.out.println("== the app rests on " + screen.getClass().getName() + "\n" + texts(screen.getWindow().getDecorView()));
        shot(screen);
    }

    /** What a user does on a screen that waits for them, a full-screen pager: swipes it on, then taps its button. */
    private boolean userStep(Activity screen) {
        View root = screen.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        if (pager != null && pager.getHeight() < root.getHeight() * 3 / 4) {
            return false;
        }
        if (pager != null && pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            System.out.println("user swipes to page " + (pager.getCurrentItem() + 1));
            shot(screen);
            return true;
        }
        Button button = pager == null ? null : find(screen.getWindow().getDecorView(), Button.class);
        if (button != null) {
            System.out.println("user taps \"" + button.getText() + "\"");
            button.performClick();
            return true;
        }
        return false;
    }

    private Activity open(Intent intent) throws Exception {
        // As the phone does: the chat service bound, the screen started with the app's intent.
        Activity activity = AppFlow.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen " + activity.getClass().getName() + "\n" + texts(activity.getWindow().getDecorView()));
        shot(activity);
        return activity;
    }

    private void shot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A window that was never laid out is drawn into a 480 by 800 bitmap, not at the size of a
        // real screen.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("no screenshot: " + e);
        }
        System.out.println("   screenshot " + file);
    }

    /** AppFlow.texts, each non-empty line marked "   | ". */
    private static String texts(View view) {
        return AppFlow.texts(view).lines().filter(line -> !line.isEmpty()).map(line -> "   | " + line + "\n").collect(Collectors.joining());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
