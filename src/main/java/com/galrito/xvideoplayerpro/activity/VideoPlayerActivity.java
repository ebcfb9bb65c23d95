/*
 * Plays one video from a list of file paths passed in the launching Intent and lets the user step
 * forward or back through that list. onCreate reads the "all" path list and the "pos" index,
 * titles the player with the file name and starts playback. The next and previous callbacks
 * compute a wrapped index, launch a fresh instance of this same activity with the same list, and
 * finish the current one. The lifecycle methods forward resume, pause, configuration changes and
 * destroy to the MKPlayer so that playback follows the activity.
 */
package com.galrito.xvideoplayerpro.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrito.xvideoplayerpro.R;
import com.khizar1556.mkvideoplayer.MKPlayer;

import java.io.File;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.MyUtils;

public class VideoPlayerActivity extends AppCompatActivity {
    MKPlayer mkPlayer;
    private int initHeight;
    LinearLayout llMain;
    Context cn = this;
    /**
     * Index into allpath of the video now playing, read from the "pos" extra with 0 as the
     * default.
     */
    int curPos;
    /**
     * Paths of every video in the sequence; onCreate replaces this with the Intent's "all" extra,
     * and the same list is passed on each time the activity relaunches itself.
     */
    ArrayList<String> allpath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(view -> finish());
        toolbar.setNavigationOnClickListener(view -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        llMain = findViewById(R.id.llMain);
        // resize(true) runs right after this, so initHeight starts from the declared height of
        // llMain.
        initHeight = llMain.getLayoutParams().height;
        resize(true);
        curPos = getIntent().getIntExtra("pos", 0);
        allpath = getIntent().getStringArrayListExtra("all");
        mkPlayer = new MKPlayer(this);
        // An empty list shows a message and closes the activity instead of indexing into it.
        if (allpath.size() > 0) {
            String path = allpath.get(curPos);
            File file = new File(path);
            mkPlayer.setTitle(file.getName());
            mkPlayer.play(path);
            mkPlayer.setPlayerCallbacks(new MKPlayer.playerCallbacks() {
                @Override
                public void onNextClick() {
                    // Wraps past the end: with three paths, pressing next at index 2 gives 0.
                    curPos++;
                    if (curPos >= allpath.size())
                        curPos = 0;
                    // The activity restarts itself with the new index instead of reusing the
                    // player, and the current instance is finished so that back does not return to
                    // the previous video.
                    startActivity(new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class)
                            .putExtra("pos", curPos)
                            .putExtra("all", allpath));
                    finish();
                }

                @Override
                public void onPreviousClick() {
                    // Wraps before the start: with three paths, pressing previous at index 0 gives
                    // 2.
                    curPos--;
                    if (curPos < 0)
                        curPos = allpath.size() - 1;
                    startActivity(new Intent(VideoPlayerActivity.this, VideoPlayerActivity.class)
                            .putExtra("pos", curPos)
                            .putExtra("all", allpath));
                    finish();
                }
            });
        } else {
            MyUtils.Toast(cn, "No Video");
            finish();
        }
    }


    /**
     * Reads the screen size and posts an update of initHeight to the calling thread's looper. The
     * value is left unchanged in portrait; otherwise it becomes the shorter screen side, so a 1920
     * by 1080 pixel screen gives 1080.
     */
    private void resize(Boolean isportrait) {
        int widh = cn.getResources().getDisplayMetrics().widthPixels;
        int height = cn.getResources().getDisplayMetrics().heightPixels;
        Log.e("AAA", "widh = " + widh + " Height : " + height);
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (isportrait)
                    initHeight = initHeight;
                else
                    initHeight = Math.min(height, widh);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mkPlayer != null) {
            mkPlayer.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mkPlayer != null) {
            mkPlayer.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mkPlayer != null) {
            mkPlayer.onConfigurationChanged(newConfig);
        }
        // Passes true only for portrait, so landscape and undefined orientations both take the
        // shorter-side branch in resize.
        resize(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mkPlayer != null) {
            mkPlayer.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
