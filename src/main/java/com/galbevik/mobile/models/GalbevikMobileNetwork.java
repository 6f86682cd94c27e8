/*
 * Holds a network's English and Turkish names, a numeric id and a list of airport records, and
 * orders networks by their English names.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import app.data.AppState;

import java.util.ArrayList;

@Keep
public class GalbevikMobileNetwork implements Comparable {

    private ArrayList<GalbevikMobileAirport> airports;
    private String nameEN;
    private String nameTR;
    private int networkId;

    /**
     * The cast makes any argument other than a GalbevikMobileNetwork throw ClassCastException, and
     * a null argument fails on getNameEN. The other name passes through String.valueOf, which
     * turns null into the text "null". Both names then go through AppState.normalizeTurkish before
     * String.compareTo, so sorting follows the normalised text rather than the raw names.
     */
    @Override
    public int compareTo(Object o) {

        String otherName = String.valueOf(((GalbevikMobileNetwork)o).getNameEN());
        return AppState.normalizeTurkish(nameEN).compareTo(AppState.normalizeTurkish(otherName));

    }

    public ArrayList<GalbevikMobileAirport> getAirports() {
        return airports;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getNameTR() {
        return nameTR;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setAirports(ArrayList<GalbevikMobileAirport> airports) {
        this.airports = airports;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameTR(String nameTR) {
        this.nameTR = nameTR;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

}
