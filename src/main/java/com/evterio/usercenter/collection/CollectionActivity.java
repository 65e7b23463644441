/*
 * Hosts CollectionFragment in a bare FrameLayout and passes it the title and type extras that
 * launch put on the intent.
 */
package com.evterio.usercenter.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.evterio.usercenter.R;

/**
 * My collections: the collected items of one type.
 */
public class CollectionActivity extends AppCompatActivity {
    public static void launch(Context context, String title, String type) {
        context.startActivity(new Intent(context, CollectionActivity.class).putExtra("title", title).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    CollectionFragment.newInstance(getIntent().getStringExtra("title"), getIntent().getStringExtra("type"))).commit();
        }
    }
}
