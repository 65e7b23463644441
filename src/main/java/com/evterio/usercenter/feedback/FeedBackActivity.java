/*
 * Hosts the feedback form fragment under a common title bar. onCreate sets a light status bar,
 * inflates the shared container layout and sets up the title. It then reuses the fragment already
 * in the container or adds a new one. Activity results are forwarded to that fragment, and
 * getResources is overridden so resources are always resolved against a default configuration.
 */
package com.evterio.usercenter.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evterio.base.business.MainColorUtils;
import com.evterio.base.ui.statusbar.StatusBarUtil;
import com.evterio.usercenter.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class FeedBackActivity extends AppCompatActivity {

    private FeedBackFragment feedBackFragment;

    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag is set before setContentView, and setStatusTitelColor applies
        // it only on API 23 (M) or later.
        setStatusTitelColor();
        setContentView(R.layout.base_activitycommon_layout);
        initTitle();
        // A recreated screen gets its form back from the saved state.
        feedBackFragment = (FeedBackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (feedBackFragment == null) {
            feedBackFragment = new FeedBackFragment();
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // at the cost of losing it if the activity is then restored.
            getSupportFragmentManager().beginTransaction().add(R.id.container, feedBackFragment).commitAllowingStateLoss();
        }
    }

    private void initTitle() {
        RelativeLayout commonTitle = findViewById(R.id.commonTitle);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title bar takes the app's main color from MainColorUtils.
        commonTitle.setBackgroundColor(MainColorUtils.getMainColor(this));
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText("意见反馈");
        System.out.println("1111111111111111111111111111111111");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        System.out.println("222222222222222");
        // Status bar handling runs last and is given the title bar view found above.
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, commonTitle);
    }

    private void setStatusTitelColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // feedBackFragment is set in onCreate before any result can arrive, so it is not null
        // here; the fragment gets the request code, result code and data unchanged.
        feedBackFragment.onResult(requestCode, resultCode, data);
    }

    @Override
    public Resources getResources() {
        // Each call replaces the current configuration with a fresh one reset to defaults, so
        // values such as font scale stay at their defaults whatever the device settings. The
        // change is made on the Resources object returned by super.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
