/*
 * Robolectric tests of the discovery side. They cover the home feed at a location fix, likes, a
 * service's detail with video, voice and paged comments, favourites, sharing, profiles, reports
 * and the blacklist. Tests seed the server through AppFlow.member, Taps.add or direct list edits
 * under the state's lock. They then drive screens and poll with waitFor until the server's answer
 * shows. Failures are injected with ApiServer.garbleNext or garbleAfter, and AppFlow.retryPage
 * checks that the failed page arrives on retry. The static helpers at the end open the feed or a
 * profile already loaded, and read likes or favourites straight from the server's state.
 */
package com.welsalia.trip.discover;

import static com.welsalia.trip.AppFlow.app;
import static com.welsalia.trip.AppFlow.texts;
import static com.welsalia.trip.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnetor.androidutils.utils.MediaPlayerManager;
import com.talnetor.androidutils.views.AutoSwipeRefreshLayout;
import com.welsalia.trip.AppFlow;
import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.HomeActivity;
import com.welsalia.trip.act.login.FastLoginActivity;
import com.welsalia.trip.act.my.CollectListActivity;
import com.welsalia.trip.act.my.LikeListActivity;
import com.welsalia.trip.act.my.PersonInfoActivity;
import com.welsalia.trip.act.publish.PlayVideoActivity;
import com.welsalia.trip.act.service.AllEvaluateActivity;
import com.welsalia.trip.act.service.ServiceInfoActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 10-16: the home feed near me, likes, a service's detail, favourites, sharing, profiles, reports. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Static class rule, so the API and gateway servers run before any test of the class.
     */
    @ClassRule
    public static ServerRule server = new ServerRule();

    @Test
    public void homeAsksForTheLocationWaitsForAFixThenShowsTheFeedNearMe() throws Exception {
        HomeActivity home = AppFlow.open(HomeActivity.class, null);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.memberList);
        // Opening home must ask for fine location; the last request Robolectric recorded is
        // checked for it.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        AppFlow.allow(home);
        // Idling the main looper runs everything queued after the grant; the feed must still be
        // empty, since no location has come.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no fix, no feed", 0, list.getAdapter().getItemCount());

        Taps.fix(31.2304, 121.4737);
        // Once the fix is given, the feed loads and must reach at least three rows.
        waitFor("the feed", () -> list.getAdapter().getItemCount() >= 3);
        assertTrue(texts(AppFlow.row(list, 0)), texts(AppFlow.row(list, 0)).contains("上海城市徒步"));
        // "0.00km" on the first row means the nearest service sits exactly at the fix.
        assertTrue(texts(AppFlow.row(list, 0)).contains("0.00km"));
        assertTrue(((ViewPager) home.findViewById(R.id.hotMember)).getAdapter().getCount() > 0);
        assertTrue(((ViewPager) home.findViewById(R.id.recommend)).getAdapter().getCount() >= 3);
        // Scrolling to the last row makes the list load further pages until it reports its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor("the end of the list", () -> texts(list).contains("没有更多数据了"));

        ((TabLayout) home.findViewById(R.id.sexFilter)).getTabAt(2).select();
        waitFor("the women's services", () -> {
            // Scrolled back to the top on every poll, so the texts read are those of the refreshed
            // first rows.
            list.scrollToPosition(0);
            return !texts(list).contains("阿杰") && texts(list).contains("元/");
        });
    }

    @Test
    public void aGuestIsSentToLogInAndAMemberLikesAndUnlikesFromTheFeed() throws Exception {
        Store.Member me = AppFlow.member("13900000011", "小周");
        RecyclerView list = feed(31.2304, 121.4737);
        // A guest's like tap is gated and starts the login entry instead.
        AppFlow.row(list, 0).findViewById(R.id.imageview2).performClick();
        AppFlow.started(FastLoginActivity.class);

        AppFlow.login(me.mobileNo);
        AppFlow.row(list, 0).findViewById(R.id.imageview2).performClick();
        // The heart's selected state follows the server's answer, so the wait also proves the
        // request returned.
        waitFor("the like", () -> AppFlow.row(list, 0).findViewById(R.id.imageview2).isSelected());
        // 10000002 is the owner of the first row at these coordinates, as the like toggled there
        // shows.
        assertTrue(likes(me.accountNo, "10000002"));
        AppFlow.row(list, 0).findViewById(R.id.imageview2).performClick();
        waitFor("the unlike", () -> !AppFlow.row(list, 0).findViewById(R.id.imageview2).isSelected());
        assertTrue(!likes(me.accountNo, "10000002"));
    }

    @Test
    public void theHotCarouselShowsItsOnlyServiceOnEveryPage() throws Exception {
        Store.Member me = AppFlow.member("13900000013", "小吕");
        // Every owner but 10000002 goes on this member's blacklist, so the hot carousel holds one
        // service only.
        synchronized (ApiServer.state()) {
            for (Store.Service v : ApiServer.state().services)
                if (!v.accountNo.equals("10000002")) me.blacklist.add(v.accountNo);
        }
        AppFlow.login(me.mobileNo);
        ViewPager hot = (ViewPager) feed(31.2304, 121.4737).getRootView().findViewById(R.id.hotMember);
        waitFor("the carousel", () -> hot.getAdapter() != null);
        // false jumps without smooth scrolling, so the pager's scroll position lands on page 1 at
        // once.
        hot.setCurrentItem(1, false);   // the carousel turns to its next page
        waitFor("the next page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));   // a frame: the pager lays out its pages
            return shownPage(hot).contains("阿杰");
        });
    }

    /** What the pager shows where it stands. */
    static String shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() - pager.getPaddingLeft() == pager.getScrollX()) return texts(pager.getChildAt(i));
        // Empty when no child lines up, for example before the pager has laid out.
        return "";
    }

    @Test
    public void theFeedOpensAServiceWithItsVideoVoiceLabelsAndPagedComments() throws Exception {
        Store.Member owner = AppFlow.member("13900000021", "导游小吴");
        // The owner stands at the very coordinates later given to feed, so this service is 0.00km
        // away and comes first.
        owner.lat = 22.5431;
        owner.lon = 114.0579;
        owner.labels.add("P06");
        Store.Service v = new Store.Service();
        v.serverNo = "S9021";
        v.accountNo = owner.accountNo;
        v.contentType = v.coverType = v.unit = "1";
        v.content = "voice/S9021.amr";
        // A voice length of 7 is expected on screen as 07".
        v.voiceSize = 7;
        v.video = "video/S9021.mp4";
        v.videoImage = "video/S9021.jpg";
        v.amount = "60";
        // Added through Taps.add rather than straight into the list.
        Taps.add(ApiServer.state().services, v);
        // Twelve comments numbered 1 to 12. The detail shows the count, plus 12 and 10 among the
        // newest; the oldest, 1, only arrives on the second page.
        for (int i = 1; i <= 12; i++) {
            Store.Comment k = new Store.Comment();
            k.serverNo = v.serverNo;
            k.accountNo = "10000003";
            k.content = "第" + i + "条评价";
            Taps.add(ApiServer.state().comments, k);
        }
        AppFlow.row(feed(22.5431, 114.0579), 0).performClick();
        // AppFlow.next() without a class takes whatever activity the row started.
        Activity info = AppFlow.next();
        waitFor("the detail", () -> texts(info).contains("导游小吴"));
        // Opening the detail counts as one view, hence "浏览1次" in the expected text.
        for (String text : new String[]{"60元/小时", "0.00km · 浏览1次", "历史控", "07\"", "全部评价（12）", "第12条评价", "第10条评价"})
            assertTrue(text + " in " + texts(info), texts(info).contains(text));

        AppFlow.tap(info, "查看全部");
        Activity all = AppFlow.next(AllEvaluateActivity.class);
        RecyclerView comments = AppFlow.list(all.getWindow().getDecorView());
        waitFor("page 1 of the comments", () -> texts(comments).contains("第12条评价"));
        ApiServer.garbleNext();   // page 2 fails first, and comes when the user retries
        // retryPage waits, through a retry, for the oldest comment, which only the failed page
        // holds.
        AppFlow.retryPage(comments, "第1条评价");

        info.findViewById(R.id.imageview1).performClick();
        // The video tap starts PlayVideoActivity with the service's video path.
        Intent video = shadowOf(app()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("videoPath").endsWith("video/S9021.mp4"));
        // MediaInfo gives the shadow player a duration of 7000 ms and a preparation delay of 0, so
        // the voice URL prepares at once and can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/voice/S9021.amr"), new ShadowMediaPlayer.MediaInfo(7000, 0));
        info.findViewById(R.id.textview9).performClick();
        waitFor("the voice", MediaPlayerManager::isPlaying);
        // A second tap on the voice pauses it rather than stopping it.
        info.findViewById(R.id.textview9).performClick();
        assertTrue(MediaPlayerManager.isPause());
    }

    @Test
    public void aMemberFavouritesAServiceSeesItInMeAndSharesItToAnAbsentClient() throws Exception {
        Store.Member me = AppFlow.member("13900000022", "小钱");
        me.sex = "F";
        AppFlow.login(me.mobileNo);
        ServiceInfoActivity info = AppFlow.service("S1003");
        waitFor("the detail", () -> texts(info).contains("阿杰"));
        // Taps.menu opens the overflow item and picks the entry titled as given.
        Taps.menu(info, R.id.action_more, "收藏");
        // Waits for both the server's record and the screen's message, so neither side lags the
        // other.
        waitFor("the favourite", () -> favourite(me, "S1003") && texts(info).contains("收藏成功"));

        // AppFlow.fromMe opens the home's "me" tab and taps textview9, which must land on
        // CollectListActivity.
        Activity collect = AppFlow.fromMe(AppFlow.open(HomeActivity.class, null), R.id.textview9);
        assertTrue(collect instanceof CollectListActivity);
        waitFor("my favourites", () -> texts(collect).contains("上海城市徒步"));

        // The detail screen is still alive, so its menu undoes the favourite.
        Taps.menu(info, R.id.action_more, "取消收藏");
        waitFor("the favourite undone", () -> !favourite(me, "S1003"));
        Taps.menu(info, R.id.action_more, "分享");
        waitFor("the share sheet", () -> AppFlow.popup().findViewById(R.id.wechat) != null);
        AppFlow.popup().findViewById(R.id.wechat).performClick();
        // The WeChat client is absent, so the share ends in that toast.
        waitFor("the share's answer", () -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aServiceLeadsToItsOwnersProfileToLikeAndMyOwnPageListsWhoLikedMe() throws Exception {
        Store.Member me = AppFlow.member("13900000031", "小孙");
        // A seeded like from 10000002 to this member, so the list of who liked me has an entry to
        // show.
        Store.Like liked = new Store.Like();
        liked.from = "10000002";
        liked.to = me.accountNo;
        Taps.add(ApiServer.state().likes, liked);
        AppFlow.login(me.mobileNo);
        ServiceInfoActivity info = AppFlow.service("S1001");
        waitFor("the detail", () -> texts(info).contains("林小雅"));
        // The owner's avatar on the detail opens the owner's profile.
        info.findViewById(R.id.imageview2).performClick();
        Activity person = AppFlow.next();
        waitFor("the profile and services", () -> texts(person).contains("龙井村茶园"));
        for (String text : new String[]{"林小雅", "摄影达人", "165cm", "杭州本地人，喜欢摄影", "西湖半日游"})
            assertTrue(text + " in " + texts(person), texts(person).contains(text));
        View like = person.findViewById(R.id.textview2);
        // Every non-digit is stripped from the like button's text: "喜欢 5\n" leaves "5", and after
        // the tap "喜欢 6\n" is expected.
        int likes = Integer.parseInt(texts(like).replaceAll("\\D", ""));
        like.performClick();
        waitFor("the like", like::isSelected);
        assertTrue(likes(me.accountNo, "10000001"));
        assertEquals("喜欢 " + (likes + 1) + "\n", texts(like));

        // layout1 on the "me" tab opens the member's own page, whose textview2 leads to the
        // likers.
        Activity mine = AppFlow.fromMe(AppFlow.open(HomeActivity.class, null), R.id.layout1);
        waitFor("my page", () -> texts(mine).contains("小孙"));
        mine.findViewById(R.id.textview2).performClick();
        Activity likeList = AppFlow.next(LikeListActivity.class);
        waitFor("who liked me", () -> texts(likeList).contains("阿杰"));
    }

    @Test
    public void reportAndBlacklistNeedALoginAndSayWhatHappenedAndAProfileShares() throws Exception {
        // Created now, so a profile of this member can be opened before the member is removed from
        // the server.
        Store.Member gone = AppFlow.member("13900000033", "将注销");
        PersonInfoActivity person = profile("10000002");
        Taps.menu(person, R.id.action_more, "举报");
        // A guest's report is gated and sends the user to the login entry.
        AppFlow.started(FastLoginActivity.class);

        Store.Member me = AppFlow.member("13900000032", "小李");
        me.sex = "F";
        AppFlow.login(me.mobileNo);
        Taps.menu(person, R.id.action_more, "举报");
        waitFor("the report", () -> texts(person).contains("举报成功"));
        Taps.menu(person, R.id.action_more, "拉黑");
        waitFor("the blacklist", () -> texts(person).contains("已加入黑名单"));
        // Both the blacklist entry and the report record are read from the server's state.
        assertTrue(Taps.has(me.blacklist, "10000002"::equals));
        assertTrue(Taps.has(ApiServer.state().reports, r -> r.from.equals(me.accountNo) && r.to.equals("10000002")));

        PersonInfoActivity other = profile(gone.accountNo);
        synchronized (ApiServer.state()) {
            // Removed under the lock while its profile stays open, so the next report gets the
            // server's error.
            ApiServer.state().members.remove(gone);
        }
        Taps.menu(other, R.id.action_more, "举报");
        // The server's own message is shown as it came.
        waitFor("the server's message", () -> texts(other).contains("用户不存在"));

        Taps.menu(other, R.id.action_more, "分享");
        waitFor("the share sheet", () -> AppFlow.popup().findViewById(R.id.qq) != null);
        AppFlow.popup().findViewById(R.id.qq).performClick();
        // The QQ client is absent, so sharing from a profile also ends in a toast.
        waitFor("the share's answer", () -> "未安装QQ客户端".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedNextPageOfMyFavouritesOrOfWhoLikedMeShowsWhenRetried() throws Exception {
        Store.Member me = AppFlow.member("13900000034", "小黄"), guide = AppFlow.member("13900000035", "导游小何");
        // Gives the guide services; the favourites below point at server numbers in the form "S" +
        // account + "-" + i, e.g. S10000050-3 for an account 10000050 and i 3.
        AppFlow.services(guide, "小何的服务", "0");
        // Direct adds to the server's lists, so they are made under its lock.
        synchronized (ApiServer.state()) {
            for (int i = 1; i <= 12; i++) {
                Store.Favorite f = new Store.Favorite();
                f.accountNo = me.accountNo;
                f.serverNo = "S" + guide.accountNo + "-" + i;
                ApiServer.state().favorites.add(f);
                Store.Like l = new Store.Like();
                // Twelve new likers with numbers 13900000101 to 13900000112 and names 喜欢者01 to
                // 喜欢者12, zero-padded by %02d.
                l.from = AppFlow.member(String.valueOf(13900000100L + i), String.format("喜欢者%02d", i)).accountNo;
                l.to = me.accountNo;
                ApiServer.state().likes.add(l);
            }
        }
        AppFlow.login(me.mobileNo);
        ApiServer.garbleAfter(1);   // the first page loads, the next one fails
        Activity collect = AppFlow.open(CollectListActivity.class, null);
        // The second page of favourites fails first; retryPage waits, through a retry, for an
        // entry the test expects on that page.
        AppFlow.retryPage(AppFlow.list(collect.getWindow().getDecorView()), "小何的服务01");
        // Set again, because the favourites' pages used up the first one.
        ApiServer.garbleAfter(1);
        // The like list needs the member's account number as an extra.
        Activity likers = AppFlow.open(LikeListActivity.class, new Intent(app(), LikeListActivity.class).putExtra("accountNo", me.accountNo));
        AppFlow.retryPage(AppFlow.list(likers.getWindow().getDecorView()), "喜欢者12");
    }

    @Test
    public void aProfilesFailedNextPageShowsWhenRetriedAndARefreshDropsServicesThatAreGone() throws Exception {
        Store.Member guide = AppFlow.member("13900000036", "导游小罗");
        AppFlow.services(guide, "小罗的服务", "1");
        ApiServer.garbleAfter(2);   // the profile and the first page go out together; the next page fails
        PersonInfoActivity person = profile(guide.accountNo);
        RecyclerView services = (RecyclerView) person.findViewById(R.id.serviceList);
        AppFlow.retryPage(services, "小罗的服务01");

        synchronized (ApiServer.state()) {
            for (Store.Service v : ApiServer.state().services)
                v.deleted |= v.accountNo.equals(guide.accountNo);
        }
        // the user pulls the page down; the layout would call the screen's refresh when its spinner's
        // animation ends, which Robolectric never draws, so the refresh is started as the screen starts it
        ((AutoSwipeRefreshLayout) person.findViewById(R.id.refreshLayout)).forceRefreshing(true, true);
        // After the refresh the list shows its empty text, and no name of the deleted services is
        // left.
        waitFor("no service", () -> texts(services).contains("暂无服务"));
        assertFalse(texts(services).contains("小罗的服务"));
    }

    static RecyclerView feed(double latitude, double longitude) throws Exception {
        // Granted before home opens, so it reads the location without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecyclerView list = (RecyclerView) AppFlow.open(HomeActivity.class, null).findViewById(R.id.memberList);
        Taps.fix(latitude, longitude);
        // More than one row, so callers can use the first row as a real service.
        waitFor("the feed", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    static PersonInfoActivity profile(String accountNo) throws Exception {
        PersonInfoActivity person = AppFlow.open(PersonInfoActivity.class, new Intent(app(), PersonInfoActivity.class).putExtra("accountNo", accountNo));
        // The profile counts as loaded once textview3 holds more than one character.
        waitFor("the profile", () -> texts(person.findViewById(R.id.textview3)).length() > 1);
        return person;
    }

    static boolean likes(String from, String to) {
        // Reads the server's likes through Taps.has with a predicate on both ends of the like.
        return Taps.has(ApiServer.state().likes, l -> l.from.equals(from) && l.to.equals(to));
    }

    static boolean favourite(Store.Member me, String serverNo) {
        // True when the server holds a favourite of this member for that service.
        return Taps.has(ApiServer.state().favorites, f -> f.accountNo.equals(me.accountNo) && f.serverNo.equals(serverNo));
    }
}
