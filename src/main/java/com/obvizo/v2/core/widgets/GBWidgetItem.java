/*
 * A cell's fields are written only through its Builder, which wraps one instance and changes it in
 * place. build returns that same instance, so setting a value after build changes the cell already
 * handed out. Subclass builders pass their own instance to the protected constructor and share
 * these setters. The widget id and type are fixed at construction, and the rest start as a full
 * span, no borders, not under the navbar and no listener.
 */
package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * One cell of a widget on the home screen: an item of the widget's section, or with no item the
 * widget's header cell. It takes spanWidth of a row's width (1 the whole row) and runs its click
 * listener when tapped.
 */
public class GBWidgetItem {

    protected final String mWidgetId;
    protected final int mType;
    protected String mId;
    protected GBItem mItem;
    /**
     * This is the row-width share the cell takes; it defaults to the whole row.
     */
    protected float mSpanWidth = 1f;
    protected String mParentWidgetSectionId;
    protected boolean mShowBorderTop;
    protected boolean mShowBorderBottom;
    protected boolean mShouldBeginUnderNavbar;
    protected View.OnClickListener mClickListener;

    protected GBWidgetItem(String widgetId, int type) {
        mWidgetId = widgetId;
        mType = type;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    /** The item that the cell shows, null for a header cell. */
    public GBItem getItem() {
        return mItem;
    }

    public float getSpanWidth() {
        return mSpanWidth;
    }

    public boolean isShouldBeginUnderNavbar() {
        return mShouldBeginUnderNavbar;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public static class Builder {

        /**
         * This is the one cell the builder fills, and every setter writes to it directly.
         */
        protected final GBWidgetItem mWidgetItem;

        public Builder(String widgetId, int type) {
            this(new GBWidgetItem(widgetId, type));
        }

        /**
         * This lets subclass builders supply their subclass object.
         */
        protected Builder(GBWidgetItem widgetItem) {
            mWidgetItem = widgetItem;
        }

        /**
         * Only this package and subclass builders can attach an item; a cell built without one is
         * a header cell.
         */
        protected Builder setItem(GBItem item) {
            mWidgetItem.mItem = item;
            return this;
        }

        public Builder setId(String id) {
            mWidgetItem.mId = id;
            return this;
        }

        public Builder setSpanWidth(float spanWidth) {
            mWidgetItem.mSpanWidth = spanWidth;
            return this;
        }

        public Builder setParentWidgetSectionId(String sectionId) {
            mWidgetItem.mParentWidgetSectionId = sectionId;
            return this;
        }

        public Builder setShowBorderTop(boolean show) {
            mWidgetItem.mShowBorderTop = show;
            return this;
        }

        public Builder setShowBorderBottom(boolean show) {
            mWidgetItem.mShowBorderBottom = show;
            return this;
        }

        public Builder setShouldBeginUnderNavbar(boolean underNavbar) {
            mWidgetItem.mShouldBeginUnderNavbar = underNavbar;
            return this;
        }

        public Builder setClickListener(View.OnClickListener listener) {
            mWidgetItem.mClickListener = listener;
            return this;
        }

        /**
         * No copy is made, so each call returns the same object.
         */
        public GBWidgetItem build() {
            return mWidgetItem;
        }
    }
}
