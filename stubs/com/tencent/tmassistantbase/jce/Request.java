/* Stand-in for the base SDK's request: a head naming the calling SDK, and the packed body. */
package com.tencent.tmassistantbase.jce;

import com.qq.taf.jce.JceStruct;

import java.io.Serializable;

public class Request extends JceStruct {
    public Head head = new Head();
    public byte[] body;

    public static class Head implements Serializable {
        public SdkInfo sdkInfo = new SdkInfo();
    }

    public static class SdkInfo implements Serializable {
        public String name;
        public String versionName;
        public int versionCode;
        public String builderNum;
    }
}
