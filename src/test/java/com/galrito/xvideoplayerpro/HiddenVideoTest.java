/*
 * Drives the passcode lock, the hidden-video list and the gallery picker through Robolectric
 * activities. Each screen's started intent is captured and used to build the next screen, and
 * results go back through receiveResult. setUp points external storage at a temporary folder,
 * registers MediaStoreStub under the "media" authority and makes AsyncTask work run inline. It
 * also empties NexonGallery's static selection so earlier picks cannot appear. Helpers lay the
 * decor view out at 1080 by 1080 so RecyclerViews bind rows that tests can read and tap. pick
 * performs one folder-then-video round trip.
 */
package com.galrito.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrito.xvideoplayerpro.activity.SelectOptionActivity;
import com.galrito.xvideoplayerpro.activity.VideoPlayerActivity;
import com.galrito.xvideoplayerpro.hide.HideVideoActivity;
import com.galrito.xvideoplayerpro.hide.LockActivity;
import com.galrito.xvideoplayerpro.hoststubs.MediaStoreStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.ActivityFol.VideoList;

/** Issue 7: passcode lock, hidden videos and the gallery picker, driven through their screens. */
@RunWith(RobolectricTestRunner.class)
public class HiddenVideoTest {
    /**
     * Each test gets a fresh root that is deleted afterwards, so source videos and unhidden copies
     * never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Phone-like external storage root: source videos are created here, and unhide puts files
     * under it.
     */
    private File ext;

    @Before
    public void setUp() {
        // A phone-like external storage: <tmp>/storage/emulated/0.
        ext = new File(tmp.getRoot(), "storage/emulated/0");
        // Environment.getExternalStorageDirectory now resolves to ext, so the app's scans and
        // moves stay inside the temporary folder.
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        // The app's media queries go to the "media" authority, so the stub answers them inside the
        // test process.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // Every AsyncTask runnable runs at once on the thread that hands it to the executor,
        // instead of waiting in a queue nobody drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // allselectedpath is static and survives between tests, so without this an earlier test's
        // picks would show in rvSelected.
        NexonGallery.allselectedpath.clear();
    }

    /**
     * Creates a 3-byte file with its parent folders and stamps its time. For example, make(ext,
     * "Movies/a.mp4", 1000000) gives <ext>/Movies/a.mp4 modified at 1,000,000 ms.
     */
    private static File make(File dir, String path, long time) throws Exception {
        File f = new File(dir, path);
        // The temporary root starts empty, so folders such as storage/emulated/0/DCIM/Camera must
        // be created before writing.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[3]);
        // The time is set after the write, because writing the bytes would update the modification
        // time again.
        f.setLastModified(time);
        return f;
    }

    /**
     * Taps keypad buttons by their view tag, such as "1", "clear" or "ok". A tag with no view
     * gives null, and the tap then throws.
     */
    private static void keys(Activity a, String... tags) {
        for (String tag : tags) a.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the screen out and returns the rows its RecyclerView shows. */
    private static List<View> rows(Activity a, int id) {
        // Idling first applies posted adapter updates, so layout binds the current data.
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        // RecyclerView only creates children for rows that fit, so only rows inside the 1080-pixel
        // square are returned.
        int spec = MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY);
        root.measure(spec, spec);
        root.layout(0, 0, 1080, 1080);
        ViewGroup rv = a.findViewById(id);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /**
     * A sorted set makes the result independent of row order and collapses duplicate names, for
     * example "[a.mp4, c.mp4]".
     */
    private static String names(HideVideoActivity a) {
        TreeSet<String> out = new TreeSet<>();
        for (View row : rows(a, R.id.recyclerView)) out.add(text(row, R.id.txtName));
        return out.toString();
    }

    /**
     * Compares the explicit component's class name. An intent without a component would throw
     * here.
     */
    private static void assertOpens(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Opens folder fi in the picker, taps video vi in its grid (back if vi < 0) and hands the result back. */
    private static void pick(NexonGallery gallery, int fi, int vi) {
        // Robolectric records started activities instead of launching them, so the VideoList
        // intent is taken and built by hand.
        rows(gallery, R.id.rvFolder).get(fi).findViewById(R.id.laymain).performClick();
        Intent toList = shadowOf(gallery).getNextStartedActivity();
        assertOpens(VideoList.class, toList);
        VideoList list = Robolectric.buildActivity(VideoList.class, toList).setup().get();
        // A negative vi taps the back arrow instead of a video cell.
        View tap = vi < 0 ? list.findViewById(R.id.ivBack) : rows(list, R.id.recyclerView).get(vi).findViewById(R.id.laymain);
        tap.performClick();
        // Either tap must end VideoList, or there would be no result to hand back.
        assertTrue(list.isFinishing());
        // Feeds VideoList's result code and data into the gallery as though that screen had
        // returned.
        shadowOf(gallery).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void registersThenLogsIn() {
        // The first visit has no stored passcode, so the lock opens in REGISTER mode. Four digits
        // alone complete the code; no ok tap is needed.
        SelectOptionActivity menu = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        menu.findViewById(R.id.ivHide).performClick();
        Intent toLock = shadowOf(menu).getNextStartedActivity();
        assertOpens(LockActivity.class, toLock);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, toLock).setup().get();
        assertEquals("REGISTER", text(lock.getWindow().getDecorView(), R.id.settitle));
        keys(lock, "1", "2", "3", "4");
        assertOpens(HideVideoActivity.class, shadowOf(lock).getNextStartedActivity());
        assertTrue(lock.isFinishing());

        // A second instance built from the same intent finds the stored code and asks for LOGIN.
        lock = Robolectric.buildActivity(LockActivity.class, toLock).setup().get();
        View root = lock.getWindow().getDecorView();
        assertEquals("LOGIN", text(root, R.id.settitle));
        keys(lock, "4", "3", "2", "1");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A wrong code empties the field and starts nothing. The correct code then opens
        // HideVideoActivity.
        assertEquals("", text(root, R.id.edtpass));
        assertNull(shadowOf(lock).getNextStartedActivity());
        keys(lock, "1", "2", "3", "4");
        assertOpens(HideVideoActivity.class, shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void clearAndShortCodes() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        View root = lock.getWindow().getDecorView();
        keys(lock, "clear");
        assertEquals("Already Clear", ShadowToast.getTextOfLatestToast());
        // Clear removes only the last digit: "78" becomes "7".
        keys(lock, "7", "8", "clear");
        assertEquals("7", text(root, R.id.edtpass));
        // ok with fewer than four digits keeps the field and starts nothing.
        keys(lock, "ok");
        assertEquals("Enter Passcode", ShadowToast.getTextOfLatestToast());
        assertEquals("7", text(root, R.id.edtpass));
        assertNull(shadowOf(lock).getNextStartedActivity());
        // Nothing was registered, so a fresh instance still shows REGISTER.
        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals("REGISTER", text(lock.getWindow().getDecorView(), R.id.settitle));
    }

    @Test
    public void hidesVideosPickedInTheGallery() throws Exception {
        // The times 1,000,000 < 2,000,000 < 3,000,000 ms make c the newest video and a the oldest.
        File a = make(ext, "Movies/a.mp4", 1000000);
        File b = make(ext, "DCIM/Camera/b.mp4", 2000000);
        File c = make(ext, "DCIM/Camera/c.mp4", 3000000);
        HideVideoActivity hide = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        assertEquals("[]", names(hide));
        hide.findViewById(R.id.ivHide).performClick();
        Intent toGallery = shadowOf(hide).getNextStartedActivity();
        assertOpens(NexonGallery.class, toGallery);
        NexonGallery gallery = Robolectric.buildActivity(NexonGallery.class, toGallery).setup().get();
        List<String> folders = new ArrayList<>();
        // Each folder row reads as name plus count. Camera holds b and c, Movies holds a.
        for (View f : rows(gallery, R.id.rvFolder)) folders.add(text(f, R.id.setfoldername) + " " + text(f, R.id.setvideosize));
        assertEquals("[Camera (2), Movies (1)]", folders.toString());

        // Picks a from Movies, then Camera cells 0 and 1. Cell 0 is c and cell 1 is b, as the
        // later close on the third selected row removing b shows.
        pick(gallery, 1, 0);
        pick(gallery, 0, 0);
        pick(gallery, 0, 1);
        assertEquals(3, rows(gallery, R.id.rvSelected).size());
        // Close on the last one (b) takes it out again.
        rows(gallery, R.id.rvSelected).get(2).findViewById(R.id.btnclose).performClick();
        assertEquals(2, rows(gallery, R.id.rvSelected).size());
        // Done returns RESULT_OK carrying the two remaining paths, a and c.
        gallery.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        shadowOf(hide).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The copies run off the main thread while the progress overlay shows.
        View progress = hide.findViewById(R.id.layprogress);
        // The overlay is visible right after the result arrives, so the move has started.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Polls at most 500 times at 10 ms, about 5 s. Idling lets the posted completion hide the
        // overlay, and the loop ends as soon as it does.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Hidden files keep their external path under the app's files dir, for example
        // <filesDir>/storage/emulated/0/Movies/a.mp4.
        File mirror = new File(hide.getFilesDir(), "storage/emulated/0");
        // a and c were moved away. b was deselected before Done, so it stays.
        assertTrue(!a.exists() && !c.exists() && b.exists());
        assertTrue(new File(mirror, "Movies/a.mp4").exists() && new File(mirror, "DCIM/Camera/c.mp4").exists());
        assertEquals("[a.mp4, c.mp4]", names(hide));
    }

    @Test
    public void pickerTakesEachVideoOnceAndCancelMovesNothing() throws Exception {
        File a = make(ext, "Movies/a.mp4", 0);
        HideVideoActivity hide = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        hide.findViewById(R.id.ivHide).performClick();
        Intent toGallery = shadowOf(hide).getNextStartedActivity();
        NexonGallery gallery = Robolectric.buildActivity(NexonGallery.class, toGallery).setup().get();
        // Picking the same video twice still leaves one selected row.
        pick(gallery, 0, 0);
        pick(gallery, 0, 0);
        // Back from the grid picks nothing.
        pick(gallery, 0, -1);
        assertEquals(1, rows(gallery, R.id.rvSelected).size());
        // Back from the picker hides nothing.
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        shadowOf(hide).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertTrue(a.exists());
        assertEquals("[]", names(hide));
    }

    /**
     * Returns the first laid-out row with that name. Otherwise it fails with the name as its
     * message.
     */
    private static View row(HideVideoActivity a, String name) {
        for (View row : rows(a, R.id.recyclerView)) if (text(row, R.id.txtName).equals(name)) return row;
        throw new AssertionError(name);
    }

    /**
     * Opens the row's options dialog and taps one option. It then returns the latest dialog, which
     * is the details or delete-confirm dialog when that option opens one.
     */
    private static Dialog option(HideVideoActivity a, String name, int id) {
        row(a, name).findViewById(R.id.ivPlayList).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionsUnhideDeleteDetailsAndPlay() throws Exception {
        // Seeds files straight into the hidden mirror under the application's files dir, the same
        // dir the activity uses.
        File mirror = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage/emulated/0");
        File a = make(mirror, "Movies/a.mp4", 0);
        File b = make(mirror, "DCIM/b.mp4", 0);
        make(mirror, "DCIM/c.mp4", 0);
        // d.mkv is not listed below, so only .mp4 files appear among hidden videos.
        make(mirror, "DCIM/d.mkv", 0);
        HideVideoActivity hide = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        assertEquals("[a.mp4, b.mp4, c.mp4]", names(hide));

        View details = option(hide, "a.mp4", R.id.llDetail).getWindow().getDecorView();
        assertEquals("a.mp4 " + a.getPath(), text(details, R.id.txtName) + " " + text(details, R.id.txtLocation));

        // Robolectric's files dir is not ".../<package>/files", so unhide takes the app folder way.
        option(hide, "a.mp4", R.id.llUnHide);
        assertEquals("Unhide in App Folder", ShadowToast.getTextOfLatestToast());
        assertFalse(a.exists());
        // Unhide moves the file out of the mirror into <ext>/Video Player.
        assertTrue(new File(ext, "Video Player/a.mp4").exists());
        assertEquals("[b.mp4, c.mp4]", names(hide));

        // No on the confirm dialog keeps b, and Yes deletes it and drops its row.
        option(hide, "b.mp4", R.id.llDelete).findViewById(R.id.btnNo).performClick();
        assertTrue(b.exists());
        option(hide, "b.mp4", R.id.llDelete).findViewById(R.id.btnYes).performClick();
        assertFalse(b.exists());
        assertEquals("[c.mp4]", names(hide));

        // Each tap takes the next ad turn (AdMob, Facebook, AppNext); none fills, so the player opens.
        for (int i = 0; i < 3; i++) {
            row(hide, "c.mp4").findViewById(R.id.llMain).performClick();
            Intent play = shadowOf(hide).getNextStartedActivity();
            assertOpens(VideoPlayerActivity.class, play);
            // pos indexes into "all", and that entry must be c's path. A missing pos extra would
            // give -1 and throw.
            assertTrue(play.getStringArrayListExtra("all").get(play.getIntExtra("pos", -1)).endsWith("/c.mp4"));
        }
    }
}
