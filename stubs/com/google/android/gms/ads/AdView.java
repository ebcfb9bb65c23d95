// Stand-in for Google Mobile Ads (AdMob, old API) AdView: not the real SDK; an empty view, ads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    // No listener is set on a view here, so the no-fill goes unreported.
    public void loadAd(AdRequest adRequest) {
    }
}
