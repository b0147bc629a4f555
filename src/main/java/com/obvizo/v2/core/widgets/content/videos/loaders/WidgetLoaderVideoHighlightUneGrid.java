/*
 * Lays out video cards for one widget beneath a full-width header tile that starts
 * HomeRootActivity with the widget's section id. Videos are paired two per row at half width. When
 * the trimmed list has an odd length, the final video is built with the 62 argument instead of 61
 * and spans the whole row. No tile gets a top border, and bottom borders mark the final row.
 * mWidgetItems is rebuilt on every call, then notifyDataRefreshed runs.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent {

    /**
     * Calls only the base class's no-argument constructor, without a context, widget id or
     * listener.
     */
    public WidgetLoaderVideoHighlightUneGrid(){

    }
    public WidgetLoaderVideoHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The copy is held by every click listener and no longer depends on itemList. With
        // mNbItems of 0 it is empty, so nothing is added.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        mWidgetItems.clear();

        WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final int nbItems = itemsToDisplay.size();


        // Without items, no header tile is added either.
        if (!itemsToDisplay.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(itemsToDisplay.isEmpty())
                    .setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // The started activity receives this widget's section id under the
                            // "sectionId" extra.
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            WidgetLoaderVideoHighlightUneGrid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build()
            );

        }

        // i indexes itemsToDisplay, so non-video items are skipped but still shift positions and
        // border checks.
        for (int i = 0; i < itemsToDisplay.size(); i++) {
            if (itemsToDisplay.get(i) instanceof GBVideo) {
                GBVideo video = (GBVideo) itemsToDisplay.get(i);

                // The last video of an odd count takes the full width
                int type;
                // With 5 items, index 4 is last in an odd-length list, so it gets 62 while indices
                // 0 to 3 get 61. With 4 items every video gets 61. If the last item is not a
                // video, no card is full width.
                if ((i + 1 == itemsToDisplay.size()) && (itemsToDisplay.size() % 2 != 0)) {
                    type = 62;
                } else {
                    type = 61;
                }

                final int itemPosition = i;
                // The span follows the chosen type: 61 gives half width and 62 the full row.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, type)
                        .setVideo(video)
                        .setId(video.getId())
                        .setSpanWidth(type == 61 ? 0.5f : 1f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // itemPosition is fixed per card, so each listener opens the
                                // detail screen at its own index in itemsToDisplay.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition, mContext);
                                WidgetLoaderVideoHighlightUneGrid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShowBorderTop(false)
                        .setShowBorderBottom((i == nbItems - 1) || (nbItems % 2 == 0 && i == nbItems - 2))
                        .build());
            }
        }

        // Called on every path, including an empty input, once mWidgetItems holds its final
        // contents.
        notifyDataRefreshed();

    }

}
