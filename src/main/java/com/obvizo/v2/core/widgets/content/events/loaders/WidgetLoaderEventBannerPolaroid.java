/*
 * Builds a single paged banner of polaroid-style event cards for the widget mWidgetId.
 * createGBWidgetItemsFromDataList runs filterOldEvents on the input, keeps at most mNbItems
 * entries, and turns each GBEvent into a GBWidgetEvent of type 40 whose click opens the event
 * detail screen. It then wraps all cards in one GBWidgetBannerItem with a pager indicator and a
 * pager swipe effect. Its height is taken from the screen height, the collapsed navbar height and
 * a common padding. mWidgetItems is rebuilt from empty on every call, and notifyDataRefreshed
 * follows the rebuild.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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
 * Widget Polaroid Banner of a list of events.
 */
public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        items = filterOldEvents(items);
        // The copy detaches events from the subList view so the list captured by the click
        // handlers does not follow later changes to the filtered list; its size is the smaller of
        // the filtered count and mNbItems.
        final List<GBItem> events = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> itemsList = new ArrayList<GBWidgetItem>();

        int len = events.size();
        for (int position = 0; position < len; position++) {
            // A non-event entry is skipped without renumbering, so itemPosition always indexes
            // into events, the same list the detail intent receives.
            if (events.get(position) instanceof GBEvent) {
                final int itemPosition = position;
                // Polaroid Banner
                final GBEvent gbEvent = (GBEvent) events.get(itemPosition);
                itemsList.add(new GBWidgetEvent.Builder(mWidgetId, 40)
                        .setGBEvent(gbEvent)
                        .setId(gbEvent.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole events list and the tapped index are passed, so the
                                // detail screen gets every card of this banner, not just the
                                // tapped one.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        }).build());
            }
        }

        // No banner is added when there are no events, leaving mWidgetItems empty for the refresh.
        if (!itemsList.isEmpty()) {
            Resources resources = mContext.getResources();
            // The padding is subtracted twice, once for each vertical side of the banner.
            final int PADDING = resources.getDimensionPixelOffset(R.dimen.widget_common_padding);
            // Height is screen height minus collapsed navbar height minus two paddings. For a 1920
            // px screen, a 168 px navbar and 16 px padding it is 1920 - 168 - 32 = 1720 px.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(itemsList)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight((UiUtils.getScreenDimensions(mContext).y 
                            - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) 
                            - (2 * PADDING)))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true).build());
        }

        notifyDataRefreshed();
    }

}
