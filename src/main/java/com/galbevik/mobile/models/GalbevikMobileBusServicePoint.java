/*
 * Describes one bus service point: an ID, English and Turkish names and descriptions, coordinates
 * as text, flags for airport and active station, and a list of service routes. Its natural order
 * looks only at the airport flag, so names, routes and the active flag play no part in sorting. A
 * stable sort therefore moves airports to the front and leaves all other points in their existing
 * relative order.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GalbevikMobileBusServicePoint implements Comparable {

    /**
     * Held by reference, so the routes list passed to the setter is shared with the caller rather
     * than copied.
     */
    private ArrayList<GalbevikMobileServiceRoute> serviceRoutes;
    private int ID;
	private String nameEN;
	private String nameTR;
	private boolean isAirport;
	private boolean isActiveStation;
	/**
	 * Coordinates are strings, as in the airport model, and need parsing before any numeric use.
	 */
	private String latitude;
	private String longitude;
	private String descriptionTR;
	private String descriptionEN;

	public String getDescriptionEN() {
		return descriptionEN;
	}

	public String getDescriptionTR() {
		return descriptionTR;
	}

	public int getID() {
		return ID;
	}

	/**
	 * The boolean getters use the get prefix rather than is, matching the setter names
	 * setIsActiveStation and setIsAirport.
	 */
	public boolean getIsActiveStation() {
		return isActiveStation;
	}
	public boolean getIsAirport() {
		return isAirport;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getNameEN() {
		return nameEN;
	}

	public String getNameTR() {
		return nameTR;
	}

	public ArrayList<GalbevikMobileServiceRoute> getServiceRoutes() {
		return serviceRoutes;
	}

	public void setDescriptionEN(String descriptionEN) {
		this.descriptionEN = descriptionEN;
	}

	public void setDescriptionTR(String descriptionTR) {
		this.descriptionTR = descriptionTR;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public void setIsActiveStation(boolean isActiveStation) {
		this.isActiveStation = isActiveStation;
	}

	public void setIsAirport(boolean isAirport) {
		this.isAirport = isAirport;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public void setNameTR(String nameTR) {
		this.nameTR = nameTR;
	}

	public void setServiceRoutes(ArrayList<GalbevikMobileServiceRoute> serviceRoutes) {
		this.serviceRoutes = serviceRoutes;
	}

    /**
     * Airports come before other points; points of the same kind are equal, so a stable sort
     * keeps their order.
     */
    @Override
    public int compareTo(Object o) {

        // An airport against a non-airport gives -1, the reverse 1, two of a kind 0.
        return Boolean.compare(((GalbevikMobileBusServicePoint) o).getIsAirport(), this.isAirport);

    }

}
