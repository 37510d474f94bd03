/* Stand-in for YSDK's crash-report listener; no such events here. */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
}
