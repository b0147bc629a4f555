/*
 * Plays the video whose URL the launching intent carries, either through a platform VideoView with
 * a MediaController or through ExoPlayer, chosen once from an intent flag in onCreate. On the
 * VideoView path playback begins in onPrepared; on the ExoPlayer path a player is built in onStart
 * (or onResume if missing), then released in onStop. The shared currentPosition field carries a
 * resume point across stop/start and recreation: it is written on release and on state save, read
 * once when playback starts, then reset to -1. ExoPlayer callbacks drive the progress bar, and a
 * seek followed by a player error rebuilds the player from the URL. Each start and stop also
 * updates an application-wide activity counter and the stats tracker.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Activity that plays a video, with either a VideoView or ExoPlayer.
 */
@TargetApi(VERSION_CODES.JELLY_BEAN)
public class VideoPlayerActivity extends Activity implements OnErrorListener, OnInfoListener, MediaPlayer.OnPreparedListener, Player.EventListener {

    /** The Constant TAG. */
    private static final String TAG = "VideoPlayerActivity";

    /** Progress bar. */
    private ProgressBar mProgressBarView;

    /** Media player. */
    private VideoView mVideoView;
    
    /** ExoPlayer view. */
    private PlayerView mExoPlayerView;
    
    /** ExoPlayer. */
    private SimpleExoPlayer mExoPlayer;
    
    /** TrackSelector used for ExoPlayer playback. */
    private TrackSelector mExoTrackSelector;
    
    /** Boolean flag to remember if activity shall use ExoPlayer or not. */
    private boolean mUseExoPlayer;
    
    /** Boolean flag to check if a seek operation was processed. */
    private boolean seekprocessed = false;
    
    /** Boolean flag to check that a PlayerError was thrown due to a Seek request. */
    private boolean errorDueToSeeking = false;
    
    /** Resume playback at this player position. */
    private int currentPosition = -1;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        
        mProgressBarView = (ProgressBar) this.findViewById(R.id.video_progress);
        mVideoView = (VideoView) this.findViewById(R.id.video_player);        
        mExoPlayerView = (PlayerView) this.findViewById(R.id.video_exoplayer);
        // Read only here; every later lifecycle method branches on this flag, so the two paths
        // never mix within one activity instance.
        mUseExoPlayer = this.getIntent().getBooleanExtra("exoplayer_enabled", false);
        if (savedInstanceState != null) {
            // A value of -1 (the default) means no resume point; on the VideoView path the saved
            // value is in milliseconds, on the ExoPlayer path in whole seconds.
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        
        if (mUseExoPlayer) {
            // Initialize player view
            mExoPlayerView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            
        } else {
            // Initialize player view
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.GONE);
            
            // Listen for error
            mVideoView.setOnErrorListener(this);
            // Listen for status change
            mVideoView.setOnPreparedListener(this);
            // Listen for buffering status
            if (Utils.hasJellyBean_API17()) {
                // Info callbacks are registered only when Utils.hasJellyBean_API17 returns true,
                // so otherwise buffering events are not logged.
                mVideoView.setOnInfoListener(this);
            }
            
            // Attach the controller to media player
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);
            String playerUrl = this.getIntent().getStringExtra("player_url");
            if (Utils.isStringValid(playerUrl)) {
                // Without a valid URL no source is set, so the view is never prepared and
                // onPrepared never starts playback.
                mVideoView.setVideoURI(Uri.parse(playerUrl));
            }
            // Requests focus for the MediaPlayer
            mVideoView.requestFocus();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        // The counter goes up here and down in onStop, where tracking stops only when it reaches
        // zero, so these calls must stay paired.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        
        if (mUseExoPlayer) {
            // Building here and releasing in onStop gives each visible period a fresh player
            // instance.
            initializeExoPlayer();
        }
        
        super.onStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        
        super.onResume();
        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("Video player view", "Did Appear", "");
        FacebookManager.getInstance().activateInstallTracker(this);  
        
        if (mUseExoPlayer) {
            // Normally onStart has already built the player, so this only resumes it; the null
            // branch rebuilds it if it is missing.
            if (mExoPlayer == null) {
                initializeExoPlayer();
            } else {
                mExoPlayer.setPlayWhenReady(true);
            }
        }
    }
    
    @Override
    protected void onPause() {
        if (mUseExoPlayer) {
            // Relies on onStart or onResume having set mExoPlayer; pausing keeps the player and
            // its position until onStop releases it.
            mExoPlayer.setPlayWhenReady(false);
        } else {
            // The VideoView stays at its position, which onSaveInstanceState reads later.
            mVideoView.pause();
        }
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when no counted activity remains started.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        
        if (mUseExoPlayer) {
            // Releasing stores the position in seconds, so the next onStart resumes from there.
            releaseExoPlayer();
        }
        
        super.onStop();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(17)
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        
        // Every info code is logged; codes not listed below are logged as Unknown, and returning
        // true marks the info as handled.
        String info = "Unknown";
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                info = "Video track lagging";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                info = "Buffering start";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                info = "Buffering end";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                info = "Bad interleaving";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                info = "Not seekable";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                info = "Metadata update";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                info = "Video rendering start";
                break;
            default:
                break;
        }
        
        GBLog.i(TAG, "[Player info] " + info);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {        
        // The progress bar stays visible for the error cases that keep the activity open
        // (unsupported, IO, timeout, malformed).
        mProgressBarView.setVisibility(View.VISIBLE);
        
        String error = "Unknown";
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error = "Server died";
                break;
            default:
                break;
        }
        
        String extraStatus = "Unknown";
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                extraStatus = "Unsupported";
                break;
            // The video is reloaded from scratch
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                extraStatus = "Malformed";
                // Reloads the same intent URL and starts again from the beginning; currentPosition
                // is not used here.
                mVideoView.setVideoURI(Uri.parse(this.getIntent().getStringExtra("player_url")));
                mVideoView.start();
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                extraStatus = "Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                extraStatus = "Timed out";
                break;
            // Unknown error: the activity is closed
            default:
                // Any extra code not listed above closes the activity, handing the launching
                // intent back with RESULT_OK.
                this.setResult(RESULT_OK, this.getIntent());
                this.finish();
                break;
        }
        
        GBLog.e(TAG, "[Player error] " + error + " [Extra] " + extraStatus);        
        // Returning true tells MediaPlayer the error was handled, so the VideoView shows no error
        // dialog of its own and does not report completion.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mProgressBarView.setVisibility(View.GONE);
        
        // Start is deferred until the seek completes, so playback does not begin at zero first;
        // for example a saved 83750 ms seeks to 83750 and starts in onSeekComplete.
        if (this.currentPosition > 0) {
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer player) {
                    mVideoView.start();
                }
            });
            mVideoView.seekTo(this.currentPosition);
        } else {
            mVideoView.start();
        }
        
        // The resume point is consumed once, so a later prepare starts normally.
        currentPosition = -1;
    }
    
    /**
     * Sets up and initialises ExoPlayer.
     */
    @SuppressWarnings("ConstantConditions")
    private void initializeExoPlayer() {
        
        mExoPlayerView.requestFocus();
        // The same bandwidth meter feeds both adaptive track selection and the data source
        // factory, so measured throughput steers track choice.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        mExoTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Each call creates a new player and overwrites the field, so any previous player must
        // already be released, as onStop and onPlayerStateChanged do.
        mExoPlayer = ExoPlayerFactory.newSimpleInstance(this, mExoTrackSelector);
        mExoPlayerView.setPlayer(mExoPlayer);
                
        String playerUrl = this.getIntent().getStringExtra("player_url");
        // With an invalid URL the player exists but is never prepared and gets no listener, so
        // none of the callbacks below fire.
        if (Utils.isStringValid(playerUrl)) {
            DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Utils.getUserAgent(this), bandwidthMeter);
            MediaSource mediaSource = buildMediaSource(Uri.parse(playerUrl), mediaDataSourceFactory);
            mExoPlayer.prepare(mediaSource);
            // A restarted or recreated activity goes on from the position that it saved, once.
            if (currentPosition > 0) {
                // The position is stored in whole seconds; for example 83 seeks to 83000 ms.
                mExoPlayer.seekTo(currentPosition * 1000L);
            }
            currentPosition = -1;
            mExoPlayer.setPlayWhenReady(true);
            // Registering after prepare still receives the state changes that drive the progress
            // bar and the seek-error recovery.
            mExoPlayer.addListener(this);
            
            boolean isLiveStream = this.getIntent().getBooleanExtra("is_live", false);
            if (isLiveStream) {
                // Live streams get no seek controls: the non-positive increments disable rewind
                // and fast forward, and the time bar and time labels are hidden.
                mExoPlayerView.setRewindIncrementMs(-1);
                mExoPlayerView.setFastForwardIncrementMs(-1);
                mExoPlayerView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
                mExoPlayerView.findViewById(R.id.exo_position).setVisibility(View.GONE);
                mExoPlayerView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Generates Media source based on the given URI.
     * @param uri                    the URI for the media file
     * @param mediaDataSourceFactory the datasource factory instance
     * @return                       the media source
     */
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory mediaDataSourceFactory) {
        // The type is inferred from the URI path with no extension override; for example a path
        // ending in .m3u8 gives TYPE_HLS and one ending in .mpd gives TYPE_DASH.
        int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ExtractorMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
            default: 
                // The exception propagates out of initializeExoPlayer, and so out of onStart or
                // onResume.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    
    /**
     * Stop and release the ExoPlayer.
     */
    private void releaseExoPlayer() {
        if (mExoPlayer != null) {
            // Milliseconds are truncated to whole seconds, e.g. 83750 ms becomes 83, so up to a
            // second is replayed on resume.
            currentPosition = (int) (mExoPlayer.getCurrentPosition() / 1000);
            mExoPlayer.release();
            mExoPlayer = null;
            // Nulling the field lets onResume detect the missing player and rebuild it.
            mExoTrackSelector = null;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
        // With no live player, the value releaseExoPlayer stored in onStop is saved instead.
        if (mUseExoPlayer && mExoPlayer != null) {
            currentPosition = (int) (mExoPlayer.getCurrentPosition() / 1000);
        }
        if (!mUseExoPlayer) {
            // Milliseconds here, matching the seekTo in onPrepared.
            currentPosition = mVideoView.getCurrentPosition();
        }
        
        outState.putInt("currentPosition", currentPosition);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved value is taken only when no positive resume point is pending; onCreate has
        // usually read the same key already.
        if (currentPosition <= 0) {
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {        
        // Like the other log-only listener methods below, this changes no state.
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {        
        GBLog.i(TAG, "ExoPlayer - onTracksChanged");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        GBLog.i(TAG, "ExoPlayer - onLoadingChanged");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state " + playbackState);
        
        if(playbackState == ExoPlayer.STATE_ENDED) {
            // Showing the controller at the end keeps the replay controls on screen, and the
            // progress bar is hidden since nothing is loading.
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
        } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
            mProgressBarView.setVisibility(View.VISIBLE);
        } else if (playbackState == ExoPlayer.STATE_READY) {
            mProgressBarView.setVisibility(View.GONE);
        } else if (playbackState == ExoPlayer.STATE_IDLE && errorDueToSeeking) {
            // Releases the failed player, then rebuilds the player and media source from the
            // intent URL, so playback starts again from the beginning of the stream.
            mExoPlayer.release();
            initializeExoPlayer();          
        }
        
        // Both flags are cleared on every state change, so an error counts as seek-caused only if
        // no state change came between onSeekProcessed and onPlayerError, and recovery happens
        // only on the next change, which must be to idle.
        errorDueToSeeking = false;
        seekprocessed = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRepeatModeChanged(int repeatMode) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error " + error.getMessage());
        // The progress bar is hidden because the failed player stops loading.
        mProgressBarView.setVisibility(View.GONE);
        
        // An error that follows a processed seek is marked as seek-caused; the idle state change
        // that follows makes onPlayerStateChanged rebuild the player.
        if (seekprocessed) {
            errorDueToSeeking = true;
            seekprocessed = false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = " + reason);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged");        
    }
    
    @Override
    public void onSeekProcessed() {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed");
        // Set only here and read by onPlayerError; onPlayerStateChanged clears it.
        seekprocessed = true;
    }
}
