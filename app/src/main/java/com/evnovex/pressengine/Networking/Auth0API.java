/*
 * Retrofit declarations for the account service. Log-in and token refresh both post to oauth/token
 * and differ only in their body. Sign-up and password change post to their own dbconnections
 * paths. The interface is package-private, so only the Networking package builds and calls it.
 */
package com.evnovex.pressengine.Networking;

import com.evnovex.pressengine.Model.Auth0Model.RefreshToken;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.UserAccount.SignUpAccountResponse;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The accounts service (Auth0 authentication API).
 */
interface Auth0API {

    @POST("oauth/token")
    Call<TokenModel> login(@Body LoginPost loginPost);

    @POST("oauth/token")
    Call<TokenModel> refreshToken(@Body RefreshToken refreshToken);

    @POST("dbconnections/signup")
    Call<SignUpAccountResponse> signUpAccount(@Body SignUpPost signUpPost);

    /**
     * The answer is returned as a raw ResponseBody and is not converted to a model.
     */
    @POST("dbconnections/change_password")
    Call<ResponseBody> changePassword(@Body ChangePasswordPost changePasswordPost);
}
