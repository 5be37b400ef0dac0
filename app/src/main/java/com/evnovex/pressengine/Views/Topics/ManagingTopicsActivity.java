/*
 * Screen where the user edits which topics they follow and saves them through
 * ManagingTopicsPresenter. onCreate builds the toolbar, the list and a description with a
 * clickable tail that calls the presenter's sendEmailLetUsKnow. The presenter is created on the
 * first onResume, bound on every resume and unbound on every pause. It pushes topics in through
 * updatedData and reads the adapter's current list back through getCustomTopics. Close asks the
 * presenter whether edits would be lost before finishing. OK converts the list for the server and
 * starts the save only when a connection exists.
 */
package com.evnovex.pressengine.Views.Topics;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.Topics;
import com.evnovex.pressengine.Presenters.ManagingTopicsPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BaseAuth0Activity;
import com.evnovex.pressengine.Views.BookmarkTab.SimpleDividerItemDecoration;
import com.evnovex.pressengine.adapters.ManagingTopicsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManagingTopicsActivity extends BaseAuth0Activity implements View.OnClickListener, IManagingTopics {
    private RecyclerView recyclerView;
    private ManagingTopicsAdapter adapter;
    private TextView description;
    private ManagingTopicsPresenter managingTopicsPresenter;
    /**
     * Set once in initView from the list's tag, and read in onConfigurationChanged so that
     * portrait layouts get padding too.
     */
    private boolean isTablet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managing_topics);
        initToolbar();
        // Must run before setTextDescription and the configuration call, because they use the
        // description view, the list and isTablet that it sets.
        initView();
        setTextDescription();
        // Called directly so the padding for the starting orientation is applied; the framework
        // calls it only for later configuration changes that the activity handles itself.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume creates the presenter; later resumes reuse the same instance and
        // just rebind this view.
        if (managingTopicsPresenter == null)
            managingTopicsPresenter = new ManagingTopicsPresenter(this);
        managingTopicsPresenter.bindView(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with bindView in onResume, so the presenter is attached only while the screen is
        // resumed.
        managingTopicsPresenter.unbindView();
    }

    private void initToolbar() {
        findViewById(R.id.action_bar_container).setBackgroundColor(getResources().getColor(R.color.approx_white_smoke));
        TextView actionBarTitle = (TextView) findViewById(R.id.actionBarTitle);
        actionBarTitle.setText(getString(R.string.manage_my_news));
        actionBarTitle.setTextSize(17);
        actionBarTitle.setTextColor(getResources().getColor(R.color.by_line_color));

        ImageView btnClose = (ImageView) findViewById(R.id.actionBarBtnClose);
        btnClose.setImageResource(R.drawable.ic_close_on_light_new);
        btnClose.setOnClickListener(this);
        TextView btnOk = (TextView) findViewById(R.id.actionBarBtnOK);

        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(this);
    }

    private void initView() {
        description = (TextView) findViewById(R.id.description);
        recyclerView = findViewById(R.id.topicList);
        // mProgressBar is not declared in this class; it belongs to the base activity.
        mProgressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(PhillyApplication.getInstance(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this,
                R.drawable.topic_line_divider));
        // Starts empty; the presenter fills it later through updatedData.
        adapter = new ManagingTopicsAdapter(new ArrayList<Topics>());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // Tablet layouts carry a non-empty tag on the list
        isTablet = !TextUtils.isEmpty(recyclerView.getTag().toString());
    }

    private void setTextDescription() {
        String text = getString(R.string.managing_topics_desc);
        int length = text.length();
        // The clickable link is the tail of the description text
        final int start = 114;
        // end is exclusive, so the span stops before the last character: for a 130-character text
        // the link covers indices 114 to 128. The resource text must be longer than 114 characters
        // for these bounds to be valid.
        int end = length - 1;


        SpannableString ss = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Reads the field at click time; onResume has created the presenter before the
                // screen can be tapped.
                managingTopicsPresenter.sendEmailLetUsKnow(ManagingTopicsActivity.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.link_color_text));
            }
        };

        ss.setSpan(clickableSpan, start, end,
                0);
        description.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the link
        // would be drawn but would not respond.
        description.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionBarBtnClose:
                // When the presenter reports edits that would be lost, a confirmation dialog is
                // shown instead of closing at once.
                if (managingTopicsPresenter.isDiscardChange())
                    displayDialog("", getString(R.string.confirm_cancel_custom_topic), "Discard");
                else finish();
                break;
            case R.id.actionBarBtnOK:
                // Checked before anything is sent, so an offline tap only shows the network error
                // dialog and never shows the indicator.
                if (Utils.isInternetOn(this)) {
                    showLoadingIndicator();
                    // The adapter's current topics are turned into the string list the server call
                    // takes, then handed to the presenter to save.
                    List<String> customTopics = managingTopicsPresenter.prepareDataPutServer(getCustomTopics());
                    managingTopicsPresenter.setCustomTopics(customTopics);
                } else {
                    displayDialog(getString(R.string.network_error_title), getString(R.string.network_error_msg), "OK", false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding = (int) getResources().getDimension(R.dimen.padding_managing_topic);
        // Landscape always gets side padding on both views; portrait gets it only on tablets.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setPadding(padding, 0, padding, 0);
            description.setPadding(padding, 0, padding, 0);
        } else {
            if (isTablet) {
                recyclerView.setPadding(padding, 0, padding, 0);
                description.setPadding(padding, 0, padding, 0);
            }
        }
    }

    @Override
    public void showDialog(String message, boolean isCancelable) {
        displayDialog("", message, "OK", isCancelable);
    }

    @Override
    public void hideIndicator() {
        hideLoadingIndicator();
    }

    @Override
    public void showIndicator() {
        showLoadingIndicator();
    }

    @Override
    public void updatedData(List<Topics> customTopics) {
        // Replaces the adapter's list and redraws every row, since the new list can differ in size
        // and order.
        adapter.setTopics(customTopics);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public List<Topics> getCustomTopics() {
        // Covers calls made before initView creates the adapter; in that case an empty list is
        // returned.
        if (adapter == null) return new ArrayList<>();
        return adapter.getTopics();
    }
}
