/*
 * Shows the score images of one match result in a grid and lets the user add new ones. The images
 * are filtered by the viewer's role, and the grid gets an add tile. The calling screen passes in
 * the match result as JSON plus the match id, result id, role and player details. An album or
 * camera photo is compressed, written to one fixed file and uploaded on a background executor. The
 * upload reply arrives through postScoreImgHandler, which makes postMatchVsResultImg attach the
 * file to the match result. Success, a delete from the adapter, or a DELETE result each reload the
 * record through getMatchVs, which rebuilds the grid and stores the new JSON as the activity
 * result.
 */
package cn.ralretix.android.matchscore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchScoreImgNewAdapter;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchScoreImgMyActivity extends DJQBaseActivity {


    private ImmersionBar mImmersionBar;
    private View view, back, finish;
    private GridView gridView;
    private List<MatchVsImg> imgs;
    private MatchScoreImgNewAdapter matchScoreImgNewAdapter;

    private Dialog progressDialog;

    /**
     * Every compressed photo is written to this one path, replacing the previous file.
     */
    private String filePath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/djq/cameras/djq.jpg";
    private File scoreImgFile;
    /**
     * Request codes read in onActivityResult: ALBUM and CAMERA lead to an upload, DELETE to a
     * reload.
     */
    public static final int ALBUM = 0;
    public static final int CAMERA = 1;
    public static final int DELETE = 2;
    private MatchVs matchVs;
    /**
     * Holds the JSON behind matchVs; getMatchVs replaces both together after each reload.
     */
    private String matchVsJson = null;
    private long match_id;
    private String vs_id;
    private String user_role;
    /**
     * When true, every image is shown, and the player uids and referee flag are never read, so
     * they keep their defaults of 0 and false.
     */
    private boolean isMultisingle = false;
    private long player_a_uid, player_b_uid;
    private boolean is_player_referee;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchscoreimgmy);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view).
                statusBarDarkFont(true, 0.2f).
                keyboardEnable(true).
                init();

        back = findViewById(R.id.matchscoreimgmy_back);
        finish = findViewById(R.id.matchscoreimgmy_enter);
        gridView = findViewById(R.id.matchscoreimgmy_list);

        Intent intent = getIntent();
        if (intent != null) {
            // matchVs is decoded from this extra before initView runs, because initView reads its
            // img_list.
            matchVsJson = intent.getStringExtra("matchvsJson");
            match_id = intent.getLongExtra("match_id", 0);
            vs_id = intent.getStringExtra("vs_id");
            matchVs = MatchVs.getMatchVs(JsonParser.decode(matchVsJson));
            user_role = intent.getStringExtra("user_role");
            isMultisingle = intent.getBooleanExtra("isMultisingle", false);
            if (!isMultisingle) {
                player_a_uid = intent.getLongExtra("player_a_uid", 0);
                player_b_uid = intent.getLongExtra("player_b_uid", 0);
                // A missing extra counts as true, which turns on the per-player branches of the
                // filter in initView.
                is_player_referee = intent.getBooleanExtra("is_player_referee",true);
            }
        }
        // Must run after the extras are read, because the image filter depends on the uids, role
        // and referee flag.
        initView();
        // Both the back and the enter button only close the screen with the same slide animation,
        // so whatever setResult last stored is what the caller receives.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScoreImgMyActivity.this.finish();
                MatchScoreImgMyActivity.this.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_of_right);
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchScoreImgMyActivity.this.finish();
                MatchScoreImgMyActivity.this.overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_of_right);
            }
        });

    }

    /**
     * Rebuilds the image list and puts a new adapter on the grid each time it runs. In the
     * two-player case, with player_a_uid 5, player_b_uid 7, the referee flag true, viewer uid 5
     * and role organizer: an image with uid 5 passes the first branch; an image with uid 7 fails
     * every branch and is hidden; an image with uid 9 passes the last branch.
     */
    private void initView() {
        imgs = new ArrayList<>();
        if (matchVs.img_list != null && matchVs.img_list.size() > 0) {
            for (int i = 0; i < matchVs.img_list.size(); i++) {
                MatchVsImg matchVsImg = matchVs.img_list.get(i);
                if (isMultisingle) {
                    imgs.add(matchVsImg);
                } else {
                    if (player_a_uid == matchVsImg.uid && is_player_referee && MainApplication.getApplication().getUid() == player_a_uid) {
                        imgs.add(matchVsImg);
                    } else if (player_b_uid == matchVsImg.uid && is_player_referee && MainApplication.getApplication().getUid() == player_b_uid) {
                        imgs.add(matchVsImg);
                    } else if (!is_player_referee && (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role))) {
                        imgs.add(matchVsImg);
                    } else if (player_a_uid != matchVsImg.uid && player_b_uid != matchVsImg.uid && (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role))) {
                        imgs.add(matchVsImg);
                    }
                }
            }
        }
        // Placeholder entry (id -1) for adding a new image, while fewer than 10 are shown
        if (imgs.size() < 10) {
            MatchVsImg matchVsImg = new MatchVsImg();
            matchVsImg.id = -1;
            imgs.add(matchVsImg);
        }

        // Passing deleteHandler lets the adapter ask this screen to reload after it removes an
        // image.
        matchScoreImgNewAdapter = new MatchScoreImgNewAdapter(this, imgs, true, match_id, deleteHandler);
        gridView.setAdapter(matchScoreImgNewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume, so the application points at whichever activity came
        // to the front last.
        MainApplication.currentActivity = this;
    }

    /**
     * Any message reloads the match result; what the message holds is not read.
     */
    private Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getMatchVs();
        }
    };

    /**
     * Receives the file upload reply as msg.obj. Only a decoded node whose file_id is non-null and
     * not "0" counts as success and goes on to postMatchVsResultImg. An empty reply, a parse
     * failure or file id "0" all show the failure toast and close the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler postScoreImgHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            boolean isSucceed = false;
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (!TextUtils.isEmpty(data)) {
                    FileNode fileNode = FileNode
                            .getFileNode(JsonParser.decode(data));
                    if (fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                        isSucceed = true;
                        postMatchVsResultImg(fileNode.file_id, fileNode.path);
                    }
                }
            }
            if (!isSucceed) {
                Toast.makeText(MatchScoreImgMyActivity.this,
                        "上传图片失败", Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * Links an uploaded file to this match result: the upload id carries the file, while img_id is
     * "0" and img_url is empty. The viewer's role and uid are sent with the request.
     */
    private void postMatchVsResultImg(String file_id, final String path) {
        progressDialog = DialogUtil.showLoadingDialog(MatchScoreImgMyActivity.this, progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("match_id", match_id);
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("vs_id", vs_id);
            jsonObject.put("img_id", "0");
            jsonObject.put("img_url", "");
            jsonObject.put("upload_id", file_id);
            jsonObject.put("role", user_role);
            jsonObject.put("uid", MainApplication.getApplication().getUid());

            // The request runs on the io scheduler and its callbacks run on the main thread, so
            // the toasts and the reload happen on the UI thread.
            HttpMethodUtils.getInstance().apiService.postmatchVsResultImg(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            if (progressDialog != null)
                                DialogUtil.dismissDialog(progressDialog);
                            // Only error code "REP000" counts as success and triggers a reload.
                            // Other replies show the server's description if there is one, and
                            // otherwise nothing.
                            if (reMessage != null && "REP000".equals(reMessage.error_code)) {
                                Toast.makeText(MatchScoreImgMyActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                                getMatchVs();
                            } else if (reMessage != null && reMessage.error_description != null) {
                                Toast.makeText(MatchScoreImgMyActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The dialog is dismissed here as well as in onSuccess, so it also
                            // closes after a failure.
                            if (progressDialog != null)
                                DialogUtil.dismissDialog(progressDialog);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchScoreImgMyActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (JSONException e) {
            // If the JSON body cannot be built, no request is sent and only the dialog is closed.
            if (progressDialog != null)
                DialogUtil.dismissDialog(progressDialog);
            e.printStackTrace();
        }


    }


    /**
     * Fetches the current match result and stores its JSON as the activity result, so the calling
     * screen gets the updated record when this one closes. It then decodes the JSON and calls
     * initView to rebuild the grid. A failure shows the error message and leaves the grid and the
     * result as they were.
     */
    private void getMatchVs() {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchVs(vs_id, MainApplication.getApplication().getAccess_token()
                , MainApplication.getApplication().getUid(), match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String _match) {
                        Intent intent = new Intent();
                        intent.putExtra("matchvsJson", _match);
                        setResult(RESULT_OK, intent);
                        matchVsJson = _match;
                        matchVs = MatchVs.getMatchVs(JsonParser.decode(matchVsJson));
                        initView();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchScoreImgMyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null)
                            DialogUtil.dismissDialog(progressDialog);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        if (requestCode == ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                // Reset first so that a missing path or an undecodable image leaves this null and
                // skips the upload, instead of sending the file from an earlier pick again.
                scoreImgFile = null;
                String path = data.getStringExtra("path");
                if (path != null) {
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280,
                            path);
                    if (bitmap != null) {
                        // The folder is created before saveConfig writes the compressed bytes to
                        // filePath.
                        FileUtils
                                .createFileDir("cameras");
                        FileUtils.saveConfig(
                                BitmapUtils.bitmapToBytes(bitmap), filePath);
                        scoreImgFile = new File(filePath);
                    }
                }
                // The upload runs only when the saved file exists, and its result comes back
                // through postScoreImgHandler.
                if (scoreImgFile != null && scoreImgFile.exists()) {
                    progressDialog = DialogUtil.showLoadingDialog(
                            MatchScoreImgMyActivity.this, progressDialog);
                    // The upload runs on the application's executor, off the UI thread.
                    // postScoreImgHandler was created with the activity on the main thread, so its
                    // reply is handled there.
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.postFile(HttpUtil
                                            .getFILE_IP(MatchScoreImgMyActivity.this)
                                            + HttpUtil.FILE_UPLOAD, "camera.jpg",
                                    scoreImgFile.getAbsolutePath(),
                                    postScoreImgHandler,
                                    "VS_SCORE_IMG");
                        }
                    });
                }
            }
        } else if (requestCode == CAMERA) {
            // Same steps as the album branch: compress the returned path, save it to filePath,
            // then upload if the file exists.
            if (resultCode == RESULT_OK && data != null) {
                scoreImgFile = null;
                String path = data.getStringExtra("path");
                if (path != null) {
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280,
                            path);
                    if (bitmap != null) {
                        FileUtils
                                .createFileDir("cameras");
                        FileUtils.saveConfig(
                                BitmapUtils.bitmapToBytes(bitmap), filePath);
                        scoreImgFile = new File(filePath);
                    }
                }

                if (scoreImgFile != null && scoreImgFile.exists()) {
                    progressDialog = DialogUtil.showLoadingDialog(
                            MatchScoreImgMyActivity.this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            HttpUtil.postFile(HttpUtil
                                            .getFILE_IP(MatchScoreImgMyActivity.this)
                                            + HttpUtil.FILE_UPLOAD, "camera.jpg",
                                    scoreImgFile.getAbsolutePath(),
                                    postScoreImgHandler,
                                    "VS_SCORE_IMG");
                        }
                    });

                }
            }
        } else if (requestCode == DELETE) {
            // Only RESULT_OK reloads; a cancelled delete leaves the grid unchanged.
            if (resultCode == RESULT_OK) {
                getMatchVs();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is closed before the activity is torn down, because an upload or
        // request may still be showing it.
        if (progressDialog != null)
            DialogUtil.dismissDialog(progressDialog);
        super.onDestroy();
        // The status bar helper is released after super.onDestroy.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The add tile's adapter asked for the permissions, so it gets the answer.
        matchScoreImgNewAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
