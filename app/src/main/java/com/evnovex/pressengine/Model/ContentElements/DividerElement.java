/*
 * Content element that adds nothing to the fields inherited from StoryContentElement.
 */
package com.evnovex.pressengine.Model.ContentElements;

public class DividerElement extends StoryContentElement {
}
