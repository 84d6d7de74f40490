/*
 * Reads and writes whole files as byte arrays and converts between bytes and Strings as UTF-8.
 * loadFromSDFile chains readFile and bytesToString, so a missing or unreadable file ends as ""
 * rather than null. The write path creates parent directories and replaces any existing content.
 */
package com.pelrotor.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 草稿等文本文件的读写（UTF-8）。
 */
public class FileSaveUtils {

    /**
     * 写入 path，覆盖原有内容，需要时先建目录。
     */
    public static boolean saveFile(byte[] data, String path) {
        if (data == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            // The mkdirs result is not checked; if the directory cannot be made, the
            // FileOutputStream below throws and the method returns false.
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
                out.flush();
            } finally {
                // close runs in finally so the file is released even when the write fails; that
                // IOException still reaches the catch and yields false.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 文件不存在或读不了时为 null。
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The input is closed in finally; the output is an in-memory stream that needs no
                // closing.
                in.close();
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读成字符串，文件不存在或读不了时为 ""。
     */
    public static String loadFromSDFile(String path) {
        String s = bytesToString(readFile(path));
        return s == null ? "" : s;
    }

    public static byte[] stringToBytes(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /**
     * data 为 null 时为 null。
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
