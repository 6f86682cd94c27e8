/*
 * Mutable value object filled field by field; its getters return only what a slide needs to be
 * shown and acted on: name, description, the external flag, link and picture URL. Strings read as
 * null and the flag as false until set, so a slide whose flag was never set counts as not
 * external.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * Slide shown on a service home screen; an external slide opens its link.
 */
@Keep
public class GalbevikMobileSlider {

    private int ID;
    private int order;
    private int versionNumber;
    private String name;
    private String shortDescription;
    private String description;
    private boolean isExternalContent;
    private String link;
    private String date;
    private String pictureUrl;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Callers choose between opening the link and showing the slide's own content from this flag
     * alone; the link is returned as stored, even when it is null.
     */
    public boolean getIsExternalContent() {
        return isExternalContent;
    }

    public String getLink() {
        return link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsExternalContent(boolean isExternalContent) {
        this.isExternalContent = isExternalContent;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
