/*
 * Two tests of the weather screen with the StandIns rule's servers. With no city saved, the first
 * test expects the default city Portland and checks the current temperature, wind, humidity, icon
 * and five daily highs. It also checks that a fresh WeatherSettings now holds Portland. It then
 * presses the radar toggle, the more-weather link, the edit button and the saved menu item, and
 * checks what each one shows or starts. The second test stops the servers before the screen opens
 * and expects an error dialog.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.texts;
import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;
import com.peltador.pressenginelib.weather.WeatherSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    /**
     * Gives the first text found under the view, or an empty string if there is none, so the wait
     * can compare before the screen is filled instead of failing on get(0).
     */
    static String text(WeatherMainActivity weather, int id) {
        List<String> texts = texts(weather.findViewById(id));
        return texts.isEmpty() ? "" : texts.get(0);
    }

    @Test
    public void noSavedCityShowsTheDefaultCityWithFiveDaysAndKeepsIt() {
        final WeatherMainActivity weather = Robolectric.buildActivity(WeatherMainActivity.class).setup().get();
        // Waits for both, because the place name and the forecast block can be shown at different
        // moments.
        waitFor(() -> "Portland".equals(text(weather, R.id.weather_main_place))
                && weather.findViewById(R.id.weather_main_scrollview_linear).getVisibility() == View.VISIBLE);

        assertEquals("64\u00b0", text(weather, R.id.weather_main_temperature));
        assertEquals("7 MPH", text(weather, R.id.weather_main_wind_text));
        assertEquals("62%", text(weather, R.id.weather_main_humidity_text));
        // getCreatedFromResId is Robolectric's record of the resource a drawable was made from, so
        // this checks which icon was chosen, not its pixels.
        assertEquals(R.drawable.weather_3_large,
                shadowOf(((ImageView) weather.findViewById(R.id.weather_main_icon)).getDrawable()).getCreatedFromResId());
        int[] days = { R.id.weather_main_1_text, R.id.weather_main_2_text, R.id.weather_main_3_text,
                R.id.weather_main_4_text, R.id.weather_main_5_text };
        List<String> highs = new ArrayList<String>();
        for (int day : days) {
            // The high is the first line of each day's text, so a text that starts "70°" and then
            // a newline gives "70°".
            highs.add(text(weather, day).split("\n")[0]);
        }
        assertEquals(Arrays.asList("70\u00b0", "66\u00b0", "59\u00b0", "55\u00b0", "61\u00b0"), highs);
        // A separate WeatherSettings loaded from storage, so this checks that the default city was
        // saved, not only shown.
        WeatherSettings settings = new WeatherSettings(weather);
        settings.load();
        assertEquals("Portland", settings.getCities().get(0).getName());

        weather.findViewById(R.id.weather_main_toggle_radar).performClick();
        assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_main_webview_layout).getVisibility());
        assertEquals("Forecast", text(weather, R.id.weather_main_toggle_radar));
        // Only the end of the URL is checked, so the server's address does not matter.
        assertTrue(shadowOf((WebView) weather.findViewById(R.id.radar_webview)).getLastLoadedUrl().endsWith("/radar.png"));
        weather.findViewById(R.id.weather_main_more_weather).performClick();
        // Robolectric returns started intents one at a time in start order, so each later
        // getNextStartedActivity call reads the start caused by the click just before it.
        Intent more = shadowOf(weather).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().endsWith("?location=1001"));
        weather.findViewById(R.id.weather_edit_button).performClick();
        assertEquals(WeatherSettingsActivity.class.getName(),
                shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
        shadowOf(weather).clickMenuItem(R.id.menu_weather_saved);
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreachableServiceShowsTheFetchError() {
        // Stops the servers that the rule started before the activity is built, so the forecast
        // request cannot connect.
        StandIns.stop();
        Robolectric.buildActivity(WeatherMainActivity.class).setup();

        // A ProgressDialog is also an AlertDialog, so the loading dialog would match too; the
        // instanceof test waits past it for the error.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The forecast could not be loaded.", shadowOf(error).getMessage().toString());
    }
}
