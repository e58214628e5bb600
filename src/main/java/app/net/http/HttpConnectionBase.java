/*
 * Base for the HTTP and HTTPS wrappers: subclasses supply the connection, and getResponseCode
 * turns a missing connection or an IOException into -1.
 */
package app.net.http;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class HttpConnectionBase {
    public int getResponseCode() {
        if (getConnection() == null) {
            return -1;
        }

        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public abstract HttpURLConnection getConnection();
}
