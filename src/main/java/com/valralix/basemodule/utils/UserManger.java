/*
 * Holds the current user as a process-wide LoginBean subclass, rebuilt on demand from UserSP
 * storage and paired with a LocalData that outlives login changes. getInstance never returns null
 * and always attaches a LocalData. refreshUser and logOut replace the shared instance while
 * carrying the LocalData over to the new one.
 */
package com.valralix.basemodule.utils;

import android.text.TextUtils;

import com.valralix.basemodule.network.entitiy.responsebean.LoginBean;

import org.greenrobot.eventbus.EventBus;

public class UserManger extends LoginBean {
    public LocalData localData;

    private static UserManger singleton;

    private static UserManger getSingleton() {
        return singleton;
    }

    public static void setSingleton(UserManger singleton) {
        UserManger.singleton = singleton;
    }


    /**
     * Lookup order is the cached instance, then the stored user info, then an empty user. The
     * LocalData fallback also covers instances deserialized without one.
     */
    public static UserManger getInstance() {
        if (singleton == null) {
            singleton = UserSP.getInstance().getUserInfo();
        }
        if (singleton == null) {
            singleton = new UserManger();
        }
        if (singleton.getLocalData() == null) {
            singleton.setLocalData(new LocalData());
        }
        return singleton;
    }


    public boolean isLogin() {
        UserManger user = UserManger.getInstance();
        if (user == null) {
            return false;
        }
        return user != null ? !TextUtils.isEmpty(user.getUserToken()) : false;
    }

    public String getUserToken() {
        UserManger user = UserManger.getInstance();
        return user == null ? "" : "";
    }


    private String getToken() {
        return singleton.getUserToken();
    }


    public void refreshUser() {
        // Kept before reloading because the stored JSON may not carry LocalData, then reattached
        // to the new instance.
        LocalData localData = singleton.getLocalData();
        singleton = UserSP.getInstance().getUserInfo();
        if (singleton == null) {
            singleton = new UserManger();
        }
        singleton.setLocalData(localData);
    }

    public void logOut() {
        // The JSON round trip gives a separate LocalData copy. UserSP.logout installs an empty
        // LocalData, so the copy is set afterwards, and the new empty user is then posted on
        // EventBus.
        String localDataJson = ComJsonUtils.parseBeanToJson(localData);
        singleton = new UserManger();
        UserSP.getInstance().logout();
        LocalData savedLocalData = ComJsonUtils.parseJsonToBean(localDataJson, LocalData.class);
        singleton.setLocalData(savedLocalData);
        EventBus.getDefault().post(singleton);
    }


    public LocalData getLocalData() {
        return localData;
    }

    public void setLocalData(LocalData localData) {
        this.localData = localData;
    }

    public boolean isCompany() {
        return true;
    }

    public boolean isPerson() {
        return false;
    }
}
