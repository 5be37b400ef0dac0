/*
 * Holds a sign-up email and password, with client_id and connection set to the text "null".
 */
package com.evnovex.pressengine.Networking;

class SignUpPost
{
    private String email;
    private String password;
    private String client_id;
    private String connection;

    SignUpPost(String email, String password)
    {
        this.email = email;
        this.password = password;

        client_id = "null";
        connection = "null";

    }
}
