/*
 * Builds a pager-style carousel of video cards for one widget from a loaded item list, sized from
 * the screen rather than from a fixed dimension. createGBWidgetItemsFromDataList trims the input
 * to mNbItems, clears mWidgetItems, wraps all video cards in one GBWidgetBannerItem with a page
 * indicator, then calls notifyDataRefreshed. Whether the banner starts under the navigation bar
 * comes from isUnderNavbarEnabled(0), and the same flag feeds the height calculation. Each card
 * opens the video detail screen with the trimmed list and its own index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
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

public class WidgetLoaderVideoBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The copy is what the click listeners hold; a bare subList would stay tied to itemList.
        // An empty input or an mNbItems of 0 yields an empty list and no banner.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        // Cleared before rebuilding so a second call does not keep the previous cards.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgetItems = new ArrayList<>();

        // i also counts non-video items, so each card's position matches its index in
        // itemsToDisplay.
        int i = 0;
        for (GBItem item : itemsToDisplay) {
            if (item instanceof GBVideo) {
                GBVideo video = (GBVideo) item;
                final int itemPosition = i;
                // The cards set no borders of their own; only the enclosing banner item sets a top
                // and bottom border.
                bannerWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 35)
                        .setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The captured itemPosition is the card's index in itemsToDisplay,
                                // not its place among the video cards.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition,
                                        mContext);
                                WidgetLoaderVideoBannerMinimal.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
            i++;
        }

        if (!bannerWidgetItems.isEmpty()) {
            // isUnderNavbarEnabled(0) goes negated into the height helper and unchanged into
            // setShouldBeginUnderNavbar, so the two settings agree: a banner that starts under the
            // navbar is measured with that third argument false.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgetItems)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        notifyDataRefreshed();
    }
}
