package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The loaders of the event widgets, which show the events that have not ended.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent() {
    }

    public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /** The items less the events that ended before now; an event with no end date stays. */
    protected List<GBItem> filterOldEvents(List<GBItem> items) {
        // Read once, so every event in the list is measured against the same instant.
        long now = System.currentTimeMillis();
        List<GBItem> current = new ArrayList<GBItem>();
        for (GBItem item : items) {
            // Items that are not events always stay. An end date of 0 means none and stays; one
            // equal to now still counts as not ended.
            if (!(item instanceof GBEvent) || ((GBEvent) item).getEndDate() == 0 || ((GBEvent) item).getEndDate() >= now) {
                current.add(item);
            }
        }
        return current;
    }
}
