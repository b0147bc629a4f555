/*
 * Lays out events as a two-column highlight grid for the widget mWidgetId, preceded by a header
 * cell. createGBWidgetItemsFromDataList filters the input with filterOldEvents, keeps at most
 * mNbItems, and adds a header item of type 51 that opens HomeRootActivity for the widget's
 * section. After it come half-width GBWidgetEvent items of type 57, each opening the event detail
 * screen. The header width depends on whether the event count is odd or even so the cells fill
 * whole rows. Borders are set from that count and the header setting, and notifyDataRefreshed
 * closes the rebuild.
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
 * Widget Grid Highlight of a list of events with 2 items per line.
 */
public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventHighlightGrid() { }

	public WidgetLoaderEventHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
	    items = filterOldEvents(items);
	    // The subList view is copied so the list captured by the click handlers stays fixed after
	    // this call.
	    final  List<GBItem> events = new ArrayList<GBItem>(items.subList(0,
	            Math.min(items.size(), mNbItems)));
	    mWidgetItems.clear();
		int len = events.size();
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// The parity decides the header width: the events themselves always take half a row each.
		boolean evenLen = len % 2 == 0;


		// first add the header widget
        if (!events.isEmpty()) {
            // With 4 events the header spans the full row and the events fill two rows of two.
            // With 3 events the header takes half a row next to event 0, and events 1 and 2 fill
            // the second row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(evenLen ? 1f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(false)
                    .setShowBorderBottom(len < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The header click opens HomeRootActivity with this widget's section
                            // id under the "sectionId" extra.
                            Intent intent = new Intent(mContext, HomeRootActivity.class);
                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }
		

		for (int position = 0; position < events.size(); position++) {
		    if (events.get(position) instanceof GBEvent) {
		        final int itemPosition = position;
		        GBEvent gbEvent = (GBEvent) events.get(itemPosition);
		        // A top border goes only on position 0, and only when the count is odd and the
		        // header is disabled. The bottom border goes on the last two positions, meant as
		        // the last row; with 3 events positions 1 and 2 get it.
		        mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 57)
		                .setGBEvent(gbEvent)
		                .setId(gbEvent.getId())
		                .setSpanWidth(0.5f)
		                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
		                .setClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                        
		                        // The detail intent gets the whole events list and the tapped
		                        // index, which counts any skipped non-event entries.
		                        Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, itemPosition, mContext);
		                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		                    }
		                })
		                .setShowBorderTop(position == 0 && !evenLen && !headerEnabled)
		                .setShowBorderBottom(position == len - 1 || position == len - 2).build());
		    }
		}

		notifyDataRefreshed();
	}
}
