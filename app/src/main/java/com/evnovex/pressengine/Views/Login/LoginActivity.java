/*
 * Runs the email-and-password sign-in screen: it checks both fields, sends the credentials through
 * NetworkController, and receives the token response as its own Retrofit callback. On a token with
 * a non-empty access token it saves the account data in SharedPreferencesManager. It then asks for
 * the user's custom topics before closing. The loading indicator is shown when the login request
 * starts and hidden only when a failure, a rejected login or the topics reply arrives. Field
 * checks run when a field loses focus and again on the login button. Side links open sign-up,
 * password reset or an in-page email-help panel, whose visibility survives recreation through the
 * saved state bundle.
 */
package com.evnovex.pressengine.Views.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Networking.LoginPost;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BaseAuth0Activity;
import com.evnovex.pressengine.Views.ResetPasswordActivity;
import com.evnovex.pressengine.Views.SignUp.SignUpActivity;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, touch, focus and login-response listener, so each of those callbacks must
 * branch on the view id or the call.
 */
public class LoginActivity extends BaseAuth0Activity implements View.OnClickListener, View.OnTouchListener, View.OnFocusChangeListener, Callback<TokenModel> {


    /**
     * Intent extra key whose non-empty value pre-fills the email field in onCreate.
     */
    public static final String EMAIL_INFO = "email_info";

    /**
     * Intent extra key whose non-empty value pre-fills the password field in onCreate.
     */
    public static final String PASSWORD_INFO = "password_info";


    private TextInputLayout emailLayout;

    private TextInputEditText emailEdt;

    private TextInputLayout passwordLayout;

    private TextInputEditText passwordEdt;

    private TextView resetEmail;

    private TextView signUp;

    private View resetEmailView;

    /**
     * Bundle key under which the email-help panel's visibility constant is saved and restored.
     */
    private final String RESET_EMAIL = "reset_email_state";

    /**
     * Time in milliseconds of the last ACTION_DOWN on the background; onTouch compares the
     * matching ACTION_UP against it.
     */
    private long startClickTime = 0;
    //#region ################################################# FUNCTION ####################################################
    //#region ################################################# OVERRIDE FUNCTION ####################################################
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the raw visibility constant, so onCreate can hand it straight back to
        // setVisibility.
        outState.putInt(RESET_EMAIL, resetEmailView.getVisibility());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        // Views must be bound before the saved state is applied below, because resetEmailView is
        // null until initViews runs.
        initViews();
        if (savedInstanceState != null) {
            // The current visibility is the fallback when the key is absent, so a bundle without
            // it leaves the layout's default.
            resetEmailView.setVisibility(savedInstanceState.getInt(RESET_EMAIL, resetEmailView.getVisibility()));
        }

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            String emailInfo = extra.getString(EMAIL_INFO, "");
            // Empty extras are skipped so an absent or blank value leaves the field as the layout
            // set it.
            if (!emailInfo.isEmpty())
                emailEdt.setText(emailInfo);

            String passwordInfo = extra.getString(PASSWORD_INFO, "");
            if (!passwordInfo.isEmpty())
                passwordEdt.setText(passwordInfo);
        }
        // Both link setups write to views found in initViews, so they must stay after it.
        setTextForRequestSignUp();
        setTextForResetEmail();
    }

    private void initToolbar() {
        TextView title = (TextView) findViewById(R.id.actionBarTitle);
        title.setText("Log In");

        ImageView actionBarLeftBt = (ImageView) findViewById(R.id.actionBarBtnClose);
        actionBarLeftBt.setOnClickListener(this);
    }

    private void initViews() {

        findViewById(R.id.main_layout).setOnTouchListener(this);
        //emailLayout
        emailLayout = (TextInputLayout) findViewById(R.id.email_layout);

        //emailEdt
        emailEdt = (TextInputEditText) findViewById(R.id.emailEdt);
        emailEdt.setOnFocusChangeListener(this);

        //passwordLayout
        passwordLayout = (TextInputLayout) findViewById(R.id.password_layout);

        //passwordEdt
        passwordEdt = (TextInputEditText) findViewById(R.id.passwordEdt);
        passwordEdt.setOnFocusChangeListener(this);

        //forgotEmail
        TextView forgotEmail = (TextView) findViewById(R.id.forgotEmail);
        forgotEmail.setOnClickListener(this);

        //forgotPassword
        TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);

        signUp = (TextView) findViewById(R.id.signUp);

        resetEmailView = findViewById(R.id.resetEmailLayout);

        resetEmail = (TextView) findViewById(R.id.resetEmail);
        View exitResetEmailView = findViewById(R.id.exitResetEmail);
        exitResetEmailView.setOnClickListener(this);

        //loginBtn
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);


        // Fills the progress bar field inherited from the base activity; it is not declared in
        // this class.
        mProgressBar = (ProgressBar) findViewById(R.id.loadingIndicator);

        // Hide the sign-up prompt while the soft keyboard is shown
        final View activityRootView = findViewById(R.id.main_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The gap between the window root and this layout grows when the soft keyboard
                // resizes the layout; for example a 1920 px root over a 1100 px layout gives 820
                // px, and any gap above the pixel value Utils.dpToPx returns for 200 hides the
                // sign-up prompt.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > Utils.dpToPx(LoginActivity.this, 200)) {
                    signUp.setVisibility(View.GONE);
                } else {
                    signUp.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void setTextForResetEmail() {

        // The string is formatted with one extra argument before the span offsets are applied, so
        // the offsets refer to the formatted text.
        String spannableTexts = getString(R.string.reset_email, "");
        SpannableString ss = new SpannableString(spannableTexts);

        ClickableSpan customerServiceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                callCustomerService();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };
        // Makes characters 36 up to 48 of the formatted text clickable; if the resource text gets
        // shorter than 48 characters setSpan throws, so these offsets must move with any edit to
        // the string.
        ss.setSpan(customerServiceSpan, 36, 48, 0);

        resetEmail.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span draws
        // but never fires.
        resetEmail.setMovementMethod(LinkMovementMethod.getInstance());

        resetEmail.setGravity(Gravity.CENTER);


    }

    private void setTextForRequestSignUp() {

        String spannableTexts = getString(R.string.request_signUp_title);
        SpannableString ss = new SpannableString(spannableTexts);

        ClickableSpan signUpSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Uses the same debounce as onClick so a double tap cannot start sign-up twice.
                if (Utils.isFasterTap())
                    return;
                Intent intent = new Intent(PhillyApplication.getInstance(), SignUpActivity.class);
                // The typed email is passed on only when it passes the format check, and no error
                // is shown on this screen.
                if (validateEmailWithOutSetError()) {
                    intent.putExtra("email_info", emailEdt.getText().toString());
                }
                // This screen is closed before sign-up starts, so going back from sign-up does not
                // return here.
                finish();
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };
        // Characters 22 up to 31 of the sign-up prompt become the link; like the email-help
        // offsets they are tied to the exact resource text.
        ss.setSpan(signUpSpan, 22, 31, 0);

        signUp.setText(ss, TextView.BufferType.SPANNABLE);
        signUp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //#endregion

    //#region ################################################# INTERFACE FUNCTION ####################################################
    @Override
    public void onClick(View view) {
        // Taps that Utils.isFasterTap rejects are dropped before any branch runs, so rapid repeats
        // cannot open screens or send logins twice.
        if (Utils.isFasterTap())
            return;
        switch (view.getId()) {
            case R.id.forgotEmail:
                Utils.hideSoftKeyboard(this);
                resetEmailView.setVisibility(View.VISIBLE);
                break;
            case R.id.exitResetEmail:
                resetEmailView.setVisibility(View.GONE);
                break;
            case R.id.forgotPassword:
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                // The reset screen receives the email only when it is well-formed, with no error
                // shown here.
                if (validateEmailWithOutSetError())
                    intent.putExtra("email", emailEdt.getText().toString());
                startActivity(intent);
                Utils.hideSoftKeyboard(this);

                break;
            case R.id.loginBtn:
                validateLoginAction();

                break;
            case R.id.actionBarBtnClose:
                Utils.hideSoftKeyboard(this);
                this.finish();
                break;
            case R.id.layout_login:
                Utils.hideSoftKeyboard(this);
                break;
            default:
                break;
        }
    }

    private void validateLoginAction() {
        // The network call is made only when both checks pass and a connection is present;
        // otherwise a dialog or a field focus is the only outcome.
        if (validateEmail()) {
            if (validatePassword()) {
                Utils.hideSoftKeyboard(this);
                if (Utils.isInternetOn(this)) {
                    showLoadingIndicator();
                    NetworkController.getInstance().requestLogin(new LoginPost(emailEdt.getText().toString(), passwordEdt.getText().toString()), this);
                } else {
                    displayDialog(getString(R.string.network_error_title)
                            , getString(R.string.network_error_msg), "OK", false);
                }
            } else {
                requestFocusPassword();
            }
        } else {
            // The password is still checked here so both field errors appear at once, while focus
            // goes to the email field.
            validatePassword();
            requestFocusEmail();
        }
    }

    /**
     * Returns true only for non-empty text that Utils.validateEmail accepts, and sets or clears
     * the layout error to match, so calling it also updates the UI.
     */
    private boolean validateEmail() {
        if (TextUtils.isEmpty(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_require_email));
            return false;
        } else if (Utils.validateEmail(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(false);
            emailLayout.setError(null);
            return true;
        } else {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_validate_email));
            return false;
        }
    }

    /**
     * Same test as validateEmail but leaves the layout error untouched, for the navigation links.
     */
    private boolean validateEmailWithOutSetError() {
        return !TextUtils.isEmpty(emailEdt.getText().toString()) && Utils.validateEmail(emailEdt.getText().toString());

    }

    /**
     * Any non-empty password passes; no length or content rule is applied.
     */
    private boolean validatePassword() {
        if (TextUtils.isEmpty(passwordEdt.getText().toString())) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.error_require_pw));
            return false;
        } else {
            passwordLayout.setErrorEnabled(false);
            passwordLayout.setError(null);
            return true;
        }
    }

    @Override
    public void requestFocusOnChild() {
        passwordEdt.setFocusable(true);
        passwordEdt.requestFocus();
        Utils.showForceSoftKeyboard(passwordEdt, this);
    }

    private void requestFocusPassword() {
        passwordEdt.setFocusable(true);
        Utils.showSoftKeyboard(passwordEdt, this);
    }


    private void requestFocusEmail() {
        emailEdt.setFocusable(true);
        Utils.showSoftKeyboard(emailEdt, this);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Validation runs only when a field loses focus, so errors do not appear while the user is
        // typing.
        if (b) return;
        switch (view.getId()) {
            case R.id.emailEdt:
                validateEmail();
                break;
            case R.id.passwordEdt:
                validatePassword();
                break;
        }
    }

    @Override
    public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
        // A cancelled call stops here, with the indicator hidden and no dialog.
        if (call.isCanceled()) {
            hideLoadingIndicator();
            return;
        }
        // Retrofit gives a null body for a non-2xx reply, which handleData treats as a failed
        // login.
        TokenModel model = response.body();
        handleData(model);
    }

    private void requestCustomTopics() {
        NetworkController.getInstance().requestCustomTopics(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                hideLoadingIndicator();
                // Only a successful reply with at least one topic marks the feed as customized; an
                // empty list or an error leaves those flags unchanged, yet the screen still
                // closes.
                if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                    SharedPreferencesManager.getInstance().setTopicFeedCustomized(true);
                    SharedPreferencesManager.getInstance().setHomeFeedSeeMyNews(true);
                    SharedPreferencesManager.getInstance().setBannerNeverDisplay();
                }

                finish();
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                hideLoadingIndicator();
                finish();
            }
        });
    }

    @Override
    public void onFailure(Call<TokenModel> call, Throwable t) {
        hideLoadingIndicator();
        displayDialog("", getString(R.string.error_message_from_server), "OK", false);
    }

    private void handleData(TokenModel model) {
        // Login counts as successful only with a body holding a non-empty access token; the other
        // tokens are stored as given without checks.
        if (model != null && !TextUtils.isEmpty(model.getAccess_token())) {
            SharedPreferencesManager.getInstance().setEmailAccount(emailEdt.getText().toString());
            SharedPreferencesManager.getInstance().setAccessToken(model.getAccess_token());
            SharedPreferencesManager.getInstance().setIdToken(model.getId_token());
            SharedPreferencesManager.getInstance().setTokenType(model.getToken_type());
            SharedPreferencesManager.getInstance().setRefreshToken(model.getRefresh_token());
            // The stored topic list is cleared before the new account's topics are fetched, so the
            // previous account's choice is not kept.
            SharedPreferencesManager.getInstance().removeCustomizedTopicList();
            // The loading indicator stays on here and is hidden by the topics callback, which also
            // closes the screen.
            requestCustomTopics();

        } else {
            hideLoadingIndicator();
            displayDialog("", getString(R.string.login_error)
                    , getString(R.string.try_again_btn), false);
        }
    }
    //#endregion

    //#region ################################################# UTIL FUNCTION ####################################################
    // A short tap on the background hides the soft keyboard
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Example: ACTION_DOWN at 1000 ms and ACTION_UP at 1150 ms differ by 150, under 200, so
        // the keyboard hides; longer presses and other actions do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (Calendar.getInstance().getTimeInMillis() - startClickTime < 200) {
                    Utils.hideSoftKeyboard(this);
                }
        }
        // Returning false leaves the event unconsumed, so the background's normal touch handling
        // still runs.
        return false;
    }
    //#endregion
    //#endregion
}
