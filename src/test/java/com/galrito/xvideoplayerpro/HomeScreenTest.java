/*
 * Exercises the home screen's buttons, the rotating ad counter behind Start, and the exit screen
 * that loads an app catalog over HTTP. Each test builds MainActivity through home() and reads
 * started intents with next() instead of launching them. Catalog tests first store the server URL
 * under the "catalog_url" default preference, then build MoreAppActivity. The JSON is served from
 * CatalogServer or from raw JDK servers. The network reply and Picasso's image load finish on
 * other threads and only reach views once the main looper runs, so those tests wait with await.
 */
package com.galrito.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.activity.MainActivity;
import com.galrito.xvideoplayerpro.activity.PrivacyPolicyActivity;
import com.galrito.xvideoplayerpro.activity.SelectOptionActivity;
import com.galrito.xvideoplayerpro.ads.MoreAppActivity;
import com.galrito.xvideoplayerpro.hoststubs.CatalogServer;
import com.google.android.gms.ads.AdView;
import com.preference.PowerPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Home screen (share, rate, privacy, start, back) and the exit screen with the app catalog. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * PKG is the share provider's authority prefix, the store link id, the Picasso provider prefix
     * and the catalog JSON key.
     */
    private static final String PKG = "com.galrito.xvideoplayerpro";
    /**
     * Holds catalog JSON files and the icon PNG, all in one temporary root that is deleted after
     * each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a fully set-up MainActivity. The intent it starts on launch is dropped so next() only
     * sees what a tap starts.
     */
    private MainActivity home() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(a).clearNextStartedActivities(); // the storage permission request
        return a;
    }

    /**
     * Each call removes one recorded intent. It returns null once none remain, which lets tests
     * check that exactly one was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Runs up to 200 rounds, each advancing looper time by 50 ms and sleeping 50 ms, about 10 s at
     * most. It stops as soon as the condition holds and fails with "timed out" otherwise.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // Picasso batches on a delay
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeShowsShareRatePrivacyAndStartButtons() {
        MainActivity a = home();
        // Parallel arrays: button i must have the label labels[i].
        int[] ids = {R.id.btnShare, R.id.btnRate, R.id.btnPrivacy, R.id.btnStart};
        String[] labels = {"Share", "Rate", "Privacy", "Start"};
        for (int i = 0; i < ids.length; i++) {
            View b = a.findViewById(ids[i]);
            assertTrue(b.isShown() && b.hasOnClickListeners());
            // The label is taken as the second child of the button's parent. A hidden label yields
            // "hidden", so the failure shows which one.
            TextView label = (TextView) ((ViewGroup) b.getParent()).getChildAt(1);
            assertEquals(labels[i], label.isShown() ? label.getText().toString() : "hidden");
        }
    }

    @Test
    public void shareWritesBannerPngAndOpensChooser() throws Exception {
        MainActivity a = home();
        a.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(PKG + ".provider", uri.getAuthority());
        // Only .png files in the external cache are counted, and exactly one must have been
        // written.
        File[] files = a.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, files.length);
        // A PNG file's signature has "PNG" at bytes 1 to 3, so this checks that real PNG data was
        // written.
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, StandardCharsets.US_ASCII));
        // The shared URI's path must end with the written file's name, tying the stream to that
        // file.
        assertTrue(uri.getPath().endsWith(files[0].getName()));
    }

    @Test
    public void rateOpensStorePage() {
        MainActivity a = home();
        a.findViewById(R.id.btnRate).performClick();
        Intent i = next(a);
        // Action and data are joined so that a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + PKG,
                i.getAction() + " " + i.getDataString());
    }

    @Test
    public void privacyShowsPolicyAndBackClosesIt() {
        MainActivity a = home();
        a.findViewById(R.id.btnPrivacy).performClick();
        Intent i = next(a);
        assertEquals(PrivacyPolicyActivity.class.getName(), i.getComponent().getClassName());
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, i).setup().get();
        String policy = p.getString(R.string.privacy_policy);
        // Requiring more than 100 characters keeps an empty or stub string from passing the
        // visibility check.
        assertTrue(policy.length() > 100);
        assertTrue(shows(p.getWindow().getDecorView(), policy));
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /**
     * Walks the whole view tree and is true if any visible TextView has exactly this text. The |=
     * keeps visiting the remaining children.
     */
    private static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    /** Counter after each Start tap: 1 (AdMob), 2 (Facebook), 0 (AppNext), kept across a restart. */
    @Test
    public void startRotatesNetworksAcrossTapsAndRestartAndAlwaysOpensSelectOption() {
        // Counter after taps 1 to 4 is 1, 2, 0, 1. Rebuilding home before tap 3 shows the value is
        // read from storage, and tap 4 wraps back to 1.
        MainActivity a = home();
        int[] expected = {1, 2, 0, 1};
        for (int t = 0; t < expected.length; t++) {
            if (t == 2) {
                a.finish();
                a = home();
            }
            a.findViewById(R.id.btnStart).performClick();
            // Idling lets posted work from the tap run before the stored counter is read.
            shadowOf(Looper.getMainLooper()).idle();
            // -1 means the counter was never saved.
            assertEquals(expected[t], PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, -1));
            assertEquals(SelectOptionActivity.class.getName(), next(a).getComponent().getClassName());
            // Exactly one activity is started per tap.
            assertNull(next(a));
        }
    }

    /** A network whose id is "NA" has no ad object: its turn still opens SelectOptionActivity. */
    @Test
    public void startWithNetworksOffStillOpensSelectOption() {
        // The ids are static and outlive this test, so the originals are saved and restored in
        // finally.
        String am = ADHelper.AMInterstitial, fb = ADHelper.FBInterstitial, an = ADHelper.ANInterstitial;
        ADHelper.AMInterstitial = ADHelper.FBInterstitial = ADHelper.ANInterstitial = "NA";
        try {
            MainActivity a = home();
            // Three taps give each network one turn.
            for (int t = 0; t < 3; t++) {
                a.findViewById(R.id.btnStart).performClick();
                assertEquals(SelectOptionActivity.class.getName(), next(a).getComponent().getClassName());
            }
        } finally {
            ADHelper.AMInterstitial = am;
            ADHelper.FBInterstitial = fb;
            ADHelper.ANInterstitial = an;
        }
    }

    @Test
    public void backOnHomeOpensMoreApp() {
        MainActivity a = home();
        a.onBackPressed();
        assertEquals(MoreAppActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * commit writes synchronously, so the URL is stored before setup makes the activity read it.
     */
    private MoreAppActivity moreApp(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("catalog_url", url).commit();
        return Robolectric.buildActivity(MoreAppActivity.class).setup().get();
    }

    /**
     * Writes the JSON as UTF-8 to a new temporary file and serves that file.
     */
    private CatalogServer catalog(String json) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return new CatalogServer(f);
    }

    @Test
    public void moreAppShowsCatalogAppsAndExits() throws Exception {
        // Registers Picasso's provider under the package-prefixed authority so the library can
        // start in the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, PKG + ".com.squareup.picasso");
        // The 7 by 5 size lets the later check on width 7 tell the loaded icon apart from any
        // placeholder.
        Bitmap icon = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "a.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Alpha names an icon file beside the catalog, and Beta has none.
        CatalogServer server = catalog("{\"" + PKG + "\": ["
                + "{\"app_name\": \"Alpha\", \"app_link\": \"https://example.test/alpha\", \"app_icon\": \"a.png\"},"
                + "{\"app_name\": \"Beta\", \"app_link\": \"https://example.test/beta\"}]}");
        try {
            MoreAppActivity m = moreApp(server.getUrl());
            RecyclerView rv = m.findViewById(R.id.recycler_view);
            await(() -> rv.getAdapter() != null && rv.getChildCount() == 3); // slot 0, then the apps
            View alpha = rv.getChildAt(1), beta = rv.getChildAt(2);
            assertEquals("Alpha", ((TextView) alpha.findViewById(R.id.txtAppName)).getText().toString());
            assertEquals("Beta", ((TextView) beta.findViewById(R.id.txtAppName)).getText().toString());
            assertTrue(alpha.isShown());
            ImageView iv = alpha.findViewById(R.id.imageViewIcon);
            await(() -> iv.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 7);
            // The ad slot stays empty when the catalog loads.
            assertEquals(0, ((LinearLayout) m.findViewById(R.id.adView)).getChildCount());

            // Tapping Beta's row opens its app_link with ACTION_VIEW.
            beta.findViewById(R.id.linearLayout).performClick();
            Intent open = next(m);
            assertEquals(Intent.ACTION_VIEW + " https://example.test/beta", open.getAction() + " " + open.getDataString());

            // No goes back to MainActivity and finishes. Yes, on a new instance, only finishes and
            // starts nothing.
            m.findViewById(R.id.btnNo).performClick();
            assertEquals(MainActivity.class.getName(), next(m).getComponent().getClassName());
            assertTrue(m.isFinishing());

            MoreAppActivity y = moreApp(server.getUrl());
            y.findViewById(R.id.btnYes).performClick();
            assertTrue(y.isFinishing());
            assertNull(next(y));
        } finally {
            server.stop();
        }
    }

    /** HTTP 500, status not "success", an empty list and a server that never answers all fall back to the ad slot. */
    @Test
    public void moreAppFallsBackToAdSlot() throws Exception {
        // A one-element array so the handler lambda can record the last request body.
        String[] body = new String[1];
        // Port 0 lets the system choose a free port.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            body[0] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Status 500 with length -1 sends no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        // This catalog has no entry for PKG, which covers the no-"success" case.
        CatalogServer other = catalog("{\"com.other\": []}");
        CatalogServer empty = catalog("{\"" + PKG + "\": []}");
        // Accepts connections into its queue but never reads or replies, so the request ends only
        // when the client gives up.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        String[] urls = {"http://127.0.0.1:" + failing.getAddress().getPort() + "/", other.getUrl(), empty.getUrl(),
                "http://127.0.0.1:" + silent.getLocalPort() + "/"};
        try {
            for (String url : urls) {
                MoreAppActivity m = moreApp(url);
                LinearLayout slot = m.findViewById(R.id.adView);
                // Every failing source must end with an AdView in the slot and no adapter on the
                // list.
                await(() -> slot.getChildCount() > 0);
                assertTrue(slot.getChildAt(0) instanceof AdView);
                assertNull(((RecyclerView) m.findViewById(R.id.recycler_view)).getAdapter());
            }
            // The request body is form-encoded: it carries the package name, and "Video+Player" is
            // the encoding of "Video Player".
            assertTrue(body[0], body[0].contains("package_name=" + PKG));
            assertTrue(body[0], body[0].contains("app_name=Video+Player"));
        } finally {
            // Stops at once with no grace delay.
            failing.stop(0);
            other.stop();
            empty.stop();
            silent.close();
        }
    }
}
