/*
 * Tests BUADManager and GDTADManager side by side through their private statics, which are read
 * and reset by reflection: the cached ad, the ad on screen, the loading flag and the waiting Lua
 * handle. A test loads or preloads, runs the main looper with play() so the shown ad reaches its
 * end, then checks the handle's answer. The answer is 0 for a full play, 1 for a skip or an early
 * close, and 2 for an error.
 */
package org.cocos2dx.lua.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lua.LuaTest;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test runs on both managers: BUADManager with handle h, GDTADManager with h + 100. The
 * stand-in ads play through once the UI thread is free, that is, at play().
 */
public class AdManagersTest extends LuaTest {
    private static final Class<?>[] MANAGERS = {BUADManager.class, GDTADManager.class};

    /**
     * Pass null as owner to read a static field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void load(Class<?> manager, String slot, int h) {
        if (manager == BUADManager.class) {
            BUADManager.loadVideoAD("u1", slot, h);
        } else {
            // The +100 keeps the two managers apart in one shared log: GDT's handle 31 is logged
            // as 131.
            GDTADManager.loadVideoAD("u1", slot, h + 100);
        }
    }

    private static void preload(Class<?> manager, String slot) {
        if (manager == BUADManager.class) {
            BUADManager.preloadVideoAD("u1", slot);
        } else {
            GDTADManager.preloadVideoAD("u1", slot);
        }
    }

    private static List<String> lua(Class<?> manager, int h) {
        return lua(manager == BUADManager.class ? h : h + 100);
    }

    private static void play() {
        // Runs every callback posted to the main looper, so until this call a shown ad has not
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener that BUADManager handed the stand-in's ad on screen. */
    private static TTRewardVideoAd.RewardAdInteractionListener playingBUListener() throws Exception {
        // Reads the package-visible listener field of the ad that BUADManager has on screen.
        Object ad = field(BUADManager.class, null, "playingRewardVideoAd");
        return (TTRewardVideoAd.RewardAdInteractionListener) field(TTRewardVideoAd.class, ad, "listener");
    }

    private static RewardVideoADListener gdtListener() throws Exception {
        return (RewardVideoADListener) field(GDTADManager.class, null, "videoADListener");
    }

    /** Lets whatever plays finish, then starts with no ad cached, loading or playing. */
    @Before
    public void noAds() throws Exception {
        // play() runs first so that an ad left from an earlier test answers before the statics are
        // cleared. -999 stands for no handle waiting.
        play();
        for (Class<?> manager : MANAGERS) {
            set(manager, "cacheRewardVideoAd", null);
            set(manager, "playingRewardVideoAd", null);
            set(manager, "isLoadingVideo", false);
            set(manager, "mLuaCallback", -999);
        }
    }

    @Test
    public void loadPlaysThroughAndPreloadsTheNext() throws Exception {
        for (Class<?> manager : MANAGERS) {
            load(manager, "slot1", 31);
            play();
            // After a full play the manager has already preloaded a new ad into the cache, and the
            // second load is answered from it.
            assertEquals(List.of("0"), lua(manager, 31));
            assertNotNull(field(manager, null, "cacheRewardVideoAd"));
            load(manager, "slot1", 32);
            play();
            assertEquals(List.of("0"), lua(manager, 32));
        }
        // Each handle is released on its first answer: 31 for BUADManager and 131 for
        // GDTADManager.
        assertTrue(released(31) && released(131));
    }

    @Test
    public void preloadedAdIsTheOneShown() throws Exception {
        for (Class<?> manager : MANAGERS) {
            preload(manager, "slot1");
            Object preloaded = field(manager, null, "cacheRewardVideoAd");
            assertNotNull(preloaded);
            load(manager, "slot1", 33);
            // load must put the cached object itself on screen instead of fetching another ad.
            assertSame(preloaded, field(manager, null, "playingRewardVideoAd"));
            play();
            assertEquals(List.of("0"), lua(manager, 33));
        }
    }

    @Test
    public void failedLoadAnswersTwoAndFailedPreloadNothing() throws Exception {
        for (Class<?> manager : MANAGERS) {
            // An empty slot fails at once, so the load answers 2 without play(). A failed preload
            // then answers nothing, even with a handle (35 or 135) set by hand.
            load(manager, "", 34);
            assertEquals(List.of("2"), lua(manager, 34));
            set(manager, "mLuaCallback", manager == BUADManager.class ? 35 : 135);
            preload(manager, "");
            play();
            assertEquals(List.of(), lua(manager, 35));
        }
    }

    @Test
    public void failedPreloadLeavesTheAdOnScreenToAnswer() throws Exception {
        for (Class<?> manager : MANAGERS) {
            // A preload failing while an ad is on screen must not answer for it, so handle 38
            // still gets 0 once the ad plays through.
            preload(manager, "slot1");
            set(manager, "curSlotID", "");
            load(manager, "slot1", 38);
            play();
            assertEquals(List.of("0"), lua(manager, 38));
        }
    }

    @Test
    public void skippedOrClosedEarlyAnswersOneOnce() throws Exception {
        load(BUADManager.class, "slot1", 36);
        // The skip or close is called directly, before play(). The full play that follows must not
        // answer again, so each handle holds only "1".
        playingBUListener().onSkippedVideo();
        load(GDTADManager.class, "slot1", 36);
        gdtListener().onADClose();
        play();
        assertEquals(List.of("1"), lua(BUADManager.class, 36));
        assertEquals(List.of("1"), lua(GDTADManager.class, 36));
    }

    @Test
    public void errorWhilePlayingAnswersTwoOnce() throws Exception {
        load(BUADManager.class, "slot1", 37);
        playingBUListener().onVideoError();
        load(GDTADManager.class, "slot1", 37);
        // Same pattern for errors: each handle gets only "2", even though the full play still runs
        // afterwards.
        gdtListener().onError(new AdError(5002, "video error"));
        play();
        assertEquals(List.of("2"), lua(BUADManager.class, 37));
        assertEquals(List.of("2"), lua(GDTADManager.class, 37));
    }

    @Test
    public void permissionRequestReachesTheAdSdk() {
        // Reaches the Pangle manager's permission call, which is seen through its log.
        BUADManager.requestPermissionIfNecessary();
        assertTrue(logged("TTAdSdk", "requestPermissionIfNecessary"));
    }
}
