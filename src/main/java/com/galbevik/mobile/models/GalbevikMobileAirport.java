/*
 * Holds one airport's English and Turkish names, its IATA, ICAO and SITA codes, its coordinates as
 * text, contact details and a list of service types, all set and read through plain accessors.
 * Airports order by English name, with both names passed through AppState.normalizeTurkish before
 * the string comparison, so sorting a list of airports orders it by normalized English name.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

import app.data.AppState;

@Keep
public class GalbevikMobileAirport implements Comparable {

    private int airportId;
    private String nameEN;
    private String nameTR;
    private String iataCode;
    private String icaoCode;
    private String sitaCode;
    /**
     * Latitude and longitude are kept as strings, so any numeric use needs parsing by the caller.
     */
    private String latitude;
    private String longitude;
    private String phone;
    private String fax;
    private String email;
    private ArrayList<GalbevikMobileServiceType> galbevikMobileServiceTypes;

    public int getAirportId() {
        return airportId;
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

    public String getSitaCode() {
        return sitaCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getEmail() {
        return email;
    }

    public ArrayList<GalbevikMobileServiceType> getGalbevikMobileServiceTypes() {
        return galbevikMobileServiceTypes;
    }

    public void setAirportId(int airportId) {
        this.airportId = airportId;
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

    public void setSitaCode(String sitaCode) {
        this.sitaCode = sitaCode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The list reference is stored as given, so the caller and this airport share the same list
     * object.
     */
    public void setGalbevikMobileServiceTypes(ArrayList<GalbevikMobileServiceType> galbevikMobileServiceTypes) {
        this.galbevikMobileServiceTypes = galbevikMobileServiceTypes;
    }

    /**
     * The argument is cast to GalbevikMobileAirport, so comparing with any other type throws
     * ClassCastException; the raw Comparable lets such calls compile.
     */
    @Override
    public int compareTo(Object o) {
        // String.valueOf turns a null English name on the other airport into the text "null", so
        // that side is compared as that word instead of failing here.
        String compareField = String.valueOf(((GalbevikMobileAirport) o).getNameEN());
        // The same normalization is applied to both names, so the sign follows String.compareTo on
        // the normalized forms: negative when this airport sorts first, zero when they match.
        return AppState.normalizeTurkish(this.nameEN).compareTo(AppState.normalizeTurkish(compareField));
    }

}
