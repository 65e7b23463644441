/*
 * Builds a vertical column of buttons in code, one for each user-centre screen, and each button
 * launches its screen with this activity as context.
 */
package com.evterio.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evterio.usercenter.aboutUs.AboutUsActivity;
import com.evterio.usercenter.collection.CollectionActivity;
import com.evterio.usercenter.feedback.FeedBackActivity;

/**
 * The launcher: the entries of the user centre.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout entries = new LinearLayout(this);
        entries.setOrientation(LinearLayout.VERTICAL);
        addEntry(entries, "关于我们", v -> AboutUsActivity.launch(this));
        addEntry(entries, "意见反馈", v -> FeedBackActivity.launch(this));
        // Passes two strings to the collection screen's launch, the first of which is also the
        // button's label.
        addEntry(entries, "我的收藏", v -> CollectionActivity.launch(this, "我的收藏", "news"));
        setContentView(entries);
    }

    /**
     * Appends one labelled button with its click action to the column.
     */
    private void addEntry(LinearLayout entries, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        entries.addView(button);
    }
}
