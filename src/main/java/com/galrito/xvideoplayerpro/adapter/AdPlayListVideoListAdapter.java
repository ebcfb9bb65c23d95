/*
 * Shows a list of video file paths as rows with a thumbnail, file name and human-readable size.
 * Row taps go to the listener's OnMyClick1 with a File built from the path. Taps on the playlist
 * icon go to OnMyClick3 with the raw path and the tapped view. humanReadableByteCountBin is public
 * and static, so it can format sizes without an adapter instance.
 */
package com.galrito.xvideoplayerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.interface_.OnMy3CommonItemListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

public class AdPlayListVideoListAdapter extends RecyclerView.Adapter<AdPlayListVideoListAdapter.Holder> {
    Context cn;
    ArrayList<String> stringArrayList = new ArrayList<>();
    OnMy3CommonItemListener onMyCommonItem;

    public AdPlayListVideoListAdapter(Context cn, ArrayList<String> stringArrayList, OnMy3CommonItemListener onMyCommonItem) {
        this.cn = cn;
        this.stringArrayList = stringArrayList;
        this.onMyCommonItem = onMyCommonItem;
    }

    // Formats a byte count with binary units (KiB, MiB, ...).
    public static String humanReadableByteCountBin(long bytes) {
        // Long.MIN_VALUE has no positive counterpart, so Math.abs would return it unchanged; it is
        // mapped to Long.MAX_VALUE instead.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        // Values under 1024 print as whole bytes with their sign, e.g. 512 B or -3 B.
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides value by 1024 and moves to the next unit letter. 1536 fails the first
        // test, so no pass runs, the unit stays K and the result is 1.5 KiB.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // Restores the sign that the absolute value dropped, before the last division.
        value *= Long.signum(bytes);
        // %.1f follows the default locale, so some devices show a comma as the decimal mark.
        return String.format("%.1f %ciB", value / 1024.0, ci.current());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdPlayListVideoListAdapter.Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_playlist_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        File file = new File(stringArrayList.get(position));
        Glide.with(cn).load(file.getAbsolutePath()).into(holder.ivThumbnail);
        holder.txtName.setText(file.getName());
        // File.length returns 0 for a missing file, which shows as 0 B.
        String size = humanReadableByteCountBin(file.length());
        holder.txtSize.setText(size);
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new File is built from the path at click time, using the position captured
                // when the row was bound.
                onMyCommonItem.OnMyClick1(position, new File(stringArrayList.get(position)));
            }
        });

        holder.ivPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyCommonItem.OnMyClick3(position, stringArrayList.get(position),view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout llMain;
        RoundedImageView ivThumbnail;
        ImageView ivPlayList;
        TextView txtName, txtSize;

        public Holder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            txtName = itemView.findViewById(R.id.txtName);
            txtSize = itemView.findViewById(R.id.txtSize);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            ivPlayList = itemView.findViewById(R.id.ivPlayList);
        }
    }
}
