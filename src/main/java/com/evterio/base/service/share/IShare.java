/*
 * Share service: one listener hears start, success, cancel or error, and share sends a ShareInfo
 * from an activity; SYSTEM is the only platform.
 */
package com.evterio.base.service.share;

import android.app.Activity;

public interface IShare {
    void addShareListener(IShareListener listener);

    void share(Activity activity, ShareInfo info);

    enum Platform {
        SYSTEM
    }

    interface IShareListener {
        void start(Platform platform);

        void onSuccess(Platform platform, ShareInfo info);

        void onCancel();

        void onError();
    }
}
