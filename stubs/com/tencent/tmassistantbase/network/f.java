/*
 * Stand-in for the base SDK's request engine. The update server is not here: the packed request
 * goes to HotSdkUpdateServer, and its answer, or an error code, comes back to the subclass.
 */
package com.tencent.tmassistantbase.network;

public abstract class f {

    protected void a(byte[] request) {
        byte[] body = HotSdkUpdateServer.answer(request);
        a(request, body, body == null ? HotSdkUpdateServer.BAD_REQUEST : 0);
    }

    protected abstract void a(byte[] request, byte[] body, int errorCode);
}
