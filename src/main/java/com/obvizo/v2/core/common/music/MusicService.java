package com.obvizo.v2.core.common.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a section's sounds with a MediaPlayer, driven through its media session:
 * playFromMediaId(sectionId, extras) starts the list of the extras' "sounds" (each GBSound's JSON)
 * at "position", and without extras resumes the current list. It publishes the playback state and
 * the metadata that MusicNotificationManager reads, and shows the notification while it plays.
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    /** The section whose sounds play or are paused, null while none do. */
    private static String sActiveSectionId;

    private MediaSessionCompat mSession;
    private MusicNotificationManager mNotificationManager;
    private MediaPlayer mPlayer;
    /**
     * True only between onPrepared and releasePlayer. Player calls that need a prepared player
     * check this first.
     */
    private boolean mPrepared;
    private List<GBSound> mSounds = new ArrayList<GBSound>();
    /**
     * Index into mSounds. The skip and completion paths keep it inside the list.
     */
    private int mIndex;
    private String mSectionId;
    /**
     * The section id plus the list's sound ids in order, as in "s1:a,b,c". A new list with the
     * same section and ids counts as the same list.
     */
    private String mPlaylistId;

    public static String getActiveSectionId() {
        return sActiveSectionId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist from API 26 on; this one is created before any notification
        // is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("media_channel", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        mSession = new MediaSessionCompat(this, "MusicService");
        mSession.setCallback(new SessionCallback());
        setSessionToken(mSession.getSessionToken());
        try {
            mNotificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            // The service does not run without its notification manager.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets a root, but the tree is empty. Clients drive playback through the
        // session.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onDestroy() {
        // Releases the player and clears the active section before the session is released.
        stop();
        mSession.release();
        super.onDestroy();
    }

    private class SessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Without a list, this is a plain play of the current sound.
            if (extras == null || !extras.containsKey("sounds")) {
                onPlay();
                return;
            }
            List<GBSound> sounds = GBSound.fromJson(extras.getStringArrayList("sounds"));
            List<String> ids = new ArrayList<String>();
            for (GBSound sound : sounds) {
                ids.add(sound.getId());
            }
            // For example, section "s1" with sounds a and b gives "s1:a,b".
            String playlistId = mediaId + ":" + TextUtils.join(",", ids);
            // The list's sound that plays or is paused goes on as it is.
            if (mPlayer != null && playlistId.equals(mPlaylistId) && extras.getInt("position") == mIndex) {
                return;
            }
            mSounds = sounds;
            // A missing position gives 0. The position must lie inside the list, because
            // playCurrent reads mSounds.get(mIndex).
            mIndex = extras.getInt("position");
            mSectionId = mediaId;
            mPlaylistId = playlistId;
            playCurrent();
        }

        @Override
        public void onPlay() {
            // A prepared player, paused or playing, resumes where it was.
            if (mPrepared) {
                mPlayer.start();
                setState(PlaybackStateCompat.STATE_PLAYING);
            } else if (mPlayer == null && mIndex >= 0 && mIndex < mSounds.size()) {
                playCurrent();
            }
        }

        @Override
        public void onPause() {
            // Pausing while buffering does nothing; the sound still starts once prepared.
            if (mPrepared && mPlayer.isPlaying()) {
                mPlayer.pause();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }

        @Override
        public void onStop() {
            stop();
            // stop leaves the service idle, and stopSelf ends the started state that playCurrent
            // began.
            stopSelf();
        }

        @Override
        public void onSkipToNext() {
            // Same bounds as the skip actions that setState publishes.
            if (mIndex + 1 < mSounds.size()) {
                mIndex++;
                playCurrent();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (mIndex > 0) {
                mIndex--;
                playCurrent();
            }
        }

        @Override
        public void onSeekTo(long position) {
            if (mPrepared) {
                // A seek before preparation is dropped.
                mPlayer.seekTo((int) position);
            }
        }

        /** "ACTION_RESET" drops the stream and what it buffered: play starts it again afresh. */
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if ("ACTION_RESET".equals(action)) {
                // With no player left, the next onPlay prepares the sound again from the start.
                releasePlayer();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }
        }
    }

    /** Prepares the sound at mIndex, which starts once prepared, and fetches its artwork. */
    private void playCurrent() {
        final GBSound sound = mSounds.get(mIndex);
        // Set first, so screens treat the section as active while the sound buffers.
        sActiveSectionId = mSectionId;
        // A section without the notification player drops the one that an earlier section showed.
        if (Settings.getGbsettingsSectionsDisablenotificationplayer(mSectionId)) {
            mNotificationManager.stopNotification();
        }
        mSession.setActive(true);
        // Started as well as bound, so that it plays on once its screens have closed.
        startService(new Intent(this, MusicService.class));
        // The previous sound's player is released first, and mPrepared stays false until the new
        // one is prepared.
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        // The duration is 0 until prepared; onPrepared publishes the metadata again with it.
        mSession.setMetadata(createMetadata());
        try {
            mPlayer.setDataSource(sound.getUrl());
            mPlayer.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (Exception e) {
            // A url that setDataSource or prepareAsync rejects leaves the list on this sound in
            // the error state; playback does not skip on.
            releasePlayer();
            setState(PlaybackStateCompat.STATE_ERROR);
        }
        DataManager.instance().getImage(sound.getId(), sound.getThumbnail(), new IDataManager.ImageListener() {
            @Override
            public void imageRetrieved(String imageId, String imagePath) {
                // The artwork may arrive after the sound has changed. Only a sound that is still
                // current republishes its metadata.
                if (mIndex < mSounds.size() && mSounds.get(mIndex) == sound) {
                    mSession.setMetadata(createMetadata());
                }
            }
        });
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mPrepared = true;
        player.start();
        mSession.setMetadata(createMetadata());
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    /** The next sound follows; after the last one the service stops. */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (mIndex + 1 < mSounds.size()) {
            mIndex++;
            playCurrent();
        } else {
            stop();
            stopSelf();
        }
    }

    /** The state carries the new position once the seek is done. */
    @Override
    public void onSeekComplete(MediaPlayer player) {
        // The state's position is read from the player here, so the bar shows the new position.
        setState(player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        releasePlayer();
        setState(PlaybackStateCompat.STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion, which would move to the next sound.
        return true;
    }

    /** Removes the notification before the stopped state, which the notification would keep. */
    private void stop() {
        mNotificationManager.stopNotification();
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
        mSession.setActive(false);
        // A null section tells the screens that nothing is playing, and they hide their mini
        // players on their next resume.
        sActiveSectionId = null;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    private void setState(int state) {
        long actions = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;
        // The skip actions follow the index, and the bar enables its rewind and forward buttons
        // from them.
        if (mIndex > 0) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (mIndex + 1 < mSounds.size()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        // The position comes from the player only when prepared. The speed of 1 is what the bar
        // uses to extrapolate.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(state, mPrepared ? mPlayer.getCurrentPosition() : 0, 1f).build());
        // From the start of a sound on, before the notification hears of a new list's metadata.
        if (state == PlaybackStateCompat.STATE_BUFFERING || state == PlaybackStateCompat.STATE_PLAYING) {
            mNotificationManager.startNotification(mSectionId, mPlaylistId);
        }
    }

    /**
     * The sound's metadata: its section is the media id, which the notification's link and play
     * action use, beside the keys that MusicNotificationManager reads.
     */
    private MediaMetadataCompat createMetadata() {
        // Needs mIndex inside mSounds, as in playCurrent.
        GBSound sound = mSounds.get(mIndex);
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mSectionId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sound.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, Settings.getGbsettingsSectionsTitle(mSectionId))
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, mPrepared ? mPlayer.getDuration() : 0)
                .putString("__SECTION_ID__", mSectionId)
                .putString("__PLAYLIST_ID__", mPlaylistId)
                .putString("__UNFORMATTED_ID__", sound.getId())
                .putString("__LARGE_THUMBNAIL__", sound.getThumbnail())
                .build();
    }
}
