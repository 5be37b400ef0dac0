package com.evnovex.pressengine.Views.Auth;

/**
 * The subscriber log-in screen driven by LoginPresenter.
 */
public interface LoginView {
    /**
     * Shown while a log-in request is in flight.
     */
    void onShowProgressDialog();

    void onDismissProgressDialog();

    /**
     * The account is an active subscriber; its cookie and names are stored.
     */
    void onLoginSuccess();

    /**
     * The credentials are right but the account has no active subscription.
     */
    void onLoginUnAuthorized();

    /**
     * Any answer other than success or 401.
     */
    void onLoginFail();

    /**
     * 401: the credentials are wrong.
     */
    void onLoginUnAuthenticated();

    /**
     * The message may be empty; DallasLoginActivity then shows a generic server error.
     */
    void onError(String message);
}
