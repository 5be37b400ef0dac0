/*
 * Same shape as LoginResponse, except that subscriberActive is a plain boolean, matching the
 * answer where that key is true or false. Gson fills each field from the key of the same name.
 */
package com.evnovex.pressengine.Model.dallasauth;

/**
 * Answer of the subscriber check when "subscriberActive" is a plain boolean.
 */
public class LoginUnauthorizeResponse {

    private String dmnp;
    private String username;
    private String firstName;
    private String lastName;
    /**
     * Stays false when the key is absent from the answer.
     */
    private boolean subscriberActive;

    public String getDmnp() {
        return dmnp;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public boolean getSubscriberActive() {
        return subscriberActive;
    }
}
