/*
 * Base request carrying the URL, cookies, headers, an optional POST body and download settings,
 * plus a default listener that wraps each outcome in a DefaultHttpResult and passes it to the
 * callback of the concrete HttpRequest. RequestTask reads these fields, sets timestamp and reports
 * through the listener.
 */
package app.net.http;

import android.text.TextUtils;

import java.util.HashMap;

public abstract class Request {
    public String text = "";

    public HashMap<String, String> cookies = new HashMap<String, String>();

    public HashMap<String, String> headers = new HashMap<String, String>();

    public String baseUrl = "";

    public byte[] body = null;   // POST请求的 正文部分

    /**
     * Set by RequestTask in whole seconds since the epoch, just before the request runs.
     */
    public long timestamp;

    /**
     * Honoured only when body is null; the response is then saved under cachePath.
     */
    public boolean isDownload = false;

    public String cachePath;

    public Request(String url) {
        if (TextUtils.isEmpty(url)) {
            baseUrl = "";
        } else {
            baseUrl = url;
        }
    }


    public abstract String getUrl();


    // 请求回调处理
    public ResultListener listener = new ResultListener() {
        @Override
        public void onResult(int code, String errorMessage) {
            // Both callbacks require the concrete request to be an HttpRequest, whose callback
            // field receives the result.
            HttpRequest httpRequest = (HttpRequest) Request.this;
            HttpResult result = new DefaultHttpResult();
            result.code = code;
            result.message = errorMessage;
            ResultCallback callback = httpRequest.callback;
            if (callback != null) {
                callback.handle(result);
            }
        }

        @Override
        public void onValidResult(int code, String resultCache) {
            try {
                //如果返回空数据 直接返回
                if (TextUtils.isEmpty(resultCache)) {
                    return;
                }
                HttpRequest httpRequest = (HttpRequest) Request.this;
                HttpResult result = new DefaultHttpResult();
                result.code = code;
                result.message = resultCache;
                ResultCallback callback = httpRequest.callback;
                if (callback != null) {
                    callback.handle(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


}
