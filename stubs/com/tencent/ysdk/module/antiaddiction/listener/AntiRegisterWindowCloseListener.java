/* Stand-in for YSDK's register-window-close listener; no such events here. */
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
}
