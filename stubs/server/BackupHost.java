// Stand-in for the game's HTTPS backup host (not rebuilt): log.aspx, trace.aspx, gallery.aspx and the
// files under /adv/ and /gallery/, answered as NetworkHub, NativeAdLoader, dlgAbout, dlgMssg,
// dlgGallery and CrashReporter call and parse them. JDK only.
// Its answers come from <data>/host.properties, read again on every request:
//   primary  game server host of the log reply (default: the host the request came in on, no port)
//   backup   backup host of the log reply     (default: the host:port the request came in on)
//   code     ad code of the log reply ("aDeal_..." asks for a native ad; default none)
//   upgrade  1 = upgrade available (default 0)
//   text     server message, e.g. [mess]1[/mess][img]https://{host}/adv/m.png[/img][link]..[/link][text]a^b[/text]
//   best     best results, 16 fields joined by ^ (default: the best rates seen in log lines so far)
//   feed     reply to feedback (default 00 = thanks)
//   gallery  picture count of gallery.aspx (default 0; the client shows 101..999)
//   promo    message of gallery.aspx, sent as promo<message> (default none: count<gallery> is sent)
//   log      whole reply to a0=log, sent as is (default none: the reply is built from the values above)
// It speaks HTTPS with a self-signed key for localhost and 127.0.0.1, made by keytool into
// <data>/host.p12 on the first start; BackupHost.trust(<data>) lets this JVM's HTTPS clients trust it.
// "{host}" in a value becomes the host:port of the request. Missing files under /adv/ and /gallery/
// are made up: a solid colour PNG or JPEG, or for a sound the shortest silent WAV.
// Each request's path and query is added as a line to <data>/requests.log.
// Run: java server.BackupHost [port, default 8080] [data folder, default -Ddata or target/host]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class BackupHost {

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private final HttpsServer server;
    private final File dataDir;
    // best rate seen per game kind (classic 1,2,3,mixed, passing 1,2,3,mixed) and whose it is
    private final String[] bestName = {"-", "-", "-", "-", "-", "-", "-", "-"};
    private final int[] bestRate = {-1, -1, -1, -1, -1, -1, -1, -1};

    private BackupHost(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context(keyStore(dataDir), true)));
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackupHost start(int port, File dataDir) {
        try {
            return new BackupHost(port, dataDir);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Lets this JVM's HTTPS connections trust the host whose data folder is given. */
    public static void trust(File dataDir) {
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("host", keyStore(dataDir).getCertificate("host"));
            HttpsURLConnection.setDefaultSSLSocketFactory(context(trusted, false).getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // the server's context holds the key; a client's trusts the certificates of the store
    private static SSLContext context(KeyStore store, boolean server) throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, PASSWORD);
                context.init(keys.getKeyManagers(), null, null);
            } else {
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(store);
                context.init(null, trust.getTrustManagers(), null);
            }
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // <data>/host.p12, made by the JDK's keytool when it is missing
    private static synchronized KeyStore keyStore(File dataDir) throws IOException {
        dataDir.mkdirs();
        File file = new File(dataDir, "host.p12");
        try {
            if (!file.isFile()) {
                String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
                Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "host", "-keyalg", "RSA",
                        "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "san=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (java.io.InputStream in = new java.io.FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            return store;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : System.getProperty("data", "target/host"));
        BackupHost host = start(port, dir);
        System.out.println("backup host on port " + host.getPort() + ", data " + dir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String hostPort = ex.getRequestHeaders().getFirst("Host");
            if (hostPort == null) hostPort = "127.0.0.1:" + getPort();
            Properties p = settings(hostPort);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
            Files.write(new File(dataDir, "requests.log").toPath(), (ex.getRequestURI() + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);

            if (name.equals("log.aspx")) {
                String a0 = q.getOrDefault("a0", "");
                if (a0.equals("log") && p.getProperty("log") != null) {
                    reply(ex, 200, "text/plain", p.getProperty("log"));
                } else if (a0.equals("log")) {
                    String host = hostPort.startsWith("[") ? hostPort.substring(0, hostPort.indexOf(']') + 1)
                            : hostPort.split(":")[0];
                    String upgrade = p.getProperty("upgrade", "0").trim().equals("1") ? "1" : "0";
                    String best = best(q.getOrDefault("a2", ""));
                    if (p.getProperty("best", "").length() > 0) best = p.getProperty("best");
                    // no field may hold '|', and best must not be empty: split drops empty trailing fields
                    reply(ex, 200, "text/plain", String.join("|", "OK",
                            field(p.getProperty("primary", host)), field(p.getProperty("backup", hostPort)),
                            field(p.getProperty("code", "")), upgrade, field(p.getProperty("text", "")),
                            field(best)));
                } else if (a0.equals("feed")) {
                    reply(ex, 200, "text/plain", p.getProperty("feed", "00"));
                } else {
                    reply(ex, 200, "text/plain", "OK");
                }
            } else if (name.equals("trace.aspx")) {
                File dir = new File(dataDir, "traces");
                dir.mkdirs();
                // one trace comes in chunks of up to 500 characters under the same a1
                String file = q.getOrDefault("a1", "trace").replaceAll("[^A-Za-z0-9_-]", "_") + ".trc";
                try (OutputStream out = new FileOutputStream(new File(dir, file), true)) {
                    out.write(q.getOrDefault("a2", "").getBytes(StandardCharsets.UTF_8));
                }
                reply(ex, 200, "text/plain", "OK");
            } else if (name.equals("gallery.aspx")) {
                String promo = p.getProperty("promo", "");
                reply(ex, 200, "text/plain", promo.length() > 0 ? "promo" + promo : "count" + p.getProperty("gallery", "0").trim());
            } else if ((path.startsWith("/adv/") || path.startsWith("/gallery/")) && name.length() > 0 && !name.startsWith(".")) {
                File file = new File(new File(dataDir, path.startsWith("/adv/") ? "adv" : "gallery"), name);
                String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                String type = ext.equals("mp3") || ext.equals("wav") || ext.equals("ogg") ? "audio/wav"
                        : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg" : "image/png";
                if (file.isFile()) {
                    reply(ex, 200, type, Files.readAllBytes(file.toPath()));
                } else if (type.equals("audio/wav")) {
                    reply(ex, 200, type, silentWav());
                } else {
                    reply(ex, 200, type, picture(name, type.equals("image/jpeg") ? "jpg" : "png"));
                }
            } else {
                reply(ex, 404, "text/plain", "not found");
            }
        } catch (Throwable t) {
            System.out.println("error: " + t);
            reply(ex, 500, "text/plain", "error");
        }
    }

    private Properties settings(String hostPort) throws IOException {
        Properties p = new Properties();
        File file = new File(dataDir, "host.properties");
        if (file.isFile()) {
            try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                p.load(r);
            }
        }
        for (String key : p.stringPropertyNames()) {
            p.setProperty(key, p.getProperty(key).replace("{host}", hostPort));
        }
        return p;
    }

    // a2 of the start-up log line: name^cla1^cla2^cla3^claMixed^per1^per2^per3^perMixed^ (win rates)
    private synchronized String best(String a2) {
        String[] f = a2.split("\\^");
        for (int i = 0; i < 8 && i + 1 < f.length; i++) {
            try {
                int rate = Integer.parseInt(f[i + 1].trim());
                if (rate > bestRate[i]) {
                    bestRate[i] = rate;
                    bestName[i] = f[0].length() > 0 ? f[0] : "-";
                }
            } catch (NumberFormatException ignored) {
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(i > 0 ? "^" : "").append(bestName[i]).append('^').append(Math.max(bestRate[i], 0));
        }
        return sb.toString();
    }

    private static String field(String s) {
        return s.replace("|", "").replace("\r", "").replace("\n", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(key, value);
            }
        }
        return q;
    }

    private static byte[] picture(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    // 44-byte header and one silent sample: 8000 Hz, mono, 16 bit
    private static byte[] silentWav() {
        byte[] w = new byte[46];
        put(w, 0, "RIFF");
        le(w, 4, 38, 4);
        put(w, 8, "WAVEfmt ");
        le(w, 16, 16, 4);
        le(w, 20, 1, 2);
        le(w, 22, 1, 2);
        le(w, 24, 8000, 4);
        le(w, 28, 16000, 4);
        le(w, 32, 2, 2);
        le(w, 34, 16, 2);
        put(w, 36, "data");
        le(w, 40, 2, 4);
        return w;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) b[at + i] = (byte) (value >> (8 * i));
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        reply(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
