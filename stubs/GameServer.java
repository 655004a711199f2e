/*
 * Stand-in for the game's ranking server and the maker's more-apps server, which are not
 * rebuilt. One program, run as `java stubs/GameServer.java [port]` from the project's root
 * (8080 by default). It listens on 127.0.0.1 only, as an HTTP proxy: the game's JVM is pointed
 * at it with http.proxyHost/https.proxyHost, so it gets the game's requests with the whole URL
 * in the request line, and answers CONNECT by speaking TLS itself inside the tunnel, with a key
 * made at its first start by the JDK's keytool (stubs/stub-keystore.p12, password changeit,
 * for moreapp.example and www.appmaker.example; the game trusts that same file). It answers
 * by path:
 *   /ranking and /hsfruitbubbleshootranking  record the device's name and best score from the
 *       query (deviceid, name, score); /ranking answers the players as RESULT elements with
 *       UNAME and SCORE, highest score first. Players are kept while it runs.
 *   /moreapp and /mobile/moreapp  answer stubs/moreapp.xml.
 *   /logo/N.png  a flat-coloured PNG that it makes itself.
 */

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class GameServer {
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Map<String, Player> players = new ConcurrentHashMap<>();
    static SSLContext tls;

    record Player(String name, int best) {
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        tls = tls(Path.of("stubs", "stub-keystore.p12"));
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("GameServer stand-in on 127.0.0.1:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> handle(socket)).start();
        }
    }

    /** The key is made once and kept, so a game that already trusts it still does after a restart. */
    static SSLContext tls(Path store) throws Exception {
        if (!Files.exists(store)) {
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            int exit = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=moreapp.example",
                    "-ext", "SAN=dns:moreapp.example,dns:www.appmaker.example", "-storetype", "PKCS12",
                    "-keystore", store.toString(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start().waitFor();
            if (exit != 0) throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void handle(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            String requestLine = readHead(in);
            if (requestLine.startsWith("CONNECT ")) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket inner = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, true);
                inner.setUseClientMode(false);
                answer(readHead(inner.getInputStream()), inner.getOutputStream());
                inner.close();
            } else {
                answer(requestLine, socket.getOutputStream());
            }
        } catch (Exception ex) {
            System.out.println("GameServer: " + ex);
        }
    }

    /** Reads the request line and skips the headers; returns the request line. */
    static String readHead(InputStream in) throws IOException {
        String first = null;
        while (true) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') line.write(c);
            }
            if (c == -1 && line.size() == 0) throw new IOException("connection closed");
            if (first == null) first = line.toString(StandardCharsets.UTF_8);
            else if (line.size() == 0) return first;
        }
    }

    static void answer(String requestLine, OutputStream out) throws IOException {
        System.out.println("GameServer: " + requestLine);
        URI uri = URI.create(requestLine.split(" ")[1]);
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        if (path.equals("/ranking") || path.equals("/hsfruitbubbleshootranking")) {
            record(query);
            send(out, 200, "application/xml", path.equals("/ranking") ? ranking() : "<RESULT>OK</RESULT>");
        } else if (path.startsWith("/mobile/moreapp") || path.equals("/moreapp")) {
            send(out, 200, "application/xml", Files.readString(Path.of("stubs", "moreapp.xml")));
        } else if (path.matches("/logo/\\d+\\.png")) {
            send(out, 200, "image/png", logo(Integer.parseInt(path.replaceAll("\\D", ""))));
        } else {
            send(out, 404, "text/plain", "not found");
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static void record(Map<String, String> query) {
        String device = query.get("deviceid");
        if (device == null || device.isEmpty()) return;
        int score;
        try {
            score = Integer.parseInt(query.getOrDefault("score", "0"));
        } catch (NumberFormatException ex) {
            score = 0;
        }
        int best = score;
        players.compute(device, (id, old) -> new Player(query.getOrDefault("name", ""),
                old == null ? best : Math.max(old.best(), best)));
    }

    static String ranking() {
        List<Player> list = new ArrayList<>(players.values());
        list.sort((a, b) -> b.best() - a.best());
        StringBuilder xml = new StringBuilder("<RANKING>");
        for (Player p : list) {
            xml.append("<RESULT><UNAME>").append(escape(p.name())).append("</UNAME><SCORE>")
                    .append(p.best()).append("</SCORE></RESULT>");
        }
        return xml.append("</RANKING>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] logo(int n) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n * 0.27f) % 1f, 0.7f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static void send(OutputStream out, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
