/*
 * Serializable bean for one newsletter entry; id and startTime have getters only, while subject,
 * url, the favorite flag and imageUrl can be changed through setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A newsletter; imageUrl is built on the client from the news id.
 */
public class NewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String subject;
    private String url;
    private String startTime;
    /**
     * A primitive boolean, so it reads false when nothing set it; setInFavorite changes only this
     * field.
     */
    private boolean inFavorite;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean getInFavorite() {
        return inFavorite;
    }

    public void setInFavorite(boolean inFavorite) {
        this.inFavorite = inFavorite;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
