/*
 * Values are fixed by the constructor and only read back; name, coordinates and distance have
 * getters. Distance is stored exactly as passed, neither computed nor rounded here, so choosing
 * the nearest station and formatting kilometres for display happen in the caller.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * A station with its distance in kilometres from the user, and the service point it belongs to.
 */
@Keep
public class GalbevikMobileCoordinate {

    private String name;
    private String latitude;
    private String longitude;
    private double distance;
    private GalbevikMobileBusServicePoint point;

    public GalbevikMobileCoordinate(String name, String latitude, String longitude, double distance, GalbevikMobileBusServicePoint point) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }

}
