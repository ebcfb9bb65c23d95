/*
 * Callback for the three outcomes of a permission request: granted, denied, or denied forever.
 */
package com.galrito.xvideoplayerpro.permissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
