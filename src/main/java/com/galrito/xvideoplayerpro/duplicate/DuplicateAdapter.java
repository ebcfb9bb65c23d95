/*
 * RecyclerView adapter that shows groups of duplicate files, one card per group, with one row per
 * file inside it. Each bind clears and rebuilds the card's inner rows. Each row shows the file's
 * thumbnail, name, size and a selection icon. Tapping the icon flips that file's selected flag in
 * the caller's shared model and reports the change through OnSelect. The icon is not redrawn here,
 * so it changes only when the card is bound again.
 */
package com.galrito.xvideoplayerpro.duplicate;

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
import com.galrito.xvideoplayerpro.adapter.AdPlayListVideoListAdapter;
import com.galrito.xvideoplayerpro.duplicate.ModelFol.FileModel;
import com.galrito.xvideoplayerpro.duplicate.ModelFol.MyDuplicate;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.MyUtils;

public class DuplicateAdapter extends RecyclerView.Adapter<DuplicateAdapter.Holder> {
    Context cn;
    /**
     * Each element is one group. The constructor replaces this empty list with the caller's list,
     * so the item count and positions follow the caller's data.
     */
    ArrayList<MyDuplicate> alldup = new ArrayList<>();
    OnSelect onSelect;

    public DuplicateAdapter(Context cn, ArrayList<MyDuplicate> alldup, OnSelect onSelect) {
        this.cn = cn;
        this.alldup = alldup;
        this.onSelect = onSelect;
    }

    public interface OnSelect {
        /**
         * Receives the group's adapter position, that group's file list as an Object, the file's
         * new selected state and the file's length in bytes.
         */
        void OnMyClick1(int pos, Object object, Boolean isSel, Long l);

        void OnMyClick2(int pos, Object object);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself.
        return new Holder(LayoutInflater.from(cn).inflate(R.layout.list_item_duplicate, parent, false));
    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // Holders are recycled, so rows left from the group this holder showed before must go
        // first, or they would pile up.
        holder.laylist.removeAllViews();
        final MyDuplicate md = alldup.get(position);

        // Groups are numbered from 1, so position 0 shows "Group : 1".
        holder.txtGroup.setText("Group : " + (position + 1));

        final ArrayList<FileModel> allFiles = md.getAllfile();

        for (int i = 0; i < allFiles.size(); i++) {

            // A final copy of the loop index, for use inside the click listener below.
            final int j = i;
            final FileModel fileModel = allFiles.get(i);

            View v = LayoutInflater.from(cn).inflate(R.layout.list_duplicate, holder.laylist, false);

            TextView txtName = v.findViewById(R.id.txtName);
            ImageView select = v.findViewById(R.id.setcheck);
            ImageView ivThumbnail = v.findViewById(R.id.ivThumbnail);
            TextView txtSize = v.findViewById(R.id.txtSize);

            String loadpath = fileModel.getFile().getAbsolutePath();

            if (loadpath.endsWith("jpg") || loadpath.endsWith("png") || loadpath.endsWith("jpeg")) {
                Glide.with(cn).load(loadpath).into(ivThumbnail);
            }
            Glide.with(cn).load(loadpath).into(ivThumbnail);


            txtName.setText(fileModel.getFile().getName());

            // The icon reflects the model's flag as it is at bind time.
            if (fileModel.getSelected()) {
                select.setImageResource(R.drawable.selected);
            } else {
                select.setImageResource(R.drawable.unselected);
            }


            // File.length() gives bytes, and the shared helper formats them for display.
            txtSize.setText(AdPlayListVideoListAdapter.humanReadableByteCountBin(fileModel.getFile().length()));

            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.Toast(cn, "nae : " + fileModel.getFile().getName());
                }
            });

            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This changes the FileModel object that the caller's list holds, so the
                    // caller sees the new state without any copy.
                    Boolean b = !fileModel.getSelected();
                    fileModel.setSelected(b);
                    allFiles.set(j, fileModel);

                    long l = fileModel.getFile().length();
                    // The file's size is passed along with the new state.
                    onSelect.OnMyClick1(position, allFiles, b, l);
                }
            });

            holder.laylist.addView(v);
        }
    }

    @Override
    public int getItemCount() {
        return alldup.size();
    }

    /**
     * Holds the views of one group card; the rows go into laylist.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain, laylist, laymainsub;
        TextView txtGroup;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            laylist = itemView.findViewById(R.id.laylist);
            txtGroup = itemView.findViewById(R.id.txtGroup);
            laymainsub = itemView.findViewById(R.id.laymainsub);
        }
    }
}
