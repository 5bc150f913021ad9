// Stand-in for the payment gateway that the payment plugin (com.welsalia.plugin, OrderLoadTask)
// posts its orders to. A billing service, so it takes no money: every order stays unpaid, and only
// a test's own call (markPaid) marks one paid.
//
// It answers as the gateway does: an HTTPS form POST of the merchant's order (merchant_code,
// order_no, order_amount, ..., pay_type, sign_type, sign) gets the trade response the plugin parses
// (XmlResponseParser.parseTradeResponse), signed SHA1withRSA with the gateway's own key, whose public
// half is in the key library stand-in (stubs/native/WelsaliaEntryKey.c). The order's pay_type picks
// the gateway id (PayConstants):
// - UNIONPAY: 1, with the UnionPay trade number tn, encrypted with the private key as the plugin
//   expects (it decrypts tn with the public key). The UnionPay app's stand-in leaves the order unpaid.
// - WXPAY: 4, ALIPAY: 5: the pay info (WeChat's seven pay parameters, or the URL-encoded signed order
//   whose fields the Alipay-style stand-in is handed) in returnInfo and, encrypted, in orderkey, which
//   is where the plugin decrypts it from.
// - none or another: 2, the plugin's own card pages, with a token, an order key and the merchant's
//   name. Their calls are form POSTs with service=pay_channel (the banks' cards in CHANNELS) and
//   service=card_pay (is_success T only once a test marked the order paid).
// An order that is already paid gets is_success F with error_code ORDER_IS_PAID; an order without
// order_no gets F with ORDER_NO_IS_NULL.
// The UnionPay app's stand-in asks for a trade's state with a POST of tn (the trade number) and gets
// <trade_status>SUCCESS|UNPAY</trade_status>: SUCCESS only once a test marked the order paid.
//
// start() listens on 127.0.0.1 and a free port with a self-signed certificate made by the JDK's
// keytool, makes this JVM trust it (javax.net.ssl.trustStore) and sets System property gateway.url.
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public final class GatewayServer {

    /** The gateway's RSA 1024 private key (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALJ42VodRzqUzk3VWvKSSQbnOeEJrHqG8rF3jOVgLpR4n0Mj3yPP/GYVyiN23AICMcHXqNUdceKC3sLukG3+6strXScJbOQupYJ4PoKyaHe8xVA4Z/8pvynizw8G8cO6BxCOEOw2r/mEXDVoNqB/yKlOqHiqjMpNI+F1PxrnEJPZAgMBAAECgYEArYQLJa7TgqQMU+X8D1ykPV7vidgi5dlv+ZSW2qeBgf4oMVmd566d4Q6MQaCc1CMYBzNKRTDkeWntdC4HI7o0wUOSs5i7Jl2MRFW2nIhJfy1YCyVrnK5Bms4JFr552f/DjO9xlkxIvLOvczQodL5mXhwGA/lsXQWv8i4cRfHxioECQQDXZrzgighES5AK8UrsN0b/M9RNwe9ARMjuVfdstMQMA70p7zm01AOFWvmkpBVliiwmM3fZyyjY2Bsub7w+CRORAkEA1Bw/0qE4bPuChjMvjuplPsyB0BSFrmptjl61WpIDRObpzuv3/8KCKH/sDpwOzjMLVEIbK5SkV8UdmDAlPdNHyQJBAKlCV+TxUjGoVtXiaYdYoHdlGMzJOeF8q49tCfHn0a3HOlu7WdMYTnP52vVe4llZy/twshr4I27R0foZXwg4RaECQAFEyfzwie3c80LqO3aXYFOn1X7xIHuSl2Uqm9sW1H4tA2kBcFJPT4f+e+L6e/wvwfmXC6KPGQyNWUf3wcFE6kECQE3iKzCthjOb4VBTQR/k5wyHTqe2N9g4yJtCKOLuKc4QzVAwiC8CgHfWY8IxEZq0Qu9VzLMJ98Qf8wp+LzQnaGQ=";

    /** The gateway ids the plugin knows (PayConstants): UnionPay, its own card pages, WeChat, signed order. */
    private static final String UNION_PAY_GATEWAY = "1", CARD_GATEWAY = "2", WECHAT_GATEWAY = "4", SIGNED_ORDER_GATEWAY = "5";

    /** The banks' cards the card pages offer: name, bank_code, card_type (1 credit, 0 debit), channel_code. */
    private static final String[][] CHANNELS = {{"招商银行", "CMB", "1", "C01"}, {"工商银行", "ICBC", "1", "C02"},
            {"建设银行", "CCB", "0", "C03"}, {"农业银行", "ABC", "0", "C04"}};

    private static HttpsServer server;
    /** order_no -> paid */
    private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** trade_no -> order_no */
    private static final Map<String, String> trades = new ConcurrentHashMap<>();
    /** orderkey of the card pages -> order_no */
    private static final Map<String, String> orderKeys = new ConcurrentHashMap<>();
    private static final AtomicLong tradeCounter = new AtomicLong();

    /** Starts the gateway once per JVM, sets gateway.url and returns it. */
    public static synchronized String start() throws Exception {
        if (server == null) {
            File dir = Files.createTempDirectory("gateway").toFile();
            File tls = new File(dir, "tls.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "gateway", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", tls.getPath(), "-storepass", "gateway", "-keypass", "gateway")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(tls)) {
                keyStore.load(in, "gateway".toCharArray());
            }
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("gateway", keyStore.getCertificate("gateway"));
            File trust = new File(dir, "trust.p12");
            try (OutputStream out = new FileOutputStream(trust)) {
                trustStore.store(out, "gateway".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trust.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "gateway");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, "gateway".toCharArray());
            // Conscrypt's TLS (a Robolectric dependency): under Robolectric, Conscrypt is the first security
            // provider, and the JDK's own TLS server fails with it.
            SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", GatewayServer::handle);
            server.start();
        }
        String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("gateway.url", url);
        return url;
    }

    /** For tests only: marks the order paid. */
    public static void markPaid(String orderNo) {
        orders.put(orderNo, Boolean.TRUE);
    }

    /** The gateway's state of an order: null (never received), "UNPAY" or "SUCCESS". */
    public static String status(String orderNo) {
        Boolean paid = orders.get(orderNo);
        return paid == null ? null : paid ? "SUCCESS" : "UNPAY";
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String orderNo = form.get("order_no");
            String reply;
            if (form.containsKey("tn")) {
                String paidOrder = trades.get(form.get("tn"));
                reply = "<trade_status>" + (paidOrder != null && Boolean.TRUE.equals(orders.get(paidOrder)) ? "SUCCESS" : "UNPAY")
                        + "</trade_status>";
            } else if ("pay_channel".equals(form.get("service")) || "card_pay".equals(form.get("service"))) {
                reply = cardPages(form);
            } else if (orderNo == null || orderNo.isEmpty()) {
                reply = failure("ORDER_NO_IS_NULL");
            } else if (Boolean.TRUE.equals(orders.get(orderNo))) {
                reply = failure("ORDER_IS_PAID");
            } else {
                orders.putIfAbsent(orderNo, Boolean.FALSE);
                String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + tradeCounter.incrementAndGet();
                trades.put(tradeNo, orderNo);
                String payType = form.get("pay_type"), gateway, signed;
                if ("UNIONPAY".equals(payType)) {
                    gateway = UNION_PAY_GATEWAY;
                    String tn = encrypt(tradeNo);
                    reply = "<tn>" + tn + "</tn>";
                    signed = gateway + tn;
                } else if ("WXPAY".equals(payType) || "ALIPAY".equals(payType)) {
                    gateway = "WXPAY".equals(payType) ? WECHAT_GATEWAY : SIGNED_ORDER_GATEWAY;
                    String info = encrypt(gateway.equals(WECHAT_GATEWAY) ? weChatPayInfo(form, tradeNo) : signedOrder(form, tradeNo));
                    reply = "<orderkey>" + info + "</orderkey><returnInfo>" + info + "</returnInfo>";
                    signed = gateway + info;
                } else {
                    gateway = CARD_GATEWAY;
                    String token = UUID.randomUUID().toString().replace("-", ""), key = UUID.randomUUID().toString().replace("-", "");
                    orderKeys.put(key, orderNo);
                    reply = "<token>" + token + "</token><orderkey>" + key + "</orderkey><merchantname>商户"
                            + form.get("merchant_code") + "</merchantname>";
                    signed = token + gateway + key;
                }
                reply = "<is_success>T</is_success><gatewayid>" + gateway + "</gatewayid>"
                        + "<merchant_id>" + form.get("merchant_code") + "</merchant_id>"
                        + "<trade_no>" + tradeNo + "</trade_no>"
                        + "<trade_time>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</trade_time>"
                        + "<txmoney>" + form.get("order_amount") + "</txmoney>" + reply
                        + "<digital_sign>" + sign("T" + signed) + "</digital_sign>";
            }
            byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><welsalia><response>" + reply
                    + "</response></welsalia>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** WeChat's seven pay parameters, in the order the plugin reads them, signed with the gateway's key. */
    private static String weChatPayInfo(Map<String, String> form, String tradeNo) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("appid", "YOUR_WECHAT_APP_ID");
        p.put("partnerid", form.get("merchant_code"));
        p.put("prepayid", "wx" + tradeNo);
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        p.put("sign", sign(p.toString()));
        return tags(p);
    }

    /**
     * The signed order for the Alipay-style pay app, URL-encoded: its fields in the order the plugin reads
     * them, then the RSA signature of the order string the plugin builds from them, and sign_type.
     */
    private static String signedOrder(Map<String, String> form, String tradeNo) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("it_b_pay", "30m");
        p.put("body", form.get("product_name"));
        p.put("_input_charset", "utf-8");
        p.put("subject", form.get("product_name"));
        p.put("total_fee", form.get("order_amount"));
        p.put("out_trade_no", tradeNo);
        p.put("service", "mobile.securitypay.pay");
        p.put("notify_url", form.get("notify_url"));
        p.put("partner", form.get("merchant_code"));
        p.put("seller_id", form.get("merchant_code"));
        p.put("payment_type", "1");
        StringBuilder order = new StringBuilder();
        for (String name : new String[]{"partner", "seller_id", "out_trade_no", "subject", "body", "total_fee",
                "notify_url", "service", "payment_type", "_input_charset", "it_b_pay"}) {
            order.append(order.length() == 0 ? "" : "&").append(name).append("=\"").append(p.get(name)).append('"');
        }
        p.put("sign", sign(order.toString()));
        p.put("sign_type", "RSA");
        return URLEncoder.encode(tags(p), "UTF-8");
    }

    /**
     * The card pages' calls for an order key this gateway gave: the banks' cards (pay_channel), and a
     * payment with one of them (card_pay), which succeeds only once a test marked the order paid.
     */
    private static String cardPages(Map<String, String> form) throws Exception {
        String orderNo = orderKeys.get(String.valueOf(form.get("orderkey")));
        if (orderNo == null) {
            return failure("ILLEGAL_ORDER_KEY");
        }
        if ("pay_channel".equals(form.get("service"))) {
            StringBuilder reply = new StringBuilder("<is_success>T</is_success>");
            for (int i = 0; i < CHANNELS.length; i++) {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("id", String.valueOf(i + 1));
                p.put("name", CHANNELS[i][0]);
                p.put("bank_code", CHANNELS[i][1]);
                p.put("card_type", CHANNELS[i][2]);
                p.put("channel_code", CHANNELS[i][3]);
                reply.append("<paychannel>").append(tags(p)).append("</paychannel>");
            }
            return reply + "<digital_sign>" + sign("T") + "</digital_sign>";
        }
        if (!Boolean.TRUE.equals(orders.get(orderNo))) {
            return failure("ORDER_IS_UNPAID");
        }
        return "<is_success>T</is_success><order_no>" + orderNo + "</order_no><digital_sign>" + sign("T" + orderNo)
                + "</digital_sign>";
    }

    private static String tags(Map<String, String> values) {
        StringBuilder xml = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        return xml.toString();
    }

    private static String failure(String errorCode) throws Exception {
        return "<is_success>F</is_success><error_code>" + errorCode + "</error_code><digital_sign>"
                + sign("F" + errorCode) + "</digital_sign>";
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static String sign(String text) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(privateKey());
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** RSA/ECB/PKCS1 with the private key, in 117-byte blocks (the plugin decrypts 128-byte blocks). */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey());
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 117) {
            out.write(cipher.doFinal(data, offset, Math.min(117, data.length - offset)));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
