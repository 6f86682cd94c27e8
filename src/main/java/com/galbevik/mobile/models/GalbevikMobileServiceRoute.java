/*
 * Holds one route record: a departure point and an arrival point, each given as an int id plus an
 * English and a Turkish name, a list of bus stop points, contact strings, and route, description
 * and trip texts kept in English and Turkish pairs. Every property is set and read through plain
 * accessors, with no checks, conversions or links between properties. Strings and the list start
 * as null, and the int fields start as zero.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GalbevikMobileServiceRoute {

    /**
     * Unlike most names below, airportName has no EN and TR pair.
     */
    private String airportName;
    /**
     * The int id and the two name strings for the arrival point are stored separately; nothing
     * checks that they describe the same point, and an unset id reads as 0.
     */
    private int arrivalBusServicePointId;
    private String arrivalBusServicePointNameEN;
    private String arrivalBusServicePointNameTR;
    private String busStationPhone;
    /**
     * Null until setBusStopPoints runs; the setter and getter pass the same list reference
     * through, so changes made on either side are shared.
     */
    private ArrayList<GalbevikMobileBusStopPoint> busStopPoints;
    private int departureBusServicePointId;
    private String departureBusServicePointNameEN;
    private String departureBusServicePointNameTR;
    /**
     * Each EN field has a TR twin; this class stores both texts unchanged and never chooses
     * between them.
     */
    private String descriptionEN;
    private String descriptionTR;
    /**
     * Contact values are plain strings with no format check, so any text, including an empty
     * string, is kept as given.
     */
    private String email;
    private String fax;
    private int ID;
    private String mobilePhone;
    private String officePhone;
    private String operationalRepresentative;
    private String shuttleCompany;
    private String shuttleCompanyPhone;
    private String shuttleRouteEN;
    private String shuttleRouteTR;
    /**
     * Duration and fare share one free-text field per language, so this class offers no separate
     * numeric duration or fare.
     */
    private String tripDurationAndFareEN;
    private String tripDurationAndFareTR;

    public String getAirportName() {
        return airportName;
    }

    public int getArrivalBusServicePointId() {
        return arrivalBusServicePointId;
    }

    public String getArrivalBusServicePointNameEN() {
        return arrivalBusServicePointNameEN;
    }

    public String getArrivalBusServicePointNameTR() {
        return arrivalBusServicePointNameTR;
    }

    public String getBusStationPhone() {
        return busStationPhone;
    }

    public ArrayList<GalbevikMobileBusStopPoint> getBusStopPoints() {
        return busStopPoints;
    }

    public int getDepartureBusServicePointId() {
        return departureBusServicePointId;
    }

    public String getDepartureBusServicePointNameEN() {
        return departureBusServicePointNameEN;
    }

    public String getDepartureBusServicePointNameTR() {
        return departureBusServicePointNameTR;
    }

    public String getDescriptionEN() {
        return descriptionEN;
    }

    public String getDescriptionTR() {
        return descriptionTR;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public int getID() {
        return ID;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getOperationalRepresentative() {
        return operationalRepresentative;
    }

    public String getShuttleCompany() {
        return shuttleCompany;
    }

    public String getShuttleCompanyPhone() {
        return shuttleCompanyPhone;
    }

    public String getShuttleRouteEN() {
        return shuttleRouteEN;
    }

    public String getShuttleRouteTR() {
        return shuttleRouteTR;
    }

    public String getTripDurationAndFareEN() {
        return tripDurationAndFareEN;
    }

    public String getTripDurationAndFareTR() {
        return tripDurationAndFareTR;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    /**
     * Any int, including 0 or a negative value, is stored as given.
     */
    public void setArrivalBusServicePointId(int arrivalBusServicePointId) {
        this.arrivalBusServicePointId = arrivalBusServicePointId;
    }

    public void setArrivalBusServicePointNameEN(String arrivalBusServicePointNameEN) {
        this.arrivalBusServicePointNameEN = arrivalBusServicePointNameEN;
    }

    public void setArrivalBusServicePointNameTR(String arrivalBusServicePointNameTR) {
        this.arrivalBusServicePointNameTR = arrivalBusServicePointNameTR;
    }

    public void setBusStationPhone(String busStationPhone) {
        this.busStationPhone = busStationPhone;
    }

    /**
     * Passing null clears the stop list.
     */
    public void setBusStopPoints(ArrayList<GalbevikMobileBusStopPoint> busStopPoints) {
        this.busStopPoints = busStopPoints;
    }

    public void setDepartureBusServicePointId(int departureBusServicePointId) {
        this.departureBusServicePointId = departureBusServicePointId;
    }

    public void setDepartureBusServicePointNameEN(String departureBusServicePointNameEN) {
        this.departureBusServicePointNameEN = departureBusServicePointNameEN;
    }

    public void setDepartureBusServicePointNameTR(String departureBusServicePointNameTR) {
        this.departureBusServicePointNameTR = departureBusServicePointNameTR;
    }

    public void setDescriptionEN(String descriptionEN) {
        this.descriptionEN = descriptionEN;
    }

    public void setDescriptionTR(String descriptionTR) {
        this.descriptionTR = descriptionTR;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }

    public void setOperationalRepresentative(String operationalRepresentative) {
        this.operationalRepresentative = operationalRepresentative;
    }

    public void setShuttleCompany(String shuttleCompany) {
        this.shuttleCompany = shuttleCompany;
    }

    public void setShuttleCompanyPhone(String shuttleCompanyPhone) {
        this.shuttleCompanyPhone = shuttleCompanyPhone;
    }

    public void setShuttleRouteEN(String shuttleRouteEN) {
        this.shuttleRouteEN = shuttleRouteEN;
    }

    public void setShuttleRouteTR(String shuttleRouteTR) {
        this.shuttleRouteTR = shuttleRouteTR;
    }

    public void setTripDurationAndFareEN(String tripDurationAndFareEN) {
        this.tripDurationAndFareEN = tripDurationAndFareEN;
    }

    public void setTripDurationAndFareTR(String tripDurationAndFareTR) {
        this.tripDurationAndFareTR = tripDurationAndFareTR;
    }

}
