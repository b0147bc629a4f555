/*
 * Turns a section's content list into one horizontal banner of article cards with a fixed height
 * from a dimension resource. createGBWidgetItemsFromDataList caps the input at mNbItems, makes a
 * GBWidgetArticle of type 22 for each GBArticle, and marks the first and last positions with
 * borders. It places all cards in one GBWidgetBannerItem of type 20 that replaces the previous
 * contents of mWidgetItems, then calls notifyDataRefreshed. Tapping a card opens the article
 * detail screen.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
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

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent {


	public WidgetLoaderArticleBannerVisual() {

	}
	public WidgetLoaderArticleBannerVisual(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Copy of at most mNbItems leading items, kept by the listeners so a tap always refers to
		// this snapshot.
		final List<GBItem> widgetDataItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		

		mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;

		// Check section header
		WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerWidgetItems = new ArrayList<GBWidgetItem>();
		final int itemCount = widgetDataItems.size();

		for (int i = 0; i < itemCount; ++i) {
			if (widgetDataItems.get(i) instanceof GBArticle) {
				final GBArticle article = (GBArticle) widgetDataItems.get(i);
				final int position = i;
				bannerWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 22)
						.setArticle(article)
						.setId(article.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, widgetDataItems, position, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShowBorderTop(i == 0).setShowBorderBottom(i == itemCount - 1)
						.build());	
			}			
		}

		if (!bannerWidgetItems.isEmpty()) {
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerWidgetItems).setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShowBorderTop(false).setShowBorderBottom(true).build());
		}

		// Runs whether or not a banner was added.
		notifyDataRefreshed();
	}

}
