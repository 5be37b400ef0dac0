/*
 * Category card row: it shows a title, a background image and a colour overlay, and forwards taps
 * on the image to a CategoryItemPresenter. The presenter is attached with bindPresenter, which
 * also registers this holder as its view, and detached with unbindPresenter. A click is handled
 * only correctly while a presenter is bound.
 */
package com.evnovex.pressengine.Views.CategoryTab;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Global.Utils;
import com.evnovex.pressengine.Presenters.CategoryItemPresenter;
import com.evnovex.pressengine.R;

public class CategoryItemViewHolder extends RecyclerView.ViewHolder implements CategoryItemView {

    private CardView vCardView;
    private View sportBackground;
    private ImageView categoryTile;
    private TextView categoryText;
    private CategoryItemPresenter categoryItemPresenter;

    public CategoryItemViewHolder(View itemView) {
        super(itemView);
        vCardView = itemView.findViewById(R.id.card_view_category);
        sportBackground = itemView.findViewById(R.id.overlay);
        categoryTile = itemView.findViewById(R.id.category_image);
        categoryText = itemView.findViewById(R.id.category_title);
        categoryTile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on bindPresenter having run; after unbindPresenter the field is null.
                categoryItemPresenter.cardClicked();
            }
        });
    }

    public void bindPresenter(CategoryItemPresenter presenter){
        this.categoryItemPresenter = presenter;
        this.categoryItemPresenter.bindView(this);
    }

    public void unbindPresenter(){
        categoryItemPresenter.unbindView();
        categoryItemPresenter = null;
    }

    @Override
    public int getCategoryPosition(){ return getAdapterPosition();}

    @Override
    public void displayCategoryTitle(String title) {
        categoryText.setText(title);
    }

    @Override
    public void displayBackground(String imageUrl) {
        // Below Lollipop, corner-overlap padding is turned off on the card.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            vCardView.setPreventCornerOverlap(false);
        }
        // An image URL is rewritten to a resized variant and loaded centre-cropped, with a
        // background colour of 0, which is transparent. An empty URL cancels any Glide load still
        // in flight for this view and clears the image, so a recycled row does not keep a previous
        // card's picture.
        if(!TextUtils.isEmpty(imageUrl)){
            String imgUrl = Utils.generateResizedImageURL(imageUrl, 1200, 0, null);
            Glide.with(PhillyApplication.getInstance()).load(imgUrl).centerCrop().into(categoryTile);
            categoryTile.setBackgroundColor(0);
        } else {
            Glide.clear(categoryTile);
            categoryTile.setImageDrawable(null);
        }
    }

    @Override
    public void setSportBackgroundColor(String color) {
        // Needs at least eight characters, otherwise the overlay is left unchanged.
        if(TextUtils.isEmpty(color) || color.length()< 8){
            return;
        }
        // Moves everything after the first six characters to the front. For example, 336699FF
        // becomes FF336699, and then #FF336699 when the validator rejects it, which
        // Color.parseColor reads as alpha FF followed by the RGB digits.
        String prefix = color.substring(6);
        String suffix = color.substring(0, 6);
        String newColor = prefix+suffix;
        if(!Utils.validateHexColor(newColor)){
            newColor = "#"+ newColor;
        }
        try {
            sportBackground.setBackgroundColor(Color.parseColor(newColor));
        } catch(IllegalArgumentException e){
            Log.e("Philly", e.getLocalizedMessage());
        }
    }
}
