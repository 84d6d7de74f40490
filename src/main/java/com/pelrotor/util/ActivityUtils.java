/*
 * Uses ActivityManager to check whether a package is in front, in the background or absent among
 * running tasks. It also checks whether a process with exactly the package's name is running. Both
 * methods return int codes.
 */
package com.pelrotor.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    /**
     * 获取程序运行状态
     *
     * @param context
     * @param packageName
     * @return   1  运行,2 后台运行,3 没运行
     */
    public static int getAppStatus(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 20 tasks, with index 0 taken as the foreground task. A match there
        // gives 1, a match further down gives 2, and no match gives 3.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(20);
        if (list.isEmpty() || !list.get(0).topActivity.getPackageName().equals(packageName)) {
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(packageName)) {
                    return 2;
                }
            }
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * 判断程序进程是否存活
     *
     * @param context
     * @return  1 是活着，0 没有活着
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // This is an exact name match, so a process named package:remote does not count.
            if (processInfos.get(i).processName.equals(packageName)) {
                return 1;
            }
        }
        return 0;
    }
}
