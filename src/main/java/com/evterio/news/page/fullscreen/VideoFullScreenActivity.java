/*
 * Builds its view in code: a black frame with a VideoView filling it and the title text over it,
 * then plays the URL with a media controller for pausing and seeking.
 */
package com.evterio.news.page.fullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays the video of extra "url" full screen, with the "title" above it.
 */
public class VideoFullScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        // The padding is in raw pixels, not dp.
        title.setPadding(32, 32, 32, 32);
        title.setText(getIntent().getStringExtra("title"));
        // Added after the video, so the frame draws the title on top of it.
        root.addView(title);
        setContentView(root);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback begins once the video is prepared.
        video.start();
    }
}
