/*
 * Every constructor builds the cover view and adds it as a non-selectable header before any
 * adapter is set, so the cover is always list position 0 and adapter items start at 1.
 * setHeaderImage only swaps the bitmap on that same view, which stays blank until the first call.
 */
package com.galbevik.mobile.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A list whose first row is a cover image. The cover stays empty until setHeaderImage gives it a
 * bitmap; it takes the full width and keeps the bitmap's proportions.
 */
public class TwitterCoverListView extends ListView {

    private ImageView headerImageView;

    public TwitterCoverListView(Context context) {
        super(context);
        addCover(context);
    }

    public TwitterCoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCover(context);
    }

    public TwitterCoverListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addCover(context);
    }

    private void addCover(Context context) {
        headerImageView = new ImageView(context);
        // List children take AbsListView.LayoutParams. With full width, wrap-content height and
        // adjustViewBounds, the height follows the bitmap's aspect ratio: a 1000×500 bitmap on a
        // 720-pixel-wide list gives a 360-pixel cover.
        headerImageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerImageView.setAdjustViewBounds(true);
        headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addHeaderView(headerImageView, null, false);
    }

    public void setHeaderImage(Bitmap bitmap) {
        headerImageView.setImageBitmap(bitmap);
    }
}
