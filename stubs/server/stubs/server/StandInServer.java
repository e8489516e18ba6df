// Stand-in for the news service (newsapi.org) and the weather service (api.openweathermap.org and
// its icons on openweathermap.org), which can't be reached here: one HTTPS server on this machine's
// port 443 that answers from stubs/server/data.tsv. The JVM resolves those names to this machine
// through -Djdk.net.hosts.file=stubs/server/hosts; start() makes the certificate with keytool under
// target/stubs/ and points the JVM's trust store at it, so call it before the first HTTPS request.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers top-headline, current-weather and image requests over HTTPS on loopback port 443, using
 * the tab-split rows of data.tsv, where each row's first field names its kind. start() loads the
 * rows, creates the key and trust stores with keytool when either is absent, points the JVM's
 * trust store at them and binds the three handlers. Each handler parses the query, checks the
 * required parameters and writes JSON or PNG through send.
 */
public class StandInServer {

    private static final String PASSWORD = "changeit";
    private static final String JSON = "application/json; charset=utf-8";
    private static final File DIR = new File("target/stubs");
    private static final File KEY_STORE = new File(DIR, "standin-server.p12");
    private static final File TRUST_STORE = new File(DIR, "standin-trust.p12");

    private static final List<String[]> news = new ArrayList<>();
    private static final List<String[]> stations = new ArrayList<>();

    /**
     * Starts the server once; later calls do nothing. The mark is a system property rather than a
     * field, since each Robolectric sandbox loads this class anew.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.server.started") != null)
            return;

        for (String line : Files.readAllLines(Paths.get("stubs", "server", "data.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("news"))
                news.add(f);
            else if (f[0].equals("weather"))
                stations.add(f);
        }

        if (!KEY_STORE.exists() || !TRUST_STORE.exists()) {
            DIR.mkdirs();
            KEY_STORE.delete();
            TRUST_STORE.delete();
            File cert = new File(DIR, "standin-server.pem");
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=newsapi.org",
                    "-ext", "SAN=dns:newsapi.org,dns:api.openweathermap.org,dns:openweathermap.org,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(), "-storepass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", KEY_STORE.getPath(),
                    "-storepass", PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-storetype", "PKCS12", "-keystore", TRUST_STORE.getPath(), "-storepass", PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", TRUST_STORE.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/v2/top-headlines", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                topHeadlines(exchange);
            }
        });
        s.createContext("/data/2.5/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                weather(exchange);
            }
        });
        s.createContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                image(exchange);
            }
        });
        s.start();
        System.setProperty("stubs.server.started", "true");
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        for (String arg : args)
            command.add(arg);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0)
            throw new IOException("keytool failed: " + output);
    }

    // GET /v2/top-headlines?country=..&apiKey=.. : the headlines listed for that country.
    private static void topHeadlines(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // The news service accepts any of country, category, sources or q, but this handler
        // requires country. Any apiKey value passes, so a bad key never gets the service's 401
        // reply.
        String missing = missing(query, "country", "apiKey");
        if (missing != null) {
            send(exchange, 400, JSON, error(missing));
            return;
        }

        StringBuilder articles = new StringBuilder();
        int count = 0;
        for (String[] f : news) {
            if (!f[1].equalsIgnoreCase(query.get("country")))
                continue;
            if (count++ > 0)
                articles.append(',');
            // Each article carries only these six fields; the news service also sends others, such
            // as author and content.
            articles.append("{\"source\":{\"name\":").append(quote(f[2]))
                    .append("},\"title\":").append(quote(f[3]))
                    .append(",\"description\":").append(quote(f[4]))
                    .append(",\"url\":").append(quote(f[5]))
                    .append(",\"urlToImage\":").append(quote(f[6]))
                    .append(",\"publishedAt\":").append(quote(f[7])).append('}');
        }
        send(exchange, 200, JSON, ("{\"status\":\"ok\",\"totalResults\":" + count
                + ",\"articles\":[" + articles + "]}").getBytes(StandardCharsets.UTF_8));
    }

    // GET /data/2.5/weather?lat=..&lon=..&appid=..[&lang=..][&units=..] : the nearest station's weather,
    // in Celsius for units=metric, Fahrenheit for imperial and Kelvin otherwise.
    private static void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        // Any appid passes, where the weather service answers 401 to a bad key. lang is ignored,
        // so descriptions stay as the file has them.
        String missing = missing(query, "lat", "lon", "appid");
        if (missing != null) {
            send(exchange, 400, JSON, error(missing));
            return;
        }
        double lat, lon;
        try {
            lat = Math.toRadians(Double.parseDouble(query.get("lat")));
            lon = Math.toRadians(Double.parseDouble(query.get("lon")));
        } catch (NumberFormatException e) {
            send(exchange, 400, JSON, error("lat, lon"));
            return;
        }

        // The reply comes from the listed station at the smallest central angle, not from data for
        // the exact point asked.
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] f : stations) {
            double sLat = Math.toRadians(Double.parseDouble(f[1]));
            double sLon = Math.toRadians(Double.parseDouble(f[2]));
            // Central angle between the two points (spherical law of cosines).
            double angle = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(sLat)
                    + Math.cos(lat) * Math.cos(sLat) * Math.cos(lon - sLon)));
            if (angle < best) {
                best = angle;
                nearest = f;
            }
        }

        String units = query.get("units");
        // Only the description, icon, three temperatures and name are sent; the weather service
        // also sends coord, wind, humidity and more.
        send(exchange, 200, JSON, ("{\"weather\":[{\"description\":" + quote(nearest[4])
                + ",\"icon\":" + quote(nearest[5]) + "}],\"main\":{\"temp\":" + temperature(nearest[6], units)
                + ",\"temp_min\":" + temperature(nearest[7], units) + ",\"temp_max\":" + temperature(nearest[8], units)
                + "},\"name\":" + quote(nearest[3]) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static double temperature(String kelvin, String units) {
        double t = Double.parseDouble(kelvin);
        if ("metric".equals(units))
            t = t - 273.15;
        else if ("imperial".equals(units))
            t = (t - 273.15) * 9 / 5 + 32;
        return Math.round(t * 100) / 100.0;
    }

    // GET /img/... .png : a 100x100 PNG in a colour taken from the address (weather icons, news images).
    private static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".png")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Every .png path gets a generated filled circle, coloured from the path's hash, in place
        // of the service's real icon or photo.
        g.setColor(new Color(path.hashCode() | 0xFF000000, true));
        g.fillOval(10, 10, 80, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    // The first of the names that the query lacks or leaves empty, or null when it has them all.
    private static String missing(Map<String, String> query, String... names) {
        for (String name : names) {
            if (query.get(name) == null || query.get(name).isEmpty())
                return name;
        }
        return null;
    }

    private static byte[] error(String parameter) {
        return ("{\"status\":\"error\",\"cod\":\"400\",\"message\":"
                + quote("Required parameter missing or wrong: " + parameter) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                b.append('\\').append(c);
            else if (c < 0x20)
                b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else
                b.append(c);
        }
        return b.append('"').toString();
    }
}
