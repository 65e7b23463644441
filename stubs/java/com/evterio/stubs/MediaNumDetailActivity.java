/*
 * Stand-in for the larger app's media-number detail screen: shows the MEDIA_NUM_ID it was opened
 * with.
 */
package com.evterio.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MediaNumDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView id = new TextView(this);
        id.setText("媒体号 " + getIntent().getStringExtra("MEDIA_NUM_ID"));
        setContentView(id);
    }
}
