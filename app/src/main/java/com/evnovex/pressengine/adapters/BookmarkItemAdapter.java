/*
 * Lists bookmarked articles as cards, all of one view type. Each bind builds a
 * BookmarkItemPresenter from the article and the adapter's current edit mode, and each recycled
 * holder is unbound from its presenter. Edit mode is one flag shared by every row. Changing it
 * affects only rows bound afterwards, so callers must refresh the list to redraw the cards already
 * on screen.
 */
package com.evnovex.pressengine.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovex.pressengine.Model.FeedItems.Article;
import com.evnovex.pressengine.Presenters.BookmarkItemPresenter;
import com.evnovex.pressengine.R;
import com.evnovex.pressengine.Views.BookmarkTab.BMInfoViewHolder;
import com.evnovex.pressengine.Views.BookmarkTab.BMViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookmarkItemAdapter extends RecyclerView.Adapter<BMViewHolder> {

    private Context mContext;
    private List<Article> bookmarks;
    private boolean editMode;

    public BookmarkItemAdapter(Context context) {
        this.mContext = context;
        bookmarks = new ArrayList<>();
        editMode = false;
    }

    public void updateBookmarks(List<Article> bookmarks) {
        // Keeps the given list itself and sends no notification; the caller must call a notify
        // method for the change to appear.
        this.bookmarks = bookmarks;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 0 exists, and it is the only case that onCreateViewHolder and onBindViewHolder
        // handle.
        return 0;
    }

    @NonNull
    @Override
    public BMViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        BMViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_bookmark_card, viewGroup, false);
                // The holder receives this adapter as well as the inflated card view.
                viewHolder = new BMInfoViewHolder(view, this);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BMViewHolder holder, int position) {
        Article model = bookmarks.get(position);
        BookmarkItemPresenter bookmarkItemPresenter;
        switch (holder.getItemViewType()) {
            case 0:
                bookmarkItemPresenter = new BookmarkItemPresenter(mContext);
                bookmarkItemPresenter.setModel(model);
                // The flag is read at bind time, so a row keeps the mode it had when it was last
                // bound.
                bookmarkItemPresenter.setEditMode(editMode);
                holder.bindPresenter(bookmarkItemPresenter);
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull BMViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the presenter when a row is recycled, so the next bind starts with a new one.
        holder.unbindPresenter();
    }

    public void onItemLongPress() {
        editMode = true;
    }

    public void toggleEditMode() {
        editMode = !editMode;
    }

    public void startEditMode() {
        editMode = true;
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }
}
