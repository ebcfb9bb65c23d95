/*
 * Pairs a file with a boxed selection flag that starts as false; the file is null until setFile is
 * called.
 */
package com.galrito.xvideoplayerpro.duplicate.ModelFol;

import java.io.File;

public class FileModel {
    private File file;
    private Boolean selected = false;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
