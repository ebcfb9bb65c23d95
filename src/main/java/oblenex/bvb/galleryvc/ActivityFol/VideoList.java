/*
 * Shows the files of one media bucket in a two-column grid and hands the tapped file's path back
 * to the activity that started it. onCreate reads the bucket id from the "bid" extra, runs
 * AsyncGetBucket off the main thread, and in its callback builds an Ad_Videplist whose click
 * handler returns the path with RESULT_OK and finishes. init must run before the task starts, so
 * that recyclerView is already laid out when the callback sets the adapter.
 */
package oblenex.bvb.galleryvc.ActivityFol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.AdFol.Ad_Videplist;
import oblenex.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import oblenex.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import oblenex.bvb.galleryvc.R;
import oblenex.bvb.galleryvc.RVGridSpacing;

public class VideoList extends AppCompatActivity {
    Context cn = this;
    ImageView ivBack;
    RecyclerView recyclerView;
    Ad_Videplist ad_videplist;
    String bucketid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_list);

        init();
        click();
        bucketid = getIntent().getStringExtra("bid");
        // This constructor does not set AsyncGetBucket's static REQ, so the value left by an
        // earlier bucket-list task decides whether images or videos are listed.
        new AsyncGetBucket(cn, bucketid, new AsyncGetBucket.OngetAllFile() {
            @Override
            public void getfileFromBucket(ArrayList<String> allfiles) {
                ad_videplist = new Ad_Videplist(cn, allfiles, new OnMyItemClick() {
                    @Override
                    public void OnMyClick(int position, String path) {
                        // The result Intent carries only the chosen path, under the "path" key.
                        Intent iMain = new Intent();
                        iMain.putExtra("path", path);
                        setResult(RESULT_OK, iMain);
                        finish();
                    }
                });
                recyclerView.setAdapter(ad_videplist);
            }
        }).execute();
    }

    void click() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void init() {
        ivBack = findViewById(R.id.ivBack);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gm = new GridLayoutManager(cn, 2);
        // Spacing scales with screen width at 27 px per 1080 px; a 720 px wide screen gives 720 *
        // 27 / 1080 = 18 px, and integer division drops any fraction.
        int encoffset = cn.getResources().getDisplayMetrics().widthPixels * 27 / 1080;

        // The first argument matches the grid's span count of 2 set above.
        RVGridSpacing itemDecoration = new RVGridSpacing(2, encoffset, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(gm);
    }
}
