/*
 * Robolectric tests of the member's own page and of profile editing, checked against the API
 * server's state. Tests seed members, orders and notices straight into that state and log in. They
 * then drive screens by clicks and toolbar menu items and wait until both the server record and
 * the shown text change. The helpers chain: open clicks a row and takes the next started screen,
 * save types into the edit field and runs the save item, and menu runs any toolbar item. back
 * asserts the edit screen is finishing and hands its result to the screen that started it. camera
 * and write play the camera or crop app by registering a camera activity and copying a small JPEG
 * into whatever URI the app asked for.
 */
package com.welsalia.trip.profile;

import static com.welsalia.trip.AppFlow.texts;
import static com.welsalia.trip.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.login.FastLoginActivity;
import com.welsalia.trip.act.message.MessageActivity;
import com.welsalia.trip.act.my.*;
import com.welsalia.trip.discover.Taps;
import com.welsalia.trip.messagelist.MsgListManager;
import com.welsalia.trip.model.message.MsgListModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 36 and 37: the "me" page and editing one's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void aGuestIsSentToLogInAndAMemberSeesTheirPageWhoseRowsOpenTheirScreens() throws Exception {
        // Before anyone logs in, the page tab only starts the fast login screen; AppFlow.started
        // fails if that screen was not started.
        HomeActivity home = AppFlow.open(HomeActivity.class, null);
        home.findViewById(R.id.my).performClick();
        AppFlow.started(FastLoginActivity.class);

        // Two members: the one who logs in and the provider who appears as the other side of the
        // order and the chat message.
        Store.Member me = AppFlow.member("13900000041", "小赵"), guide = AppFlow.member("13900000042", "导游小冯");
        me.sex = "F";
        me.balance = 88.5;
        // An order with this member as buyer and the guide as provider, added to the server's list
        // through Taps.add.
        Store.Order order = new Store.Order();
        order.buyer = me.accountNo;
        order.provider = guide.accountNo;
        order.payStatus = 2;
        Taps.add(ApiServer.state().orders, order);
        // A notice owned by this member, also added to the server's list.
        Store.Notify notice = new Store.Notify();
        notice.notifyNo = "N90041";   // the server's records all have their number
        notice.owner = me.accountNo;
        notice.type = "0";
        Taps.add(ApiServer.state().notifies, notice);
        AppFlow.login(me.mobileNo);
        // A chat message from the guide, saved locally after login so it belongs to the logged-in
        // member's list.
        MsgListManager.getInstance().saveMessage(RuntimeEnvironment.getApplication(),
                new MsgListModel(guide.accountNo, "", guide.nickname, "你好", 0, 2, 0, me.accountNo));
        home.findViewById(R.id.my).performClick();
        // The balance is shown with two decimals, so the seeded 88.5 must appear with a trailing
        // zero.
        waitFor("my page", () -> texts(home).contains("¥88.50") && texts(home).contains("小赵"));
        // These counters come from the seeded records; AppFlow.texts ends each view's text with a
        // newline, hence the trailing \n.
        assertEquals("1\n", texts(home.findViewById(R.id.textview4)));
        assertEquals("3\n", texts(home.findViewById(R.id.textview6)));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // must keep the same length and order.
        int[] rows = {R.id.imageview2, R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.textview2,
                R.id.textview5, R.id.textview7, R.id.textview8, R.id.textview9};
        Class<?>[] screens = {PersonalDataActivity.class, PersonInfoActivity.class, BalanceActivity.class, OrderListActivity.class,
                MessageActivity.class, InvitationActivity.class, ServiceListActivity.class, SettingsActivity.class,
                AboutActivity.class, CollectListActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // asSubclass turns the Class<?> into the Activity type that AppFlow.started takes.
            AppFlow.started(screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void editsFromMePageAreSavedShownNextTimeAndAnEmptyNicknameIsRefused() throws Exception {
        Store.Member me = AppFlow.member("13900000051", "小吴");
        AppFlow.login(me.mobileNo);
        // fromMe opens the home screen's me page and clicks its avatar row; loaded then waits for
        // the nickname.
        Activity data = loaded(AppFlow.fromMe(AppFlow.open(HomeActivity.class, null), R.id.imageview2), "小吴");
        // Sex is saved on the tap itself, with no save button, so the wait reads the server's
        // member record.
        data.findViewById(R.id.person_sex_woman).performClick();
        waitFor("sex saved", () -> "F".equals(me.sex));

        // An empty nickname is refused: the edit screen stays open with its message, so it is not
        // passed to back.
        Activity edit = open(data, R.id.pdil_nickname);
        save(edit, "");
        waitFor("the app's message", () -> texts(edit).contains("请输入昵称"));
        // back asserts the edit screen is finishing and hands its result to the data screen; only
        // then is the server's nickname waited for.
        back(data, save(edit, "吴小姐"));
        waitFor("nickname saved", () -> "吴小姐".equals(me.nickname));
        // Age saved as a number and shown with its unit text on the data screen.
        back(data, save(open(data, R.id.pdil_age), "26"));
        waitFor("age saved and shown", () -> me.age == 26 && texts(data).contains("26岁"));
        back(data, save(open(data, R.id.pdil_height), "170"));
        back(data, save(open(data, R.id.pdil_introduction), "喜欢爬山"));
        waitFor("introduction saved", () -> "喜欢爬山".equals(me.introduce) && "170".equals(me.stature));
        // Each label text carries the trailing space it has on screen; two taps and confirm must
        // save two labels.
        Activity labels = open(data, R.id.pdil_personality_tag);
        AppFlow.tap(labels, "户外 ");
        AppFlow.tap(labels, "文艺 ");
        back(data, menu(labels, R.id.action_confirm));
        waitFor("labels saved", () -> me.labels.size() == 2);

        // The dialog count before reopening must not change while the screen only loads, which the
        // last assertion checks.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity again = loaded(AppFlow.open(PersonalDataActivity.class, null), "吴小姐");
        // A fresh screen must show every saved value, with the two labels joined by the separator
        // as shown.
        for (String text : new String[]{"26岁", "170cm", "喜欢爬山", "户外、文艺"})
            assertTrue(text + " in " + texts(again), texts(again).contains(text));
        assertTrue(((RadioButton) again.findViewById(R.id.person_sex_woman)).isChecked());
        assertEquals("opening sends no change", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theAvatarComesFromTheCameraCroppedAndTheAlbumFromTheGallery() throws Exception {
        // Both permissions are granted first, so neither the camera nor the album path has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // camera registers a camera app and writes the picture file; AppFlow.gallery lists two
        // images for the picker.
        File photo = camera();
        AppFlow.gallery("IMG_1.jpg", "IMG_2.jpg");
        Store.Member me = AppFlow.member("13900000052", "小郑");
        AppFlow.login(me.mobileNo);
        Activity data = loaded(AppFlow.open(PersonalDataActivity.class, null), "小郑");

        data.findViewById(R.id.pdil_head).performClick();
        // The avatar tap shows a choice dialog; tapping its camera entry starts the capture for
        // result.
        AppFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent shot = shadowOf(data).getNextStartedActivityForResult().intent;
        // Acts as the camera: writes the picture to the URI in EXTRA_OUTPUT before reporting
        // RESULT_OK.
        write(photo, shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(data).receiveResult(shot, Activity.RESULT_OK, new Intent());
        // An OK capture leads to a crop request, whose output must be a content URI.
        Intent crop = shadowOf(data).getNextStartedActivityForResult().intent;
        assertEquals("content", ((Uri) crop.getParcelableExtra("output")).getScheme());
        write(photo, crop.getParcelableExtra("output"));
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar is saved only after the cropped picture comes back; the server's member
        // record then has its URL.
        waitFor("the avatar saved", () -> me.headPortraitUrl != null);

        data.findViewById(R.id.iv_add_ablum).performClick();
        AppFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        // Clicking grid positions 0 and 1 selects both gallery images before confirming.
        Activity picker = AppFlow.next();
        ((GridView) picker.findViewById(R.id.ip_gridview)).performItemClick(null, 0, 0);
        ((GridView) picker.findViewById(R.id.ip_gridview)).performItemClick(null, 1, 1);
        picker.findViewById(R.id.ip_btn_ok).performClick();
        // back delivers the picker's result to the data screen under the intent that started the
        // picker.
        back(data, picker);
        RecyclerView album = (RecyclerView) data.findViewById(R.id.recy_alnum);
        // The album list has one item more than the photos: 3 for two photos, and 2 after one is
        // deleted.
        waitFor("two album photos", () -> me.photos.size() == 2 && album.getAdapter().getItemCount() == 3);
        AppFlow.row(album, 1).performClick();
        // Row 1 opens the preview screen, which gets the paths of both photos.
        Activity preview = AppFlow.next(AlbumPreviewActivity.class);
        assertEquals(2, preview.getIntent().getStringArrayListExtra("paths").size());
        // The delete control inside row 1 removes the photo from both the server and the list.
        AppFlow.row(album, 1).findViewById(R.id.iv_delete).performClick();
        waitFor("a photo deleted", () -> me.photos.size() == 1 && album.getAdapter().getItemCount() == 2);
    }

    @Test
    public void allowingTheCameraTakesTheOneAlbumPhotoAsked() throws Exception {
        // No permissions are granted here; AppFlow.allow answers the app's permission request
        // after the camera entry is tapped.
        File photo = camera();
        Store.Member me = AppFlow.member("13900000053", "小钱");
        AppFlow.login(me.mobileNo);
        Activity data = loaded(AppFlow.open(PersonalDataActivity.class, null), "小钱");
        data.findViewById(R.id.iv_add_ablum).performClick();
        AppFlow.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        AppFlow.allow(data);
        List<Intent> shots = new ArrayList<>();
        // Drains every for-result start and counts only capture intents; exactly one means
        // allowing the permission did not start a second capture.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(data).getNextStartedActivityForResult()) != null; )
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) shots.add(i.intent);
        assertEquals(1, shots.size());
        Uri output = shots.get(0).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes the picture to the capture output URI before reporting RESULT_OK.
        write(photo, output);
        shadowOf(data).receiveResult(shots.get(0), Activity.RESULT_OK, new Intent());
        waitFor("the album photo saved", () -> me.photos.size() == 1);
    }

    /** A camera app on the phone, and the picture it takes. */
    static File camera() throws Exception {
        // A resolvable activity for the capture action, so the app finds a camera app on the
        // phone.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        // A 60 by 40 JPEG in the cache directory; write copies these bytes wherever the app asks.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return photo;
    }

    static Activity loaded(Activity data, String nickname) throws Exception {
        // Waits until the nickname is shown, so the screen has loaded its data, then returns the
        // same screen.
        waitFor("my data", () -> texts(data).contains(nickname));
        return data;
    }

    static Activity open(Activity data, int row) throws Exception {
        data.findViewById(row).performClick();
        // Returns the screen started next, which AppFlow.next builds.
        return AppFlow.next();
    }

    static Activity save(Activity edit, String text) {
        ((EditText) edit.findViewById(R.id.edit_edit_person_information)).setText(text);
        // Returns the edit screen without waiting, so the caller can pass it to back or check its
        // message.
        return menu(edit, R.id.action_save);
    }

    static Activity menu(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return screen;
    }

    /** The finished screen's result reaches the screen that asked for it. */
    static void back(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // The finished screen's own intent is the one its asker started it with, so the result is
        // matched to that request.
        AppFlow.returned(to, from.getIntent(), from);
    }

    /** The camera or crop app writes its picture where asked (left open: closing trips the host's JDK). */
    static void write(File from, Uri to) throws Exception {
        // Opens the URI for writing through the content resolver and copies the file into that
        // descriptor.
        Files.copy(from.toPath(), new FileOutputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openFileDescriptor(to, "w").getFileDescriptor()));
    }
}
