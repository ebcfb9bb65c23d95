/*
 * Shows media file paths as a grid of square thumbnails and marks each one whose path is in
 * NexonGallery.allselectedpath with a selected-check image. A tap reports the position and path
 * through OnMyItemClick; VideoList uses this to return the chosen path. Selection state is held in
 * that static collection outside the adapter, which reads it on each bind and never changes it.
 */
package oblenex.bvb.galleryvc.AdFol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.ActivityFol.NexonGallery;
import oblenex.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import oblenex.bvb.galleryvc.MyUtils;
import oblenex.bvb.galleryvc.R;

public class Ad_Videplist extends RecyclerView.Adapter<Ad_Videplist.Holder> {
    Context cn;
    ArrayList<String> allvideo = new ArrayList<>();
    OnMyItemClick onMyItemClick;

    public Ad_Videplist(Context cn, ArrayList<String> allvideo, OnMyItemClick onMyItemClick) {
        this.cn = cn;
        this.allvideo = allvideo;
        this.onMyItemClick = onMyItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.ad_videolist, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
        resize(holder);

        String setthumb = allvideo.get(position);
        Glide.with(cn).load(setthumb).into(holder.setthumb);
        // Matching is on the exact path string, so the same file listed under a different path is
        // not marked.
        if (NexonGallery.allselectedpath.contains(setthumb)){
            holder.setcheckuncheck.setImageResource(R.drawable.video_selected);
        }else {
            // Resource 0 clears the check, which recycled rows need so that a mark from an earlier
            // item does not stay.
            holder.setcheckuncheck.setImageResource(0);
        }
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time; the path is read from the list when the tap
                // happens.
                onMyItemClick.OnMyClick(position, allvideo.get(position));
            }
        });
    }

    void resize(@NonNull Holder holder) {
        MyUtils.setLSquare(cn, holder.laymain, 310);
    }

    @Override
    public int getItemCount() {
        return allvideo.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain;
        ImageView setthumb, setcheckuncheck;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            setthumb = itemView.findViewById(R.id.setthumb);
            setcheckuncheck = itemView.findViewById(R.id.setcheckuncheck);
        }
    }
}
