/*
 * Stand-in for the larger app's sign-in screen: signs in the name typed into it, with no password
 * and no server, by storing it where IUserData reads the signed-in user. An empty name signs
 * nobody in.
 */
package com.evterio.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.service.userdata.UserData;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(this);
        name.setHint("用户名");
        Button signIn = new Button(this);
        signIn.setText("登录");
        signIn.setOnClickListener(v -> {
            String user = name.getText().toString().trim();
            if (!TextUtils.isEmpty(user)) {
                SpManager.getInstance().put(UserData.USER_ID_KEY, user);
                SpManager.getInstance().put(UserData.NICK_NAME_KEY, user);
                finish();
            }
        });
        root.addView(name);
        root.addView(signIn);
        setContentView(root);
    }
}
