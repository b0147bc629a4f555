/*
 * Checks what SplashscreenActivity opens. launch() builds the splash activity, polls until it
 * finishes, asserts that the next started activity is HomeRootActivity and builds it from that
 * intent; it is public static and AboutListClassicTest uses it too. With no link the home section,
 * 1, opens; a #!section link opens that section. Navbar images fetched at start must already be
 * bitmaps when a later screen is built.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obvizo.chematierra.R;
import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenActivityTest {

    /** Starts the app on link (null for none) and opens the screen that it starts once it finished. */
    public static HomeRootActivity launch(Uri link) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashscreenActivity.class).setData(link);
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup().get();
        // Up to 200 rounds of 20 ms, about 4 s; sleeping before each idle lets background fetches
        // post their results first.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The splash screen starts the next screen through the application's queue; if it started
        // none, next is null and getComponent() throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeRootActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeRootActivity.class, next).setup().get();
    }

    @Test
    public void opensTheHomeSectionOrTheSectionOfItsLink() throws Exception {
        // mSectionId is read straight from the activity's field.
        assertEquals("1", launch(null).mSectionId);
        assertEquals("30", launch(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=30")).mSectionId);
    }

    @Test
    public void theNavbarImagesAreFetchedBeforeTheFirstScreen() throws Exception {
        // Only this test starts a server; the first test runs without one.
        AppServerStandIn server = AppServerStandIn.start();
        try {
            // The about page links to the news, whose back button has an image.
            WebView page = launch(Uri.parse(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=10")).findViewById(R.id.article_webview);
            // A bare #!section=30 link from the about page must start HomeRootActivity for section
            // 30.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "#!section=30");
            HomeRootActivity news = Robolectric.buildActivity(HomeRootActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ImageView back = news.findViewById(R.id.template_navbar_buttons_left).findViewById(R.id.navbar_button_icon);
            // getCurrent() gives the drawable that a container drawable actually shows, and it
            // must be a bitmap.
            assertTrue(back.getDrawable().getCurrent() instanceof BitmapDrawable);
        } finally {
            server.stop();
        }
    }
}
