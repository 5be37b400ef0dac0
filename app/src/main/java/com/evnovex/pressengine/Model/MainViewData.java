/*
 * Declares an empty public class with no fields or methods.
 */
package com.evnovex.pressengine.Model;

public class MainViewData {
}
