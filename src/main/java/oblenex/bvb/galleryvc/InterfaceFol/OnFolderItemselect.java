/*
 * Callback contract that passes a selected item's position and its BucketMod to the implementer.
 */
package oblenex.bvb.galleryvc.InterfaceFol;

import oblenex.bvb.galleryvc.ModelFol.BucketMod;

public interface OnFolderItemselect {
    public void onMyClick(int position, BucketMod bucket);
}
