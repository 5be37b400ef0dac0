/*
 * Callback through which a finished task hands back its string output.
 */
package com.evnovex.pressengine.Model;

public interface AsyncResponse {
    void taskFinished(String output);
}
