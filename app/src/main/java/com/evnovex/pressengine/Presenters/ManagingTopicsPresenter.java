/*
 * Drives the topic-subscription management screen. bindView fetches the topic tree when none is
 * held, and onResponse drops keyless children. requestCustomTopic then fetches the user's
 * subscribed keys, and handleData marks matching children selected before the view is updated.
 * Saving goes through prepareDataPutServer, which turns the view's selection into keys, and
 * setCustomTopics, which submits them and on success updates preferences and closes the screen.
 * Both subscription calls share isCustomTopicsTokenRefreshed, so an invalid-token reply triggers
 * refreshTokenRequest once, which stores new tokens and replays the call; all view updates pass
 * through validationAction, which does nothing while no view is bound.
 */
package com.evnovex.pressengine.Presenters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.Auth0Model.TokenModel;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.Topics.IManagingTopics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagingTopicsPresenter extends BasePresenter<List<Topics>, IManagingTopics> implements Callback<List<Topics>> {

    private Context mContext;
    /**
     * Subscription keys last confirmed by the server, from a load or a successful save;
     * isDiscardChange compares the view's current selection against this list, and a load with no
     * keys resets it to an empty list.
     */
    private List<String> customTopicsServer = new ArrayList<>();
    /**
     * Set once a 401 on a subscriptions request (load or save) has triggered a token refresh, so
     * a second 401 ends in the error dialog.
     */
    private boolean isCustomTopicsTokenRefreshed = false;

    /**
     * Each value maps to exactly one view call in validationAction.
     */
    private enum eAction {
        showDialog,
        showIndicator,
        hideIndicator,
        updateData,
        closeScreen
    }

    public ManagingTopicsPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Left empty: this presenter pushes state to the view piece by piece through validationAction
     * rather than through a full refresh.
     */
    @Override
    protected void updateView() {
    }

    public List<String> getCustomTopicsServer() {
        return customTopicsServer;
    }

    public void setCustomTopicsServer(List<String> customTopics) {
        this.customTopicsServer = customTopics;
    }

    /**
     * Fetches only when no topics are held, so a rebind after a successful load keeps the current
     * model and its selections; when offline, a retryable network-error dialog is shown instead.
     */
    @Override
    public void bindView(@NonNull IManagingTopics view) {
        super.bindView(view);
        if (model == null || model.size() == 0) {
            if (Utils.isInternetOn(mContext)) {
                getTopic();
            } else {
                validationAction(eAction.showDialog, mContext.getString(R.string.network_error_msg), true);
            }
        }
    }

    /**
     * The indicator shown here stays up through both requests and is hidden by whichever callback
     * ends the chain: handleData, a cancel or a failure.
     */
    private void getTopic() {
        validationAction(eAction.showIndicator, null, false);
        NetworkController.getInstance().requestTopicItems(this);
    }

    /**
     * Builds the key list sent to the server and also replaces model with the passed list. Per
     * parent, a selected first child stands for the whole parent: only its key is added and the
     * other children are skipped. Otherwise each selected child's key is added in order. Example:
     * children [all, x, y] with all and y selected gives [all]; with only x and y selected gives
     * [x, y]. A parent with no children adds nothing.
     */
    public List<String> prepareDataPutServer(List<Topics> topicses) {
        this.model = topicses;
        List<String> topics = new ArrayList<>();
        for (int i = 0; i < topicses.size(); i++) {
            List<TopicChild> topicChildren = topicses.get(i).getChildList();
            for (int j = 0; j < topicChildren.size(); j++) {
                if (topicChildren.get(0).isSelected()) {
                    topics.add(topicChildren.get(0).getKey());
                    break;
                } else {
                    if (topicChildren.get(j).isSelected()) {
                        topics.add(topicChildren.get(j).getKey());
                    }
                }
            }
        }
        return topics;
    }

    @Override
    public void onResponse(Call<List<Topics>> call, Response<List<Topics>> response) {
        // A cancelled call only hides the indicator; no dialog is shown.
        if (call.isCanceled()) {
            validationAction(eAction.hideIndicator, null, false);
            return;
        }

        List<Topics> respTopics = response.body();
        // A successful reply that is empty or has no body is handled as a failure and shows the
        // retryable server-error dialog.
        if (response.isSuccessful() && respTopics != null && respTopics.size() > 0) {
            // Drop child topics that came back without a key.
            for (int i = 0; i < respTopics.size(); i++) {
                List<TopicChild> topicChildUnit = respTopics.get(i).getChildList();
                for (Iterator<TopicChild> iterator = topicChildUnit.iterator(); iterator.hasNext(); ) {
                    TopicChild value = iterator.next();
                    if (value.getKey() == null) {
                        iterator.remove();
                    }
                }
            }
            // model is set before loading subscriptions so that a token refresh can replay
            // requestCustomTopic with it.
            model = respTopics;
            requestCustomTopic(model);
        } else {
            onFailure(call, new Throwable("Response came back a success but was invalid"));
        }
    }

    /**
     * The throwable is ignored; a failed topic load always ends in the server-error dialog with
     * retry enabled, unlike a failed save.
     */
    @Override
    public void onFailure(Call<List<Topics>> call, Throwable t) {
        validationAction(eAction.hideIndicator, null, false);
        validationAction(eAction.showDialog, mContext.getString(R.string.error_message_from_server), true);
    }

    /**
     * Second step of the load: fetches the user's subscribed keys and merges them into respTopics
     * via handleData.
     */
    private void requestCustomTopic(final List<Topics> respTopics) {


        NetworkController.getInstance().requestCustomTopics(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (call.isCanceled()) {
                    validationAction(eAction.hideIndicator, null, false);
                    return;
                } else if (response.code() == Constants.RESPONSE_CODE.INVALID_TOKEN && !isCustomTopicsTokenRefreshed) {
                    // First invalid-token reply: mark the refresh as used and reload through
                    // refreshTokenRequest(true); a second invalid-token reply falls through to the
                    // error branch.
                    isCustomTopicsTokenRefreshed = true;
                    refreshTokenRequest(true);
                } else {
                    // Any reply other than a first invalid-token one clears the flag, so a later
                    // request may refresh again.
                    isCustomTopicsTokenRefreshed = false;
                    if (response.isSuccessful()) {
                        handleData(respTopics, response.body());
                    } else {
                        // Resolves to this callback's own onFailure, which clears the flag and
                        // shows the retryable dialog.
                        onFailure(call, new Throwable("Response came back a success but was invalid"));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.hideIndicator, null, false);
                validationAction(eAction.showDialog, mContext.getString(R.string.error_message_from_server), true);
            }
        });
    }

    /**
     * Submits the selected keys. On success it records them as the server baseline, so
     * isDiscardChange then reports no change. It also updates the customization preferences, flags
     * the app to reset content and closes the screen.
     */
    public void setCustomTopics(List<String> topicIds) {
        NetworkController.getInstance().subscribeCustomTopics(topicIds, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (call.isCanceled()) {
                    validationAction(eAction.hideIndicator, null, false);
                    return;
                } else if (response.code() == Constants.RESPONSE_CODE.INVALID_TOKEN && !isCustomTopicsTokenRefreshed) {
                    isCustomTopicsTokenRefreshed = true;
                    refreshTokenRequest(false);
                } else {
                    isCustomTopicsTokenRefreshed = false;
                    if (response.isSuccessful()) {
                        // An empty selection counts as not customized, so both feed preferences
                        // are turned off: saving [] stores false twice, and saving [a] stores true
                        // twice.
                        boolean isTopicsChanged = topicIds.size() != 0;
                        setCustomTopicsServer(topicIds);
                        SharedPreferencesManager.getInstance().setTopicFeedCustomized(isTopicsChanged);
                        SharedPreferencesManager.getInstance().setHomeFeedSeeMyNews(isTopicsChanged);
                        SharedPreferencesManager.getInstance().setBannerNeverDisplay();
                        PhillyApplication.getInstance().setIsResetContent(true);
                        validationAction(eAction.closeScreen, null, false);
                    } else {
                        onFailure(call, new Throwable("Response came back a success but was invalid"));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.hideIndicator, null, false);
                // Save failures show the dialog without retry, unlike load failures.
                validationAction(eAction.showDialog, mContext.getString(R.string.error_message_from_server), false);
            }
        });
    }

    /**
     * Marks children of respTopics whose key is in stringList. A match on a parent's first child
     * also selects all its siblings, the reverse of prepareDataPutServer sending one key for a
     * fully selected parent. Example: keys [all] with children [all, x, y] selects all three. A
     * null or empty list clears the baseline and marks the feed not customized. The loops run keys
     * times parents times children, with no early exit.
     */
    private void handleData(List<Topics> respTopics, List<String> stringList) {

        if (stringList != null && stringList.size() > 0) {
            setCustomTopicsServer(stringList);
            for (int i = 0; i < stringList.size(); i++) {

                for (int j = 0; j < respTopics.size(); j++) {
                    List<TopicChild> topicChildren = respTopics.get(j).getChildList();
                    for (int k = 0; k < topicChildren.size(); k++) {
                        if (TextUtils.equals(topicChildren.get(k).getKey(), stringList.get(i))) {
                            topicChildren.get(k).setSelected(true);
                            if (k == 0) {
                                for (int l = 1; l < topicChildren.size(); l++) {
                                    topicChildren.get(l).setSelected(true);
                                }
                            }
                        }
                    }
                }
            }
            SharedPreferencesManager.getInstance().setTopicFeedCustomized(true);
        } else {
            SharedPreferencesManager.getInstance().setTopicFeedCustomized(false);
            setCustomTopicsServer(new ArrayList<String>());
        }
        // The view receives the merged model before the indicator is hidden.
        model = respTopics;
        validationAction(eAction.updateData, null, false);
        validationAction(eAction.hideIndicator, null, false);
    }

    /**
     * Refreshes the access token, stores the three token values and then replays the interrupted
     * request. With isFirstRequest true it reloads the subscriptions; with false it rebuilds keys
     * from the view's current selection and saves them again.
     */
    private void refreshTokenRequest(final boolean isFirstRequest) {
        NetworkController.getInstance().requestRefreshToken(new Callback<TokenModel>() {

            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TokenModel tokenModel = response.body();
                    SharedPreferencesManager.getInstance().setAccessToken(tokenModel.getAccess_token());
                    SharedPreferencesManager.getInstance().setIdToken(tokenModel.getId_token());
                    SharedPreferencesManager.getInstance().setTokenType(tokenModel.getToken_type());

                    if (isFirstRequest) {
                        requestCustomTopic(model);
                    } else {
                        // The save replay needs the view's selection, so without a bound view
                        // nothing is resubmitted.
                        if (view() != null) {
                            setCustomTopics(prepareDataPutServer(view().getCustomTopics()));
                        }
                    }
                } else {
                    // Goes to this callback's own onFailure, the same as a transport error.
                    onFailure(call, new Throwable("Response came back a success but was invalid"));
                }
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {
                isCustomTopicsTokenRefreshed = false;
                validationAction(eAction.hideIndicator, null, false);
                // Retry is offered only when the interrupted request was the load.
                validationAction(eAction.showDialog, mContext.getString(R.string.error_message_from_server), isFirstRequest);
            }
        });
    }

    /**
     * Reports whether the view's selection differs from the server baseline, and returns false
     * when no view is bound. Calling it also replaces model with the view's list, through
     * prepareDataPutServer.
     */
    public boolean isDiscardChange() {
        if (view() == null) {
            return false;
        } else {
            List<String> localCustomTopics = prepareDataPutServer(view().getCustomTopics());
            // List.equals compares in order, so the same keys in another order count as a change:
            // baseline [a, b] against local [b, a] returns true.
            return !(customTopicsServer.equals(localCustomTopics));
        }
    }

    /**
     * Drops the action when no view is bound, so callbacks that arrive after unbinding touch
     * nothing. message and setRetry are used only by showDialog.
     */
    private void validationAction(eAction action, String message, boolean setRetry) {
        if (view() == null) {
            return;
        }
        switch (action) {
            case showIndicator:
                view().showIndicator();
                break;

            case hideIndicator:
                view().hideIndicator();
                break;

            case showDialog:
                view().showDialog(message, setRetry);
                break;

            case closeScreen:
                view().closeScreen();
                break;
            case updateData:
                view().updatedData(model);
                break;
        }
    }

    /**
     * Opens the system chooser for a mailto intent to a fixed feedback address, with a subject
     * from resources and an empty body; it uses the passed context, not the presenter's.
     */
    public void sendEmailLetUsKnow(Context context) {
        String userEmail = "topics-feedback@mail.example";
        String subject = context.getString(R.string.topic_suggestion_feedback_subject);
        Uri uri = Uri.parse("mailto:" + userEmail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
    }

}
