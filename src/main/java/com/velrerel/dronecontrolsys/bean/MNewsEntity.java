/*
 * Holds one news article: id, category, title, content, source, thumbnail URL, summary, author
 * account, article date, creation time, a status code and a link, each private behind a getter and
 * setter with no other logic.
 */
package com.velrerel.dronecontrolsys.bean;

/**
 * 新闻资讯
 */
public class MNewsEntity {

    private String ArticleId;
    private String ArticleCategory;
    private String ArticleTitle;
    /**
     * ArticleContent is stored as given; nothing here trims, escapes or limits its length.
     */
    private String ArticleContent;
    private String ArticleSource;
    private String ArticleThumbnailUrl;
    private String ArticleSummary;
    private String AccountName;
    /**
     * ArticleDate and CreateTime are both Strings, so any sorting by date compares text unless the
     * caller parses them first.
     */
    private String ArticleDate;
    private String CreateTime;
    /**
     * ArticleStatus is an int whose values are not defined here; an unset article reads as 0.
     */
    private int ArticleStatus;

    /**
     * ArticleURL is the one field whose getter and setter sit together above it; the other fields
     * list all getters first, then all setters.
     */
    public String getArticleURL() {
        return ArticleURL;
    }

    public void setArticleURL(String articleURL) {
        ArticleURL = articleURL;
    }

    private String ArticleURL;

    public String getArticleId() {
        return ArticleId;
    }

    public String getArticleCategory() {
        return ArticleCategory;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public String getArticleContent() {
        return ArticleContent;
    }

    public String getArticleSource() {
        return ArticleSource;
    }

    public String getArticleThumbnailUrl() {
        return ArticleThumbnailUrl;
    }

    public String getArticleSummary() {
        return ArticleSummary;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getArticleDate() {
        return ArticleDate;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getArticleStatus() {
        return ArticleStatus;
    }

    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }

    public void setArticleCategory(String articleCategory) {
        ArticleCategory = articleCategory;
    }

    public void setArticleTitle(String articleTitle) {
        ArticleTitle = articleTitle;
    }

    public void setArticleContent(String articleContent) {
        ArticleContent = articleContent;
    }

    public void setArticleSource(String articleSource) {
        ArticleSource = articleSource;
    }

    public void setArticleThumbnailUrl(String articleThumbnailUrl) {
        ArticleThumbnailUrl = articleThumbnailUrl;
    }

    public void setArticleSummary(String articleSummary) {
        ArticleSummary = articleSummary;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public void setArticleDate(String articleDate) {
        ArticleDate = articleDate;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setArticleStatus(int articleStatus) {
        ArticleStatus = articleStatus;
    }
}
