package com.obvizo.recyclerindicator;

/**
 * The horizontal list of a banner widget's items.
 */
public class GBRecyclerView {

    /** How the list moves under a horizontal swipe: freely, or one page at a time. */
    public enum SwipeHorizontalEffect {
        /**
         * NONE lets the list scroll freely under a swipe, with no settling on a page.
         */
        NONE,
        PAGER_EFFECT
    }
}
