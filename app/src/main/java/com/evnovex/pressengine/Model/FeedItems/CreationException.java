/*
 * Checked exception with a message; its package-private constructor limits creation to this
 * package.
 */
package com.evnovex.pressengine.Model.FeedItems;

public class CreationException extends Exception {
    CreationException(String message) {
        super(message);
    }
}
