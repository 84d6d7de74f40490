/*
 * Wraps showing and dismissing dialogs so they skip, or swallow errors from, an Activity that is
 * finishing or gone. Callers keep the ProgressDialog that showLoadingDialog returns and pass it
 * back next time, so the older one is dismissed first. showLoadingNew and hideLoadingNew do the
 * same through one static field.
 */
package com.pelrotor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 加载框、对话框的显示与关闭。
 */
public class DialogUtil {

    /**
     * showLoadingNew / hideLoadingNew 共用的一个加载框，同一时间只显示一个。
     */
    private static Dialog loadingNew;

    /**
     * 关闭传入的旧加载框（如果还在显示），再显示一个新的并返回，调用方保存返回值以便之后 dismissDialog。
     */
    public static ProgressDialog showLoadingDialog(Context context, Dialog dialog) {
        return showLoadingDialog(context, "加载中...", dialog);
    }

    public static ProgressDialog showLoadingDialog(Context context, String message, Dialog dialog) {
        // Dismissing first keeps repeated calls from stacking several loading dialogs.
        dismissDialog(dialog);
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        showDialog(progressDialog);
        return progressDialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // The isShowing guard makes a second dismiss of the same dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 所在的窗口已经销毁
                e.printStackTrace();
            }
        }
    }

    /**
     * 所在的 Activity 正在关闭时不再显示。
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || isFinishing(dialog.getContext())) {
            return;
        }
        dialog.show();
    }

    public static void showDialog(AlertDialog.Builder builder) {
        if (builder == null || isFinishing(builder.getContext())) {
            return;
        }
        builder.show();
    }

    public static void showLoadingNew(Activity activity) {
        loadingNew = showLoadingDialog(activity, loadingNew);
    }

    public static void hideLoadingNew() {
        dismissDialog(loadingNew);
        loadingNew = null;
    }

    private static boolean isFinishing(Context context) {
        // Unwraps ContextWrapper layers, such as the theme wrapper a dialog's context usually is,
        // until an Activity or a non-wrapper is reached. A context that is not an Activity counts
        // as not finishing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
