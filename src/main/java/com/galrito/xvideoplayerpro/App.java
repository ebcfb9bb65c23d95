/*
 * Initializes the PowerPreference library once per process, before any activity is created.
 */
package com.galrito.xvideoplayerpro;

import android.app.Application;

import com.preference.PowerPreference;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PowerPreference.init(this);
    }
}
