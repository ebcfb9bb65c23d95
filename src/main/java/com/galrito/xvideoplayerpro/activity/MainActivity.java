/*
 * Home screen that shows a native ad in a bottom container, sets up the share, rate, privacy and
 * start buttons, and preloads up to three interstitials (AdMob, Facebook and AppNext) whose unit
 * ids in ADHelper are set and not "NA". Each tap on start picks one network in turn, using a
 * counter kept in preferences, and shows that network's interstitial if it is loaded and the
 * screen is active. Each branch opens SelectOptionActivity through intentAfterInterstitial, either
 * at once or from an ad-closed or error callback. The lifecycle callbacks keep canLoadInterstitial
 * current and dismiss progressDialog.
 */
package com.galrito.xvideoplayerpro.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.ads.MoreAppActivity;
import com.preference.PowerPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import oblenex.bvb.galleryvc.MyUtils;

public class MainActivity extends AppCompatActivity {
    ImageView btnShare, btnRate, btnPrivacy, btnStart;

    Context cn = this;
    private static final int REQ_VIDEO = 10;

    /*****************************************************************
     * Ads
     *****************************************************************/
    private InterstitialAd adMobInterstitial;

    private com.facebook.ads.InterstitialAd fbInterstitial;

    private Interstitial appNextInterstitial;


    /**
     * Passed to MyUtils.checkPermission at startup.
     */
    String permission[] = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /*****************************************************************
     * BACK PRESS
     *****************************************************************/
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is built without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        MyUtils.checkPermission(cn, permission);
        LinearLayout ll_adContainer = findViewById(R.id.adView);
        int h = getResources().getDisplayMetrics().heightPixels;
        // Reserves a ninth of the screen height for the native ad, for example 200 px on a 2200 px
        // tall screen.
        ll_adContainer.setMinimumHeight(h / 11);
        ll_adContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobNative(this, ll_adContainer);

        initView();

        // Each network is loaded only when its id is non-null and not "NA". A network that is off
        // keeps a null field, and its show method then falls back to its catch branch.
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

    private void initView() {
        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.banner);
                File file;
                FileOutputStream out = null;
                File filedir = getExternalCacheDir();
                // The file name is the current time in milliseconds, so repeated shares do not
                // overwrite each other in the external cache directory.
                file = new File(filedir, Calendar.getInstance().getTimeInMillis() + ".png");
                try {
                    out = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The stream is closed and nothing is shared when the image was not written.
                    try {
                        if (out != null) out.close();
                    } catch (IOException ignored) {
                    }
                    return;
                }
                // The authority is the package name plus ".provider". It must match a FileProvider
                // declared for this app that exposes the cache directory, or getUriForFile throws.
                Uri bmpUri = FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", , download this amazing app from here\n" + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());

                try {
                    // Any failure to start the chooser, such as no app accepting the share, is
                    // only printed.
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the app's store page; if no app can handle the link, the exception is
                    // printed and nothing happens.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnPrivacy = findViewById(R.id.btnPrivacy);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        // region START
        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SelectOptionActivity.class);

                // Worked rotation: a stored 0 becomes 1 and shows AdMob, 1 becomes 2 and shows
                // Facebook, and 2 becomes 3, shows AppNext and is saved as 0. Any stored value of
                // 3 or more also goes to AppNext.
                int mCount = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0);
                mCount += 1;

                if (mCount == 1) {
                    showAdMobInterstitial(i);
                } else if (mCount == 2) {
                    showFacebookInterstitial(i);
                } else if (mCount >= 3) {
                    showAppNextInterstitial(i);
                    // the rotation starts over after the third network
                    mCount = 0;
                }
                // The counter is saved on every tap, so the next tap moves to the next network
                // even if this ad was not shown.
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, mCount);
            }
        });

        // endregion
    }

    @Override
    public void onBackPressed() {
        // Back leaves for MoreAppActivity, and finishAffinity then closes this activity and those
        // below it in the task.
        startActivity(new Intent(MainActivity.this, MoreAppActivity.class));
        finishAffinity();
    }

    /**
     * True between onStart/onResume and onPause/onStop. The show methods check it so an
     * interstitial is not shown while the screen is not in front.
     */
    private boolean canLoadInterstitial = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * Dismissed in each lifecycle callback and in intentAfterInterstitial, so a dialog left open
     * cannot outlive the screen or cover the next one.
     */
    private Dialog progressDialog;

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

    /**
     * Each call builds a new InterstitialAd and replaces the field, so an earlier instance and its
     * listener are dropped.
     */
    private void loadAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial = new InterstitialAd(this);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        adMobInterstitial.setAdUnitId(ADHelper.AMInterstitial);
        // A second guard: loading is skipped when the unit id is "NA".
        if (!adMobInterstitial.getAdUnitId().equals("NA")) {
            adMobInterstitial.loadAd(adRequest);
        }
    }

    private void showAdMobInterstitial(final Intent intent) {
        try {
            // The ad is shown only when it is loaded and the screen is active. Otherwise the else
            // branch starts a new load and navigates at once, so a tap never waits for an ad.
            if (adMobInterstitial.isLoaded() && canLoadInterstitial) {
                adMobInterstitial.show();
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloading on close gives the next AdMob turn a fresh ad; the user then
                        // moves on.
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
            // Covers a null adMobInterstitial, which happens when the AdMob id is "NA": the
            // NullPointerException from isLoaded lands here and the user still moves on.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadFacebookInterstitial() {
        // A new Facebook interstitial object replaces the old one on each load, tied to the id
        // from ADHelper.
        fbInterstitial = new com.facebook.ads.InterstitialAd(this, ADHelper.FBInterstitial);
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            fbInterstitial.buildLoadAdConfig()
                    .withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    });
        }
    }

    private void showFacebookInterstitial(final Intent intent) {
        try {
            // Same rule as AdMob: show only when loaded and the screen is active; the dismiss
            // callback reloads and navigates, and an error only navigates.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {
                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                loadFacebookInterstitial();
                                intentAfterInterstitial(intent);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                intentAfterInterstitial(intent);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        });
            } else {
                // Not ready: start a new load and navigate at once.
                loadFacebookInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadAppNextInterstitial() {
        // A new AppNext interstitial object replaces the old one on each load.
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

    private void showAppNextInterstitial(final Intent intent) {
        try {
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();
                // After the ad closes, a new load is started for the next AppNext turn and the
                // user moves on; an ad error moves on without reloading.
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                // Unlike the other two networks, this branch does not start a new load before
                // navigating.
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Shared exit of every ad path: any visible progress dialog is closed first, then the target
     * activity starts with request code 100.
     */
    private void intentAfterInterstitial(Intent i) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        startActivityForResult(i, 100);
    }
}
