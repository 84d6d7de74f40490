/*
 * Static file helpers in two groups: files on external storage under the djq folder, handled with
 * java.io streams, and app-private files opened through the Context. readAll and writeBytes are
 * the shared read and write steps, and streams are closed in finally. Every public method catches
 * its IOExceptions except getBytesFromFile, which throws them to the caller.
 */
package com.pelrotor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件读写。外部存储的文件都放在 <external storage>/djq/ 下，应用私有文件用 Context.openFileInput/Output。
 */
public class FileUtils {

    /**
     * 建立 <external storage>/djq/<dirName> 目录，返回它的路径。
     */
    public static String createFileDir(String dirName) {
        // The path is returned whether or not mkdirs succeeded.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/" + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void createIfNoExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Treats path as a directory: mkdirs creates it along with every missing parent.
            file.mkdirs();
        }
    }

    /**
     * Closes c, if any, and ignores a failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 把 bs 写到 path，已有的文件先删掉；bs 为空时只删除。
     */
    public static void saveConfig(byte[] bs, String path) {
        File file = new File(path);
        if (file.exists()) {
            // Deleting first means a null bs leaves no file behind.
            file.delete();
        }
        if (bs == null) {
            return;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        writeBytes(file, bs);
    }

    /**
     * 写应用私有文件 name。
     */
    public static void save(Context context, byte[] data, String name) {
        if (data == null) {
            return;
        }
        try {
            // MODE_PRIVATE replaces any existing file of that name in the app's files directory.
            OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读应用私有文件 name，不存在或读不了时为 null。
     */
    public static byte[] load(Context context, String name) {
        try {
            InputStream in = context.openFileInput(name);
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing file arrives here as FileNotFoundException, which is an IOException, so
            // not-found and read errors both give null without logging.
            return null;
        }
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    public static void copyFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.isFile()) {
            return;
        }
        File newFile = new File(newPath);
        if (newFile.getParentFile() != null) {
            newFile.getParentFile().mkdirs();
        }
        try {
            // The whole source is read into memory before writing. A read failure throws before
            // newFile is opened, so the target is left untouched.
            writeBytes(newFile, getBytesFromFile(oldFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按扩展名保存成 PNG 或 JPEG。
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(file);
            // Only a .png suffix, compared in lowercase, picks PNG; any other extension, or none,
            // is written as JPEG at quality 100.
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try {
                bitmap.compress(format, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件，目录连同里面的内容一起删。
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are deleted depth-first because File.delete fails on a non-empty directory.
            // listFiles gives null on an I/O error, and then the final delete simply fails.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 字节数换成 "512B"、"1.50KB"、"2.00MB"、"1.20GB"。
     */
    public static String getMfromByte(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units step by 1024: 1536 bytes is 1.50KB and 3145728 is 3.00MB. The last branch takes
        // every size from 1 GB up.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 去掉扩展名的文件名。
     */
    public static String getFileNameNoEx(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // dot > 0 keeps a name that starts with a dot, such as .nomedia, whole instead of
            // returning an empty string.
            if (dot > 0) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 地址最后一段的扩展名（不含 '.'，去掉 ? 和 # 之后的部分），没有时为 ""。
     */
    public static String getUrlExtension(String url) {
        if (url == null) {
            return "";
        }
        int cut = url.indexOf('?');
        if (cut >= 0) {
            url = url.substring(0, cut);
        }
        cut = url.indexOf('#');
        if (cut >= 0) {
            url = url.substring(0, cut);
        }
        // The query is cut first, then the fragment, then the last path segment is taken, so a dot
        // in an earlier segment is not read as an extension. For a/b.v1/c.JPG?x=1 the segment is
        // c.JPG and the result is JPG, with case kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static boolean CheckFileEnd(String fileName, String end) {
        // Case-insensitive suffix test; end must not be null.
        return fileName != null && fileName.toLowerCase().endsWith(end.toLowerCase());
    }

    /**
     * 按文件头判断图片类型："image/png"、"image/jpeg"、"image/gif"，认不出时为 "application/octet-stream"。
     */
    public static String getImageType(String path) {
        byte[] head = new byte[8];
        int read = 0;
        try {
            InputStream in = new FileInputStream(path);
            try {
                read = in.read(head);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each test first checks that enough header bytes were read. A missing or empty file
        // leaves read below 3, so the result falls through to application/octet-stream.
        if (read >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "image/png";
        } else if (read >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "image/jpeg";
        } else if (read >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Truncates any existing file; callers create the parent directories beforehand.
     */
    private static void writeBytes(File file, byte[] bs) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bs);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
