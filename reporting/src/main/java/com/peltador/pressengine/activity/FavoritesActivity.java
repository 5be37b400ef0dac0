/*
 * Shows saved articles in a ListActivity. onCreate reports the screen load to an analytics session
 * keyed by a string resource, then sets up the layout and an adapter without sections, and each
 * onResume refills that adapter from storage. A tap asks IntentStartHelper for an intent for that
 * position, the search key opens SearchActivity, and the analytics session hears of pause and
 * destroy before the framework does.
 */
package com.peltador.pressengine.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.utils.IntentStartHelper;
import com.peltador.pressenginelib.adapter.FavoriteAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.view.FontTextView;

/**
 * Lists the articles saved in the reader.
 */
public class FavoritesActivity extends ListActivity {

	private FavoriteAdapter articleAdapter;
	private AnalyticSession analyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String localyticsKey = getString(R.string.localytics_key);
		// onPause and onDestroy use this session without a null check, so it must be set here in
		// onCreate.
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("Favorites");

		setContentView(R.layout.favorites_activity);

		FontTextView textView = (FontTextView) findViewById(R.id.favorites_header_text);
		textView.updateTypeface("lte51252");

		articleAdapter = new FavoriteAdapter(this);
		// With sections off, the list shows plain rows only.
		articleAdapter.setShowSections(false);
		setListAdapter(articleAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, so articles saved or removed in the reader show.
		articleAdapter.update(Storage.getDataService(this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent openItem = IntentStartHelper.getIntentForItem(this, articleAdapter, position);
		// When no intent comes back for the position, the tap does nothing.
		if (openItem != null) {
			startActivity(openItem);
		}
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		// Returning true marks the search request as handled.
		return true;
	}

	@Override
	protected void onPause() {
		// The session is told of the pause before super.onPause runs, just as onDestroy tells it
		// before super.onDestroy.
		analyticsSession.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		analyticsSession.onDestroy();
		super.onDestroy();
	}
}
