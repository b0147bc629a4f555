/*
 * Turns a loaded item list into one banner row of video cards for a single widget, with a fixed
 * height from a dimension resource and no page indicator. createGBWidgetItemsFromDataList trims
 * the input to mNbItems, rebuilds mWidgetItems, and places all video cards in one
 * GBWidgetBannerItem. It then calls notifyDataRefreshed. Cards mark the edges of the list with top
 * and bottom borders, and each opens the video detail screen on the trimmed list at its own index.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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

public class WidgetLoaderVideoBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The copy keeps the displayed range stable for the click listeners; subList by itself is
        // a view of itemList. Empty input gives an empty list and no banner.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        // Cleared so repeated calls replace rather than add to earlier items.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgetItems = new ArrayList<>();

        // i counts every item, so itemPosition and the border checks use the index in
        // itemsToDisplay rather than the card's place among the cards.
        int i = 0;
        // With [video, article, video], the cards get positions 0 and 2. The first card gets the
        // top border, and the second gets the bottom border because 2 is the last index.
        for (GBItem item : itemsToDisplay) {
            if (item instanceof GBVideo) {
                GBVideo video = (GBVideo) item;
                final int itemPosition = i;
                // The top border goes to index 0 and the bottom border to the last index of
                // itemsToDisplay.
                bannerWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 37)
                        .setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == itemsToDisplay.size() - 1)
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the whole trimmed list, non-video
                                // items included, with itemPosition pointing at this card.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition,
                                        mContext);
                                WidgetLoaderVideoBannerVisual.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
            i++;
        }

        if (!bannerWidgetItems.isEmpty()) {
            // Unlike the pager banners, this one sets no swipe effect and explicitly turns the
            // page indicator off.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgetItems)
                    .setDisplayPagerIndicator(false)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        // Runs even when no banner was added, so listeners are told about an empty result too.
        notifyDataRefreshed();

    }
}
