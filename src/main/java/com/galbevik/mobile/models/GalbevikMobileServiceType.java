/*
 * Holds three strings, an icon value and an English and a Turkish name, each set and read through
 * plain accessors with no checks.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

@Keep
public class GalbevikMobileServiceType {

    private String icon;
    private String nameEN;
    private String nameTR;

    public String getIcon() {
        return icon;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameTR() {
        return nameTR;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;
    }

}
