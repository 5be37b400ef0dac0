/*
 * Read-only holder for the four strings of a token answer; with no setter or value constructor,
 * each field stays null unless a field-based JSON mapper fills it.
 */
package com.evnovex.pressengine.Model.Auth0Model;

/**
 * Field names match the JSON keys of the token answer.
 */
public class TokenModel {

    private String access_token;
    private String id_token;
    private String token_type;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getId_token() {
        return id_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
