/*
 * Pager adapter that builds one ArticleFragment for each article. Each fragment is bound to a new
 * ArticleDetailPresenter for the category given at construction. FragmentStatePagerAdapter calls
 * getItem only when it needs to create a page's fragment.
 */
package com.evnovex.pressengine.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Presenters.ArticleDetailPresenter;
import com.evnovex.pressengine.Views.ArticleDetailActivity.ArticleFragment;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Article> mArticles = new ArrayList<>();
    private CategoryItem currentCategory;

    public ScreenSlidePagerAdapter(FragmentManager fm, CategoryItem categoryItem) {

        super(fm);
        currentCategory = categoryItem;
    }

    public void updateArticles(ArrayList<Article> articles){
        // Swaps the list reference without notifying, so the caller triggers the refresh.
        this.mArticles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        ArticleDetailPresenter presenter = new ArticleDetailPresenter(currentCategory);
        // A position outside the list leaves the presenter with no model instead of throwing.
        if(position < mArticles.size()){
            presenter.setModel(mArticles.get(position));
        }
        ArticleFragment fragment =  new ArticleFragment();
        fragment.bindPresenter(presenter);
        return fragment;
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }
}
