/*
 * Renders playlists as rows showing the name, the video count and a thumbnail taken from the first
 * video. The ismain flag set at construction decides whether the count, thumbnail and playlist
 * icon are shown, so one adapter gives both a full view and a names-only view. Row taps report to
 * OnMyClick1 and icon taps to OnMyClick2, each with the position and the PlaylistModel.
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
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;
import com.galrito.xvideoplayerpro.model.PlaylistModel;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    private Context cn;
    private ArrayList<PlaylistModel> allplaylist = new ArrayList<>();
    /**
     * true shows the count, thumbnail and playlist icon on every row; false hides them with GONE
     * so they take no space.
     */
    private Boolean ismain;
    private OnMyCommonItemListener onMyCommonItemListener;

    public PlaylistAdapter(Context cn, ArrayList<PlaylistModel> allplaylist, Boolean ismain, OnMyCommonItemListener onMyCommonItemListener) {
        this.cn = cn;
        this.allplaylist = allplaylist;
        this.ismain = ismain;
        this.onMyCommonItemListener = onMyCommonItemListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        PlaylistModel model = allplaylist.get(position);
        holder.txtName.setText(model.getName());
        // The count comes from the size of the model's path list, e.g. three paths give "3
        // Videos".
        holder.txtCount.setText("" + model.getAllpath().size() + " Videos");

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row and icon taps send the same arguments, so the listener tells them apart only
                // by which method is called.
                onMyCommonItemListener.OnMyClick1(position, allplaylist.get(position));
            }
        });

        holder.ivPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMyCommonItemListener.OnMyClick2(position, allplaylist.get(position));
            }
        });

        // An empty playlist has no first video to load, so the bundled logo is used instead.
        if (model.getAllpath().size() > 0)
            Glide.with(cn).load(model.getAllpath().get(0)).into(holder.ivThumbnail);
        else
            holder.ivThumbnail.setImageResource(R.drawable.logo);

        if (ismain) {
            holder.ivPlayList.setVisibility(View.VISIBLE);
            holder.txtCount.setVisibility(View.VISIBLE);
            holder.ivThumbnail.setVisibility(View.VISIBLE);

        } else {
            holder.ivPlayList.setVisibility(View.GONE);
            holder.txtCount.setVisibility(View.GONE);
            holder.ivThumbnail.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return allplaylist.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        RoundedImageView ivThumbnail;
        LinearLayout llMain;
        TextView txtName, txtCount;
        ImageView ivPlayList;

        Holder(@NonNull View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.llMain);
            txtName = itemView.findViewById(R.id.txtName);
            txtCount = itemView.findViewById(R.id.txtCount);
            ivPlayList = itemView.findViewById(R.id.ivPlayList);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
        }
    }
}
