/*
 * Drives the weather settings screen under Robolectric. The tests search for cities by name
 * through the new-city dialog, pick one of several matches, and remove cities through the
 * long-press menu. They also switch the unit system and add a city from a location fix. Each
 * helper works on the running activity: search waits for the search to finish, and
 * removeFirstCityAndLeave pauses the screen and loads a fresh WeatherSettings. The tests then
 * check what was saved, not just what is shown. The StandIns rule supplies the waitFor helper and
 * the feed folder that hold the served city and weather data.
 */
package com.peltador.pressengine.activity;

import static com.peltador.pressengine.StandIns.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;

import com.peltador.pressengine.R;
import com.peltador.pressengine.StandIns;
import com.peltador.pressenginelib.weather.WeatherSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsActivityTest {

    @Rule
    public StandIns standIns = new StandIns();

    /**
     * The city list is the preference category under this key. Each found city is one preference
     * inside it.
     */
    private static PreferenceCategory cities(WeatherSettingsActivity settings) {
        return (PreferenceCategory) settings.getPreferenceScreen().findPreference("city_list_preference");
    }

    /** Asks for a city by name and waits until the answer has come. */
    private static void search(WeatherSettingsActivity settings, String name) {
        // The menu item opens a dialog whose view is the name field.
        shadowOf(settings).clickMenuItem(R.id.new_city);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The progress dialog's check also covers a search that returns before any progress is
        // shown, because the dialog must only differ from this one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search shows a progress dialog until the answer has come.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog
                        && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
    }

    /** Removes the first city through its long-press menu, leaves the screen and reads what it saved. */
    private static WeatherSettings removeFirstCityAndLeave(ActivityController<WeatherSettingsActivity> controller) {
        // The first city is the list's third row, after the unit and the category title.
        final ContextMenu.ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 2, 2);
        // onContextItemSelected takes the row from the item's menu info, so a RoboMenuItem is made
        // to return the chosen row.
        controller.get().onContextItemSelected(new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        // Pausing makes the screen save, and a fresh WeatherSettings then reads back what was
        // stored.
        controller.pause();
        WeatherSettings saved = new WeatherSettings(controller.get());
        saved.load();
        return saved;
    }

    @Test
    public void cityFoundByNameIsAddedOnceAndOneOfSeveralIsChosenAndLongPressRemovesOne() {
        ActivityController<WeatherSettingsActivity> controller = Robolectric.buildActivity(WeatherSettingsActivity.class).setup();
        WeatherSettingsActivity settings = controller.get();
        search(settings, "Springfield");
        // A second search for the same name must not add the city again.
        search(settings, "Springfield");
        assertEquals(1, cities(settings).getPreferenceCount());
        assertEquals("Springfield", cities(settings).getPreference(0).getTitle().toString());

        search(settings, "Portland");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Portland has two matches, so a choice list is shown. Item 1 is the one in Maine.
        assertEquals(2, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        assertEquals(2, cities(settings).getPreferenceCount());
        assertEquals("United States (Maine)", cities(settings).getPreference(1).getSummary().toString());

        // Removing the first city, Springfield, leaves only the Maine one.
        WeatherSettings saved = removeFirstCityAndLeave(controller);
        assertEquals(1, saved.getCities().size());
        assertEquals("Maine", saved.getCities().get(0).getAdminArea());
    }

    @Test
    public void removingACityAboveTheCheckedOneKeepsTheCheckedCity() {
        ActivityController<WeatherSettingsActivity> controller = Robolectric.buildActivity(WeatherSettingsActivity.class).setup();
        WeatherSettingsActivity settings = controller.get();
        search(settings, "Springfield");
        search(settings, "Halifax");
        search(settings, "Portland");
        // Picks the first Portland match, so the list is Springfield, Halifax, Portland.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Preference halifax = cities(settings).getPreference(1);
        // Clicking Halifax makes it the checked city. Removing Springfield above it shifts its
        // position from 1 to 0, and the saved enabled index must follow.
        halifax.getOnPreferenceClickListener().onPreferenceClick(halifax);

        WeatherSettings saved = removeFirstCityAndLeave(controller);
        assertEquals("Nova Scotia", saved.getCities().get(saved.getEnabledCityIndex()).getAdminArea());
    }

    @Test
    public void aCityWithoutAnAdminAreaIsLoadedAgainWithTheOthers() throws Exception {
        // Blanks Halifax's admin area in the served city data before the screen loads anything.
        File cities = new File(StandIns.feedFolder.getParentFile(), "weather/cities.json");
        String json = new String(Files.readAllBytes(cities.toPath()), StandardCharsets.UTF_8);
        Files.write(cities.toPath(), json.replace("\"Nova Scotia\"", "\"\"").getBytes(StandardCharsets.UTF_8));
        ActivityController<WeatherSettingsActivity> controller = Robolectric.buildActivity(WeatherSettingsActivity.class).setup();
        search(controller.get(), "Halifax");
        search(controller.get(), "Springfield");
        controller.pause();

        WeatherSettings saved = new WeatherSettings(controller.get());
        // load must still succeed, keeping the empty admin area and the city saved after it.
        assertTrue(saved.load());
        assertEquals("", saved.getCities().get(0).getAdminArea());
        assertEquals("Illinois", saved.getCities().get(1).getAdminArea());
    }

    @Test
    public void nameWithNoMatchSaysSo() {
        WeatherSettingsActivity settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();
        search(settings, "Atlantis");
        assertEquals("No cities found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, cities(settings).getPreferenceCount());
    }

    @Test
    public void switchingToMetricChangesTheShownUnit() {
        final ActivityController<WeatherMainActivity> main = Robolectric.buildActivity(WeatherMainActivity.class).setup();
        // The weather screen first shows wind in the English unit.
        waitFor(() -> "7 MPH".equals(WeatherMainActivityTest.text(main.get(), R.id.weather_main_wind_text)));

        ActivityController<WeatherSettingsActivity> settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup();
        ListPreference unit = (ListPreference) settings.get().getPreferenceScreen().findPreference("unit_system_preference");
        // The settings show the unit the weather screen uses.
        assertEquals("English", unit.getEntry().toString());
        unit.setValue("Metric");
        // Pausing saves the new unit.
        settings.pause();

        // Pausing and resuming makes the weather screen reread the unit and show wind and
        // temperature in metric.
        main.pause().resume();
        waitFor(() -> "12 KM/H".equals(WeatherMainActivityTest.text(main.get(), R.id.weather_main_wind_text)));
        assertEquals("18\u00b0", WeatherMainActivityTest.text(main.get(), R.id.weather_main_temperature));
    }

    @Test
    @Config(qualifiers = "de")
    public void locationFixAddsTheNearestCityAlsoWhereTheDecimalMarkIsAComma() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Coarse permission gives the network's fixes only.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final WeatherSettingsActivity settings = Robolectric.buildActivity(WeatherSettingsActivity.class).setup().get();

        // The menu item starts a location request, and the simulated fix answers it.
        shadowOf(settings).clickMenuItem(R.id.add_current_location);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(44.6);
        fix.setLongitude(-63.6);
        shadowOf(locations).simulateLocation(fix);

        // The nearest city is looked up from the fix asynchronously, so the test waits until one
        // city is listed.
        waitFor(() -> cities(settings).getPreferenceCount() == 1);
        assertEquals("Halifax", cities(settings).getPreference(0).getTitle().toString());
    }
}
