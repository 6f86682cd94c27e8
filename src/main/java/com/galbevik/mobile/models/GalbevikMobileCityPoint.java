/*
 * Groups a city point's ID and English and Turkish names with the list of bus service points
 * belonging to it. Points order by English name after AppState.normalizeTurkish is applied to both
 * sides, the same rule the city and airport models follow.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

import app.data.AppState;

@Keep
public class GalbevikMobileCityPoint implements Comparable {

    private int ID;
    private String nameEN;
    private String nameTR;
    /**
     * Held by reference, so the points list given to the setter is shared with the caller, not
     * copied.
     */
    private ArrayList<GalbevikMobileBusServicePoint> galbevikMobileBusServicePoints;

    public ArrayList<GalbevikMobileBusServicePoint> getGalbevikMobileBusServicePoints() {
        return galbevikMobileBusServicePoints;
    }

    public int getID() {
        return ID;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameTR() {
        return nameTR;
    }

    public void setGalbevikMobileBusServicePoints(ArrayList<GalbevikMobileBusServicePoint> galbevikMobileBusServicePoints) {
        this.galbevikMobileBusServicePoints = galbevikMobileBusServicePoints;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;
    }

    @Override
    public int compareTo(Object o) {
        // String.valueOf keeps a null name on the other point from failing here by turning it into
        // the text "null".
        String compareField=String.valueOf(((GalbevikMobileCityPoint)o).getNameEN());
        return AppState.normalizeTurkish(this.nameEN).compareTo(AppState.normalizeTurkish(compareField));
    }

}
