/*
 * Builds a tinted media-player control bar from the sound_cloud_player layout, with one color
 * applied to every part. The constructors only pass through to RelativeLayout, so nothing appears
 * until initUI inflates the layout. initUI colors the two timing labels and the loading spinner,
 * then hands off to setButtonsColor. setButtonsColor gives the play/pause, forward and rewind
 * buttons state lists whose pressed and disabled faces come from bitmap copies passed to
 * UiUtils.addOpacity with 0.5f, then recolors the seek bar thumb and track. Each color filter here
 * uses PorterDuff MULTIPLY.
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
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.chematierra.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Holds no fields, so its look depends entirely on initUI having been called after construction.
 */
public class SoundCloudPlayer extends RelativeLayout
{

	public SoundCloudPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public SoundCloudPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SoundCloudPlayer(Context context)
	{
		super(context);
	}

	/**
	 * Must run before the bar is used: every findViewById here and in setButtonsColor looks up
	 * children that only exist after the inflate. Calling it again attaches a second copy of the
	 * layout.
	 */
	public void initUI(Context context, int color)
	{

		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true makes this RelativeLayout the parent of the inflated views, which is
		// what lets this view's findViewById reach them.
		inflater.inflate(R.layout.sound_cloud_player, this, true);

		// Setting the font color for timings
		TextView timeStart = (TextView) findViewById(R.id.player_start);
		timeStart.setTextColor(color);
		TextView timeEnd = (TextView) findViewById(R.id.player_end);
		timeEnd.setTextColor(color);

		// Setting the progressspinner color
		ProgressBar progressspinner = (ProgressBar) this.findViewById(R.id.player_progress);
		// mutate gives this spinner its own drawable state, so the filter does not tint other
		// progress bars loaded from the same resource. MULTIPLY scales each channel as
		// src*color/255, so a mid-grey pixel of 128 under 0x2080FF comes out near 0x104080.
		progressspinner.getIndeterminateDrawable().mutate().setColorFilter(color, Mode.MULTIPLY);

		// Setting the multiple buttons drawables color
		setButtonsColor(context, color);

	}

	/**
	 * Each button resource is cast to BitmapDrawable, so those resources must be plain bitmaps or
	 * a ClassCastException is thrown.
	 */
	private void setButtonsColor(Context context, int color)
	{

		Resources r = context.getResources();

		// Playpause button
		Drawable pausebutton = r.getDrawable(R.drawable.player_pause_button_retina);
		// copy makes a new mutable ARGB_8888 bitmap, so what addOpacity receives is separate from
		// the bitmap that pausebutton keeps showing for the plain selected state.
		BitmapDrawable pause = new BitmapDrawable(r, ((BitmapDrawable) pausebutton).getBitmap()
				.copy(Bitmap.Config.ARGB_8888, true));

		// A StateListDrawable uses the first entry whose states all match, so order decides.
		// Selected+pressed must precede selected alone, and the pressed play face must follow both
		// so a selected button never shows play.
		StateListDrawable newimage_playpause = new StateListDrawable();
		newimage_playpause.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
				UiUtils.addOpacity(pause, 0.5f));
		newimage_playpause.addState(new int[] { android.R.attr.state_selected }, pausebutton);

		Drawable playbutton = r.getDrawable(R.drawable.player_play_button);
		BitmapDrawable play = new BitmapDrawable(r, ((BitmapDrawable) playbutton).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Setting the states
		newimage_playpause.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(play, 0.5f));
		// The negated attribute matches when state_enabled is absent, so a disabled play/pause
		// button draws nothing visible.
		newimage_playpause.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// The empty set matches any state, so it must stay last or it would shadow every entry
		// after it.
		newimage_playpause.addState(new int[] {}, playbutton);

		ImageButton playpause = ((ImageButton) this.findViewById(R.id.player_play));
		playpause.setImageDrawable(newimage_playpause);
		// The filter sits on the ImageButton, so it tints whichever state drawable is current
		// while the state faces themselves stay untinted.
		playpause.setColorFilter(color, Mode.MULTIPLY);

		// Forward
		StateListDrawable newimage_forward = new StateListDrawable();
		Drawable forward = r.getDrawable(R.drawable.player_right_button_retina);
		BitmapDrawable forward_custom = new BitmapDrawable(r, ((BitmapDrawable) forward).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Pressed and disabled both use forward_custom passed through addOpacity with 0.5f, while
		// the default entry keeps the untouched resource drawable.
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
		// Rewind repeats the forward pattern with the left-arrow resource.
		newimage_left.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] {}, left);

		ImageButton leftButton = (ImageButton) this.findViewById(R.id.player_rewind);
		leftButton.setImageDrawable(newimage_left);
		leftButton.setColorFilter(color, Mode.MULTIPLY);
		// Seek bar

		Drawable thumb = r.getDrawable(R.drawable.sound_podcast_player_thumb);
		// The thumb is tinted before setThumb, so the seek bar receives it already colored.
		thumb.setColorFilter(color, Mode.MULTIPLY);

		SeekBar seekBar = (SeekBar) this.findViewById(R.id.player_seekbar);

		seekBar.setThumb(thumb);

		// The cast requires the seek bar's progress drawable to be a layer list; the filter is
		// then applied to each of its layers.
		LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
		progressDrawable.setColorFilter(color, Mode.MULTIPLY);

	}

}
