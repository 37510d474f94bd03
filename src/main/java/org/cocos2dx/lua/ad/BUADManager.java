/*
 * Loads and shows rewarded video ads through the TTAdSdk and reports one outcome code per request
 * to a Lua callback. init must run first to create the TTAdNative every load uses. The state is
 * static: at most one load in flight, one loaded ad cached and one ad playing. loadVideoAD either
 * plays the cached ad, marks an in-flight load to play when it arrives, or starts a load that
 * plays on arrival; after each play, another ad for the same user and slot is preloaded. The
 * interaction listener turns close, skip and error into codes, and callbakLua delivers only the
 * first code per handle.
 */
package org.cocos2dx.lua.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * 穿山甲激励视频广告管理<br>
 * 结果通过Lua回调返回："0" 播放完成，"1" 未播完关闭或跳过，"2" 加载或播放出错<br>
 */
public class BUADManager {
    private static TTAdNative mTTAdNative;
    private static AppActivity mContext;

    /**
     * The ad currently on screen. The interaction events act only while it is non-null, which
     * limits each show to one reported outcome.
     */
    private static TTRewardVideoAd playingRewardVideoAd;
    /**
     * A loaded ad waiting to be shown; playCacheVideo moves it into playingRewardVideoAd.
     */
    private static TTRewardVideoAd cacheRewardVideoAd;
    /**
     * True from the moment a request is sent until onError or onRewardVideoAdLoad; it keeps loads
     * to one at a time.
     */
    private static boolean isLoadingVideo = false;
    /**
     * Decides whether an arriving ad is shown at once or kept in the cache.
     */
    private static boolean autoPlayVideo = false;
    /**
     * Reset by loadVideoAD and set by onVideoComplete during a show; onAdClose reads it to choose
     * "0" or "1".
     */
    private static boolean mVideoCompleted;

    /**
     * The last user and slot requested, so that autoPreload can repeat the same request.
     */
    private static String curSlotID = "";
    private static String curUserID = "";

    private static String TAG = "BUADManager";
    /**
     * -999 means no handle is waiting for an answer.
     */
    private static int mLuaCallback = -999;

    public static void init(AppActivity context) {
        mContext = context;
        //穿山甲SDK初始化
        TTAdSdk.init(mContext,
                new TTAdConfig.Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .useTextureView(false) //不使用TextureView控件播放视频
                        .appName("趣掼蛋")
                        .titleBarTheme(1) //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //开启调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build());

        //获取TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mContext);

    }


    /**
     * Passes the stored activity to the SDK, so init must already have run.
     */
    public static void requestPermissionIfNecessary() {
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mContext);
    }

    /**
     * The guard is checked twice. The outer check avoids posting when no handle waits; the inner
     * one runs on the GL thread, so if two codes are queued, the first calls and clears the handle
     * and the second finds -999 and does nothing.
     */
    private static void callbakLua(final String code) {
        Log.d(TAG, "callbakLua: " + code);
        if(mLuaCallback != -999) {
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if(mLuaCallback != -999) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaCallback, code);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
                        mLuaCallback = -999;
                    }
                }
            });
        }
    }

    /**
     * Requires a non-null cache. Emptying the cache is what allows autoPreload to start the next
     * load.
     */
    private static void playCacheVideo() {
        playingRewardVideoAd = cacheRewardVideoAd;
        cacheRewardVideoAd = null;
        playingRewardVideoAd.showRewardVideoAd(mContext);
    }

    private static void autoPreload() {
        _preloadVideoAD(curUserID, curSlotID);
    }

    /**
     * Does nothing if an ad is already cached or a load is running. Otherwise it starts a load
     * with autoPlayVideo false, so the arriving ad stays in the cache.
     */
    private static void _preloadVideoAD(String userID, String slotID) {
        if(cacheRewardVideoAd != null) {
            return;
        }
        if(isLoadingVideo) {
            return;
        }
        curUserID = userID;
        curSlotID = slotID;
        isLoadingVideo = true;
        autoPlayVideo = false;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotID)
                .setImageAcceptedSize(1920, 1080)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setUserID(userID)
                .setOrientation(2)
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, videoADListener);
    }

    /**
     * Three cases. If a load is running, even a preload, it flips autoPlayVideo so that load plays
     * on arrival; the userID and slotID passed here are then not used. If an ad is cached, it
     * plays it and preloads the next. Otherwise it starts a load that plays when it arrives.
     */
    private static void _loadVideoAD(String userID, String slotID) {
        Log.d(TAG, "_loadVideoAD: slotID:"+slotID);
        if(isLoadingVideo) {
            autoPlayVideo = true;
            return;
        }
        if(cacheRewardVideoAd != null) {
            playCacheVideo();
            autoPreload();
            return;
        }

        curSlotID = slotID;
        curUserID = userID;
        isLoadingVideo = true;
        autoPlayVideo = true;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotID)
                .setImageAcceptedSize(1920, 1080)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setUserID(userID)
                .setOrientation(2)
                .build();

        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, videoADListener);
    }

    /**
     * A single listener serves both preloads and playing loads; autoPlayVideo tells them apart.
     */
    private static TTAdNative.RewardVideoAdListener videoADListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.i(TAG, "loadRewardVideoAd onError:" + message);
            isLoadingVideo = false;
            cacheRewardVideoAd = null;
            if(autoPlayVideo) {
                callbakLua("2");
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.i(TAG, "loadRewardVideoAd onRewardVideoAdLoad");
            cacheRewardVideoAd = ad;
            // Each loaded ad gets its own interaction listener, but its events only act while
            // playingRewardVideoAd is set.
            cacheRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.i(TAG, "loadRewardVideoAd onAdShow");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.i(TAG, "loadRewardVideoAd onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "loadRewardVideoAd onAdClose");
                    if(playingRewardVideoAd != null) {
                        playingRewardVideoAd = null;
                        // The completion flag, set during this show, decides between "0" and "1".
                        if (mVideoCompleted) {
                            callbakLua("0");
                        } else {
                            callbakLua("1");
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG, "loadRewardVideoAd onVideoComplete");
                    if(playingRewardVideoAd != null) {
                        mVideoCompleted = true;
                    }

                }

                @Override
                public void onVideoError() {
                    Log.i(TAG, "loadRewardVideoAd onVideoError");
                    // An error, like a skip, clears the playing ad first, so a later onAdClose
                    // reports nothing more.
                    if(playingRewardVideoAd != null) {
                        playingRewardVideoAd = null;
                        mVideoCompleted = false;
                        callbakLua("2");
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    Log.i(TAG, "loadRewardVideoAd onRewardVerify");
                }

                @Override
                public void onSkippedVideo() {
                    Log.i(TAG, "loadRewardVideoAd onSkippedVideo");
                    if(playingRewardVideoAd != null) {
                        playingRewardVideoAd = null;
                        mVideoCompleted = false;
                        callbakLua("1");
                    }
                }
            });
            cacheRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {}

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {}

                @Override
                public void onInstalled(String fileName, String appName) {}
            });
            // The loading flag is cleared before the play. playCacheVideo empties the cache, so
            // autoPreload can then start the next load.
            isLoadingVideo = false;
            if(autoPlayVideo) {
                playCacheVideo();
                autoPreload();
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.i(TAG, "loadRewardVideoAd onRewardVideoCached");
        }
    };

    /**
     * Clears the completion flag and stores the new handle; the load logic itself runs on the UI
     * thread.
     */
    public static void loadVideoAD(final String userID,final String slotID, int luaCallback) {
        mVideoCompleted = false;
        // A handle that no answer has reached yet is released, not overwritten and leaked.
        if(mLuaCallback != -999) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaCallback);
        }
        mLuaCallback = luaCallback;
        Log.i(TAG, "loadVideoAD userID:" + userID + " slotID:" + slotID + " luaCallbak:" + luaCallback);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadVideoAD(userID, slotID);
            }
        });
    }

    /**
     * Takes no callback, so its only effect is filling the cache for a later loadVideoAD.
     */
    public static void preloadVideoAD(final String userID,final String slotID) {
        Log.i(TAG, "preloadVideoAD userID:" + userID + " slotID:" + slotID);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _preloadVideoAD(userID, slotID);
            }
        });
    }
}
