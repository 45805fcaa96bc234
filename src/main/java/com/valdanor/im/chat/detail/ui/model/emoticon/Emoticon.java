/*
 * Serializable bean for one emoticon animation set by an administrator: a sha1 value, a sort
 * value, a static image URL, an animated URL and an integer type. It has only plain getters and
 * setters, with no validation or defaults beyond Java's.
 */
package com.valdanor.im.chat.detail.ui.model.emoticon;

import java.io.Serializable;

/**
 * 管理员设置的表情动图
 * */
public class Emoticon implements Serializable {

    private String sha1;
    private long sort;
    private String staticUrl;
    private int type;
    private String url;

    public String getSha1() {
        return sha1;
    }

    public long getSort() {
        return sort;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
