/*
 * Immutable once built: the constructor sets all four values and the class has only getters.
 * Latitude and longitude stay as the text given and are never parsed or checked here, so a caller
 * turning them into numbers must handle text that is not one.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * Stop on a bus service route. The constructor takes the Turkish name first; coordinates are kept
 * as text.
 */
@Keep
public class GalbevikMobileBusStopPoint {

    private String nameTR;
    private String nameEN;
    private String latitude;
    private String longitude;

    public GalbevikMobileBusStopPoint(String nameTR, String nameEN, String latitude, String longitude) {
        this.nameTR = nameTR;
        this.nameEN = nameEN;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getNameTR() {
        return nameTR;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
