/*
 * Counts article reads per category and keeps them as a JSON list in private SharedPreferences,
 * ordered from the highest view count down. updatedNumberOfReadSection maps an article's section
 * path to a topic CategoryItem, raises its count and reinserts it in order. getMostReadSections
 * loads the list, capped at ten when asked. verifySection drops stored entries whose key is
 * missing from a given topic tree and replaces the rest with the current items.
 */
package com.evnovex.pressengine.Model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnovex.pressengine.Global.PhillyApplication;
import com.evnovex.pressengine.Model.FeedItems.Article;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 1. save the global menu items in share preference file
 * 2. Every time user clicks on article, increment the counter article section
 */
public class MostReadSections {
    private final String KEY = "most_read _sections";
    private final String FILE_NAME = "most_read _sections_preference";
    private final int MAX_SIZE = 10;
    private Context mContext = PhillyApplication.getInstance();
    private ListTopics mListTopics = new ListTopics();

    /**
     * A found entry gets its stored count plus one and is reinserted by searching only the entries
     * above it. A new entry starts at 1 and goes after the last entry with a higher count. The
     * count is set on the CategoryItem taken from the topic list, so that shared object changes
     * too.
     */
    public void updatedNumberOfReadSection(Article article) {
        List<CategoryItem> categoryItems = getMostReadSections(false);
        CategoryItem categoryItem = getCategoryItem(article);
        if (null == categoryItem) return;
        int pos = getCategoryPosition(categoryItems, categoryItem);
        if (pos != -1) {
            categoryItem.setViewCounts(categoryItems.get(pos).getViewCounts() + 1);
            int posToUpdate = getPositionToUpdate(categoryItems, categoryItem, pos - 1);
            // Example: with counts [A5, B3, C3] and C read, C becomes 4. The search from index 1
            // stops at A, so inserting at 1 gives [A, C4, B, C3]. Removing index 3 (old pos plus
            // one, shifted by the insert) leaves [A5, C4, B3].
            categoryItems.add(posToUpdate, categoryItem);
            categoryItems.remove(pos + 1);
        } else {
            categoryItem.setViewCounts(1);
            int posToUpdate = getPositionToUpdate(categoryItems, categoryItem, categoryItems.size() - 1);
            categoryItems.add(posToUpdate, categoryItem);
        }

        updatedMostReadSections(categoryItems);
    }

    /**
     * Walks up from initialPos and returns the slot just below the first entry with a strictly
     * higher count, or 0 if there is none. Equal counts are passed over, so the moved item lands
     * ahead of ties. An initialPos of -1 skips the loop and returns 0.
     */
    private int getPositionToUpdate(List<CategoryItem> categoryItems, CategoryItem categoryItem, int initialPos) {
        for (int i = initialPos; i >= 0; i--) {
            CategoryItem item = categoryItems.get(i);
            if (item.getViewCounts() > categoryItem.getViewCounts()) {
                return i + 1;
            }
        }

        return 0;
    }

    private SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Matches on the key field, and TextUtils.equals treats two nulls as equal.
     */
    private int getCategoryPosition(List<CategoryItem> categoryItems, CategoryItem categoryItem) {
        if (categoryItems.size() == 0) return -1;

        for (int i = 0; i < categoryItems.size(); i++) {
            if (TextUtils.equals(categoryItems.get(i).key, categoryItem.key)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the path from the sub-section and sub-sub-section. For example, news and local give
     * /news/local, and only local gives /local. With neither set, no category is returned.
     */
    private CategoryItem getCategoryItem(Article article) {

        String section = "";
        String subSection = article.getSubSection();
        String subSubSection = article.getSubSubSection();

        if (!TextUtils.isEmpty(subSection)) {
            section = "/" + subSection;
        }

        if (!TextUtils.isEmpty(subSubSection)) {
            section = section + "/" + subSubSection;
        }

        if (TextUtils.isEmpty(section)) return null;

        // The top-level search starts at index 2, skipping the first two topics. Nested lists are
        // searched from 0.
        return findCategoryItem(mListTopics.getCategoryItemList(), section, 2);
    }

    public ArrayList<CategoryItem> getMostReadSections(boolean isTop) {
        List<CategoryItem> categoryItemList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharePreferences();
        if (sharedPreferences.contains(KEY)) {
            String json = sharedPreferences.getString(KEY, null);
            Gson gson = new Gson();
            List<CategoryItem> tempList = Arrays.asList(gson.fromJson(json, CategoryItem[].class));
            categoryItemList = new ArrayList<>(tempList);
        }

        // Only isTop caps the result, at the first MAX_SIZE entries in stored order.
        if (isTop && categoryItemList.size() > MAX_SIZE) {
            return new ArrayList<>(categoryItemList.subList(0, MAX_SIZE));
        }

        return (ArrayList<CategoryItem>) categoryItemList;
    }

    private void updatedMostReadSections(List<CategoryItem> sections) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        Gson gson = new Gson();
        String json = gson.toJson(sections);
        editor.putString(KEY, json);
        editor.apply();
    }


    /*
    * Check if the Article Section exist in the Category List
    * if something changed in the Category List, remove the Section and its related information
    * */
    public void verifySection(List<CategoryItem> topList) {
        // remove the section
        List<CategoryItem> storedCategoryItems = getMostReadSections(false);
        // Removing an item decrements pos so that the entry sliding into this index is checked
        // next.
        for (int pos = 0; pos < storedCategoryItems.size(); pos++) {
            CategoryItem item = storedCategoryItems.get(pos);
            CategoryItem dbCategoryItem = findCategoryItem(topList, item);
            if (null == dbCategoryItem) {
                storedCategoryItems.remove(item);
                pos--;
            } else {
                // set the viewed count
                dbCategoryItem.setViewCounts(item.getViewCounts());
                storedCategoryItems.set(pos, dbCategoryItem); //update the inner items name
            }
        }

        updatedMostReadSections(storedCategoryItems);
    }

    // Search with nested loop(just like DFS)
    private CategoryItem findCategoryItem(List<CategoryItem> items, CategoryItem categoryItem) {
        // Searches depth-first by key: each item is compared before its children, and the first
        // match in that order wins. getChildren must not return null, because it is recursed into
        // without a check.
        for (int i = 0; i < items.size(); i++) {
            CategoryItem item = items.get(i);
            if (TextUtils.equals(categoryItem.getKey(), item.getKey())) {
                return item;
            }

            CategoryItem matchedCategoryItem = findCategoryItem(item.getChildren(), categoryItem);
            if (null != matchedCategoryItem) {
                return matchedCategoryItem;
            }
        }

        return null;
    }


    /*
     * input: list of CategoryItem, and a target section string, section format: /news/local
     * output: a CategoryItem
     */
    private CategoryItem findCategoryItem(List<CategoryItem> items, String targetSection, int startIndex) {
        // startIndex applies to this level only; the recursive calls pass 0.
        for (int i = startIndex; i < items.size(); i++) {
            CategoryItem item = items.get(i);
            String s = item.getKey();
            if (TextUtils.equals(targetSection, s)) {
                return item;
            }
            CategoryItem matchedCategoryItem = findCategoryItem(item.getChildren(), targetSection, 0);
            if (null != matchedCategoryItem) {
                return matchedCategoryItem;
            }
        }

        return null;
    }
}
