/*
 * Keeps a playlist database in a SQLite file that is copied from the app's assets into the app's
 * databases directory. It works on two tables: playlist has one row per playlist, and playlistsub
 * has one row per video path, tied to its playlist by name rather than by id. createDatabase must
 * run before openDatabase, and openDatabase fills the database field that every query, insert,
 * update and delete method here uses. Because entries are linked by name, renaming or deleting a
 * playlist has to change both tables.
 */
package com.galrito.xvideoplayerpro;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.galrito.xvideoplayerpro.model.PlaylistModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used both as the asset name to copy from and as the file name inside DB_PATH.
     */
    private static String DBname = "player.db";
    private String DB_PATH = null;
    private Context mycontext;

    private SQLiteDatabase database;
    /**
     * TABLENAME and PLAYLIST are the same string: the main table's name and the playlistsub column
     * that holds the owning playlist's name.
     */
    private String TABLENAME = "playlist",
            ID = "id",
            NAME = "name",
            PATH = "path",
            PLAYLIST = "playlist",
            PLAYLISTSUB = "playlistsub";

    public DatabaseHelper(Context context) {
        // Version 10 is handed to SQLiteOpenHelper; a stored file with a lower version triggers
        // onUpgrade, which copies the asset again.
        super(context, DBname, null, 10);
        // From API 17 the data directory comes from the application info; older builds fall back
        // to the fixed /data/data path.
        if (Build.VERSION.SDK_INT >= 17)
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.mycontext = context;
    }

    public void createDatabase() throws IOException {
        boolean dbExist = checkDatabase();

        if (dbExist) {

        } else {
            // Opening through the helper first creates the databases directory and file, so the
            // FileOutputStream in copyDatabase has somewhere to write; the copy then overwrites
            // that file. Copy errors are only printed, so this method returns normally even when
            // nothing was copied.
            this.getReadableDatabase();
            try {
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    @SuppressLint("SdCardPath")
    private Boolean checkDatabase() {
        String mPath = DB_PATH + DBname;
        File dbfile = new File(mPath);
        try {
            if (dbfile.exists()) {
                Log.e("AAA", "exists");
            } else {
                Log.e("AAA", "Not exists");
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Only the file's existence decides whether the asset is copied; its contents are not
        // checked.
        return dbfile.exists();
    }

    private void copyDatabase() throws IOException {
        InputStream mInPut = mycontext.getAssets().open(DBname);
        String outFileName = DB_PATH + DBname;
        OutputStream mOutPut = new FileOutputStream(outFileName);
        // The loop moves 10 bytes per pass, so a 40 KB asset takes about 4,000 reads; it stops
        // when read returns -1 at the end of the stream.
        byte[] mBuffer = new byte[10];
        int mLength;
        while ((mLength = mInPut.read(mBuffer)) > 0) {
            mOutPut.write(mBuffer, 0, mLength);
        }
        mOutPut.flush();
        mOutPut.close();
        mInPut.close();
    }

    public void openDatabase() throws SQLException {
        try {

            String mPath = DB_PATH + DBname;
            // No open flag is given, so the file opens read-write, which the insert and update
            // methods need. NO_LOCALIZED_COLLATORS skips the locale setup, so the copied file
            // needs no locale table. On failure the error is only logged and database keeps its
            // old value, null on a first call.
            database = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            Log.e("AAA", e.toString());
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Connections opened by the helper keep writes in the main file rather than in a separate
        // -wal file.
        db.disableWriteAheadLogging();
    }

    @Override
    public synchronized void close() {

        // The connection from openDatabase is separate from the helper's own, so it is closed here
        // before the helper closes its own connection.
        if (database != null)
            database.close();

        super.close();

    }

    /**
     * The schema comes from the copied asset, so nothing is created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion)
            try {
                // This copies the bundled asset over the stored file, so any playlists saved on
                // the device are replaced by the asset's contents.
                copyDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    //   METHODS
    public Cursor query(Boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        // distinct is unboxed, so passing null throws a NullPointerException.
        return database.query(distinct.booleanValue(), table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    private Cursor getallPlaylist(String name) {
        // The newest entries come first because rows are sorted by descending id.
        Cursor mCursor = database.query(PLAYLISTSUB, null, PLAYLIST + "=?", new String[]{name}, null, null, ID + " DESC");
        return mCursor;
    }

    /**
     * Each playlist is read in descending id order, and its entries come from a second query.
     * Cursor columns are read by position: id at 0 and name at 1 in playlist, path at 2 in
     * playlistsub. Entries whose file no longer exists are left out of the model but stay in the
     * table. For example, a playlist holding a.mp4 (present) and b.mp4 (deleted) yields a model
     * listing only a.mp4.
     */
    public ArrayList<PlaylistModel> getallPlaylist() {
        ArrayList<PlaylistModel> list = new ArrayList<>();
        Cursor mCursor = database.query(TABLENAME, null, null, null, null, null, ID + " DESC");
        if (mCursor.moveToFirst()) {
            do {
                int id = mCursor.getInt(0);
                String name = mCursor.getString(1);
                Cursor mCursorSub = getallPlaylist(name);
                ArrayList<String> list_ = new ArrayList<>();
                if (mCursorSub.moveToFirst()) {
                    do {
                        String path = mCursorSub.getString(2);
                        if (new File(path).exists())
                            list_.add(path);
                    } while (mCursorSub.moveToNext());
                }
                mCursorSub.close();
                list.add(new PlaylistModel(id, name, list_));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return list;
    }


    public int addCurrent(String name) {
        ContentValues mValue = new ContentValues();
        mValue.put(NAME, name);
        // insert returns -1 on failure. The row id is converted to int through its string form, so
        // an id above Integer.MAX_VALUE would throw a NumberFormatException.
        Long mRowID = database.insert(TABLENAME, null, mValue);
        if (mRowID >= 0) {
            return (Integer.parseInt(String.valueOf(mRowID)));
        } else
            return (-1);
    }


    public int deletefromId(int id) {
        return database.delete(TABLENAME, ID + "=?", new String[]{String.valueOf(id)});
    }

    public int moveToRemove(int id) {
        ContentValues mValue = new ContentValues();
        // getallRemoved finds removed rows by this name.
        mValue.put(NAME, "1");
        // Returns the number of rows changed, which is 0 when no row has that id.
        return database.update(TABLENAME, mValue, ID + "=?", new String[]{String.valueOf(id)});
    }

    public Cursor getallRemoved() {
        // The caller owns the returned cursor and must close it.
        Cursor mCursor = database.query(TABLENAME, null, NAME + "=?", new String[]{"1"}, null, null, ID + " DESC");
        return mCursor;
    }

    public String getReminder(int reminderId) {
        Cursor mCursor = database.query(TABLENAME, null, ID + "=?", new String[]{String.valueOf(reminderId)}, null, null, null);
        String reminder = "";
        if (mCursor != null) {
            int mCount = mCursor.getCount();
            if (mCursor.moveToFirst()) {
                int mResponseId = mCursor.getInt(0);
            }
        }
        return reminder;
    }


    public int addPlayList(String newName) {
        ContentValues mValue = new ContentValues();
        mValue.put(NAME, newName);
        // Same insert and result rules as addCurrent: the new row id, or -1 on failure.
        Long mRowID = database.insert(TABLENAME, null, mValue);
        if (mRowID >= 0) {
            return (Integer.parseInt(String.valueOf(mRowID)));
        } else
            return (-1);
    }

    public int addPlayListSub(String path, String playlist) {

        ContentValues mValue = new ContentValues();
        File file = new File(path);
        // The name column stores the file's last path part, for example clip.mp4 for
        // /sdcard/Movies/clip.mp4. The playlist column stores the playlist's name.
        mValue.put(NAME, file.getName());
        mValue.put(PATH, path);
        mValue.put(PLAYLIST, playlist);
        Long mRowID = database.insert(PLAYLISTSUB, null, mValue);
        if (mRowID >= 0) {
            return (Integer.parseInt(String.valueOf(mRowID)));
        } else
            return (-1);
    }


    public int deleteMainPlaylist(PlaylistModel model) {
        int id = model.getId();
        // The row is deleted by id, but its entries are deleted by name, so the entries of every
        // playlist with that name go too. Only the playlist-table count is returned.
        int i = database.delete(TABLENAME, ID + "=?", new String[]{String.valueOf(id)});
        deleteSubPlaylist(model.getName());
        return i;
    }

    private void deleteSubPlaylist(String name) {
        database.delete(PLAYLISTSUB, PLAYLIST + "=?", new String[]{String.valueOf(name)});
    }

    public int renamePlaylistName(String newName, PlaylistModel model) {
        try {
            int id = model.getId();
            ContentValues mValue = new ContentValues();
            mValue.put(NAME, newName);
            database.update(TABLENAME, mValue, ID + "=?", new String[]{String.valueOf(id)});
            ContentValues mValue_ = new ContentValues();
            mValue_.put(PLAYLIST, newName);
            // The result is the number of entries moved to the new name, so an empty playlist
            // returns 0 even though its main row was renamed. Any exception returns -1.
            return database.update(PLAYLISTSUB, mValue_, PLAYLIST + "=?", new String[]{model.getName()});
        } catch (Exception e) {
            return -1;
        }
    }

    public int removefromPlaylist(String path) {
        // A path is removed from every playlist that contains it, not just one.
        return database.delete(PLAYLISTSUB, PATH + "=?", new String[]{String.valueOf(path)});
    }

    public void updateSubPath(String from, String to) {
        ContentValues mValue = new ContentValues();
        mValue.put(PATH, to);
        // Every entry holding the old path is pointed at the new one; the count of changed rows is
        // only logged.
        int i = database.update(PLAYLISTSUB, mValue, PATH + "=?", new String[]{String.valueOf(from)});
        Log.e("AAA", "Update Sub Path : " + i);
    }

}
