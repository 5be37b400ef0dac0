package com.evnovex.pressengine.Networking;

import com.evnovex.pressengine.Model.dallasauth.LoginResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The subscriber check (courier API): log-in of a print subscriber and the check of a stored
 * subscriber cookie.
 */
interface DallasAuth0API {

    /**
     * Answers raw JSON because "subscriberActive" comes either as an object or as a boolean.
     */
    @POST("login")
    Call<JsonObject> login(@Body LoginRequest loginRequest);

    @POST("authorize")
    Call<LoginResponse> authorize(@Body AuthorizeRequest authorizeRequest);
}
