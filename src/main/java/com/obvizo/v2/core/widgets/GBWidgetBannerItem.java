/*
 * The cell holds a list of child cells, a height, and options for swiping and the pager indicator.
 * Its Builder extends GBWidgetItem's builder and writes to the same wrapped object, so base and
 * banner setters can be mixed. Base setters return the base Builder type, so banner setters must
 * come before them in a chain. Subclasses pass their own instance through the protected Builder
 * constructor.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget cell of a fixed height that shows its own items side by side.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * The list starts empty, and setWidgetItemsList replaces the reference without copying.
     */
    protected List<GBWidgetItem> mWidgetItemsList = new ArrayList<GBWidgetItem>();
    protected int mWidgetHeight;
    protected boolean mDisplayPagerIndicator;
    /**
     * The effect is NONE until it is set.
     */
    protected GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

    protected GBWidgetBannerItem(String widgetId, int type) {
        super(widgetId, type);
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return mWidgetItemsList;
    }

    /** In pixels. */
    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetBannerItem(widgetId, type));
        }

        /**
         * This lets a subclass builder wrap its own subclass instance.
         */
        protected Builder(GBWidgetBannerItem banner) {
            super(banner);
        }

        private GBWidgetBannerItem banner() {
            // The cast holds because both constructors here pass a GBWidgetBannerItem.
            return (GBWidgetBannerItem) mWidgetItem;
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> items) {
            // The given list itself is stored, so later changes to it show in the banner.
            banner().mWidgetItemsList = items;
            return this;
        }

        public Builder setWidgetHeight(int height) {
            banner().mWidgetHeight = height;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean display) {
            banner().mDisplayPagerIndicator = display;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) {
            banner().mSwipeHorizontalEffect = effect;
            return this;
        }
    }
}
