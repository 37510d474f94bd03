/*
 * Stand-in for the Pangle ad SDK, an ad service that is not rebuilt here. Its ads are plain:
 * see TTAdNative and TTRewardVideoAd.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    /**
     * This only logs, whereas Pangle's init starts the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init app " + config.appId + " " + config.appName);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
