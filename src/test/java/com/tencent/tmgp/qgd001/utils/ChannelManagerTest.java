/*
 * Calls ChannelManager's static entry points as Lua would, then reads what each Lua handle
 * received through LuaTest's log reader. Every test starts logged out, so a first login goes all
 * the way through YSDKCallback, and later calls see the login record it left. YSDKApi's private
 * static paid flag is flipped by reflection to reach the paid branch of doPay.
 */
package com.tencent.tmgp.qgd001.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lua.LuaTest;
import org.json.JSONArray;
import org.junit.Test;

public class ChannelManagerTest extends LuaTest {

    /** Lua's login answer: [0, loginCode, access_token, pay_token, open_id, flag, msg, pf, pf_key]. */
    private static JSONArray loginInfo(int h) throws Exception {
        List<String> got = lua(h);
        // A login answers its handle exactly once and then frees it.
        assertEquals(1, got.size());
        assertTrue(released(h));
        JSONArray info = new JSONArray(got.get(0));
        assertEquals(9, info.length());
        // Success means 0 at index 0 and flag 0 at index 5. A failed login stops the test here
        // instead of returning.
        assertEquals(0, info.getInt(0));
        assertEquals(0, info.getInt(5));
        // Indexes 2 to 4 must all be non-empty, which catches an answer sent without YSDK's
        // session data.
        for (int i = 2; i <= 4; i++) {
            assertFalse(info.getString(i).isEmpty());
        }
        return info;
    }

    @Test
    public void checkLoginTypeAnswersThePlatformOfTheLoginRecord() {
        // With no login record the answer is [-1]. After a QQ login (platform 1), the same call
        // answers [0,"QQ"].
        ChannelManager.checkLoginType(11);
        assertEquals(List.of("[-1]"), lua(11));
        ChannelManager.doLogin(1, 12);
        ChannelManager.checkLoginType(13);
        assertEquals(List.of("[0,\"QQ\"]"), lua(13));
    }

    @Test
    public void loginReachesLuaThroughYSDKCallbackOnEachPlatform() throws Exception {
        String[] names = {"QQ", "WX", "Guest"};
        // Platforms 1, 2 and 3 map to QQ, WX and Guest, and only Guest sets the visitor flag.
        // Logging out first makes every round do a full login instead of reusing the previous
        // session.
        for (int p = 1; p <= 3; p++) {
            YSDKApi.logout();
            ChannelManager.doLogin(p, 100 + p);
            loginInfo(100 + p);
            assertEquals(names[p - 1], String.valueOf(ChannelManager.getPlatform()));
            assertEquals(p == 3, ChannelManager.getIsVisitor());
        }
    }

    @Test
    public void loginWhileLoggedInAnswersAtOnceForQQAndWeChatOnly() throws Exception {
        ChannelManager.doLogin(1, 12);
        String openId = loginInfo(12).getString(4);
        // While the QQ session is live, a WeChat login answers at once with that session's
        // open_id.
        ChannelManager.doLogin(2, 14);
        assertEquals(openId, loginInfo(14).getString(4));

        YSDKApi.logout();
        // A guest session does not give this quick answer: the QQ login after it leaves handle 16
        // with nothing.
        ChannelManager.doLogin(3, 15);
        ChannelManager.doLogin(1, 16);
        assertEquals(List.of(), lua(16));
    }

    @Test
    public void loginWithPlatformZeroAnswersMinusOneAndOthersNothing() {
        // Platform 0 answers [-1] and frees its handle. An unknown platform such as 7 answers
        // nothing and leaves the visitor flag false.
        ChannelManager.doLogin(0, 15);
        assertEquals(List.of("[-1]"), lua(15));
        assertTrue(released(15));
        ChannelManager.doLogin(7, 16);
        assertEquals(List.of(), lua(16));
        assertFalse(ChannelManager.getIsVisitor());
    }

    @Test
    public void payAnswersFlagWhenNotPaidAndPayStateWhenPaid() throws Exception {
        // The data has nine comma-separated fields. Unpaid, the handle gets "4001" and is freed.
        ChannelManager.doPay("ch,1001,Gem,d,600,1,x,a,b", 17);
        assertEquals(List.of("4001"), lua(17));
        assertTrue(released(17));

        // The flag is reset in the finally block so that later tests start unpaid even if doPay
        // throws.
        Field paid = YSDKApi.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            ChannelManager.doPay("ch,1001,Gem,d,600,1,x,a,b", 18);
        } finally {
            paid.set(null, false);
        }
        // Paid, the answer is "0".
        assertEquals(List.of("0"), lua(18));
    }

    @Test
    public void payWithBadDataThrows() {
        // Two fields fail on the array index, and a non-integer fifth field fails to parse. Both
        // throw before any answer is sent.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ChannelManager.doPay("a,b", 18));
        assertThrows(NumberFormatException.class, () -> ChannelManager.doPay("ch,1001,Gem,d,6.5,1,x,a,b", 18));
        assertEquals(List.of(), lua(18));
    }

    @Test
    public void logoutAnswersMinusOneToAWaitingLoginHandleOnly() {
        // Handle 20 must end with exactly one answer across the login and the logout.
        ChannelManager.doLogin(1, 20);
        ChannelManager.doLogout();
        assertEquals(1, lua(20).size());
        // Platform 7 leaves handle 22 waiting. The first logout answers it [-1], and the second
        // finds nothing left to answer. After the logout, checkLoginType has no record and answers
        // [-1].
        ChannelManager.doLogin(7, 22);
        ChannelManager.doLogout();
        ChannelManager.doLogout();
        assertEquals(List.of("[-1]"), lua(22));
        ChannelManager.checkLoginType(21);
        assertEquals(List.of("[-1]"), lua(21));
    }

    @Test
    public void antiAddictionCallsReachYSDK() {
        // Only checks that both calls reach YSDKApi, as seen in its log.
        ChannelManager.startAntiAddictGame();
        ChannelManager.endAntiAddictGame();
        assertTrue(logged("YSDKApi", "anti-addiction: game start"));
        assertTrue(logged("YSDKApi", "anti-addiction: game end"));
    }

    @Test
    public void reloginAnswersSuccessEachTimeAndOnlyLogsWithoutHandle() {
        // -999 counts as no relogin handle, so doRelogin only logs.
        ChannelManager.dispatchReloginFunc(-999);
        ChannelManager.doRelogin();
        assertTrue(logged("ChannelManager", "doRelogin: 重登函数没有设定"));

        // Unlike a login handle, the relogin handle is kept: each doRelogin answers "success" and
        // the handle is never released.
        ChannelManager.dispatchReloginFunc(19);
        ChannelManager.doRelogin();
        ChannelManager.doRelogin();
        assertEquals(List.of("success", "success"), lua(19));
        assertFalse(released(19));
    }
}
