/*
 * Supplies the list of categories to its view through CategoryModelController. On bind it either
 * forces a fresh request, when the application's reset flag is set, or asks the controller for its
 * categories; results come back through categoriesUpdated, which redraws and stops the spinner.
 */
package com.evnovex.pressengine.Presenters;

import android.support.annotation.NonNull;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.CategoryItem;
import com.evnovex.pressengine.Model.CategoryModelController;
import com.evnovex.pressengine.Views.CategoryTab.CategoryListView;

import java.util.ArrayList;

public class CategoryListPresenter extends BasePresenter<ArrayList<CategoryItem>, CategoryListView> {

    private CategoryModelController mCategoryModelController;

    public CategoryListPresenter() {
        mCategoryModelController = CategoryModelController.getInstance();
    }

    @Override
    public void bindView(@NonNull CategoryListView view) {
        super.bindView(view);

        mCategoryModelController.registerPresenter(this);

        // The reset flag is cleared before requesting, so only the first bind after a reset forces
        // a new request.
        if(PhillyApplication.getInstance().isResetContent()) {
            if(view() != null) {
               view().startSpinner();
            }

            PhillyApplication.getInstance().setIsResetContent(false);
            CategoryModelController.getInstance().requestCategoryItems();
        } else {
            mCategoryModelController.getCategoryItems();
        }
    }

    @Override
    public void unbindView() {
        super.unbindView();

        mCategoryModelController.unregisterPresenter();
    }

    /**
     * Refresh is requested only while a view is bound to show the spinner.
     */
    public void manualRefreshedCalled() {
        if(view() != null) {
            view().startSpinner();
            CategoryModelController.getInstance().requestCategoryItems();
        }
    }

    public void categoriesUpdated(ArrayList<CategoryItem> model) {
        this.model = model;

        updateView();

        if(view() != null)
           view().stopSpinner();
    }

    @Override
    protected void updateView() {
        // Shows the latest category list held in the model.
        view().showCategoryItems(model);
    }
}
