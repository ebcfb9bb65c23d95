// Stand-in for MKPlayer (com.khizar1556.mkvideoplayer): not the real library; plays the path in the
// platform VideoView, put into the activity's "llMain" layout, with Previous/Next buttons.
package com.khizar1556.mkvideoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Builds its views once into the llMain layout found by id, so the activity must have set its
 * content first; Previous and Next reach whatever callbacks are set at click time, and the
 * lifecycle calls forward to the VideoView.
 */
public class MKPlayer {
    public interface playerCallbacks {
        void onNextClick();

        void onPreviousClick();
    }

    private final TextView title;
    private final VideoView videoView;
    private playerCallbacks callbacks;

    public MKPlayer(Activity activity) {
        LinearLayout box = activity.findViewById(
                activity.getResources().getIdentifier("llMain", "id", activity.getPackageName()));
        box.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(activity);
        videoView = new VideoView(activity);
        Button previous = new Button(activity);
        previous.setText("Previous");
        previous.setOnClickListener(v -> {
            if (callbacks != null)
                callbacks.onPreviousClick();
        });
        Button next = new Button(activity);
        next.setText("Next");
        next.setOnClickListener(v -> {
            if (callbacks != null)
                callbacks.onNextClick();
        });
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(previous, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        box.addView(title);
        box.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(buttons);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void setPlayerCallbacks(playerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void onResume() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    // The views follow the layout on their own.
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }
}
