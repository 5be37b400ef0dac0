/*
 * Holds what is passed to the accounts service login call; only username and password come from
 * the caller, and the constructor fixes every other field.
 */
package com.evnovex.pressengine.Networking;

public class LoginPost {

    private String username, password;

    private String client_id, client_secret, scope, grant_type,audience;

    public LoginPost(final String inUsername, final String inPassword) {
        username = inUsername;
        password = inPassword;
        client_id = "null";
        client_secret = "null";
        scope = "openid offline_access";
        grant_type = "password";
        audience = "null";
    }
}
