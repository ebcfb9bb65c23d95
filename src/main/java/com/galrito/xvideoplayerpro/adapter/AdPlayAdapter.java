/*
 * Lists playlist names as tappable rows with alternating background colours. Tapping a row reports
 * its position and PlaylistModel to the listener given at construction, then shows a toast naming
 * that playlist.
 */
package com.galrito.xvideoplayerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;
import com.galrito.xvideoplayerpro.model.PlaylistModel;

import java.util.ArrayList;

public class AdPlayAdapter extends RecyclerView.Adapter<AdPlayAdapter.Holder> {
    Context cn;
    /**
     * Held by reference, so changes the caller makes appear after a notify call on this adapter.
     */
    ArrayList<PlaylistModel> allplaylist = new ArrayList<>();
    Boolean ismain;
    OnMyCommonItemListener oblenex_onMyCommonItem;

    public AdPlayAdapter(Context cn, ArrayList<PlaylistModel> allplaylist, Boolean ismain, OnMyCommonItemListener oblenex_onMyCommonItem) {
        this.cn = cn;
        this.allplaylist = allplaylist;
        this.ismain = ismain;
        this.oblenex_onMyCommonItem = oblenex_onMyCommonItem;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_playlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final PlaylistModel playlistModel = allplaylist.get(position);
        holder.txtName.setText(playlistModel.getName());
        holder.txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured when this row was bound. The toast is shown after
                // the callback returns, whatever the listener did.
                oblenex_onMyCommonItem.OnMyClick1(position, allplaylist.get(position));
                Toast.makeText(cn, "Successfully added into : " + playlistModel.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        // Even positions take row_1 and odd ones take row_2, so rows 0, 1 and 2 alternate. Both
        // branches set a colour because holders are recycled between positions.
        if (position % 2 == 0)
            holder.txtName.setBackgroundColor(cn.getResources().getColor(R.color.row_1));
        else
            holder.txtName.setBackgroundColor(cn.getResources().getColor(R.color.row_2));

    }

    @Override
    public int getItemCount() {
        return allplaylist.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView txtName;

        public Holder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
