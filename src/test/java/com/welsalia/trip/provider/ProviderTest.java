/*
 * Robolectric tests of the provider side: the real-name check before publishing, and publishing
 * with photos or with a voice note and a recorded video. They also cover choosing a video cover
 * and editing, shelving and deleting one's own service. The tests read and seed the API server's
 * shared state (members, services, uploaded files). They play the phone's hardware by registering
 * a back camera, a sensor, video frames and durations on Robolectric shadows before the screens
 * use them. Timed steps move through the later helper, waitFor loops or idling the main looper.
 * frame and touch build bitmaps and raw touch events, and recordButton opens the recorder as the
 * publish screen starts it.
 */
package com.welsalia.trip.provider;

import static com.welsalia.trip.AppFlow.*;
import static com.welsalia.trip.wallet.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.my.ServiceListActivity;
import com.welsalia.trip.act.publish.AuthenticationActivity;
import com.welsalia.trip.act.publish.PlayVideoActivity;
import com.welsalia.trip.act.publish.PublishActivity;
import com.welsalia.trip.act.publish.RecordingActivity;
import com.welsalia.trip.act.publish.SelectFrontCoverActivity;
import com.welsalia.trip.adapter3.PublishMediaAdapter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 28-34: become a provider, publish and manage services. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
    @ClassRule public static ServerRule server = new ServerRule();

    @Test
    public void publishAfterRealNameAndList() throws Exception {
        // A member not yet real-name verified, so publishing is refused until the check below
        // passes.
        Store.Member m = member(0, "0");
        // Storage granted and two gallery images listed before login, so the picker has images to
        // show.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        gallery("a.jpg", "b.jpg");
        login(m.mobileNo);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.publish).performClick();
        PublishActivity publish = (PublishActivity) next();
        // The unit text appearing shows the publish screen has loaded.
        shows(publish, "小时");
        type(publish, R.id.et_service_content, "带你走遍西湖边的小巷");
        // Content without a price is refused with the price message.
        publish.findViewById(R.id.btn_publish).performClick();
        shows(publish, "请输入服务价格");
        type(publish, R.id.et_money, "150");
        tap(publish, "天");
        publish.findViewById(R.id.tv_agreement).performClick();
        // The agreement link starts a screen whose type extra says which text it shows.
        assertEquals("agreement", next().getIntent().getStringExtra("type"));
        RecyclerView media = (RecyclerView) publish.findViewById(R.id.recycler_album_video);
        waitFor("the add tile", () -> media.findViewById(R.id.iv_add) != null);
        media.findViewById(R.id.iv_add).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        // peek leaves the intent queued, so next() still builds the picker from it, while asked is
        // kept to return the picker's result under that intent.
        Intent asked = shadowOf(app()).peekNextStartedActivity();
        Activity picker = next();
        GridView grid = (GridView) picker.findViewById(R.id.ip_gridview);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        picker.findViewById(R.id.ip_btn_ok).performClick();
        returned(publish, asked, picker);
        // With content, price and photos set, publishing is refused for lack of the real-name
        // check and starts the verification screen.
        publish.findViewById(R.id.btn_publish).performClick();
        shows(publish, "请先完成实名认证");
        asked = shadowOf(app()).peekNextStartedActivity();
        AuthenticationActivity auth = (AuthenticationActivity) next();
        type(auth, R.id.et_name, "王芳");
        // An ID number one digit short is refused by the format check; the full-length one below
        // goes through.
        type(auth, R.id.et_idcard, "11010519800808123");
        auth.findViewById(R.id.btn_submit).performClick();
        shows(auth, "身份证号码格式不正确");
        type(auth, R.id.et_idcard, "110105198008081239");
        auth.findViewById(R.id.btn_submit).performClick();
        shows(auth, "认证中");
        // Submitting sets the member's realname status to "2" at once.
        assertEquals("2", m.realnameStatus);
        // later(12) runs time past the verification countdown, after which the screen finishes and
        // the member's type is 1.
        later(12);
        waitFor("the verification", auth::isFinishing);
        assertEquals(1, m.memberType);
        // The verification result goes back to publish, which then publishes on its own.
        returned(publish, asked, auth);
        waitFor("the publication", publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The newest service must belong to this member, with the typed price and both picked
        // images.
        Store.Service v = ApiServer.state().services.get(ApiServer.state().services.size() - 1);
        assertEquals(m.accountNo, v.accountNo);
        assertEquals("150", v.amount);
        assertEquals(2, v.images.size());
        // The me page's textview5 row opens the member's service list, which must show the new
        // service.
        Activity mine = fromMe(home, R.id.textview5);
        shows(mine, "带你走遍西湖边的小巷");
    }

    /**
     * A 16 by 9 bitmap of one colour, used as a decoded video frame; different colours keep frames
     * apart.
     */
    static Bitmap frame(int color) {
        Bitmap b = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are in the view's own pixels.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The phone has a back camera and the user allowed the recorder's permissions. */
    static void camera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // The camera feature flag plus one back-facing camera at index 0 let the recorder open a
        // camera.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The recorder as Publish starts it with no media yet, and its record button. */
    static View recordButton() {
        camera();
        // Only the record button is returned; the recorder screen stays open behind it.
        return open(RecordingActivity.class, new Intent(app(), RecordingActivity.class).putExtra("isRecord", true)).findViewById(R.id.record);
    }

    @Test
    public void publishVoiceAndRecordedVideo() throws Exception {
        Store.Member m = member(0, "3");
        camera();
        // fromMe with a member opens the me page's service list row for that member.
        Activity list = fromMe(m, R.id.textview5);
        tap(list, "发布");
        PublishActivity publish = (PublishActivity) next();
        shows(publish, "小时");

        // a voice introduction by the input popup; the host's recorder writes no file: the test writes it
        publish.findViewById(R.id.et_service_content).performClick();
        // The press-and-hold control lives in the popup dialog, not on the publish screen.
        View hold = ShadowDialog.getLatestDialog().findViewById(R.id.tv_hold_record);
        // The clock is read just before the press, so the loop below covers whatever time the
        // recorder named its file by.
        long pressed = System.currentTimeMillis();
        touch(hold, MotionEvent.ACTION_DOWN, 1, 1);
        for (long t = pressed; t <= System.currentTimeMillis(); t++) {   // the file the recorder was given: named by the clock
            Files.write(new File(app().getCacheDir(), "voice_" + t + ".amr").toPath(), new byte[]{35, 33, 65, 77, 82, 10});
        }
        // Held just over a second, so the recording counts one second, which the publish screen
        // shows.
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP, 1, 1);
        shows(publish, "01秒");

        // the add tile's sheet: cancelling it starts nothing; its bottom button starts the recorder
        RecyclerView media = (RecyclerView) publish.findViewById(R.id.recycler_album_video);
        media.findViewById(R.id.iv_add).performClick();
        // Back cancels the sheet; after the looper idles, nothing may have been started.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        media.findViewById(R.id.iv_add).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照或录像");
        Activity recording = next();
        View button = recording.findViewById(R.id.record);
        // Presses the centre of the record button; later(10) lets the recording run, after which
        // the playback screen starts.
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
        later(10);
        Activity play = next();
        // The playback screen's path is where the recording should be; the test writes bytes there
        // itself.
        String video = play.getIntent().getStringExtra("video_path");
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24, 102, 116, 121, 112});
        // One frame at time 1 and a duration of 10000 ms, then five frames at 0, 2, 4, 6 and 8
        // seconds, given in microseconds.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame(Color.RED));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        for (int t = 0; t < 5; t++) ShadowMediaMetadataRetriever.addFrame(video, t * 2000000L, frame(Color.BLUE + t));
        // The player sees the same 10000 ms length with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(10000, 0));
        later(1);
        View choice = play.findViewById(R.id.choice);
        // A release at three quarters of the width accepts the recording, after which the video
        // tile with the cover control appears on publish.
        touch(choice, MotionEvent.ACTION_UP, choice.getWidth() * 0.75f, choice.getHeight() / 2f);
        waitFor("the video on the publish screen", () -> media.findViewById(R.id.tv_modify_cover) != null);
        assertTrue(recording.isFinishing());

        // choose the cover frame
        media.findViewById(R.id.tv_modify_cover).performClick();
        // Kept as in the publish test, so the cover screen's result is returned under the intent
        // that started it.
        Intent asked = shadowOf(app()).peekNextStartedActivity();
        Activity cover = next();
        // Five frames listed, matching the five added at 2-second steps.
        waitFor("the frames", () -> ((RecyclerView) cover.findViewById(R.id.recycler)).getAdapter().getItemCount() == 5);
        later(1);
        View confirm = cover.findViewById(R.id.choice);
        touch(confirm, MotionEvent.ACTION_UP, confirm.getWidth() * 0.75f, confirm.getHeight() / 2f);
        returned(publish, asked, cover);
        String chosen = shadowOf(cover).getResultIntent().getStringExtra("videoImage");
        // The first media item's path must be the cover path the cover screen returned.
        assertEquals(chosen, ((PublishMediaAdapter) media.getAdapter()).getData().get(0).getPath());

        type(publish, R.id.et_money, "88");
        publish.findViewById(R.id.btn_publish).performClick();
        waitFor("the publication", publish::isFinishing);
        Store.Service v = ApiServer.state().services.get(ApiServer.state().services.size() - 1);
        // The joined values check owner and the media fields together; videoSize 10 matches the
        // 10000 ms duration in seconds.
        assertEquals(m.accountNo + " 1 1 1 10", v.accountNo + " " + v.contentType + " " + v.voiceSize + " " + v.coverType + " " + v.videoSize);
        // The bytes stored under the service's file keys must equal the local video and cover
        // files.
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), ApiServer.state().files.get(v.video));
        assertArrayEquals(Files.readAllBytes(new File(chosen).toPath()), ApiServer.state().files.get(v.videoImage));
    }

    @Test
    public void theRecorderLetsGoOfTheOrientationSensor() throws Exception {
        camera();
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the recorder has a sensor to register a listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<RecordingActivity> recording = controller(RecordingActivity.class,
                new Intent(app(), RecordingActivity.class).putExtra("isRecord", true));
        recording.pause().resume();   // the user looks away and comes back
        recording.pause().stop().destroy();
        // After a pause-resume cycle and a full teardown, no sensor listener may remain
        // registered.
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void confirmingWhenNoFrameDecodesReturnsNoCover() throws Exception {
        String video = new File(app().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "1.mp4").getPath();
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");   // no frame of it decodes
        Activity cover = open(SelectFrontCoverActivity.class, new Intent(app(), SelectFrontCoverActivity.class).putExtra("videoPath", video));
        // The progress dialog closing marks that frame loading has ended.
        waitFor("the frames", () -> !ShadowDialog.getLatestDialog().isShowing());
        later(1);
        View confirm = cover.findViewById(R.id.choice);
        touch(confirm, MotionEvent.ACTION_UP, confirm.getWidth() * 0.75f, confirm.getHeight() / 2f);
        // Confirming with no frame finishes the screen with RESULT_CANCELED, so the caller gets no
        // cover.
        assertTrue(cover.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cover).getResultCode());
    }

    @Test
    public void aCoverScreenWhoseVideoFailsToDownloadSaysSo() throws Exception {
        // an edited service's video; its media host cannot be reached here
        Activity cover = open(SelectFrontCoverActivity.class, new Intent(app(), SelectFrontCoverActivity.class)
                .putExtra("videoPath", "http://media.example/video/S1.mp4"));
        // The failure message must show and the progress dialog must be closed.
        shows(cover, "下载失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServiceVideoPlaysOnAfterThePlayerWasPaused() throws Exception {
        ActivityController<PlayVideoActivity> play = controller(PlayVideoActivity.class, new Intent(app(), PlayVideoActivity.class)
                .putExtra("thumbnail", "http://media.example/video/S1.jpg").putExtra("videoPath", "http://media.example/video/S1.mp4"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续播放");   // not on Wi-Fi: the user plays on
        VideoView video = (VideoView) play.get().findViewById(R.id.video_paly);
        // Playing after the continue choice, and still playing after a pause and resume.
        assertTrue(video.isPlaying());
        play.pause().resume();   // another window in front a moment
        assertTrue(video.isPlaying());
    }

    @Test
    public void aHoldTakenAwayByTheSystemStartsNoRecording() throws Exception {
        View button = recordButton();
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
        // A cancel right after the down; later(10) passes any delay, and no playback screen may
        // start.
        touch(button, MotionEvent.ACTION_CANCEL, button.getWidth() / 2f, button.getHeight() / 2f);
        later(10);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void aHoldReleasedJustAfterRecordingStartedEndsTheVideo() throws Exception {
        View button = recordButton();
        ShadowChoreographer.setPaused(true);   // frames come as time passes, as on a phone, not all at once
        touch(button, MotionEvent.ACTION_DOWN, button.getWidth() / 2f, button.getHeight() / 2f);
        // 90 steps of 10 ms, 900 ms in all, each letting the frames due in it run.
        for (int t = 0; t < 900; t += 10) {   // armed at 0.5 s, recording from about 0.7 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        touch(button, MotionEvent.ACTION_UP, button.getWidth() / 2f, button.getHeight() / 2f);
        // Releasing must start playback of a video file that exists on disk.
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertTrue("the video is played back", play != null && play.getBooleanExtra("is_play", false));
        assertTrue(new File(play.getStringExtra("video_path")).exists());
    }

    @Test
    public void editShelveAndDeleteOwnService() throws Exception {
        Store.Member m = member(0, "3");
        Store.Service v = new Store.Service();
        // A service whose number is built from the member's account, owned by that member, with
        // two images and unit "3".
        v.serverNo = "S" + m.accountNo;
        v.accountNo = m.accountNo;
        v.content = "老城区夜游";
        v.images.add("seed/service/S1001_1.jpg");
        v.images.add("seed/service/S1001_2.jpg");
        v.amount = "60";
        v.unit = "3";   // 次, not the first unit
        // Added under the state's monitor, the same lock OrdersFlow.order takes.
        synchronized (ApiServer.state()) {
            ApiServer.state().services.add(v);
        }
        Activity list = fromMe(m, R.id.textview5);
        tap(list, "老城区夜游");
        Activity info = next();
        shows(info, "已上架");
        // layout4 toggles the shelf state; the server record's startStatus becomes "0".
        info.findViewById(R.id.layout4).performClick();
        shows(info, "已下架");
        assertEquals("0", v.startStatus);

        info.findViewById(R.id.layout5).performClick();
        Activity edit = next();
        shows(edit, "老城区夜游");
        // The edit screen is filled from the service: its price and the unit text for unit "3".
        assertEquals("60", ((TextView) edit.findViewById(R.id.et_money)).getText().toString());
        assertEquals("次", ((TextView) edit.findViewById(R.id.tv_unit)).getText().toString());
        type(edit, R.id.et_service_content, "老城区夜游，含小吃");
        type(edit, R.id.et_money, "75");
        edit.findViewById(R.id.btn_publish).performClick();
        waitFor("the edit", edit::isFinishing);
        // Editing changes only content and price; the unit and both images stay, in their order.
        assertEquals("老城区夜游，含小吃", v.content);
        assertEquals("75", v.amount);
        assertEquals("3", v.unit);
        assertEquals(java.util.Arrays.asList("seed/service/S1001_1.jpg", "seed/service/S1001_2.jpg"), v.images);

        tap(info, "更多");
        // The more popup's delete marks the service deleted; later(2) passes the wait after which
        // the detail screen finishes.
        tap(popup(), "删除");
        shows(info, "删除成功");
        assertTrue(v.deleted);
        later(2);
        assertTrue(info.isFinishing());
    }

    @Test
    public void aFailedNextPageOfMyServicesShowsWhenRetried() throws Exception {
        Store.Member m = member(0, "3");
        // Seeds the member's services with the shown title before login.
        services(m, "我的服务", "0");
        login(m.mobileNo);
        ApiServer.garbleAfter(1);   // the first page loads, the next one fails
        Activity mine = open(ServiceListActivity.class, null);
        // retryPage checks that retrying the failed page shows its entry.
        retryPage(list(mine.getWindow().getDecorView()), "我的服务01");
    }

    @Test
    public void leavingAPendingVerificationEndsIt() throws Exception {
        Store.Member m = member(0, "0");
        login(m.mobileNo);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<HomeActivity> home = controller(HomeActivity.class, null);
        home.newIntent(new Intent(app(), HomeActivity.class).putExtra("islogin", true));   // what the login screens send
        // The home dialog's imageview1 starts the verification screen, built here from that
        // started intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageview1).performClick();
        ActivityController<AuthenticationActivity> auth = Robolectric.buildActivity(AuthenticationActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        type(auth.get(), R.id.et_name, "李雷");
        type(auth.get(), R.id.et_idcard, "440304199505053453");
        auth.get().findViewById(R.id.btn_submit).performClick();
        shows(auth.get(), "认证中");
        // The screen is torn down while the check is pending.
        auth.pause().stop().destroy();
        later(12);   // past the countdown, which would submit again
        // Half a second more for any late request; the status must still be "2".
        Thread.sleep(500);
        assertEquals("2", m.realnameStatus);
    }
}
