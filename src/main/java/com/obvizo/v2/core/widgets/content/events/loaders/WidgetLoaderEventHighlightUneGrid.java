/*
 * Lays out events as an uneven highlight grid for the widget mWidgetId: a full-width header cell,
 * events in pairs of half-width cells, and a full-width cell for a leftover event.
 * createGBWidgetItemsFromDataList filters the input with filterOldEvents and keeps at most
 * mNbItems. It adds the header of type 52, which opens HomeRootActivity for the widget's section,
 * then one GBWidgetEvent per GBEvent whose type and span depend on its position. mWidgetItems is
 * cleared first and notifyDataRefreshed is called after the list is complete.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget Uneven Grid Highlight of a list of events.
 */
public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventHighlightUneGrid() { }

	public WidgetLoaderEventHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
	    items = filterOldEvents(items);
	    // The subList view is copied into its own list, which the click handlers keep for the
	    // detail intent.
	    final List<GBItem> events = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(),  mNbItems)));
	    mWidgetItems.clear();
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int len = events.size();

		
		// first add the header widget
        if (!events.isEmpty()) {
            // The header always spans the full width, so the first pair of events starts on a new
            // row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom((events.isEmpty() ? true : false))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The header click opens HomeRootActivity for this widget's section
                            // id, passed as the "sectionId" extra.
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }) 
                    .build());
        }
		
		for (int position = 0; position < events.size(); position++) {
		    if (events.get(position) instanceof GBEvent) {
		        // Events default to type 57 at half width.
		        int itemType = 57;
		        final int itemPosition = position;
		        // Only the last event of an odd-length list becomes type 58 and takes the full
		        // row. With 5 events, positions 0 to 3 form two pairs and position 4 fills a row
		        // alone.
		        if (position + 1 == events.size() && events.size() % 2 != 0) { // there is one item left.
		            itemType = 58;
		        }
		        final GBEvent gbEvent = (GBEvent) events.get(itemPosition);
		        // The bottom border marks the last row: the last position always, plus the one
		        // before it when the count is even. With 4 events positions 2 and 3 get it; with 5
		        // only position 4 does.
		        mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, itemType)
		                .setGBEvent(gbEvent)
		                .setId(gbEvent.getId())
		                .setSpanWidth(itemType == 58 ? 1f : 0.5f)
		                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
		                .setShowBorderTop(false)
		                .setShowBorderBottom(position == len - 1 || (len%2 == 0 && position == len - 2))
		                .setClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        // The detail intent receives every entry of events and the tapped
		                        // index within it.
		                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
		                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		                    }
		                })
		                .build());
		        } 
		}
		
		

		notifyDataRefreshed();
	}
	
	
	
}
