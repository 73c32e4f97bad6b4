/*
 * Both servers share one handler, which rereads the data files on every request and answers 404 to
 * any path or request it cannot serve. Plain HTTP reaches that handler through the proxy settings.
 * HTTPS first hits a CONNECT tunnel on a third port, which relays the bytes to the TLS server, so
 * the web service path is answered only on encrypted exchanges.
 */
package com.prisalor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app server (/iphone/cart_get_stores.php, /iphone/fan_wall.php, /images/...) and
 * the Volusion store's /net/WebService.aspx, over HTTPS only. It answers the app's requests, which
 * reach it through java.net's proxies, from the tab-separated files of a data folder: stores.tsv
 * (app_code, tab_id, store name, domain, login, password), comments.tsv (app_code, id, parent id,
 * author, text), catalogue.tsv (code, name, price, description, category id, category name,
 * featured price, image file) and the images; -Dstubs.data names another folder.
 */
public class StandInServer {

    private final Path data;

    private StandInServer(Path data) {
        this.data = data;
    }

    /** Starts the stand-in on loopback ports, trusting store.p12, and points java.net's proxies at it. */
    public static void start() throws Exception {
        StandInServer standIn = new StandInServer(Paths.get(System.getProperty("stubs.data", "stubs/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        for (String store : new String[] { "javax.net.ssl.keyStore", "javax.net.ssl.trustStore" }) {
            System.setProperty(store, standIn.data.resolve("store.p12").toString());
            System.setProperty(store + "Password", "stand-in");
        }
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        secure.createContext("/", standIn::handle);
        secure.start();
        ServerSocket tunnel = new ServerSocket(0, 0, server.getAddress().getAddress());
        new Thread(() -> tunnel(tunnel, secure.getAddress())).start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    /** Answers each CONNECT request, then relays the connection's bytes both ways to the TLS side. */
    private static void tunnel(ServerSocket tunnel, InetSocketAddress tls) {
        try {
            while (true) {
                Socket client = tunnel.accept();
                Socket server = new Socket(tls.getAddress(), tls.getPort());
                InputStream in = client.getInputStream();
                for (int ends = 0, b = 0; (ends < 4) && (b >= 0); ends = (b == "\r\n\r\n".charAt(ends)) ? ends + 1 : 0) {
                    b = in.read();
                }
                client.getOutputStream().write(utf8("HTTP/1.1 200 Connection established\r\n\r\n"));
                relay(in, server);
                relay(server.getInputStream(), client);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void relay(InputStream in, Socket to) {
        new Thread(() -> {
            try (to) {
                in.transferTo(to.getOutputStream());
            } catch (IOException closed) {
            }
        }).start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String path = uri.getPath();
        byte[] body = null;
        if (path.equals("/iphone/cart_get_stores.php")) {
            body = stores(query.get("app_code"), query.get("tab_id"));
        } else if (path.equals("/iphone/fan_wall.php")) {
            body = fanWall(query.get("app_code"), query.containsKey("yt_id") ? query.get("yt_id") : query.get("parent_id"));
        } else if (path.equals("/net/WebService.aspx") && (exchange instanceof HttpsExchange)) {
            body = webService(host(exchange), query);
        } else if (path.startsWith("/images/")) {
            Path image = data.resolve(Paths.get(path).getFileName());
            body = Files.exists(image) ? Files.readAllBytes(image) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] stores(String appCode, String tabId) throws IOException {
        List<String> stores = new ArrayList<>();
        for (String[] row : rows("stores.tsv")) {
            if (row[0].equals(appCode) && row[1].equals(tabId)) {
                stores.add(String.format("{\"store_name\":%s,\"domain\":%s,\"api_key\":%s,\"api_secret\":%s}",
                        quote(row[2]), quote(row[3]), quote(row[4]), quote(row[5])));
            }
        }
        return utf8("[" + String.join(",", stores) + "]");
    }

    /** The wall of a video or comment: the comments whose parent it is, each with its replies count. */
    private byte[] fanWall(String appCode, String parentId) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String[] row : rows("comments.tsv")) {
            if (row[0].equals(appCode)) {
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return utf8("[]");
        }
        List<String> comments = new ArrayList<>();
        for (String[] row : rows) {
            if (row[2].equals(parentId)) {
                long replies = rows.stream().filter(reply -> reply[2].equals(row[1])).count();
                comments.add(String.format("{\"id\":%s,\"author\":%s,\"text\":%s,\"replies\":%d}",
                        quote(row[1]), quote(row[3]), quote(row[4]), replies));
            }
        }
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(data.resolve("wall.png")));
        return utf8("[{\"image\":\"" + image + "\",\"use_in_memory_image\":true,\"comments\":["
                + String.join(",", comments) + "]}]");
    }

    /** Generic/all_Products or Generic/featured_Products, for the store's own login only. */
    private byte[] webService(String host, Map<String, String> query) throws IOException {
        boolean known = false;
        for (String[] row : rows("stores.tsv")) {
            known |= row[3].equals(host) && row[4].equals(query.get("Login"))
                    && row[5].equals(query.get("EncryptedPassword"));
        }
        boolean featured = "Generic/featured_Products".equals(query.get("EDI_Name"));
        if (!known || !(featured || "Generic/all_Products".equals(query.get("EDI_Name")))) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><xmldata>");
        for (String[] row : rows("catalogue.tsv")) {
            String image = "http://" + host + "/images/" + row[7];
            if (!featured) {
                xml.append("<Product>").append(element("ProductCode", row[0])).append(element("ProductName", row[1]))
                        .append(element("ProductDescription", row[3])).append(element("ProductPrice", row[2]))
                        .append("<Category>").append(element("CategoryID", row[4]))
                        .append(element("CategoryName", row[5])).append("</Category></Product>");
            } else if (!row[6].isEmpty()) {
                xml.append("<Product>").append(element("ProductName", row[1])).append(element("ProductPrice", row[6]))
                        .append(element("PhotoURLSmall", image)).append(element("PhotoURL", image)).append("</Product>");
            }
        }
        return utf8(xml.append("</xmldata>").toString());
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        return host != null ? host : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
