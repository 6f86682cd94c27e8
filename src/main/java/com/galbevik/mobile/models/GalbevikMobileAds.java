/*
 * Mutable holder set field by field; only the link and picture URL can be read back, and each is
 * null until its setter runs. @Keep stops code shrinking from removing or renaming the class or
 * its members.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * One ad in the current language: its picture and the link it opens.
 */
@Keep
public class GalbevikMobileAds {

    private int ID;
    private String name;
    private String link;
    private String pictureUrl;

    public String getLink() {
        return link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

}
