/*
 * Builds one horizontal banner of visual event cards for the widget mWidgetId.
 * createGBWidgetItemsFromDataList filters the input with filterOldEvents, keeps at most mNbItems,
 * and makes a GBWidgetEvent of type 38 for each GBEvent, with a click that opens the event detail
 * screen. The cards go into a GBWidgetBannerItem whose fixed height comes from one of two
 * dimension resources, chosen by the widget's show-infos setting. mWidgetItems is cleared and
 * rebuilt on each call, then notifyDataRefreshed is called.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget Visual Banner of a list of events, with a height depending on whether infos are shown.
 */
public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        items = filterOldEvents(items);
        // Copying the subList view gives the click handlers a list that stays fixed after this
        // call; with 3 items and mNbItems 10, all 3 are kept.
        final List<GBItem> events = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> itemsList = new ArrayList<GBWidgetItem>();

        int len = events.size();
        for (int position = 0; position < len; position++) {
            if (events.get(position) instanceof GBEvent) {
                final int itemPosition = position;
                // Visual Banner
                final GBEvent gbEvent = (GBEvent) events.get(itemPosition);
                // Only the first card gets a top border and only the last one a bottom border;
                // with 4 events, position 0 has the top and position 3 the bottom. Both checks use
                // positions in events, so a skipped non-event at either end leaves that border
                // unset.
                itemsList.add(new GBWidgetEvent.Builder(mWidgetId, 38)
                        .setGBEvent(gbEvent)
                        .setId(gbEvent.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(itemPosition == 0)
                        .setShowBorderBottom(itemPosition == events.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail intent receives the full events list and the tapped
                                // position.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // The height resource is chosen before the empty check, but it is only read when a banner
        // is built.
        final int itemWidgetHeightId;

        // When the widget's show-infos setting is on, the event-specific banner height is used;
        // otherwise the common visual banner height is used.
        if (WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId)) {
            itemWidgetHeightId = R.dimen.widget_event_banner_visual_height;
        } else {
            itemWidgetHeightId = R.dimen.widget_common_banner_visual_height;
        }

        if (!itemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(itemsList)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(itemWidgetHeightId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true).build());
        }

        notifyDataRefreshed();
    }

}
