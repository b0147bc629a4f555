/*
 * Shows events as a single-column card list for the widget mWidgetId.
 * createGBWidgetItemsFromDataList filters the input with filterOldEvents, keeps at most mNbItems,
 * and adds one full-width GBWidgetEvent of type 27 per GBEvent, whose click opens the event detail
 * screen. Border and navbar flags come from each item's position and the widget's header setting.
 * mWidgetItems is rebuilt from empty on each call, and notifyDataRefreshed is called once it is
 * done.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget Simple List of a list of events in a Card.
 */
public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListCard() { }

    public WidgetLoaderEventListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        items = filterOldEvents(items);
        // Copying the subList view keeps the list captured by the click handlers independent of
        // the filtered list.
        final List<GBItem> events = new ArrayList<GBItem>(items.subList(0,
                Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        int len = events.size();
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        for (int position = 0; position < len && position < mNbItems; position++) {
            if (events.get(position) instanceof GBEvent) {
                final int itemPosition = position;
                GBEvent gbEvent = (GBEvent) events.get(itemPosition);

                // The first card gets a top border only when the header is disabled, and the last
                // card gets a bottom border. Each card asks isUnderNavbarEnabled for its own
                // position whether it should begin under the navbar.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 27)
                        .setGBEvent(gbEvent)
                        .setSpanWidth(1f)
                        .setId(gbEvent.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(itemPosition == 0 && !headerEnabled)
                        .setShowBorderBottom(itemPosition == len - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(position))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The tapped position and the full events list go to the detail
                                // intent, so the index matches events even when non-event entries
                                // were skipped.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // The refresh runs even when no cards were added, so an empty result clears the widget.
        notifyDataRefreshed();
    }

}
