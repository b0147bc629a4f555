/*
 * Builds a compact player bar from the sound_mini_player layout and colors it with two values: a
 * font color for the title, timing labels, spinner and controls, and a background color for the
 * bar itself. The constructors only pass through to RelativeLayout, so nothing is inflated until
 * initUI runs. initUI colors the text and spinner, sets the background, then calls
 * manageButtonsColor to build state lists for the play/pause, forward and rewind buttons and to
 * tint the seek bar. onTouchEvent claims every touch delivered to the bar itself.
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

public class SoundPodcastMiniPlayer extends RelativeLayout
{

	public SoundPodcastMiniPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public SoundPodcastMiniPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public SoundPodcastMiniPlayer(Context context)
	{
		super(context);

	}

	/**
	 * Call once after construction, since every child lookup depends on this inflate. colorFont
	 * drives all text colors and tints, and colorBackground is used only for this layout's own
	 * background.
	 */
	public void initUI(Context context, int colorFont, int colorBackground)
	{

		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true adds the layout's views as children of this bar, so the findViewById
		// calls below can find them.
		inflater.inflate(R.layout.sound_mini_player, this, true);

		// Setting the font color for timings and title
		TextView title = (TextView) findViewById(R.id.miniplayer_title);
		title.setTextColor(colorFont);
		TextView timeStart = (TextView) findViewById(R.id.miniplayer_start);
		timeStart.setTextColor(colorFont);
		TextView timeEnd = (TextView) findViewById(R.id.miniplayer_end);
		timeEnd.setTextColor(colorFont);

		// Setting the progressspinner color
		ProgressBar progressspinner = (ProgressBar) this.findViewById(R.id.miniplayer_progress);
		// mutate keeps the filter off other spinners that share this drawable resource. With
		// MULTIPLY a white pixel becomes exactly colorFont, and transparent pixels stay
		// transparent.
		progressspinner.getIndeterminateDrawable().mutate().setColorFilter(colorFont, Mode.MULTIPLY);

		// Set on this RelativeLayout, so it fills the whole bar behind the inflated children and
		// is independent of the font-color tints.
		setBackgroundColor(colorBackground);
		// Setting the multiple buttons drawables color
		manageButtonsColor(context, colorFont);

	}

	/**
	 * The button resources are cast to BitmapDrawable, so they must be plain bitmaps or a
	 * ClassCastException is thrown.
	 */
	private void manageButtonsColor(Context context, int color)
	{

		Resources r = context.getResources();

		// Playpause button
		Drawable pausebutton = r.getDrawable(R.drawable.player_pause_button_retina);
		// The mutable ARGB_8888 copy is a separate bitmap, so what addOpacity receives stays apart
		// from the one pausebutton shows in the plain selected state.
		BitmapDrawable pause = new BitmapDrawable(r, ((BitmapDrawable) pausebutton).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// The first matching entry wins, so selected+pressed must precede selected alone. The
		// pressed play face comes after both, so a selected, pressed button still shows the pause
		// image.
		StateListDrawable newimage_playpause = new StateListDrawable();
		newimage_playpause.addState(new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
				UiUtils.addOpacity(pause, 0.5f));
		newimage_playpause.addState(new int[] { android.R.attr.state_selected }, pausebutton);

		Drawable playbutton = r.getDrawable(R.drawable.player_play_button);
		BitmapDrawable play = new BitmapDrawable(r, ((BitmapDrawable) playbutton).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Setting the states
		newimage_playpause.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(play, 0.5f));
		// Matches when the button is not enabled; the transparent ColorDrawable leaves the
		// play/pause button invisible.
		newimage_playpause.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		// The empty set matches any state and must remain last, or the entries after it would
		// never be chosen.
		newimage_playpause.addState(new int[] {}, playbutton);

		ImageButton playpause = ((ImageButton) this.findViewById(R.id.miniplayer_play));
		playpause.setImageDrawable(newimage_playpause);
		// Tinting the ImageButton recolors the current state face at draw time, so the state
		// drawables need no filter of their own.
		playpause.setColorFilter(color, Mode.MULTIPLY);

		// Forward
		StateListDrawable newimage_forward = new StateListDrawable();
		Drawable forward = r.getDrawable(R.drawable.player_right_button_retina);
		BitmapDrawable forward_custom = new BitmapDrawable(r, ((BitmapDrawable) forward).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));

		// Pressed and disabled both get forward_custom through addOpacity with 0.5f, and the
		// default keeps the original resource drawable.
		newimage_forward.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(forward_custom, 0.5f));
		newimage_forward.addState(new int[] { -android.R.attr.state_enabled },
				UiUtils.addOpacity(forward_custom, 0.5f));
		newimage_forward.addState(new int[] {}, forward);

		ImageButton forwardButton = (ImageButton) this.findViewById(R.id.miniplayer_forward);
		forwardButton.setImageDrawable(newimage_forward);
		forwardButton.setColorFilter(color, Mode.MULTIPLY);

		// Rewind
		StateListDrawable newimage_left = new StateListDrawable();
		Drawable left = r.getDrawable(R.drawable.player_left_button_retina);
		BitmapDrawable left_custom = new BitmapDrawable(r, ((BitmapDrawable) left).getBitmap().copy(
				Bitmap.Config.ARGB_8888, true));
		// Same ordering as forward, using the left-arrow resource.
		newimage_left.addState(new int[] { android.R.attr.state_pressed }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] { -android.R.attr.state_enabled }, UiUtils.addOpacity(left_custom, 0.5f));
		newimage_left.addState(new int[] {}, left);

		ImageButton leftButton = (ImageButton) this.findViewById(R.id.miniplayer_rewind);
		leftButton.setImageDrawable(newimage_left);
		leftButton.setColorFilter(color, Mode.MULTIPLY);
		// Seek bar

		Drawable thumb = r.getDrawable(R.drawable.sound_podcast_miniplayer_thumb);
		// Uses the mini-player thumb resource and tints it before handing it to the seek bar.
		thumb.setColorFilter(color, Mode.MULTIPLY);

		SeekBar seekBar = (SeekBar) this.findViewById(R.id.miniplayer_seekbar);

		seekBar.setThumb(thumb);

		// Requires the progress drawable to be a layer list; the color filter is applied to each
		// of its layers.
		LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
		progressDrawable.setColorFilter(color, Mode.MULTIPLY);

	}

	/**
	 * Returning true consumes each event that reaches this view, including taps on the background
	 * between controls, so they do not pass to views beneath the bar. Child buttons and the seek
	 * bar are offered events first by normal dispatch, so they still work.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
