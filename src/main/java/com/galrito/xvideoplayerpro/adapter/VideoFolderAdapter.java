/*
 * Lists media folders, one BucketMod each, as rows with a thumbnail loaded from the folder's path
 * value, the folder name, its item count and its total size. Sizes go through a private copy of
 * the same binary-unit formatter found in AdPlayListVideoListAdapter. A row tap passes the
 * position and BucketMod to the listener's OnMyClick1.
 */
package com.galrito.xvideoplayerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.ModelFol.BucketMod;

public class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.Holder> {
    private Context cn;
    private OnMyCommonItemListener onMyCommonItem;
    private ArrayList<BucketMod> bucketModArrayList = new ArrayList<>();

    public VideoFolderAdapter(Context cn, ArrayList<BucketMod> bucketModArrayList, OnMyCommonItemListener onMyCommonItem) {
        this.cn = cn;
        this.bucketModArrayList = bucketModArrayList;
        this.onMyCommonItem = onMyCommonItem;
    }

    // Formats a byte count with binary units (KiB, MiB, ...).
    private static String humanReadableByteCountBin(long bytes) {
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is mapped to Long.MAX_VALUE
        // before the unit search.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass shifts value right by 10 bits and advances the letter from K. 3145728 bytes
        // passes the first test, takes one pass to 3072 with letter M, and the second test stops
        // the loop.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        value *= Long.signum(bytes);
        // value stops one unit short, so dividing by 1024.0 is the last step, with one decimal
        // place: 3072 gives 3.0 MiB.
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_video_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        BucketMod mod = bucketModArrayList.get(position);
        Glide.with(cn).load(mod.getPath()).into(holder.ivThumbnail);
        holder.txtName.setText(mod.getName());
        // Concatenating with an empty string turns the count into text, so setText takes the
        // CharSequence overload rather than treating the number as a resource id.
        holder.txtCount.setText("" + mod.getCount());
        String size = humanReadableByteCountBin(mod.getSize());
        holder.txtSize.setText(size);
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the model again by the position captured at bind time rather than using
                // mod.
                onMyCommonItem.OnMyClick1(position, bucketModArrayList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bucketModArrayList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        RoundedImageView ivThumbnail;
        TextView txtName, txtCount, txtSize;

        Holder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            txtName = itemView.findViewById(R.id.txtName);
            txtSize = itemView.findViewById(R.id.txtSize);
            txtCount = itemView.findViewById(R.id.txtCount);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
