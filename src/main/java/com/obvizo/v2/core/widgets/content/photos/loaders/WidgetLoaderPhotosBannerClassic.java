/*
 * Turns a list of content items into one photo banner that does not page.
 * createGBWidgetItemsFromDataList first cuts the input to mNbItems. It wraps each GBPhoto in a
 * GBWidgetPhoto whose click opens the photo detail screen at that photo's index. It then packs
 * these into a single GBWidgetBannerItem whose height comes from a resource, with no pager
 * indicator and no swipe effect. It writes into the inherited mWidgetItems and
 * mHeaderOnlyVerticalMargins and ends by calling notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerClassic extends WidgetLoaderContent {
    public WidgetLoaderPhotosBannerClassic() {
        super();
    }

    public WidgetLoaderPhotosBannerClassic(Context context, String widgetId,
            WidgetLoader.WidgetLoaderListener widgetsLoaderlistener) {
        super(context, widgetId, widgetsLoaderlistener);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////// CREATE WIDGETITEMS FROM DATA LIST //////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> data) {
        // Copies at most mNbItems leading items: 12 items with mNbItems 5 gives 5. mNbItems must
        // not be negative, or subList throws. The click listeners hold this copy, so later changes
        // to data do not shift their indexes.
        final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        // Clearing first makes each call rebuild the list rather than append to the previous
        // result.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //Build Banner Items
        List<GBWidgetItem> bannerItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBPhoto) {
                GBPhoto tmpPhoto = (GBPhoto)items.get(i);
                // The index counts every entry in items, not only photos. It therefore stays valid
                // for the full list passed to the detail intent, even when non-photo items are
                // skipped.
                final int itemPosition = i;
                bannerItems.add(new GBWidgetPhoto.Builder(mWidgetId, 32)
                        .setGBPhoto(tmpPhoto)
                        .setId(tmpPhoto.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        //Add banner items to Widget.
        if (!bannerItems.isEmpty()) {
            // Added only when at least one photo was found. Otherwise mWidgetItems stays empty,
            // yet notifyDataRefreshed below still runs.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .build());
        }

        //Notify data refresh.
        notifyDataRefreshed();
    }
}
