/*
 * Part of the news server stand-in: the calls of the app's older screens (HttpRequestHelper and
 * their tasks): login with the old account answer, ads by slot, article / viewpoint / topic pages
 * by type, p, sid and st, article and news details, favourites, comments, expo menu and
 * exhibitor search, share counts, the read-later page, article pages by path, an author's
 * articles. Old lists answer {list, p, totalpage, totalcount, searchid, sincetime}.
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class LegacyRoutes {
    static final int PAGE_SIZE = 20;

    static void install(final NewsServer s) {
        s.route("v1/login", req -> login(s, req));
        s.route("v1/ad", req -> {
            JSONArray slot = s.data.getJSONObject("ads").getJSONArray(req.param("type"));
            Object line = s.data.getJSONObject("line_ads").get(req.param("type"));
            List<Object> ads = new ArrayList<>();
            if (slot != null) ads.addAll(slot);
            if (line != null) ads.add(line);
            return NewsServer.obj("list", ads);
        });
        s.route("v1/article/list", req -> oldPage(s.data.getJSONArray(req.intParam("type", 10) == 20 ? "talks" : "articles"), req));
        s.route("v1/subject/list", req -> {
            List<Object> subjects = new ArrayList<>();
            for (Object o : s.data.getJSONArray("topics")) {
                JSONObject t = (JSONObject) o;
                List<Object> articles = ArticleRoutes.articles(s, t.getJSONArray("article_ids"));
                JSONObject first = (JSONObject) articles.get(0);
                String lastup = "";
                for (Object a : articles) lastup = max(lastup, ((JSONObject) a).getString("display_date"));
                subjects.add(NewsServer.obj("id", t.get("id"), "title", t.get("title"), "imgurl", first.getString("imgurl"),
                        "abstract", first.getString("title"), "lastup", lastup, "countinfo", articles.size() + "篇文章"));
            }
            return oldPage(subjects, req);
        });
        s.route("v1/article/info", req -> NewsServer.obj("article", ArticleRoutes.detail(s, req, req.longParam("artid"))));
        s.route("v1/news/info", req -> {
            JSONObject news = ArticleRoutes.find(s.data.getJSONArray("news"), req.longParam("newsid"));
            if (news == null) throw new NewsServer.ApiError(1, "微报不存在");
            JSONObject seen = (JSONObject) news.clone();
            JSONObject user = s.data.getJSONObject("users").getJSONObject(req.key());
            seen.put("is_favoured", user != null && ArticleRoutes.ids(user, "news_favorites").contains(req.longParam("newsid")));
            int comments = 0;
            for (Object c : s.data.getJSONArray("comments")) {
                if (((JSONObject) c).getLongValue("news_id") == req.longParam("newsid")) comments++;
            }
            seen.put("cnt_comment", comments);
            return NewsServer.obj("news", seen);
        });
        s.route("v1/collection/add", req -> {
            favourites(s, req).add(favouriteId(s, req));
            return null;
        });
        s.route("v1/collection/del", req -> {
            favourites(s, req).remove(favouriteId(s, req));
            return null;
        });
        s.route("v1/comment/add", req -> {
            JSONObject user = s.user(req);
            JSONObject param = JSON.parseObject(req.param("param_json"));
            String content = decode(param.getString("content"));
            if (content == null || content.trim().isEmpty()) throw new NewsServer.ApiError(1, "评论内容不能为空");
            boolean news = "news".equals(req.param("type"));
            JSONArray comments = s.data.getJSONArray("comments");
            synchronized (comments) {
                JSONObject comment = NewsServer.obj("id", comments.size() + 1, news ? "news_id" : "article_id",
                        news ? req.longParam("newsid") : req.longParam("artid"), "reply_id", param.getIntValue("commentid"),
                        "username", user.getString("user_name"), "avtar", user.getString("user_avatar"), "content", content,
                        "created_dt", LocalDateTime.now().withNano(0).toString());
                comments.add(comment);
                return NewsServer.obj("comment", comment);
            }
        });
        s.route("v1/expo/items", req -> {
            JSONObject home = s.data.getJSONObject("expo_home");
            JSONArray items = home.getJSONArray("expo_item");
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                list.add(NewsServer.obj("id", i + 1, "type", item.get("type"), "name", item.get("title"), "link", item.get("url")));
            }
            return NewsServer.obj("expo_id", home.get("expo_id"), "list", list);
        });
        s.route("v1/expo/company/search", req -> {
            String keyword = req.param("keyword") == null ? "" : req.param("keyword").trim();
            int category = req.intParam("category_id", 0);
            List<Object> found = new ArrayList<>();
            for (Object o : s.data.getJSONArray("expo_companies")) {
                JSONObject c = (JSONObject) o;
                String text = c.getString("name") + " " + c.getString("brand_name") + " " + c.getString("product_category");
                if (c.getIntValue("expo_id") == req.intParam("expo_id", 0) && text.contains(keyword)
                        && (category == 0 || c.getIntValue("category_id") == category)) found.add(c);
            }
            return oldPage(found, req);
        });
        s.route("v1/share/count", req -> {
            if ("weibao".equals(req.param("kind"))) return null;
            JSONObject a = ArticleRoutes.existing(s, req.longParam("id"));
            synchronized (a) {
                a.put("cnt_share", a.getIntValue("cnt_share") + 1);
            }
            return NewsServer.obj("subject", a.getString("title"), "body", a.getString("title") + " " + a.getString("sharelink"),
                    "sharelink", a.getString("sharelink"));
        });
        s.route("v1/readlater", req -> new NewsServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\">"
                + "<title>稍后阅读</title></head><body><p><a href=\"" + req.param("url") + "\">" + req.param("url")
                + "</a></p></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.route("wap/article/", req -> {
            req.params.put("id", req.path.substring("wap/article/".length()));
            // The older screens count font sizes the other way round: 1 small, 3 big.
            req.params.put("font", String.valueOf(4 - req.intParam("font", 2)));
            return s.routes.get("article/page").handle(req);
        });
        s.route("author/articles", req -> {
            List<Object> found = new ArrayList<>();
            for (Object o : s.data.getJSONArray("talks")) {
                JSONObject author = ((JSONObject) o).getJSONObject("author");
                if (author != null && author.getLongValue("id") == req.longParam("id")) found.add(o);
            }
            return NewsServer.page(found, req);
        });
    }

    /**
     * The device's account by its key (a new guest for an unknown key), or with "type" 1001 the
     * account of the social-network sign-in it sends; answered in the old Account form.
     */
    static JSONObject login(NewsServer s, NewsServer.Request req) {
        JSONObject users = s.data.getJSONObject("users");
        JSONObject user;
        synchronized (users) {
            if (req.intParam("type", 0) == 1001) {
                if (req.param("user_id") == null || req.param("access_token") == null) {
                    throw new NewsServer.ApiError(1, "授权信息不完整");
                }
                String key = "user-" + ("Sina".equals(req.param("sns_type")) ? "weibo" : "qq") + "-" + req.param("user_id");
                user = users.getJSONObject(key);
                if (user == null) users.put(key, user = NewsServer.obj("keys", key, "token", "tok-" + key,
                        "account_type", "Sina".equals(req.param("sns_type")) ? 1 : 3));
                user.put("user_name", req.param("user_name"));
            } else {
                user = users.getJSONObject(req.key());
                if (user == null) {
                    String key = "guest-" + UUID.randomUUID();
                    users.put(key, user = NewsServer.obj("keys", key, "token", "tok-" + key, "account_type", 0,
                            "user_name", "游客"));
                }
            }
        }
        JSONObject account = new JSONObject(true);
        for (String k : new String[]{"keys", "account_id", "user_name", "user_avatar", "token"}) {
            account.put(k, user.getString(k) == null ? (k.equals("account_id") ? user.getString("keys") : "") : user.getString(k));
        }
        account.put("public_topic", s.data.getJSONObject("config").getString("public_topic"));
        account.put("account_type", user.getIntValue("account_type"));
        account.put("device_type", 1);
        account.put("hasaccount", user.getIntValue("account_type") != 0);
        account.put("cnt_author", 0);
        account.put("cnt_topic", 0);
        account.put("cnt_favorites_weibao", ArticleRoutes.ids(user, "news_favorites").size());
        account.put("cnt_favorites_article", ArticleRoutes.ids(user, "favorites").size());
        return NewsServer.obj("resultuser", account, "actions", s.data.get("legacy_actions"),
                "update_results", s.data.get("legacy_updates"), "sessionid", System.currentTimeMillis(),
                "config_ver", 1, "loginadresult", NewsServer.obj("has_login_ad", false));
    }

    /** Page "p" (from 1; 0 means the first) of 20, with the search id and since-time to go on with. */
    static JSONObject oldPage(List<?> items, NewsServer.Request req) {
        int p = Math.max(1, req.intParam("p", 1));
        int from = Math.min(items.size(), (p - 1) * PAGE_SIZE);
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + PAGE_SIZE)))));
        page.put("p", p);
        page.put("totalpage", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page.put("totalcount", items.size());
        page.put("searchid", Math.max(1, req.intParam("sid", 0)));
        String st = req.param("st");
        page.put("sincetime", st == null || st.isEmpty() ? LocalDateTime.now().withNano(0).toString() : st);
        return page;
    }

    static java.util.Set<Long> favourites(NewsServer s, NewsServer.Request req) {
        return ArticleRoutes.ids(s.user(req), "news".equals(req.param("collection_type")) ? "news_favorites" : "favorites");
    }

    static long favouriteId(NewsServer s, NewsServer.Request req) {
        if ("news".equals(req.param("collection_type"))) return req.longParam("newsid");
        return ArticleRoutes.existing(s, req.longParam("artid")).getLongValue("id");
    }

    static String max(String a, String b) {
        return b != null && b.compareTo(a) > 0 ? b : a;
    }

    static String decode(String text) {
        return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
