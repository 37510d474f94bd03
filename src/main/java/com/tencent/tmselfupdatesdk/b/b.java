/*
 * Sends a GetHotSdkUpdateRequest describing an SDK and reports the reply to one registered
 * listener. The request head is filled either with fixed values or from the given sdkInfo. The
 * overridden completion method turns the outcome into exactly one listener call: the decoded
 * response on success, or an int code.
 */
package com.tencent.tmselfupdatesdk.b;

import com.qq.taf.jce.JceStruct;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateRequest;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateResponse;
import com.tencent.tmassistantbase.jce.Request;
import com.tencent.tmassistantbase.jce.Response;
import com.tencent.tmassistantbase.util.x;

public class b extends com.tencent.tmassistantbase.network.f {

	private c listener;

	public b() {
		super();
	}

	/**
	 * Must be set before the reply arrives; a null listener silently drops every outcome.
	 */
	public void a(c listener) {
		this.listener = listener;
	}

	public void a(d sdkInfo) {
		Request request = com.tencent.tmassistantbase.common.d.b(new GetHotSdkUpdateRequest());

		// The fixed values ("selfUpdate", "3.0.1", 3010, "33") are used when sdkInfo is null or
		// either of its flags k or l is set. Otherwise fields e, f, g and h are copied, and h is
		// turned into a string.
		if(sdkInfo == null || sdkInfo.k || sdkInfo.l)
		{
			request.head.sdkInfo.name = "selfUpdate";
			request.head.sdkInfo.versionName = "3.0.1";
			request.head.sdkInfo.versionCode = 3010;
			request.head.sdkInfo.builderNum = "33";
			
		}else
		{
			request.head.sdkInfo.name = sdkInfo.e;
			request.head.sdkInfo.versionName = sdkInfo.f;
			request.head.sdkInfo.versionCode = sdkInfo.g;
			request.head.sdkInfo.builderNum = String.valueOf(sdkInfo.h);
		}
		x.a("GetHotSdkUpdate", "发送更新请求：\n" + "name:"
				+ request.head.sdkInfo.name + "\n" + "versionName:"
				+ request.head.sdkInfo.versionName + "\n" + "versionCode:"
				+ request.head.sdkInfo.versionCode + "\n" + "buildNum:"
				+ request.head.sdkInfo.builderNum);
		a(com.tencent.tmassistantbase.common.d.a(request));
	}

	@Override
	protected void a(byte[] response, byte[] bodyByte, int errorCode) {
		x.a("GetHotSdkUpdate", "GetHotSdkUpdateEngine onFinish enter. errorCode="
				+ errorCode);
		// There are three failure codes. A transport failure or missing body passes errorCode
		// through. If the outer response or its body is null, the code is -10087. If the body does
		// not decode as GetHotSdkUpdateResponse, the code is -10086.
		if (bodyByte != null && errorCode == 0) {
			Response jcRsp = com.tencent.tmassistantbase.common.d.a(bodyByte);
			if (jcRsp != null && jcRsp.body != null) {
				x.a("GetHotSdkUpdate", "jceResp.body.length=" + jcRsp.body.length);
				JceStruct jce = com.tencent.tmassistantbase.common.d.a(jcRsp.body,
						GetHotSdkUpdateResponse.class);
				if (jce != null && jce instanceof GetHotSdkUpdateResponse) {
					if (this.listener != null) {
						this.listener
								.a((GetHotSdkUpdateResponse) jce);
					}
				} else {
					x.b("GetHotSdkUpdate",
							"GetHotSdkUpdateEngine. unpageageJceResponse error! jceResponse is null!");
					if (this.listener != null) {
						this.listener.a(-10086);
					}
				}
			} else {
				if (this.listener != null) {
					this.listener.a(-10087);
				}
				x.b("GetHotSdkUpdate",
						"GetHotSdkUpdateEngine. unpackPackage error! jceResp is null!");
			}
		} else {
			x.b("GetHotSdkUpdate", "onFinished errorCode = " + errorCode
					+ " response = " + bodyByte);
			if (this.listener != null) {
				this.listener.a(errorCode);
			}
		}
	}
}
