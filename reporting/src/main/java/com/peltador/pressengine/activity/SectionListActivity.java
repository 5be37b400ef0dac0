/*
 * Lists the sections from storage and opens a section's screen when a section row is tapped.
 * onCreate fills a SectionListAdapter from Storage before attaching it, passing a section header
 * layout and a title view id. A click goes through IntentStartHelper only for rows the adapter
 * reports as sections, and nothing starts when no intent comes back. The options menu and the
 * search key lead to search, deals, home, saved items and weather, with menu titles reported to
 * analytics. The lifecycle hooks forward to AdView and the analytics session.
 */
package com.peltador.pressengine.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.utils.IntentStartHelper;
import com.peltador.pressenginelib.adapter.SectionListAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.view.AdView;
import com.peltador.pressenginelib.view.FontTextView;

public class SectionListActivity extends ListActivity {
	
	private SectionListAdapter sectionAdapter;
	private AnalyticSession analyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.section_list_activity);

		String localyticsKey = getString(R.string.localytics_key);
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("SectionList");
		
		Storage db = Storage.getDataService(this);
		sectionAdapter = new SectionListAdapter(this,R.layout.section_list_section_header,R.id.section_list_section_title);
		// The adapter is filled before setListAdapter, so the list already has its rows when it is
		// attached.
		sectionAdapter.update(db);
		setListAdapter(sectionAdapter);
		
		FontTextView textView = (FontTextView) findViewById(R.id.section_list_header_text);
		textView.updateTypeface("lte51252");
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows for which isSection returns false ignore taps entirely.
		if (sectionAdapter.isSection(position)) {
			Intent itemIntent = IntentStartHelper.getIntentForItem(this, sectionAdapter, position);
			if (itemIntent != null) {
				startActivity(itemIntent);
			}
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.section_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// A null title skips only the analytics report.
		if (item.getTitle() != null) {
			analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
		}
		
		switch (item.getItemId()) {
		case R.id.menu_sectionlist_search:
			onSearchRequested();
			return true;
		case R.id.menu_deals:
			Intent deals = new Intent(this, ICircularActivity.class);
			// Deals opens with the navigation source type, the same as from the section front
			// menu.
			deals.putExtra(ICircularActivity.EXTRA_SOURCE_TYPE, ICircularActivity.SOURCE_TYPE_NAVIGATION);
			startActivity(deals);			
			return true;
		case R.id.menu_sectionlist_home:
			Intent home = new Intent(this, HomeActivity.class);
			startActivity(home);
			return true;
		case R.id.menu_sectionlist_saved:
			Intent saved = new Intent(this, FavoritesActivity.class);
			startActivity(saved);
			return true;
		case R.id.menu_sectionlist_weather:
			Intent weatherIntent = new Intent(this, WeatherMainActivity.class);
			startActivity(weatherIntent);
			return true;
		default:
			// Unhandled items fall through to the base class.
			return super.onOptionsItemSelected(item);
		}
	}

}
