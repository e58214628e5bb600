/*
 * Builds a GET URL from baseUrl plus path, then adds '?' and the params, encoded by
 * AdUtils.buildQueryString with utf-8.
 */
package app.net.http;

import java.util.Map;

import jz.sdk.ad.AdUtils;

/**
 * Every ad call builds one of these: a GET of baseUrl + path with its params in the query.
 */
public class HttpRequest extends Request {

    public ResultCallback callback;

    public String path = "";

    public Map<String, String> params;

    public HttpRequest(ResultCallback callback) {
        super("");
        this.callback = callback;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String getUrl() {
        String url = baseUrl + path;
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Null or empty params leave the URL without '?'. path defaults to empty, so baseUrl alone
        // is a valid result.
        return url + "?" + AdUtils.buildQueryString(params, "utf-8");
    }
}
