/*
 * Overlay view that SimpleVideoPlayer.setController places above the video and links back through
 * setPlayer. Button clicks and seek gestures are forwarded to the player, while the player pushes
 * title, cover, loading and play state in. A main-thread Runnable polls the player's duration and
 * position every 500 ms between attach and detach and copies them into the seek bar and the time
 * labels.
 */
package com.fenrorio.custommediaplayer.view.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrorio.custommediaplayer.R;
import com.fenrorio.custommediaplayer.constants.ScreenStatus;
import com.fenrorio.custommediaplayer.view.player.SimpleVideoPlayer;

import java.util.Locale;

/**
 * 简单控制层：标题栏（返回、标题）、封面、加载中、底栏（播放/暂停、进度、时间、全屏）
 */
public class SimpleController extends FrameLayout implements View.OnClickListener {

    private static final int PROGRESS_INTERVAL = 500;

    private SimpleVideoPlayer player;
    private ImageView coverIv;
    private ProgressBar loadingPb;
    private TextView titleTv;
    private Button playBtn;
    private Button fullScreenBtn;
    private TextView currentTv;
    private TextView totalTv;
    private SeekBar seekBar;
    /**
     * True while a finger is on the seek bar; polling then leaves the bar and labels alone so they
     * do not jump under the finger.
     */
    private boolean tracking;
    /**
     * Bound to the main looper, so every tick touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself, so it keeps running until onDetachedFromWindow removes it.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public SimpleController(Context context) {
        super(context);
        inflate(context, R.layout.llplayer_simple_controller, this);
        coverIv = (ImageView) findViewById(R.id.llplayer_cover_iv);
        loadingPb = (ProgressBar) findViewById(R.id.llplayer_loading_pb);
        titleTv = (TextView) findViewById(R.id.llplayer_title_tv);
        playBtn = (Button) findViewById(R.id.llplayer_play_btn);
        fullScreenBtn = (Button) findViewById(R.id.llplayer_full_screen_btn);
        currentTv = (TextView) findViewById(R.id.llplayer_current_tv);
        totalTv = (TextView) findViewById(R.id.llplayer_total_tv);
        seekBar = (SeekBar) findViewById(R.id.llplayer_seek_bar);
        findViewById(R.id.llplayer_back_btn).setOnClickListener(this);
        playBtn.setOnClickListener(this);
        fullScreenBtn.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Programmatic changes come from updateProgress, which sets the label itself, so
                // only drags need to move it here.
                if (fromUser) {
                    currentTv.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (player != null) {
                    // The bar's range is the duration in milliseconds, so its progress is a
                    // position in milliseconds; the seek happens once, when the finger is lifted.
                    player.seekTo(bar.getProgress());
                }
            }
        });
    }

    /**
     * 由播放器在 setController 时调用
     */
    public void setPlayer(SimpleVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until setPlayer has run.
        if (player == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.llplayer_back_btn) {
            player.onTitleBackClicked();
        } else if (id == R.id.llplayer_play_btn) {
            player.togglePlay();
        } else if (id == R.id.llplayer_full_screen_btn) {
            player.toggleScreenStatus();
        }
    }

    public ImageView getCoverView() {
        return coverIv;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void showCover(boolean show) {
        coverIv.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLoading(boolean show) {
        loadingPb.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPlaying(boolean playing) {
        // Only the playing case hides cover and loading; showing them again is left to the caller,
        // as onEngineComplete does.
        playBtn.setText(playing ? R.string.llplayer_pause : R.string.llplayer_play);
        if (playing) {
            showLoading(false);
            showCover(false);
        }
    }

    public void setScreenStatus(ScreenStatus status) {
        fullScreenBtn.setText(status == ScreenStatus.SCREEN_STATUS_FULL
                ? R.string.llplayer_exit_full_screen : R.string.llplayer_full_screen);
    }

    private void updateProgress() {
        if (player == null || tracking) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        // Example: a duration of 95,000 ms and a position of 30,500 ms give max 95000, progress
        // 30500 and labels 00:30 and 01:35. Before the engine knows its duration, both values are
        // 0.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        currentTv.setText(formatTime(position));
        totalTv.setText(formatTime(duration));
    }

    private static String formatTime(long ms) {
        // Minutes are not wrapped into hours: 3,725,000 ms gives 3725 s and the label 62:05.
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Polling starts on attachment; the first tick runs on the next main-loop pass.
        handler.post(progressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending tick so the Runnable stops holding the view after detachment.
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }
}
