/*
 * Stand-in for YSDK's sign-in and billing API, a service that is not rebuilt here. login keeps one
 * login record with made-up tokens and tells the user listener; buyGoods always answers not paid,
 * unless a test's own call has set paid. Anti-addiction calls only log.
 */
package com.tencent.ysdk.api;

import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";

    private static UserListener userListener;
    private static UserLoginRet record;
    /** Nothing in the app sets this: only a test's own call does. */
    private static boolean paid = false;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * The listener setters here keep nothing, so those listeners never hear anything; YSDK
     * registers them.
     */
    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    /**
     * YSDK opens the QQ or WeChat sign-in and answers later. Here a record is made up at once, and
     * the user listener is called before login returns.
     */
    public static void login(ePlatform platform) {
        String id = UUID.randomUUID().toString();
        record = new UserLoginRet();
        record.platform = platform.val();
        record.open_id = id;
        record.accessToken = "access-" + id;
        record.payToken = "pay-" + id;
        record.msg = "login success";
        record.pf = "desktop_m_" + platform;
        record.pf_key = "pfkey-" + id;
        UserLoginRet ret = new UserLoginRet();
        getLoginRecord(ret);
        Log.i(TAG, "login " + platform);
        userListener.OnLoginNotify(ret);
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = null;
    }

    /** Fills ret from the login record and returns its platform; no record: None, flag -1. */
    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.platform = ePlatform.None.val();
            ret.flag = -1;
            ret.msg = "no login record";
        } else {
            ret.platform = record.platform;
            ret.flag = 0;
            ret.open_id = record.open_id;
            ret.accessToken = record.accessToken;
            ret.payToken = record.payToken;
            ret.msg = record.msg;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
        }
        return ret.platform;
    }

    public static void getLoginRecordWithFreeLogin(UserLoginRet ret) {
        getLoginRecord(ret);
    }

    public static boolean isVisitorState() {
        return record != null && record.platform == ePlatform.Guest.val();
    }

    public static void setAntiAddictGameStart() {
        Log.i(TAG, "anti-addiction: game start");
    }

    public static void setAntiAddictGameEnd() {
        Log.i(TAG, "anti-addiction: game end");
    }

    /** Not paid: ret -1, flag 4001. Paid, set by a test: ret 0, payState 0. */
    public static void buyGoods(boolean changeable, String payChannel, PayItem item, String payExtra,
            byte[] appResData, String midasExt, String ysdkExt, PayListener listener) {
        // No payment screen opens here, unlike YSDK, and the listener is called before buyGoods
        // returns.
        Log.i(TAG, "buyGoods " + payChannel + " " + item.id + " " + item.name + " " + item.price + " x" + item.num);
        PayRet ret = new PayRet();
        if (paid) {
            ret.ret = 0;
            ret.payState = 0;
        } else {
            ret.ret = -1;
            ret.payState = -1;
            ret.flag = 4001;
        }
        listener.OnPayNotify(ret);
    }
}
