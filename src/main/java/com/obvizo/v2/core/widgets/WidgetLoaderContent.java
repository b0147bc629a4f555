package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * The loader of a widget that shows the items of a content section, which it gets from the app's
 * server.
 */
public abstract class WidgetLoaderContent extends WidgetLoader {

    /** The content section whose items the widget shows. */
    protected String mParentSectionWidgetId;
    /** The most items that the widget shows. */
    protected int mNbItems;

    public WidgetLoaderContent() {
    }

    public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
        // Both values are read from the widget settings under the widget's id.
        mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(widgetId);
    }

    @Override
    public void load() {
        // The items arrive later through this callback. The subclass then builds the cells and
        // notifies the listener.
        DataManager.instance().getSectionItems(mParentSectionWidgetId, new DataManager.SectionItemsListener() {
            @Override
            public void sectionItemsRetrieved(List<GBItem> items) {
                createGBWidgetItemsFromDataList(items);
            }
        });
    }

    /** Builds mWidgetItems from the section's items, then calls notifyDataRefreshed. */
    public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

    /** Whether the widget's item at position begins under the navbar: its first one, when set. */
    protected boolean isUnderNavbarEnabled(int position) {
        // For example, position 0 with undernavbar set gives true; any other position always gives
        // false.
        return position == 0 && WidgetsSettings.getGbsettingsWidgetsUndernavbar(mWidgetId);
    }
}
