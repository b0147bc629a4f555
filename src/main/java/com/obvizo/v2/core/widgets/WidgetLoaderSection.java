/*
 * The section id is passed as the widget id, so the widget settings read by the parent constructor
 * are looked up by the section id. The parent section is then set to that id as well. The
 * inherited load fetches the items, and each one becomes a type-0 full-width cell.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * A content section's own screen: all its items, one full-width row each, which opens the item's
 * detail.
 */
public class WidgetLoaderSection extends WidgetLoaderContent {

    public WidgetLoaderSection(Context context, String sectionId, WidgetLoaderListener listener) {
        super(context, sectionId, listener);
        // This overwrites the section the parent read from widget settings, so the items come from
        // this section itself.
        mParentSectionWidgetId = sectionId;
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> items) {
        // Clearing first makes a repeated load replace the cells rather than append to them.
        mWidgetItems.clear();
        for (int i = 0; i < items.size(); i++) {
            // The listener captures a final copy of the index.
            final int position = i;
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 0)
                    .setItem(items.get(i))
                    .setId(items.get(i).getId())
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail gets the whole list and the tapped index; for example,
                            // the third row opens with position 2.
                            startActivityWithAnim(NavigationAndDetailsFactory.createDetailIntent(mParentSectionWidgetId, items, position, mContext),
                                    R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }
        // The listener is told once, after all the cells are built.
        notifyDataRefreshed();
    }
}
