/*
 * Gson maps each JSON field to the field with the same name, so renaming a field breaks parsing.
 * Serializable lets a record be put into a Bundle.
 */
package com.obvifen.social.study;

import java.io.Serializable;

/**
 * 标准法规搜索结果（listLaw 的一条记录），字段名与服务器返回的 JSON 一致，由 Gson 解析
 */
public class RegulationSearchEntity implements Serializable {

    /**
     * The id is kept as a string, exactly as it comes from the server.
     */
    private String id;
    //     标题	内容
    private String postTitle;
    private String postContent;
    //     摘要	来源	发布时间
    private String postExcerpt;
    private String postSource;
    /**
     * The publish time stays a string and is not parsed here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostExcerpt() {
        return postExcerpt;
    }

    public void setPostExcerpt(String postExcerpt) {
        this.postExcerpt = postExcerpt;
    }

    public String getPostSource() {
        return postSource;
    }

    public void setPostSource(String postSource) {
        this.postSource = postSource;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
