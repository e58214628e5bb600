/*
 * Checks how RequestManager reports results to a request's callback. get sends a request to a
 * given host and path. send starts a JDK HttpServer with the test's handler on a free local port,
 * lets the caller adjust the request, and stops the server afterwards. Both helpers enqueue the
 * request, wait with idleUntil until the callback has stored a result, and return it; the tests
 * then check code and message, a header the server saw, or the downloaded file.
 */
package app.net.http;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import adserver.AdServer;

import static org.junit.Assert.*;

/** The SDK's HTTP client on answers other than 200: the callback still hears of it. */
public class RequestRulesTest extends AppTestBase {

    /**
     * The callback only stores the result; the test thread reads it after idleUntil returns.
     */
    private static HttpResult get(String baseUrl, String path) {
        AtomicReference<HttpResult> answer = new AtomicReference<>();
        HttpRequest request = new HttpRequest(new ResultCallback<HttpResult>() {
            @Override
            public void handle(HttpResult result) {
                answer.set(result);
            }
        });
        request.baseUrl = baseUrl;
        request.path = path;
        RequestManager.getInstance().enqueue(request);
        // Waits up to 15 s for the callback to store a result.
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void notFoundGivesTheCodeAndStatusMessage() {
        // A 404 comes back with its code and the server's reason phrase.
        HttpResult result = get("http://static.adplatform.example", "/images/missing.jpg");
        assertEquals(404, result.code);
        assertEquals("Not Found", result.message);
    }

    @Test
    public void unreachableHostGivesMinusOne() {
        // A host that cannot be reached gives code -1 and an empty message.
        HttpResult result = get("http://nohost.example", "/iad/adplatformpriority");
        assertEquals(-1, result.code);
        assertEquals("", result.message);
    }

    /** Sends a request, set up by the caller, to a server of the test's own on 127.0.0.1. */
    private static HttpResult send(HttpHandler handler, Consumer<HttpRequest> setup) throws IOException {
        // Port 0 lets the OS choose a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        try {
            AtomicReference<HttpResult> answer = new AtomicReference<>();
            HttpRequest request = new HttpRequest(new ResultCallback<HttpResult>() {
                @Override
                public void handle(HttpResult result) {
                    answer.set(result);
                }
            });
            // The chosen port is read back to build baseUrl.
            request.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            request.path = "/file";
            // setup runs after the defaults, so it can change path, headers or the download
            // fields.
            setup.accept(request);
            RequestManager.getInstance().enqueue(request);
            idleUntil(() -> answer.get() != null);
            return answer.get();
        } finally {
            // Stopped with no delay in finally, so the server also stops when the wait times out.
            server.stop(0);
        }
    }

    @Test
    public void callersHeadersAreSent() throws Exception {
        AtomicReference<String> heard = new AtomicReference<>();
        HttpResult result = send(exchange -> {
            // getFirst returns the first channel header value, or null if none was sent.
            heard.set(exchange.getRequestHeaders().getFirst("channel"));
            AdServer.send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
        }, request -> request.headers.put("channel", "TapTap"));
        // The 200 text body arrives in message.
        assertEquals("ok", result.message);
        assertEquals("TapTap", heard.get());
    }

    @Test
    public void downloadWithoutContentLengthSavesTheFile() throws Exception {
        byte[] png = Files.readAllBytes(new File(AdServer.dir, "files/red.png").toPath());
        // The Robolectric application's cache dir; cachePath points at a download folder inside
        // it.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        HttpResult result = send(exchange -> {
            // length 0: the body is sent chunked, with no Content-Length
            exchange.sendResponseHeaders(200, 0);
            // The whole png is written as one chunk, and close ends the chunked body.
            exchange.getResponseBody().write(png);
            exchange.close();
        }, request -> {
            request.isDownload = true;
            request.cachePath = dir.getPath();
        });
        // A completed download reports the message success.
        assertEquals("success", result.message);
        // The bytes saved as temp.png must equal the png that was served.
        assertArrayEquals(png, Files.readAllBytes(new File(dir, "temp.png").toPath()));
    }
}
