/*
 * Plain holder that the caller fills and passes to b.a. When k and l are both false, b sends e, f,
 * g and h.
 */
package com.tencent.tmselfupdatesdk.b;

/**
 * SDK info sent with the hot-SDK-update request. If k or l is set, b sends fixed values instead.
 */
public class d {
	public String e; // name
	public String f; // versionName
	public int g; // versionCode
	/**
	 * Goes out as the string builderNum, so 7 is sent as "7".
	 */
	public int h; // build number
	public boolean k;
	public boolean l;
}
