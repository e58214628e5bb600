/*
 * Wraps an HttpURLConnection opened from the URL in the constructor; openConnection makes no
 * network contact, and any failure, such as a malformed URL, leaves connection null.
 */
package app.net.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnection extends HttpConnectionBase {

    public HttpURLConnection connection = null;

    public HttpConnection(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpURLConnection getConnection() {
        return connection;
    }
}
