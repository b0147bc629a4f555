package com.obvizo.v2.core.sounds.detail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;

import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the sound screen and of the music notification share. */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicTesting {

    private static ServiceController<MusicService> sService;

    /** MusicService as Android creates it when a screen binds it. */
    public static ServiceController<MusicService> createMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        sService = Robolectric.buildService(MusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                sService.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return sService;
    }

    /** Ends the service, as the end of the app's process would, so that no other test sees it playing. */
    @After
    public void destroyMusicService() {
        sService.destroy();
    }

    /**
     * The sound screen on the section's sound at position, as a tap opens it, once it has handed
     * its list to the service. Each sound lasts 60 s and takes 1 s to prepare.
     */
    public static SoundDetailActivity open(String sectionId, int position) throws Exception {
        JSONArray json = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/sections/" + sectionId + "/items.json")), StandardCharsets.UTF_8));
        List<GBItem> sounds = new ArrayList<GBItem>();
        for (int i = 0; i < json.length(); i++) {
            GBSound sound = new GBSound(json.getJSONObject(i));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getUrl()), new ShadowMediaPlayer.MediaInfo(60000, 1000));
            sounds.add(sound);
        }
        Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(sectionId, sounds, position,
                RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService(sectionId), Integer.parseInt(sectionId));
        SoundDetailActivity activity = Robolectric.buildActivity(SoundDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
