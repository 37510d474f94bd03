/* Stand-in for the hot-SDK-update answer: the newest build that the server has of the SDK. */
package com.tencent.tmassistantbase.jce;

import com.qq.taf.jce.JceStruct;

public class GetHotSdkUpdateResponse extends JceStruct {
    public Request.SdkInfo latest;
}
