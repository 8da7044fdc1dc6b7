/*
 * Linear layout manager that scales each visible child by its distance from the centre of the list
 * whenever it scrolls along its orientation. After the superclass scrolls, every attached child
 * gets the same factor for X and Y. The factor is 1 at the centre and falls to 0.85 at or beyond
 * 0.9 of half the width or height.
 */
package com.dalridex.mp3.app.app_utils;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * The fraction taken off the scale at full distance, so the smallest scale is 0.85.
     */
    public final float mShrinkAmount = 0.15f;

    /**
     * The fraction of half the width or height at which shrinking reaches its limit.
     */
    public final float mShrinkDistance = 0.9f;

    public CenterZoomLayoutManager(Context context) {
        super(context);
    }

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() != HORIZONTAL) {
            // A scroll across the layout's axis consumes nothing and leaves the scales unchanged.
            return 0;
        }
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        float midpoint = getWidth() / 2f;
        float d1 = 0f;
        float d0 = mShrinkDistance * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // Clamping at d0 keeps the scale at 0.85 or more; for example, with width 1000,
            // midpoint 500 and d0 450, a child centred at 275 gets distance 225 and scale 1 − 0.15
            // × 225 / 450 = 0.925.
            float distance = Math.min(d0, Math.abs(midpoint - childMid));
            // Scale falls linearly from 1 at the centre to (1 - mShrinkAmount) at the shrink distance.
            float scale = 1 + ((1 - mShrinkAmount) - 1) * (distance - d1) / (d0 - d1);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() != VERTICAL) {
            return 0;
        }
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        float midpoint = getHeight() / 2f;
        float d1 = 0f;
        float d0 = mShrinkDistance * midpoint;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float distance = Math.min(d0, Math.abs(midpoint - childMid));
            // Same formula along the vertical axis, using the top and bottom edges of each child.
            float scale = 1 + ((1 - mShrinkAmount) - 1) * (distance - d1) / (d0 - d1);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }
}
