/*
 * Collects static helpers for toasts, permission requests, sharing, deleting and copying files,
 * duration text, screen-relative sizing and a passcode kept in private shared preferences. The
 * constructor stores the application context in a static field and relaxes the VM policy, and
 * getPref reads that field. The sizing helpers treat the numbers they get as pixels on a
 * 1080-pixel-wide design and scale them to the current screen width.
 */
package oblenex.bvb.galleryvc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Static helpers for files, sharing, sizing and the lock screen's passcode. The passcode helpers
 * need a MyUtils to have been created first, which keeps the context.
 */
public class MyUtils {
    /**
     * The application context rather than the caller's, so no activity is kept alive past its
     * life.
     */
    static Context cn;
    private static final String PREF_NAME = "MyUtils";
    private static final String KEY_PASSWORD = "password";

    public MyUtils(Context cn) {
        MyUtils.cn = cn.getApplicationContext();
        // Lets file:// uris be shared with other apps.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public static void Toast(Context cn, String msg) {
        android.widget.Toast.makeText(cn, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks only for permissions still missing, with request code 101, and does nothing when all
     * are granted; cn must be an Activity or the cast throws ClassCastException.
     */
    public static void checkPermission(Context cn, String[] permissions) {
        ArrayList<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(cn, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.size() > 0) {
            ActivityCompat.requestPermissions((Activity) cn, notGranted.toArray(new String[0]), 101);
        }
    }

    public static void shareVideo(Context cn, String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        cn.startActivity(Intent.createChooser(share, "Share Video"));
    }

    public static void deleteFile(Context cn, String path) {
        // The delete result is ignored, so the scan runs whether or not the file was removed.
        new File(path).delete();
        // Scanning a path that is gone removes it from the media store.
        MediaScannerConnection.scanFile(cn, new String[]{path}, null, null);
    }

    /**
     * Unlike deleteFile, no media-store scan follows.
     */
    public static void deleteFiledup(String path) {
        new File(path).delete();
    }

    /**
     * Copies in 8 KiB chunks; the destination file is created or overwritten.
     */
    public static void copyFileUsingStream(File source, String destPath) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) is.close();
            if (os != null) os.close();
        }
    }

    /** For example 65000 gives "1 min, 5 sec" and 3725000 gives "1 hr, 2 min, 5 sec". */
    public static String formatTimeUnit(long millis) {
        // Each unit is the remainder below the next larger one; for example 3599999 gives 59 min,
        // 59 sec. Sub-second parts are dropped, so 999 gives "0 sec".
        long hours = millis / 3600000;
        long minutes = millis % 3600000 / 60000;
        long seconds = millis % 60000 / 1000;
        // Once a larger unit is shown, zero smaller units still print; 3600000 gives "1 hr, 0 min,
        // 0 sec".
        if (hours > 0) {
            return hours + " hr, " + minutes + " min, " + seconds + " sec";
        } else if (minutes > 0) {
            return minutes + " min, " + seconds + " sec";
        }
        return seconds + " sec";
    }

    static SharedPreferences getPref() {
        return cn.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isRegister() {
        // Any non-empty stored value counts as a passcode; the empty default means none.
        return !getPassword().isEmpty();
    }

    public static String getPassword() {
        return getPref().getString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        // apply writes in the background, but reads in this process see the new value at once.
        getPref().edit().putString(KEY_PASSWORD, password).apply();
    }

    // Sizes below are drawn for a 1080 px wide screen and scaled to the real width.
    static int scale(Context cn, int size) {
        // Multiplies before dividing so integer division loses less; for example 100 on a 720 px
        // screen gives 72000 / 1080 = 66.
        return cn.getResources().getDisplayMetrics().widthPixels * size / 1080;
    }

    public static void setLSquare(Context cn, View view, int size) {
        setLLayout(cn, view, size, size);
    }

    public static void setLLayout(Context cn, View view, int width, int height) {
        // The view's own params are changed, so they stay of the parent's type.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, such as after being inflated into a parent.
        params.width = scale(cn, width);
        params.height = scale(cn, height);
        view.setLayoutParams(params);
    }

    public static void setMargins(Context cn, View view, int left, int top, int right, int bottom) {
        // The cast needs margin-capable params from the parent, or it throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(scale(cn, left), scale(cn, top), scale(cn, right), scale(cn, bottom));
        view.setLayoutParams(params);
    }
}
