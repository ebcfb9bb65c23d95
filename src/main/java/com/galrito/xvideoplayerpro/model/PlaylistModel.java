/*
 * Holds a playlist's id, name and video paths without setters; the path list is stored and
 * returned as the same object, so changes made to it show through.
 */
package com.galrito.xvideoplayerpro.model;

import java.util.ArrayList;

/**
 * One playlist row with the paths of its videos.
 */
public class PlaylistModel {
    private int id;
    private String name;
    private ArrayList<String> allpath;

    public PlaylistModel(int id, String name, ArrayList<String> allpath) {
        this.id = id;
        this.name = name;
        this.allpath = allpath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getAllpath() {
        return allpath;
    }
}
