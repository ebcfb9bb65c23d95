/*
 * Binds a list of BucketMod folders into cards showing a thumbnail, the folder name and its item
 * count in parentheses, with a highlighted frame on folders marked selected. A tap passes the
 * position and its BucketMod to OnFolderItemselect, and selection changes are left to that
 * listener. The list lives in a static field, so every instance reads whichever list the most
 * recently constructed adapter was given.
 */
package oblenex.bvb.galleryvc.AdFol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import oblenex.bvb.galleryvc.InterfaceFol.OnFolderItemselect;
import oblenex.bvb.galleryvc.ModelFol.BucketMod;
import oblenex.bvb.galleryvc.MyUtils;
import oblenex.bvb.galleryvc.R;

public class Ad_FolderList extends RecyclerView.Adapter<Ad_FolderList.Holder> {
    /**
     * Static and assigned by reference in the constructor, so a new adapter replaces the list seen
     * by all existing ones, and edits to the caller's list show here on the next bind.
     */
    public static ArrayList<BucketMod> allfolder = new ArrayList<>();
    Context cn;
    OnFolderItemselect onFolderItemselect;

    public Ad_FolderList(Context cn, ArrayList<BucketMod> allfolder, OnFolderItemselect onFolderItemselect) {
        this.cn = cn;
        this.allfolder = allfolder;
        this.onFolderItemselect = onFolderItemselect;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.ad_folder, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
        MyUtils.setLSquare(cn, holder.imbg, 210);
        BucketMod bucketMod = allfolder.get(position);

        // A folder with 12 items shows "(12)".
        holder.setvideosize.setText("(" + bucketMod.getCount() + ")");

        String foldername = bucketMod.getName();
        holder.setfoldername.setText(foldername);

        String setthumb = bucketMod.getPath();

        Glide.with(cn).load(setthumb).into(holder.setthumb);

        // Both branches set the background because holders are recycled; clearing it with 0 stops
        // a previous selected frame from staying on an unselected folder.
        if (bucketMod.isSelected()) {
            holder.imbg.setBackgroundResource(R.drawable.album_frame_selected);
        } else {
            holder.imbg.setBackgroundResource(0);
        }

        Glide.with(cn).load(setthumb).into(holder.setthumb);
        holder.laymain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed at bind time, while the BucketMod is read from the static
                // list only when the tap happens.
                onFolderItemselect.onMyClick(position, allfolder.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allfolder.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain, imbg;
        TextView setfoldername, setvideosize;
        RoundedImageView setthumb;

        public Holder(@NonNull View itemView) {
            super(itemView);
            laymain = itemView.findViewById(R.id.laymain);
            setfoldername = itemView.findViewById(R.id.setfoldername);
            setvideosize = itemView.findViewById(R.id.setvideosize);
            setthumb = itemView.findViewById(R.id.setthumb);
            imbg = itemView.findViewById(R.id.imbg);
        }
    }
}
