/*
 * Pages through an article's gallery images. Each page is inflated from a layout, loads a resized
 * copy of its image with Glide, and on tap opens GalleryDetailActivity with the tapped index and
 * the full image list. Pages are added to and removed from the pager container directly, and the
 * inflated view serves as the page key.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.GalleryDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageViewAdapter extends PagerAdapter {

    private ArrayList<ArticleGalleryDetail> mImages = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public GalleryImageViewAdapter(Context context, List<ArticleGalleryDetail> images) {
        this.mContext = context;
        // Copied into an ArrayList so later changes to the caller's list do not alter the pages,
        // and because putParcelableArrayListExtra takes an ArrayList.
        this.mImages = new ArrayList<>(images);
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.view_gallery_pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.image_view);
        String mGalleryImageURL = mImages.get(position).getGalleryImageUrl();
        // With a null or empty URL nothing is loaded and the image view keeps its layout default.
        if (!TextUtils.isEmpty(mGalleryImageURL)) {
            mGalleryImageURL = Utils.generateResizedImageURL(mGalleryImageURL, 600, 0, null);
            Glide.with(container.getContext())
                    .load(mGalleryImageURL)
                    .into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position lets each page open the detail screen at its own image.
                mContext.startActivity(new Intent(mContext, GalleryDetailActivity.class).putExtra("cardPosition", position).putParcelableArrayListExtra("galleryListKey", mImages));
            }
        });
        imageView.setContentDescription(mImages.get(position).getGalleryImageCaption());
        // The page view must be added to the container here; the returned view is the key that
        // isViewFromObject matches.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the page layout's root is a ConstraintLayout; any other root throws
        // ClassCastException.
        container.removeView((ConstraintLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison, since instantiateItem returns the view itself.
        return view == object;
    }
}
