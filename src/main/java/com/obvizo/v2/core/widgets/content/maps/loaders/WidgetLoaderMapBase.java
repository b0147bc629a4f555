package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

/**
 * The loaders of the place widgets that show one row per place, or the map view.
 */
public abstract class WidgetLoaderMapBase extends WidgetLoaderContent {

    public WidgetLoaderMapBase() {
    }

    /**
     * Concrete subclasses need this public signature, since WidgetsListFragment builds loaders by
     * reflection with these three arguments.
     */
    public WidgetLoaderMapBase(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }
}
