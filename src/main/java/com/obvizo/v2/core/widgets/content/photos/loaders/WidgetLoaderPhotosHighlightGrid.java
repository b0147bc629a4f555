/*
 * Lays out a header tile followed by photo tiles in a two-column grid, where each tile spans a
 * full row (1) or half a row (0.5). The header opens the widget's section in HomeRootActivity, and
 * each photo opens the photo detail screen at its index. Whether the cut-down list has an even or
 * odd length decides if the header fills its own row or shares a row with the first photo. The
 * border flags come from the same count, so that the last row gets a bottom border.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosHighlightGrid() {
        super();
    }

    public WidgetLoaderPhotosHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetsLoaderlistener) {
        super(context, widgetId, widgetsLoaderlistener);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////// CREATE WIDGETITEMS FROM DATA LIST //////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> data) {
        final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        // size counts every item kept, photos or not, so the even/odd test and the border indexes
        // follow the full list.
        final int size = items.size();

        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean evenSize = (size % 2) == 0;
        if (!items.isEmpty()) {
            // Added only for a non-empty list, so empty input yields no items at all. An odd size
            // halves the header: with 5 items, the header and photos make 6 half tiles, or three
            // full rows; with 4 items, the header takes a full row and the photos two more. Its
            // bottom border is set only when size is 1, where the header and the lone photo share
            // the last row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(evenSize ? 1f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(!(size >= 2))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // Opens the section screen with the widget's section id as the
                            // "sectionId" extra.
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBPhoto) {
                final GBPhoto tmpPhoto = (GBPhoto) items.get(i);
                final int itemPosition = i;
                // The first photo gets a top border only when it shares the first row with the
                // header (odd size) and the header setting is off. Bottom borders go on the last
                // two indexes: for size 4, indexes 2 and 3 form the bottom row; for size 5,
                // indexes 3 and 4.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 55)
                        .setGBPhoto(tmpPhoto)
                        .setId(tmpPhoto.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShowBorderTop(i == 0 && !evenSize && !hasHeader)
                        .setShowBorderBottom(i == size - 1 || i == size - 2)
                        .build());
            }
        }

        //Notify data refresh.
        notifyDataRefreshed();
    }
}
