/*
 * Drives b, the hot-SDK-update engine, through its two entry points. b.a(d) sends a request, and
 * the tests show the listener receiving an answer within that same call. b.a(Object, byte[], int)
 * takes a raw answer packet. The listener records answers as their latest SdkInfo and errors as
 * Integers, so each test checks one list in order.
 */
package com.tencent.tmselfupdatesdk.b;

import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.JceStruct;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateRequest;
import com.tencent.tmassistantbase.jce.GetHotSdkUpdateResponse;
import com.tencent.tmassistantbase.jce.Request;
import com.tencent.tmassistantbase.jce.Response;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class bTest {
    /** What the listener got: answers as their SdkInfo, errors as Integers. */
    private final List<Object> got = new ArrayList<>();
    private final b engine = new b();

    /**
     * The listener is registered in the constructor, before any test call, so every answer lands
     * in got.
     */
    public bTest() {
        engine.a(new c() {
            @Override
            public void a(GetHotSdkUpdateResponse response) {
                got.add(response.latest);
            }

            @Override
            public void a(int errorCode) {
                got.add(errorCode);
            }
        });
    }

    private static byte[] pack(JceStruct struct) {
        return com.tencent.tmassistantbase.common.d.a(struct);
    }

    /**
     * Requires exactly one recorded entry and removes it, so the next check starts from an empty
     * list.
     */
    private void assertAnswerNames(String name, String versionName, int versionCode, String builderNum) {
        assertEquals(1, got.size());
        Request.SdkInfo latest = (Request.SdkInfo) got.remove(0);
        assertEquals(name, latest.name);
        assertEquals(versionName, latest.versionName);
        assertEquals(versionCode, latest.versionCode);
        assertEquals(builderNum, latest.builderNum);
    }

    @Test
    public void requestNamesTheSdkAndListenerGetsTheAnswer() {
        d info = new d();
        info.e = "game";
        info.f = "1.2.0";
        info.g = 120;
        info.h = 7;
        engine.a(info);
        // h = 7 comes back as builderNum "7", and the other three fields come back unchanged.
        assertAnswerNames("game", "1.2.0", 120, "7");
    }

    @Test
    public void noInfoOrKOrLSendsTheFixedValues() {
        // A null d, or k or l set, sends selfUpdate, 3.0.1, 3010 and "33", whatever e holds.
        engine.a((d) null);
        assertAnswerNames("selfUpdate", "3.0.1", 3010, "33");
        d info = new d();
        info.e = "game";
        info.k = true;
        engine.a(info);
        assertAnswerNames("selfUpdate", "3.0.1", 3010, "33");
        info.k = false;
        info.l = true;
        engine.a(info);
        assertAnswerNames("selfUpdate", "3.0.1", 3010, "33");
    }

    @Test
    public void errorsReachTheListenerAsCodes() {
        Response notAnUpdate = new Response();
        notAnUpdate.body = pack(new GetHotSdkUpdateRequest());
        // A nonzero third argument is passed on as is (5), even with a readable body.
        engine.a(null, pack(notAnUpdate), 5);
        // Bytes that don't decode, and a packet that is not a Response, both give -10087. A
        // Response whose body is not an update answer gives -10086.
        engine.a(null, new byte[] {1, 2, 3}, 0);
        engine.a(null, pack(new GetHotSdkUpdateRequest()), 0);
        engine.a(null, pack(notAnUpdate), 0);
        assertEquals(List.of(5, -10087, -10087, -10086), got);
        // A b with no listener must get through a bad packet without throwing.
        new b().a(null, new byte[] {1, 2, 3}, 0);
    }
}
