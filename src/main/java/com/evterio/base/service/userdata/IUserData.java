/*
 * Whether a user is signed in, with their id, head picture and nickname.
 */
package com.evterio.base.service.userdata;

public interface IUserData {
    boolean isLogined();

    String getUserId();

    String getUserHead();

    String getNickName();
}
