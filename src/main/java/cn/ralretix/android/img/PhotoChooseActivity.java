/*
 * Takes a photo with the system camera, shows it, lets the user rotate it in 90-degree steps and
 * returns the chosen file path as the activity result under the extra "path". The "camera" flag in
 * the "config" preferences marks a capture that is still in progress. takePhoto sets the flag, and
 * cancel, back, confirm, a failed capture and a missing file clear it, so onCreate can tell a
 * fresh start from a recreated instance. The captured file is re-encoded at the requested size.
 * Each rotation is rendered from that file on the application's executor and cached as a PNG named
 * by the photo path and angle.
 */
package cn.ralretix.android.img;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PhotoChooseActivity extends DJQBaseActivity {
    /**
     * Request code passed to startActivityForResult in takePhoto and matched in onActivityResult.
     */
    private int CAMERA = 0;//相机返回码
    /**
     * Set by takePhoto or restored from preferences on recreation. The camera writes here, and the
     * file is then overwritten with the size-limited bitmap.
     */
    private String filePath;//原图片路径
    private ImageView imageView;
    private View cancel;//取消
    private View enter;//确认
    /**
     * Target size for decoding and re-saving. It comes from the "size" extra and defaults to 1280.
     */
    private int size = 1280;//图片尺寸
    /**
     * Kept in {0, 90, 180, 270} by both rotate handlers and reset to 0 when rotation fails.
     */
    private int rotateAngel = 0;//旋转角度
    private View clockwise, anticlock;//顺时针，逆时针
    /**
     * Replaced with a per-angle cache path on every non-zero rotation. Confirm returns it only
     * when rotateAngel is non-zero, and by then a handler has reassigned it.
     */
    private String rotateFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/rotate.jpg";//旋转图片保存地址
    /**
     * Handed back to DialogUtil.showLoadingDialog on each rotation and dismissed once the worker
     * posts its result.
     */
    private Dialog progressDialog;//加载进度框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochoose);
        imageView = (ImageView) findViewById(R.id.photochoose_img);
        cancel = findViewById(R.id.photochoose_cancel);
        enter = findViewById(R.id.photochoose_enter);
        clockwise = findViewById(R.id.photochoose_clockwise);
        anticlock = findViewById(R.id.photochoose_anticlock);
        final SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the default of 1280.
            size = intent.getIntExtra("size", 1280);
        }
        // True means an earlier instance launched the camera and no exit path cleared the flag, so
        // this instance resumes from the stored file instead of opening the camera again.
        boolean b = settings.getBoolean("camera", false);
        if (b == true) {
            filePath = settings.getString("filePath", "");
            File file = new File(filePath);
            //判断图片是否存在
            if (file.exists()) {
                // The decoded bitmap is written back over the original, so later loads and
                // rotations read the smaller file.
                Bitmap bitmap = BitmapUtils.compressBitmap(size, filePath);
                if (bitmap != null) {
                    FileUtils.createFileDir("cameras");
                    FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // The stored photo is gone, so the flag is cleared and the screen closes. The next
                // open starts a new capture.
                settings.edit().putBoolean("camera", false).commit();
                finish();
            }
        } else {
            // Fresh start: records the path and flag, then opens the camera.
            takePhoto();
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the flag and finishes without setting a result.
                SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                //下次是否调用系统相机
                editor.putBoolean("camera", false);
                editor.commit();
                finish();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                //下次是否调用系统相机
                editor.putBoolean("camera", false);
                editor.commit();
                Intent intent = new Intent();
                // With rotateAngel 0 the original capture is returned. With 90 the cached rotated
                // PNG from the last clockwise or counter-clockwise tap is returned.
                intent.putExtra("path", rotateAngel == 0 ? filePath : rotateFilePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        //顺时针
        clockwise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 200 ms of the previous one on this view are ignored.
                if (ClickUtil.isFastDoubleClick(view, 200L)) {
                    return;
                }
                // Clockwise steps run 0 → 90 → 180 → 270, and a fourth tap reaches 360, which
                // wraps to 0.
                rotateAngel += 90;
                if (rotateAngel == 360) {
                    rotateAngel = 0;
                }
                // Back at 0, the original file is shown and no rendering is needed.
                if (rotateAngel != 0) {
                    // The name is the MD5 of the photo path with the angle appended, for example
                    // filePath + "90". Each photo and angle pair therefore gets its own PNG, and
                    // returning to an angle reuses it.
                    rotateFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/" + StringUtils.getMD5(filePath + rotateAngel) + ".png";
                    File file = new File(rotateFilePath);
                    // A rendering from an earlier tap is reused without touching the worker.
                    if (file.exists() && file.isFile()) {
                        loadImage(imageView, rotateFilePath);
                    } else {
                        // All four buttons stay disabled while the worker runs. This keeps
                        // rotateAngel and rotateFilePath fixed while the background thread reads
                        // them, and stops confirm from returning a path whose file is not yet
                        // written.
                        clockwise.setEnabled(false);
                        anticlock.setEnabled(false);
                        enter.setEnabled(false);
                        cancel.setEnabled(false);
                        imageView.setImageResource(R.drawable.noimage);
                        progressDialog = DialogUtil.showLoadingDialog(PhotoChooseActivity.this, "处理中", progressDialog);
                        // Decoding, rotating and encoding run off the UI thread, and every outcome
                        // posts back through runOnUiThread to re-enable the buttons.
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The decode always starts from the unrotated original at a
                                    // fixed 1280, not at size. Rotating by the absolute angle
                                    // avoids stacking losses from one step to the next.
                                    Bitmap retateBm = BitmapUtils.compressBitmap(1280, filePath);
                                    if (retateBm != null) {
                                        Bitmap bm = BitmapUtils.rotateBitmap(rotateAngel, retateBm);
                                        retateBm.recycle();
                                        //判断图片是否过大
                                        if (bm != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // PNG is lossless, which matches the .png cache name.
                                            // The bytes are saved before the bitmap is recycled.
                                            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] infor = baos.toByteArray();
                                            FileUtils.createFileDir("cameras");
                                            FileUtils.saveConfig(infor, rotateFilePath);
                                            bm.recycle();
                                            //更新UI
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadImage(imageView, rotateFilePath);
                                                    enter.setEnabled(true);
                                                    cancel.setEnabled(true);
                                                    clockwise.setEnabled(true);
                                                    anticlock.setEnabled(true);
                                                    if (progressDialog != null) {
                                                        DialogUtil.dismissDialog(progressDialog);
                                                    }
                                                }
                                            });
                                        } else {
                                            // A null rotation result is reported as too large to
                                            // rotate. The angle drops to 0, so confirm returns the
                                            // original and the next tap starts from 90 or 270.
                                            rotateAngel = 0;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                                    loadImage(imageView, filePath);
                                                    enter.setEnabled(true);
                                                    cancel.setEnabled(true);
                                                    clockwise.setEnabled(true);
                                                    anticlock.setEnabled(true);
                                                    if (progressDialog != null) {
                                                        DialogUtil.dismissDialog(progressDialog);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        // A null decode is handled the same way as a failed
                                        // rotation.
                                        rotateAngel = 0;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                                loadImage(imageView, filePath);
                                                enter.setEnabled(true);
                                                cancel.setEnabled(true);
                                                clockwise.setEnabled(true);
                                                anticlock.setEnabled(true);
                                                if (progressDialog != null) {
                                                    DialogUtil.dismissDialog(progressDialog);
                                                }
                                            }
                                        });
                                    }
                                } catch (OutOfMemoryError e) {
                                    rotateAngel = 0;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                            loadImage(imageView, filePath);
                                            enter.setEnabled(true);
                                            cancel.setEnabled(true);
                                            clockwise.setEnabled(true);
                                            anticlock.setEnabled(true);
                                            if (progressDialog != null) {
                                                DialogUtil.dismissDialog(progressDialog);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // Rotation returned to 0, so the original is shown and any loading dialog
                    // still held is dismissed.
                    loadImage(imageView, filePath);
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            }
        });
        //逆时针
        anticlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick(view, 200L)) {
                    return;
                }
                // Counter-clockwise steps run 0 → -90, which is mapped to 270, then 180, 90 and
                // back to 0. From 90, one tap shows the original.
                rotateAngel -= 90;
                if (rotateAngel == -90) {
                    rotateAngel = 270;
                }
                if (rotateAngel != 0) {
                    // Uses the same cache naming as clockwise, so 270 reached in either direction
                    // shares one file.
                    rotateFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/" + StringUtils.getMD5(filePath + rotateAngel) + ".png";
                    File file = new File(rotateFilePath);
                    if (file.exists() && file.isFile()) {
                        loadImage(imageView, rotateFilePath);
                    } else {
                        clockwise.setEnabled(false);
                        anticlock.setEnabled(false);
                        enter.setEnabled(false);
                        cancel.setEnabled(false);
                        imageView.setImageResource(R.drawable.noimage);
                        progressDialog = DialogUtil.showLoadingDialog(PhotoChooseActivity.this, "处理中", progressDialog);
                        // This worker follows the same render, cache and recovery steps as the
                        // clockwise one.
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap retateBm = BitmapUtils.compressBitmap(1280, filePath);
                                    if (retateBm != null) {
                                        Bitmap bm = BitmapUtils.rotateBitmap(rotateAngel, retateBm);
                                        retateBm.recycle();
                                        //判断图片是否过大
                                        if (bm != null) {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] infor = baos.toByteArray();
                                            FileUtils.createFileDir("cameras");
                                            FileUtils.saveConfig(infor, rotateFilePath);
                                            bm.recycle();
                                            //更新UI
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadImage(imageView, rotateFilePath);
                                                    enter.setEnabled(true);
                                                    cancel.setEnabled(true);
                                                    clockwise.setEnabled(true);
                                                    anticlock.setEnabled(true);
                                                    if (progressDialog != null) {
                                                        DialogUtil.dismissDialog(progressDialog);
                                                    }
                                                }
                                            });
                                        } else {
                                            rotateAngel = 0;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                                    loadImage(imageView, filePath);
                                                    enter.setEnabled(true);
                                                    cancel.setEnabled(true);
                                                    clockwise.setEnabled(true);
                                                    anticlock.setEnabled(true);
                                                    if (progressDialog != null) {
                                                        DialogUtil.dismissDialog(progressDialog);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        rotateAngel = 0;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                                loadImage(imageView, filePath);
                                                enter.setEnabled(true);
                                                cancel.setEnabled(true);
                                                clockwise.setEnabled(true);
                                                anticlock.setEnabled(true);
                                                if (progressDialog != null) {
                                                    DialogUtil.dismissDialog(progressDialog);
                                                }
                                            }
                                        });
                                    }
                                } catch (OutOfMemoryError e) {
                                    rotateAngel = 0;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(PhotoChooseActivity.this, "图片过大，无法旋转", Toast.LENGTH_SHORT).show();
                                            loadImage(imageView, filePath);
                                            enter.setEnabled(true);
                                            cancel.setEnabled(true);
                                            clockwise.setEnabled(true);
                                            anticlock.setEnabled(true);
                                            if (progressDialog != null) {
                                                DialogUtil.dismissDialog(progressDialog);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    loadImage(imageView, filePath);
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the flag so the next open takes a new photo. The event is not consumed, so
        // the superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            //下次是否调用系统相机
            editor.putBoolean("camera", false);
            editor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        FileUtils.createFileDir("cameras");
        // 获取SD卡根目录
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/" + System.currentTimeMillis();
        //记录下次调用相机
        SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        //下次是否调用系统相机
        editor.putBoolean("camera", true);
        //原图地址
        editor.putString("filePath", filePath);
        editor.commit();
        // 外部存储已挂载时才调用相机
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority must match a FileProvider declared for the app. Otherwise
                // getUriForFile throws instead of returning a content URI the camera can write to.
                Uri uri = FileProvider.getUriForFile(PhotoChooseActivity.this, "cn.ralretix.android.fileprovider", new File(filePath));
                cameraIntent.putExtra("orientation", 0);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The result arrives in onActivityResult with requestCode CAMERA.
                this.startActivityForResult(cameraIntent, CAMERA);
            } catch (ActivityNotFoundException e) {
                // No app handles the capture intent, so the flag is cleared and the screen closes.
                abortCapture("无法打开相机");
            }
        } else {
            // Without mounted external storage there is nowhere to write filePath, so capture is
            // abandoned.
            abortCapture("存储卡不可用");
        }
    }

    /**
     * Shared exit for a failed capture start: clears the flag so the next open retries, shows the
     * message, then closes.
     */
    private void abortCapture(String msg) {
        SharedPreferences.Editor editor = getSharedPreferences("config", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("camera", false);
        editor.commit();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 加载图片
     *
     * @param imageView
     */
    private void loadImage(ImageView imageView, String path) {
        // Decodes at the requested size. On a null result the view keeps its current image, for
        // example the placeholder shown during rotation.
        Bitmap bitmap = BitmapUtils.compressBitmap(size, path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // foreground.
        MainApplication.currentActivity = this;
        // Page start and resume here pair with the page end and pause calls in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获得从Camera回来的结果
        if (requestCode == CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera has written the full image to filePath. It is decoded at size, saved
                // back over the original and shown.
                Bitmap bitmap = BitmapUtils.compressBitmap(size, filePath);
                if (bitmap != null) {
                    FileUtils.createFileDir("cameras");
                    FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                // The capture was cancelled or failed. The flag is cleared and the screen closes
                // without a result.
                SharedPreferences settings = getSharedPreferences("config", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                //下次是否调用系统相机
                editor.putBoolean("camera", false);
                editor.commit();
                finish();
            }
        }
        // The superclass is still called after the camera result has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
