/*
 * Loads and shows rewarded video ads through RewardVideoAD and reports one outcome code per
 * request to a Lua callback. The RewardVideoAD object is stored in cacheRewardVideoAd before
 * loadAD is called. A non-null cache therefore means loading or loaded, and isLoadingVideo tells
 * the two apart. loadVideoAD plays a loaded ad, marks a running load to play when it arrives, or
 * starts a load that plays on arrival; each play is followed by a preload for the same user and
 * slot. The listener's close and error events become codes delivered once per handle on the GL
 * thread.
 */
package org.cocos2dx.lua.ad;

import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

/**
 * 广点通激励视频广告管理<br>
 * 结果通过Lua回调返回："0" 播放完成，"1" 未播完关闭，"2" 加载或播放出错<br>
 */
public class GDTADManager {
    private static String TAG = "GDTADManager";

    private static AppActivity mContext;
    private static boolean mVideoCompleted;

    /**
     * -999 means no handle is waiting for an answer.
     */
    private static int mLuaCallback = -999;

    private static boolean isLoadingVideo = false;
    private static boolean autoPlayVideo = false;

    private static RewardVideoAD playingRewardVideoAd;
    private static RewardVideoAD cacheRewardVideoAd;

    private static String curSlotID = "";
    private static String curUserID = "";

    public static void init(AppActivity context) {

        mContext = context;
    }

    /**
     * The handle is checked again on the GL thread, so only the first queued code reaches Lua;
     * later ones see -999.
     */
    private static void callbakLua(final String code) {
        Log.d(TAG, "callbakLua: "+code);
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
     * The cache must be non-null. An ad that has already been shown is not shown again, and this
     * path sends no code.
     */
    private static void playCacheVideo() {
        playingRewardVideoAd = cacheRewardVideoAd;
        cacheRewardVideoAd = null;
        if(!playingRewardVideoAd.hasShown()) {
            playingRewardVideoAd.showAD();
        } else {
            Log.d(TAG, "onADLoad: ad has show...");
        }
    }

    private static void autoPreload() {
        _preloadVideoAD(curUserID, curSlotID);
    }

    /**
     * Returns early if an ad is already loading or loaded. Otherwise it loads with autoPlayVideo
     * false, so the ad is kept for later.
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

        // The object is created and stored before loadAD, so onADLoad finds it already in the
        // cache.
        cacheRewardVideoAd = new RewardVideoAD(mContext,"YOUR_GDT_APP_ID", slotID, videoADListener);
        cacheRewardVideoAd.loadAD();
    }

    /**
     * If a load is running, it is switched to play on arrival, and the userID and slotID passed
     * here are not used. If an ad is already loaded, it plays now and preloads the next.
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

        cacheRewardVideoAd = new RewardVideoAD(mContext,"YOUR_GDT_APP_ID", slotID, videoADListener);
        cacheRewardVideoAd.loadAD();
    }

    private static RewardVideoADListener videoADListener = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            Log.d(TAG, "onADLoad: tx");
            // Plays at once only if a loadVideoAD is waiting; a preloaded ad stays cached.
            isLoadingVideo = false;
            if(autoPlayVideo) {
                playCacheVideo();
                autoPreload();
            }
        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "onVideoCached: tx");
        }

        @Override
        public void onADShow() {
            Log.d(TAG, "onADShow: tx");
        }

        @Override
        public void onADExpose() {
            Log.d(TAG, "onADExpose: tx");
        }

        @Override
        public void onReward() {
            Log.d(TAG, "onReward: tx");
        }

        @Override
        public void onADClick() {
            Log.d(TAG, "onADClick: tx");
        }

        @Override
        public void onVideoComplete() {
            Log.d(TAG, "onVideoComplete: tx");
            // This flag is cleared only by loadVideoAD, so it covers the whole current request.
            mVideoCompleted = true;
        }

        @Override
        public void onADClose() {
            Log.d(TAG, "onADClose: tx");
            // onADClose does not check playingRewardVideoAd; repeated closes are dropped by the
            // -999 guard in callbakLua.
            if(mVideoCompleted) {
                callbakLua("0");
            } else {
                callbakLua("1");
            }
        }

        @Override
        public void onError(AdError adError) {
            Log.d(TAG, "onError: tx" + adError.getErrorCode() + "," + adError.getErrorMsg());

            // The flags are read before isLoadingVideo is cleared, since clearing it would hide
            // that a preload was running.
            boolean preloadFailed = isLoadingVideo && !autoPlayVideo;
            isLoadingVideo = false;
            // Any error drops the cached object. "2" reaches Lua only if an ad was showing or the
            // failed load was meant to play. A failed preload leaves the ad on screen to answer.
            cacheRewardVideoAd = null;
            if(preloadFailed) {
                return;
            }
            if(playingRewardVideoAd != null) {
                callbakLua("2");
            } else if(autoPlayVideo) {
                callbakLua("2");
            }
            playingRewardVideoAd = null;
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
