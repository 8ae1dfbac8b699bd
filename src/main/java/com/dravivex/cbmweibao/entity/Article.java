/*
 * Data holder for one article as fastjson reads it from the server: ids, texts, counters, author,
 * image and video data, topic data and per-user flags. JSONField names map server keys onto
 * differently named fields, and fields without the annotation bind by property name. Two members
 * compute a value instead of returning a field: isVideo tests the video string, and
 * getShareAbstract falls back to the abstract.
 */
package com.dravivex.cbmweibao.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serializable, so a whole article can be stored in an intent extra.
 */
public class Article extends BaseEntity implements Serializable {
    /**
     * Meant to be compared with type; 11 is the only type value named here.
     */
    public static final int TYPE_VIEWPOINT = 11;//观点
    /**
     * The server's id key becomes articleId, a long.
     */
    @JSONField(name = "id")
    private long articleId;
    private String title;
    /**
     * The JSON abstract key lands in content, which getShareAbstract uses as its fallback.
     */
    @JSONField(name = "abstract")
    private String content;
    private String tags;
    @JSONField(name = "cnt_like")
    private int cntLike;
    @JSONField(name = "cnt_comments")
    private int cntComments;
    /**
     * Has no JSONField, so the nested author object binds by the name author.
     */
    private Author author;
    /**
     * fastjson parses publish_dt into a Date; displayDate below keeps a ready-made date string.
     */
    @JSONField(name = "publish_dt")
    private Date publishTime;
    /**
     * Has no JSONField, so it binds by the name cntShare, unlike the other counters, which use
     * snake_case keys.
     */
    private int cntShare;
    @JSONField(name = "article_source")
    private String source;
    @JSONField(name = "lastup")
    private String lastUp;
    @JSONField(name = "article_type")
    private String articleType;
    @JSONField(name = "sharelink")
    private String shareLink;
    /**
     * Read from isremoved; defaults to false when the key is missing.
     */
    @JSONField(name = "isremoved")
    private boolean isRemove = false;
    private int authorId;
    @JSONField(name = "cnt_read")
    private int cntRead;
    /**
     * Has no JSON mapping beyond its own name hasRead; its setter lets local code mark the article
     * as read.
     */
    private boolean hasRead;//是否已经被读过
    private int articleCnt;
    @JSONField(name = "is_like")
    private boolean isLike;
    @JSONField(name = "is_top")
    private boolean isTop;
    @JSONField(name = "isfavorite")
    private boolean isFav;
    @JSONField(name = "original_url")
    private String originalUrl;
    @JSONField(name = "imgurl")
    private String imgUrl;
    @JSONField(name = "display_date")
    private String displayDate;
    /**
     * topicId, topicTitle and showTopicTitle have no JSONField and bind by their own names.
     */
    private int topicId;//系列id
    private String topicTitle;
    private boolean showTopicTitle;//是否显示专题的标题
    /**
     * Holds the int that TYPE_VIEWPOINT names; articleType above is a separate string read from
     * article_type.
     */
    private int type;
    /**
     * image_urls becomes a list of ImageBean; it stays null when the key is missing.
     */
    @JSONField(name = "image_urls")
    private ArrayList<ImageBean> imgs;
    @JSONField(name = "countinfo")
    private String countInfo;

    //宽度
    @JSONField(name = "image_width")
    private int imageWidth;
    //高度
    @JSONField(name = "image_height")
    private int imageHeight;
    //视频地址
    private String video;
    /**
     * share_abstract may be absent, leaving null, in which case getShareAbstract returns content.
     */
    @JSONField(name = "share_abstract")
    private String shareAbstract;

    public int getCntLike() {
        return cntLike;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike;
    }

    public int getCntComments() {
        return cntComments;
    }

    public void setCntComments(int cntComments) {
        this.cntComments = cntComments;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public int getCntShare() {
        return cntShare;
    }

    public void setCntShare(int cntShare) {
        this.cntShare = cntShare;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLastUp() {
        return lastUp;
    }

    public void setLastUp(String lastUp) {
        this.lastUp = lastUp;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public int getCntRead() {
        return cntRead;
    }

    public void setCntRead(int cntRead) {
        this.cntRead = cntRead;
    }

    public int getArticleCnt() {
        return articleCnt;
    }

    public void setArticleCnt(int articleCnt) {
        this.articleCnt = articleCnt;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public boolean isShowTopicTitle() {
        return showTopicTitle;
    }

    public void setShowTopicTitle(boolean showTopicTitle) {
        this.showTopicTitle = showTopicTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(String countInfo) {
        this.countInfo = countInfo;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * serialize = false keeps this derived flag out of written JSON; as a getter named isVideo,
     * its property would otherwise also be called video, the same as getVideo.
     */
    @JSONField(serialize = false)
    public boolean isVideo() {
        // null gives false, an empty string gives false, and any string of length 1 or more gives
        // true.
        return video != null && video.length() > 0;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /** The text shared with the article: its share abstract, else its abstract. */
    public String getShareAbstract() {
        // Only null falls back: with shareAbstract null and content "abc" the result is "abc", but
        // an empty shareAbstract is returned as the empty string.
        return shareAbstract != null ? shareAbstract : content;
    }

    public void setShareAbstract(String shareAbstract) {
        this.shareAbstract = shareAbstract;
    }
}
