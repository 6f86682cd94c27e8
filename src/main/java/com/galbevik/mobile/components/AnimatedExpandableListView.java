/*
 * Adds expand and collapse entry points to ExpandableListView, plus a base adapter that routes
 * child views and child counts through getRealChildView and getRealChildrenCount. Expansion
 * happens at once, while collapse is posted to the view's message queue.
 */
package com.galbevik.mobile.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups open and close through expandGroupWithAnimation and
 * collapseGroupWithAnimation. Its adapters extend AnimatedExpandableAdapter and give their children
 * through getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expands the group; its children then come in with the list's own layout change.
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        // Returns expandGroup's result, which is false when the group was already expanded.
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group once the caller's click handling is over, as an animated collapse does.
     */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        // Returns whether the runnable was queued, not whether the group collapsed; the result of
        // collapseGroup is dropped.
        return post(new Runnable() {
            @Override
            public void run() {
                collapseGroup(groupPos);
            }
        });
    }

    /**
     * Base for the adapters of this list. Children are given through getRealChildView and
     * getRealChildrenCount.
     */
    public static abstract class AnimatedExpandableAdapter extends BaseExpandableListAdapter {

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Final, so a subclass must supply children through getRealChildView; every argument
            // is passed on unchanged.
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            // Also final, so the list gets child counts only from getRealChildrenCount.
            return getRealChildrenCount(groupPosition);
        }
    }
}
