// Replacement for the app's own API server, which cannot be had.
// JDK HttpServer on 127.0.0.1 and a free port. Routes by the request classes' @ReqAnnotation url,
// reads the form fields authCode, userId and reqData (urlencoded or multipart, with files) and answers
// flat JSON {status, remark, ...fields of the response class}. State lives in memory (Store, seeded from
// seed.json beside this file); every answer is computed from that state and the request.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnetor.androidutils.utils.ReqAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ApiServer {

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();
    /** A code may be asked for again (same number and type) after this many ms; earlier gets C00014. */
    public static long smsIntervalMs = 60_000;
    /** Codes expire after this many ms. */
    static final long smsValidMs = 10 * 60_000;
    /** Sessions older than this get C000027. */
    private static final long sessionTtlMs = 30L * 24 * 3600_000;
    /** Unpaid reservations expire (reserveStatus 5) after this many ms. */
    static final long payWindowMs = 15 * 60_000;

    private static HttpServer http;
    private static String base;
    private static Store store;
    private static int garbleIn;   // answers up to the garbled one (1: the next); 0: none
    static final Map<String, Route> ROUTES = new HashMap<>();

    private ApiServer() {
    }

    // ------------------------------------------------------------------ static API for tests and the start

    /** Starts the server once (later calls return the same URL); sets System property api.base to "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (http == null) {
            try {
                store = Store.load();
                ROUTES.clear();
                UserRoutes.register();
                TradeRoutes.register();
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", ApiServer::exchange);
                xmpp.XmppServer.start();
                for (Store.Member m : store.members) if (m.password != null) xmpp.XmppServer.account(m.accountNo, m.password);
                http.start();
                base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                System.out.println("[api] replacement API server at " + base);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base", base);
        return base;
    }

    /** The state, for assertions. Lock on it (synchronized (ApiServer.state())) while reading from another thread. */
    public static Store state() { return store; }

    /** The last SMS code sent to this mobile number, or null. */
    public static String lastSms(String mobileNo) {
        synchronized (store) {
            for (int i = store.outbox.size() - 1; i >= 0; i--)
                if (store.outbox.get(i).mobileNo.equals(mobileNo)) return store.outbox.get(i).code;
            return null;
        }
    }

    /** Every SMS sent so far, oldest first. */
    public static List<Store.Sms> outbox() {
        synchronized (store) { return new ArrayList<>(store.outbox); }
    }

    /** The orderNo of the latest payment order (reservePay.htm / pay.htm), or null. */
    public static String lastPayOrder() {
        synchronized (store) {
            return store.payOrders.isEmpty() ? null : store.payOrders.get(store.payOrders.size() - 1).orderNo;
        }
    }

    /**
     * The only way an order becomes paid: a test's own call. {@code no} is a reserveNo or a payment orderNo.
     * Returns false when nothing unpaid matches.
     */
    public static boolean markPaid(String no) {
        synchronized (store) { return TradeRoutes.settlePayment(store, no); }
    }

    /** The next answer's body is cut off half-way (an unreadable body), for tests of the client's handling. */
    public static void garbleNext() {
        garbleAfter(0);
    }

    /** As garbleNext, for the answer after the next n (a screen's later request, when its first ones go out at once). */
    public static void garbleAfter(int n) {
        synchronized (store) { garbleIn = n + 1; }
    }

    // ------------------------------------------------------------------ dispatch

    interface Handler { Object handle(Call c) throws Exception; }

    interface ReqHandler<T> { Object handle(Call c, T req) throws Exception; }

    static final class Route {
        final Handler h;
        final boolean pub;
        Route(Handler h, boolean pub) { this.h = h; this.pub = pub; }
    }

    static String urlOf(Class<?> reqClass) { return reqClass.getAnnotation(ReqAnnotation.class).url(); }

    /** Route at the request class's @ReqAnnotation url; reqData is read into that class. pub = works without login. */
    static <T> void on(Class<T> reqClass, boolean pub, ReqHandler<T> h) {
        ROUTES.put(urlOf(reqClass), new Route(c -> h.handle(c, c.req(reqClass)), pub));
    }

    /** Route for the urls the app sends with a plain BaseReq (no reqData). */
    static void on(String url, boolean pub, Handler h) { ROUTES.put(url, new Route(h, pub)); }

    static final class ApiError extends Exception {
        final String status;
        ApiError(String status, String remark) { super(remark); this.status = status; }
    }

    static ApiError fail(String status, String remark) { return new ApiError(status, remark); }

    static final class Upload {
        String filename;
        byte[] bytes;
    }

    /** One request: its form fields, files, parsed reqData and the session member (null when anonymous). */
    static final class Call {
        final Map<String, String> form = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        JsonObject data = new JsonObject();
        Store.Member me;
        final Store s = store;

        <T> T req(Class<T> c) { return GSON.fromJson(data, c); }

        Upload file(String name) { return files.get(name); }

        /** The files named image1, image2, ..., in their number's order. */
        Collection<Upload> images() {
            TreeMap<Integer, Upload> out = new TreeMap<>();
            for (Map.Entry<String, Upload> e : files.entrySet())
                if (e.getKey().matches("image\\d+")) out.put(Integer.valueOf(e.getKey().substring(5)), e.getValue());
            return out.values();
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json;charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Route route = ROUTES.get(path);
            if (route == null) {
                synchronized (store) { out = store.files.get(path); }
                if (out == null && path.endsWith(".apk")) out = apk(path);
                if (out == null) {
                    code = 404;
                    out = ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain;charset=utf-8";
                } else type = "application/octet-stream";
            } else {
                Call c = new Call();
                readForm(ex, c);
                String reqData = c.form.get("reqData");
                if (reqData != null && !reqData.isEmpty()) c.data = new JsonParser().parse(reqData).getAsJsonObject();
                Map<String, Object> answer;
                synchronized (store) {
                    answer = dispatch(route, c);
                    String json = GSON.toJson(answer);
                    if (garbleIn > 0 && --garbleIn == 0) {
                        json = json.substring(0, json.length() / 2);
                    }
                    out = json.getBytes(StandardCharsets.UTF_8);
                }
                System.out.println("[api] " + path + " " + c.form.get("reqData") + " -> " + answer.get("status") + " " + answer.get("remark"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> dispatch(Route route, Call c) {
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            String authStatus = authenticate(c);
            if (authStatus != null && !route.pub) throw fail(authStatus, reloginRemark(authStatus));
            Object r = route.h.handle(c);
            answer.put("status", "0");
            answer.put("remark", "");
            if (r instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) r).entrySet()) answer.put((String) e.getKey(), e.getValue());
        } catch (ApiError e) {
            answer.clear();
            answer.put("status", e.status);
            answer.put("remark", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer.clear();
            answer.put("status", "E000001");
            answer.put("remark", "服务器内部错误");
        }
        return answer;
    }

    /** Sets c.me and returns null, or returns the re-login status the app handles. */
    private static String authenticate(Call c) {
        String authCode = c.form.get("authCode");
        if (authCode == null || authCode.isEmpty()) return "C000026";
        Store.Session s = Store.find(store.sessions, x -> authCode.equals(x.authCode));
        if (s == null) return "C000026";
        if (s.replaced || System.currentTimeMillis() - s.created > sessionTtlMs) return "C000027";
        if (!s.accountNo.equals(c.form.get("userId"))) return "B000012";
        Store.Member m = store.member(s.accountNo);
        if (m == null || m.disabled) return "B000047";
        c.me = m;
        return null;
    }

    private static String reloginRemark(String status) {
        switch (status) {
            case "C000027": return "登录已失效，请重新登录";
            case "B000012": return "用户信息不符，请重新登录";
            case "B000047": return "账号已被冻结";
            default: return "请先登录";
        }
    }

    /**
     * A new session for m; earlier ones of m become stale (C000027). Also creates m's chat account (JID local part =
     * accountNo, password = LoginRespInfo.password) on the chat server, unless it is there with that password.
     */
    static String newSession(Store s, Store.Member m) {
        for (Store.Session x : s.sessions) if (x.accountNo.equals(m.accountNo)) x.replaced = true;
        Store.Session n = new Store.Session();
        n.authCode = hex(16);
        n.accountNo = m.accountNo;
        n.created = System.currentTimeMillis();
        s.sessions.add(n);
        if (m.password == null) m.password = hex(8);
        xmpp.XmppServer.account(m.accountNo, m.password);
        return n.authCode;
    }

    // ------------------------------------------------------------------ SMS stand-in

    /** Sends a fresh random 6-digit code: puts it in the outbox and prints it. */
    static void sendSms(Store s, String mobileNo, String countryId, int smsType) throws ApiError {
        long now = System.currentTimeMillis();
        for (Store.Sms x : s.outbox)
            if (x.mobileNo.equals(mobileNo) && x.smsType == smsType && now - x.time < smsIntervalMs) throw fail("C00014", "操作过于频繁");
        Store.Sms sms = new Store.Sms();
        sms.mobileNo = mobileNo;
        sms.countryId = countryId;
        sms.smsType = smsType;
        sms.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        sms.time = now;
        s.outbox.add(sms);
        System.out.println("[sms] to " + (countryId == null ? "" : countryId + " ") + mobileNo + " (type " + smsType + "): 您的验证码是 " + sms.code);
    }

    /** Checks the latest code of this number and type, and consumes it if asked; fails when it does not match. */
    static void checkSms(Store s, String mobileNo, int smsType, String code, boolean consume) throws ApiError {
        Store.Sms last = null;
        for (Store.Sms x : s.outbox) if (x.mobileNo.equals(mobileNo) && x.smsType == smsType) last = x;
        if (code == null || code.isEmpty()) throw fail("B000009", "请输入验证码");
        if (last == null || last.used || !last.code.equals(code)) throw fail("B000010", "验证码错误");
        if (System.currentTimeMillis() - last.time > smsValidMs) throw fail("B000011", "验证码已过期");
        if (consume) last.used = true;
    }

    // ------------------------------------------------------------------ helpers for the handlers

    /** A flat JSON object under construction; null values become "". */
    static final class J extends LinkedHashMap<String, Object> {
        J with(String k, Object v) {
            put(k, v == null ? "" : v);
            return this;
        }
    }

    static J j() { return new J(); }

    static <T> List<T> page(List<T> list, int page, int limit) {
        if (limit <= 0) limit = 10;
        int from = Math.max(0, (Math.max(page, 1) - 1) * limit);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    static double num(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String v) { return v == null || v.isEmpty(); }

    static Double coord(String v) {
        try {
            return empty(v) ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Records the caller's position when the request carries one; returns the latitude. */
    static Double here(Call c, String lat, String lon) {
        Double a = coord(lat), b = coord(lon);
        if (c.me != null && a != null && b != null) {
            c.me.lat = a;
            c.me.lon = b;
        }
        return a;
    }

    /** Km between the viewer's position and the member's last known position, "" when either is unknown. */
    static String distance(Double lat, Double lon, Store.Member m) {
        if (lat == null || lon == null || m == null || m.lat == null || m.lon == null) return "";
        double r = 6371, dLat = Math.toRadians(m.lat - lat), dLon = Math.toRadians(m.lon - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(m.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return money(2 * r * Math.asin(Math.sqrt(a)));
    }

    /** Stores an uploaded file under dir and returns its relative path (served back at base + path). */
    static String save(Store s, String dir, Upload u) {
        if (u == null) return null;
        String ext = u.filename != null && u.filename.lastIndexOf('.') > 0 ? u.filename.substring(u.filename.lastIndexOf('.')) : "";
        String path = dir + "/" + s.next("F") + ext;
        s.files.put(path, u.bytes);
        return path;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String base() { return base; }

    /** The file at this path under the working directory, or main/path, there or in a parent of it; null if none. */
    public static File repoFile(String path) {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile())
            for (String p : new String[]{path, "main/" + path}) if (new File(d, p).isFile()) return new File(d, p);
        return null;
    }

    /**
     * Merchant sign of the payment fields, handed to the app with them (the gateway stand-in does not check it):
     * lower-case hex MD5 of the non-empty fields (XML tag names, sorted by name, sign and sign_type left out) joined
     * as k=v&amp;... followed by &amp;key=merchant key (state().merchant.key).
     */
    static String sign(Map<String, String> fields, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (empty(e.getValue()) || "null".equals(e.getValue()) || e.getKey().equals("sign") || e.getKey().equals("sign_type")) continue;
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(sb.append("key=").append(key).toString());
    }

    /** An update package for a seeded version: a zip naming the version (what the app downloads). */
    private static byte[] apk(String path) throws IOException {
        synchronized (store) {
            if (Store.find(store.versions, v -> path.equals("download/trip-" + v.versionNo + ".apk")) == null) return null;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(path.getBytes(StandardCharsets.UTF_8));
        }
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ form parsing

    private static void readForm(HttpExchange ex, Call c) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) urlencoded(q, c.form);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, c);
        else if (body.length > 0) urlencoded(new String(body, StandardCharsets.UTF_8), c.form);
    }

    private static void urlencoded(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String contentType, Call c) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = param(head, "name"), filename = param(head, "filename");
            if (name != null) {
                if (filename != null) {
                    Upload u = new Upload();
                    u.filename = filename;
                    u.bytes = content;
                    c.files.put(name, u);
                } else c.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int k = 0; k < b.length; k++) if (a[i + k] != b[k]) continue outer;
            return i;
        }
        return -1;
    }
}
