/* Stand-in for the base SDK's response: the packed body. */
package com.tencent.tmassistantbase.jce;

import com.qq.taf.jce.JceStruct;

public class Response extends JceStruct {
    public byte[] body;
}
