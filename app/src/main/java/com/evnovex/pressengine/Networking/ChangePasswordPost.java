package com.evnovex.pressengine.Networking;

class ChangePasswordPost {
    /**
     * The field names, underscore included, become the keys of the posted body.
     */
    private String email;
    private String client_id;
    private String connection;

    ChangePasswordPost(String email) {
        this.email = email;

        // Set to the literal text "null", as in SignUpPost.
        client_id = "null";
        connection = "null";
    }
}
