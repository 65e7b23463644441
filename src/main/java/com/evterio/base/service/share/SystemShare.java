/*
 * Reports start, then opens the system chooser with the title and link as plain text, reporting
 * success once it opens or an error when no app can take it.
 */
package com.evterio.base.service.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Shares the title and link through Android's share sheet.
 */
public class SystemShare implements IShare {
    /**
     * Holds a single listener; adding another replaces it.
     */
    private IShareListener listener;

    @Override
    public void addShareListener(IShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void share(Activity activity, ShareInfo info) {
        if (listener != null) {
            listener.start(Platform.SYSTEM);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        // The text is the title, a newline, then the link: title T and link L give T\nL.
        send.putExtra(Intent.EXTRA_TEXT, info.title + "\n" + info.pathUrl);
        try {
            activity.startActivity(Intent.createChooser(send, info.title));
            // Success means the chooser opened, not that anything was sent.
            if (listener != null) {
                listener.onSuccess(Platform.SYSTEM, info);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
