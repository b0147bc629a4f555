/*
 * Builds a static banner, with no pager indicator and no swipe effect, from up to mNbItems of the
 * section's items. Each GBSound becomes a GBWidgetPodcast with its own top and bottom borders, and
 * these are grouped in one GBWidgetBannerItem whose height comes from a fixed dimension resource.
 * mWidgetItems is cleared first and notifyDataRefreshed is called last. A tap on a sound opens its
 * detail screen over the capped list at the tapped index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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
 * Loader for the podcast banner visual widget; each podcast of the parent section
 * is stored in its own GB widget item, all grouped inside a single banner item.
 *
 */
public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderContent {

	public WidgetLoaderPodcastBannerVisual() {
		super();
	}

	public WidgetLoaderPodcastBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		
		// Math.min bounds the copy to the shorter of data and mNbItems, and the new ArrayList
		// keeps the captured list apart from data.
		final ArrayList<GBItem> sliderItemData = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		final List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
		for (int i = 0; i < sliderItemData.size(); ++i) {
			if (sliderItemData.get(i) instanceof GBSound) {
				final GBSound podcast = ((GBSound) sliderItemData.get(i));
				// Borders follow the index in sliderItemData. With three sounds, the first gets a
				// top border, the third a bottom border, and the middle one neither. The captured
				// index also drives the detail screen's start position.
				final int itemPosition = i;
				bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 45)
						.setGBSound(podcast)
						.setId(podcast.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i == 0)
						.setShowBorderBottom(i == sliderItemData.size() - 1)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								// The section id is parsed only when mParentSectionWidgetId is all
								// digits, so "7" gives 7 and anything else gives -1. The values
								// are read when the tap happens.
								final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, sliderItemData, itemPosition, mContext, service, sectionId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		if (!bannerItems.isEmpty()) {
			// Skipped when no item was a sound. The fixed resource height, rather than a
			// screen-based one, keeps this banner the same size whatever the screen.
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
				.setWidgetItemsList(bannerItems)
				.setDisplayPagerIndicator(false)
				.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
				.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
				.setId(mWidgetId + "_BANNER")
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShowBorderTop(false)
				.setShowBorderBottom(true)
				.build());
		}

		// Called once, after the banner has or has not been added.
		notifyDataRefreshed();
	}

}
