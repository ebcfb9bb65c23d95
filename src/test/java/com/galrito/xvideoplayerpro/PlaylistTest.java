/*
 * Tests playlists end to end. ViewPagerActivity's Playlists button shows FragmentPlayList, and
 * each row opens PlayListVideoListActivity or an options dialog. setUp registers MediaStoreStub
 * and writes a.mp4 (2048 bytes) and b.mp4 (10 bytes) under Movies in external storage. seed writes
 * playlist rows through DatabaseHelper. The tab must be opened after seeding, or paused and
 * resumed, to show them. The fields are filled by openTab and openPlaylist, so those must run
 * before row or options use list or videos.
 */
package com.galrito.xvideoplayerpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.activity.PlayListVideoListActivity;
import com.galrito.xvideoplayerpro.activity.VideoPlayerActivity;
import com.galrito.xvideoplayerpro.activity.ViewPagerActivity;
import com.galrito.xvideoplayerpro.fragment.FragmentPlayList;
import com.galrito.xvideoplayerpro.hoststubs.MediaStoreStub;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Issue 5: playlists, from Video player > Playlists tab, through the real screens and player.db. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Absolute paths of the two videos, used as playlist entries and compared with intent extras.
     */
    private String a, b;
    /**
     * The controller is kept so tests can pause and resume the pager, which reloads the tab.
     */
    private ActivityController<ViewPagerActivity> pager;
    /**
     * list holds the tab's rows, and videos holds the opened playlist's rows, which only
     * openPlaylist sets.
     */
    private RecyclerView list, videos;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        a = video("a.mp4", 2048);
        b = video("b.mp4", 10);
    }

    /**
     * Writes size zero bytes and returns the absolute path. 2048 bytes later shows as "2.0 KiB".
     */
    private static String video(String name, int size) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f.getAbsolutePath();
    }

    /** Entries of "Trip" (and the playlist itself if newList), through DatabaseHelper's own methods. */
    private static void seed(boolean newList, String... paths) throws Exception {
        // The database is created before it is opened. The helper is closed before any screen
        // reads the rows.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDatabase();
        db.openDatabase();
        // With newList false, the entries go into an existing "Trip".
        if (newList) db.addPlayList("Trip");
        // Entries are added in the given order. Seeding a then b lists b first, since the list
        // shows newest first.
        for (String p : paths) db.addPlayListSub(p, "Trip");
        db.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the tap commits the fragment change. list stays null if no FragmentPlayList is
     * found.
     */
    private void openTab() {
        pager = Robolectric.buildActivity(ViewPagerActivity.class).setup();
        pager.get().findViewById(R.id.btnplaylist).performClick();
        idle();
        for (Fragment f : pager.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentPlayList) list = f.getView().findViewById(R.id.recyclerView);
        }
    }

    /**
     * The dialog closes even for an empty name, which adds no row.
     */
    private void addPlaylist(String name) {
        list.getRootView().findViewById(R.id.ivAdd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etPlaylistName)).setText(name);
        d.findViewById(R.id.btnOk).performClick();
        assertFalse(d.isShowing());
        idle();
    }

    /**
     * Idles so pending binds finish. A position that is not laid out gives null and throws.
     */
    private View row(RecyclerView rv, int i) {
        idle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(pager.get()).getNextStartedActivity();
    }

    private Dialog options(RecyclerView rv, int i) {
        row(rv, i).findViewById(R.id.ivPlayList).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns -1 with no drawable, otherwise the source bitmap height. Any drawable other than a
     * RoundedDrawable fails the cast.
     */
    private static int picHeight(ImageView iv) {
        return iv.getDrawable() == null ? -1 : ((RoundedDrawable) iv.getDrawable()).getSourceBitmap().getHeight();
    }

    /** Taps "Trip" (entries b, a: newest first) on the tab and opens what that starts. */
    private void openPlaylist() throws Exception {
        seed(true, a, b);
        openTab();
        row(list, 0).findViewById(R.id.llMain).performClick();
        Intent i = next();
        assertEquals(PlayListVideoListActivity.class.getName(), i.getComponent().getClassName());
        videos = Robolectric.buildActivity(PlayListVideoListActivity.class, i).setup().get().findViewById(R.id.recyclerView);
    }

    @Test
    public void addButtonCreatesPlaylistAndRowsShowNameCountThumbnail() throws Exception {
        openTab();
        addPlaylist("");
        // An empty name adds no playlist.
        assertEquals(0, list.getAdapter().getItemCount());
        addPlaylist("Trip");
        View r = row(list, 0);
        assertEquals("Trip", text(r, R.id.txtName));
        assertEquals("0 Videos", text(r, R.id.txtCount));
        // A new empty playlist still shows a thumbnail drawable.
        assertNotNull(((ImageView) r.findViewById(R.id.ivThumbnail)).getDrawable());

        seed(false, a, b);
        // Pause and resume reload the tab so the seeded entries count.
        pager.pause().resume();
        assertEquals("2 Videos", text(row(list, 0), R.id.txtCount));
        // The first video's picture, loaded by Glide and cropped to the view (the logo is 48 px).
        ImageView iv = row(list, 0).findViewById(R.id.ivThumbnail);
        // Polls up to 50 times at 100 ms until the source bitmap's height matches the view's
        // height.
        for (int k = 0; k < 50 && picHeight(iv) != iv.getHeight(); k++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(iv.getHeight(), picHeight(iv));
    }

    /** The helper's query, addCurrent and moveToRemove keep what their callers pass. */
    @Test
    public void helperQueryAddAndRemoveUseTheirArguments() throws Exception {
        // seed(true) creates Trip, and Road and Home follow, giving three playlists. The query
        // orders by id DESC with limit "2", so it returns Home, then Road.
        seed(true);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.openDatabase();
        db.addPlayList("Road");
        int id = db.addCurrent("Home");
        assertTrue(id > 0);
        Cursor c = db.query(false, "playlist", null, null, null, null, null, "id DESC", "2");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Column 1 holds the playlist name.
        assertEquals("Home", c.getString(1));
        c.close();
        // One row is moved, and it then appears among removed rows.
        assertEquals(1, db.moveToRemove(id));
        c = db.getallRemoved();
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    public void playOptionPlaysFromFirstVideo() throws Exception {
        seed(true, a, b);
        openTab();
        Dialog d = options(list, 0);
        d.findViewById(R.id.llPlay).performClick();
        assertFalse(d.isShowing());
        Intent i = next();
        assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("pos", -1));
        // The player gets position 0 and the whole list, newest first: b, a.
        assertEquals(Arrays.asList(b, a), i.getStringArrayListExtra("all"));
    }

    @Test
    public void sendOptionSendsAllFilesInOneIntent() throws Exception {
        seed(true, a, b);
        openTab();
        options(list, 0).findViewById(R.id.llSend).performClick();
        Intent i = next();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals("video/*", i.getType());
        // Both file URIs go in one intent, in list order b, a.
        assertEquals(Arrays.asList(Uri.fromFile(new File(b)), Uri.fromFile(new File(a))),
                i.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyPlaylistOpensNothingAndSendsNothing() throws Exception {
        seed(true);
        openTab();
        // An empty playlist starts nothing when tapped.
        row(list, 0).findViewById(R.id.llMain).performClick();
        assertNull(next());
        Dialog d = options(list, 0);
        d.findViewById(R.id.llSend).performClick();
        assertEquals("No Video", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // After the "No Video" toast the options dialog stays open.
        assertTrue(d.isShowing());
    }

    @Test
    public void deleteOptionDeletesPlaylistWithEntries() throws Exception {
        seed(true, a, b);
        openTab();
        options(list, 0).findViewById(R.id.llDelete).performClick();
        idle();
        // The playlist is gone. Re-adding "Trip" shows 0 videos, so its entries went with it.
        assertEquals(0, list.getAdapter().getItemCount());
        addPlaylist("Trip");
        assertEquals("0 Videos", text(row(list, 0), R.id.txtCount));
    }

    @Test
    public void renameOptionRenamesAndEntriesFollow() throws Exception {
        seed(true, a, b);
        openTab();
        options(list, 0).findViewById(R.id.llRename).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.etRename);
        // The rename box starts with the current name.
        assertEquals("Trip", et.getText().toString());
        et.setText("Road");
        d.findViewById(R.id.btnOk).performClick();
        View r = row(list, 0);
        assertEquals("Road", text(r, R.id.txtName));
        // The count stays 2, so the entries now belong to "Road".
        assertEquals("2 Videos", text(r, R.id.txtCount));
    }

    @Test
    public void tapOnVideoPlaysItWithWholeList() throws Exception {
        openPlaylist();
        assertEquals("b.mp4", text(row(videos, 0), R.id.txtName));
        // Row 1 is a, and 2048 bytes shows as "2.0 KiB".
        assertEquals("2.0 KiB", text(row(videos, 1), R.id.txtSize));
        row(videos, 1).findViewById(R.id.llMain).performClick();
        Intent i = next();
        assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
        // Tapping row 1 plays from position 1 with the whole list.
        assertEquals(1, i.getIntExtra("pos", -1));
        assertEquals(Arrays.asList(b, a), i.getStringArrayListExtra("all"));
    }

    @Test
    public void videoShareOption() throws Exception {
        openPlaylist();
        options(videos, 0).findViewById(R.id.llShare).performClick();
        // Share wraps the send intent in a chooser's EXTRA_INTENT, and it carries b's file URI.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(b)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void videoDeleteOptionDeletesFileAfterConfirmation() throws Exception {
        openPlaylist();
        options(videos, 0).findViewById(R.id.llDelete).performClick();
        // No keeps b. Yes deletes it and removes its row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertTrue(new File(b).exists());
        options(videos, 0).findViewById(R.id.llDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertFalse(new File(b).exists());
        // a moves up to row 0 and one row remains.
        assertEquals("a.mp4", text(row(videos, 0), R.id.txtName));
        assertEquals(1, videos.getAdapter().getItemCount());
        // Its entry stays in player.db, but the tab leaves out the gone file.
        pager.pause().resume();
        assertEquals("1 Videos", text(row(list, 0), R.id.txtCount));
    }

    @Test
    public void videoDetailsOption() throws Exception {
        openPlaylist();
        // Details for row 1, which is a: name, size, full path and a duration shown as "0 sec".
        options(videos, 1).findViewById(R.id.llDetail).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View v = d.getWindow().getDecorView();
        assertEquals("a.mp4", text(v, R.id.txtName));
        assertEquals("2.0 KiB", text(v, R.id.txtSize));
        assertEquals(a, text(v, R.id.txtLocation));
        assertEquals("0 sec", text(v, R.id.txtDuration));
    }

    @Test
    public void removeOptionKeepsFile() throws Exception {
        openPlaylist();
        // Removing b from the playlist keeps the file but drops its row here and lowers the tab
        // count to 1.
        options(videos, 0).findViewById(R.id.llRemovePlaylist).performClick();
        assertTrue(new File(b).exists());
        assertEquals("a.mp4", text(row(videos, 0), R.id.txtName));
        assertEquals(1, videos.getAdapter().getItemCount());
        pager.pause().resume();
        assertEquals("1 Videos", text(row(list, 0), R.id.txtCount));
    }
}
