/*
 * Signs a user in with a username and password. It shows a progress dialog, then sends the login
 * call asynchronously. The body is kept as a raw JsonObject so it can be parsed into either of two
 * response shapes. An active subscriber's DMNP value, username and names are saved to shared
 * preferences before onLoginSuccess. An inactive subscriber gets onLoginUnAuthorized. HTTP 401
 * gets onLoginUnAuthenticated. Other HTTP errors and empty parses get onLoginFail. A transport
 * failure gets onError.
 */
package com.evnovex.pressengine.Presenters;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.dallasauth.LoginResponse;
import com.evnovex.pressengine.Model.dallasauth.LoginUnauthorizeResponse;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Views.Auth.LoginView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginResponse, LoginView> {

    public void login(String username, String pwd) {
        view().onShowProgressDialog();
        Call<JsonObject> call = NetworkController.getInstance().login(username, pwd);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The screen may have been left (or rebuilt) before the answer came.
                if (view() == null) {
                    return;
                }
                // The dialog is dismissed before branching, so every outcome of a live view closes
                // it.
                view().onDismissProgressDialog();
                if (response.isSuccessful()) {
                    try {
                        // The first parse expects LoginResponse, whose subscriber status is a
                        // nested object read through getDN_PDN.
                        LoginResponse loginResponse = new Gson().fromJson(response.body(), LoginResponse.class);
                        if (loginResponse != null) {
                            boolean isSubscriberActive = loginResponse.getSubscriberActive().getDN_PDN();
                            if(isSubscriberActive) {
                                // Preferences are written before onLoginSuccess, so anything the
                                // view starts from that callback already sees the stored login.
                                SharedPreferencesManager.getInstance().setDMNP(loginResponse.getDmnp());
                                SharedPreferencesManager.getInstance().setUsername(loginResponse.getUsername());
                                SharedPreferencesManager.getInstance().setFirstName(loginResponse.getFirstName());
                                SharedPreferencesManager.getInstance().setLastName(loginResponse.getLastName());
                                view().onLoginSuccess();
                            } else {
                                view().onLoginUnAuthorized();
                            }
                        } else {
                            view().onLoginFail();
                        }
                    } catch (JsonSyntaxException e) {
                        // Reached when the body does not fit LoginResponse. The same JSON is
                        // parsed again as LoginUnauthorizeResponse, whose subscriber status is a
                        // plain boolean. Both shapes then take the same active or inactive
                        // handling.
                        LoginUnauthorizeResponse loginUnauthorizeResponse = new Gson().fromJson(response.body(), LoginUnauthorizeResponse.class);
                        if (loginUnauthorizeResponse != null) {
                            boolean isSubscriberActive = loginUnauthorizeResponse.getSubscriberActive();
                            if (isSubscriberActive) {
                                String dmnp = loginUnauthorizeResponse.getDmnp();
                                SharedPreferencesManager.getInstance().setDMNP(dmnp);
                                SharedPreferencesManager.getInstance().setUsername(loginUnauthorizeResponse.getUsername());
                                SharedPreferencesManager.getInstance().setFirstName(loginUnauthorizeResponse.getFirstName());
                                SharedPreferencesManager.getInstance().setLastName(loginUnauthorizeResponse.getLastName());
                                view().onLoginSuccess();
                            } else {
                                view().onLoginUnAuthorized();
                            }
                        } else {
                            view().onLoginFail();
                        }
                    }
                } else if (response.code() == 401) {
                    view().onLoginUnAuthenticated();
                } else {
                    view().onLoginFail();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (view() == null) {
                    return;
                }
                view().onDismissProgressDialog();
                // The message may be null when the Throwable carries none.
                view().onError(t.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void updateView() {

    }
}
