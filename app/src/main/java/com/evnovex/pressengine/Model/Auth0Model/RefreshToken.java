/*
 * Carries the fields of a refresh-token grant, with the refresh token read from the shared
 * preferences singleton when each instance is built.
 */
package com.evnovex.pressengine.Model.Auth0Model;

import com.evnovex.pressengine.Global.SharedPreferencesManager;

public class RefreshToken {

    private String client_id = "null";
    private String client_secret = "null";
    private String grant_type = "refresh_token";
    /**
     * Read once during construction, so a token saved later does not reach an instance that
     * already exists.
     */
    private String refresh_token = SharedPreferencesManager.getInstance().getRefreshToken();

}
