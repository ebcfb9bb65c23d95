// Stand-in for AppNext OnAdError: not the real SDK; ads never fill.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
