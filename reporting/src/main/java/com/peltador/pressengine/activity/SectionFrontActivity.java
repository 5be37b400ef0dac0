/*
 * Shows the articles of one section, chosen by the EXTRA_SECTION_ID extra, and links to the app's
 * other screens. onCreate limits an ArticleAdapter to that single section id and loads it from
 * Storage. If the section exists, onCreate also sets the header text and colour from it and
 * reports its name. askForAd requests an ad on every resume and after each handled configuration
 * change, choosing a landscape or portrait site id from the current orientation. The options menu
 * and the search key open search, the section list, deals, home or saved items, and each menu
 * title is reported to analytics first.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.utils.IntentStartHelper;
import com.peltador.pressenginelib.adapter.ArticleAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.utils.ListViewColorListener;
import com.peltador.pressenginelib.view.AdView;
import com.peltador.pressenginelib.view.FontTextView;

import java.util.ArrayList;

public class SectionFrontActivity extends Activity {

	public static final String EXTRA_SECTION_ID = "sectionid";
	
	private ArticleAdapter articleAdapter;
	private AnalyticSession analyticsSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String localyticsKey = getString(R.string.localytics_key);
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("SectionFront");
		
		setContentView(R.layout.section_front_activity);

		articleAdapter = new ArticleAdapter(this);
		articleAdapter.setShowSections(false);
		getListView().setOnTouchListener(new ListViewColorListener(this, articleAdapter));
		getListView().setAdapter(articleAdapter);

		Storage db = Storage.getDataService(this);
		
		// getExtras() is called directly, so the launching intent must carry extras. When the
		// section id is absent, the filtering, loading and header setup are all skipped.
		String sectionId = getIntent().getExtras().getString(EXTRA_SECTION_ID);
		if (sectionId != null) {
			ArrayList<String> sections = new ArrayList<String>();
			sections.add(sectionId);
			// A one-element list limits the adapter to this section only.
			articleAdapter.setSectionsIdsToShow(sections);
			articleAdapter.update(db);
				
			// An id with no matching section still loads its articles but leaves the header and
			// the section report untouched.
			Section s = db.getSection(sectionId);
			if (s != null) {
				analyticsSession.reportSectionLoad(s.getName());
				FontTextView textView = (FontTextView) findViewById(R.id.section_front_header_text);
				textView.updateTypeface("lte51252");
				textView.setText(s.getName());
				textView.setTextColor(s.getColor());
			}
		}
		
		
		getListView().setOnItemClickListener(onItemClick);	
	}

	/**
	 * Looks the list up by id on each call instead of caching it.
	 */
	private ListView getListView() {
		return (ListView) findViewById(R.id.section_front_listview);
	}
	
	/**
	 * Event to open an article.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
			Intent openItem = IntentStartHelper.getIntentForItem(SectionFrontActivity.this, articleAdapter, position);
			if (openItem != null) {
				startActivity(openItem);
			}
		}
	};
	
	private void askForAd() {
		AdView adView = (AdView) findViewById(R.id.ad_view);
		int orientation = getResources().getConfiguration().orientation;

		// When hideIfInLandscape returns true, no ad is requested. Otherwise the orientation
		// selects the site id; for example, ORIENTATION_LANDSCAPE uses the landscape string.
		if (!adView.hideIfInLandscape(orientation)) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adView.requestAdDownload(getString(R.string.admarvel_section_front_landscape_site_id), null,
						analyticsSession);
			} else {
				adView.requestAdDownload(getString(R.string.admarvel_section_front_portrait_site_id), null,
						analyticsSession);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests an ad again each time the screen comes back to the foreground.
		askForAd();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AdView.onStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AdView.onStart(this);
	}	

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.section_front_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// When the title is null, only the analytics report is skipped; the item is still handled
		// below.
		if (item.getTitle() != null) {
			analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
		}
		
		switch (item.getItemId()) {
		case R.id.menu_section_front_search:
			// Reuses the search-key handler, so the menu item and the key open the same screen.
			onSearchRequested();
			return true;
		case R.id.menu_section_front_sections:
			Intent sectionList = new Intent(this, SectionListActivity.class);
			startActivity(sectionList);
			return true;
		case R.id.menu_deals:
			Intent deals = new Intent(this, ICircularActivity.class);
			// Marks the deals screen as opened from navigation.
			deals.putExtra(ICircularActivity.EXTRA_SOURCE_TYPE, ICircularActivity.SOURCE_TYPE_NAVIGATION);
			startActivity(deals);			
			return true;
		case R.id.menu_section_front_home:
			Intent homeIntent = new Intent(this, HomeActivity.class);
			startActivity(homeIntent);
			return true;
		case R.id.menu_section_front_saved:
			Intent saved = new Intent(this, FavoritesActivity.class);
			startActivity(saved);
			return true;
		default:
			// Items not listed fall through to the base class handler.
			return super.onOptionsItemSelected(item);
		}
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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.d(SectionFrontActivity.class.getSimpleName(), "onConfigurationChanged...");
		super.onConfigurationChanged(newConfig);

		// This method is only reached when the activity handles the change itself instead of being
		// recreated, so the ad is requested again here to match the new orientation.
		askForAd();
	}
}
