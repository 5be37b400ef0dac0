/*
 * Drives a small question dialog inside a feed card: the presenter starts at the "enjoying"
 * question and each button click records an analytics event, moves currentScreen to the next step
 * and redraws the view. A positive answer leads to the rating question and a negative one to the
 * feedback question. From either of those, any answer ends at END. On the way, a positive rating
 * answer posts LaunchRatingPageEvent and a positive feedback answer sends a feedback email. Every
 * path that reaches END clears the show-rating-module preference.
 */
package com.evnovex.pressengine.Presenters;

import android.content.Context;

import com.evnovex.pressengine.Events.LaunchRatingPageEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.RatingModule;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.HomeTab.RatingModuleView;
import com.squareup.otto.Bus;

/**
 * Presenter for the RatingModule feed module.
 */
public class RatingModulePresenter extends FeedItemPresenter<RatingModule, RatingModuleView> {

    private Context context;
    private Bus mCommunicationBus;
    private FAEventManager faEventManager;
    private SharedPreferencesManager sharedPreferencesManager;
    /**
     * The step the two buttons currently act on; only the click handlers and the constructor
     * change it.
     */
    private Constants.RatingModuleScreen currentScreen;

    /**
     * Starts at the first question and takes the context, event bus, preferences and analytics
     * singletons from the application.
     */
    public RatingModulePresenter() {
        setCurrentScreen(Constants.RatingModuleScreen.ENJOY_PHILLY_QUESTION);
        context = PhillyApplication.getInstance();
        mCommunicationBus = PhillyApplication.eventBus;
        sharedPreferencesManager = SharedPreferencesManager.getInstance();
        faEventManager = FAEventManager.getInstance();
    }

    /**
     * Updates the view to the initial screen of the rating module.
     */
    @Override
    protected void updateView() {
        // Always renders the first question, independent of currentScreen, with the yes /
        // not-really button labels.
        view().updateView(
                context.getString(R.string.enjoying_philly_app),
                true,
                context.getString(R.string.yes),
                context.getString(R.string.not_really));
    }

    /**
     * Handles a click on the positive button.
     */
    @Override
    public void onPositiveButtonClicked() {
        // END has no case, so clicks after the dialog has finished fall through and do nothing.
        switch (currentScreen) {
            case ENJOY_PHILLY_QUESTION:
                faEventManager.recordRatingsModuleClickInitialPositiveResponse();
                setCurrentScreen(Constants.RatingModuleScreen.RATING_PHILLY_QUESTION);
                view().updateView(
                        context.getString(R.string.how_about_rating),
                        true,
                        context.getString(R.string.sure),
                        context.getString(R.string.no_thanks));
                break;
            case RATING_PHILLY_QUESTION:
                faEventManager.recordRatingsModuleClickRate();
                setCurrentScreen(Constants.RatingModuleScreen.END);
                // The rating page itself is opened by a subscriber of LaunchRatingPageEvent on the
                // bus; this branch does not redraw the view.
                mCommunicationBus.post(new LaunchRatingPageEvent());
                // Clearing the preference here and in the other finishing branches marks the
                // module as done.
                sharedPreferencesManager.setShowRatingModule(false);
                break;
            case GIVING_FEEDBACK_QUESTION:
                faEventManager.recordRatingsModuleClickFeedback();
                setCurrentScreen(Constants.RatingModuleScreen.END);
                // The closing screen passes false and empty button labels, unlike the question
                // screens, which pass true and real labels.
                view().updateView(context.getString(R.string.thanks_for_using_philly), false, "", "");
                faEventManager.recordRatingsModuleThankYouScreenView();
                // The feedback email is started only after the thank-you screen is drawn and its
                // view is recorded.
                Utils.sendEmailFeedBack(context, false);
                sharedPreferencesManager.setShowRatingModule(false);
                break;
        }
    }

    /**
     * Handles a click on the negative button.
     */
    @Override
    public void onNegativeButtonClicked() {
        // Mirrors onPositiveButtonClicked: a negative first answer branches to the feedback
        // question instead of the rating question.
        switch (currentScreen) {
            case ENJOY_PHILLY_QUESTION:
                faEventManager.recordRatingsModuleClickInitialNegativeResponse();
                setCurrentScreen(Constants.RatingModuleScreen.GIVING_FEEDBACK_QUESTION);
                view().updateView(
                        context.getString(R.string.give_feedback),
                        true,
                        context.getString(R.string.sure),
                        context.getString(R.string.no_thanks));
                break;
            case RATING_PHILLY_QUESTION:
                faEventManager.recordRatingsModuleClickNoRate();
                setCurrentScreen(Constants.RatingModuleScreen.END);
                // Declining to rate shows the thank-you screen without posting any event.
                view().updateView(context.getString(R.string.thanks_for_using_philly), false, "", "");
                faEventManager.recordRatingsModuleThankYouScreenView();
                sharedPreferencesManager.setShowRatingModule(false);
                break;
            case GIVING_FEEDBACK_QUESTION:
                faEventManager.recordRatingsModuleClickNoFeedback();
                setCurrentScreen(Constants.RatingModuleScreen.END);
                view().updateView(context.getString(R.string.thanks_for_using_philly), false, "", "");
                faEventManager.recordRatingsModuleThankYouScreenView();
                sharedPreferencesManager.setShowRatingModule(false);
                break;
        }
    }

    private void setCurrentScreen(Constants.RatingModuleScreen currentScreen) {
        this.currentScreen = currentScreen;
    }

    @Override
    public void onCardClicked() {}

    @Override
    public void onBookMarkClicked() {}

    @Override
    public void onShareClicked() {}
}
