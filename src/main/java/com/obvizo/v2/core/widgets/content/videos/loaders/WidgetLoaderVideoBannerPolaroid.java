/*
 * Builds a full-height, pager-style carousel of video cards for one widget from a loaded item
 * list. createGBWidgetItemsFromDataList trims the input to mNbItems and clears mWidgetItems. It
 * wraps every video card in one GBWidgetBannerItem with a page indicator, whose height is the
 * screen height minus the collapsed navbar and padding, then calls notifyDataRefreshed. Clicking a
 * card opens the video detail screen on the trimmed list at that card's index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // Copying detaches the displayed range from itemList, since subList is only a view; the
        // listeners below keep this copy. With 3 items and mNbItems of 10, all 3 are kept.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0,Math.min(itemList.size(), mNbItems)));

        // Clearing first means each call fully replaces the widget's previous items.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgetItems = new ArrayList<>();

        // i increases for every item, including non-videos. itemPosition therefore indexes
        // itemsToDisplay, which is the list passed to the detail screen.
        int i=0;
        for (GBItem item : itemsToDisplay) {
            if (item instanceof GBVideo) {
                GBVideo video = (GBVideo) item;
                final int itemPosition = i;
                // No border is set on the cards; the banner item below carries the only borders.
                bannerWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 36)
                        .setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // itemPosition is captured per card, so each listener passes its
                                // own index even though i has moved on.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition,
                                        mContext);
                                WidgetLoaderVideoBannerPolaroid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
            i++;
        }

        if (!bannerWidgetItems.isEmpty()) {
            // Resources are fetched only when a banner is actually built.
            final Resources resources = mContext.getResources();
            // Height is the screen height minus the collapsed navbar height minus one padding
            // above and one below. For a 2000 px screen, a 150 px navbar and 16 px padding that
            // gives 2000 − 150 − 32 = 1818 px.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgetItems)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - 2 * resources.getDimensionPixelOffset(R.dimen.widget_common_padding))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        notifyDataRefreshed();
    }
}
