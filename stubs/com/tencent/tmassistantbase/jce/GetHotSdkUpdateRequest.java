/* Stand-in for the hot-SDK-update request body; the SDK asked about is named in the head. */
package com.tencent.tmassistantbase.jce;

import com.qq.taf.jce.JceStruct;

public class GetHotSdkUpdateRequest extends JceStruct {
}
