/*
 * Stand-in for a GDT reward-video ad, an ad service that is not rebuilt here. An empty posId fails
 * to load, any other loads; shown, it plays through once the UI thread is free, as an ad's own
 * screen would, and closes.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String posId;
    RewardVideoADListener listener;
    private boolean shown = false;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Answers at once on the calling thread, whereas GDT loads over the network and calls back
     * later.
     */
    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onError(new AdError(4001, "empty posId"));
            return;
        }
        listener.onADLoad();
        listener.onVideoCached();
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * No ad screen opens here; GDT shows a full-screen video.
     */
    public void showAD() {
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward();
                listener.onADClose();
            }
        });
    }
}
