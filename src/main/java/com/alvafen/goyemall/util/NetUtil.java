/*
 * Holds the server and share addresses and sends JSON POST requests through one shared OkHttp
 * client. The three public methods differ only in the headers they put on the builder before the
 * common post step. That step serialises the map, blocks until the reply arrives, and returns the
 * body text, or the string 1 on any failure. The share addresses are built from BASE_URL once,
 * when the class loads, so assigning BASE_URL later does not change them.
 */
package com.alvafen.goyemall.util;

import android.os.Handler;

import com.alvafen.goyemall.wxapi.Constants;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口地址与请求：把参数以 JSON 提交到 BASE_URL + path，同步返回响应内容，失败返回 "1"
 */
public class NetUtil {

    // 接口根地址，取自系统属性 goyemall.base_url（默认本机）
    public static String BASE_URL = System.getProperty("goyemall.base_url", "http://127.0.0.1:8080/");
    // 分享页（H5）根地址
    public static String SHARE_URL = BASE_URL + "h5/";
    // 分享缩略图
    public static String SHARE_WEB_ICON = SHARE_URL + "images/share_icon.png";
    // 应用下载页
    public static String SHARE_DOWNLOAD_URL = SHARE_URL + "index/download";
    // 微信 AppID（与 wxapi/Constants.APP_ID 同一个值）
    public static final String WX_APP_ID = Constants.APP_ID;
    // 微信 AppSecret 替换为你的应用从官方网站申请到的 AppSecret
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    // 请求失败时的提示
    public static String ERROE_MSG = "网络异常，请稍后重试";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * All calls go through this one client, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 不带 token 的请求
     */
    public static String postJsonHttpConnection(HashMap<String, Object> map, String path, Handler handler) {
        Request.Builder builder = new Request.Builder();
        return post(map, path, builder);
    }

    /**
     * 带 token 的请求（TOKENTYPE: 3, TOKEN: token）
     */
    public static String postJsonHttpConnection1(HashMap<String, Object> map, String path, String token, Handler handler) {
        // A null token is sent as an empty TOKEN header rather than left out.
        Request.Builder builder = new Request.Builder()
                .addHeader("TOKENTYPE", "3")
                .addHeader("TOKEN", token == null ? "" : token);
        return post(map, path, builder);
    }

    /**
     * 登录请求：只带 TOKENTYPE，不带 token
     */
    public static String postJsonHttpConnection2(HashMap<String, Object> map, String path, String tokentype, Handler handler) {
        Request.Builder builder = new Request.Builder()
                .addHeader("TOKENTYPE", tokentype == null ? "" : tokentype);
        return post(map, path, builder);
    }

    // The handler the callers pass is not used: their handlers ignore every message.
    private static String post(HashMap<String, Object> map, String path, Request.Builder builder) {
        try {
            String json = new JSONObject(map).toString();
            Request request = builder
                    .url(BASE_URL + path)
                    .post(RequestBody.create(JSON, json))
                    .build();
            // execute blocks the calling thread until a reply or a failure arrives, so callers
            // need a background thread.
            Response response = client.newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    // Any status outside 200 to 299 returns 1, so a reply body that is literally 1
                    // looks the same as a failure.
                    return "1";
                }
                return response.body().string();
            } finally {
                // Closing after the body has been read releases the connection, on the non-success
                // path as well.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }
}
