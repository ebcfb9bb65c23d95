/*
 * Shows the user's playlists from a local database in a vertical list and lets the user add, open,
 * play, share, rename or delete them. onCreateView finds the views, wires the add button, opens
 * the database and builds the adapter over allPlayList. After each change the code writes through
 * databaseHelper, clears allPlayList, reloads it with getallPlaylist and notifies the adapter.
 * onResume repeats that reload whenever the fragment comes back, and onDestroyView closes the
 * database. The adapter's first callback opens a playlist's videos, and its second opens an
 * options dialog for that playlist.
 */
package com.galrito.xvideoplayerpro.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrito.xvideoplayerpro.DatabaseHelper;
import com.galrito.xvideoplayerpro.R;
import com.galrito.xvideoplayerpro.activity.PlayListVideoListActivity;
import com.galrito.xvideoplayerpro.activity.VideoPlayerActivity;
import com.galrito.xvideoplayerpro.adapter.PlaylistAdapter;
import com.galrito.xvideoplayerpro.interface_.OnMyCommonItemListener;
import com.galrito.xvideoplayerpro.model.PlaylistModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oblenex.bvb.galleryvc.MyUtils;

public class FragmentPlayList extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Hosting activity, captured in onCreateView and used as the context for dialogs, intents, the
     * database helper and the layout manager.
     */
    private Context cn;

    private ImageView ivAdd;

    private DatabaseHelper databaseHelper;
    /**
     * Refilled in place with clear and addAll and never reassigned, so the object handed to the
     * adapter is the one that changes.
     */
    private ArrayList<PlaylistModel> allPlayList = new ArrayList<>();
    private PlaylistAdapter ad_playlist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        cn = getActivity();
        // Must run before click() and setAdapter below, because it assigns ivAdd and recyclerView,
        // which both use.
        init(view);
        click();

        databaseHelper = new DatabaseHelper(cn);
        // A failure here is only logged, and the fragment still goes on to build the list.
        try {
            databaseHelper.createDatabase();
            databaseHelper.openDatabase();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("AAA", "db error :" + e.getMessage());
        }


        // The list is still empty at this point; it is first filled in onResume, which runs after
        // onCreateView.
        ad_playlist = new PlaylistAdapter(cn, allPlayList, true, new OnMyCommonItemListener() {
            @Override
            public void OnMyClick1(int pos, Object obj) {
                PlaylistModel playlistModel = (PlaylistModel) obj;
                // Tapping a playlist with no paths does nothing.
                if (playlistModel.getAllpath().size() > 0) {
                    Intent intent = new Intent(cn, PlayListVideoListActivity.class);
                    intent.putExtra("all", playlistModel.getAllpath());
                    startActivity(intent);
                }

            }

            @Override
            public void OnMyClick2(int pos, Object obj) {
                PlaylistModel playlistModel = (PlaylistModel) obj;

                // Options dialog for one playlist, with a transparent window background so only
                // the layout's own shape shows.
                Dialog dialog = new Dialog(cn);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // requestWindowFeature has to come before setContentView, because the framework
                // rejects feature requests once content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_playlist_more);

                LinearLayout llPlay = dialog.findViewById(R.id.llPlay);
                LinearLayout llSend = dialog.findViewById(R.id.llSend);
                LinearLayout llDelete = dialog.findViewById(R.id.llDelete);
                LinearLayout llRename = dialog.findViewById(R.id.llRename);

                llPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(cn, VideoPlayerActivity.class);
                        // Playback starts at index 0 of the playlist's path list, which is passed
                        // whole as "all".
                        intent.putExtra("pos", 0);
                        intent.putExtra("all", playlistModel.getAllpath());
                        startActivity(intent);
                    }
                });


                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rather than removing the row locally, the whole list is reloaded from
                        // the database, so the screen matches the stored rows and their order.
                        databaseHelper.deleteMainPlaylist(playlistModel);

                        allPlayList.clear();
                        allPlayList.addAll(databaseHelper.getallPlaylist());
                        ad_playlist.notifyDataSetChanged();
                        dialog.dismiss();

                    }
                });


                llSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (playlistModel.getAllpath().size() > 0) {

                            new MyUtils(cn);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND_MULTIPLE);
                            share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            share.setType("video/*");
                            ArrayList<Uri> bmpUri = new ArrayList<>();
                            // Each stored path becomes a file Uri, so a playlist with three paths
                            // sends three streams in EXTRA_STREAM.
                            for (int i = 0; i < playlistModel.getAllpath().size(); i++) {
                                File file = new File(playlistModel.getAllpath().get(i));
                                Uri uri = Uri.fromFile(file);
                                bmpUri.add(uri);
                            }
                            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, bmpUri);
                            startActivity(share);
                            // The dialog closes only when a share is started; for an empty
                            // playlist it stays open and a toast is shown.
                            dialog.dismiss();

                        } else {
                            MyUtils.Toast(cn, "No Video");
                        }


                    }
                });

                llRename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The options dialog is closed before the separate rename dialog opens.
                        dialog.dismiss();
                        renameDialog(playlistModel);
                    }
                });

                dialog.show();


            }
        });
        recyclerView.setAdapter(ad_playlist);


        return view;
    }

    /**
     * Opens a rename dialog prefilled with the current name. On OK, a non-empty name is written
     * and the list reloaded; an empty name just closes the dialog.
     */
    private void renameDialog(PlaylistModel playlistModel) {

        Dialog dialog = new Dialog(cn);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename);

        final EditText etRename = dialog.findViewById(R.id.etRename);
        AppCompatButton btnRename = dialog.findViewById(R.id.btnOk);

        etRename.setText(playlistModel.getName());
        // The cursor goes after the last character; a name of length 4 puts it at index 4.
        etRename.setSelection(playlistModel.getName().length());

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before the check, so the dialog also closes when the input is empty.
                dialog.dismiss();
                String name = etRename.getText().toString();
                if (name.length() > 0) {

                    int res = databaseHelper.renamePlaylistName(name, playlistModel);
                    // A result of -1 or lower counts as failure and shows a toast; anything else
                    // triggers the reload.
                    if (res > -1) {
                        allPlayList.clear();
                        allPlayList.addAll(databaseHelper.getallPlaylist());
                        ad_playlist.notifyDataSetChanged();

                    } else {
                        MyUtils.Toast(cn, "Enter Valide Name");
                    }


                }
            }
        });

        dialog.show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the helper opened in onCreateView; a recreated view builds and opens a new one.
        databaseHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        allPlayList.clear();
        ArrayList<PlaylistModel> dbList = databaseHelper.getallPlaylist();
        allPlayList.addAll(dbList);

        ad_playlist.notifyDataSetChanged();

    }

    /**
     * The add button opens a name dialog; a non-empty name is inserted and the list reloaded,
     * while an empty one only closes the dialog.
     */
    private void click() {

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Dialog dialog = new Dialog(cn);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_playlist);

                final EditText etNewName = dialog.findViewById(R.id.etPlaylistName);
                AppCompatButton btnOk = dialog.findViewById(R.id.btnOk);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String str = etNewName.getText().toString();
                        if (str.length() > 0) {
                            // The returned id is only logged.
                            int id = databaseHelper.addPlayList(str);
                            Log.e("AAA", "added id = " + id);

                            allPlayList.clear();
                            allPlayList.addAll(databaseHelper.getallPlaylist());
                            ad_playlist.notifyDataSetChanged();
                        }

                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });
    }

    private void init(View view) {

        ivAdd = view.findViewById(R.id.ivAdd);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Uses cn, so init must run after cn is assigned in onCreateView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cn, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

    }
}
