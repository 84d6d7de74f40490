/*
 * Scans codes from the camera preview. onResume opens the camera and then either starts the
 * preview at once or waits for surfaceCreated, tracked by hasSurface; onPause stops and releases
 * it. Frames arrive through a one-shot callback: each frame is decoded, and a miss re-arms the
 * callback. Only one frame is handled at a time, until a hit ends the activity with a result.
 */
package com.demo.selfqrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.ralretix.android.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描：相机预览帧交给 zxing 解码，解出的文字以 extra "code" 和 RESULT_OK 返回给调用者。
 * 打不开相机时只显示界面。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView preview;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume start the preview
     * directly when the surface survived a pause, since surfaceCreated does not fire again then.
     */
    private boolean hasSurface = false;
    /**
     * One reader is reused for every frame, and decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        preview = (SurfaceView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any failure to open the camera leaves camera null, so startPreview and onPause do
            // nothing with it.
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        SurfaceHolder holder = preview.getHolder();
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Clears the callback before stopping so no frame is delivered to a released camera.
            // The camera is opened again in the next onResume.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // Rotates only the on-screen preview by 90 degrees; the frame data passed to
            // onPreviewFrame keeps the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One-shot means one upcoming frame is delivered, and then the callback is removed
            // until it is armed again.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height come from the current preview size. For example, a 640x480 preview
        // means the first 307200 bytes of data are read as luminance.
        String text = decode(data, camera.getParameters().getPreviewSize().width,
                camera.getParameters().getPreviewSize().height);
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra("code", text);
            setResult(RESULT_OK, intent);
            // The caller reads the decoded text from extra "code" when the result is RESULT_OK.
            finish();
        } else {
            // 没认出来，等下一帧
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * 解码一帧 NV21 预览数据（只用亮度平面），认不出时返回 null。
     */
    public String decode(byte[] data, int width, int height) {
        try {
            // The crop rectangle covers the whole frame (0, 0, width, height) with no horizontal
            // flip, so only the leading width*height bytes, the Y plane, are used.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decode throws when no code is found, and the catch turns that into null.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike, so state from this frame does not carry into the
            // next.
            reader.reset();
        }
    }
}
