/*
 * Opens an HTTPS connection whose socket factory comes from a TLS context built with
 * TrustAllManager, which passes server chains to the platform's default trust manager.
 */
package app.net.http;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpsConnection extends HttpConnectionBase {
    public HttpsURLConnection httpsConnection = null;

    public HttpsConnection(String url) {
        // 打开和URL之间的连接
        try {
            URL urlObj = new URL(url);
            httpsConnection = (HttpsURLConnection) urlObj.openConnection();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and random source let SSLContext use its defaults; if this step
            // throws, httpsConnection is kept but uses the default socket factory.
            sslContext.init(null, new TrustManager[]{new TrustAllManager()}, null);
            httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpURLConnection getConnection() {
        return httpsConnection;
    }
}
