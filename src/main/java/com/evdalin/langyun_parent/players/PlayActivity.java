/*
 * Plays one video in a full-screen window that keeps the screen on. onCreate reads the title,
 * cover and ids from the "data" bundle of the launching intent. It builds a VideoEntity and hands
 * it, with a controller, to the SimpleVideoPlayer from the layout, and a Glide callback loads the
 * cover image. The back key, the player's title back button and the end of playback all run the
 * same back logic. That logic first leaves the player's full-screen mode and only closes the
 * activity from normal mode. Pause and resume are passed on to the player.
 */
package com.evdalin.langyun_parent.players;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrorio.custommediaplayer.constants.ScreenStatus;
import com.fenrorio.custommediaplayer.entity.VideoEntity;
import com.fenrorio.custommediaplayer.interfs.IVideoListener;
import com.fenrorio.custommediaplayer.utils.VideoManager;
import com.fenrorio.custommediaplayer.view.controller.SimpleController;
import com.fenrorio.custommediaplayer.view.player.SimpleVideoPlayer;
import com.evdalin.langyun_parent.R;

public class PlayActivity extends Activity {
    /**
     * Set in onCreate from the layout; the back and lifecycle methods use it without a null check.
     */
    SimpleVideoPlayer player;

    @Override
    public void onBackPressed() {
        // One back press from full screen returns to the normal player, and a second one finishes
        // the activity.
        if (player.getScreenStatus() == ScreenStatus.SCREEN_STATUS_FULL)
            player.setScreenStatus(ScreenStatus.SCREEN_STATUS_NORMAL);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);

        player = ((SimpleVideoPlayer) findViewById(R.id.video_view));

        player.setListener(new IVideoListener() {
            @Override
            public void onError(String s) {
            }

            @Override
            public void onComplete() {
                // Takes the same path as the back key, so finishing while in full screen only
                // leaves full screen instead of closing.
                PlayActivity.this.onBackPressed();
            }

            @Override
            public void onTitleBackPressed(ScreenStatus screenStatus) {
                PlayActivity.this.onBackPressed();
            }

            @Override
            public void onStartOrExitFullScreenPressed(ScreenStatus screenStatus) {
            }

            @Override
            public void onCoverLoad(ImageView imageView, String path) {
                // The same resource background shows while loading and on failure;
                // DiskCacheStrategy.ALL caches both the source image and the transformed one.
                Glide.with(PlayActivity.this)
                        .load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.mipmap.ic_resource_bg)
                        .error(R.mipmap.ic_resource_bg)
                        .centerCrop()
                        .into(imageView);
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            // Without the bundle only a toast appears, and no controller or video is set, so the
            // player stays empty.
            if (bundle == null) {
                Toast.makeText(this, "no data", Toast.LENGTH_LONG).show();
            } else {
                String title = bundle.getString("title");
                String cover = bundle.getString("cover");
                String uuid = bundle.getString("uuid");
                String vuid = bundle.getString("vuid");
                String pu = bundle.getString("pu");
                player.setController(new SimpleController(this));
                VideoEntity videoEntity = new VideoEntity();
                videoEntity.setPlaying(false);
                // A missing extra becomes an empty string so the entity holds no nulls; uuid fills
                // both the id and the uu field.
                videoEntity.setCoverUrl(cover==null?"":cover);//封面图片
                videoEntity.setVideoName(title==null?"":title);
                videoEntity.setId(uuid==null?"":uuid);
                videoEntity.setUu(uuid==null?"":uuid);
                videoEntity.setVu(vuid==null?"":vuid);
                videoEntity.setVideoEngineType("typeLeTv");
                player.setVideo(videoEntity);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all downloads of the shared VideoManager when this screen is destroyed.
        VideoManager.getInstance().cancelAllDownloads();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onResume();
    }
}
