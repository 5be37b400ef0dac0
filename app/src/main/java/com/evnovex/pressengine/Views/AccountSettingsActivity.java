/*
 * Shows the signed-in user's email and full name from SharedPreferencesManager, with a back
 * button, a manage-account row and a log-out link. All clicks go through one onClick, which first
 * drops taps that Utils.isFasterTap rejects. Log-out opens a custom confirmation dialog.
 * Confirming clears the stored cookie, closes every activity in the task and starts the login
 * activity.
 */
package com.evnovex.pressengine.Views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Auth.DallasLoginActivity;

public class AccountSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);
        initView();

    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.actionBarTitle);
        // The title text is fixed in code rather than taken from resources.
        title.setText("Account Settings");

        final ImageView backButton = (ImageView) findViewById(R.id.actionBarBtnClose);
        backButton.setImageResource(R.drawable.ic_arrow_back_on_light);
        backButton.setOnClickListener(this);

        findViewById(R.id.layoutManageAccount).setOnClickListener(this);

        TextView usernameView = (TextView) findViewById(R.id.emailTv);
        TextView nameTV = (TextView) findViewById(R.id.nameTV);
        usernameView.setText(SharedPreferencesManager.getInstance().getUsername());
        // Plain string concatenation, so a missing first or last name appears as "null" in the
        // label.
        nameTV.setText(SharedPreferencesManager.getInstance().getFirstName()+" "+SharedPreferencesManager.getInstance().getLastName());
        TextView logOut = (TextView) findViewById(R.id.logOutTv);
        logOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that Utils.isFasterTap flags is ignored before the view id is checked.
        if (Utils.isFasterTap()) {
            return;
        }
        switch (v.getId()) {
            case R.id.actionBarBtnClose:
                finish();
                break;
            // The manage-account row is clickable but currently does nothing.
            case R.id.layoutManageAccount:

                break;
            case R.id.logOutTv:
                displayDialog(getString(R.string.log_out_title),getString(R.string.log_out_message),getString(R.string.log_out_button));
                break;
        }
    }
    private void displayDialog(String title,String message,String
            buttonText){
        // The custom_dialog layout must contain dialog_title, dialog_message, btnOK and btnCancel,
        // otherwise the lookups below return null.
        final Dialog logOutDialog=new Dialog(AccountSettingsActivity.this);
        logOutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logOutDialog.setContentView(R.layout.custom_dialog);
        TextView titleDialog= (TextView) logOutDialog.findViewById(R.id.dialog_title);
        titleDialog.setVisibility(View.VISIBLE);
        titleDialog.setText(title);
        TextView messageDialog= (TextView) logOutDialog.findViewById(R.id.dialog_message);
        messageDialog.setVisibility(View.VISIBLE);
        messageDialog.setText(message);
        TextView logOutButton= (TextView) logOutDialog.findViewById(R.id.btnOK);
        logOutButton.setText(buttonText);
        TextView cancel= (TextView) logOutDialog.findViewById(R.id.btnCancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutDialog.dismiss();
            }
        });
        logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cookie is cleared before any activity closes, so the login screen starts
                // without the old session.
                SharedPreferencesManager.getInstance().removeCookie();
                logOutDialog.dismiss();
                // finishAffinity closes this activity and those below it in the task, and the
                // login activity is then started as the new entry point.
                finishAffinity();
                Intent intent=new Intent(getApplicationContext(),DallasLoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        logOutDialog.show();
    }
}
