/*
 * A photo cell of a widget, created only by Builder, since the constructor is private.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows a photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

    private GBWidgetPhoto(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetPhoto(widgetId, type));
        }

        /**
         * Passes the photo to the base builder's setItem and returns this builder so calls chain.
         */
        public Builder setGBPhoto(GBPhoto item) {
            setItem(item);
            return this;
        }
    }
}
