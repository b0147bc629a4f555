/*
 * Gives each sorting tab a rounded capsule background, outlined in the sorting colour and filled
 * with it when selected.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Sorting tabs as capsules: rounded, outlined in the sorting colour, the selected one filled.
 */
public class SortingTabCapsule extends SortingTabBlock {

    public SortingTabCapsule(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        // A new drawable is made on each call, so tabs never share one.
        GradientDrawable capsule = new GradientDrawable();
        capsule.setCornerRadius(getResources().getDisplayMetrics().density * 20);
        // The 2 dp outline is drawn in both states, so unselected white tabs still show their edge
        // in mColor.
        capsule.setStroke(Math.round(getResources().getDisplayMetrics().density * 2), mColor);
        capsule.setColor(selected ? mColor : Color.WHITE);
        tab.setBackground(capsule);
        tab.setTextColor(selected ? Color.WHITE : mColor);
    }
}
