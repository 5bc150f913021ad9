// Replacement for the app's own API server, which cannot be had: services, publishing, reservations,
// rewards, payments (always left unpaid: only ApiServer.markPaid settles one) and the wallet.
// Code tables are the ones the app sends and reads, not the request comments.
package apiserver;

import com.talnetor.androidutils.req.*;
import com.talnetor.androidutils.utils.SmsType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import static apiserver.ApiServer.*;
import static apiserver.Store.all;
import static apiserver.Store.find;
import static apiserver.UserRoutes.labelNames;
import static apiserver.UserRoutes.likeNum;
import static apiserver.UserRoutes.likeStatus;
import static apiserver.UserRoutes.mask;

final class TradeRoutes {

    /** payType codes the app sends (1 unionpay, 4 wechat, 5 alipay) and the gateway's names for them. */
    static final String[][] PAY_TYPES = {{"1", "UNIONPAY"}, {"4", "WXPAY"}, {"5", "ALIPAY"}};

    private TradeRoutes() {
    }

    static void register() {
        // ---- services
        on(HomepageReq.class, true, (c, r) -> {
            Double lat = here(c, r.latitude, r.longitude), lon = coord(r.longitude);
            List<Store.Service> hot = visible(c), near = visible(c);
            hot.sort(Comparator.comparingInt((Store.Service v) -> -v.serverNum).thenComparingInt(v -> -v.browseNum));
            sortNear(c.s, near, lat, lon);
            return j().with("hotServerList", cards(c, hot.subList(0, Math.min(6, hot.size())), lat, lon))
                    .with("recommendServerList", cards(c, near.subList(0, Math.min(6, near.size())), lat, lon));
        });
        on(ServerListReq.class, true, (c, r) -> {
            Double lat = here(c, r.latitude, r.longitude), lon = coord(r.longitude);
            List<Store.Service> list;
            if ("3".equals(r.type)) {
                if (c.me == null) throw fail("C000026", "请先登录");
                list = all(c.s.services, v -> !v.deleted && v.accountNo.equals(c.me.accountNo));
                Collections.reverse(list);
            } else if ("2".equals(r.type)) {
                list = all(visible(c), v -> v.accountNo.equals(r.accountNo));
                Collections.reverse(list);
            } else {
                list = all(visible(c), v -> empty(r.sex) || "A".equals(r.sex) || r.sex.equals(c.s.member(v.accountNo).sex));
                sortNear(c.s, list, lat, lon);
            }
            return j().with("serverList", cards(c, page(list, r.page, r.limit), lat, lon));
        });
        on(ServerDetailReq.class, true, (c, r) -> {
            Double lat = here(c, r.latitude, r.longitude), lon = coord(r.longitude);
            Store.Service v = service(c, r.serverNo);
            Store.Member o = c.s.member(v.accountNo);
            if (c.me == null || !c.me.accountNo.equals(v.accountNo)) v.browseNum++;
            boolean fav = c.me != null && find(c.s.favorites, f -> f.accountNo.equals(c.me.accountNo) && f.serverNo.equals(v.serverNo)) != null;
            List<Store.Comment> cs = all(c.s.comments, k -> k.serverNo.equals(v.serverNo));
            Collections.reverse(cs);
            return j().with("accountNo", v.accountNo).with("nickname", o.nickname).with("sex", o.sex)
                    .with("headPortraitUrl", o.headPortraitUrl).with("amount", v.amount).with("chargeType", chargeType(c.s, v)).with("unit", v.unit)
                    .with("distance", distance(lat, lon, o)).with("browseNum", String.valueOf(v.browseNum)).with("serverNum", String.valueOf(v.serverNum))
                    .with("contentType", Integer.parseInt(v.contentType)).with("content", v.content).with("voiceSize", v.voiceSize)
                    .with("coverType", v.coverType).with("images", "1".equals(v.coverType) ? Collections.singletonList(v.videoImage) : v.images)
                    .with("video", v.video).with("labels", labelNames(c.s, o)).with("startStatus", v.startStatus)
                    .with("favoriteStatus", fav ? "0" : "1").with("commentNum", cs.size()).with("serverCommentList", comments(c.s, cs.subList(0, Math.min(3, cs.size()))));
        });
        on(DeleteServerReq.class, false, (c, r) -> {
            own(c, r.serverNo).deleted = true;
            return null;
        });
        on(FavoriteNoReq.class, false, (c, r) -> {
            Store.Service v = service(c, r.favoriteNo);
            if (find(c.s.favorites, f -> f.accountNo.equals(c.me.accountNo) && f.serverNo.equals(v.serverNo)) == null) {
                Store.Favorite f = new Store.Favorite();
                f.accountNo = c.me.accountNo;
                f.serverNo = v.serverNo;
                c.s.favorites.add(f);
                if (!v.accountNo.equals(c.me.accountNo)) c.s.notify(v.accountNo, "3", v.serverNo, c.me.nickname + " 收藏了您的服务");
            }
            return null;
        });
        on(CancelFavoriteReq.class, false, (c, r) -> {
            if (!c.s.favorites.removeIf(f -> f.accountNo.equals(c.me.accountNo) && f.serverNo.equals(r.favoriteNo))) throw fail("S000004", "未收藏该服务");
            return null;
        });
        on(FavoriteListReq.class, false, (c, r) -> {
            List<Store.Service> list = new ArrayList<>();
            List<Store.Favorite> favs = all(c.s.favorites, f -> f.accountNo.equals(c.me.accountNo) && c.s.service(f.serverNo) != null);
            Collections.reverse(favs);
            for (Store.Favorite f : page(favs, r.page, r.limit)) list.add(c.s.service(f.serverNo));
            return j().with("favoriteList", cards(c, list, c.me.lat, c.me.lon));
        });
        on(ServerShelvesReq.class, false, (c, r) -> {
            Store.Service v = own(c, r.serverNo);
            if (!"0".equals(r.startStatus) && !"1".equals(r.startStatus)) throw fail("S000005", "状态错误");
            v.startStatus = r.startStatus;   // app: "0" off shelf, "1" on
            return j().with("startStatus", v.startStatus);
        });
        on(ServerCommentListReq.class, true, (c, r) -> {
            service(c, r.serverNo);
            List<Store.Comment> cs = all(c.s.comments, k -> k.serverNo.equals(r.serverNo));
            Collections.reverse(cs);
            return j().with("serverCommentList", comments(c.s, page(cs, r.page, r.limit)));
        });
        on(GetServerCostTypeListReq.class, true, (c, r) -> {
            List<Object> list = new ArrayList<>();
            for (Store.CostType t : all(c.s.costTypes, t -> t.type.equals(r.type)))
                list.add(j().with("costTypeNo", t.costTypeNo).with("typeName", t.typeName));
            return j().with("costTypeList", list);
        });

        // ---- publishing
        on(PublishServiceReq.class, false, (c, r) -> {
            if (!"3".equals(c.me.realnameStatus)) throw fail("C000020", "请先完成实名认证");
            Store.Service v = new Store.Service();
            v.serverNo = c.s.next("S");
            v.accountNo = c.me.accountNo;
            edit(c, v, r.contentType, r.content, r.voiceSize, r.coverType, null, null, null, r.videoSize, r.amount, r.unit);
            c.s.services.add(v);
            for (Store.Member m : c.s.members)
                if (m.follows.contains(c.me.accountNo)) c.s.notify(m.accountNo, "3", v.serverNo, c.me.nickname + " 发布了新服务");
            return null;
        });
        on(EditServerPageReq.class, false, (c, r) -> {
            Store.Service v = own(c, r.serverNo);
            return j().with("contentType", v.contentType).with("content", v.content).with("voiceSize", v.voiceSize).with("amount", v.amount)
                    .with("unit", v.unit).with("coverType", v.coverType).with("images", String.join("|", v.images)).with("video", v.video)
                    .with("videoImage", v.videoImage).with("videoSize", v.videoSize);
        });
        on(EditServerReq.class, false, (c, r) -> {
            Store.Service v = own(c, r.serverNo);
            edit(c, v, r.contentType, r.content, r.voiceSize, r.coverType, r.images, r.video, r.videoImage, r.videoSize, r.amount, r.unit);
            return null;
        });

        // ---- reservations
        on(CreateReserveReq.class, false, (c, r) -> {
            Store.Service v = service(c, r.serverNo);
            if (v.accountNo.equals(c.me.accountNo)) throw fail("R000001", "不能预约自己的服务");
            if (!"1".equals(v.startStatus)) throw fail("R000002", "该服务已下架");
            int units = (int) num(r.unitNum);
            if (units <= 0) throw fail("R000003", "请选择服务时长");
            if (!v.unit.equals(r.unitType)) throw fail("R000016", "计价单位有误");   // unitType: the service's costTypeNo
            if (empty(r.startTime)) throw fail("R000004", "请选择出发时间");
            Store.Order o = new Store.Order();
            o.reserveNo = c.s.next("R");
            o.serverNo = v.serverNo;
            o.buyer = c.me.accountNo;
            o.provider = v.accountNo;
            o.startTime = r.startTime;
            o.chargeType = chargeType(c.s, v);
            o.charge = v.amount;
            o.unitNum = units;
            o.totalAmount = o.actualAmount = money(num(v.amount) * units);
            o.createTime = Store.time(System.currentTimeMillis());
            o.deadline = System.currentTimeMillis() + payWindowMs;
            c.s.orders.add(o);
            c.s.notify(o.buyer, "0", o.reserveNo, "订单" + o.reserveNo + "已创建，请尽快完成支付");
            return j().with("reserveNo", o.reserveNo);
        });
        on(ReserveListReq.class, false, (c, r) -> {
            sweep(c.s);
            boolean provider = r.memberType == 1;
            boolean open = !"1".equals(r.reserveStatus);   // tab "0": waiting/accepted; tab "1": ended
            List<Store.Order> list = all(c.s.orders, o -> provider
                    ? o.provider.equals(c.me.accountNo) && !o.hiddenProvider && o.payStatus != 0
                    : o.buyer.equals(c.me.accountNo) && !o.hiddenBuyer);
            list = all(list, o -> (o.reserveStatus == 0 || o.reserveStatus == 1) == open);
            Collections.reverse(list);
            List<Object> out = new ArrayList<>();
            for (Store.Order o : page(list, r.page, r.limit)) {
                Store.Member other = c.s.member(provider ? o.buyer : o.provider);
                out.add(j().with("reserveNo", o.reserveNo).with("payStatus", o.payStatus).with("nickname", other.nickname)
                        .with("startTime", o.startTime).with("actualAmount", o.actualAmount).with("reserveStatus", o.reserveStatus)
                        .with("memberType", provider ? 1 : 0).with("commentStatus", o.commentStatus).with("orderStatus", 0)
                        .with("serverNo", o.serverNo).with("settleStatus", o.settleStatus).with("backgroupImageUrl", cover(anyService(c.s, o.serverNo)))
                        .with("chargeType", o.chargeType).with("charge", o.charge).with("unitNumber", o.unitNum));
            }
            return j().with("memberType", provider ? "1" : "0").with("reserveList", out);
        });
        on(ReserveDetailReq.class, false, (c, r) -> {
            sweep(c.s);
            Store.Order o = party(c, r.reserveNo);
            boolean buyer = o.buyer.equals(c.me.accountNo);
            Store.Member other = c.s.member(buyer ? o.provider : o.buyer);
            Store.Service v = anyService(c.s, o.serverNo);
            long left = o.payStatus == 0 && o.reserveStatus == 0 ? Math.max(0, o.deadline - System.currentTimeMillis()) : 0;
            return j().with("mobileNo", other.mobileNo).with("accountNo", other.accountNo).with("nickname", other.nickname)
                    .with("headPortraitUrl", other.headPortraitUrl).with("serverNo", o.serverNo).with("serverBackgroupImage", cover(v))
                    .with("startTime", o.startTime).with("createTime", o.createTime).with("content", v.content)
                    .with("contentType", (int) num(v.contentType)).with("voiceSize", v.voiceSize).with("coverType", (int) num(v.coverType))
                    .with("actualAmount", o.actualAmount).with("charge", o.charge).with("chargeType", o.chargeType).with("unitNumber", o.unitNum)
                    .with("countdown", left).with("memberType", buyer ? 0 : 1).with("payStatus", o.payStatus).with("reserveStatus", o.reserveStatus)
                    .with("commentStatus", o.commentStatus);
        });
        on(ReservePayPageReq.class, false, (c, r) -> {
            Store.Order o = payable(c, r.reserveNo);
            Store.Member p = c.s.member(o.provider);
            List<Object> coupons = new ArrayList<>();
            for (Store.Voucher v : all(c.s.vouchers, v -> v.owner.equals(c.me.accountNo) && state(v) == 0))
                coupons.add(j().with("couponNo", v.couponNo).with("couponMoney", v.couponMoney).with("startTime", v.startTime)
                        .with("endTime", v.endTime).with("sourceMethod", v.sourceMethod));
            List<String> payClasses = new ArrayList<>();
            for (String[] t : PAY_TYPES) payClasses.add(t[0]);
            return j().with("headPortrait", p.headPortraitUrl).with("nickname", p.nickname).with("sex", p.sex).with("startTime", o.startTime)
                    .with("chargeType", o.chargeType).with("serverAmount", o.charge).with("unitNumber", o.unitNum)
                    .with("totleAmount", o.totalAmount).with("actualAmount", o.actualAmount).with("payClasses", payClasses)
                    .with("cashCouponList", coupons);
        });
        on(ReservePayReq.class, false, (c, r) -> {
            Store.Order o = payable(c, r.reserveNo);
            String gatewayType = gatewayType(r.payType);
            o.couponNo = null;
            o.actualAmount = o.totalAmount;
            if (!empty(r.couponNo)) {
                Store.Voucher v = find(c.s.vouchers, x -> x.couponNo.equals(r.couponNo) && x.owner.equals(c.me.accountNo) && state(x) == 0);
                if (v == null) throw fail("R000011", "代金券不可用");
                o.couponNo = v.couponNo;
                o.actualAmount = money(Math.max(0.01, num(o.totalAmount) - v.couponMoney));
            }
            Store.Service v = anyService(c.s, o.serverNo);
            return pay(c.s, "reserve", o.reserveNo, c.me.accountNo, o.actualAmount, gatewayType, "预约服务",
                    c.s.member(o.provider).nickname + "的服务 " + o.unitNum + (o.chargeType.contains("/") ? o.chargeType.split("/")[1] : "") + " " + v.serverNo);
        });
        on(SynPayResultReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            if (o.payStatus != 2) throw fail("R000007", "订单尚未支付");
            return null;
        });
        on(AgreeReserveReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            if (!o.provider.equals(c.me.accountNo)) throw fail("R000012", "无权操作该订单");
            if (o.payStatus != 2 || o.reserveStatus != 0) throw fail("R000008", "订单状态已变更");
            o.reserveStatus = 1;
            c.s.notify(o.buyer, "0", o.reserveNo, "订单" + o.reserveNo + "已被接单");
            return null;
        });
        on(OperateReserveReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            boolean buyer = o.buyer.equals(c.me.accountNo);
            if ("2".equals(r.type) && buyer && (o.reserveStatus == 0 || o.reserveStatus == 1)) o.reserveStatus = 2;
            else if ("4".equals(r.type) && !buyer && o.reserveStatus == 0 && o.payStatus == 2) o.reserveStatus = 4;
            else throw fail("R000008", "订单状态已变更");
            o.cause = r.cause;
            if (o.payStatus == 2) {
                o.payStatus = 6;   // refunded at once: the gateway stand-in holds no money
                Store.Voucher v = o.couponNo == null ? null : find(c.s.vouchers, x -> x.couponNo.equals(o.couponNo));
                if (v != null) v.used = false;
            }
            String what = buyer ? "已被买家取消" : "已被服务者拒绝";
            c.s.notify(buyer ? o.provider : o.buyer, "0", o.reserveNo, "订单" + o.reserveNo + what + (empty(r.cause) ? "" : "：" + r.cause));
            return null;
        });
        on(ConfirmFinishReserveReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            if (!o.buyer.equals(c.me.accountNo)) throw fail("R000012", "无权操作该订单");
            if (o.reserveStatus != 1) throw fail("R000008", "订单状态已变更");
            o.reserveStatus = 3;
            o.settleStatus = 1;
            c.s.member(o.provider).balance += num(o.totalAmount);
            Store.Service v = anyService(c.s, o.serverNo);
            v.serverNum++;
            c.s.notify(o.provider, "0", o.reserveNo, "订单" + o.reserveNo + "已完成，" + o.totalAmount + "元已结算到您的余额");
            return null;
        });
        on(DeleteReserveReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            if (o.payStatus == 2 && (o.reserveStatus == 0 || o.reserveStatus == 1)) throw fail("R000010", "进行中的订单不能删除");
            if (o.buyer.equals(c.me.accountNo)) o.hiddenBuyer = true;
            else o.hiddenProvider = true;
            return null;
        });
        on(ServerCommentReq.class, false, (c, r) -> {
            Store.Order o = party(c, r.reserveNo);
            if (!o.buyer.equals(c.me.accountNo)) throw fail("R000012", "无权操作该订单");
            if (o.reserveStatus != 3 || o.commentStatus != 0) throw fail("R000013", "该订单不能评价");
            int level = (int) num(r.level);
            if (level < 1 || level > 5) throw fail("R000014", "请选择评分");
            Store.Comment k = new Store.Comment();
            k.reserveNo = o.reserveNo;
            k.serverNo = o.serverNo;
            k.accountNo = c.me.accountNo;
            k.level = level;                   // app: stars, 5 = best
            k.content = r.content;
            k.anonymity = "1".equals(r.anonymityStatus) ? "1" : "0";
            k.time = Store.time(System.currentTimeMillis());
            c.s.comments.add(k);
            o.commentStatus = 1;
            c.s.notify(o.provider, "3", o.serverNo, "您的服务收到一条新评价");
            return null;
        });

        // ---- rewards
        on(RewardPayPageReq.class, false, (c, r) -> {
            service(c, r.serverNo);
            if (num(r.money) <= 0) throw fail("P000001", "请选择打赏金额");
            List<Integer> classes = new ArrayList<>();
            for (String[] t : PAY_TYPES) classes.add(Integer.valueOf(t[0]));
            String no = c.s.next("F");   // the recharge number that pay.htm takes as payNo
            c.s.rewardPages.put(no, r.serverNo);
            return j().with("serverNo", no).with("payClasses", classes).with("actualAmount", money(num(r.money)));
        });
        on(PayReq.class, false, (c, r) -> {
            Store.Service v = service(c, c.s.rewardPages.get(r.payNo));   // payNo: the rewardPayPage.htm number
            if (v.accountNo.equals(c.me.accountNo)) throw fail("P000002", "不能打赏自己");
            if (num(r.money) <= 0) throw fail("P000001", "请选择打赏金额");
            return pay(c.s, "reward", v.serverNo, c.me.accountNo, money(num(r.money)), gatewayType(String.valueOf(r.payType)), "打赏",
                    "打赏" + c.s.member(v.accountNo).nickname);
        });
        on(RewardListReq.class, false, (c, r) -> {
            List<Store.Reward> list = all(c.s.rewards, w -> w.payer.equals(c.me.accountNo) || w.payee.equals(c.me.accountNo));
            Collections.reverse(list);
            List<Object> out = new ArrayList<>();
            for (Store.Reward w : page(list, r.page, r.limit)) {
                boolean paid = w.payer.equals(c.me.accountNo);
                Store.Member other = c.s.member(paid ? w.payee : w.payer);
                out.add(j().with("headPortraitUrl", other.headPortraitUrl).with("nickname", other.nickname).with("rewardDate", w.time)
                        .with("type", paid ? 0 : 1).with("money", w.money).with("serverNo", w.serverNo));
            }
            return j().with("rewardList", out);
        });

        // ---- wallet
        on("myBalance.htm", false, c -> j().with("balance", money(c.me.balance)).with("bindMobileNo", mask(c.me.mobileNo, 3, 4))
                .with("bankCardBindStatus", card(c) == null ? "0" : "1"));
        on("transferPage.htm", false, c -> {
            Store.Card k = card(c);
            if (k == null) throw fail("W000001", "请先绑定银行卡");
            return j().with("bankLogo", k.bankLogoUrl).with("bankName", k.bankName).with("bankCardNo", k.bankCardNo.substring(k.bankCardNo.length() - 4))
                    .with("currencyId", k.currencyId).with("balance", money(c.me.balance));
        });
        on(TransferReq.class, false, (c, r) -> {
            Store.Card k = card(c);
            if (k == null) throw fail("W000001", "请先绑定银行卡");
            if (r.transferMoney == null || !r.transferMoney.matches("\\d+(\\.\\d{1,2})?") || num(r.transferMoney) <= 0) throw fail("W000002", "请输入正确的金额");
            double amount = num(r.transferMoney);
            if (amount > c.me.balance + 1e-9) throw fail("W000003", "余额不足");
            checkSms(c.s, c.me.mobileNo, SmsType.SMS_TYPE_WITHDRAWAL, r.verifyCode, true);
            c.me.balance -= amount;
            Store.Transfer t = new Store.Transfer();
            t.transferId = c.s.next("T");
            t.owner = c.me.accountNo;
            t.transferMoney = money(amount);
            t.currencyId = k.currencyId;
            t.bankLogo = k.bankLogoUrl;
            t.dealDate = Store.time(System.currentTimeMillis());
            t.stats = 0;
            c.s.transfers.add(t);
            return j().with("remark", "提现申请已提交，请等待处理");
        });
        on("getBindingBankList.htm", false, c -> {
            List<Object> list = new ArrayList<>();
            for (Store.Card k : all(c.s.cards, k -> k.owner.equals(c.me.accountNo)))
                list.add(j().with("bankId", k.bankId).with("bankName", k.bankName).with("bankLogoUrl", k.bankLogoUrl)
                        .with("bankType", k.bankType).with("bankNum", k.bankCardNo.substring(k.bankCardNo.length() - 4)));
            return j().with("bankList", list);
        });
        on(BindingBankCardReq.class, false, (c, r) -> {
            if (empty(r.realName)) throw fail("W000004", "请输入持卡人姓名");
            if (r.bankCardNo == null || !r.bankCardNo.replace(" ", "").matches("[0-9A-Za-z]{8,34}")) throw fail("W000005", "请输入正确的银行卡号");
            Store.Card k = new Store.Card();
            k.isForeign = r.isForeign;   // app: "1" from the domestic form, "0" from the abroad form
            if ("1".equals(r.isForeign)) {
                Store.Bank b = find(c.s.banks, x -> x.bankId.equals(r.bankCode));
                if (b == null) throw fail("W000006", "请选择开户银行");
                k.bankName = b.bankName;
                k.bankLogoUrl = b.bankLogoUrl;
                Store.Province p = find(c.s.provinces, x -> x.provinceCode.equals(r.provinceId));
                Store.City ct = find(c.s.cities, x -> x.cityCode.equals(r.cityId));
                k.provinceName = p == null ? "" : p.name;
                k.cityName = ct == null ? "" : ct.name;
            } else {
                if (empty(r.bankCode)) throw fail("W000006", "请输入开户银行");
                k.bankName = r.bankCode;
                k.bankLogoUrl = "";
            }
            checkSms(c.s, c.me.mobileNo, SmsType.SMS_TYPE_BIND_BANK_CARD, r.verifyCode, true);
            k.bankId = c.s.next("B");
            k.owner = c.me.accountNo;
            k.bankCardNo = r.bankCardNo.replace(" ", "");
            k.realName = r.realName;
            k.swiftCode = r.swiftCode;
            k.currencyId = empty(r.currencyId) ? "CNY" : r.currencyId;
            c.s.cards.removeIf(x -> x.owner.equals(c.me.accountNo));   // one card per member: a new one replaces it
            c.s.cards.add(k);
            return j().with("bankId", k.bankId);
        });
        on("getSupportBankList.htm", false, c -> {
            List<Object> list = new ArrayList<>();
            for (Store.Bank b : c.s.banks)
                list.add(j().with("bankId", b.bankId).with("bankName", b.bankName).with("bankLogoUrl", b.bankLogoUrl).with("areaEnabled", b.areaEnabled));
            return j().with("bankList", list);
        });
        on(BankCardDetailReq.class, false, (c, r) -> {
            Store.Card k = find(c.s.cards, x -> x.bankId.equals(r.bankCardNo) && x.owner.equals(c.me.accountNo));   // the app sends bankId here
            if (k == null) throw fail("W000007", "银行卡不存在");
            return j().with("isForeign", k.isForeign).with("swiftCode", k.swiftCode).with("provinceName", k.provinceName).with("cityName", k.cityName)
                    .with("bankName", k.bankName).with("bankCardNo", k.bankCardNo.substring(k.bankCardNo.length() - 4)).with("realName", k.realName);
        });
        on(VoucherReq.class, false, (c, r) -> {
            int want = (int) num(r.type);   // app: 0 usable, 1 used, 2 expired
            List<Store.Voucher> list = all(c.s.vouchers, v -> v.owner.equals(c.me.accountNo) && state(v) == want);
            List<Object> out = new ArrayList<>();
            for (Store.Voucher v : page(list, r.page, r.limit))
                out.add(j().with("couponNo", v.couponNo).with("couponMoney", v.couponMoney).with("startTime", v.startTime)
                        .with("endTime", v.endTime).with("sourceMethod", v.sourceMethod));
            return j().with("couponList", out);
        });
        on(TransferListReq.class, false, (c, r) -> {
            List<Store.Transfer> list = all(c.s.transfers, t -> t.owner.equals(c.me.accountNo) && (empty(r.status) || String.valueOf(t.stats).equals(r.status)));
            Collections.reverse(list);
            List<Object> out = new ArrayList<>();
            for (Store.Transfer t : page(list, r.page, r.limit))
                out.add(j().with("transferId", t.transferId).with("bankLogo", t.bankLogo).with("transferMoney", t.transferMoney)
                        .with("currencyId", t.currencyId).with("dealDate", t.dealDate).with("stats", t.stats));
            return j().with("transferList", out);
        });
    }

    // ------------------------------------------------------------------ payments

    /** A new unpaid payment order and the signed fields the app hands to the payment plugin. */
    static J pay(Store s, String kind, String ref, String payer, String amount, String gatewayType, String productName, String desc) {
        Store.PayOrder p = new Store.PayOrder();
        p.orderNo = s.next("P");
        p.kind = kind;
        p.ref = ref;
        p.payer = payer;
        p.money = amount;
        p.time = Store.time(System.currentTimeMillis());
        s.payOrders.add(p);
        Store.Merchant m = s.merchant;
        TreeMap<String, String> f = new TreeMap<>();
        f.put("merchant_code", m.merchantNo);
        f.put("notify_url", ApiServer.base() + "payNotify.htm");
        f.put("interface_version", m.interfaceVersion);
        f.put("order_no", p.orderNo);
        f.put("order_time", p.time);
        f.put("order_amount", amount);
        f.put("product_name", productName);
        f.put("redo_flag", "1");
        f.put("product_desc", desc);
        f.put("pay_type", gatewayType);
        return j().with("merchantNo", m.merchantNo).with("notifyUrl", f.get("notify_url")).with("interfaceVersion", m.interfaceVersion)
                .with("signType", m.signType).with("orderNo", p.orderNo).with("orderTime", p.time).with("orderMoney", amount)
                .with("productName", productName).with("redoFlag", "1").with("productDesc", desc).with("payType", gatewayType)
                .with("sign", sign(f, m.key));
    }

    /** ApiServer.markPaid: settles one unpaid reservation (by reserveNo or orderNo) or reward payment (by orderNo). */
    static boolean settlePayment(Store s, String no) {
        Store.PayOrder p = find(s.payOrders, x -> x.orderNo.equals(no) && !x.paid);
        if (p == null) {
            List<Store.PayOrder> forOrder = all(s.payOrders, x -> "reserve".equals(x.kind) && x.ref.equals(no) && !x.paid);
            p = forOrder.isEmpty() ? null : forOrder.get(forOrder.size() - 1);
        }
        String reserveNo = p == null ? no : "reserve".equals(p.kind) ? p.ref : null;
        if (reserveNo != null) {
            sweep(s);
            Store.Order o = s.order(reserveNo);
            if (o == null || o.payStatus == 2 || o.reserveStatus != 0) return false;
            o.payStatus = 2;
            if (p != null) o.actualAmount = p.money;
            Store.Voucher v = o.couponNo == null ? null : find(s.vouchers, x -> x.couponNo.equals(o.couponNo));
            if (v != null) v.used = true;
            s.notify(o.buyer, "0", o.reserveNo, "订单" + o.reserveNo + "支付成功，等待服务者接单");
            s.notify(o.provider, "0", o.reserveNo, "您有一个新的预约订单" + o.reserveNo);
        } else {
            Store.Service sv = anyService(s, p.ref);
            Store.Reward w = new Store.Reward();
            w.serverNo = p.ref;
            w.payer = p.payer;
            w.payee = sv.accountNo;
            w.money = p.money;
            w.time = Store.time(System.currentTimeMillis());
            s.rewards.add(w);
            s.member(w.payee).balance += num(w.money);
            s.notify(w.payee, "3", w.serverNo, s.member(w.payer).nickname + " 打赏了您" + w.money + "元");
        }
        if (p != null) p.paid = true;
        return true;
    }

    static String gatewayType(String appPayType) throws ApiError {
        for (String[] t : PAY_TYPES) if (t[0].equals(appPayType)) return t[1];
        throw fail("P000003", "请选择支付方式");
    }

    // ------------------------------------------------------------------ helpers

    /** Unpaid reservations past their pay window expire (reserveStatus 5). */
    static void sweep(Store s) {
        long now = System.currentTimeMillis();
        for (Store.Order o : s.orders) if (o.payStatus == 0 && o.reserveStatus == 0 && now > o.deadline) o.reserveStatus = 5;
    }

    static Store.Order party(Call c, String reserveNo) throws ApiError {
        Store.Order o = c.s.order(reserveNo);
        if (o == null || !(o.buyer.equals(c.me.accountNo) || o.provider.equals(c.me.accountNo))) throw fail("R000015", "订单不存在");
        return o;
    }

    static Store.Order payable(Call c, String reserveNo) throws ApiError {
        sweep(c.s);
        Store.Order o = party(c, reserveNo);
        if (!o.buyer.equals(c.me.accountNo)) throw fail("R000012", "无权操作该订单");
        if (o.reserveStatus == 5) throw fail("R000005", "订单已过期");
        if (o.payStatus == 2 || o.reserveStatus != 0) throw fail("R000008", "订单状态已变更");
        return o;
    }

    static Store.Service service(Call c, String serverNo) throws ApiError {
        Store.Service v = c.s.service(serverNo);
        if (v == null) throw fail("S000001", "服务不存在");
        return v;
    }

    static Store.Service own(Call c, String serverNo) throws ApiError {
        Store.Service v = service(c, serverNo);
        if (!v.accountNo.equals(c.me.accountNo)) throw fail("S000002", "无权操作该服务");
        return v;
    }

    static Store.Service anyService(Store s, String serverNo) { return find(s.services, v -> v.serverNo.equals(serverNo)); }

    /** Applies publish/edit fields and files to v (kept remote media come as relative paths). */
    static void edit(Call c, Store.Service v, String contentType, String content, int voiceSize, String coverType, String keptImages,
                     String keptVideo, String keptVideoImage, int videoSize, String amount, String unit) throws ApiError {
        if (num(amount) <= 0) throw fail("S000006", "请输入服务价格");
        Store.CostType unitType = c.s.costType(unit);
        if (unitType == null) throw fail("S000007", "请选择计价单位");
        if ("1".equals(contentType)) {
            String voice = c.file("voice") != null ? save(c.s, "voice", c.file("voice")) : content;
            if (empty(voice)) throw fail("S000008", "请录制语音介绍");
            v.content = voice;
            v.voiceSize = voiceSize;
        } else {
            if (empty(content)) throw fail("S000009", "请输入服务介绍");
            v.content = content;
            v.voiceSize = 0;
        }
        List<String> images = new ArrayList<>();
        if (!empty(keptImages)) for (String p : keptImages.split("\\|")) if (!p.isEmpty()) images.add(p);
        for (Upload u : c.images()) images.add(save(c.s, "service", u));
        if ("1".equals(coverType)) {
            v.video = c.file("video") != null ? save(c.s, "video", c.file("video")) : keptVideo;
            v.videoImage = c.file("video_image") != null ? save(c.s, "video", c.file("video_image")) : keptVideoImage;
            if (empty(v.video) || empty(v.videoImage)) throw fail("S000010", "请选择视频");
            v.videoSize = videoSize;
            v.images = new ArrayList<>();
        } else {
            v.images = images;
            v.video = v.videoImage = null;
            v.videoSize = 0;
        }
        v.contentType = "1".equals(contentType) ? "1" : "0";
        v.coverType = empty(coverType) ? "" : coverType;
        v.amount = amount;
        v.unit = unitType.costTypeNo;
    }

    /** "元/<unit>", as the screens split it. */
    static String chargeType(Store s, Store.Service v) {
        Store.CostType t = s.costType(v.unit);
        return "元/" + (t == null ? "次" : t.typeName);
    }

    static String cover(Store.Service v) {
        if (v == null) return "";
        if ("1".equals(v.coverType)) return v.videoImage;
        return v.images.isEmpty() ? "" : v.images.get(0);
    }

    /** On shelf, not deleted, owner not blacklisted by the viewer. */
    static List<Store.Service> visible(Call c) {
        return all(c.s.services, v -> !v.deleted && "1".equals(v.startStatus)
                && (c.me == null || !c.me.blacklist.contains(v.accountNo)));
    }

    static void sortNear(Store s, List<Store.Service> list, Double lat, Double lon) {
        if (lat == null || lon == null) {
            Collections.reverse(list);
            return;
        }
        list.sort(Comparator.comparingDouble(v -> {
            String d = distance(lat, lon, s.member(v.accountNo));
            return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
        }));
    }

    /** A service card: every field of ServerListBean, HomeServerBean and FavoriteListBean (the union). */
    static List<Object> cards(Call c, List<Store.Service> list, Double lat, Double lon) {
        List<Object> out = new ArrayList<>();
        for (Store.Service v : list) {
            Store.Member o = c.s.member(v.accountNo);
            out.add(j().with("serverNo", v.serverNo).with("favoriteNo", v.serverNo).with("accountNo", v.accountNo).with("image", cover(v))
                    .with("coverType", v.coverType).with("amount", v.amount).with("chargeType", chargeType(c.s, v))
                    .with("serverNum", String.valueOf(v.serverNum)).with("contentType", (int) num(v.contentType)).with("content", v.content)
                    .with("voiceSize", v.voiceSize).with("commentNum", String.valueOf(all(c.s.comments, k -> k.serverNo.equals(v.serverNo)).size()))
                    .with("startStatus", v.startStatus).with("serverStatus", "0").with("likeStatus", likeStatus(c.s, c.me, o.accountNo))
                    .with("likeNum", likeNum(c.s, o.accountNo)).with("relayNum", "0").with("distance", distance(lat, lon, o))
                    .with("nickname", o.nickname).with("sex", o.sex).with("headPortrait", o.headPortraitUrl)
                    .with("labels", labelNames(c.s, o)));
        }
        return out;
    }

    static List<Object> comments(Store s, List<Store.Comment> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Comment k : list) {
            Store.Member m = s.member(k.accountNo);
            boolean anon = "1".equals(k.anonymity) || m == null;
            out.add(j().with("headPortraitUrl", anon ? "" : m.headPortraitUrl).with("nickname", anon ? "匿名用户" : m.nickname)
                    .with("content", k.content).with("commentTime", k.time).with("level", k.level));
        }
        return out;
    }

    static Store.Card card(Call c) { return find(c.s.cards, k -> k.owner.equals(c.me.accountNo)); }

    /** Voucher state in the app's table: 0 usable, 1 used, 2 expired. */
    static int state(Store.Voucher v) {
        if (v.used) return 1;
        return v.endTime != null && v.endTime.compareTo(Store.day(System.currentTimeMillis())) < 0 ? 2 : 0;
    }
}
