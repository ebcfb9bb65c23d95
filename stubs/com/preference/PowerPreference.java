// Stand-in for the PowerPreference library: not the real library; its default file is kept in SharedPreferences.
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * init must precede getDefaultFile, which uses the stored application context; setInt saves
 * through apply.
 */
public class PowerPreference {
    private static Context context;

    public static void init(Context context) {
        PowerPreference.context = context.getApplicationContext();
    }

    public static Preference getDefaultFile() {
        return new Preference(context.getSharedPreferences("power_preference_default", Context.MODE_PRIVATE));
    }

    public static class Preference {
        private final SharedPreferences prefs;

        Preference(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        public void setInt(String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
