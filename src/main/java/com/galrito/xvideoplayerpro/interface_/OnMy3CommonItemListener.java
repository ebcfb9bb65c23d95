/*
 * Callback with three click handlers that receive a position and an object, the third also a view.
 */
package com.galrito.xvideoplayerpro.interface_;

import android.view.View;

public interface OnMy3CommonItemListener {
    void OnMyClick1(int Position,Object obj);
    void OnMyClick2(int Position,Object obj);
    void OnMyClick3(int Position,Object obj,View view);
}
