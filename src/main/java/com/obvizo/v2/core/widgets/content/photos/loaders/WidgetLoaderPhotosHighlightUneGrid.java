/*
 * Lays out a full-width header tile followed by photos in two columns, with the last photo
 * stretched to a full row when the item count is odd. The header opens the widget's section in
 * HomeRootActivity, and each photo opens the photo detail screen at its index in the cut-down
 * list. Item types, span widths and bottom borders all come from each photo's index and the list
 * size, so change them together.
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

public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosHighlightUneGrid() {
        super();
    }

    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetsLoaderlistener) {
        super(context, widgetId, widgetsLoaderlistener);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////// CREATE WIDGETITEMS FROM DATA LIST //////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> data) {
        // Copies the first min(data.size(), mNbItems) items, and the click listeners capture this
        // copy.
        final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final int size = items.size();

        // The header is added only for a non-empty list, so empty input ends with no items.
        if (!items.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // Puts the widget's section id under the "sectionId" extra for the
                            // section screen.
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
                // The last-photo test below uses the index in items, not among photos, so when the
                // last entry is not a photo, no photo is widened.
                int widgetType = 0;

                // A trailing odd photo takes the full width
                if ((i + 1) == items.size() && items.size() % 2 != 0) {
                    widgetType = 56;
                } else {
                    widgetType = 55;
                }

                // Type 55 tiles take half a row, and a trailing type 56 tile takes the whole row:
                // with 5 items, indexes 0 to 3 fill two rows and index 4 a third. Bottom borders
                // mark the bottom row. For size 5, only index 4 gets one, since it is alone on its
                // row. For size 4, indexes 2 and 3 get one, since they share that row.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, widgetType)
                        .setGBPhoto(tmpPhoto)
                        .setId(tmpPhoto.getId())
                        .setSpanWidth(widgetType == 55 ? 0.5f : 1.f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(false)
                        .setShowBorderBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Receives the whole cut-down list, including non-photo entries,
                                // with the clicked index.
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        //Notify data refresh.
        notifyDataRefreshed();
    }
}
