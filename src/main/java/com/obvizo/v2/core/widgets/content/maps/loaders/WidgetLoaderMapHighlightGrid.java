/*
 * Builds the item list for a map highlight grid. The data list is cut to mNbItems entries. When
 * any entry remains, a clickable header item is added, followed by one half-width cell per GBMaps
 * entry. Divider flags depend on whether the kept count is even and on the widget's header
 * setting. Tapping the header opens HomeRootActivity on the widget's section, and tapping a cell
 * opens the map detail for that cell's index in the kept list.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapHighlightGrid extends WidgetLoaderContent {

	public WidgetLoaderMapHighlightGrid(){
		super();
	}
	
	public WidgetLoaderMapHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// Copying into a new ArrayList keeps the list that the cell listeners capture apart from
		// later changes to dataList. mNbItems must not be negative, or subList throws.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		mWidgetItems.clear();
		// With an even count the header spans width 1; with an odd count it spans 0.5, so 4 items
		// give a full header and 5 items a half one.
		boolean gridIsEven = (items.size() % 2)==0? true : false;
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int sz = items.size();

		//Add the header clickable area
        if (!items.isEmpty()) {
			// The header is only added when at least one entry was kept. It shows a bottom divider
			// only when a single entry was kept.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
					.setId(mWidgetId)
					.setSpanWidth(gridIsEven ? 1 : 0.5f)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(items.size() < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(mContext, HomeRootActivity.class);
                            i.putExtra("sectionId",
                                    WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
					.build());
        }

		//Add map cells
		for(int i=0; i<items.size(); i++){
			if(items.get(i) instanceof GBMaps){
				final GBMaps place = (GBMaps)items.get(i);
				// pos is a final copy of the loop index so the listener can capture it. Inside the
				// listener, the local i names the Intent, not the counter.
				final int pos = i;
				// A top divider goes only on cell 0 of an odd grid with the header off. Bottom
				// dividers go on the last two indices: with 5 items, cells 3 and 4 get one; with a
				// single item only cell 0 does, since sz-2 is -1.
				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 63)
						.setPlace(place)
						.setId(place.getId())
						.setSpanWidth(0.5f)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop((i==0 && !gridIsEven && !headerEnabled)) //Show/hide the top divider if header enabled or not
						.setShowBorderBottom(i==sz-1 || i==sz-2) //Show/hide the bottom divider
						.setClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								Intent i = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, pos, mContext);
								startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());

			}
		}

		// Runs only after mWidgetItems holds every new item.
		notifyDataRefreshed();
	}
}
