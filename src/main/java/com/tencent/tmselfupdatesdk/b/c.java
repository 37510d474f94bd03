/*
 * Callback pair that b calls for a hot-SDK-update request: one method takes the decoded answer,
 * the other takes an error code.
 */
package com.tencent.tmselfupdatesdk.b;

import com.tencent.tmassistantbase.jce.GetHotSdkUpdateResponse;

/**
 * Listener of the hot-SDK-update request: the answer, or an error code.
 */
public interface c {

	void a(GetHotSdkUpdateResponse response);

	void a(int errorCode);
}
