/*
 * Bottom playback bar for a MediaPlayerControl, hidden at first. show makes it visible, starts a
 * once-a-second progress refresh and schedules hiding, and hide stops both callbacks. The play
 * button toggles the player, the seek bar previews the time while dragged and seeks only on
 * release, and share is forwarded to the player. updateProgress is the one place that syncs the
 * icon, seek bar and times together, and it leaves the bar alone while the user drags.
 */
package com.ralreren.camera.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback bar over a video: play/pause, position, seek bar, duration and a share button. It
 * drives a MediaPlayerControl and hides itself after the timeout given to show.
 */
public class VideoController extends FrameLayout {

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getAudioSessionId();

        void onShareClicked();
    }

    /**
     * May be null, so every control checks it before use.
     */
    private MediaPlayerControl player;
    private final ImageView playButton;
    private final ImageView shareButton;
    private final SeekBar seekBar;
    private final TextView positionText;
    private final TextView durationText;
    /**
     * True while the user holds the seek bar thumb, so refreshes do not move it under the finger.
     */
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The refresh reschedules itself only while visible, so it ends once the bar is
            // hidden.
            if (isShowing()) {
                postDelayed(this, 1000);
            }
        }
    };

    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        playButton = new ImageView(context);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.start();
                    }
                    // Calling show after the toggle updates the icon at once and restarts the 3
                    // second hide.
                    show();
                }
            }
        });
        positionText = newText(context);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // Only the label follows the thumb; the player seeks on release.
                    positionText.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // A timeout of 0 keeps the bar up for the whole drag.
                show(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (player != null) {
                    // The seek bar max is the duration in ms, so its progress is a position in ms.
                    player.seekTo(bar.getProgress());
                }
                show();
            }
        });
        durationText = newText(context);
        shareButton = new ImageView(context);
        shareButton.setImageResource(android.R.drawable.ic_menu_share);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.onShareClicked();
                }
            }
        });
        bar.addView(playButton);
        bar.addView(positionText);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(durationText);
        bar.addView(shareButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts hidden; the first show makes it visible.
        setVisibility(GONE);
    }

    private static TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(8, 0, 8, 0);
        return text;
    }

    private static String format(int millis) {
        // Minutes are not wrapped into hours: 3725000 ms gives 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // Syncs the icon and times with the new player right away.
        updateProgress();
    }

    public void setShareEnable(boolean enable) {
        shareButton.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        playButton.setEnabled(enabled);
        // The share button is left enabled, because it is not touched here.
        seekBar.setEnabled(enabled);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        show(3000);
    }

    /**
     * A timeout of 0 keeps the bar up until hide is called.
     */
    public void show(int timeout) {
        setVisibility(VISIBLE);
        // Removing before posting keeps a single progress chain and a single hide timer however
        // often show is called.
        removeCallbacks(progressRunnable);
        post(progressRunnable);
        removeCallbacks(hideRunnable);
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        removeCallbacks(progressRunnable);
        setVisibility(GONE);
    }

    /**
     * Pauses the player and shows the play button.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Refreshes even when the player was already paused, so the icon shows play.
        updateProgress();
    }

    private void updateProgress() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (player == null || dragging) {
            // With no player only the icon is set; during a drag the bar and times are left to the
            // user.
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // The max is set before the progress so the position is not clamped to an old max.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        positionText.setText(format(position));
        durationText.setText(format(duration));
    }
}
