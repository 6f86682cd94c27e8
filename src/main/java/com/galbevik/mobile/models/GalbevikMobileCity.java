/*
 * Holds a city's ID, English and Turkish names and its IATA and ICAO codes. Cities order by
 * English name, each name first passed through AppState.normalizeTurkish before String.compareTo.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import app.data.AppState;

@Keep
public class GalbevikMobileCity implements Comparable {

    private int cityID;
    private String nameEN;
    private String nameTR;
    private String iataCode;
    private String icaoCode;

    public int getCityID() {
        return cityID;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameTR() {
        return nameTR;
    }

    public String getIataCode() {
        return iataCode;
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public void setIcaoCode(String icaoCode) {
        this.icaoCode = icaoCode;
    }

    @Override
    public int compareTo(Object o) {
        // A null name on the other city becomes the text "null" through String.valueOf rather than
        // failing; a non-city argument throws ClassCastException at the cast.
        String compareField=String.valueOf(((GalbevikMobileCity)o).getNameEN());
        return AppState.normalizeTurkish(this.nameEN).compareTo(AppState.normalizeTurkish(compareField));

    }

}
