/* Stand-in for the base SDK's packing of JCE structs, with plain Java serialization. */
package com.tencent.tmassistantbase.common;

import com.qq.taf.jce.JceStruct;
import com.tencent.tmassistantbase.jce.Request;
import com.tencent.tmassistantbase.jce.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class d {

    /** A request with a new head, carrying body packed. */
    public static Request b(JceStruct body) {
        Request request = new Request();
        request.body = a(body);
        return request;
    }

    public static byte[] a(JceStruct struct) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(struct);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Response a(byte[] bytes) {
        return (Response) a(bytes, Response.class);
    }

    /** The struct packed in bytes, or null if they cannot be read or hold another class. */
    public static JceStruct a(byte[] bytes, Class<? extends JceStruct> type) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object struct = in.readObject();
            return type.isInstance(struct) ? type.cast(struct) : null;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
