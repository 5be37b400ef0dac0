/*
 * Shows the category tab as a pull-to-refresh vertical list, driven by a CategoryListPresenter
 * through the CategoryListView callbacks and kept alive across recreation in PresenterManager.
 * When the presenter hands over categories, addSectionTitle turns them into a flat row list of
 * titles and section blocks. These are the highlighted items sorted by highlight order, the
 * most-read sections, and every parent with a copy of itself placed above its ordered subsections.
 * Scroll positions of the outer list and of the featured and most-read inner lists are captured in
 * onPause, saved in the bundle, and reapplied in onResume before the presenter is bound again.
 */
package com.evnovex.pressengine.Views.CategoryTab;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Events.HideBottomBarEvent;
import com.evnovex.pressengine.Global.Constants;
import com.evnovex.pressengine.Global.FAEventManager;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.CategoryAllSection;
import com.evnovex.pressengine.Model.FeedItems.CategoryFeatureSection;
import com.evnovex.pressengine.Model.FeedItems.CategoryMostReadSection;
import com.evnovex.pressengine.Model.FeedItems.CategorySectionTitle;
import com.evnovex.pressengine.Model.FeedItems.ICategoryItem;
import com.evnovex.pressengine.Model.MostReadSections;
import com.evnovex.pressengine.Presenters.CategoryListPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.CustomSwipeToRefreshLayout;
import com.evnovex.pressengine.adapters.CategoryItemAdapter;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CategoriesFragment extends Fragment implements CategoryListView {

    /**
     * Key under which PresenterManager stores the presenter; being the runtime simple name, a
     * subclass would get its own slot.
     */
    private final String CLASS_TAG = this.getClass().getSimpleName();
    private static final String LIST_POSITION_STATE = "listPositionState";
    private static final String FEATURED_LIST_POSITION_STATE = "featuredListPositionState";
    private static final String MOST_READ_LIST_POSITION_STATE = "most_read_list_position_state";

    private CustomSwipeToRefreshLayout mSwipeRefreshLayout;
    private RecyclerView categoryRecView;
    private CategoryItemAdapter categoryViewAdapter;
    private CategoryListPresenter mCategoryListPresenter;
    private FAEventManager faEventManager;
    private Bus communicationBus;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll states move through a fixed path: captured in onPause, written in
     * onSaveInstanceState, read back in onCreateView and applied in onResume. Each stays null
     * until a pause or a restored bundle supplies one.
     */
    private Parcelable listState;
    private Parcelable featuredListState;
    private Parcelable mostReadListState;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Parks the presenter in the process-wide PresenterManager so that onCreate of a recreated
        // fragment picks up the same instance and its loaded state.
        PresenterManager.getInstance().put(CLASS_TAG, mCategoryListPresenter);
        outState.putParcelable(LIST_POSITION_STATE, listState);
        outState.putParcelable(FEATURED_LIST_POSITION_STATE, featuredListState);
        outState.putParcelable(MOST_READ_LIST_POSITION_STATE, mostReadListState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a parked presenter; a new one is created only when nothing is stored under
        // CLASS_TAG.
        if (PresenterManager.getInstance().get(CLASS_TAG) != null) {
            mCategoryListPresenter = (CategoryListPresenter) PresenterManager.getInstance().get(CLASS_TAG);
        } else {
            mCategoryListPresenter = new CategoryListPresenter();
        }
        faEventManager = FAEventManager.getInstance();
        communicationBus = PhillyApplication.eventBus;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshSection);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.sports_now_red);
        mSwipeRefreshLayout.setNestedScrollingEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture is forwarded to the presenter, which owns reloading; the spinner
                // is switched through startSpinner and stopSpinner.
                mCategoryListPresenter.manualRefreshedCalled();
            }
        });
        categoryRecView = view.findViewById(R.id.category_card_list);
        // Null on first creation; on recreation the three saved positions are loaded here and held
        // until onResume applies them.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_POSITION_STATE);
            featuredListState = savedInstanceState.getParcelable(FEATURED_LIST_POSITION_STATE);
            mostReadListState = savedInstanceState.getParcelable(MOST_READ_LIST_POSITION_STATE);
        }
        categoryViewAdapter = new CategoryItemAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        categoryRecView.setAdapter(categoryViewAdapter);
        categoryRecView.setLayoutManager(layoutManager);
        categoryRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll callback, however small dx or dy, posting a
                // HideBottomBarEvent on the app-wide Otto bus.
                communicationBus.post(new HideBottomBarEvent(false));
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        faEventManager.manualTrackScreen(getActivity(),"Category Landing");
        // Reverses the GONE set in onStop.
        categoryRecView.setVisibility(View.VISIBLE);
        // Positions are applied before bindView so that they are already in place when the
        // presenter is attached again.
        if(listState != null){
            layoutManager.onRestoreInstanceState(listState);
        }
        if(featuredListState != null){
            categoryViewAdapter.setFeaturedSectionListState(featuredListState);
        }
        if(mostReadListState != null){
            categoryViewAdapter.setMostReadListState(mostReadListState);
        }
        mCategoryListPresenter.bindView(this);
        faEventManager.recordManualScreenView(Constants.ScreenId.CATEGORY, null);
        faEventManager.recordCategoryTabVisit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Snapshots are taken here, while the adapter still holds its rows and before unbinding.
        // These are the values onSaveInstanceState later writes out and onResume reapplies.
        listState = layoutManager.onSaveInstanceState();
        featuredListState = categoryViewAdapter.getFeaturedSectionListState();
        mostReadListState = categoryViewAdapter.getMostReadListState();
        mCategoryListPresenter.unbindView();
    }

    @Override
    public void onStop() {
        super.onStop();
        categoryRecView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parked presenter is dropped only when the activity is finishing; after a
        // configuration change it stays so the next instance reuses it.
        if (getActivity() != null && getActivity().isFinishing()) {
            PresenterManager.getInstance().removePresenter(CLASS_TAG);
        }
    }

    @Override
    public Context getViewContext() {
        // Hands out the application context rather than the fragment's own context.
        return getContext().getApplicationContext();
    }

    @Override
    public void startSpinner() {
        // Null before onCreateView has run; the isRefreshing check avoids re-setting a spinner
        // already in the wanted state.
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

    }

    @Override
    public void stopSpinner() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showCategoryItems(List<CategoryItem> categoryItems) {
        // Rebuilds the whole row list and refreshes every row, so earlier rows are replaced, never
        // merged.
        categoryViewAdapter.updateCategories(addSectionTitle(categoryItems));
        categoryViewAdapter.notifyDataSetChanged();
    }

    /**
     * Builds rows in a fixed order. With no highlighted items it yields four rows: most-read
     * title, most-read block, all-sections title, all-sections block. With any highlighted items
     * it yields six, the featured title and block first.
     */
    private List<ICategoryItem> addSectionTitle(List<CategoryItem> categoryItems) {
        List<ICategoryItem> finalCategoryList = new ArrayList<>();
        List<CategoryItem> featureList = generateFeatureList(categoryItems);
        if (featureList.size() > 0) {
            finalCategoryList.add(new CategorySectionTitle("FEATURED SECTIONS"));
            finalCategoryList.add(new CategoryFeatureSection(featureList));
        }
        finalCategoryList.add(new CategorySectionTitle("MY MOST READ SECTIONS"));
        MostReadSections mostReadSections = new MostReadSections();
        finalCategoryList.add(new CategoryMostReadSection(mostReadSections.getMostReadSections(true)));
        finalCategoryList.add(new CategorySectionTitle("ALL SECTIONS"));
        finalCategoryList.add(new CategoryAllSection(generateAllSectionList(categoryItems)));
        return finalCategoryList;
    }

    private List<CategoryItem> generateFeatureList(List<CategoryItem> categoryItems) {
        // TreeSet uses CategoryItem's natural ordering, so items that compare as equal, such as a
        // parent and child matching under compareTo, collapse to one entry. Only direct children
        // are checked, not deeper levels.
        Set<CategoryItem> result = new TreeSet<>();
        for (int i = 0; i < categoryItems.size(); i++) {
            CategoryItem parent = categoryItems.get(i);
            if (parent.getHighlight() == 1) {
                result.add(parent);
            }
            if (!parent.getChildren().isEmpty()) {
                for (int j = 0; j < parent.getChildren().size(); j++) {
                    CategoryItem subCategory = parent.getChildren().get(j);
                    if(subCategory.getHighlight() == 1) {
                        result.add(subCategory);
                    }
                }
            }
        }
        List<CategoryItem> sortedList = new ArrayList<CategoryItem>(result);
        // Re-sorts ascending by highlight order, e.g. orders 3, 1, 2 come out as 1, 2, 3; the
        // TreeSet's own order is discarded.
        Collections.sort(sortedList, new Comparator<CategoryItem>() {
            @Override
            public int compare(CategoryItem o1, CategoryItem o2) {
                return o1.getHighlightOrder() - o2.getHighlightOrder();
            }
        });
        return sortedList;
    }

    private List<CategoryItem> generateAllSectionList(List<CategoryItem> categoryItems) {
        List<CategoryItem> result = new ArrayList<>();
        //Adding a copy of the parent category to the top of their subsections
        for (int i = 0; i < categoryItems.size(); i++) {
            CategoryItem category = categoryItems.get(i);
            if(!category.getChildren().isEmpty()) {
                List<CategoryItem> subSections = category.getChildren();
                // The clone inserted below shares the parent's URL and sits at index 0. A repeated
                // call on the same items therefore skips this block instead of adding a second
                // copy.
                if(!subSections.get(0).getUrl().equalsIgnoreCase(category.getUrl())) {
                    Collections.sort(subSections, new Comparator<CategoryItem>() {
                        @Override
                        public int compare(CategoryItem o1, CategoryItem o2) {
                            return o1.getOrderNum() - o2.getOrderNum();
                        }
                    });
                    // The loop clears the children of each subsection and mutates the parent's own
                    // child list in place.
                    for (CategoryItem categoryItem : subSections)
                        categoryItem.setChildren(new ArrayList<CategoryItem>());
                        // Not part of the loop body: the clone is inserted once, after all
                        // children are cleared. For children ordered 2, 1, the result is clone,
                        // child 1, child 2.
                        subSections.add(0, generateNewCategoryItem(category));
                        category.setChildren(subSections);
                }
            }
            result.add(category);
        }
        return result;

    }

    /**
     * Copies display fields from the parent. Highlight is forced to 0, which keeps the copy from
     * ever qualifying as a featured item, and the copy carries the cloned-from-parent flag.
     */
    private CategoryItem generateNewCategoryItem(CategoryItem parentCategory) {
        CategoryItem cloneCategory = new CategoryItem();
        cloneCategory.setTitle(parentCategory.getTitle());
        cloneCategory.setKey(parentCategory.getKey());
        cloneCategory.setUrl(parentCategory.getUrl());
        cloneCategory.setHighlight(0);
        cloneCategory.setOrderNum(parentCategory.getOrderNum());
        cloneCategory.setChildren(new ArrayList<CategoryItem>());
        cloneCategory.setImageUrl(parentCategory.getImageUrl());
        cloneCategory.setClonedFromParentSection(true);
        return cloneCategory;
    }

    /**
     * Detaching and re-attaching in one transaction makes the fragment tear down and rebuild its
     * view through onCreateView. commitAllowingStateLoss lets this run even after state has been
     * saved.
     */
    public void resetView() {
        if (getFragmentManager() != null) {
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(this);
            fragTransaction.attach(this);
            fragTransaction.commitAllowingStateLoss();
        }
    }
}
