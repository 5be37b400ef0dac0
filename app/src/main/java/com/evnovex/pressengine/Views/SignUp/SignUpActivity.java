/*
 * Runs the account sign-up screen. It checks the email, password and confirmation fields as the
 * user moves between them. On submit it sends a sign-up request and, if that succeeds, immediately
 * logs in with the same credentials. The activity itself is the login callback: a returned token
 * is stored in shared preferences and the screen closes, while an empty login body shows a success
 * dialog that hands email and password to the login screen. The bullet drawable field, the
 * checklist visibility and the dialog flag survive recreation through the saved-state bundle.
 */
package com.evnovex.pressengine.Views.SignUp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CheckableImageButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.UserAccount.SignUpAccountResponse;
import com.evnovex.pressengine.Networking.LoginPost;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BaseAuth0Activity;
import com.evnovex.pressengine.Views.Login.LoginActivity;
import com.evnovex.pressengine.Views.WebViewActivity;

import java.util.Calendar;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the login Callback as well as the click, touch and focus listeners, so all view
 * events and the second network step of sign-up arrive at methods of this one object.
 */
public class SignUpActivity extends BaseAuth0Activity implements OnClickListener, OnTouchListener, View.OnFocusChangeListener, Callback<TokenModel> {

    /**
     * Keys into the saved-state bundle. These three are written in onSaveInstanceState and read
     * back in onCreate.
     */
    private final String BULLET_RESOURCE_ID = "bullet_resource_id";
    private final String PASSWORD_VISIBILITY = "password_visibility";
    private final String SUCCESS_DIALOG_DISPLAY = "success_dialog_display";
    /**
     * Intent extra key for a prefilled email address. It is read in onCreate and also written into
     * the intents that open LoginActivity.
     */
    public static final String EMAIL_INFO = "email_info";

    private ImageView bulletValidateNumbers;
    private ImageView bulletValidate8Characters;
    private ImageView bulletValidateLowerCase;
    private ImageView bulletValidateUpperCase;
    private LinearLayout validateLayout;
    /**
     * Drawable shown for each unmet password rule. It starts neutral and switches to the error
     * bullet the first time the password field loses focus or the form is submitted. Nothing shown
     * here switches it back, apart from restoring saved state.
     */
    private int bulletErrorResource = R.drawable.bullet_default;
    private TextInputLayout emailLayout;
    private TextInputEditText emailEdt;
    private TextInputLayout passwordLayout;
    private TextInputEditText passwordEdt;
    private TextInputLayout confirmPasswordLayout;
    private TextInputEditText confirmPasswordEdt;
    private TextView termAndPolicy;
    private TextView login;
    /**
     * Set when the success dialog is shown, so that a recreated activity shows it again.
     */
    private boolean isSuccessDialogDisplayed = false;

    private LinearLayout mainLayout;
    /**
     * Time of the last ACTION_DOWN on the container. The value -1 means no press has been seen
     * yet.
     */
    private long startClickTime = -1;

    /**
     * Stores only what the views cannot rebuild themselves: whether the password checklist is
     * open, which bullet drawable is active, and whether the success dialog is up.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(PASSWORD_VISIBILITY, validateLayout.getVisibility());
        savedInstanceState.putInt(BULLET_RESOURCE_ID, bulletErrorResource);
        savedInstanceState.putBoolean(SUCCESS_DIALOG_DISPLAY, isSuccessDialogDisplayed);
    }

    /**
     * Builds the views first and only then applies saved state, because the restore steps touch
     * validateLayout and may open a dialog. Restoring bulletErrorResource does not redraw the
     * bullets. It only changes how the next validatePassword call draws unmet rules.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initToolbar();
        initViews();
        setTextForRequestLogin();
        setTextForTermAndPolicy();
        if (savedInstanceState != null) {
            bulletErrorResource = savedInstanceState.getInt(BULLET_RESOURCE_ID,R.drawable.bullet_default);
            if (savedInstanceState.getInt(PASSWORD_VISIBILITY) == View.VISIBLE)
                validateLayout.setVisibility(View.VISIBLE);
            // The dialog is rebuilt from the same string resources used in handleData, since the
            // Dialog object itself does not survive recreation.
            if (savedInstanceState.getBoolean(SUCCESS_DIALOG_DISPLAY) == true) {
                String title = getResources().getString(R.string.sign_up_successfully);
                String msg = getResources().getString(R.string.please_login);
                String button = "OK";
                displaySuccessDialog(title, msg, button);
            }
        }
        // An email passed in by another screen prefills the field. A missing or empty extra leaves
        // the field untouched.
        if (getIntent().getStringExtra(EMAIL_INFO) != null) {
            String email = getIntent().getStringExtra(EMAIL_INFO);
            if (!email.isEmpty())
                emailEdt.setText(email);
        }
    }


    private void initToolbar() {
        TextView mTitle = findViewById(R.id.actionBarTitle);
        mTitle.setText("Sign Up");


        // The close icon is routed to onClick, whose actionBarBtnClose case finishes the activity.
        ImageView actionClose = findViewById(R.id.actionBarBtnClose);
        actionClose.setOnClickListener(this);
    }

    /**
     * Overloads the framework's setTitle with a String parameter, so a call with a String argument
     * resolves here. It builds a centred TextView and installs it as the action bar's custom view.
     * DISPLAY_SHOW_CUSTOM is passed as the whole option set, which clears the other display flags.
     */
    public void setTitle(String text) {
        TextView title = new TextView(this);
        title.setText(text);
        title.setTextSize(20);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            title.setTypeface(getResources().getFont(R.font.roboto_medium));
        } else {
            title.setTypeface(null);
        }
        title.setTypeface(null, Typeface.BOLD);
        title.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.black));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(title);
    }

    /**
     * Looks up every view, wires all listeners and resets the four rule bullets to the neutral
     * drawable, so a fresh screen shows no rule as met or failed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        RelativeLayout rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        // Touches on the background container go to onTouch, which hides the keyboard on short
        // taps.
        rl_container.setOnTouchListener(this);
        rl_container.requestFocus();

        mainLayout = (LinearLayout) findViewById(R.id.main_content);
        // Runs after every layout pass to guess whether the soft keyboard is open and hides the
        // login link while it is. Example: root height 2000 and visible bottom 1200 give 800,
        // which is above 300 (15 percent), so the link is hidden. A visible bottom of 1900 gives
        // 100, so the link is shown.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainLayout.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // 0.15 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.15)
                    login.setVisibility(View.GONE);
                else
                    login.setVisibility(View.VISIBLE);
            }
        });

        bulletValidateNumbers = (ImageView) findViewById(R.id.bullet_validate_number);
        bulletValidate8Characters = (ImageView) findViewById(R.id.bullet_validate_8_characters);
        bulletValidateUpperCase = (ImageView) findViewById(R.id.bullet_validate_upper_case);
        bulletValidateLowerCase = (ImageView) findViewById(R.id.bullet_validate_lower_case);
        validateLayout = (LinearLayout) findViewById(R.id.validate_layout);
        bulletValidateNumbers.setImageResource(R.drawable.bullet_default);
        bulletValidate8Characters.setImageResource(R.drawable.bullet_default);
        bulletValidateUpperCase.setImageResource(R.drawable.bullet_default);
        bulletValidateLowerCase.setImageResource(R.drawable.bullet_default);
        emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
        emailEdt = (TextInputEditText) findViewById(R.id.emailEdt);
        emailEdt.setOnFocusChangeListener(this);
        passwordLayout = (TextInputLayout) findViewById(R.id.password_layout);

        passwordEdt = (TextInputEditText) findViewById(R.id.passwordEdt);
        passwordEdt.setOnFocusChangeListener(this);
        // Revalidates on every edit, so the checklist bullets follow the password as it is typed.
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatePassword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_password_layout);
        confirmPasswordEdt = (TextInputEditText) findViewById(R.id.confirmPasswordEdt);
        confirmPasswordEdt.setOnFocusChangeListener(this);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);
        Button btn = (Button) findViewById(R.id.signUpBtn);
        btn.setOnClickListener(this);
        termAndPolicy = (TextView) findViewById(R.id.termAndPolicy);
        mProgressBar = findViewById(R.id.loadingIndicator);

        // Finds the visibility-toggle buttons that TextInputLayout places inside its own view
        // tree.
        View passwordView = findCheckableImageButton(passwordLayout);
        View confirmPasswordView = findCheckableImageButton(confirmPasswordLayout);

        // Toggling visibility on either password field toggles both
        passwordView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                passwordLayout.passwordVisibilityToggleRequested(true);
                confirmPasswordLayout.passwordVisibilityToggleRequested(true);
            }
        });

        confirmPasswordView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                confirmPasswordLayout.passwordVisibilityToggleRequested(true);
                passwordLayout.passwordVisibilityToggleRequested(true);
            }
        });
    }

    /**
     * Depth-first search through the view tree that returns the first CheckableImageButton found,
     * or null if there is none.
     */
    private CheckableImageButton findCheckableImageButton(View view) {
        if (view instanceof CheckableImageButton) {
            return (CheckableImageButton) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View child = parent.getChildAt(i);
                CheckableImageButton childResult = findCheckableImageButton(child);

                if (childResult != null) {
                    return childResult;
                }
            }
        }

        return null;
    }

    /**
     * Makes two fixed character ranges of the term_and_policy string clickable: [63,75) and
     * [80,94). The offsets are tied to that string's exact text, so changing the string means
     * updating them. If the text is shorter than 94 characters, setSpan throws.
     */
    private void setTextForTermAndPolicy() {
        String termAndPolicyText = getResources().getString(R.string.term_and_policy);
        SpannableString ss = new SpannableString(termAndPolicyText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebView("terms_of_use");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };
        // Flag 0 sets no span flags.
        ss.setSpan(clickableSpan, 63, 75, 0);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWebView("privacy_policy_page");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };
        ss.setSpan(clickableSpan, 80, 94, 0);
        termAndPolicy.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is what lets taps reach the ClickableSpans. Without it the links are
        // drawn but do nothing.
        termAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes characters [25,32) of the request_login_title string a link to the login screen. Like
     * the terms spans, these offsets must follow the string's text.
     */
    private void setTextForRequestLogin() {
        String requestLoginText = getResources().getString(R.string.request_login_title);
        SpannableString ss = new SpannableString(requestLoginText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (Utils.isFasterTap()) {
                    return;
                }

                Intent i = new Intent(PhillyApplication.getInstance(), LoginActivity.class);
                // The email is passed along only when it is well-formed, and no field error is
                // shown here.
                if (validateEmailWithoutSetError()) {
                    Bundle extras = new Bundle();
                    extras.putString(EMAIL_INFO, emailEdt.getText().toString());
                    i.putExtras(extras);
                }
                // This screen closes before the login screen opens, so the two do not stack.
                SignUpActivity.this.finish();
                startActivity(i);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };
        ss.setSpan(clickableSpan, 25, 32, 0);
        login.setText(ss, TextView.BufferType.SPANNABLE);
        login.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The Up/Home action simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap that follows the previous one too quickly, as judged by Utils.isFasterTap, is dropped.
     * This debounce covers the sign-up button and the close icon.
     */
    @Override
    public void onClick(View view) {
        if (Utils.isFasterTap()) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_sign_up: // Close KeyBoard
                Utils.hideSoftKeyboard(this);
                break;
            case R.id.signUpBtn:
                validateSignUpAction();
                break;
            case R.id.actionBarBtnClose: // Close current page
                finish();
                break;
        }
    }

    /**
     * Checks for an empty value first, then for format, and shows a matching error on the layout.
     * Returns true and clears the error only when both checks pass.
     */
    private boolean validateEmail() {
        if (TextUtils.isEmpty(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.error_require_email));
            return false;
        } else if (!Utils.validateEmail(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getResources().getString(R.string.error_validate_email));
            return false;
        } else {
            emailLayout.setErrorEnabled(false);
            emailLayout.setError(null);
            return true;
        }
    }

    /**
     * Same two tests as validateEmail but with no effect on the UI. It is used to decide whether
     * to forward the email.
     */
    private boolean validateEmailWithoutSetError() {
        if (TextUtils.isEmpty(emailEdt.getText().toString()) || !Utils.validateEmail(emailEdt.getText().toString())) {
            return false;
        } else
            return true;
    }

    /**
     * Reports "required" for an empty confirmation and "mismatch" when it differs from the
     * password by exact string comparison. Otherwise it clears the error.
     */
    private boolean validateConfirmPassword() {
        if (TextUtils.isEmpty(confirmPasswordEdt.getText().toString())) {
            confirmPasswordLayout.setErrorEnabled(true);
            confirmPasswordLayout.setError(getResources().getString(R.string.error_require_confirm_password));
            return false;
        } else {
            if (!confirmPasswordEdt.getText().toString().equals(passwordEdt.getText().toString())) {
                confirmPasswordLayout.setErrorEnabled(true);
                confirmPasswordLayout.setError(getResources().getString(R.string.error_validate_confirm_password));
                return false;
            } else {
                confirmPasswordLayout.setErrorEnabled(false);
                confirmPasswordLayout.setError(null);
                return true;
            }
        }
    }

    /**
     * Restores the red underline after recreation. A single-space error puts the layout in error
     * state with a blank message, while the checklist shows the reasons. This applies only once
     * error bullets are active and the checklist is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bulletErrorResource != R.drawable.bullet_default && validateLayout.getVisibility() == View.VISIBLE) {
            passwordLayout.setError(" ");
        }
    }

    /**
     * Validation on focus change. Email is checked when it loses focus. Password opens the
     * checklist on gaining focus and is judged on losing it. The confirmation is checked only
     * after the email is valid.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.emailEdt:
                if (!b) {
                    validateEmail();
                }
                break;
            case R.id.passwordEdt:
                if (b) {
                    validateLayout.setVisibility(View.VISIBLE);
                } else {
                    // not allow to display field underline with no error mode when user did leave
                    bulletErrorResource = R.drawable.bullet_error;
                    if (validatePassword(passwordEdt.getText().toString())) {
                        // A password that meets every rule closes the checklist and clears the
                        // error state.
                        validateLayout.setVisibility(View.GONE);
                        passwordLayout.setErrorEnabled(false);
                        passwordLayout.setError(null);
                    } else {
                        passwordLayout.setErrorEnabled(true);
                        passwordLayout.setError(" ");
                    }
                }
                break;
            case R.id.confirmPasswordEdt:
                if (!b) {
                    if (!TextUtils.isEmpty(emailEdt.getText().toString()) && Utils.validateEmail(emailEdt.getText().toString())) {
                        // A failing password is flagged first. The confirmation is compared only
                        // when the password itself passes.
                        if (!validatePassword(passwordEdt.getText().toString())) {
                            passwordLayout.setErrorEnabled(true);
                            passwordLayout.setError(" ");
                        } else
                            validateConfirmPassword();
                    }
                }
                break;
        }
    }


    /**
     * Second step of sign-up: the login started in handleAPIRequest reports back here. For a
     * non-2xx reply Retrofit gives a null body, so handleData shows the success dialog asking the
     * user to log in by hand. A cancelled call is ignored after the spinner is hidden.
     */
    @Override
    public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
        mProgressBar.setVisibility(View.GONE);
        if (!call.isCanceled()) {
            TokenModel model = response.body();
            handleData(model);
        } else
            return;

    }

    /**
     * A login that fails at the transport level ends with the generic error dialog.
     */
    @Override
    public void onFailure(Call<TokenModel> call, Throwable t) {
        mProgressBar.setVisibility(View.GONE);
        displayErrorDialog();
    }


    /**
     * A non-null token is stored with the email, any customized topic list is cleared and the
     * screen closes. A null model shows the success dialog instead, since the account was already
     * created.
     */
    private void handleData(TokenModel tokenModel) {
        if (tokenModel != null) {
            SharedPreferencesManager.getInstance().setEmailAccount(emailEdt.getText().toString());
            SharedPreferencesManager.getInstance().setAccessToken(tokenModel.getAccess_token());
            SharedPreferencesManager.getInstance().setIdToken(tokenModel.getId_token());
            SharedPreferencesManager.getInstance().setTokenType(tokenModel.getToken_type());
            SharedPreferencesManager.getInstance().setRefreshToken(tokenModel.getRefresh_token());
            SharedPreferencesManager.getInstance().removeCustomizedTopicList();

            finish();
        } else {
            String title = getResources().getString(R.string.sign_up_successfully);
            String msg = getResources().getString(R.string.please_login);
            String button = "OK";
            displaySuccessDialog(title, msg, button);
        }
    }

    /**
     * Chooses between the offline message and the server error message by checking connectivity at
     * the time of failure.
     */
    private void displayErrorDialog() {

        if (!Utils.isInternetOn(PhillyApplication.getInstance())) {
            displayDialog("", getString(R.string.network_error_msg), "OK", false);
        } else {
            displayDialog("", getString(R.string.error_message_from_server), "OK", false);
        }
    }

    /**
     * Runs all four rule checks without stopping early, so every bullet is redrawn on each call.
     * Each regex must match the whole string. Example: "abcdefg1" has a digit, a lowercase letter
     * and 8 characters but no uppercase letter, so it returns false and only the uppercase bullet
     * shows bulletErrorResource.
     */
    private boolean validatePassword(String password) {
        boolean result = true;
        if (password.matches(".*\\d+.*"))
            bulletValidateNumbers.setImageResource(R.drawable.bullet_success);
        else {
            bulletValidateNumbers.setImageResource(bulletErrorResource);
            result = false;
        }
        if (password.matches(".*[a-z].*"))
            bulletValidateLowerCase.setImageResource(R.drawable.bullet_success);
        else {
            bulletValidateLowerCase.setImageResource(bulletErrorResource);
            result = false;
        }
        if (password.matches(".*[A-Z].*")) {
            bulletValidateUpperCase.setImageResource(R.drawable.bullet_success);
        } else {
            bulletValidateUpperCase.setImageResource(bulletErrorResource);
            result = false;
        }
        if (password.matches(".{8,}"))
            bulletValidate8Characters.setImageResource(R.drawable.bullet_success);
        else {
            bulletValidate8Characters.setImageResource(bulletErrorResource);
            result = false;
        }
        return result;
    }

    /**
     * Checks email, password and confirmation in that order. The keyboard opens on the first field
     * that fails, and the login link is hidden while it does.
     */
    private boolean validateSignUp() {
        boolean result = true;
        if (!validateEmail()) {
            Utils.showSoftKeyboard(emailEdt, this);
            login.setVisibility(View.GONE);
            result = false;
        }

        //validate Password
        bulletErrorResource = R.drawable.bullet_error;
        if (validatePassword(passwordEdt.getText().toString())) {
            validateLayout.setVisibility(View.GONE);
            passwordLayout.setErrorEnabled(false);
            passwordLayout.setError(null);
        } else {
            validateLayout.setVisibility(View.VISIBLE);
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(" ");
            // The password is always checked so its checklist updates. It takes keyboard focus
            // only when the email has passed.
            if (result) {
                Utils.showSoftKeyboard(passwordEdt, this);
                login.setVisibility(View.GONE);
                result = false;
            }
        }


        //validate ConfirmPassword
        if (result && !validateConfirmPassword()) {
            Utils.showSoftKeyboard(confirmPasswordEdt, this);
            login.setVisibility(View.GONE);
            result = false;
        }
        return result;
    }

    /**
     * Sends the request only after every field passes and the device is online. Otherwise it shows
     * a network dialog and the spinner never appears.
     */
    private void validateSignUpAction() {
        boolean result = validateSignUp();
        // handle signUp
        if (result) {
            Utils.hideSoftKeyboard(this);
            // Hide keyboard when perform sign up
            if (Utils.isInternetOn(this)) {
                mProgressBar.setVisibility(View.VISIBLE);
                handleAPIRequest();
            } else {
                displayDialog(getString(R.string.network_error_title), getString(R.string.network_error_msg), "OK", false);
            }
        }
    }

    /**
     * First step of sign-up. A 2xx reply starts a login with the same email and password, and that
     * login's result comes back to this activity's onResponse and onFailure. The spinner stays
     * visible across both calls until one of them hides it.
     */
    private void handleAPIRequest() {
        Call<SignUpAccountResponse> signUpAccount = NetworkController.getInstance().requestSignUp(emailEdt.getText().toString(), passwordEdt.getText().toString());

        signUpAccount.enqueue(new Callback<SignUpAccountResponse>() {
            @Override
            public void onResponse(Call<SignUpAccountResponse> call, Response<SignUpAccountResponse> response) {
                if (!call.isCanceled()) {
                    if (response.isSuccessful()) {
                        LoginPost loginAccount = new LoginPost(emailEdt.getText().toString(), passwordEdt.getText().toString());
                        NetworkController.getInstance().requestLogin(loginAccount, SignUpActivity.this);
                    } else {
                        try {
                            // An error body whose JSON code is "user_exists" becomes an inline
                            // email error. Any other code, or a body that cannot be read or
                            // parsed, falls through to the generic failure below.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String error = jsonObject.get("code").toString();
                            if (TextUtils.equals(error, "user_exists")) {
                                mProgressBar.setVisibility(View.GONE);
                                emailLayout.setErrorEnabled(true);
                                emailLayout.setError(getResources().getString(R.string.error_email_already_registered));
                                Utils.showSoftKeyboard(emailEdt, SignUpActivity.this);
                                login.setVisibility(View.GONE);
                                return;
                            }
                        } catch (Exception e) {
                            // unreadable error body falls through to the generic failure
                        }
                        // Calls the anonymous callback's own onFailure, which hides the spinner
                        // and shows the error dialog.
                        this.onFailure(call, new Throwable("Response came back a success but was invalid"));
                    }
                }
            }

            @Override
            public void onFailure(Call<SignUpAccountResponse> call, Throwable t) {
                mProgressBar.setVisibility(View.GONE);
                displayErrorDialog();
            }
        });
    }

    /**
     * Opens the web page screen with the given topic under the "webviewTopic" extra, after the
     * same tap debounce used elsewhere.
     */
    private void openWebView(String topic) {
        if (Utils.isFasterTap()) {
            return;
        }

        Intent i = new Intent(PhillyApplication.getInstance(), WebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("webviewTopic", topic);
        i.putExtras(extras);
        i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(i);
    }

    /**
     * Shows a one-button dialog. Its button closes this screen and opens the login screen with
     * both the email and the password as extras. The flag is set before showing so that a
     * recreation in the meantime brings the dialog back.
     */
    protected void displaySuccessDialog(String title, String msg, String button) {
        // An answer that arrives after this screen is gone shows nothing on its dead window.
        if (isDestroyed()) {
            return;
        }
        isSuccessDialogDisplayed = true;
        final Dialog dialog = new Dialog(SignUpActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        TextView mTitle = dialog.findViewById(R.id.dialog_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        TextView okButton;

        TextView mMessage = dialog.findViewById(R.id.dialog_message);
        mMessage.setText(msg);

        okButton = dialog.findViewById(R.id.btnOK);
        okButton.setText(button);


        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(PhillyApplication.getInstance(), LoginActivity.class);
                Bundle extras = new Bundle();
                extras.putString(EMAIL_INFO, emailEdt.getText().toString());
                extras.putString("password_info", passwordEdt.getText().toString());
                i.putExtras(extras);
                SignUpActivity.this.finish();
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * Treats a press on the container shorter than 200 ms as a tap that hides the keyboard. If an
     * ACTION_UP arrives with no earlier ACTION_DOWN, the start time is still -1 and the duration
     * is huge, so nothing happens. Returning false leaves the event unconsumed for other handlers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;

            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                if (clickDuration < 200) {
                    Utils.hideSoftKeyboard(this);
                }
        }
        return false;
    }
}
