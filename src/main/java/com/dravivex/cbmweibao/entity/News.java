/*
 * Turns server JSON into News items and into paged NewsWapper results. The static builders walk
 * the response's list array, build one News per entry through the one-argument constructor, then
 * read the paging keys: cursor keys for the plain feed, and page and search keys for favourites.
 * The constructor first fills flat fields from top-level keys, then the nested read_later,
 * comment_list and sina_user data. Each key is read only when isNull is false, so a key that is
 * absent or JSON null leaves the Java default (0, false or null). Date strings go through parse
 * helpers from the superclass.
 */
package com.dravivex.cbmweibao.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item, with its poster's profile flattened into the sinaUser* fields, plus optional comments
 * and read-later data.
 */
public class News extends BaseEntity implements Serializable {
    /**
     * Pinned so serialized instances still match this class after it is rebuilt; changing the
     * value makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -7098892807608991822L;
    /**
     * 资讯本地Id
     */
    public long id;

    /**
     * 新浪微博id
     */
    public long sinaBlogId;

    /**
     * 新浪微博用户Id
     */
    public long sinaUserId;

    /**
     * 微博内容
     */
    public String sinaText;

    /**
     * 用户昵称
     */
    public String sinaUserName;

    /**
     * 用户头像
     */
    public String profileImageUrl;

    /**
     * 缩略图URL地址
     */
    public String thumbnailPic;

    /**
     * 中等图URL地址
     */
    public String sinaMiddlePic;


    /**
     * 大图URL地址
     */
    public String sinaOriginalPic;

    /**
     * 该条微博的网页内容
     */
    public String sinaUrl;

    /**
     * 原始微博的网页内容
     */
    public String sinaOriginalUrl;

    /**
     * 微博来源
     */
    public String sinaAppSource;

    /**
     * 新浪微博相关搜索关键字
     */
    public String wordList;

    /**
     * 状态，是否已发表
     */
    public boolean publishStatus;

    /**
     * 转发数
     */
    public int sinaCntForward;

    /**
     * 新浪评论数
     */
    public int sinaCntComment;

    /**
     * 评论数
     */
    public int cntComment;

    /**
     * 是否已删除
     */
    public boolean isRemoved;

    /**
     * 新浪创建日期
     */
    public Date sinaCreateDate;

    /**
     * 创建日期
     */
    public Date addDate;

    /**
     * 更新日期
     */
    public Date updateDate;

    /**
     * 此资讯是否被收藏
     **/
    public boolean isColleted;

    /**
     * 分享链接
     */
    private String shareLink;

    /**
     * Holds 男 or 女 as set by the full constructor from sina_user.gender; stays null when that key
     * is absent.
     */
    public String sinaUserGender;

    public String getSinaUserGender() {
        return sinaUserGender;
    }

    public void setSinaUserGender(String sinaUserGender) {
        this.sinaUserGender = sinaUserGender;
    }

    /**
     * Lighter constructor that reads only id and created_at. Every other field keeps its default,
     * so comments, readerLater and all user fields stay null or zero. created_at goes through the
     * same parseSinaDate that the full constructor applies to sina_create_dt.
     */
    public News(JSONObject json, boolean isRepost) throws Exception {
        super();
        if (!json.isNull("id"))
            this.id = json.getLong("id");

        if (!(json.isNull("created_at")))
            this.sinaCreateDate = parseSinaDate(json.getString("created_at"));
    }

    /**
     * Full constructor, used by both static builders. A present key with the wrong type, such as a
     * non-numeric sina_cnt_forward, throws, and the caller gets that exception instead of a
     * half-filled object.
     */
    public News(JSONObject json) throws Exception {
        super();
        if (!json.isNull("id"))
            this.id = json.getLong("id");

        if (!json.isNull("sina_blog_id"))
            this.sinaBlogId = json.getLong("sina_blog_id");

        if (!json.isNull("sina_text"))
            this.sinaText = json.getString("sina_text");

        if (!json.isNull("sina_thumbnail_pic"))
            this.thumbnailPic = json.getString("sina_thumbnail_pic");

        if (!json.isNull("sina_bmiddle_pic"))
            this.sinaMiddlePic = json.getString("sina_bmiddle_pic");

        if (!json.isNull("sina_original_pic"))
            this.sinaOriginalPic = json.getString("sina_original_pic");

        if (!json.isNull("sina_url"))
            this.sinaUrl = json.getString("sina_url");

        if (!json.isNull("sina_original_url"))
            this.sinaOriginalUrl = json.getString("sina_original_url");

        if (!json.isNull("sina_app_source"))
            this.sinaAppSource = json.getString("sina_app_source");

        if (!json.isNull("word_list"))
            this.wordList = json.getString("word_list");

        if (!json.isNull("publish_status"))
            this.publishStatus = json.getBoolean("publish_status");

        if (!json.isNull("sina_cnt_forward"))
            this.sinaCntForward = json.getInt("sina_cnt_forward");

        if (!json.isNull("sina_cnt_comment"))
            this.sinaCntComment = json.getInt("sina_cnt_comment");

        if (!json.isNull("cnt_comment"))
            this.cntComment = json.getInt("cnt_comment");

        if (!json.isNull("is_removed"))
            this.isRemoved = json.getBoolean("is_removed");

        // The three date keys use three different parsers (sina_create_dt uses parseSinaDate,
        // add_dt uses parseCommentDate, update_dt uses parseDate), so each key's text format is
        // tied to its own helper.
        if (!json.isNull("sina_create_dt"))

            this.sinaCreateDate = parseSinaDate(json.getString("sina_create_dt"));

        if (!json.isNull("add_dt"))
            this.addDate = parseCommentDate(json.getString("add_dt"));

        if (!json.isNull("update_dt"))
            this.updateDate = parseDate(json.getString("update_dt"));
        // The server key is_favoured feeds isColleted, which setColleted can later change locally.
        if (!json.isNull("is_favoured")) {
            this.isColleted = json.getBoolean("is_favoured");
        }
        if (!json.isNull("share_link")) {
            this.shareLink = json.getString("share_link");
        }
        // 稍后阅读
        if (!json.isNull("read_later")) {
            // An inner key missing from read_later becomes an empty string, not null, so
            // ReaderLater always receives five non-null strings in the order title, text, url,
            // source, share_link.
            JSONObject rl = json.getJSONObject("read_later");
            String title = "", text = "", url = "", source = "", share_link = "";
            if (!rl.isNull("title")) title = rl.getString("title");
            if (!rl.isNull("text")) text = rl.getString("text");
            if (!rl.isNull("url")) url = rl.getString("url");
            if (!rl.isNull("source")) source = rl.getString("source");
            if (!rl.isNull("share_link"))
                share_link = rl.getString("share_link");
            this.setReaderLater(new ReaderLater(title, text, url, source, share_link));
        }

        // Each entry must be a JSON object, because the cast throws ClassCastException otherwise.
        // An empty array yields an empty list, while an absent key leaves comments null.
        if (!json.isNull("comment_list")) {
            JSONArray comment_arr = json.getJSONArray("comment_list");
            List<Comment> comments = new ArrayList<Comment>();
            for (int i = 0; i < comment_arr.length(); i++) {
                JSONObject obj = (JSONObject) comment_arr.get(i);
                Comment comment = new Comment(obj);
                comments.add(comment);
            }
            this.setComments(comments);
        }


        // 处理用户
        String newsUserStr = "";
        // sina_user is read as text and then parsed again, and getString coerces a nested object
        // to its JSON text. Either a nested object or a JSON-encoded string therefore works. An
        // absent key or an empty string skips all user fields, which keep their defaults.
        if (!json.isNull("sina_user")) {
            newsUserStr = json.getString("sina_user");
        }
        if (!TextUtils.isEmpty(newsUserStr)) {
            JSONObject sina_user = new JSONObject(json.getString("sina_user"));
            if (!sina_user.isNull("id"))
                this.sinaUserId = sina_user.getLong("id");
            if (!sina_user.isNull("screen_name"))
                this.sinaUserName = sina_user.getString("screen_name");

            // 性别
            if (!sina_user.isNull("gender")) {
                // Only the exact value m maps to 男; any other non-null value, for example f, maps
                // to 女.
                String str = sina_user.getString("gender");
                if ("m".equals(str)) {
                    setSinaUserGender("男");
                } else {
                    setSinaUserGender("女");
                }
            }
            // screen_name fills both sinaUserName above and sinaUserScreenName here, so both
            // getters return the same text.
            if (!sina_user.isNull("screen_name")) {
                this.sinaUserScreenName = sina_user.getString("screen_name");
            }
            if (!sina_user.isNull("location")) {
                this.sinaUserLocation = sina_user.getString("location");
            }
            if (!sina_user.isNull("description")) {
                this.sinaUserDescription = sina_user.getString("description");
            }
            // profile_image_url is copied into both sinaUserProfileUrl and profileImageUrl.
            if (!sina_user.isNull("profile_image_url")) {
                this.sinaUserProfileUrl = sina_user.getString("profile_image_url");
            }
            if (!sina_user.isNull("profile_image_url")) {
                this.profileImageUrl = sina_user.getString("profile_image_url");
            }

            if (!sina_user.isNull("location")) {
                this.sinaUserLocation = sina_user.getString("location");
            }

            // Counts are read with getInt, so a non-numeric value throws and aborts the whole
            // constructor.
            if (!sina_user.isNull("followers_count")) {
                this.sinaUserFollowers = sina_user.getInt("followers_count");
            }

            if (!sina_user.isNull("friends_count")) {
                this.sinaUserFriends = sina_user.getInt("friends_count");
            }

            if (!sina_user.isNull("statuses_count")) {
                this.sinaUserStatuses = sina_user.getInt("statuses_count");
            }
            if (!sina_user.isNull("favourites_count")) {
                this.sinaUserFavorites = sina_user.getInt("favourites_count");
            }
            if (!sina_user.isNull("verified")) {
                this.sinaUserVerified = sina_user.getBoolean("verified");
            }
            if (!sina_user.isNull("verified_reason")) {
                this.sinaUserVerifiedReason = sina_user.getString("verified_reason");
            }
        }
    }

    /**
     * Non-null only when the response carried a top-level share_link; this is kept apart from the
     * share link stored inside ReaderLater.
     */
    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    /**
     * 构造资讯
     *
     * @throws Exception
     */
    public static NewsWapper constructWapperNews(JSONObject json)
            throws Exception {
        // Builds the cursor-paged feed. list, next_cursor, previous_cursor and total_number are
        // required, and a missing one throws. sincetime is optional and defaults to an empty
        // string. Any failure, including one from a single bad entry, discards the whole page.
        try {
            JSONArray arr = json.getJSONArray("list");
            int len = arr.length();
            List<News> newss = new ArrayList<News>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.getJSONObject(i);
                News news = new News(obj);
                newss.add(news);
            }

            int nextCursor = json.getInt("next_cursor");
            int previous_cursor = json.getInt("previous_cursor");
            int total_number = json.getInt("total_number");

            String sincetime = "";
            if (!json.isNull("sincetime")) {
                sincetime = json.getString("sincetime");
            }

            NewsWapper newsWapper = new NewsWapper(newss, nextCursor,
                    previous_cursor, total_number, sincetime);

            return newsWapper;
        } catch (Exception e) {
            // The wrapping keeps the declared Exception type and sets the original as the cause,
            // so callers must read getCause to see the underlying JSON error.
            throw new Exception(e);
        }
    }

    /**
     * 构造收藏的资讯
     *
     * @throws Exception
     */
    public static NewsWapper constructWapperCollectionNews(JSONObject json)
            throws Exception {
        // Builds the page-numbered favourites result. p, totalpage and searchid are required,
        // while totalcount defaults to 0 and sincetime to an empty string when either is absent or
        // null. Example: {list:[], p:1, totalpage:3, searchid:7} gives an empty item list, page 1
        // of 3, totalCount 0 and sincetime "". Failures are wrapped the same way as in the feed
        // builder.
        try {
            JSONArray arr = json.getJSONArray("list");
            int len = arr.length();
            List<News> newss = new ArrayList<News>();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.getJSONObject(i);
                News news = new News(obj);
                newss.add(news);
            }

            int page = json.getInt("p");
            int totalpage = json.getInt("totalpage");
            int searchid = json.getInt("searchid");
            int totalCount = 0;
            if (!json.isNull("totalcount")) {
                totalCount = json.getInt("totalcount");
            }
            String sincetime = "";
            if (!json.isNull("sincetime")) {
                sincetime = json.getString("sincetime");
            }

            NewsWapper newsWapper = new NewsWapper(page, searchid, totalpage,
                    totalCount, newss, sincetime);
            return newsWapper;
        } catch (Exception e) {
            throw new Exception(e);
        }
    }


    public String getSinaOriginalPic() {
        return sinaOriginalPic;
    }

    public void setSinaOriginalPic(String sinaOriginalPic) {
        this.sinaOriginalPic = sinaOriginalPic;
    }

    public String getSinaMiddlePic() {
        return sinaMiddlePic;
    }

    public void setSinaMiddlePic(String sinaMiddlePic) {
        this.sinaMiddlePic = sinaMiddlePic;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSinaBlogId() {
        return sinaBlogId;
    }

    public void setSinaBlogId(long sinaBlogId) {
        this.sinaBlogId = sinaBlogId;
    }

    public long getSinaUserId() {
        return sinaUserId;
    }

    public void setSinaUserId(long sinaUserId) {
        this.sinaUserId = sinaUserId;
    }

    public String getSinaText() {
        return sinaText;
    }

    public void setSinaText(String sinaText) {
        this.sinaText = sinaText;
    }

    public String getSinaUserName() {
        return sinaUserName;
    }

    public void setSinaUserName(String sinaUserName) {
        this.sinaUserName = sinaUserName;
    }


    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getThumbnailPic() {
        return thumbnailPic;
    }

    public void setThumbnailPic(String thumbnailPic) {
        this.thumbnailPic = thumbnailPic;
    }

    public String getSinaUrl() {
        return sinaUrl;
    }

    public void setSinaUrl(String sinaUrl) {
        this.sinaUrl = sinaUrl;
    }

    public String getSinaOriginalUrl() {
        return sinaOriginalUrl;
    }

    public void setSinaOriginalUrl(String sinaOriginalUrl) {
        this.sinaOriginalUrl = sinaOriginalUrl;
    }

    public String getSinaAppSource() {
        return sinaAppSource;
    }

    public void setSinaAppSource(String sinaAppSource) {
        this.sinaAppSource = sinaAppSource;
    }

    public String getWordList() {
        return wordList;
    }

    public void setWordList(String wordList) {
        this.wordList = wordList;
    }

    public boolean isPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(boolean publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getSinaCntForward() {
        return sinaCntForward;
    }

    public void setSinaCntForward(int sinaCntForward) {
        this.sinaCntForward = sinaCntForward;
    }

    public int getSinaCntComment() {
        return sinaCntComment;
    }

    public void setSinaCntComment(int sinaCntComment) {
        this.sinaCntComment = sinaCntComment;
    }

    public int getCntComment() {
        return cntComment;
    }

    public void setCntComment(int cntComment) {
        this.cntComment = cntComment;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public Date getSinaCreateDate() {
        return sinaCreateDate;
    }

    public void setSinaCreateDate(Date sinaCreateDate) {
        this.sinaCreateDate = sinaCreateDate;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getSinaUserScreenName() {
        return sinaUserScreenName;
    }

    public void setSinaUserScreenName(String sinaUserScreenName) {
        this.sinaUserScreenName = sinaUserScreenName;
    }

    public String getSinaUserLocation() {
        return sinaUserLocation;
    }

    public void setSinaUserLocation(String sinaUserLocation) {
        this.sinaUserLocation = sinaUserLocation;
    }

    public String getSinaUserDescription() {
        return sinaUserDescription;
    }

    public void setSinaUserDescription(String sinaUserDescription) {
        this.sinaUserDescription = sinaUserDescription;
    }

    public String getSinaUserProfileUrl() {
        return sinaUserProfileUrl;
    }

    public void setSinaUserProfileUrl(String sinaUserProfileUrl) {
        this.sinaUserProfileUrl = sinaUserProfileUrl;
    }

    public int getSinaUserFollowers() {
        return sinaUserFollowers;
    }

    public void setSinaUserFollowers(int sinaUserFollowers) {
        this.sinaUserFollowers = sinaUserFollowers;
    }

    public int getSinaUserFriends() {
        return sinaUserFriends;
    }

    public void setSinaUserFriends(int sinaUserFriends) {
        this.sinaUserFriends = sinaUserFriends;
    }

    public int getSinaUserStatuses() {
        return sinaUserStatuses;
    }

    public void setSinaUserStatuses(int sinaUserStatuses) {
        this.sinaUserStatuses = sinaUserStatuses;
    }

    public int getSinaUserFavorites() {
        return sinaUserFavorites;
    }

    public void setSinaUserFavorites(int sinaUserFavorites) {
        this.sinaUserFavorites = sinaUserFavorites;
    }

    public Date getSinaUserCreatedAt() {
        return sinaUserCreatedAt;
    }

    public void setSinaUserCreatedAt(Date sinaUserCreatedAt) {
        this.sinaUserCreatedAt = sinaUserCreatedAt;
    }

    public boolean isSinaUserVerified() {
        return sinaUserVerified;
    }

    public void setSinaUserVerified(boolean sinaUserVerified) {
        this.sinaUserVerified = sinaUserVerified;
    }

    public String getSinaUserVerifiedReason() {
        return sinaUserVerifiedReason;
    }

    public void setSinaUserVerifiedReason(String sinaUserVerifiedReason) {
        this.sinaUserVerifiedReason = sinaUserVerifiedReason;
    }

    /**
     * 新浪用户name
     */
    public String sinaUserScreenName;

    /**
     * 用户所在地
     */
    public String sinaUserLocation;
    /**
     * 用户个人描述
     */
    public String sinaUserDescription;

    /**
     * 用户头像地址
     */
    public String sinaUserProfileUrl;

    /**
     * 粉丝数
     */
    public int sinaUserFollowers;

    /**
     * 关注数
     */
    public int sinaUserFriends;

    /**
     * 微博数
     */
    public int sinaUserStatuses;

    /**
     * 收藏数
     */
    public int sinaUserFavorites;

    /**
     * 用户创建时间
     */
    public Date sinaUserCreatedAt;

    /**
     * 是否为认证用户
     */
    public boolean sinaUserVerified;

    /**
     * 认证原因
     */
    public String sinaUserVerifiedReason;

    public boolean isColleted() {
        return isColleted;
    }

    /**
     * Only changes the local flag.
     */
    public void setColleted(boolean isColleted) {
        this.isColleted = isColleted;
    }

    /**
     * Null unless comment_list was present; otherwise a list in server order, which may be empty.
     */
    List<Comment> comments;
    /**
     * Null unless read_later was present in the JSON.
     */
    ReaderLater readerLater;

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this News.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public ReaderLater getReaderLater() {
        return readerLater;
    }

    public void setReaderLater(ReaderLater readerLater) {
        this.readerLater = readerLater;
    }
}
