/*
 * Robolectric tests of the sound detail screen and of the home screen's mini-player, built on
 * open, runFor and mService inherited from MusicTesting. Each test opens a sound by its title,
 * lets playback run with runFor, then reads the views: the title, the kind of player, the progress
 * spinner, the play button's selection, the time labels and the seekbar. Forward and rewind move
 * between the sounds of one list, and a seek is a tap on the track. A stop reaches the service's
 * session through a MediaControllerCompat built from its token.
 */
package com.obvizo.v2.core.sounds.detail;

import android.support.v4.media.session.MediaControllerCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundDetailActivityTest extends MusicTesting {

    /**
     * Casts the view of the id to TextView, so the id must name a text view; screen may be the
     * decor view or any subtree, such as the mini-player bar.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBarOfTheSectionsService() throws Exception {
        SoundDetailActivity podcast = open("Seeds we keep");
        assertEquals("Seeds we keep", text(podcast.getWindow().getDecorView(), R.id.sound_detail_title));
        // The player is the first child of the sound_detail_player container, and its class
        // follows the sound: a podcast player for "Seeds we keep", a SoundCloud player for
        // "Morning session".
        assertTrue(((ViewGroup) podcast.findViewById(R.id.sound_detail_player)).getChildAt(0) instanceof SoundPodcastPlayer);
        SoundDetailActivity soundCloud = open("Morning session");
        assertTrue(((ViewGroup) soundCloud.findViewById(R.id.sound_detail_player)).getChildAt(0) instanceof SoundCloudPlayer);
    }

    @Test
    public void playsTheListWhileTheBarFollows() throws Exception {
        SoundDetailActivity activity = open("Soil and seasons");
        View screen = activity.getWindow().getDecorView();
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_progress).getVisibility());
        assertFalse(activity.findViewById(R.id.player_rewind).isEnabled());

        runFor(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.player_progress).getVisibility());
        assertTrue(activity.findViewById(R.id.player_play).isSelected());
        // The end label is the length as minutes:seconds. After 5000 more the start label reads
        // "00:05", and the seekbar counts milliseconds, so any progress from 5000 to 5999 gives 5
        // after the integer division.
        assertEquals("01:00", text(screen, R.id.player_end));
        runFor(5000);
        assertEquals("00:05", text(screen, R.id.player_start));
        assertEquals(5, ((SeekBar) activity.findViewById(R.id.player_seekbar)).getProgress() / 1000);

        activity.findViewById(R.id.player_forward).performClick();
        runFor(1000);
        assertEquals("Seeds we keep", text(screen, R.id.sound_detail_title));
        assertTrue(activity.findViewById(R.id.player_rewind).isEnabled());
        activity.findViewById(R.id.player_rewind).performClick();
        runFor(1000);
        assertEquals("Soil and seasons", text(screen, R.id.sound_detail_title));

        // A selected play button means playing, so this click pauses and clears the selection.
        activity.findViewById(R.id.player_play).performClick();
        runFor(10);
        assertFalse(activity.findViewById(R.id.player_play).isSelected());
    }

    @Test
    public void theMiniPlayerShowsWhileItPlaysAndPauses() throws Exception {
        open("Evening session");
        runFor(1000);
        // The home screen is built after the sound has started, so its mini-player must pick up a
        // playback that is already running.
        ActivityController<HomeRootActivity> screen = Robolectric.buildActivity(HomeRootActivity.class).setup();
        HomeRootActivity home = screen.get();
        runFor(10);
        View bar = home.findViewById(R.id.root_miniplayer);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Evening session", text(bar, R.id.miniplayer_title));
        assertTrue(bar.findViewById(R.id.miniplayer_play).isSelected());

        bar.findViewById(R.id.miniplayer_play).performClick();
        runFor(10);
        assertFalse(bar.findViewById(R.id.miniplayer_play).isSelected());

        // Stopped while the screen is away, the bar is gone when the screen comes back.
        screen.pause();
        new MediaControllerCompat(home, mService.get().getSessionToken()).getTransportControls().stop();
        runFor(10);
        screen.resume();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aSeekShowsTheNewPosition() throws Exception {
        SoundDetailActivity activity = open("Soil and seasons");
        runFor(11000);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.player_seekbar);
        // x lies 80% along the track between the paddings. For this 60-second sound (end label
        // "01:00") that is 48 s, and after 1000 more the start label reads "00:49".
        float x = bar.getPaddingLeft() + 0.8f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and an up at the same x, with time 0 and y 1, make a tap on the track, which the
        // SeekBar turns into a jump to that point.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
        runFor(1000);
        assertEquals("00:49", text(activity.getWindow().getDecorView(), R.id.player_start));
    }

    @Test
    public void reopeningTheSoundThatPlaysGoesOnWithIt() throws Exception {
        open("Seeds we keep");
        runFor(16000);
        SoundDetailActivity again = open("Seeds we keep");
        runFor(1000);
        // "00:16" rather than "00:00" or "00:01" shows that the second open goes on with the
        // running playback instead of starting the sound again.
        assertEquals("00:16", text(again.getWindow().getDecorView(), R.id.player_start));
    }
}
