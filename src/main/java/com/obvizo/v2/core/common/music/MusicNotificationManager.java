/*
 * Builds the media-style notification for a MusicService and turns taps on its buttons into
 * transport-control calls. The constructor resolves the session controller and creates the button
 * broadcasts. startNotification reads the controller's metadata and state, builds the
 * notification, registers the controller callback and this receiver, then puts the service in the
 * foreground. The callback rebuilds and reposts the notification on each state or metadata change,
 * and stopNotification undoes the registration and removes it. createNotification refreshes the
 * section id, playlist id and live-stream flag that startNotification, onReceive and the button
 * builders read, so it has to run before they use them.
 */
package com.obvizo.v2.core.common.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.obvizo.chematierra.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.music.utils.AlbumArtCache;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Manager to create notification when music is playing
 *
 */

public class MusicNotificationManager extends BroadcastReceiver {
    /**
     * Shared by startForeground, notify and cancel, so each post replaces the one notification
     * rather than adding another.
     */
    private static final int NOTIFICATION_ID = 5;

    /**
     * Set together with mTransportControls by updateSessionToken whenever the service's session
     * token changes to a non-null value; stays null if the token was null at construction.
     */
    private MediaControllerCompat mController;
    private MediaControllerCompat.TransportControls mTransportControls;
    /**
     * Latest state and metadata, taken from the controller in startNotification and then from mCb;
     * createNotification builds nothing until both are non-null.
     */
    private PlaybackStateCompat mPlaybackState;
    private MediaMetadataCompat mMetadata;
    private MediaSessionCompat.Token mSessionToken;

    private final PendingIntent mPauseIntent;
    private final PendingIntent mPlayIntent;
    private final PendingIntent mStopIntent;
    private final PendingIntent mPreviousIntent;
    private final PendingIntent mNextIntent;

    private final int mNotificationColor;

    /**
     * True once startForeground has run. It is cleared by stopNotification, by a STOPPED or NONE
     * state, or through setStarted. While it is false, startNotification rebuilds and
     * setNotificationPlaybackState drops foreground status.
     */
    private boolean mStarted;
    /** The callback and the receiver are registered, from startNotification to stopNotification, through a stop. */
    private boolean mRegistered;
    /**
     * These three are rewritten from the metadata on every createNotification call.
     */
    private boolean mIsLiveStream;
    private String mSectionId;
    private String mPlaylistId;

    private NotificationManagerCompat mNotificationManager;

    private MusicService mMusicService;

    /**
     * updateSessionToken runs first so that mController and mTransportControls exist before
     * anything else uses them; it throws RemoteException when the controller can't be created.
     */
    public MusicNotificationManager(MusicService service) throws RemoteException {
        mMusicService = service;
        updateSessionToken();

        mNotificationColor = Color.DKGRAY;

        mNotificationManager = NotificationManagerCompat.from(service);

        String pkg = mMusicService.getPackageName();
        // All five broadcasts use request code 100 but differ by action, so they stay distinct
        // PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier one with the same action, and
        // setPackage keeps the broadcast inside this app.
        mPauseIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.chematierra.pause").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPlayIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.chematierra.play").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mStopIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.chematierra.stop").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mPreviousIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.chematierra.prev").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);
        mNextIntent = PendingIntent.getBroadcast(mMusicService, 100,
                new Intent("com.obvizo.chematierra.next").setPackage(pkg),
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Cancel any notifications left over from a previous run.
        mNotificationManager.cancelAll();
    }
    /**
     * Does nothing when the section's settings disable the notification player. playlistId is
     * dereferenced with equals, so it must not be null.
     */
    public void startNotification(String sectionId,String playlistId) {

        if (Settings.getGbsettingsSectionsDisablenotificationplayer(sectionId)) {
            return;
        }

        // Rebuilds only when not started or when the playlist differs from the one the last build
        // read from metadata. Example: started on playlist A, then called with B, so it rebuilds
        // and re-registers.
        if (!mStarted || !playlistId.equals(mPlaylistId)) {

            mMetadata = mController.getMetadata();
            mPlaybackState = mController.getPlaybackState();

            // A null result means metadata or state is still missing: nothing is registered and
            // mStarted stays false, so a later call tries again.
            Notification notification = createNotification();
            if (notification != null) {
                if (mRegistered) {
                    // A new playlist, or a start after a stop: the callback and the receiver are
                    // registered anew below, and once is enough, or each action would run twice.
                    mController.unregisterCallback(mCb);
                    mMusicService.unregisterReceiver(this);
                }
                mController.registerCallback(mCb);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.obvizo.chematierra.next");
                // mIsLiveStream was just set by createNotification, so the filter listens for the
                // same stop or pause action that addPlayPauseAction put on the button.
                filter.addAction(mIsLiveStream? "com.obvizo.chematierra.stop":"com.obvizo.chematierra.pause");
                filter.addAction("com.obvizo.chematierra.play");
                filter.addAction("com.obvizo.chematierra.prev");

                mMusicService.registerReceiver(this, filter);
                mRegistered = true;

                mMusicService.startForeground(NOTIFICATION_ID, notification);
                mStarted = true;
            }
        }
    }

    /**
     * Both flags are cleared before the calls, so a second call does nothing. unregisterReceiver
     * throws IllegalArgumentException if the receiver isn't registered, which the catch absorbs.
     */
    public void stopNotification() {
        if (mStarted || mRegistered) {
            mStarted = false;
            mRegistered = false;
            mController.unregisterCallback(mCb);
            mMusicService.stopForeground(true);
            try {
                mNotificationManager.cancel(NOTIFICATION_ID);
                mMusicService.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
                // ignore if the receiver is not registered.
            }
        }
    }

    /**
     * Setting false forces the next startNotification to rebuild, and makes
     * setNotificationPlaybackState drop foreground status on the next build.
     */
    public void setStarted(boolean started) {
        this.mStarted = started;
    }

    private final MediaControllerCompat.Callback mCb = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            mPlaybackState = state;
            // Stopping drops foreground status but keeps the notification shown, and its buttons
            // registered. Clearing mStarted lets the next startNotification rebuild everything.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                    state.getState() == PlaybackStateCompat.STATE_NONE) {
                mStarted = false;
                mMusicService.stopForeground(false);
            } else {
                // Rebuilding also runs setNotificationPlaybackState, which refreshes the start
                // time and the ongoing flag for the new state.
                Notification notification = createNotification();
                if (notification != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // createNotification reads this new metadata, so the section, playlist and live flag
            // follow the new track.
            mMetadata = metadata;
            Notification notification = createNotification();
            if (notification != null) {
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Picks up a replacement session token if the service has one; on RemoteException the
            // old controller stays in place.
            try {
                updateSessionToken();
            } catch (RemoteException e) {
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only actions in the filter registered by startNotification arrive here. Play restarts
        // the current item by its media id from mMetadata, which is non-null whenever a
        // notification was built.
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.obvizo.chematierra.pause":
                mTransportControls.pause();
                break;
            case "com.obvizo.chematierra.play":
                mTransportControls.playFromMediaId(mMetadata.getDescription().getMediaId(), null);
                break;
            case "com.obvizo.chematierra.stop":
                // For a live stream, the section setting chooses between a custom ACTION_RESET and
                // a plain stop.
                if(Settings.getGbsettingsSectionsLivenobufferwhenstopped(mSectionId)) {
                    mTransportControls.sendCustomAction("ACTION_RESET",null);
                }
                else
                {
                    mTransportControls.stop();
                }
                break;
            case "com.obvizo.chematierra.next":
                mTransportControls.skipToNext();
                break;
            case "com.obvizo.chematierra.prev":
                mTransportControls.skipToPrevious();
                break;
        }
    }

    /**
     * The controller is replaced only when the token changes. The callback is re-attached only
     * while registered. If the new token is null, the previous controller and transport controls are
     * kept.
     */
    private void updateSessionToken() throws RemoteException {
        // The condition is true when the token changes, including to null. Example: old token T
        // and fresh null, so the callback is detached from the old controller and mSessionToken
        // becomes null. A later non-null token then matches the first branch and gets a new
        // controller.
        MediaSessionCompat.Token freshToken = mMusicService.getSessionToken();
        if ((mSessionToken == null && freshToken != null) ||
                (mSessionToken != null && !mSessionToken.equals(freshToken))) {
            if (mController != null) {
                mController.unregisterCallback(mCb);
            }
            mSessionToken = freshToken;
            if (mSessionToken != null) {
                mController = new MediaControllerCompat(mMusicService, mSessionToken);
                mTransportControls = mController.getTransportControls();
                if (mRegistered) {
                    mController.registerCallback(mCb);
                }
            }
        }
    }

    /**
     * Opens the item's page in the app through a deep link
     */

    private PendingIntent createContentIntent(MediaDescriptionCompat description) {
        // SINGLE_TOP reuses the splash activity if it is already on top; the deep link from
        // createInternalLink travels as the intent data.
        Intent openUI = new Intent(mMusicService, SplashscreenActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openUI.setData(Uri.parse(createInternalLink (description)));
        return PendingIntent.getActivity(mMusicService, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The section comes from the media id and the item from the "__UNFORMATTED_ID__" metadata key.
     * Example: media id "12" and item "34" give the custom scheme followed by
     * "#!section=12&item=34"; if either is empty, no link is built.
     */
    private String createInternalLink(MediaDescriptionCompat description) {

        String sectionID = description.getMediaId();
        String itemID = mMetadata.getString("__UNFORMATTED_ID__");

        if (!TextUtils.isEmpty(sectionID) && !TextUtils.isEmpty(itemID)) {
            return String.format(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "#!section=%s&item=%s", sectionID, itemID);
        }
        else {
            return "";
        }
    }

    /**
     * Create a Notification object with the current metadata and playback state.
     */

    private Notification createNotification() {
        if (mMetadata == null || mPlaybackState == null) {
            return null;
        }

        mSectionId = mMetadata.getString("__SECTION_ID__");
        mPlaylistId = mMetadata.getString("__PLAYLIST_ID__");

        // String.valueOf turns a missing section id into the text "null" before the settings
        // lookup.
        mIsLiveStream = Settings.getGbsettingsSectionsType(String.valueOf(mSectionId)) == SettingsConstants.ModuleType.LIVE;

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                mMusicService, "media_channel");

        MediaDescriptionCompat description = mMetadata.getDescription();
        String fetchArtUrl = mMetadata.getString("__LARGE_THUMBNAIL__");

        Bitmap art;
        // A cached large thumbnail is used when there is a URL; on a cache miss it falls back to
        // the track icon, and with no URL to the app icon.
        if (fetchArtUrl != null && !fetchArtUrl.isEmpty()) {

            art = AlbumArtCache.getInstance().getBigImage(fetchArtUrl);

            if (art == null) {
                art = BitmapFactory.decodeResource(mMusicService.getResources(),
                        R.drawable.ic_audiotrack_white_24dp);
            }
        } else {
            // no artwork for this track: use the app icon
            art = BitmapFactory.decodeResource(mMusicService.getResources(),
                    R.drawable.icon);
        }

        // Index of the play/pause button, shown in the compact view
        int playPauseIndex = 0;
        // Actions are added in the order previous, play/pause, next. If previous is present,
        // play/pause is at index 1, otherwise at 0, and only that button shows in the compact
        // view.
        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    mMusicService.getString(R.string.label_previous), mPreviousIntent);
            playPauseIndex = 1;
        }

        addPlayPauseAction(notificationBuilder);

        if ((mPlaybackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                    mMusicService.getString(R.string.label_next), mNextIntent);
        }

        notificationBuilder.setColorized(true);

        // The session token links the notification to the media session; the cancel button sends
        // the media-button broadcast from createActionIntent.
        notificationBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(playPauseIndex)
                .setMediaSession(mSessionToken)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createActionIntent()))
                .setColor(mNotificationColor)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent(description))
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(art);

        // setNotificationPlaybackState may turn this off again when not playing.
        if(!mIsLiveStream) {
            notificationBuilder.setUsesChronometer(true);
        }
        setNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * Broadcasts a MEDIA_BUTTON intent, restricted to this package, carrying a key-down event with
     * KEYCODE_UNKNOWN.
     */
    private PendingIntent createActionIntent() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setPackage(mMusicService.getPackageName());
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN));
        return PendingIntent.getBroadcast(mMusicService, 0, intent, 0);
    }
    /**
     * While playing, a live stream gets a stop button that sends mStopIntent and anything else
     * gets pause; both use the pause label. In any other state the button plays.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = mMusicService.getString(R.string.label_pause);
            icon = mIsLiveStream? R.drawable.ic_stop_white_24dp:
                    R.drawable.ic_pause_white_24dp;
            intent = mIsLiveStream? mStopIntent: mPauseIntent;
        } else {
            label = mMusicService.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white_24dp;
            intent = mPlayIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    /**
     * On a first start mStarted is still false while startNotification builds, so this returns
     * early. The notification then goes to startForeground with no start time or ongoing flag
     * until the callback rebuilds it.
     */
    private void setNotificationPlaybackState(NotificationCompat.Builder builder) {


        if (mPlaybackState == null || !mStarted) {
            mMusicService.stopForeground(false);
            return;
        }
        // The start time is now minus the position, so the chronometer shows elapsed time.
        // Example: position 30000 ms sets when to 30 seconds ago, and it reads 0:30.
        if (mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING
                && mPlaybackState.getPosition() >= 0) {
            builder
                    .setWhen(System.currentTimeMillis() - mPlaybackState.getPosition())
                    .setShowWhen(true);

            if(!mIsLiveStream) {
                builder.setUsesChronometer(true);
            }

        } else {
            builder
                    .setWhen(0)
                    .setShowWhen(false)
                    .setUsesChronometer(false);
        }

        // Make sure that the notification can be dismissed by the user when we are not playing:
        builder.setOngoing(mPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }
}
