package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.common.music.MusicPlayerConnection;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.fragments.FormsListClassic;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.widgets.fragments.WidgetsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Activity that shows one section: the section of its "sectionId" extra, else the home section.
 * The section's type decides the fragment that shows it.
 */
public class RootActivity extends FragmentActivity {

    /** The section on show. */
    protected String mSectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root_activity);

        mSectionId = getIntent().getStringExtra("sectionId");
        // A missing or empty extra falls back to the home section.
        if (!Utils.isStringValid(mSectionId)) {
            mSectionId = Settings.getGbsettingsAppHomesectionid();
        }

        Fragment fragment = createSectionFragment(mSectionId);
        // The title view is added on every create, a recreated activity included, because the
        // fragment manager restores only fragments.
        if (fragment == null) {
            // A section whose screen is not in the app shows its title.
            TextView title = new TextView(this);
            title.setText(Settings.getGbsettingsSectionsTitle(mSectionId));
            title.setTextSize(20);
            title.setPadding(24, 24, 24, 24);
            ((android.view.ViewGroup) findViewById(R.id.root_container)).addView(title);
        } else if (savedInstanceState == null) {
            // Only on first creation. After a restore, the fragment manager has already put the
            // section's fragment back, and a replace would build it twice.
            getSupportFragmentManager().beginTransaction().replace(R.id.root_container, fragment).commit();
        }
    }

    /**
     * The fragment that shows the section, from its type; null for a type with no screen.
     */
    protected Fragment createSectionFragment(String sectionId) {
        SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);
        // A section id unknown to the settings gives a null type, so the title view shows instead.
        if (type == null) {
            return null;
        }
        switch (type) {
            case HOME:
            case ARTICLE:
            case EVENT:
            case MAPS:
            case PHOTO:
            case VIDEO:
            case SOUND:
            case LIVE:
                return new WidgetsListFragment(sectionId);
            case ABOUT:
                return new AboutListClassic(sectionId);
            case FORM:
                return new FormsListClassic(sectionId);
            case USERS:
                return new UsersListPagerFragment(sectionId, 0, Settings.getGbsettingsSectionsTemplate(sectionId));
            default:
                return null;
        }
    }

    /**
     * Hands the results of the activities that this activity started on to the section's
     * fragment, which may have started them through it; the support library hands on only those
     * that a fragment started itself (request codes past 16 bits).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
        // Codes with any of the upper 16 bits set came from a fragment's own
        // startActivityForResult, and super already delivered them. Only low codes are passed on,
        // so none arrives twice. For example, 0x00010005 is skipped and 5 is passed on.
        if (fragment != null && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        // Each onStart is matched by the decrement in onStop, so the count returns to zero once
        // every screen is stopped.
        GBApplication.incrementCounter();
        super.onStart();
    }

    @Override
    protected void onStop() {
        GBApplication.decrementCounter();
        super.onStop();
    }

    /** The mini player at the bottom, joined to MusicService while this screen shows and sounds play. */
    private MusicPlayerConnection mMiniPlayer;

    @Override
    protected void onResume() {
        super.onResume();
        String musicSectionId = MusicService.getActiveSectionId();
        // No sound section is active, so the bar is hidden and nothing connects. A connection
        // built earlier stays disconnected, since onPause disconnected it.
        if (musicSectionId == null) {
            findViewById(R.id.root_miniplayer).setVisibility(View.GONE);
            return;
        }
        final SoundPodcastMiniPlayer bar = (SoundPodcastMiniPlayer) findViewById(R.id.root_miniplayer);
        // Built once per activity, with the colours of the section that was active at the first
        // resume. Later resumes reconnect this same connection.
        if (mMiniPlayer == null) {
            bar.initUI(this, Settings.getGbsettingsSectionsTitlefontColor(musicSectionId),
                    Settings.getGbsettingsSectionsListbackgroundcolor(musicSectionId));
            mMiniPlayer = new MusicPlayerConnection(this, bar, R.id.miniplayer_title, R.id.miniplayer_play,
                    R.id.miniplayer_rewind, R.id.miniplayer_forward, R.id.miniplayer_seekbar,
                    R.id.miniplayer_start, R.id.miniplayer_end, R.id.miniplayer_progress) {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    super.onPlaybackStateChanged(state);
                    bar.setVisibility(MusicService.getActiveSectionId() != null ? View.VISIBLE : View.GONE);
                }
            };
        }
        // Connects on every resume, and onPause disconnects. The bar is therefore joined to the
        // service only while this screen is in front.
        mMiniPlayer.connect();
    }

    @Override
    protected void onPause() {
        if (mMiniPlayer != null) {
            // disconnect also stops the position ticks, so none run while the screen is paused.
            mMiniPlayer.disconnect();
        }
        super.onPause();
    }

    /** Told by the sorting tabs and the subsection controls of the tapped tab or subsection. */
    public interface SortingChangeListener {
        void notifyChangeSorting(int position);

        void notifyChangeSubsection(int position);
    }
}
