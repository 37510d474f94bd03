package com.tencent.tmgp.qgd001.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

import org.cocos2dx.lua.WeChatManager;

public class WXEntryActivity extends YSDKWXEntryActivity {

	private static String TAG = "WXEntryActivity";

	/**
	 * super.onResp runs first, so the parent class sees every response. Share responses are
	 * forwarded with errCode as a string, login responses with their code.
	 */
	@Override
	public void onResp(BaseResp resp) {
		super.onResp(resp);
		Log.i(TAG, "~~~~~~~~~~~~~~~~~~onResp");
		if (resp instanceof SendMessageToWX.Resp) {
			String shareCode = String.valueOf(resp.errCode);
			Log.i(TAG, "~~~~~~~~~~~~~~~~~~onResp share code:" + shareCode);
			WeChatManager.doShareBack(shareCode);
		} else if (resp instanceof SendAuth.Resp) {
			WeChatManager.doAuthBack(((SendAuth.Resp)resp).code);
		}
	}

}
