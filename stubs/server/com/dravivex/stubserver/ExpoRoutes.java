/*
 * Part of the news server stand-in: the expo home and its news, the exhibitor directory (lists by
 * category, search, info, favourites per user), the schedule and its favourites, and the expo
 * pages as HTML (hall map with its picture, menu pages, company pages).
 */
package com.dravivex.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

final class ExpoRoutes {

    static void install(final NewsServer s) {
        s.route("expo/home", req -> s.data.getJSONObject("expo_home"));
        s.route("expo/news", req -> {
            List<Object> found = new ArrayList<>();
            for (Object o : s.data.getJSONArray("expo_news")) {
                if (((JSONObject) o).getIntValue("expo_id") == req.intParam("expo_id", 0)) found.add(o);
            }
            return NewsServer.page(found, req);
        });

        s.route("expo/company/list", req -> {
            int category = req.intParam("category_id", 0);
            int id2 = req.intParam("id2", 0);
            return NewsServer.page(companies(s, req, c -> (category == 0 || c.getIntValue("category_id") == category)
                    && (id2 == 0 || c.getIntValue("id2") == id2)), req);
        });
        s.route("expo/company/search", req -> {
            String keyword = req.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) throw new NewsServer.ApiError(1, "请输入搜索关键字");
            int category = req.intParam("category_id", 0);
            return NewsServer.page(companies(s, req, c -> (category <= 0 || c.getIntValue("category_id") == category)
                    && (c.getString("name") + c.getString("brand_name") + c.getString("product_category")).contains(keyword.trim())), req);
        });
        s.route("expo/company/info", req -> {
            List<Object> found = companies(s, req, c -> c.getIntValue("id") == req.intParam("id", 0));
            if (found.isEmpty()) throw new NewsServer.ApiError(1, "没有这个展商");
            return NewsServer.obj("company", found.get(0));
        });
        s.route("expo/company/fav/add", req -> {
            List<Object> ids = favs(s, req, "companies");
            if (!ids.contains(req.intParam("id", 0))) ids.add(req.intParam("id", 0));
            return null;
        });
        s.route("expo/company/fav/del", req -> {
            favs(s, req, "companies").remove((Object) req.intParam("id", 0));
            return null;
        });
        s.route("expo/company/fav/list", req -> {
            List<Object> ids = favs(s, req, "companies");
            return NewsServer.page(companies(s, req, c -> ids.contains(c.getIntValue("id"))), req);
        });

        s.route("expo/agenda/list", req -> NewsServer.page(agendas(s, req,
                a -> a.getIntValue("parent_id") == req.intParam("parent_id", 0)), req));
        s.route("expo/agenda/fav/list", req -> {
            List<Object> ids = favs(s, req, "agendas");
            return NewsServer.page(agendas(s, req, a -> ids.contains(a.getIntValue("id"))), req);
        });

        s.route("expoweb/svg", req -> html(s, "展馆导览", "<img src=\"svg/image?expo_id=" + req.param("expo_id") + "\" width=\"100%\"/>"));
        s.route("expoweb/svg/image", req -> NewsServer.picture("expoweb/svg"));
        s.route("expo/company/page", req -> {
            List<Object> found = companies(s, req, c -> c.getIntValue("id") == req.intParam("id", 0));
            if (found.isEmpty()) throw new NewsServer.ApiError(404, "no such company");
            JSONObject c = (JSONObject) found.get(0);
            return html(s, c.getString("name"), "<p>展位号：" + c.getString("booth_no") + "</p><p>"
                    + c.getString("product_category") + "</p>");
        });
        // The expo menu's pages, each a page of the current expo home's item with that url.
        s.route("page/", req -> {
            for (Object o : s.data.getJSONObject("expo_home").getJSONArray("expo_item")) {
                JSONObject item = (JSONObject) o;
                if (("{base}" + req.path + "?expo_id=" + req.param("expo_id")).equals(item.getString("url"))) {
                    return html(s, item.getString("title"), "<p>" + item.getString("title") + "</p>");
                }
            }
            throw new NewsServer.ApiError(404, "no such page: " + req.path);
        });
    }

    /** The companies of the call's expo that pass the test, each marked as the caller's favourite or not. */
    static List<Object> companies(NewsServer s, NewsServer.Request req, Predicate<JSONObject> test) {
        List<Object> favs = s.data.getJSONObject("users").containsKey(req.key()) ? favs(s, req, "companies") : new JSONArray();
        List<Object> found = new ArrayList<>();
        for (Object o : s.data.getJSONArray("expo_companies")) {
            JSONObject c = (JSONObject) ((JSONObject) o).clone();
            if (c.getIntValue("expo_id") != req.intParam("expo_id", 0) || !test.test(c)) continue;
            c.put("is_fvorited", favs.contains(c.getIntValue("id")));
            found.add(c);
        }
        return found;
    }

    /** The agendas of the call's expo that pass the test, with whether each has child schedules. */
    static List<Object> agendas(NewsServer s, NewsServer.Request req, Predicate<JSONObject> test) {
        JSONArray all = s.data.getJSONArray("expo_agendas");
        List<Object> found = new ArrayList<>();
        for (Object o : all) {
            JSONObject a = (JSONObject) ((JSONObject) o).clone();
            if (a.getIntValue("expo_id") != req.intParam("expo_id", 0) || !test.test(a)) continue;
            boolean hasChild = false;
            for (Object child : all) hasChild |= ((JSONObject) child).getIntValue("parent_id") == a.getIntValue("id");
            a.put("has_child_schedule", hasChild);
            found.add(a);
        }
        return found;
    }

    /** The caller's favourite ids of one kind ("companies", "agendas"); refused without a known user. */
    static List<Object> favs(NewsServer s, NewsServer.Request req, String kind) {
        s.user(req);
        JSONObject mine = s.data.getJSONObject("expo_favs").getJSONObject(req.key());
        if (mine == null) s.data.getJSONObject("expo_favs").put(req.key(), mine = new JSONObject());
        if (!mine.containsKey(kind)) mine.put(kind, new JSONArray());
        return mine.getJSONArray(kind);
    }

    static NewsServer.Raw html(NewsServer s, String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return new NewsServer.Raw("text/html; charset=utf-8", s.withBase(page).getBytes(StandardCharsets.UTF_8));
    }
}
