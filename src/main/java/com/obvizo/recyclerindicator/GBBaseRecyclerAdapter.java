package com.obvizo.recyclerindicator;

import android.view.View;

/**
 * The indicator widgets' items: a tap on an item's view goes to an OnClickRecyclerAdapterViewListener.
 */
public class GBBaseRecyclerAdapter {

    /** Told of a tap on an item: its view, its indicator widget and its position. */
    public interface OnClickRecyclerAdapterViewListener {
        /**
         * One listener can serve several indicator widgets: the widget argument tells which one
         * the tapped item belongs to.
         */
        void onItemClick(View view, GBRecyclerViewIndicator recyclerIndicatorWidget, int position);
    }
}
