/*
 * Drives the duplicate-video screen under Robolectric against real files written to emulated
 * external storage, and checks what it shows and what it deletes. Each test writes files with a
 * chosen length and fill byte, opens the activity, idles the main looper until the count label is
 * filled or the activity finishes, then flattens the recycler's cards into text rows and their
 * check-mark views. Assertions match those rows by regex, click check marks or the delete and
 * dialog buttons, and compare the labels, file existence and finishing state.
 */
package com.galrito.xvideoplayerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.activity.SelectOptionActivity;
import com.galrito.xvideoplayerpro.duplicate.DuplicateVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Duplicate finder (issue 6) on files made under external storage, driven through its views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")   // tall enough to lay out both groups
public class DuplicateVideoTest {
    /**
     * Maps a file name to its file so rows can be traced back to disk; names are unique within
     * each test.
     */
    private final Map<String, File> files = new HashMap<>();
    /** Rows shown: "Group : N" or "name size[ sel]"; checks holds each row's check mark (null for groups). */
    private final List<String> rows = new ArrayList<>();
    private final List<ImageView> checks = new ArrayList<>();

    /**
     * Every byte equals fill, so length and fill decide which files match; two 100-byte 'a' files
     * match, a 100-byte 'x' file does not.
     */
    private void make(String path, int size, char fill) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parents are created so nested paths such as Download/deep work.
        f.getParentFile().mkdirs();
        byte[] b = new byte[size];
        Arrays.fill(b, (byte) fill);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b);
        }
        files.put(f.getName(), f);
    }

    /** Groups a1..a3 (100 B) and b1, b2 (200 B); x.mp4 has a's length only; others are no videos. */
    private void makeFiles() throws Exception {
        make("Movies/a1.mp4", 100, 'a');
        make("DCIM/a2.mp4", 100, 'a');
        make("Download/deep/a3.mp4", 100, 'a');
        make("Movies/x.mp4", 100, 'x');
        make("Movies/b1.mkv", 200, 'b');
        make("b2.3gp", 200, 'b');
        make("Pictures/p1.jpg", 100, 'a');
        make("Pictures/p2.jpg", 100, 'a');
        make("notes.txt", 200, 'b');
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds, running queued main-thread work
     * each time; the sleep gives work off the main thread time to post back. Stops early once the
     * activity finishes or, unless finishOnly, once txtCount is non-empty, which marks the results
     * as shown.
     */
    private static void idleUntil(Activity a, boolean finishOnly) throws Exception {
        for (int i = 0; i < 1000 && !a.isFinishing() && (finishOnly || text(a, R.id.txtCount).isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DuplicateVideoActivity open(Intent intent) throws Exception {
        // setup runs create, start and resume; most tests pass a null intent.
        DuplicateVideoActivity a = Robolectric.buildActivity(DuplicateVideoActivity.class, intent).setup().get();
        idleUntil(a, false);
        read(a);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void read(Activity a) {
        // Runs pending main-thread work first so the rows reflect the latest clicks.
        shadowOf(Looper.getMainLooper()).idle();
        rows.clear();
        checks.clear();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Only children currently attached to the recycler are read, not the adapter's data.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View card = rv.getChildAt(i);
            rows.add(((TextView) card.findViewById(R.id.txtGroup)).getText().toString());
            // A null placeholder keeps checks aligned with rows by index.
            checks.add(null);
            ViewGroup list = card.findViewById(R.id.laylist);
            for (int j = 0; j < list.getChildCount(); j++) {
                View row = list.getChildAt(j);
                ImageView check = row.findViewById(R.id.setcheck);
                // Selection is judged by the drawable resource the check image was created from.
                boolean sel = shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.selected;
                rows.add(((TextView) row.findViewById(R.id.txtName)).getText() + " "
                        + ((TextView) row.findViewById(R.id.txtSize)).getText() + (sel ? " sel" : ""));
                checks.add(check);
            }
        }
    }

    private int row(String regex) {
        // Returns the first row matching the whole regex; a miss fails with every row in the
        // message.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).matches(regex)) return i;
        throw new AssertionError(regex + " not in " + rows);
    }

    @Test
    public void showsGroupsWithAllButFirstSelected() throws Exception {
        makeFiles();
        // Starts from the options screen to check that its duplicate button launches the duplicate
        // activity.
        SelectOptionActivity menu = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        menu.findViewById(R.id.ivDuplicate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(DuplicateVideoActivity.class.getName(), next.getComponent().getClassName());

        DuplicateVideoActivity a = open(next);
        // ga is three 100-byte a files with the first unselected, gb two 200-byte b files
        // likewise; either group may come first.
        String all = String.join("|", rows), ga = "a\\d.mp4 100 B\\|a\\d.mp4 100 B sel\\|a\\d.mp4 100 B sel";
        String gb = "b\\S+ 200 B\\|b\\S+ 200 B sel", g = "(" + ga + "|" + gb + ")";
        assertTrue(all, all.matches("Group : 1\\|" + g + "\\|Group : 2\\|" + g));
        // 7 = 2 group headers + 3 a files + 2 b files; x.mp4, the jpgs and notes.txt are left out.
        assertEquals(7, rows.size());
        for (String name : new String[]{"a1.mp4", "a2.mp4", "a3.mp4", "b1.mkv", "b2.3gp"}) row(name + " .*");
        assertEquals("Selected : 3", text(a, R.id.txtCount));
        // Two selected a files and one b file: 100 + 100 + 200 = 400 B.
        assertEquals("Duplicates found : 400 B", text(a, R.id.txtSize));
        assertFalse(a.isFinishing());
    }

    @Test
    public void tappingCheckMarkMovesCountAndBytes() throws Exception {
        makeFiles();
        DuplicateVideoActivity a = open(null);
        // The row index is reused for later clicks because the order of rows does not change.
        int b = row("b.* sel");
        checks.get(b).performClick();
        // Unselecting one 200-byte file takes 3 to 2 selected and 400 to 200 B.
        assertEquals("Selected : 2", text(a, R.id.txtCount));
        assertEquals("Duplicates found : 200 B", text(a, R.id.txtSize));
        // Re-read so the stored text shows the click's effect.
        read(a);
        assertFalse(rows.get(b).endsWith(" sel"));
        checks.get(row("a.* 100 B")).performClick();   // the kept first file: selecting adds it
        assertEquals("Selected : 3", text(a, R.id.txtCount));
        // The kept a file adds 100 B: 200 becomes 300.
        assertEquals("Duplicates found : 300 B", text(a, R.id.txtSize));
        read(a);
        checks.get(b).performClick();
        assertEquals("Selected : 4", text(a, R.id.txtCount));
        // Reselecting the b file gives 4 selected and 100 + 100 + 100 + 200 = 500 B.
        assertEquals("Duplicates found : 500 B", text(a, R.id.txtSize));
    }

    @Test
    public void deleteAsksThenRemovesExactlySelectedAndCloses() throws Exception {
        makeFiles();
        DuplicateVideoActivity a = open(null);
        // Leaves one a file and one b file selected, which is why two files go.
        checks.get(row("a.* sel")).performClick();   // keep two of the a files
        read(a);

        a.findViewById(R.id.layDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // No closes the dialog and keeps the screen open.
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.layDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Waits only for finishing, since the count label is already filled.
        idleUntil(a, true);
        assertTrue(a.isFinishing());
        int gone = 0;
        for (String r : rows) {
            if (r.startsWith("Group")) continue;
            // Removing from the map leaves behind only files never shown as rows.
            File f = files.remove(r.split(" ")[0]);
            // Each listed file must be gone exactly when its row was selected.
            assertEquals(r, r.endsWith(" sel"), !f.exists());
            if (!f.exists()) gone++;
        }
        assertEquals(2, gone);
        // Files never shown, such as x.mp4, the jpgs and notes.txt, must survive.
        for (File f : files.values()) assertTrue(f.getName(), f.exists());
    }

    @Test
    public void rescanAndMatchRules() throws Exception {
        make("Movies/a1.mp4", 100, 'a');
        make("Movies/a2.mp4", 100, 'a');
        make("Movies/x.mp4", 100, 'x');
        make("Movies/A3.MP4", 100, 'a');   // suffixes are case-sensitive: not a video
        make("Movies/y1.mp4", 100, 'y');   // a second pair of the same length is a group of its own
        make("Movies/y2.mp4", 100, 'y');
        make("Movies/big1.webm", 4000, 'p');
        make("Movies/big2.webm", 4000, 'q');   // large files are compared byte by byte too
        make("Movies/big3.webm", 4000, 'p');
        DuplicateVideoActivity a = open(null);
        List<String> first = new ArrayList<>(rows);
        // 9 = 3 headers + the a pair + the y pair + big1 and big3; A3.MP4, x.mp4 and big2 are left
        // out.
        assertEquals(first.toString(), 9, first.size());
        row("a\\d.mp4 100 B sel");
        row("y\\d.mp4 100 B sel");
        // 4000 B is shown as 3.9 KiB, so sizes use 1024-byte units.
        row("big[13].webm 3.9 KiB sel");
        assertFalse(first.toString(), first.toString().contains("big2"));
        // Selected bytes are 100 + 100 + 4000 = 4200, shown as 4.1 KiB.
        assertEquals("Duplicates found : 4.1 KiB", text(a, R.id.txtSize));
        a = open(null);   // the walk's category lists are shared: a second scan must not add files twice
        // The second scan must give the same rows in the same order.
        assertEquals(first, rows);
        assertEquals("Selected : 3", text(a, R.id.txtCount));
    }

    @Test
    public void noDuplicatesToastsAndCloses() throws Exception {
        // one and two differ in content, and the matching jpgs are not videos, so no group forms.
        make("Movies/one.mp4", 100, 'a');
        make("Movies/two.mp4", 100, 'b');
        make("Pictures/p1.jpg", 100, 'a');
        make("Pictures/p2.jpg", 100, 'a');
        DuplicateVideoActivity a = open(null);
        assertEquals("No Duplicate Find", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // No cards are shown at all.
        assertTrue(rows.isEmpty());
    }
}
