/*
 * Binds a list of video file paths to RecyclerView rows, each showing a Glide-loaded thumbnail,
 * the file name and its size in binary units. The constructor stores the caller's list by
 * reference, so the row count and the file each row opens follow that list. A tap on a row goes to
 * the listener's first callback with the index and a File. A tap on its playlist icon goes to the
 * third callback with the index, the path and the tapped view.
 */
package com.galrito.xvideoplayerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.Holder> {
    private Context cn;
    private OnMy3CommonItemListener onMyCommonItem;
    private ArrayList<String> allPath = new ArrayList<>();

    public VideoListAdapter(Context cn, ArrayList<String> allPath, OnMy3CommonItemListener onMyCommonItem) {
        this.cn = cn;
        this.allPath = allPath;
        this.onMyCommonItem = onMyCommonItem;
    }

    /**
     * Formats a byte count with one decimal and a binary prefix. Counts below 1024 print as plain
     * bytes; otherwise each loop pass divides by 1024 and moves one prefix on. Example: for 1536
     * the first threshold (the constant shifted right by 40) is 1048524, so the loop stops at once
     * and the result is "1.5 KB". For 2097152 one pass shifts it to 2048 on 'M', giving "2.0 MB".
     */
    private static String humanReadableByteCountBin(long bytes) {
        // Long.MIN_VALUE has no positive long counterpart, so it is mapped to Long.MAX_VALUE
        // instead of passing it to Math.abs.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        // Step through the binary unit prefixes until the value fits the current unit
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // The loop worked on the magnitude, so the sign is put back before formatting.
        value *= Long.signum(bytes);
        return String.format("%.1f %cB", value / 1024.0, ci.current());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_all_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // If reading this path throws, a recycled row keeps whatever its views showed before, but
        // the click handlers below are still wired.
        try {
            File file = new File(allPath.get(position));
            Glide.with(cn).load(file.getAbsolutePath()).into(holder.ivThumbnail);
            holder.txtName.setText(file.getName());
            // File.length() returns 0 for a missing file, which prints as "0 B".
            String size = humanReadableByteCountBin(file.length());
            holder.txtSize.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both listeners capture the bind-time position and read allPath again on each tap. If the
        // list changes, the adapter must be notified so rows rebind with current indexes.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyCommonItem.OnMyClick1(position, new File(allPath.get(position)));
            }
        });

        holder.ivPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyCommonItem.OnMyClick3(position, allPath.get(position), view);
            }
        });

    }


    @Override
    public int getItemCount() {
        return allPath.size();
    }


    /**
     * Looks up the row's child views once so each bind can reuse them.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView ivPlayList;
        LinearLayout llMain;
        RoundedImageView ivThumbnail;
        TextView txtName, txtSize;

        Holder(View view) {
            super(view);
            llMain = view.findViewById(R.id.llMain);
            txtName = view.findViewById(R.id.txtName);
            txtSize = view.findViewById(R.id.txtSize);
            ivThumbnail = view.findViewById(R.id.ivThumbnail);
            ivPlayList = view.findViewById(R.id.ivPlayList);
        }
    }

}
