/*
 * Lists the videos of one media bucket, whose id comes in the "id" extra, and lets the user play,
 * share, delete, rename, inspect or add each one to a playlist. onCreate wires the views and opens
 * the local database. It then builds the adapter over the shared allPath list and starts an
 * AsyncGetBucket load that fills that list in place; rename and delete change the same list and
 * notify the adapter. Tapping a video picks one of three interstitial providers from a persisted
 * counter, and each show path ends in intentAfterInterstitial, which starts VideoPlayerActivity.
 * An interstitial is displayed only while canLoadInterstitial is true: it is set by onStart and
 * onResume and cleared by onPause, onStop and onDestroy.
 */
package com.galrito.xvideoplayerpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.DatabaseHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.adapter.AdPlayAdapter;
import com.galrito.xvideoplayerpro.adapter.VideoListAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;
import com.galrito.xvideoplayerpro.model.PlaylistModel;
import com.preference.PowerPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import oblenex.bvb.galleryvc.MyUtils;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Alias of the activity, used as the Context for the adapter, the dialogs and the helper
     * calls.
     */
    Context cn = this;
    LinearLayout layprogress;

    RecyclerView recyclerView;
    DatabaseHelper databaseHelper;
   /**
    * Static, so it holds the bucket of the most recently created instance; both getdata and the
    * reload after a rename read it.
    */
   public static String bucketid;
    /**
     * The single list instance the adapter is built over; loads replace its contents with clear
     * and addAll rather than reassigning the field, so the adapter keeps pointing at the live
     * data.
     */
    ArrayList<String> allPath = new ArrayList<>();
    VideoListAdapter ad_videoList;
    private InterstitialAd adMobInterstitial;
    private Interstitial appNextInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Dismissed, whenever it is showing, by intentAfterInterstitial and by each lifecycle callback
     * below.
     */
    private Dialog progressDialog;
    /**
     * Starts true; each show method requires it before displaying an ad.
     */
    private boolean canLoadInterstitial = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_list);

        final LinearLayout llAd = findViewById(R.id.adView);
        // Reserves a fixed share of the screen height for the banner; for example, a
        // 2200-pixel-tall display gives a minimum of 200 pixels.
        llAd.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        llAd.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ADHelper.showAdMobBanner(this, llAd);


        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A tap anywhere on the toolbar closes the screen, as does a tap on its navigation icon.
        toolbar.setOnClickListener(view -> finish());

        toolbar.setNavigationOnClickListener(view -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // May be null when the extra is absent; it is passed to AsyncGetBucket unchanged.
        bucketid=getIntent().getStringExtra("id");

        databaseHelper = new DatabaseHelper(cn);
        // An IOException here is only printed, and onCreate carries on.
        try {
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // init must run before setAdapter because it assigns recyclerView and gives it its layout
        // manager.
        init();
        resize();
        click();

        // The adapter has to exist before getdata runs, because the load callback calls
        // notifyDataSetChanged on it.
        ad_videoList = new VideoListAdapter(cn, allPath, new OnMy3CommonItemListener() {
            @Override
            public void OnMyClick1(int pos, Object model) {
                // The player receives the tapped index under "pos" and the full path list under
                // "all".
                Intent i = new Intent(cn, VideoPlayerActivity.class);
                i.putExtra("pos",pos);
                i.putExtra("all",allPath);

                // The counter lives in the default PowerPreference file, so the rotation carries
                // on across visits to this screen. Trace: a stored 0 becomes 1 and goes to AdMob,
                // 1 becomes 2 and goes to Facebook, and 2 becomes 3, goes to AppNext and is reset
                // to 0, so the fourth tap starts again with AdMob.
                int count = PowerPreference.getDefaultFile().getInt(
                        ADHelper.PREF_AD_COUNTER, 0);
                count++;

                if (count == 1) {
                    showAdMobInterstitial(i);
                } else if (count == 2) {
                    showFacebookInterstitial(i);
                } else if (count >= 3) {
                    showAppNextInterstitial(i);
                    count = 0;
                }

                // Saved right after the show call returns, not when the ad closes, so the next tap
                // advances whether or not an ad was actually displayed.
                PowerPreference.getDefaultFile().setInt(
                        ADHelper.PREF_AD_COUNTER, count);
            }

            @Override
            public void OnMyClick2(int pos, Object model) {
                final String path = (String) model;
                // Index 0 of this callback means share; any other index means delete, behind a
                // confirmation.
                if (pos == 0) {
                    new MyUtils(cn);
                    MyUtils.shareVideo(cn, path);
                } else {
                    // Only the YES button deletes; NO just closes the dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            cn).create();
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage("Are You Sure ?");
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // The file is deleted first, then the first matching path is
                                    // removed from the list and the whole list is redrawn.
                                    MyUtils.deleteFile(cn, path);
                                    allPath.remove(path);
                                    ad_videoList.notifyDataSetChanged();

                                    alertDialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }

            @Override
            public void OnMyClick3(int pos, Object model, View view) {
                final String videoPath = (String) model;
                // Hands off to the five-action popup for this video.
                dialogMoreOption(pos,videoPath);
            }
        });

        recyclerView.setAdapter(ad_videoList);

        getdata();

        // A provider is preloaded only when its unit id is set and is not "NA". Otherwise its
        // field stays null, so its show method throws on that field and its catch block starts the
        // player directly.
        if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA")) {
            loadAdMobInterstitial();
        }

        if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA")) {
            loadFacebookInterstitial();
        }

        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA")) {
            loadAppNextInterstitial();
        }

    }

    private void getdata() {
        // The spinner stays visible until AsyncGetBucket calls back with the bucket's paths.
        layprogress.setVisibility(View.VISIBLE);
        new AsyncGetBucket(cn, bucketid, new AsyncGetBucket.OngetAllFile() {
            @Override
            public void getfileFromBucket(ArrayList<String> allpath) {
                // The list is replaced in place, so the reference the adapter holds stays valid.
                allPath.clear();
                allPath.addAll(allpath);
                ad_videoList.notifyDataSetChanged();
                layprogress.setVisibility(View.GONE);

                Log.e("AAA","");
            }
        }).execute();
    }

    /**
     * Builds the per-video popup. Each action dismisses the popup before doing its work, except
     * share, which dismisses it afterwards.
     */
    private void dialogMoreOption(final int pos, final String videoPath) {
        final Dialog dialog = new Dialog(cn);
        if (dialog.getWindow() != null) {
            // The transparent window background lets the custom layout draw its own shape without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_popup);
        LinearLayout llShare, llDelete, llAddPlayList, llDetail,llRename;
        llShare = dialog.findViewById(R.id.llShare);
        llDelete = dialog.findViewById(R.id.llDelete);
        llAddPlayList = dialog.findViewById(R.id.llAddPlayList);
        llDetail = dialog.findViewById(R.id.llDetail);
        llRename = dialog.findViewById(R.id.llRename);

        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyUtils(cn);
                MyUtils.shareVideo(cn, videoPath);
                dialog.dismiss();
            }
        });

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Second-step confirmation built from the dialog_delete layout, with the same
                // untitled, transparent setup.
                final Dialog dialog1 = new Dialog(cn);
                if (dialog1.getWindow() != null) {
                    dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog1.setContentView(R.layout.dialog_delete);

                AppCompatButton btnNo, btnYes;
                btnNo = dialog1.findViewById(R.id.btnNo);
                btnYes = dialog1.findViewById(R.id.btnYes);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same delete sequence as the quick action: file, then list entry,
                        // then redraw.
                        MyUtils.deleteFile(cn, videoPath);
                        allPath.remove(videoPath);
                        ad_videoList.notifyDataSetChanged();
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });

        llAddPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Playlists are read fresh from the database on each tap.
                final ArrayList<PlaylistModel> allPlaylist = databaseHelper.getallPlaylist();

                // With at least one playlist, the user picks from a list. With none, a toast asks
                // for one and the create dialog opens directly.
                if (allPlaylist.size() > 0) {
                    final Dialog dialog1 = new Dialog(cn);
                    if (dialog1.getWindow() != null) {
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog1.setContentView(R.layout.dialog_add_playlist);

                    AppCompatButton btnCreate;
                    btnCreate = dialog1.findViewById(R.id.btnCreate);

                    btnCreate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            // A playlist created from here also receives this video.
                            creatPlayListDialog(videoPath);
                        }
                    });

                    RecyclerView recyclerViewPlaylist = dialog1.findViewById(R.id.recyclerViewPlaylist);
                    recyclerViewPlaylist.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));

                    // The false argument and the empty second callback leave only a row tap with
                    // an effect here.
                    AdPlayAdapter adPlayAdapter = new AdPlayAdapter(cn, allPlaylist, false, new OnMyCommonItemListener() {
                        @Override
                        public void OnMyClick1(int pos, Object model) {
                            // The video is added by the playlist's name, not by its id.
                            PlaylistModel playlistModel = (PlaylistModel) model;
                            String playlistname = playlistModel.getName();

                            Log.e("AAA", "playlist name : " + playlistname);

                            int id = databaseHelper.addPlayListSub(videoPath, playlistname);

                            Log.e("AAA", "add playlist id : " + id);
                            dialog1.dismiss();
                        }

                        @Override
                        public void OnMyClick2(int pos, Object model) {
                        }
                    });
                    recyclerViewPlaylist.setAdapter(adPlayAdapter);
                    dialog1.show();
                } else {
                    MyUtils.Toast(cn, "Please Create Playlist");
                    creatPlayListDialog(videoPath);
                }
            }
        });

        llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the static detail dialog of PlayListVideoListActivity.
                PlayListVideoListActivity.detailDialog(cn, videoPath);
            }
        });

        llRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the rename dialog for this path.
                renameDialog(pos, videoPath);
            }
        });
        dialog.show();
    }

    /**
     * Creates a playlist and puts videoPath in it. The dialog closes on OK even when the name is
     * empty.
     */
    private void creatPlayListDialog(final String videoPath) {
        final Dialog dialog1 = new Dialog(cn);
        if (dialog1.getWindow() != null) {
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog1.setContentView(R.layout.dialog_playlist);

        AppCompatButton btnOk;
        btnOk = dialog1.findViewById(R.id.btnOk);

        final EditText etPlaylistName = dialog1.findViewById(R.id.etPlaylistName);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etPlaylistName.getText().toString();
                if (name.length() > 0) {
                    int id = databaseHelper.addPlayList(name);
                    Log.e("AAA", "added id = " + id);
                    // The video is added only when addPlayList returns a positive id, passing the
                    // same typed name.
                    if (id > 0) {
                        int id1 = databaseHelper.addPlayListSub(videoPath, name);
                        Log.e("AAA", "add playlist song : " + id1);
                    }
                }
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    private void init() {
        layprogress = findViewById(R.id.layprogress);
        recyclerView = findViewById(R.id.recyclerView);
        // Vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));
    }

    private void resize() {
    }

    private void click() {
    }

    private void renameDialog(final int pos, final String videoPath) {
        final Dialog dialog1 = new Dialog(cn);
        if (dialog1.getWindow() != null) {
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog1.setContentView(R.layout.dialog_rename);

        final EditText etRename = dialog1.findViewById(R.id.etRename);
        AppCompatButton btnOk;
        btnOk = dialog1.findViewById(R.id.btnOk);

        // The field shows the file name without its extension, with the cursor at the end. For
        // "/m/clip.mp4" it shows "clip"; a name with no dot is shown whole.
        final File oldFile = new File(videoPath);

        String name = oldFile.getName();
        String baseName = name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));

        etRename.setText(baseName);
        etRename.setSelection(baseName.length());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before anything else, so an empty entry simply closes it with
                // the file unchanged.
                dialog1.dismiss();
                String newFilename = etRename.getText().toString();
                if (newFilename.length() > 0) {
                    File dir = oldFile.getParentFile();
                    // The extension is whatever follows the base name, dot included. "clip.mp4"
                    // with the base "clip" gives ".mp4", and a name without a dot gives "", so
                    // typing "movie" renames the file to "movie.mp4" in the same folder.
                    String extension = name.substring(baseName.length());
                    newFilename = newFilename + extension;
                    File newFile = new File(dir, newFilename);
                    // renameTo signals failure by returning false rather than throwing; in that
                    // case only the log lines run.
                    Boolean rename = oldFile.renameTo(newFile);
                    Log.e("AAA", "old : " + oldFile.getAbsolutePath());
                    Log.e("AAA", "new : " + newFile.getAbsolutePath());
                    if (rename) {
                        // The database gets the new absolute path only after the rename on disk
                        // has succeeded.
                        databaseHelper.updateSubPath(oldFile.getAbsolutePath(), newFile.getAbsolutePath());
                        // The bucket is reloaded only after the scanner reports that the new file
                        // is done.
                        MediaScannerConnection.scanFile(cn, new String[]{newFile.getPath()}, new String[]{"video/*"}, new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                            }

                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                                Log.e("AAA", "scan complete");

                                Log.e("AAA", "bucket " + bucketid);

                                // The scanner callback is not guaranteed to arrive on the main
                                // thread, so the reload, which touches views, is posted with
                                // runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layprogress.setVisibility(View.VISIBLE);
                                        // The same load as getdata, repeated here so the list
                                        // shows the renamed entry.
                                        new AsyncGetBucket(cn, bucketid, new AsyncGetBucket.OngetAllFile() {
                                            @Override
                                            public void getfileFromBucket(ArrayList<String> allpath) {
                                                allPath.clear();
                                                allPath.addAll(allpath);
                                                ad_videoList.notifyDataSetChanged();
                                                layprogress.setVisibility(View.GONE);
                                                Log.e("AAA","");
                                            }
                                        }).execute();
                                    }
                                });
                            }
                        });
                    }
                    Log.e("AAA", "rename : " + rename);

                    Log.e("AAA","");
                }
            }
        });

        dialog1.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // No interstitial is shown once the activity is being destroyed.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks interstitials while the activity is not in the foreground.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Allows interstitials again when the activity returns to the foreground.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-cancelable, untitled spinner with a transparent background, stored in progressDialog so
     * that the lifecycle methods and intentAfterInterstitial can close it.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(VideoListActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Each call replaces the field with a new InterstitialAd, so each reload after a close
        // starts from a fresh object.
        adMobInterstitial = new InterstitialAd(VideoListActivity.this);
        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

        });
        adMobInterstitial.setAdUnitId(ADHelper.AMInterstitial);

        // Checks for "NA" again because showAdMobInterstitial calls this loader without the
        // onCreate check.
        if (!adMobInterstitial.getAdUnitId().equals("NA")) {
            adMobInterstitial.loadAd(adRequest);
        }
    }

    private void showAdMobInterstitial(final Intent i) {
        try {
            // When no ad is ready or the screen is not in the foreground, a new load starts and
            // the player opens at once.
            if (adMobInterstitial.isLoaded() && canLoadInterstitial) {
                adMobInterstitial.show();
                // On close, the next ad starts loading and the player opens.
                adMobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        intentAfterInterstitial(i);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) {
                        intentAfterInterstitial(i);
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            } else {
                loadAdMobInterstitial();
                intentAfterInterstitial(i);
            }
        } catch (Exception e) {
            intentAfterInterstitial(i);
            e.printStackTrace();
        }
    }

    private void loadFacebookInterstitial() {

        // Like the AdMob loader, this replaces the field on each call and skips loading when the
        // placement is "NA".
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, ADHelper.FBInterstitial);
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();

            InterstitialAdListener listener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            fbInterstitial.buildLoadAdConfig().withAdListener(listener);
        }
    }

    private void showFacebookInterstitial(final Intent i) {
        try {
            // Same rule as the AdMob path: a loaded ad plus the foreground flag, otherwise reload
            // and open the player at once.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();

                InterstitialAdListener listener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        loadFacebookInterstitial();
                        intentAfterInterstitial(i);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        intentAfterInterstitial(i);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };
                fbInterstitial.buildLoadAdConfig().withAdListener(listener);

            } else {
                loadFacebookInterstitial();
                intentAfterInterstitial(i);
            }
        } catch (Exception e) {
            // An exception, such as from a null field when no placement was configured, still
            // opens the player.
            intentAfterInterstitial(i);
            e.printStackTrace();
        }
    }

    private void loadAppNextInterstitial() {

        // Replaces the field and loads only for a placement id other than "NA".
        appNextInterstitial = new Interstitial(this, ADHelper.ANInterstitial);
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();

            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {

                }
            });
        }

    }

    private void showAppNextInterstitial(final Intent i) {
        try {
            // When no ad is ready, the player opens at once without a new load being started here.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();

                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {

                    @Override
                    public void onAdClosed() {
                        // After the ad closes, the next one starts loading before the player
                        // opens.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(i);
                    }
                });

                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        // A display error still opens the player.
                        intentAfterInterstitial(i);
                    }
                });
            } else {
                intentAfterInterstitial(i);
            }
        } catch (Exception e) {
            intentAfterInterstitial(i);
            e.printStackTrace();
        }
    }

    /**
     * The common end of each show path: it closes any spinner and starts the prepared player
     * intent with request code 100.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivityForResult(intent, 100);
    }
}
