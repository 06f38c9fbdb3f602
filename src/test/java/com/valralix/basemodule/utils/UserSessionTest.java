/*
 * Checks that values and the logged-in user written through SpUtils and UserSP outlive a simulated
 * process restart, and that logging out clears the stored user. The test instance subscribes
 * itself to the default EventBus, so user objects posted by saving or logging out land in the
 * events list in posting order. restart() re-reads the store and drops the in-memory UserManger
 * singleton, so anything asserted after it must have come from storage.
 */
package com.valralix.basemodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valralix.basemodule.network.entitiy.responsebean.LoginBean;
import com.valralix.basemodule.utils.sputils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * Filled only while this instance is registered on EventBus. JUnit builds a new instance for
     * each test, so the list starts empty every time.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoginBean user) {
        events.add(user);
    }

    /** A new process: the store is read afresh and no user is held in memory. */
    private static void restart() {
        SpUtils.init(RuntimeEnvironment.getApplication(), "");
        UserManger.setSingleton(null);
    }

    @Test
    public void valuesSurviveAFreshInit() {
        SpUtils.put("isAgree", true);
        // Each value is read back below with the getter form that matches how it was written: the
        // one-argument getter for this three-argument put, and the getter taking false for
        // two-argument puts.
        SpUtils.put("token", "abc", true);
        SpUtils.put("city", "上海");
        SpUtils.put("gone", "x");
        SpUtils.remove("gone");
        restart();
        assertTrue(SpUtils.getBoolean("isAgree", false));
        assertEquals("abc", SpUtils.getString("token"));
        assertEquals("上海", SpUtils.getString("city", false));
        // A removed key reads as an empty string through the one-argument getter, but as null
        // through the getter taking false.
        assertEquals("", SpUtils.getString("gone"));
        assertNull(SpUtils.getString("gone", false));
    }

    @Test
    public void savedUserIsReadBackAfterANewProcess() {
        EventBus.getDefault().register(this);
        UserManger user = new UserManger();
        // With nothing stored yet, any user counts as changed. Once it is saved, the same user no
        // longer does.
        assertTrue(UserSP.getInstance().isUserInfoChange(user));
        assertNull(UserSP.getInstance().getUserInfo());

        UserSP.getInstance().savaUserInfo(user);
        // Saving posts the saved object itself, which arrives through onEvent as a LoginBean.
        assertSame(user, events.get(0));
        assertFalse(UserSP.getInstance().isUserInfoChange(user));

        restart();
        assertNotNull(UserSP.getInstance().getUserInfo());
        assertNotNull(UserManger.getInstance().getLocalData());
        // The user restored from storage here is an empty UserManger, which does not count as
        // logged in.
        assertFalse(UserManger.getInstance().isLogin());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginTypeIsKept() {
        assertEquals("", UserSP.getInstance().getLoginType());
        UserSP.getInstance().putLoginType("wechat");
        restart();
        assertEquals("wechat", UserSP.getInstance().getLoginType());
    }

    @Test
    public void logoutClearsTheUserKeepsLocalDataAndPostsTheEvent() {
        UserSP.getInstance().savaUserInfo(new UserManger());
        SpUtils.put("user_resume_request_json", "{}");
        // Registered only after saving, so the save's own event is not counted and the single
        // event checked below comes from logOut.
        EventBus.getDefault().register(this);

        UserManger.getInstance().logOut();
        EventBus.getDefault().unregister(this);
        assertNull(SpUtils.getString("userinfo_json", false));
        assertNull(SpUtils.getString("user_resume_request_json", false));
        assertNotNull(UserManger.getInstance().getLocalData());
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof UserManger);
    }
}
