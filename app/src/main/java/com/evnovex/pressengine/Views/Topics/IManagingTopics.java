/*
 * Calls the topic-management screen offers its presenter: dialogs, a loading indicator, a list
 * refresh, closing, and reading back the edited topics.
 */
package com.evnovex.pressengine.Views.Topics;

import com.evnovex.pressengine.Model.Topics;

import java.util.List;

public interface IManagingTopics {
    void showDialog(String message, boolean isCancelable);

    void hideIndicator();

    void showIndicator();

    void updatedData(List<Topics> customTopics);

    void closeScreen();

    List<Topics> getCustomTopics();

}
