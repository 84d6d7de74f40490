/*
 * Hosts the React Native component "extraView" and serves avatar requests from JS. A request
 * stores its promise, sets startType and checks camera and storage permissions, then opens the
 * camera screen or the album. The returned image is compressed and written to filePath, then
 * uploaded through postFile to postTouxiangHandler. That handler sends the returned file id as
 * upload_id to the avatar endpoint, whose reply reaches postSetAvatarHandler. Only one promise is
 * held at a time, so a new request replaces an unsettled one, and rejectPromise settles it at most
 * once. The static activity field lets the native module reach the latest instance.
 */
package com.pelrotor.rn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.OssJson;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RNTestActivity extends Activity implements EasyPermissions.PermissionCallbacks{
    ReactRootView react_root_view;
    private LinearLayout llRoot;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance, so an
     * older instance's destroy cannot erase a newer one.
     */
    public static RNTestActivity activity;
    /**
     * Passed back into showLoadingDialog each time and dismissed by whichever handler ends the
     * request.
     */
    private Dialog progressDialog;
    //拍照文件
    private File touxiangFile;
    //    拍照时生成的头像路径
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/" + "djq.jpg";
    private static final int RC_CAMERA_AND_WRITE = 1;
    /**
     * The JS promise of the pending request. It is set to null as soon as it is settled, so later
     * resolve or reject paths skip it.
     */
    private Promise promise;
    //    相册,   拍照
    final int ALBUM = 0, CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        //初始化界面
        setContentView(R.layout.activity_rntest);
        react_root_view = (ReactRootView) findViewById(R.id.react_root_view);
        // Uses the manager that RNTestFactroty caches, so every instance of this activity shares
        // one React instance.
        react_root_view.startReactApplication(RNTestFactroty.getReactInstanceManager(this), "extraView", null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (react_root_view != null) {
            // Unmounting on destroy detaches the component from the shared manager before the view
            // goes away.
            react_root_view.unmountReactApplication();
        }
        if (activity == this) {
            activity = null;
        }
    }

    /**
     * Success requires a decoded FileNode whose file_id is non-null and not "0"; a file_id of "0"
     * counts as failure. On success the dialog stays open for postSetAvatarHandler to close. On
     * failure the toast, rejection and dismissal happen here.
     */
    Handler postTouxiangHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isSucceed = false;
            if(msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                if (!TextUtils.isEmpty(result)) {
                    final FileNode fileNode = FileNode.getFileNode(JsonParser.decode(result));
                    if (fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                        progressDialog = DialogUtil.showLoadingDialog(RNTestActivity.this, progressDialog);
                        isSucceed = true;
//                      调用oss接口，设置头像
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.put("upload_id", fileNode.file_id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HttpUtil.postAvatar(HttpUtil.getMATCH_IP(RNTestActivity.this) + HttpUtil.USER_OSS_AVATAR,
                                        jsonObject, postSetAvatarHandler);
                            }
                        });
                    }
                }
            }
            if (!isSucceed) {
                Toast.makeText(RNTestActivity.this, "上传头像失败android", Toast.LENGTH_SHORT).show();
                rejectPromise("Avatar upload failed");
            }
            try {
                if (!isSucceed && progressDialog != null) {
                    DialogUtil.dismissDialog(progressDialog);
                }
            } catch (Exception e) {
            }
        }
    };

    Handler postSetAvatarHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                if (HttpUtil.checkError(result, true, true, false)) {
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, Object> dataMap = JsonParser.decode(result);
                        OssJson ossJson = OssJson.getOssJson(dataMap);
                        if (ossJson != null) {
                            // Only a passing response resolves the promise, with the raw response
                            // text. Any other outcome dismisses the dialog and rejects the promise.
                            if(ossJson.pass){
                                Toast.makeText(RNTestActivity.this, "设置头像成功", Toast.LENGTH_SHORT).show();
                                if(promise != null) {
                                    promise.resolve(result);
                                    promise = null;
                                }
                            }
                        }
                    }
                }
            }
            // The dialog is dismissed on every path through this handler, whether the reply passed
            // or not.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            // After a successful resolve the promise is already null, so this call does nothing;
            // on any other outcome it rejects the pending promise.
            rejectPromise("Setting avatar failed");
        }
    };

    /**
     * Does nothing when no promise is pending, and clears the one it rejects so that it cannot be
     * rejected twice.
     */
    private void rejectPromise(String message) {
        if (promise != null) {
            promise.reject("AVATAR_ERROR", message);
            promise = null;
        }
    }

    //    拍照并上传头像到oss服务器
    public void tabkeImageToOSS(Promise _promise) {
        Log.e("tag","tabkeImageToOSS");
        // startType 0 makes getPermissions open the camera screen once permission is held.
        startType = 0;
        this.promise = _promise;
        getPermissions();
    }

    //  拍照
    public void tabkeCamera() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        mEditor.putBoolean("camera", false);
        // commit writes the flag synchronously, before the camera screen is started.
        mEditor.commit();
        Intent cameraIntent = new Intent(this, PhotoChooseActivity.class);
        startActivityForResult(cameraIntent, CAMERA);
    }

    //    相册、拍照回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases run the same pipeline. The album result also needs RESULT_OK, while the
        // camera result is accepted whenever data is non-null.
        switch (requestCode) {
            case ALBUM:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Cleared first, so a file from an earlier request is not uploaded when this
                    // one yields no image.
                    touxiangFile = null;
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                        if (bitmap != null) {
                            // Creates the cameras directory so that the parent of filePath exists
                            // before the bytes are written.
                            FileUtils.createFileDir("cameras");
                            FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                            touxiangFile = new File(filePath);
                        }
                    }
                    // The exists check catches a failed write as well as a missing path or bitmap;
                    // both reject the promise.
                    if (touxiangFile != null && touxiangFile.exists()) {
                        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                        //上传头像
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The file is sent as "camera.jpg" with the "USER_AVATAR" type,
                                // whichever screen produced it.
                                HttpUtil.postFile(HttpUtil.getFILE_IP(RNTestActivity.this) + HttpUtil.FILE_UPLOAD,
                                        "camera.jpg", touxiangFile.getAbsolutePath(), postTouxiangHandler, "USER_AVATAR");
                            }
                        });
                    } else {
                        rejectPromise("No image to upload");
                    }
                } else {
                    rejectPromise("Image selection cancelled");
                }
                break;

            case CAMERA:
                if (data != null) {
                    touxiangFile = null;
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                        if (bitmap != null) {
                            FileUtils.createFileDir("cameras");
                            FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                            touxiangFile = new File(filePath);
                        }
                    }
                    if (touxiangFile != null && touxiangFile.exists()) {
                        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                        //上传头像
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtil.postFile(HttpUtil.getFILE_IP(RNTestActivity.this) + HttpUtil.FILE_UPLOAD,
                                        "camera.jpg", touxiangFile.getAbsolutePath(), postTouxiangHandler, "USER_AVATAR");
                            }
                        });
                    } else {
                        rejectPromise("No image to upload");
                    }
                } else {
                    rejectPromise("Image capture cancelled");
                }
                break;
        }
    }

    /**
     * 0 for the camera, 1 for the album. getPermissions reads it again when EasyPermissions calls
     * it back after a grant.
     */
    private int startType = 0;
//    从相册选择照片
public void earnAlbumImageToOSS(Promise _promise) {
    startType = 1;
    this.promise = _promise;
    getPermissions();
}

    public void earnAlbumImage() {
        Intent intent = new Intent(this,
                AlbumActivity.class);
        intent.putExtra("feedback", true);
        startActivityForResult(intent, ALBUM);
    }

    /**
     * EasyPermissions calls this method again once every permission in the request with this code
     * is granted, so the chosen screen opens then.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if(startType == 0) {
                tabkeCamera();
            } else {
                earnAlbumImage();
            }
            // Already have permission, do the thing
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions run onPermissionsGranted or
        // onPermissionsDenied and the annotated getPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String rationale = "相机或相册无法打开，因为您拒绝了打开相机必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。";
        // The promise is rejected before the settings dialog opens, so JS does not wait on the
        // user's choice there. Any later rejectPromise for this request does nothing.
        rejectPromise("Permission denied");
        if (requestCode == RC_CAMERA_AND_WRITE) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限设置")
                    .setRationale(rationale)
                    .setRequestCode(RC_CAMERA_AND_WRITE)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(RNTestActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build()
                    .show();
        }
    }
}
