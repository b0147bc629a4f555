/*
 * Gathers the GBMaps entries of the data list, cut to mNbItems entries, into a single container
 * item. Each entry is first built as a child item with its own tap handler, which opens the map
 * detail for its index. When at least one child exists, a single GBWidgetMapViewItem holding them
 * all is added to mWidgetItems. Its height is read from the widget_common_banner_visual_height
 * dimension. notifyDataRefreshed runs once the list is rebuilt.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapView extends WidgetLoaderMapBase {

	public WidgetLoaderMapView(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// The copy is the list captured by the child listeners. mNbItems must not be negative, or
		// subList throws.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		mWidgetItems.clear();

        // This inherited flag is set to true on every rebuild, before any item is created.
        mHeaderOnlyVerticalMargins = true;
		boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// Children collect here so that mWidgetItems receives only the container.
		final ArrayList<GBWidgetItem> mapItems = new ArrayList<GBWidgetItem>();

		int sz = items.size();

		for(int i=0; i<sz; i++){
			if(items.get(i) instanceof GBMaps){
				final GBMaps place = (GBMaps)items.get(i);
				// pos is final for capture, since the listener declares its own i for the Intent.
				final int pos = i;
				// Child dividers mark the first and last index regardless of the header setting,
				// so with a single entry cell 0 gets both.
				mapItems.add(new GBWidgetMap.Builder(mWidgetId, 74)
						.setPlace(place)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop((i==0)) //Show/hide the top divider
						.setShowBorderBottom(i==items.size()-1) //Show/hide the bottom divider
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


		// When no entry is a GBMaps, no container is added and mWidgetItems stays empty, but
		// notifyDataRefreshed still runs.
		if(!mapItems.isEmpty()){
			// The container's id is the widget id with _MAPVIEW appended, and its height is taken
			// in pixels from resources. Its top divider shows only with the header off, and its
			// bottom divider always shows.
			mWidgetItems.add(new GBWidgetMapViewItem.Builder(mWidgetId, 74)
					.setWidgetItemsList(mapItems)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
					.setId(mWidgetId+"_MAPVIEW")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(!headerEnabled)
					.setShowBorderBottom(true)
					.build());
		}

		notifyDataRefreshed();
	}

}
