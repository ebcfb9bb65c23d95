/*
 * Callback contract that passes a clicked item's position and its url string to the implementer.
 */
package oblenex.bvb.galleryvc.InterfaceFol;

public interface OnMyItemClick {
    public void OnMyClick(int position, String url);
}
