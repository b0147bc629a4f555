/*
 * Styles each sorting tab as text over a background whose bottom strip shows the sorting colour
 * only when the tab is selected.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

/**
 * Sorting tabs in the material look: text tabs, the selected one in the sorting colour and
 * underlined.
 */
public class SortingTabMaterial extends SortingTabBlock {

    public SortingTabMaterial(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        int line = Math.round(getResources().getDisplayMetrics().density * 3);
        // Two layers: a full layer in mColor or white, and a white layer inset from the bottom by
        // line pixels (e.g. 6 at density 2), which leaves the underline showing. Unselected tabs
        // are white throughout.
        LayerDrawable underline = new LayerDrawable(new Drawable[]{new ColorDrawable(selected ? mColor : Color.WHITE), new ColorDrawable(Color.WHITE)});
        underline.setLayerInset(1, 0, 0, 0, line);
        tab.setBackground(underline);
        tab.setTextColor(selected ? mColor : Color.GRAY);
    }
}
