/*
 * Checks that the app's services are registered, then that the launcher's entries open About us,
 * Feedback and My collections in that order, each showing its own title.
 */
package com.evterio.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.base.service.IService;
import com.evterio.base.service.log.ILog;
import com.evterio.base.service.publish.IPublish;
import com.evterio.base.service.share.IShare;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.usercenter.aboutUs.AboutUsActivity;
import com.evterio.usercenter.collection.CollectionActivity;
import com.evterio.usercenter.feedback.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensEachUserCentreScreen() {
        // All four service lookups must give an object before the launcher is built.
        assertTrue(IService.getService(IUserData.class) != null && IService.getService(IShare.class) != null
                && IService.getService(IPublish.class) != null && IService.getService(ILog.class) != null);
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The entries are the children of the launcher's first content view, matched by index to
        // screens and titles.
        ViewGroup entries = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {AboutUsActivity.class, FeedBackActivity.class, CollectionActivity.class};
        String[] titles = {"关于我们", "意见反馈", "我的收藏"};
        for (int i = 0; i < screens.length; i++) {
            entries.getChildAt(i).performClick();
            // Each click has to start exactly the expected activity, and that started intent is
            // then used to build the screen.
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup().get();
            // Lets posted main-thread work run before the title view is read.
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.title)).getText().toString());
        }
    }
}
