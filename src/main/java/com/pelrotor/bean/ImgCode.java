/*
 * Turns a JSON map holding a token and a Base64 image string into the token plus the decoded image
 * bytes.
 */
package com.pelrotor.bean;

import android.util.Base64;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ImgCode {
    public String token;
    public byte[] img;

    public static ImgCode getImgCode(Map<String, Object> map) {
        ImgCode bean = null;
        if (map != null) {
            bean = new ImgCode();
            bean.token = JsonParser.getStringFromMap(map, "token");
            bean.img = base64decode(JsonParser.getStringFromMap(map, "img"));
        }
        return bean;
    }

    /**
     * Decodes with Android's Base64 DEFAULT flags. Any exception thrown while decoding yields an
     * empty array, so img is never null after getImgCode.
     */
    public static byte[] base64decode(String base64) {
        byte[] img = null;

        try {
            img = Base64.decode(base64, Base64.DEFAULT);

        } catch (Exception e) {
            img = new byte[0];
        }
        return img;
    }

}
