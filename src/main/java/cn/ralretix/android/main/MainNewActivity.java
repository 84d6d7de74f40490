package cn.ralretix.android.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.img.PhotoChooseActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.demo.selfqrcode.CaptureActivity;
import com.example.MultiAlbum.AlbumActivity;
import com.facebook.react.bridge.Promise;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.AppPageParamsForH5;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.OssJson;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.bean.UnreadCounts;
import com.pelrotor.fragment.main.CommunityFragment;
import com.pelrotor.fragment.main.HomeFragment;
import com.pelrotor.fragment.main.MatchFragment;
import com.pelrotor.fragment.main.MiniStrategyFragment;
import com.pelrotor.fragment.main.MyInfoFragment;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 新首页：底部五个标签（首页、赛事、社区、攻略、我的），各对应一个 Fragment。
 * 各 Fragment 用 getActivity().startActivityForResult 发出的请求都回到这里的 onActivityResult。
 */
public class MainNewActivity extends DJQBaseActivity implements EasyPermissions.PermissionCallbacks {

    /** 登录状态变化时由 MainApplication.setLogin 写入 */
    public static long crt;
    /** 扫码 */
    public static final int SCAN = 240;
    /** MatchFragment 选游戏 */
    public static final int CHOOSE_GAME = 241;
    /** CommunityFragment 订阅版块 */
    public static final int CHANNEL = 242;
    /** MatchFragment 创建赛事 */
    public static final int CREATE_MATCH = 243;
    /** 拍照、相册（上传头像） */
    public static final int CAMERA = 244, ALBUM = 245;
    private static final int RC_SCAN = 1, RC_CAMERA_AND_WRITE = 2;

    public UnreadCounts unreadCounts;
    public View bottom;
    public View touying;
    public ImmersionBar mImmersionBar;

    private int[] tabIds = {R.id.main_new_tab_home, R.id.main_new_tab_match, R.id.main_new_tab_community,
            R.id.main_new_tab_strategy, R.id.main_new_tab_my};
    private int[] icoIds = {R.id.main_new_tab_home_ico, R.id.main_new_tab_match_ico, R.id.main_new_tab_community_ico,
            R.id.main_new_tab_strategy_ico, R.id.main_new_tab_my_ico};
    private int[] textIds = {R.id.main_new_tab_home_text, R.id.main_new_tab_match_text, R.id.main_new_tab_community_text,
            R.id.main_new_tab_strategy_text, R.id.main_new_tab_my_text};
    private ImageView[] icos = new ImageView[5];
    private TextView[] texts = new TextView[5];
    private Fragment[] fragments = new Fragment[5];
    private int pose = -1;
    private long lastbacktime = 0;
    private long scan_id = 0;
    private Dialog progressDialog;
    private Promise promise;
    /** 0 拍照，1 相册 */
    private int startType = 0;
    private File touxiangFile;
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/" + "djq.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RN 模块在构造时复制这个引用，所以要最先设置
        MainApplication.getApplication().mainNewActivity = this;
        MainApplication.currentActivity = this;
        setContentView(R.layout.activity_main_new);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        bottom = findViewById(R.id.main_new_bottom);
        touying = findViewById(R.id.main_new_touying);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            icos[i] = (ImageView) findViewById(icoIds[i]);
            texts[i] = (TextView) findViewById(textIds[i]);
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        selectTab(0);
        openParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openParams(intent);
    }

    /**
     * H5 链接打开（OpenActivity / AppstartActivtiy 传来 openType=1 与 params）：打开帖子详情。
     */
    private void openParams(Intent intent) {
        if (intent == null || intent.getIntExtra("openType", 0) != 1) {
            return;
        }
        String params = intent.getStringExtra("params");
        intent.removeExtra("openType");
        if (TextUtils.isEmpty(params)) {
            return;
        }
        AppPageParamsForH5 paramsForH5 = null;
        try {
            paramsForH5 = new Gson().fromJson(params, AppPageParamsForH5.class);
        } catch (Exception e) {
        }
        if (paramsForH5 == null || paramsForH5.getParams() == null) {
            return;
        }
        Intent topic = new Intent(this, TopicDetailActivity.class);
        topic.putExtra("topic_id", paramsForH5.getParams().getTopicId());
        startActivity(topic);
        overridePendingTransition(R.anim.in_from_right, R.anim.no);
    }

    /**
     * 切换底部标签；“我的”需要登录，未登录时打开登录页。
     */
    public void selectTab(int index) {
        if (index == 4 && !MainApplication.getApplication().isLogin()) {
            startActivity(new Intent(this, LoginNewActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.no);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_new_content, fragments[index], "tab" + index);
        }
        for (int i = 0; i < 5; i++) {
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
            icos[i].setSelected(i == index);
            texts[i].setTextColor(getResources().getColor(i == index ? R.color.tr_red : R.color.tr_gray));
        }
        transaction.show(fragments[index]);
        transaction.commitAllowingStateLoss();
        pose = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new MatchFragment();
            case 2:
                CommunityFragment communityFragment = new CommunityFragment();
                MainApplication.getApplication().communityFragment = communityFragment;
                return communityFragment;
            case 3:
                return new MiniStrategyFragment();
            case 4:
                return new MyInfoFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.getApplication().mainNewActivity = this;
        MainApplication.getApplication().activityType = 1;
        if (MainApplication.getApplication().isLogin()) {
            getAlertUnreadCounts();
        } else {
            // 退出登录后，“我的”页不能再按 uid 0 加载
            if (fragments[4] != null) {
                returnMain();
            }
            unreadCounts = null;
            showAlert(false);
        }
    }

    /**
     * 退出登录后回到首页初始状态：去掉“我的”页，回到第一个标签。
     */
    public void returnMain() {
        if (fragments[4] != null) {
            getSupportFragmentManager().beginTransaction().remove(fragments[4]).commitAllowingStateLoss();
            fragments[4] = null;
        }
        unreadCounts = null;
        showAlert(false);
        selectTab(0);
    }

    private void showAlert(boolean show) {
        if (fragments[1] != null) {
            ((MatchFragment) fragments[1]).showAlert(show);
        }
        if (fragments[2] != null) {
            ((CommunityFragment) fragments[2]).showAlert(show);
        }
        if (fragments[4] != null && fragments[4].getView() != null) {
            ((MyInfoFragment) fragments[4]).showAlert(show);
        }
    }

    /**
     * 隐藏所有未读红点（RN 端全部已读后调用）
     */
    public Handler hideRedpointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            unreadCounts = null;
            showAlert(false);
        }
    };

    private void getAlertUnreadCounts() {
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> values = new HashMap<String, Object>();
                HttpUtil.get(HttpUtil.getMATCH_IP(MainNewActivity.this) + HttpUtil.ALERT_UNREAD_COUNTS, values, getAlertUnreadCountsHandler);
            }
        });
    }

    private Handler getAlertUnreadCountsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.obj == null) {
                return;
            }
            String data = msg.obj.toString();
            if (!HttpUtil.checkError(data, true, false, false)) {
                return;
            }
            unreadCounts = UnreadCounts.getUnreadCounts(JsonParser.decode(data));
            if (unreadCounts != null) {
                showAlert(unreadCounts.unread_thumbsup > 0 || unreadCounts.unread_message > 0
                        || unreadCounts.unread_at > 0 || unreadCounts.unread_comment > 0);
            }
        }
    };

    /**
     * 扫码（赛事、社区页和 RN 调用）
     */
    public void gotoScan() {
        getScanPermissions();
    }

    @AfterPermissionGranted(RC_SCAN)
    public void getScanPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
        } else {
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_SCAN, perms);
        }
    }

    /**
     * 扫码结果：CODE_IP 后面的部分是赛事 id，可报名时打开赛事详情。
     */
    private Handler getMatchEnrollScancheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                Map<String, Object> map = JsonParser.decode(msg.obj.toString());
                if (map != null && JsonParser.getBooleanFromMap(map, "resultbool")) {
                    Intent intent = new Intent(MainNewActivity.this, MatchDetailNewActivity.class);
                    intent.putExtra("match_id", scan_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        }
    };

    //    拍照并上传头像到oss服务器
    public void tabkeImageToOSS(Promise _promise) {
        startType = 0;
        this.promise = _promise;
        getPermissions();
    }

    //    从相册选择照片并上传
    public void earnAlbumImageToOSS(Promise _promise) {
        startType = 1;
        this.promise = _promise;
        getPermissions();
    }

    @AfterPermissionGranted(RC_CAMERA_AND_WRITE)
    public void getPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (startType == 0) {
                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                sp.edit().putBoolean("camera", false).commit();
                startActivityForResult(new Intent(this, PhotoChooseActivity.class), CAMERA);
            } else {
                Intent intent = new Intent(this, AlbumActivity.class);
                intent.putExtra("feedback", true);
                startActivityForResult(intent, ALBUM);
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要您允许访问相机权限", RC_CAMERA_AND_WRITE, perms);
        }
    }

    private void uploadImage(Intent data) {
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
            MainApplication.getApplication().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.postFile(HttpUtil.getFILE_IP(MainNewActivity.this) + HttpUtil.FILE_UPLOAD,
                            "camera.jpg", touxiangFile.getAbsolutePath(), postTouxiangHandler, "USER_AVATAR");
                }
            });
        } else {
            rejectPromise("No image to upload");
        }
    }

    private void rejectPromise(String message) {
        if (promise != null) {
            promise.reject("AVATAR_ERROR", message);
            promise = null;
        }
    }

    private Handler postTouxiangHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isSucceed = false;
            if (msg != null && msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                final FileNode fileNode = FileNode.getFileNode(JsonParser.decode(msg.obj.toString()));
                if (fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                    isSucceed = true;
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("upload_id", fileNode.file_id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HttpUtil.postAvatar(HttpUtil.getMATCH_IP(MainNewActivity.this) + HttpUtil.USER_OSS_AVATAR,
                                    jsonObject, postSetAvatarHandler);
                        }
                    });
                }
            }
            if (!isSucceed) {
                DialogUtil.dismissDialog(progressDialog);
                Toast.makeText(MainNewActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
                rejectPromise("Avatar upload failed");
            }
        }
    };

    private Handler postSetAvatarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogUtil.dismissDialog(progressDialog);
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                if (HttpUtil.checkError(result, true, true, false) && !TextUtils.isEmpty(result)) {
                    OssJson ossJson = OssJson.getOssJson(JsonParser.decode(result));
                    if (ossJson != null && ossJson.pass) {
                        Toast.makeText(MainNewActivity.this, "设置头像成功", Toast.LENGTH_SHORT).show();
                        if (promise != null) {
                            promise.resolve(result);
                            promise = null;
                        }
                    }
                }
            }
            rejectPromise("Setting avatar failed");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN) {
            if (resultCode == RESULT_OK && data != null) {
                String iid = data.getStringExtra("code");
                if (iid != null && iid.startsWith(HttpUtil.getCODE_IP()) && iid.length() > HttpUtil.getCODE_IP().length()) {
                    long id = 0;
                    try {
                        id = Long.parseLong(iid.substring(HttpUtil.getCODE_IP().length()));
                    } catch (Exception e) {
                    }
                    if (id != 0) {
                        scan_id = id;
                        MainApplication.getApplication().executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<String> gets = new ArrayList<String>();
                                gets.add("id");
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("id", scan_id);
                                params.put("values", gets);
                                HttpUtil.get(HttpUtil.getMATCH_IP4(MainNewActivity.this) + HttpUtil.MATCH_ENROLL_SCANCHECK,
                                        params, getMatchEnrollScancheckHandler);
                            }
                        });
                    }
                }
            }
        } else if (requestCode == CHOOSE_GAME) {
            if (resultCode == RESULT_OK && data != null && fragments[1] != null) {
                ((MatchFragment) fragments[1]).setGame(data.getIntExtra("game_id", 0), data.getStringExtra("game_name"));
            }
        } else if (requestCode == CHANNEL) {
            if (resultCode == RESULT_OK && data != null && fragments[2] != null) {
                CommunityFragment communityFragment = (CommunityFragment) fragments[2];
                String forum_id = data.getStringExtra("forum_id");
                if (data.getBooleanExtra("isChange", false)) {
                    communityFragment.getForumList(forum_id);
                } else if (forum_id != null) {
                    communityFragment.chooseForum(forum_id);
                }
            }
        } else if (requestCode == CREATE_MATCH) {
            if (resultCode == RESULT_OK && fragments[1] != null) {
                ((MatchFragment) fragments[1]).getMatchQuery("all", "");
            }
        } else if (requestCode == SearchActivity.TOPIC_DETAIL) {
            if (data != null && pose == 2 && fragments[2] != null) {
                int index = data.getIntExtra("topicIndex", -1);
                Bundle bundle = data.getBundleExtra("data");
                if (index != -1 && bundle != null) {
                    TopicDetailService service = (TopicDetailService) bundle.get("data");
                    if ("DELETE".equals(service.getType())) {
                        ((CommunityFragment) fragments[2]).remove(index);
                    } else if ("UPDATE".equals(service.getType())) {
                        ((CommunityFragment) fragments[2]).updata(index, service);
                    }
                }
            }
        } else if (requestCode == CAMERA) {
            if (data != null) {
                uploadImage(data);
            } else {
                rejectPromise("Image capture cancelled");
            }
        } else if (requestCode == ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                uploadImage(data);
            } else {
                rejectPromise("Image selection cancelled");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "您没有授予相关权限", Toast.LENGTH_SHORT).show();
        if (requestCode == RC_CAMERA_AND_WRITE) {
            rejectPromise("Permission denied");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastbacktime > 2000) {
                lastbacktime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出电竞圈", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
