package com.evterio.base.service.userdata;

import android.text.TextUtils;

import com.evterio.base.manager.sp.SpManager;

/**
 * The signed-in user as the sign-in screen stores it: signed in means a user id is stored.
 */
public class UserData implements IUserData {
    public static final String USER_ID_KEY = "user_id";
    public static final String NICK_NAME_KEY = "user_nick_name";
    public static final String USER_HEAD_KEY = "user_head";

    @Override
    public boolean isLogined() {
        return !TextUtils.isEmpty(getUserId());
    }

    @Override
    public String getUserId() {
        return SpManager.getInstance().get(USER_ID_KEY);
    }

    @Override
    public String getUserHead() {
        return SpManager.getInstance().get(USER_HEAD_KEY);
    }

    @Override
    public String getNickName() {
        return SpManager.getInstance().get(NICK_NAME_KEY);
    }
}
