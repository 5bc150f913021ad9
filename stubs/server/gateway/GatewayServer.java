// Stand-in for the payment gateway that the payment plugin (com.welsalia.plugin, OrderLoadTask)
// posts its orders to. A billing service, so it takes no money: every order stays unpaid, and only
// a test's own call (markPaid) marks one paid.
//
// It answers as the gateway does: an HTTPS form POST of the merchant's order (merchant_code,
// order_no, order_amount, ..., sign_type, sign) gets the trade response the plugin parses
// (XmlResponseParser.parseTradeResponse), signed SHA1withRSA with the gateway's own key, whose public
// half is in the key library stand-in (stubs/native/WelsaliaEntryKey.c). Every order is routed to
// UnionPay: the answer carries gatewayid 1 and the UnionPay trade number tn, encrypted with the
// private key as the plugin expects (it decrypts tn with the public key). The UnionPay app's
// stand-in then leaves the order unpaid. An order that is already paid gets is_success F with
// error_code ORDER_IS_PAID; an order without order_no gets F with ORDER_NO_IS_NULL.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public final class GatewayServer {

    /** The gateway's RSA 1024 private key (PKCS#8, Base64). */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALJ42VodRzqUzk3VWvKSSQbnOeEJrHqG8rF3jOVgLpR4n0Mj3yPP/GYVyiN23AICMcHXqNUdceKC3sLukG3+6strXScJbOQupYJ4PoKyaHe8xVA4Z/8pvynizw8G8cO6BxCOEOw2r/mEXDVoNqB/yKlOqHiqjMpNI+F1PxrnEJPZAgMBAAECgYEArYQLJa7TgqQMU+X8D1ykPV7vidgi5dlv+ZSW2qeBgf4oMVmd566d4Q6MQaCc1CMYBzNKRTDkeWntdC4HI7o0wUOSs5i7Jl2MRFW2nIhJfy1YCyVrnK5Bms4JFr552f/DjO9xlkxIvLOvczQodL5mXhwGA/lsXQWv8i4cRfHxioECQQDXZrzgighES5AK8UrsN0b/M9RNwe9ARMjuVfdstMQMA70p7zm01AOFWvmkpBVliiwmM3fZyyjY2Bsub7w+CRORAkEA1Bw/0qE4bPuChjMvjuplPsyB0BSFrmptjl61WpIDRObpzuv3/8KCKH/sDpwOzjMLVEIbK5SkV8UdmDAlPdNHyQJBAKlCV+TxUjGoVtXiaYdYoHdlGMzJOeF8q49tCfHn0a3HOlu7WdMYTnP52vVe4llZy/twshr4I27R0foZXwg4RaECQAFEyfzwie3c80LqO3aXYFOn1X7xIHuSl2Uqm9sW1H4tA2kBcFJPT4f+e+L6e/wvwfmXC6KPGQyNWUf3wcFE6kECQE3iKzCthjOb4VBTQR/k5wyHTqe2N9g4yJtCKOLuKc4QzVAwiC8CgHfWY8IxEZq0Qu9VzLMJ98Qf8wp+LzQnaGQ=";

    /** The gateway id the plugin knows as PayConstants.unionPayGateway. */
    private static final String UNION_PAY_GATEWAY = "1";

    private static HttpsServer server;
    /** order_no -> paid */
    private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** trade_no -> order_no */
    private static final Map<String, String> trades = new ConcurrentHashMap<>();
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
            readAll(keytool.getInputStream());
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
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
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
            } else if (orderNo == null || orderNo.isEmpty()) {
                reply = failure("ORDER_NO_IS_NULL");
            } else if (Boolean.TRUE.equals(orders.get(orderNo))) {
                reply = failure("ORDER_IS_PAID");
            } else {
                orders.putIfAbsent(orderNo, Boolean.FALSE);
                String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + tradeCounter.incrementAndGet();
                trades.put(tradeNo, orderNo);
                String tn = encrypt(tradeNo);
                reply = "<is_success>T</is_success><gatewayid>" + UNION_PAY_GATEWAY + "</gatewayid>"
                        + "<merchant_id>" + form.get("merchant_code") + "</merchant_id>"
                        + "<trade_no>" + tradeNo + "</trade_no>"
                        + "<trade_time>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "</trade_time>"
                        + "<txmoney>" + form.get("order_amount") + "</txmoney>"
                        + "<tn>" + tn + "</tn>"
                        + "<digital_sign>" + sign("T" + UNION_PAY_GATEWAY + tn) + "</digital_sign>";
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

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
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
