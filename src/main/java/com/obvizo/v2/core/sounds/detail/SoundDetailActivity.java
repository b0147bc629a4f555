/*
 * The screen reads the section id, the sounds as JSON strings and the start position from its
 * intent, colours itself from the section's settings and adds one of two player views. A
 * MusicPlayerConnection over the window's views is connected from onStart to onStop. Its
 * onConnected hands the list to the service through playFromMediaId, with the section id as the
 * media id. The list is sent only once per fresh creation, so a rotation or a return from another
 * screen leaves the current sound playing.
 */
package com.obvizo.v2.core.sounds.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.music.MusicPlayerConnection;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * The sound screen: the title of the sound on play and the player bar of the section's service,
 * SoundCloudPlayer for SOUNDCLOUD and SoundPodcastPlayer otherwise. When it opens, it plays its
 * "sounds" extra from "position" on through MusicService.
 */
public class SoundDetailActivity extends Activity {

    private MusicPlayerConnection mConnection;

    /** True until the list is handed to the service, once, on the screen's first start. */
    private boolean mStartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_detail_activity);
        final String sectionId = getIntent().getStringExtra("sectionId");
        final ArrayList<String> sounds = getIntent().getStringArrayListExtra("sounds");
        final int position = getIntent().getIntExtra("position", 0);
        // A screen recreated from saved state starts with the flag false, so the service is not
        // restarted from position on a rotation.
        mStartList = savedInstanceState == null;

        int color = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
        findViewById(R.id.sound_detail).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId));
        TextView title = (TextView) findViewById(R.id.sound_detail_title);
        title.setTextColor(color);
        // The title is that of the sound at position in the parsed list, so the list must hold
        // more than position entries.
        title.setText(GBSound.fromJson(sounds).get(position).getTitle());

        ViewGroup container = (ViewGroup) findViewById(R.id.sound_detail_player);
        // Enum constants keep their identity through serialization, so == matches the extra.
        if (getIntent().getSerializableExtra("service") == SettingsConstants.Service.SOUNDCLOUD) {
            SoundCloudPlayer player = new SoundCloudPlayer(this);
            player.initUI(this, color);
            container.addView(player);
        } else {
            SoundPodcastPlayer player = new SoundPodcastPlayer(this);
            player.initUI(this, color);
            container.addView(player);
        }

        // The connection drives the views with these ids inside the whole window: the title and
        // the player's controls.
        mConnection = new MusicPlayerConnection(this, getWindow().getDecorView(), R.id.sound_detail_title,
                R.id.player_play, R.id.player_rewind, R.id.player_forward, R.id.player_seekbar,
                R.id.player_start, R.id.player_end, R.id.player_progress) {
            @Override
            protected void onConnected(MediaControllerCompat controller) {
                // onConnected runs on every connect, and so on every onStart; the flag stops the
                // list from being sent again when the screen comes back.
                if (mStartList) {
                    mStartList = false;
                    Bundle extras = new Bundle();
                    extras.putStringArrayList("sounds", sounds);
                    extras.putInt("position", position);
                    controller.getTransportControls().playFromMediaId(sectionId, extras);
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each connect in onStart is paired with the disconnect in onStop.
        mConnection.connect();
    }

    @Override
    protected void onStop() {
        mConnection.disconnect();
        super.onStop();
    }
}
