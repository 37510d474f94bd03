/*
 * Stand-in for the Cocos2d-x engine's Lua bridge. No Lua runs here: each call is logged under
 * the tag TAG, as "call <handle>: <value>" and "release <handle>", for a person or a test to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Only logs here; the engine's native method calls into Lua.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + ": " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
