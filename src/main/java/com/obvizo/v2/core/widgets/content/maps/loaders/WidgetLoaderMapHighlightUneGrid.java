/*
 * Builds the item list for a map highlight grid whose last cell widens when the count is odd. The
 * data list is cut to mNbItems entries. When any entry remains, a full-width clickable header is
 * added, then each GBMaps entry becomes a cell with half span, except the last of an odd count,
 * which takes span 1. A header tap opens HomeRootActivity on the widget's section; a cell tap
 * opens the map detail for its index. notifyDataRefreshed runs once the list is rebuilt.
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

public class WidgetLoaderMapHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderMapHighlightUneGrid(){
		super();
	}
	
	public WidgetLoaderMapHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener){
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// The copy is the list that each cell listener later passes to createMapDetailIntent
		// together with its index. mNbItems must not be negative, or subList throws.
		final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		// Clearing first makes each call replace the previous items instead of adding to them.
		mWidgetItems.clear();
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int sz = items.size();

        //Add the header clickable area
        if (!items.isEmpty()) {
			// The header is only built when entries were kept, and its span is always 1.
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
					.setId(mWidgetId)
					.setSpanWidth(1)
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false)
					.setShowBorderBottom(items.isEmpty())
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
				// pos keeps this index for the listener, because the listener's own local i hides
				// the loop counter.
				final int pos = i;
				// The last cell of an odd count gets type 64 and every other cell gets 63. With 5
				// items, cells 0 to 3 are type 63 with span 0.5 and cell 4 is type 64 with span 1.
				int type = (i+1) == items.size() && (items.size() % 2) != 0 ? 64 : 63;
				// Bottom dividers go on the last cell only when the count is odd, and on the last
				// two when it is even. So 4 items mark cells 2 and 3, while 5 items mark only cell
				// 4. No cell shows a top divider.
				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, type)
						.setPlace(place)
						.setId(place.getId())
						.setSpanWidth(type == 63 ? 0.5f : 1)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(false)
						.setShowBorderBottom(i==sz-1 || ((sz%2)==0 && i==sz-2)) //Show/hide the bottom divider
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

		notifyDataRefreshed();
	}
}
