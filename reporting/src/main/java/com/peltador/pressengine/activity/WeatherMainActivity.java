/*
 * Shows a weather screen for one city: current conditions, up to five daily highs, and a radar web
 * view that can take the place of the conditions panel. Each resume rebuilds the layout and
 * reloads saved weather settings. It then asks WeatherForecaster for a forecast for the enabled
 * city, or for a default city id from resources when none is saved, and a WeatherListener callback
 * fills the views. The static lastForecast and isInRadarMode outlive the instance, so a new
 * instance can show the previous forecast and radar mode at once while a fresh request runs. A
 * progress dialog covers loading and is dismissed on result, on error, on destroy, or when no
 * request is made.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltador.pressengine.R;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.view.FontTextView;
import com.peltador.pressenginelib.weather.City;
import com.peltador.pressenginelib.weather.WeatherForecast;
import com.peltador.pressenginelib.weather.WeatherForecaster;
import com.peltador.pressenginelib.weather.WeatherSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherMainActivity extends Activity {
	/**
	 * Static, so radar mode survives the activity being recreated; resetView replays it on the new
	 * layout by calling toggleRadarMode.
	 */
	private static boolean isInRadarMode = false;
	/**
	 * Static cache of the latest forecast delivered to any instance; while it is null, resetView
	 * hides the content and shows a progress dialog.
	 */
	private static WeatherForecast lastForecast = null;
	private WeatherSettings weatherSettings;
	private AnalyticSession analyticsSession;

	/**
	 * Starts as a resource URL and is replaced by the conditions URL of each forecast shown; the
	 * more-weather button opens whichever value is current.
	 */
	private String moreWeatherUrl = "";
	/**
	 * While true, the first forecast's city is saved as the only city when the settings hold none.
	 * It is cleared after that save, when onResume finds a saved city, or on a fetch error.
	 */
	private boolean addDefaultCityToSettings = true;
	private WebView radarWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All view setup lives in resetView so that onResume can repeat it.
		resetView();
	}

	/**
	 * At most one dialog is kept; hideForecast dismisses any old one before showing a new one.
	 */
	private ProgressDialog forecastProgress = null;
	/**
	 * Set in onDestroy so forecast callbacks that arrive late skip touching views.
	 */
	private boolean destroyed = false;
	/**
	 * Inflates the layout again and rebinds every view and listener, so view references taken
	 * earlier are stale afterward and radarWebView is reassigned. It also obtains an analytics
	 * session and reports a Weather load each time it runs, on create and again on every resume.
	 */
	private void resetView() {
		moreWeatherUrl = getString(R.string.weather_main_more_weather_url);
		
		setContentView(R.layout.weather_main_activity);
		FontTextView headerText = (FontTextView)findViewById(R.id.weather_header_text);
		headerText.updateTypeface("lte51252");
		
		String localyticsKey = getString(R.string.localytics_key);
        analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
        analyticsSession.reportActivityLoad("Weather");
		
		Button settingsButton = (Button)findViewById(R.id.weather_edit_button);
		settingsButton.setOnClickListener(settingsListener);
		
		Button moreWeather = (Button)findViewById(R.id.weather_main_more_weather);
		moreWeather.setOnClickListener(moreWeatherListener);
		
		Button toggleRadar = (Button)findViewById(R.id.weather_main_toggle_radar);
		toggleRadar.setOnClickListener(toggleRadarListener);
		
		radarWebView = (WebView) findViewById(R.id.radar_webview);
		radarWebView.setWebViewClient(new RadarWebViewClient());
		WebSettings settings = radarWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// The freshly inflated layout has its own radar visibility, so the static flag is replayed
		// by toggling once.
		if (isInRadarMode) {
			toggleRadarMode();
		}
		
		if (lastForecast == null) {
			hideForecast();
		}
	}
	
	/**
	 * Hides the forecast content and shows a modal loading dialog; it stays up until the listener,
	 * onResume or onDestroy dismisses it.
	 */
	private void hideForecast() {
		((LinearLayout)findViewById(R.id.weather_main_scrollview_linear)).setVisibility(View.GONE);
		
		if (forecastProgress != null) {
			forecastProgress.dismiss();
			forecastProgress = null;
		}
		forecastProgress = ProgressDialog.show(this, "Please wait", "Loading forecast...");
	}
	
	/**
	 * Fills every view from a forecast; a null forecast only logs. Needs weatherSettings, which
	 * onResume creates, because the default-city branch reads and saves it.
	 */
	private void updateViews(WeatherForecast forecast) {
		if (forecast != null) {
			if (addDefaultCityToSettings && weatherSettings.getCities().isEmpty()) {
				List<City> defaultCity = new ArrayList<City>();
				defaultCity.add(forecast.getCity());
				weatherSettings.setCities(defaultCity);
				weatherSettings.save();
				addDefaultCityToSettings = false;
			}

			// Only the last radar URL is loaded; with three URLs, index 2 is shown.
			List<String> radarUrls = forecast.getRadarImageUrls();
			int radarSize = radarUrls.size();
			if (radarSize > 0) {
				radarWebView.loadUrl(radarUrls.get(radarSize-1));
			}
			
			WeatherForecast.CurrentConditions conditions = forecast.getCurrentConditions();
			String temperature = null;
			String windSpeed = null;
			String humidity = null;
			String weatherIcon = null;
			String windDir = null;
			
			// Without current conditions, temperature, wind and humidity fall back to empty text
			// and windDir stays null. The icon name also stays null, so the fallback drawable is
			// used, and moreWeatherUrl keeps its previous value.
			if (conditions != null) {
				temperature = conditions.getTemperature();
				windSpeed = conditions.getWindSpeed() + " " + forecast.getSpeedUnit();
				windDir = conditions.getWindDirection() + " at ";
				
				humidity = conditions.getHumidity();
				weatherIcon = conditions.getWeatherIcon();
				moreWeatherUrl = conditions.getUrl();
			}
			
			String NOT_AVAILABLE = "";
			
			if (temperature == null) temperature = NOT_AVAILABLE; 
			if (windSpeed == null) windSpeed = NOT_AVAILABLE; 
			if (humidity == null) humidity = NOT_AVAILABLE; 
			
			((TextView)findViewById(R.id.weather_main_wind_text)).setText(windSpeed);
			((TextView)findViewById(R.id.weather_main_humidity_text)).setText(humidity);
			TextView windDirView = (TextView)findViewById(R.id.weather_main_wind_dir);
			if (windDirView != null) windDirView.setText(windDir);
			TextView placeTitle = (TextView)findViewById(R.id.weather_main_place);
			placeTitle.setText(forecast.getCity().getName());
			TextView temperatureView = (TextView)findViewById(R.id.weather_main_temperature);
			// An empty temperature shows just the degree sign.
			temperatureView.setText(temperature + "\u00b0");
			setImageViewIcon(R.id.weather_main_icon, weatherIcon);
			
			List<WeatherForecast.DayForecast> days = forecast.getDayForecasts();
			
			int[] imageViews = new int[] {R.id.weather_main_1, R.id.weather_main_2, R.id.weather_main_3, R.id.weather_main_4, R.id.weather_main_5};
			int[] textViews = new int[] {R.id.weather_main_1_text, R.id.weather_main_2_text, R.id.weather_main_3_text,
										 R.id.weather_main_4_text, R.id.weather_main_5_text};
			
			// Day names come from the device clock, not the forecast. The calendar is advanced one
			// day before each slot, so slot 0 is tomorrow: on a Monday the five labels read Tue
			// through Sat. The English locale keeps the abbreviations the same whatever the device
			// language.
			SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.ENGLISH);
			Calendar calendar = Calendar.getInstance();
			// Caps the loop at five slots; with fewer days, the remaining slots keep whatever the
			// layout gave them.
			int maxDays = Math.min(days.size(), imageViews.length);
			for (int i=0; i<maxDays; i++) {
				calendar.add(Calendar.DATE, 1);
				setImageViewIcon(imageViews[i], days.get(i).getWeatherIcon());
				TextView textView = (TextView)findViewById(textViews[i]);
				String dayString = dateFormat.format(calendar.getTime());
				String high = days.get(i).getHighTemperature();
				// Renders the high in grey italics above the bold day name.
				textView.setText(Html.fromHtml(
						"<i style=\"color: #a0a0a0;\">" + high + "\u00b0" + "</i>" +
						"<br/>" + 
						"<b>" + dayString + "</b>")
						);
			}
			
			// The content is made visible only after every field is filled.
			findViewById(R.id.weather_main_scrollview_linear).setVisibility(View.VISIBLE);
		} else {
			Log.d("PressEngine", "Null forecast");
		}
	}
	
	/**
	 * The anchored pattern strips only leading zeros, so "07" and "7" map to the same drawable,
	 * while "0" becomes an empty name.
	 */
	private void setImageViewIcon(int viewId, String imageIndex) {
		if (imageIndex != null) {
			imageIndex = imageIndex.replaceFirst("\\A0+", ""); // Strip leading zeroes
		}
		ImageView mainIcon = ((ImageView) findViewById(viewId));
		mainIcon.setImageDrawable(drawableFromName(imageIndex));
	}
	
	/**
	 * Looks the drawable up by the name weather_<name>_large, so "7" becomes weather_7_large.
	 * getIdentifier returns 0 when no such resource exists, including for a null name, and the
	 * generic weather icon is used then.
	 */
	private Drawable drawableFromName(String name) {
		String fullName = "weather_" + name + "_large";
		int resourceId = getResources().getIdentifier(fullName, "drawable", getPackageName());
		if (resourceId == 0) resourceId = R.drawable.ic_weather;
		return getResources().getDrawable(resourceId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resetView();
		weatherSettings = new WeatherSettings(this);
		weatherSettings.setDefaultUnitSystem(0);
		weatherSettings.load();
		
		boolean requestDone = false;
		
		// If at least one city has been saved on the device, show weather for the enabled one
		List<City> cities = weatherSettings.getCities();
		int cityIndex = weatherSettings.getEnabledCityIndex();
		// The enabled index must fall inside the list; otherwise control drops to the default-city
		// branch.
		if (cities != null && cities.size() > 0 && cityIndex >= 0 && cityIndex < cities.size()) {
			City current = cities.get(cityIndex);
			if (current != null) {
				TextView placeTitle = (TextView)findViewById(R.id.weather_main_place);
				placeTitle.setText(current.getName());
				
				// A saved city exists, so the first forecast must not overwrite the city list.
				addDefaultCityToSettings = false;
				// Shows the cached forecast at once, even if it belongs to another city; the next
				// check hides it again when the names differ.
				if (lastForecast != null) {
					updateViews(lastForecast);
				} else {
					hideForecast();
				}
				// When there is no cache or the cached city has the same name, the current display
				// stays. A different name hides the content behind the dialog until the new
				// forecast arrives.
				if (lastForecast == null || lastForecast.getCity().getName().equals(current.getName())) {
					
				} else {
					hideForecast();
				}
				
				// A fresh request is made on every resume regardless of the cache; the listener
				// replaces lastForecast.
				WeatherForecaster.requestForecast(current, weatherSettings.getUnitSystem(), new WeatherListener());
				requestDone = true;
			}
		} else if (addDefaultCityToSettings && cities.isEmpty()) {
			String defaultCityId = getString(R.string.weather_default_city_id);
			WeatherForecaster.requestForecast(defaultCityId, 
											  weatherSettings.getUnitSystem(),
											  new WeatherListener());
			requestDone = true;
		}
		// No request was started, so a dialog shown by resetView would otherwise stay open; errors
		// from dismiss are ignored.
		if (!requestDone && forecastProgress != null) {
			try {
				forecastProgress.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Chooses the direction from the radar layout's current visibility rather than from the flag,
	 * then sets the flag to match. The optional views are null-checked because findViewById may
	 * return null for them.
	 */
	private void toggleRadarMode() {
		Button toggleRadar = (Button)findViewById(R.id.weather_main_toggle_radar);
		LinearLayout radarLayout = (LinearLayout)findViewById(R.id.weather_main_webview_layout);
		if (radarLayout.getVisibility() == View.GONE) {
			radarLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.weather_main_place_layout).setVisibility(View.GONE);
			View mainCurrent = findViewById(R.id.weather_main_current_layout);
			if (mainCurrent != null) mainCurrent.setVisibility(View.GONE);
			View horDiv1 = findViewById(R.id.weather_main_horizontal_divider_1);
			if (horDiv1 != null) horDiv1.setVisibility(View.GONE);
			View horDiv2 = findViewById(R.id.weather_main_horizontal_divider_2);
			if (horDiv2 != null) horDiv2.setVisibility(View.GONE);
			toggleRadar.setText(R.string.weather_main_weather_mode);
			isInRadarMode = true;
		} else {
			radarLayout.setVisibility(View.GONE);
			findViewById(R.id.weather_main_place_layout).setVisibility(View.VISIBLE);
			View mainCurrent = findViewById(R.id.weather_main_current_layout);
			if (mainCurrent != null) mainCurrent.setVisibility(View.VISIBLE);
			View horDiv1 = findViewById(R.id.weather_main_horizontal_divider_1);
			if (horDiv1 != null) horDiv1.setVisibility(View.VISIBLE);
			View horDiv2 = findViewById(R.id.weather_main_horizontal_divider_2);
			if (horDiv2 != null) horDiv2.setVisibility(View.VISIBLE);
			toggleRadar.setText(R.string.weather_main_radar_mode);
			isInRadarMode = false;
		}
	}
	
	/**
	 * Opens the city settings screen; onResume reloads the settings on return.
	 */
	private View.OnClickListener settingsListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(WeatherMainActivity.this, WeatherSettingsActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener toggleRadarListener = new View.OnClickListener() {
		public void onClick(View v) {
			toggleRadarMode();
		}
	};
	
	/**
	 * Opens the current moreWeatherUrl in whatever app handles ACTION_VIEW for it.
	 */
	private View.OnClickListener moreWeatherListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent moreWeatherIntent = new Intent(Intent.ACTION_VIEW);
			moreWeatherIntent.setData(Uri.parse(moreWeatherUrl));
			startActivity(moreWeatherIntent);
		}
	};
	
	/**
	 * Receives the forecast result. The dialog is cleared before the destroyed check so its
	 * reference never outlives the instance. lastForecast is stored even after destroy, so the
	 * next instance can show it at once.
	 */
	private class WeatherListener implements WeatherForecaster.Listener {
		public void onWeatherForecastReady(WeatherForecast forecast) {
			if (forecastProgress != null) {
				try {
					forecastProgress.dismiss();
				} catch (Exception e) {
				}
			}
			forecastProgress = null;
			lastForecast = forecast;
			if (destroyed) return;
			updateViews(lastForecast);
		}
		
		/**
		 * Any error stops the default city from being saved later. The alert is built only while
		 * the activity is alive, since it needs a live window.
		 */
		public void onError() {
			if (forecastProgress != null) {
				try {
					forecastProgress.dismiss();
				} catch (Exception e) {
				}
			}
			forecastProgress = null;
			Log.d("PressEngine", "Weather forecast failure");
			
			addDefaultCityToSettings = false;
			
			if (destroyed) return;
			AlertDialog errorDialog = new AlertDialog.Builder(WeatherMainActivity.this).create();
			errorDialog.setTitle(getString(R.string.weather_fetch_error_title));
			errorDialog.setMessage(getString(R.string.weather_fetch_error_message));
			errorDialog.setButton(getString(R.string.weather_fetch_error_dismiss), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			errorDialog.show();
		}
	}
	
	/**
	 * Keeps link navigation inside the radar view by loading each URL itself and returning true.
	 */
	private class RadarWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
    protected void onPause() {
    	// Pauses the analytics session before the platform pause.
    	analyticsSession.onPause();
    	super.onPause();
    }
	
	@Override
    protected void onDestroy() {
    	// Set first so callbacks arriving during or after teardown return early.
    	destroyed = true;
    	if (forecastProgress != null) {
    		try {
    			forecastProgress.dismiss();
    		} catch (Exception e) {
    		}
    		forecastProgress = null;
    	}
    	analyticsSession.onDestroy();
    	super.onDestroy();
    }
	
	/**
	 * The search key opens SearchActivity; returning true marks the request as handled.
	 */
	@Override
	public boolean onSearchRequested() {
		
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);

		return true;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.weather_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Reports menu presses by title, only when the item has one.
    	if(item.getTitle() != null)
    		analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
        // Each known item starts its screen and consumes the event; any other item goes to the
        // platform default.
        switch (item.getItemId()) {
            case R.id.menu_weather_home:
            	Intent intent = new Intent(this, HomeActivity.class);
        		startActivity(intent);
        		return true;
            case R.id.menu_weather_search:
                onSearchRequested();
                return true;
            case R.id.menu_weather_sections:
            	Intent sectionsIntent = new Intent(this, SectionListActivity.class);
        		startActivity(sectionsIntent);
                return true;
            case R.id.menu_weather_saved:
            	Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
        		startActivity(favoritesIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
