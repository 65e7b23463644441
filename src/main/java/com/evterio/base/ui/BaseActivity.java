package com.evterio.base.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.evterio.stubs.SwipeBackLayout;

/**
 * Base screen: its content sits in a SwipeBackLayout, and it can colour the status bar.
 */
public class BaseActivity extends AppCompatActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout, true);
        super.setContentView(swipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Colours the status bar; darkIcons asks for dark icons on a light colour.
     */
    public void setImmersiveStatusBar(boolean darkIcons, int color) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
