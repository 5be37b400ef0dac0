/*
 * A ListView whose scrollbar uses a fixed 0 to 100 scale, measured from the pixel span of the
 * children now laid out rather than from item counts. Extent and offset both divide by the
 * distance from the first child's top to the last child's bottom.
 */
package com.peltador.pressenginelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ArticleListView extends ListView {
	
	public ArticleListView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	 @Override
	 protected int computeVerticalScrollExtent() {
			 
	  final int count = getChildCount();
	  final int extent;
			 
	  if (count == 0) {
	   extent = 0;
	  } else {
	   final int all = getChildAt(0).getTop() + (getChildAt(count - 1).getBottom() - getChildAt(0).getTop()); 
	   // This reduces to lastBottom minus firstTop.
	   final int available = all - getChildAt(0).getTop() - (all - getChildAt(count - 1).getBottom()); 
	   // Example: a height of 800 and children spanning -200 to 1400 give available 1600 and an
	   // extent of 800*100/1600 = 50. A span of zero or less falls back to 10.
	   extent = available > 0 ? getHeight() * 100 / available : 10; 
	  }
		 
	  return extent;
	 }
	
	 @Override
	 protected int computeVerticalScrollOffset() {

		 final int count = getChildCount();
		 final int offset;

		 if (count == 0) {
			 offset = 0;
		 } else {
			 final int all = getChildAt(0).getTop() + (getChildAt(count - 1).getBottom() - getChildAt(0).getTop()); 
			 final int available = all - getChildAt(0).getTop() - (all - getChildAt(count - 1).getBottom()); 
			 // With the same numbers the offset is 200*100/1600 = 12, after integer division.
			 offset = available > 0 ? -getChildAt(0).getTop() * 100 / available : 0; 
		 }
		return offset;
	 }
	
	 @Override
	 protected int computeVerticalScrollRange() {
		 // A range of 0 with no children hides the thumb. Otherwise the range is 100, to match the
		 // scale of extent and offset.
		 return this.getChildCount() == 0 ? 0 : 100;
	 }
}
