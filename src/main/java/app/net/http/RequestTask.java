/*
 * Performs one queued Request on a pool thread. It picks an HTTP or HTTPS wrapper by URL scheme
 * and applies timeouts, cookies and headers. It then runs a file-download GET, a text GET or a
 * POST, depending on isDownload and body. The outcome is collected as a string in resultCache and
 * handed to the request's listener; onValidResult or onResult is chosen from the status code and
 * from whether the string is empty. Nothing is retried, and I/O errors are printed or swallowed
 * rather than thrown.
 */
package app.net.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import jz.sdk.ad.AdConstants;
import jz.sdk.ad.DebugLog;

public class RequestTask implements Runnable {

    public final Request request;
    public final RequestManager manager;

    public RequestTask(RequestManager manager, Request request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void run() {
        // Whole seconds, e.g. 12345678 ms becomes 12345.
        request.timestamp = System.currentTimeMillis() / 1000L;
        HttpConnectionBase connect = null;
        String resultCache = "";
        String url = request.getUrl();
        // Case-sensitive prefix test: a URL starting with HTTPS: goes to HttpConnection, which
        // still opens an HTTPS connection with the platform's default socket factory.
        if (url.startsWith("https:")) {
            connect = new HttpsConnection(url);
        } else {
            connect = new HttpConnection(url);
        }
        // These settings apply only when the wrapper managed to open a connection: 5 s to connect,
        // 10 s to read, no caching.
        if (null != connect.getConnection()) {
            connect.getConnection().setConnectTimeout(5000);
            connect.getConnection().setReadTimeout(10000);
            connect.getConnection().setUseCaches(false);
            connect.getConnection().setRequestProperty("Accept-Charset", "UTF-8");
            connect.getConnection().setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        }
        //set cookie
        if (request.cookies != null && request.cookies.size() > 0) {
            HashMap<String, String> map = request.cookies;

            if (connect.getConnection() != null) {
                // Any Cookie header already on the connection is kept in front of the new pairs.
                String oldCookie = connect.getConnection().getRequestProperty("Cookie");
                String cookie = "";
                if (!TextUtils.isEmpty(oldCookie)) {
                    cookie = cookie + oldCookie + ";";
                }

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    // Pairs with an empty key or value are skipped, e.g. {a=1, b=""} yields a=1;
                    // and the order follows HashMap iteration, not insertion.
                    cookie = cookie + entry.getKey() + "=" + entry.getValue() + ";";
                }
                connect.getConnection().setRequestProperty("Cookie", cookie);
            }
        }
        //set extra headers
        if (request.headers != null && request.headers.size() > 0) {
            // The caller's headers are sent with "version: v2" (a caller's own version replaces
            // it), only when request.headers is non-empty.
            HashMap<String, String> map = new HashMap<>();
            map.put("version", "v2");
            map.putAll(request.headers);
            if (connect.getConnection() != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // An empty value drops the entry, so a caller's empty version removes the
                    // default v2 rather than sending it.
                    if (TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    // setRequestProperty replaces earlier values, so a caller's Cookie header
                    // overwrites the cookie string built above.
                    connect.getConnection().setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }
        // Branch order: no connection gives an empty result; a null body means GET, either as a
        // file download or as text; otherwise the body is POSTed.
        if (connect.getConnection() == null) {
            // 没有连接时结果为空
            resultCache = "";
        } else if (request.body == null) {
            //get
            if (request.isDownload) {
                //图片地址存储
                String path = request.cachePath;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;


                try {
                    conn = connect.getConnection();
                    // 生成连接之后再判断
                    if (conn == null) {
                        return;
                    }
                    // 设置请求方式为GET
                    conn.setRequestMethod("GET");

                    // 获取网络连接成功后的连接状态响应码
                    int responseCode = conn.getResponseCode();
                    int getLen = -1;// 存储文件大小
                    // The length is only taken on a 200. A missing or chunked Content-Length gives
                    // -1; the body of a 200 is saved either way.
                    getLen = responseCode == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;// 获取文件大小
                    // 为输入流进行赋值
                    is = conn.getInputStream();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        File f = new File(path);
                        if (!(f.exists())) {// 文件不存在,创建新的
                            // mkdir creates only the last path element; the mkdirs call below
                            // creates any missing parents.
                            f.mkdir();
                        }

                        // 保存在手机中的名称
                        File fileSave = new File(f, "temp.png");

                        // 检查文件是否存在，如果存在则删除
                        if (fileSave.exists()) {
                            // Every download reuses this one file name, so the previous download
                            // is removed first.
                            fileSave.delete();
                        }

                        // 创建文件夹以及文件
                        fileSave.getParentFile().mkdirs();

                        try {
                            // A failure here is ignored; the FileOutputStream below creates the
                            // file itself or throws, which yields fail.
                            fileSave.createNewFile();
                        } catch (Exception e) {

                        }
                        // 打开文件输出流
                        fos = new FileOutputStream(fileSave);

                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // Copies in 1024-byte chunks until end of stream; e.g. 2500 bytes may
                        // arrive as reads of 1024, 1024 and 452, though a read can return fewer.
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    }

                    // Set whenever no exception is thrown, including on a status other than 200,
                    // when no file was written.
                    resultCache = "success";

                } catch (javax.net.ssl.SSLHandshakeException e) {
                    // fail is a non-empty string, so the dispatch below still routes it to
                    // onValidResult, not onResult.
                    resultCache = "fail";
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCache = "fail";
                } catch (Throwable e) {
                    resultCache = "fail";
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                        }
                    }
                    if (conn != null) {
                        // Only the download branch disconnects; the text GET and POST branches
                        // close their streams and leave the connection.
                        conn.disconnect();
                    }
                }

            } else {

                // 实例化流对象
                InputStream is = null;
                BufferedReader br = null;

                try {
                    HttpURLConnection conn = connect.getConnection();
                    // 生成连接之后再判断
                    if (conn == null) {
                        return;
                    }

                    // 设置请求方式为GET
                    conn.setRequestMethod("GET");

                    is = conn.getInputStream();
                    // readLine drops line breaks, so a body of a, newline, b comes back as ab.
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    while ((readLine = br.readLine()) != null) {
                        sb.append(readLine);
                    }
                    resultCache = sb.toString();
                } catch (javax.net.ssl.SSLHandshakeException e) {
                } catch (Exception e) {
                    // On any failure resultCache keeps its empty initial value.
                    e.printStackTrace();
                } catch (Throwable e) {
                    // 其他错误忽略，结果为空
                } finally {
                    // 关闭资源
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }

                }

            }

        } else {
            InputStream is = null;
            BufferedReader br = null;
            OutputStream os = null;
            try {
                HttpURLConnection conn = connect.getConnection();
                if (conn == null) {
                    return;
                }
                //设置版本号
                conn.setRequestProperty("version", "v2");
                conn.setRequestProperty("token", AdConstants.appKey);
                conn.setRequestMethod("POST");
                // 设置请求的正文的长度
                conn.setRequestProperty("Content-Length", String.valueOf(request.body.length));

                // 获得写出流对象
                os = conn.getOutputStream();
                // The body is written before getResponseCode, which then completes the request and
                // reads the status.
                os.write(request.body);
                // 获取网络连接成功后的连接状态响应码
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    // Only a 200 response is read; any other status leaves resultCache empty.
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    while ((readLine = br.readLine()) != null) {
                        sb.append(readLine);
                    }
                    resultCache = sb.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 关闭资源
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        // Logged before dispatch, including empty strings and fail.
        DebugLog.log(resultCache);
        // getResponseCode gives -1 when there is no connection. A 200 or any non-empty result goes
        // to onValidResult; a 200 with an empty body reaches onValidResult, which returns without
        // calling the callback.
        if (connect.getResponseCode() == HttpURLConnection.HTTP_OK
                || !TextUtils.isEmpty(resultCache)) {
            request.listener.onValidResult(connect.getResponseCode(), resultCache);
        } else {
            // Reached only with a non-200 code and an empty result, e.g. a POST answered 500
            // reports onResult(500, message).
            String errorStr;
            if (connect.getConnection() != null) {
                try {
                    errorStr = connect.getConnection().getResponseMessage();
                } catch (IOException e) {
                    e.printStackTrace();
                    errorStr = "";
                }
            } else {
                errorStr = "";
            }
            // TextUtils.isEmpty treats null as empty, so a missing reason phrase reports
            // onResult(code, ""), e.g. onResult(-1, "") when there is no connection.
            if (TextUtils.isEmpty(errorStr)) {
                request.listener.onResult(connect.getResponseCode(), "");
            } else {
                // The reason phrase is read again here and passed along with the code.
                ResultListener listener = request.listener;
                int code = connect.getResponseCode();
                String message;
                if (connect.getConnection() != null) {
                    try {
                        message = connect.getConnection().getResponseMessage();
                    } catch (IOException e) {
                        e.printStackTrace();
                        message = "";
                    }
                } else {
                    message = "";
                }
                listener.onResult(code, message);
            }
        }
    }


}
