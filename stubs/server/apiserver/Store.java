// Replacement for the app's own API server, which cannot be had: its in-memory state.
// Seeded from seed.json beside this file; every answer of ApiServer is computed from it.
package apiserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    public static class Member {
        public String accountNo, mobileNo, countryId, nickname, sex = "M", headPortraitUrl, introduce, stature, weight;
        public String password;
        public int age;
        public List<String> labels = new ArrayList<>();      // personality label codes
        public List<Photo> photos = new ArrayList<>();
        public String realName, idCard, realnameStatus = "0", realnameCause;  // app: 3 passed, 2 pending, 1 failed
        public int memberType;                                // 1 once realname passed
        public double balance;
        public Double lat, lon;
        public Map<String, String> reminders = new LinkedHashMap<>();   // "0" = on
        public List<String> blacklist = new ArrayList<>(), follows = new ArrayList<>();
        public List<Third> thirds = new ArrayList<>();
        public boolean disabled;
    }

    public static class Photo { public String photoNo, image; }

    public static class Third { public String type, thirdAccountNo; }

    public static class Service {
        public String serverNo, accountNo, contentType = "0", content, coverType = "0", video, videoImage;
        public int voiceSize, videoSize, browseNum, serverNum;
        public List<String> images = new ArrayList<>();
        public String amount, unit, startStatus = "1";
        public boolean deleted;
    }

    public static class Comment {
        public String reserveNo, serverNo, accountNo, content, anonymity = "0", time;
        public int level;
    }

    public static class Order {
        public String reserveNo, serverNo, buyer, provider, startTime, chargeType, charge, totalAmount, actualAmount;
        public String couponNo, cause, createTime;
        public int unitNum, payStatus, reserveStatus, settleStatus, commentStatus;   // payStatus: 0 unpaid, 2 paid, 6 refunded
        public long deadline;
        public boolean hiddenBuyer, hiddenProvider;
    }

    public static class PayOrder {
        public String orderNo, kind, ref, payer, money, time;   // kind: "reserve" (ref reserveNo) or "reward" (ref serverNo)
        public boolean paid;
    }

    public static class Reward { public String serverNo, payer, payee, money, time; }

    public static class Favorite { public String accountNo, serverNo; }

    public static class Like { public String from, to; }

    public static class Card {
        public String bankId, owner, isForeign, bankName, bankLogoUrl, bankType = "0", bankCardNo, realName;
        public String swiftCode, provinceName, cityName, currencyId;
    }

    public static class Bank { public String bankId, bankName, bankLogoUrl, areaEnabled; }

    public static class Transfer {
        public String transferId, owner, transferMoney, currencyId, bankLogo, dealDate;
        public int stats;   // 0 untreated, 1 completed, 2 failed, 3 cancelled, 4 processing
    }

    public static class Voucher {
        public String couponNo, owner, startTime, endTime, sourceMethod;
        public double couponMoney;
        public boolean used;
    }

    public static class VoucherRule { public double couponMoney; public int days; public String sourceMethod; }

    public static class Invite { public String inviter, invitee, inviteTime; }

    public static class Cashback { public String inviter, invitee, amount, time; }

    public static class Notify { public String notifyNo, owner, type, content, messageNo, status = "0", createTime; }

    public static class Notice { public String noticeNo, title, content, publisherDate; }

    public static class Label { public String type, code, name; }

    public static class CostType { public String type, costTypeNo, typeName; }

    public static class Country { public String countryCode, name, nameEn, pinyin, phoneCode; }

    public static class Province { public String countryCode, provinceCode, name, nameEn; }

    public static class City { public String provinceCode, cityCode, name, nameEn; }

    public static class Version { public String systemType, versionNo, versionDesc, minVersionNo; }

    public static class Share { public String shareType, title, content, imgUrl, url; }

    public static class Advice { public String owner, adviceType, content, photos; }

    public static class Report { public String from, to; }

    public static class Merchant { public String merchantNo, key, interfaceVersion, signType; }

    public static class Session {
        public String authCode, accountNo;
        public long created;
        public boolean replaced;
    }

    public static class Sms {
        public String mobileNo, countryId, code;
        public int smsType;
        public long time;
        public boolean used;
    }

    // seeded and runtime state
    public List<Member> members = new ArrayList<>();
    public List<Service> services = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<PayOrder> payOrders = new ArrayList<>();
    public List<Reward> rewards = new ArrayList<>();
    public Map<String, String> rewardPages = new HashMap<>();   // rewardPayPage.htm number -> serverNo
    public List<Favorite> favorites = new ArrayList<>();
    public List<Like> likes = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Transfer> transfers = new ArrayList<>();
    public List<Voucher> vouchers = new ArrayList<>();
    public List<VoucherRule> registerVouchers = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    public List<Cashback> cashbacks = new ArrayList<>();
    public List<Notify> notifies = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Label> labels = new ArrayList<>();
    public List<CostType> costTypes = new ArrayList<>();
    public List<Country> countries = new ArrayList<>();
    public List<Province> provinces = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    public List<Version> versions = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Advice> advices = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public Merchant merchant = new Merchant();
    public List<Session> sessions = new ArrayList<>();
    public List<Sms> outbox = new ArrayList<>();
    public Map<String, Long> verifiedForRegister = new HashMap<>();   // mobile -> time its register code was checked
    public transient Map<String, byte[]> files = new HashMap<>();    // stored uploads by relative path
    public long seq = 1000;

    /** From stubs/server/apiserver/seed.json under the working directory or a parent of it. */
    static Store load() {
        File f = ApiServer.repoFile("stubs/server/apiserver/seed.json");
        if (f == null) throw new IllegalStateException("seed.json not found");
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(r, Store.class);
            s.files = new HashMap<>();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed " + f, e);
        }
    }

    String next(String prefix) { return prefix + (++seq); }

    static String time(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> all(List<T> list, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : list) if (p.test(t)) out.add(t);
        return out;
    }

    public Member member(String accountNo) { return accountNo == null ? null : find(members, m -> accountNo.equals(m.accountNo)); }

    public Member byMobile(String mobile) { return mobile == null ? null : find(members, m -> mobile.equals(m.mobileNo)); }

    public Service service(String serverNo) { return serverNo == null ? null : find(services, s -> serverNo.equals(s.serverNo) && !s.deleted); }

    public Order order(String reserveNo) { return reserveNo == null ? null : find(orders, o -> reserveNo.equals(o.reserveNo)); }

    CostType costType(String no) { return no == null ? null : find(costTypes, c -> no.equals(c.costTypeNo)); }

    Label label(String code) { return code == null ? null : find(labels, l -> code.equals(l.code)); }

    void notify(String owner, String type, String messageNo, String content) {
        Notify n = new Notify();
        n.notifyNo = next("N");
        n.owner = owner;
        n.type = type;
        n.messageNo = messageNo;
        n.content = content;
        n.createTime = time(System.currentTimeMillis());
        notifies.add(n);
    }
}
