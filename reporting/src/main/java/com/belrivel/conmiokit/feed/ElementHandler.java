package com.belrivel.conmiokit.feed;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * This class is used to create parsers for individual elements in the feed; they
 * handle the XML strings, parse it into the appropriate structures, and notify
 * the ArticleBuilder class of their results.
 *
 */
public abstract class ElementHandler {
	/**
	 * Subclasses see the tag already on the stack in startElement and still on it in endElement.
	 */
	protected abstract void startElement(String tag, Attributes atts);
	protected abstract void characters(String characterData);
	protected abstract void endElement(String tag);

	public void start() {
	}

	public void end() {
	}

	protected Stack<String> getTagStack() {
		return tagStack;
	}

	protected String getCurrentTag() {
		return tagStack.empty() ? null : tagStack.peek();
	}
	
	/**
	 * The push comes before dispatch, so getCurrentTag inside startElement returns this tag.
	 */
	public final void handleElementStart(String tag, Attributes atts) {
		tagStack.push(tag);
		startElement(tag, atts);
	}
	
	public final void handleCharacters(String characterData) {
		characters(characterData);
	}
	
	/**
	 * The pop comes after dispatch so endElement can still inspect the stack. The empty check
	 * tolerates an unmatched end tag.
	 */
	public final void handleElementEnd(String tag) {
		endElement(tag);

		if (!tagStack.empty()) {
			tagStack.pop();
		}
	}
	
	private Stack<String> tagStack = new Stack<String>();
}
