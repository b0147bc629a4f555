/*
 * Turns a section's content list into one horizontal banner of article cards whose height comes
 * from a dimension resource. createGBWidgetItemsFromDataList caps the input at mNbItems and wraps
 * each GBArticle in a GBWidgetArticle of type 21. It then nests all those cards in a single
 * GBWidgetBannerItem of type 20, which replaces whatever mWidgetItems held before, and calls
 * notifyDataRefreshed once at the end. Tapping a card opens the article detail screen with a
 * lateral forward animation.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent {
	
	
	



	public WidgetLoaderArticleBannerClassic() {

	}
	public WidgetLoaderArticleBannerClassic(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Copies at most mNbItems leading items into a new list, so the click listeners below keep
		// a fixed snapshot even if the caller's list changes later; with 10 items and mNbItems 4
		// this holds items 0 to 3.
		final List<GBItem> widgetDataItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Cleared first so a repeated call replaces the previous items instead of appending to
		// them.
		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;

		// Check section header
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerWidgetItems = new ArrayList<GBWidgetItem>();
		final int itemCount = widgetDataItems.size();

		for (int i = 0; i <  itemCount; ++i) {
			if (widgetDataItems.get(i) instanceof GBArticle) {
				final GBArticle article = (GBArticle) widgetDataItems.get(i);
				 // Captured per iteration because the listener runs later; it is the index in
				 // widgetDataItems, counting skipped non-article items, so it matches the list
				 // handed to the detail intent.
				 final int position = i;
				// Only index 0 gets a top border, so if the first item is not an article no card
				// has one.
				bannerWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 21)
						.setArticle(article)
						.setId(article.getId())
						.setShowBorderTop(i == 0).setShowBorderBottom(false)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, widgetDataItems, position, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());				
			}			
		}

		// With no articles nothing is added and mWidgetItems stays empty, yet notifyDataRefreshed
		// still runs.
		if (!bannerWidgetItems.isEmpty()) {
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerWidgetItems).setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false).setShowBorderBottom(true).build());
		}

		notifyDataRefreshed();
	}

}
