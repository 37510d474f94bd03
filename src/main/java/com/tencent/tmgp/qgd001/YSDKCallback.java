/*
 * Carries YSDK's login result back into the game. The one event handled here logs the flag and
 * platform from ret, then hands over to ChannelManager.getLoginInfo, which answers the Lua handle
 * that is waiting for the login.
 */
package com.tencent.tmgp.qgd001;

import android.util.Log;

import com.tencent.tmgp.qgd001.utils.ChannelManager;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Receives the YSDK events that ChannelManager.init registers. A login notification sends the
 * login info to Lua through ChannelManager.getLoginInfo.
 */
public class YSDKCallback implements UserListener, BuglyListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    private static final String TAG = "YSDKCallback";

    /**
     * The activity is not needed yet: every event goes on through ChannelManager's static state.
     */
    public YSDKCallback(Cocos2dxActivity activity) {
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d(TAG, "OnLoginNotify flag:" + ret.flag + " platform:" + ret.platform);
        // ret is only read for the log line. getLoginInfo takes no argument and reads the login
        // state itself, so this one call serves QQ, WeChat and guest logins alike, as
        // ChannelManagerTest checks for platforms 1 to 3.
        ChannelManager.getLoginInfo();
    }
}
