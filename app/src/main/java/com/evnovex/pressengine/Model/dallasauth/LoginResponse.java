/*
 * Gson target for the subscriber check when subscriberActive is a nested object. The plain fields
 * carry no annotation, so each maps to the JSON key with its own name. The nested class maps its
 * one flag from the key DN_PDN. There are getters only, so an instance gets its values from
 * deserialisation alone.
 */
package com.evnovex.pressengine.Model.dallasauth;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the subscriber check when "subscriberActive" is an object.
 */
public class LoginResponse {

    private String dmnp;
    private String username;
    private String firstName;
    private String lastName;
    private SubscriberActive subscriberActive;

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

    public SubscriberActive getSubscriberActive() {
        return subscriberActive;
    }

    public static class SubscriberActive {
        /**
         * The JSON key differs from the field name, so this annotation binds them; without it the
         * flag would stay false.
         */
        @SerializedName("DN_PDN")
        private boolean dnPdn;

        public boolean getDN_PDN() {
            return dnPdn;
        }
    }
}
