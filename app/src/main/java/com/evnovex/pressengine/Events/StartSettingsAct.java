package com.evnovex.pressengine.Events;

import android.os.Bundle;

/**
 * Asks the main screen to start a settings page by class name, with the given extras.
 */
public class StartSettingsAct {

    /**
     * A full class name, resolved only when the screen starts. The bundle is kept as passed, not
     * copied, so later changes by the sender show here.
     */
    private final String activityName;
    private final Bundle settingsBundle;

    public StartSettingsAct(String activityName, Bundle settingsBundle) {
        this.activityName = activityName;
        this.settingsBundle = settingsBundle;
    }

    public String getActivityName() {
        return activityName;
    }

    public Bundle getSettingsBundle() {
        return settingsBundle;
    }
}
