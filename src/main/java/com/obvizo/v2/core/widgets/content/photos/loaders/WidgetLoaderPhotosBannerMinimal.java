/*
 * Builds a paging photo banner from a list of content items, with a pager indicator and a pager
 * swipe effect. It follows the same steps as the other banner loaders: cut the input to mNbItems,
 * and wrap each GBPhoto in a GBWidgetPhoto that opens the detail screen at its index. It then
 * wraps these in one GBWidgetBannerItem and calls notifyDataRefreshed. Its height is computed from
 * the screen rather than taken from a resource, and depends on whether the widget starts under the
 * navigation bar.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderPhotosBannerMinimal extends WidgetLoaderContent {
    public WidgetLoaderPhotosBannerMinimal() {
        super();
    }

    public WidgetLoaderPhotosBannerMinimal(Context context, String widgetId,
            WidgetLoader.WidgetLoaderListener widgetsLoaderlistener) {
        super(context, widgetId, widgetsLoaderlistener);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////// CREATE WIDGETITEMS FROM DATA LIST //////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> data) {
        // Keeps at most mNbItems items: 3 items with mNbItems 10 keeps all 3. The click listeners
        // below capture this copy.
        final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        // Rebuilt from scratch on each call, so earlier results do not pile up.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //Build Banner Items
        List<GBWidgetItem> bannerItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBPhoto) {
                GBPhoto tmpPhoto = (GBPhoto)items.get(i);
                // Position in items, counting skipped non-photo entries, so it matches the list
                // handed to createPhotoDetailIntent.
                final int itemPosition = i;
                bannerItems.add(new GBWidgetPhoto.Builder(mWidgetId, 30)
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
            // No banner is added when the input holds no photo, which leaves mWidgetItems empty.
            // The height call passes the negation of isUnderNavbarEnabled(0), while
            // setShouldBeginUnderNavbar uses the same call unnegated. Change both together so that
            // height and placement agree.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }

        //Notify data refresh.
        notifyDataRefreshed();
    }
}
