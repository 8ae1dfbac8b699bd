/*
 * Part of the news server stand-in: the calls of the "me" screens (messages, feedback, Weibo and
 * WeChat profiles, picture upload, viewpoint posts, help and about pages).
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

final class MeRoutes {

    static void install(final NewsServer s) {
        s.route("user/messages", req -> {
            List<JSONObject> messages = messages(s, s.user(req), req.intParam("type", 0));
            JSONObject page = NewsServer.page(messages, req);
            for (Object m : page.getJSONArray("list")) read(s.user(req)).add(((JSONObject) m).getString("key"));
            return page;
        });
        s.route("feedback", req -> {
            JSONObject user = s.user(req);
            if (empty(req.param("content"))) throw new NewsServer.ApiError(1, "反馈内容不能为空");
            list(s.data, "feedback").add(NewsServer.obj("user", user.getString("keys"), "content", req.param("content"),
                    "contact", req.param("contact"), "date", now()));
            return null;
        });
        s.route("sns/weibo/user", req -> {
            // Any non-empty openid and token pass here, and the name and picture are built from
            // the openid alone. Weibo, by contrast, checks the access token and answers with the
            // account's own profile.
            if (empty(req.param("openid")) || empty(req.param("token"))) throw new NewsServer.ApiError(21332, "授权无效");
            return NewsServer.obj("id", req.param("openid"), "screen_name", "微博用户" + tail(req.param("openid")),
                    "avatar_large", weiboAvatar(req.param("openid")));
        });
        s.route("sns/wechat/access_token", req -> {
            String code = req.param("code");
            JSONObject codes = map(s.data, "wechat_codes");
            if (empty(code) || empty(req.param("appid")) || codes.containsKey(code)) {
                throw new NewsServer.ApiError(40029, "invalid code");
            }
            // The openid here comes from the appid alone, so every code sent with one appid yields
            // the same user. WeChat instead gives each signed-in user an openid of their own.
            String openId = "o" + UUID.nameUUIDFromBytes(("wechat:" + req.param("appid")).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").substring(0, 27);
            String token = "wxtok-" + UUID.randomUUID();
            codes.put(code, token);
            map(s.data, "wechat_tokens").put(token, openId);
            // The 7200 seconds are only reported. A token stored here stays usable for as long as
            // the server runs, unlike a WeChat access token, which lapses after that time.
            return NewsServer.obj("access_token", token, "expires_in", 7200, "openid", openId,
                    "scope", "snsapi_userinfo", "unionid", "u" + openId);
        });
        s.route("sns/wechat/userinfo", req -> {
            String openId = req.param("openid");
            if (empty(openId) || !openId.equals(map(s.data, "wechat_tokens").getString(req.param("access_token")))) {
                throw new NewsServer.ApiError(40001, "invalid credential");
            }
            // Sex, province, city and country are fixed here for every user, whereas WeChat
            // answers with the signed-in user's own profile.
            return NewsServer.obj("openid", openId, "nickname", "微信用户" + tail(openId), "sex", 1,
                    "province", "广东", "city", "广州", "country", "中国", "headimgurl", "{base}img/wx_" + openId + ".png",
                    "privilege", new JSONArray(), "unionid", "u" + openId);
        });
        s.route("upload/token", req -> {
            s.user(req);
            if (empty(req.param("filename"))) throw new NewsServer.ApiError(1, "缺少文件名");
            String token = "up-" + UUID.randomUUID();
            String key = "viewpoint/" + UUID.randomUUID() + "-" + req.param("filename");
            map(s.data, "upload_tokens").put(token, key);
            return NewsServer.obj("token", NewsServer.obj("upload_token", token, "resource_key", key,
                    "local_key", req.param("filename"), "host", "{base}upload/file?key=", "content_type", "image/jpeg"));
        });
        s.route("upload", req -> {
            String key = req.param("key");
            if (empty(key) || !key.equals(map(s.data, "upload_tokens").getString(req.param("token")))) {
                throw new NewsServer.ApiError(401, "上传凭证无效");
            }
            if (req.body.length == 0) throw new NewsServer.ApiError(1, "没有文件内容");
            map(s.data, "uploads").put(key, Base64.getEncoder().encodeToString(req.body));
            return NewsServer.obj("key", key, "size", req.body.length);
        });
        s.route("upload/file", req -> {
            String bytes = map(s.data, "uploads").getString(req.param("key"));
            if (bytes == null) throw new NewsServer.ApiError(404, "no such file");
            return new NewsServer.Raw("image/jpeg", Base64.getDecoder().decode(bytes));
        });
        s.route("viewpoint/post", req -> {
            JSONObject user = s.user(req);
            if (empty(req.param("content"))) throw new NewsServer.ApiError(1, "评论内容不能为空.");
            String key = req.param("key");
            if (!empty(key) && !map(s.data, "uploads").containsKey(key)) throw new NewsServer.ApiError(1, "图片未上传");
            long viewpointId = ArticleRoutes.existing(s, req.longParam("id")).getLongValue("id");
            JSONArray comments = s.data.getJSONArray("comments");
            synchronized (comments) {
                JSONObject comment = NewsServer.obj("id", comments.size() + 1, "article_id", viewpointId, "reply_id", 0,
                        "username", user.getString("user_name"), "avtar", user.getString("user_avatar"),
                        "content", req.param("content"), "img", empty(key) ? "" : "{base}upload/file?key=" + key,
                        "created_dt", now());
                comments.add(comment);
                return NewsServer.obj("comment", comment);
            }
        });
        s.route("page/help/", req -> page("帮助", "下拉刷新列表，点击文章阅读全文；在“我”中登录后可收藏、评论和分享。", req));
        s.route("page/about/", req -> page("关于", "商业资讯客户端，提供行业新闻、观点、专题和展会信息。", req));
    }

    /**
     * A user's messages, newest first: type 0 the notices addressed to the user, type 1 the
     * replies others wrote to the user's comments. Each carries a "key" for its read mark.
     */
    static List<JSONObject> messages(NewsServer s, JSONObject user, int type) {
        List<JSONObject> found = new ArrayList<>();
        if (type == 0) {
            JSONArray notices = map(s.data, "notices").getJSONArray(user.getString("keys"));
            for (int i = 0; notices != null && i < notices.size(); i++) {
                JSONObject n = (JSONObject) notices.getJSONObject(i).clone();
                n.put("key", "n" + n.getLongValue("id"));
                n.put("type", 0);
                found.add(n);
            }
            return found;
        }
        JSONArray comments = s.data.getJSONArray("comments");
        for (Object o : comments) {
            JSONObject c = (JSONObject) o;
            JSONObject replied = c.getLongValue("reply_id") == 0 ? null : ArticleRoutes.find(comments, c.getLongValue("reply_id"));
            if (replied == null || !replied.getString("username").equals(user.getString("user_name"))) continue;
            JSONObject article = ArticleRoutes.article(s, c.getLongValue("article_id"));
            found.add(0, NewsServer.obj("id", c.getLongValue("id"), "key", "c" + c.getLongValue("id"), "type", 1,
                    "title", article == null ? "" : article.getString("title"), "content", c.getString("content"),
                    "user_name", c.getString("username"), "date", c.getString("created_dt")));
        }
        return found;
    }

    /** Whether the user has a message of either type not yet listed to them. */
    static boolean hasUnread(NewsServer s, JSONObject user) {
        for (int type = 0; type <= 1; type++) {
            for (JSONObject m : messages(s, user, type)) if (!read(user).contains(m.getString("key"))) return true;
        }
        return false;
    }

    static JSONArray read(JSONObject user) {
        synchronized (user) {
            JSONArray read = user.getJSONArray("read_messages");
            if (read == null) user.put("read_messages", read = new JSONArray());
            return read;
        }
    }

    static String weiboAvatar(String openId) {
        return "{base}img/weibo_" + openId + ".png";
    }

    static NewsServer.Raw page(String title, String text, NewsServer.Request req) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p><p>版本 " + (req.param("v") == null ? "" : req.param("v")) + "</p></body></html>";
        return new NewsServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject map(JSONObject data, String name) {
        synchronized (data) {
            JSONObject map = data.getJSONObject(name);
            if (map == null) data.put(name, map = new JSONObject());
            return map;
        }
    }

    static JSONArray list(JSONObject data, String name) {
        synchronized (data) {
            JSONArray list = data.getJSONArray(name);
            if (list == null) data.put(name, list = new JSONArray());
            return list;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String tail(String s) {
        return s.substring(Math.max(0, s.length() - 4));
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString();
    }
}
