/*
 * Shows the video paths passed in under the intent key "all" and lets the user play, share,
 * inspect, delete or drop each entry from the playlist. onCreate reads the paths, opens the
 * database and finds the RecyclerView, then builds the adapter. The adapter's three click
 * callbacks lead to the player, to sharing, or to the more-options dialog. That dialog works on
 * the same allPath list the adapter holds, so each removal edits the list and then asks the
 * adapter to redraw. The static detailDialog takes any context and path, so it does not depend on
 * this activity's state.
 */
package com.galrito.xvideoplayerpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.DatabaseHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.adapter.AdPlayListVideoListAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.MyUtils;

public class PlayListVideoListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Context cn = this;
    DatabaseHelper databaseHelper;
    /**
     * Replaced in onCreate by the intent's list; the adapter and the player intent both get this
     * same object, so later removals change what the adapter shows.
     */
    ArrayList<String> allPath = new ArrayList<String>();
    AdPlayListVideoListAdapter ad_playlistVideoList;

    /**
     * Name, size and location come from java.io.File, while duration and resolution come from
     * MediaMetadataRetriever.
     */
    public static void detailDialog(Context context, String path) {
        Dialog dialog = new Dialog(context);
        // A transparent window lets only the layout's own background show behind the dialog.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_details);
        TextView nameTextView = dialog.findViewById(R.id.txtName);
        TextView sizeTextView = dialog.findViewById(R.id.txtSize);
        TextView locationTextView = dialog.findViewById(R.id.txtLocation);
        TextView durationTextView = dialog.findViewById(R.id.txtDuration);
        TextView resolutionTextView = dialog.findViewById(R.id.txtResolution);

        File file = new File(path);
        locationTextView.setText(path);
        // File.length() gives 0 for a path that does not exist, so a missing file shows a zero
        // size rather than failing.
        long fileLength = file.length();
        String sizeStr = AdPlayListVideoListAdapter.humanReadableByteCountBin(fileLength);
        sizeTextView.setText(sizeStr);
        String nameStr = file.getName();
        nameTextView.setText(nameStr);

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(context, Uri.fromFile(file));

            // extractMetadata returns null when a key is absent; parseLong or valueOf then throws,
            // and the catch fills in defaults.
            durationTextView.setText(MyUtils.formatTimeUnit(Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
            int videoWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            resolutionTextView.setText(videoWidth + "x" + videoHeight);
            metaRetriever.release();

        } catch (Exception e) {
            // If the width or height fails after the duration was already set, the duration text
            // is overwritten with "0 sec" too, so both fields fall back together.
            e.printStackTrace();
            durationTextView.setText("0 sec");
            resolutionTextView.setText("0x0");
            try {
                // Release is wrapped in its own try so that a failure there cannot skip
                // dialog.show below.
                metaRetriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_list_video);

        LinearLayout layout = findViewById(R.id.adView);
        // Reserves a banner area one eleventh of the screen height, pinned to the bottom centre; a
        // 1920 px tall screen gives 174 px.
        layout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobBanner(PlayListVideoListActivity.this, layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap on the toolbar and a tap on its up arrow both close the activity.
        toolbar.setOnClickListener(v -> finish());

        toolbar.setNavigationOnClickListener(v -> finish());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        allPath = getIntent().getStringArrayListExtra("all");

        databaseHelper = new DatabaseHelper(cn);
        // A failure to create or open the database is only logged, and the screen still loads.
        try {
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // init must run before the adapter is set, since it finds recyclerView and gives it a
        // vertical layout manager.
        init();
        resize();
        click();

        ad_playlistVideoList = new AdPlayListVideoListAdapter(cn, allPath, new OnMy3CommonItemListener() {
            @Override
            public void OnMyClick1(int position, Object obj) {
                // The player gets the tapped position and the whole current list, so it can move
                // between entries.
                startActivity(new Intent(cn, VideoPlayerActivity.class).putExtra("pos", position).putExtra("all", allPath));
            }

            @Override
            public void OnMyClick2(int position, Object obj) {
                String videoPath = (String) obj;
                // Only action 0 shares; any other position value passed to this callback does
                // nothing.
                if (position == 0) {
                    new MyUtils(cn);
                    MyUtils.shareVideo(cn, videoPath);
                }
            }

            @Override
            public void OnMyClick3(int position, Object obj, View anchor) {
                String videoPath = (String) obj;
                dialogMoreOption(videoPath);
            }
        });
        recyclerView.setAdapter(ad_playlistVideoList);
    }

    private void init() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, RecyclerView.VERTICAL, false));
    }

    private void resize() {
    }

    private void click() {
    }

    /**
     * Each action dismisses the menu itself, and the actions that change the list edit allPath and
     * then refresh the adapter.
     */
    private void dialogMoreOption(final String videoPath) {

        final Dialog dialog = new Dialog(cn);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_popup_playlist);

        LinearLayout llRemovePlaylist = dialog.findViewById(R.id.llRemovePlaylist);
        LinearLayout llShare = dialog.findViewById(R.id.llShare);
        LinearLayout llDelete = dialog.findViewById(R.id.llDelete);
        LinearLayout llDetail = dialog.findViewById(R.id.llDetail);

        llShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyUtils(cn);
                MyUtils.shareVideo(cn, videoPath);
                dialog.dismiss();
            }
        });

        llDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the confirmation dialog opens, so the two are never shown
                // together.
                dialog.dismiss();

                final Dialog deleteDialog = new Dialog(cn);
                if (deleteDialog.getWindow() != null) {
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                deleteDialog.setContentView(R.layout.dialog_delete);

                AppCompatButton btnNo = deleteDialog.findViewById(R.id.btnNo);
                AppCompatButton btnYes = deleteDialog.findViewById(R.id.btnYes);
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });

                btnYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.deleteFile(cn, videoPath);
                        // List.remove(Object) drops only the first entry equal to the path, so if
                        // the same path appears twice the second copy stays. notifyDataSetChanged
                        // redraws every row because no position is known here.
                        allPath.remove(videoPath);
                        ad_playlistVideoList.notifyDataSetChanged();
                        deleteDialog.dismiss();
                    }
                });

                deleteDialog.show();
            }
        });

        llDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                detailDialog(cn, videoPath);
            }
        });


        llRemovePlaylist.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, this only removes the path from the playlist table and from the
                // on-screen list; the file stays on disk.
                databaseHelper.removefromPlaylist(videoPath);
                allPath.remove(videoPath);
                ad_playlistVideoList.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
