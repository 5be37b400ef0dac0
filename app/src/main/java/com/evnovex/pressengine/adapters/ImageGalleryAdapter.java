/*
 * Lists an article's gallery images as cards in a RecyclerView, binding each holder to a new
 * GalleryImagePresenter for its image and unbinding it when recycled. The image list is replaced
 * by reference through updateImage and read back through getImages.
 */
package com.evnovex.pressengine.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Presenters.GalleryImagePresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.ArticleDetailActivity.GalleryImageViewHolder;

import java.util.ArrayList;
import java.util.List;

/*
 * Shows the gallery images of an article as a list of cards
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<GalleryImageViewHolder> {

    private List<ArticleGalleryDetail> mImages = new ArrayList<>();

    public void updateImage(List<ArticleGalleryDetail> images) {
        // Stored by reference with no notify call; a null list makes getItemCount throw.
        mImages = images;
    }

    public List<ArticleGalleryDetail> getImages() { return mImages; }

    @Override
    @NonNull
    public GalleryImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.view_gallery_card, viewGroup, false);
        // Each holder receives this adapter along with its view.
        return new GalleryImageViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryImageViewHolder galleryImageViewHolder, int i) {
        ArticleGalleryDetail image = mImages.get(i);
        // A new presenter is built on every bind, with the image at that position as its model.
        GalleryImagePresenter presenter = new GalleryImagePresenter();
        presenter.setModel(image);

        galleryImageViewHolder.bindPresenter(presenter);
    }

    @Override
    public void onViewRecycled(@NonNull GalleryImageViewHolder holder) {
        super.onViewRecycled(holder);
        // Unbinding on recycle keeps a reused holder from holding its previous presenter.
        holder.unbindPresenter();
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }
}
