/*
 * An event cell of a widget; Builder is the only way to create one, since the constructor is
 * private.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows an event.
 */
public class GBWidgetEvent extends GBWidgetItem {

    private GBWidgetEvent(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetEvent(widgetId, type));
        }

        /**
         * Passes the event to the base builder's setItem and returns this builder for chaining.
         */
        public Builder setGBEvent(GBEvent item) {
            setItem(item);
            return this;
        }
    }
}
