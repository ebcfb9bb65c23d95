/*
 * Lists the device's video folders and opens one in VideoListActivity when it is tapped.
 * onCreateView builds the adapter over allfolder, shows the progress layout and starts an
 * AsyncGetBucket load for videos. The load's callback refills allfolder in place, notifies the
 * adapter and hides the progress layout. onResume starts the same load again, so on first display
 * two loads run.
 */
package com.galrito.xvideoplayerpro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.activity.VideoListActivity;
import com.galrito.xvideoplayerpro.adapter.VideoFolderAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import oblenex.bvb.galleryvc.ModelFol.BucketMod;

public class FragmentVideoFolder extends Fragment {
    private RecyclerView recyclerView;
    private Context cn;

    private VideoFolderAdapter ad_videoFolder;
    /**
     * Shared with the adapter and refilled in place by each load callback.
     */
    private ArrayList<BucketMod> allfolder = new ArrayList<>();

    private LinearLayout layprogress;
    AdView adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_folder, container, false);
        cn = getActivity();
        init(view);
        reize();
        click();

        ad_videoFolder = new VideoFolderAdapter(cn, allfolder, new OnMyCommonItemListener() {
            @Override
            public void OnMyClick1(int pos, Object obj) {
                BucketMod bucketMod = (BucketMod) obj;
                Intent intent = new Intent(cn, VideoListActivity.class);
                // Only the folder's id travels to VideoListActivity, under the key "id".
                intent.putExtra("id", bucketMod.getId());
                startActivity(intent);
            }

            @Override
            public void OnMyClick2(int pos, Object obj) {

            }
        });
        recyclerView.setAdapter(ad_videoFolder);

        // Stays visible until a load callback hides it, whichever load finishes first.
        layprogress.setVisibility(View.VISIBLE);
        new AsyncGetBucket(cn, NexonGallery.REQ_VIDEOS, true, new AsyncGetBucket.onGetAllBucket() {
            @Override
            public void bucketList(ArrayList<BucketMod> allBucket) {
                allfolder.clear();
                allfolder.addAll(allBucket);

                ad_videoFolder.notifyDataSetChanged();
                layprogress.setVisibility(View.GONE);
            }
        }).execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads without showing the progress layout; the callback hides it anyway, which has no
        // effect if it is already gone.
        new AsyncGetBucket(cn, NexonGallery.REQ_VIDEOS, true, new AsyncGetBucket.onGetAllBucket() {
            @Override
            public void bucketList(ArrayList<BucketMod> allBucket) {
                allfolder.clear();
                allfolder.addAll(allBucket);

                ad_videoFolder.notifyDataSetChanged();
                layprogress.setVisibility(View.GONE);

            }
        }).execute();
    }

    private void click() {
    }

    /**
     * Finds the progress layout and list and gives the list a vertical layout manager; needs cn,
     * so it runs after cn is set.
     */
    private void init(View view) {

        layprogress = view.findViewById(R.id.layprogress);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cn, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void reize() {
    }

}
