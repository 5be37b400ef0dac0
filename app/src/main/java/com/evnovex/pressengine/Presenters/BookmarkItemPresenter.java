package com.evnovex.pressengine.Presenters;

import android.content.Context;

import com.evnovex.pressengine.Events.BookmarkLongPress;
import com.evnovex.pressengine.Events.CardClickInfo;
import com.evnovex.pressengine.Events.CardClickedEvent;
import com.evnovex.pressengine.Events.DeleteSelectedBookmarks;
import com.evnovex.pressengine.Events.SelectionChangeEvent;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BookmarkTab.BMItemView;
import com.squareup.otto.Bus;

/**
 * Presenter for a single bookmark card. Its model is one Article, whose selected flag is the only
 * record of the checkbox state, and it talks to the list through the shared Otto bus.
 */
public class BookmarkItemPresenter extends
        BasePresenter<Article, BMItemView> {
    /*
     * bus object used to communicate with the BookmarkTabPresenter
     */
    private Bus communicationBus;
    /*
     * keeps track of whether or not edit mode is enable for the bookmark item.
     */
    private boolean inEditMode;
    /*
     * records analytics events
     */
    private FAEventManager faEventManager;
    //Context to open articles
    private Context mContext;


    public BookmarkItemPresenter(Context context) {
        this.mContext = context;
        communicationBus = PhillyApplication.eventBus;
        inEditMode = false;
        faEventManager = FAEventManager.getInstance();
    }

    /**
     * called when the bookmark has been clicked. if a item is clicked the user is sent to the article detail
     * activity. if the the user is in selection mode, the checkbox is toggled instead.
     */
    public void bookmarkClicked() {
        /*
         * depending on whether or not the user is in editing mode if so update the selected checkbox state
         * otherwise start the activity
         */
        if (inEditMode) {
            // The selection is flipped before the change is posted, so listeners that count
            // selected items see the new state.
            toggleSelectedMode();
            notifyListPresenterOfChange();
            updateView();
        } else {
            notifyListPresenter();
        }
    }

    /**
     * show the option menu to the user to change the selected position.
     */
    public void actionClicked() {
        view().showActionMenu();
    }

    /**
     * method to identify what item of the action menu was clicked.
     *
     * @param menuItemID the resource ID of the menuItem that was selected.
     *                   { @link R.id.delete } is handled by the application.
     */
    public void menuItemClicked(int menuItemID) {
        /*
         * determine which action was clicked
         */
        if (menuItemID == R.id.delete) {
            // The item is marked selected before the delete event is posted. That way the shared
            // delete-selected path removes this item too, along with any others already selected.
            setSelected(true);
            communicationBus.post(new DeleteSelectedBookmarks());
        }

    }

    /**
     * respond to a change in the checkbox state. rather than relying on the view to manage state, we will handle
     * all of that internally and only change the value when requested to do so. checking the view value with change
     * the state of the view leading to a never ending stream of updates to the view.
     */
    public void checkBoxClicked() {
        // The checkbox does not change the model here. The view shows whatever updateView reads
        // from the model, which avoids a loop of updates.
        notifyListPresenterOfChange();
        updateView();
    }

    /**
     * toggle the state of whether or not the checkbox is selected. {@link BMItemView}
     */
    private void toggleSelectedMode() {
        if (model.isSelected()) {
            setSelected(false);
        } else {
            setSelected(true);
        }
    }

    /**
     * manage the state of whether or not the checkbox is selected.
     *
     * @param selected whether or not the article to be updated should be selected
     */
    public void setSelected(boolean selected) {
        model.setSelected(selected);
    }

    /**
     * set whether or not the current instance of the object is in edit mode.
     *
     * @param isInEditMode whether or not edit mode is enable or not.
     */
    public void setEditMode(boolean isInEditMode) {
        inEditMode = isInEditMode;
    }

    /**
     * check whether or not the presenter is in edit mode.
     *
     * @return whether or not edit mode is enabled or not.
     */
    public boolean isInEditMode() {
        return inEditMode;
    }

    /**
     * if in edit mode, call the bookmarkClicked method, otherwise enter edit mode with this item selected.
     */
    public void bookmarkLongClicked() {
        if (inEditMode) {
            // In edit mode a long press acts like a normal click and toggles the selection.
            bookmarkClicked();
        } else {
            /*
             * change the state of the view
             */
            view().notifyAdapterOfEditMode();
            /*
             * update the state of the checkbox
             */
            model.setSelected(true);
            /*
             * notify the parent presenter of the selection change.
             */
            notifyListPresenterOfChange();
            /*
             * send a message to the BookmarkTabPresenter to change the state of the action bar.
             */
            communicationBus.post(new BookmarkLongPress());
        }
    }

    /**
     * notify the parent presenter of a change to the checked state of the article.
     */
    private void notifyListPresenterOfChange() {
        communicationBus.post(new SelectionChangeEvent());
    }

    /**
     * open the bookmark in the internal web view, or send a bus message to notify the fragment that a
     * card was clicked and it should start
     * the {@link com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleDetailActivity}.
     */
    private void notifyListPresenter() {

        // Bookmarks whose subtype should open in a browser go to the internal web view. They skip
        // the open analytics event and the card-click event.
        if (Utils.isOpenInWebBrowser(model.getSubtype())){
            Utils.openInternalWebView(mContext, model.getItemUrl(), false);
        }else {
            /*
             * record the bookmark opening in analytics
             */
            faEventManager.recordBookmarkOpen(model);
            /*
             * cache the click info and pass it to the presenter and filter
             */
            CardClickInfo cardClickInfo = new CardClickInfo();
            cardClickInfo.setItemID(model.getItemId());
            CardClickedEvent event = new CardClickedEvent(cardClickInfo);
            /*
             * post the event on the otto bus.
             */
            communicationBus.post(event);
        }

    }

    @Override
    protected void updateView() {
        /*
         * display the appropriate information in the view
         */
        view().displayBookmarkTitle(model.getTitle());
        view().displayBookmarkDate(model.getReferenceTime());
        /*
         * depending on the editing mode of the adapter change the controls shown
         */
        if (inEditMode) {
            view().showCheckBox();
            view().hideActionButton();
            /*
             * if the article is selected
             */
            if (model.isSelected()) {
                view().changeCardBackground(R.color.grey_100);
                view().setSelected();
            } else {
                view().setUnselected();
                view().changeCardBackground(R.color.cardview_light_background);
            }

        } else {
            view().showActionButton();
            view().hideCheckBox();
            view().changeCardBackground(R.color.cardview_light_background);
        }
    }
}
