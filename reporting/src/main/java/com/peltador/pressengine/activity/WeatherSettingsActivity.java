/*
 * Edits the user's weather city list, the one city shown in the weather panel and the unit system.
 * Cities live in an in-memory list that is kept in step with checkbox preferences under one
 * category, and the checked box marks the enabled city. State is read from WeatherSettings when
 * the activity is created and written back each time it pauses. New cities come from a text search
 * through CityFinder or from a coarse location turned into a city by a WeatherForecaster request,
 * and both paths end in addCity.
 */
package com.peltador.pressengine.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.peltador.pressengine.R;
import com.peltador.pressenginelib.adapter.WeatherSettingsCityAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.weather.City;
import com.peltador.pressenginelib.weather.CityFinder;
import com.peltador.pressenginelib.weather.CoarseLocationFinder;
import com.peltador.pressenginelib.weather.WeatherForecast;
import com.peltador.pressenginelib.weather.WeatherForecaster;
import com.peltador.pressenginelib.weather.WeatherSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows the user to add and remove cities, pick one city to be
 * shown in the weather panel and choose unit system (english or
 * metric) for weather data.
 * The state of this menu is persisted whenever the activity is paused.
 */
public class WeatherSettingsActivity extends PreferenceActivity {
	public static final String EXTRA_SHOW_DIALOG = "showdialog";
	private static final String UNIT_SYSTEM_PREFERENCE_KEY = "unit_system_preference";
	private static final CharSequence CITY_LIST_PREFERENCE_KEY = "city_list_preference";
	
	private PreferenceCategory cityListPreference;
	private ListPreference unitSystemPreference;
	/**
	 * Index i here and preference i in cityListPreference are the same city; removeCity,
	 * getEnabledCityIndex and the context menu depend on the two staying in step.
	 */
	private List<City> cities = new ArrayList<City>();
	private AnalyticSession analyticsSession = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.weather_settings_activity);
		String localyticsKey = getString(R.string.localytics_key);
        analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
        analyticsSession.reportActivityLoad("WeatherSettings");
		
		setTitle(getString(R.string.weather_settings_header_text));
		registerForContextMenu(getListView());

		PreferenceScreen screen = getPreferenceScreen();

		cityListPreference = (PreferenceCategory) screen.findPreference(CITY_LIST_PREFERENCE_KEY);
		
		unitSystemPreference = (ListPreference) screen.findPreference(UNIT_SYSTEM_PREFERENCE_KEY);
		// The preference does not store its own value; onPause saves the unit system through
		// WeatherSettings instead.
		unitSystemPreference.setPersistent(false);
		CharSequence[] unitSystems = new CharSequence[] {
				getString(R.string.weather_settings_unit_system_metric),
				getString(R.string.weather_settings_unit_system_english) };
		unitSystemPreference.setEntries(unitSystems);
		// Entries and entry values are the same localized strings, so getEntry and setValue can
		// both work with the display text.
		unitSystemPreference.setEntryValues(unitSystems);

		// Must run after both preference fields are assigned, since loading writes into them.
		loadPersistentState();
	}

	private void loadPersistentState() {
		WeatherSettings settings = new WeatherSettings(this);
		settings.load();

		setCities(settings.getCities());
		setUnitSystem(settings.getUnitSystem());
		// Set last, after the cities exist; an index that is out of range falls back to the first
		// city.
		setEnabledCityIndex(settings.getEnabledCityIndex());
	}

	private void setCities(List<City> cities) {
		// Removing one at a time through removeCity keeps the list and the preference rows in
		// step, rather than clearing only one of them.
		while (!this.cities.isEmpty()) {
			removeCity(0);
		}
		for (City city : cities) {
			addCity(city);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		analyticsSession.onPause();
		
		// The values are read back from the widgets on every pause, so anything the user changed
		// is saved even if the activity is later killed.
		WeatherSettings settings = new WeatherSettings(this);
		settings.setCities(this.cities);
		settings.setEnabledCityIndex(getEnabledCityIndex());
		settings.setUnitSystem(getUnitSystem());
		settings.save();
	}

	@Override
	protected void onDestroy() {
		analyticsSession.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.weather_settings_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A menu item can have no title, and only items with one are reported.
		if (item.getTitle() != null){
			analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
		}
			
		switch (item.getItemId()) {
		case R.id.add_current_location:
			addCurrentLocation();
			break;

		case R.id.new_city:
			showAddNewCityDialog();
			break;
		}

		// The event counts as handled for any item, including ids not listed here.
		return true;
	}

	private void addCity(City city) {
		// Duplicates are found with City.equals and skipped without any message.
		if (cities.indexOf(city) == -1) {
			CheckBoxPreference cityPreference = new CheckBoxPreference(this);
			cityPreference.setTitle(city.getName());
			cityPreference.setSummary(createCitySummary(city));
			// The checked state is not saved by the preference itself; it is saved as the enabled
			// index in onPause.
			cityPreference.setPersistent(false);
			cityPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference clickedPreference) {
					checkCityAndUncheckAllOthers(clickedPreference);
					return true;
				}
			});
			cityListPreference.addPreference(cityPreference);
			cities.add(city);
			// The first city added to an empty list is checked, so once any city exists one of
			// them is enabled.
			if (cities.size() == 1) {
				setEnabledCityIndex(0);
			}
		}
	}

	private void checkCityAndUncheckAllOthers(Preference preferenceToCheck) {
		for (int i = 0; i < cityListPreference.getPreferenceCount(); ++i) {
			Preference preference = cityListPreference.getPreference(i);
			// Preferences are compared by identity, so only the clicked row is checked.
			if (preference != preferenceToCheck) {
				((CheckBoxPreference) preference).setChecked(false);
			} else {
				((CheckBoxPreference) preference).setChecked(true);
			}
		}
	}

	private String createCitySummary(City city) {
		// Country "France" with admin area "Brittany" gives "France (Brittany)"; a null country
		// with that area gives " (Brittany)"; both null give "".
		String summary = "";
		if (city.getCountry() != null)
			summary = city.getCountry();
		if (city.getAdminArea() != null)
			summary += " (" + city.getAdminArea() + ")";
		return summary;
	}

	private void removeCity(int index) {
		// Read before the row is removed, because removal shifts the positions that the checked
		// box is found by.
		int enabledCityIndex = getEnabledCityIndex();

		Preference cityPreference = cityListPreference.getPreference(index);
		cityListPreference.removePreference(cityPreference);
		cities.remove(index);
		// The same city stays enabled when a row above it is removed: if city 3 is enabled and row
		// 1 is removed, the index becomes 2.
		if (index < enabledCityIndex) {
			enabledCityIndex--;
		}

		// check new city on if enabled city removed
		if (enabledCityIndex >= cities.size()) {
			// Covers removing the enabled last row: with three cities, city 2 enabled and row 2
			// removed, size 2 is not above 2, so city 1 is checked. With an empty list this passes
			// -1, which setEnabledCityIndex ignores.
			setEnabledCityIndex(cities.size() - 1);
		} else {
			setEnabledCityIndex(enabledCityIndex);
		}
	}

	/**
	 * Returns 0 both when nothing is checked and when the list is empty, so the caller cannot tell
	 * these apart from the first city.
	 */
	private int getEnabledCityIndex() {
		for (int i = 0; i < cityListPreference.getPreferenceCount(); ++i) {
			Preference preference = cityListPreference.getPreference(i);
			if (((CheckBoxPreference) preference).isChecked()) {
				return i;
			}
		}
		return 0;
	}

	private void setEnabledCityIndex(int index) {
		Preference preference = null;
		// Any index outside 1..count-1, including 0 and negatives, lands on the first row when
		// rows exist.
		if (index > 0 && index < cityListPreference.getPreferenceCount()) {
			preference = cityListPreference.getPreference(index);
		} else if (cityListPreference.getPreferenceCount() > 0) {
			preference = cityListPreference.getPreference(0);
		}

		if (preference != null) {
			checkCityAndUncheckAllOthers(preference);
		}
	}

	// 1 = metric, 0 = english
	private int getUnitSystem() {
		String metricString = getString(R.string.weather_settings_unit_system_metric);
		// Any entry other than the metric string maps to 0.
		return (unitSystemPreference.getEntry().equals(metricString)) ? 1 : 0;
	}

	private void setUnitSystem(int unitSystem) {
		String unitSystemString;
		// Any stored value other than 1 is shown as english.
		if (unitSystem == 1) {
			unitSystemString = getString(R.string.weather_settings_unit_system_metric);
		} else {
			unitSystemString = getString(R.string.weather_settings_unit_system_english);
		}
		unitSystemPreference.setValue(unitSystemString);
	}

	private void showAddNewCityDialog() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		final EditText searchEditText = new EditText(this);
		alertBuilder.setTitle(getString(R.string.weather_settings_add_city_dialog));
		alertBuilder.setView(searchEditText);
		alertBuilder.setCancelable(true);
		AlertDialog searchDialog = alertBuilder.create();

		searchDialog.setOwnerActivity(this);
		// The search button is attached after create; its listener reads the text field when the
		// dialog is clicked.
		searchDialog.setButton(getString(R.string.weather_settings_search_city_button),
				new CitySearchButtonListener(searchEditText));
		searchDialog.show();
		// Focus and the always-visible keyboard let the user type a city at once.
		searchEditText.requestFocus();
		searchDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void showFoundCitiesListDialog(List<City> cities) {
		WeatherSettingsCityAdapter cityTextAdapter = new WeatherSettingsCityAdapter(this,
				R.layout.weather_settings_city_text_view, R.id.city_name_textview, R.id.country_and_admin_area_textview);
		cityTextAdapter.setCities(cities);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.weather_settings_select_city_dialog));
		alertBuilder.setCancelable(true);
		// The adapter and the click listener get the same list, so a clicked position picks the
		// city shown at that row.
		alertBuilder.setAdapter(cityTextAdapter, new FoundCityClickListener(cities));
		AlertDialog foundCitiesDialog = alertBuilder.create();

		foundCitiesDialog.setOwnerActivity(this);

		foundCitiesDialog.show();
	}

	private void showErrorDialog(String error) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setMessage(error);
		alertBuilder.setCancelable(true);
		AlertDialog errorDialog = alertBuilder.create();

		errorDialog.setOwnerActivity(this);
		// A null listener means the button only dismisses the dialog.
		errorDialog.setButton(getString(R.string.weather_settings_close_error_dialog_button), (DialogInterface.OnClickListener)null);

		errorDialog.show();
	}

	// ---------------------------------------------------------------------------------------------

	private void addCurrentLocation() {
		CurrentLocationListener listener = new CurrentLocationListener();
		// The listener's constructor shows a progress dialog before the request starts; that
		// dialog is closed later by CurrentLocationWeatherForecastListener.
		CoarseLocationFinder.requestCoarseLocation(this, listener);
	}

	// ---------------------------------------------------------------------------------------------

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Rows 0 and 1 of the list are not cities and get no remove item; a city at list position
		// p is city index p - 2.
		if (info.position > 1) {
			super.onCreateContextMenu(menu, view, menuInfo);
			menu.add(getString(R.string.weather_settings_remove_city_menu));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// For example, a long press at list position 2 removes city index 0.
		removeCity(info.position - 2);
		return true;
	}

	// ---------------------------------------------------------------------------------------------

	private class CurrentLocationListener implements CoarseLocationFinder.Listener {
		/**
		 * Field initializers run before the constructor body, so the dialog exists when the
		 * constructor shows it.
		 */
		ProgressDialog progressDialog = new ProgressDialog(WeatherSettingsActivity.this);
		
		public CurrentLocationListener() {
			progressDialog.setOwnerActivity(WeatherSettingsActivity.this);
			progressDialog.setTitle(getString(R.string.weather_settings_getting_current_location));
			progressDialog.setMessage(getString(R.string.weather_settings_wait_message));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		public void onLocationObtained(Location location) {
			getCityOfLocationAndAddIt(location);
		}

		@Override
		public void onError() {
			// When the location request fails, the last known location is tried instead, and it
			// may be null.
			Location location = CoarseLocationFinder.getLastKnownLocation(WeatherSettingsActivity.this);
			getCityOfLocationAndAddIt(location);
		}
		
		private void getCityOfLocationAndAddIt(Location location) {
			// The progress dialog is handed on so that whichever forecast callback runs closes it.
			CurrentLocationWeatherForecastListener listener = new CurrentLocationWeatherForecastListener(progressDialog);
			if (location != null) {
				WeatherForecaster.requestForecast(location.getLatitude(), location.getLongitude(),
						getUnitSystem(), listener);
			} else {
				// No location goes down the same error path, closing the progress dialog and
				// showing the error text.
				listener.onError();
			}
		}
	}

	private class CurrentLocationWeatherForecastListener implements WeatherForecaster.Listener {
		ProgressDialog progressDialog;
		
		public CurrentLocationWeatherForecastListener(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		@Override
		public void onWeatherForecastReady(WeatherForecast forecast) {
			// Any exception from cancel is swallowed so that the city is still added.
			try {
				progressDialog.cancel();
			} catch (Exception e) {
			}
			// The city comes from the forecast result, and if it is already listed addCity does
			// nothing.
			addCity(forecast.getCity());
		}

		@Override
		public void onError() {
			try { 
				progressDialog.cancel();
			} catch (Exception e) {
			}
			showErrorDialog(getString(R.string.weather_settings_could_not_get_current_location));
		}
	}

	// ---------------------------------------------------------------------------------------------

	private class CitySearchButtonListener implements DialogInterface.OnClickListener {
		private EditText searchEditText;

		public CitySearchButtonListener(EditText searchEditText) {
			this.searchEditText = searchEditText;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			String locationString = searchEditText.getText().toString();
			// An empty query starts no search, and the dialog simply closes.
			if (!"".equals(locationString)) {
				CityFinderListener listener = new CityFinderListener(locationString);
				CityFinder.findCities(locationString, listener);
			}
		}
	}

	private class CityFinderListener implements CityFinder.Listener {
		ProgressDialog progressDialog = new ProgressDialog(WeatherSettingsActivity.this);

		public CityFinderListener(String locationString) {
			progressDialog.setOwnerActivity(WeatherSettingsActivity.this);
			// The title is the searching text followed directly by the query.
			progressDialog.setTitle(getString(R.string.weather_settings_searching) + locationString);
			progressDialog.setMessage(getString(R.string.weather_settings_wait_message));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		public void onCitiesFound(List<City> cities) {
			progressDialog.cancel();
			if (cities.isEmpty()) {
				showErrorDialog(getString(R.string.weather_settings_no_cities_found));
			} else {
				// A single match is added without asking the user.
				if (cities.size() == 1) {
					addCity(cities.get(0));
				} else {
					showFoundCitiesListDialog(cities);
				}
			}
		}

		public void onError() {
			progressDialog.cancel();
			showErrorDialog(getString(R.string.weather_settings_search_failed));
		}
	}

	private class FoundCityClickListener implements DialogInterface.OnClickListener {
		private List<City> citiesOnList;

		public FoundCityClickListener(List<City> citiesOnList) {
			this.citiesOnList = citiesOnList;
		}

		public void onClick(DialogInterface dialog, int which) {
			// which is the row the user tapped in the found-cities list.
			addCity(citiesOnList.get(which));
		}
	}

}
