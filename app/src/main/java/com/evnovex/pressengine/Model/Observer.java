/*
 * Defines a single no-argument callback used to notify an observer.
 */
package com.evnovex.pressengine.Model;

public interface Observer {
    void notifyObserver();
}
