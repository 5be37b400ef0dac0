/*
 * Gives the account and topic screens shared helpers: a loading bar they supply, a title-less
 * custom dialog in two variants, and opening the phone dialler. Both dialog methods go through
 * createDialog, which fills the title, message and OK text of the custom_dialog layout, and the
 * caller then wires the buttons. In the one-button variant a dismiss listener decides whether the
 * screen finishes or gets requestFocusOnChild. Subclasses assign mProgressBar and may override
 * requestFocusOnChild.
 */
package com.evnovex.pressengine.Views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.R;

/**
 * Base of the account and topic screens (log-in, sign-up, password reset, topic pickers): their
 * loading indicator, their dialogs and the customer service call.
 */
public class BaseAuth0Activity extends AppCompatActivity {

    /**
     * The number customer service answers on, as the password reset screen shows it.
     */
    private static final String CUSTOMER_SERVICE_PHONE = "555-010-0199";

    /**
     * Assigned by each screen from its own layout.
     */
    protected ProgressBar mProgressBar;

    /**
     * Does nothing while mProgressBar is null, so a screen without a bar can still call both
     * methods.
     */
    public void showLoadingIndicator() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingIndicator() {
        if (mProgressBar != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes no room in the layout.
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A confirmation: Cancel keeps the screen, the button (for example "Discard") closes it.
     */
    public void displayDialog(String title, String message, String buttonText) {
        final Dialog dialog = createDialog(title, message, buttonText);
        TextView cancel = dialog.findViewById(R.id.btnCancel);
        // Cancel is made visible only in this two-button variant; the one-button variant leaves it
        // as the layout has it.
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the screen finishes, so its window is closed
                // before the activity's.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A message with one button. However it is closed, with closeOnDismiss the screen closes too
     * (it has nothing to show); otherwise the screen stays and focus goes back to its field.
     */
    public void displayDialog(String title, String message, String buttonText, final boolean closeOnDismiss) {
        // An answer that arrives after the screen is gone shows nothing on its dead window.
        if (isDestroyed()) {
            return;
        }
        // The OK button only dismisses; what follows is left to the dismiss listener below.
        final Dialog dialog = createDialog(title, message, buttonText);
        dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dismiss listener, not the OK click, decides what happens next, so closing the dialog
        // with back or a tap outside leads to the same finish or refocus as OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (closeOnDismiss) {
                    finish();
                } else {
                    requestFocusOnChild();
                }
            }
        });
        dialog.show();
    }

    private Dialog createDialog(String title, String message, String buttonText) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title hides the title view, so a message-only dialog shows no empty
        // title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = dialog.findViewById(R.id.dialog_message);
        messageView.setText(message);
        TextView okButton = dialog.findViewById(R.id.btnOK);
        okButton.setText(buttonText);
        return dialog;
    }

    /**
     * Opens the dialler on the customer service number.
     */
    public void callCustomerService() {
        // ACTION_DIAL only opens the dialler with the number filled in; it places no call and
        // needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + CUSTOMER_SERVICE_PHONE));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // On a device without a dialler the error is logged and the tap does nothing else.
            Log.e("Philly", e.getLocalizedMessage());
        }
    }

    /**
     * Puts the focus back on the screen's field after a message; screens with a field override it.
     */
    public void requestFocusOnChild() {
    }
}
