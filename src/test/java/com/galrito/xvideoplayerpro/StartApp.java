/*
 * Registers the media store and Picasso providers, starts a local catalog server and stores its
 * URL under catalog_url, then builds the launcher activity from the manifest. After idling the
 * main looper it walks the window's view tree to print visible text and clickable images, and
 * draws the decor view into a bitmap for the PNG. The providers and the preference are set up
 * before the activity is built.
 */
package com.galrito.xvideoplayerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrito.xvideoplayerpro.hoststubs.CatalogServer;
import com.galrito.xvideoplayerpro.hoststubs.MediaStoreStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the README's start command. Starts the manifest's launcher activity under Robolectric
 * with the stand-ins (media store, catalog server, ad SDKs), prints what the screen shows and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context cn = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, cn.getPackageName() + ".com.squareup.picasso");
        CatalogServer catalog = new CatalogServer(new File("stubs/catalog.json"));
        // commit() writes synchronously, so the catalog URL is already stored when the launcher
        // activity is created on the next lines.
        PreferenceManager.getDefaultSharedPreferences(cn).edit().putString("catalog_url", catalog.getUrl()).commit();
        // The launch intent comes from the manifest's launcher entry; its component class name is
        // loaded by reflection and must be an Activity subclass.
        Intent launch = cn.getPackageManager().getLaunchIntentForPackage(cn.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(root);
        // The size comes from the layout done by setup(); a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        catalog.stop();
    }

    private static void print(View v) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        } else if (v instanceof ImageView && v.hasOnClickListeners()) {
            System.out.println("  button: " + v.getContentDescription());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
