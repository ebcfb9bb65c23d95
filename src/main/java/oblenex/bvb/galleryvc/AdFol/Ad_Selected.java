/*
 * Shows the chosen file paths as square thumbnails, each with a close button. Pressing close
 * reports the position and path through OnMyItemClick and leaves any removal to the listener. The
 * adapter keeps the caller's list rather than a copy, so changes the listener makes to that list
 * are what later binds read.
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

import oblenex.bvb.galleryvc.InterfaceFol.OnMyItemClick;
import oblenex.bvb.galleryvc.MyUtils;
import oblenex.bvb.galleryvc.R;

public class Ad_Selected extends RecyclerView.Adapter<Ad_Selected.Holder> {
    private Context cn;
    /**
     * The empty list is only a placeholder until the constructor replaces it with the caller's
     * list.
     */
    private ArrayList<String> allselected = new ArrayList<>();
    private OnMyItemClick onMyItemClick;

    public Ad_Selected(Context cn, ArrayList<String> allselected, OnMyItemClick onMyItemClick) {
        this.cn = cn;
        this.allselected = allselected;
        this.onMyItemClick = onMyItemClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.ad_selected, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, @SuppressLint("RecyclerView") int position) {
        // Sizes are applied on every bind, before the thumbnail is loaded.
        resize(holder);
        Glide.with(cn)
                .load(allselected.get(position))
                .into(holder.setthumb);
        holder.btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time and reads the path from the list when
                // the button is pressed.
                onMyItemClick.OnMyClick(position, allselected.get(position));
            }
        });
    }

    /**
     * Gives the container, the thumbnail and the close button their own square sizes through
     * MyUtils.setLSquare.
     */
    private void resize(@NonNull Holder holder) {
        MyUtils.setLSquare(cn, holder.laymain, 220);
        MyUtils.setLSquare(cn, holder.setthumb, 190);
        MyUtils.setLSquare(cn, holder.btnclose, 50);
    }

    @Override
    public int getItemCount() {
        return allselected.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        LinearLayout laymain;
        ImageView setthumb, btnclose;

        Holder(@NonNull View itemView) {
            super(itemView);

            laymain = itemView.findViewById(R.id.laymain);
            setthumb = itemView.findViewById(R.id.setthumb);
            btnclose = itemView.findViewById(R.id.btnclose);
        }
    }
}
