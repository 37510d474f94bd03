/* Stand-in for the base SDK's log. */
package com.tencent.tmassistantbase.util;

import android.util.Log;

public class x {

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }
}
