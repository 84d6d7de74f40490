/*
 * Starts AlbumActivity for a result with the pick limit passed in the intent, then applies the
 * in_from_bottom enter animation. The results come back to the caller's onActivityResult.
 */
package com.norroza;

import android.app.Activity;
import android.content.Intent;

import cn.ralretix.android.R;

import com.example.MultiAlbum.AlbumActivity;

/**
 * 打开图片选择(应用自己的相册页AlbumActivity)。选好后调用方在onActivityResult里收到
 * requestCode REQUEST_CODE、RESULT_OK，以及EXTRA_RESULT(ArrayList&lt;String&gt;，所选图片的本地路径)。
 */
public class ImageSelector {
    public static final int REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    public static void open(Activity activity, ImageConfig config) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // 相册页按"need"限制可选张数，单选时为1
        intent.putExtra("need", config.isMutiSelect() ? config.getMaxSize() : 1);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Called right after starting the activity so the animation applies to this transition.
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
    }
}
