/*
 * Engine activity that runs the engine's own onCreate first and then starts the four bridges that
 * Lua calls.
 */
package org.cocos2dx.lua;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.tmgp.qgd001.R;
import com.tencent.tmgp.qgd001.utils.ChannelManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.ad.BUADManager;
import org.cocos2dx.lua.ad.GDTADManager;

/**
 * The start: the engine's activity, which sets up the bridges that Lua calls.
 */
public class AppActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// share_img is decoded once and handed to ChannelManager. WeChatManagerTest checks the
		// web-share thumbnail against this same resource.
		ChannelManager.init(this, BitmapFactory.decodeResource(getResources(), R.mipmap.share_img));
		WeChatManager.init(this);
		BUADManager.init(this);
		GDTADManager.init(this);
	}
}
