/*
 * Pairs an answer's integer ID with its name, read and written through plain getters and setters,
 * with no other logic.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

@Keep
public class GalbevikMobileAnswer {

    private int answerID;
    private String name;

    public int getAnswerID() {
        return answerID;
    }

    public String getName() {
        return name;
    }

    public void setAnswerID(int answerID) {
        this.answerID = answerID;
    }

    public void setName(String name) {
        this.name = name;
    }

}
