/*
 * Builds a full-width dialog anchored at the bottom of the screen from a white vertical list of
 * text rows. The Builder adds each row to its LinearLayout in call order, so calling setTitle
 * first puts the gray title on top. Rows from addMenu are black and call their listener when
 * tapped. create wraps the layout in the dialog, which drops the window title, docks at the bottom
 * and takes the content's height.
 */
package com.evterio.ugc.createugc;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.base.utils.DPUtils;

/**
 * A dialog at the bottom of the screen: a title and a row for each menu.
 */
public class BottomMenuDialog extends Dialog {
    private BottomMenuDialog(Activity activity, View content) {
        super(activity);
        // Must come before setContentView, because Android rejects window features that are
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        private final Activity activity;
        private final LinearLayout content;

        public Builder(Activity activity) {
            this.activity = activity;
            content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);
        }

        public Builder setTitle(String title) {
            TextView row = row(title);
            row.setTextColor(Color.GRAY);
            return this;
        }

        public Builder addMenu(String text, View.OnClickListener listener) {
            row(text).setOnClickListener(listener);
            return this;
        }

        public BottomMenuDialog create() {
            return new BottomMenuDialog(activity, content);
        }

        private TextView row(String text) {
            TextView row = new TextView(activity);
            row.setText(text);
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER);
            // Every row is full width and 48 dp tall, whatever its text.
            content.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, DPUtils.dp2px(activity, 48));
            return row;
        }
    }
}
