package com.evnovex.pressengine.Views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.evnovex.pressengine.Global.PrefsDebugModeManager;
import com.evnovex.pressengine.R;

/**
 * The hidden debug settings (reached from the version row of the settings): the content service's
 * base address, an article put first in the home feed, ads in articles and the minutes in the
 * background after which the content is reset.
 */
public class DebugModeActivity extends AppCompatActivity {

    private EditText vBaseUrl;
    private EditText vArticleId;
    private EditText vResetMinutes;
    private CheckBox vArticleAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_mode);

        final PrefsDebugModeManager prefs = PrefsDebugModeManager.getInstance();
        vBaseUrl = findViewById(R.id.debugBaseUrl);
        vArticleId = findViewById(R.id.debugArticleId);
        vResetMinutes = findViewById(R.id.debugResetMinutes);
        vArticleAds = findViewById(R.id.debugArticleAds);

        vBaseUrl.setText(prefs.getBaseUrlPreference());
        vArticleId.setText(prefs.getArticleIdHomeFeedPreference());
        vResetMinutes.setText(prefs.getTimeResetDataPreference());
        vArticleAds.setChecked(prefs.isEnableArticleAds());

        findViewById(R.id.debugSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(prefs);
            }
        });
        findViewById(R.id.debugDisable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves debug mode without storing any of the edits on screen.
                prefs.setDebugModeEnable(false);
                finish();
            }
        });
    }

    private void save(PrefsDebugModeManager prefs) {
        // An emptied address keeps the one in use.
        if (baseUrl(vBaseUrl) != null) {
            prefs.setBaseUrlPreference(baseUrl(vBaseUrl));
        }
        // Stored even when empty, so emptying the field clears the article placed first.
        prefs.setArticleIdHomeFeedPreference(vArticleId.getText().toString().trim());
        String minutes = vResetMinutes.getText().toString().trim();
        // Stored as the text typed. An empty field keeps the minutes already stored.
        if (!minutes.isEmpty()) {
            prefs.setTimeResetDataPreference(minutes);
        }
        prefs.setEnableArticleAds(vArticleAds.isChecked());
        // The stored values are only written here, and the message asks for a restart.
        Toast.makeText(getApplicationContext(), R.string.debug_restart, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * A base address is joined with relative paths, so it ends with "/".
     */
    private String baseUrl(EditText field) {
        String url = field.getText().toString().trim();
        // An empty or blank field gives null, which the caller takes as "keep the current
        // address".
        if (url.isEmpty()) {
            return null;
        }
        // For example "a/b" becomes "a/b/", and "a/b/" stays as it is.
        return url.endsWith("/") ? url : url + "/";
    }
}
