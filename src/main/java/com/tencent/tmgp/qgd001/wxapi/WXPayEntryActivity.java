/*
 * Activity that WeChat opens with a pay result. onCreate passes its intent to WeChatManager's
 * shared weChatapi, which calls onResp on this activity, and onResp hands the result code to Lua
 * through WeChatManager.doPayBack.
 */
package com.tencent.tmgp.qgd001.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lua.WeChatManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String TAG = "WXPayEntryActivity";

	/**
	 * WeChat's SDK sends pay answers to this activity only; the intent goes back to the SDK,
	 * which calls onResp.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WeChatManager.weChatapi.handleIntent(getIntent(), this);
	}

	/**
	 * WeChat's requests are not acted on here; only responses carry a pay result.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * errCode goes to Lua as a string.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "~~~~~~~~~~~~~~~~~~onResp pay code:" + resp.errCode);
		// A PayResp with errCode -2 reaches the Lua handle as the string "-2".
		WeChatManager.doPayBack(String.valueOf(resp.errCode));
	}

}
