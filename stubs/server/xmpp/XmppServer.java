// The chat server the app's XMPP client (act.message.xmpp.ChatConnection, Smack) talks to: Debian's prosody
// (apt-get install prosody), configured by prosody.cfg.lua beside this file. start() runs it on 127.0.0.1
// and a free port with a fresh data directory, for the app's domain BaseApi.localHost, and points the app at
// it (System properties xmpp.host and xmpp.port, which BaseApi reads). Accounts are made with prosodyctl
// (account(...), which ApiServer calls at its start and for every member it logs in). Messages to a member
// who is not online are kept by the server until that member logs in. The data directory goes when the JVM ends.
package xmpp;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class XmppServer {

    private static Process prosody;
    private static File config;
    private static File data;
    private static String domain;
    private static int port;
    private static final Map<String, String> ACCOUNTS = new HashMap<>();

    private XmppServer() {
    }

    /**
     * Starts prosody once and sets xmpp.host / xmpp.port (xmpp.port, when set, is the port to use); when
     * prosody is not installed it says so, and the app's chat stays offline.
     */
    public static synchronized void start() {
        if (prosody != null) return;
        try {
            config = apiserver.ApiServer.repoFile("stubs/server/xmpp/prosody.cfg.lua");
            if (!new File("/usr/bin/prosody").canExecute() || config == null) {
                System.out.println("[xmpp] prosody is not installed (apt-get install prosody): chat has no server");
                return;
            }
            data = Files.createTempDirectory("xmpp").toFile();
            port = Integer.getInteger("xmpp.port", 0);
            if (port == 0) {
                try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
                    port = s.getLocalPort();
                }
            }
            System.setProperty("xmpp.host", "127.0.0.1");
            System.setProperty("xmpp.port", String.valueOf(port));
            domain = com.talnetor.androidutils.api.BaseApi.localHost;
            ProcessBuilder pb = command("prosody", "--config", config.getPath());
            pb.redirectErrorStream(true).redirectOutput(new File(data, "prosody.log"));
            prosody = pb.start();
            // Unlike a standing chat server, prosody lives only as long as this JVM: the hook
            // stops it and waits up to 2 s for it to exit before the files go.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                prosody.destroy();
                try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
                    prosody.waitFor(2, java.util.concurrent.TimeUnit.SECONDS);
                    files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                } catch (IOException | InterruptedException e) {
                    // left in the temporary directory
                }
            }));
            for (int i = 0; ; i++) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                    break;
                } catch (IOException e) {
                    if (i == 100 || !prosody.isAlive())
                        throw new IllegalStateException("prosody did not start; see " + new File(data, "prosody.log"));
                    Thread.sleep(100);
                }
            }
            System.out.println("[xmpp] prosody at 127.0.0.1:" + port + ", domain " + domain + ", log " + new File(data, "prosody.log"));
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates the account accountNo@domain, or sets its password (prosodyctl register). */
    public static synchronized void account(String accountNo, String password) {
        // Nothing is registered when prosody was not started, and a second call with the password
        // already registered in this JVM does not run prosodyctl again.
        if (prosody == null || password.equals(ACCOUNTS.get(accountNo))) return;
        try {
            Process p = command("prosodyctl", "--config", config.getPath(), "register", accountNo, domain, password)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(data, "prosodyctl.log"))).start();
            if (p.waitFor() != 0) throw new IllegalStateException("prosodyctl register " + accountNo + " failed; see " + data + "/prosodyctl.log");
            ACCOUNTS.put(accountNo, password);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ProcessBuilder command(String... args) {
        ProcessBuilder pb = new ProcessBuilder(args);
        pb.environment().put("XMPP_DATA", data.getAbsolutePath());
        pb.environment().put("XMPP_PORT", String.valueOf(port));
        pb.environment().put("XMPP_DOMAIN", domain);
        return pb;
    }
}
