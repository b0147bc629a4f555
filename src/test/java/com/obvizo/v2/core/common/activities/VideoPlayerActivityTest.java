/*
 * Exercises VideoPlayerActivity with both of its players: without the exoplayer_enabled extra it
 * plays player_url in a VideoView, and with it in an ExoPlayer PlayerView whose media source
 * depends on the URL. start() points an intent at the activity and runs it to resumed;
 * exoPlayerOf() and videoOf() reach the two players by view id. The tests cover the recorded
 * pageview, the position kept across a recreation or a stop and start, reloading on a malformed
 * stream, closing on other errors, the choice of HLS, DASH or Smooth Streaming source, and
 * releasing a player after a failure.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.obvizo.chematierra.R;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private static final String URL = "http://localhost:18765/videos/clip.mp4";

    private static ActivityController<VideoPlayerActivity> start(Intent intent) {
        // setClass fills in the component, so callers pass only extras; setup() runs create,
        // start, postCreate and resume.
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup();
    }

    private static SimpleExoPlayer exoPlayerOf(Activity activity) {
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.video_exoplayer)).getPlayer();
    }

    private static ShadowVideoView videoOf(Activity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.video_player));
    }

    @Test
    public void playsThroughTheVideoViewAndResumesWhereItWasAfterARecreation() {
        ActivityController<VideoPlayerActivity> controller = start(new Intent().putExtra("player_url", URL));
        ShadowVideoView video = videoOf(controller.get());
        assertEquals(URL, video.getVideoURIString());
        // Opening the player records a pageview|PlayerVideo hit in the StatsManager singleton.
        assertTrue(StatsManager.getInstance().getHits().contains("pageview|PlayerVideo"));

        // ShadowVideoView never prepares on its own, so the test calls the prepared listener;
        // playback starts and the progress bar is hidden.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, controller.get().findViewById(R.id.video_progress).getVisibility());

        ((VideoView) controller.get().findViewById(R.id.video_player)).seekTo(4200);
        // The position of 4200 ms set before recreate() must survive into the new activity.
        controller.recreate();
        video = videoOf(controller.get());
        MediaPlayer.OnSeekCompleteListener[] seekDone = new MediaPlayer.OnSeekCompleteListener[1];
        // A MediaPlayer that keeps the seek-complete listener, so the test decides when the seek
        // ends.
        MediaPlayer player = new MediaPlayer() {
            @Override
            public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
                seekDone[0] = listener;
            }
        };
        video.getOnPreparedListener().onPrepared(player);
        // It seeks back to the saved position and only starts once the seek is done.
        assertEquals(4200, ((VideoView) controller.get().findViewById(R.id.video_player)).getCurrentPosition());
        assertFalse(video.getCurrentVideoState() == ShadowVideoView.START);
        // Completing the seek by hand is what starts playback.
        seekDone[0].onSeekComplete(player);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void reloadsAMalformedStreamAndClosesOnAnUnknownError() {
        VideoPlayerActivity activity = start(new Intent().putExtra("player_url", URL)).get();
        ShadowVideoView video = videoOf(activity);
        MediaPlayer.OnErrorListener errors = video.getOnErrorListener();

        // With the extra MEDIA_ERROR_MALFORMED, the same URL is set again and started, and the
        // activity stays open.
        errors.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        assertEquals(URL, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(activity.isFinishing());

        // Any other extra, here 0, finishes the activity with RESULT_OK.
        errors.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void buildsTheHlsSourceOfALiveStreamAndHidesItsSeekBarAndTimes() {
        VideoPlayerActivity activity = start(new Intent().putExtra("player_url", "http://localhost:18765/live/stream.m3u8")
                .putExtra("exoplayer_enabled", true).putExtra("is_live", true)).get();
        // Runs the player's queued state changes on the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        PlayerView view = activity.findViewById(R.id.video_exoplayer);
        // An .m3u8 URL gives an HlsMediaSource, and in ExoPlayer mode the VideoView is gone.
        assertTrue(((SimpleExoPlayer) view.getPlayer()).getMediaSource() instanceof HlsMediaSource);
        assertEquals(View.GONE, activity.findViewById(R.id.video_player).getVisibility());
        // The player went through BUFFERING to READY, which hides the progress bar.
        assertEquals(View.GONE, activity.findViewById(R.id.video_progress).getVisibility());
        // With is_live set, the seek bar and the position and duration texts inside the PlayerView
        // are all gone.
        for (int id : new int[]{R.id.exo_progress, R.id.exo_position, R.id.exo_duration}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
    }

    @Test
    public void buildsTheDashAndSmoothStreamingSourcesWithALoaderForTheirManifests() {
        VideoPlayerActivity dash = start(new Intent().putExtra("player_url", "http://localhost:18765/videos/clip.mpd")
                .putExtra("exoplayer_enabled", true)).get();
        // A .mpd URL gives a DashMediaSource; a path ending in .ism/Manifest gives an
        // SsMediaSource.
        assertTrue(exoPlayerOf(dash).getMediaSource() instanceof DashMediaSource);
        VideoPlayerActivity smooth = start(new Intent().putExtra("player_url", "http://localhost:18765/videos/clip.ism/Manifest")
                .putExtra("exoplayer_enabled", true)).get();
        assertTrue(exoPlayerOf(smooth).getMediaSource() instanceof SsMediaSource);
    }

    @Test
    public void theExoPlayerGoesOnWhereItStoppedAndIsReleasedWhenASeekFailed() {
        ActivityController<VideoPlayerActivity> controller = start(new Intent().putExtra("player_url", URL)
                .putExtra("exoplayer_enabled", true));
        // The test expects five idle seconds to play to 5000 ms, a position that the pause, stop,
        // start, resume cycle must keep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, exoPlayerOf(controller.get()).getCurrentPosition());

        VideoPlayerActivity activity = controller.get();
        SimpleExoPlayer failed = exoPlayerOf(activity);
        assertEquals(Player.STATE_READY, failed.getPlaybackState());
        // The listener calls come in this order: seek processed, then an error, then IDLE. The
        // activity must then hold a new player, and the old one must be left in STATE_IDLE.
        activity.onSeekProcessed();
        activity.onPlayerError(new ExoPlaybackException());
        activity.onPlayerStateChanged(false, Player.STATE_IDLE);
        assertNotSame(failed, exoPlayerOf(activity));
        assertEquals(Player.STATE_IDLE, failed.getPlaybackState());
    }
}
