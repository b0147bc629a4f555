/*
 * Builds a full-screen, paged banner of article cards from a section's content list.
 * createGBWidgetItemsFromDataList keeps the first mNbItems items and turns each GBArticle into a
 * GBWidgetArticle of type 23 that opens the article detail on tap. It wraps them in one
 * GBWidgetBannerItem of type 20 with a pager indicator and pager-style horizontal swiping. The
 * banner's height and whether it begins under the navbar both follow isUnderNavbarEnabled(0), so
 * the two stay consistent. mWidgetItems is rebuilt from scratch and notifyDataRefreshed closes
 * each call.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.chematierra.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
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

public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent{
	
	
	
	

	public WidgetLoaderArticleBannerMinimal() {

	}
	public WidgetLoaderArticleBannerMinimal(Context context, String sectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, sectionWidgetId, widgetLoaderListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Caps the input at mNbItems and copies it, since the click listeners hold this list and
		// pass it whole, with the tapped index, to the detail intent.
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
				 // Index in the capped list, including skipped non-article items, frozen for the
				 // listener that runs after the loop has moved on.
				 final int position = i;
				bannerWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 23)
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

			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(bannerWidgetItems)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
					.setSpanWidth(1f)
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShowBorderTop(false).setShowBorderBottom(true).build());
		}
		
		
			

		
		

		// Runs even when no banner was added, leaving an empty item list.
		notifyDataRefreshed();
	}









	

}
