/*
 * Builds a full-width dialog pinned to the top of the screen, with no title bar and a transparent
 * background, whose title and message text are supplied by the caller.
 */
package com.lzy.ninegrid;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class CommonPermissionsDialog extends Dialog {

    private TextView dialogTitle;
    private TextView feedbackMsg;

    public CommonPermissionsDialog(Context context) {
        this(context, R.style.CommonPermisssDialog);
    }

    /**
     * Writes into the views looked up at the end of the constructor, so it can be called any time
     * after construction.
     */
    public void setTitleAndContent(String title, String content) {
        dialogTitle.setText(title);
        feedbackMsg.setText(content);
    }

    public CommonPermissionsDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_permissions_dialog_layout);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setWindowAnimations(R.style.permission_animation);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        getWindow().setAttributes(lp);
        // Clearing both flags leaves the screen behind the dialog undimmed and unblurred.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        // Lookups come after setContentView; before it they would return null.
        dialogTitle = findViewById(R.id.dialogTitle);
        feedbackMsg = findViewById(R.id.feedbackMsg);

    }
}
