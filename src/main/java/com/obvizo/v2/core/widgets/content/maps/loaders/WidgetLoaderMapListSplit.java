/*
 * Turns the data list, cut to mNbItems entries, into one full-width split list item per GBMaps
 * entry. Tapping an item opens the map detail for its index in the kept list. Dividers depend on
 * the position and on the header setting. The under-navbar flag of each item comes from
 * isUnderNavbarEnabled for that index. notifyDataRefreshed runs once the list is rebuilt.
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

public class WidgetLoaderMapListSplit extends WidgetLoaderMapBase {

	public WidgetLoaderMapListSplit(){
		super();
	}
	
	public WidgetLoaderMapListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// The copy is what the listeners pass on. mNbItems must not be negative, or subList
		// throws.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		// Clearing first makes a repeated call replace the old items.
		mWidgetItems.clear();

		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		// sz is fixed before the loop and also drives the bottom divider, so with 4 items only
		// index 3 gets one.
		int sz = items.size();
		for(int i=0; i<sz; i++){
			if(items.get(i) instanceof GBMaps){
				final GBMaps place = (GBMaps)items.get(i);
				// pos is final so the listener can capture it; inside, i names the Intent.
				final int pos = i;
				// With the header off, only cell 0 shows a top divider. isUnderNavbarEnabled is
				// asked for every index in turn.
				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 18)
						.setPlace(place)
						.setSpanWidth(1)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop((i==0 && !headerEnabled)) //Show/hide the top divider if header enabled or not
						.setShowBorderBottom(i==sz-1) //Show/hide the bottom divider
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
