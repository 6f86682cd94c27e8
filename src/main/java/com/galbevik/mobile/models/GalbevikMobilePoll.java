/*
 * Holds one poll: its id, question text, language code, start and end dates kept as strings, a
 * numeric service type and a list of answer records, all set and read through plain accessors with
 * no checks.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class GalbevikMobilePoll {

    /**
     * Kept as a String, so this class neither parses it nor checks that it falls after startDate.
     */
    private String endDate;
    /**
     * Null until setGalbevikMobileAnswers runs; the getter returns the stored list itself.
     */
    private ArrayList<GalbevikMobileAnswer> galbevikMobileAnswers;
    private String languageCode;
    private int pollID;
    private String question;
    /**
     * serviceType is an int here but the ServiceType enum in GalbevikMobileMainStructure.
     */
    private int serviceType;
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    public ArrayList<GalbevikMobileAnswer> getGalbevikMobileAnswers() {
        return galbevikMobileAnswers;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public int getPollID() {
        return pollID;
    }

    public String getQuestion() {
        return question;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGalbevikMobileAnswers(ArrayList<GalbevikMobileAnswer> galbevikMobileAnswers) {
        this.galbevikMobileAnswers = galbevikMobileAnswers;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setPollID(int pollID) {
        this.pollID = pollID;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Any int is accepted; nothing here maps it to a ServiceType value.
     */
    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}
