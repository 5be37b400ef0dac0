/*
 * A TextView that draws its text in a font loaded from the app's assets, with one static cache of
 * loaded typefaces shared by every instance, plus a helper that attaches such a view to a list as
 * its empty view. Font names resolve to "fonts/" + name + extension, every constructor applies the
 * font named "default", and a failed load keeps the platform typeface.
 */
package com.peltador.pressenginelib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public class FontTextView extends TextView {

	public static final String DEFAULT_FONT_NAME = "default";

	private static HashMap<String,Typeface> fontCache;
	private static String fontExtension = ".ttf";

	// Use a custom font extension (.ttf is the default)
	public static void setFontExtension(String extension) {
		// Affects only later lookups; typefaces already cached stay keyed by their old path.
		fontExtension = extension;
	}

	// Loads the font from assets/fonts/fontName + extension and caches it;
	// returns null if the font can't be loaded.
	public static Typeface getTypeface(Context context, String fontName) {
		String fontPath = "fonts/" + fontName + fontExtension;
		Typeface typeFace = fontCache.get(fontPath);
		if(typeFace == null) {
			try {
				// createFromAsset throws a RuntimeException for a missing asset, which is
				// swallowed here, leaving typeFace null.
				typeFace = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontPath);
			} catch(RuntimeException e) {
			}
			// A failed load is stored as null, which the lookup above treats as a miss, so each
			// later call retries the asset.
			fontCache.put(fontPath, typeFace);
		}
		return typeFace;
	}

	static {
		fontCache = new HashMap<String,Typeface>();
	}

	public FontTextView(Context context) {
		super(context);
		updateTypeface(DEFAULT_FONT_NAME);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateTypefaceAttrs(attrs);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateTypefaceAttrs(attrs);
	}

	/**
	 * The attributes are not read, so XML-inflated views also get the default font.
	 */
	private void updateTypefaceAttrs(AttributeSet attrs) {
		String fontName = DEFAULT_FONT_NAME;
		updateTypeface(fontName);
	}

	public void updateTypeface(String fontName) {
		if(fontName == null) {
			return;
		}
		Typeface typeFace = getTypeface(getContext(), fontName);
		if(typeFace != null) {
			setTypeface(typeFace);
		}
	}

	public static void addEmptyView(ListView listView, String text) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		FontTextView emptyView = new FontTextView(listView.getContext());
		emptyView.setLayoutParams(params);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText(text);
		// Starts hidden because setEmptyView shows it only while the list's adapter is empty.
		emptyView.setVisibility(View.GONE);

		// Place the empty view right after the list, if the list is found in its parent
		ViewGroup listParent = (ViewGroup) listView.getParent();
		int listIndex = listParent.indexOfChild(listView);
		if(listIndex != -1) {
			// For example, a list at child index 2 gets the empty view at index 3, shifting later
			// siblings down.
			listParent.addView(emptyView, listIndex + 1);
		} else {
			listParent.addView(emptyView);
		}
		listView.setEmptyView(emptyView);
	}

}
