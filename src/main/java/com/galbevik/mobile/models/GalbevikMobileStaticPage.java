/*
 * Mutable value object set field by field; title, description, slug and picture URL can be read
 * back. A lookup by slug compares getSlug with the wanted text, and getSlug returns null until
 * setSlug runs, so calling equals on its result fails for such a page.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * Static content page, looked up by its slug.
 */
@Keep
public class GalbevikMobileStaticPage {

    private int staticPageID;
    private String title;
    private String subtitle;
    private String description;
    private String slug;
    private String pictureUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setStaticPageID(int staticPageID) {
        this.staticPageID = staticPageID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
