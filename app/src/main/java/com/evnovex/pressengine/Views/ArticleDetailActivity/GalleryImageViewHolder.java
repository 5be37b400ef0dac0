/*
 * Shows one photo of an article's gallery as a card with a caption. A tap starts the full-screen
 * gallery activity with the tapped position and a copy of the adapter's whole image list.
 * bindPresenter hands the holder to a GalleryImagePresenter as its view, and unbindPresenter
 * releases it, so each presenter stays paired with the row only while it is bound.
 */
package com.evnovex.pressengine.Views.ArticleDetailActivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Model.FeedItems.ArticleGalleryDetail;
import com.evnovex.pressengine.Presenters.GalleryImagePresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.PhotoGalleryActivity.GalleryDetailActivity;
import com.evnovex.pressengine.adapters.ImageGalleryAdapter;

import java.util.ArrayList;

/**
 * A card of an article's gallery strip; a tap opens the full-screen gallery at this photo.
 */
public class GalleryImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final TextView caption;
    private GalleryImagePresenter presenter;

    public GalleryImageViewHolder(View itemView, final ImageGalleryAdapter adapter) {
        super(itemView);
        image = itemView.findViewById(R.id.gallery_card_image);
        caption = itemView.findViewById(R.id.gallery_card_caption);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is mid-layout or already removed has no position, so the tap does
                // nothing instead of sending NO_POSITION (-1) as the card position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // getImages() is copied into a new ArrayList, the type that
                // putParcelableArrayListExtra requires.
                Intent intent = new Intent(v.getContext(), GalleryDetailActivity.class)
                        .putExtra("cardPosition", getAdapterPosition())
                        .putParcelableArrayListExtra("galleryListKey", new ArrayList<ArticleGalleryDetail>(adapter.getImages()));
                v.getContext().startActivity(intent);
            }
        });
    }

    public void bindPresenter(GalleryImagePresenter presenter) {
        // The reference is kept so that unbindPresenter can later detach this same presenter.
        this.presenter = presenter;
        presenter.bindView(this);
    }

    public void unbindPresenter() {
        // The null check makes a second call, or a call before any bind, do nothing.
        if (presenter != null) {
            presenter.unbindView();
            presenter = null;
        }
    }

    public void displayImage(String url, String imageCaption) {
        // Glide loads only a non-empty url, asking Utils.generateResizedImageURL for an address
        // built from 600, 0 and null and cropping the result to fill the view; the caption is set
        // either way.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(itemView.getContext())
                    .load(Utils.generateResizedImageURL(url, 600, 0, null))
                    .centerCrop()
                    .into(image);
        }
        // The caption also serves as the image's content description for accessibility services.
        image.setContentDescription(imageCaption);
        caption.setText(imageCaption);
    }
}
