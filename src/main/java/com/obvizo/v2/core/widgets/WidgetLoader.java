package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A home widget's loader: it gets the widget's data, builds the widget's items and tells its
 * listener, the screen that lays them out.
 */
public abstract class WidgetLoader {

    /** The screen that shows the widget. */
    public interface WidgetLoaderListener {

        /** The loader's items were built again and may be laid out. */
        void onWidgetDataRefreshed(WidgetLoader loader);

        /** Opens the screen of a tapped item with the given transition. */
        void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim);
    }

    protected Context mContext;
    protected String mWidgetId;
    /**
     * Final: loaders clear and refill this one list. Whoever holds it from getWidgetItems sees the
     * latest build.
     */
    protected final List<GBWidgetItem> mWidgetItems = new ArrayList<GBWidgetItem>();
    /** True when the widget's header keeps no side margins, as a banner's does. */
    protected boolean mHeaderOnlyVerticalMargins;
    private WidgetLoaderListener mListener;

    /**
     * Leaves the context, id and listener null. A loader made this way must not call
     * notifyDataRefreshed or startActivityWithAnim, which both use the listener.
     */
    public WidgetLoader() {
    }

    public WidgetLoader(Context context, String widgetId, WidgetLoaderListener listener) {
        mContext = context;
        mWidgetId = widgetId;
        mListener = listener;
    }

    /** Starts getting the widget's data; the listener is told when its items are built. */
    public abstract void load();

    public String getWidgetId() {
        return mWidgetId;
    }

    public List<GBWidgetItem> getWidgetItems() {
        // Returns the live list, not a copy.
        return mWidgetItems;
    }

    public boolean isHeaderOnlyVerticalMargins() {
        return mHeaderOnlyVerticalMargins;
    }

    protected void notifyDataRefreshed() {
        // Call only after mWidgetItems is filled, since the listener lays it out at once.
        mListener.onWidgetDataRefreshed(this);
    }

    protected void startActivityWithAnim(Intent intent, int enterAnim, int exitAnim) {
        mListener.startActivityWithAnim(intent, enterAnim, exitAnim);
    }
}
