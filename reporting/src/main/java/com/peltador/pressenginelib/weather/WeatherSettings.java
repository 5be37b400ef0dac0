package com.peltador.pressenginelib.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class WeatherSettings {

	private int defaultUnitSystem = 1;
	private SharedPreferences preferences;

	private static final String CITIES_PREFERENCE_ID = "cities";
	private static final String UNIT_SYSTEM_PREFERENCE_ID = "weather_forecast_unit";
	private static final String ENABLED_CITY_INDEX_ID = "enabled_city_index";
	private static final String CITY_DELIMITER = "\n";
	private static final String CITY_FIELD_DELIMITER = "|";

	private List<City> cities = new ArrayList<City>();
	private int enabledCityIndex = 0;
	private int unitSystem = defaultUnitSystem;

	public WeatherSettings(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public List<City> getCities() {
		// Returns the live list, so callers' changes are saved by the next save().
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}

	public int getEnabledCityIndex() {
		return enabledCityIndex;
	}

	public void setEnabledCityIndex(int enabledCityIndex) {
		this.enabledCityIndex = enabledCityIndex;
	}

	public int getUnitSystem() {
		return unitSystem;
	}

	public void setDefaultUnitSystem(int unitSystem) {
		this.defaultUnitSystem = unitSystem;
	}

	public void setUnitSystem(int unitSystem) {
		this.unitSystem = unitSystem;
	}

	/**
	 * Load shared preferences data.
	 */
	public boolean load() {
		boolean success;

		try {
			// The list is replaced before parsing, so a failed load can leave only the cities
			// parsed before the error.
			cities = new ArrayList<City>();

			// get the string representation of the user's city list
			String cityData = preferences.getString(CITIES_PREFERENCE_ID, null);

			// Uses the default in effect at load time. setDefaultUnitSystem does not change the
			// unitSystem already set at construction.
			unitSystem = preferences.getInt(UNIT_SYSTEM_PREFERENCE_ID, defaultUnitSystem);

			// Not checked against the number of cities.
			enabledCityIndex = preferences.getInt(ENABLED_CITY_INDEX_ID, 0);

			// parse the string into City objects and add them to cities
			if (cityData != null) {
				parseCityDataString(cityData);
			}

			success = true;

		} catch (Exception exception) {
			exception.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * Saves list of cities and other user options to shared preferences file.
	 */
	public boolean save() {
		boolean success;

		try {
			SharedPreferences.Editor prefEditor = preferences.edit();

			String cityData = createCityDataString();
			prefEditor.putString(CITIES_PREFERENCE_ID, cityData);
			prefEditor.putInt(UNIT_SYSTEM_PREFERENCE_ID, unitSystem);
			prefEditor.putInt(ENABLED_CITY_INDEX_ID, enabledCityIndex);
			// commit writes synchronously. Its boolean result is not checked.
			prefEditor.commit();

			success = true;

		} catch (Exception exception) {
			exception.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * City data is stored in shared preferences as a long string. This method
	 * parses the string into a collection of data objects.
	 * 
	 * @param citiesString
	 *          String representing all the cities.
	 */
	private void parseCityDataString(String citiesString) {
		String cityString;
		City city;

		// clear any data in the existing collection
		cities.clear();

		StringTokenizer tokenizer = new StringTokenizer(citiesString);

		while (tokenizer.hasMoreTokens()) {

			// parse out next city string and add parsed city object
			cityString = tokenizer.nextToken(CITY_DELIMITER);
			city = parseCityString(cityString);
			cities.add(city);
		}
	}

	/**
	 * Expects six '|'-separated fields in the order written by createParseableCityString. A record
	 * with fewer fields throws ArrayIndexOutOfBoundsException, which load catches and turns into
	 * false.
	 */
	private City parseCityString(String cityString) {
		String[] fields;
		City city;
		String[] strings;

		// The limit -1 keeps empty fields, so an empty value stays in its own slot. A value
		// containing '|' or a newline still shifts the later fields into the wrong slots.
		fields = cityString.split(Pattern.quote(CITY_FIELD_DELIMITER), -1);

		strings = new String[6];

		for (int index = 0; index < strings.length; index++) {
			strings[index] = fields[index];

			// The writer stores null fields as the text "null", so a value that really is "null"
			// also comes back as null.
			if (strings[index].equals("null")) {
				strings[index] = null;
			}
		}

		city = new City();

		city.setName(strings[0]);
		city.setCountry(strings[1]);
		city.setAdminArea(strings[2]);
		city.setCityId(strings[3]);

		if (strings[4] != null) {
			city.setLatitude(Double.parseDouble(strings[4]));
		}

		if (strings[5] != null) {
			city.setLongitude(Double.parseDouble(strings[5]));
		}

		return city;
	}

	private String createCityDataString() {
		City city;
		StringWriter writer;
		String cityString;

		writer = new StringWriter();

		for (int index = 0; index < cities.size(); index++) {
			city = cities.get(index);
			cityString = createParseableCityString(city);

			writer.append(cityString);
			// Every record ends with a newline, including the last. The tokenizer ignores the
			// empty token after it.
			writer.append(CITY_DELIMITER);
		}

		return writer.toString();
	}

	private static String createParseableCityString(City city) {
		StringWriter writer;
		String[] strings;

		writer = new StringWriter();

		strings = new String[6];

		strings[0] = city.getName();
		strings[1] = city.getCountry();
		strings[2] = city.getAdminArea();
		strings[3] = city.getCityId();
		strings[4] = (city.getLatitude() == null ? null : city.getLatitude().toString());
		strings[5] = (city.getLongitude() == null ? null : city.getLongitude().toString());

		for (int index = 0; index < strings.length; index++) {
			// Writer.append(null) writes "null", which the parser turns back into null. A record
			// looks like "name|country|null|id|1.5|2.5|".
			writer.append(strings[index]);
			writer.append(CITY_FIELD_DELIMITER);
		}

		return writer.toString();
	}

}
