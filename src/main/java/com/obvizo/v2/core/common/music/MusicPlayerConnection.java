/*
 * Joins a player bar's views to MusicService in two steps: a MediaBrowserCompat connects to the
 * service, and its session token then yields a MediaControllerCompat. Taps on play, rewind and
 * forward, and the end of a seek-bar drag, become transport-control calls. The controller's
 * metadata and playback-state callbacks flow back into the views. The views are looked up and
 * listeners set only in connect. disconnect drops the controller, the browser and any pending
 * position tick, so a later connect starts afresh.
 */
package com.obvizo.v2.core.common.music;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Joins a player bar to MusicService between connect and disconnect: its play, rewind and forward
 * buttons and its seek bar drive the service's session, and its title, times, seek bar, spinner
 * and buttons follow the session's metadata and playback state.
 */
public class MusicPlayerConnection extends MediaControllerCompat.Callback
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final Context mContext;
    private final View mScreen;
    /**
     * The eight ids in the order connect reads them; fewer than eight makes connect throw
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] mIds;
    private final Handler mHandler = new Handler();
    /**
     * Re-runs showPosition each second while playing, since the session's state holds the position
     * only as of its last update.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            showPosition();
        }
    };

    private TextView mTitle, mStart, mEnd;
    private View mPlay, mRewind, mForward, mProgress;
    private SeekBar mSeekBar;
    private MediaBrowserCompat mBrowser;
    private MediaControllerCompat mController;
    private PlaybackStateCompat mState;

    /** The views of these ids in screen: title, play, rewind, forward, seek bar, start, end, spinner. */
    public MusicPlayerConnection(Context context, View screen, int... ids) {
        mContext = context;
        mScreen = screen;
        mIds = ids;
    }

    /** Binds the bar's views, which exist by now, and connects to the service. */
    public void connect() {
        mTitle = (TextView) mScreen.findViewById(mIds[0]);
        mPlay = mScreen.findViewById(mIds[1]);
        mRewind = mScreen.findViewById(mIds[2]);
        mForward = mScreen.findViewById(mIds[3]);
        mSeekBar = (SeekBar) mScreen.findViewById(mIds[4]);
        mStart = (TextView) mScreen.findViewById(mIds[5]);
        mEnd = (TextView) mScreen.findViewById(mIds[6]);
        mProgress = mScreen.findViewById(mIds[7]);
        mPlay.setOnClickListener(this);
        mRewind.setOnClickListener(this);
        mForward.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mBrowser = new MediaBrowserCompat(mContext, new ComponentName(mContext, MusicService.class),
                new MediaBrowserCompat.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                        try {
                            // If the token fails, no controller is made, and onClick and the seek
                            // bar do nothing until a later connect.
                            mController = new MediaControllerCompat(mContext, mBrowser.getSessionToken());
                        } catch (RemoteException e) {
                            return;
                        }
                        mController.registerCallback(MusicPlayerConnection.this);
                        // Pushes the current metadata and state through the same callbacks, so the
                        // bar shows the session at once rather than on its next change.
                        onMetadataChanged(mController.getMetadata());
                        onPlaybackStateChanged(mController.getPlaybackState());
                        MusicPlayerConnection.this.onConnected(mController);
                    }
                }, null);
        mBrowser.connect();
    }

    public void disconnect() {
        // A posted tick would otherwise keep reposting itself while the last state says playing.
        mHandler.removeCallbacks(mTick);
        if (mController != null) {
            mController.unregisterCallback(this);
            mController = null;
        }
        if (mBrowser != null) {
            mBrowser.disconnect();
            mBrowser = null;
        }
    }

    /** Told once connected, after the bar shows the session; the sound screen starts its list here. */
    protected void onConnected(MediaControllerCompat controller) {
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata != null) {
            long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            mTitle.setText(metadata.getDescription().getTitle());
            // Clamped so the seek bar's max and the end time never go below zero; the seek bar
            // counts in milliseconds.
            mSeekBar.setMax((int) Math.max(duration, 0));
            // formatElapsedTime takes seconds: a duration of 125000 ms shows as "2:05".
            mEnd.setText(DateUtils.formatElapsedTime(Math.max(duration, 0) / 1000));
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        mState = state;
        // A null state gives no actions, which disables both skip buttons and hides the spinner.
        long actions = state == null ? 0 : state.getActions();
        mPlay.setSelected(isPlaying());
        mProgress.setVisibility(state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        mRewind.setEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0);
        mForward.setEnabled((actions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0);
        showPosition();
    }

    /** The position now, from the last state and, while it plays, the time since. */
    private void showPosition() {
        // Drops any posted tick first, so at most one is pending.
        mHandler.removeCallbacks(mTick);
        if (mState == null) {
            return;
        }
        long position = mState.getPosition();
        if (isPlaying()) {
            // Example: position 10000 ms recorded at elapsed time 50000, now 53000, speed 1: 10000
            // + 3000 = 13000, shown as "0:13".
            position += (long) ((SystemClock.elapsedRealtime() - mState.getLastPositionUpdateTime()) * mState.getPlaybackSpeed());
            // Reposted only while playing; a paused or buffering state shows a fixed position.
            mHandler.postDelayed(mTick, 1000);
        }
        mSeekBar.setProgress((int) position);
        mStart.setText(DateUtils.formatElapsedTime(position / 1000));
    }

    private boolean isPlaying() {
        return mState != null && mState.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    @Override
    public void onClick(View view) {
        if (mController == null) {
            return;
        }
        MediaControllerCompat.TransportControls controls = mController.getTransportControls();
        if (view == mPlay) {
            // Play toggles by the last state; mPlay's selected look follows the same test in
            // onPlaybackStateChanged.
            if (isPlaying()) {
                controls.pause();
            } else {
                controls.play();
            }
        } else if (view == mRewind) {
            controls.skipToPrevious();
        } else {
            // Any other tapped view is the forward button, as only these three views get this
            // listener.
            controls.skipToNext();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mController != null) {
            // Seeks once, on release, rather than on every progress change during the drag.
            mController.getTransportControls().seekTo(seekBar.getProgress());
        }
    }
}
