/*
 * Drives the video library screens under Robolectric against real files written to external
 * storage, which MediaStoreStub lists back as the media store. setUp writes three empty videos in
 * two folders with distinct sizes and modification times, and makes AsyncTasks run inline so lists
 * fill synchronously. Helpers lay out RecyclerViews, click rows and option menus, and read the
 * next started intent, latest dialog or toast. Started activities are never launched by
 * Robolectric, so a test builds the next screen itself from the captured intent.
 */
package com.galrito.xvideoplayerpro;

import static android.media.MediaMetadataRetriever.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrito.xvideoplayerpro.activity.*;
import com.galrito.xvideoplayerpro.duplicate.DuplicateVideoActivity;
import com.galrito.xvideoplayerpro.hide.LockActivity;
import com.galrito.xvideoplayerpro.hoststubs.MediaStoreStub;
import com.preference.PowerPreference;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /**
     * a1 and a2 sit in Movies, b1 in Camera; setUp recreates them before each test.
     */
    File a1, a2, b1;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // AsyncTask work runs on the calling thread, so loaders finish before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Offsets make the newest-first order a2 (+20 s), b1 (+10 s), a1 (+0 s); sizes 300, 400
        // and 700 bytes let each file be told apart by size.
        a1 = video("Movies/a1.mp4", 300, 0);
        a2 = video("Movies/a2.mp4", 400, 20);
        b1 = video("Camera/b1.mp4", 700, 10);
    }

    private static File video(String path, int size, int seconds) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        FileUtils.writeByteArrayToFile(f, new byte[size]);
        // A fixed base in milliseconds plus the offset; the media store stub divides by 1000, so
        // date_added values differ by exactly the offset in seconds.
        f.setLastModified(1_600_000_000_000L + seconds * 1000L);
        return f;
    }

    private static List<View> rows(RecyclerView rv) {
        // Idling first lets posted adapter updates land before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 3000 by 3000 box is large enough that every row of these short lists is laid
        // out as a child; RecyclerView creates children only for rows that fit.
        int size = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 3000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    private static List<View> rows(Activity list) {
        return rows((RecyclerView) list.findViewById(R.id.recyclerView));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<View> rows) {
        List<String> out = new ArrayList<>();
        for (View v : rows) out.add(text(v, R.id.txtName));
        return out;
    }

    private static ArrayList<String> paths(File... files) {
        ArrayList<String> out = new ArrayList<>();
        for (File f : files) out.add(f.getPath());
        return out;
    }

    private static Intent started(Activity a, Class<?> screen) {
        // Each call takes the next intent off Robolectric's queue, so a second call returns a
        // later start; with none queued it returns null and the next line fails.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static int counter() {
        // The counter lives in PowerPreference's default file and reads 0 when unset.
        return PowerPreference.getDefaultFile().getInt(ADHelper.PREF_AD_COUNTER, 0);
    }

    // Rows of page 0 (all videos) or 1 (folders), the two pages made at start.
    private static List<View> page(ViewPagerActivity pager, int page) {
        View view = pager.getSupportFragmentManager().getFragments().get(page).getView();
        return rows((RecyclerView) view.findViewById(R.id.recyclerView));
    }

    private static VideoListActivity folder(String name) {
        ViewPagerActivity pager = Robolectric.setupActivity(ViewPagerActivity.class);
        List<View> rows = page(pager, 1);
        // Opens a folder by its displayed name; an absent name gives index -1 and get throws.
        rows.get(names(rows).indexOf(name)).performClick();
        return Robolectric.buildActivity(VideoListActivity.class, started(pager, VideoListActivity.class)).setup().get();
    }

    private static Dialog options(Activity list, int row, int option) {
        // The row's menu button opens the options dialog; clicking an option may open a second
        // dialog, which is then the latest and is returned.
        rows(list).get(row).findViewById(R.id.ivPlayList).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void featureButtonsOpenScreensInAdTurn() {
        SelectOptionActivity menu = Robolectric.setupActivity(SelectOptionActivity.class);
        int[] buttons = {R.id.ivVideoPlayer, R.id.ivDuplicate, R.id.ivHide};
        Class<?>[] screens = {ViewPagerActivity.class, DuplicateVideoActivity.class, LockActivity.class};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            started(menu, screens[i]);
            // Counter after each click: 1, then 2, then back to 0 on the third.
            assertEquals((i + 1) % 3, counter()); // AdMob, Facebook, then AppNext's turn resets it
        }
    }

    /**
     * getCreatedFromResId names the drawable resource the background was inflated from, so the
     * check is on the resource, not on pixels.
     */
    private static void assertPage(Activity pager, int page, int background) {
        assertEquals(page, ((ViewPager) pager.findViewById(R.id.vewPager)).getCurrentItem());
        assertEquals(background, shadowOf(pager.findViewById(R.id.option_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tabsAndSwipeChangePageAndBackground() {
        ViewPagerActivity pager = Robolectric.setupActivity(ViewPagerActivity.class);
        ViewPager vp = pager.findViewById(R.id.vewPager);
        // Dragging leftwards by 80% of the width is past the halfway point, so the pager settles
        // on the next page.
        vp.beginFakeDrag();
        vp.fakeDragBy(-vp.getWidth() * 0.8f);
        vp.endFakeDrag();
        assertPage(pager, 1, R.drawable.bg_folder);
        pager.findViewById(R.id.btnplaylist).performClick();
        assertPage(pager, 2, R.drawable.bg_playlist);
        pager.findViewById(R.id.btnallvideo).performClick();
        assertPage(pager, 0, R.drawable.bg_all_video);
    }

    @Test
    public void allVideosNewestFirstPlayAndDetails() {
        String source = Uri.fromFile(a2).toString();
        // Robolectric returns these values only for a retriever whose data source matches this URI
        // string; the other files get no metadata.
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, METADATA_KEY_VIDEO_HEIGHT, "360");
        ViewPagerActivity pager = Robolectric.setupActivity(ViewPagerActivity.class);
        List<View> rows = page(pager, 0);
        assertEquals(asList("a2.mp4", "b1.mp4", "a1.mp4"), names(rows));

        rows.get(1).findViewById(R.id.llMain).performClick();
        Intent play = started(pager, VideoPlayerActivity.class);
        // pos is the tapped row's index within the full list passed in "all".
        assertEquals(1, play.getIntExtra("pos", -1));
        assertEquals(paths(a2, b1, a1), play.getStringArrayListExtra("all"));

        rows.get(0).findViewById(R.id.ivPlayList).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 65000 ms is shown as "1 min, 5 sec", and the 400-byte file as "400 B".
        assertEquals(asList("a2.mp4", "400 B", a2.getPath(), "1 min, 5 sec", "640x360"), asList(text(d, R.id.txtName),
                text(d, R.id.txtSize), text(d, R.id.txtLocation), text(d, R.id.txtDuration), text(d, R.id.txtResolution)));
    }

    @Test
    public void foldersListedAndTapOpensTheirVideos() {
        List<View> rows = page(Robolectric.setupActivity(ViewPagerActivity.class), 1);
        assertEquals(2, rows.size());
        View camera = rows.get(names(rows).indexOf("Camera")), movies = rows.get(names(rows).indexOf("Movies"));
        assertEquals("2", text(movies, R.id.txtCount));
        assertEquals("1", text(camera, R.id.txtCount));
        // A one-video folder: the bucket takes its size from its first video's row.
        assertEquals("700 B", text(camera, R.id.txtSize));
        // The folder screen keeps newest-first order: a2 (+20 s) before a1 (+0 s).
        assertEquals(asList("a2.mp4", "a1.mp4"), names(rows(folder("Movies"))));
    }

    @Test
    public void folderVideoTapPlaysAfterAdTurnShareDetailsDelete() {
        VideoListActivity list = folder("Movies");
        rows(list).get(1).findViewById(R.id.llMain).performClick();
        Intent play = started(list, VideoPlayerActivity.class);
        assertEquals(1, play.getIntExtra("pos", -1));
        assertEquals(paths(a2, a1), play.getStringArrayListExtra("all"));
        // One video tap advances the ad counter from 0 to 1.
        assertEquals(1, counter());

        options(list, 0, R.id.llShare);
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(a2), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A fake file has no metadata: the dialog falls back to "0 sec" and "0x0".
        View d = options(list, 1, R.id.llDetail).getWindow().getDecorView();
        assertEquals(asList("a1.mp4", "0 sec", "0x0"),
                asList(text(d, R.id.txtName), text(d, R.id.txtDuration), text(d, R.id.txtResolution)));

        // No keeps the file; Yes deletes it from disk and the list then shows only a1.
        options(list, 0, R.id.llDelete).findViewById(R.id.btnNo).performClick();
        assertTrue(a2.exists());
        options(list, 0, R.id.llDelete).findViewById(R.id.btnYes).performClick();
        assertTrue(!a2.exists());
        assertEquals(asList("a1.mp4"), names(rows(list)));
    }

    @Test
    public void folderVideoPlaylistsAndRename() {
        VideoListActivity list = folder("Movies");
        DatabaseHelper db = new DatabaseHelper(list);
        db.openDatabase();
        // OK with an empty name while no playlist exists shows the toast and creates nothing.
        options(list, 0, R.id.llAddPlayList).findViewById(R.id.btnOk).performClick();
        assertEquals("Please Create Playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getallPlaylist().size());

        Dialog create = options(list, 0, R.id.llAddPlayList);
        ((EditText) create.findViewById(R.id.etPlaylistName)).setText("Trips");
        create.findViewById(R.id.btnOk).performClick();
        assertEquals(paths(a2), db.getallPlaylist().get(0).getAllpath());

        // With a playlist present, the add dialog lists existing playlists to pick from.
        List<View> pick = rows((RecyclerView) options(list, 1, R.id.llAddPlayList).findViewById(R.id.recyclerViewPlaylist));
        assertEquals(asList("Trips"), names(pick));
        pick.get(0).performClick();
        // The added a1 is stored ahead of a2 in the playlist.
        assertEquals(paths(a1, a2), db.getallPlaylist().get(0).getAllpath());

        Dialog rename = options(list, 1, R.id.llRename);
        EditText name = rename.findViewById(R.id.etRename);
        // The rename field shows the name without its extension, and ".mp4" is kept on save.
        assertEquals("a1", name.getText().toString());
        name.setText("trip");
        rename.findViewById(R.id.btnOk).performClick();
        File renamed = new File(a1.getParentFile(), "trip.mp4");
        assertTrue(renamed.exists() && !a1.exists());
        // The playlist entry follows the renamed file and keeps its place.
        assertEquals(paths(renamed, a2), db.getallPlaylist().get(0).getAllpath());
    }

    private static VideoPlayerActivity player(Intent start, int pos) {
        // putExtra changes the passed Intent itself, so reusing start overwrites the earlier pos.
        return Robolectric.buildActivity(VideoPlayerActivity.class, start.putExtra("pos", pos)).setup().get();
    }

    // The MKPlayer stand-in's row of Previous (0) and Next (1) buttons.
    private static View button(Activity player, int i) {
        // Within llMain, child 1 is the VideoView and child 2 is the button row.
        return ((ViewGroup) ((ViewGroup) player.findViewById(R.id.llMain)).getChildAt(2)).getChildAt(i);
    }

    @Test
    public void playerPlaysChosenPathAndWrapsAround() {
        Intent start = new Intent().putStringArrayListExtra("all", paths(a1, b1, a2));
        VideoPlayerActivity player = player(start, 2);
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.llMain)).getChildAt(1);
        assertEquals(a2.getPath(), shadowOf(video).getVideoPath());
        button(player, 1).performClick();
        // Next from the last index 2 wraps to 0, and the current player finishes.
        assertEquals(0, started(player, VideoPlayerActivity.class).getIntExtra("pos", -1));
        assertTrue(player.isFinishing());

        player = player(start, 0);
        button(player, 0).performClick();
        // Previous from index 0 wraps to the last index, 2.
        assertEquals(2, started(player, VideoPlayerActivity.class).getIntExtra("pos", -1));

        // An empty list shows "No Video" and finishes the player at once.
        player = player(start.putStringArrayListExtra("all", new ArrayList<>()), 0);
        assertEquals("No Video", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
