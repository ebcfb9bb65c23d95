// Stand-in for Facebook Audience Network AdError: not the real SDK; ads never fill.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
