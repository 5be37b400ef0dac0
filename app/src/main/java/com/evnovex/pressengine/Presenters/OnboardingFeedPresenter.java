/*
 * Runs the onboarding topic picker. requestTopics loads the topic tree into model. onResponse
 * removes keyless children, spreads a selected first child to its siblings, applies keys saved in
 * preferences and calls updateView, which shows the content and either the submit button or the
 * login group depending on whether an access token is stored. requestCustomTopics and
 * subscribeCustomTopics load and save server subscriptions, each allowed one token refresh through
 * handleExpiredToken, which replays the interrupted call. Between bindView and unbindView the
 * presenter is registered on the app bus, so button events can re-render the buttons.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evnovex.pressengine.Events.DisplayLoginGroupEvent;
import com.evnovex.pressengine.Events.DisplaySubmitButtonEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Views.OnboardingActivity.OnboardingFeedView;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardingFeedPresenter extends BasePresenter<List<Topics>, OnboardingFeedView> implements Callback<List<Topics>> {

    /**
     * Last non-empty subscription list from the server, handed to the view by
     * retrieveSubscribedList; it is only ever replaced with a non-empty list.
     */
    private List<String> serverSubscribedList = new ArrayList<>();
    private Bus communicationBus = PhillyApplication.eventBus;
    /**
     * Set once a 401 on a subscriptions request (load or save) has triggered a token refresh, so
     * a second 401 ends in the error message.
     */
    private boolean isCustomTopicsTokenRefreshed = false;

    private enum eAction {
        loadTopicUnsuccessfully,
        subscribeTopicSuccessfully,
        displaySubmitButton,
        displayLoginGroupButton,
        displayContent,
        closePage,
        hideLoadingProgressBar,
        retrieveSubscribedList
    }

    @Override
    public void bindView(@NonNull OnboardingFeedView view) {
        super.bindView(view);
        // Registration is paired with the unregister in unbindView; the two button handlers below
        // run only while registered.
        communicationBus.register(this);
    }

    /**
     * TextUtils.isEmpty treats a missing token and an empty one alike, and both choose the login
     * group. Either button variant receives whether any topic is selected.
     */
    @Override
    protected void updateView() {
        validationAction(eAction.displayContent, false);
        if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getAccessToken())) {
            validationAction(eAction.displaySubmitButton, false);
        } else {
            validationAction(eAction.displayLoginGroupButton, false);
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();
        communicationBus.unregister(this);
    }

    @Subscribe
    public void displaySubmitButton(DisplaySubmitButtonEvent displaySubmitButtonEvent) {
        validationAction(eAction.displaySubmitButton, false);
    }

    @Subscribe
    public void displayLoginGroupButton(DisplayLoginGroupEvent displayLoginGroupEvent) {
        validationAction(eAction.displayLoginGroupButton, false);
    }

    /**
     * Returns true as soon as any child of any parent is selected. It reads model, so it expects
     * the topic tree to have been loaded.
     */
    private boolean checkIsCustomizedTopics() {
        for (Topics topics : model) {
            List<TopicChild> topicChildren = topics.getChildList();
            for (TopicChild topicChild : topicChildren) {
                if (topicChild.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Results arrive in this class's own onResponse and onFailure.
     */
    public void requestTopics() {
        NetworkController.getInstance().requestTopicItems(this);
    }

    /**
     * Loads the user's server subscriptions. A cancelled call returns without touching the view.
     */
    public void requestCustomTopics() {
        NetworkController.getInstance().requestCustomTopics(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (call.isCanceled()) {
                    return;
                }

                // A successful reply with no body is not treated as success: it reaches the token
                // check and, unless the token is invalid, shows the retryable error.
                if (response.isSuccessful() && response.body() != null) {
                    isCustomTopicsTokenRefreshed = false;
                    List<String> stringList = response.body();
                    // A non-empty list marks the feed customized, hides the banner, flags content
                    // for reset and passes the list to the view. An empty list only hides the
                    // progress bar and leaves preferences as they are.
                    if (stringList.size() > 0) {
                        SharedPreferencesManager.getInstance().setTopicFeedCustomized(true);
                        SharedPreferencesManager.getInstance().setBannerNeverDisplay();
                        PhillyApplication.getInstance().setIsResetContent(true);
                        serverSubscribedList = stringList;
                        validationAction(eAction.retrieveSubscribedList, false);
                        validationAction(eAction.hideLoadingProgressBar, false);
                    } else {
                        validationAction(eAction.hideLoadingProgressBar, false);
                    }
                } else if (response.code() == Constants.RESPONSE_CODE.INVALID_TOKEN && !isCustomTopicsTokenRefreshed) {
                    // First invalid-token reply: refresh once and reload; the empty list is unused
                    // on the load path.
                    isCustomTopicsTokenRefreshed = true;
                    handleExpiredToken(false, new ArrayList<String>());
                } else {
                    isCustomTopicsTokenRefreshed = false;
                    // Load failures offer retry; the save failures below do not.
                    validationAction(eAction.loadTopicUnsuccessfully, true);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.loadTopicUnsuccessfully, true);
            }
        });
    }

    /**
     * Saves the selected keys. Success needs a non-null body; otherwise the reply is checked for
     * an invalid token before failing without retry.
     */
    public void subscribeCustomTopics(final List<String> stringList) {
        NetworkController.getInstance().subscribeCustomTopics(stringList, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful() && response.body() != null) {
                    isCustomTopicsTokenRefreshed = false;
                    validationAction(eAction.subscribeTopicSuccessfully, false);
                } else if (response.code() == Constants.RESPONSE_CODE.INVALID_TOKEN && !isCustomTopicsTokenRefreshed) {
                    isCustomTopicsTokenRefreshed = true;
                    // stringList is passed along so the replay resubmits the same keys.
                    handleExpiredToken(true, stringList);
                } else {
                    isCustomTopicsTokenRefreshed = false;
                    validationAction(eAction.loadTopicUnsuccessfully, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.loadTopicUnsuccessfully, false);
            }
        });
    }

    /**
     * Refreshes the token, stores the three token values and replays the interrupted call. The
     * flag stays set on the success path, so a second invalid-token reply from the replay ends in
     * the error message instead of another refresh.
     */
    private void handleExpiredToken(final boolean isSubscribeTopicsAction, final List<String> stringList) {
        NetworkController.getInstance().requestRefreshToken(new Callback<TokenModel>() {

            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                if (call.isCanceled()) {
                    return;
                }

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TokenModel tokenModel = response.body();
                        SharedPreferencesManager.getInstance().setAccessToken(tokenModel.getAccess_token());
                        SharedPreferencesManager.getInstance().setIdToken(tokenModel.getId_token());
                        SharedPreferencesManager.getInstance().setTokenType(tokenModel.getToken_type());

                        if (isSubscribeTopicsAction) {
                            subscribeCustomTopics(stringList);
                        } else {
                            requestCustomTopics();
                        }
                    }
                } else {
                    isCustomTopicsTokenRefreshed = false;
                    // Retry is offered only for a load: !isSubscribeTopicsAction is true when the
                    // interrupted call was requestCustomTopics.
                    validationAction(eAction.loadTopicUnsuccessfully, !isSubscribeTopicsAction);
                }
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.loadTopicUnsuccessfully, !isSubscribeTopicsAction);
            }
        });
    }


    /**
     * Any unsuccessful or bodiless reply shows the retryable error; an empty list is accepted and
     * shown as is.
     */
    @Override
    public void onResponse(Call<List<Topics>> call, Response<List<Topics>> response) {
        if (response.isSuccessful() && response.body() != null) {
            model = response.body();

            // Keyless children are removed first so that fillInPreviousSelectedTopic can call
            // getKey() on each remaining child without a null check.
            for (Topics topics : model) {
                List<TopicChild> topicChildUnit = topics.getChildList();
                for (Iterator<TopicChild> iterator = topicChildUnit.iterator(); iterator.hasNext(); ) {
                    TopicChild value = iterator.next();
                    if (value.getKey() == null) {
                        iterator.remove();
                    }
                }
            }

            for (Topics topics : model) {
                List<TopicChild> topicChildList = topics.getChildList();
                // A parent with no children is skipped here. A selected first child selects all its
                // siblings.
                if (!topicChildList.isEmpty() && topicChildList.get(0).isSelected()) {
                    for (int i = 1; i < topicChildList.size(); i++) {
                        topicChildList.get(i).setSelected(true);
                    }
                }
            }
            // Saved keys are applied after the server's own selections. updateView then renders
            // the merged state and the matching button.
            fillInPreviousSelectedTopic();
            updateView();
        } else {
            validationAction(eAction.loadTopicUnsuccessfully, true);
        }
    }

    @Override
    public void onFailure(Call<List<Topics>> call, Throwable t) {
        validationAction(eAction.loadTopicUnsuccessfully, true);
    }

    /**
     * Selects children whose key matches a key saved in preferences, ignoring case. A match on a
     * parent's first child selects all its siblings too. After the first match, continue nextKey
     * moves on to the next key, so a key present under two parents marks only the first. Example:
     * saved [News] with children [news, a, b] selects all three.
     */
    private void fillInPreviousSelectedTopic() {
        List<String> previousTopicList = SharedPreferencesManager.getInstance().getCustomizedTopicList();
        nextKey:
        for (String key : previousTopicList) {
            for (Topics topics : model) {
                for (int i = 0; i < topics.getChildList().size(); i++) {
                    TopicChild topicChild = topics.getChildList().get(i);
                    if (topicChild.getKey().equalsIgnoreCase(key)) {
                        topicChild.setSelected(true);
                        if (i == 0) {
                            for (int j = 1; j < topics.getChildList().size(); j++) {
                                topics.getChildList().get(j).setSelected(true);
                            }
                        }
                        continue nextKey;
                    }
                }
            }
        }
    }

    /**
     * Ignores the action while no view is bound. retryf is used only by loadTopicUnsuccessfully,
     * and retrieveSubscribedList does nothing when the server list is empty.
     */
    private void validationAction(eAction action, boolean retryf) {
        if (view() == null) {
            return;
        }
        switch (action) {
            case loadTopicUnsuccessfully:
                view().loadTopicUnsuccessfully(retryf);
                break;

            case retrieveSubscribedList:
                if (serverSubscribedList.size() > 0) {
                    view().retrieveSubscribedTopicsList(serverSubscribedList);
                }
                break;
            case subscribeTopicSuccessfully:
                view().subscribeTopicSuccessfully();
                break;

            case displaySubmitButton:
                view().displaySubmitButton(checkIsCustomizedTopics());
                break;

            case displayLoginGroupButton:
                view().displayLoginGroup(checkIsCustomizedTopics());
                break;

            case displayContent:
                view().displayContent(model);
                break;

            case closePage:
                view().closePage();
                break;

            case hideLoadingProgressBar:
                view().hideLoadingProgressBar();
                break;
        }
    }
}
