// Stand-in for the SDK's own ad platform server, which is not part of this build.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's ad platform server (api.adplatform, api.adserver, api.banner-ads,
 * api.events and api.adnetwork over https, the static.* hosts over http). A plain in-process
 * server on 127.0.0.1:80 and :443; the code's host names reach it through the hosts file beside
 * it (-Djdk.net.hosts.file=stubs/adserver/hosts). Its data is ads.json, its files are in files/.
 */
public class AdServer implements HttpHandler {
    public static final String PASSWORD = "changeit";
    /** Folder holding ads.json, server.p12 and files/; relative to the working directory. */
    public static String dir = System.getProperty("adserver.dir", "stubs/adserver");
    /** Every /eventcollect call: event, putonid, materialid, appkey. Tests read and clear it. */
    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static HttpServer http;
    public static HttpsServer https;

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            FileInputStream in = new FileInputStream(new File(dir, "server.p12"));
            keyStore.load(in, PASSWORD.toCharArray());
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, PASSWORD.toCharArray());
            // The first TLS provider: Conscrypt under Robolectric (the JDK's own TLS fails there).
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", new AdServer());
            HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            h.createContext("/", new AdServer());
            s.start();
            h.start();
            https = s;
            http = h;
            System.out.println("AdServer: listening on 127.0.0.1:80 and :443, data " + new File(dir).getAbsolutePath());
        } catch (Exception e) {
            throw new RuntimeException("AdServer: cannot start", e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/iad/adplatformpriority")) {
                Object raw = data().getJSONObject("priorities").opt(String.valueOf(q.get("mediaid")));
                if (raw instanceof String) {
                    // A text entry is the reply as it is, e.g. one without a data field.
                    send(exchange, 200, "application/json; charset=utf-8", ((String) raw).getBytes("UTF-8"));
                    return;
                }
                JSONArray entries = data().getJSONObject("priorities").optJSONArray(String.valueOf(q.get("mediaid")));
                JSONObject answer = new JSONObject();
                answer.put("code", entries == null ? 1 : 0);
                answer.put("data", entries == null ? new JSONArray() : entries);
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
            } else if (path.equals("/iad/getprizead")) {
                JSONObject byType = data().getJSONObject("ads").optJSONObject(String.valueOf(q.get("appkey")));
                if (byType != null && byType.opt(String.valueOf(q.get("adtype"))) instanceof String) {
                    // A text entry is the reply as it is, e.g. one that is not JSON.
                    send(exchange, 200, "application/json; charset=utf-8", byType.getString(String.valueOf(q.get("adtype"))).getBytes("UTF-8"));
                    return;
                }
                JSONArray ads = byType == null ? null : byType.optJSONArray(String.valueOf(q.get("adtype")));
                int multiple = q.containsKey("multiple") ? Integer.parseInt(q.get("multiple")) : 1;
                JSONArray answer = new JSONArray();
                for (int i = 0; ads != null && i < ads.length() && i < multiple; i++) {
                    answer.put(new JSONObject().put("success", "true").put("data", ads.getJSONObject(i)));
                }
                if (answer.length() == 0) {
                    answer.put(new JSONObject().put("success", "false"));
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
            } else if (path.equals("/eventcollect")) {
                Map<String, String> event = new HashMap<String, String>();
                event.put("event", q.get("event"));
                event.put("putonid", q.get("putonid"));
                event.put("materialid", q.get("materialid"));
                event.put("appkey", q.get("appkey"));
                events.add(event);
                System.out.println("AdServer event: " + event.get("event") + " putonid=" + event.get("putonid")
                        + " materialid=" + event.get("materialid") + " appkey=" + event.get("appkey"));
                send(exchange, 200, "application/json; charset=utf-8", "{\"code\":0,\"success\":\"true\"}".getBytes("UTF-8"));
            } else {
                File file = new File(new File(dir, "files"), path);
                if (file.isFile()) {
                    send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    public static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(dir, "ads.json").toPath()), "UTF-8"));
    }

    public static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** Always with a Content-Length. */
    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
