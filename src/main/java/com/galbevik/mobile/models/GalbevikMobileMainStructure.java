/*
 * Bundles several lists of different record types with a language code and a ServiceType, as one
 * mutable container filled through setters and read through getters. Nothing links the lists to
 * each other or checks that their contents match languageCode or serviceType. Every field starts
 * as null, so reading a list that was never set gives null, not an empty list. The setters keep
 * the lists they are given by reference, and the getters hand back those same lists.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import com.galbevik.mobile.enums.ServiceType;

import java.util.ArrayList;

@Keep
public class GalbevikMobileMainStructure {

    private ArrayList<GalbevikMobileAnnouncement> galbevikMobileAnnouncements;
    private ArrayList<GalbevikMobileCity> galbevikMobileCities;
    private ArrayList<GalbevikMobileCityPoint> galbevikMobileCityPoints;
    private ArrayList<GalbevikMobileDepartment> galbevikMobileDepartments;
    private ArrayList<GalbevikMobileDocument> galbevikMobileDocuments;
    private ArrayList<GalbevikMobileNetwork> galbevikMobileNetworks;
    private ArrayList<GalbevikMobileSlider> galbevikMobileSliders;
    private ArrayList<GalbevikMobileStaticPage> galbevikMobileStaticPages;
    /**
     * A free-form string; no format or allowed set of codes is checked here.
     */
    private String languageCode;
    /**
     * serviceType here is the ServiceType enum, while GalbevikMobilePoll keeps its service type as an
     * int. The two are not interchangeable without a conversion.
     */
    private ServiceType serviceType;

    /**
     * Returns the stored list itself, so edits through the result change this structure's
     * contents; the result is null if the setter was never called.
     */
    public ArrayList<GalbevikMobileAnnouncement> getGalbevikMobileAnnouncements() {
        return galbevikMobileAnnouncements;
    }

    public ArrayList<GalbevikMobileCity> getGalbevikMobileCities() {
        return galbevikMobileCities;
    }

    public ArrayList<GalbevikMobileCityPoint> getGalbevikMobileCityPoints() {
        return galbevikMobileCityPoints;
    }

    public ArrayList<GalbevikMobileDepartment> getGalbevikMobileDepartments() {
        return galbevikMobileDepartments;
    }

    public ArrayList<GalbevikMobileDocument> getGalbevikMobileDocuments() {
        return galbevikMobileDocuments;
    }

    public ArrayList<GalbevikMobileNetwork> getGalbevikMobileNetworks() {
        return galbevikMobileNetworks;
    }

    public ArrayList<GalbevikMobileSlider> getGalbevikMobileSliders() {
        return galbevikMobileSliders;
    }

    public ArrayList<GalbevikMobileStaticPage> getGalbevikMobileStaticPages() {
        return galbevikMobileStaticPages;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setGalbevikMobileAnnouncements(ArrayList<GalbevikMobileAnnouncement> galbevikMobileAnnouncements) {
        this.galbevikMobileAnnouncements = galbevikMobileAnnouncements;
    }

    public void setGalbevikMobileCities(ArrayList<GalbevikMobileCity> galbevikMobileCities) {
        this.galbevikMobileCities = galbevikMobileCities;
    }

    public void setGalbevikMobileCityPoints(ArrayList<GalbevikMobileCityPoint> galbevikMobileCityPoints) {
        this.galbevikMobileCityPoints = galbevikMobileCityPoints;
    }

    public void setGalbevikMobileDepartments(ArrayList<GalbevikMobileDepartment> galbevikMobileDepartments) {
        this.galbevikMobileDepartments = galbevikMobileDepartments;
    }

    public void setGalbevikMobileDocuments(ArrayList<GalbevikMobileDocument> galbevikMobileDocuments) {
        this.galbevikMobileDocuments = galbevikMobileDocuments;
    }

    public void setGalbevikMobileNetworks(ArrayList<GalbevikMobileNetwork> galbevikMobileNetworks) {
        this.galbevikMobileNetworks = galbevikMobileNetworks;
    }

    public void setGalbevikMobileSliders(ArrayList<GalbevikMobileSlider> galbevikMobileSliders) {
        this.galbevikMobileSliders = galbevikMobileSliders;
    }

    public void setGalbevikMobileStaticPages(ArrayList<GalbevikMobileStaticPage> galbevikMobileStaticPages) {
        this.galbevikMobileStaticPages = galbevikMobileStaticPages;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Accepts null, which leaves getServiceType returning null; no default ServiceType is
     * supplied.
     */
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

}
