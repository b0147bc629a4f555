/*
 * An article cell of a widget, built only through Builder because the constructor is private.
 */
package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell that shows an article.
 */
public class GBWidgetArticle extends GBWidgetItem {

    private GBWidgetArticle(String widgetId, int type) {
        super(widgetId, type);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int type) {
            super(new GBWidgetArticle(widgetId, type));
        }

        /**
         * Hands the article to the base builder's setItem and returns this builder so calls can
         * chain.
         */
        public Builder setArticle(GBArticle item) {
            setItem(item);
            return this;
        }
    }
}
