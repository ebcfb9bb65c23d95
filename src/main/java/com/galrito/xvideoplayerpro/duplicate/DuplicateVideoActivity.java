/*
 * Finds byte-identical copies among the files of one category on shared storage and lets the user
 * delete the extra copies. onCreate shows a blocking progress dialog and starts a worker thread.
 * That thread calls getData, which walks storage recursively and sorts files by extension into the
 * shared Utility.myRequiredContent store. An AsyncTask then copies the category picked by tag into
 * allfile, and scanDeep turns groups of equal files into alldup, which the adapter displays. The
 * adapter callback keeps the selected count and byte total in step with user toggles, and the
 * delete button removes every selected file before closing the screen.
 */
package com.galrito.xvideoplayerpro.duplicate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.ADHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.adapter.AdPlayListVideoListAdapter;
import com.galrito.xvideoplayerpro.duplicate.ModelFol.FileModel;
import com.galrito.xvideoplayerpro.duplicate.ModelFol.MyDuplicate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oblenex.bvb.galleryvc.MyUtils;

import org.apache.commons.io.FileUtils;

public class DuplicateVideoActivity extends AppCompatActivity {

    /**
     * Context handed to the adapter, dialogs and toasts; it is the activity itself.
     */
    Context cn = this;
    RecyclerView recyclerView;
    /**
     * Files of the chosen category, filled in doInBackground and passed to scanDeep.
     */
    ArrayList<File> allfile = new ArrayList<>();
    ArrayList<File> alltmp = new ArrayList<>();
    /**
     * Duplicate groups shared by the background scan, the adapter and the delete loop; it is
     * cleared just before each scan.
     */
    ArrayList<MyDuplicate> alldup = new ArrayList<>();
    DuplicateAdapter ad_duplicate;
    /**
     * Category selector read in doInBackground: 0 all files, 1 apk, 2 zip, 3 audio, 4 video, 5
     * image, 6 document, 7 other; 4 picks the video list.
     */
    int tag = 4;
    TextView txtSize, txtCount;
    /**
     * Counts every file placed in a group by scanDeep, kept ones included.
     */
    int totalFiles = 0;
    /**
     * Byte total of the selected files; scanDeep seeds it and the adapter callback adjusts it.
     */
    long totalSize = 0;
    /**
     * Number of files currently marked for deletion.
     */
    int selectedfiles = 0;
    LinearLayout layDelete;
    AsyncTask asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_duplicate_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        // Tapping anywhere on the toolbar also closes the screen, not just the navigation icon.
        toolbar.setOnClickListener(view -> finish());

        toolbar.setNavigationOnClickListener(view -> finish());

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout linearLayout = findViewById(R.id.adView);
        // Reserves a banner area of one eleventh of the screen height, e.g. 2200 px tall gives a
        // 200 px minimum.
        linearLayout.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        linearLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);

        ADHelper.showAdMobBanner(this, linearLayout);

        init();
        click();
        // The dialog cannot be cancelled, so it blocks the screen until onPostExecute dismisses
        // it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null)
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The recursive storage walk runs on this worker thread so it stays off the UI
                // thread.
                getData();

                asyncTask = new AsyncTask() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected Object doInBackground(Object[] objects) {

                        // Only the branch matching tag adds files; any value outside 0 to 7 leaves
                        // allfile empty and no groups are found.
                        if (tag == 0) {
                            allfile.addAll(Utility.myRequiredContent.getallFile());
                        } else if (tag == 1) {
                            allfile.addAll(Utility.myRequiredContent.getApk());
                        } else if (tag == 2) {
                            allfile.addAll(Utility.myRequiredContent.getZip());
                        } else if (tag == 3) {
                            allfile.addAll(Utility.myRequiredContent.getAudios());
                        } else if (tag == 4) {
                            allfile.addAll(Utility.myRequiredContent.getVideos());
                        } else if (tag == 5) {
                            allfile.addAll(Utility.myRequiredContent.getImages());
                        } else if (tag == 6) {
                            allfile.addAll(Utility.myRequiredContent.getDocuments());
                        } else if (tag == 7) {
                            allfile.addAll(Utility.myRequiredContent.getFiles());
                        }

                        alldup.clear();
                        scanDeep(allfile);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);

                        progressDialog.dismiss();
                        ad_duplicate.notifyDataSetChanged();
                        // selectedfiles and totalSize were filled by scanDeep with the preselected
                        // copies.
                        txtCount.setText("Selected : " + selectedfiles);
                        String size = AdPlayListVideoListAdapter.humanReadableByteCountBin(totalSize);
                        txtSize.setText("Duplicates found : " + size);
                        // With no groups, the screen shows a toast and closes itself instead of
                        // showing an empty list.
                        if (alldup.size() <= 0) {
                            MyUtils.Toast(cn, "No Duplicate Find");
                            finish();
                        }
                    }
                };
                asyncTask.execute();

            }
        });
        thread.start();

        // The adapter works on the same alldup list, so notifyDataSetChanged after the scan shows
        // the groups added in the background.
        ad_duplicate = new DuplicateAdapter(cn, alldup, new DuplicateAdapter.OnSelect() {
            @Override
            public void OnMyClick1(int position, Object object, Boolean b, Long size) {
                // The adapter passes back the group's updated file list, which replaces the group
                // at that position.
                ArrayList<FileModel> allfile = (ArrayList<FileModel>) object;

                alldup.set(position, new MyDuplicate(allfile));
                // b tells whether the file was just selected or cleared. Selecting a 4 MB file
                // when 2 files totalling 10 MB are selected gives 3 files and 14 MB; clearing it
                // goes back to 2 and 10 MB.
                if (b) {
                    selectedfiles = selectedfiles + 1;
                    totalSize = totalSize + size;
                } else {
                    selectedfiles = selectedfiles - 1;
                    totalSize = totalSize - size;
                }

                String value = AdPlayListVideoListAdapter.humanReadableByteCountBin(totalSize);
                txtSize.setText("Duplicates found : " + value);
                txtCount.setText("Selected : " + selectedfiles);
                ad_duplicate.notifyDataSetChanged();

            }

            @Override
            public void OnMyClick2(final int position, Object object) {

            }
        });
        recyclerView.setAdapter(ad_duplicate);
    }

    private void click() {

        // Asks for confirmation before deleting anything.
        layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog(cn);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_delete);

                AppCompatButton btnNo = dialog.findViewById(R.id.btnNo);
                AppCompatButton btnYes = dialog.findViewById(R.id.btnYes);

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Deletion runs on a new thread because it touches storage.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Deletes every file whose flag is set, across all groups,
                                // including the copies scanDeep preselected and any the user
                                // toggled.
                                for (MyDuplicate myDuplicate : alldup) {
                                    for (FileModel fileModel : myDuplicate.getAllfile()) {

                                        if (fileModel.getSelected()) {
                                            MyUtils.deleteFiledup(fileModel.getFile().getAbsolutePath());
                                        }
                                    }
                                }

                                // finish has to run on the UI thread, so it is posted back once
                                // every deletion call has returned.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });

                            }
                        });
                        thread.start();
                        // The dialog closes at once while deletion continues in the background.
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
    }

    private void init() {

        txtSize = findViewById(R.id.txtSize);
        txtCount = findViewById(R.id.txtCount);

        layDelete = findViewById(R.id.layDelete);

        recyclerView = findViewById(R.id.recyclerView);
        // Groups are listed vertically in a single column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(cn, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    private static final String TAG = "AAA";
    private Dialog progressDialog;

    /**
     * Fills the shared Utility.myRequiredContent store from primary storage and then from any
     * extra roots.
     */
    public void getData() {
        // Clears the shared store first so a repeated scan does not add the same files twice.
        Utility.myRequiredContent.clearall();
        LogHelper.logD(TAG, "Collection started");
        File file = Environment.getExternalStorageDirectory();
        LogHelper.logD(TAG, "Internal storage directory: " + file);
        getAllRequiredContent(file);

        String[] extlist = getExternalStorageDirectories();
        if (extlist != null && extlist.length > 0) {
            LogHelper.logD(TAG, "Total Paths are: " + extlist.length);
            for (int i = 0; i < extlist.length; i++) {
                String extstat1 = extlist[i];
                file = new File(extstat1);
                if (file.exists()) {
                    // For each extra root, each child is walked separately; a root that is a plain
                    // file is classified directly.
                    File[] fileVect = file.listFiles();
                    if (fileVect != null && fileVect.length > 0) {
                        for (File folder : fileVect) {
                            if (folder != null) {
                                getAllRequiredContent(folder);
                            }
                        }
                    } else if (file.isFile()) {
                        getAllRequiredContent(file);
                    }
                }
            }
        }

        // These counts go through LogHelper, whose methods do nothing with them.
        LogHelper.logD(TAG, "Total APK: " + Utility.myRequiredContent.getApk().size());
        LogHelper.logD(TAG, "Total ZIP: " + Utility.myRequiredContent.getZip().size());
        LogHelper.logD(TAG, "Total VCF: " + Utility.myRequiredContent.getVcf().size());
        LogHelper.logD(TAG, "Total Audio: " + Utility.myRequiredContent.getAudios().size());
        LogHelper.logD(TAG, "Total Video: " + Utility.myRequiredContent.getVideos().size());
        LogHelper.logD(TAG, "Total Image: " + Utility.myRequiredContent.getImages().size());
        LogHelper.logD(TAG, "Total Document : " + Utility.myRequiredContent.getDocuments().size());
        LogHelper.logD(TAG, "Total Other: " + Utility.myRequiredContent.getFiles().size());
        LogHelper.logD(TAG, "Collection finished");
    }

    /**
     * Returns an empty array in every case, so getData walks only the primary storage.
     */
    private String[] getExternalStorageDirectories() {
        if (Environment.isExternalStorageEmulated()) {
            Log.e(TAG, "");
        }

        Log.e(TAG, "A");

        return new String[0];
    }

    /**
     * Builds a list of possible storage roots from the filesystem root, environment variables and
     * a detected USB path.
     */
    public List<String> getStorageDirectories() {
        List<String> sdPaths = new ArrayList<>();
        sdPaths.add("/");
        String externalStorage = System.getenv("EXTERNAL_STORAGE");
        String secondaryStorages = System.getenv("SECONDARY_STORAGE");
        String emulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        // Without EMULATED_STORAGE_TARGET, EXTERNAL_STORAGE is used, or a fixed sdcard path when
        // that is empty as well.
        if (TextUtils.isEmpty(emulatedStorageTarget)) {
            if (TextUtils.isEmpty(externalStorage)) {
                sdPaths.add("/storage/sdcard0");
            } else {
                sdPaths.add(externalStorage);
            }
        } else {
            String path = "";
            // A numeric last segment is kept as a user folder: a primary path ending in /0 adds
            // the emulated target plus /0; a non-numeric ending adds the target alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String[] folders = Environment.getExternalStorageDirectory().getAbsolutePath()
                        .split("/");
                String lastSegment = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastSegment);
                    isDigit = true;
                } catch (NumberFormatException ignored) {

                }
                path = isDigit ? lastSegment : "";
            }
            if (TextUtils.isEmpty(path)) {
                sdPaths.add(emulatedStorageTarget);
            } else {
                sdPaths.add(emulatedStorageTarget + File.separator + path);
            }
        }
        if (!TextUtils.isEmpty(secondaryStorages)) {
            // SECONDARY_STORAGE may hold several paths joined by the platform path separator, each
            // added as its own entry.
            Collections.addAll(sdPaths, secondaryStorages.split(File.pathSeparator));
        }
        final File usbDrive = getUsbDrive();
        // The USB path is added only when it is not already in the list.
        if (usbDrive != null && !sdPaths.contains(usbDrive.getPath()))
            sdPaths.add(usbDrive.getPath());
        return sdPaths;
    }

    /**
     * Returns the first USB-looking storage folder found, or null.
     */
    public File getUsbDrive() {
        File parent = new File("/storage");

        try {
            // listFiles can return null here; the resulting exception is caught and the fixed
            // fallback paths are tried next.
            for (File f : parent.listFiles()) {
                // The name test is case-insensitive, and the folder must also allow execute, which
                // lets it be entered.
                if (f.exists() && f.getName().toLowerCase().contains("usb") && f.canExecute()) {
                    return f;
                }
            }
        } catch (Exception ee) {

        }

        File usbdrive1 = new File("/mnt/sdcard/usbStorage");
        if (usbdrive1.exists() && usbdrive1.canExecute()) {
            return usbdrive1;
        }

        File usbdrive2 = new File("/mnt/sdcard/usb_storage");
        if (usbdrive2.exists() && usbdrive2.canExecute()) {
            return usbdrive2;
        }

        return null;
    }

    /**
     * Depth-first walk: folders are recursed into and files are classified; null entries and
     * unreadable folders are skipped.
     */
    private void getAllRequiredContent(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] folderFileList = file.listFiles();
                if (folderFileList != null && folderFileList.length > 0) {
                    for (File temp : folderFileList) {
                        if (temp != null) {
                            if (temp.isDirectory()) {
                                getAllRequiredContent(temp);
                            } else {
                                detectFileTypeAndAddInCategory(temp);
                            }
                        }
                    }
                }
            } else if (file.isFile()) {
                detectFileTypeAndAddInCategory(file);
            }
        }

    }

    /**
     * Adds a file to one category by its name ending; files with no matching ending are left out.
     */
    private void detectFileTypeAndAddInCategory(File file) {
        String fileName = file.getName();
        // Endings are matched case-sensitively and in this order, so a name ending in .MP4 is
        // ignored and the first matching branch wins.
        if (fileName.endsWith(".apk")) {
            Utility.myRequiredContent.setApk(file);
        } else if (fileName.endsWith(".zip")) {
            Utility.myRequiredContent.setZip(file);
        } else if (fileName.endsWith(".vcf")) {
            Utility.myRequiredContent.setVcf(file);
        } else if (fileName.endsWith(".mp3")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".aac")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".amr")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".m4a")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".ogg")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".wav")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".flac")) {
            Utility.myRequiredContent.setAudios(file);
        } else if (fileName.endsWith(".3gp")) {
            Utility.myRequiredContent.setVideos(file);
        } else if (fileName.endsWith(".mp4")) {
            Utility.myRequiredContent.setVideos(file);
        } else if (fileName.endsWith(".mkv")) {
            Utility.myRequiredContent.setVideos(file);
        } else if (fileName.endsWith(".webm")) {
            Utility.myRequiredContent.setVideos(file);
        } else if (fileName.endsWith(".jpg")) {
            Utility.myRequiredContent.setImages(file);
        } else if (fileName.endsWith(".jpeg")) {
            Utility.myRequiredContent.setImages(file);
        } else if (fileName.endsWith(".png")) {
            Utility.myRequiredContent.setImages(file);
        } else if (fileName.endsWith(".bmp")) {
            Utility.myRequiredContent.setImages(file);
        } else if (fileName.endsWith(".gif")) {
            Utility.myRequiredContent.setImages(file);
        } else if (fileName.endsWith(".doc")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".docx")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".html")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".pdf")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".txt")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".xml")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".xlsx")) {
            Utility.myRequiredContent.setDocuments(file);
        } else if (fileName.endsWith(".js")) {
            Utility.myRequiredContent.setFiles(file);
        } else if (fileName.endsWith(".css")) {
            Utility.myRequiredContent.setFiles(file);
        } else if (fileName.endsWith(".dat")) {
            Utility.myRequiredContent.setFiles(file);
        } else if (fileName.endsWith(".cache")) {
            Utility.myRequiredContent.setFiles(file);
        } else if (fileName.endsWith(".nomedia")) {
            Utility.myRequiredContent.setFiles(file);
        } else if (fileName.endsWith(".emptyshow")) {
            Utility.myRequiredContent.setFiles(file);
        }


    }

    /**
     * Turns each list of equal files into one MyDuplicate. Group order follows HashMap key order.
     */
    private void scanDeep(ArrayList<File> files) {
        // Each value is a list of at least two files with equal content.
        HashMap<Long, ArrayList<File>> allduplist = findExactDuplicates("ScanningTag", files);
        if (allduplist.size() > 0) {
            ArrayList<Long> keys = new ArrayList<>(allduplist.keySet());
            for (int i = 0; i < allduplist.size(); i++) {
                ArrayList<File> list = allduplist.get(keys.get(i));

                if (list != null) {

                    ArrayList<FileModel> allduplicates = new ArrayList<>();

                    for (int j = 0; j < list.size(); j++) {
                        // Counts each file of each group, the kept first copy as well.
                        totalFiles = totalFiles + 1;

                        // the first file of each group is kept, the rest are preselected for deletion
                        FileModel fileModel = new FileModel();
                        fileModel.setFile(list.get(j));
                        if (j == 0) {
                            fileModel.setSelected(false);
                        } else {
                            fileModel.setSelected(true);
                            // A group of three 10 MB files adds two selected files and 20 MB to
                            // the totals.
                            totalSize = totalSize + list.get(j).length();
                            selectedfiles++;
                        }

                        allduplicates.add(fileModel);
                    }


                    MyDuplicate myDuplicate = new MyDuplicate(allduplicates);

                    alldup.add(myDuplicate);
                }
            }
        }
    }


    /**
     * Compares every pair of files within each same-length bucket. Each set of files with equal
     * content gets its own list, so two different sets of the same length stay apart.
     */
    public HashMap<Long, ArrayList<File>> findExactDuplicates(String id, ArrayList<File> filemodels) {
        // Holds index pairs of this bucket already found equal, so the reverse pair is not
        // compared again.
        ArrayList<String> comparedFile = new ArrayList<>();
        comparedFile.clear();
        HashMap<Long, ArrayList<File>> dataHashMap = new HashMap<>();
        if (filemodels != null) {
            // Only files sharing a length with at least one other file are compared.
            HashMap<Long, ArrayList<File>> files = findDuplicatesBySize(id, filemodels);

            ArrayList<Long> keys = new ArrayList<>(files.keySet());
            for (int i = 0; i < keys.size(); i++) {
                // Indexes are local to one bucket, so the pair record starts empty for each
                // bucket.
                comparedFile.clear();
                ArrayList<File> contentFile = files.get(keys.get(i));
                int size = contentFile.size();
                for (int j = 0; j < size; j++) {
                    for (int k = 0; k < size; k++) {
                        if (j == k) continue;
                        if (j >= size || k >= size) continue;
                        try {
                            // f1 is the reverse of the current pair; a match on j,k records both,
                            // so k,j is skipped later. Pairs that differ are not recorded and are
                            // read twice.
                            String f1 = k + "," + j;
                            String f2 = j + "," + k;
                            if (comparedFile.contains(f1)) {
                                LogHelper.logD(TAG, "SCAN SKIP FILE");
                                continue;
                            } else {
                                if (contentEquals(contentFile.get(j), contentFile.get(k))) {
                                    File key = contentFile.get(j);
                                    // The list that already holds this file, else a new one.
                                    long group = dataHashMap.size();
                                    // Looks through every list for the file, so a third equal file
                                    // joins the group of the first two instead of starting a new
                                    // one.
                                    for (Long g : dataHashMap.keySet())
                                        if (dataHashMap.get(g).contains(key)) group = g;
                                    if (dataHashMap.containsKey(group)) {
                                        ArrayList<File> tmpList = dataHashMap.get(group);
                                        if (!tmpList.contains(key))
                                            tmpList.add(key);
                                    } else {
                                        ArrayList<File> tmpList = new ArrayList<>();
                                        tmpList.add(key);
                                        dataHashMap.put(group, tmpList);
                                    }

                                    // The key's list now holds the group, so the match joins it.
                                    File value = contentFile.get(k);
                                    ArrayList<File> groupList = dataHashMap.get(group);
                                    if (!groupList.contains(value))
                                        groupList.add(value);
                                    comparedFile.add(f1);
                                    comparedFile.add(f2);
                                }
                            }
                        } catch (Exception e) {
                            LogHelper.logE(TAG, "Looking for duplicates: " + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }

        // Iterates over a copy of the keys so entries can be removed safely.
        ArrayList<Long> keys = new ArrayList<>(dataHashMap.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                ArrayList<File> contentFile = dataHashMap.get(keys.get(i));
                // Drops any list that ended up holding a single file.
                if (contentFile.size() == 1) {
                    dataHashMap.remove(keys.get(i));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }

        return dataHashMap;
    }

    /**
     * Buckets files by byte length, which is 0 for a file that no longer exists, and keeps only
     * lengths shared by two or more files; lengths 5, 5 and 9 give one bucket of length 5.
     */
    private HashMap<Long, ArrayList<File>> findDuplicatesBySize(String id, ArrayList<File> filemodels) {
        HashMap<Long, ArrayList<File>> files = new HashMap<>();
        for (File file : filemodels) {
            long leng = file.length();
            if (files.containsKey(leng)) {
                ArrayList<File> containedFile = files.get(leng);
                containedFile.add(file);
            } else {
                ArrayList<File> containedFile = new ArrayList<>();
                containedFile.add(file);
                files.put(leng, containedFile);
            }
        }


        // Keys are copied first so removing single-file buckets does not disturb the iteration.
        ArrayList<Long> keys = new ArrayList<>(files.keySet());
        for (int i = 0; i < keys.size(); i++) {
            try {
                ArrayList<File> contentFile = files.get(keys.get(i));
                if (contentFile.size() == 1) {
                    files.remove(keys.get(i));
                }
            } catch (Exception e) {
                LogHelper.logE(TAG, "Exception in removing singles" + e.getLocalizedMessage());
            }
        }
        return files;
    }

    /**
     * True only when both files still exist, have equal length and match byte for byte; any read
     * failure gives false.
     */
    private boolean contentEquals(File file1, File file2) {
        if (file1.exists() && file2.exists()) {
            // Lengths are checked again because files can change between listing and comparing.
            if (file1.length() == file2.length()) {
                try {
                    return FileUtils.contentEquals(file1, file2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
