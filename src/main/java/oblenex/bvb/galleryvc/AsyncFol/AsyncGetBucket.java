/*
 * Queries MediaStore on a background thread in one of two modes: listing buckets (folders) with
 * their file counts, or listing the file paths inside one bucket. The getbucket flag picks the
 * mode; the bucket-id constructor leaves it false. onPostExecute hands the result to the callback
 * for that mode on the main thread. The static REQ is written only by the bucket-list constructor
 * and is read by both static helpers to choose the image or video table, so a later file query
 * uses whichever media type was last set. getFileBuckets calls getFilesByBucket once for each new
 * bucket to count its files.
 */
package oblenex.bvb.galleryvc.AsyncFol;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.ModelFol.BucketMod;

public class AsyncGetBucket extends AsyncTask<Void, Void, ArrayList<BucketMod>> {
    Context cn;
    /**
     * Boxed and false by default, so an instance built with a bucket id runs in file mode.
     */
    Boolean getbucket = false;
    /**
     * Static, so one value is shared by every instance and by both static helpers.
     */
    static int REQ;
    /**
     * The task's result type is a bucket list, so in file mode the paths travel to onPostExecute
     * through this field.
     */
    ArrayList<String> allImage;
    String bucketid;

    public AsyncGetBucket(Context cn, int REQ, Boolean getbucket, onGetAllBucket onGetAllBucket) {
        this.cn = cn;
        this.getbucket = getbucket;
        // Writes the shared static field even though it is accessed through this.
        this.REQ = REQ;
        this.onGetAllBucket = onGetAllBucket;
    }

    AsyncGetBucket.onGetAllBucket onGetAllBucket;

    public interface onGetAllBucket {
        public void bucketList(ArrayList<BucketMod> list);
    }

    OngetAllFile ongetAllfile;

    public interface OngetAllFile {
        public void getfileFromBucket(ArrayList<String> allfiles);
    }

    public AsyncGetBucket(Context cn, String bucketid, OngetAllFile ongetAllfile) {
        this.cn = cn;
        this.bucketid = bucketid;
        this.ongetAllfile = ongetAllfile;
    }


    @Override
    protected ArrayList<BucketMod> doInBackground(Void... voids) {
        if (getbucket) {
            return getFileBuckets(cn);
        } else {
            allImage = getFilesByBucket(cn, bucketid);
        }
        // In file mode null is returned here, and onPostExecute ignores its argument in that mode.
        return null;
    }


    @Override
    protected void onPostExecute(ArrayList<BucketMod> bucketMods) {
        super.onPostExecute(bucketMods);
        if (getbucket) {
            onGetAllBucket.bucketList(bucketMods);
        } else {
            ongetAllfile.getfileFromBucket(allImage);
        }

    }

    /**
     * Walks every row of the chosen table in the provider's default order. The first existing file
     * seen for each bucket id becomes that bucket's thumbnail path and size. For example, rows
     * A/x, A/y and B/z that all exist give A with a count of 2 at the first row, skip the second
     * row because A is already recorded, and give B with a count of 1.
     */
    public static ArrayList<BucketMod> getFileBuckets(Context context) {
        String projection[], title, filePath, bucketId;
        Long filesize;
        Uri uriExternal;
        ArrayList<BucketMod> bucketList = new ArrayList<BucketMod>();
        ArrayList<String> bucketIds = new ArrayList<>();

        // Any REQ other than NexonGallery.REQ_IMAGES falls through to the video table.
        if (NexonGallery.REQ_IMAGES == REQ) {
            projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Images.Media.SIZE};
            uriExternal = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            Cursor cursorExternal = context.getContentResolver().query(uriExternal, projection, null, null, null);


            if (cursorExternal != null) {
                while (cursorExternal.moveToNext()) {
                    title = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    filePath = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Images.Media.DATA));
                    bucketId = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    filesize = cursorExternal.getLong(cursorExternal.getColumnIndex(MediaStore.Images.Media.SIZE));
                    int count = 0;

                    File file = new File(filePath);
                    // Rows whose file is no longer on disk are skipped and do not create a bucket.
                    boolean doesExist = file.exists();
                    if (doesExist) {
                        if (!bucketIds.contains(bucketId)) {
                            count = getFilesByBucket(context, bucketId).size();
                            // A bucket with a count of 0 is not recorded in bucketIds, so a later
                            // row with the same id queries it again.
                            if (count == 0) {
                                continue;
                            } else {
                                BucketMod bucketModel = new BucketMod(bucketId, title, filePath, count, filesize);
                                bucketList.add(bucketModel);
                                bucketIds.add(bucketId);
                            }
                        }
                    }
                }
                cursorExternal.close();
            }


        } else {
            // Mirrors the image branch, using the video table and its columns.
            uriExternal = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Video.Media.SIZE};
            Cursor cursorExternal = context.getContentResolver().query(uriExternal, projection, null, null, null);


            if (cursorExternal != null) {
                while (cursorExternal.moveToNext()) {
                    title = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    filePath = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Video.Media.DATA));
                    bucketId = cursorExternal.getString(cursorExternal.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    filesize = cursorExternal.getLong(cursorExternal.getColumnIndex(MediaStore.Video.Media.SIZE));
                    int count = 0;

                    File file = new File(filePath);
                    boolean doesExist = file.exists();
                    if (doesExist) {
                        if (!bucketIds.contains(bucketId)) {
                            count = getFilesByBucket(context, bucketId).size();
                            if (count == 0) {
                                continue;
                            } else {
                                BucketMod bucketModel = new BucketMod(bucketId, title, filePath, count, filesize);
                                bucketList.add(bucketModel);
                                bucketIds.add(bucketId);
                            }
                        }
                    }
                }
                cursorExternal.close();
            }

        }

        return bucketList;
    }

    /**
     * Returns the existing files of one bucket, newest first by DATE_ADDED, dropping rows whose
     * file is missing and repeats of a path already added. The Images column names are used for
     * the selection and sort in both modes; the video table has columns of the same names.
     */
    public static ArrayList<String> getFilesByBucket(Context context, String bucketId) {
        Uri contentUri;
        ArrayList<String> allfiles = new ArrayList<>();
        String projection[] = null;
        if (NexonGallery.REQ_IMAGES == REQ) {
            contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Images.Media.DATA};
        } else {
            contentUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{MediaStore.Video.Media.DATA};
        }
        // The "?" placeholder is bound to bucketId through the selection arguments rather than
        // joined into the query text.
        String selection = MediaStore.Images.Media.BUCKET_ID + " =?";
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, new String[]{bucketId}, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // projection[0] is the DATA column of whichever table was chosen above.
                String filePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                File file = new File(filePath);

                boolean doesExist = file.exists();
                if (doesExist) {
                    // The contains check on the list rescans every path added so far, so the cost
                    // grows with the square of the bucket's size.
                    if (!allfiles.contains(filePath)) {
                        allfiles.add(filePath);
                    }
                }
            }
            cursor.close();
        }
        return allfiles;
    }


}
