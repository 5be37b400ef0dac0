/*
 * Drives the onboarding screen where users pick news topics from a grid of category cards and then
 * either submit them or sign in. Topic data comes from OnboardingFeedPresenter through the
 * OnboardingFeedView callbacks and is passed to OnboardingItemAdapter. The presenter is bound in
 * onResume and unbound in onPause. The topic list, the fetched subscription keys, the scroll
 * position and the submit panel's visibility go into the saved-instance bundle, so a recreated
 * activity reuses them instead of fetching again. Leaving the page either saves the selection
 * locally when there is no access token, asks for confirmation, or simply finishes.
 */
package com.evnovex.pressengine.Views.OnboardingActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.SharedPreferencesManager;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.TopicChild;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Presenters.OnboardingFeedPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BaseAuth0Activity;
import com.evnovex.pressengine.Views.Login.LoginActivity;
import com.evnovex.pressengine.Views.SignUp.SignUpActivity;
import com.evnovex.pressengine.adapters.OnboardingItemAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnboardingFeedActivity extends BaseAuth0Activity implements OnboardingFeedView, View.OnClickListener {
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private static final String LIST_POSITION_STATE = "listPositionState";
    private static final String LIST_TOPICS_STATE = "listTopicsState";
    private static final String DISPLAYING_SUBMIT_BUTTON_STATE = "displayingSubmitButtonState";
    private static final String LIST_FETCHED_SUBSCRIBED_STATE = "listFetchedSubscribedState";

    /**
     * Grid scroll state captured in onPause and reapplied in onResume after the presenter is bound
     * again.
     */
    private Parcelable listState;
    private GridLayoutManager gridLayoutManager;
    /**
     * Cards per row, set by updateColumnCount before the adapter is built, so the initial 1 is
     * never handed to the adapter.
     */
    private int columnConstant = 1;
    private OnboardingFeedPresenter presenter;
    private OnboardingItemAdapter adapter;
    private List<Topics> categoryTopicList = new ArrayList<>();
    private List<String> topicsFetchFromServer = new ArrayList<>();
    /**
     * Set once subscribed topics have been requested for a logged-in user, so displayContent and
     * onResume request them at most once; it is set even when the request was skipped for lack of
     * network.
     */
    private boolean hasLoadingSubscribedTopics = false;
    /**
     * Set when login or sign-up is launched, so onResume knows to check for a new id token when
     * the user comes back.
     */
    private boolean isResumedFromSignUp = false;

    private Button getYourNewsButton;
    private CardView loginGroupLayout;
    private Button loginButton;
    private Button signUpButton;
    private TextView notNowButton;
    private View bottomSpace;
    private LinearLayout bottomGroup;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable(LIST_POSITION_STATE, listState);
        // The casts need both lists to be ArrayList instances; the fields start as ArrayList but
        // are later replaced by lists from the presenter or the bundle.
        savedInstanceState.putParcelableArrayList(LIST_TOPICS_STATE, (ArrayList<? extends Parcelable>) categoryTopicList);
        savedInstanceState.putStringArrayList(LIST_FETCHED_SUBSCRIBED_STATE, (ArrayList<String>) topicsFetchFromServer);
        // Only the submit group's visibility is saved; the login group is not restored.
        savedInstanceState.putBoolean(DISPLAYING_SUBMIT_BUTTON_STATE, bottomGroup.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        RecyclerView topicList = (RecyclerView) findViewById(R.id.topicList);
        ((SimpleItemAnimator)topicList.getItemAnimator()).setSupportsChangeAnimations(false);
        topicList.setFocusable(false);
        // The cast relies on the RecyclerView's layout manager, set outside this class, being a
        // GridLayoutManager.
        gridLayoutManager = (GridLayoutManager) topicList.getLayoutManager();

        mProgressBar = (ProgressBar) findViewById(R.id.loadingIndicator);

        ImageView exitButton = (ImageView) findViewById(R.id.btn_exit);
        exitButton.setImageResource(R.drawable.ic_close_small_overlay);
        exitButton.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        signUpButton = (Button) findViewById(R.id.btn_signup);
        signUpButton.setOnClickListener(this);

        notNowButton = (TextView) findViewById(R.id.tv_not_now);
        notNowButton.setOnClickListener(this);

        loginGroupLayout = (CardView) findViewById(R.id.bottom_group_login);

        getYourNewsButton = (Button) findViewById(R.id.btn_get_your_news);
        getYourNewsButton.setOnClickListener(this);

        bottomSpace = findViewById(R.id.bottom_space);

        bottomGroup = (LinearLayout) findViewById(R.id.bottom_group);

        updateColumnCount();

        if (savedInstanceState != null){
            listState = savedInstanceState.getParcelable(LIST_POSITION_STATE);
            if (savedInstanceState.getBoolean(DISPLAYING_SUBMIT_BUTTON_STATE)){
                bottomGroup.setVisibility(View.VISIBLE);
            }

            // Restored topics make the size check below skip the network request.
            categoryTopicList = savedInstanceState.getParcelableArrayList(LIST_TOPICS_STATE);
            topicsFetchFromServer = savedInstanceState.getStringArrayList(LIST_FETCHED_SUBSCRIBED_STATE);
        }

        // Initialize variables and binding
        presenter = new OnboardingFeedPresenter();

        // A non-empty list goes straight to the presenter. An empty list triggers a fetch only
        // when online; offline, the network error dialog is shown instead.
        if (categoryTopicList.size() > 0){
            presenter.setModel(categoryTopicList);
        } else {
            if (!Utils.isInternetOn(PhillyApplication.getInstance())){
                displayDialog("", getString(R.string.network_error_msg), "OK", true);
            } else {
                showLoadingIndicator();
                presenter.requestTopics();
            }
        }

        updateColumnCount();
        adapter = new OnboardingItemAdapter(getBaseContext(), columnConstant);
        topicList.setAdapter(adapter);
    }

    /**
     * Compares the lists as sets, so order and duplicates are ignored: [a, a, b] equals [b, a].
     */
    private <T> boolean listEqualsIgnoreOrder(List<T> list1, List<T> list2) {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }

    /**
     * Collects the keys of selected topics. Each category's first child is treated as its parent
     * entry: when it is selected, only its key is added and the remaining children are skipped.
     * Example: [parent selected, A selected] gives [parent key]; [parent unselected, A selected, B
     * unselected] gives [A key].
     */
    private List<String> generateSelectedTopicStringList(List<Topics> categoryTopicList){
        List<String> selectedTopicList = new ArrayList<>();

        for (Topics categoryList : categoryTopicList) {
            for (int i = 0; i< categoryList.getChildList().size(); i++) {
                TopicChild child = categoryList.getChildList().get(i);
                if (child.isSelected()) {
                    selectedTopicList.add(child.getKey());
                    if (i == 0) { //Parent
                        break;
                    }
                }
            }
        }

        return selectedTopicList;
    }

    /**
     * The animation, the clickable change and the spacer resize run only when visibility actually
     * changes, so repeated calls with the same value do nothing. Showing the submit group hides
     * the login group without animation and leaves its buttons' clickable state as it was.
     */
    @Override
    public void displaySubmitButton(boolean displayed) {
        if (displayed) {
            loginGroupLayout.setVisibility(View.GONE);
            if (bottomGroup.getVisibility() == View.GONE) {
                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                bottomGroup.startAnimation(slideUp);
                getYourNewsButton.setClickable(true);
                bottomGroup.setVisibility(View.VISIBLE);
                // Spacer heights follow the visible panel: 140 dp under the submit group, 252 dp
                // under the login group, and 64 dp when either one is hidden.
                changeHeightOfBottomSpace(140);
            }
        } else if (bottomGroup.getVisibility() == View.VISIBLE) {
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            bottomGroup.startAnimation(slideDown);
            getYourNewsButton.setClickable(false);
            bottomGroup.setVisibility(View.GONE);
            changeHeightOfBottomSpace(64);
        }
    }

    @Override
    public void displayLoginGroup(boolean displayed) {
        if (displayed) {
            bottomGroup.setVisibility(View.GONE);
            if (loginGroupLayout.getVisibility() == View.GONE) {
                Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                loginGroupLayout.startAnimation(slideUp);
                loginGroupLayout.setVisibility(View.VISIBLE);
                loginButton.setClickable(true);
                signUpButton.setClickable(true);
                notNowButton.setClickable(true);
                changeHeightOfBottomSpace(252);
            }
        } else if (loginGroupLayout.getVisibility() == View.VISIBLE) {
            Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            loginGroupLayout.startAnimation(slideDown);
            loginGroupLayout.setVisibility(View.GONE);
            loginButton.setClickable(false);
            signUpButton.setClickable(false);
            notNowButton.setClickable(false);
            changeHeightOfBottomSpace(64);
        }
    }

    /**
     * Converts the dp value to pixels with Utils.convertDpToPx, so the spacer keeps the same
     * physical size across screen densities.
     */
    private void changeHeightOfBottomSpace(int heightDp){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomSpace.getLayoutParams();
        lp.height = (int) Utils.convertDpToPx(heightDp);
        bottomSpace.setLayoutParams(lp);
    }

    /**
     * Replaces the field with the presenter's list, so later selections and saved state read from
     * it. For a user with an id token, subscribed topics are then requested once.
     */
    @Override
    public void displayContent(List<Topics> categoryTopicList) {
        hideLoadingIndicator();
        this.categoryTopicList = categoryTopicList;

        adapter.updateFeed(categoryTopicList);
        adapter.notifyDataSetChanged();

        if (!SharedPreferencesManager.getInstance().getIdToken().isEmpty() && !hasLoadingSubscribedTopics){
            if (!Utils.isInternetOn(PhillyApplication.getInstance())){
                displayDialog("", getString(R.string.network_error_msg), "OK", true);
            }else {
                showLoadingIndicator();
                presenter.requestCustomTopics();
            }
            hasLoadingSubscribedTopics = true;
        }
    }

    @Override
    public void loadTopicUnsuccessfully(boolean isDestroyWhenCancel) {
        hideLoadingIndicator();
        displayDialog("", getString(R.string.error_message_from_server), "OK", isDestroyWhenCancel);
    }

    @Override
    public void retrieveSubscribedTopicsList(List<String> topics) {
        // Stored and saved with the instance state, but not otherwise read in this class.
        topicsFetchFromServer = topics;
    }

    /**
     * Unlike closePage, a successful subscription also sets the home feed's see-my-news flag
     * before finishing.
     */
    @Override
    public void subscribeTopicSuccessfully() {
        hideLoadingIndicator();
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        sharedPreferencesManager.setTopicFeedCustomized(true);
        sharedPreferencesManager.setBannerNeverDisplay();
        PhillyApplication.getInstance().setIsResetContent(true);
        SharedPreferencesManager.getInstance().setHomeFeedSeeMyNews(true);
        finish();
    }

    @Override
    public void closePage() {
        SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        sharedPreferencesManager.setTopicFeedCustomized(true);
        sharedPreferencesManager.setBannerNeverDisplay();
        PhillyApplication.getInstance().setIsResetContent(true);
        finish();
    }

    @Override
    public void hideLoadingProgressBar() {
        hideLoadingIndicator();
    }

    /**
     * Chooses cards per row from the screen width in dp. Example: 1080 px at density 3.0 is 360
     * dp, which gives 2 columns; 1600 px at density 2.0 is 800 dp, which gives 4.
     */
    public void updateColumnCount(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        if (dpWidth < 600){
            columnConstant = 2;
        } else if (dpWidth >= 600){
            columnConstant = 4;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After login or sign-up, a new id token triggers one subscribed-topic request and hides
        // the bottom panel that matches the access-token state. The flag is cleared only inside
        // that branch, so if the user returns without an id token the check runs again on later
        // resumes.
        if (isResumedFromSignUp) {
            if (!SharedPreferencesManager.getInstance().getIdToken().isEmpty()
                    && !hasLoadingSubscribedTopics){
                if (!Utils.isInternetOn(PhillyApplication.getInstance())){
                    displayDialog("", getString(R.string.network_error_msg), "OK", true);
                }else {
                    showLoadingIndicator();
                    presenter.requestCustomTopics();
                }
                if (!TextUtils.isEmpty(SharedPreferencesManager.getInstance().getAccessToken())){
                    displayLoginGroup(false);
                }else {
                    displaySubmitButton(false);
                }
                hasLoadingSubscribedTopics = true;
                isResumedFromSignUp = false;
            }
        }
        // Paired with unbindView in onPause; it runs after the sign-up checks above.
        presenter.bindView(this);

        if (listState != null){
            gridLayoutManager.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        // Captured before unbinding, so the value written by onSaveInstanceState and restored in
        // onResume reflects the latest scroll position.
        listState = gridLayoutManager.onSaveInstanceState();
        presenter.unbindView();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Any tap that Utils.isFasterTap() flags is ignored.
        if (Utils.isFasterTap()){return;}

        switch (v.getId()){
            case R.id.btn_get_your_news: {
                // The selection is built before the network check; offline, the error dialog is
                // shown and nothing is sent.
                final List<String> selectedTopicList = generateSelectedTopicStringList(categoryTopicList);

                if (!Utils.isInternetOn(PhillyApplication.getInstance())){
                    displayDialog("", getString(R.string.network_error_msg), "OK", false);
                } else {
                    showLoadingIndicator();
                    presenter.subscribeCustomTopics(selectedTopicList);
                }
            }
            break;

            case R.id.btn_login:
                isResumedFromSignUp = true;
                // Both screens start with request code 1; the return is picked up in onResume
                // through isResumedFromSignUp.
                startActivityForResult(new Intent(this, LoginActivity.class),1);
                break;

            case R.id.btn_signup:
                isResumedFromSignUp = true;
                startActivityForResult(new Intent(this, SignUpActivity.class),1);
                break;

            // This case has no body, so it falls through and the not-now link acts exactly like
            // the exit button.
            case R.id.tv_not_now:

            case R.id.btn_exit:
                exitPage();
                break;
        }
    }

    /**
     * With an access token, a pending selection brings up a discard confirmation and an empty
     * selection finishes at once. Without an access token, the selected keys are saved to
     * preferences as a set, which collapses duplicates, and the page closes.
     */
    private void exitPage(){
        List<String> selectedTopicList = generateSelectedTopicStringList(categoryTopicList);
        final SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();

        if (!sharedPreferencesManager.getAccessToken().isEmpty()){
            if (selectedTopicList.size() > 0){
                displayDialog("", getString(R.string.confirm_cancel_custom_topic), "Discard");
            } else {
                finish();
            }

        } else {
            Set<String> selectedTopicSet = new HashSet<>();
            selectedTopicSet.addAll(selectedTopicList);
            sharedPreferencesManager.setCustomizedTopicList(selectedTopicSet);

            finish();
        }
    }
}
