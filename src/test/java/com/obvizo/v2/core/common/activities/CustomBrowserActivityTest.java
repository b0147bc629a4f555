/*
 * Follows one page through CustomBrowserActivity. IntentUtils.startCustomBrowser starts it from
 * HomeRootActivity with the lateral enter animation. The browser loads the URL and takes "News" as
 * its title for section 30. The page's VideoHTML5 JavaScript interface hands a video URL to
 * VideoPlayerActivity, and finishing plays the lateral backward exit animation.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomBrowserActivityTest {

    @Test
    public void opensThePageWhoseScriptOpensAVideoAndClosesAsItCameIn() {
        HomeRootActivity home = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
        IntentUtils.startCustomBrowser(home, "http://localhost:18765/page.html", "30", NavigationAnimationType.LATERAL);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(R.anim.activity_forward_enter_lateral_animation, shadowOf(home).getPendingTransitionEnterAnimationResourceId());

        CustomBrowserActivity browser = Robolectric.buildActivity(CustomBrowserActivity.class, opened).setup().get();
        // The WebView has no id to look up; it is the first child of the content root.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost:18765/page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("News", browser.getTitle());

        ((HTML5VideoInterface) shadowOf(webView).getJavascriptInterface("VideoHTML5")).viewVideo("http://localhost:18765/v.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        Intent video = shadowOf(browser).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost:18765/v.mp4", video.getStringExtra("player_url"));

        browser.finish();
        // The lateral enter animation used on opening is paired with the lateral backward exit
        // animation on finish.
        assertEquals(R.anim.activity_backward_exit_lateral_animation, shadowOf(browser).getPendingTransitionExitAnimationResourceId());
    }
}
