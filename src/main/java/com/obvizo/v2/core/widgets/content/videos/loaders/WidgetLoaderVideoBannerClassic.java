/*
 * Turns a loaded list of content items into one horizontal banner row of video cards for a single
 * widget. createGBWidgetItemsFromDataList trims the input to mNbItems and rebuilds mWidgetItems
 * from scratch. It wraps every video card in one GBWidgetBannerItem whose height comes from a
 * fixed dimension resource, then calls notifyDataRefreshed. Each card's click listener starts the
 * video detail screen with the trimmed list and that card's index, using a lateral forward
 * animation.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderVideoBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The new ArrayList copies the range, because subList alone would be a live view of
        // itemList, and the click listeners keep this list after the call returns. With 8 items
        // and mNbItems of 5, indices 0 to 4 are kept; an empty input gives an empty list and no
        // banner below.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        // Clearing first makes a repeated call replace the earlier widget items instead of
        // appending to them.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerWidgetItems = new ArrayList<>();

        // i advances for every item, video or not, so itemPosition stays the item's index in
        // itemsToDisplay. That is the same list the detail screen receives.
        int i = 0;
        for (GBItem item : itemsToDisplay) {
            if (item instanceof GBVideo) {
                GBVideo video = (GBVideo) item;
                final int itemPosition = i;

                // Only index 0 gets a top border, so if the first item is not a video, no card
                // gets one.
                GBWidgetItem.Builder builder = new GBWidgetVideo.Builder(mWidgetId, 34)
                        .setVideo(video)
                        .setId(video.getId())
                        .setShowBorderTop(i == 0)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // itemPosition was fixed when the card was built, so a click on
                                // the video at index 2 passes 2 even though the listener runs much
                                // later.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition,
                                        mContext);
                                WidgetLoaderVideoBannerClassic.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });
                bannerWidgetItems.add(builder.build());
            }
            i++;
        }

        // An input with no videos leaves mWidgetItems empty, yet notifyDataRefreshed below still
        // runs.
        if (!bannerWidgetItems.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerWidgetItems)
                    .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        notifyDataRefreshed();

    }
}
