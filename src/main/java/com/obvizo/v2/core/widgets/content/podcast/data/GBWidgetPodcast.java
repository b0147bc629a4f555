/*
 * A sound cell of a widget, built only through Builder, because the constructor is private.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows a sound.
 */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBWidgetPodcast(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetPodcast(widgetId, type));
        }

        /**
         * Hands the sound to the base builder's setItem and returns this builder so calls can
         * chain.
         */
        public Builder setGBSound(GBSound item) {
            setItem(item);
            return this;
        }
    }
}
