/*
 * Bridges Lua game scripts to the YSDK login, payment and anti-addiction APIs for a Cocos2d-x
 * activity. init stores the activity and a bitmap and registers one YSDKCallback for the SDK's
 * events; it must run first, because every reply path dereferences mContext and doPay compresses
 * bmp. Lua passes integer function handles, which are kept in static fields where -999 means none
 * is stored. Results go back by posting a Runnable to the GL thread that calls the Lua function
 * with a string, usually a JSON array, and then normally releases the handle.
 */
package com.tencent.tmgp.qgd001.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.tmgp.qgd001.YSDKCallback;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;

/**
 * All members used by the bridge are static, so Lua calls them without an instance and shares one
 * set of stored handles across calls.
 */
public class ChannelManager extends Activity {
    public static final String LOG_TAG = "YSDK LOG";
    public static final String LOCAL_ACTION = "com.tencent.ysdkdemo";

    public static ProgressDialog mAutoLoginWaitingDlg;
    public static GridView mModuleListView;
    public static LinearLayout mResultView;
    public static LinearLayout mModuleView;

    public static String desripton = "";
    public static String title = "";
    public static String callAPI = "";

    private static final String TAG = "ChannelManager";
    public static int platform = ePlatform.None.val();
    protected static Cocos2dxActivity mContext = null;

    /**
     * -999 is the "no handle" sentinel: every reply path checks it before posting, and the login
     * reply paths put it back after releasing the function.
     */
    private static int luaCheckCallback = -999;
    private static int luaLoginCallback = -999;
    private static int luaPayCallback = -999;
    private static int luaReloginCallback = -999;

    /**
     * Set by init and compressed to PNG on every doPay call, so init must have supplied a bitmap
     * before any purchase.
     */
    private static Bitmap bmp = null;

    public BroadcastReceiver mReceiver;

    public static void init(Cocos2dxActivity context, Bitmap bitmap) {
        mContext = context;
        bmp = bitmap;

        // 设置登录回调
        YSDKCallback listener = new YSDKCallback(context);
        // One listener object receives user, Bugly, anti-addiction and anti-register-window
        // events, so any state it keeps is shared across them.
        YSDKApi.setUserListener(listener);
        YSDKApi.setBuglyListener(listener);
        YSDKApi.setAntiAddictListener(listener);
        YSDKApi.setAntiAddictLogEnable(true);
        YSDKApi.setAntiRegisterWindowCloseListener(listener);
    }

    /**
     * Replies at once with [-1] when getPlatform finds no usable login record, or [0, platform]
     * with the platform enum's string form otherwise.
     */
    public static void checkLoginType(int checkCallback) {
        luaCheckCallback = checkCallback;
        final ePlatform loginPlatform = getPlatform();
        final JSONArray jsonData = new JSONArray();

        // 检查用户是否已经授权登录QQ或微信
        if (ePlatform.None == loginPlatform) { // 未登录
            jsonData.put(-1);
        } else { // 已登录
            jsonData.put(0);
            jsonData.put(String.valueOf(loginPlatform));
        }
        if (luaCheckCallback != -999) {
            // The Lua function is released after this single call, so Lua must pass a fresh handle
            // each time it checks.
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 执行Lua回调函数
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCheckCallback, jsonData.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCheckCallback);
                }
            });
        }
    }

    /**
     * platformID arrives from Lua as a float and is compared exactly: 1 logs in with QQ, 2 with
     * WX, 3 as Guest, 0 replies [-1] at once, and any other value does nothing. When a QQ or WX
     * session already exists, the reply comes straight from getLoginInfo; an existing Guest
     * session gets no reply here. In the login cases the handle stays stored for getLoginInfo or
     * doLogout to answer later.
     */
    public static void doLogin(float platformID, int loginCallback) {
        try {
            luaLoginCallback = loginCallback;
            final ePlatform loginPlatform = getPlatform();
            if (ePlatform.None == loginPlatform) { // 未登录
                //进行登录
                if(platformID == 1) {//QQ
                    // YSDKApi.login is posted to the UI thread because this method is entered from
                    // the Lua side rather than the UI thread.
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            YSDKApi.login(ePlatform.QQ);
                        }
                    });
                } else if(platformID == 2){//微信
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            YSDKApi.login(ePlatform.WX);
                        }
                    });
                } else if (platformID == 3) {//游客
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            YSDKApi.login(ePlatform.Guest);
                        }
                    });
                } else {
                    if(platformID == 0){
                        if (luaLoginCallback != -999) {
                            mContext.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 执行Lua回调函数
                                    JSONArray jsonData = new JSONArray();
                                    jsonData.put(-1);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginCallback, jsonData.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginCallback);
                                    // Clearing the handle after release keeps a later getLoginInfo
                                    // or doLogout from calling a function Lua has already freed.
                                    luaLoginCallback = -999;
                                }
                            });
                        }
                    }
                }
            } else { // 已登录
                if (ePlatform.QQ == loginPlatform) { // QQ登录
                    getLoginInfo();
                } else if (ePlatform.WX == loginPlatform) { // 微信登录
                    getLoginInfo();
                }
            }
        } catch (Exception e) {
            Log.e("aaaaaaaa", "====================");
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored login record and, only if a login handle is waiting, sends Lua a nine-entry
     * array [0, loginCode, access_token, pay_token, open_id, flag, msg, pf, pf_key]. Lua reads it
     * by position, so the put order below is the contract.
     */
    public static void getLoginInfo() {
        UserLoginRet ret = new UserLoginRet();
        int loginCode = YSDKApi.getLoginRecord(ret);
        String access_token = ret.getAccessToken();

        // 有些接口的调用需要支付token，用户票据
        String pay_token = ret.getPayToken();

        String open_id = ret.open_id;

        int flag = ret.flag;
        String msg = ret.msg;

        String pf = ret.pf;
        String pf_key = ret.pf_key;

        final JSONArray jsonData = new JSONArray();
        jsonData.put(0);
        jsonData.put(loginCode);
        jsonData.put(access_token);
        jsonData.put(pay_token);
        jsonData.put(open_id);
        jsonData.put(flag);
        jsonData.put(msg);
        jsonData.put(pf);
        jsonData.put(pf_key);

        if (luaLoginCallback != -999) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 执行Lua回调函数
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginCallback, jsonData.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginCallback);
                    luaLoginCallback = -999;
                }
            });
        }
    }

    /**
     * data must hold at least nine comma-separated fields: channel, item id, name, desc, price,
     * num, extra, then two more passed straight to buyGoods. For example,
     * "c,7,Gem,Shiny,100,1,x,p,q" gives price 100 and num 1. A comma inside a field shifts every
     * later field, fewer than nine fields throws ArrayIndexOutOfBoundsException, and a non-integer
     * price or num throws NumberFormatException.
     */
    public static void doPay(String data, int payCallback) {
        String[] params = data.split(",");
        luaPayCallback = payCallback;
        String payChannel = params[0];

        PayItem bundle = new PayItem();
        bundle.id = params[1];
        bundle.name = params[2];
        bundle.desc = params[3];
        bundle.price = Integer.parseInt(params[4]);
        bundle.num = Integer.parseInt(params[5]);
        String payExtra = params[6];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect; the resulting bytes are
        // handed to buyGoods.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        YSDKApi.buyGoods(false, payChannel, bundle, payExtra, bytes, params[7], params[8], new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                // ret 0 sends Lua payState as a string; any other ret sends flag as a string. In
                // both cases the function is released after one call.
                if (payRet.ret == 0) { // 支付成功
                    final int payState = payRet.payState;
                    if (luaPayCallback != -999) {
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行Lua回调函数
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallback, String.valueOf(payRet.payState));
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallback);
                            }
                        });
                    }
                } else { // 支付失败
                    int flag = payRet.flag;
                    if (luaPayCallback != -999) {
                        mContext.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 执行Lua回调函数
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallback, String.valueOf(payRet.flag));
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallback);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A login callback still waiting gets [-1], the same shape as "not logged in", and is released.
     */
    public static void doLogout() {
        Log.d("aaaaaaaaaaaa", "用户登出");
        // The SDK logout runs before the reply is posted, so Lua's callback sees the logged-out
        // state.
        YSDKApi.logout();
        final JSONArray jsonData = new JSONArray();
        jsonData.put(-1);
        if (luaLoginCallback != -999) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 执行Lua回调函数
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaLoginCallback, jsonData.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaLoginCallback);
                    luaLoginCallback = -999;
                }
            });
        }
    }

    /**
     * 获取当前登录平台，未登录时返回None
     */
    public static ePlatform getPlatform() {
        // flag 0 means the record is usable and its platform int is mapped through
        // ePlatform.getEnum; any nonzero flag yields None.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecordWithFreeLogin(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        }
        return ePlatform.None;
    }

    /* 游戏开始计时 */
    public static void startAntiAddictGame() {
        Log.d(TAG, "startAntiAddictGame: 游戏开始计时");
        YSDKApi.setAntiAddictGameStart();
    }

    /* 游戏结束计时 */
    public static void endAntiAddictGame() {
        Log.d(TAG, "startAntiAddictGame: 游戏结束计时");
        YSDKApi.setAntiAddictGameEnd();
    }

    /* 判断是否是游客模式 */
    public static boolean getIsVisitor() {
        return YSDKApi.isVisitorState();
    }

    /**
     * The handle is stored but never released here, so doRelogin can call the same Lua function
     * any number of times.
     */
    public static void dispatchReloginFunc(int reloginCallback) {
        luaReloginCallback = reloginCallback;
    }

    public static void doRelogin() {
        // Calls the stored function with "success" and keeps the handle. If none is stored, the
        // call is only logged.
        if (luaReloginCallback != -999) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // 执行Lua回调函数
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaReloginCallback, "success");
                }
            });
        } else {
            Log.d(TAG, "doRelogin: 重登函数没有设定");
        }
    }
}
