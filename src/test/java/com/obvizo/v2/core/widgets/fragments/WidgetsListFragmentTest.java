/*
 * Checks which widget items appear on the home screen or on a section list, how they share rows,
 * and what a tap on each opens. open builds HomeRootActivity from an intent and idles the main
 * looper until a given last text shows, then a few rounds more. find searches the view tree for a
 * text; tap clicks the row holding it and reads the activity it started. assertBrowser checks that
 * started intent, and width reads a row's layout weight.
 */
package com.obvizo.v2.core.widgets.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home section's widgets, from the server stand-in's data, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsListFragmentTest {

    private AppServerStandIn mServer;

    @Before
    public void startServer() throws Exception {
        mServer = AppServerStandIn.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /** The screen that intent opens, once it shows lastText, the text of its last loaded row. */
    private static Activity open(Intent intent, String lastText) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        // The sections' items come from the server in the background, one widget after the other;
        // the rounds after lastText let a widget that follows it come too.
        for (int i = 0, after = 0; i < 500 && after < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            after += find(activity, lastText) != null ? 1 : 0;
        }
        return activity;
    }

    private static Activity openHome() throws InterruptedException {
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class), "Market square live");
    }

    private static TextView find(View view, String text) {
        // This is an exact text match. A view is checked before its children, so the first match
        // in tree order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row showing text and returns the intent it started. */
    private static Intent tap(Activity activity, String text) {
        TextView row = find(activity, text);
        assertNotNull(text, row);
        // performClick is true only when a click listener ran, so a row that does nothing fails
        // here rather than through a null intent.
        assertTrue(row.performClick());
        // The intent is read from the application's shadow and taken off its queue, so each tap
        // gets the intent it started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertBrowser(Intent intent, String url, String sectionId) {
        assertEquals(CustomBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(sectionId, intent.getStringExtra("sectionId"));
    }

    private static float width(Activity activity, String text) {
        // The weight is the share of a row a cell takes: 1 is a whole row, 0.5 half of one.
        return ((LinearLayout.LayoutParams) find(activity, text).getLayoutParams()).weight;
    }

    @Test
    public void articleBannerShowsTheWidgetsNumberOfItemsAndOpensTheirPage() throws Exception {
        Activity home = openHome();
        assertNotNull(find(home, "Latest news"));
        assertNotNull(find(home, "Library hours change"));
        // The banner shows only as many items as its widget names, so a later item such as this
        // one is left out.
        assertNull(find(home, "Village choir concert"));
        // The widget of the section with no items shows nothing, not even its header.
        assertNull(find(home, "Archive"));
        assertBrowser(tap(home, "New walking trail"), "https://example.org/news/2", "30");
    }

    @Test
    public void eventListLeavesOutTheEndedEvents() throws Exception {
        Activity home = openHome();
        assertNotNull(find(home, "Harvest festival"));
        assertNotNull(find(home, "Craft workshop"));
        assertNull(find(home, "Winter fair 2019"));
        assertBrowser(tap(home, "Open-air cinema"), "https://example.org/events/3", "31");
    }

    @Test
    public void mapViewShowsItsPlacesSideBySide() throws Exception {
        Activity home = openHome();
        // A shared parent view means the two places sit in one row.
        assertSame(find(home, "Town hall").getParent(), find(home, "River park").getParent());
        assertBrowser(tap(home, "River park"), "https://example.org/places/3", "32");
    }

    @Test
    public void photoGridHeaderOpensTheSectionListWhoseRowsOpenTheDetails() throws Exception {
        Activity home = openHome();
        // This photo is not on the home screen; it shows in the section list opened from the
        // header.
        assertNull(find(home, "Autumn leaves"));
        // Three photos: the header takes half a row, beside the first photo.
        assertEquals(0.5f, width(home, "Gallery"), 0);
        assertSame(find(home, "Gallery").getParent(), find(home, "Sunrise over the hills").getParent());

        Intent header = tap(home, "Gallery");
        // The header opens HomeRootActivity again with section "33", and open waits there for the
        // list's last photo.
        assertEquals(HomeRootActivity.class.getName(), header.getComponent().getClassName());
        assertEquals("33", header.getStringExtra("sectionId"));
        Activity list = open(header, "Snowy square");
        assertNotNull(find(list, "Autumn leaves"));
        assertBrowser(tap(list, "Snowy square"), "https://example.org/photos/5", "33");
    }

    @Test
    public void videoUnevenGridPlaysTheTappedVideo() throws Exception {
        Activity home = openHome();
        // The header takes a whole row, and the videos take half rows each.
        assertEquals(1f, width(home, "Videos"), 0);
        assertEquals(0.5f, width(home, "Harvest in pictures"), 0);
        // The last of an odd count takes the whole row.
        assertEquals(1f, width(home, "Market square live"), 0);

        Intent stream = tap(home, "Harvest in pictures");
        assertEquals(VideoPlayerActivity.class.getName(), stream.getComponent().getClassName());
        // The test expects ExoPlayer on for this HLS url and off for "A walk by the river". Each
        // getBooleanExtra default is the opposite of the expected value, so a missing extra fails.
        assertEquals("https://example.org/videos/harvest.m3u8", stream.getStringExtra("player_url"));
        assertTrue(stream.getBooleanExtra("exoplayer_enabled", false));
        assertFalse(stream.getBooleanExtra("is_live", true));
        Intent file = tap(home, "A walk by the river");
        assertFalse(file.getBooleanExtra("exoplayer_enabled", true));
        assertTrue(tap(home, "Market square live").getBooleanExtra("is_live", false));
    }

    @Test
    public void aVideoWithNoUrlOpensThePlayer() throws Exception {
        // Section "34" is opened directly as a list and waited on until "Coming soon" shows.
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "34"), "Coming soon");
        Intent player = tap(list, "Coming soon");
        assertNull(player.getStringExtra("player_url"));
        // With player_url absent, the player screen still builds and does not finish at once.
        assertFalse(Robolectric.buildActivity(VideoPlayerActivity.class, player).setup().get().isFinishing());
    }
}
