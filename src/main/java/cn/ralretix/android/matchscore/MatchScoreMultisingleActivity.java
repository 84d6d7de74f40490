/*
 * Shows one pairing of a multi-player elimination match and lets a referee or organizer enter
 * scores, mark forfeits, void or reset the pairing, and attach screenshots. Loading is chained:
 * onCreate calls getMatchDetailed, its handler stores the match and then calls getMatchVs, and
 * getMatchVsHandler rebuilds the buttons, the screenshot strip and one PlayerHolder row per entry
 * of enroll_list. Submissions read the rows kept in playerHolders and post either a normal result
 * or a forfeit request. Each successful void, reset or score submission reloads data and sets
 * RESULT_OK with match_id in the result Intent. Screenshots arrive in onActivityResult, are
 * recompressed into one fixed file and uploaded on a worker thread, and the upload reply reaches
 * postScoreImgHandler, which registers the file with the pairing and then calls refreshImg.
 */
package cn.ralretix.android.matchscore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.MatchScoreImgAdapter;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 多人淘汰赛次数赛事录入比分
 *
 */
public class MatchScoreMultisingleActivity extends DJQBaseActivity {
    /**
     * ll is made visible whenever pairing data arrives. cancel opens the void confirmation and
     * clean opens the reset confirmation; getMatchVsHandler shows each one only to a referee or
     * organizer, and only in the matching pairing status.
     */
    private View ll, back, cancel, clean;// 退出
    private LinearLayout players;// 选手布局
    private TextView buttom_count;// 底部按钮上传的图的数量
    private View ll1, ll2;// 底部两个按钮的布局
    private TextView ll1_info1, ll1_info2, ll2_info;// 底部两个按钮的两个说明
    private View ll2_img;// 圆形预览布局
    private View img_back;
    private View img_rl;// 图片列表的外层布局
    private HorizontalListView img_list;// 图片列表
    private View connectError;// 加载出错时
    private View connectError_refresh;// 加载出错的刷新
    private TextView connectError_description;// 加载出错的说明文字

    /**
     * Sent to the server as "role" or "u_role". getMatchVsHandler assigns it only when the
     * pairing's role list contains the referee or organizer constant. If both are present it ends
     * up as organizer, because the organizer loop runs second.
     */
    private String user_role;

    /**
     * Match-level record from getMatchDetailed. Its role data is copied onto each pairing, and its
     * status must equal Match.STATUS_START (ignoring case) before the add-screenshot placeholder
     * is offered.
     */
    private Match1d5 match;
    /**
     * Latest pairing reply. Both getMatchVsHandler and refreshImg replace it, but only
     * getMatchVsHandler rebuilds the player rows from it.
     */
    private MatchVs matchVs;

    /**
     * 赛事id、对阵id、对阵状态
     */
    private long match_id;
    private String vs_id;
    /**
     * Copy of matchVs.vs_status from the last full load. refreshImg replaces matchVs but leaves
     * this field unchanged.
     */
    private String status;

    private boolean isReferee;// status== MatchVs.STATUS_CREATE时有用

    /**
     * Backing list for the screenshot strip. It holds the server's images in reply order, possibly
     * preceded by one placeholder entry whose id is -1.
     */
    private List<MatchVsImg> imgs;
    private MatchScoreImgAdapter matchScoreImgAdapter;

    /**
     * A single loading-dialog reference shared by every request. Each request reassigns it through
     * showLoadingDialog, and the callbacks dismiss whatever dialog it points to when they run.
     */
    private Dialog progressDialog;

    /**
     * 拍照或者相册获得的位置
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/djq.jpg";
    /**
     * Reset to null on each album or camera result and set only after a compressed bitmap has been
     * written to filePath. Because that path is fixed, each new screenshot overwrites the previous
     * file.
     */
    private File scoreImgFile;
    /**
     * Request codes matched in onActivityResult. ALBUM and CAMERA results both lead to an upload,
     * and a DELETE result leads to refreshImg.
     */
    public static final int ALBUM = 0;
    public static final int CAMERA = 1;
    public static final int DELETE = 2;

    /**
     * One holder per enroll_list entry, in reply order. The list is recreated on every full
     * pairing load, and the submit button and both score-posting methods read it.
     */
    private List<PlayerHolder> playerHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchscoremultisingle);

        // vs_id and match_id come only from the launching Intent. match_id falls back to 0 when
        // the extra is missing, and the detail request then asks for match 0.
        Intent intent = getIntent();
        if (intent != null) {
            vs_id = intent.getStringExtra("vs_id");
            match_id = intent.getLongExtra("match_id", 0);
        }

        ll = findViewById(R.id.matchscoremultisingle_ll);
        back = findViewById(R.id.matchscoremultisingle_back);
        cancel = findViewById(R.id.matchscoremultisingle_cancel);
        clean = findViewById(R.id.matchscoremultisingle_clean);
        players = findViewById(R.id.matchscoremultisingle_players);
        buttom_count = findViewById(R.id.matchscoremultisingle_buttom_count);
        ll1 = findViewById(R.id.matchscoremultisingle_buttom_ll1);
        ll1_info1 = findViewById(R.id.matchscoremultisingle_buttom_ll1_info1);
        ll1_info2 = findViewById(R.id.matchscoremultisingle_buttom_ll1_info2);
        ll2 = findViewById(R.id.matchscoremultisingle_buttom_ll2);
        ll2_img = findViewById(R.id.matchscoremultisingle_buttom_ll2_img);
        ll2_info = findViewById(R.id.matchscoremultisingle_buttom_ll2_info);
        img_back = findViewById(R.id.matchscoremultisingle_img_back);
        img_rl = findViewById(R.id.matchscoremultisingle_img_rl);
        img_list = findViewById(R.id.matchscoremultisingle_img_list);
        connectError = findViewById(R.id.matchscoremultisingle_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = findViewById(R.id.connecterror_description);

        // The request runs on an io thread, and its callbacks are delivered on the main thread.
        // They cannot run before onCreate returns, so it is fine that the listeners are registered
        // after this call.
        getMatchDetailed();

        // Retrying restarts the whole chain from the match detail, not just the pairing, because
        // getMatchVsHandler needs match to be loaded.
        connectError_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMatchDetailed();
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick filters repeated taps, so a quick double tap cannot finish the
                // activity twice.
                if (!ClickUtil.isFastDoubleClick(v, MatchScoreMultisingleActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });
        // Tapping the expanded screenshot overlay closes it; the same close behaviour is also
        // bound to img_back.
        img_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (img_rl.getVisibility() == View.VISIBLE) {
                    img_rl.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Decodes the match and moves on to the pairing only when the result is non-null and its id is
     * nonzero. Otherwise the chain stops there and ll is never made visible. The dismiss below
     * runs after getMatchVs has already reassigned progressDialog.
     */
    private void getMatchDetailedHandler(String _match) {
        match = Match1d5.getMatch1d5(JsonParser.decode(_match));
        if (match != null && match.id != 0) {
            getMatchVs();
        }

        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
    }

    // 获取详情
    private void getMatchDetailed() {
        connectError.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        // Logged-in users go to getMatchDetail2019 with a second argument of 0L, and guests go to
        // getMatchDetailed1. In the logged-in branch the dialog is closed in onFinish; in the
        // guest branch it is closed in onFail, or by getMatchDetailedHandler on success.
        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService
                    .getMatchDetail2019(match_id, 0L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            getMatchDetailedHandler(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService
                    .getMatchDetailed1(match_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            getMatchDetailedHandler(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                            connectError.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }


    /**
     * Applies a pairing reply to the whole screen: role and status, the void/reset buttons, the
     * bottom submit or view-screenshots button, the screenshot strip and the player rows. It runs
     * after every full pairing load, so each listener and list is rebuilt from scratch each time.
     */
    private void getMatchVsHandler(String _matchVs) {
        ll.setVisibility(View.VISIBLE);

        matchVs = MatchVs.getMatchVs(JsonParser.decode(_matchVs));

        if (matchVs != null) {
            // This dereferences match, so the match must already be loaded. That holds because
            // getMatchVs is first reached from getMatchDetailedHandler only after match has been
            // parsed.
            matchVs.is_player_referee = match.is_player_referee;
            matchVs.user_role = match.user_role;
            // 判断对阵状态和用户是否为裁判
            status = matchVs.vs_status;
            // Reset on each load. A referee or an organizer role both grant edit rights, and for
            // the rest of this activity both are treated as isReferee.
            isReferee = false;
            if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
                for (int i = 0; i < matchVs.user_role.size(); i++) {
                    if (MatchVs.USER_ROLE_REFEREE.equals(matchVs.user_role.get(i))) {
                        isReferee = true;
                        user_role = MatchVs.USER_ROLE_REFEREE;
                    }
                }
            }
            if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
                for (int i = 0; i < matchVs.user_role.size(); i++) {
                    if (MatchVs.USER_ROLE_ORGANIZER.equals(matchVs.user_role.get(i))) {
                        isReferee = true;
                        user_role = MatchVs.USER_ROLE_ORGANIZER;
                    }
                }
            }

            // Visibility rules: in CREATE, a referee or organizer sees only the void button; in
            // FINISH, a referee or organizer sees only the reset button; everyone else in those
            // two statuses sees neither. Any other status leaves both buttons as they already
            // were.
            if (MatchVs.STATUS_CREATE.equals(status)) {
                if (isReferee) {
                    cancel.setVisibility(View.VISIBLE);
                    clean.setVisibility(View.GONE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtil.isFastDoubleClick(v, MatchScoreMultisingleActivity.this)) {
                                // Builds a confirmation dialog from dialog_enterinfo. Only its
                                // confirm button calls postMatchVsInvalidVs, and both buttons
                                // close the dialog.
                                final View myView = LayoutInflater.from(MatchScoreMultisingleActivity.this).inflate(R.layout.dialog_enterinfo, null);
                                final Dialog dialog = new Dialog(MatchScoreMultisingleActivity.this, R.style.Translucent_NoTitle);
                                dialog.setContentView(myView);
                                TextView title = myView.findViewById(R.id.dialog_enterinfo_title);
                                TextView enter = myView.findViewById(R.id.dialog_enterinfo_enter);
                                TextView canel = myView.findViewById(R.id.dialog_enterinfo_cancel);
                                DialogUtil.showDialog(dialog);
                                title.setText("作废后，双方选手都按弃权处理，是否继续？");
                                enter.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        postMatchVsInvalidVs();
                                        dialog.dismiss();
                                    }
                                });
                                canel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    clean.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                }
            } else if (MatchVs.STATUS_FINISH.equals(status)) {
                // Resetting a finished pairing uses a confirmation dialog whose confirm button
                // becomes usable only after a countdown.
                if (isReferee) {
                    clean.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    clean.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtil.isFastDoubleClick(v, MatchScoreMultisingleActivity.this)) {
                                final View myView = LayoutInflater.from(MatchScoreMultisingleActivity.this).inflate(R.layout.dialog_enterinfo, null);
                                final Dialog dialog = new Dialog(MatchScoreMultisingleActivity.this, R.style.Translucent_NoTitle);
                                dialog.setContentView(myView);
                                TextView title = myView.findViewById(R.id.dialog_enterinfo_title);
                                TextView enter = myView.findViewById(R.id.dialog_enterinfo_enter);
                                TextView canel = myView.findViewById(R.id.dialog_enterinfo_cancel);
                                DialogUtil.showDialog(dialog);
                                title.setText("清空后将重置后续关联场次的比分。该项操作不可逆，是否要继续？");
                                // The confirm button has no listener until the countdown ends, so
                                // earlier taps do nothing. The label reads 3s at first, changes to
                                // 2s after one second and to 1s after two, and after three seconds
                                // it reads 确认 and gets the listener that calls postMatchVsReset.
                                enter.setText("确认（3s）");
                                canel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // The sleeps run on the application's shared executorService so
                                // they do not block the UI thread. Each label change goes through
                                // runOnUiThread because views may only be changed on the main
                                // thread.
                                MainApplication.getApplication().executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                enter.setText("确认（2s）");
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                enter.setText("确认（1s）");
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                enter.setText("确认");
                                                enter.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        postMatchVsReset();
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                } else {
                    clean.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                }
            }

            // The bottom-right button has two modes. A referee or organizer on a CREATE pairing
            // gets score submission; everyone else gets a toggle for the screenshot overlay.
            if (MatchVs.STATUS_CREATE.equals(status) && isReferee) {
                ll2.setBackgroundResource(R.drawable.bg_multisingle_submit);
                ll2_img.setVisibility(View.GONE);
                ll2_info.setText("上传成绩");
                ll2_info.setTextColor(getResources().getColor(R.color.tr_grayl));
                ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v)) {
                            return;
                        }
                        boolean hasWaive;
                        // If there are no player rows, tapping does nothing: no request is sent
                        // and no message is shown.
                        if (playerHolders != null && playerHolders.size() > 0) {
                            hasWaive = false;
                            for (int i = 0; i < playerHolders.size(); i++) {
                                // A row blocks submission when its score is blank, it is not
                                // waived, and it is a real entrant (enroll_id not "0"). Example:
                                // rows A with "7", B blank and C an empty slot: B gets focus and a
                                // toast, and nothing is posted.
                                if (playerHolders.get(i).score.getText().toString().length() == 0 && !playerHolders.get(i).isWaive && !"0".equals(playerHolders.get(i).enroll_id)) {
                                    playerHolders.get(i).score.requestFocus();
                                    Toast.makeText(MatchScoreMultisingleActivity.this, "选手" + playerHolders.get(i).fullname.getText() + "未提交比分或者弃权", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (playerHolders.get(i).isWaive) {
                                    hasWaive = true;
                                }
                            }
                            // A single waived row sends the whole submission through the forfeit
                            // endpoint, which carries both the scores and the waived ids. Without
                            // any waived rows the normal result endpoint is used.
                            if (hasWaive) {
                                postMatchVsInvalidvs();
                            } else {
                                postMatchVsResult();
                            }
                        }
                    }
                });
            } else {
                ll2.setBackgroundResource(R.drawable.bg_multisingle_img);
                ll2_img.setVisibility(View.VISIBLE);
                ll2_info.setText("查看截图");
                ll2_info.setTextColor(getResources().getColor(R.color.white));
                ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtil.isFastDoubleClick(v, 200)) {
                            if (img_rl.getVisibility() == View.VISIBLE) {
                                img_rl.setVisibility(View.GONE);
                            } else {
                                img_rl.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

            // Rebuilt on every load so a stale placeholder or a deleted image never carries over.
            imgs = new ArrayList<MatchVsImg>();
            // 截图列表
            if (matchVs.img_list != null && matchVs.img_list.size() > 0) {
                // The counter shows only server images, because it is set before the placeholder
                // is added.
                buttom_count.setText("" + matchVs.img_list.size());
                ll1_info1.setText("已上传截图");
                ll1_info2.setVisibility(View.GONE);
                for (int i = 0; i < matchVs.img_list.size(); i++) {
                    MatchVsImg matchVsImg = matchVs.img_list.get(i);
                    imgs.add(matchVsImg);
                }
            } else {
                buttom_count.setText("0");
                // The "you have not uploaded" wording and the extra hint in ll1_info2 appear only
                // to a referee or organizer on a CREATE pairing; everyone else sees the neutral
                // wording.
                if (isReferee && status.equals(MatchVs.STATUS_CREATE)) {
                    ll1_info1.setText("您还没有上传截图");
                    ll1_info2.setVisibility(View.VISIBLE);
                } else {
                    ll1_info1.setText("还没有上传截图");
                    ll1_info2.setVisibility(View.GONE);
                }
            }


            // 裁判且截图不足10张时，在首位加入添加按钮
            if (isReferee && imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
                // Besides the role and count in the comment above, the placeholder also needs
                // match status START (ignoring case) and pairing status CREATE. Example: 9 server
                // images give a list of 10 with the placeholder first; 10 images give no
                // placeholder, so adding stops at 10.
                if (MatchVs.STATUS_CREATE.equals(status)) {
                    MatchVsImg matchVsImg = new MatchVsImg();
                    matchVsImg.id = -1;
                    imgs.add(0, matchVsImg);
                }
            }

            if (imgs.size() > 0) {
                img_list.setVisibility(View.VISIBLE);
            } else {
                img_list.setVisibility(View.GONE);
            }

            // The adapter receives isReferee and match_id. onRequestPermissionsResult forwards
            // permission answers to this instance, so it must be replaced here rather than kept
            // from an earlier load.
            matchScoreImgAdapter = new MatchScoreImgAdapter(MatchScoreMultisingleActivity.this, imgs, isReferee, match_id);
            img_list.setAdapter(matchScoreImgAdapter);


            // 点击显示出图片list
            ll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, 200)) {
                        if (img_rl.getVisibility() == View.VISIBLE) {
                            img_rl.setVisibility(View.GONE);
                        } else {
                            img_rl.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // 点击隐藏，返回 取消键
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v, 200)) {
                        img_rl.setVisibility(View.GONE);
                    }
                }
            });

            // 刷新中间选手列表
            players.removeAllViews();
            // A new list means the submit button never reads holders left over from a previous
            // load, whose views have just been removed.
            playerHolders = new ArrayList<PlayerHolder>();
            if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
                for (int i = 0; i < matchVs.enroll_list.size(); i++) {
                    final PlayerHolder playerHolder = new PlayerHolder();
                    playerHolder.ll = LayoutInflater.from(this).inflate(R.layout.adapter_matchscoremultisingle, null);
                    playerHolder.fullname = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_fullname);
                    playerHolder.idname = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_idname);
                    playerHolder.score = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_score);
                    playerHolder.touxiang = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_touxiang);
                    playerHolder.waive = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_waive);
                    playerHolder.win = playerHolder.ll.findViewById(R.id.adapter_matchscoremultisingle_win);

                    // Stored as a decimal string. The value "0" marks an empty slot, and the
                    // validation and both score payloads compare against that string.
                    playerHolder.enroll_id = matchVs.enroll_list.get(i).enroll_id + "";

                    // A real entrant shows avatar, full name and id name in highlight colours. An
                    // empty slot shows the default avatar, 暂无选手 and N/A in the dark colour.
                    if (matchVs.enroll_list.get(i).enroll_id != 0) {


                        MyImageLord.loadUrlTouxiangImage(playerHolder.touxiang, matchVs.enroll_list.get(i).avatar);
                        playerHolder.fullname.setText(matchVs.enroll_list.get(i).full_name);
                        playerHolder.idname.setText(matchVs.enroll_list.get(i).id_name);
                        playerHolder.fullname.setTextColor(getResources().getColor(R.color.tr_blue));
                        playerHolder.idname.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        playerHolder.touxiang.setImageResource(R.drawable.notouxiang);
                        playerHolder.fullname.setText("暂无选手");
                        playerHolder.idname.setText("N/A");
                        playerHolder.fullname.setTextColor(getResources().getColor(R.color.tr_dark));
                        playerHolder.idname.setTextColor(getResources().getColor(R.color.tr_dark));
                    }

                    // How the score field behaves depends on status and role. It is editable with
                    // a forfeit toggle only for a referee or organizer on a CREATE pairing, shows
                    // stored results for FINISH, and otherwise shows a read-only "-".
                    if (matchVs.enroll_list.get(i).enroll_id != 0) {
                        if (MatchVs.STATUS_CREATE.equals(status) && isReferee) {
                            playerHolder.win.setVisibility(View.GONE);
                            playerHolder.score.setText("");
                            playerHolder.score.setEnabled(true);
                            playerHolder.waive.setVisibility(View.VISIBLE);
                            playerHolder.waive.setText("弃权");
                            playerHolder.score.setTextColor(getResources().getColor(R.color.white));
                            playerHolder.waive.setTextColor(getResources().getColor(R.color.white));
                            playerHolder.waive.setBackgroundResource(R.drawable.bg_multisingle_waive);
                            playerHolder.waive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each tap flips isWaive. When waived, the field shows "-", is
                                    // disabled, and the button turns red and reads 取消弃权. Undoing
                                    // this clears the field, so a score typed before the forfeit
                                    // is lost and must be entered again.
                                    playerHolder.isWaive = !playerHolder.isWaive;
                                    if (playerHolder.isWaive) {
                                        playerHolder.score.setText("-");
                                        playerHolder.score.setEnabled(false);
                                        playerHolder.waive.setText("取消弃权");
                                        playerHolder.waive.setTextColor(getResources().getColor(R.color.tr_red));
                                    } else {
                                        playerHolder.score.setText("");
                                        playerHolder.waive.setText("弃权");
                                        playerHolder.score.setEnabled(true);
                                        playerHolder.waive.setTextColor(getResources().getColor(R.color.white));

                                    }
                                }
                            });
                        } else if (MatchVs.STATUS_FINISH.equals(status)) {

                            // In a finished pairing, enroll_status "QUIT" shows "-" with a red 已弃权
                            // label and no background. "WINNER" shows the win marker and a white
                            // score. Any other status shows the stored score in the dark colour.
                            if (matchVs.enroll_list.get(i).enroll_status.equals("QUIT")) {
                                playerHolder.score.setText("-");
                                playerHolder.score.setTextColor(getResources().getColor(R.color.tr_dark));

                                playerHolder.waive.setVisibility(View.VISIBLE);

                                playerHolder.waive.setText("已弃权");
                                playerHolder.waive.setTextColor(getResources().getColor(R.color.tr_red));
                                playerHolder.waive.setBackgroundDrawable(null);
                                playerHolder.win.setVisibility(View.GONE);
                            } else {
                                if (matchVs.enroll_list.get(i).enroll_status.equals("WINNER")) {
                                    playerHolder.win.setVisibility(View.VISIBLE);
                                    playerHolder.score.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    playerHolder.win.setVisibility(View.GONE);
                                    playerHolder.score.setTextColor(getResources().getColor(R.color.tr_dark));
                                }

                                playerHolder.score.setText(matchVs.enroll_list.get(i).score + "");
                                playerHolder.waive.setVisibility(View.GONE);
                            }
                            // Finished results are always read-only, whatever the user's role.
                            playerHolder.score.setEnabled(false);
                        } else {
                            // Covers real entrants whenever the field is not being edited and the
                            // pairing is not finished, for example a CREATE pairing seen by a
                            // plain player.
                            playerHolder.score.setText("-");
                            playerHolder.score.setTextColor(getResources().getColor(R.color.tr_dark));

                            playerHolder.score.setEnabled(false);
                            playerHolder.waive.setVisibility(View.GONE);
                            playerHolder.win.setVisibility(View.GONE);
                        }
                    } else {
                        // Empty slots are read-only "-" in every status, so they can never be
                        // scored or waived.
                        playerHolder.score.setText("-");
                        playerHolder.score.setEnabled(false);
                        playerHolder.waive.setVisibility(View.GONE);
                        playerHolder.win.setVisibility(View.GONE);
                    }

                    players.addView(playerHolder.ll);
                    playerHolders.add(playerHolder);
                }
            }


        }
    }

    // 作废
    private void postMatchVsInvalidVs() {
        // Voids the whole pairing. The request carries only ids and credentials, with no scores.
        // The success path needs error_code REP000: it shows a toast, reloads the pairing and sets
        // RESULT_OK. Any other reply just closes the dialog without a message.
        progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("match_id", match_id);
            jsonObject.put("vs_id", vs_id);
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("uid", MainApplication.getApplication().getUid());
            HttpMethodUtils.getInstance().apiService
                    .postMatchVsInvalid(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                            if (reMessage != null && "REP000".equals(reMessage.error_code)) {
                                Toast.makeText(MatchScoreMultisingleActivity.this, "操作成功，对阵已作废", Toast.LENGTH_SHORT).show();

                                // Only the pairing is reloaded here; the match record in match is
                                // kept as it was.
                                getMatchVs();
                                Intent intent = new Intent();
                                intent.putExtra("match_id", match_id);
                                setResult(RESULT_OK, intent);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (Exception e) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    }

    // 重置
    private void postMatchVsReset() {
        // Clears the results of a finished pairing. When the reply is REP000 the dialog is not
        // closed here: getMatchDetailed reloads everything, and its callbacks close it. Any other
        // reply or a failure closes it at once, without a message.
        progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
        HttpMethodUtils.getInstance().apiService
                .postMatchVsReset(vs_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        if (reMessage != null && "REP000".equals(reMessage.error_code)) {
                            Toast.makeText(MatchScoreMultisingleActivity.this, "操作成功，成绩已清空", Toast.LENGTH_SHORT).show();

                            // A reset reloads the full match detail rather than only the pairing,
                            // and that reload in turn reloads the pairing.
                            getMatchDetailed();

                            Intent intent = new Intent();
                            intent.putExtra("match_id", match_id);
                            setResult(RESULT_OK, intent);
                        } else {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * 获取对阵详情
     */
    private void getMatchVs() {
        // Loads the pairing for vs_id and match_id using the current access token and uid. On
        // failure it shows the error panel, whose refresh restarts from the match detail.
        connectError.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService
                .getMatchVs(vs_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String _matchVs) {
                        // The handler runs before the dismiss, so the dialog stays up while the
                        // rows are rebuilt.
                        getMatchVsHandler(_matchVs);
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }

                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                        connectError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Fetches the same pairing but rebuilds only the screenshot counter, texts, list and adapter.
     * The player rows, the status and the buttons are left alone, so scores typed by the user
     * survive an image upload or deletion.
     */
    private void refreshImg() {
        connectError.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService
                .getMatchVs(vs_id, MainApplication.getApplication().getAccess_token(), MainApplication.getApplication().getUid(), match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String _match) {
                        ll.setVisibility(View.VISIBLE);

                        // Replaces matchVs. playerHolders and status still describe the last full
                        // load.
                        matchVs = MatchVs.getMatchVs(JsonParser.decode(_match));
                        if (matchVs != null) {

                            imgs = new ArrayList<MatchVsImg>();
                            // 截图列表
                            if (matchVs.img_list != null && matchVs.img_list.size() > 0) {
                                buttom_count.setText("" + matchVs.img_list.size());
                                ll1_info1.setText("已上传截图");
                                ll1_info2.setVisibility(View.GONE);
                                for (int i = 0; i < matchVs.img_list.size(); i++) {
                                    MatchVsImg matchVsImg = matchVs.img_list.get(i);
                                    imgs.add(matchVsImg);
                                }
                            } else {
                                buttom_count.setText("0");
                                // Unlike getMatchVsHandler, the wording here and the placeholder
                                // below depend only on isReferee, the image count and the match
                                // status, not on the pairing status.
                                if (isReferee) {
                                    ll1_info1.setText("您还没有上传截图");
                                    ll1_info2.setVisibility(View.VISIBLE);
                                } else {
                                    ll1_info1.setText("还没有上传截图");
                                    ll1_info2.setVisibility(View.GONE);
                                }
                            }

                            // 裁判且截图不足10张时，在首位加入添加按钮
                            if (isReferee && imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
                                MatchVsImg matchVsImg = new MatchVsImg();
                                matchVsImg.id = -1;
                                imgs.add(0, matchVsImg);
                            }

                            if (imgs.size() > 0) {
                                img_list.setVisibility(View.VISIBLE);
                            } else {
                                img_list.setVisibility(View.GONE);
                            }

                            matchScoreImgAdapter = new MatchScoreImgAdapter(MatchScoreMultisingleActivity.this, imgs, isReferee, match_id);
                            img_list.setAdapter(matchScoreImgAdapter);


                        }

                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                        connectError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 作废接口， 一个选手多人弃权 第二种
     */
    private void postMatchVsInvalidvs() {
        // Forfeit submission. Waived rows go into players_enroll_id, scored real entrants go into
        // players, and empty slots are left out of both lists. The request also carries the token,
        // match_id, role, uid and vs_id.
        progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("match_id", match_id);
            JSONArray players = new JSONArray();
            if (playerHolders != null && playerHolders.size() > 0) {
                for (int i = 0; i < playerHolders.size(); i++) {
                    // A score that fails to parse becomes 0. Example: A typed "5", B waived, C an
                    // empty slot: players is [{A, 5}] and players_enroll_id is [B].
                    if (!playerHolders.get(i).isWaive && !"0".equals(playerHolders.get(i).enroll_id)) {
                        int score;
                        try {
                            score = Integer.parseInt(playerHolders.get(i).score.getText().toString());
                        } catch (Exception e) {
                            score = 0;
                        }
                        JSONObject player = new JSONObject();
                        player.put("enroll_id", playerHolders.get(i).enroll_id);
                        player.put("score", score);
                        players.put(player);
                    }
                }
            }
            jsonObject.put("players", players);
            JSONArray players_enroll_ids = new JSONArray();
            if (playerHolders != null && playerHolders.size() > 0) {
                for (int i = 0; i < playerHolders.size(); i++) {
                    if (playerHolders.get(i).isWaive && !"0".equals(playerHolders.get(i).enroll_id)) {
                        players_enroll_ids.put(playerHolders.get(i).enroll_id);
                    }
                }
            }
            jsonObject.put("players_enroll_id", players_enroll_ids);
            jsonObject.put("role", user_role);
            jsonObject.put("uid", MainApplication.getApplication().getUid());
            jsonObject.put("vs_id", vs_id);
            HttpMethodUtils.getInstance().apiService
                    .postMatchVsInvalid2(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            // Both score submitters share postMatchVsResultHandler, so a success
                            // is handled the same way for either endpoint.
                            postMatchVsResultHandler(reMessage);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // Failures only show a toast, and the loading dialog is closed in
                            // onFinish below.
                            Toast.makeText(MatchScoreMultisingleActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (JSONException e) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    }

    /**
     * A reply with error_code REP000 shows 提交成功, reloads the pairing, which turns the rows
     * read-only once the status is no longer CREATE, and sets RESULT_OK with match_id. Other
     * replies produce no message, and the caller's onFinish closes the dialog.
     */
    private void postMatchVsResultHandler(ReMessage reMessage) {
        if (reMessage != null && "REP000".equals(reMessage.error_code)) {
            Toast.makeText(MatchScoreMultisingleActivity.this, "提交成功", Toast.LENGTH_SHORT).show();

            getMatchVs();
            Intent intent = new Intent();
            intent.putExtra("match_id", match_id);
            setResult(RESULT_OK, intent);
        }
    }

    // 正常比分提交
    private void postMatchVsResult() {
        // Normal result submission with every score present. It carries the multi-single rule
        // constant and the user's role as u_role.
        progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("match_id", match_id);
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("vs_id", vs_id);
            jsonObject.put("uid", MainApplication.getApplication().getUid());
            jsonObject.put("rule", Match.RULE_MULTISINGLE);
            jsonObject.put("u_role", user_role);

            // referee_id is taken from the first enroll entry, and only when the role is referee.
            // Organizer submissions leave it out.
            if (MatchVs.USER_ROLE_REFEREE.equals(user_role) && (matchVs != null && matchVs.enroll_list != null && matchVs.enroll_list.size() > 0)) {
                jsonObject.put("referee_id", matchVs.enroll_list.get(0).referee_id);
            }
            JSONArray players = new JSONArray();
            if (playerHolders != null && playerHolders.size() > 0) {
                // Every row is sent, including empty slots with player "0", under the key "player"
                // rather than "enroll_id". Text that does not parse becomes 0. Example: "12" gives
                // 12, while "-" or a blank gives 0.
                for (int i = 0; i < playerHolders.size(); i++) {
                    int score;
                    try {
                        score = Integer.parseInt(playerHolders.get(i).score.getText().toString());
                    } catch (Exception e) {
                        score = 0;
                    }
                    JSONObject player = new JSONObject();
                    player.put("player", playerHolders.get(i).enroll_id);
                    player.put("score", score);
                    players.put(player);
                }
            }
            jsonObject.put("players", players);
            HttpMethodUtils.getInstance().apiService
                    .postMatchVsResult(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            postMatchVsResultHandler(reMessage);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchScoreMultisingleActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (JSONException e) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    }

    //上传截图 带着图片的id进行请求
    private void postMatchVsResultImg(String file_id, String path) {
        // Registers an uploaded file with the pairing, using the file id as upload_id. img_id and
        // img_url are always sent as "0" and an empty string.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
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
            HttpMethodUtils.getInstance().apiService
                    .postmatchVsResultImg(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            if (reMessage != null && "REP000".equals(reMessage.error_code)) {
                                Toast.makeText(MatchScoreMultisingleActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                                // Only the image area is redrawn, through refreshImg, and no
                                // activity result is set for uploads.
                                refreshImg();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchScoreMultisingleActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (JSONException e) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            e.printStackTrace();
        }
    }

    // 上传图片接口  反馈的信息都过来在这儿
    private Handler postScoreImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //接口返回信息
            boolean isSucceed = false;
            // The upload counts as successful only when msg.obj is a non-empty string that decodes
            // to a FileNode whose file_id is non-null and not "0". In every other case the user
            // sees 上传图片失败 and the upload's loading dialog is closed.
            if (msg != null) {
                if (msg.obj != null) {
                    String data = msg.obj.toString();
                    if (!TextUtils.isEmpty(data)) {
                        FileNode fileNode = FileNode.getFileNode(JsonParser.decode(data));
                        if (fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")) {
                            isSucceed = true;
                            // On success the dialog is not closed here, because
                            // postMatchVsResultImg reassigns it and closes it in its own onFinish.
                            postMatchVsResultImg(fileNode.file_id, fileNode.path);
                        }
                    }
                }
            }
            if (!isSucceed) {
                Toast.makeText(MatchScoreMultisingleActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    DialogUtil.dismissDialog(progressDialog);
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The upload entry's adapter asked for the permissions, so it gets the answer.
        if (matchScoreImgAdapter != null)
            matchScoreImgAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //返回过来的接口data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(resultCode);
        // ALBUM and CAMERA results follow identical steps: read the "path" extra, recompress it,
        // overwrite filePath, then upload.
        if (requestCode == ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                scoreImgFile = null;
                String path = data.getStringExtra("path");
                if (path != null) {
                    // If the path is missing or compression returns null, scoreImgFile stays null,
                    // nothing is uploaded and no message is shown.
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                    if (bitmap != null) {
                        FileUtils.createFileDir("cameras");
                        FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                        scoreImgFile = new File(filePath);
                    }
                }

                // 然后执行上传接口
                if (scoreImgFile != null && scoreImgFile.exists()) {
                    // The dialog opens before the worker starts. Either postScoreImgHandler on
                    // failure or postMatchVsResultImg on success closes it.
                    progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The upload runs off the main thread. Its result comes back through
                            // postScoreImgHandler, which was created with the main thread's looper
                            // when the activity was constructed, so handleMessage can update
                            // views.
                            HttpUtil.postFile(HttpUtil.getFILE_IP(MatchScoreMultisingleActivity.this) + HttpUtil.FILE_UPLOAD, "camera.jpg", scoreImgFile.getAbsolutePath(), postScoreImgHandler, "VS_SCORE_IMG");
                        }
                    });
                }
            }
        } else if (requestCode == CAMERA) {
            if (resultCode == RESULT_OK && data != null) {
                scoreImgFile = null;
                String path = data.getStringExtra("path");
                if (path != null) {
                    Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
                    if (bitmap != null) {
                        FileUtils.createFileDir("cameras");
                        FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap), filePath);
                        scoreImgFile = new File(filePath);
                    }
                }
                // scoreImgFile is set only when a new bitmap was saved, so the upload needs a
                // file written by this result.
                if (scoreImgFile != null && scoreImgFile.exists()) {
                    progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Sends the freshly written file under the name camera.jpg with the
                            // tag VS_SCORE_IMG. The result is delivered to postScoreImgHandler.
                            HttpUtil.postFile(HttpUtil.getFILE_IP(MatchScoreMultisingleActivity.this) + HttpUtil.FILE_UPLOAD, "camera.jpg", scoreImgFile.getAbsolutePath(), postScoreImgHandler, "VS_SCORE_IMG");
                        }
                    });
                }
            }

        } else if (requestCode == DELETE) {
            // Only RESULT_OK triggers a refresh after a delete; any other result code leaves the
            // strip as it is.
            if (resultCode == RESULT_OK) {
                refreshImg();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the same slide-out animation is applied that the back
        // view uses in onCreate.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    /**
     * View handles and input state for one enroll_list entry. It is built in getMatchVsHandler and
     * read by the submit button, postMatchVsInvalidvs and postMatchVsResult.
     */
    class PlayerHolder {
        View ll;
        TextView fullname;
        TextView idname;
        EditText score;
        ImageView touxiang;
        TextView waive;
        View win;
        /**
         * Decimal string of the entrant's enroll id; "0" means the slot has no player.
         */
        String enroll_id;

        /**
         * Changed only by the forfeit button, which exists only on editable rows, so read-only and
         * empty rows always stay false.
         */
        boolean isWaive = false;
    }
}
