package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer: a plain player that decodes nothing. After prepare it
 * walks its listeners, on the main looper, through BUFFERING then READY; its position runs while
 * it is READY and set to play, and stays where it is otherwise; release ends it.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> mListeners = new CopyOnWriteArrayList<>();
    private MediaSource mMediaSource;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mPositionMs;
    /** Clock time at which the position last started to run, or -1 while it stands. */
    private long mRunningSinceMs = -1;

    public void prepare(MediaSource mediaSource) {
        mMediaSource = mediaSource;
        mHandler.post(() -> change(STATE_BUFFERING, mPlayWhenReady));
        mHandler.post(() -> change(STATE_READY, mPlayWhenReady));
    }

    /** The source that prepare was given. */
    public MediaSource getMediaSource() {
        return mMediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        change(mState, playWhenReady);
    }

    public void addListener(Player.EventListener listener) {
        mListeners.add(listener);
    }

    /** Moves the position to positionMs; it runs on from there while the player plays. */
    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
        if (mRunningSinceMs >= 0) {
            mRunningSinceMs = SystemClock.elapsedRealtime();
        }
    }

    public int getPlaybackState() {
        return mState;
    }

    public long getCurrentPosition() {
        return mRunningSinceMs < 0 ? mPositionMs : mPositionMs + SystemClock.elapsedRealtime() - mRunningSinceMs;
    }

    /** Ends the player: pending state changes are dropped and no listener is told anything more. */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        change(STATE_IDLE, false);
    }

    private void change(int state, boolean playWhenReady) {
        boolean changed = state != mState || playWhenReady != mPlayWhenReady;
        mPositionMs = getCurrentPosition();
        mState = state;
        mPlayWhenReady = playWhenReady;
        mRunningSinceMs = state == STATE_READY && playWhenReady ? SystemClock.elapsedRealtime() : -1;
        if (changed) {
            for (Player.EventListener listener : mListeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }
}
