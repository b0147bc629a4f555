/*
 * Lays out a grid of video cards for one widget, led by a header tile that starts HomeRootActivity
 * with the widget's section id. The count of trimmed items decides the header's width: full row
 * when even, half row when odd. When every item is a video, the header and the half-width cards
 * then fill complete rows. Borders are set only on edge tiles, using the header setting and the
 * item count. mWidgetItems is rebuilt on each call, and notifyDataRefreshed runs at the end.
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

public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent {


    /**
     * Calls only the base class's no-argument constructor, with no context, widget id or listener
     * given.
     */
    public WidgetLoaderVideoHighlightGrid(){

    }

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The copy gives the click listeners a list that does not depend on itemList. With
        // mNbItems of 4 and 7 items, indices 0 to 3 are shown.
        final ArrayList<GBItem> itemsToDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        mWidgetItems.clear();

        final int nbItems = itemsToDisplay.size();
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // With 4 items the header is full width, followed by two rows of two. With 3 items the
        // header sits half-width beside the first video, followed by one row of two.
        final boolean startWithBanner = nbItems % 2 == 0;

        // An empty list adds no header, so an empty input ends with no items at all.
        if (!itemsToDisplay.isEmpty()) {
            // Inside this branch nbItems is at least 1, so nbItems < 2 means exactly one item.
            // That lone item is odd, so the header is half width beside it and closes the widget
            // with a bottom border.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                            .setId(mWidgetId)
                            .setSpanWidth(startWithBanner ? 1f : 0.5f)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(false)
                            .setShowBorderBottom(nbItems < 2)
                            .setClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, HomeRootActivity.class);
                                    // The started activity receives this widget's section id under
                                    // the "sectionId" extra.
                                    intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                                    WidgetLoaderVideoHighlightGrid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
            );

        }

        // i indexes itemsToDisplay directly, so non-video items get no card but still count toward
        // positions and border checks.
        for(int i=0; i<itemsToDisplay.size(); i++){
            if (itemsToDisplay.get(i) instanceof GBVideo) {
                GBVideo video = (GBVideo) itemsToDisplay.get(i);
                final int itemPosition = i;
                // The top border goes only to index 0, when it sits beside a half-width header and
                // no header is enabled. The bottom border marks the last two indices, the final
                // row: with 5 items, indices 3 and 4.
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 61)
                        .setVideo(video)
                        .setId(video.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The listener captures itemPosition, the index in itemsToDisplay,
                                // so the detail screen opens at this video.
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsToDisplay, itemPosition, mContext);
                                WidgetLoaderVideoHighlightGrid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShowBorderTop((i == 0) && !startWithBanner && !headerEnabled)
                        .setShowBorderBottom((i == nbItems-1) || (i == nbItems-2))
                        .build());
            }
        }

        // Runs after all tiles are added, including when the list was empty.
        notifyDataRefreshed();
    }
}
