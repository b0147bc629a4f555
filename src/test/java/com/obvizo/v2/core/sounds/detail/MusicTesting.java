package com.obvizo.v2.core.sounds.detail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.stubs.server.AppServerStandIn;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.music.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the sound screen and of the music notification share: the server stand-in,
 * MusicService as Android creates it when a screen binds it, and the home screen whose podcast
 * widgets open the sound screen. Each sound lasts 60 s and takes 1 s to prepare.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicTesting {

    private AppServerStandIn mServer;
    private HomeRootActivity mHome;
    protected ServiceController<MusicService> mService;

    @Before
    public void startServerAndMusicService() throws Exception {
        mServer = AppServerStandIn.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
        Application app = RuntimeEnvironment.getApplication();
        mService = Robolectric.buildService(MusicService.class).create();
        // Binding to MusicService returns this instance's binder, as MediaBrowserCompat would get
        // it. Screens then use the same service that the test drives and destroys.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                mService.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    /** Ends the service, as the end of the app's process would, so that no other test sees it playing. */
    @After
    public void stopMusicServiceAndServer() {
        mService.destroy();
        mServer.stop();
    }

    /** The sound screen that the home screen's row of the sound opens, once it has started the list. */
    protected SoundDetailActivity open(String title) throws Exception {
        // The home screen is kept across calls within one test.
        if (mHome == null) {
            mHome = Robolectric.buildActivity(HomeRootActivity.class).setup().get();
        }
        // The widgets' items come from the server in the background.
        for (int i = 0; i < 500 && find(mHome.getWindow().getDecorView(), title) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // performClick is true only if a listener took the click.
        assertTrue(title, find(mHome.getWindow().getDecorView(), title).performClick());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is only recorded, so the screen is built from it here.
        SoundDetailActivity activity = Robolectric.buildActivity(SoundDetailActivity.class, intent).setup().get();
        // This runs what the new screen posted on start.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The search is depth-first and returns the first view whose whole text matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void runFor(long millis) {
        // This moves the looper's clock forward. For example, runFor(1000) passes the 1 s that
        // each sound takes to prepare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
