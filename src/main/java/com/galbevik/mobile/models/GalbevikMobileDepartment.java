/*
 * Carries a department's contact data: address, call centre, phone and fax numbers, eposta and
 * epostaExtra strings, coordinates as text, a name, an ID and an integer order. It only stores and
 * returns these values through getters and setters and defines no comparison of its own. Every
 * string field starts as null and both int fields start as 0 until set, so readers must allow for
 * absent values.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

@Keep
public class GalbevikMobileDepartment {

    private String address;
    private String callCenterNumber;
    private int departmentID;
    private String departmentName;
    private String eposta;
    private String epostaExtra;
    /**
     * The field name is all lower case, unlike its accessors getFaxNumber and setFaxNumber, so
     * anything matching by field name sees faxnumber.
     */
    private String faxnumber;
    /**
     * Longitude is declared before latitude; both are strings and neither has any numeric check.
     */
    private String longitude;
    private String latitude;
    /**
     * Defaults to 0 when never set, so departments without an order all share that value.
     */
    private int order;
    private String phoneNumber;

    public String getAddress() {
        return address;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }

    public int getDepartmentID() {
        return departmentID;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEposta() {
        return eposta;
    }

    public String getEpostaExtra() {
        return epostaExtra;
    }

    public String getFaxNumber() {
        return faxnumber;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getOrder() {
        return order;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCallCenterNumber(String callCenterNumber) {
        this.callCenterNumber = callCenterNumber;
    }

    public void setDepartmentID(int departmentID) {
        this.departmentID = departmentID;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEposta(String eposta) {
        this.eposta = eposta;
    }

    public void setEpostaExtra(String epostaExtra) {
        this.epostaExtra = epostaExtra;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxnumber = faxNumber;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
