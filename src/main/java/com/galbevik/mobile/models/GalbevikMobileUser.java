/*
 * Mutable holder of four text fields, each with a plain getter and setter and no checks, so values
 * come back exactly as stored. A form filled from an instance gets null for any field that was
 * never set.
 */
package com.galbevik.mobile.models;

import androidx.annotation.Keep;

/**
 * Contact details the user entered in a form, kept for the next form.
 */
@Keep
public class GalbevikMobileUser {

    private String title;
    private String userName;
    private String email;
    private String phone;

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
