/*
 * Builds a paged banner of article cards sized to fill the screen above the collapsed navbar.
 * createGBWidgetItemsFromDataList keeps the first mNbItems items and makes a GBWidgetArticle of
 * type 24 for each GBArticle, each opening the article detail on tap. It gathers these into one
 * GBWidgetBannerItem of type 20 with a pager indicator and pager-style swiping. mWidgetItems is
 * cleared before the rebuild and notifyDataRefreshed is called once it is done, whether or not a
 * banner was produced.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent {
	
	
	
	public WidgetLoaderArticleBannerPolaroid(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Copies the leading mNbItems items; this snapshot is what every card's click listener
		// later passes to the detail intent.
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
				// Final copy of i for the anonymous listener; it counts non-article items too, so
				// it indexes widgetDataItems directly.
				final int position = i;
				bannerWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 24)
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
						.build());	
			}			
		}

		if (!bannerWidgetItems.isEmpty()) {
			
			// Resources are fetched only when there is a banner to size.
			Resources res = mContext.getResources();
			
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerWidgetItems)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - (res.getDimensionPixelOffset(R.dimen.widget_common_padding))*2)
					.setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false).setShowBorderBottom(true).build());
		}

		// Called even when the list held no articles, in which case mWidgetItems is left empty.
		notifyDataRefreshed();
	}

}
