/*
 * Stand-in for the swipe-back layout library that the larger app wraps its screens in (no served
 * package holds it): a plain FrameLayout, so setEnabled(false) works. It does not swipe.
 */
package com.evterio.stubs;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public SwipeBackLayout(Context context) {
        super(context);
    }
}
