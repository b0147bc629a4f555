package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Stand-in for ExoPlayer's PlayerView: a FrameLayout holding the children that its layout gives
 * (the seek bar and the times), bound to a player. It draws no video and has no controller of
 * its own, so the controller calls change nothing.
 */
public class PlayerView extends FrameLayout {

    private Player mPlayer;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        mPlayer = player;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public void setRewindIncrementMs(int rewindMs) {
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
    }

    public void showController() {
    }
}
