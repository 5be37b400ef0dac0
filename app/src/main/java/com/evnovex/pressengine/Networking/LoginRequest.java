/*
 * Body of the subscriber log-in; it holds the username and password exactly as given.
 */
package com.evnovex.pressengine.Networking;

class LoginRequest {
    private String username;
    private String password;

    LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
