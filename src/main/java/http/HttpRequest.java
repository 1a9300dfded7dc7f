/*
 * Minimal blocking HTTP client over HttpURLConnection. doget and doPost both call request. request
 * sets a ten-second connect and read timeout, writes a UTF-8 form body when one is given, and
 * reads the whole reply as UTF-8 text. Any exception becomes an empty string and clears
 * isConnection; any received status sets it again. urlencode builds form bodies and query strings,
 * and net adds that query to a URL only for GET. Android rejects network calls on the main thread,
 * so callers run these from background tasks.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求(GET/POST)
 */

public class HttpRequest {

    //服务器是否可连接
    public static boolean isConnection = true;

    /**
     * Milliseconds, so 10 seconds, used for both connecting and reading.
     */
    private static final int TIME_OUT = 10000;

    /**
     * GET请求，失败返回""
     */
    public static String doget(String url) {
        return request(url, "GET", null);
    }

    /**
     * POST表单请求，失败返回""
     */
    public static String doPost(String url, String body) {
        return request(url, "POST", body);
    }

    /**
     * GET时拼接为 url?k=v&k=v
     */
    public static String net(String url, Map map, String method) throws Exception {
        // Any method other than "GET" returns the URL unchanged and ignores the map; for GET, URL
        // "u" with {id=5} becomes "u?id=5".
        if ("GET".equals(method)) {
            return url + "?" + urlencode(map);
        }
        return url;
    }

    /**
     * 参数拼接为 k=v&k=v，值按UTF-8编码，null为空
     */
    public static String urlencode(Map map) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // A separator goes before every pair but the first, so {a=1, b=2} becomes "a=1&b=2" in
            // the map's iteration order.
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            // Only values are encoded, keys are appended as given; a null value leaves "key=" with
            // nothing after it.
            sb.append(entry.getKey()).append("=");
            if (value != null) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this path is not expected to run.
                    throw new RuntimeException(e);
                }
            }
        }
        return sb.toString();
    }

    private static String request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            // Only doPost passes a body; GET requests write nothing and send no Content-Type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits for the status; reaching the next line
            // means the server answered, so isConnection is set true even for error statuses.
            int status = conn.getResponseCode();
            isConnection = true;
            // For 400 and above the body is read from the error stream, so callers still get the
            // server's error text; a null stream, such as when the reply has no body, gives "".
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // Bytes are collected before decoding so a UTF-8 character split across two 4096-byte
            // reads is decoded whole.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            // A bad URL, a timeout or any I/O error returns "" instead of throwing, so callers
            // must treat "" as failure.
            isConnection = false;
            return "";
        } finally {
            // Runs on every path, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
