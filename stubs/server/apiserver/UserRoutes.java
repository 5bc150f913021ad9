// Replacement for the app's own API server, which cannot be had: members, sessions, SMS, profile,
// likes/follows, regions, versions, invitations, sharing, messages and uploads.
// Code tables are the ones the app sends and reads, not the request comments.
package apiserver;

import com.talnetor.androidutils.req.*;
import com.talnetor.androidutils.utils.SmsType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.ApiServer.*;
import static apiserver.Store.all;
import static apiserver.Store.find;

final class UserRoutes {

    static final String NAME_PATTERN = "[\\u4e00-\\u9fa5·]*";
    static final String[] REMINDERS = {"newMessageWarn", "sound", "vibrate", "showMessageContent", "reserveWarn", "couponWarn", "noticeWarn"};

    private UserRoutes() {
    }

    static void register() {
        // ---- SMS and sessions
        on(GetVerifyCodeReq.class, true, (c, r) -> {
            if (empty(r.mobileNo)) throw fail("B000001", "请输入手机号码");
            Store.Member m = c.s.byMobile(r.mobileNo);
            if (r.smsType == SmsType.SMS_TYPE_REGISTER && m != null) throw fail("B000002", "该手机号码已注册");
            if (r.smsType == SmsType.SMS_TYPE_LOGIN && m == null) throw fail("B000003", "该手机号码未注册");
            sendSms(c.s, r.mobileNo, r.countryId, r.smsType);
            return null;
        });
        on(GetAuthSmsVerifyReq.class, false, (c, r) -> {
            sendSms(c.s, c.me.mobileNo, c.me.countryId, r.smsType);
            return null;
        });
        on(CheckSmsVerifyReq.class, true, (c, r) -> {
            checkSms(c.s, r.mobileNo, r.smsType, r.verifyCode, r.smsType == SmsType.SMS_TYPE_REGISTER);   // else only a check: the login consumes it
            if (r.smsType == SmsType.SMS_TYPE_REGISTER) c.s.verifiedForRegister.put(r.mobileNo, System.currentTimeMillis());
            return null;
        });
        on(RegisterReq.class, true, (c, r) -> {
            Long ok = c.s.verifiedForRegister.remove(r.accountNo);
            if (ok == null || System.currentTimeMillis() - ok > smsValidMs) throw fail("B000010", "请先验证手机号码");
            if (c.s.byMobile(r.accountNo) != null) throw fail("B000002", "该手机号码已注册");
            if (empty(r.nickname)) throw fail("B000004", "请输入昵称");
            Store.Member m = newMember(c.s, r.accountNo, r.countryId, r.nickname, "M");
            m.headPortraitUrl = save(c.s, "head", c.file("image"));
            return login(c.s, m);
        });
        on(LoginReq.class, true, (c, r) -> {
            Store.Member m = c.s.byMobile(r.accountNo);
            if (m == null) throw fail("B000003", "该手机号码未注册");
            checkSms(c.s, r.accountNo, SmsType.SMS_TYPE_LOGIN, r.verifyCode, true);
            if (m.disabled) throw fail("B000047", "账号已被冻结");
            return login(c.s, m);
        });
        on("logOut.htm", false, c -> {
            c.s.sessions.removeIf(x -> x.authCode.equals(c.form.get("authCode")));
            return null;
        });
        on(ThirdAccountLoginReq.class, true, (c, r) -> {
            Store.Member m = find(c.s.members, x -> third(x, r.type, r.thirdAccountNo) != null);
            if (m == null) throw fail("B000098", "该账号尚未绑定手机号码");
            if (m.disabled) throw fail("B000047", "账号已被冻结");
            return login(c.s, m);
        });
        on(ThirdAccountRegisterReq.class, true, (c, r) -> {
            checkSms(c.s, r.mobileNo, SmsType.SMS_TYPE_FAST_LOGIN, r.verifyCode, true);
            Store.Member m = c.s.byMobile(r.mobileNo);
            if (m == null) {
                String sex = r.sex != null && r.sex.toLowerCase().startsWith("f") || "2".equals(r.sex) || "女".equals(r.sex) ? "F" : "M";
                m = newMember(c.s, r.mobileNo, r.countryNo, empty(r.nickname) ? r.mobileNo : r.nickname, sex);
                m.headPortraitUrl = save(c.s, "head", c.file("headimage"));
            }
            if (third(m, r.type, r.thirdAccountNo) == null) {
                Store.Third t = new Store.Third();
                t.type = r.type;
                t.thirdAccountNo = r.thirdAccountNo;
                m.thirds.add(t);
            }
            return login(c.s, m);
        });

        // ---- realname
        on(RealnameCertificationReq.class, false, (c, r) -> {
            Store.Member m = c.me;
            if (!"3".equals(m.realnameStatus)) {
                boolean ok = r.name != null && r.name.matches(NAME_PATTERN) && r.name.length() >= 2 && r.name.length() <= 15 && idCardValid(r.idCard);
                m.realName = r.name;
                m.idCard = r.idCard;
                m.realnameStatus = !ok ? "1" : "2".equals(m.realnameStatus) ? "3" : "2";   // the ID check answers by the next ask
                m.realnameCause = ok ? "" : "姓名或身份证号码有误";
                if ("3".equals(m.realnameStatus)) m.memberType = 1;
            }
            return j().with("realnameStatus", m.realnameStatus).with("realnameDesc", "3".equals(m.realnameStatus) ? "认证成功" : "2".equals(m.realnameStatus) ? "认证中" : m.realnameCause);
        });
        on("realnameCertificationDetail.htm", false, c -> j().with("name", c.me.realName).with("idCard", mask(c.me.idCard, 3, 4))
                .with("realnameStatus", c.me.realnameStatus).with("cause", c.me.realnameCause)
                .with("minLeng", 2).with("maxLeng", 15).with("namePattern", NAME_PATTERN));

        // ---- own profile
        on("myInfo.htm", false, c -> {
            Store.Member m = c.me;
            int unread = all(c.s.notifies, n -> n.owner.equals(m.accountNo) && "0".equals(n.status)).size();
            int processing = all(c.s.orders, o -> (m.accountNo.equals(o.buyer) || m.accountNo.equals(o.provider))
                    && o.payStatus == 2 && (o.reserveStatus == 0 || o.reserveStatus == 1)).size();
            return j().with("headPortrait", m.headPortraitUrl).with("nickname", m.nickname).with("sex", m.sex)
                    .with("balance", money(m.balance)).with("noReadMessageCount", unread)
                    .with("memberType", String.valueOf(m.memberType)).with("processingCount", processing);
        });
        on("memberData.htm", false, c -> memberData(c.s, c.me));
        on(ModifyMemberDataReq.class, false, (c, r) -> {
            Store.Member m = c.me;
            if (r.nickname != null) {
                if (r.nickname.trim().isEmpty()) throw fail("B000004", "请输入昵称");
                m.nickname = r.nickname;
            }
            if (r.sex != null) m.sex = r.sex;
            if (r.introduce != null) m.introduce = r.introduce;
            if (r.stature != null) m.stature = r.stature;
            if (r.weight != null) m.weight = r.weight;
            m.age = r.age;
            if (r.labelNos != null) {
                m.labels.clear();
                for (String code : r.labelNos.split("\\|")) if (c.s.label(code) != null) m.labels.add(code);
            }
            if ("1".equals(r.imageType) && c.file("image") != null) m.headPortraitUrl = save(c.s, "head", c.file("image"));
            if ("3".equals(r.imageType)) {
                for (Upload u : c.images()) {
                    Store.Photo p = new Store.Photo();
                    p.photoNo = c.s.next("PH");
                    p.image = save(c.s, "album", u);
                    m.photos.add(p);
                }
            }
            return memberData(c.s, m);
        });
        on(DeleteMemberPhotoReq.class, false, (c, r) -> {
            if (!c.me.photos.removeIf(p -> p.photoNo.equals(r.imageNo))) throw fail("B000021", "照片不存在");
            return null;
        });

        // ---- other members
        on(MemberHomepageReq.class, true, (c, r) -> {
            Double lat = here(c, r.latitude, r.longitude), lon = coord(r.longitude);
            Store.Member m = c.s.member(r.accountNo);
            if (m == null) throw fail("B000020", "用户不存在");
            ArrayList<Object> photos = new ArrayList<>();
            for (Store.Photo p : m.photos) photos.add(j().with("photoNo", p.photoNo).with("image", p.image));
            return j().with("accountNo", m.accountNo).with("nickname", m.nickname).with("sex", m.sex).with("headPortraitUrl", m.headPortraitUrl)
                    .with("selfIntroduction", m.introduce).with("age", m.age > 0 ? String.valueOf(m.age) : "")
                    .with("stature", m.stature).with("weight", m.weight).with("distance", distance(lat, lon, m))
                    .with("labels", labelNames(c.s, m)).with("likeNum", likeNum(c.s, m.accountNo))
                    .with("likeStatus", likeStatus(c.s, c.me, m.accountNo)).with("memberPhotoList", photos);
        });
        on(LikeReq.class, false, (c, r) -> {
            if (c.s.member(r.likeAccountNo) == null) throw fail("B000020", "用户不存在");
            c.s.likes.removeIf(l -> l.from.equals(c.me.accountNo) && l.to.equals(r.likeAccountNo));
            if ("0".equals(r.status)) {       // app: likeStatus 0 = liked, so status "0" likes and "1" takes it back
                Store.Like l = new Store.Like();
                l.from = c.me.accountNo;
                l.to = r.likeAccountNo;
                c.s.likes.add(l);
            }
            return null;
        });
        on(LikeListReq.class, false, (c, r) -> {
            String who = empty(r.accountNo) ? c.me.accountNo : r.accountNo;
            boolean likedMe = !"2".equals(r.type);   // "1": members who liked `who`; "2": members `who` liked
            List<Object> list = new ArrayList<>();
            for (Store.Like l : page(all(c.s.likes, l -> (likedMe ? l.to : l.from).equals(who)), r.page, r.limit)) {
                Store.Member m = c.s.member(likedMe ? l.from : l.to);
                if (m != null) list.add(j().with("accountNo", m.accountNo).with("headPortraitUrl", m.headPortraitUrl)
                        .with("sex", m.sex).with("nickname", m.nickname).with("selfIntroduction", m.introduce));
            }
            return j().with("memberInfoList", list);
        });
        on(SetBlacklistReq.class, false, (c, r) -> {
            if (c.s.member(r.toAccountNo) == null) throw fail("B000020", "用户不存在");
            if (r.toAccountNo.equals(c.me.accountNo)) throw fail("B000022", "不能将自己加入黑名单");
            if (!c.me.blacklist.contains(r.toAccountNo)) c.me.blacklist.add(r.toAccountNo);
            return null;
        });
        on(ReportReq.class, false, (c, r) -> {
            if (c.s.member(r.toAccountNo) == null) throw fail("B000020", "用户不存在");
            Store.Report rep = new Store.Report();
            rep.from = c.me.accountNo;
            rep.to = r.toAccountNo;
            c.s.reports.add(rep);
            return null;
        });
        on(PersonalDetailsAddConcernReq.class, false, (c, r) -> {
            if (c.s.member(r.beConcernAccountNo) == null) throw fail("B000020", "用户不存在");
            boolean now = !c.me.follows.remove(r.beConcernAccountNo);
            if (now) c.me.follows.add(r.beConcernAccountNo);
            return j().with("concernStatus", now ? 1 : 0).with("concernCount", c.me.follows.size())
                    .with("fansCount", all(c.s.members, m -> m.follows.contains(r.beConcernAccountNo)).size());
        });
        on(GetLabelListReq.class, true, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.Label l : all(c.s.labels, l -> l.type.equals(r.type)))
                list.add(j().with("name", l.name).with("selected", false));
            return j().with("labelList", list);
        });

        // ---- regions
        on(CountryListReq.class, true, (c, r) -> {
            boolean en = "en".equals(r.languageCode);
            List<J> list = new ArrayList<>();
            for (Store.Country k : c.s.countries) {
                String name = en ? k.nameEn : k.name, key = en ? k.nameEn : k.pinyin;
                String letter = key == null || key.isEmpty() ? "#" : key.substring(0, 1).toUpperCase();
                list.add(j().with("countryName", name).with("countryCode", k.countryCode).with("phoneCode", k.phoneCode)
                        .with("sortLetters", letter.matches("[A-Z]") ? letter : "#"));
            }
            list.sort(Comparator.comparing((J x) -> (String) x.get("sortLetters")).thenComparing(x -> (String) x.get("countryName")));
            return j().with("countryList", list);
        });
        on(ProvinceListReq.class, true, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.Province p : all(c.s.provinces, p -> p.countryCode.equals(r.countryCode)))
                list.add(j().with("provinceName", "en".equals(r.languageCode) ? p.nameEn : p.name).with("provinceCode", p.provinceCode));
            return j().with("provinceList", list);
        });
        on(CityListReq.class, true, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.City k : all(c.s.cities, k -> k.provinceCode.equals(r.provinceCode)))
                list.add(j().with("cityName", "en".equals(r.languageCode) ? k.nameEn : k.name).with("cityCode", k.cityCode));
            return j().with("cityList", list);
        });

        // ---- versions
        on(CheckUpdateReq.class, true, (c, r) -> {
            Store.Version latest = null;
            for (Store.Version v : c.s.versions)
                if (v.systemType.equalsIgnoreCase(r.systemType) && (latest == null || cmp(v.versionNo, latest.versionNo) > 0)) latest = v;
            if (latest == null) throw fail("V000001", "暂无版本信息");
            boolean newer = cmp(latest.versionNo, r.versionNo) > 0;
            boolean forced = newer && !empty(latest.minVersionNo) && cmp(r.versionNo, latest.minVersionNo) < 0;
            return j().with("isLastest", newer ? "0" : "1").with("isUpdate", forced ? "1" : "0")
                    .with("versionDesc", latest.versionDesc).with("updateUrl", ApiServer.base() + "download/trip-" + latest.versionNo + ".apk");
        });
        on(CurrentVersionInfoReq.class, true, (c, r) -> {
            Store.Version v = find(c.s.versions, x -> x.versionNo.equals(r.versionNo) && x.systemType.equalsIgnoreCase(r.systemType));
            if (v == null) throw fail("V000002", "版本不存在");
            return j().with("versionNo", v.versionNo).with("versionDesc", v.versionDesc);
        });

        // ---- invitations and sharing
        on("invitePrizeInfo.htm", false, c -> {
            List<Store.Cashback> cb = all(c.s.cashbacks, x -> x.inviter.equals(c.me.accountNo));
            double sum = 0;
            for (Store.Cashback x : cb) sum += num(x.amount);
            return j().with("inviteNumber", String.valueOf(all(c.s.invites, i -> i.inviter.equals(c.me.accountNo)).size()))
                    .with("cashbackAmount", money(sum)).with("cashbackRecord", String.valueOf(cb.size()))
                    .with("headPortraitUrl", c.me.headPortraitUrl).with("nickname", c.me.nickname);
        });
        on(InviteRebateReq.class, false, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.Cashback x : page(all(c.s.cashbacks, x -> x.inviter.equals(c.me.accountNo)), r.page, r.limit)) {
                Store.Member m = c.s.member(x.invitee);
                list.add(j().with("accountNo", x.invitee).with("headPortraitUrl", m == null ? "" : m.headPortraitUrl).with("nickname", m == null ? "" : m.nickname)
                        .with("sex", m == null ? "" : m.sex).with("cashbackAmount", x.amount).with("cashbackTime", x.time));
            }
            return j().with("cashbackList", list);
        });
        on(InviteFriendReq.class, false, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.Invite i : page(all(c.s.invites, i -> i.inviter.equals(c.me.accountNo)), r.page, r.limit)) {
                Store.Member m = c.s.member(i.invitee);
                if (m != null) list.add(j().with("accountNo", m.accountNo).with("headPortraitUrl", m.headPortraitUrl).with("nickname", m.nickname)
                        .with("sex", m.sex).with("inviteTime", i.inviteTime).with("concernStatus", c.me.follows.contains(m.accountNo) ? 1 : 0));
            }
            return j().with("inviteList", list);
        });
        on(ShareInfoReq.class, true, (c, r) -> {
            Store.Share t = find(c.s.shares, x -> x.shareType.equals(r.shareType));
            if (t == null) throw fail("B000030", "不支持的分享类型");
            String no = r.shareNo, nick = c.me == null ? "" : c.me.nickname;
            if ("1".equals(r.shareType)) {
                Store.Service v = c.s.service(r.shareNo);
                if (v == null) throw fail("S000001", "服务不存在");
                nick = c.s.member(v.accountNo).nickname;
            } else if (empty(no)) no = c.me == null ? "" : c.me.accountNo;
            return j().with("shareTitle", fill(t.title, no, nick)).with("shareContent", fill(t.content, no, nick))
                    .with("shareImgUrl", fill(t.imgUrl, no, nick)).with("shareUrl", fill(t.url, no, nick));
        });

        // ---- messages
        on(SetNotifyReadReq.class, false, (c, r) -> {
            Store.Notify n = find(c.s.notifies, x -> x.notifyNo.equals(r.notifyNo) && x.owner.equals(c.me.accountNo));
            if (n == null) throw fail("M000001", "消息不存在");
            n.status = "1";
            return null;
        });
        on(MessageNotifyListReq.class, false, (c, r) -> {
            String type = empty(r.type) ? "0" : r.type;
            if ("2".equals(type)) for (Store.Notice n : c.s.notices)   // system notices reach every member
                if (find(c.s.notifies, x -> x.owner.equals(c.me.accountNo) && "2".equals(x.type) && n.noticeNo.equals(x.messageNo)) == null)
                    c.s.notify(c.me.accountNo, "2", n.noticeNo, n.title);
            List<Store.Notify> mine = all(c.s.notifies, n -> n.owner.equals(c.me.accountNo) && n.type.equals(type));
            java.util.Collections.reverse(mine);
            List<Object> list = new ArrayList<>();
            for (Store.Notify n : page(mine, r.page, r.limit))
                list.add(j().with("notifyNo", n.notifyNo).with("type", n.type).with("messageNo", n.messageNo).with("content", n.content)
                        .with("createTime", n.createTime).with("status", n.status));
            return j().with("notifyList", list);
        });
        on(QuerySysNoticeDetailReq.class, false, (c, r) -> {
            Store.Notice n = find(c.s.notices, x -> x.noticeNo.equals(r.noticeNo));
            if (n == null) throw fail("M000002", "公告不存在");
            for (Store.Notify x : all(c.s.notifies, x -> x.owner.equals(c.me.accountNo) && "2".equals(x.type) && n.noticeNo.equals(x.messageNo)))
                x.status = "1";   // the notice's tap (MessageNotifyListActivity) opens it without setNotifyRead
            return j().with("title", n.title).with("content", n.content).with("publisherDate", n.publisherDate);
        });
        on(CustomerAdviceReq.class, false, (c, r) -> {
            if (empty(r.content)) throw fail("M000003", "请输入反馈内容");
            Store.Advice a = new Store.Advice();
            a.owner = c.me.accountNo;
            a.adviceType = r.adviceType;
            a.content = r.content;
            a.photos = r.photos;
            c.s.advices.add(a);
            return null;
        });
        on("queryMessageReminder.htm", false, c -> {
            J out = j();
            for (String k : REMINDERS) out.with(k, c.me.reminders.getOrDefault(k, "0"));
            return out;
        });
        on(MessageReminderReq.class, false, (c, r) -> {
            for (String k : REMINDERS) if (c.data.has(k)) c.me.reminders.put(k, c.data.get(k).getAsString());
            return null;
        });

        // ---- uploads: reqData {"type"}, one part per file, named by the file's own name
        on(urlOf(UploadFileReq.class), false, c -> {
            List<String> urls = new ArrayList<>();
            String type = c.data.has("type") ? c.data.get("type").getAsString() : "0";
            for (Upload u : c.files.values()) urls.add(save(c.s, "upload/" + type, u));
            if (urls.isEmpty()) throw fail("F000001", "请选择文件");
            return j().with("imageUrlList", urls);
        });
    }

    // ------------------------------------------------------------------ helpers

    static Store.Member newMember(Store s, String mobile, String countryId, String nickname, String sex) {
        Store.Member m = new Store.Member();
        m.accountNo = String.valueOf(20000000L + ++s.seq);
        m.mobileNo = mobile;
        m.countryId = countryId;
        m.nickname = nickname;
        m.sex = sex;
        s.members.add(m);
        long now = System.currentTimeMillis();
        for (Store.VoucherRule rule : s.registerVouchers) {
            Store.Voucher v = new Store.Voucher();
            v.couponNo = s.next("C");
            v.owner = m.accountNo;
            v.couponMoney = rule.couponMoney;
            v.startTime = Store.day(now);
            v.endTime = Store.day(now + rule.days * 24L * 3600_000);
            v.sourceMethod = rule.sourceMethod;
            s.vouchers.add(v);
            s.notify(m.accountNo, "1", v.couponNo, "您获得一张" + money(v.couponMoney) + "元代金券（" + rule.sourceMethod + "）");
        }
        return m;
    }

    /** LoginRespInfo: a new session for m. */
    static J login(Store s, Store.Member m) {
        String authCode = newSession(s, m);
        return j().with("userId", m.accountNo).with("password", m.password).with("authCode", authCode)
                .with("mobileNo", m.mobileNo).with("countryId", m.countryId).with("nickname", m.nickname)
                .with("headPortraitUrl", m.headPortraitUrl).with("sex", m.sex).with("memberType", m.memberType);
    }

    static J memberData(Store s, Store.Member m) {
        List<Object> selected = new ArrayList<>(), system = new ArrayList<>(), photos = new ArrayList<>();
        for (String code : m.labels) {
            Store.Label l = s.label(code);
            if (l != null) selected.add(j().with("code", l.code).with("name", l.name));
        }
        for (Store.Label l : all(s.labels, l -> "P".equals(l.type))) system.add(j().with("code", l.code).with("name", l.name));
        for (Store.Photo p : m.photos) photos.add(j().with("photoNo", p.photoNo).with("image", p.image));
        return j().with("headPortraitUrl", m.headPortraitUrl).with("renalnameStatus", m.realnameStatus).with("name", m.realName)
                .with("nickname", m.nickname).with("sex", m.sex).with("age", m.age).with("stature", m.stature).with("weight", m.weight)
                .with("introduce", m.introduce).with("selectLabelList", selected).with("systemLabelList", system).with("memberPhotoList", photos);
    }

    static ArrayList<String> labelNames(Store s, Store.Member m) {
        ArrayList<String> out = new ArrayList<>();
        for (String code : m.labels) {
            Store.Label l = s.label(code);
            if (l != null) out.add(l.name);
        }
        return out;
    }

    static int likeNum(Store s, String accountNo) { return all(s.likes, l -> l.to.equals(accountNo)).size(); }

    /** App table: 0 = the viewer likes this member, 1 = not. */
    static int likeStatus(Store s, Store.Member viewer, String accountNo) {
        return viewer != null && find(s.likes, l -> l.from.equals(viewer.accountNo) && l.to.equals(accountNo)) != null ? 0 : 1;
    }

    static Store.Third third(Store.Member m, String type, String no) {
        return find(m.thirds, t -> t.type.equals(type) && t.thirdAccountNo.equals(no));
    }

    /** GB 11643 check: 17 digits, valid birth date, ISO 7064 mod 11-2 check character. */
    static boolean idCardValid(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        try {
            java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static String mask(String v, int head, int tail) {
        if (v == null || v.length() <= head + tail) return v;
        StringBuilder sb = new StringBuilder(v.substring(0, head));
        for (int i = head; i < v.length() - tail; i++) sb.append('*');
        return sb.append(v.substring(v.length() - tail)).toString();
    }

    /** Compares dotted version numbers; a missing one counts as oldest. */
    static int cmp(String a, String b) {
        if (empty(a)) return empty(b) ? 0 : -1;
        if (empty(b)) return 1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? (int) num(x[i]) : 0, q = i < y.length ? (int) num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static String fill(String template, String no, String nickname) {
        return template == null ? "" : template.replace("{no}", no == null ? "" : no).replace("{nickname}", nickname == null ? "" : nickname)
                .replace("{base}", ApiServer.base());
    }
}
