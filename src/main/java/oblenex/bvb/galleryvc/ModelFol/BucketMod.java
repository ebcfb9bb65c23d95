/*
 * Holds one folder's values, fixed at construction, plus a selected flag that starts false and is
 * the only field that can change; the picker's folder list sets it to mark the tapped row.
 */
package oblenex.bvb.galleryvc.ModelFol;

/**
 * One media bucket (folder): id, name, thumbnail path, file count and size of its first file.
 */
public class BucketMod {
    String id, name, path;
    int count;
    Long size;
    boolean selected = false;

    public BucketMod(String id, String name, String path, int count, Long size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.count = count;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public Long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
