/*
 * Wraps the server API. Each public method picks a path and parameters; get or post runs the
 * request on a four-thread pool, call does the HTTP exchange, and deliver parses the JSON and
 * hands it to the caller on the main thread. A null text or a non-zero code becomes onFailure,
 * code 0 onSuccess. Listener-style methods go through bean, which turns a success into a
 * BaseResponseBean and a failure into an "error" pair.
 */
package com.dravivex.cbmweibao.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.BaseListResponseBean;
import com.dravivex.cbmweibao.entity.BaseResponseBean;
import com.dravivex.cbmweibao.entity.QiniuToken;
import com.dravivex.cbmweibao.manager.ConfigManager;
import com.lorsavan.support.core.SupportInit;
import com.lorsavan.support.db.config.ConfigUtil;
import com.lorsavan.support.entity.JsonUtil;
import com.lorsavan.support.entity.PageInfo;
import com.lorsavan.support.entity.Response;
import com.lorsavan.support.http.ResponseHandler;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's calls to its server. Each call runs off the main thread; its answer comes back on
 * the main thread. The server answers {"code":0,"msg":"","data":{...}}; list calls put one page
 * in data.list with data.total_page and data.total_item.
 */
public class ApiClient {

    /**
     * At most four requests run at once; later ones wait in the queue in order.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so every handler and listener callback runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    // ---- account ----

    public void register(ResponseHandler handler) {
        // No parameters; only the headers from getHeaders identify the user.
        post("user/register", params(), handler);
    }

    public void login(ResponseHandler handler) {
        post("user/login", params(), handler);
    }

    public void logout(ResponseHandler handler) {
        post("user/logout", params(), handler);
    }

    public void loginQq(String openId, String token, String userName, String avatar, ResponseHandler handler) {
        // params drops nulls, so a missing avatar or name leaves that field out.
        post("user/login/qq", params("openid", openId, "token", token, "username", userName, "avatar", avatar), handler);
    }

    public void loginWechat(String openId, String token, String userName, String avatar, ResponseHandler handler) {
        post("user/login/wechat", params("openid", openId, "token", token, "username", userName, "avatar", avatar), handler);
    }

    public void loginWeibo(String openId, String token, String expires, String userName, ResponseHandler handler) {
        post("user/login/weibo", params("openid", openId, "token", token, "expires", expires, "username", userName), handler);
    }

    public void getSinaUserInfo(String openId, String token, ResponseHandler handler) {
        get("sns/weibo/user", params("openid", openId, "token", token), handler);
    }

    /**
     * WeChat's one-time sign-in code swapped for a token: data.access_token, data.openid.
     */
    public void getWechatToken(String appId, String code, ResponseHandler handler) {
        get("sns/wechat/access_token", params("appid", appId, "code", code), handler);
    }

    /**
     * The WeChat profile (openid, nickname, headimgurl, ...) as data.
     */
    public void getWechatUserInfo(String token, String openId, ResponseHandler handler) {
        get("sns/wechat/userinfo", params("access_token", token, "openid", openId), handler);
    }

    public void getRedDots(ResponseHandler handler) {
        get("user/reddots", params(), handler);
    }

    /**
     * Shares its path with getMyReplyMsgs; type 0 asks for notices, 1 for replies.
     */
    public void getMyMsgs(PageInfo page, ResponseHandler handler) {
        get("user/messages", page(page, "type", 0), handler);
    }

    public void getMyReplyMsgs(PageInfo page, ResponseHandler handler) {
        get("user/messages", page(page, "type", 1), handler);
    }

    /**
     * A null contact is left out of the body.
     */
    public void sendFeedback(String content, String contact, ResponseHandler handler) {
        post("feedback", params("content", content, "contact", contact), handler);
    }

    public void checkUpdate(ResponseHandler handler) {
        get("app/update", params(), handler);
    }

    // ---- home, config and ads ----

    public void getHomepage(ResponseHandler handler) {
        get("expo/home", params(), handler);
    }

    public void getConfig(ResponseHandler handler) {
        get("config", params(), handler);
    }

    public void getStartAd(ResponseHandler handler) {
        get("ad/start", params(), handler);
    }

    public void getPreStartAd(ResponseHandler handler) {
        get("ad/prestart", params(), handler);
    }

    /**
     * Banner ads of one slot: data.adlist.
     */
    public static void getBannerAd(int type, ResponseHandler handler) {
        get("ad/banner", params("type", type), handler);
    }

    /**
     * Same path as getBannerAd, with topic_id added to narrow the slot to one topic.
     */
    public void getTopicBannerAd(int type, int topicId, ResponseHandler handler) {
        get("ad/banner", params("type", type, "topic_id", topicId), handler);
    }

    /**
     * One line ad of a slot: data.ad.
     */
    public void getLineAd(int type, ResponseHandler handler) {
        get("ad/line", params("type", type), handler);
    }

    // ---- articles ----

    public void getArticleList(PageInfo page, ResponseHandler handler) {
        get("article/list", page(page), handler);
    }

    public void getTalkArticleList(PageInfo page, ResponseHandler handler) {
        get("talk/list", page(page), handler);
    }

    public void getTopics(PageInfo page, ResponseHandler handler) {
        get("topic/list", page(page), handler);
    }

    public void getTopicArticles(PageInfo page, int topicId, ResponseHandler handler) {
        get("topic/articles", page(page, "topic_id", topicId), handler);
    }

    public void getAuthorArticles(PageInfo page, long authorId, ResponseHandler handler) {
        get("author/articles", page(page, "id", authorId), handler);
    }

    /**
     * One article (a topic is an article too): data.article.
     */
    public void getArticle(long articleId, ResponseHandler handler) {
        get("article/detail", params("id", articleId), handler);
    }

    /** The article's page at the font size of the settings ("FONT_SIZE": 3 small, 1 big, else medium). */
    public String buildArticleUrl(long articleId) {
        // The id is a number and the font a config integer, so nothing needs encoding: id 42 with
        // FONT_SIZE 3 gives the base address plus "article/page?id=42&font=3".
        return baseUrl() + "article/page?id=" + articleId + "&font=" + ConfigUtil.getIntConfigValue("FONT_SIZE");
    }

    public void like(long articleId, ResponseHandler handler) {
        post("article/like", params("id", articleId), handler);
    }

    public void addCollection(long articleId, ResponseHandler handler) {
        post("fav/add", params("id", articleId), handler);
    }

    public void delCollection(long articleId, ResponseHandler handler) {
        post("fav/del", params("id", articleId), handler);
    }

    public void getCollectArticle(PageInfo page, ResponseHandler handler) {
        get("fav/list", page(page), handler);
    }

    /** An article's comments, or a weibao item's when type is "news". */
    public void getComments(PageInfo page, String type, long id, ResponseHandler handler) {
        get("comment/list", page(page, "id", id, "type", type), handler);
    }

    /**
     * commentId 0 comments on the article, another id replies to that comment.
     */
    public void postComment(long articleId, int commentId, String content, ApiRequestListener listener) {
        // bean with a null field passes the whole data object on.
        post("comment/post", params("id", articleId, "comment_id", commentId, "content", content),
                bean(listener, null));
    }

    /**
     * The hot keywords: the listener's data is an ArrayList of String.
     */
    public void getSearchWordkeys(ApiRequestListener listener) {
        get("search/hotwords", params(), bean(listener, "list"));
    }

    /**
     * Uses its own handler rather than bean, to build a typed list together with the total count.
     */
    public void getSearchArticle(String keyword, PageInfo page, final ArticleListResultListener listener) {
        get("search/article", page(page, "keyword", keyword), new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                // data.total_item is the count across all pages, while data.list holds only this
                // page, parsed as Article.
                listener.onSuccess(new BaseListResponseBean<Article>(
                        response.getData().getIntValue("total_item"),
                        JsonUtil.parseArray(response.getDataStr("list"), Article.class)));
            }

            @Override
            public void onFailure(String msg) {
                // The same failure shape as bean: a pair named error carrying the message.
                listener.onFailure(new BasicNameValuePair("error", msg));
            }
        });
    }

    // ---- viewpoints ----

    /**
     * The listener's data is the {@link QiniuToken} for the file.
     */
    public void getUploadToken(String fileName, ApiRequestListener listener) {
        get("upload/token", params("filename", fileName), bean(listener, "token"));
    }

    public void uploadPicture(final String token, final String key, final File image,
                              final ApiRequestListener listener) {
        // Runs on the pool like get and post, so reading the file also stays off the main thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try (InputStream in = new FileInputStream(image)) {
                    // The whole file is read into memory before anything is sent.
                    bytes = readAll(in);
                } catch (Exception e) {
                    // answered below as a failure
                }
                // A file that could not be read skips the request, and deliver(null) reports the
                // connection message; otherwise the raw bytes are the body, with token and key in
                // the query.
                deliver(bytes == null ? null : call("POST", url("upload", params("token", token, "key", key)),
                        bytes, "application/octet-stream"), bean(listener, null));
            }
        });
    }

    /**
     * key is the uploaded picture, or null for text only.
     */
    public void postViewpoint(String key, String content, int viewpointId, ApiRequestListener listener) {
        // A null key is dropped by params, so a text-only post sends no key field.
        post("viewpoint/post", params("key", key, "content", content, "id", viewpointId), bean(listener, null));
    }

    public void shareToSinaWeibo(String text, String imgUrl, ApiRequestListener listener) {
        post("sns/weibo/share", params("text", text, "img", imgUrl), bean(listener, null));
    }

    // ---- expo ----

    public void getExpoNews(int expoId, PageInfo page, ResponseHandler handler) {
        get("expo/news", page(page, "expo_id", expoId), handler);
    }

    /**
     * The three company-list calls share one path; which of category_id and id2 are sent sets the
     * filter, and neither means all companies.
     */
    public void getExpoCompanyListByCategory(PageInfo page, int expoId, int categoryId, ResponseHandler handler) {
        get("expo/company/list", page(page, "expo_id", expoId, "category_id", categoryId), handler);
    }

    public void getExpoCompanyListByCategory2(PageInfo page, int expoId, int categoryId, int id2,
                                              ResponseHandler handler) {
        get("expo/company/list", page(page, "expo_id", expoId, "category_id", categoryId, "id2", id2), handler);
    }

    public void getExpoCompanyListByCategoryAll(PageInfo page, int expoId, ResponseHandler handler) {
        get("expo/company/list", page(page, "expo_id", expoId), handler);
    }

    /**
     * Search shares its path with getSearchExpoCompanyList; category_id narrows it to one
     * category.
     */
    public void getSearchExpoCompanyListByCategory(PageInfo page, int expoId, int categoryId, String keyword,
                                                   ResponseHandler handler) {
        get("expo/company/search", page(page, "expo_id", expoId, "category_id", categoryId, "keyword", keyword), handler);
    }

    public void getSearchExpoCompanyList(PageInfo page, int expoId, String keyword, ResponseHandler handler) {
        get("expo/company/search", page(page, "expo_id", expoId, "keyword", keyword), handler);
    }

    /**
     * One company: data.company.
     */
    public void getExpoCompanyInfo(int expoId, int companyId, ResponseHandler handler) {
        get("expo/company/info", params("expo_id", expoId, "id", companyId), handler);
    }

    public static void addCompanyCollection(int companyId, int expoId, ResponseHandler handler) {
        post("expo/company/fav/add", params("id", companyId, "expo_id", expoId), handler);
    }

    public static void delCompanyCollection(int companyId, int expoId, ResponseHandler handler) {
        post("expo/company/fav/del", params("id", companyId, "expo_id", expoId), handler);
    }

    public void getFavExpoCompanyList(PageInfo page, int expoId, ResponseHandler handler) {
        get("expo/company/fav/list", page(page, "expo_id", expoId), handler);
    }

    public void getAgendaList(PageInfo page, int expoId, ResponseHandler handler) {
        get("expo/agenda/list", page(page, "expo_id", expoId), handler);
    }

    /**
     * childId is sent as parent_id, so the same list path returns that agenda's children.
     */
    public void getAgendaChildList(PageInfo page, int expoId, int childId, ResponseHandler handler) {
        get("expo/agenda/list", page(page, "expo_id", expoId, "parent_id", childId), handler);
    }

    public void getFavAgendaList(PageInfo page, int expoId, ResponseHandler handler) {
        get("expo/agenda/fav/list", page(page, "expo_id", expoId), handler);
    }

    /**
     * The picture of an expo hall page is the page's own address with "image" added to its path.
     */
    public static String getSvgImageUrl(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);
        // Scheme, host, query and fragment are kept and only the path grows: a page at /hall with
        // query id=3 becomes /hall/image with the same query.
        return uri.buildUpon().path(uri.getPath() + "/image").build().toString();
    }

    // ---- addresses and headers ----

    /**
     * @return whether the page is on the app's own server, the only one that gets the headers
     */
    public static boolean isOfficialUrl(String url) {
        // A null address, or one without a host, never counts as official.
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        // Only the host names are compared, case-insensitively; scheme, port and path do not
        // matter.
        return host != null && host.equalsIgnoreCase(Uri.parse(baseUrl()).getHost());
    }

    /**
     * The user's key and the client version, sent with every call.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String key = ConfigUtil.getConfigValue("cbm_key");
        // A missing key is sent as an empty value rather than left out.
        headers.put("keys", key == null ? "" : key);
        // A fixed client tag, sent on every call.
        headers.put("std", "a4.2");
        return headers;
    }

    static String baseUrl() {
        // Read on each request, so every address is built from the base that ConfigManager gives
        // at that moment.
        return ConfigManager.getInstance(SupportInit.getContext()).getBaseReadUrl();
    }

    // ---- transport ----

    public static Map<String, Object> params(Object... pairs) {
        // LinkedHashMap keeps the argument order, so the query string follows it.
        Map<String, Object> map = new LinkedHashMap<>();
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when the last value is read.
        for (int i = 0; i < pairs.length; i += 2) {
            // Null values are skipped, so optional fields vanish from the request; each name must
            // be a String or the cast fails.
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static Map<String, Object> page(PageInfo page, Object... pairs) {
        Map<String, Object> map = params(pairs);
        // Added after the caller's pairs, so p and size override any same-named ones.
        map.put("p", page.getPage());
        map.put("size", page.getPageSize());
        return map;
    }

    static String query(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // A separator goes before every pair but the first: id 5 and type news give
                // "id=5&type=news".
                if (sb.length() > 0) sb.append('&');
                // Only values are form-encoded in UTF-8, a space becoming +; names are used as
                // given.
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static String url(String path, Map<String, Object> params) {
        String q = query(params);
        // With no params the bare address is used, without a question mark.
        return baseUrl() + path + (q.isEmpty() ? "" : "?" + q);
    }

    static void get(final String path, final Map<String, Object> params, final ResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // GET sends the parameters in the address and no body.
                deliver(call("GET", url(path, params), null, null), handler);
            }
        });
    }

    static void post(final String path, final Map<String, Object> params, final ResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // POST sends the same encoded string as a form body; being URL-encoded it is
                // ASCII, so the default charset of getBytes does not change it.
                deliver(call("POST", baseUrl() + path, query(params).getBytes(),
                        "application/x-www-form-urlencoded; charset=UTF-8"), handler);
            }
        });
    }

    /**
     * @return the answer's text, or null when the server could not be reached
     */
    static String call(String method, String url, byte[] body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Both limits are 15 seconds; a timeout throws and ends as null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Headers go on every request, uploads included.
            for (Map.Entry<String, String> h : getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                // Only with a body; GET calls leave output off.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            // An HTTP error status makes getInputStream throw, so such answers also end as null
            // instead of the server's text.
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } catch (Exception e) {
            // Every failure is turned into null; deliver then reports the connection message.
            return null;
        } finally {
            // Runs after the result is computed, releasing the connection on both success and
            // failure.
            if (conn != null) conn.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end; with a non-empty buffer it does not return 0, so the loop
        // stops only at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void deliver(String text, final ResponseHandler handler) {
        // Parsing happens here on the worker thread, before the switch to the main thread.
        final Response response = text == null ? null : JsonUtil.parseObject(text, Response.class);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Three outcomes: unreachable (null), an error the server reports with its msg, or
                // success with code 0.
                if (response == null) handler.onFailure("网络连接失败，请稍后再试");
                else if (response.getCode() != 0) handler.onFailure(response.getMsg());
                else handler.onSuccess(response);
            }
        });
    }

    /**
     * Hands an answer to a listener, with data.field read as its result: a list of text for
     * "list", a token for "token", the whole data otherwise.
     */
    static ResponseHandler bean(final ApiRequestListener listener, final String field) {
        return new ResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                // The whole data object is kept for any other field, null included.
                Object data = response.getData();
                if ("list".equals(field)) {
                    // Copied into an ArrayList, so callers get that concrete type.
                    data = new java.util.ArrayList<>(JsonUtil.parseArray(response.getDataStr(field), String.class));
                } else if ("token".equals(field)) {
                    data = JsonUtil.parseObject(response.getDataStr(field), QiniuToken.class);
                }
                // Code and msg are passed through; the code is 0 here, since deliver calls
                // onSuccess only then.
                listener.onSuccess(new BaseResponseBean(response.getCode(), response.getMsg(), data));
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailure(new BasicNameValuePair("error", msg));
            }
        };
    }
}
