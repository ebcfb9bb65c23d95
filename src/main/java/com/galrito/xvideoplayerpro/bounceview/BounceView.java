package com.galrito.xvideoplayerpro.bounceview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shrinks a view a little while it is pressed and scales it back on release.
 */
public class BounceView {

    public static void addAnimTo(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                // Not consumed, so the view's click listener still runs.
                return false;
            }
        });
    }
}
