// Stand-in for the game's server (not rebuilt): the endpoints the app calls under .../actionquiz/json/,
// on the JDK's HTTPS server at a loopback port, keeping what the app sends in memory and answering from it.
// Its certificate, for the two hosts the app calls, is made by the JDK's keytool once a run. The app reaches it
// through the JVM's https.proxyHost/https.proxyPort and its default TLS socket factory, which point() sets to a
// tunnel (CONNECT) to this server and to a context that trusts its certificate.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.cocos2dx.cpp.MyCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {

    private static final String APP_PHRASE = "the 1st app of quizstudio";
    private static final String[] SAVE_FIELDS = { "gold", "dia", "level_of_math", "level_of_iq", "level_of_eng",
            "item_gold", "item_trans", "item_speed", "item_life", "item_gold_delay", "item_trans_delay", "item_speed_delay" };

    private static final String[] HOSTS = { "www.quizserver.example", "www.quizstudio.example" };

    private final HttpsServer https;
    private static SSLContext tls;
    private final ServerSocket tunnels;
    private final Set<Socket> tunnelled = ConcurrentHashMap.newKeySet();
    private volatile String latestVersion;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();   // kakaoid -> profile
    private final Map<String, String> referrals = new HashMap<>();                  // kakaoid -> "unpaid" / "paid"
    private final Set<String> devicesThatRecommended = new HashSet<>();
    private final Map<String, Map<String, String>> saves = new HashMap<>();         // deviceid -> saved game data
    private final List<Map<String, String>> games = new ArrayList<>();              // registered game records

    public GameServer(String latestVersion) throws IOException, GeneralSecurityException, InterruptedException {
        this.latestVersion = latestVersion;
        certify();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::acceptTunnels);
        accepting.setDaemon(true);
        accepting.start();
    }

    // Points the JVM's HTTPS connections at this server, and has them trust its certificate.
    public void point() {
        System.setProperty("https.proxyHost", tunnels.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    // Stops serving, and closes the tunnels still open, so that no request waits on a stopped server.
    public void stop() {
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
        https.stop(0);
        for (Socket socket : tunnelled) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    // A key and a self-signed certificate for the game's hosts, made by keytool once, as the server's and the trusted key.
    private static synchronized void certify() throws IOException, GeneralSecurityException, InterruptedException {
        if (tls != null) {
            return;
        }
        File store = File.createTempFile("gameserver", ".p12");
        store.delete();
        store.deleteOnExit();
        String password = Long.toHexString(System.nanoTime());
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", password, "-alias", "gameserver",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "1", "-dname", "CN=" + HOSTS[0],
                "-ext", "SAN=dns:" + String.join(",dns:", HOSTS)).redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + said);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password.toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(keys);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
    }

    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // Answers a proxy's CONNECT request with a byte tunnel to the HTTPS server.
    private void tunnel(Socket client) {
        // Unlike a standard HTTP proxy, which opens its tunnel to the host and port named in the
        // CONNECT request, this one always connects to the local HTTPS server, so any HTTPS
        // request sent through this proxy lands here, whatever host it names.
        try (client; Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
            tunnelled.add(client);
            tunnelled.add(server);
            if (tunnels.isClosed()) {
                return;
            }
            InputStream in = client.getInputStream();
            int last = 0;
            // The CONNECT request head is read and dropped up to its first empty line, skipping
            // carriage returns so that both CRLF and bare LF line ends close it; the target and
            // any headers in it are never looked at.
            for (int b = in.read(); b != -1 && !(b == '\n' && last == '\n'); b = in.read()) {
                if (b != '\r') {
                    last = b;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> {
                try {
                    server.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            back.start();
            in.transferTo(server.getOutputStream());
            server.shutdownOutput();
            back.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    // What the app sent to one endpoint (such as "login.php"), oldest first.
    public synchronized List<Map<String, String>> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        InputStream in = exchange.getRequestBody();
        String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestURI().getRawQuery() != null) {
            form = exchange.getRequestURI().getRawQuery();
        }
        String answer;
        try {
            answer = answer(endpoint, parse(form));
        } catch (JSONException e) {
            answer = "error";
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private synchronized String answer(String endpoint, Map<String, String> p) throws JSONException {
        received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(p);
        String kakaoid = p.getOrDefault("kakaoid", "");
        switch (endpoint) {
            case "login.php": {
                if (!kakaoid.isEmpty()) {
                    users.putIfAbsent(kakaoid, p);
                    String recommender = p.getOrDefault("recommenderid", "");
                    if (!recommender.equals(kakaoid) && users.containsKey(recommender)) {
                        referrals.putIfAbsent(kakaoid, "unpaid");
                    }
                }
                return "success";
            }
            case "checkrecommend.php":
                if ("unpaid".equals(referrals.get(kakaoid))) {
                    referrals.put(kakaoid, "paid");
                    return "10";
                }
                return "0";
            case "reguser.php":
                if (kakaoid.isEmpty()) {
                    return "fail";
                }
                return users.putIfAbsent(kakaoid, p) == null ? "success" : "already";
            case "regrecommend.php": {
                if (devicesThatRecommended.contains(p.get("deviceid"))) {
                    return "already";
                }
                for (Map<String, String> user : users.values()) {
                    if (user.get("kakaonick").equals(p.get("usernick"))) {
                        devicesThatRecommended.add(p.get("deviceid"));
                        return "success";
                    }
                }
                return "fail";
            }
            case "updateuser.php":
                if (!users.containsKey(kakaoid)) {
                    return "insert";
                }
                if (!appCode().equals(p.get("code"))) {
                    return "fail";
                }
                saves.put(p.get("deviceid"), p);
                return "success";
            case "userinfo.php": {
                JSONArray rows = new JSONArray();
                Map<String, String> save = saves.get(p.get("deviceid"));
                if (save != null) {
                    JSONObject row = new JSONObject();
                    for (String field : SAVE_FIELDS) {
                        row.put(field, Integer.parseInt(save.get(field)));
                    }
                    rows.put(row);
                }
                return new JSONObject().put("userinfo", rows).toString();
            }
            case "regrank.php": {
                if (!users.containsKey(kakaoid)) {
                    return "fail";
                }
                games.add(p);
                games.sort((a, b) -> Integer.parseInt(b.get("gold")) != Integer.parseInt(a.get("gold"))
                        ? Integer.parseInt(b.get("gold")) - Integer.parseInt(a.get("gold"))
                        : Integer.parseInt(a.get("time")) - Integer.parseInt(b.get("time")));
                int place = games.indexOf(p) + 1;
                return String.valueOf(place <= 20 ? place : 0);
            }
            case "ranklist.php": {
                JSONArray rows = new JSONArray();
                for (int i = 0; i < Math.min(20, games.size()); i++) {
                    Map<String, String> game = games.get(i);
                    rows.put(new JSONObject().put("no", i + 1)
                            .put("name", users.get(game.get("kakaoid")).get("kakaonick"))
                            .put("kakaoid", game.get("kakaoid"))
                            .put("gold", Integer.parseInt(game.get("gold")))
                            .put("time", Integer.parseInt(game.get("time")))
                            .put("level", Integer.parseInt(game.get("level"))));
                }
                return new JSONObject().put("ranklist", rows).toString();
            }
            case "share.php":
            case "boast.php":
                return "success";
            case "requestgift.php":
                return users.containsKey(kakaoid) ? "success" : "fail";
            case "appversion.php":
                return latestVersion;
            default:
                return null;
        }
    }

    private static String appCode() {
        try {
            return MyCipher.bytesToHex(new MyCipher().encrypt(APP_PHRASE));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
