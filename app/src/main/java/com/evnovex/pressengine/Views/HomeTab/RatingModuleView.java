/*
 * Lets a presenter set the rating card's message and, optionally, its two button labels.
 */
package com.evnovex.pressengine.Views.HomeTab;

public interface RatingModuleView {
    void updateView(String message, boolean showButtons, String positiveText, String negativeText);
}
