/*
 * Turns the data list, cut to mNbItems entries, into one full-width list-card item per GBMaps
 * entry. Each item opens the map detail for its index when tapped. Each item's under-navbar flag
 * comes from isUnderNavbarEnabled for that index. notifyDataRefreshed runs once the list is
 * rebuilt.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapListCard extends WidgetLoaderMapBase {

	public WidgetLoaderMapListCard(){
		super();
	}

	public WidgetLoaderMapListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// The copy is what the listeners hand to createMapDetailIntent. mNbItems must not be
		// negative, or subList throws.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		// Clearing first makes a repeated call replace the old items rather than append to them.
		mWidgetItems.clear();

		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for(int i=0; i<items.size(); i++){
			if(items.get(i) instanceof GBMaps){
				final GBMaps place = (GBMaps)items.get(i);
				// pos, not i, is captured, because the listener needs a final value and declares
				// its own i for the Intent.
				final int pos = i;
				// With 3 kept items and the header off, cell 0 shows a top divider and cell 2 a
				// bottom one. With the header on, cell 0 has no top divider. isUnderNavbarEnabled
				// is asked with 0, 1 and 2 in turn.
				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 17)
						.setPlace(place)
						.setSpanWidth(1)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop((i==0 && !headerEnabled)) //Show/hide the top divider if header enabled or not
						.setShowBorderBottom(i==items.size()-1) //Show/hide the bottom divider
						.setClickListener(new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
								Intent i = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, pos, mContext);
								startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
						.build());

			}
		}

		notifyDataRefreshed();
	}
}
