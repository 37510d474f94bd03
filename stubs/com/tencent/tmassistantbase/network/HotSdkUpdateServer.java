/*
 * Stand-in for the hot-SDK-update server, which is not here. It knows no newer build of any SDK,
 * so it answers a request with the build that the request names; bytes it cannot read get no
 * answer, and f reports BAD_REQUEST.
 */
package com.tencent.tmassistantbase.network;

import com.tencent.tmassistantbase.common.d;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateRequest;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateResponse;
import com.tencent.tmassistantbase.jce.Request;
import com.tencent.tmassistantbase.jce.Response;

class HotSdkUpdateServer {
    static final int BAD_REQUEST = 400;

    static byte[] answer(byte[] bytes) {
        Request request = (Request) d.a(bytes, Request.class);
        if (request == null || request.body == null || d.a(request.body, GetHotSdkUpdateRequest.class) == null) {
            return null;
        }
        GetHotSdkUpdateResponse update = new GetHotSdkUpdateResponse();
        update.latest = request.head.sdkInfo;
        Response response = new Response();
        response.body = d.a(update);
        return d.a(response);
    }
}
