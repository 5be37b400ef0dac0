/*
 * Shows one zoomable gallery photo through PhotoView. Its GalleryDetailPresenter comes from
 * bindPresenter, or after recreation from PresenterManager under the presenter's toString() key,
 * and it is removed there only when the activity is finishing. Between onResume and onPause the
 * view is bound to the presenter and photo taps are forwarded to GalleryDetailActivity.photoTap.
 * The activity's page listener calls fragmentBecameVisible when this page is selected.
 */
package com.evnovex.pressengine.Views.PhotoGalleryActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.GalleryDetailPresenter;
import com.evnovex.pressengine.Presenters.PresenterManager;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.Visibility;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoFragment extends Fragment implements PhotoFragView, Visibility {

    private PhotoView photo;
    private PhotoViewAttacher mAttacher;

    private GalleryDetailPresenter mGalleryDetailPresenter;

    public PhotoFragment() {
    }

    //keys
    private final String PRESENTER_ID_KEY = "presenterIdKey";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same toString() value is stored in the bundle and used as the manager key, so
        // onCreate can fetch this exact presenter instance after recreation.
        outState.putString(PRESENTER_ID_KEY, mGalleryDetailPresenter.toString());
        PresenterManager.getInstance().put(mGalleryDetailPresenter.toString(), mGalleryDetailPresenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment has no saved state, so its presenter must be set through bindPresenter
        // before onResume, which calls bindView on it.
        if (savedInstanceState != null) {
            String id = savedInstanceState.getString(PRESENTER_ID_KEY);
            mGalleryDetailPresenter = (GalleryDetailPresenter) PresenterManager.getInstance().get(id);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        photo = view.findViewById(R.id.photoImage);
        // The attacher adds pinch-zoom and tap detection to the PhotoView.
        mAttacher = new PhotoViewAttacher(photo);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mGalleryDetailPresenter.bindView(this);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // getActivity is null once the fragment is detached; otherwise the host is cast to
                // GalleryDetailActivity to toggle the caption panel.
                if (getActivity() != null) {
                    ((GalleryDetailActivity) getActivity()).photoTap();
                }
            }

            public void onOutsidePhotoTap() {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding and clearing the listeners stop the presenter and the attacher from calling
        // into a paused fragment.
        mGalleryDetailPresenter.unbindView();
        mAttacher.setOnPhotoTapListener(null);
        mAttacher.setOnScaleChangeListener(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAttacher.cleanup();

        // During a rotation the activity is not finishing, so the manager entry stays for the
        // recreated fragment to look up.
        if (getActivity() != null && getActivity().isFinishing())
            PresenterManager.getInstance().removePresenter(mGalleryDetailPresenter.toString());
    }

    public void bindPresenter(GalleryDetailPresenter mGalleryDetailPresenter) {
        this.mGalleryDetailPresenter = mGalleryDetailPresenter;
    }

    public void unbindPresenter() {
        mGalleryDetailPresenter.unbindView();
        mGalleryDetailPresenter = null;
    }

    @Override
    public void displayPhoto(String url, String description) {
        // A null or empty url leaves the image and its content description unchanged.
        if (!TextUtils.isEmpty(url)) {
            // The url passes through Utils.generateResizedImageURL with 1200, 0 and null before
            // Glide loads it into the PhotoView.
            Glide.with(getContext())
                    .load(Utils.generateResizedImageURL(url, 1200, 0, null))
                    .into(photo);
            photo.setContentDescription(getResources().getString(R.string.image_accessibility, description));
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // This runs from the activity's onPageSelected, so the presenter learns which page is on
        // screen.
        mGalleryDetailPresenter.photoVisible();
    }
}
