/*
 * Turns the section's item list into one horizontally paged banner. The list is capped at
 * mNbItems, each GBSound in it becomes a GBWidgetPodcast page, and all pages are wrapped in a
 * single GBWidgetBannerItem with a pager indicator and the pager swipe effect. mWidgetItems is
 * cleared and rebuilt on every call, and notifyDataRefreshed runs last so listeners get the
 * finished list. Tapping a page opens the sound detail screen for the capped list at that page's
 * position. The banner height and whether it begins under the navbar both follow
 * isUnderNavbarEnabled(0).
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
 * Loader for the podcast banner minimal widget; each podcast of the parent section
 * is stored in its own GB widget item, all grouped inside a single paged banner item.
 *
 */
public class WidgetLoaderPodcastBannerMinimal extends WidgetLoaderContent {

	public WidgetLoaderPodcastBannerMinimal() {
		super();
	}

	public WidgetLoaderPodcastBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		
		// Math.min keeps subList in bounds: with 8 items and mNbItems 5 the first 5 are kept, and
		// with 3 items all 3 are kept. The copy is a separate list, so the click listeners below
		// hold a list that later changes to data do not reach.
		final ArrayList<GBItem> sliderItemData = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true;
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		final List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
		for (int i = 0; i < sliderItemData.size(); ++i) {
			if (sliderItemData.get(i) instanceof GBSound) {
				final GBSound podcast = ((GBSound) sliderItemData.get(i));
				// The index in sliderItemData is captured, not the page index. Items that are not
				// GBSound get no page but still count, so with [sound, other, sound] the second
				// page opens position 2 of the full capped list.
				final int itemPosition = i;
				bannerItems.add(new GBWidgetPodcast.Builder(mWidgetId, 43)
						.setGBSound(podcast)
						.setId(podcast.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								// Only an all-digit parent section id is parsed: "12" gives 12,
								// while "home" or "-3" gives -1. The field is read when the page
								// is tapped, not when it is built.
								final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, sliderItemData, itemPosition, mContext, service, sectionId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build());
			}
		}

		if (!bannerItems.isEmpty()) {
			// The banner is added only when at least one page exists, so with no sounds
			// mWidgetItems stays empty. The height call gets false as its third argument exactly
			// when the banner begins under the navbar, so both settings come from the same
			// isUnderNavbarEnabled(0) value.
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
				.setWidgetItemsList(bannerItems)
				.setDisplayPagerIndicator(true)
				.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
				.setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
				.setId(mWidgetId + "_BANNER")
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShowBorderTop(false)
				.setShowBorderBottom(true)
				.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
				.build());
		}

		// Called even when nothing was added, so listeners are also told about an empty result.
		notifyDataRefreshed();
	}

}
