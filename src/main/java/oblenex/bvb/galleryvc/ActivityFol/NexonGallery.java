/*
 * Loads buckets for the media kind taken from the intent and builds the folder list only when that
 * load answers. Selected paths live in a static list that outlives the activity, so earlier picks
 * are still there on the next open unless the caller clears them. The selected strip's adapter
 * works on that same list, and tapping an entry in the strip removes it.
 */
package oblenex.bvb.galleryvc.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.AdFol.Ad_FolderList;
import oblenex.bvb.galleryvc.AdFol.Ad_Selected;
import oblenex.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import oblenex.bvb.galleryvc.InterfaceFol.OnFolderItemselect;
import oblenex.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import oblenex.bvb.galleryvc.ModelFol.BucketMod;
import oblenex.bvb.galleryvc.R;

/**
 * Picker: lists the folders, a folder opens VideoList, and each path it returns is added once to
 * allselectedpath and shown in the selected strip. Done returns RESULT_OK; the caller reads
 * allselectedpath.
 */
public class NexonGallery extends AppCompatActivity {
    /**
     * Intent extra key for the media kind; its value is one of the two codes below.
     */
    public static String REQ = "REQ";
    public static int REQ_VIDEOS = 1;
    public static int REQ_IMAGES = 2;
    /**
     * Shared with the caller and with the strip's adapter; nothing here clears it.
     */
    public static ArrayList<String> allselectedpath = new ArrayList<>();
    /**
     * The only request code onActivityResult accepts.
     */
    private static final int REQ_BUCKET = 11;

    Context cn = this;
    RecyclerView rvFolder, rvSelected;
    TextView btnDone;
    Ad_FolderList ad_folderList;
    Ad_Selected ad_selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nexon_gallery);

        init();
        click();

        // A missing extra means videos.
        int req = getIntent().getIntExtra(REQ, REQ_VIDEOS);
        new AsyncGetBucket(cn, req, true, new AsyncGetBucket.onGetAllBucket() {
            @Override
            public void bucketList(ArrayList<BucketMod> list) {
                ad_folderList = new Ad_FolderList(cn, list, new OnFolderItemselect() {
                    @Override
                    public void onMyClick(int position, BucketMod bucket) {
                        // Compares by identity, so only the tapped bucket ends up highlighted.
                        for (BucketMod bucketMod : list) {
                            bucketMod.setSelected(bucketMod == bucket);
                        }
                        ad_folderList.notifyDataSetChanged();
                        // The bucket id goes out as "bid"; the chosen path comes back in
                        // onActivityResult.
                        startActivityForResult(new Intent(cn, VideoList.class).putExtra("bid", bucket.getId()), REQ_BUCKET);
                    }
                });
                rvFolder.setAdapter(ad_folderList);
            }
        }).execute();
    }

    void init() {
        rvFolder = findViewById(R.id.rvFolder);
        rvSelected = findViewById(R.id.rvSelected);
        btnDone = findViewById(R.id.btnDone);
        rvFolder.setLayoutManager(new LinearLayoutManager(cn, RecyclerView.VERTICAL, false));
        rvSelected.setLayoutManager(new LinearLayoutManager(cn, RecyclerView.HORIZONTAL, false));
        ad_selected = new Ad_Selected(cn, allselectedpath, new OnMyItemClick() {
            @Override
            public void OnMyClick(int position, String url) {
                // Paths are stored once, so removing the first equal entry removes that path
                // completely.
                allselectedpath.remove(url);
                ad_selected.notifyDataSetChanged();
            }
        });
        rvSelected.setAdapter(ad_selected);
    }

    void click() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data Intent is attached; the caller reads the static list instead.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; on RESULT_OK the returned Intent
        // is expected to carry a "path" extra.
        if (requestCode == REQ_BUCKET && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            // contains compares with equals; for example picking a.mp4, b.mp4 and then a.mp4 again
            // leaves two entries.
            if (!allselectedpath.contains(path)) {
                allselectedpath.add(path);
                ad_selected.notifyDataSetChanged();
            }
        }
    }
}
