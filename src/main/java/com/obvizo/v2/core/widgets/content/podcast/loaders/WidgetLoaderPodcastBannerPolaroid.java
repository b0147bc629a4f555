/*
 * Builds a paged banner from the section's items. The list is capped at mNbItems and each GBSound
 * becomes a GBWidgetPodcast page. The pages are then grouped into one GBWidgetBannerItem with a
 * pager indicator and the pager swipe effect. Unlike the minimal banner, the height call always
 * passes true as its third argument and no under-navbar flag is set on the banner. mWidgetItems is
 * replaced on each call and notifyDataRefreshed follows. Each page's tap opens the sound detail
 * screen positioned on that sound.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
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
 * Loader for the podcast banner polaroid widget; each podcast of the parent section
 * is stored in its own GB widget item, all grouped inside a single paged banner item.
 *
 */
public class WidgetLoaderPodcastBannerPolaroid extends WidgetLoaderContent {

	public WidgetLoaderPodcastBannerPolaroid() {
		super();
	}

	public WidgetLoaderPodcastBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		
		// The min with the list size prevents an out-of-range subList, for example 2 items with
		// mNbItems 6 keeps both. Copying detaches the list captured by the listeners from data.
		final ArrayList<GBItem> sliderItemData = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		final List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
		for (int i = 0; i < sliderItemData.size(); ++i) {
			if (sliderItemData.get(i) instanceof GBSound) {
				final GBSound podcast = ((GBSound) sliderItemData.get(i));
				// The position is taken from sliderItemData, so the detail screen receives the
				// whole capped list, non-sound entries included, and starts at the tapped sound's
				// real index.
				final int itemPosition = i;
				bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 44)
						.setGBSound(podcast)
						.setId(podcast.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								// Both the service and the numeric section id are resolved from
								// mParentSectionWidgetId at tap time. An id made only of digits is
								// parsed, and any other id yields -1.
								final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, sliderItemData, itemPosition, mContext, service, sectionId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		if (!bannerItems.isEmpty()) {
			// Only built if some item was a sound; otherwise no banner item is added. The banner
			// has no top border and a bottom border, and its id is the widget id with "_BANNER"
			// appended, so it differs from the page ids taken from the sounds.
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
				.setWidgetItemsList(bannerItems)
				.setDisplayPagerIndicator(true)
				.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
				.setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, true, mParentSectionWidgetId))
				.setId(mWidgetId + "_BANNER")
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShowBorderTop(false)
				.setShowBorderBottom(true)
				.build());
		}

		// Runs whether or not the banner was added, after mWidgetItems holds its final content.
		notifyDataRefreshed();
	}

}
