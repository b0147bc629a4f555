/*
 * Holds one square floating button inside a GBRecyclerViewIndicator, passing that view the
 * button's unique id as a string.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

/**
 * A secondary button of the floating menu, whose UI parameters id is its button's id.
 */
public class FloatingButtonSecondaryContainerView extends GBRecyclerViewIndicator {

    /** What a secondary button shows. */
    public static class FloatingButtonSecondaryUIParameters {
        public final FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;

        public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
            mFloatingButtonUIParams = floatingButtonUIParams;
        }
    }

    private final FloatingButtonView mButton;

    public FloatingButtonSecondaryContainerView(Context context, FloatingButtonSecondaryUIParameters params, int size) {
        // The id goes up as decimal text, e.g. 7 becomes "7".
        super(context, String.valueOf(params.mFloatingButtonUIParams.mUniqueId));
        mButton = new FloatingButtonView(context, params.mFloatingButtonUIParams);
        // size is the side in pixels, which the container sets to its own button size.
        addView(mButton, new LayoutParams(size, size));
    }

    public FloatingButtonView getButton() {
        // The container sets its click listener here, on the button, not on this wrapper.
        return mButton;
    }
}
