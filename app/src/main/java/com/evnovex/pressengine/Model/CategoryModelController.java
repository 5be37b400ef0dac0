package com.evnovex.pressengine.Model;

import com.evnovex.pressengine.Events.CategoryResponseEvent;
import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Networking.NetworkController;
import com.evnovex.pressengine.Presenters.CategoryListPresenter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 *
 * Controller for managing the data model for Category Items.
 *
 */
public class CategoryModelController {

    /**
     * Lazily created by getInstance; the constructor also seeds ListTopics.CATEGORIES, so creating
     * it twice would add the two fixed entries again.
     */
    private static CategoryModelController safeInstance;
    private CategoryListPresenter mPresenter;
    /**
     * Stays false between requestCategoryItems and the next CategoryResponseEvent, so
     * getCategoryItems delivers nothing while a request is pending.
     */
    private boolean categoriesUpdated = false;

    /**
     * Puts the two fixed entries at indexes 0 and 1 of ListTopics.CATEGORIES; updateCategories and
     * displayableCategories rely on that position.
     */
    private CategoryModelController() {
        // register with eventbus
        PhillyApplication.eventBus.register(this);
        // Hardcode local list
        CategoryItem news = new CategoryItem();

        news.setTitle("Latest Headlines");
        news.setUrl("https://mobile-api.example/api/v4/philly/home");
        news.setKey("/front");

        CategoryItem bookmarks = new CategoryItem();

        bookmarks.setTitle("Bookmarks");
        bookmarks.setUrl("http://knowledge.is.power");

        ListTopics.CATEGORIES.add(news);
        ListTopics.CATEGORIES.add(bookmarks);
    }

    /**
     * Synchronized so two threads calling at once cannot both run the constructor and register
     * twice on the event bus.
     */
    public synchronized static CategoryModelController getInstance() {
        if (safeInstance == null) {
            safeInstance = new CategoryModelController();
        }
        return safeInstance;
    }

    public void registerPresenter(CategoryListPresenter presenter) { mPresenter = presenter; }

    public void unregisterPresenter() { mPresenter = null; }

    public void requestCategoryItems() {

        categoriesUpdated = false;

        // Make call to network controller to get category items
        NetworkController.getInstance().requestCategoryItems();
    }

    /**
     * Pushes the current list to the presenter only once a response has arrived and a presenter is
     * registered; otherwise it does nothing.
     */
    public void getCategoryItems() {

        if (categoriesUpdated && isPresenterRegistered()) {
            mPresenter.categoriesUpdated(displayableCategories());
        }
    }

    /**
     * Called by the event bus. Assumes CATEGORIES holds at least the two fixed entries, or
     * subList(0, 2) throws.
     */
    @Subscribe
    public void updateCategories(CategoryResponseEvent event) {

        // Leave Latest Headlines and Bookmarks
        ListTopics.CATEGORIES = ListTopics.CATEGORIES.subList(0, 2);

        // Resets the first entry's url and key to the hardcoded home values in case the stored
        // copy differs.
        CategoryItem latestHeadlines = ListTopics.CATEGORIES.get(0);
        latestHeadlines.setUrl("https://mobile-api.example/api/v4/philly/home");
        latestHeadlines.setKey("/front");

        ListTopics.CATEGORIES.set(0, latestHeadlines);

        // Insert the received categories, sorted, after the first two entries
        TreeSet<CategoryItem> sortedCategories = new TreeSet<>(event.getCategories());
        // The TreeSet sorts by CategoryItem's ordering and drops items that compare equal, so
        // duplicates appear once.
        ListTopics.CATEGORIES.addAll(2, sortedCategories);

        // Make sure we write new data to file.
        new ListTopics().setCategoryList(ListTopics.CATEGORIES);
        // Set only after the list is saved, so getCategoryItems never reports a half-built list.
        categoriesUpdated = true;

        // Update section names.
        if (event.getCategories().size() > 0)
            new MostReadSections().verifySection(event.getCategories());

        // Notify listeners if any
        if (isPresenterRegistered()) {
            mPresenter.categoriesUpdated(displayableCategories());
        }
    }

    /**
     * Drops the first two entries (Latest Headlines, Bookmarks); with fewer than two stored items
     * subList throws.
     */
    private ArrayList<CategoryItem> displayableCategories() {
        List<CategoryItem> list = new ListTopics().getCategoryItemList();
        // Get values after Latest Headlines and Bookmarks
        ArrayList<CategoryItem> displayableCategories = new ArrayList<>(list.subList(2, list.size()));

        return displayableCategories;
    }

    /**
     *
     * @return true if a presenter is registered
     */
    private boolean isPresenterRegistered() {
        return mPresenter != null;
    }
}
