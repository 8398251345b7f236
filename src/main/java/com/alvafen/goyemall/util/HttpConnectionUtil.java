/*
 * Sends a form-encoded POST and blocks until the whole reply has been read as UTF-8 text. Any
 * failure, including a status other than 200, returns an empty string, so callers cannot tell an
 * empty reply body from a failure.
 */
package com.alvafen.goyemall.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步表单 POST，返回响应内容，失败返回 ""
 */
public class HttpConnectionUtil {

    public HttpConnectionUtil() {
    }

    public String postRequset(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs follow the map's iteration order. For example, a="1 2" and b=null become
            // a=1+2&b=, because null becomes an empty value and URLEncoder writes a space as a
            // plus sign.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // A server that does not connect or answer within ten seconds ends up in the catch
            // below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Only exactly 200 counts as success; other 2xx codes such as 201 also return an empty
            // string.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            in.close();
            return baos.toString("UTF-8");
        } catch (Exception e) {
            // Also reached on the main thread of a device, where the request is refused.
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early returns.
                conn.disconnect();
            }
        }
    }
}
