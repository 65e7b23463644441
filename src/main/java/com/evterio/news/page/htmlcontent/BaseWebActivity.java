/*
 * Subclasses only say which fragment shows the page; this class sets up the title bar, adds that
 * fragment once, and listens on EventBus for share requests while the screen is started.
 */
package com.evterio.news.page.htmlcontent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evterio.base.service.IService;
import com.evterio.base.service.share.IShare;
import com.evterio.base.service.share.ShareInfo;
import com.evterio.news.R;
import com.evterio.news.event.H5InfoMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen showing a web page: the extra "title" in the title bar, the page of extra "WEB_URL"
 * in its fragment. It passes activity results (the file chooser's pick) to the fragment and shares
 * what the page hands over.
 */
public abstract class BaseWebActivity extends AppCompatActivity {
    public static final String WEB_URL = "WEB_URL";
    public static final String TITLE = "title";
    private Fragment fragment;

    /**
     * Builds the launch intent for a subclass screen, with the URL and title extras that onCreate
     * reads.
     */
    static Intent intent(Context context, Class<?> screen, String url, String title) {
        return new Intent(context, screen).putExtra(WEB_URL, url).putExtra(TITLE, title);
    }

    protected abstract Fragment createFragment(String url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activitycommon_layout);
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(TITLE));
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation button closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) { // a recreated screen has its page back already
            fragment = createFragment(getIntent().getStringExtra(WEB_URL));
            // commitNow adds the fragment at once, so it is attached before any result is
            // forwarded to it.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so a share is handled only while this screen
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, whatever thread posted the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShare(H5InfoMsg msg) {
        // The message's JSON is mapped onto ShareInfo by field name, then passed to whichever
        // IShare is registered.
        IService.getService(IShare.class).share(this, JSON.parseObject(msg.getData(), ShareInfo.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment gets every result this activity receives, whatever the request code.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
