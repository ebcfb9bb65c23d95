/*
 * Shows a three-button menu that opens the video list, the duplicate finder or the lock screen,
 * putting a full-screen ad in front of each navigation. A counter kept in PowerPreference picks
 * the ad network for each tap in turn, AdMob, then Facebook, then AppNext, and the turn carries
 * over between launches. Each network's interstitial is loaded in onCreate when its unit id is
 * set. Each show method starts the target activity straight away when its ad is not ready, the
 * activity is not in the foreground, or anything throws. Lifecycle callbacks switch
 * canLoadInterstitial on and off and close any progress dialog.
 */
package com.galrito.xvideoplayerpro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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
import com.galrito.xvideoplayerpro.duplicate.DuplicateVideoActivity;
import com.galrito.xvideoplayerpro.hide.LockActivity;
import com.preference.PowerPreference;

public class SelectOptionActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate skips the load for an unset id; the show method then relies on its
     * catch block to navigate.
     */
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private Interstitial appNextInterstitial;
    private Dialog progressDialog;
    /**
     * True from onStart/onResume until onPause/onStop/onDestroy; the show methods display an ad
     * only while it is true and otherwise navigate at once.
     */
    private boolean canLoadInterstitial = true;
    ImageView ivVideoPlayer, ivDuplicate, ivHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_option);

        LinearLayout layout = findViewById(R.id.adView);
        layout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ADHelper.showAdMobNative(SelectOptionActivity.this, layout);

        ivVideoPlayer = findViewById(R.id.ivVideoPlayer);
        ivVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectOptionActivity.this, ViewPagerActivity.class);
                // The stored counter goes up by one on each tap: stored 0 gives 1 and AdMob, 1
                // gives 2 and Facebook, and 2 gives 3, which is reset to 0 and uses AppNext, so
                // the cycle repeats every three taps. A stored value below 0 matches no branch, so
                // that tap starts nothing.
                int count = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0) + 1;
                if (count == 1) {
                    showAdMobInterstitial(intent);
                } else if (count == 2) {
                    showFacebookInterstitial(intent);
                } else if (count >= 3) {
                    count = 0;
                    showAppNextInterstitial(intent);
                }
                // The new value is saved whichever branch ran, so the next tap on any of the three
                // buttons continues the same cycle.
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, count);
            }
        });

        ivDuplicate = findViewById(R.id.ivDuplicate);
        ivDuplicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectOptionActivity.this, DuplicateVideoActivity.class);
                // Same rotation and shared counter as the video player button; only the target
                // activity differs.
                int count = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0) + 1;
                if (count == 1) {
                    showAdMobInterstitial(intent);
                } else if (count == 2) {
                    showFacebookInterstitial(intent);
                } else if (count >= 3) {
                    count = 0;
                    showAppNextInterstitial(intent);
                }
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, count);
            }
        });

        ivHide = findViewById(R.id.ivHide);
        ivHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectOptionActivity.this, LockActivity.class);
                // Same rotation again, with the lock screen as the target.
                int count = PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0) + 1;
                if (count == 1) {
                    showAdMobInterstitial(intent);
                } else if (count == 2) {
                    showFacebookInterstitial(intent);
                } else if (count >= 3) {
                    count = 0;
                    showAppNextInterstitial(intent);
                }
                PowerPreference.getDefaultFile().setInt(ADHelper.PREF_AD_COUNTER, count);
            }
        });

        //Load Interstitial Ad On Activity Launch
        if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
            loadAdMobInterstitial();
        // As with the AdMob check above, "NA" is treated like a missing id, so that network is not
        // loaded and its field stays null.
        if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
            loadFacebookInterstitial();
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
            loadAppNextInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pause, stop and destroy all block ads and close the progress dialog, so a tap handled
        // while leaving the screen goes straight to the target.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground allows ads to be shown again.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The dialog cannot be cancelled by the user and sits on a transparent window; it stays up
     * until a lifecycle callback or intentAfterInterstitial dismisses it.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.show();
    }

    private void loadAdMobInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();

        // A new ad object is built on every load, replacing the previous one along with its
        // listener.
        adMobInterstitial = new InterstitialAd(SelectOptionActivity.this);
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        adMobInterstitial.setAdUnitId(ADHelper.AMInterstitial);
        // The show path calls this method without the onCreate check, so "NA" is filtered here as
        // well.
        if (!adMobInterstitial.getAdUnitId().equals("NA"))
            adMobInterstitial.loadAd(adRequest);
    }

    private void showAdMobInterstitial(final Intent intent) {
        try {
            // If the load was skipped at launch, the field is null and isLoaded throws; the catch
            // below still starts the target, so the tap is not lost.
            if (adMobInterstitial.isLoaded() && canLoadInterstitial) {
                adMobInterstitial.show();
                // After the ad is closed, the replacement listener loads the next ad and then
                // navigates.
                adMobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        //Load the next interstitial.
                        loadAdMobInterstitial();
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        //Error occurred
                        intentAfterInterstitial(intent);
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
            } else {
                // When the ad is not ready or the screen is not in the foreground, a fresh ad is
                // requested for a later tap and the user moves on without one.
                loadAdMobInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadFacebookInterstitial() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(SelectOptionActivity.this, ADHelper.FBInterstitial);
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();
            fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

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

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
        }
    }

    private void showFacebookInterstitial(final Intent intent) {
        try {
            // As with AdMob, a null field from a skipped load ends in the catch, which still
            // navigates.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {

                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {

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

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        //Load the next interstitial.
                        loadFacebookInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
            } else {
                // Not shown: another load is requested and the target opens at once.
                loadFacebookInterstitial();
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    private void loadAppNextInterstitial() {
        appNextInterstitial = new Interstitial(SelectOptionActivity.this, ADHelper.ANInterstitial);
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
            // When this ad is not ready, the code navigates without requesting another AppNext
            // load, so a new ad is requested only at launch or after one has been closed.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {
                appNextInterstitial.showAd();

                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        //Load the next interstitial.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });

                // An error while the ad is displayed also continues to the target.
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String s) {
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
     * Every show path ends here: any progress dialog is closed first, then the target starts with
     * request code 100.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        startActivityForResult(intent, 100);
    }
}
