/*
 * Shows a swipeable series of news articles, one page per article id passed in the launching
 * intent, each page being a web view of the article stacked above a list of related articles. Only
 * pages within two places of the current index hold real article views; the rest are plain
 * placeholder views, so the flipper always has one child per loaded article and child index equals
 * article index. Swipes, d-pad keys, font-size changes and configuration changes all rebuild or
 * swap pages around `current_index`, which every method reads and writes. Landing on a
 * registration page starts the registration screen. Flags set at that point are acted on in
 * `onResume` when the user returns.
 */
package com.peltador.pressengine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Picture;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Section;
import com.belrivel.conmiokit.model.Storage;
import com.peltador.pressengine.R;
import com.peltador.pressenginelib.adapter.ArticleAdapter;
import com.peltador.pressenginelib.adapter.RelatedArticleAdapter;
import com.peltador.pressenginelib.analytics.AnalyticSession;
import com.peltador.pressenginelib.analytics.AnalyticsSessionCreator;
import com.peltador.pressenginelib.view.AdView;
import com.peltador.pressenginelib.view.ArticleDragableGroup;
import com.peltador.pressenginelib.view.ArticleWebView;
import com.peltador.pressenginelib.view.FontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity showing the article pager, its header counter, the options menu for save, share, font
 * size and navigation, and the advert view.
 */
public class ArticleActivity extends Activity {
	public static final String	EXTRA_ARTICLE_IDS							= "article_ids";
	public static final String	EXTRA_IS_RELATED							= "is_related";
	public static final String	EXTRA_CURRENT_INDEX							= "current_index";
	public static final String	EXTRA_SECTION_NAME							= "section_name";
	public static final String	SAVED_SCROLL								= "current_scroll";
	public static final String	SAVED_STATE_INDEX							= "currently_open_index";
	public static final String	FONT_SIZE_PREFERENCE						= "articlefontsize";
	private final static String	WEB_VIEW_TAG								= "webview";
	/**
	 * Static, so it outlives this instance. It holds a copy of the launching intent, with the
	 * current index put back into it, from the moment registration was started until
	 * `getAndResetPreviousIntent` hands it out once.
	 */
	private static Intent		previousIntent								= null;
	/**
	 * Context used when creating placeholder views from inside anonymous listeners.
	 */
	private ArticleActivity		pointer										= this;
	private ArticleDragableGroup	flipper;
	private Storage				db;
	private int					current_index;
	/**
	 * Set when a swipe or d-pad press moved forward onto a registration page, so `onResume` steps
	 * back one article after registration returns.
	 */
	private boolean				movedToRegisterationFwd						= false;
	/**
	 * Set when a move backward landed on a registration page, so `onResume` steps forward one
	 * article on return.
	 */
	private boolean				movedToRegisterationBwd						= false;
	/**
	 * Set when the activity opened directly on a registration page, so `onResume` closes the
	 * activity instead of stepping.
	 */
	private boolean				movedToRegisteration						= false;
	/**
	 * Index into the five font-size choices: 0 is `SMALLEST` and 4 is `LARGEST`. It is kept in
	 * step with `articleTextSize` and preselects the dialog choice.
	 */
	private int					selectedFontSize							= 1;
	/**
	 * Top offset of the article web view captured before a configuration rebuild, and reapplied as
	 * list scroll once the new page has drawn.
	 */
	private int					webview_top									= 0;
	/**
	 * Time of the last d-pad key-up, used by `limitPadMovement` to drop presses that come too
	 * soon.
	 */
	private long				previousPadMoveTimestamp					= System.currentTimeMillis();
	/**
	 * Articles that resolved from the passed ids, in order. Ids the store cannot find are dropped,
	 * so positions here, not in the id list, index the flipper.
	 */
	private List<Article>		articles									= new ArrayList<Article>();
	private WebSettings.TextSize			articleTextSize							= TextSize.NORMAL;
	private AnalyticSession analyticsSession = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.article_activity);
		((FontTextView) findViewById(R.id.article_section_header)).updateTypeface("lte51252");
		String appLocalyticsId = getString(R.string.localytics_key);
		// The analytics session is reused by menu handlers, every article web view and the advert
		// requests, so it must exist before any view is built.
		analyticsSession = AnalyticsSessionCreator.getSession(this, appLocalyticsId);
		analyticsSession.reportActivityLoad("Article");
		
		// Load the selected font size
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference stores the enum constant's name. `valueOf` throws
		// `IllegalArgumentException` if the stored text is not one of the `TextSize` names.
		if (prefs.contains(FONT_SIZE_PREFERENCE)) {
			articleTextSize = TextSize.valueOf(prefs.getString(FONT_SIZE_PREFERENCE,
					TextSize.NORMAL.toString()));
		}
		// Maps the saved text size to the dialog index, for example `LARGER` gives 3. If none
		// match, the field keeps its default of 1.
		if (articleTextSize == TextSize.SMALLEST) {
			selectedFontSize = 0;
		} else if (articleTextSize == TextSize.SMALLER) {
			selectedFontSize = 1;
		} else if (articleTextSize == TextSize.NORMAL) {
			selectedFontSize = 2;
		} else if (articleTextSize == TextSize.LARGER) {
			selectedFontSize = 3;
		} else if (articleTextSize == TextSize.LARGEST) {
			selectedFontSize = 4;
		}

		flipper = (ArticleDragableGroup) findViewById(R.id.article_flipper);
		// The flipper reports swipes in two stages: `onViewAboutToChange` while the drag settles
		// and `onViewChanged` once it has finished.
		flipper.setOnScrollFinishedListener(flipper.new OnScrollFinishedListener() {

			@Override
			public void onViewAboutToChange(int newViewIndex) {
				// The header is updated to show the incoming page number early, and
				// `current_index` is then restored so that `onViewChanged` still sees a change and
				// does its work.
				if (newViewIndex != current_index) {
					int prev = current_index;
					current_index = newViewIndex;
					updateHeader();
					current_index = prev;
					// Initialise the current view if it has not been already
					ArticleWebView view = (ArticleWebView) flipper.getChildAt(newViewIndex).findViewWithTag(
						WEB_VIEW_TAG);
					// A page without a tagged web view is still a placeholder, so the change logic
					// runs now to build the pages around the new index.
					if (view == null) {
						onViewChanged(newViewIndex);
					}
					// Check if the view is a registration page, and move to the registration if it is.
					ArticleWebView registrationView = (ArticleWebView) flipper.getChildAt(newViewIndex).findViewWithTag(
						WEB_VIEW_TAG);
					if (registrationView != null && registrationView.isRegisterationPage()) {
						// The direction of the move is compared with the old index, so that
						// `onResume` can undo it by stepping the opposite way.
						if(prev < newViewIndex) {
				        	movedToRegisterationFwd = true;
				        } else {
				        	movedToRegisterationBwd = true;
				        }
						// `current_index` is committed here before registration starts, so the
						// index saved into `previousIntent` is the registration page itself.
						current_index = newViewIndex;
						startRegistartionActivity();
					}
				}
			}

			@Override
			public void onViewChanged(int newViewIndex) {
				if (newViewIndex != current_index) {
					int oldIndex = current_index;
					current_index = newViewIndex;
					updateHeader();
					updateFocus();
					// Walks every page and keeps the window of real views centred on the new
					// index. With `current_index` 5, pages 3 to 7 are in the window. Loaded views
					// in the window have their memory trimmed, and placeholders in the window are
					// replaced.
					for (int i = 0; i < flipper.getChildCount(); i++) {
						ArticleWebView current_view = (ArticleWebView) flipper.getChildAt(i).findViewWithTag(
							WEB_VIEW_TAG);
						if (Math.abs(i - current_index) < 3) {
							// Within 3 of the current article: free the loaded view, or create it if it is only a placeholder
							if (current_view != null) {
								current_view.freeMemory();
							} else if (i < articles.size()) {
								// Replace the placeholder with a real article view
								if (current_index - oldIndex > 0) {
									addArticleView(i, articles.get(i));
									flipper.removeViewAt(i + 1);
								} else if (current_index - oldIndex < 0) {
									flipper.removeViewAt(i);
									addArticleView(i, articles.get(i));
								}
							}
						}
					}
					// The flipper is pinned to the new page after children were inserted and
					// removed ahead of it.
					flipper.setToScreen(current_index);
				}
			}

		});

		db = Storage.getDataService(this);

		// The index from the intent defaults to 0. A saved instance state overrides it below, so a
		// recreated activity returns to the article that was last shown.
		current_index = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);
		List<String> articleIdList = getIntent().getStringArrayListExtra(EXTRA_ARTICLE_IDS);

		// `getArticle` may return null for an id the store does not have. Such ids are skipped,
		// which can make the article list shorter than the id list.
		for (String articleId : articleIdList) {
			Article article = db.getArticle(articleId);
			if (article != null) {
				articles.add(article);
			}
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_INDEX)) {
			current_index = savedInstanceState.getInt(SAVED_STATE_INDEX);
		}
		// This also covers an empty article list, where any index fails the check and the activity
		// closes without building views.
		if (current_index < 0 || current_index >= articles.size()) {
			finish(); // Don't do anything if the article information is inconsistent
		} else {
			{ // Add current view and previews around this to the slider
				int index = 0;
				for (Article article : articles) {
					// Builds real views only within distance 2 of the current index, and adds
					// placeholders elsewhere so that child positions still match article
					// positions.
					if (Math.abs(index - current_index) < 3) { // Within 3 of the article
						addArticleView(index, article);
					} else { // If it is 3 or more away still add an empty view to the ArticleFlipper
						flipper.addView(new View(pointer), index);
					}
					index++;
				}
				flipper.setToScreen(current_index);
			}

			// Set up the Header
			updateHeader();

			// Give focus to the related articles list of the current article
			updateFocus();
			updateHeaderTitleAndColor();
			// If this article is selected because it is in the related articles, don't show the "1 of 1" message
			if (getIntent().getBooleanExtra(EXTRA_IS_RELATED, false)) {
				findViewById(R.id.article_article_number).setVisibility(View.INVISIBLE);
			}
			//Check if the view is a registration page, and move to the registration if it is.
			View articleView = flipper.getChildAt(current_index);
			if (articleView != null) {
				ArticleWebView webView = (ArticleWebView) articleView.findViewWithTag(WEB_VIEW_TAG);
				// Opening straight onto a registration page goes to registration immediately, and
				// `onResume` then finishes this activity.
				if (webView != null && webView.isRegisterationPage()) {
					movedToRegisteration = true;
					startRegistartionActivity();
				}
			}
		}
	}

	/**
	 * Shows the section name from the intent in the header. When the store knows that section, its
	 * colour is applied; without the extra, the header text is left as it is.
	 */
	private void updateHeaderTitleAndColor() {
		// Set the section name to the passed section name
		TextView sectionName = (TextView) findViewById(R.id.article_section_header);
		if (sectionName != null) {
			String nameString = getIntent().getStringExtra(EXTRA_SECTION_NAME);
			if (nameString != null) {
				sectionName.setText(nameString);
				// If the section is found in the database get the color of the section
				Section section = db.getSectionByName(nameString);
				if (section != null) {
					sectionName.setTextColor(section.getColor());
				}
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the index is read back in `onCreate`. The scroll value stored next is the current
		// web view's top offset, or 0 when there is no current view or web view.
		outState.putInt(SAVED_STATE_INDEX, current_index);
		int top = 0;
		if (flipper.getCurrentView() != null) {
			View webView = flipper.getCurrentView().findViewWithTag(WEB_VIEW_TAG);
			if (webView != null) {
				top = webView.getTop();
			}
		}
		outState.putInt(SAVED_SCROLL, top);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.articleviewmenu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Labels the save item as add or remove according to the current article's favourite
		// state. Share is enabled only when the article has a non-empty URL.
		MenuItem saveItem = menu.findItem(R.id.menu_article_save);
		MenuItem shareItem = menu.findItem(R.id.menu_article_share);
		boolean hasShare = false;
		if (current_index >= 0 && current_index < articles.size()) {
			Article article = articles.get(current_index);
			if (saveItem != null) {
				if (article != null && article.isFavorite()) {
					saveItem.setTitle(getString(R.string.menu_remove_save));
				} else {
					saveItem.setTitle(getString(R.string.menu_save));
				}
			}
			if (article != null) {
				hasShare = (article.getUrl() != null && article.getUrl().length() > 0);
			}
		}
		shareItem.setEnabled(hasShare);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = false;
		int itemId = item.getItemId();
		// Menu presses are reported by their visible title, so items without a title are not
		// reported.
		if(null != item.getTitle()) {
			analyticsSession.reportMenuButtonPressed(item.getTitle().toString());
		}
		if (itemId == R.id.menu_article_home) {
			Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(HomeActivity.EXTRA_NAVIGATION, true);
			startActivity(intent);
			finish();
			processed = true;
		} else if (itemId == R.id.menu_article_save) {
			// The store is updated first, then the in-memory article's flag is flipped to match,
			// which keeps the next `onPrepareOptionsMenu` label correct.
			Article article = articles.get(current_index);
			analyticsSession.reportFavoriteMark(article.getUrl());
			String articleId = article.getArticleID();
			String infoText = "";
			if (article.isFavorite()) {
				db.removeFromFavorites(articleId);
				infoText = getString(R.string.article_save_removed);
			} else {
				db.addToFavorites(articleId);
				infoText = getString(R.string.article_saved);
			}
			article.setFavorite(!article.isFavorite());
			Toast.makeText(getApplicationContext(), infoText, Toast.LENGTH_SHORT).show();
			processed = true;
		} else if (itemId == R.id.menu_article_share) {
			Article article = articles.get(current_index);
			analyticsSession.reportShare(article.getUrl());

			// Shares the headline as subject and the URL as text through the system chooser. If no
			// activity can handle it, nothing happens.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, article.getHeadline());
			share.putExtra(Intent.EXTRA_TEXT, article.getUrl());
			try {
				startActivity(Intent.createChooser(share, getString(R.string.share_article_text)));
			} catch (ActivityNotFoundException ex) {
			}
			processed = true;
		} else if (itemId == R.id.menu_article_font) {
			String[] items = { 
					getString(R.string.article_font_size_1), 
					getString(R.string.article_font_size_2),
					getString(R.string.article_font_size_3), 
					getString(R.string.article_font_size_4),
					getString(R.string.article_font_size_5) };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.font_size_text));
			// Picking an entry maps the index back to a `TextSize`, saves its name to preferences
			// and rebuilds every page, because existing web views were created with the old size.
			builder.setSingleChoiceItems(items, selectedFontSize, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					selectedFontSize = item;
					if (selectedFontSize == 0) {
						articleTextSize = TextSize.SMALLEST;
					} else if (selectedFontSize == 1) {
						articleTextSize = TextSize.SMALLER;
					} else if (selectedFontSize == 2) {
						articleTextSize = TextSize.NORMAL;
					} else if (selectedFontSize == 3) {
						articleTextSize = TextSize.LARGER;
					} else if (selectedFontSize == 4) {
						articleTextSize = TextSize.LARGEST;
					}
					analyticsSession.reportFontSizeChange(String.valueOf(articleTextSize));
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ArticleActivity.this);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString(FONT_SIZE_PREFERENCE, articleTextSize.toString());
					edit.commit();
					// A full rebuild is done, using the same windowing rule as in `onCreate`.
					flipper.removeAllViews();
					{
						int index = 0;
						for (Article article : articles) {
							if (Math.abs(index - current_index) < 3) {
								addArticleView(index, article);
							} else {
								flipper.addView(new View(pointer), index);
							}
							index++;
						}
						flipper.setToScreen(current_index);
					}
					dialog.dismiss();
					// Once the rebuilt page has rendered, the picture listener scrolls the related
					// list so its first entry sits at `webview_top`.
					ListView listviewContainer = (ListView) ((LinearLayout) flipper.getChildAt(current_index))
							.findViewById(R.id.related_articles_list);
					ArticleWebView web = ((ArticleWebView) listviewContainer.findViewWithTag(WEB_VIEW_TAG));
					web.setPictureListener(new WebView.PictureListener() {

						@Override
						public void onNewPicture(WebView webView, Picture picture) {
							Log.d("PressEngine", "ArticleWebView: PICTURE CHANGED");
							ListView lv = (ListView) flipper.getChildAt(current_index)
									.findViewById(R.id.related_articles_list);
							lv.setSelectionFromTop(0, webview_top);
						}

					});
				}
			});
			AlertDialog fontDialog = builder.create();
			fontDialog.show();
			processed = true;
		} else if (itemId == R.id.menu_article_sections) {
			Intent intent = new Intent(this, SectionListActivity.class);
			startActivity(intent);
			processed = true;
		} else if (itemId == R.id.menu_deals) {
			Intent intent = new Intent(this, ICircularActivity.class);
			intent.putExtra(ICircularActivity.EXTRA_SOURCE_TYPE, ICircularActivity.SOURCE_TYPE_NAVIGATION);
			startActivity(intent);
			processed = true;
		} else {
			processed = false;
		}
		return processed;
	}
	
	/**
	 * Returns the intent saved when registration was started and clears it, so a second call
	 * returns null until registration is started again.
	 */
	public static Intent getAndResetPreviousIntent(){
		Intent intent = previousIntent;
		previousIntent = null;
		return intent;
	}
	
	/**
	 * The index is placed into a copy of the intent, so a relaunch from `previousIntent` opens on
	 * the page that required registration.
	 */
	private void startRegistartionActivity() {
		previousIntent = (Intent) getIntent().clone();
		previousIntent.putExtra(EXTRA_CURRENT_INDEX, current_index);
		Intent registrationIntent = new Intent(this, RegisterActivity.class);
		startActivity(registrationIntent);
	}

	/**
	 * Returns true, meaning suppress the move, when this key-up came within 500 ms of the previous
	 * one. The timestamp updates on every call, so a press after a pause moves and a second press
	 * within 500 ms does not.
	 */
	private boolean limitPadMovement() {
		boolean tooSoon = true;
		long current = System.currentTimeMillis();
		// Taking the absolute difference means a clock that jumped backward by more than 500 ms
		// also counts as a pause.
		if (Math.abs(current - previousPadMoveTimestamp) > 500) {
			tooSoon = false;
		}
		previousPadMoveTimestamp = current;
		return tooSoon;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				// A suppressed press still consumes the event, so the framework does not handle
				// the key itself.
				if (limitPadMovement()) {
					return true;
				} else {
					// After moving, the now-current page is checked for registration. The backward
					// flag makes `onResume` step forward again afterwards.
					moveBackward();
					ArticleWebView view = (ArticleWebView) flipper.getChildAt(current_index).findViewWithTag(
						WEB_VIEW_TAG);
					if (view != null && view.isRegisterationPage()) {
						startRegistartionActivity();
						movedToRegisterationBwd = true;
					}
				}
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				if (limitPadMovement()) {
					return true;
				} else {
					moveForward();
					ArticleWebView view = (ArticleWebView) flipper.getChildAt(current_index).findViewWithTag(
						WEB_VIEW_TAG);
					if (view != null && view.isRegisterationPage()) {
						startRegistartionActivity();
						movedToRegisterationFwd = true;
					}
				}
				return true;
			}
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	private void moveForward() {
		// Does nothing on the last article. Otherwise it advances and re-centres the window, as
		// the swipe handler does.
		if (current_index + 1 < articles.size()) {
			current_index++;
			for (int i = 0; i < flipper.getChildCount(); i++) {
				View child = flipper.getChildAt(i);
				ArticleWebView current_view = (ArticleWebView) child.findViewWithTag(WEB_VIEW_TAG);
				if (Math.abs(i - current_index) < 3) {
					// Within 3 of the article
					if (current_view != null) {
						// Dump view memory
						current_view.freeMemory();
					} else {
						// The placeholder sits at `i`, so the new view is inserted before it and
						// the displaced placeholder at `i + 1` is removed.
						if (i < articles.size()) {
							// Replace the placeholder with a real article view
							addArticleView(i, articles.get(i));
							flipper.removeViewAt(i + 1);
						}
					}
				} else {
					// Free old webViews memory here.
					WebView wv = ((WebView) child.findViewWithTag(WEB_VIEW_TAG));
					// Pages exactly three away fall outside the window but are not trimmed here.
					// Only those at distance 4 or more have their web view memory freed.
					if (wv != null && (Math.abs(i - current_index) > 3)) {
						wv.freeMemory();
					}
				}
			}
			// Unlike the swipe path's `setToScreen`, this call is made for key presses, after the
			// children have been swapped.
			flipper.snapToScreen(current_index);
			updateHeader();
			updateFocus();
		}
	}

	private void moveBackward() {
		// Does nothing on the first article. Otherwise it steps back and re-centres the window.
		if (current_index > 0) {
			current_index--;
			for (int i = 0; i < flipper.getChildCount(); i++) {
				View child = flipper.getChildAt(i);
				ArticleWebView current_view = (ArticleWebView) child.findViewWithTag(WEB_VIEW_TAG);
				if (Math.abs(i - current_index) < 3) {
					// Within 3 of the article
					if (current_view != null) {
						// Dump view memory
						current_view.freeMemory();
					} else {
						// Replace the placeholder with a real article view
						if (i < articles.size()) {
							// Moving backward removes the placeholder before inserting, so the new
							// view lands exactly at `i`.
							flipper.removeViewAt(i);
							addArticleView(i, articles.get(i));
						}
					}
				} else {
					// Free old webViews memory here.
					WebView wv = ((WebView) child.findViewWithTag(WEB_VIEW_TAG));
					if (wv != null && (Math.abs(i - current_index) > 3)) {
						wv.freeMemory();
					}
				}
			}
			flipper.snapToScreen(current_index);
			updateHeader();
			updateFocus();
		}
	}


	/**
	 * Focus is given to the current page's related list, so d-pad input reaches that list.
	 * Placeholders have no list and are skipped.
	 */
	private void updateFocus() {
		View child = flipper.getChildAt(current_index);
		ListView list;
		if (child != null && (list = (ListView) child.findViewById(R.id.related_articles_list)) != null) {
			list.requestFocus();
		}
	}

	/**
	 * Builds one article page and inserts it into the flipper at `index`, shifting later children
	 * by one.
	 */
	private void addArticleView(int index, Article article) {

		View articleView = LayoutInflater.from(this).inflate(R.layout.article_parent_view, flipper, false);

		// An anonymous subclass is used because `ArticleWebView` requires `onPageLoaded`. This
		// activity has nothing to do when a page loads.
		ArticleWebView view = new ArticleWebView(this) {
			@Override
			public void onPageLoaded(String articleID) {
			}
		};
		view.setAnalyticsSession(analyticsSession);
		// The tag is how every other method tells a real page from a placeholder and finds its web
		// view.
		view.setTag(WEB_VIEW_TAG);
		view.setStyleSheet(getString(R.string.stylesheet_asset));
		view.setArticleTextSize(articleTextSize);
		view.setBackgroundColor(0); // Transparent background
		view.getSettings().setRenderPriority(RenderPriority.HIGH);
		// ///////////////////// Related Articles //////////////////////////////////////
		// Create and format the related articles portion of the screen using a listView
		ListView relatedview = (ListView) articleView.findViewById(R.id.related_articles_list);
		// The web view becomes a non-selectable list header, so the article and its related list
		// scroll as one column.
		relatedview.addHeaderView(view, null, false);
		// The "related articles" heading is added only when there are related items and the
		// article does not require a subscription.
		if ((article != null) && (!(article.getRelatedArticles().isEmpty())) && (!(article.subscriptionIsRequired()))) {
			View relatedHeader = LayoutInflater.from(this).inflate(R.layout.article_list_header, null);
			relatedHeader.findViewById(R.id.article_header_arrow).setVisibility(View.INVISIBLE);
			FontTextView headerText = ((FontTextView) relatedHeader.findViewById(R.id.article_header));
			if (ArticleAdapter.sectionHeaderFont != null) {
				headerText.updateTypeface(ArticleAdapter.sectionHeaderFont);
			}
			headerText.setText(R.string.related_articles);
			relatedview.addHeaderView(relatedHeader, null, false);
		}
		final RelatedArticleAdapter raa = new RelatedArticleAdapter(this, article);
		relatedview.setAdapter(raa);
		raa.update(db);
		relatedview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int listPosition, long id) {
				// List positions include two header rows, so position 2 maps to adapter item 0.
				// Taps on positions below 2 are ignored.
				final int HEADER_ITEM_COUNT = 2;
				if (listPosition >= HEADER_ITEM_COUNT) {
					int position = listPosition - HEADER_ITEM_COUNT;
					if (raa.isArticle(position)) {
						Intent articleIntent = new Intent(ArticleActivity.this, ArticleActivity.class);
						Article article = (Article) raa.getItem(position);
						List<Section> sections = db.getSectionsForArticle(article);
						// A related article with no section is not opened. Otherwise it opens in a
						// new instance of this activity under its first section's name.
						if (!sections.isEmpty()) {
							ArrayList<String> related = new ArrayList<String>();
							related.add(article.getArticleID());
							articleIntent.putStringArrayListExtra(EXTRA_ARTICLE_IDS, related);
							articleIntent.putExtra(EXTRA_SECTION_NAME, sections.get(0).getName());
							articleIntent.putExtra(EXTRA_CURRENT_INDEX, 0);
							articleIntent.putExtra(EXTRA_IS_RELATED, true);
							startActivity(articleIntent);
						}
					}
				}
			}
		});
		// /////////////////////////////////////////////////////////////////////////////////

		// ////////////////////// Article //////////////////////////////////////////////////
		// Format the content of the webview with the body
		if (article != null) {
			// Articles that require a subscription show the empty page in place of their body.
			if (article.subscriptionIsRequired()) {
				view.showEmpty();
			} else {
				view.showArticle(article);
			}
		} else {
			// Set the default empty page
			view.showEmpty();
		}
		// Reported each time a page is built, so rebuilds after font or configuration changes
		// report the loads again.
		if(article != null) {
			analyticsSession.reportArticleLoad(article.getUrl());
		}
		// /////////////////////////////////////////////////////////////////////////////////
		// Add the view to the flipper
		flipper.addView(articleView, index);
	}

	private void updateHeader() {
		String pre = getString(R.string.article_view_ariticle_number_pre);
		String mid = getString(R.string.article_view_article_number_middle);
		TextView articleNumbering = (TextView) findViewById(R.id.article_article_number);
		if (articleNumbering != null) {
			// Builds the counter from two string resources. For example, index 2 of 7 articles
			// gives `pre` + "3" + `mid` + "7".
			articleNumbering.setText(pre + String.valueOf(current_index + 1) + mid + String.valueOf(articles.size()));
		}
	}

	public void askForAd() {
		AdView adView = (AdView) findViewById(R.id.ad_view);

		int orientation = getResources().getConfiguration().orientation;
		// The request is skipped when `hideIfInLandscape` returns true. Otherwise the orientation
		// chooses between the landscape and portrait pairs of site ids.
		if (!adView.hideIfInLandscape(orientation)) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				adView.requestAdDownload(getString(R.string.admarvel_article_landscape_site_id),
						getString(R.string.admarvel_article_interstitial_landscape_site_id), analyticsSession);
			} else {
				adView.requestAdDownload(getString(R.string.admarvel_article_portrait_site_id),
						getString(R.string.admarvel_article_interstitial_portrait_site_id), analyticsSession);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An advert is requested on every resume, and again on configuration changes.
		askForAd();	
		// Only one flag is acted on per resume, checked in this order: closing wins over stepping
		// back, and stepping back wins over stepping forward.
		if(movedToRegisteration) {
			movedToRegisteration = false;
			finish();
		} else if(movedToRegisterationFwd) {
			moveBackward();
			movedToRegisterationFwd = false;
		} else if(movedToRegisterationBwd) {
			moveForward();
			movedToRegisterationBwd = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		askForAd();
		ArticleWebView web = ((ArticleWebView) ((LinearLayout) flipper.getChildAt(current_index))
				.findViewWithTag(WEB_VIEW_TAG));
		// The current page's scroll offset is captured before the pages are torn down, because
		// rebuilding loses it.
		webview_top = web.getTop();
		// Every page is rebuilt so the views pick up resources for the new configuration, using
		// the same windowing as in `onCreate`.
		flipper.removeAllViews();
		{
			int index = 0;
			for (Article article : articles) {
				if (Math.abs(index - current_index) < 3) {
					addArticleView(index, article);
				} else {
					flipper.addView(new View(pointer), index);
				}
				index++;
			}
			flipper.setToScreen(current_index);
		}
		ArticleWebView web1 = (ArticleWebView) ((ListView) ((LinearLayout) flipper.getChildAt(current_index))
				.findViewById(R.id.related_articles_list)).findViewWithTag(WEB_VIEW_TAG);
		// Once the new page has drawn, the related list is scrolled so its top item sits at the
		// captured offset.
		web1.setPictureListener(new WebView.PictureListener() {

			@Override
			public void onNewPicture(WebView webView, Picture picture) {
				ListView lv = (ListView) flipper.getChildAt(current_index)
						.findViewById(R.id.related_articles_list);
				lv.setSelectionFromTop(0, webview_top);
			}

		});
		updateFocus();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The advert view is paused when the activity leaves the screen and restarted in
		// `onStart`.
		AdView.onStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AdView.onStart(this);
	}
	
	@Override
	protected void onPause() {
		// The analytics session is paused before the superclass call, and in `onDestroy` it is
		// closed before the superclass call.
		analyticsSession.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		analyticsSession.onDestroy();
		super.onDestroy();
	}
	
}
