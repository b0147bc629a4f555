/*
 * Builds a full-width header followed by sounds in two columns. When the count is odd, the last
 * sound is given a full row of its own. The input is capped at mNbItems, and each GBSound is
 * turned into a GBWidgetPodcast whose type and span are chosen from its index and the list size.
 * The header tap opens HomeRootActivity for the widget's section, and a sound tap opens the detail
 * screen over the capped list. notifyDataRefreshed is called once all items are added.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader for the highlighted "une" podcast grid widget; a full-width header item leading
 * to the parent section is followed by a two-column grid of podcasts; when the number of
 * items is odd, the last one spans the full width.
 *
 */
public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderPodcastHighlightUneGrid() {
		super();
	}
	
	public WidgetLoaderPodcastHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		
		// List of items  
		final ArrayList<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		// Cleared before anything is built, so a repeated call replaces the previous header and
		// grid instead of appending to them.
		mWidgetItems.clear();
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		int numItems = items.size();

		// ==> HEADER ITEM
		if (!items.isEmpty()) {
		// Added only for a non-empty list. Because it always spans 1.0, the grid below starts on a
		// fresh row.
		mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
			.setId(mWidgetId)
			.setSpanWidth(1.0F)
			.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
			.setShowBorderTop(false)
			.setShowBorderBottom(numItems < 1)
			.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On a header item, we redirect the user to the parent section
					final Intent intent = new Intent(mContext, HomeRootActivity.class);
					// Passes the widget's own section id, not the parent section id used by the
					// sound taps.
					intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
					startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			})
			.build());
		}
		
		// ==> ITEMS GRID 

		
		for (int i = 0; i < items.size(); ++i) {
		
			if (items.get(i) instanceof GBSound) {
				// Type and width move together: 54 gives a span of 1.0 and 53 gives 0.5. With 5
				// items, indices 0 to 3 fill two half-width rows and index 4 takes type 54 and the
				// full row. With 4 items, all are 53.
				final GBSound sound = ((GBSound) items.get(i));
				// The last item of an odd-sized list takes the full-width layout
				final int type = i + 1 == items.size() && items.size() % 2 != 0 ?
						54 :
						53;
				final int itemPosition = i;
						
				// The bottom border marks the final row: indices 2 and 3 for 4 items, and only
				// index 4 for 5 items, since it sits alone. No sound gets a top border, because
				// the full-width header sits directly above the grid whenever there are items.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, type)
						.setGBSound(sound)
						.setId(sound.getId())
						.setSpanWidth(type == 53 ? 
								0.5F : 
								1.0F)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(false)
						.setShowBorderBottom(i == numItems-1 || (numItems%2 == 0) && i == numItems-2)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								// Resolved at tap time. An all-digit parent id is parsed, and any
								// other id gives -1.
								final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, sectionId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
				}
		}
		
		// Called after the header and every sound item are added, or with an empty list when the
		// input was empty.
		notifyDataRefreshed();
	}

}
