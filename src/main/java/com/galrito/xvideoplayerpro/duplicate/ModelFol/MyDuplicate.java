package com.galrito.xvideoplayerpro.duplicate.ModelFol;

import java.util.ArrayList;

/**
 * One group of files with the same content.
 */
public class MyDuplicate {
    private ArrayList<FileModel> allfile;

    public MyDuplicate(ArrayList<FileModel> allfile) {
        this.allfile = allfile;
    }

    public ArrayList<FileModel> getAllfile() {
        return allfile;
    }
}
