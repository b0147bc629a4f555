/*
 * Checks the media notification shown while sounds play, using mService, open() and runFor() from
 * MusicTesting. shown() reads notification 5 from the NotificationManager shadow. actions() joins
 * its button titles, and art() samples the centre pixel of its large icon. state() asks a
 * MediaControllerCompat on the service's session token for the playback state, and press() sends a
 * button's PendingIntent and then calls runFor(1000). The tests cover titles and buttons as the
 * list moves, live streams, the content link, restarting and removal, and a section that turns the
 * notification off.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.sounds.detail.MusicTesting;
import com.obvizo.v2.core.sounds.detail.SoundDetailActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicNotificationManagerTest extends MusicTesting {

    /** The colour of cover-podcasts.png, which the server stand-in serves. */
    private static final int COVER = Color.rgb(0, 137, 123);

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with id 5 is active, which the last two tests assert.
        return shadowOf(manager).getNotification(5);
    }

    /** The colour in the middle of the notification's artwork. */
    private static int art() {
        // The large icon must load as a BitmapDrawable, or the cast fails.
        Bitmap art = ((BitmapDrawable) shown().getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    private static String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        // Titles are joined with spaces and the trailing one is trimmed: Previous, Pause, Next
        // gives "Previous Pause Next".
        for (Notification.Action action : notification.actions) {
            titles.append(action.title).append(' ');
        }
        return titles.toString().trim();
    }

    private int state() throws Exception {
        // A new controller on each call, bound to the service's session token, so it reports the
        // session's current state.
        return new MediaControllerCompat(mService.get(), mService.get().getSessionToken()).getPlaybackState().getState();
    }

    private static void press(Notification notification, int action) throws Exception {
        // The button's PendingIntent is sent, and runFor(1000) follows so the service has handled
        // it before the next read.
        notification.actions[action].actionIntent.send();
        runFor(1000);
    }

    @Test
    public void theNotificationShowsTheSoundAndItsButtonsDriveThePlayback() throws Exception {
        open("Soil and seasons");
        runFor(1000);
        Notification notification = shown();
        assertEquals("Soil and seasons", notification.extras.getString(Notification.EXTRA_TITLE));
        // On the first sound there are only Pause and Next, and the compact view shows index 0,
        // Pause; on the second, Previous comes first, so the compact index becomes 1, still Pause.
        assertEquals("Pause Next", actions(notification));
        assertArrayEquals(new int[]{0}, notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        // The cover, once DataManager has it from the server.
        for (int i = 0; i < 100 && art() != COVER; i++) {
            // Polls up to 100 times, with a 20 ms sleep each time, because the icon can differ
            // from COVER until the cover arrives.
            Thread.sleep(20);
            runFor(10);
        }
        assertEquals(COVER, art());

        // On the first sound index 1 is Next; on the second, index 0 is Previous, which leads
        // back.
        press(notification, 1);
        notification = shown();
        assertEquals("Seeds we keep", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Previous Pause Next", actions(notification));
        assertArrayEquals(new int[]{1}, notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        press(notification, 0);
        assertEquals("Soil and seasons", shown().extras.getString(Notification.EXTRA_TITLE));

        // Index 0 is now Pause; pressing it turns the button into Play, and pressing it again
        // resumes.
        press(shown(), 0);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        assertEquals("Play Next", actions(shown()));
        press(shown(), 0);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());
    }

    @Test
    public void aLiveSectionsNotificationStopsItsStreamInsteadOfPausing() throws Exception {
        open("Radio Chematierra live");
        runFor(1000);
        Notification notification = shown();
        // A live sound has one button titled Pause, but its intent carries the stop action.
        assertEquals("Pause", actions(notification));
        assertEquals("com.obvizo.chematierra.stop", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
        // The section drops what it buffered, so that play prepares the stream again.
        press(notification, 0);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        // Sending it again plays; runFor(10) is short enough to see BUFFERING before the stream is
        // ready.
        shown().actions[0].actionIntent.send();
        runFor(10);
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, state());
    }

    @Test
    public void itsLinkOpensTheAppOnTheSectionAndTheSoundWhenBothHaveIds() throws Exception {
        open("Water on the hills");
        runFor(1000);
        Intent link = shadowOf(shown().contentIntent).getSavedIntent();
        assertEquals(SplashscreenActivity.class.getName(), link.getComponent().getClassName());
        // The content intent opens SplashscreenActivity with a deep link carrying section 50 and
        // item 503.
        assertEquals(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=50&item=503", link.getDataString());
        Robolectric.buildActivity(SplashscreenActivity.class, link).setup();
        // The section's screen, and the sound's once the section's items have come.
        Map<String, Intent> started = new HashMap<String, Intent>();
        // Collects started activities by class name for up to 100 rounds, until two classes have
        // appeared; a later start of the same class replaces the earlier intent.
        for (int i = 0; i < 100 && started.size() < 2; i++) {
            Thread.sleep(20);
            runFor(10);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.put(next.getComponent().getClassName(), next);
            }
        }
        assertEquals("50", started.get(HomeRootActivity.class.getName()).getStringExtra("sectionId"));
        // The sound screen opens at position 2 for item 503.
        assertEquals(2, started.get(SoundDetailActivity.class.getName()).getIntExtra("position", -1));

        open("Radio Chematierra live");
        runFor(1000);
        // The live sound's link carries an empty data string.
        assertEquals("", shadowOf(shown().contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void aNewListRestartsTheNotificationAndStoppingRemovesIt() throws Exception {
        open("Morning session");
        runFor(1000);
        Notification first = shadowOf(mService.get()).getLastForegroundNotification();
        press(shown(), 1);
        // Moving within the same list keeps the same foreground notification object.
        assertSame(first, shadowOf(mService.get()).getLastForegroundNotification());

        open("Soil and seasons");
        runFor(1000);
        Notification restarted = shadowOf(mService.get()).getLastForegroundNotification();
        // Opening a new list posts a new foreground notification.
        assertNotSame(first, restarted);
        assertEquals("Soil and seasons", restarted.extras.getString(Notification.EXTRA_TITLE));
        press(shown(), 1);
        assertEquals("Seeds we keep", shown().extras.getString(Notification.EXTRA_TITLE));

        // Index 2 is Next here; after pressing it and runFor(60000), notification 5 must be gone
        // and the session STOPPED.
        press(shown(), 2);
        runFor(60000);
        assertNull(shown());
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
    }

    @Test
    public void aSectionWithoutTheNotificationPlayerShowsNone() throws Exception {
        // Settings.opt returns section 51's JSON itself, so the flag applies when sounds open; it
        // is removed in finally so that other tests see it unset.
        JSONObject section = (JSONObject) Settings.opt("sections", "51");
        section.put("disablenotificationplayer", true);
        try {
            open("Soil and seasons");
            runFor(1000);
            open("Morning session");
            runFor(1000);
            // After both lists have been opened, notification 5 must still be absent.
            assertNull(shown());
        } finally {
            section.remove("disablenotificationplayer");
        }
    }
}
