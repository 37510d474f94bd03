/*
 * Stand-in for the JCE wire format's base struct, part of the self-update base SDK that is not
 * here. Structs are packed with plain Java serialization (see tmassistantbase.common.d).
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {
}
