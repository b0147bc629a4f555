/*
 * A video cell of a widget, made only through Builder, since the constructor is private.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows a video.
 */
public class GBWidgetVideo extends GBWidgetItem {

    private GBWidgetVideo(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetVideo(widgetId, type));
        }

        /**
         * Gives the video to the base builder's setItem and returns this builder for chaining.
         */
        public Builder setVideo(GBVideo item) {
            setItem(item);
            return this;
        }
    }
}
