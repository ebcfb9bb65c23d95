// Stand-in for Google Mobile Ads (AdMob, old API) LoadAdError: not the real SDK; ads never fill.
package com.google.android.gms.ads;

public class LoadAdError {
    static final LoadAdError NO_FILL = new LoadAdError();
}
