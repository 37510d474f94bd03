/*
 * Base for the Robolectric tests. Each test gets a freshly started AppActivity, and the helpers
 * read Android's log as ShadowLog captured it, so everything the bridges sent is seen only as log
 * text.
 */
package org.cocos2dx.lua;

import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android does, logged out of YSDK, and plays Lua's part: what a Lua
 * handle got is read from the bridge stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTest {
    protected AppActivity activity;

    @Before
    public void startApp() {
        // YSDKApi's login is static and would outlive a test, so it is cleared before the activity
        // starts.
        YSDKApi.logout();
        // setup() runs create, start and resume, so AppActivity.onCreate and its four init calls
        // have finished before the test body runs.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The values that Lua handle h got, in order. */
    protected static List<String> lua(int h) {
        List<String> got = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // The ": " after the number keeps handles apart: lua(1) does not pick up "call 11: x".
            if (item.msg.startsWith("call " + h + ": ")) {
                got.add(item.msg.substring(("call " + h + ": ").length()));
            }
        }
        return got;
    }

    /**
     * Needs an exact match on the whole message, within one tag only.
     */
    protected static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean released(int h) {
        // A handle counts as released once the bridge has logged "release h".
        return logged(Cocos2dxLuaJavaBridge.TAG, "release " + h);
    }
}
