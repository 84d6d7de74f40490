/*
 * Loads the signed-in user's profile, lets them edit nickname, slogan, gender, country and avatar,
 * and saves the result. onCreate fetches the profile, and initUserView copies its values into a
 * UserUpdate object that every editing path then changes in place; profileLoaded keeps each
 * editing control blocked until that object exists. An avatar change runs a permission check, then
 * a camera-or-album bottom sheet, then onActivityResult, which compresses the picked image to one
 * fixed file and uploads it, storing the returned upload id on the UserUpdate. Publishing
 * validates the text fields, posts the UserUpdate as JSON, broadcasts an event, refreshes the
 * application-wide profile, invokes the static callback once and closes the screen.
 */
package cn.ralretix.android.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.example.MultiAlbum.AlbumActivity;
import com.facebook.react.bridge.Callback;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.UserUpdate;
import com.pelrotor.eventbus.MessageEvent;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  用户信息设置
 */

public class UserInfoSettingActivity extends DJQBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {


    private View back, ok;
    private View llUserSex, llUserAddress;
    private View view;
    /**
     * Stays null until the first profile fetch succeeds; profileLoaded tests this field, and the
     * sex sheet, onActivityResult and upLoadImg write into it directly.
     */
    private UserUpdate userUpdate;
    private TextView tvUserSex, tvUserAddress, tvUserPhone;
    private EditText userNickInput, userTextInput;//名称
    private CircleImageView userImg;
    private ImmersionBar mImmersionBar;
    /**
     * Being static, the callback outlives any one instance of this screen; it is invoked at most
     * once per successful save and then cleared, so a later save does not invoke the same callback
     * again.
     */
    public static Callback callback;//回调
    private UserShow myUserShow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        MainApplication.currentActivity = this;
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Pads the status bar area over top_view, uses dark status-bar icons, and lets the layout
        // adjust when the soft keyboard opens.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        // The order matters: the views must be found before the fetch starts, because the fetch's
        // success handler writes straight into them.
        initView();
        initData();
        setListener();
    }
    private void initView() {
        back = findViewById(R.id.iv_back);
        ok = findViewById(R.id.tv_publish);

        userImg = (CircleImageView) findViewById(R.id.user_img);
        tvUserAddress = (TextView) findViewById(R.id.tv_user_address);
        tvUserSex = (TextView) findViewById(R.id.tv_user_sex);

        userNickInput = (EditText) findViewById(R.id.tv_user_nick);//昵称可编辑
        llUserSex = findViewById(R.id.ll_user_sex);
        llUserAddress = findViewById(R.id.ll_user_address);
        userTextInput = (EditText) findViewById(R.id.tv_user_text);
        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);//手机号不可编辑
    }

    private void initData() {
        getUserInfo();
    }

    /**
     * The request runs on the IO scheduler and delivers on the main thread, so onSuccess can touch
     * views. Each call issues a new request; profileLoaded calls this again when a tap arrives
     * before any fetch has succeeded.
     */
    private void getUserInfo() {

        HttpMethodUtils.getInstance().apiService.getUserShow(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserShow>() {
                    @Override
                    public void onSuccess(UserShow userShow) {
                        myUserShow = userShow;
                        initUserView(userShow);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // After a failure userUpdate stays null, so the editing controls keep
                        // refusing taps until a later fetch succeeds.
                        ToastUtils.show("获取用户信息失败:" + errorMsg);
                    }
                });
    }

    /**
     * Seeds the UserUpdate with the server's current values, so a publish with no edits sends them
     * back unchanged. The avatar upload id is not seeded here and is set only after a new avatar
     * uploads.
     */
    private void initUserView(UserShow userShow) {
        userUpdate = new UserUpdate();
        userUpdate.setCountry_id(userShow.countryId);
        userUpdate.setGender(userShow.gender_str);
        userUpdate.setNick_name(userShow.nick_name);
        userUpdate.setSlogan(userShow.slogan);

        userNickInput.setText(userShow.nick_name);
        tvUserPhone.setText(userShow.mobile);
        userTextInput.setText(TextUtils.isEmpty(userShow.slogan) ? "" : userShow.slogan);
        MyImageLord.loadUrlTouxiangImage(userImg, userShow.avatar_url);

        // Server gender codes map as "m" to 男 and "n" to 女; any other code, such as "0" from the
        // secret option in showBottomSex, shows 保密. equals is called on gender_str itself.
        String gender = userShow.gender_str.equals("m") ? "男" : userShow.gender_str.equals("n") ? "女" : "保密";
        tvUserSex.setText(gender);
        // The country name is read from the application's country map, keyed by countryId.
        String countryName = MainApplication.getApplication().getCountryMap().get(userShow.countryId).name;
        tvUserAddress.setText(countryName);
    }

    private void setListener() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        llUserAddress.setOnClickListener(this);
        llUserSex.setOnClickListener(this);
        userImg.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }


    /**
     * Every branch first hides the soft keyboard. Every branch except back then requires
     * profileLoaded.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                DeviceUtils.hideSoftInput(this, userTextInput);
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                break;
            case R.id.tv_publish:
                DeviceUtils.hideSoftInput(this, userTextInput);
                // If the profile is not loaded, profileLoaded has just started another fetch and
                // this tap does nothing; the user has to tap again after the fetch lands.
                if (!profileLoaded()) {
                    break;
                }
                updateUserInfo();
                break;
            case R.id.user_img://点击上传头像 调用相册
                DeviceUtils.hideSoftInput(this, userTextInput);
                if (!profileLoaded()) {
                    break;
                }
                getPermissions();
                break;
            case R.id.ll_user_sex:
                DeviceUtils.hideSoftInput(this, userTextInput);
                if (!profileLoaded()) {
                    break;
                }
                showBottomSex();
                break;
            case R.id.ll_user_address:
                DeviceUtils.hideSoftInput(this, userTextInput);
                if (!profileLoaded()) {
                    break;
                }
                // Passes the current country id to the picker. The choice comes back in
                // onActivityResult under COUNTRY.
                intent = new Intent(this, RegisterCountryActivity.class);
                intent.putExtra("country_id", userUpdate.getCountry_id());
                startActivityForResult(intent, COUNTRY);
                break;
        }
    }

    /**
     * Until the profile has loaded, a tap on an editing control asks for it again instead.
     */
    private boolean profileLoaded() {
        // The fetch is asynchronous, so the check below cannot see its result. A first tap before
        // loading always returns false.
        if (userUpdate == null) {
            getUserInfo();
        }
        return userUpdate != null;
    }

    /**
     * The slogan is written to userUpdate before validation, so a rejected attempt still changes
     * it on the object; the nickname is written only after both checks pass.
     */
    private void updateUserInfo() {

        userUpdate.setSlogan("" + userTextInput.getText().toString());
        String nickest = userNickInput.getText().toString();
        // Length is counted in UTF-16 chars. For example, "A" (1) is rejected, "AB" (2) passes,
        // and 31 chars are rejected.
        if (TextUtils.isEmpty(nickest) || nickest.length() < 2 || nickest.length() > 30) {
            ToastUtils.show("昵称必须为2-30个字符");

        } else {
            String text = userTextInput.getText().toString();
            // Only the upper bound is checked, so an empty slogan passes.
            if (text.length() > 30) {
                ToastUtils.show("签名必须为1-30个字符");
            } else {
                userUpdate.setNick_name("" + userNickInput.getText().toString());
                DialogUtil.showLoadingNew(this);
                // The body is userUpdate serialised with Gson and then passed through getfromJson.
                // Avatar, gender and country edits made earlier ride along in this same object.
                HttpMethodUtils.getInstance().apiService
                        .updateUserInfo(MainApplication.getApplication().getAccess_token(), HttpMethodUtils.getfromJson(new Gson().toJson(userUpdate)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<String>() {
                            @Override
                            public void onSuccess(String response_str) {
                                // Listeners are notified as soon as the update succeeds. The
                                // profile is then fetched again so the application-wide UserShow
                                // is fresh, and the screen closes once that fetch finishes.
                                EventBus.getDefault().post(new MessageEvent("USER_ED_DATA"));

                                // Refetches the profile so the application-wide UserShow reflects
                                // the saved values before the screen closes.
                                HttpMethodUtils.getInstance().apiService.getUserShow(MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseObserver<UserShow>() {
                                            @Override
                                            public void onSuccess(UserShow userShow) {
                                                // A null result leaves the cached UserShow and the
                                                // login flag untouched.
                                                if (null != userShow) {
                                                    ((MainApplication) getApplicationContext()).setUserShow(userShow);
                                                    ((MainApplication) getApplicationContext()).setLogin(true);
                                                }
                                            }

                                            @Override
                                            public void onFail(int errorCode, String errorMsg) {
                                            }

                                            @Override
                                            public void onFinish() {
                                                // JS (gotoToPersonSetting) gets the notice the native profile page gets.
                                                if (callback != null) {
                                                    callback.invoke("USER_ED_DATA");
                                                    callback = null;
                                                }
                                                finish();
                                                overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                                            }
                                        });


                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                // On failure the screen stays open with the user's edits, so
                                // publishing can be retried.
                                ToastUtils.show("更新失败:" + errorMsg);

                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Hides the loading dialog shown just before the update request.
                                DialogUtil.hideLoadingNew();
                            }
                        });

            }
        }

    }

    /**
     * Offers camera (PhotoChooseActivity, CAMERA) or album (AlbumActivity, ALBUM). Both results
     * return a "path" extra that onActivityResult compresses and uploads.
     */
    private void showBottomImg() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_options_img, null);
        dialog.setContentView(view);

        // Makes the sheet's container transparent. Any exception here, such as a missing parent,
        // is printed and ignored so the sheet still shows.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tv_camera = view.findViewById(R.id.tv_camera);//照相机
        View tv_album = view.findViewById(R.id.tv_album);//相册

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();//跳转照相机
                Intent intent = new Intent(UserInfoSettingActivity.this, PhotoChooseActivity.class);//照相机
                startActivityForResult(intent, CAMERA);
            }
        });
        tv_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 跳转到相册
                Intent intent = new Intent(UserInfoSettingActivity.this, AlbumActivity.class);
                intent.putExtra("feedback", true);
                startActivityForResult(intent, ALBUM);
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
     * Each option writes its gender code to userUpdate and updates the label at once. Nothing
     * reaches the server until publish. The codes "m", "n" and "0" match the mapping in
     * initUserView.
     */
    private void showBottomSex() {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_options_sex, null);
        dialog.setContentView(view);

        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View tv_m = view.findViewById(R.id.tv_m);
        View tv_n = view.findViewById(R.id.tv_n);
        View tv_secret = view.findViewById(R.id.tv_secret);

        tv_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.e("TAG", "男");
                userUpdate.setGender("m");
                tvUserSex.setText("男");

            }
        });
        tv_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Log.e("TAG", "女");
                userUpdate.setGender("n");
                tvUserSex.setText("女");

            }
        });
        tv_secret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e("TAG", "保密");
                userUpdate.setGender("0");
                tvUserSex.setText("保密");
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
     * onActivityResult tells its branches apart by these request codes and COUNTRY, so the three
     * values must stay distinct.
     */
    final int ALBUM = 0;
    final int CAMERA = 1;

    /**
     * 头像文件保存地址
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/djq.jpg";
    /**
     * Points at the single fixed filePath, so every new pick overwrites the previous image. It is
     * reset to null at the start of each result so a failed compression is not uploaded.
     */
    private File touxiangFile;
    public static final int COUNTRY = 3;
    /**
     * Holds the last compressed image so upLoadImg can show it once its upload succeeds.
     */
    private Bitmap bmTemp;

    /**
     * resultCode is not checked. Each branch runs on its request code plus a non-null data intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COUNTRY && null != data) {
            // A missing "id" extra gives 0.
            userUpdate.setCountry_id(data.getLongExtra("id", 0));
            tvUserAddress.setText(data.getStringExtra("name"));
        }

        if (requestCode == ALBUM && data != null) {
            String path = data.getStringExtra("path");
            touxiangFile = null;

            if (path != null) {
                Bitmap bm = BitmapUtils.compressBitmap(1280, path);
                if (bm != null) {
                    // Ensures the cameras directory exists before the compressed bytes are written
                    // to filePath.
                    FileUtils.createFileDir("cameras");
                    FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bm), filePath);
                    bmTemp = bm;
                    touxiangFile = new File(filePath);
                }
            }
            // 上传到服务器
            if (touxiangFile != null && touxiangFile.exists()) {
                upLoadImg(touxiangFile.getAbsolutePath());
            }
        }

        // Same handling as the album branch: compress, overwrite the fixed file, then upload.
        if (requestCode == CAMERA && data != null) {
            String path = data.getStringExtra("path");
            touxiangFile = null;
            if (path != null) {
                Bitmap bm = BitmapUtils.compressBitmap(1280, path);
                if (bm != null) {
                    FileUtils.createFileDir("cameras");
                    FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bm), filePath);
                    touxiangFile = new File(filePath);
                    bmTemp = bm;
                }
            }

            // 上传到服务器
            if (touxiangFile != null && touxiangFile.exists()) {
                upLoadImg(touxiangFile.getAbsolutePath());
            }
        }
    }

    /**
     * Reached only from getPermissions once both permissions are held.
     */
    private void gotoImg() {
        showBottomImg();

    }

    /**
     * The parameter shadows the filePath field. The avatar is not saved to the profile here: only
     * its upload id is stored on userUpdate, and the next publish sends it.
     */
    public void upLoadImg(String filePath) {
        //上传到服务器
        DialogUtil.showLoadingNew(this);
        HttpUtil.postFileOSS(filePath, "USER_AVATAR", new HttpUtil.UploadFileListening() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinis(String data) {
                DialogUtil.hideLoadingNew();
                // Only a response that passes checkError is parsed. The loading dialog is hidden
                // before this check, so a failure also clears it.
                if (HttpUtil.checkError(data, true, true, false)) {

                    OssJson ossJson = OssJson.getOssJson(JsonParser.decode(data));

                    if (null != ossJson) {
                        String url = ossJson.data.previewUrl;
                        android.util.Log.e("TAG", "postFileOSS:上传后的url:" + url);
                        userUpdate.setAvatar_upload_id(ossJson.data.uploadId);
                        // The new image is shown from bmTemp rather than the preview URL, and only
                        // when the URL differs from the view's tag.
                        if (!url.equals(userImg.getTag())) {
                            if (bmTemp != null) {
                                userImg.setImageBitmap(bmTemp);
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * 需要相机权限
     */
    private static final int RC_CAMERA_AND_WRITE = 1;//设置访问权限请求码

    /**
     * EasyPermissions calls this annotated method again once every permission under
     * RC_CAMERA_AND_WRITE is granted, so the sheet opens after the grant without another tap.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            gotoImg();
        } else {
            // Shows the rationale text and asks for camera and storage together under one request
            // code.
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
        }
    }

    /**
     * 回调
     *
     * @param requestCode  请求码
     * @param permissions  所请求的权限
     * @param grantResults 权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to the granted and denied
        // callbacks and to the annotated getPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * 权限被拒绝
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Offers a path to the app's system settings; "取消" only shows a toast, and the avatar flow
        // stays closed.
        new AppSettingsDialog.Builder(this).setTitle("权限设置").setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，" +
                "找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。").setRequestCode(RC_CAMERA_AND_WRITE).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(UserInfoSettingActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
            }
        }).build().show();
    }
}
