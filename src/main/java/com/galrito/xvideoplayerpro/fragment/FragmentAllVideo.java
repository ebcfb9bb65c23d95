/*
 * Shows every video on the device as one list sorted by modification time, newest first, and
 * reloads it on each resume. A bucket query returns the video folders, then one file query runs
 * per folder; a shared counter counts the answers, and when it reaches zero the merged list is
 * sorted and published. The adapter is built on allPath itself, so show replaces that list's
 * contents in place rather than handing the adapter a new list. Tapping a row opens the player
 * with that position and the whole path list; the third action opens a details dialog for the
 * tapped path.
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

import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.activity.PlayListVideoListActivity;
import com.galrito.xvideoplayerpro.activity.VideoPlayerActivity;
import com.galrito.xvideoplayerpro.adapter.VideoListAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.AsyncFol.AsyncGetBucket;
import oblenex.bvb.galleryvc.ModelFol.BucketMod;

/**
 * Lists every video of every folder, newest first. It reuses the folder screen's layout.
 */
public class FragmentAllVideo extends Fragment {
    private RecyclerView recyclerView;
    private Context cn;
    private VideoListAdapter ad_videoList;
    /**
     * Shared with the adapter; only cleared and refilled, never reassigned, so the adapter keeps
     * seeing the current contents.
     */
    private ArrayList<String> allPath = new ArrayList<>();
    private LinearLayout layprogress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_folder, container, false);
        cn = getActivity();
        layprogress = view.findViewById(R.id.layprogress);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(cn, RecyclerView.VERTICAL, false));

        ad_videoList = new VideoListAdapter(cn, allPath, new OnMy3CommonItemListener() {
            @Override
            public void OnMyClick1(int pos, Object obj) {
                Intent i = new Intent(cn, VideoPlayerActivity.class);
                // The player receives the full ordered list, so pos must index into allPath as it
                // is currently shown.
                i.putExtra("pos", pos);
                i.putStringArrayListExtra("all", allPath);
                startActivity(i);
            }

            @Override
            public void OnMyClick2(int pos, Object obj) {
            }

            @Override
            public void OnMyClick3(int pos, Object obj, View v) {
                PlayListVideoListActivity.detailDialog(cn, (String) obj);
            }
        });
        recyclerView.setAdapter(ad_videoList);
        // Stays visible until show runs at the end of a load.
        layprogress.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so renames and deletions made elsewhere show up.
        loadVideos();
    }

    /**
     * Gets the video folders (the bucket-mode task also sets the shared REQ to videos), then the
     * files of each folder, and shows them all once the last folder has answered.
     */
    private void loadVideos() {
        new AsyncGetBucket(cn, NexonGallery.REQ_VIDEOS, true, new AsyncGetBucket.onGetAllBucket() {
            @Override
            public void bucketList(ArrayList<BucketMod> allBucket) {
                final ArrayList<String> found = new ArrayList<>();
                // A one-element array so the inner callbacks can count it down.
                final int[] left = {allBucket.size()};
                // With zero folders no file query would ever answer, so the empty list is shown
                // here to clear the list and hide the spinner.
                if (left[0] == 0) {
                    show(found);
                }
                for (BucketMod bucketMod : allBucket) {
                    new AsyncGetBucket(cn, bucketMod.getId(), new AsyncGetBucket.OngetAllFile() {
                        @Override
                        public void getfileFromBucket(ArrayList<String> allfiles) {
                            found.addAll(allfiles);
                            // Counts down once per answered folder; with three folders, show runs
                            // on the third answer, whatever order they arrive in.
                            left[0]--;
                            if (left[0] == 0) {
                                show(found);
                            }
                        }
                    }).execute();
                }
            }
        }).execute();
    }

    private void show(ArrayList<String> found) {
        // Each folder's list is already newest first; the merged list is ordered by file time.
        Collections.sort(found, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The arguments are swapped so the larger time comes first; for example times 5
                // and 9 sort as 9, 5. lastModified is read from disk on every comparison and is 0
                // for a missing file, which puts such a path last.
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });
        // Refilled in place because the adapter holds this same list object.
        allPath.clear();
        allPath.addAll(found);
        ad_videoList.notifyDataSetChanged();
        layprogress.setVisibility(View.GONE);
    }
}
