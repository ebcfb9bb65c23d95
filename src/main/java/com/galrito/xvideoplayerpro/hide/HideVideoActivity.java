/*
 * Lists the .mp4 files kept in the app's private files directory and lets the user hide, play,
 * unhide, inspect or delete them. Hiding takes the paths chosen in the gallery picker. On a worker
 * thread it copies each one into a copy of its original /storage folder path under the files dir,
 * then deletes the source. Unhide reverses this by cutting that prefix off the hidden path.
 * allhidden is the list the adapter shows, so hide and unhide clear it, rescan the files dir with
 * searchVid and notify the adapter, while delete removes one entry. Playing a video first goes
 * through one of three interstitial networks, picked by a counter kept in preferences; each show
 * method starts the player when its ad closes or fails, or at once when no ad is ready.
 */
package com.galrito.xvideoplayerpro.hide;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.galrito.xvideoplayerpro.activity.PlayListVideoListActivity;
import com.galrito.xvideoplayerpro.activity.VideoPlayerActivity;
import com.galrito.xvideoplayerpro.adapter.VideoListAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;
import com.preference.PowerPreference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.MyUtils;

public class HideVideoActivity extends AppCompatActivity {

    AppCompatImageView ivHide;
    LinearLayout layprogress;
    RecyclerView recyclerView;
    /**
     * Absolute paths of the hidden .mp4 files. The adapter shows this list and the player receives
     * all of it, so callers clear it before searchVid, because searchVid only appends.
     */
    ArrayList<String> allhidden = new ArrayList<>();
    DatabaseHelper databaseHelper;
    private VideoListAdapter ad_videplist;
    /**
     * Request code that ties the gallery picker's result back to onActivityResult.
     */
    private static final int REQ_VIDEO = 10;

    private Dialog progressDialog;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private Interstitial appNextInterstitial;
    /**
     * Set true by onStart and onResume and false by onPause, onStop and onDestroy, so an
     * interstitial is shown only while the activity is in the foreground.
     */
    private boolean canLoadInterstitial = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hide_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout ad = findViewById(R.id.adView);
        // Reserves a banner slot one eleventh of the screen height, e.g. 220 px on a 2420 px tall
        // screen.
        ad.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        ad.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        ADHelper.showAdMobBanner(this, ad);

        databaseHelper = new DatabaseHelper(HideVideoActivity.this);
        try {
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        init();
        click();

        // First load of the list from the private files dir, where findFolderDir puts hidden
        // videos.
        File dir = getFilesDir();
        allhidden.clear();
        searchVid(dir);
        ad_videplist = new VideoListAdapter(HideVideoActivity.this, allhidden, new OnMy3CommonItemListener() {
            @Override
            public void OnMyClick1(int pos, Object object) {
                Intent intent = new Intent(HideVideoActivity.this, VideoPlayerActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("all", allhidden);

                // The counter lives in the default preference file, so the rotation carries over
                // between taps: a stored 0 becomes 1 and shows AdMob, 2 shows Facebook, and 3
                // shows AppNext and is reset to 0 for the next tap.
                int adCounter = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0);
                adCounter++;

                if (adCounter == 1) showAdMobInterstitial(intent);
                else if (adCounter == 2) showFacebookInterstitial(intent);
                else if (adCounter >= 3) {
                    showAppNextInterstitial(intent);
                    adCounter = 0;
                }

                // Saved after the show call returns. The show methods only delay the player
                // launch, so the rotation moves on whether or not an ad actually appeared.
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, adCounter);
            }

            @Override
            public void OnMyClick2(int pos, Object object) {

            }

            @Override
            public void OnMyClick3(int pos, Object object, View view) {
                // The adapter passes the row's path as the Object; it is cast to String for the
                // options dialog.
                String videoPath = (String) object;
                moreDialog(pos ,videoPath);
            }
        });
        recyclerView.setAdapter(ad_videplist);

        // "NA" in an ADHelper id turns that network off, and its interstitial is then not loaded
        // here. The matching show method then hits its catch or else branch and starts the player
        // directly.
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

    /**
     * pos and videoPath are captured when the row menu opens; delete removes by that index, so the
     * list must not have been rebuilt in between.
     */
    private void moreDialog(int pos, String videoPath) {
        Dialog dialog = new Dialog(HideVideoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_hide_video);
        LinearLayout llDetail = dialog.findViewById(R.id.llDetail);
        LinearLayout llUnHide = dialog.findViewById(R.id.llUnHide);
        LinearLayout llDelete = dialog.findViewById(R.id.llDelete);

        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Dialog dialog1 = new Dialog(HideVideoActivity.this);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog1.setContentView(R.layout.dialog_delete);
                AppCompatButton btnNo = dialog1.findViewById(R.id.btnNo);
                AppCompatButton btnYes = dialog1.findViewById(R.id.btnYes);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the file, then drops only this entry instead of rescanning;
                        // notifyDataSetChanged redraws all rows.
                        MyUtils.deleteFile(HideVideoActivity.this, videoPath);
                        allhidden.remove(pos);
                        ad_videplist.notifyDataSetChanged();
                        dialog1.dismiss();
                    }
                });
                dialog1.show();
            }
        });

        llDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Reuses the playlist screen's static detail dialog to show the file's info.
                PlayListVideoListActivity.detailDialog(HideVideoActivity.this, videoPath);
            }
        });

        llUnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strip the private files dir prefix to recover the original location
                String ext_str = getPackageName() + "/files/";
                try {
                    // For a hidden path such as
                    // /data/user/0/<package>/files/storage/emulated/0/Movies/a.mp4, sp_Path starts
                    // at "<package>/files/". Cutting the package length plus 6 removes
                    // "<package>/files" and leaves /storage/emulated/0/Movies/a.mp4. If the marker
                    // is missing, indexOf gives -1, substring throws, and control goes to the
                    // fallback below.
                    String sp_Path = videoPath.substring(videoPath.indexOf(ext_str), videoPath.length());
                    String sp_folder_Path = sp_Path.substring(getPackageName().length() + 6, sp_Path.length());
                    // Copies the file, has the media scanner index the restored copy so other apps
                    // see it, then deletes the hidden copy. If the copy throws, the delete is
                    // skipped and the hidden file stays.
                    MyUtils.copyFileUsingStream(new File(videoPath), sp_folder_Path);
                    MediaScannerConnection.scanFile(HideVideoActivity.this, new String[]{sp_folder_Path}, null, null);
                    MyUtils.deleteFile(HideVideoActivity.this, videoPath);

                    // Rescans instead of removing by pos, so the list matches what is left on
                    // disk.
                    File dir = getFilesDir();
                    allhidden.clear();
                    searchVid(dir);

                    ad_videplist.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback when the original path can't be derived or written. The file goes,
                    // under its own name, to a folder named after the app at the root of external
                    // storage.
                    String filename = new File(videoPath).getName();
                    File foldername = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    foldername.mkdirs();
                    File data = new File(foldername, filename);
                    try {
                        MyUtils.copyFileUsingStream(new File(videoPath), data.getAbsolutePath());
                        MediaScannerConnection.scanFile(HideVideoActivity.this, new String[]{data.getAbsolutePath()}, null, null);
                        MyUtils.deleteFile(HideVideoActivity.this, videoPath);
                        MyUtils.Toast(HideVideoActivity.this, "Unhide in App Folder");

                        File dir = getFilesDir();
                        allhidden.clear();
                        searchVid(dir);
                        ad_videplist.notifyDataSetChanged();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // If the fallback copy fails too, the hidden file stays where it is and
                        // only a toast reports it.
                        MyUtils.Toast(HideVideoActivity.this, "Unhide Failed");
                    }
                }
                // The options dialog closes whichever branch ran.
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    private void click() {
        // An empty listener makes the overlay clickable, so taps while it shows are consumed and
        // don't reach the list underneath.
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ivHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery picker in video mode. onActivityResult reads the chosen paths
                // from NexonGallery.allselectedpath, not from the result Intent.
                startActivityForResult(new Intent(HideVideoActivity.this, NexonGallery.class).putExtra(NexonGallery.REQ, NexonGallery.REQ_VIDEOS), REQ_VIDEO);
            }
        });
    }

    private void init() {
        ivHide = findViewById(R.id.ivHide);
        layprogress = findViewById(R.id.layprogress);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(HideVideoActivity.this, LinearLayoutManager.VERTICAL, false));

        ivHide.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_VIDEO && resultCode == RESULT_OK) {
            // The moves run on a worker thread while this layout shows; the main thread hides it
            // and reloads the list when they are done.
            layprogress.setVisibility(View.VISIBLE);
            final ArrayList<String> paths = new ArrayList<>();
            // Iterates a snapshot of the picker's shared static selection. That shared list is
            // cleared right away so a later result does not move the same paths again.
            paths.addAll(NexonGallery.allselectedpath);
            NexonGallery.allselectedpath.clear();
            // allhidden and the views are touched only inside runOnUiThread, because the adapter
            // reads the list on the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Paths are moved one at a time. A failed copy is only logged inside
                    // findFolderDir, and the loop goes on to the next path.
                    for (String path : paths) {
                        File file = new File(path);
                        findFolderDir(file);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layprogress.setVisibility(View.GONE);

                            File rootFile = getFilesDir();
                            allhidden.clear();
                            searchVid(rootFile);
                            ad_videplist.notifyDataSetChanged();
                        }
                    });
                }
            });
            thread.start();
        }

    }

    // Mirrors the file's directory tree (from "storage" down) under the private files dir and moves the file there
    private void findFolderDir(File file) {
        // Walks up from the file and collects parent names until one named "storage" (in any case)
        // has been added. For /storage/emulated/0/Movies/a.mp4 this gives [Movies, 0, emulated,
        // storage]. The path must have such an ancestor for the loop to stop.
        ArrayList<String> dirList = new ArrayList<>();
        File newFile = getFilesDir();
        File oldFile = file;
        do {
            oldFile = oldFile.getParentFile();
            Log.e("AAA", "");
            dirList.add(oldFile.getName());
        } while (!oldFile.getName().equalsIgnoreCase("storage"));

        // Replays the names in reverse to build files/storage/emulated/0/Movies under the files
        // dir; mkdirs leaves existing folders as they are.
        for (int i = dirList.size() - 1; i >= 0; i--) {
            String s = dirList.get(i);
            newFile = new File(newFile, s);
            newFile.mkdirs();
        }
        // The copy goes into the mirrored folder; a phone's paths start at /storage, so this is the
        // files dir plus the original path. Unhide relies on this layout to recover the original path.
        String dstPath = new File(newFile, file.getName()).getAbsolutePath();
        try {
            // The source is deleted only after the copy returns without an exception. On
            // IOException both files may remain, and the error is only logged.
            MyUtils.copyFileUsingStream(file, dstPath);
            MyUtils.deleteFile(HideVideoActivity.this, file.getPath());

        } catch (IOException e) {
            Log.e("AAA", "File Copy Issue : " + e.getMessage());
            e.printStackTrace();
        }
        Log.e("AAA", "");
    }

    /**
     * Depth-first scan that appends every file whose name ends in ".mp4". The match is
     * case-sensitive, so ".MP4" is skipped. listFiles returns null for a non-directory or
     * unreadable folder, which ends that branch.
     */
    public void searchVid(File fileOrDirectory) {
        File files[] = fileOrDirectory.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    searchVid(files[i]);
                } else {
                    if (files[i].getName().endsWith(".mp4")) {
                        allhidden.add(files[i].getAbsolutePath());
                    }
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback below also closes progressDialog if it is showing.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * Non-cancelable, transparent spinner dialog; intentAfterInterstitial and the lifecycle
     * callbacks dismiss it.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(this);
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
        // Builds a new ad object on each load; showAdMobInterstitial calls this after a close so
        // the next ad is ready.
        adMobInterstitial = new InterstitialAd(HideVideoActivity.this);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the interstitial ad is displayed.
            }
        });
        adMobInterstitial.setAdUnitId(ADHelper.AMInterstitial);
        if (!adMobInterstitial.getAdUnitId().equals("NA")) {
            adMobInterstitial.loadAd(adRequest);
        }
    }

    private void showAdMobInterstitial(final Intent intent) {
        try {
            // If the ad is ready and the screen is in front, the player launch waits for
            // onAdClosed. Otherwise a reload starts and the player opens at once. Any exception,
            // including a null field when the unit is off, also opens the player.
            if (adMobInterstitial.isLoaded() && canLoadInterstitial) {
                adMobInterstitial.show();
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        intentAfterInterstitial(intent);
                        super.onAdFailedToLoad(adError);
                    }
                });
            } else {
                loadAdMobInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadFacebookInterstitial() {
        // A new ad object per load; with an "NA" placement, loadAd is not called.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, ADHelper.FBInterstitial);
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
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
            fbInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener);
        }
    }

    private void showFacebookInterstitial(final Intent intent) {
        try {
            // Same pattern as AdMob: when the ad shows, the launch waits for
            // onInterstitialDismissed or onError; otherwise a reload starts and the player opens
            // now.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        loadFacebookInterstitial();
                        intentAfterInterstitial(intent);
                        // Interstitial dismissed callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        intentAfterInterstitial(intent);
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
                fbInterstitial.buildLoadAdConfig().withAdListener(interstitialAdListener);
            } else {
                loadFacebookInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }


    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(this, ADHelper.ANInterstitial);
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();
            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerID, AppnextAdCreativeType contentType) {
                }
            });
        }
    }

    private void showAppNextInterstitial(final Intent intent) {
        try {
            // The close and error callbacks are set right after showAd. Both start the player, and
            // close also loads the next AppNext ad.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String error) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }


    /**
     * Common exit for every ad path: closes progressDialog if it is showing and starts the player
     * with request code 100, a result onActivityResult does not act on because it only handles
     * REQ_VIDEO.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivityForResult(intent, 100);
    }
}
