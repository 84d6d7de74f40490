/*
 * Lets a logged-in user write feedback text, optionally attach one picture, and submit both to the
 * server. Tapping the image checks camera and storage permissions, opens a picker sheet, and
 * starts an album or camera activity for a result. onActivityResult compresses the returned
 * picture, saves it to filePath and sets imgFile. Sending runs on the application's executor: it
 * first uploads imgFile if one is set, then posts the feedback JSON with the returned file id.
 * Handlers on the main thread close the shared progressDialog and finish the screen when the
 * server reports success.
 */
package cn.ralretix.android.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the library can report grant and deny results
 * back to this screen.
 */
public class FeedbackActivity extends DJQBaseActivity implements EasyPermissions.PermissionCallbacks{
    TextView send;
    View cancel;
    EditText text;
    ImageView img;
     /**
      * Stays null until a picture is picked, and then always points at filePath; the send path
      * uploads an image only when this is non-null.
      */
     File imgFile;
    /**
     * Every pick, from album or camera, overwrites this one file, so only the latest picture is
     * kept and uploaded.
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/cameras/feedback.jpg";
    /**
     * Shared between the send click, which creates it, and the response handlers, which dismiss
     * it.
     */
    Dialog progressDialog;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the album result from the camera result.
     */
    final int ALBUM = 0;
    final int CAMERA = 1;
    private View view;
    protected ImmersionBar mImmersionBar;

    /**
     * The back key closes the screen with the same slide-out animation as the cancel button, and
     * returns true so the default back handling does not also run; other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            overridePendingTransition(R.anim.no, R.anim.out_of_right);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            String scheme = intent.getScheme();
            Uri uri = intent.getData();
            System.out.println("scheme:" + scheme);
            if (uri != null) {
                String host = uri.getHost();
                String dataString = intent.getDataString();
                String mode = uri.getQueryParameter("mode");
                String mId = uri.getQueryParameter("id");
            }
        }

        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_feedback2);

        send = (TextView)findViewById(R.id.feedback_send);
        cancel = findViewById(R.id.feedback_back);
        text = (EditText)findViewById(R.id.feedback_edit);
        img = (ImageView)findViewById(R.id.feedback_img);
        view=findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Pads the top view under the status bar and uses dark status bar icons; the bar object is
        // released in onDestroy.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        // Tapping the image never opens a picker directly: it goes through getPermissions, which
        // shows the sheet only once both permissions are held.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v)) {
                    getPermissions();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        // Keeps send enabled only while the box has text, e.g. deleting the last character
        // disables it and typing one character enables it again.
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(text.getText().toString().length() == 0){
                    send.setEnabled(false);
                }else{
                    send.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Caps the feedback text at 400 characters.
        text.addTextChangedListener(new MaxLengthWatcher(400, text, true));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v)) {
                    // Rechecks for empty text even though the watcher disables the button, and
                    // shows a toast instead of sending.
                    if (text.getText().toString().length() == 0) {
                        Toast.makeText(FeedbackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The helper receives the previous dialog and returns the one to store, so
                        // the handlers can later dismiss it.
                        progressDialog = DialogUtil.showLoadingDialog(FeedbackActivity.this, "提交中", progressDialog);
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the executor thread, so postFile blocks here and its
                                // return value decides whether the feedback itself is posted. If
                                // the image upload fails, nothing is sent; postImgHandler
                                // then shows the error and closes the loading dialog.
                                String file_id = "";
                                // Starts as true so text-only feedback skips the upload and goes
                                // straight to the post.
                                boolean succeed = true;
                                if (imgFile != null) {
                                    String json = HttpUtil.postFile(HttpUtil.getFILE_IP(FeedbackActivity.this) + HttpUtil.FILE_UPLOAD, "pic.jpg", imgFile.getAbsolutePath(), postImgHandler, "FEEDBACK");
                                    if (json == null || json.equals("")) {
                                        succeed = false;
                                    } else {
                                        // The upload response is parsed here as well as in
                                        // postImgHandler, because this thread needs the file id to
                                        // build the feedback payload.
                                        FileNode fileNode = FileNode.getFileNode(JsonParser.decode(json));
                                        // A file_id of "0" counts as a failed upload, the same
                                        // rule postImgHandler applies.
                                        if (fileNode == null || fileNode.file_id == null || fileNode.file_id.equals("0")) {
                                            succeed = false;
                                        } else {
                                            file_id = fileNode.file_id;
                                            String path = fileNode.path;
                                        }
                                    }
                                }
                                if (succeed) {
                                    // When no image was attached, upload_id stays an empty string;
                                    // the picture is referenced only through upload_id, with
                                    // img_url empty and img_id fixed at "0".
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("uid", MainApplication.getApplication().getUid());
                                        object.put("contact", MainApplication.getApplication().getNickname());
                                        object.put("issue", FeedbackActivity.this.text.getText().toString());
                                        object.put("access_token", MainApplication.getApplication().getAccess_token());
                                        object.put("img_url", "");
                                        object.put("img_id", "0");
                                        object.put("upload_id", file_id);
                                        // The server response goes to handler, which closes the
                                        // loading dialog and checks the result code.
                                        HttpUtil.postJson(HttpUtil.getMATCH_IP(FeedbackActivity.this) + HttpUtil.MATCH_FEEDBACK, object, handler);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * A user who is not logged in is sent away before the analytics calls run, so those calls
     * happen only for logged-in users.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!MainApplication.getApplication().isLogin()) {
            finish();
            return;
        }
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currentActivity = this;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page and session tracking started in onResume.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        // Both branches write the picked image to the same filePath and point imgFile at it.
        if (requestCode == ALBUM) {
            // A cancelled pick, a missing intent or a missing "path" extra returns without change,
            // so any picture chosen earlier stays attached.
            if (resultCode == Activity.RESULT_OK) {
                if(data == null){
                    return;
                }else{
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        // The file at path is compressed first; if that returns null, nothing is
                        // saved and imgFile keeps its old value.
                        Bitmap bitmap = BitmapUtils.compressBitmap(800, path);
                        if (bitmap != null) {
                            FileUtils.createFileDir("cameras");
                            // The compressed bitmap is turned back into bytes and written over
                            // filePath, so the upload sends the compressed copy and not the picked
                            // original.
                            FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                            imgFile = new File(filePath);
                            // The preview shows the same compressed bitmap that was saved.
                            img.setImageBitmap(bitmap);
                        }
                    }
                }
            }
        } else if (requestCode == CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if(data == null){
                    return;
                }else{
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        Bitmap bitmap = BitmapUtils.compressBitmap(800, path);
                        if (bitmap != null) {
                            FileUtils.createFileDir("cameras");
                            FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                            imgFile = new File(filePath);
                            if(img != null){
                                img.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Dismisses the loading dialog on any message and ignores its contents.
     */
    private Handler dialogDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Receives the feedback post result; the dialog is closed first, whatever the outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(progressDialog !=  null){
                progressDialog.dismiss();
            }
            if(msg != null && msg.obj != null){
                String json = msg.obj.toString();
                // The screen finishes only when the response passes checkError and its error_code
                // is "REP000"; in every other case it stays open with the text kept, so the user
                // can send again.
                if(HttpUtil.checkError(json, true, true, false)){
                    if(!TextUtils.isEmpty(json)){
                        ReMessage remessage = ReMessage.getReMessage(JsonParser.decode(json));
                        if(remessage != null && remessage.error_code != null && remessage.error_code.equals("REP000")){
                            Toast.makeText(FeedbackActivity.this,"反馈成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }
        }
    };
    /**
     * Receives the upload response from postFile but reacts only to failure; on success the
     * executor thread goes on to post the feedback itself.
     */
    private Handler postImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean succeed = false;
            if (msg != null && msg.obj != null) {
                String json = msg.obj.toString();
                if (!TextUtils.isEmpty(json)) {
                    FileNode fileNode = FileNode.getFileNode(JsonParser.decode(json));
                    if (fileNode != null) {
                        // Same success rule as the send thread: non-empty JSON whose file_id is
                        // neither null nor "0".
                        if (fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                            succeed = true;
                        }
                    }
                }
            }
            if (!succeed) {
                // Closing the dialog here matters because the send thread posts nothing after a
                // failed upload, so no other response would close it.
                Toast.makeText(FeedbackActivity.this, "上传图片失败", 500).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    /**
     * Runs the request on a new plain thread rather than the shared executor; the response goes to
     * codeHandler.
     */
    public void getCode() {
        new Thread() {
            @Override
            public void run() {
                HttpUtil.get("http://203.0.113.179:3100/verificationCode",codeHandler);
            }
        }.start();
    }
    /**
     * Treats msg.obj as Base64 text, decodes it to bytes and then to a bitmap, and shows it in the
     * same image view as the feedback picture, replacing any preview.
     */
    public  Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                byte[] json = Base64.decode(msg.obj.toString(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not an image, which clears the
                // image view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(json, 0, json.length);
                img.setImageBitmap(bitmap);
            }
        }
    };
    /**
     * The layout's first row is relabelled as the camera option and the second as the album
     * option.
     */
    private void showBottomDialog() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(FeedbackActivity.this);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null);
        dialog.setContentView(view);
        // Clears the sheet container's background so the rounded option layout shows through; if
        // the parent is missing or not a ViewGroup, the exception is printed and the sheet is
        // still shown.
        try {
            ((ViewGroup)view.getParent()).setBackgroundResource(android.R.color.transparent);
        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvSelectCatalog = (TextView) view.findViewById(R.id.tv_select_catalog);
        TextView tvGotoCatalog = (TextView) view.findViewById(R.id.tv_goto_catalog);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvSelectCatalog.setText("相机");
        tvGotoCatalog.setText("相册");

        tvSelectCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, FeedbackActivity.this)) {
                    // Writes "camera" as false to the "config" preferences before each camera
                    // launch, using a blocking commit so the value is stored before the next
                    // activity starts.
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("camera", false);
                    editor.commit();
                    // 选择相机
                    Intent intent = new Intent(FeedbackActivity.this, PhotoChooseActivity.class);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                    startActivityForResult(intent, CAMERA);
                    dialog.dismiss();
                }
            }
        });

        tvGotoCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相册
                if (!ClickUtil.isFastDoubleClick(v, FeedbackActivity.this)) {
                    Intent intent=new Intent(FeedbackActivity.this, AlbumActivity.class);
                    // The "feedback" extra is passed to the album screen; its result comes back
                    // under the ALBUM request code.
                    intent.putExtra("feedback",true);
                    startActivityForResult(intent, ALBUM);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.no);
                    dialog.dismiss();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds a centred dialog with the options in the reverse order of showBottomDialog: album
     * first, then camera, using the same request codes, extras and preference write.
     */
    private void gotoImg(){
        LayoutInflater li = LayoutInflater.from(FeedbackActivity.this);
        View myView = li.inflate(R.layout.dialog_setself, null);
        final Dialog dialog = new Dialog(FeedbackActivity.this, R.style.Translucent_NoTitle);
        dialog.setContentView(myView);

        final TextView title = (TextView)myView.findViewById(R.id.dialog_setself_title);
        final TextView text1 = (TextView)myView.findViewById(R.id.dialog_setself_text1);
        final TextView text2 = (TextView)myView.findViewById(R.id.dialog_setself_text2);
        final TextView cancel = (TextView)myView.findViewById(R.id.dialog_setself_cancel);

        title.setText("选择图片");
        text1.setText("相册");
        text2.setText("拍照");
        cancel.setText("取消");
        // The dialog is shown before its click listeners are attached; the listeners take effect
        // as soon as they are set.
        DialogUtil.showDialog(dialog);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, FeedbackActivity.this)) {
                    Intent intent=new Intent(FeedbackActivity.this, AlbumActivity.class);
                    intent.putExtra("feedback",true);
                    startActivityForResult(intent, ALBUM);
                    dialog.dismiss();
                }
            }
        });
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, FeedbackActivity.this)) {
                    SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("camera", false);
                    editor.commit();
                    Intent intent = new Intent(FeedbackActivity.this, PhotoChooseActivity.class);
                    startActivityForResult(intent, CAMERA);
                    dialog.dismiss();
                }
            }
        });
    }

//获取权限
    private static final int RC_CAMERA_AND_WRITE=1;
    /**
     * Asks for camera and external storage write together. Because of the annotation,
     * EasyPermissions calls this method again once both are granted, and it then shows the picker
     * sheet.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    private void getPermissions(){
        String[] perms = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            showBottomDialog();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限",
                    RC_CAMERA_AND_WRITE, perms);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method when everything was granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial opens a dialog that points the user to the app's system settings; choosing
        // cancel shows only a toast, and the picker stays closed.
        new AppSettingsDialog.Builder(this).setTitle("权限设置")
                .setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，" +
                        "然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
                .setRequestCode(RC_CAMERA_AND_WRITE)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(FeedbackActivity.this,"您没有授予相关权限",Toast.LENGTH_SHORT).show();
                    }
                })
                .build().show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper created in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
