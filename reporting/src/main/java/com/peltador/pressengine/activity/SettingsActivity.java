/*
 * Builds the preference screen for the number of articles per section and for which sections are
 * visible, both stored in the default SharedPreferences. onCreate loads the XML preferences and
 * writes the current article count into that item's title. It then adds one checkbox for each
 * stored section that has articles, checked according to getVisibleSections. mPreferenceToId maps
 * each checkbox back to its section id. Each checkbox's listener writes SECTION_PREFIX plus that
 * id as a boolean and reports the selection or unselection. The static getters let other screens
 * read the same keys; when nothing is stored, sections count as visible and the article count as
 * 3.
 */
package com.peltador.pressengine.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings pane for this application.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Returned by getVisibleArticleCount when the count key has never been written.
	 */
	private static final int DEFAULT_ARTICLE_COUNT = 3;
	private static final String SETTING_VISIBLE_ARTICLE_COUNT = "VACOUNT";

	private AnalyticSession analyticsSession;
	
	/**
	 * Lets a change listener find the section id of the checkbox that changed.
	 */
	private Map<Preference, String> mPreferenceToId = new HashMap<Preference, String>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.settings_header_text));
		
		String localyticsKey = getString(R.string.localytics_key);
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("Settings");
		
		addPreferencesFromResource(R.layout.settings_activity);

		PreferenceScreen screen = getPreferenceScreen();

		DialogPreference articlesPerSection = (DialogPreference) screen.findPreference("editArticlesPerSectionPref");
		// The count is appended directly to the title text; for example, a stored count of 5 gives
		// the title resource followed by "5".
		articlesPerSection.setTitle(getString(R.string.settings_articles_per_section) + String.valueOf(getVisibleArticleCount(this)));

		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(getString(R.string.settings_visible_sections_title));
		screen.addPreference(category);

		Storage db = Storage.getDataService(this);
		List<String> sections = db.sections(null);
		
		List<String> existing_sections = getVisibleSections(SettingsActivity.this);

		for (String section_id : sections) {
			Section s = db.getSection(section_id);
			// Sections with zero articles get no checkbox, so their stored visibility cannot be
			// changed here.
			if (s.getArticleCount() == 0) {
				continue; // skip sections without articles in them.
			}
			CheckBoxPreference pref = new CheckBoxPreference(this);
			pref.setTitle(s.getName());
			// getVisibleSections treats an unset key as true, so a section that was never toggled
			// shows as checked.
			pref.setChecked(existing_sections.contains(section_id));

			mPreferenceToId.put(pref, section_id);

			pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					String id = mPreferenceToId.get(preference);
					
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
					SharedPreferences.Editor editor = sp.edit();
					
					Boolean checked = (Boolean) newValue;

					// A null new value writes nothing, yet the editor still commits and the change
					// is still accepted.
					if (checked != null) {
						editor.putBoolean(SECTION_PREFIX + id, checked);
						
						if (checked) {
							analyticsSession.reportSectionSelected(id);
						} else {
							analyticsSession.reportSectionUnselected(id);
						}						
					}
					
					editor.commit();											
					// Returning true lets the checkbox show its new state. The checkbox has no key
					// set, so the framework persists nothing for it and this listener's write is
					// the stored value.
					return true;
				}
			});
			
			category.addPreference(pref);
		}

	}

	public static int getVisibleArticleCount(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(SETTING_VISIBLE_ARTICLE_COUNT, DEFAULT_ARTICLE_COUNT);
	}

	/**
	 * Combined with a section id to form each visibility key; onCreate's listener and
	 * getVisibleSections must build the key the same way.
	 */
	private static final String SECTION_PREFIX = "SVISIBLE";

	public static List<String> getVisibleSections(Context context) {
		
		ArrayList<String> list = new ArrayList<String>();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		Storage db = Storage.getDataService(context);

		List<String> sections = db.sections(null);
		for (String s : sections) {
			// Defaults to true; for example, a new section id with no "SVISIBLE" entry is listed
			// as visible.
			boolean val = sp.getBoolean(SECTION_PREFIX + s, true);
			if (val) {
				list.add(s);
			}
		}

		return list;
	}
	
	@Override
	protected void onPause() {
		analyticsSession.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		analyticsSession.onDestroy();
		super.onDestroy();
	}

}
