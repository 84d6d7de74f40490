/*
 * Measures and clears three groups of cached files for a React Native caller. calculateCache runs
 * on the application executor and sums the top-level files of the djq pics, thun and cameras
 * folders on external storage into shared static totals. It adds the app's internal and external
 * cache directories to the pics total, then reports the sum through jisuanHandler. clearCache
 * reads those totals, so calculateCache must have run first, and asks cachehandler to show a
 * dialog listing each nonzero group. Chosen groups are deleted on the executor, which counts files
 * and bytes; cachehandler then shows the result and reruns calculateCache for the stored callback.
 */
package com.pelrotor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;

public class CacheUtils {
    /**
     * Files removed and bytes freed by the current clear. Both are reset at the start of each run
     * and are also raised by deleteFolderSize.
     */
    private static int deleteCount;
    private static long delteSize;

    /**
     * Only the latest clearCache callback is kept. The rescan after a clear reports to it.
     */
    static com.facebook.react.bridge.Callback callback1 = null;
    /**
     * Byte totals from the last calculateCache scan. All three start at 0, so calling clearCache
     * before any scan only shows the empty toast.
     */
    static long pics = 0;
    static long thun = 0;
    static long cameras = 0;

    /**
     * Both handlers use the no-argument constructor, so they run on the looper of the thread that
     * first initializes this class. This one reports the sum of the three totals under the key
     * cache to the callback carried in the message.
     */
    static final Handler jisuanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WritableMap writableMap = Arguments.createMap();
            writableMap.putString("cache", FileUtils.getMfromByte(pics
                    + thun
                    + cameras));
            ((com.facebook.react.bridge.Callback) msg.obj).invoke(writableMap);
        }
    };

    /**
     * Runs the clear flow by message code: 1 shows the selection dialog built from the current
     * totals, and 2 reports a finished deletion and starts a rescan.
     */
    static final Handler cachehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currentActivity);
                builder.setTitle("清理成功！");
                builder.setMessage("共清理了" + deleteCount + "个文件，释放" + FileUtils.getMfromByte(delteSize) + "的内存.");
                builder.setPositiveButton("确认", null);
                builder.show();
                // Rescanning refreshes the totals and sends the new sum to the callback saved by
                // clearCache.
                calculateCache(callback1);
            }
            if (msg.what == 1) {

                // With every total at zero there is nothing to offer, so only a short toast is
                // shown.
                if ((pics + thun + cameras) == 0) {
                    Toast.makeText(MainApplication.currentActivity, "没有可以清理的缓存", Toast.LENGTH_SHORT).show();
                } else {
                    // The first pass counts the nonzero groups to size the item array; the second
                    // pass fills it in the fixed order pics, thun, cameras.
                    int size = 0;
                    if (pics > 0) {
                        ++size;
                    }
                    if (thun > 0) {
                        ++size;
                    }
                    if (cameras > 0) {
                        ++size;
                    }
                    final String[] items = new String[size];
                    size = 0;
                    picsb = false;
                    thunb = false;
                    camerasb = false;
                    // Indices and choices are reset before each dialog, and -1 marks a group that
                    // is not listed, so no clicked position can match it. For example, pics 0,
                    // thun 3 MB and cameras 1 MB give two items, with picsi -1, thuni 0 and
                    // camerasi 1.
                    picsi = -1;
                    thuni = -1;
                    camerasi = -1;
                    if (pics > 0) {
                        items[size] = "网络图片缓存：" + FileUtils.getMfromByte(pics);
                        picsi = size;
                        ++size;
                    }
                    if (thun > 0) {
                        items[size] = "相册缩略图：" + FileUtils.getMfromByte(thun);
                        thuni = size;
                        ++size;
                    }
                    if (cameras > 0) {
                        // This is the last slot, so size is not advanced afterwards.
                        camerasi = size;
                        items[size] = "临时文件：" + FileUtils.getMfromByte(cameras);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainApplication.currentActivity);
                    // A fresh all-false array starts every item unchecked, matching the flags just
                    // cleared.
                    builder.setMultiChoiceItems(items, new boolean[items.length], new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean which) {
                            if (i == picsi) {
                                picsb = which;
                            }
                            if (i == thuni) {
                                thunb = which;
                            }
                            if (i == camerasi) {
                                camerasb = which;
                            }
                        }
                    });
                    builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // If no group is checked, nothing runs and no result dialog appears.
                            if (picsb || thunb || camerasb) {
                                // Deletion runs on the application executor, off the handler's
                                // thread, and the result comes back as message 2.
                                MainApplication.getApplication().executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The counters restart here so the result dialog shows
                                        // only this run.
                                        deleteCount = 0;
                                        delteSize = 0;
                                        File folder;
                                        File[] dpics;

                                        if (picsb) {
                                            folder = new File(Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath() + "/djq/pics");
                                            if (folder.exists() && folder.isFile()) {
                                                folder.delete();
                                            } else if (folder.exists() && folder.isDirectory()) {
                                                // Only direct files are deleted and counted;
                                                // subfolders and their contents stay in place.
                                                dpics = folder.listFiles();
                                                if (dpics != null && dpics.length > 0) {
                                                    for (int j = 0; j < dpics.length; ++j) {
                                                        if (dpics[j].exists() && dpics[j].isFile()) {
                                                            ++deleteCount;
                                                            delteSize += dpics[j].length();
                                                            dpics[j].delete();
                                                        }
                                                    }
                                                }
                                            }
                                            // The app cache directories are cleared only with the
                                            // pics group, because calculateCache adds their size
                                            // to the pics total.
                                            try {
                                                deletCache(MainApplication.getApplication());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (thunb) {
                                            folder = new File(Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath() + "/djq/thun");
                                            if (folder.exists() && folder.isFile()) {
                                                folder.delete();
                                            } else if (folder.exists() && folder.isDirectory()) {
                                                dpics = folder.listFiles();
                                                if (dpics != null && dpics.length > 0) {
                                                    for (int j = 0; j < dpics.length; ++j) {
                                                        if (dpics[j].exists() && dpics[j].isFile()) {
                                                            ++deleteCount;
                                                            delteSize += dpics[j].length();
                                                            dpics[j].delete();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (camerasb) {
                                            folder = new File(Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath() + "/djq/cameras");
                                            if (folder.exists() && folder.isFile()) {
                                                folder.delete();
                                            } else if (folder.exists() && folder.isDirectory()) {
                                                dpics = folder.listFiles();
                                                if (dpics != null && dpics.length > 0) {
                                                    for (int j = 0; j < dpics.length; ++j) {
                                                        if (dpics[j].exists() && dpics[j].isFile()) {
                                                            ++deleteCount;
                                                            delteSize += dpics[j].length();
                                                            dpics[j].delete();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // This is sent whenever at least one group was chosen,
                                        // even if no file was found to delete.
                                        cachehandler.sendEmptyMessage(2);
                                    }
                                });
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    DialogUtil.showDialog(builder);
                }
            }

        }
    };

    /**
     * Dialog state shared between the builder and its listeners. Each flag says whether a group is
     * checked, and each index gives that group's position in the item list.
     */
    private static boolean picsb = false;
    private static int picsi = 0;
    private static boolean thunb = false;
    private static int thuni = 0;
    private static boolean camerasb = false;
    private static int camerasi = 0;

    /**
     * 清空缓存
     */
    public static void clearCache(com.facebook.react.bridge.Callback callback) {
        callback1 = callback;
        cachehandler.sendEmptyMessage(1);
    }

    /**
     * Clears the internal cache directory every time, and the external one only when external
     * storage is mounted; the counts go into deleteCount and delteSize.
     */
    public static void deletCache(final Context context) throws Exception {
        CacheUtils.deleteFolderSize(MainApplication.getApplication().getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CacheUtils.deleteFolderSize(MainApplication.getApplication().getExternalCacheDir());
        }
    }

    /**
     * 删除方法 这里只会删除缓存的数据
     *
     * @param dir
     */
    public static void deleteFolderSize(File dir) throws Exception {
        try {
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    deleteFolderSize(children[i]);
                } else {
                    ++deleteCount;
                    delteSize += children[i].length();
                    children[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取缓存的大小
    public static long getTotalCacheSize(Context context) throws Exception {
        long cacheSize = CacheUtils.getFolderSize(MainApplication.getApplication().getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += CacheUtils.getFolderSize(MainApplication.getApplication().getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * Sums file lengths recursively. For example, a folder with a 100-byte file and a subfolder
     * holding a 50-byte file gives 150. A null listing is caught and yields what was summed so
     * far, here 0.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {

            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Rescans the three groups on the application executor, resetting each total just before its
     * own scan, then posts the callback to jisuanHandler.
     */
    public static void calculateCache(final com.facebook.react.bridge.Callback callback) {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                pics = 0;
                File folder = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/djq/pics");
                // A plain file at the folder path is deleted even during this scan and adds
                // nothing to the total.
                if (folder.exists() && folder.isFile()) {
                    folder.delete();
                } else if (folder.exists() && folder.isDirectory()) {
                    File[] dpics = folder.listFiles();
                    if (dpics != null && dpics.length > 0) {
                        for (int j = 0; j < dpics.length; ++j) {
                            if (dpics[j].exists() && dpics[j].isFile()) {
                                pics += dpics[j].length();
                            }
                        }
                    }
                }
                try {
                    // The app cache directories count toward pics, so the dialog's first item
                    // covers them too.
                    pics += getTotalCacheSize(MainApplication.getApplication());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                thun = 0;
                folder = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/djq/thun");
                if (folder.exists() && folder.isFile()) {
                    folder.delete();
                } else if (folder.exists() && folder.isDirectory()) {
                    File[] dpics = folder.listFiles();
                    if (dpics != null && dpics.length > 0) {
                        for (int j = 0; j < dpics.length; ++j) {
                            if (dpics[j].exists() && dpics[j].isFile()) {
                                thun += dpics[j].length();
                            }
                        }
                    }
                }
                cameras = 0;
                folder = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/djq/cameras");
                if (folder.exists() && folder.isFile()) {
                    folder.delete();
                } else if (folder.exists() && folder.isDirectory()) {
                    File[] dpics = folder.listFiles();
                    if (dpics != null && dpics.length > 0) {
                        for (int j = 0; j < dpics.length; ++j) {
                            if (dpics[j].exists() && dpics[j].isFile()) {
                                cameras += dpics[j].length();
                            }
                        }
                    }
                }
                // The callback travels as the message object and is cast back in jisuanHandler.
                jisuanHandler.sendMessage(jisuanHandler.obtainMessage(0, callback));
            }
        });
    }

}
