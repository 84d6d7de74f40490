/*
 * Shows and edits the signed-in user's profile: avatar, user name, nickname, gender and country,
 * with a link to a password screen. onCreate binds the views, wires the click handlers and fetches
 * the profile on the application's executor, and userShowHandler fills the labels from the reply
 * and stores it on the application. Gender and country edits set the label first and then send a
 * request on the executor, whose reply text comes back in msg.obj to a Handler built on the UI
 * thread. An avatar change takes four steps: permissions, a picker whose result reaches
 * onActivityResult and is saved to filePath, a file upload, and a second request that posts the
 * upload id, after which the profile is fetched again. progressDialog is shared by the avatar
 * handlers and dismissed on failure or by the last step.
 */
package cn.ralretix.android.user;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.img.PhotoChooseActivity;

import com.bumptech.glide.Glide;
import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that onRequestPermissionsResult can hand
 * permission results to EasyPermissions, which reports back through onPermissionsGranted and
 * onPermissionsDenied.
 */
public class MyInfoActivity extends DJQBaseActivity implements EasyPermissions.PermissionCallbacks {
    private View back;
    private TextView phone, nickname, sex, country;
    private ImageView touxiang;
    private View touxiangBt;
    private View sexBt;
    private View changepwdBt;
    /**
     * The saved avatar image waiting for upload. The upload runnables read this field when they
     * run on the executor, not when they are queued.
     */
    private File touxiangFile;
    /**
     * Every camera, crop and album result is written to this one path, so each new pick overwrites
     * the last.
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/djq.jpg";
    /**
     * One loading dialog shared by the avatar handlers and the country handler. Each show stores
     * the returned dialog back here so that a later handler can dismiss it.
     */
    private Dialog progressDialog;
    private View nicknameBt;
    private View countryBt;
    private File apkFile;
    /**
     * Request codes for startActivityForResult. onActivityResult picks its branch by these values,
     * so each must stay distinct.
     */
    final int ALBUM = 0, CAMERA = 1, SYSTEMPICCUT = 2, COUNTRY = 3, NICKNAME = 4;
    /**
     * Starts at 11 and is sent to the country picker. userShowHandler replaces it only when the
     * user's countryId matches an entry in the cached country list, and a picker result replaces
     * it too.
     */
    private long country_id = 11;

    /**
     * Binds every view, attaches the click handlers, then starts the profile fetch last. The
     * labels fill in only when userShowHandler gets the reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        touxiangBt = findViewById(R.id.myinfo_touxiang_bt);
        touxiang = (ImageView) findViewById(R.id.myinfo_touxiang);
        phone = (TextView) findViewById(R.id.myinfo_phone_text);
        sexBt = findViewById(R.id.myinfo_sex_bt);
        nicknameBt = findViewById(R.id.myinfo_nickname_bt);
        nickname = (TextView) findViewById(R.id.myinfo_nickname_text);
        countryBt = findViewById(R.id.myinfo_country_bt);
        country = (TextView) findViewById(R.id.myinfo_country_text);
        sexBt = findViewById(R.id.myinfo_sex_bt);
        sex = (TextView) findViewById(R.id.myinfo_sex_text);
        sexBt = findViewById(R.id.myinfo_sex_bt);
        changepwdBt = findViewById(R.id.myinfo_changepwd_bt);
        back = findViewById(R.id.myinfo_back);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is handled only when ClickUtil.isFastDoubleClick returns false. The
                // other buttons use the same guard.
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                finish();
                // The transition must be set right after finish() to take effect. Here it slides
                // the screen out to the right.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        changepwdBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                Intent intent = new Intent(MyInfoActivity.this, ChangePassword2Activity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        sexBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                // When no user is logged in, the tap does nothing and no dialog opens.
                if (((MainApplication) getApplication()).isLogin()) {
                    View myView = LayoutInflater.from(MyInfoActivity.this).inflate(R.layout.dialog_setsex, null);
                    // The dialog layout is inflated with a null parent, so the dialog's own style
                    // gives the window its look.
                    final Dialog dialog = new Dialog(MyInfoActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView view = (TextView) myView.findViewById(R.id.dialog_setsex_title);
                    final TextView text1 = (TextView) myView.findViewById(R.id.dialog_setsex_text1);
                    final TextView text2 = (TextView) myView.findViewById(R.id.dialog_setsex_text2);
                    final TextView text3 = (TextView) myView.findViewById(R.id.dialog_setsex_text3);
                    TextView cancel = (TextView) myView.findViewById(R.id.dialog_setsex_cancel);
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
                            // The label changes before the request is sent, and postSetSexHandler
                            // never changes it back, so the screen shows the choice even if the
                            // server rejects it.
                            sex.setText("男");
                            // The request runs on the application's shared executor, not on the UI
                            // thread. The token and uid are read when the task runs.
                            MainApplication.getApplication().executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                                        jsonObject.put("uid", MainApplication.getApplication().getUid());
                                        // The gender codes "m", "n" and "" match the ones
                                        // userShowHandler maps back to 男, 女 and 保密.
                                        jsonObject.put("gender", "m");
                                        HttpUtil.postJson(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.MATCH_USER_GENDER, jsonObject, postSetSexHandler);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // The dialog closes at once and does not wait for the server.
                            dialog.dismiss();
                        }
                    });

                    text2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sex.setText("女");
                            MainApplication.getApplication().executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                                        jsonObject.put("uid", MainApplication.getApplication().getUid());
                                        jsonObject.put("gender", "n");
                                        HttpUtil.postJson(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.MATCH_USER_GENDER, jsonObject, postSetSexHandler);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.dismiss();
                        }
                    });

                    text3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            sex.setText("保密");
                            MainApplication.getApplication().executorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                                        jsonObject.put("uid", MainApplication.getApplication().getUid());
                                        // An empty gender string stands for 保密. On reload it falls
                                        // into the else branch in userShowHandler.
                                        jsonObject.put("gender", "");
                                        HttpUtil.postJson(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.MATCH_USER_GENDER, jsonObject, postSetSexHandler);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                } 
                }
            }
        });

        nicknameBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                Intent intent = new Intent(MyInfoActivity.this, ChangeNicknameActivity.class);
                // The new nickname comes back through onActivityResult under NICKNAME, which
                // writes it into the label.
                startActivityForResult(intent, NICKNAME);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        countryBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                Intent intent = new Intent(MyInfoActivity.this, RegisterCountryActivity.class);
                // Passes the current country_id as a long extra, so the picker gets 11 until a
                // profile or earlier pick changes it.
                intent.putExtra("country_id", country_id);
                startActivityForResult(intent, COUNTRY);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        touxiangBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                // Goes through getPermissions rather than opening the picker directly, so the
                // camera and storage permissions are checked first.
                if (((MainApplication) getApplication()).isLogin()) {
                    getPermissions();
                }
                }
            }
        });
        // Runs after all the listeners are attached. Its reply may arrive at any later time.
        getUserShow();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Constructed with the default Handler constructor while the activity is being built on the UI
     * thread, so handleMessage runs on the main looper and may touch views. The other handlers
     * here work the same way.
     */
    private Handler postSetSexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    if (!TextUtils.isEmpty(data)) {
                        // The reply is decoded and checked for the "REP000" code, but a success
                        // changes nothing further, because the label was already set when the
                        // choice was made.
                        Map<String, Object> map = JsonParser.decode(data);
                        ReMessage reMessage = ReMessage.getReMessage(map);
                        if (reMessage != null && reMessage.error_code != null && reMessage.error_code.equals("REP000")) {
                        }
                    }
                }
            }
        }

    };

    /**
     * Runs both for the first load and for the reload after an avatar change. It refreshes every
     * label and the global profile from one reply.
     */
    private Handler userShowHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, Object> map = JsonParser.decode(data);
                        // Parses the profile only when the decoded map has no non-null
                        // "error_code". A reply that carries one leaves the labels as they are.
                        if (map.get("error_code") == null) {
                            UserShow userShow = UserShow.getUserShow(map);
                            if (userShow != null) {
                                // 直接设置全局用户信息
                                ((MainApplication) getApplicationContext()).setUserShow(userShow);
                                // Glide loads the avatar URL in the background and sets the image
                                // later. After an upload this replaces the local bitmap with the
                                // server's copy.
                                Glide.with(MyInfoActivity.this).load(userShow.avatar_url).into(touxiang);
                                // The phone label shows user_name from the profile.
                                phone.setText(userShow.user_name);
                                nickname.setText(userShow.nick_name);
                                // The comparisons call equals on the literal, so a null gender_str
                                // reaches the 保密 case without throwing.
                                if ("m".equals(userShow.gender_str)) {
                                    sex.setText("男");
                                } else if ("n".equals(userShow.gender_str)) {
                                    sex.setText("女");
                                } else {
                                    sex.setText("保密");
                                }
                                List<Country> countries = MainApplication.getApplication().getCountries();
                                if (countries != null && countries.size() > 0) {
                                    // The loop does not break, so the last matching entry wins.
                                    // For example, with cached ids 10, 11 and 12 and countryId 12,
                                    // country_id becomes 12 and the label shows that entry's name.
                                    // With no match, country_id stays as it was and the label is
                                    // not touched.
                                    for (int i = 0; i < countries.size(); i++) {
                                        if (countries.get(i).id == userShow.countryId) {
                                            country_id = userShow.countryId;
                                            country.setText(countries.get(i).name);
                                        }
                                    }
                                }
                                MainApplication.getApplication().setUserShow(userShow);
                            }
                        }
                    }
                }
            }
        };
    };

    /**
     * Fetches the current user's profile on the executor. The "values" list names the two
     * parameters sent alongside it, and the reply goes to userShowHandler.
     */
    private void getUserShow() {
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                List<String> list = new ArrayList<String>();
                list.add("access_token");
                list.add("uid");
                HashMap<String, Object> values = new HashMap<String, Object>();
                values.put("values", list);
                values.put("uid", ((MainApplication) getApplicationContext()).getUid());
                values.put("access_token", ((MainApplication) getApplicationContext()).getAccess_token());
                HttpUtil.get(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.MATCH_USER_SHOW, values, userShowHandler);
            }
        });

    }

    /**
     * Each branch acts only on RESULT_OK. A cancelled picker leaves the avatar, the labels and
     * touxiangFile unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        if (requestCode == SYSTEMPICCUT) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                // The crop result is a Bitmap carried in the "data" extra, not a file path.
                Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the bytes.
                cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] array = baos.toByteArray();

                // Called before saveConfig writes to filePath, whose parent folder is named
                // cameras.
                FileUtils.createFileDir("cameras");
                FileUtils.saveConfig(array, filePath);

                touxiang.setImageBitmap(cameraBitmap);
                // The upload below sends this file under the name camera.jpg with the tag
                // USER_AVATAR, and the reply goes to postTouxiangHandler.
                touxiangFile = new File(filePath);
                // The dialog stays open through the upload and the avatar request.
                // postTouxiangHandler dismisses it on failure, and postSetAvatarHandler dismisses
                // it otherwise.
                progressDialog = DialogUtil.showLoadingDialog(MyInfoActivity.this, progressDialog);

                MainApplication.getApplication().executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtil.postFile(HttpUtil.getFILE_IP(MyInfoActivity.this) + HttpUtil.FILE_UPLOAD, "camera.jpg", touxiangFile.getAbsolutePath(),
                                postTouxiangHandler, "USER_AVATAR");
                    }
                });
            }
        } else if (requestCode == ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("path");
                touxiangFile = null;
                if (path != null) {
                    // The picked image is passed through BitmapUtils.compressBitmap with 1280 and
                    // re-encoded before being saved over filePath. A null bitmap skips the save.
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                    if (bitmap != null) {
                        FileUtils.createFileDir("cameras");
                        FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                        touxiangFile = new File(filePath);
                        if (touxiang != null) {
                            touxiang.setImageBitmap(bitmap);
                        }
                    }
                }
                // The upload runs only when this pick saved the shared file. touxiangFile is
                // cleared first, so an image saved by an earlier pick is not uploaded.
                if (touxiangFile != null && touxiangFile.exists()) {
                    progressDialog = DialogUtil.showLoadingDialog(MyInfoActivity.this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.postFile(HttpUtil.getFILE_IP(MyInfoActivity.this) + HttpUtil.FILE_UPLOAD, "camera.jpg", touxiangFile.getAbsolutePath(),
                                    postTouxiangHandler, "USER_AVATAR");
                        }
                    });
                }
            }
        } else if (requestCode == CAMERA) {
            // Handles the result the same way as the album branch, but the path comes from
            // PhotoChooseActivity.
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("path");
                // Cleared for the same reason as in the album branch: only an image saved by this
                // result is uploaded.
                touxiangFile = null;
                if (path != null) {
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                    if (bitmap != null) {
                        FileUtils.createFileDir("cameras");
                        FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                        touxiangFile = new File(filePath);
                        if (touxiang != null) {
                            touxiang.setImageBitmap(bitmap);
                        }
                    }
                }
                if (touxiangFile != null && touxiangFile.exists()) {
                    progressDialog = DialogUtil.showLoadingDialog(MyInfoActivity.this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.postFile(HttpUtil.getFILE_IP(MyInfoActivity.this) + HttpUtil.FILE_UPLOAD, "camera.jpg", touxiangFile.getAbsolutePath(),
                                    postTouxiangHandler, "USER_AVATAR");
                        }
                    });
                }
            }
        } else if (requestCode == COUNTRY) {
            if (resultCode == RESULT_OK) {
                // A missing "id" extra gives 0, which is then shown and sent as the country.
                final long id = data.getLongExtra("id", 0);
                String name = data.getStringExtra("name");
                // The field and the label change before the server replies, and
                // postUserCountryHandler does not undo them on failure.
                country_id = id;
                country.setText(name);
                MainApplication.getApplication().executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                            jsonObject.put("uid", MainApplication.getApplication().getUid());
                            // id is final so that the runnable can capture it. The request goes to
                            // MATCH_USER_COUNTRY, and its reply goes to postUserCountryHandler.
                            jsonObject.put("country", id);
                            HttpUtil.postJson(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.MATCH_USER_COUNTRY, jsonObject, postUserCountryHandler);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        } else if (requestCode == NICKNAME) {
            if (resultCode == RESULT_OK) {
                // This local shadows the nickname field, so the field is reached through
                // this.nickname.
                String nickname = data.getStringExtra("nickname");
                this.nickname.setText(nickname);
            }
        }
    }

    /**
     * Takes the reply from the file upload. It decodes it straight into a FileNode without the
     * checkError call the other handlers make, and counts a null file_id or "0" as failure.
     */
    private Handler postTouxiangHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            boolean isSucceed = false;
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (!TextUtils.isEmpty(data)) {
                    Map<String, Object> map = JsonParser.decode(data);
                    final FileNode fileNode = FileNode.getFileNode(map);
                    if (fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                        // The dialog from the upload is still open. Calling this again and storing
                        // the result keeps the field pointing at the dialog that
                        // postSetAvatarHandler will close.
                        progressDialog = DialogUtil.showLoadingDialog(MyInfoActivity.this, progressDialog);
                        isSucceed = true;
                        MainApplication.getApplication().executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    // The file id from the upload becomes upload_id in the request
                                    // that sets the avatar. If put fails, an empty object is still
                                    // sent.
                                    jsonObject.put("upload_id", fileNode.file_id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                HttpUtil.postAvatar(HttpUtil.getMATCH_IP(MyInfoActivity.this) + HttpUtil.USER_OSS_AVATAR, jsonObject, postSetAvatarHandler);
                            }
                        });
                    }
                }

            }
            // One message covers every failure: no reply, empty text, an unparsed FileNode or a
            // bad file_id.
            if (!isSucceed)
                Toast.makeText(MyInfoActivity.this, "上传头像失败", Toast.LENGTH_LONG).show();
            // The dismissal runs only on the failure path, and any exception it
            // throws is ignored.
            try {
            if (!isSucceed && progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            } catch (Exception e) {
            }
        };
    };

    /**
     * The last step of the avatar flow. On a passing OssJson it confirms to the user and fetches
     * the profile again, so the avatar is reloaded from the server's URL.
     */
    private Handler postSetAvatarHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    if (!TextUtils.isEmpty(data)) {
                        Map<String, Object> map = JsonParser.decode(data);
                        OssJson ossJson = OssJson.getOssJson(map);
                        if (ossJson != null && ossJson.pass) {
                            Toast.makeText(MyInfoActivity.this, "设置头像成功", Toast.LENGTH_SHORT).show();
                            getUserShow();
                        }
                    }
                }
            }
            // The dialog closes whether or not the reply passed, so the loading state always ends
            // here.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        };
    };

    /**
     * Dismisses the shared dialog before anything else. The reply is then only passed through
     * HttpUtil.checkError.
     */
    private Handler postUserCountryHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                }
            }
        };
    };

    /**
     * Opens a dialog with an album choice and a camera choice. Each launches its picker for a
     * result under ALBUM or CAMERA and then closes the dialog. It is reached only through
     * getPermissions once both permissions are held.
     */
    public void gotoImg() {
        View myView = LayoutInflater.from(this).inflate(R.layout.dialog_setself, null);
        final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
        dialog.setContentView(myView);
        TextView title = (TextView) myView.findViewById(R.id.dialog_setself_title);
        TextView text1 = (TextView) myView.findViewById(R.id.dialog_setself_text1);
        TextView text2 = (TextView) myView.findViewById(R.id.dialog_setself_text2);
        TextView cancel = (TextView) myView.findViewById(R.id.dialog_setself_cancel);
        title.setText("选择图片");
        text1.setText("相册");
        text2.setText("拍照");
        cancel.setText("取消");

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
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                Intent intent = new Intent(MyInfoActivity.this, AlbumActivity.class);
                // Starts the album screen with the boolean "feedback" extra set to true, and its
                // result returns under ALBUM.
                intent.putExtra("feedback", true);
                startActivityForResult(intent, ALBUM);
                dialog.dismiss();
                }
            }
        });

        text2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v,MyInfoActivity.this)) {
                // Sets "camera" to false in the private "config" preferences. commit() writes
                // synchronously, so the value is stored before PhotoChooseActivity starts.
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("camera", false);
                editor.commit();
                Intent intent = new Intent(MyInfoActivity.this, PhotoChooseActivity.class);
                startActivityForResult(intent, CAMERA);
                dialog.dismiss();
                }
            }
        });

    }

    /**
     * EasyPermissions calls this method again by itself once every permission requested under
     * RC_CAMERA_AND_WRITE is granted. That is why onPermissionsGranted can stay empty. The code here
     * must match the request code passed to requestPermissions below.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {

        // EasyPermissions.hasPermissions is true only when every listed permission is held. If
        // either is missing, both are requested again.
        String[] perm = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perm)) {
            gotoImg();
        } else {
            // The rationale text is shown by EasyPermissions when the system calls for an
            // explanation before asking again.
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perm);
        }
    }

    private static final int RC_CAMERA_AND_WRITE = 1;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the raw result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the annotated getPermissions retry. Without this line, a grant
        // would never open the picker.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Runs after any denial, however many permissions were refused. It always builds and shows the
     * settings dialog, and the picker does not open until getPermissions is tapped again with both
     * permissions granted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        /**
         * 权限被拒绝时，提示跳转到设置界面，让用户手动开启。
         */
        new AppSettingsDialog.Builder(this)
                .setTitle("权限设置")
                .setRationale("相机或相册无法打开，因为您拒绝了打开必要的权限请求。请点击\"确定\"跳转到设置界面，找到\"权限管理\"，然后分别允许\"相机\"、\"录音\"、\"读写手机存储\"的权限。")
                .setRequestCode(RC_CAMERA_AND_WRITE)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button only shows a short message, so the user stays on this
                        // screen without the permissions.
                        Toast.makeText(MyInfoActivity.this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .show();

    }
}
