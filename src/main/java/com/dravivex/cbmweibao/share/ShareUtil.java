/*
 * Builds share content and share menus from a share configuration, and hands the result to the
 * ShareSDK platforms. The configuration comes from the object cached under "shareConfig", or is
 * parsed from the assets JSON when nothing is cached. getShareInfo and getCommentShareInfo fill
 * each template's {…} placeholders from an Article, News or ReaderLater, and return one Share per
 * target. getShowShareItem and getShowShareItemAppRecommend build the menu items, depending on
 * which apps are installed and which platforms are valid. doShare puts those items in a popup
 * grid, and the shareTo* methods send a chosen item's text, link and image to one platform.
 */
package com.dravivex.cbmweibao.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dravivex.cbmweibao.R;
import com.dravivex.cbmweibao.WeibaoApplication;
import com.dravivex.cbmweibao.adapter.ShareAdapter;
import com.dravivex.cbmweibao.entity.Article;
import com.dravivex.cbmweibao.entity.News;
import com.dravivex.cbmweibao.entity.ReaderLater;
import com.dravivex.cbmweibao.entity.Share;
import com.dravivex.cbmweibao.entity.ShareConfig;
import com.dravivex.cbmweibao.entity.ShareConfigWraper;
import com.dravivex.cbmweibao.entity.ShowShare;
import com.dravivex.cbmweibao.expo.ExpoCompanyTypeWrapper;
import com.dravivex.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareUtil {
    /**
     * 新浪微博账号
     */
    public static String sinaWeiboName = "示例微报";
    /**
     * 腾讯微博账号
     */
    public static String tencentWeiboName = "exampleweibao";
    /**
     * Holder for the lazily created instance returned by getInstence; every method here is static,
     * so the instance carries no state.
     */
    private static ShareUtil shareUtil;
    /**
     * Key names only; the SOURCE_* values below are what getShareInfo compares with each
     * ShareConfig's getSource().
     */
    public static final String SOURCE = "source";
    public static final String TARGET = "target";
    /**
     * 赞
     */
    public static final String SOURCE_APP_RECOMMEND = "apprecommend";
    /**
     * 分享微报
     */
    public static final String SOURCE_WEIBO = "weibao";
    /**
     * 分享 阅读器
     */
    public static final String SOURCE_READLATER = "url";
    /**
     * Source value that selects the Article branch of getShareInfo, where data must be an Article.
     */
    public static final String SOURCE_ARTICLE = "article";
    /**
     * 微信好友
     */
    public static final String TARGET_WEICHAT = "weixin";
    /**
     * 新浪微博
     */
    public static final String TARGET_SINAWEIBAO = "sinaweibo";
    /**
     * 微信朋友圈
     */
    public static final String TARGET_WEICHATMOMENTS = "weixintimeline";
    /**
     * Qzone
     */
    public static final String TARGET_QZONE = "qzone";
    /**
     * QQ好友
     */
    public static final String TARGET_QQ = "qq";
    /**
     * Evernote
     */
    public static final String TARGET_EVERNOTE = "evernot";
    /**
     * Target value for the 腾讯微博 entry, kept alongside the other TARGET_* strings used as share
     * targets.
     */
    public static final String TARGET_QWEIBAO = "qweibo";
    /**
     * 邮箱
     */
    public static final String TARGET_EMAIL = "email";
    /**
     * 新浪微博
     */
    public final static int SHARE_SINA_WEIBO = 1;
    /**
     * 腾讯微博
     */
    public final static int SHARE_QQ_WEIBO = 2;
    /**
     * 微信
     */
    public final static int SHARE_WEIXIN = 3;
    /**
     * 微信朋友圈
     */
    public final static int SHARE_WEIXIN_CIRCLE = 4;
    /**
     * 邮箱
     */
    public final static int SHARE_EMAIL = 5;
    /**
     * 复制链接
     */
    public final static int SHARE_LINK = 6;
    /**
     * pocket
     */
    public final static int SHARE_POCKET = 7;
    /**
     * 复制文本
     */
    public final static int SHARE_COPY = 8;
    /**
     * Qzone
     */
    public final static int SHARE_QZONE = 9;
    /**
     * QQ
     */
    public final static int SHARE_QQ = 10;
    /**
     * 人人
     */
    public final static int SHARE_RENREN = 11;

    /**
     * Item types passed to getShowShareItem; they decide whether the note-app, Pocket and QQ
     * entries are offered and which copy label is used.
     */
    public final static int SHARE_ITEM_TYPE_ARTICLE = 0;
    public final static int SHARE_ITEM_TYPE_NEWS = 1;
    public final static int SHARE_ITEM_TYPE_READERLATER = 2;

    /**
     * Fallback title used by shareToQzone when the caller passes an empty title.
     */
    private static final String appName = "示例微报";
    public static final String PARAM_SHARE_TYPE = "share_type";

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking around the null check.
     */
    public static ShareUtil getInstence() {//构建单例模型
        if (shareUtil == null) {
            shareUtil = new ShareUtil();
        }
        return shareUtil;
    }

    /**
     * 获得shareBody，根据用户内容的字符数作拼接
     *
     * @param userContent  用户输入内容
     * @param SysContent   系统指定内容string
     * @param shareTextNum 分享最大字符串数
     * @return 拼接后的string
     */
    public static String getShareBody(String userContent, String SysContent, int shareTextNum) {
        // The system part always fits first; only the space left after it goes to the user's text.
        // Example with shareTextNum 140 and a system count of 40: 100 remain, and a user count of
        // 50 is below 98, so the result is user + "//" + system. A user count of 120 gives the
        // first 98 characters + "..." + "//" + system. When the user count is 0, the result stays
        // the empty string.
        int sysContentCharCount = (int) Utility.charCount(SysContent);
        String body = "";
        if (sysContentCharCount < shareTextNum) {
            int markNewsContLeftCount = shareTextNum - sysContentCharCount;
            int userContentCharCount = (int) Utility.charCount(userContent);
            if (userContentCharCount > 0) {
                // The 2 reserved here is the room for the "//" separator between the two parts.
                if (userContentCharCount < (markNewsContLeftCount - 2)) {//计算需要补足的字数
                    body = userContent + "//" + SysContent;
                } else {
                    body = userContent.substring(0,
                            Math.max(markNewsContLeftCount - 2, 0))  + "..." + "//" + SysContent;
                }
            }
        } else {
            // When the system text alone reaches the limit, the user text is dropped and the
            // system text is cut to shareTextNum - 2 characters plus "...".
            body = SysContent.substring(0,
                    (shareTextNum - 2)) + "...";
        }
        return body;
    }
    /**
     * 获得shareBody，根据用户内容的字符数作拼接
     *
     * @param shareText  摘要信息
     * @param SysContent   系统指定内容string
     * @param shareTextNum 分享最大字符串数
     * @return 拼接后的string
     */
    //article_abstract
    public static String getShareAbsBody(String shareText, String SysContent, int shareTextNum) {
        // Fills {article_abstract} in SysContent instead of adding user text before it. The
        // placeholder's own characters count toward the system total. Example with limit 140 and a
        // SysContent count of 40: 100 remain. An abstract of 60 is inserted whole, while one of
        // 150 is cut to 98 characters plus "..." before it is inserted. An empty abstract returns
        // "".
        int sysContentCharCount = (int) Utility.charCount(SysContent);
        String body = "";
        if (sysContentCharCount < shareTextNum) {
            int markNewsContLeftCount = shareTextNum - sysContentCharCount;
            int shareTextCount = (int) Utility.charCount(shareText);
            if (shareTextCount > 0) {
                if (shareTextCount < (markNewsContLeftCount)) {
                    body = SysContent.replace("{article_abstract}",shareText);
                } else {
                    String abs = shareText.substring(0,Math.max(markNewsContLeftCount - 2, 0))  + "...";
                    body = SysContent.replace("{article_abstract}",abs);
                }
            }
        } else {
            // Same overflow rule as getShareBody: the template is cut to shareTextNum - 2
            // characters plus "...", and the placeholder is left unfilled.
            body = SysContent.substring(0,
                    (shareTextNum - 2)) + "...";
        }
        return body;
    }

    /**
     * 大文章分享内容包装
     *
     * @return 分享文本内容
     */
    public static Map<String, Share> getShareInfo(String source, Object data) {
        // Prefers the configuration saved under "shareConfig"; if none is stored, it parses the
        // bundled assets JSON, and a parse failure only prints the stack trace.
        ShareConfigWraper shareConfigWraper = (ShareConfigWraper) Utility.loadObj(
                "shareConfig", WeibaoApplication.mContext);
        if (shareConfigWraper == null) {
            String shareConfigJson = Utility
                    .getFromAssets(WeibaoApplication.mContext);
            try {
                JSONObject json = new JSONObject(shareConfigJson);
                shareConfigWraper = ShareConfig
                        .constructWapperShareConfig(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<ShareConfig> configList;
        // Recommendation shares read their own config list, and every other source reads the
        // general share list.
        if (SOURCE_APP_RECOMMEND.equals(source)) {
            configList = shareConfigWraper.getRecommendConfigList();
        } else {
            configList = shareConfigWraper.getShareConfigList();
        }
        Map<String, Share> shareHashMap = new HashMap<String, Share>();
        Article article = null;
        News mNews = null;
        ReaderLater readerLater = null;
        // Only the object matching the source is cast; the other two stay null, and the loop below
        // only dereferences the one whose branch can run.
        if (SOURCE_ARTICLE.equals(source)) {
            article = (Article) data;
        } else if (SOURCE_WEIBO.equals(source)) {
            mNews = (News) data;
        } else if (SOURCE_READLATER.equals(source)) {
            readerLater = (ReaderLater) data;
        }
        // Each config is used only when its own source equals the requested one. Because no branch
        // handles SOURCE_APP_RECOMMEND, that source yields an empty map. Results are keyed by
        // target, so a later config with the same target replaces an earlier one.
        for (ShareConfig shareConfig : configList) {
            String body = shareConfig.getBody();
            String sharelink = shareConfig.getShareLink();
            String subject = shareConfig.getSubject();
            String mSource = shareConfig.getSource();
            // Article templates: {article_title} in subject and body, {article_sharelink} in link
            // and body, and {article_fullcontent} in body only. String.replace substitutes every
            // occurrence.
            if (mSource.equals(source) && source.equals(SOURCE_ARTICLE)) {
                // 文章标题
                if (!TextUtils.isEmpty(subject)) {
                    if (subject.contains("{article_title}")) {
                        subject = subject.replace("{article_title}", article.getTitle());
                    }
                }
                if (!TextUtils.isEmpty(sharelink)) {
                    if (sharelink.contains("{article_sharelink}")) {
                        sharelink = sharelink.replace("{article_sharelink}",article.getShareLink());
                    }
                }
                if (!TextUtils.isEmpty(body)) {
                    if (body.contains("{article_title}")) {
                        body = body.replace("{article_title}", article.getTitle());
                    }
                    if (body.contains("{article_sharelink}")) {
                        body = body.replace("{article_sharelink}",article.getShareLink());
                    }
                    if (body.contains("{article_fullcontent}")) {
                        body = body.replace("{article_fullcontent}", article.getContent());
                    }
                }
                Share share = new Share();
                // The article id and image URL travel with the Share so the sender can attach a
                // picture when includePic is set.
                share.setCommentId(article.getArticleId());
                share.setImageUrl(article.getImgUrl());
                share.setSource(source);
                share.setTarget(shareConfig.getTarget());
                share.setSubject(subject);
                share.setBody(body);
                share.setShareLink(sharelink);
                share.setIncludePic(shareConfig.isIncludePic());
                shareHashMap.put(shareConfig.getTarget(), share);
            } else if (SOURCE_WEIBO.equals(source) && mSource.equals(source)) {//分享微报
                if (!TextUtils.isEmpty(subject)) {
                    if (subject.contains("{weibao_content}")) {
                        subject = subject.replace("{weibao_content}", mNews.getSinaText());
                    }
                }
                if (!TextUtils.isEmpty(sharelink)) {
                    if (sharelink.contains("{weibao_sharelink}")) {
                        sharelink = sharelink.replace("{weibao_sharelink}", mNews.getShareLink());
                    }
                }
                if (!TextUtils.isEmpty(body)) {
                    if (body.contains("{weibao_sharelink}")) {
                        body = body.replace("{weibao_sharelink}", mNews.getShareLink());
                    }
                    if (body.contains("{weibao_content}")) {
                        body = body.replace("{weibao_content}", mNews.getSinaText());
                    }
                }
                Share share = new Share();
                share.setCommentId(mNews.getId());
                share.setSource(source);
                share.setImageUrl(mNews.getSinaMiddlePic());
                share.setTarget(shareConfig.getTarget());
                share.setSubject(subject);
                share.setBody(body);
                share.setShareLink(sharelink);
                share.setIncludePic(shareConfig.isIncludePic());
                shareHashMap.put(shareConfig.getTarget(), share);
            } else if (SOURCE_READLATER.equals(source) && mSource.equals(source)) {//稍后阅读链接
                if (!TextUtils.isEmpty(subject)) {
                    if (subject.contains("{url_title}")) {
                        subject = subject.replace("{url_title}", readerLater.getTitle());
                    }
                }
                if (!TextUtils.isEmpty(sharelink)) {
                    if (sharelink.contains("{url_sharelink}")) {
                        sharelink = sharelink.replace("{url_sharelink}",readerLater.getShareLink());
                    }
                }
                if (!TextUtils.isEmpty(body)) {
                    if (body.contains("{url_sharelink}")) {
                        body = body.replace("{url_sharelink}",readerLater.getShareLink());
                    }
                    if (body.contains("{url_title}")) {
                        body = body.replace("{url_title}", readerLater.getTitle());
                    }
                    if (body.contains("{url_description}")) {
                        body = body.replace("{url_description}", readerLater.getDesc());
                    }
                }
                // Unlike the other two branches, this Share gets no comment id and no image URL.
                Share share = new Share();
                share.setSource(source);
                share.setTarget(shareConfig.getTarget());
                share.setSubject(subject);
                share.setBody(body);
                share.setShareLink(sharelink);
                share.setIncludePic(shareConfig.isIncludePic());
                shareHashMap.put(shareConfig.getTarget(), share);
            }
        }
        return shareHashMap;
    }

    /**
     * Same lookup as at the start of getShareInfo. It returns null when nothing is cached and the
     * assets JSON fails to parse.
     */
    public static ShareConfigWraper getShareConfigWraper() {
        ShareConfigWraper shareConfigWraper = (ShareConfigWraper) Utility.loadObj(
                "shareConfig", WeibaoApplication.mContext);
        if (shareConfigWraper == null) {
            String shareConfigJson = Utility
                    .getFromAssets(WeibaoApplication.mContext);
            try {
                JSONObject json = new JSONObject(shareConfigJson);
                shareConfigWraper = ShareConfig
                        .constructWapperShareConfig(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareConfigWraper;
    }

    /**
     * Returns the whole configuration wrapper, exactly as getShareConfigWraper does.
     */
    public static ShareConfigWraper getExpoList() {
        return getShareConfigWraper();
    }

    /**
     * 获得展会的分类 list
     *
     * @return
     */
    public static ExpoCompanyTypeWrapper getExpoCompanyTypeWrapper() {
        // The exhibition company categories are read from the same share configuration object.
        ShareConfigWraper shareConfigWraper = getShareConfigWraper();
        return shareConfigWraper.getExpoCompanyTypeWrapper();
    }

    public static String getSinaAppkey() {
        // The Sina app key and callback are taken from the share configuration, not from constants
        // in this class.
        ShareConfigWraper shareConfigWraper = getShareConfigWraper();
        return shareConfigWraper.getSinaAppKey();
    }

    public static String getSinaAppCallBack() {
        ShareConfigWraper shareConfigWraper = getShareConfigWraper();
        return shareConfigWraper.getSinaCallBack();
    }

    /**
     * 推荐应用赞配置
     *
     * @return shareHashMap
     */
    public static Map<String, Share> getRecommendShareInfo() {
        // Copies each recommendation config into a Share as is: no placeholders are filled and no
        // source filter is applied; the map is keyed by target.
        ShareConfigWraper shareConfigWraper = getShareConfigWraper();
        ArrayList<ShareConfig> ShareConfigList;
        ShareConfigList = shareConfigWraper.getRecommendConfigList();
        Map<String, Share> shareHashMap = new HashMap<String, Share>();
        for (ShareConfig shareConfig : ShareConfigList) {
            String body = shareConfig.getBody();
            String sharelink = shareConfig.getShareLink();
            String subject = shareConfig.getSubject();
            Share share = new Share();
            share.setSource(shareConfig.getSource());
            share.setTarget(shareConfig.getTarget());
            share.setSubject(subject);
            share.setBody(body);
            share.setShareLink(sharelink);
            share.setIncludePic(shareConfig.isIncludePic());
            shareHashMap.put(shareConfig.getTarget(), share);
        }
        return shareHashMap;
    }

    /**
     * @param article 文章对象
     * @param content 内容
     *                描述 评论分享
     * @return 新Map
     */
    public static Map<String, Share> getCommentShareInfo(Article article, String content) {
        // Comment shares use their own config list. The user's comment fills {comments_content},
        // and the article supplies the title, share link and full content.
        ShareConfigWraper shareConfigWraper = getShareConfigWraper();
        ArrayList<ShareConfig> configList = shareConfigWraper.getCommentConfigList();

        Map<String, Share> shareHashMap = new HashMap<String, Share>();
        for (ShareConfig shareConfig : configList) {
            String body = shareConfig.getBody();
            String sharelink = shareConfig.getShareLink();
            String subject = shareConfig.getSubject();
            // 文章标题
            if (!TextUtils.isEmpty(subject)) {
                if (subject.contains("{article_title}")) {
                    subject = subject.replace("{article_title}", article.getTitle());
                }
            }
            if (!TextUtils.isEmpty(sharelink)) {
                if (sharelink.contains("{article_sharelink}")) {
                    sharelink = sharelink.replace("{article_sharelink}",article.getShareLink());
                }
            }
            if (!TextUtils.isEmpty(body)) {
                // The comment text is substituted first, and the article placeholders follow in
                // the order below.
                if (body.contains("{comments_content}")) {
                    body = body.replace("{comments_content}", content);
                }
                if (body.contains("{article_sharelink}")) {
                    body = body.replace("{article_sharelink}",article.getShareLink());
                }
                if (body.contains("{article_fullcontent}")) {
                    body = body.replace("{article_fullcontent}", article.getContent());
                }
                if (body.contains("{article_title}")) {
                    body = body.replace("{article_title}", article.getTitle());
                }
            }
            // The Share gets the article's id and image but no source value.
            Share share = new Share();
            share.setCommentId(article.getArticleId());
            share.setImageUrl(article.getImgUrl());
            share.setTarget(shareConfig.getTarget());
            share.setSubject(subject);
            share.setBody(body);
            share.setShareLink(sharelink);
            share.setIncludePic(shareConfig.isIncludePic());
            shareHashMap.put(shareConfig.getTarget(), share);
        }
        return shareHashMap;
    }

    /**
     *  分享选择框
     * @return
     */
    public static PopupWindow doShare(final Context mContext,
                                      AdapterView.OnItemClickListener mListener, ArrayList<ShowShare> list) {
        // The popup is returned without being shown; the caller decides where to display it. A
        // grid tap goes to mListener with the position in list, and the back button only
        // dismisses.
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_pop, null);

        // Full screen width, with height wrapping the grid.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(true);
        // Outside-touch and focus, together with the background drawable set below, let the popup
        // close on a tap outside it or on the back key; the drawable itself is fully transparent.
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.AnimationFade);
        ColorDrawable dwdraw = new ColorDrawable(0x00000000);
        pop.setBackgroundDrawable(dwdraw);
        GridView gvShare = (GridView) view.findViewById(R.id.gv_share);
        ShareAdapter adapter = new ShareAdapter(mContext, list);
        gvShare.setAdapter(adapter);
        gvShare.setOnItemClickListener(mListener);
        Button bsHide = (Button) view.findViewById(R.id.btn_back);
        bsHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded so that a click while the popup is not showing does nothing.
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });
        return pop;
    }

    /**
     * Entries are added in display order, each carrying one of the SHARE_* ids for the click
     * handler. Example with type SHARE_ITEM_TYPE_NEWS, the "com.tencent.mm" package installed and
     * the QQ platform valid: 微信, 微信朋友圈, 新浪微博, 腾讯微博, 邮件, QQ, 复制微报, which is seven items.
     */
    public static ArrayList<ShowShare> getShowShareItem(Context mContext,int type) {
        ArrayList<ShowShare> list = new ArrayList<ShowShare>();
        // 当安装了微信客户端
        if (validateApp(mContext,"com.tencent.mm")) {
            list.add(new ShowShare(R.drawable.icon_share_weichat, "微信", SHARE_WEIXIN));
            list.add(new ShowShare(R.drawable.icon_share_weichat_frend, "微信朋友圈", SHARE_WEIXIN_CIRCLE));
        }
        // Here both weibo entries and email are always offered, whatever the item type.
        list.add(new ShowShare(R.drawable.icon_share_sinaweibo, "新浪微博", SHARE_SINA_WEIBO));
        list.add(new ShowShare(R.drawable.icon_share_tencentweibo, "腾讯微博", SHARE_QQ_WEIBO));

        list.add(new ShowShare(R.drawable.icon_share_email, "邮件", SHARE_EMAIL));

        // Article items alone get the note-app and Pocket entries. Each pair is an if/else-if, so
        // at most one note entry and one Pocket entry are added, and the first package found wins.
        if (SHARE_ITEM_TYPE_ARTICLE == type) {
            if (validateApp(mContext, "com.evernote")) {
                // Both note-app labels carry the id SHARE_QZONE, so a tap on them is handled with
                // that id.
                list.add(new ShowShare(R.drawable.icon_share_evernote, "印象笔记", SHARE_QZONE));
            } else if (validateApp(mContext, "com.evernote.world")) {
                list.add(new ShowShare(R.drawable.icon_share_evernote, "Evernote", SHARE_QZONE));
            }
            if (validateApp(mContext, "com.ideashower.readitlater.pro")) {
                list.add(new ShowShare(R.drawable.icon_share_pocket, "Pocket", SHARE_POCKET));
            } else if (validateApp(mContext, "com.pocket.cn")) {
                list.add(new ShowShare(R.drawable.icon_share_pocket, "Pocket", SHARE_POCKET));
            }
        }

        // Read-later items never offer QQ; the other types offer it only when the QQ platform is
        // valid.
        if (SHARE_ITEM_TYPE_READERLATER != type) {
            if (validatePlatform("QQ", mContext)) {
                list.add(new ShowShare(R.drawable.icon_share_qq, "QQ", SHARE_QQ));
            }
        }

        // News items copy the 微报 text; other types get the 复制文章链接 label under the same SHARE_COPY
        // id.
        if (SHARE_ITEM_TYPE_NEWS == type) {
            list.add(new ShowShare(R.drawable.icon_share_copy, "复制微报", SHARE_COPY));
        } else {
            list.add(new ShowShare(R.drawable.icon_share_copy, "复制文章链接", SHARE_COPY));
        }
        return list;
    }

    /**
     * The menu for app recommendation checks the weibo and QQ entries with validatePlatform,
     * unlike getShowShareItem, and it has no copy or note entries. Email is always last.
     */
    public static ArrayList<ShowShare> getShowShareItemAppRecommend(Context mContext) {
        ArrayList<ShowShare> list = new ArrayList<ShowShare>();
        // 当安装了微信客户端
        if (validateApp(mContext,"com.tencent.mm")) {
            list.add(new ShowShare(R.drawable.icon_share_weichat, "微信", SHARE_WEIXIN));
            list.add(new ShowShare(R.drawable.icon_share_weichat_frend, "微信朋友圈", SHARE_WEIXIN_CIRCLE));
        }
        // 当新浪微博平台可用
        if (validatePlatform("SinaWeibo",mContext)) {
            list.add(new ShowShare(R.drawable.icon_share_sinaweibo, "新浪微博", SHARE_SINA_WEIBO));
        }
        // 当腾讯微博平台可用
        if (validatePlatform("TencentWeibo",mContext)) {
            list.add(new ShowShare(R.drawable.icon_share_tencentweibo, "腾讯微博", SHARE_QQ_WEIBO));
        }
        // 当QQ平台可用
        if (validatePlatform("QQ",mContext)) {
            list.add(new ShowShare(R.drawable.icon_share_qq, "QQ", SHARE_QQ));
        }
        list.add(new ShowShare(R.drawable.icon_share_email, "邮件", SHARE_EMAIL));
        return list;
    }

    /**
     * 验证apk是否安装
     *
     * @param packageName
     * @return
     */
    public static boolean validateApp(Context context,String packageName) {
        // PackageManager throws NameNotFoundException for a package that is not installed; that is
        // caught and logged, packageInfo stays null, and false is returned.
        boolean flag = false;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) flag = true;
        return flag;
    }

    /**
     * Returns whatever isValid reports for the ShareSDK platform registered under this name.
     */
    public static boolean validatePlatform(String name,Context mContext) {
        boolean flag = false;
        Platform p = ShareSDK.getPlatform(mContext, name);
        if (p.isValid()) flag = true;
        return flag;
    }

    /**
     * 分享到新浪微博，腾讯微博
     *
     * @param content   内容
     * @param image     图片
     * @param platfrom  新浪/腾讯
     * @param listener  回调
     */
    public static void shareToWeibo(String content, String image, String platfrom, PlatformActionListener listener) {
        // Any platfrom value other than exactly "SinaWeibo" sends to TencentWeibo.
        Platform.ShareParams params;
        Platform weibo;
        if (platfrom.equals("SinaWeibo")) {
            params = new SinaWeibo.ShareParams();
            weibo = ShareSDK.getPlatform(WeibaoApplication.mContext, "SinaWeibo");
        } else {
            params = new TencentWeibo.ShareParams();
            weibo = ShareSDK.getPlatform(WeibaoApplication.mContext, "TencentWeibo");
        }
        params.text = content;
        // The image is skipped when it is empty or the literal string "null". Otherwise the URL is
        // mapped to its cached file, and that path is attached only if the file exists, so a
        // picture not yet in the cache gives a text-only post.
        if (!TextUtils.isEmpty(image) && !"null".equals(image)) {
            String path = WeibaoApplication.mImageCacheManager.getImageManager().lookFile(image);
            File file = new File(path);
            if (file.exists()) params.imagePath = path;
        }
        // The listener is set before share() so the platform reports the result back to the
        // caller.
        weibo.setPlatformActionListener(listener);
        weibo.share(params);
    }

    /**
     * 分享链接到Qzone
     * @param title     标题
     * @param titleUrl  标题链接
     * @param comment   评论
     * @param content   内容
     * @param image     图片
     * @param listener  回调
     */
    public static void shareToQzone(String title, String titleUrl, String comment, String content, String image, PlatformActionListener listener) {
        QZone.ShareParams params = new QZone.ShareParams();
        // Empty title and link fall back to appName and a fixed page link; comment and image are
        // set only when they are given.
        if (!TextUtils.isEmpty(title)){
            params.title = title;//应用名称
        }else{
            params.title = appName;//应用名称
        }
        if (!TextUtils.isEmpty(titleUrl)){
            params.titleUrl = titleUrl;//应用页面链接
        }else {
            params.titleUrl = "http://www.newsapp.example/biztechnews/index.htm";//应用页面链接
        }
        params.text = content;//应用描述
        if (!TextUtils.isEmpty(comment)) params.comment = comment;//不需要可不填
        if (!TextUtils.isEmpty(image)) params.imageUrl = image;
        Platform space = ShareSDK.getPlatform(WeibaoApplication.mContext, "QZone");
        space.setPlatformActionListener(listener);
        space.share(params);
    }
    /**
     * 分享微信好友
     *
     * @param title  标题
     * @param text   链接文字
     * @param url   分享链接
     * @param imagePath 图片
     */
    public static void shareToWechat(String title, String text, String url, String imagePath) {
        // Initialises ShareSDK before the platform lookup. No listener is set here, so the caller
        // gets no result callback.
        ShareSDK.initSDK(WeibaoApplication.mContext);
        Platform plat = ShareSDK.getPlatform(WeibaoApplication.mContext, "Wechat");
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.title = title;
        sp.text = text;
        sp.shareType = 4; // 网页分享
        // Without a URL the link field is left unset.
        if (!TextUtils.isEmpty(url)) {
            sp.url = url;
        }
        // A given image is resolved to its local cached path without checking that it exists; with
        // no image, the bundled app icon is sent as image bytes instead.
        if (!TextUtils.isEmpty(imagePath)) {
            sp.imagePath = WeibaoApplication.mImageCacheManager.getImageManager().lookFile(imagePath);
        }else{
            sp.imageData = Utility.getBitmapResources(R.drawable.icon);
        }
        plat.share(sp);
    }

    /**
     * 分享微信朋友圈
     *
     * @param title     标题
     * @param text      朋友圈文字
     * @param url       分享链接
     * @param imagePath 图片
     */
    public static void shareWechatMoments(String title, String text, String url, String imagePath) {
        // Same steps as shareToWechat, but sent to the WechatMoments platform with its own
        // ShareParams type.
        ShareSDK.initSDK(WeibaoApplication.mContext);
        Platform plat = ShareSDK.getPlatform(WeibaoApplication.mContext, "WechatMoments");
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.title = title;
        sp.text = text;
        sp.shareType = 4; // 网页分享
        if (!TextUtils.isEmpty(url)) {
            sp.url = url;
        }
        // The image is resolved the same way as in shareToWechat, with the bundled icon bytes as
        // the fallback.
        if (!TextUtils.isEmpty(imagePath)) {
            sp.imagePath = WeibaoApplication.mImageCacheManager.getImageManager().lookFile(imagePath);
        }else{
            sp.imageData = Utility.getBitmapResources(R.drawable.icon);
        }
        plat.share(sp);
    }
    /**
     * 分享QQ
     *
     * @param title 标题
     * @param titleUrl   标题链接
     * @param text   分享文字
     * @param imagePath   图片
     */
    public static void shareToQQ(String title, String titleUrl, String text, String imagePath) {
        // Unlike the WeChat methods, titleUrl is set even when empty; with no image, a remote icon
        // URL is used instead of local bitmap bytes.
        ShareSDK.initSDK(WeibaoApplication.mContext);
        Platform plat = ShareSDK.getPlatform(WeibaoApplication.mContext, "QQ");
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.title = title;
        sp.titleUrl = titleUrl; // 标题的超链接
        sp.text = text;
        if (!TextUtils.isEmpty(imagePath)) {
            sp.imagePath = WeibaoApplication.mImageCacheManager.getImageManager().lookFile(imagePath);
        }else {
            sp.imageUrl = "http://static.newsapp.example/cbmweibao/image/cbmweibao_icon.png";
        }
        plat.share(sp);
    }
}
