/*
 * Supplies a view pager with one PhotoFragment per gallery image, each bound to a new
 * GalleryDetailPresenter whose model is the image at that page.
 */
package com.evnovex.pressengine.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Presenters.GalleryDetailPresenter;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is responsible for a list of photoFragments
 */
public class GalleryFragmentAdapter extends FragmentStatePagerAdapter {

    private List<ArticleGalleryDetail> mImages = new ArrayList<>();

    public GalleryFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateImages(List<ArticleGalleryDetail> images) {
        // Stored by reference and not announced; a null list makes getCount throw.
        mImages = images;
    }

    @Override
    public Fragment getItem(final int position) {
        // A new fragment and presenter are built each time the pager asks for a page.
        PhotoFragment photoFragment = new PhotoFragment();
        GalleryDetailPresenter presenter = new GalleryDetailPresenter();
        presenter.setModel(mImages.get(position));
        photoFragment.bindPresenter(presenter);
        return photoFragment;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

}
