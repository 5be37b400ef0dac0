/*
 * Drives the sign-up, log-in and reset-password screens through their views, then checks the
 * errors and dialogs they show and whether the stored access and refresh tokens changed. Helpers
 * such as type, tap, waitLoaded, latestDialog and message come from the ScreenSteps base class,
 * and asynchronous answers are awaited on the main looper through PendingJobs.waitFor.
 */
package com.evnovex.pressengine.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.PendingJobs;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Login.LoginActivity;
import com.evnovex.pressengine.Views.SignUp.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * E-mail accounts: sign-up, log-in and password reset against the accounts stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ScreenSteps {

    /**
     * Meets every sign-up rule the tests check: lower case, upper case, a digit and eight
     * characters.
     */
    private static final String PASSWORD = "abcDEF12";

    @Test
    public void signUpTheSameEmailTwiceShowsAlreadyRegistered() throws Exception {
        signUp(null, "twice@mail.example", PASSWORD);
        // The token stored by the first sign-up is kept to show that the refused second one leaves
        // it in place.
        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        assertFalse(accessToken.isEmpty());

        final ActivityController<SignUpActivity> again = Robolectric.buildActivity(SignUpActivity.class).setup();
        type(again.get(), R.id.emailEdt, "twice@mail.example");
        type(again.get(), R.id.passwordEdt, PASSWORD);
        type(again.get(), R.id.confirmPasswordEdt, PASSWORD);
        tap(again.get().findViewById(R.id.signUpBtn));
        // Waits for the sign-up answer before reading the field error.
        waitLoaded(again.get());
        // The duplicate address is reported on the e-mail field, the screen stays open and the
        // stored token is unchanged.
        assertEquals(again.get().getString(R.string.error_email_already_registered),
                ((TextInputLayout) again.get().findViewById(R.id.email_layout)).getError());
        assertFalse(again.get().isFinishing());
        assertEquals(accessToken, SharedPreferencesManager.getInstance().getAccessToken());
    }

    @Test
    public void signUpPasswordRulesShowAsTheUserTypes() throws Exception {
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(screen, R.id.emailEdt, "rules@mail.example");
        // With "abc" only the lower-case rule is met; unmet rules keep the default bullet until a
        // sign-up attempt marks them as errors.
        type(screen, R.id.passwordEdt, "abc");
        assertEquals(R.drawable.bullet_success, bullet(screen, R.id.bullet_validate_lower_case));
        assertEquals(R.drawable.bullet_default, bullet(screen, R.id.bullet_validate_number));
        // A sign-up with a weak password is refused on the spot, its failed rules marked.
        tap(screen.findViewById(R.id.signUpBtn));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.validate_layout).getVisibility());
        assertEquals(R.drawable.bullet_error, bullet(screen, R.id.bullet_validate_number));
        assertEquals(R.drawable.bullet_error, bullet(screen, R.id.bullet_validate_upper_case));
        assertEquals(R.drawable.bullet_error, bullet(screen, R.id.bullet_validate_8_characters));
        assertEquals(View.GONE, screen.findViewById(R.id.loadingIndicator).getVisibility());
        // Seven characters: digit and upper case now pass, but the eight-character rule is still
        // an error.
        type(screen, R.id.passwordEdt, "abcDEF1");
        assertEquals(R.drawable.bullet_success, bullet(screen, R.id.bullet_validate_number));
        assertEquals(R.drawable.bullet_success, bullet(screen, R.id.bullet_validate_upper_case));
        assertEquals(R.drawable.bullet_error, bullet(screen, R.id.bullet_validate_8_characters));
        // The confirmation must match.
        type(screen, R.id.passwordEdt, PASSWORD);
        // Differs from PASSWORD only in its last digit, so the confirmation error is the one
        // expected.
        type(screen, R.id.confirmPasswordEdt, "abcDEF13");
        tap(screen.findViewById(R.id.signUpBtn));
        assertEquals(screen.getString(R.string.error_validate_confirm_password),
                ((TextInputLayout) screen.findViewById(R.id.confirm_password_layout)).getError());
        // As with the weak password, the loading indicator stays hidden after the tap.
        assertEquals(View.GONE, screen.findViewById(R.id.loadingIndicator).getVisibility());
    }

    @Test
    public void logInWrongPasswordShowsTheLoginErrorThenTheRightOneLogsIn() throws Exception {
        signUp(null, "login@mail.example", PASSWORD);
        String accessToken = SharedPreferencesManager.getInstance().getAccessToken();
        final ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.emailEdt, "login@mail.example");
        // Meets every rule but is not the signed-up password, so it is the server that refuses it.
        type(login.get(), R.id.passwordEdt, "abcDEF99");
        tap(login.get().findViewById(R.id.loginBtn));
        waitLoaded(login.get());
        Dialog error = latestDialog();
        assertEquals(login.get().getString(R.string.login_error), message(error));
        assertEquals(login.get().getString(R.string.try_again_btn),
                ((TextView) error.findViewById(R.id.btnOK)).getText().toString());
        // The error closes; the log-in screen stays for another try.
        tap(error.findViewById(R.id.btnOK));
        assertFalse(error.isShowing());
        assertFalse(login.get().isFinishing());
        // A failed log-in leaves the stored access token as it was.
        assertEquals(accessToken, SharedPreferencesManager.getInstance().getAccessToken());

        type(login.get(), R.id.passwordEdt, PASSWORD);
        tap(login.get().findViewById(R.id.loginBtn));
        // The screen finishing marks a successful log-in; by then a new access token and a refresh
        // token are stored.
        PendingJobs.waitFor(() -> login.get().isFinishing());
        assertNotEquals(accessToken, SharedPreferencesManager.getInstance().getAccessToken());
        assertFalse(SharedPreferencesManager.getInstance().getRefreshToken().isEmpty());
    }

    @Test
    public void passwordResetFromLogInSendsTheMailForAKnownEmailOnly() throws Exception {
        signUp(null, "reset@mail.example", PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailEdt, "reset@mail.example");
        tap(login.findViewById(R.id.forgotPassword));
        // Forgot password starts the reset screen with an intent carrying the typed address, which
        // fills its e-mail field.
        Intent intent = shadowOf(login).getNextStartedActivity();
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        assertEquals("reset@mail.example", ((TextView) reset.findViewById(R.id.emailEdt)).getText().toString());
        tap(reset.findViewById(R.id.sendEmailBtn));
        // A known address swaps the form's scroll view for the success layout.
        PendingJobs.waitFor(() -> reset.findViewById(R.id.sendSuccessLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reset.findViewById(R.id.scrollView).getVisibility());

        // Built with no intent, so the field starts empty and the address is typed in.
        final ResetPasswordActivity unknown = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(unknown, R.id.emailEdt, "nobody@mail.example");
        tap(unknown.findViewById(R.id.sendEmailBtn));
        waitLoaded(unknown);
        Dialog error = latestDialog();
        // An unknown address gets the general server error dialog, and its OK button leaves the
        // form on screen without the success layout.
        assertEquals(unknown.getString(R.string.error_message_from_server), message(error));
        tap(error.findViewById(R.id.btnOK));
        assertFalse(unknown.isFinishing());
        assertEquals(View.GONE, unknown.findViewById(R.id.sendSuccessLayout).getVisibility());

        // The help text's link calls customer service.
        TextView help = unknown.findViewById(R.id.resetEmail);
        ((Spanned) help.getText()).getSpans(0, help.length(), ClickableSpan.class)[0].onClick(help);
        Intent dial = shadowOf(unknown).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-010-0199", dial.getDataString());
    }

    /**
     * Returns the drawable resource shown by a rule's bullet, compared above to bullet_success,
     * bullet_default or bullet_error.
     */
    private static int bullet(SignUpActivity screen, int id) {
        return drawableRes(screen.findViewById(id));
    }
}
