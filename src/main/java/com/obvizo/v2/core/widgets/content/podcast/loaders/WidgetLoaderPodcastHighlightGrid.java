/*
 * Lays out a header item followed by a two-column grid of sounds, using the item count to decide
 * widths and borders. The input is capped at mNbItems, mWidgetItems is cleared, and the count's
 * parity sets the header width so that the grid cells pair off into rows. Each GBSound becomes a
 * half-width GBWidgetPodcast whose tap opens the sound detail screen. The header's tap opens
 * HomeRootActivity for the widget's section. notifyDataRefreshed is called after all items are in
 * place.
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
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader for the highlighted podcast grid widget; a header item leading to the parent
 * section is followed by a two-column grid of podcasts; the header spans the full width
 * when the number of items is even, half of it otherwise.
 *
 */
public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

	public WidgetLoaderPodcastHighlightGrid() {
		super();
	}
	
	public WidgetLoaderPodcastHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId, listener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data) {
		
		// List of items  
		final ArrayList<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();

		final int numItems = items.size();
		final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// With 3 items the header is 0.5 wide and shares a row with item 0, leaving items 1 and 2
		// as the last row. With 4 items the header fills its own row, and items 2 and 3 form the
		// last row.
		final boolean headerOnTwoCols = numItems % 2 == 0;
		// ==> HEADER ITEM
		if (!items.isEmpty()) {
		// Added only for a non-empty list, so an empty input produces no items at all. Its bottom
		// border shows only with a single item, where the header and item 0 share the only row.
		mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 51)
			.setId(mWidgetId)
			.setSpanWidth(headerOnTwoCols ? 
					1.0F :
					0.5F)
			.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
			.setShowBorderTop(false)
			.setShowBorderBottom(numItems < 2)
			.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On a header item, we redirect the user to the parent section
					final Intent intent = new Intent(mContext, HomeRootActivity.class);
					// The extra carries the widget's configured section id, not
					// mParentSectionWidgetId, which the sound items use.
					intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
					startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			})
			.build());
		}
		
		// ==> ITEMS GRID 
		for (int i = 0; i < items.size(); ++i) {
		
			if (items.get(i) instanceof GBSound) {
				final GBSound sound = ((GBSound) items.get(i));
				final int itemPosition = i;
				// Every sound is a half-width cell. Item 0 gets a top border only when the header
				// is half-width and headers are disabled. The bottom border goes on the last two
				// indices, which form the last row under the parity rule: indices 1 and 2 for 3
				// items, and only index 0 for 1 item. The detail intent receives the whole capped
				// list and the tapped index.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 53)
						.setGBSound(sound)
						.setId(sound.getId())
						.setSpanWidth(0.5F)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								final int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								final Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, sectionId);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.setShowBorderTop(i == 0 && !headerOnTwoCols && !isHeaderEnabled)
						.setShowBorderBottom(i == numItems-1 || i == numItems-2)
						.build());
			}
		}
		
		// Runs after the header and grid are in mWidgetItems, including when both were skipped for
		// an empty list.
		notifyDataRefreshed();
	}

	}
