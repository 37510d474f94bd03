/* Stand-in for YSDK's anti-addiction listener; no such events here. */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiAddictListener {
}
