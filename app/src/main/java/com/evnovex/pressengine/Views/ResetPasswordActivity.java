/*
 * Lets a user request a password-reset email. The address field is prefilled from an intent extra,
 * and the address is validated when the field loses focus and again on send. A valid address is
 * sent through NetworkController, with the activity itself as the Retrofit callback; a successful
 * response swaps the input view for a success view. The visibility of the success view is saved in
 * the instance state, so a recreated activity reopens on the success view. The loading indicator
 * is shown before the request and hidden in both callbacks.
 */
package com.evnovex.pressengine.Views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.R;

import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseAuth0Activity implements View.OnClickListener, View.OnTouchListener,
        View.OnFocusChangeListener, Callback<ResponseBody> {

    private TextInputLayout emailLayout;
    private TextInputEditText emailEdt;
    private TextView resetEmail;
    private View inputView;
    private View sendSuccessView;
    /**
     * Bundle key under which the success view's visibility is saved.
     */
    public static final String VIEW_SUCCESS = "view_success";
    private final String SCREEN_NAME = ResetPasswordActivity.class.getSimpleName();
    /**
     * Intent extra key for the address used to prefill the field.
     */
    public static final String EMAIL = "email";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw visibility value; onCreate compares it with VISIBLE.
        if (sendSuccessView != null) {
            outState.putInt(VIEW_SUCCESS, sendSuccessView.getVisibility());
        }
    }

    /**
     * Time of the last ACTION_DOWN on the main layout, used by onTouch to measure how long a touch
     * lasted.
     */
    private long startClickTime = 0;
    private String email = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null){
            email = getIntent().getExtras().getString(EMAIL);
        }

        setContentView(R.layout.activity_reset_password);
        initToolbar();
        initViews();
        setTextForResetEmail();
        requestFocusEmail();
        // Runs after requestFocusEmail, so on restore the hidden soft-input mode replaces the
        // keyboard that was just asked for.
        if (savedInstanceState != null && savedInstanceState.getInt(VIEW_SUCCESS) == View.VISIBLE) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            displayViewSuccess();
        }
    }

    private void initToolbar() {
        TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
        actionBarTitle.setText("Reset Password");
        ImageView btnClose = (ImageView) findViewById(R.id.actionBarBtnClose);
        btnClose.setImageResource(R.drawable.ic_arrow_back_on_light);
        btnClose.setOnClickListener(this);
    }

    private void initViews() {
        inputView = findViewById(R.id.scrollView);
        findViewById(R.id.main_layout).setOnTouchListener(this);

        emailLayout = (TextInputLayout) findViewById(R.id.email_layout);
        emailEdt = (TextInputEditText) findViewById(R.id.emailEdt);
        emailEdt.setText(email);
        emailEdt.setOnFocusChangeListener(this);

        Button btnSendHelp = (Button) findViewById(R.id.sendEmailBtn);
        btnSendHelp.setOnClickListener(this);

        resetEmail = (TextView) findViewById(R.id.resetEmail);
        sendSuccessView = findViewById(R.id.sendSuccessLayout);
        // mProgressBar is inherited, and the base class's show and hide loading methods act on it.
        mProgressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
    }

    /**
     * An empty field shows the required-field error. Otherwise Utils.validateEmail decides, and
     * the error is cleared only when it passes.
     */
    private boolean validateEmail() {
        if (TextUtils.isEmpty(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_require_email));
            return false;
        }
        if (Utils.validateEmail(emailEdt.getText().toString())) {
            emailLayout.setErrorEnabled(false);
            emailLayout.setError(null);
            return true;
        } else {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_validate_email));
            return false;
        }
    }

    private void setTextForResetEmail() {
        String resetMess = getString(R.string.reset_email_service, "555-010-0199");
        SpannableString ss = new SpannableString(resetMess);
        ClickableSpan clickableSpan = new ClickableSpan() {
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
        // The clickable range is fixed at character offsets 97 to 109 of the formatted string, so
        // changing the string resource shifts which characters are tappable.
        ss.setSpan(clickableSpan, 97, 109, 0);
        resetEmail.setText(ss, TextView.BufferType.SPANNABLE);
        resetEmail.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Validates only when focus leaves the field, so errors do not appear while typing.
        if (!hasFocus) {
            validateEmail();
        }
    }

    private void requestFocusEmail() {
        emailEdt.setFocusable(true);
        Utils.showSoftKeyboard(emailEdt, ResetPasswordActivity.this);
    }

    @Override
    public void onClick(View v) {
        // A shared debounce drops rapid taps on both the close and send buttons.
        if (Utils.isFasterTap()) {
            return;
        }
        switch (v.getId()) {
            case R.id.actionBarBtnClose:
                Utils.hideSoftKeyboard(this);
                onBackPressed();
                break;
            case R.id.sendEmailBtn:
                if (validateEmail()) {
                    Utils.hideSoftKeyboard(this);
                    if (Utils.isInternetOn(this)) {
                        showLoadingIndicator();
                        // The activity is the callback, so the result arrives in onResponse or
                        // onFailure.
                        NetworkController.getInstance().requestChangePassword(emailEdt.getText().toString(), this);
                    } else {
                        // When offline, the request is not sent and a network dialog is shown
                        // instead.
                        displayDialog(getString(R.string.network_error_title), getString(R.string.network_error_msg), "OK", false);
                    }
                } else {
                    // An invalid address puts focus back in the field and shows the keyboard.
                    requestFocusEmail();
                }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                // A touch shorter than 200 ms on the main layout counts as a tap and hides the
                // keyboard. False is returned so the event is not consumed.
                if (clickDuration < 200) {
                    Utils.hideSoftKeyboard(this);
                    return false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void displayViewSuccess() {
        inputView.setVisibility(View.GONE);
        sendSuccessView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        hideLoadingIndicator();
        // The indicator is hidden before this check, so cancelled calls still clear it but show
        // nothing.
        if (call.isCanceled()) {
            return;
        }
        // Any successful HTTP status shows the success view; the response body is not read.
        if (response.isSuccessful()) {
            displayViewSuccess();
        } else {
            displayDialog("", getString(R.string.error_message_from_server), "OK", false);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        hideLoadingIndicator();
        if (call.isCanceled()) {
            return;
        }
        displayDialog("", getString(R.string.error_message_from_server), "OK", false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recorded after super.onBackPressed.
        FAEventManager.getInstance().recordArticleBackClick(SCREEN_NAME);
    }
}
