/*
 * Keeps the category list in a static cache backed by a JSON entry in private SharedPreferences.
 * Reads refill the cache from storage while it holds two or fewer items. setCategoryList writes
 * only to storage.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListTopics {

    /*
    Declaration of the constants to identify the list of sections
 */
    public static int HOME_FEED = 0;
    public static int BOOKMARKS_FEED = 1;
    /**
     * Shared by every instance. It is replaced as a whole and never appended to.
     */
    static List<CategoryItem> CATEGORIES = new ArrayList<>();
    private String CATEGORY_ITEM_LIST = "CATEGORY_ITEM_LIST";
    private Context context = PhillyApplication.getInstance();

    public ListTopics() {
        getCategoryItemList();
    }

    /**
     * Example: a cache of 2 items with 5 stored returns the 5, but if storage is empty the 2 are
     * kept. Once more than two items are cached, lists saved later are not read back here.
     */
    public List<CategoryItem> getCategoryItemList() {
        if (CATEGORIES.size() <= 2) {
            List<CategoryItem> categoryItems = getCategoryList();
            if (categoryItems.size() > 0) {
                CATEGORIES = categoryItems;
            }
        }
        return CATEGORIES;
    }

    private SharedPreferences getSharePreferences() {
        return context.getSharedPreferences("list_categories_preferences", Context.MODE_PRIVATE);
    }

    void setCategoryList(List<CategoryItem> categoryItems) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        Gson gson = new Gson();
        String json = gson.toJson(categoryItems);
        editor.putString(CATEGORY_ITEM_LIST, json);
        // apply writes asynchronously, and the static cache is not updated here.
        editor.apply();
    }

    private ArrayList<CategoryItem> getCategoryList() {
        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharePreferences();
        if (sharedPreferences.contains(CATEGORY_ITEM_LIST)) {
            String json = sharedPreferences.getString(CATEGORY_ITEM_LIST, null);
            Gson gson = new Gson();
            // Gson parses the entry into an array, and the copy makes the list mutable. A missing
            // entry yields an empty list.
            List<CategoryItem> tempList = Arrays.asList(gson.fromJson(json, CategoryItem[].class));
            categoryItems = new ArrayList<>(tempList);
        }

        return categoryItems;
    }
}
