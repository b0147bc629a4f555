package com.obvizo.recyclerindicator;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An item's widget that carries the id of the UI parameters it was built from.
 */
public class GBRecyclerViewIndicator extends FrameLayout {

    /**
     * Set only in the constructor, so it never changes for the widget's life.
     */
    private final String mUIParamsId;

    public GBRecyclerViewIndicator(Context context, String uiParamsId) {
        super(context);
        // Stored as given; a null id stays null.
        mUIParamsId = uiParamsId;
    }

    public String getUIParamsId() {
        return mUIParamsId;
    }
}
