/*
 * Callback with two click handlers, each given an item position and object.
 */
package com.galrito.xvideoplayerpro.interface_;

public interface OnMyCommonItemListener {
    void OnMyClick1(int Position,Object obj);
    void OnMyClick2(int Position,Object obj);
}
