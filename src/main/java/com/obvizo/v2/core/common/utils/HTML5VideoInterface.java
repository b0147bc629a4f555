/*
 * Bridge object meant to be exposed to a WebView's JavaScript: viewVideo moves off the JavaScript
 * thread onto the UI thread and opens VideoPlayerActivity with the URL in the "player_url" extra,
 * using the lateral forward animation.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;

public class HTML5VideoInterface {

	Activity mActivity;
	
	public HTML5VideoInterface(Activity activity) {
		mActivity = activity;
	}
	
	@JavascriptInterface
	public void viewVideo(final String videoURL) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(new Intent(mActivity, VideoPlayerActivity.class).putExtra("player_url", videoURL));
				mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		});
	}
}
