/*
 * Part of the news server stand-in: guest accounts, login by key or by QQ, WeChat or Weibo,
 * logout, red dots, client settings and the update check.
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class AccountRoutes {

    static void install(final NewsServer s) {
        s.route("user/register", req -> {
            String key = "guest-" + UUID.randomUUID();
            JSONObject user = NewsServer.obj("keys", key, "token", "tok-" + key, "public_topic",
                    s.data.getJSONObject("config").getString("public_topic"), "account_type", 0,
                    "user_name", "游客");
            s.data.getJSONObject("users").put(key, user);
            return NewsServer.obj("resultcode", 0, "result", true, "resultuser", user);
        });
        s.route("user/login", req -> NewsServer.obj("resultcode", 0, "result", true, "resultuser", s.user(req)));
        s.route("user/login/qq", req -> snsLogin(s, req, "qq", 3, req.param("avatar")));
        s.route("user/login/wechat", req -> snsLogin(s, req, "wechat", 4, req.param("avatar")));
        s.route("user/login/weibo", req -> {
            JSONObject answer = snsLogin(s, req, "weibo", 1, MeRoutes.weiboAvatar(req.param("openid")));
            answer.getJSONObject("resultuser").put("weibo_token", req.param("token"));
            return answer;
        });
        // a logged-out device goes on as a new guest
        s.route("user/logout", req -> {
            s.user(req);
            return s.routes.get("user/register").handle(req);
        });
        s.route("user/reddots", req -> NewsServer.obj("my_message", MeRoutes.hasUnread(s, s.user(req))));
        s.route("config", req -> s.data.getJSONObject("config"));
        s.route("app/update", req -> NewsServer.obj("update", s.data.getJSONObject("update")));
    }

    /**
     * Logs in with a QQ (3), WeChat (4) or Weibo (1) account: the user of that open id, made on
     * its first login, under the name and avatar the app sends; answered as register is.
     */
    static JSONObject snsLogin(NewsServer s, NewsServer.Request req, String kind, int accountType, String avatar) {
        if (MeRoutes.empty(req.param("openid")) || MeRoutes.empty(req.param("token"))) {
            throw new NewsServer.ApiError(1, "授权信息不完整");
        }
        String key = "user-" + kind + "-" + req.param("openid");
        JSONObject users = s.data.getJSONObject("users");
        synchronized (users) {
            JSONObject user = users.getJSONObject(key);
            if (user == null) {
                user = NewsServer.obj("keys", key, "token", "tok-" + key, "public_topic",
                        s.data.getJSONObject("config").getString("public_topic"), "account_type", accountType);
                users.put(key, user);
            }
            user.put("user_name", req.param("username"));
            user.put("user_avatar", avatar);
            return NewsServer.obj("resultcode", 0, "result", true, "resultuser", user);
        }
    }
}
