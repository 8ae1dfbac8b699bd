package com.dravivex.cbmweibao.common;

import android.content.Context;

import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.api.ApiClient;
import com.dravivex.cbmweibao.entity.Message;
import com.dravivex.cbmweibao.manager.ConfigManager;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * The older screens' way to the news server (the same address as ApiClient's): blocking calls
 * made from their tasks, sent with the stored user key; the server answers
 * {"code":0,"msg":"","data":{...}}.
 */
public class HttpRequestHelper {
    private static HttpRequestHelper instance;
    private final Context context;

    private HttpRequestHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpRequestHelper getInstance(Context context) {
        if (instance == null) instance = new HttpRequestHelper(context);
        return instance;
    }

    static String baseUrl() {
        return ConfigManager.getInstance(WeibaoApplication.mContext).getBaseReadUrl();
    }

    /** The article's page; it takes a query ("?font=2") appended. */
    public String buildArticleUrl(long articleId) {
        return baseUrl() + "wap/article/" + articleId;
    }

    /** The read-later page of a news item's link; it takes more parameters ("&font=2") appended. */
    public static String getReadLaterUrl(String url, long newsId) {
        return baseUrl() + "v1/readlater?newsid=" + newsId + "&url=" + encodeUrl(url);
    }

    /** Counts a share of a news item on the server. */
    public void shareWeibao(int type, long newsId) throws Exception {
        request("v1/share/count", "kind", "weibao", "type", type, "id", newsId);
    }

    /** Counts a share of an article; the answer carries the text to share (subject, body, sharelink). */
    public Message shareArticle(int shareTo, long articleId) throws Exception {
        return new Message(request("v1/share/count", "kind", "article", "type", shareTo, "id", articleId));
    }

    public String encode(String text) {
        return encodeUrl(text);
    }

    public String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reposts a Weibo post with a comment through the signed-in Sina Weibo account; the listener
     * hears the outcome.
     */
    public void repostSinaWeibo(long weiboId, String content, final RequestListener listener) {
        Platform weibo = ShareSDK.getPlatform(context, "SinaWeibo");
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                listener.onComplete(new JSONObject(res).toString());
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onError(new WeiboException(String.valueOf(throwable)));
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onError(new WeiboException("cancelled"));
            }
        });
        Platform.ShareParams params = new Platform.ShareParams();
        params.text = content + " //repost:" + weiboId;
        weibo.share(params);
    }

    /**
     * One call: GET path with the given name/value pairs (pairs with a null value are left out).
     *
     * @return the answer's data
     * @throws Exception when the server cannot be reached or refuses the call
     */
    public JSONObject request(String path, Object... pairs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ApiClient.url(path, ApiClient.params(pairs))).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("keys", Preferences.getKeys());
            conn.setRequestProperty("std", "a4.2");
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            String text = new String(ApiClient.readAll(in), "UTF-8");
            in.close();
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("code", -1) != 0) throw new Exception(answer.optString("msg"));
            JSONObject data = answer.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } finally {
            conn.disconnect();
        }
    }
}
