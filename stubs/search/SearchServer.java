// Stand-in for the image-search server and the image host its pages link to, which no machine
// here reaches. It answers GET /search?q=... over HTTPS with a results page that links every image
// of a local catalogue (catalogue.txt) having a tag equal to a word of the query, and serves each
// linked image as a solid-colour PNG. The app reaches it through stubs/hosts (jdk.net.hosts.file).
// usage: SearchServer CATALOGUE KEYSTORE PASSWORD [PORT]
package search;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Builds the catalogue once in the constructor and only reads it afterwards. handle sends /search
 * to resultsPage, which compares each entry's tags, as written, against the lowercased runs of
 * letters and digits in q. It sends any path ending in .png to image, which takes the last path
 * segment minus ".png" as the catalogue name and fills a 90x160 image with that entry's
 * hexadecimal colour. Unknown names and all other paths get a 404 with no body.
 */
public final class SearchServer {
    static final String IMAGE_HOST = "https://images.search.test/";
    static final String LOGO = "https://www.google.com/images/branding/logo.png";

    /** name -> [colour, tag, tag, ...] */
    private final Map<String, List<String>> catalogue = new LinkedHashMap<>();

    SearchServer(List<String> lines) {
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> fields = Arrays.asList(line.split("\\s+"));
            catalogue.put(fields.get(0), fields.subList(1, fields.size()));
        }
    }

    String resultsPage(String query) {
        Set<String> words = new HashSet<>(Arrays.asList(query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        StringBuilder links = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : catalogue.entrySet()) {
            List<String> tags = entry.getValue().subList(1, entry.getValue().size());
            if (tags.stream().anyMatch(words::contains)) {
                links.append("<div><img src=\"").append(IMAGE_HOST).append(entry.getKey()).append(".png\"></div>\n");
            }
        }
        String body = links.length() == 0 ? "<p>No results</p>\n"
                : "<div><img src=\"" + LOGO + "\"></div>\n" + links;
        return "<html><head><title>" + query.replaceAll("[<>&\"]", " ") + "</title></head><body>\n" + body + "</body></html>\n";
    }

    byte[] image(String name) throws IOException {
        List<String> entry = catalogue.get(name);
        if (entry == null) {
            return null;
        }
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(entry.get(0), 16)).getRGB();
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.equals("/search")) {
            String q = "";
            for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (param.startsWith("q=")) {
                    q = URLDecoder.decode(param.substring(2), "UTF-8");
                }
            }
            body = resultsPage(q).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith(".png")) {
            body = image(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        SearchServer server = new SearchServer(Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8));
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", server::handle);
        https.start();
        System.out.println("search stand-in ready on 127.0.0.1:" + port);
    }
}
