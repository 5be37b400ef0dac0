/*
 * Binds one bookmark row in a RecyclerView to the presenter inherited from BMViewHolder, and
 * carries out that presenter's BMItemView display calls. Card taps, long presses, taps on the
 * action button and checkbox clicks are forwarded to the presenter. The presenter then calls back
 * into methods here to change the checkbox, the action button, the background, the title and date
 * text, or the popup menu. Edit-mode changes go through the shared BookmarkItemAdapter, which
 * redraws every row. The popup menu posts HideBottomBarEvent on the application event bus: true
 * when it opens and false when it closes.
 */
package com.evnovex.pressengine.Views.BookmarkTab;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovex.pressengine.Events.HideBottomBarEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.BookmarkItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.adapters.BookmarkItemAdapter;
import com.squareup.otto.Bus;

public class BMInfoViewHolder extends BMViewHolder<BookmarkItemPresenter> implements BMItemView{

    private TextView bookmarkTitle;
    private TextView bookmarkDate;
    private ImageButton actions; //Access manage-bookmarks menu
    private AppCompatCheckBox checkBox;//Triggered only during edit mode to select bookmarks
    private BookmarkItemAdapter adapter;
    private CardView vCardView;
    private Bus communicationBus;

    public BMInfoViewHolder(View itemView, BookmarkItemAdapter adapter) {
        super(itemView);

        this.adapter = adapter;
        communicationBus = PhillyApplication.eventBus;

        vCardView = (CardView)itemView.findViewById(R.id.card_view_bookmark);

        vCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode, a tap is dropped when Utils.isFasterTap() returns true. In
                // edit mode, every tap reaches bookmarkClicked.
                if(!presenter.isInEditMode() && Utils.isFasterTap()){
                    return;
                }else
                    presenter.bookmarkClicked();
            }
        });

        vCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.bookmarkLongClicked();
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same gesture.
                return true;
            }
        });

        actions = (ImageButton) itemView.findViewById(R.id.bookmark_action_ic);
        actions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFasterTap()) return;

                presenter.actionClicked();
            }
        });

        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.bookmark_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's new checked state is pushed to the presenter before
                // checkBoxClicked, so the handler already sees the updated selection.
                presenter.setSelected(checkBox.isChecked());
                presenter.checkBoxClicked();
            }
        });

        bookmarkTitle = (TextView)itemView.findViewById(R.id.bookmark_title);
        bookmarkDate = (TextView)itemView.findViewById(R.id.bookmark_date);

    }

    @Override
    public void notifyAdapterOfEditMode() {
        // notifyDataSetChanged runs after onItemLongPress so that every visible row is rebound,
        // not just this one.
        adapter.onItemLongPress();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void toggleMode(int itemState){
        // Only a non-zero state changes the background, to grey. A zero state leaves whatever
        // colour the card already has.
        if (itemState != 0){
            //Set color to grey
            changeCardBackground(R.color.grey_91);
        }
    }
    /**
     * Show check icon
     */
    @Override
    public void setSelected() {
        checkBox.setChecked(true);
    }

    /**
     * Clear checkmark icon
     */
    @Override
    public void setUnselected() {
        checkBox.setChecked(false);
    }

    /**
     * Show checkbox
     */
    @Override
    public void showCheckBox() {
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * Hide checkbox
     */
    @Override
    public void hideCheckBox() {
        // INVISIBLE keeps the checkbox's layout space, so the title and date do not shift when it
        // is hidden or shown.
        checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Show Action Button
     */
    @Override
    public void showActionButton() {
        actions.setVisibility(View.VISIBLE);
    }

    /**
     * Hide Action button
     */
    @Override
    public void hideActionButton() {
        // INVISIBLE rather than GONE, so the row layout stays the same whether or not the button
        // is shown.
        actions.setVisibility(View.INVISIBLE);
    }

    /**
     * Change the background color of the recyclerview item
     * @param colorId
     */
    @Override
    public void changeCardBackground(int colorId){
        // colorId is a colour resource id. It is resolved to an actual colour value through the
        // application context before being applied.
        vCardView.setBackgroundColor(ContextCompat.getColor(itemView.getContext().getApplicationContext(), colorId));
    }

    /**
     * Displays bookmark title
     * @param title
     */
    @Override
    public void displayBookmarkTitle(String title) {
        // The title is parsed as HTML, so markup and entities in it render as formatted text. API
        // 24 and later use the flagged overload, which replaced the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            bookmarkTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        }else{
            bookmarkTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * Displays bookmark date
     * @param date
     */
    @Override
    public void displayBookmarkDate(long date){
        // The pattern gives the full month name, then a two-digit day and a four-digit year.
        bookmarkDate.setText(Utils.formatDate(date, "MMMM dd, yyyy"));
    }

    /**
     * Shows menu with several actions to perform to bookmarks.
     */
    @Override
    public void showActionMenu() {
        // The menu is anchored to the action button, and with END gravity it lines up with that
        // button's trailing edge.
        PopupMenu manageBookmarkPopupMenu = new PopupMenu(itemView.getContext(), actions);
        manageBookmarkPopupMenu.getMenuInflater().inflate(R.menu.bookmark_action_menu, manageBookmarkPopupMenu.getMenu());

        manageBookmarkPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                presenter.menuItemClicked(item.getItemId());
                return true;
            }
        });

        manageBookmarkPopupMenu.setGravity(Gravity.END);
        manageBookmarkPopupMenu.show();

        // The bottom bar is hidden while the menu is open. The dismiss listener below posts the
        // matching false event, which brings the bar back on any dismissal, whether by a choice or
        // by tapping outside.
        communicationBus.post(new HideBottomBarEvent(true));
        manageBookmarkPopupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                communicationBus.post(new HideBottomBarEvent(false));
            }
        });
    }
}
