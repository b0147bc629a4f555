/*
 * A place cell of a widget, reachable only through Builder, because the constructor is private.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows a place.
 */
public class GBWidgetMap extends GBWidgetItem {

    private GBWidgetMap(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetMap(widgetId, type));
        }

        /**
         * Gives the place to the base builder's setItem and returns this builder for chaining.
         */
        public Builder setPlace(GBMaps item) {
            setItem(item);
            return this;
        }
    }
}
