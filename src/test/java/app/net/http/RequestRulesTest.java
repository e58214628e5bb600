package app.net.http;

import org.cocos2dx.javascript.AppTestBase;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/** The SDK's HTTP client on answers other than 200: the callback still hears of it. */
public class RequestRulesTest extends AppTestBase {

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
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void notFoundGivesTheCodeAndStatusMessage() {
        HttpResult result = get("http://static.adplatform.example", "/images/missing.jpg");
        assertEquals(404, result.code);
        assertEquals("Not Found", result.message);
    }

    @Test
    public void unreachableHostGivesMinusOne() {
        HttpResult result = get("http://nohost.example", "/iad/adplatformpriority");
        assertEquals(-1, result.code);
        assertEquals("", result.message);
    }
}
