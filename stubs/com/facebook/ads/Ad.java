// Stand-in for Facebook Audience Network Ad: not the real SDK; ads never fill.
package com.facebook.ads;

public interface Ad {
}
