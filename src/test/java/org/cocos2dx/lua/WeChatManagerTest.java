/*
 * Plays the WeChat app against WeChatManager. installWeChat replaces WeChatManager's static
 * weChatapi with a proxy that records each sendReq. Results come back the way WeChat delivers
 * them, by building WXEntryActivity or WXPayEntryActivity and calling onResp. Without the proxy,
 * the API set up at app start is used and only toasts appear. Results are read from the Lua handle
 * logs, the latest toast and the recorded requests.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tmgp.qgd001.R;
import com.tencent.tmgp.qgd001.wxapi.WXEntryActivity;
import com.tencent.tmgp.qgd001.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatManagerTest extends LuaTest {
    /** What WeChatManager sent to the WeChat app that the test plays. */
    private final List<Object> sent = new ArrayList<>();

    private void installWeChat() {
        // Every boolean method of the proxy answers true and every other method answers null. This
        // is what turns the first test's no-WeChat toasts into sent requests here.
        WeChatManager.weChatapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
    }

    /**
     * Login and share results both arrive through WXEntryActivity, while pay results arrive
     * through WXPayEntryActivity.
     */
    private static void answerLogin(BaseResp resp) {
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    @Test
    public void withoutWeChatAppLoginAndPayOnlyToast() {
        // No proxy is installed, so login and pay only toast that WeChat is missing and ask for
        // another way, and handle 21 gets no answer.
        WeChatManager.doAuthLogin(21);
        assertEquals("您未安装微信，请选择其他方式登录", ShadowToast.getTextOfLatestToast());
        WeChatManager.doPay(22, "1700000000", "n1", "Sign=WXPay", "p", "s1", "wx1", "6.00");
        assertEquals("您未安装微信，请选择其他方式充值", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), lua(21));
    }

    @Test
    public void authLoginSendsRequestAndHandsTheCodeToLua() {
        installWeChat();
        WeChatManager.doAuthLogin(23);
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        // Checks the scope list and state string that the auth request carries.
        assertEquals("snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact", req.scope);
        assertEquals("wechat_sdk_demo", req.state);

        // A response carrying a code hands that code to handle 23, frees the handle and toasts
        // success. A response with code left null only toasts that authorisation was cancelled,
        // and handle 27 gets no answer.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "c1";
        answerLogin(resp);
        assertEquals(List.of("c1"), lua(23));
        assertTrue(released(23));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        WeChatManager.doAuthLogin(27);
        answerLogin(new SendAuth.Resp());
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), lua(27));
    }

    @Test
    public void paySendsPayReqAndHandsErrCodeToLua() {
        installWeChat();
        // "six" in the last argument fails to parse before anything is sent, so sent stays empty.
        assertThrows(NumberFormatException.class,
                () -> WeChatManager.doPay(24, "1700000000", "n1", "Sign=WXPay", "p", "s1", "wx1", "six"));
        assertEquals(List.of(), sent);

        WeChatManager.doPay(24, "1700000000", "n1", "Sign=WXPay", "p", "s1", "wx1", "6.00");
        // The request fields must come straight from doPay's arguments, in the order shown.
        PayReq req = (PayReq) sent.get(0);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("n1", req.nonceStr);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("s1", req.sign);
        assertEquals("wx1", req.prepayId);

        PayResp resp = new PayResp();
        resp.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        // The pay result reaches handle 24 as the string "-2".
        assertEquals(List.of("-2"), lua(24));
    }

    @Test
    public void shareWebSendsWebpageWithThumbnailToTimelineOrChat() {
        installWeChat();
        // A last argument of "1" sends to the timeline and "0" sends to a chat session. Both sends
        // reuse handle 25.
        WeChatManager.doShareWeb(25, "t", "d", "https://example.com/", "txt", "", "1");
        WeChatManager.doShareWeb(25, "t", "d", "https://example.com/", "txt", "", "0");
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
        assertEquals("https://example.com/", ((WXWebpageObject) timeline.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_img);
        // thumbData must equal bitmap2Bytes of the same share_img resource with 1024 * 32 = 32768
        // as the second argument, the same size bound the picture test checks.
        assertArrayEquals(WeChatManager.bitmap2Bytes(thumb, 1024 * 32), timeline.message.thumbData);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(1)).scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        answerLogin(resp);
        // A share result answers the handle with its errCode as a string, so 0 gives "0".
        assertEquals(List.of("0"), lua(25));
    }

    @Test
    public void sharePicSendsImageWithSmallThumbnail() throws Exception {
        installWeChat();
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An image 1600 wide is over 800, so doSharePic takes its scaling branch, which its
            // log shows. The thumbnail must still fit in 32 KB, and "1" still means the timeline.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WeChatManager.doSharePic(26, "1", file.getPath(), "a", "b", "c");
        assertTrue(logged("WeChatManager", "********** picWidth > 800 scale the image ********** "));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length <= 32 * 1024);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
    }

    @Test
    public void screenSizeIsTheActivitysDisplay() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Uses a delta of 0, so the values must match the activity's display metrics exactly.
        assertEquals(metrics.widthPixels, WeChatManager.getScreenWidth(), 0);
        assertEquals(metrics.heightPixels, WeChatManager.getScreenHeight(), 0);
    }
}
