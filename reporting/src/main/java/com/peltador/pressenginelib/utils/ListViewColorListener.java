/*
 * Gives touched ListView rows a highlight in their section's color. A press on a Section header
 * colors that row's layout and header text directly and remembers both views. A press on an
 * Article instead tints the list's selector with the article's section color. Release, cancel, an
 * outside touch, or a drag of more than 30 pixels undoes the header coloring through
 * restorePreviousColor. The listener returns false, so the ListView still handles its own
 * scrolling and clicks.
 */
package com.peltador.pressenginelib.utils;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrivel.conmiokit.model.Article;
import com.belrivel.conmiokit.model.Section;
import com.peltador.pressenginelib.adapter.ArticleAdapter;

/*
 * Colors article boxes in native style
 */
public class ListViewColorListener implements View.OnTouchListener {

    private ArticleAdapter adapter;

    /**
     * Marks a section without its own color; the value itself is opaque black.
     */
    public static final int NO_COLOR = 0xFF000000;
    /**
     * Faint translucent black, given to a header layout when its highlight is removed.
     */
    private static final int RESTORE_COLOR = 0x10000000;

    private int restoreColor;

    private Drawable selector = null;
    private boolean isPressed = false;
    /**
     * Y position of the press, set far off-screen until the first ACTION_DOWN.
     */
    private int yHit = -10000;

    private LinearLayout restoreParentLayout;
    private TextView restoreView;

    public ListViewColorListener(final Context context, final ArticleAdapter adapt) {
        adapter = adapt;

    }

    private void restorePreviousColor() {
        if (restoreView != null) {
            // The text color goes back to the section color saved at press time, not to a value
            // read from the view.
            restoreParentLayout.setBackgroundColor(RESTORE_COLOR);
            restoreView.setTextColor(restoreColor);
            restoreView.setBackgroundColor(0x00000000);
            restoreView = null;
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        ListView listView = (ListView) v;
        int action = event.getAction();

        if ((action == MotionEvent.ACTION_CANCEL) ||
                (action == MotionEvent.ACTION_UP) ||
                (action == MotionEvent.ACTION_OUTSIDE)) {
            isPressed = false;
            restorePreviousColor();
        }

        if (action == MotionEvent.ACTION_MOVE) { //scroll detected by main view
            if (isPressed) {
                int yNew = (int) event.getY();
                int delta = Math.abs(yHit - yNew);
                // Example: pressed at y=100, a move to y=131 exceeds 30, so the highlight is
                // cleared and 131 becomes the new reference.
                if (delta > 30) {
                    restorePreviousColor();
                    yHit = yNew;
                }
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            yHit = (int) event.getY();
        }

        int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
        if ((action == MotionEvent.ACTION_DOWN) && (position != ListView.INVALID_POSITION)) {

            isPressed = true;

            Object item = listView.getItemAtPosition(position);

            Section sec = null;

            if (item != null) {
                if (item instanceof Section) { //Color Header

                    sec = (Section) item;
                    int colorHeader = sec.getColor();
                    // Example: 0xFF123456 becomes 0x80123456, the same RGB at half alpha; NO_COLOR
                    // becomes light grey 0xFFD3D3D3.
                    if (colorHeader == NO_COLOR) {//translate NO_COLOR <=> light color
                        colorHeader = 0xFFD3D3D3;
                    } else {
                        colorHeader = colorHeader & 0xFFFFFF;
                        colorHeader = colorHeader | 0x80000000;
                    }

                    int firstPos = listView.getFirstVisiblePosition();
                    // pointToPosition gives an adapter position, but child views exist only for
                    // visible rows; e.g. position 12 with first visible 9 is child 3.
                    int wantedPos = position - firstPos;
                    if (wantedPos >= 0 && wantedPos < listView.getChildCount()) {
                        restorePreviousColor();

                        TextView txtView = ((TextView) listView.getChildAt(wantedPos).findViewById(ArticleAdapter.id_article_header));
                        LinearLayout linlay = (LinearLayout) listView.getChildAt(wantedPos);

                        txtView.setTextColor(0xFFFFFFFF);
                        linlay.setBackgroundColor(colorHeader);

                        restoreParentLayout = linlay;
                        restoreView = txtView;
                        restoreColor = sec.getColor();
                    }
                    // headers get no selector tint
                    sec = null;
                } else if (item instanceof Article) {
                    Article article = (Article) item;
                    sec = adapter.getArticleVisualSection(article);

                }

                if (selector == null) {
                    // Mutated once, so the color filter set below changes only this list's copy of
                    // the drawable's shared state.
                    selector = listView.getSelector().mutate();
                    listView.setSelector(selector);
                }
                if (sec != null && sec.getColor() != NO_COLOR) {
                    // Multiplies the selector's RGB by the section color with no added offset,
                    // then draws it at half alpha.
                    LightingColorFilter lcf = new LightingColorFilter(sec.getColor(), 0);
                    listView.getSelector().setColorFilter(lcf);
                    listView.getSelector().setAlpha(128);
                } else {
                    // Headers and sections without a color clear any tint left over from an
                    // earlier press.
                    listView.getSelector().setColorFilter(null);
                }

                listView.invalidate();
            }

        }

        return false;
    }

}
