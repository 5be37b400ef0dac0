package com.evnovex.pressengine.Views.BookmarkTab;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnovex.pressengine.Presenters.BasePresenter;

/**
 * Base of the bookmark list rows: holds the row's presenter while the row is bound.
 */
public abstract class BMViewHolder<P extends BasePresenter> extends RecyclerView.ViewHolder {

    protected P presenter;

    public BMViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public void bindPresenter(P presenter) {
        // The presenter is stored before bindView, so it is already held by this row when it is
        // told of the view.
        this.presenter = presenter;
        this.presenter.bindView(this);
    }

    /**
     * Does nothing when no presenter is bound, so a second call, or a call on a row never bound,
     * changes nothing.
     */
    public void unbindPresenter() {
        if (presenter != null) {
            presenter.unbindView();
            presenter = null;
        }
    }
}
