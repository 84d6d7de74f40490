/*
 * Runs a background download service that keeps one DownloadState and one DownloadManage per video
 * task, held in two lists that line up by index. Tasks are rebuilt from config.djqds files in
 * folders named vod#<vid>#<stream_mode> under /djq/vods on external storage, both when the service
 * is created and by the static getDownloadStates, which works without a running service. Callers
 * send start intents whose int extra state selects add, delete, start, pause or network change,
 * and the vids and stream_modes arrays name the tasks. A connectivity receiver registered in
 * onCreate turns each broadcast into a network-change intent back to this service. onDestroy
 * signals the download threads to stop and drops both lists.
 */
package com.pelrotor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import com.pelrotor.bean.DownloadState;
import com.pelrotor.bean.VideoFlv;
import com.pelrotor.http.NetworkUtil;
import com.pelrotor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownlordService extends Service {

    // 添加下载
    public static int STATE_ADD = 0;
    // 删除下载
    public static int STATE_DELETE = 1;
    // 开始下载
    public static int STATE_START = 2;
    // 暂停下载
    public static int STATE_PAUSE = 3;
    // 网络状态改变
    public static int STATE_NET_CHANGE = 4;

    // 存放下载任务
    List<DownloadState> downloadStates;
    // 存放下载管理
    List<DownloadManage> downloadManages;
    // 网络状态改变监听器
    ListenNetStateReceiver listenNetStateReceiver;
    // 当前下载的状态
    DownloadState currentDownloadState;
    List<VideoFlv> VideoFlvs = new ArrayList<VideoFlv>();

    @Override
    public void onCreate() {
        super.onCreate();
        initDownload();
        // The receiver is registered for as long as the service lives, and onDestroy unregisters
        // it.
        listenNetStateReceiver = new ListenNetStateReceiver();
        IntentFilter intentFilters = new IntentFilter();
        intentFilters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(listenNetStateReceiver, intentFilters);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onDestroy leaves both lists null, so they are rebuilt from disk here rather than letting
        // a later command fail on a null list.
        if (this.downloadStates == null) {
            initDownload();
        }

        // The intent can be null when the platform restarts a sticky service, in which case no
        // command runs.
        if (intent != null) {
            // The default of -1 matches none of the command constants, so an intent without this
            // extra changes nothing.
            int state = intent.getIntExtra("state", -1);
            if (state == STATE_ADD) {
                // vid defaults to 0 when absent. When DownloadState.load returns null nothing is
                // added, so both lists still grow together and keep their index pairing.
                int vid = intent.getIntExtra("vid", 0);
                String stream_mode = intent.getStringExtra("stream_mode");
                DownloadState downloadState = DownloadState.load(vid,
                        stream_mode);
                if (downloadStates != null && downloadState != null) {
                    downloadStates.add(downloadState);
                    DownloadManage downloadManage = new DownloadManage(
                            downloadState, this);
                    downloadManages.add(downloadManage);
                }
            } else if (state == STATE_DELETE) {
                int[] vids = intent.getIntArrayExtra("vids");
                String[] stream_modes = intent
                        .getStringArrayExtra("stream_modes");
                // Every array command needs non-empty arrays of equal length, where pair j is
                // (vids[j], stream_modes[j]). Each task is checked against every pair, so a pair
                // that names no task is simply ignored. A mismatch in length makes the whole
                // command do nothing.
                if (vids != null && stream_modes != null && vids.length != 0
                        && vids.length == stream_modes.length
                        && downloadStates != null) {
                    // Matching uses the manage list for the vid and stream mode, then deletes
                    // through downloadStates at the same index, which relies on the two lists
                    // staying aligned.
                    for (int i = 0; i < downloadManages.size(); i++) {
                        for (int j = 0; j < vids.length; j++) {
                            if (vids[j] == downloadManages.get(i).downloadState.vid
                                    && stream_modes[j]
                                    .equals(downloadManages.get(i)
                                            .downloadState.stream_mode)) {
                                // Deleted tasks stay in both lists with task state
                                // DownloadState.STATE_DELETE instead of being removed, so the two
                                // lists keep lining up by index.
                                downloadManages.get(i).downloadState.state = DownloadState.STATE_DELETE;
                                DownloadState.delete(downloadStates.get(i));
                            }
                        }
                    }
                }
            } else if (state == STATE_START) {
                int[] vids = intent.getIntArrayExtra("vids");
                String[] stream_modes = intent
                        .getStringArrayExtra("stream_modes");
                if (vids != null && stream_modes != null && vids.length != 0
                        && vids.length == stream_modes.length
                        && downloadStates != null) {
                    // Same matching as delete: a task is started when any pair equals its vid and
                    // stream mode.
                    for (int i = 0; i < downloadManages.size(); i++) {
                        for (int j = 0; j < vids.length; j++) {
                            if (vids[j] == downloadManages.get(i).downloadState.vid
                                    && stream_modes[j]
                                    .equals(downloadManages.get(i)
                                            .downloadState.stream_mode)) {
                                // Task state DownloadState.STATE_START marks a task that should be
                                // running, and only these are restarted after a network change.
                                downloadManages.get(i).downloadState.state = DownloadState.STATE_START;
                                // The new state is saved before the restart, so a later rebuild
                                // from disk also sees this task as started.
                                DownloadState.save(downloadManages.get(i)
                                        .downloadState);
                                downloadManages.get(i)
                                        .restartDownloadManage();

                            }
                        }
                    }
                }
            } else if (state == STATE_PAUSE) {
                int[] vids = intent.getIntArrayExtra("vids");
                String[] stream_modes = intent
                        .getStringArrayExtra("stream_modes");
                if (vids != null && stream_modes != null && vids.length != 0
                        && vids.length == stream_modes.length
                        && downloadStates != null) {
                    // Same matching as delete and start, applied to pause.
                    for (int i = 0; i < downloadManages.size(); i++) {
                        for (int j = 0; j < vids.length; j++) {
                            if (vids[j] == downloadManages.get(i).downloadState.vid
                                    && stream_modes[j]
                                    .equals(downloadManages.get(i)
                                            .downloadState.stream_mode)) {
                                // Task state DownloadState.STATE_PAUSE marks a pause. Clearing the
                                // thread flag is the stop signal, and a null thread or false flag
                                // is what the net-change branch treats as not running.
                                downloadStates.get(i).state = DownloadState.STATE_PAUSE;
                                // The thread is null for a task that has never run, so there is
                                // nothing to signal.
                                if (downloadManages.get(i).downloadThread != null) {
                                    downloadManages.get(i).downloadThread.flag = false;
                                }
                                DownloadState.save(downloadManages.get(i)
                                        .downloadState);
                            }
                        }
                    }
                }
            } else if (state == STATE_NET_CHANGE) {
                // With no connection nothing is restarted. Tasks keep DownloadState.STATE_START
                // and get another chance at the next connectivity broadcast.
                if (!NetworkUtil.isConnectingToInternet(this)) {
                    return super.onStartCommand(intent, flags, startId);
                }
                // When NetworkUtil.onlyWifiLimit reports true, the method returns here and no task
                // is restarted on this change.
                if (NetworkUtil.onlyWifiLimit(this)) { // 网络变化后首先判断是否是
                    // 只允许在wifi下载
                    return super.onStartCommand(intent, flags, startId);
                }

                // Only tasks in state DownloadState.STATE_START whose thread is absent or stopped
                // are restarted, so a running task is not started twice.
                if (downloadStates != null) {
                    for (int i = 0; i < downloadManages.size(); i++) {
                        if (downloadStates.get(i).state == DownloadState.STATE_START) {
                            if (downloadManages.get(i).downloadThread == null
                                    || downloadManages.get(i).downloadThread.flag == false) {
                                downloadManages.get(i)
                                        .restartDownloadManage();

                            }
                        }
                    }
                }
            }
        }

        // Every branch ends with the default return value of the base Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Threads are only signalled through their flag here. They are not waited for, so one may
        // still be finishing its current step after the service is gone.
        if (downloadManages != null && downloadManages.size() > 0) {
            for (int i = 0; i < downloadManages.size(); i++) {
                if (downloadManages.get(i).downloadThread != null) {
                    downloadManages.get(i).downloadThread.flag=false;
                }
            }
        }
        if (listenNetStateReceiver != null) {
            try {
                // unregisterReceiver throws if the receiver is not registered. The exception is
                // caught and printed so that onDestroy still reaches the list reset and
                // super.onDestroy.
                unregisterReceiver(listenNetStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null lists are what onStartCommand checks to decide that it must rebuild from disk.
        this.downloadManages = null;
        this.downloadStates = null;
        super.onDestroy();
    }

    /**
     * 初始化下载任务
     */
    public void initDownload() {
        // Fresh lists on every call, so calling this again discards the tasks held in memory and
        // their DownloadManage objects.
        downloadStates = new ArrayList<DownloadState>();
        downloadManages = new ArrayList<DownloadManage>();
        // The results of mkdirs are ignored. If the folders cannot be created, the listing further
        // down finds nothing.
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/djq");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file3 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/djq/vods");
        if (!file3.exists()) {
            file3.mkdirs();
        }
        final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()
                + "/djq/vods/";

        File mfile = new File(imagePath);
        // listFiles returns null when the path is not a readable directory, and the check below
        // then leaves the task list empty.
        File[] files = mfile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    File dsFile = new File(files[i].getAbsolutePath()
                            + "/config.djqds");
                    if (dsFile.exists() && dsFile.isFile()) {
                        // A folder counts only if its name splits into exactly three parts that
                        // agree with its config. For example, vod#123#abc is accepted only when
                        // the loaded state has vid 123 and stream_mode abc. Any other folder, or
                        // one whose config fails to load, is skipped.
                        String[] ss = files[i].getName().split("#");
                        DownloadState downloadState = DownloadState
                                .load(dsFile.getAbsolutePath());
                        if (downloadState != null
                                && ss != null
                                && ss.length == 3
                                && ss[0].equals("vod")
                                && ss[1].equals(downloadState.vid + "")
                                && ss[2].equals(downloadState.stream_mode)) {
                            downloadStates.add(downloadState);
                        }
                    }
                }
            }
        }

        // One DownloadManage is built per state in the same order, which sets up the index pairing
        // the command branches depend on.
        for (int i = 0; i < downloadStates.size(); i++) {
            DownloadManage downloadManage = new DownloadManage(
                    downloadStates.get(i), this);
            downloadManages.add(downloadManage);
        }

    }

    /**
     * Repeats the disk scan of initDownload into a new list without touching any service instance,
     * so it can be called statically. The result is sorted newest first by create_time.
     */
    public static List<DownloadState> getDownloadStates() {

        List<DownloadState> downloadStates = new ArrayList<DownloadState>();

        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/djq");
        if (!file.exists()) {
            file.mkdirs();
        }
        File file3 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/djq/vods");
        if (!file3.exists()) {
            file3.mkdirs();
        }
        final String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()
                + "/djq/vods/";

        File mfile = new File(imagePath);
        File[] files = mfile.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    File dsFile = new File(files[i].getAbsolutePath()
                            + "/config.djqds");
                    if (dsFile.exists() && dsFile.isFile()) {
                        String[] ss = files[i].getName().split("#");
                        DownloadState downloadState = DownloadState
                                .load(dsFile.getAbsolutePath());
                        if (downloadState != null
                                && ss != null
                                && ss.length == 3
                                && ss[0].equals("vod")
                                && ss[1].equals(downloadState.vid + "")
                                && ss[2].equals(downloadState.stream_mode)) {
                            downloadStates.add(downloadState);
                        }
                    }
                }
            }
        }

        // 按创建时间倒序排列
        Comparator<DownloadState> comparator = new Comparator<DownloadState>() {

            @Override
            public int compare(DownloadState lhs, DownloadState rhs) {
                // The difference is mapped to 1, -1 or 0, reversed so that the larger create_time
                // comes first. For example, with lhs 100 and rhs 200 the difference is -100,
                // giving 1, so lhs sorts after rhs.
                return (lhs.create_time - rhs.create_time) < 0 ? 1
                        : ((lhs.create_time - rhs.create_time) > 0 ? -1 : 0);
            }
        };
        Collections.sort(downloadStates, comparator);
        return downloadStates;
    }

    /**
     * Sums the byte sizes of the files named huancun and of those CheckFileEnd matches against
     * djqmv in the task folder. The result is 0 when the folder is missing or empty, and the total
     * is kept in a long.
     */
    public static long getFinishSize(DownloadState downloadState) {
        long lenth = 0;
        // The folder name follows the vod#<vid>#<stream_mode> pattern that initDownload and
        // getDownloadStates accept.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                .toString()
                + "/djq/vods/"
                + "vod#"
                + downloadState.vid
                + "#"
                + downloadState.stream_mode);
        // A missing folder, or a path that is a plain file, leaves the size at 0.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()
                            && (files[i].getName().equals("huancun") || FileUtils
                            .CheckFileEnd(files[i].getName(), "djqmv"))) {
                        lenth += files[i].length();
                    }
                }
            }
        }
        return lenth;
    }

    /**
     * 网络状态监听
     */
    class ListenNetStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is forwarded, and any other action or a null action is
            // ignored.
            String action = intent.getAction();
            if (action != null
                    && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    // Handling is routed through startService so that the network-change logic
                    // runs in onStartCommand with the same lists as every other command.
                    Intent intent1 = new Intent(context, DownlordService.class);
                    intent1.putExtra("state", STATE_NET_CHANGE);
                    context.startService(intent1);
            }

        }

    }
}
