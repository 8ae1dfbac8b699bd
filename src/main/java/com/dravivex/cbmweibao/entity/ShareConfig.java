/*
 * Turns the client configuration JSON into a ShareConfigWraper. The three template arrays each go
 * through list, which builds one ShareConfig per entry. The optional expo object becomes the expo
 * menu items and its id. Missing arrays give empty lists and missing settings give empty strings.
 * An entry without source or target, or an expo object without list or expo_id, throws
 * JSONException.
 */
package com.dravivex.cbmweibao.entity;

import com.dravivex.cbmweibao.expo.ExpoCompanyTypeWrapper;
import com.dravivex.cbmweibao.expo.ExpoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A share template for one kind of content (source: article, weibao, url, apprecommend) going to
 * one target (sinaweibo, qq, email...), with "{article_title}"-style placeholders.
 */
public class ShareConfig extends Template {
    private static final long serialVersionUID = 1L;
    private String source;
    private String target;

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Reads the client's share configuration: the "share", "recommend" and "comment" template
     * lists ({source, target, subject, body, sharelink, include_pic}), the "expo" menu
     * ({expo_id, list}) and the Weibo account settings.
     */
    public static ShareConfigWraper constructWapperShareConfig(JSONObject json) throws JSONException {
        ShareConfigWraper wrapper = new ShareConfigWraper();
        // optJSONArray returns null for an absent key, and list turns that into an empty list, so
        // each of these three lists is empty rather than null when its key is missing.
        wrapper.setShareConfigList(list(json.optJSONArray("share")));
        wrapper.setRecommendConfigList(list(json.optJSONArray("recommend")));
        wrapper.setCommentConfigList(list(json.optJSONArray("comment")));
        JSONObject expo = json.optJSONObject("expo");
        if (expo != null) {
            ArrayList<ExpoItem> items = new ArrayList<ExpoItem>();
            // Once expo is present, list and expo_id are required: getJSONArray and getInt throw
            // instead of falling back to a default.
            JSONArray arr = expo.getJSONArray("list");
            for (int i = 0; i < arr.length(); i++) items.add(new ExpoItem(arr.getJSONObject(i)));
            wrapper.setExpoConfigList(items);
            wrapper.setExpoId(expo.getInt("expo_id"));
        }
        wrapper.setExpoCompanyTypeWrapper(new ExpoCompanyTypeWrapper());
        // optString gives an empty string for a missing setting, so these four values are never
        // null.
        wrapper.setSinaWeiboName(json.optString("sina_weibo_name"));
        wrapper.setSinaAppKey(json.optString("sina_appkey"));
        wrapper.setSinaCallBack(json.optString("sina_callback"));
        wrapper.setTencentWeiboName(json.optString("tencent_weibo_name"));
        return wrapper;
    }

    static ArrayList<ShareConfig> list(JSONArray arr) throws JSONException {
        ArrayList<ShareConfig> list = new ArrayList<ShareConfig>();
        // The null check in the loop condition lets a missing array produce an empty list without
        // a separate branch.
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            ShareConfig config = new ShareConfig();
            // source and target are required and throw when absent. subject, body and sharelink
            // default to empty strings, and include_pic defaults to false.
            config.source = o.getString("source");
            config.target = o.getString("target");
            config.setSubject(o.optString("subject"));
            config.setBody(o.optString("body"));
            config.setShareLink(o.optString("sharelink"));
            config.setIncludePic(o.optBoolean("include_pic"));
            list.add(config);
        }
        return list;
    }
}
