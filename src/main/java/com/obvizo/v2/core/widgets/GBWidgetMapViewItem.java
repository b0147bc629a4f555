package com.obvizo.v2.core.widgets;

/**
 * The map view widget's cell, which shows its places side by side as a banner does.
 */
public class GBWidgetMapViewItem extends GBWidgetBannerItem {

    protected GBWidgetMapViewItem(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetBannerItem.Builder {

        public Builder(String widgetId, int type) {
            // Hands a GBWidgetMapViewItem up, so the banner setters fill it and build returns it.
            super(new GBWidgetMapViewItem(widgetId, type));
        }
    }
}
