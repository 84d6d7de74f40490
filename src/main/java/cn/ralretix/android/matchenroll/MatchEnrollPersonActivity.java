/*
 * Shows and submits a single player's enrollment form for one match, or updates an existing
 * enrollment when started in edit mode. onCreate binds the views, reads the match id and the mode
 * flags from the intent, fills the profile header from MainApplication, then starts the
 * match-detail and person-info requests. getMatchDetial2019 decides which input rows are shown and
 * which are required, and rebuilds the shared defines list of custom attributes; in edit mode it
 * then calls getMatchEnrollMobileUserDetail to prefill the form. The enter button validates the
 * visible rows and calls postMatchEnrollMobileJoinByUser, which builds the JSON body on a worker
 * thread and finishes with RESULT_OK on success. Custom attributes are edited in
 * MatchEnrollPersonCustomInfoActivity, which gets defines as JSON and hands them back through
 * onActivityResult.
 */
package cn.ralretix.android.matchenroll;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.EnrollFormByUser;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchEnrollApp;
import com.pelrotor.bean.MatchEnrollPersonDefine;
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
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Form screen for enrolling one person in a match; network results come back on the main thread
 * and write straight into the views and the fields below.
 */
public class MatchEnrollPersonActivity extends DJQBaseActivity {
    private MyScrollView scrollView;
    private View back;
    private TextView title;
    private ImageView titleIco;
    private TextView level;
    private ImageView touxiang;
    private TextView nickname;
    private TextView country;
    private TextView djqphone;
    private EditText gameid;
    private EditText username;
    private EditText idcard;
    private EditText phone;
    private EditText qq;
    private EditText wechat;
    private View gamenickname_ll;
    private EditText gamenickname;
    private View gamenickname_delete;
    private View gameid_ll;
    private View username_ll;
    private View idcard_ll;
    private View phone_ll;
    private View qq_ll;
    private View wechat_ll;
    /**
     * Taken from the "match_id" extra and left at 0 when the extra is missing; every detail,
     * prefill and submit request sends this value.
     */
    private long match_id = 0;
    private View enter;
    private View define_info;
    private LinearLayout define_ll;
    private View define_bt;
    private TextView enter_info;
    private View zone_info;
    /**
     * Only controls whether zone_info is visible; it is read once from the "is_zone" extra.
     */
    private boolean is_zone = false;
    /**
     * Custom enrollment attributes shared by the detail loaders (which build it), the custom-info
     * screen (which edits it), the enter validation and the submit bodies; each entry carries
     * attr_name, value, remark and is_required.
     */
    private List<MatchEnrollPersonDefine> defines;
    private ImmersionBar mImmersionBar;
    private View top_view;
    private View topline;
    private View connectError;
    private View connectError_refresh;
    private TextView connectError_description;

    /**
     * Binds every view, wires listeners, reads the extras and then starts the loads; the extras
     * must be read before getMatchDetial2019 runs, because that request uses match_id and checks
     * isEdit to decide whether to chain the prefill request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchenrollpersonnew);
        scrollView = (MyScrollView) findViewById(R.id.matchenrollperson_scrollview);
        back = findViewById(R.id.matchenrollperson_back);
        title = (TextView) findViewById(R.id.matchenrollperson_title);
        titleIco = (ImageView) findViewById(R.id.matchenrollperson_titleico);
        level = (TextView) findViewById(R.id.matchenrollperson_level);
        touxiang = (ImageView) findViewById(R.id.matchenrollperson_touxiang);
        nickname = (TextView) findViewById(R.id.matchenrollperson_nickname);
        country = (TextView) findViewById(R.id.matchenrollperson_country);
        djqphone = (TextView) findViewById(R.id.matchenrollperson_djqphone);
        gameid = (EditText) findViewById(R.id.matchenrollperson_gameid);
        username = (EditText) findViewById(R.id.matchenrollperson_name);
        idcard = (EditText) findViewById(R.id.matchenrollperson_idcard);
        phone = (EditText) findViewById(R.id.matchenrollperson_phone);
        qq = (EditText) findViewById(R.id.matchenrollperson_qq);
        wechat = (EditText) findViewById(R.id.matchenrollperson_wechat);
        gamenickname_ll = findViewById(R.id.matchenrollperson_gamenickname_ll);
        gamenickname = (EditText) findViewById(R.id.matchenrollperson_gamenickname);
        gamenickname_delete = findViewById(R.id.matchenrollperson_gamenickname_delete);
        gameid_ll = findViewById(R.id.matchenrollperson_gameid_ll);
        username_ll = findViewById(R.id.matchenrollperson_name_ll);
        idcard_ll = findViewById(R.id.matchenrollperson_idcard_ll);
        phone_ll = findViewById(R.id.matchenrollperson_phone_ll);
        qq_ll = findViewById(R.id.matchenrollperson_qq_ll);
        wechat_ll = findViewById(R.id.matchenrollperson_wechat_ll);
        enter = findViewById(R.id.matchenrollperson_enter);
        define_info = findViewById(R.id.matchenrollperson_define_info);
        define_ll = (LinearLayout) findViewById(R.id.matchenrollperson_define);
        define_bt = findViewById(R.id.matchenrollperson_define_bt);
        enter_info = (TextView) findViewById(R.id.matchenrollperson_enter_info);
        zone_info = findViewById(R.id.matchenrollperson_zoneinfo);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // top_view is given to ImmersionBar as the status bar view, with dark status bar icons and
        // keyboard handling on; onDestroy releases this instance.
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true,0.2f).keyboardEnable(true).init();
        // gamenickname ends up with two watchers, this length limiter and the delete-button
        // toggler added further down; both run on every edit of that field.
        gamenickname.addTextChangedListener(new MaxLengthWatcher(30,gamenickname,true));
        username.addTextChangedListener(new MaxLengthWatcher(30,username,true));
        gameid.addTextChangedListener(new MaxLengthWatcher(50,gameid,true));
        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // The divider under the title is shown as soon as the content is scrolled down at
                // all (t of 1 or more) and hidden again when back at the top (t of 0).
                if(t > 0){
                    topline.setVisibility(View.VISIBLE);
                }else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area closes the soft keyboard.
                DeviceUtils.hideSoftInput(MatchEnrollPersonActivity.this, v);
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally after the keyboard is hidden.
                return false;
            }
        });
        gamenickname_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting empty text also fires the watcher below with a length of 0, which hides
                // the delete button as well.
                gamenickname.setText("");
                gamenickname_delete.setVisibility(View.GONE);
            }
        });
        gamenickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Keeps the clear button in step with the text: prefilling the nickname in
                // onCreate or from the server makes it visible, and an empty field hides it.
                if (arg0 != null && arg0.length() > 0) {
                    gamenickname_delete.setVisibility(View.VISIBLE);
                } else {
                    gamenickname_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        connectError = findViewById(R.id.matchenrollperson_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);
        Intent intent = getIntent();
        // Missing extras fall back to match_id 0, is_zone false and isEdit false, which is the
        // plain new-enrollment mode.
        if (intent != null) {
            match_id = intent.getLongExtra("match_id", 0);
            is_zone = intent.getBooleanExtra("is_zone", false);
            isEdit = intent.getBooleanExtra("isEdit", false);
        }
        if (is_zone) {
            zone_info.setVisibility(View.VISIBLE);
        } else {
            zone_info.setVisibility(View.INVISIBLE);
        }
        // Header and nickname start from the logged-in user's cached profile; in edit mode the
        // nickname may be overwritten later by the stored enrollment's full_name.
        MyImageLord.loadUrlTouxiangImage(touxiang, MainApplication.getApplication().getTouxiang());
        gamenickname.setText(MainApplication.getApplication().getNickname());
        nickname.setText(MainApplication.getApplication().getNickname());
        djqphone.setText(MainApplication.getApplication().getUsername());
        List<Country> countries = MainApplication.getApplication().getCountries();
        if (countries != null && countries.size() > 0) {
            // The loop does not stop at the first hit, so if several countries share the user's id
            // the last one's name is shown; with no match the country text stays as the layout set
            // it.
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).id == MainApplication.getApplication().getCountry()) {
                    country.setText(countries.get(i).name);
                }
            }
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickUtil filters quick repeat taps so a double tap cannot finish twice; the
                // keyboard is hidden first, using username as the view that supplies the window.
                if(!ClickUtil.isFastDoubleClick(v, MatchEnrollPersonActivity.this)) {
                    DeviceUtils.hideSoftInput(MatchEnrollPersonActivity.this, username);
                    finish();
                    overridePendingTransition(R.anim.no,R.anim.out_of_right);
                }
            }
        });
        connectError_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error panel and repeats only the match-detail load; in edit mode that
                // load chains the prefill request again.
                connectError.setVisibility(View.GONE);
                getMatchDetial2019();
            }
        });
        if(isEdit){
            // In edit mode the submit button shows the update label; the submit body then also
            // carries enroll_id.
            enter_info.setText("更新报名信息");
        }
        // The detail load must run first: it shows the rows, fills defines and, in edit mode,
        // calls the prefill request that matches saved values onto those defines. getPersonInfo is
        // independent and only fills the level and title icon.
        getMatchDetial2019();
        getPersonInfo();
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in a fixed order and stop at the first failure with one toast.
                // Nickname and game id are required whenever their rows are visible; the other
                // rows are checked only when visible and tagged "true". A row whose tag was never
                // set has a null tag and is never treated as required, and hidden rows are never
                // validated.
                if (gamenickname_ll.getVisibility() == View.VISIBLE && gamenickname.getText().toString().trim().length() == 0) {
                    Toast.makeText(MatchEnrollPersonActivity.this, "未填写比赛昵称", Toast.LENGTH_SHORT).show();
                } else if (gameid_ll.getVisibility() == View.VISIBLE && gameid.getText().toString().trim().length() == 0) {
                    Toast.makeText(MatchEnrollPersonActivity.this, "未填写游戏ID", Toast.LENGTH_SHORT).show();
                } else if (username_ll.getVisibility() == View.VISIBLE && "true".equals(username_ll.getTag()) && username.getText().toString().trim().length() == 0) {
                    Toast.makeText(MatchEnrollPersonActivity.this, "未填写真实姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // The id card is checked untrimmed: empty text fails first, then
                    // StringUtils.idcardrFomat must accept the raw string, so surrounding spaces
                    // are passed to that check as typed.
                    if (idcard_ll.getVisibility() == View.VISIBLE && "true".equals(idcard_ll.getTag())) {
                        if (idcard.getText().toString().length() == 0) {
                            Toast.makeText(MatchEnrollPersonActivity.this, "未填写身份证", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!StringUtils.idcardrFomat(idcard.getText().toString())) {
                            Toast.makeText(MatchEnrollPersonActivity.this, "身份证格式不对", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // A required phone must be exactly 11 characters: "1380013800" (10 characters)
                    // fails with the length toast, while an 11-character string passes without any
                    // digit check.
                    if (phone_ll.getVisibility() == View.VISIBLE && "true".equals(phone_ll.getTag())) {
                        if (phone.getText().toString().length() == 0) {
                            Toast.makeText(MatchEnrollPersonActivity.this, "未填写手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (phone.getText().toString().length() != 11) {
                            Toast.makeText(MatchEnrollPersonActivity.this, "手机号码11位", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // A required QQ fails only when it is shorter than 5 characters: "1234" shows
                    // the toast and "12345" passes; there is no upper-bound check here. A required
                    // WeChat must be non-empty after trimming.
                    if (qq_ll.getVisibility() == View.VISIBLE && "true".equals(qq_ll.getTag()) && qq.getText().toString().length() < 5) {
                        Toast.makeText(MatchEnrollPersonActivity.this, "QQ号为5~15位", Toast.LENGTH_SHORT).show();
                    } else if (wechat_ll.getVisibility() == View.VISIBLE && "true".equals(wechat_ll.getTag()) && wechat.getText().toString().trim().length() == 0) {
                        Toast.makeText(MatchEnrollPersonActivity.this, "微信号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Custom attributes are checked in list order; the first required one
                        // whose trimmed value is empty stops submission and its remark names the
                        // missing field in the toast.
                        if (defines != null && defines.size() > 0) {
                            for (int i = 0; i < defines.size(); i++) {
                                if (defines.get(i).value.trim().length() == 0 && defines.get(i).is_required) {
                                    Toast.makeText(MatchEnrollPersonActivity.this, defines.get(i).remark + "不能为空", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // Reached only when every check above has passed.
                        postMatchEnrollMobileJoinByUser();
                    }
                }
            }
        });
        define_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchEnrollPersonActivity.this)) {
                    // defines is serialized with Gson and sent to the custom-info screen, which
                    // returns the edited list under the same "defines" key; onActivityResult
                    // parses it back using the DEFINE request code.
                    Intent intent = new Intent(MatchEnrollPersonActivity.this, MatchEnrollPersonCustomInfoActivity.class);
                    intent.putExtra("defines", new Gson().toJson(defines));
                    startActivityForResult(intent, DEFINE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one; postMatchEnrollHandler passes
        // MainApplication.currentActivity to UserInfo.unregister when logging the user out.
        MainApplication.currentActivity = MatchEnrollPersonActivity.this;
        // Page timing for MobclickAgent starts here and is closed in onPause with the same simple
        // class name.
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
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        if(mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }

    /**
     * Loads the user's profile with the stored access token and uid; only the level badge and the
     * optional title icon come from this response.
     */
    public void getPersonInfo() {
        HttpMethodUtils.getInstance().apiService.getPersonInfo(
                ((MainApplication) getApplicationContext()).getAccess_token(), MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersonInfo>() {
                    @Override
                    public void onSuccess(PersonInfo personInfo) {
                        if (personInfo != null) {
                            // The icon view is made visible only when title_icon is a non-empty
                            // string, and the image loaded into it with Glide comes from icon_url.
                            if (personInfo.title_icon != null && personInfo.title_icon.length() > 0) {
                                titleIco.setVisibility(View.VISIBLE);
                                Glide.with(MatchEnrollPersonActivity.this).load(personInfo.icon_url).into(titleIco);
                            }
                            level.setVisibility(View.VISIBLE);
                            // The empty-string prefix turns the level into text before it is set.
                            level.setText("" + personInfo.level);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // A failure only shows the error description; the header keeps its earlier
                        // state.
                        Toast.makeText(MatchEnrollPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Match detail from the last successful load; postMatchEnroll reads its game_id and
     * optional_info_list directly, so it must be loaded before that method runs.
     */
    private Match1d5 match1d5;
    private MatchEnrollApp matchEnrollApp;
    /**
     * One loading dialog reference shared by all requests; each showLoadingDialog call is given
     * the previous dialog, and every response path dismisses it when not null.
     */
    private Dialog progressDialog;
    /**
     * Game id type of the match's game, looked up in MainApplication's game list; it keeps its
     * previous value when no game matches, and it picks the hint text for the game id field.
     */
    private String id_name_type;
    /**
     * Handles the ReMessage result of postMatchEnroll. "REP000" dismisses the loading dialog,
     * returns RESULT_OK and closes the screen; "REP002" opens the dialog_matchernoll_zonefull
     * dialog and keeps the form open; any other code with a description shows that text as a
     * toast. A null message or a null description shows nothing.
     */
    private void postMatchEnrollHandler(ReMessage reMessage) {
        if (reMessage != null && "REP000".equals(reMessage.error_code)) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            Toast.makeText(MatchEnrollPersonActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
        } else if (reMessage != null && "REP002".equals(reMessage.error_code)) {
            View myView = LayoutInflater.from(MatchEnrollPersonActivity.this).inflate(R.layout.dialog_matchernoll_zonefull, null);
            // The dialog keeps its own final reference so the close button's listener can dismiss
            // it.
            final Dialog dialog = new Dialog(MatchEnrollPersonActivity.this, R.style.Translucent_NoTitle);
            dialog.setContentView(myView);
            View close = myView.findViewById(R.id.dialog_matchernoll_zonefull_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            DialogUtil.showDialog(dialog);
        } else {
            if (reMessage != null && reMessage.error_description != null) {
                // For "SYS101" the stored login is cleared and the login screen is opened before
                // the toast is shown; this screen itself is not finished here.
                if (reMessage.error_code != null && reMessage.error_code.equals("SYS101")) {
                    UserInfo.unregister(MainApplication.currentActivity);
                    Intent intent = new Intent(MatchEnrollPersonActivity.this, LoginNewActivity.class);
                    startActivity(intent);
                }
                Toast.makeText(MatchEnrollPersonActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Submits the form for both new enrollment and update. The loading dialog is shown on the
     * calling thread, and the JSON body is built on MainApplication's executorService; the request
     * then runs on the io scheduler and its callbacks come back on the main thread, so they can
     * touch views. Success shows a toast, sets RESULT_OK and finishes; failure only shows a toast
     * and keeps the form.
     */
    private void postMatchEnrollMobileJoinByUser() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // fall back to a default country id when the user has none
                    if (MainApplication.getApplication().getCountry() != 0) {
                        jsonObject.put("country_id", MainApplication.getApplication().getCountry());
                    } else {
                        jsonObject.put("country_id", 11);
                    }
                    // Each custom attribute is sent as an attr_name/value pair in list order; with
                    // no defines an empty array is still sent under enroll_attr_list.
                    JSONArray enroll_attr_list = new JSONArray();
                    if (defines != null && defines.size() > 0) {
                        for (int i = 0; i < defines.size(); i++) {
                            JSONObject define = new JSONObject();
                            define.put("attr_name", defines.get(i).attr_name);
                            define.put("value", defines.get(i).value);
                            enroll_attr_list.put(define);
                        }
                    }
                    jsonObject.put("enroll_attr_list", enroll_attr_list);
                    // enroll_id comes from enrollFormByUser, which only
                    // getMatchEnrollMobileUserDetail fills, so in edit mode that prefill request
                    // has to have succeeded before the user submits.
                    if(isEdit){
                        jsonObject.put("enroll_id", enrollFormByUser.enroll_id);
                    }
                    // full_name takes the game nickname field and id_name takes the game id field;
                    // hidden rows still send their current text, which is empty unless something
                    // prefilled it.
                    jsonObject.put("full_name", gamenickname.getText().toString());
                    jsonObject.put("id_name", gameid.getText().toString());
                    jsonObject.put("idcard", idcard.getText().toString());
                    jsonObject.put("match_id", match_id);
                    jsonObject.put("mobile", phone.getText().toString());
                    jsonObject.put("qq", qq.getText().toString());
                    jsonObject.put("real_name", username.getText().toString());
                    jsonObject.put("wechat", wechat.getText().toString());
                    HttpMethodUtils.getInstance().apiService.postMatchEnrollMobileJoinByUser(
                            HttpMethodUtils.getfromJson(jsonObject))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    Toast.makeText(MatchEnrollPersonActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    Toast.makeText(MatchEnrollPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();

                                }

                                // onFinish is where the loading dialog is closed, so the success
                                // and failure paths do not dismiss it themselves.
                                @Override
                                public void onFinish() {
                                    if (progressDialog != null) {
                                        DialogUtil.dismissDialog(progressDialog);
                                    }
                                }
                            });
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds an enrollment body with the token, uid, match id, a seed_id of 0, is_team false, the
     * game id from match1d5 and the country as stored, with no default applied. enroll_attr_list
     * is built from match1d5.optional_info_list, so match1d5 must already be loaded. On a worker
     * thread like postMatchEnrollMobileJoinByUser, and both endpoints report through
     * postMatchEnrollHandler.
     */
    private void postMatchEnroll() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("access_token", MainApplication.getApplication().
                                    getAccess_token());
                    jsonObject.put("uid", MainApplication.getApplication().getUid());
                    jsonObject.put("match_id", match_id);
                    jsonObject.put("seed_id", 0);
                    jsonObject.put("full_name", gamenickname.getText().toString());
                    jsonObject.put("country_id", MainApplication.getApplication().getCountry());
                    jsonObject.put("is_team", false);
                    jsonObject.put("game_id", match1d5.game_id);
                    jsonObject.put("id_name", gameid.getText().toString());
                    JSONArray enroll_attr_list = new JSONArray();
                    // Each optional-info entry whose attr_name matches a known constant becomes an
                    // attr_id/attr_value pair. Phone takes the account username, country takes the
                    // stored country id, and the others take the matching field's text; entries
                    // with any other attr_name are skipped.
                    if(match1d5.optional_info_list != null && match1d5.optional_info_list.size()>0){
                        for(int i=0;i<match1d5.optional_info_list.size();i++){
                            if(OptionalInfo.ATTR_NAME_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_phone = new JSONObject();
                                jsonObject_phone.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_phone.put("attr_value", MainApplication.getApplication().getUsername());
                                enroll_attr_list.put(jsonObject_phone);
                            }else if(OptionalInfo.ATTR_NAME_NICK_NAME.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_nickname = new JSONObject();
                                jsonObject_nickname.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_nickname.put("attr_value", gamenickname.getText().toString());
                                enroll_attr_list.put(jsonObject_nickname);
                            }else if(OptionalInfo.ATTR_NAME_COUNTRY.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_country = new JSONObject();
                                jsonObject_country.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_country.put("attr_value", MainApplication.getApplication().getCountry());
                                enroll_attr_list.put(jsonObject_country);
                            }else if(OptionalInfo.ATTR_NAME_GAME_ID.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_gameid = new JSONObject();
                                jsonObject_gameid.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_gameid.put("attr_value", gameid.getText().toString());
                                enroll_attr_list.put(jsonObject_gameid);
                            }else if(OptionalInfo.ATTR_NAME_USER_NAME.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_username = new JSONObject();
                                jsonObject_username.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_username.put("attr_value", username.getText().toString());
                                enroll_attr_list.put(jsonObject_username);
                            }else if(OptionalInfo.ATTR_NAME_ID_CARD.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_idcard = new JSONObject();
                                jsonObject_idcard.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_idcard.put("attr_value", idcard.getText().toString());
                                enroll_attr_list.put(jsonObject_idcard);
                            }else if(OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_backupphone = new JSONObject();
                                jsonObject_backupphone.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_backupphone.put("attr_value", phone.getText().toString());
                                enroll_attr_list.put(jsonObject_backupphone);
                            }else if(OptionalInfo.ATTR_NAME_QQ.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_qq = new JSONObject();
                                jsonObject_qq.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_qq.put("attr_value", qq.getText().toString());
                                enroll_attr_list.put(jsonObject_qq);
                            }else if(OptionalInfo.ATTR_NAME_WECHAT.equals(match1d5.optional_info_list.get(i).attr_name)){
                                JSONObject jsonObject_wechat = new JSONObject();
                                jsonObject_wechat.put("attr_id",match1d5.optional_info_list.get(i).id);
                                jsonObject_wechat.put("attr_value", wechat.getText().toString());
                                enroll_attr_list.put(jsonObject_wechat);
                            }
                        }
                    }
                    // Custom attributes are added after the optional ones, keyed by their own id
                    // rather than by attr_name.
                    if(defines != null && defines.size() > 0){
                        for(int i=0;i<defines.size();i++){
                            JSONObject jsonObject_define = new JSONObject();
                            jsonObject_define.put("attr_id",defines.get(i).id);
                            jsonObject_define.put("attr_value", defines.get(i).value);
                            enroll_attr_list.put(jsonObject_define);
                        }
                    }
                    jsonObject.put("enroll_attr_list",enroll_attr_list);
                    // isEdit chooses the update endpoint postMatchEnrollApp or the new-enrollment
                    // endpoint postMatchEnroll; both bodies are the same.
                    if(isEdit){
                        HttpMethodUtils.getInstance().apiService.postMatchEnrollApp(
                                HttpMethodUtils.getfromJson(jsonObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ReMessage>() {
                                    @Override
                                    public void onSuccess(ReMessage reMessage) {
                                        postMatchEnrollHandler(reMessage);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        Toast.makeText(MatchEnrollPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (progressDialog != null) {
                                            DialogUtil.dismissDialog(progressDialog);
                                        }
                                    }
                                });
                    }else {
                        HttpMethodUtils.getInstance().apiService.postMatchEnroll(
                                HttpMethodUtils.getfromJson(jsonObject))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<ReMessage>() {
                                    @Override
                                    public void onSuccess(ReMessage reMessage) {
                                        // Only a new enrollment is counted with the
                                        // "match_apply_submit" event, and the event is sent before
                                        // the response code is handled.
                                        Umeng.click(MatchEnrollPersonActivity.this,"match_apply_submit");
                                        postMatchEnrollHandler(reMessage);
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                        Toast.makeText(MatchEnrollPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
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
     * Request code for the custom-info screen, matched in onActivityResult.
     */
    public static int DEFINE = 1;
    /**
     * Holder that groups one custom attribute's row, its editor and label with the OptionalInfo it
     * came from.
     */
    class Define {
        View ll;
        EditText value;
        OptionalInfo optionalInfo;

        TextView info;
    }
    /**
     * Loads the match detail and configures the form. On success the custom attribute list is
     * rebuilt from scratch, so repeated loads from the refresh button do not duplicate entries.
     * Nickname and game id rows are always shown for a valid match; the other rows depend on
     * enroll_input_setting.member_inputs. On failure the form is hidden and the error panel shows
     * the description with a refresh button.
     */
    private void getMatchDetial2019() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,  0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The raw response string is decoded into a map by JsonParser and turned
                        // into Match1d5; an id of 0 is treated below as no usable match, leaving
                        // the rows as they were.
                        match1d5 = Match1d5.getMatch1d5(JsonParser.decode(s));
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        // defines is replaced rather than cleared, so any list handed out earlier
                        // is not modified; define_info is hidden until at least one custom
                        // attribute is added.
                        defines = new ArrayList<>();
                        define_ll.removeAllViews();
                        define_info.setVisibility(View.GONE);
                        if (match1d5 != null && match1d5.id != 0) {
                            gamenickname_ll.setVisibility(View.VISIBLE);
                            gameid_ll.setVisibility(View.VISIBLE);
                            // Each member input with is_input true makes its row visible and
                            // stores is_required as the string "true" or "false" in the row's tag,
                            // which the enter validation compares with "true". Rows are only ever
                            // shown here, never hidden again on a later load.
                            if(match1d5.enroll_input_setting != null &&
                                    match1d5.enroll_input_setting.member_inputs != null){
                                if(match1d5.enroll_input_setting.member_inputs.is_input_realname != null &&
                                        match1d5.enroll_input_setting.member_inputs.is_input_realname.is_input){
                                    username_ll.setVisibility(View.VISIBLE);
                                    username_ll.setTag(""+match1d5.enroll_input_setting.member_inputs.is_input_realname.is_required);
                                }
                                if(match1d5.enroll_input_setting.member_inputs.is_input_idcard != null &&
                                        match1d5.enroll_input_setting.member_inputs.is_input_idcard.is_input){
                                    idcard_ll.setVisibility(View.VISIBLE);
                                    idcard_ll.setTag(""+match1d5.enroll_input_setting.member_inputs.is_input_idcard.is_required);
                                }
                                if(match1d5.enroll_input_setting.member_inputs.is_input_mobile != null &&
                                        match1d5.enroll_input_setting.member_inputs.is_input_mobile.is_input){
                                    phone_ll.setVisibility(View.VISIBLE);
                                    phone_ll.setTag(""+match1d5.enroll_input_setting.member_inputs.is_input_mobile.is_required);
                                }
                                if(match1d5.enroll_input_setting.member_inputs.is_input_qq != null &&
                                        match1d5.enroll_input_setting.member_inputs.is_input_qq.is_input){
                                    qq_ll.setVisibility(View.VISIBLE);
                                    qq_ll.setTag(""+match1d5.enroll_input_setting.member_inputs.is_input_qq.is_required);
                                }
                                if(match1d5.enroll_input_setting.member_inputs.is_input_wechat != null &&
                                        match1d5.enroll_input_setting.member_inputs.is_input_wechat.is_input){
                                    wechat_ll.setVisibility(View.VISIBLE);
                                    wechat_ll.setTag(""+match1d5.enroll_input_setting.member_inputs.is_input_wechat.is_required);
                                }
                                // Each enroll_attr becomes a define with an empty value, so the
                                // trim() check in the enter validation always has a string;
                                // input_value takes the first entry of values when there is one
                                // and stays empty otherwise.
                                if(match1d5.enroll_input_setting.member_inputs.enroll_attr != null &&
                                        match1d5.enroll_input_setting.member_inputs.enroll_attr.size()> 0){
                                    for(int i=0;i<match1d5.enroll_input_setting.member_inputs.enroll_attr.size();i++){
                                        MatchEnrollPersonDefine matchEnrollPersonDefine = new MatchEnrollPersonDefine();
                                        matchEnrollPersonDefine.value = "";
                                        matchEnrollPersonDefine.input_value = "";
                                        matchEnrollPersonDefine.is_required = match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).is_required;
                                        if(match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).values != null &&
                                                match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).values.size()> 0){
                                            matchEnrollPersonDefine.input_value = match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).values.get(0);
                                        }
                                        matchEnrollPersonDefine.remark = match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).remark;
                                        matchEnrollPersonDefine.attr_name = match1d5.enroll_input_setting.member_inputs.enroll_attr.get(i).attr_name;
                                        defines.add(matchEnrollPersonDefine);
                                        define_info.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // The last game in the cached list whose id equals the match's game_id
                            // sets id_name_type; the hint falls back to the generic game id text
                            // when the type matches none of the three known constants.
                            List<Game> games = MainApplication.getApplication().getGames();
                            if (games != null && games.size() > 0) {
                                for (int i = 0; i < games.size(); i++) {
                                    if (games.get(i).id == match1d5.game_id) {
                                        id_name_type = games.get(i).id_name_type;
                                    }
                                }
                            }
                            if (Game.ID_NAME_TYPE_BATTLE_ID.equals(id_name_type)) {
                                gameid.setHint("请输入BattleID");
                            } else if (Game.ID_NAME_TYPE_STEAM_ID.equals(id_name_type)) {
                                gameid.setHint("请输入SteamID");
                            } else if (Game.ID_NAME_TYPE_QQ.equals(id_name_type)) {
                                gameid.setHint("请输入游戏QQ");
                            } else {
                                gameid.setHint("请输入游戏ID");
                            }
                            title.setText(match1d5.name);
                        }
                        // In edit mode the saved enrollment is loaded only after defines exists,
                        // so its custom values have entries to land in.
                        if(isEdit){
                            getMatchEnrollMobileUserDetail();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // This observer has no onFinish override, so the dialog is dismissed
                        // explicitly in both onSuccess and onFail.
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                        scrollView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Saved enrollment from the prefill request; its enroll_id is what the update submission
     * sends.
     */
    private EnrollFormByUser enrollFormByUser;
    /**
     * Set from the "isEdit" extra in onCreate; it switches the button label, chains the prefill
     * request and adds enroll_id to the submit body.
     */
    private boolean isEdit;
    /**
     * Prefills the form with the user's saved enrollment for match_id. Only non-empty saved
     * strings overwrite a field, so an empty saved real_name leaves the username field as it was.
     * A null parse result hides the form and shows the error panel.
     */
    private void getMatchEnrollMobileUserDetail() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchEnrollMobileUserDetail(match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        scrollView.setVisibility(View.VISIBLE);
                        enrollFormByUser = EnrollFormByUser.getEnrollFormByUser(JsonParser.decode(s));
                        if(enrollFormByUser != null){
                            if(enrollFormByUser.full_name !=null && enrollFormByUser.full_name.length() > 0){
                                gamenickname.setText(enrollFormByUser.full_name);
                            }
                            if(enrollFormByUser.id_name !=null && enrollFormByUser.id_name.length() > 0){
                                gameid.setText(enrollFormByUser.id_name);
                            }
                            if(enrollFormByUser.real_name !=null && enrollFormByUser.real_name.length() > 0){
                                username.setText(enrollFormByUser.real_name);
                            }
                            if(enrollFormByUser.idcard !=null && enrollFormByUser.idcard.length() > 0){
                                idcard.setText(enrollFormByUser.idcard);
                            }
                            if(enrollFormByUser.mobile !=null && enrollFormByUser.mobile.length() > 0){
                                phone.setText(enrollFormByUser.mobile);
                            }
                            if(enrollFormByUser.qq !=null && enrollFormByUser.qq.length() > 0){
                                qq.setText(enrollFormByUser.qq);
                            }
                            if(enrollFormByUser.wechat !=null && enrollFormByUser.wechat.length() > 0){
                                wechat.setText(enrollFormByUser.wechat);
                            }
                            // Saved custom values are matched to defines by attr_name: for each
                            // saved entry, every define with the same name takes its value. For
                            // example a saved "define_attr1" with value "A" sets value "A" on the
                            // define named "define_attr1"; saved entries with no matching define
                            // are ignored.
                            if(enrollFormByUser.enroll_attr_list !=null && enrollFormByUser.enroll_attr_list.size() > 0){
                                for(int i=0;i<enrollFormByUser.enroll_attr_list.size();i++){
                                    if(defines !=null && defines.size() > 0){
                                        for(int j=0;j<defines.size();j++){
                                            if(defines.get(j).attr_name != null && defines.get(j).attr_name.equals(enrollFormByUser.enroll_attr_list.get(i).attr_name)){
                                                defines.get(j).value = enrollFormByUser.enroll_attr_list.get(i).value;
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            // A response that parses to nothing is treated like a failed load.
                            scrollView.setVisibility(View.GONE);
                            connectError.setVisibility(View.VISIBLE);
                            connectError_description.setText("错误！");
                            scrollView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        scrollView.setVisibility(View.GONE);
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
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
     * Loads match data through getMatchJoin and shows rows from optional_info_list by attr_name.
     * Rows get no tag here, so the enter validation treats those shown here as optional, apart
     * from the nickname and game id rows, which need no tag. In edit mode it chains
     * getMatchErnollApp to prefill.
     */
    private void getMatchJoin() {
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchJoin(
                MainApplication.getApplication().getAccess_token(), match_id, MainApplication.getApplication().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        match1d5 = Match1d5.getMatch1d5(JsonParser.decode(s));
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        scrollView.setVisibility(View.VISIBLE);
                        defines = new ArrayList<>();
                        define_ll.removeAllViews();
                        define_info.setVisibility(View.GONE);
                        if (match1d5 != null && match1d5.id != 0) {
                            // The first matching constant wins for each entry; an unknown
                            // attr_name starting with "define_attr" becomes a define carrying the
                            // entry's id, which postMatchEnroll sends as attr_id, and any other
                            // name is ignored.
                            if (match1d5.optional_info_list != null && match1d5.optional_info_list.size() > 0) {
                                for (int i = 0; i < match1d5.optional_info_list.size(); i++) {
                                    if (OptionalInfo.ATTR_NAME_NICK_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        gamenickname_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_GAME_ID.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        gameid_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_USER_NAME.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        username_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        idcard_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        phone_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        qq_ll.setVisibility(View.VISIBLE);
                                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(match1d5.optional_info_list.get(i).attr_name)) {
                                        wechat_ll.setVisibility(View.VISIBLE);
                                    } else if (match1d5.optional_info_list.get(i).attr_name != null && match1d5.optional_info_list.get(i).attr_name.startsWith("define_attr")) {
                                        MatchEnrollPersonDefine matchEnrollPersonDefine = new MatchEnrollPersonDefine();
                                        matchEnrollPersonDefine.id = match1d5.optional_info_list.get(i).id;
                                        matchEnrollPersonDefine.value = "";
                                        matchEnrollPersonDefine.input_value = match1d5.optional_info_list.get(i).input_values;
                                        matchEnrollPersonDefine.remark = match1d5.optional_info_list.get(i).remark;
                                        matchEnrollPersonDefine.attr_name = match1d5.optional_info_list.get(i).attr_name;
                                        defines.add(matchEnrollPersonDefine);
                                        define_info.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            List<Game> games = MainApplication.getApplication().getGames();
                            if (games != null && games.size() > 0) {
                                for (int i = 0; i < games.size(); i++) {
                                    if (games.get(i).id == match1d5.game_id) {
                                        id_name_type = games.get(i).id_name_type;
                                    }
                                }
                            }
                            if (Game.ID_NAME_TYPE_BATTLE_ID.equals(id_name_type)) {
                                gameid.setHint("请输入BattleID");
                            } else if (Game.ID_NAME_TYPE_STEAM_ID.equals(id_name_type)) {
                                gameid.setHint("请输入SteamID");
                            } else if (Game.ID_NAME_TYPE_QQ.equals(id_name_type)) {
                                gameid.setHint("请输入游戏QQ");
                            } else {
                                gameid.setHint("请输入游戏ID");
                            }
                            title.setText(match1d5.name);
                        }
                        // Prefill runs after defines is rebuilt so saved custom values can be
                        // matched by name.
                        if(isEdit){
                            getMatchErnollApp();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
                        scrollView.setVisibility(View.GONE);
                    }

                });
    }
    /**
     * Prefills the form from the saved application's attr_list. A null result or a match_id of 0
     * hides the form and shows the error panel.
     */
    private void getMatchErnollApp(){
        progressDialog = DialogUtil.showLoadingDialog(MatchEnrollPersonActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchErnollApp(
                match_id,
                MainApplication.getApplication().getUid(),((MainApplication)getApplicationContext()).getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        scrollView.setVisibility(View.VISIBLE);
                        matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(s));
                        // Each known attr_name fills its field only when attr_value is not null;
                        // unlike the other prefill request, an empty string here still clears the
                        // field.
                        if(matchEnrollApp != null && matchEnrollApp.match_id !=0){
                            if(matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size() > 0){
                                for(int i=0;i<matchEnrollApp.attr_list.size();i++){
                                    if (OptionalInfo.ATTR_NAME_NICK_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            gamenickname.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            gameid.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_USER_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            username.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            idcard.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            phone.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            qq.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        if(matchEnrollApp.attr_list.get(i).attr_value != null){
                                            wechat.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                        }

                                    }else if (matchEnrollApp.attr_list.get(i).attr_name != null && matchEnrollApp.attr_list.get(i).attr_name.startsWith("define_attr")) {
                                        if(defines !=null && defines.size() > 0){
                                            for(int j=0;j<defines.size();j++){
                                                if(defines.get(j).attr_name !=null && defines.get(j).attr_name.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                                    defines.get(j).value = matchEnrollApp.attr_list.get(i).attr_value;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }else {
                            scrollView.setVisibility(View.GONE);
                            connectError.setVisibility(View.VISIBLE);
                            connectError_description.setText("错误！");
                            scrollView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        scrollView.setVisibility(View.GONE);
                        connectError.setVisibility(View.VISIBLE);
                        connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode,errorMsg));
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
     * Closes with the same slide-out animation as the back button on the title bar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no,R.anim.out_of_right);
    }

    /**
     * Takes the edited custom attributes back from the custom-info screen. Only RESULT_OK with the
     * DEFINE request code is handled, and the intent is expected to carry the "defines" string.
     * The list is replaced only when at least one map comes back, so an empty result keeps the
     * previous defines; entries that getMatchEnrollPersonDefine cannot build are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == DEFINE) {
                String jsonString = data.getStringExtra("defines");
                List<Map<String, Object>> maps = JsonParser.decodeList(jsonString);
                if (maps != null && maps.size() > 0) {
                    defines = new ArrayList<>();
                    for (int i = 0; i < maps.size(); i++) {
                        MatchEnrollPersonDefine matchEnrollPersonDefine = MatchEnrollPersonDefine.getMatchEnrollPersonDefine(maps.get(i));
                        if (matchEnrollPersonDefine != null) {
                            defines.add(matchEnrollPersonDefine);
                        }
                    }
                }
            }

        }
    }
}
