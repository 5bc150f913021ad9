/*
 * Exercises the wallet screens reached from "me": balance, card binding, withdrawal, transfer
 * records, fees, vouchers and invitations. cardholder creates a member on the API server and, when
 * asked, a bound card. Each test seeds the server state under its lock, walks the screens, and
 * then checks the texts shown or the server objects. Forms inside fragments are reached through
 * FragmentFactory.createFragment, and result screens are answered with Steps.pick.
 */
package com.welsalia.trip.wallet;

import static com.welsalia.trip.AppFlow.*;
import static com.welsalia.trip.wallet.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsalia.trip.R;
import com.welsalia.trip.ServerRule;
import com.welsalia.trip.act.my.FeeListActivity;
import com.welsalia.trip.fragment.bind.FragmentFactory;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import apiserver.Store;

/** Jobs 38-44: balance, bank card, withdrawal, records, vouchers, invitations, each from "me". */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * One API server per class; Steps.member numbers each member by the member count, so tests
     * never share a member.
     */
    @ClassRule public static ServerRule server = new ServerRule();

    /** A new member with this balance and, when bankName is given, a bound card. */
    static Store.Member cardholder(double balance, String bankName) {
        // Real-name status "0", so the member type is 0.
        Store.Member m = Steps.member(balance, "0");
        if (bankName != null) {
            Store.Card k = new Store.Card();
            // The card id is derived from the account number, so each member's card id is unique.
            k.bankId = "K" + m.accountNo;
            k.owner = m.accountNo;
            k.isForeign = "1";
            k.bankName = bankName;
            // With this number the card list's masked display would end in 1234.
            k.bankCardNo = "6222020000001234";
            k.realName = "持卡人";
            k.currencyId = "CNY";
            synchronized (ApiServer.state()) {
                ApiServer.state().cards.add(k);
            }
        }
        return m;
    }

    @Test
    public void bindDomesticCard() throws Exception {
        Store.Member m = cardholder(20, null);
        Activity balance = fromMe(m, R.id.layout2);
        // The card rows react only after the balance has loaded; the test holds to that order.
        shows(balance, "20.00");   // loaded: the card row opens only then
        balance.findViewById(R.id.layout_withdrawal).performClick();
        // Withdrawing without a bound card is refused with a prompt to bind one first.
        shows(balance, "请先绑定银行卡");
        balance.findViewById(R.id.layout_card).performClick();
        Activity cards = next();
        cards.findViewById(R.id.ll_add_bank_card).performClick();
        Activity bind = next();
        // Takes the form from FragmentFactory.createFragment(0), expecting the same fragment the
        // bind screen shows for domestic cards.
        View form = FragmentFactory.createFragment(0).getView();
        form.findViewById(R.id.tb_domestic_verify_get).performClick();
        // The submit button is enabled once the code request has completed.
        waitFor("the code", () -> form.findViewById(R.id.btn_submit).isEnabled());
        // Submitting before a bank is chosen stops at the bank prompt.
        form.findViewById(R.id.btn_submit).performClick();
        shows(bind, "请选择或输入开户银行");
        form.findViewById(R.id.rl_select_card_name).performClick();
        pick(bind, "中国工商银行");
        form.findViewById(R.id.rl_select_province).performClick();
        pick(bind, "广东省");
        form.findViewById(R.id.rl_select_city).performClick();
        pick(bind, "广州市");
        form.findViewById(R.id.rl_select_province).performClick();
        // Choosing another province clears the city chosen before, so the next submit asks for a
        // city again.
        pick(bind, "浙江省");   // another province: its city is asked again
        type(form, R.id.et_cardNumber, "6222021234567890123");
        type(form, R.id.et_name, "王小明");
        // The code is the last SMS the server sent to this mobile number.
        type(form, R.id.et_verify, ApiServer.lastSms(m.mobileNo));
        form.findViewById(R.id.btn_submit).performClick();
        shows(bind, "请选择城市");
        assertFalse(texts(form).contains("广州市"));
        form.findViewById(R.id.rl_select_city).performClick();
        pick(bind, "宁波市");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the bind", bind::isFinishing);
        // Robolectric leaves the finished screen alive; destroyed runs it through pause, stop and
        // destroy before the next screen is taken.
        destroyed(bind);
        Activity bound = next();
        shows(bound, "中国工商银行");
        // Only the last four digits of "6222021234567890123" are shown, as 0123.
        shows(bound, "**** **** **** 0123");
        bound.findViewById(R.id.rl_card_info).performClick();
        Activity info = next();
        shows(info, "宁波市");
        shows(info, "王小明");
    }

    @Test
    public void withdrawAndRecords() throws Exception {
        Store.Member m = cardholder(300, "中国银行");
        Activity balance = fromMe(m, R.id.layout2);
        shows(balance, "300.00");
        balance.findViewById(R.id.layout_withdrawal).performClick();
        Activity withdraw = next();
        shows(withdraw, "中国银行");
        // 500 is more than the balance of 300, so the commit is refused for insufficient balance.
        type(withdraw, R.id.et_withdrawal_money, "500");
        withdraw.findViewById(R.id.tb_withdrawal_verify_get).performClick();
        waitFor("the code", () -> withdraw.findViewById(R.id.bt_commit).isEnabled());
        type(withdraw, R.id.et_verify, ApiServer.lastSms(m.mobileNo));
        withdraw.findViewById(R.id.bt_commit).performClick();
        shows(withdraw, "余额不足");
        // A retry keeps the SMS code already typed; 300 − 120.5 leaves 179.50.
        type(withdraw, R.id.et_withdrawal_money, "120.5");
        withdraw.findViewById(R.id.bt_commit).performClick();
        waitFor("the withdrawal", withdraw::isFinishing);
        Activity after = next();
        shows(after, "179.50");
        // m is the server's own member object, so the balance is read directly from the server
        // state.
        assertEquals(179.5, m.balance, 0.001);
    }

    @Test
    public void rebindAbroadCard() throws Exception {
        Store.Member m = cardholder(20, "中国银行");
        Activity balance = fromMe(m, R.id.layout2);
        shows(balance, "20.00");   // loaded: the card row opens only then
        balance.findViewById(R.id.layout_card).performClick();
        Activity cards = next();
        shows(cards, "中国银行");
        cards.findViewById(R.id.tv_reset_bank_card).performClick();
        Activity bind = next();
        tap(bind, "境外银行卡");
        // Index 1 is the abroad form; it is shown only after tapping the abroad tab.
        View form = FragmentFactory.createFragment(1).getView();
        form.findViewById(R.id.tb_abroad_verify_get).performClick();
        waitFor("the code", () -> form.findViewById(R.id.btn_submit).isEnabled());
        type(form, R.id.et_card_name, "HSBC Hong Kong");
        type(form, R.id.et_cardNumber, "400123456789");
        form.findViewById(R.id.btn_submit).performClick();
        // A missing SWIFT code is reported as the field's error, not as a toast.
        assertEquals("请输入SWIFT代码", String.valueOf(((EditText) form.findViewById(R.id.et_SWIFT_Code)).getError()));
        type(form, R.id.et_SWIFT_Code, "HSBCHKHH");
        type(form, R.id.et_name, "LI LEI");
        type(form, R.id.et_verify, ApiServer.lastSms(m.mobileNo));
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("the bind", bind::isFinishing);
        destroyed(bind);
        Activity bound = next();
        shows(bound, "HSBC Hong Kong");
        bound.findViewById(R.id.rl_card_info).performClick();
        Activity info = next();
        shows(info, "HSBCHKHH");
        shows(info, "境外");
    }

    @Test
    public void recordsByStatus() throws Exception {
        Store.Member m = cardholder(0, "中国银行");
        synchronized (ApiServer.state()) {
            // Seeds one transfer for each of the statuses 0, 1 and 4.
            int[] stats = {0, 1, 4};
            for (int s : stats) {
                Store.Transfer t = new Store.Transfer();
                t.transferId = m.accountNo + s;
                t.owner = m.accountNo;
                // (s + 1) + "1.00" makes the amounts "11.00", "21.00" and "51.00" for statuses 0,
                // 1 and 4.
                t.transferMoney = (s + 1) + "1.00";
                t.stats = s;
                ApiServer.state().transfers.add(t);
            }
        }
        Activity balance = fromMe(m, R.id.layout2);
        tap(balance, "提现记录");
        Activity records = next();
        ViewPager pager = (ViewPager) records.findViewById(R.id.vp_Records_pager);
        // Page 0 lists all records, so it shows both 51.00 and 11.00.
        waitFor("all records", () -> texts(pager.getChildAt(0)).contains("51.00"));
        assertTrue(texts(pager.getChildAt(0)).contains("11.00"));
        tap(records, "已完成");
        // Page 3 holds the completed tab, which shows the status-1 transfer, 21.00, and leaves out
        // the status-0 one.
        waitFor("completed records", () -> texts(pager.getChildAt(3)).contains("21.00"));
        assertFalse(texts(pager.getChildAt(3)).contains("11.00"));
    }

    @Test
    public void aFailedNextPageOfFeesShowsWhenRetried() throws Exception {
        Store.Member m = cardholder(0, null), other = cardholder(0, null);
        synchronized (ApiServer.state()) {
            // Twelve rewards from m to other; the test expects the list to load them in more than
            // one page.
            for (int i = 1; i <= 12; i++) {
                Store.Reward w = new Store.Reward();
                w.serverNo = "S1001";
                w.payer = m.accountNo;
                w.payee = other.accountNo;
                w.money = "5";
                w.time = String.format("2024-05-%02d 10:00", i);
                ApiServer.state().rewards.add(w);
            }
        }
        login(m.mobileNo);
        // garbleAfter(1) lets the first reply through and garbles the second, the request for the
        // next page.
        ApiServer.garbleAfter(1);   // the first page loads, the next one fails
        Activity fees = open(FeeListActivity.class, null);
        // retryPage comes from AppFlow; the first reward's time is the text it is given.
        retryPage(list(fees.getWindow().getDecorView()), "2024-05-01");
    }

    @Test
    public void vouchersByStatus() throws Exception {
        Store.Member m = cardholder(0, null);
        synchronized (ApiServer.state()) {
            // Each row is {amount, end date, used flag}: 8 usable, 6 used, 4 expired.
            String[][] vs = {{"8", "2099-12-31", ""}, {"6", "2099-12-31", "used"}, {"4", "2020-01-31", ""}};
            for (String[] x : vs) {
                Store.Voucher v = new Store.Voucher();
                v.couponNo = m.accountNo + x[0];
                v.owner = m.accountNo;
                // couponMoney is a double, so the list shows amounts such as "8.0".
                v.couponMoney = Double.parseDouble(x[0]);
                v.startTime = "2020-01-01";
                v.endTime = x[1];
                v.used = !x[2].isEmpty();
                ApiServer.state().vouchers.add(v);
            }
        }
        Activity balance = fromMe(m, R.id.layout2);
        balance.findViewById(R.id.layout_voucher).performClick();
        Activity vouchers = next();
        ViewPager pager = (ViewPager) vouchers.findViewById(R.id.vp_voucher_pager);
        waitFor("usable vouchers", () -> texts(pager.getChildAt(0)).contains("8.0"));
        tap(vouchers, "已过期");
        // Page 2 is the expired tab: it shows the 4.0 voucher and not the usable 8.0 one.
        waitFor("expired vouchers", () -> texts(pager.getChildAt(2)).contains("4.0"));
        assertFalse(texts(pager.getChildAt(2)).contains("8.0"));
        vouchers.findViewById(R.id.ll_explain).performClick();
        Activity help = next();
        shows(help, "代金券说明");
        // The help page's URL is read from the shadow WebView; nothing is fetched.
        assertEquals("http://mobile.travelapp.example/help/voucherQuestion.html",
                shadowOf((android.webkit.WebView) help.findViewById(R.id.wv_explain)).getLastLoadedUrl());
    }

    @Test
    public void inviteFriends() throws Exception {
        Store.Member m = cardholder(0, null), friend = cardholder(0, null);
        synchronized (ApiServer.state()) {
            // One invite and one cashback from m to the friend; they drive the count of 1 and the
            // 7.50 shown.
            Store.Invite i = new Store.Invite();
            i.inviter = m.accountNo;
            i.invitee = friend.accountNo;
            i.inviteTime = "2024-05-01 10:00:00";
            ApiServer.state().invites.add(i);
            Store.Cashback c = new Store.Cashback();
            c.inviter = m.accountNo;
            c.invitee = friend.accountNo;
            c.amount = "7.50";
            ApiServer.state().cashbacks.add(c);
        }
        Activity invitation = fromMe(m, R.id.textview2);
        shows(invitation, "7.50");
        assertEquals("1", ((TextView) invitation.findViewById(R.id.tv_number)).getText().toString());
        invitation.findViewById(R.id.btn_invitation).performClick();
        waitFor("the share sheet", () -> popup() != null);
        popup().findViewById(R.id.wechat).performClick();
        // Lets three seconds pass so the delayed answer of the share can arrive as a toast.
        later(3);
        waitFor("the share's answer", () -> "未安装微信客户端".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        invitation.findViewById(R.id.tv_rule).performClick();
        // The rule row hands the page to the next screen as the "url" extra, which is checked
        // without loading it.
        assertEquals("http://mobile.trip.example/help/incomingRule.html", next().getIntent().getStringExtra("url"));
        invitation.findViewById(R.id.rl_number).performClick();
        Activity list = next();
        shows(list, friend.nickname);
        tap(list, "关注");
        // m.follows is the server's list, so the follow is confirmed on the server itself.
        waitFor("the follow", () -> m.follows.contains(friend.accountNo));
        shows(list, "已关注");
        ((android.support.design.widget.TabLayout) list.findViewById(R.id.toolbar_tab)).getTabAt(1).select();
        shows(list, "7.50元");
    }
}
