/*
 * Builds a podcast player bar from the sound_podcast_player layout and tints it with one font
 * color. The constructors only pass through to RelativeLayout, and initUI is what inflates the
 * children. initUI colors the timing labels and the loading spinner, then calls setButtonsColor.
 * setButtonsColor gives each transport button a StateListDrawable with half-opacity variants for
 * pressed or disabled, then tints the seek bar thumb and track. onTouchEvent swallows touches that
 * reach the bar itself, so the bar blocks input to views behind it.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class SoundPodcastPlayer extends RelativeLayout
{

	public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public SoundPodcastPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SoundPodcastPlayer(Context context)
	{
		super(context);
	}

	/**
	 * Must be called after construction and before the bar is shown, because the lookups here and
	 * in setButtonsColor need the inflated children. A second call inflates the layout again under
	 * this view.
	 */
	public void initUI(Context context, int colorFont)
	{

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this view makes it the parent of the player_* children that the lookups
		// below expect.
		inflater.inflate(R.layout.sound_podcast_player, this, true);

		// Setting the font color for timings
		TextView timeStart = (TextView) findViewById(R.id.player_start);
		timeStart.setTextColor(colorFont);
		TextView timeEnd = (TextView) findViewById(R.id.player_end);
		timeEnd.setTextColor(colorFont);

		// Setting the progressspinner color
		ProgressBar progressspinner = (ProgressBar) this.findViewById(R.id.player_progress);
		// mutate detaches this spinner's drawable state before filtering, so other progress bars
		// using the same resource keep their color. MULTIPLY gives src*color/255 per channel, so a
		// channel of 200 under a color channel of 0x80 ends near 100.
		progressspinner.getIndeterminateDrawable().mutate().setColorFilter(colorFont, Mode.MULTIPLY);

		// Setting the multiple buttons drawables color
		setButtonsColor(context, colorFont);

	}

	/**
	 * Each button resource must be a BitmapDrawable for the casts below, or a ClassCastException
	 * is thrown.
	 */
	private void setButtonsColor(Context context, int color)
	{

		Resources r = context.getResources();

		// Playpause button
		Drawable pausebutton = r.getDrawable(R.drawable.player_pause_button_retina);
		// A mutable ARGB_8888 copy, so the bitmap handed to addOpacity is not the one the plain
		// selected entry draws.
		BitmapDrawable pause = new BitmapDrawable(r, ((BitmapDrawable) pausebutton).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Entries are tested in insertion order and the first full match is used. Selected+pressed
		// comes before selected, and the pressed play entry after them, so a selected button keeps
		// its pause face.
		StateListDrawable newimage_playpause = new StateListDrawable();
		newimage_playpause.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
				UiUtils.addOpacity(pause, 0.5f));
		newimage_playpause.addState(new int[] { android.R.attr.state_selected }, pausebutton);

		Drawable playbutton = r.getDrawable(R.drawable.player_play_button);
		BitmapDrawable play = new BitmapDrawable(r, ((BitmapDrawable) playbutton).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Setting the states
		newimage_playpause.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(play, 0.5f));
		// A negated attribute means "not enabled"; a disabled play/pause button shows a
		// transparent drawable.
		newimage_playpause.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// An empty state set always matches, so this fallback has to be added last.
		newimage_playpause.addState(new int[] {}, playbutton);

		ImageButton playpause = ((ImageButton) this.findViewById(R.id.player_play));
		playpause.setImageDrawable(newimage_playpause);
		// The MULTIPLY filter on the button tints whichever state face is drawn, leaving the state
		// drawables themselves unfiltered.
		playpause.setColorFilter(color, Mode.MULTIPLY);

		// Forward
		StateListDrawable newimage_forward = new StateListDrawable();
		Drawable forward = r.getDrawable(R.drawable.player_right_button_retina);
		BitmapDrawable forward_custom = new BitmapDrawable(r, ((BitmapDrawable) forward).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Both pressed and disabled use the 0.5f addOpacity result of the copied bitmap, while the
		// default entry is the original resource.
		newimage_forward.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(forward_custom, 0.5f));
		newimage_forward.addState(new int[] { -android.R.attr.state_enabled },
				UiUtils.addOpacity(forward_custom, 0.5f));
		newimage_forward.addState(new int[] {}, forward);

		ImageButton forwardButton = (ImageButton) this.findViewById(R.id.player_forward);
		forwardButton.setImageDrawable(newimage_forward);
		forwardButton.setColorFilter(color, Mode.MULTIPLY);

		// Rewind
		StateListDrawable newimage_left = new StateListDrawable();
		Drawable left = r.getDrawable(R.drawable.player_left_button_retina);
		BitmapDrawable left_custom = new BitmapDrawable(r, ((BitmapDrawable) left).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));
		// Rewind uses the same pressed, disabled and default order as forward.
		newimage_left.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] {}, left);

		ImageButton leftButton = (ImageButton) this.findViewById(R.id.player_rewind);
		leftButton.setImageDrawable(newimage_left);
		leftButton.setColorFilter(color, Mode.MULTIPLY);
		// Seek bar

		Drawable thumb = r.getDrawable(R.drawable.sound_podcast_player_thumb);
		// Tinting happens before setThumb, so the seek bar gets an already colored thumb.
		thumb.setColorFilter(color, Mode.MULTIPLY);

		SeekBar seekBar = (SeekBar) this.findViewById(R.id.player_seekbar);

		seekBar.setThumb(thumb);

		// The cast requires a layer-list progress drawable, and the filter then colors each of its
		// layers.
		LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
		progressDrawable.setColorFilter(color, Mode.MULTIPLY);

	}

	/**
	 * Returns true for every event delivered here, so touches on the bar's empty areas stop at it.
	 * The children still receive their own touches first through normal dispatch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
