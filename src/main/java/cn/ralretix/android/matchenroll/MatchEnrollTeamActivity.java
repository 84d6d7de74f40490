/*
 * Lets the signed-in user register a team for a match, or edit an existing team registration when
 * the "isEdit" extra is set. onCreate reads the extras, binds the views, fills in the user's own
 * data from MainApplication, and then calls getMatchDetial2019. That call decides which contact
 * rows are shown and stores whether each is required as a "true"/"false" tag. In edit mode it then
 * chains to getMatchEnrollMobileTeamDetail, which refills the form and the members JSON. Players
 * and the team country are picked in child activities and come back through onActivityResult into
 * ops, members and teamcountry_id. The enter button checks the visible required fields, then
 * postMatchEnrollMobileJoinByTeam builds the team JSON on a worker thread and posts it; an older
 * attribute-list flow (getMatchJoin, getMatchErnollApp, postMatchEnroll) builds attr_id/attr_value
 * pairs from match1d5.optional_info_list instead.
 */
package cn.ralretix.android.matchenroll;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.RegisterCountryActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.EnrollFormByTeam;
import com.pelrotor.bean.EnrollFormByTeamMember;
import com.pelrotor.bean.EnrollTeamPlayerOp;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchEnrollApp;
import com.pelrotor.bean.OptionalInfo;
import com.pelrotor.bean.PersonInfo;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.user.UserInfo;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Single screen for team enrollment; all state lives in the fields below and is filled by network
 * callbacks and child-activity results, so methods depend on the order in which those arrive.
 */
public class MatchEnrollTeamActivity extends DJQBaseActivity {

    private View back;
    private TextView title;
    private EditText teamname;
    private View teamcountry_ll;
    private TextView level;
    private TextView teamcountry;
    private TextView djqphone;
    private TextView nickname;
    private TextView usercountry;
    private EditText username;
    private EditText idcard;
    private EditText backupphone;
    private EditText qq;
    private EditText wechat;
    private TextView player;
    private View enter;
    /**
     * Zero means no team country chosen yet; the enter handler refuses to submit while it is 0,
     * and the picker, the saved form or the attribute list set it.
     */
    private long teamcountry_id;
    /**
     * Each contact row's visibility and tag drive validation: a row is checked only when VISIBLE
     * and its tag equals the string "true", a tag written by getMatchDetial2019.
     */
    private View username_ll, idcard_ll, backupphone_ll, qq_ll, wechat_ll, player_ll;
    private Dialog progressDialog;
    /**
     * JSON array text of player attribute objects with "id" and "value" (plus "country_id" and
     * "isCountry" for country entries); it is passed to the player screen and read back by
     * postMatchEnroll.
     */
    private String ops;
    /**
     * JSON array text of team members; a null or empty value blocks submission, and it is replaced
     * wholesale by the player screen result or by the Gson output of the saved form.
     */
    public String members;
    /**
     * Saved team form loaded in edit mode; postMatchEnrollMobileJoinByTeam needs it for enroll_id
     * and refuses to submit in edit mode while it is still null.
     */
    private EnrollFormByTeam enrollFormByTeam;
    private ImmersionBar mImmersionBar;
    private View top_view;
    /**
     * Match being enrolled; it defaults to 0 when the intent lacks the extra and is sent with
     * every request below.
     */
    private long match_id;
    private View connectError;
    private View connectError_refresh;
    private TextView connectError_description;
    private ImageView titleico;
    private boolean is_zone;
    private View zone_info;
    private View topline;
    private boolean isEdit;
    /**
     * Parsed match detail; it is overwritten by each successful match load and read for game_id
     * and optional_info_list when building the attribute payload.
     */
    private Match1d5 match1d5;
    /**
     * Copied from the cached Game whose id equals the match's game_id, and forwarded to the player
     * screen.
     */
    private String id_name_type;
    private ImageView touxiang;
    /**
     * Raw match JSON as received, forwarded untouched to the player screen so it can parse the
     * same match.
     */
    private String matchJson;
    private MyScrollView scrollView;
    private MatchEnrollApp matchEnrollApp;

    /**
     * Request code for the player screen; onActivityResult uses it to tell the player result from
     * the country result.
     */
    private final int PLAYERS = 1;
    private final int COUNTRY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchenrollteamnew);
        // Missing extras fall back to match 0, not a zone match and not edit mode.
        Intent intent = getIntent();
        if (intent != null) {
            match_id = intent.getLongExtra("match_id", 0);
            is_zone = intent.getBooleanExtra("is_zone", false);
            isEdit = intent.getBooleanExtra("isEdit", false);
        }
        scrollView = (MyScrollView) findViewById(R.id.matchenrollteam_scrollview);
        back = findViewById(R.id.matchenrollteam_back);
        title = (TextView) findViewById(R.id.matchenrollteam_title);
        titleico = (ImageView) findViewById(R.id.matchenrollteam_titleico);
        level = (TextView) findViewById(R.id.matchenrollteam_level);
        touxiang = (ImageView) findViewById(R.id.matchenrollteam_touxiang);
        teamname = (EditText) findViewById(R.id.matchenrollteam_teamname);
        // Limits the team name with a MaxLengthWatcher configured with 30; the real-name field
        // below gets the same setup.
        teamname.addTextChangedListener(new MaxLengthWatcher(30, teamname, true));
        teamcountry_ll = findViewById(R.id.matchenrollteam_teamcountry_ll);
        teamcountry = (TextView) findViewById(R.id.matchenrollteam_teamcountry);
        djqphone = (TextView) findViewById(R.id.matchenrollteam_djqphone);
        nickname = (TextView) findViewById(R.id.matchenrollteam_nickname);
        usercountry = (TextView) findViewById(R.id.matchenrollteam_usercountry);
        username_ll = findViewById(R.id.matchenrollteam_username_ll);
        username = (EditText) findViewById(R.id.matchenrollteam_username);
        username.addTextChangedListener(new MaxLengthWatcher(30, username, true));
        idcard_ll = findViewById(R.id.matchenrollteam_idcard_ll);
        idcard = (EditText) findViewById(R.id.matchenrollteam_idcard);
        backupphone_ll = findViewById(R.id.matchenrollteam_backupphone_ll);
        backupphone = (EditText) findViewById(R.id.matchenrollteam_backupphone);
        qq_ll = findViewById(R.id.matchenrollteam_qq_ll);
        qq = (EditText) findViewById(R.id.matchenrollteam_qq);
        wechat_ll = findViewById(R.id.matchenrollteam_wechat_ll);
        wechat = (EditText) findViewById(R.id.matchenrollteam_wechat);
        player_ll = findViewById(R.id.matchenrollteam_player_ll);
        player = (TextView) findViewById(R.id.matchenrollteam_player);
        enter = findViewById(R.id.matchenrollteam_enter);
        zone_info = findViewById(R.id.matchenrollteam_zoneinfo);
        connectError = findViewById(R.id.matchenrollperson_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);

        mImmersionBar = ImmersionBar.with(this);
        // Binds the status-bar spacer view, uses dark status-bar icons and enables keyboard
        // handling so the soft keyboard does not cover the form.
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        if (is_zone) {
            zone_info.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the zone info's space in the layout, so the rows
            // below do not shift between zone and non-zone matches.
            zone_info.setVisibility(View.INVISIBLE);
        }
        nickname.setText(MainApplication.getApplication().getNickname());
        djqphone.setText(MainApplication.getApplication().getUsername());
        MyImageLord.loadUrlTouxiangImage(touxiang, MainApplication.getApplication().getTouxiang());
        // Looks up the user's country name in the cached list; there is no break, so the last
        // entry with a matching id wins, and with no match the label keeps its layout text.
        List<Country> countries = MainApplication.getApplication().getCountries();
        if (countries != null && countries.size() > 0) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).id == MainApplication.getApplication().getCountry()) {
                    usercountry.setText(countries.get(i).name);
                }
            }
        }
        // The match detail load must run first: it shows and tags the contact rows that the enter
        // handler validates, and in edit mode it is the only path that loads the saved team form.
        getMatchDetial2019();

        // Runs independently of the match load; it only fills the level and title icon in the
        // header.
        getPersonInfo();

        // Shows the divider under the title bar only while scrolled away from the top (t > 0) and
        // hides it again at t = 0.
        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                if (t > 0) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Hides the keyboard on any touch of the scroll area; returning false leaves the event
        // unconsumed so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DeviceUtils.hideSoftInput(MatchEnrollTeamActivity.this, v);
                return false;
            }
        });

        // Opens the country picker with the current team country id, so the picker can start from
        // it; the result arrives under COUNTRY.
        teamcountry_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-double-click guard stops a second tap from opening the picker twice.
                if (!ClickUtil.isFastDoubleClick(v, MatchEnrollTeamActivity.this)) {
                    Intent intent = new Intent(MatchEnrollTeamActivity.this, RegisterCountryActivity.class);
                    intent.putExtra("country_id", teamcountry_id);
                    startActivityForResult(intent, COUNTRY);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchEnrollTeamActivity.this)) {
                    // Hides the keyboard through the username field's window before finishing,
                    // then plays the slide-out-to-right animation.
                    DeviceUtils.hideSoftInput(MatchEnrollTeamActivity.this, username);
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });

        // Retry after a failed match load: hides the error panel and repeats the match request,
        // which shows the form again on success.
        connectError_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectError.setVisibility(View.GONE);
                getMatchDetial2019();
            }
        });

        // The player screen gets the current ops and members so it can show what was already
        // entered, plus id_name_type and the raw match JSON; it returns through PLAYERS.
        player_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchEnrollTeamActivity.this)) {
                    Intent intent = new Intent(MatchEnrollTeamActivity.this, MatchEnrollTeamPlayerActivity.class);
                    intent.putExtra("ops", ops);
                    intent.putExtra("members", members);
                    intent.putExtra("id_name_type", id_name_type);
                    intent.putExtra("matchJson", matchJson);
                    startActivityForResult(intent, PLAYERS);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        // Checks run in a fixed order and stop at the first failure, each with its own toast: team
        // name (trimmed), team country, then each contact row only when it is visible and tagged
        // "true", and finally members.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty.
                if (teamname.getText().toString().trim().length() == 0) {
                    Toast.makeText(MatchEnrollTeamActivity.this, "未填写战队名称", Toast.LENGTH_SHORT).show();
                } else if (teamcountry_id == 0) {
                    Toast.makeText(MatchEnrollTeamActivity.this, "未选择战队国家/地区", Toast.LENGTH_SHORT).show();
                } else if (username_ll.getVisibility() == View.VISIBLE && "true".equals(username_ll.getTag()) && username.getText().toString().trim().length() == 0) {
                    Toast.makeText(MatchEnrollTeamActivity.this, "未填写真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // The ID card text is not trimmed; it must be non-empty and then pass
                    // StringUtils.idcardrFomat.
                    if (idcard_ll.getVisibility() == View.VISIBLE && "true".equals(idcard_ll.getTag())) {
                        if (idcard.getText().toString().length() == 0) {
                            Toast.makeText(MatchEnrollTeamActivity.this, "未填写身份证", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!StringUtils.idcardrFomat(idcard.getText().toString())) {
                            Toast.makeText(MatchEnrollTeamActivity.this, "身份证格式不对", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The phone is checked only by character count: 10 or 12 characters are
                    // rejected and exactly 11 pass; the digits themselves are not checked here.
                    if (backupphone_ll.getVisibility() == View.VISIBLE && "true".equals(backupphone_ll.getTag())) {
                        if (backupphone.getText().toString().length() == 0) {
                            Toast.makeText(MatchEnrollTeamActivity.this, "未填写手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (backupphone.getText().toString().length() != 11) {
                            Toast.makeText(MatchEnrollTeamActivity.this, "手机号码11位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Only the lower bound is enforced here: a 4-character QQ is rejected, while 5
                    // or more characters pass this check whatever the upper length.
                    if (qq_ll.getVisibility() == View.VISIBLE && "true".equals(qq_ll.getTag()) && qq.getText().toString().length() < 5) {
                        Toast.makeText(MatchEnrollTeamActivity.this, "QQ号为5~15位", Toast.LENGTH_SHORT).show();
                    } else if (wechat_ll.getVisibility() == View.VISIBLE && "true".equals(wechat_ll.getTag()) && wechat.getText().toString().length() == 0) {
                        Toast.makeText(MatchEnrollTeamActivity.this, "微信号不能为空", Toast.LENGTH_SHORT).show();
                    } else if (members == null || members.length() == 0) {
                        Toast.makeText(MatchEnrollTeamActivity.this, "参赛选手未填写", Toast.LENGTH_SHORT).show();
                    } else {
                        // All checks passed; submission builds the team JSON off the main thread.
                        postMatchEnrollMobileJoinByTeam();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current activity; postMatchEnrollHandler later passes that
        // value to UserInfo.unregister.
        MainApplication.currentActivity = this;
        // Page start/resume analytics calls, paired with the end/pause calls in onPause.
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
    protected void onDestroy() {
        // Releases the ImmersionBar set up in onCreate.
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Fetches the user's profile with the access token and uid to fill the header; failures only
     * show a toast, and the form stays usable.
     */
    public void getPersonInfo() {
        HttpMethodUtils.getInstance().apiService.getPersonInfo(((MainApplication) getApplicationContext()).getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersonInfo>() {
                    @Override
                    public void onSuccess(PersonInfo personInfo) {
                        if (personInfo != null) {
                            // The icon view is shown only when title_icon is non-empty, but the
                            // image is loaded from icon_url.
                            if (personInfo.title_icon != null && personInfo.title_icon.length() > 0) {
                                titleico.setVisibility(View.VISIBLE);
                                Glide.with(MatchEnrollTeamActivity.this).load(personInfo.icon_url).into(titleico);
                            }
                            level.setVisibility(View.VISIBLE);
                            // Concatenating with "" turns the value into text, so a numeric level
                            // is not read by setText(int) as a string resource id.
                            level.setText(personInfo.level + "");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Handles the ReMessage from the attribute-list submit. REP000 closes the screen with
     * RESULT_OK, REP002 opens a dialog from its own layout, and any other code with a description
     * shows that description. A null message or a null description shows nothing.
     */
    private void postMatchEnrollHandler(ReMessage reMessage) {
        if (reMessage != null && "REP000".equals(reMessage.error_code)) {
            // Dismisses the loading dialog before finishing; onFinish of the request dismisses it
            // again.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            Toast.makeText(MatchEnrollTeamActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // RESULT_OK with an empty intent tells the caller that enrollment went through.
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
        } else if (reMessage != null && "REP002".equals(reMessage.error_code)) {
            // Inflated with a null parent because the view becomes the content of a standalone
            // translucent Dialog; its close view only dismisses the dialog.
            View myView = LayoutInflater.from(MatchEnrollTeamActivity.this).inflate(R.layout.dialog_matchernoll_zonefull, null);
            final Dialog dialog = new Dialog(MatchEnrollTeamActivity.this, R.style.Translucent_NoTitle);
            dialog.setContentView(myView);
            View close = myView.findViewById(R.id.dialog_matchernoll_zonefull_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            DialogUtil.showDialog(dialog);
        } else if (reMessage != null && reMessage.error_description != null) {
            // SYS101 clears the stored login through the activity saved in onResume and opens the
            // login screen; the description toast is still shown afterwards.
            if (reMessage.error_code != null && reMessage.error_code.equals("SYS101")) {
                UserInfo.unregister(MainApplication.currentActivity);
                Intent intent = new Intent(MatchEnrollTeamActivity.this, LoginNewActivity.class);
                MatchEnrollTeamActivity.this.startActivity(intent);
            }
            Toast.makeText(MatchEnrollTeamActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
        }
    }

    private void postMatchEnrollMobileJoinByTeam() {
        // Copied to a final local so the worker thread uses exactly the form checked here, even if
        // a later load replaces the field.
        final EnrollFormByTeam savedForm = enrollFormByTeam;
        // In edit mode the request needs the saved form's enroll_id, so submission is refused
        // until getMatchEnrollMobileTeamDetail has loaded it.
        if (isEdit && savedForm == null) {
            Toast.makeText(MatchEnrollTeamActivity.this, "报名信息未加载", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is shown on the UI thread before the JSON work is handed to the
        // shared executor.
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The top-level body holds the team's country, match, name, contact object and
                    // two member arrays; enroll_id is added only when editing.
                    jsonObject.put("country_id", teamcountry_id);
                    if (isEdit) {
                        jsonObject.put("enroll_id", savedForm.enroll_id);
                    }
                    jsonObject.put("match_id", match_id);
                    jsonObject.put("team_name", teamname.getText().toString());
                    JSONObject contact = new JSONObject();
                    // The contact's country is the user's own country, or 11 when that is 0.
                    if (MainApplication.getApplication().getCountry() != 0) {
                        contact.put("country_id", MainApplication.getApplication().getCountry());
                    } else {
                        contact.put("country_id", 11);
                    }
                    // The contact's full_name is the account nickname, while real_name comes from
                    // the real-name field below.
                    contact.put("full_name", MainApplication.getApplication().getNickname());
                    // Contact fields are sent whether or not their rows are visible, so hidden
                    // rows contribute their current text, usually "".
                    contact.put("idcard", idcard.getText().toString());
                    contact.put("mobile", backupphone.getText().toString());
                    contact.put("qq", qq.getText().toString());
                    contact.put("real_name", username.getText().toString());
                    contact.put("uid", MainApplication.getApplication().getUid());
                    contact.put("wechat", wechat.getText().toString());
                    jsonObject.put("contact", contact);

                    JSONArray main_members = new JSONArray();
                    JSONArray substitution_members = new JSONArray();
                    // Members are decoded from their JSON text into maps and turned into
                    // EnrollFormByTeamMember objects; entries that convert to null are dropped,
                    // and the rest keep their order.
                    if (members != null && members.length() > 0) {
                        List<EnrollFormByTeamMember> enrollFormByTeamMembers = new ArrayList<>();
                        List<Map<String, Object>> enrollFormByTeamMembersMaps = JsonParser.decodeList(members);
                        if (enrollFormByTeamMembersMaps != null && enrollFormByTeamMembersMaps.size() > 0) {
                            for (int i = 0; i < enrollFormByTeamMembersMaps.size(); i++) {
                                EnrollFormByTeamMember e = EnrollFormByTeamMember.getEnrollFormByTeamMember(enrollFormByTeamMembersMaps.get(i));
                                if (e != null) {
                                    enrollFormByTeamMembers.add(e);
                                }
                            }
                        }
                        // Each member goes into exactly one array by is_main. For example, members
                        // with is_main true, true, false give two main_members and one
                        // substitution_members entry.
                        for (int i = 0; i < enrollFormByTeamMembers.size(); i++) {
                            EnrollFormByTeamMember e = enrollFormByTeamMembers.get(i);
                            JSONObject memeber = new JSONObject();
                            memeber.put("country_id", e.country_id);
                            memeber.put("idName", e.idName);
                            memeber.put("id_card", e.id_card);
                            memeber.put("real_name", e.real_name);
                            memeber.put("is_main", e.is_main);
                            memeber.put("seq", e.seq);
                            // Each member's extra attributes become {attr_name, value} objects; a
                            // member without any still gets an empty array.
                            JSONArray enroll_attr_list = new JSONArray();
                            if (e.enroll_attr_list != null && e.enroll_attr_list.size() > 0) {
                                for (int s = 0; s < e.enroll_attr_list.size(); s++) {
                                    JSONObject attr = new JSONObject();
                                    attr.put("attr_name", e.enroll_attr_list.get(s).attr_name);
                                    attr.put("value", e.enroll_attr_list.get(s).value);
                                    enroll_attr_list.put(attr);
                                }

                            }
                            memeber.put("enroll_attr_list", enroll_attr_list);
                            if (e.is_main) {
                                main_members.put(memeber);
                            } else {
                                substitution_members.put(memeber);
                            }
                        }
                    }
                    // Both arrays are always present, even when empty.
                    jsonObject.put("main_members", main_members);
                    jsonObject.put("substitution_members", substitution_members);

                    // The request is created on the executor thread, but observeOn(mainThread)
                    // delivers the callbacks on the UI thread, where they touch views and finish
                    // the activity.
                    HttpMethodUtils.getInstance().apiService.postMatchEnrollMobileJoinByTeam(HttpMethodUtils.getfromJson(jsonObject))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String reMessage) {
                                    // The response body is not inspected: any delivered success
                                    // logs the analytics event, shows the success toast, returns
                                    // RESULT_OK and closes the screen.
                                    Umeng.click(MatchEnrollTeamActivity.this, "match_apply_submit");
                                    if (progressDialog != null) {
                                        DialogUtil.dismissDialog(progressDialog);
                                    }
                                    Toast.makeText(MatchEnrollTeamActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFinish() {
                                    // Runs after success or failure, so the dialog goes away on
                                    // error too; after success this repeats the dismissal already
                                    // done above.
                                    if (progressDialog != null) {
                                        DialogUtil.dismissDialog(progressDialog);
                                    }
                                }
                            });
                } catch (JSONException e) {
                    // Any JSON error while building the body is only printed, and no request is
                    // sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the attribute-list form of a team enrollment: fixed keys (token, uid, match, seed_id
     * 0, team name as full_name, country, is_team true, game_id, nickname as id_name) plus
     * enroll_attr_list.
     */
    private void postMatchEnroll() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    {
                        jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                        jsonObject.put("uid", MainApplication.getApplication().getUid());
                        jsonObject.put("match_id", match_id);
                        jsonObject.put("seed_id", 0);
                        jsonObject.put("full_name", teamname.getText().toString());
                        jsonObject.put("country_id", teamcountry_id);
                        jsonObject.put("is_team", true);
                        jsonObject.put("game_id", match1d5.game_id);
                        jsonObject.put("id_name", MainApplication.getApplication().getNickname());
                        JSONArray enroll_attr_list = new JSONArray();
                        {
                            // Walks the match's optional fields in order and emits one {attr_id,
                            // attr_value} per recognised attr_name, taking the value from the
                            // matching source. The team name and team country come from the form;
                            // phone, nickname and user country come from the account; the contact
                            // fields come from the EditTexts. Unrecognised names are skipped.
                            if (match1d5.optional_info_list != null && match1d5.optional_info_list.size() > 0) {
                                for (int i = 0; i < match1d5.optional_info_list.size(); i++) {
                                    if (OptionalInfo.ATTR_NAME_FULL_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject fullnameJsonObject = new JSONObject();
                                        {
                                            fullnameJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            fullnameJsonObject.put("attr_value", teamname.getText().toString());
                                        }
                                        enroll_attr_list.put(fullnameJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject countryJsonObject = new JSONObject();
                                        {
                                            countryJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            countryJsonObject.put("attr_value", teamcountry_id);
                                        }
                                        enroll_attr_list.put(countryJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject phoneJsonObject = new JSONObject();
                                        {
                                            phoneJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            // Sends getUsername(), the same value onCreate shows
                                            // in djqphone.
                                            phoneJsonObject.put("attr_value", MainApplication.getApplication().getUsername());
                                        }
                                        enroll_attr_list.put(phoneJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_NICK_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject nicknameJsonObject = new JSONObject();
                                        {
                                            nicknameJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            nicknameJsonObject.put("attr_value", MainApplication.getApplication().getNickname());
                                        }
                                        enroll_attr_list.put(nicknameJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_USER_COUNTRY.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject usercountryJsonObject = new JSONObject();
                                        {
                                            usercountryJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            usercountryJsonObject.put("attr_value", MainApplication.getApplication().getCountry());
                                        }
                                        enroll_attr_list.put(usercountryJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_USER_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject usernameJsonObject = new JSONObject();
                                        {
                                            usernameJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            usernameJsonObject.put("attr_value", username.getText().toString());
                                        }
                                        enroll_attr_list.put(usernameJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject idcardJsonObject = new JSONObject();
                                        {
                                            idcardJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            idcardJsonObject.put("attr_value", idcard.getText().toString());
                                        }
                                        enroll_attr_list.put(idcardJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject backupphoneJsonObject = new JSONObject();
                                        {
                                            backupphoneJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            backupphoneJsonObject.put("attr_value", backupphone.getText().toString());
                                        }
                                        enroll_attr_list.put(backupphoneJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject qqJsonObject = new JSONObject();
                                        {
                                            qqJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            qqJsonObject.put("attr_value", qq.getText().toString());
                                        }
                                        enroll_attr_list.put(qqJsonObject);
                                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        JSONObject wechatJsonObject = new JSONObject();
                                        {
                                            wechatJsonObject.put("attr_id", match1d5.optional_info_list.get(i).id);
                                            wechatJsonObject.put("attr_value", wechat.getText().toString());
                                        }
                                        enroll_attr_list.put(wechatJsonObject);
                                    }
                                }
                            }
                            // Player attributes from ops are appended after the match fields. A
                            // country entry sends its numeric country_id, any other sends its
                            // value; for example {"id":7,"value":"Bob"} becomes
                            // {"attr_id":7,"attr_value":"Bob"}.
                            if (ops != null) {
                                List<Map<String, Object>> maps = JsonParser.decodeList(ops);
                                if (maps != null && maps.size() > 0) {
                                    for (int i = 0; i < maps.size(); i++) {
                                        EnrollTeamPlayerOp e = EnrollTeamPlayerOp.getEnrollTeamPlayerOp(maps.get(i));
                                        if (e != null) {
                                            JSONObject playerJsonObject = new JSONObject();
                                            playerJsonObject.put("attr_id", e.id);
                                            if (e.isCountry) {
                                                playerJsonObject.put("attr_value", e.country_id);
                                            } else {
                                                playerJsonObject.put("attr_value", e.value);
                                            }
                                            enroll_attr_list.put(playerJsonObject);
                                        }
                                    }
                                }

                            }
                        }
                        jsonObject.put("enroll_attr_list", enroll_attr_list);
                    }
                    // Edit mode posts to postMatchEnrollApp and a new enrollment to
                    // postMatchEnroll; both hand the reply to postMatchEnrollHandler, but only the
                    // new-enrollment path logs the analytics click.
                    if (isEdit) {
                        HttpMethodUtils.getInstance().apiService.postMatchEnrollApp(HttpMethodUtils.getfromJson(jsonObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ReMessage>() {
                                    @Override
                                    public void onSuccess(ReMessage reMessage) {
                                        postMatchEnrollHandler(reMessage);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Dismisses the loading dialog whatever the outcome; the
                                        // handler may already have dismissed it on REP000.
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                    }
                                });
                    } else {
                        HttpMethodUtils.getInstance().apiService.postMatchEnroll(HttpMethodUtils.getfromJson(jsonObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ReMessage>() {
                                    @Override
                                    public void onSuccess(ReMessage reMessage) {
                                        Umeng.click(MatchEnrollTeamActivity.this, "match_apply_submit");
                                        postMatchEnrollHandler(reMessage);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Applies the match JSON returned by getMatchJoin: it stores and parses it, shows the contact
     * rows named in optional_info_list, sets id_name_type and the title, and in edit mode chains
     * to getMatchErnollApp.
     */
    private void getMatchJoinHandler(String _match1d5) {
        // The form is shown even if parsing fails, so the user still sees the layout.
        scrollView.setVisibility(View.VISIBLE);
        matchJson = _match1d5;
        match1d5 = Match1d5.getMatch1d5(JsonParser.decode(_match1d5));
        if (match1d5 != null && match1d5.id != 0) {
            if (match1d5.optional_info_list != null && match1d5.optional_info_list.size() > 0) {
                for (int i = 0; i < match1d5.optional_info_list.size(); i++) {
                    if (OptionalInfo.ATTR_NAME_USER_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                        // Rows are only made visible here, without a tag, so the enter handler's
                        // "true"-tag checks never require these fields.
                        username_ll.setVisibility(View.VISIBLE);
                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(match1d5.optional_info_list.get(i).attr_name)) {
                        idcard_ll.setVisibility(View.VISIBLE);
                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)) {
                        backupphone_ll.setVisibility(View.VISIBLE);
                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(match1d5.optional_info_list.get(i).attr_name)) {
                        qq_ll.setVisibility(View.VISIBLE);
                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(match1d5.optional_info_list.get(i).attr_name)) {
                        wechat_ll.setVisibility(View.VISIBLE);
                    }
                }
            }
            List<Game> games = MainApplication.getApplication().getGames();
            if (games != null && games.size() > 0) {
                // No break: when several cached games share the id, the last one's id_name_type is
                // kept.
                for (int i = 0; i < games.size(); i++) {
                    if (games.get(i).id == match1d5.game_id) {
                        id_name_type = games.get(i).id_name_type;
                    }
                }
            }
            title.setText(match1d5.name);
        }
        // The saved attribute list is loaded only after the match is known, so its values land in
        // rows that are already set up.
        if (isEdit) {
            getMatchErnollApp();
        }
    }

    /**
     * Loads the match detail, passing 0L as the second argument. It configures the contact rows
     * and the title, and in edit mode it is the step that triggers loading the saved team form.
     */
    private void getMatchDetial2019() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match) {
                        scrollView.setVisibility(View.VISIBLE);
                        matchJson = match;
                        // A parse result of null or id 0 skips all row setup and the title; edit
                        // mode still continues to load the saved form.
                        match1d5 = Match1d5.getMatch1d5(JsonParser.decode(match));
                        if (match1d5 != null && match1d5.id != 0) {
                            // Each contact input that is switched on shows its row and stores
                            // is_required as the text "true" or "false". The enter handler
                            // compares against that string: for is_input true and is_required
                            // false the row shows but may stay empty.
                            if (match1d5.enroll_input_setting != null && match1d5.enroll_input_setting.team_inputs != null && match1d5.enroll_input_setting.team_inputs.contact != null) {
                                if (match1d5.enroll_input_setting.team_inputs.contact.is_input_realname != null && match1d5.enroll_input_setting.team_inputs.contact.is_input_realname.is_input) {
                                    username_ll.setVisibility(View.VISIBLE);
                                    username_ll.setTag(match1d5.enroll_input_setting.team_inputs.contact.is_input_realname.is_required + "");
                                }
                                if (match1d5.enroll_input_setting.team_inputs.contact.is_input_idcard != null && match1d5.enroll_input_setting.team_inputs.contact.is_input_idcard.is_input) {
                                    idcard_ll.setVisibility(View.VISIBLE);
                                    idcard_ll.setTag(match1d5.enroll_input_setting.team_inputs.contact.is_input_idcard.is_required + "");
                                }
                                if (match1d5.enroll_input_setting.team_inputs.contact.is_input_mobile != null && match1d5.enroll_input_setting.team_inputs.contact.is_input_mobile.is_input) {
                                    backupphone_ll.setVisibility(View.VISIBLE);
                                    backupphone_ll.setTag(match1d5.enroll_input_setting.team_inputs.contact.is_input_mobile.is_required + "");
                                }
                                if (match1d5.enroll_input_setting.team_inputs.contact.is_input_qq != null && match1d5.enroll_input_setting.team_inputs.contact.is_input_qq.is_input) {
                                    qq_ll.setVisibility(View.VISIBLE);
                                    qq_ll.setTag(match1d5.enroll_input_setting.team_inputs.contact.is_input_qq.is_required + "");
                                }
                                if (match1d5.enroll_input_setting.team_inputs.contact.is_input_wechat != null && match1d5.enroll_input_setting.team_inputs.contact.is_input_wechat.is_input) {
                                    wechat_ll.setVisibility(View.VISIBLE);
                                    wechat_ll.setTag(match1d5.enroll_input_setting.team_inputs.contact.is_input_wechat.is_required + "");
                                }
                            }
                            // Same game lookup as getMatchJoinHandler; the last matching game's
                            // id_name_type wins.
                            List<Game> games = MainApplication.getApplication().getGames();
                            if (games != null && games.size() > 0) {
                                for (int i = 0; i < games.size(); i++) {
                                    if (games.get(i).id == match1d5.game_id) {
                                        id_name_type = games.get(i).id_name_type;
                                    }
                                }
                            }
                            title.setText(match1d5.name);
                        }
                        // The saved form is requested from inside this success callback, so it
                        // always follows a successful match load and never runs after a failed
                        // one.
                        if (isEdit) {
                            getMatchEnrollMobileTeamDetail();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the error panel with its reason replaces the form; the
                        // refresh button repeats this request.
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                        scrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        // Dismisses the loading dialog after either outcome.
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Fetches the match's join data for this user (token, match id, uid) and passes it to
     * getMatchJoinHandler; a failure shows the same error panel as the detail load.
     */
    private void getMatchJoin() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchJoin(MainApplication.getApplication().getAccess_token(), match_id, MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match) {
                        getMatchJoinHandler(match);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
                        scrollView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Rebuilds the form from a saved attribute-list enrollment: entries matched by attr_name fill
     * the team and contact fields, and entries matched by attr_type become player ops. Nothing
     * changes unless match_id is non-zero and attr_list is non-empty.
     */
    private void getMatchErnollAppHandler(String _matchEnrollApp) {
        matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(_matchEnrollApp));
        scrollView.setVisibility(View.VISIBLE);
        if (matchEnrollApp != null && matchEnrollApp.match_id != 0) {
            if (matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < matchEnrollApp.attr_list.size(); i++) {
                    // One else-if chain per entry, so the first match wins: attr_name tests run
                    // before attr_type tests, and an entry whose attr_name is the ID-card name
                    // fills the idcard field instead of becoming a player op.
                    if (OptionalInfo.ATTR_NAME_FULL_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            teamname.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        try {
                            // A value that does not parse as a long is ignored, leaving the
                            // previous team country id and label in place.
                            teamcountry_id = Long.parseLong(matchEnrollApp.attr_list.get(i).attr_value);
                            teamcountry.setText(Country.getCountryName(teamcountry_id));
                        } catch (Exception e) {
                        }
                    } else if (OptionalInfo.ATTR_NAME_USER_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            username.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            idcard.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            backupphone.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            qq.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                        if (matchEnrollApp.attr_list.get(i).attr_value != null) {
                            wechat.setText(matchEnrollApp.attr_list.get(i).attr_value);
                        }
                    } else if (OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(i).attr_type)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", matchEnrollApp.attr_list.get(i).id);
                            jsonObject.put("value", matchEnrollApp.attr_list.get(i).attr_value);
                            jsonArray.put(jsonObject);

                            player.setText("已填写");
                            player.setTextColor(getResources().getColor(R.color.tr_deep));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_type)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", matchEnrollApp.attr_list.get(i).id);
                            jsonObject.put("value", matchEnrollApp.attr_list.get(i).attr_value);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (OptionalInfo.ATTR_NAME_NAME.equals(matchEnrollApp.attr_list.get(i).attr_type)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", matchEnrollApp.attr_list.get(i).id);
                            jsonObject.put("value", matchEnrollApp.attr_list.get(i).attr_value);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_type)) {
                        // Country ops keep the display name in "value", the numeric id in
                        // "country_id" and isCountry true, which is the shape postMatchEnroll
                        // reads to send the id. A non-numeric value throws in parseLong, so the
                        // entry is left out of the array.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", matchEnrollApp.attr_list.get(i).id);
                            jsonObject.put("value", Country.getCountryName(matchEnrollApp.attr_list.get(i).attr_value));
                            jsonObject.put("country_id", Long.parseLong(matchEnrollApp.attr_list.get(i).attr_value));
                            jsonObject.put("isCountry", true);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    } else if (matchEnrollApp.attr_list.get(i).attr_type != null && matchEnrollApp.attr_list.get(i).attr_type.equals("define")
                            && matchEnrollApp.attr_list.get(i).attr_name != null && matchEnrollApp.attr_list.get(i).attr_name.startsWith("define_attr")) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", matchEnrollApp.attr_list.get(i).id);
                            jsonObject.put("value", matchEnrollApp.attr_list.get(i).attr_value);
                            jsonArray.put(jsonObject);
                        } catch (Exception e) {
                        }
                    }
                }
                // Replaces ops even when no entry matched, which then leaves "[]".
                ops = jsonArray.toString();
            }
        }
    }

    /**
     * Loads the saved team form for this match in edit mode and copies it into the fields,
     * teamcountry_id, enrollFormByTeam and members; a failure only shows a toast.
     */
    private void getMatchEnrollMobileTeamDetail() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchEnrollMobileTeamDetail(match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        scrollView.setVisibility(View.VISIBLE);
                        // Keeps the parsed form in the field so a later submit can send its
                        // enroll_id.
                        enrollFormByTeam = EnrollFormByTeam.getEnrollFormByTeam(JsonParser.decode(string));
                        if (enrollFormByTeam != null) {
                            teamname.setText(enrollFormByTeam.team_name);
                            teamcountry_id = enrollFormByTeam.country_id;
                            teamcountry.setText(Country.getCountryName(teamcountry_id));
                            if (enrollFormByTeam.contact != null) {
                                // Contact values are written whether or not their rows are
                                // visible, so hidden rows still carry the saved text into the next
                                // submit.
                                username.setText(enrollFormByTeam.contact.real_name);
                                idcard.setText(enrollFormByTeam.contact.idcard);
                                backupphone.setText(enrollFormByTeam.contact.mobile);
                                qq.setText(enrollFormByTeam.contact.qq);
                                wechat.setText(enrollFormByTeam.contact.wechat);
                            }
                            // Members are rebuilt only when there is at least one main member:
                            // main members first, then substitutes, serialised with Gson. With no
                            // main members, members keeps its old value, so a first edit stays
                            // blocked until players are chosen.
                            if (enrollFormByTeam.main_members != null && enrollFormByTeam.main_members.size() > 0) {
                                player.setText("已填写");
                                player.setTextColor(getResources().getColor(R.color.tr_deep));
                                List<EnrollFormByTeamMember> m = new ArrayList<>();
                                for (int i = 0; i < enrollFormByTeam.main_members.size(); i++) {
                                    m.add(enrollFormByTeam.main_members.get(i));
                                }
                                if (enrollFormByTeam.substitution_members != null && enrollFormByTeam.substitution_members.size() > 0) {
                                    for (int i = 0; i < enrollFormByTeam.substitution_members.size(); i++) {
                                        m.add(enrollFormByTeam.substitution_members.get(i));
                                    }
                                }
                                members = new Gson().toJson(m);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Only a toast: the fields keep whatever was there, and enrollFormByTeam
                        // stays null, so an edit submit is refused.
                        Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Loads the user's saved attribute-list enrollment (match id, uid, token) and passes it to
     * getMatchErnollAppHandler; failures only toast.
     */
    private void getMatchErnollApp() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollTeamActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchErnollApp(match_id, MainApplication.getApplication().getUid(), MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String reMessage) {
                        getMatchErnollAppHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchEnrollTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-out animation as the title-bar back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code has its own branch; a result other than RESULT_OK leaves the current
        // state unchanged.
        if (requestCode == PLAYERS) {
            if (resultCode == Activity.RESULT_OK) {
                // The player screen's ops and members replace the current values completely rather
                // than being merged.
                ops = data.getStringExtra("ops");
                members = data.getStringExtra("members");
                player.setText("已填写");
                player.setTextColor(getResources().getColor(R.color.tr_deep));
                // Error-level log of the returned ops text; a null becomes "null" through the
                // concatenation.
                Log.e("ops", ops + "");
            }
        } else if (requestCode == COUNTRY) {
            if (resultCode == Activity.RESULT_OK) {
                // Takes the chosen country's name and id; a missing id extra gives 0, which the
                // enter handler then rejects.
                String country = data.getStringExtra("name");
                teamcountry.setText(country);
                teamcountry_id = data.getLongExtra("id", 0);
            }
        }
        // Passes the result on to the superclass after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
