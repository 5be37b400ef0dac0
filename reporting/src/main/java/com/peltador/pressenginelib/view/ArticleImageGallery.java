package com.peltador.pressenginelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of the picture gallery screen, declared in its layout.
 */
public class ArticleImageGallery extends Gallery {

    /**
     * This two-argument constructor is what the layout inflater calls.
     */
    public ArticleImageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
