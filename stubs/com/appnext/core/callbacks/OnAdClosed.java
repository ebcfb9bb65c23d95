// Stand-in for AppNext OnAdClosed: not the real SDK; ads never fill.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
