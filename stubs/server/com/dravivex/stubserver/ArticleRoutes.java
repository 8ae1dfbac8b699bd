/*
 * Part of the news server stand-in: ads by slot, the news, viewpoint and topic lists, articles
 * (detail, page, likes), favourites, comments, search and sharing to the user's Weibo.
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class ArticleRoutes {

    static void install(final NewsServer s) {
        s.route("ad/start", req -> NewsServer.obj("ad", s.data.get("start_ad")));
        s.route("ad/prestart", req -> NewsServer.obj("ad", s.data.get("prestart_ad")));
        s.route("ad/banner", req -> {
            JSONArray slot = s.data.getJSONObject("ads").getJSONArray(req.param("type"));
            List<Object> ads = new ArrayList<>();
            int topic = req.intParam("topic_id", 0);
            for (int i = 0; slot != null && i < slot.size(); i++) {
                JSONObject ad = slot.getJSONObject(i);
                if (topic == 0 || ad.getIntValue("topic_id") == topic) ads.add(ad);
            }
            return NewsServer.obj("adlist", ads);
        });
        s.route("ad/line", req -> NewsServer.obj("ad", s.data.getJSONObject("line_ads").get(req.param("type"))));
        s.route("article/list", req -> NewsServer.page(s.data.getJSONArray("articles"), req));
        s.route("talk/list", req -> NewsServer.page(s.data.getJSONArray("talks"), req));
        s.route("topic/list", req -> {
            List<Object> topics = new ArrayList<>();
            for (Object t : s.data.getJSONArray("topics")) {
                JSONObject topic = (JSONObject) ((JSONObject) t).clone();
                topic.put("articles", articles(s, topic.getJSONArray("article_ids")));
                topics.add(topic);
            }
            return NewsServer.page(topics, req);
        });
        s.route("topic/articles", req -> {
            JSONObject topic = find(s.data.getJSONArray("topics"), req.longParam("topic_id"));
            if (topic == null) throw new NewsServer.ApiError(1, "专题不存在");
            return NewsServer.page(articles(s, topic.getJSONArray("article_ids")), req);
        });
        s.route("article/detail", req -> NewsServer.obj("article", detail(s, req, req.longParam("id"))));
        s.route("article/page", req -> {
            JSONObject a = existing(s, req.longParam("id"));
            int font = req.intParam("font", 2);
            String html = "<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body style=\"font-size:"
                    + (font == 3 ? 14 : font == 1 ? 19 : 16) + "px\"><h1>"
                    + a.getString("title") + "</h1><p>" + a.getString("article_source") + " " + a.getString("display_date")
                    + "</p><p>" + a.getString("abstract") + "</p></body></html>";
            return new NewsServer.Raw("text/html; charset=utf-8", s.withBase(html).getBytes(StandardCharsets.UTF_8));
        });
        s.route("article/like", req -> {
            JSONObject a = existing(s, req.longParam("id"));
            synchronized (a) {
                if (ids(s.user(req), "likes").add(a.getLongValue("id"))) a.put("cnt_like", a.getIntValue("cnt_like") + 1);
            }
            return NewsServer.obj("cnt_like", a.getIntValue("cnt_like"));
        });
        s.route("fav/add", req -> {
            ids(s.user(req), "favorites").add(existing(s, req.longParam("id")).getLongValue("id"));
            return null;
        });
        s.route("fav/del", req -> {
            ids(s.user(req), "favorites").remove(req.longParam("id"));
            return null;
        });
        s.route("fav/list", req -> {
            List<Object> favs = new ArrayList<>();
            for (Long id : new ArrayList<>(ids(s.user(req), "favorites"))) favs.add(0, article(s, id));
            return NewsServer.page(favs, req);
        });
        s.route("comment/list", req -> {
            List<Object> found = new ArrayList<>();
            String of = "news".equals(req.param("type")) ? "news_id" : "article_id";
            for (Object c : s.data.getJSONArray("comments")) {
                if (((JSONObject) c).getLongValue(of) == req.longParam("id")) found.add(0, c);
            }
            return NewsServer.page(found, req);
        });
        s.route("comment/post", req -> {
            JSONObject user = s.user(req);
            long articleId = existing(s, req.longParam("id")).getLongValue("id");
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) throw new NewsServer.ApiError(1, "评论内容不能为空");
            JSONArray comments = s.data.getJSONArray("comments");
            synchronized (comments) {
                int replyId = req.intParam("comment_id", 0);
                JSONObject replied = find(comments, replyId);
                if (replyId != 0 && (replied == null || replied.getLongValue("article_id") != articleId)) {
                    throw new NewsServer.ApiError(1, "评论不存在");
                }
                JSONObject comment = NewsServer.obj("id", comments.size() + 1, "article_id", articleId, "reply_id", replyId,
                        "username", user.getString("user_name"), "avtar", user.getString("user_avatar"), "content", content,
                        "created_dt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
                comments.add(comment);
                return NewsServer.obj("comment", comment);
            }
        });
        s.route("search/hotwords", req -> NewsServer.obj("list", s.data.getJSONArray("hotwords")));
        s.route("search/article", req -> {
            String keyword = req.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) throw new NewsServer.ApiError(1, "请输入关键词");
            List<Object> found = new ArrayList<>();
            for (String list : new String[]{"articles", "talks"}) {
                for (Object o : s.data.getJSONArray(list)) {
                    JSONObject a = (JSONObject) o;
                    if ((a.getString("title") + " " + a.getString("abstract")).contains(keyword.trim())) found.add(a);
                }
            }
            return NewsServer.page(found, req);
        });
        s.route("sns/weibo/share", req -> {
            JSONObject user = s.user(req);
            if (user.getString("weibo_token") == null || user.getString("weibo_token").isEmpty()) {
                throw new NewsServer.ApiError(403, "请先绑定新浪微博");
            }
            JSONArray posts = user.getJSONArray("weibo_posts");
            if (posts == null) user.put("weibo_posts", posts = new JSONArray());
            posts.add(NewsServer.obj("text", req.param("text"), "img", req.param("img")));
            return NewsServer.obj("id", posts.size());
        });
    }

    /** An article, or a topic (a topic is an article too), as the calling user sees it. */
    static JSONObject detail(NewsServer s, NewsServer.Request req, long id) {
        JSONObject a = article(s, id);
        if (a == null) a = find(s.data.getJSONArray("topics"), id);
        if (a == null) throw new NewsServer.ApiError(1, "文章不存在");
        JSONObject seen = (JSONObject) a.clone();
        JSONObject user = s.data.getJSONObject("users").getJSONObject(req.key());
        seen.put("is_like", user != null && ids(user, "likes").contains(id));
        seen.put("isfavorite", user != null && ids(user, "favorites").contains(id));
        int comments = 0;
        for (Object c : s.data.getJSONArray("comments")) {
            if (((JSONObject) c).getLongValue("article_id") == id) comments++;
        }
        seen.put("cnt_comments", comments);
        return seen;
    }

    static JSONObject existing(NewsServer s, long id) {
        JSONObject a = article(s, id);
        if (a == null) throw new NewsServer.ApiError(1, "文章不存在");
        return a;
    }

    /** A set of article ids kept on the user (likes, favourites), in the order added; seeded as a list. */
    @SuppressWarnings("unchecked")
    static Set<Long> ids(JSONObject user, String name) {
        synchronized (user) {
            Object set = user.get(name);
            if (!(set instanceof Set)) {
                Set<Long> fresh = Collections.synchronizedSet(new LinkedHashSet<Long>());
                if (set instanceof JSONArray) for (Object id : (JSONArray) set) fresh.add(((Number) id).longValue());
                user.put(name, set = fresh);
            }
            return (Set<Long>) set;
        }
    }

    static JSONObject find(JSONArray items, long id) {
        for (Object o : items) {
            if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** The articles (news or viewpoints) with these ids, in this order. */
    static List<Object> articles(NewsServer s, JSONArray ids) {
        List<Object> found = new ArrayList<>();
        for (Object id : ids) {
            JSONObject a = article(s, ((Number) id).longValue());
            if (a != null) found.add(a);
        }
        return found;
    }

    static JSONObject article(NewsServer s, long id) {
        for (String list : new String[]{"articles", "talks", "expo_news"}) {
            for (Object o : s.data.getJSONArray(list)) {
                if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
            }
        }
        return null;
    }
}
