/*
 * Turns a list of content items into one horizontal banner of event cards for the widget
 * mWidgetId. createGBWidgetItemsFromDataList passes the input through filterOldEvents and keeps at
 * most mNbItems of the result. It wraps each GBEvent in a GBWidgetEvent of type 39 that opens the
 * event detail screen on click. It then nests those cards in a single GBWidgetBannerItem with a
 * pager indicator and a pager swipe effect. The banner replaces whatever mWidgetItems held, and
 * notifyDataRefreshed runs last so the listener sees the finished list.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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
 * Widget Minimal Banner of a list of events.
 */
public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        items = filterOldEvents(items);
        // The slice is copied into a new ArrayList because subList returns a view backed by the
        // filtered list, and the click handlers keep this list and hand it whole to the detail
        // intent. With 7 items and mNbItems 5, events holds items 0 to 4.
        final List<GBItem> events = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing before rebuilding keeps a repeated refresh from adding a second banner.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> itemsList = new ArrayList<GBWidgetItem>();

        int len = events.size();
        for (int position = 0; position < len; position++) {
            // Items that are not a GBEvent get no card, but itemPosition still counts them, so the
            // index passed to the detail intent is the position in events, not in itemsList.
            if (events.get(position) instanceof GBEvent) {
                final int itemPosition = position;
                // Minimal Banner
                GBEvent gbEvent = (GBEvent) events.get(itemPosition);
                itemsList.add(new GBWidgetEvent.Builder(mWidgetId, 39)
                        .setGBEvent(gbEvent)
                        .setId(gbEvent.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // With no event cards the banner is left out and the refresh reports an empty item list.
        if (!itemsList.isEmpty()) {
            // isUnderNavbarEnabled(0) decides both whether the banner begins under the navbar and,
            // negated, the third argument of the height helper.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(itemsList)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0)).build());
        }

        notifyDataRefreshed();
    }
}
