/*
 * Checks that starting AppActivity, which LuaTest does before every test, ran all four init calls,
 * each seen through one effect.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.tmgp.qgd001.utils.ChannelManager;

import java.util.List;

import org.cocos2dx.lua.ad.BUADManager;
import org.cocos2dx.lua.ad.GDTADManager;
import org.junit.Test;

public class AppActivityTest extends LuaTest {

    @Test
    public void startInitialisesTheFourBridges() {
        assertSame(activity, WeChatManager.mContext);
        // ChannelManager answers [-1] because nobody has logged in yet. Both ad managers preload
        // without throwing, and the Pangle init log shows the app id and name that were passed in.
        ChannelManager.checkLoginType(1);
        assertEquals(List.of("[-1]"), lua(1));
        BUADManager.preloadVideoAD("u1", "slot1");
        GDTADManager.preloadVideoAD("u1", "slot1");
        assertTrue(logged("TTAdSdk", "init app YOUR_CSJ_APP_ID 趣掼蛋"));
    }
}
