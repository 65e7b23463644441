/*
 * Runs once per process before any activity is created: it gives RippleApi the application
 * context, then registers one implementation per service interface so that IService.getService can
 * return them.
 */
package com.evterio.news;

import android.app.Application;

import com.evterio.base.RippleApi;
import com.evterio.base.service.IService;
import com.evterio.base.service.log.ActionLogger;
import com.evterio.base.service.log.ILog;
import com.evterio.base.service.publish.IPublish;
import com.evterio.base.service.publish.Publisher;
import com.evterio.base.service.share.IShare;
import com.evterio.base.service.share.SystemShare;
import com.evterio.base.service.userdata.IUserData;
import com.evterio.base.service.userdata.UserData;

public class NewsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first, since settings, toasts and network checks all reach the context through
        // RippleApi.
        RippleApi.getInstance().init(this);
        IService.register(IUserData.class, new UserData());
        IService.register(IShare.class, new SystemShare());
        IService.register(IPublish.class, new Publisher());
        IService.register(ILog.class, new ActionLogger());
    }
}
