/*
 * Connects Lua game code to the WeChat open SDK for login, payment and sharing. init must run
 * first, because it stores the activity and creates the registered IWXAPI that the other methods
 * use. Each request method stores a Lua callback handle in one static slot, then builds and sends
 * its SDK request on the UI thread. doAuthBack, doPayBack and doShareBack later hand a result
 * string to that handle on the GL thread and release it. Share thumbnails are squeezed toward 32
 * KB by repeated recompression.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.qgd001.R;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class WeChatManager
{
	/**
	 * Set by init; the install checks and every sendReq call dereference it.
	 */
	public static IWXAPI weChatapi;
	/**
	 * Activity used for toasts, for posting work to the UI and GL threads, and for loading
	 * resources.
	 */
	public static Cocos2dxActivity mContext;

	/**
	 * One handle shared by login, pay and share. Each request overwrites it, and each back method
	 * calls and releases whatever it holds at that moment. -999 is its value before any request.
	 */
	private static int luaCallbackFunction = -999;

	/**
	 * Holds the amount parsed from the most recent doPay call.
	 */
	private static double payCount;

	public static void init(Cocos2dxActivity activity)
	{
		mContext = activity;
		weChatapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		weChatapi.registerApp("YOUR_WECHAT_APP_ID");

	}

	/**
	 * Shows the toast at once when the current thread is named "main"; otherwise it posts it to
	 * ctx's UI thread. The choice rests on the thread name alone.
	 */
	public static void showToast(final Activity ctx, final String msg)
	{
		if ("main".equals(Thread.currentThread().getName()))
		{
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
		else
		{
			ctx.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * If WeChat is not installed, it only shows a toast and returns, so no handle is stored and
	 * Lua is never called back. Otherwise it records the handle and sends a SendAuth request on
	 * the UI thread.
	 */
	public static void doAuthLogin(int luaCallbackFunction)
	{
		if (!weChatapi.isWXAppInstalled())
		{
			showToast(mContext,"您未安装微信，请选择其他方式登录");
			return;
		}

		WeChatManager.luaCallbackFunction = luaCallbackFunction;

		mContext.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend,snsapi_contact";
				req.state = "wechat_sdk_demo";
				weChatapi.sendReq(req);
			}
		});
	}

	/**
	 * A non-null code shows a success toast, then passes the code to the stored handle on the GL
	 * thread and releases the handle. A null code shows the cancel toast, and the handle is
	 * neither called nor released.
	 */
	public static void doAuthBack(final String wxCode)
	{
		if (wxCode != null)
		{
			Toast.makeText(mContext, "授权成功", Toast.LENGTH_LONG).show();

			mContext.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, wxCode);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
				}
			});
		}
		else
		{
			Toast.makeText(mContext, "取消授权", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the same install check as login. The prepay fields come from the caller, while the app
	 * id and partner id are fixed strings written into the request.
	 */
	public static void doPay(final int luaCallbackFunction,
							 final String timeStamp,final String nonceStr,
							 final String packageText,
							 final String partnerId,
							 final String paySign,
							 final String prepayId,
							 final String payAmount)
	{
		if (!weChatapi.isWXAppInstalled())
		{
			showToast(mContext,"您未安装微信，请选择其他方式充值");
			return;
		}

		WeChatManager.luaCallbackFunction = luaCallbackFunction;
		// A payAmount that is not a number throws NumberFormatException here. By then the handle
		// is already stored, but no request has been posted.
		payCount = Double.valueOf(payAmount);

		mContext.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				PayReq request = new PayReq();
				request.appId = "YOUR_WECHAT_APP_ID";
				request.partnerId = "YOUR_WECHAT_PARTNER_ID";
				request.prepayId = prepayId;
				request.packageValue = packageText;
				request.nonceStr = nonceStr;
				request.timeStamp = timeStamp;
				request.sign = paySign;
				Log.e("DoPay",request.appId + ",\n" + request.partnerId + ",\n" + request.prepayId +",\n" +
						request.packageValue + ",\n" + request.nonceStr + ",\n" +request.timeStamp + ",\n" +request.sign);
				weChatapi.sendReq(request);
			}
		});
	}

	/**
	 * Unlike doAuthBack there is no null branch: errStr, whatever it holds, goes to the handle,
	 * which is then released.
	 */
	public static void doPayBack(final String errStr)
	{
		mContext.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, errStr);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}

	/**
	 * Encodes as PNG; Android ignores the quality value for this lossless format. Recycling
	 * happens only after compress has read the pixels, and the bytes are taken before the stream
	 * is closed.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Tries PNG first. While the output exceeds maxByte, it re-encodes as JPEG at quality 100, 90
	 * and so on down to 20, which is at most 9 retries, because the loop stops once options
	 * reaches 10. The last result may still be larger than maxByte.
	 */
	public static byte[] bitmap2Bytes(final Bitmap bm, final int maxByte)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

		int options = 100;
		while (baos.toByteArray().length > maxByte && options != 10)
		{
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, options, baos);//按质量压缩
			options -= 10; // 每次都减少10
		}
		return baos.toByteArray();
	}

	/**
	 * The thumbnail is always the bundled share_img resource, shrunk toward 32 KB.
	 */
	public static void doShareWeb(final int luaCallbackFunction,final String title,
								  final String desc,
								  final String link,
								  final String txt,
								  final String imgUrl,
								  final String shareType)
	{
		WeChatManager.luaCallbackFunction = luaCallbackFunction;
		mContext.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = link;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = desc;
				Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_img);
				msg.thumbData = bitmap2Bytes(thumb, 1024 * 32);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// shareType "1" posts to the Timeline and any other value posts to a chat session;
				// a null shareType throws here.
				req.scene = shareType.equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				weChatapi.sendReq(req);
			}
		});
	}

	/**
	 * imageName is a file path that must decode to a bitmap. decodeFile returns null otherwise,
	 * and getWidth then throws.
	 */
	public static void doSharePic(final int luaCallbackFunction,final String shareType,final String imageName,final String firstTitle,final String secondTitle,final String thridTitle)
	{
		WeChatManager.luaCallbackFunction = luaCallbackFunction;
		mContext.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i("WeChatManager", "********** begin doSharePic ********** ");
				Log.i("WeChatManager", "imageName = " + imageName);

				Bitmap bmp = BitmapFactory.decodeFile(imageName);
				int picWidth = bmp.getWidth();
				int picHeight = bmp.getHeight();
				// Images wider than 800 px are scaled to that width with the aspect kept, e.g.
				// 1600x1200 becomes 800x600.
				if (picWidth > 800)
				{
					Log.i("WeChatManager", "********** picWidth > 800 scale the image ********** ");
					bmp = Bitmap.createScaledBitmap(bmp, 800, picHeight * 800 / picWidth, true);
				}

				WXImageObject imgObj = new WXImageObject(bmp);
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// The thumbnail height comes from the original size, e.g. 1600x1200 gives 150x112.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, picHeight * 150 / picWidth, true);
				bmp.recycle();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				// If the quality-100 JPEG exceeds 32 KB, PNG is tried once before the lossy loop.
				if (baos.size() > (1024 * 32))
				{
					baos = new ByteArrayOutputStream();
					thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				}

				// i is incremented before the quality is computed, so the qualities are 88, 76,
				// 64, 52, 40, 28 and 16, at most seven attempts; the result may still exceed 32
				// KB.
				int i = 0;
				while (baos.size() > (1024 * 32))
				{
					if (i++ >= 7)
					{
						break;
					}

					baos = new ByteArrayOutputStream();
					thumbBmp.compress(Bitmap.CompressFormat.JPEG, (100 - (i * 12)), baos);
				}

				msg.thumbData = baos.toByteArray();
				thumbBmp.recycle();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "WECHAT_SHARE_IMAGE";
				req.message = msg;
				req.scene = shareType.equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				if(weChatapi != null)
				{
					weChatapi.sendReq(req);
				}
				else
				{
					Log.i("WeChatManager", "********** no weChatapi ********** ");
				}
			}
		});
	}

	/**
	 * Appends the current millisecond time, e.g. "webpage" at 12345 ms gives "webpage12345"; a
	 * null type yields the digits alone.
	 */
	private static String buildTransaction(final String type)
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Passes wxCode to the stored handle on the GL thread, then releases the handle.
	 */
	public static void doShareBack(final String wxCode)
	{
		mContext.runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, wxCode);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}

	/**
	 * Returns 0 before init; otherwise it returns the default display's pixel width from
	 * getMetrics, widened to double.
	 */
	public static double getScreenWidth()
	{
		if (mContext == null) 
        	return 0;	
		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	/**
	 * Follows the same rules as getScreenWidth, for the pixel height.
	 */
	public static double getScreenHeight()
	{
		if (mContext == null) 
	        	return 0;	

		DisplayMetrics metric = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}
}
