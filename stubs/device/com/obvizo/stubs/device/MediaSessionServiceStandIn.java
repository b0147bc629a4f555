/*
 * Stand-in for the device's media session service, which Robolectric leaves out: there a
 * MediaController keeps what a test sets and its transport controls reach no session. Here a
 * MediaController reaches the MediaSession of its token in the same process: it reads the
 * session's metadata, hears when it changes, and its transport controls call the session's
 * callback on the session's handler, with extras that are never null, as the device hands them on.
 * src/test/resources/robolectric.properties lists the shadows.
 */
package com.obvizo.stubs.device;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MediaSessionServiceStandIn {

    private static final List<Session> sSessions = new ArrayList<>();
    private static final List<Controller> sControllers = new ArrayList<>();

    private static Session find(MediaSession.Token token) {
        for (Session session : sSessions) {
            if (session.mSession.getSessionToken() == token) {
                return session;
            }
        }
        return null;
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession mSession;
        private MediaSession.Callback mCallback;
        private Handler mHandler;
        private MediaMetadata mMetadata;

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            mCallback = callback;
            // A null handler means the main looper here; Android's MediaSession instead posts to a
            // handler on the calling thread's looper.
            mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
            if (!sSessions.contains(this)) {
                sSessions.add(this);
            }
        }

        /** Kept for the controllers, whose callbacks hear of it on the main looper. */
        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            mMetadata = metadata;
            for (Controller controller : new ArrayList<>(sControllers)) {
                if (controller.mController.getSessionToken() == mSession.getSessionToken()) {
                    for (MediaController.Callback callback : controller.getCallbacks()) {
                        // Controller callbacks are posted on the main looper here, whatever
                        // handler they were registered with; Android delivers them on that
                        // handler.
                        new Handler(Looper.getMainLooper()).post(() -> callback.onMetadataChanged(metadata));
                    }
                }
            }
        }

        @Implementation
        protected void release() {
            sSessions.remove(this);
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController mController;

        @Implementation
        protected MediaMetadata getMetadata() {
            Session session = find(mController.getSessionToken());
            return session == null ? null : session.mMetadata;
        }

        @Implementation
        protected void registerCallback(MediaController.Callback callback, Handler handler) {
            super.registerCallback(callback, handler);
            if (!sControllers.contains(this)) {
                sControllers.add(this);
            }
        }
    }

    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls mControls;

        private void send(Consumer<MediaSession.Callback> call) {
            MediaController controller = ReflectionHelpers.getField(mControls, "this$0");
            Session session = find(controller.getSessionToken());
            if (session != null && session.mCallback != null) {
                session.mHandler.post(() -> call.accept(session.mCallback));
            }
        }

        @Implementation
        protected void play() {
            send(MediaSession.Callback::onPlay);
        }

        @Implementation
        protected void pause() {
            send(MediaSession.Callback::onPause);
        }

        @Implementation
        protected void stop() {
            send(MediaSession.Callback::onStop);
        }

        @Implementation
        protected void skipToNext() {
            send(MediaSession.Callback::onSkipToNext);
        }

        @Implementation
        protected void skipToPrevious() {
            send(MediaSession.Callback::onSkipToPrevious);
        }

        @Implementation
        protected void seekTo(long position) {
            send(callback -> callback.onSeekTo(position));
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            send(callback -> callback.onPlayFromMediaId(mediaId, extras != null ? extras : new Bundle()));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send(callback -> callback.onCustomAction(action, args != null ? args : new Bundle()));
        }
    }
}
