/*
 * Body of the authorize call; it holds only the access token it was given.
 */
package com.evnovex.pressengine.Networking;

class AuthorizeRequest {
    private String accessToken;

    AuthorizeRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}
