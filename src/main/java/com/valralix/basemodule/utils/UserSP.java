/*
 * Stores the logged-in user as Gson JSON through SpUtils under AppConstants keys, along with a
 * login type string, and exposes a single lazily created instance. savaUserInfo and logout both
 * end by refreshing UserManger, which reads back through getUserInfo, so the two classes call into
 * each other.
 */
package com.valralix.basemodule.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valralix.basemodule.network.entitiy.responsebean.LoginBean;
import com.valralix.basemodule.utils.sputils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/*
    用户Sp保持类
 */
public class UserSP {
    private static final String TAG = "UserSP";
    private static final boolean DEBUG = false;

    private UserSP() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class Holder {
        static UserSP instance = new UserSP();
    }

    public static UserSP getInstance() {
        return Holder.instance;
    }


    private static Gson gson = new Gson();


    /**
     * Compares the serialized form, ignoring surrounding whitespace, so any field difference
     * counts as a change.
     */
    public boolean isUserInfoChange(LoginBean userInfo) {
        String oldUserInfo = gson.toJson(userInfo);
        String cacheUserInfo = SpUtils.getString(AppConstants.SPKey.USER_INFO);
        return !TextUtils.equals(oldUserInfo.trim(), cacheUserInfo.trim());
    }

    public void putLoginType(String type) {
        SpUtils.put("login_type", type);
    }

    public String getLoginType() {
        return SpUtils.getString("login_type");
    }

    public void savaUserInfo(LoginBean userInfo) {
        // A null user writes nothing, yet the event is still posted and UserManger is still
        // refreshed from whatever is stored.
        if (userInfo != null) SpUtils.put(AppConstants.SPKey.USER_INFO, gson.toJson(userInfo), false);
        EventBus.getDefault().post(userInfo);
        UserManger.getInstance().refreshUser();
    }

    public UserManger getUserInfo() {
        UserManger userInfo = null;
        String userInfoJson = SpUtils.getString(AppConstants.SPKey.USER_INFO, false);
        // Missing and malformed JSON both give null, which UserManger.getInstance replaces with an
        // empty user.
        if (userInfoJson == null) return null;
        try {
            userInfo = gson.fromJson(userInfoJson, UserManger.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

        return userInfo;
    }


    public void logout() {
        SpUtils.remove(AppConstants.SPKey.USER_INFO);
        SpUtils.remove(AppConstants.SPKey.USER_RESUME_REPONSE);
        SpUtils.remove(AppConstants.SPKey.USER_RESUME_REQUEST);
        UserManger.getInstance().refreshUser();
        // Runs after the refresh so the current user ends up with an empty LocalData.
        UserManger.getInstance().setLocalData(new LocalData());

    }
}
