/*
 * Lets the user search stored articles and open a result. A search runs only on an explicit
 * trigger: the keyboard's search action, the search button, or a term restored from saved state.
 * Each trigger goes through doSearch, which trims the box text, passes it to the SearchAdapter
 * together with the storage handle and reports the term to analytics. The box text is saved under
 * SAVED_SEARCH_TERM and replayed in onCreate, so a recreated activity shows the same results.
 * Tapping a row starts the intent IntentStartHelper builds for it, if there is one.
 */
package com.peltador.pressengine.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressengine.utils.IntentStartHelper;
import com.peltador.pressenginelib.adapter.SearchAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.view.AdView;
import com.peltador.pressenginelib.view.FontTextView;

public class SearchActivity extends ListActivity {

	private Storage db;
	private EditText searchBox;

	private TextWatcher textWatcher = new SearchTextWatcher();
	private SearchAdapter articleAdapter;
	
	private static final String SAVED_SEARCH_TERM = "saved_search_term";
	private AnalyticSession analyticsSession;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String localyticsKey = getString(R.string.localytics_key);
		analyticsSession = AnalyticsSessionCreator.getSession(this, localyticsKey);
		analyticsSession.reportActivityLoad("Search");
		
		setContentView(R.layout.search_activity);

		FontTextView textView = (FontTextView) findViewById(R.id.search_header_text);
		textView.updateTypeface("lte51252");
		
		db = Storage.getDataService(this);
		articleAdapter = new SearchAdapter(this);
		// Each search shows at most 20 results.
		articleAdapter.setMaxSearchResults(20);
		articleAdapter.setShowSections(false);
		setListAdapter(articleAdapter);

		searchBox = (EditText) findViewById(R.id.search_edittext);
		searchBox.addTextChangedListener(textWatcher);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Other editor actions return false, so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					ret = true;
				}
				return ret;
			}
		});

		// Placed after the adapter and search box are set up, because doSearch reads both.
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_SEARCH_TERM)) {
			String term = savedInstanceState.getString(SAVED_SEARCH_TERM);
			if (term != null) {
				searchBox.setText(term);
				doSearch();
			}
		}
		
		searchBox.requestFocus();
		
		ImageButton button = (ImageButton)findViewById(R.id.search_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
		
		// Asks the window to show the soft keyboard, so the focused box can be typed into at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the raw, untrimmed text; doSearch trims it again when it is restored.
		outState.putString(SAVED_SEARCH_TERM, searchBox.getText().toString());
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent openItem = IntentStartHelper.getIntentForItem(this, articleAdapter, position);
		if (openItem != null) {
			startActivity(openItem);
		}
		
	}

	@Override
	public boolean onSearchRequested() {
		// Returning true without starting anything consumes the search key, so no system search UI
		// opens over this screen.
		return true;
	}

	private void doSearch() {
		String term = searchBox.getText().toString().trim();
		articleAdapter.setSearchTerm(term);
		articleAdapter.update(db);
		
		analyticsSession.reportSearch(term);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each AdView.onStart here is paired with this onStop call.
		AdView.onStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AdView.onStart(this);
	}	
	
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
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

}
