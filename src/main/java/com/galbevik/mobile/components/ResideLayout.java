/*
 * Adds no behaviour to SlidingPaneLayout; the three constructors pass their arguments straight to
 * the matching superclass constructors, so the layout can be created in code, inflated from XML,
 * or inflated with a default style attribute.
 */
package com.galbevik.mobile.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * The side drawer of the service screens. The first child is the drawer pane and the second the
 * content, which slides aside on openPane() and back over the drawer on closePane().
 */
public class ResideLayout extends SlidingPaneLayout {

    public ResideLayout(Context context) {
        super(context);
    }

    public ResideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
