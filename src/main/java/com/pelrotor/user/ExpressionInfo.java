/*
 * A Serializable holder for an array of expression names, with two static helpers: one turns any
 * object into Java serialization bytes, and the other reads such bytes back as this type.
 */
package com.pelrotor.user;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 保存在文件 "userinfo" 里的表情名列表（每个名字即 "code.ext" 文件名）。
 */
public class ExpressionInfo implements Serializable {
    /**
     * Fixed, so bytes written earlier still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public String[] expressionNames;

    /** 把对象序列化成字节。 */
    public static byte[] getBytesFromObject(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(obj);
        oo.close();
        return bo.toByteArray();
    }

    /** 从 getBytesFromObject 写出的字节还原对象。 */
    public static ExpressionInfo getObjectFromBytes(byte[] objBytes) throws Exception {
        if (objBytes == null || objBytes.length == 0) {
            return null;
        }
        ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(objBytes));
        try {
            // The cast throws ClassCastException when the bytes hold some other type; the finally
            // block still closes the stream on that path.
            return (ExpressionInfo) oi.readObject();
        } finally {
            oi.close();
        }
    }
}
