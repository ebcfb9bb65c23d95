// Stand-in for the device's media store provider (authority "media"), which Robolectric lacks: for runs and tests only.
package com.galrito.xvideoplayerpro.hoststubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers content://media/external/{images,video}/media from the files under external storage,
 * read afresh on every query.
 */
public class MediaStoreStub extends ContentProvider {
    static final String[] COLUMNS = {"_data", "bucket_id", "bucket_display_name", "_size", "date_added"};
    static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "3gp", "avi", "webm", "mov", "m4v", "flv", "wmv", "ts", "mpg", "mpeg");
    static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> exts = "images".equals(uri.getPathSegments().get(1)) ? IMAGE : VIDEO;
        List<Object[]> rows = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), exts, rows);

        // Selection forms used: null, or "<column> =?" with one argument.
        if (selection != null) {
            int col = index(selection.substring(0, selection.indexOf('=')).trim());
            List<Object[]> kept = new ArrayList<>();
            for (Object[] row : rows) {
                if (String.valueOf(row[col]).equals(selectionArgs[0])) kept.add(row);
            }
            rows = kept;
        }
        // Sort forms used: null, or "<column> ASC|DESC".
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            final int col = index(parts[0]);
            Comparator<Object[]> cmp = new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return ((Comparable) a[col]).compareTo(b[col]);
                }
            };
            if (parts.length > 1 && parts[1].equalsIgnoreCase("DESC")) cmp = Collections.reverseOrder(cmp);
            Collections.sort(rows, cmp);
        }

        String[] names = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] out = new Object[names.length];
            for (int i = 0; i < names.length; i++) out[i] = row[index(names[i])];
            cursor.addRow(out);
        }
        return cursor;
    }

    private static int index(String column) {
        return Arrays.asList(COLUMNS).indexOf(column);
    }

    private static void walk(File dir, List<String> exts, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, exts, rows);
                continue;
            }
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (name.contains(".") && exts.contains(ext)) {
                File parent = f.getParentFile();
                // bucket_id as Android makes it: hash of the lower-cased parent path.
                String bucketId = String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                // date_added here is the file's last-modified time in seconds, whereas the real
                // media store records when it indexed the file.
                rows.add(new Object[]{f.getAbsolutePath(), bucketId, parent.getName(), f.length(), f.lastModified() / 1000});
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always reports no rows deleted and never touches files, unlike the real media store,
        // which removes matching rows and returns their count.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
