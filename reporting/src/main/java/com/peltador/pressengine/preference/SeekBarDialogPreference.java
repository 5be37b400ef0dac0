/*
 * A dialog preference that lets the user pick, with a seek bar, how many articles to show per
 * section, and saves that number in shared preferences under its own key. When the dialog is
 * bound, it reads the stored count (default 3), puts it on the bar and shows it in the title.
 * Moving the bar updates the title as it goes. On close, OK writes the new count and Cancel puts
 * the title back to the stored value. onDialogClosed reads the seek bar, so the dialog view must
 * have been bound before the dialog closes.
 */
package com.peltador.pressengine.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.peltador.pressengine.R;

/**
 * 
 * A SeekBarDialogPreference.
 *
 */
public class SeekBarDialogPreference extends DialogPreference {
	/**
	 * This key is read in onBindDialogView and on Cancel, and written on OK, so all three use the
	 * same stored int.
	 */
	private static final String SETTING_VISIBLE_ARTICLE_COUNT = "VACOUNT";
	/**
	 * Used whenever no count has been stored yet.
	 */
	private static final int DEFAULT_ARTICLE_COUNT = 3;

	/**
	 * Set in onBindDialogView and read in onDialogClosed when OK is tapped.
	 */
	private SeekBar mArticleCountBar;

    /**
     * setPersistent(false)
     * @param context Maintain a reference to the context part.
     * @param attrs having attributes 
     */
    public SeekBarDialogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The framework stores no value for this preference; onDialogClosed writes the count
        // itself through an editor.
        setPersistent(false);
    }
    /**
     * This method using for binding the dialog View.
     * @param view the dialog view
     */
    @Override
    protected void onBindDialogView(final View view) {
        super.onBindDialogView(view);
        
        mArticleCountBar = (SeekBar) view.findViewById(R.id.articles_per_section_seekbar);
        final SharedPreferences preferences = getSharedPreferences();
        final int articleCount = preferences.getInt(SETTING_VISIBLE_ARTICLE_COUNT,
                DEFAULT_ARTICLE_COUNT);
        setTitle(getContext().getString(R.string.articles_per_section_text) + String
                .valueOf(articleCount));
        // The bar starts at 0 and the count starts at 1, so the bar is shifted by one: a stored
        // count of 3 becomes progress 2.
        mArticleCountBar.setProgress(articleCount - 1);
        mArticleCountBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress,
                    final boolean fromUser) {
                // Undoes the shift from onBindDialogView, so progress 4 shows as 5 in the title.
                final String dialogTitle = getContext().getString(
                        R.string.settings_articles_per_section)
                        + String.valueOf(progress + 1);
                setTitle(dialogTitle);
            }
            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });
    }
    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // if Cancel was tapped then go backward
        if (!positiveResult) {
            final SharedPreferences preferences = getSharedPreferences();
            final int articleCount = preferences.getInt(SETTING_VISIBLE_ARTICLE_COUNT,
                    DEFAULT_ARTICLE_COUNT);
            final String dialogTitle = getContext().getString(
                    R.string.settings_articles_per_section)
                    + String.valueOf(articleCount);
            setTitle(dialogTitle);
        } else {
            // Same shift as in onProgressChanged: progress 2 is saved as 3.
            final int articleCount = mArticleCountBar.getProgress() + 1;
            final SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putInt(SETTING_VISIBLE_ARTICLE_COUNT, articleCount);
            // commit writes the value synchronously, before this method returns.
            editor.commit();
        }
    }
}
