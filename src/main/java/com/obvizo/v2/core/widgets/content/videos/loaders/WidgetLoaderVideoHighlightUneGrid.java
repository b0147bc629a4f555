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

/**
 * Lays out a full-width header, then videos in half-width pairs. An odd count ends with one
 * full-width video.
 */
public class WidgetLoaderVideoHighlightUneGrid extends WidgetLoaderContent {

    /**
     * This constructor passes nothing to the superclass. The context, section id and listener come
     * only through the other constructor.
     */
    public WidgetLoaderVideoHighlightUneGrid(){

    }
    public WidgetLoaderVideoHighlightUneGrid(Context context, String sectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, sectionId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> itemList) {
        // The copy fixes the list that the click handlers capture. Math.min keeps the end index
        // within size.
        final ArrayList<GBItem> itemsTooDisplay = new ArrayList<>(itemList.subList(0, Math.min(itemList.size(), mNbItems)));

        // Clearing first makes repeated calls rebuild the items rather than append to them.
        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final int nbItems = itemsTooDisplay.size();


        // The header is added only for a non-empty list. Clicking it opens the widget's section in
        // HomeRootActivity.
        if (!itemsTooDisplay.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(itemsTooDisplay.isEmpty())
                    .setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            WidgetLoaderVideoHighlightUneGrid.this.startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build()
            );

        }

        for (int i = 0; i < itemsTooDisplay.size(); i++) {
            if (itemsTooDisplay.get(i) instanceof GBVideo) {
                GBVideo mVideo = (GBVideo) itemsTooDisplay.get(i);

                // The last video of an odd count takes the full width
                int layoutId;
                if ((i + 1 == itemsTooDisplay.size()) && (itemsTooDisplay.size() % 2 != 0)) {
                    layoutId = 62;
                } else {
                    layoutId = 61;
                }

                // The anonymous listener needs a final copy of i.
                final int itemPosition = i;
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, layoutId)
                        .setVideo(mVideo)
                        .setId(mVideo.getId())
                        .setSpanWidth(layoutId == 61 ? 0.5f : 1f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, itemsTooDisplay, itemPosition, mContext);
                                WidgetLoaderVideoHighlightUneGrid.this.startActivityWithAnim(intent, com.obvizo.chematierra.R.anim.activity_forward_enter_lateral_animation, com.obvizo.chematierra.R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShowBorderTop(false)
                        .setShowBorderBottom((i == nbItems - 1) || (nbItems % 2 == 0 && i == nbItems - 2))
                        .build());
            }
        }

        notifyDataRefreshed();

    }

}
