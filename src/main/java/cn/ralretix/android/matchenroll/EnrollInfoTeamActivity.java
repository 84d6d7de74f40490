/*
 * Shows one team's enrollment details for a match, using the ids and flags passed in the launching
 * Intent. onCreate reads the extras, binds views and picks a load path. A non-zero uid first
 * fetches that user's profile, and its success handler fills the personal block, then requests the
 * user's level info and the team enrollment. With uid 0 the personal block is hidden and only the
 * enrollment is fetched. All requests deliver results on the main thread through RxJava and share
 * the single progressDialog field.
 */
package cn.ralretix.android.matchenroll;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.EnrollFormByTeamMember;
import com.pelrotor.bean.EnrollInfoNew;
import com.pelrotor.bean.MatchEnrollApp;
import com.pelrotor.bean.OptionalInfo;
import com.pelrotor.bean.PersonInfo;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 团队报名信息的查看
 */
public class EnrollInfoTeamActivity extends DJQBaseActivity {

    //顶部返回
    private View back;
    //标题
    private TextView title;
    //标题图标
    private ImageView titleico;
    //等级
    private TextView level;
    //头像
    private ImageView touxiang;
    //团队名称
    private TextView teamname;
    //地区父布局
    private View teamcountry_ll;
    //地区
    private TextView teamcountry;
    //用户名
    private TextView djqphone;
    //昵称
    private TextView nickname;
    //常驻地区
    private TextView usercountry;
    //用户真实姓名父布局
    private View username_ll;
    //用户真实姓名
    private TextView username;
    //用户身份证父布局
    private View idcard_ll;
    //用户身份证
    private TextView idcard;
    //用户备用电话父布局
    private View backupphone_ll;
    //用户备用电话
    private TextView backupphone;
    //用户QQ父布局
    private View qq_ll;
    //用户QQ
    private TextView qq;
    //用户微信父布局
    private View wechat_ll;
    //用户微信
    private TextView wechat;
    //队员
    private View player_ll;
    /**
     * Entry row for the member list; its text colour changes once the enrollment turns out to have
     * main members.
     */
    private TextView player;
    //成员信息布局
    private View zone_info;
    //个人信息布局
    private View djq_info;
    //进入其他资料的按钮
    private View enter;
    //滚动
    private MyScrollView scrollView;
    //顶部分割线
    private View topline;
    //沉浸式
    private ImmersionBar mImmersionBar;
    //沉浸式所需要的状态栏
    private View top_view;

    //加载圈
    private Dialog progressDialog;
    //连接错误的父布局
    private View connectError;
    //点击刷新
    private View connectError_refresh;
    //错误描述
    private TextView connectError_description;


    //报名信息uid
    private long uid;
    //报名信息id
    private long enroll_id;
    //赛事id
    private long match_id;
    /**
     * Read from the "referee" extra with a false default.
     */
    private boolean referee;
    //用户信息
    private UserShow userShow;
    //赛事报名信息
    private EnrollInfoNew enrollInfoNew;
    /**
     * Parsed result of getEnrollInfo; stays null until that request succeeds.
     */
    private MatchEnrollApp matchEnrollApp;
    //传递的json
    private String matchEnrollAppString;
    /**
     * Raw JSON of the team enrollment detail, forwarded unchanged to the member screen under the
     * "enrollInfoNew" key; null until getMatchEnroll succeeds.
     */
    private String enrollInfoString;
    //成员信息
    private String members;
    //可选信息
    private String ops;
    /**
     * Role flags from the Intent extras, each false when its extra is absent.
     */
    private boolean isOrganizer;
    private boolean isPlayer;
    private boolean isReferee;
    private boolean isTeam;
    private String avatar_url;
    private String mobile;
    /**
     * Region id from the "country_id" extra; a missing extra leaves it at its initial value.
     */
    private int country_id;
    private String nick_name;
    private boolean isVS;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class must run before the layout is set, and every findViewById below depends
        // on setContentView having run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollinfoteam);
        Intent intent = getIntent();
        // Every id defaults to 0 when its extra is missing. A 0 uid later selects the path that
        // loads only the enrollment.
        if(intent!=null){
            enroll_id = intent.getLongExtra("enroll_id",0);
            match_id = intent.getLongExtra("match_id",0);
            uid = intent.getLongExtra("uid",0);
            referee = intent.getBooleanExtra("referee",false);
            isOrganizer = intent.getBooleanExtra("isOrganizer",false);
            isPlayer = intent.getBooleanExtra("isPlayer",false);
            isReferee = intent.getBooleanExtra("isReferee",false);
            isTeam = intent.getBooleanExtra("isTeam",false);
            avatar_url = intent.getStringExtra("avatar_url");
            mobile = intent.getStringExtra("mobile");
            // The default passed is the field's own current value, so a fresh instance falls back
            // to 0.
            country_id = intent.getIntExtra("country_id",country_id);
            nick_name = intent.getStringExtra("nick_name");
            isVS = intent.getBooleanExtra("isVS",false);
        }
        // These lookups assume the ids exist in the layout just set; a missing id would give null
        // and fail at the first listener or setText call.
        scrollView = (MyScrollView)findViewById(R.id.matchenrollteam_scrollview);
        back = findViewById(R.id.matchenrollteam_back);
        title = (TextView)findViewById(R.id.matchenrollteam_title);
        titleico = (ImageView)findViewById(R.id.matchenrollteam_titleico);
        level = (TextView)findViewById(R.id.matchenrollteam_level);
        djq_info = findViewById(R.id.enrollinfoteam_djq_info);
        touxiang = (ImageView)findViewById(R.id.matchenrollteam_touxiang);
        teamname = (TextView)findViewById(R.id.matchenrollteam_teamname);
        teamcountry_ll = findViewById(R.id.matchenrollteam_teamcountry_ll);
        teamcountry = (TextView)findViewById(R.id.matchenrollteam_teamcountry);
        djqphone = (TextView)findViewById(R.id.matchenrollteam_djqphone);
        nickname = (TextView)findViewById(R.id.matchenrollteam_nickname);
        usercountry = (TextView)findViewById(R.id.matchenrollteam_usercountry);
        username_ll = findViewById(R.id.matchenrollteam_username_ll);
        username = (TextView)findViewById(R.id.matchenrollteam_username);
        idcard_ll = findViewById(R.id.matchenrollteam_idcard_ll);
        idcard = (TextView)findViewById(R.id.matchenrollteam_idcard);
        backupphone_ll = findViewById(R.id.matchenrollteam_backupphone_ll);
        backupphone = (TextView)findViewById(R.id.matchenrollteam_backupphone);
        qq_ll = findViewById(R.id.matchenrollteam_qq_ll);
        qq = (TextView)findViewById(R.id.matchenrollteam_qq);
        wechat_ll = findViewById(R.id.matchenrollteam_wechat_ll);
        wechat = (TextView)findViewById(R.id.matchenrollteam_wechat);
        player_ll = findViewById(R.id.matchenrollteam_player_ll);
        player = (TextView)findViewById(R.id.matchenrollteam_player);
        enter = findViewById(R.id.matchenrollteam_enter);
        zone_info = findViewById(R.id.matchenrollteam_zoneinfo);
        connectError = findViewById(R.id.matchenrollperson_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView)findViewById(R.id.connecterror_description);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);

        // Uses top_view as the status bar placeholder, asks for dark status bar text and lets the
        // layout react to the soft keyboard. The bar is released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        // Chooses the load order. For example, uid 42 calls getUserInfo, whose success calls
        // getPersonInfo and then getMatchEnroll. uid 0 hides the personal block and goes straight
        // to getMatchEnroll, so no user request is made.
        if(uid!=0){
            getUserInfo();
        }else {
            djq_info.setVisibility(View.GONE);
            getMatchEnroll();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then swaps in the left/right animation so the screen slides out
                // to the right instead of using the default exit.
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_of_right);
            }
        });

        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll offset. At t = 0 the divider is hidden, and at t =
                // 1 or more it shows, so it appears only once content has scrolled under the
                // title.
                if(t > 0){
                    topline.setVisibility(View.VISIBLE);
                }else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });

        player_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too quickly, so the member screen is not opened
                // twice.
                if (ClickUtil.isFastDoubleClick(v, EnrollInfoTeamActivity.this)) {
                    return;
                }
                Intent intent = new Intent(EnrollInfoTeamActivity.this, EnrollInfoTeamPlayerActivity.class);
                // Both extras are strings set in getMatchEnroll. Before it succeeds, or when the
                // team has no main members, members is still null and the member screen receives
                // null.
                intent.putExtra("enrollInfoNew", enrollInfoString);
                intent.putExtra("members", members);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });

        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, EnrollInfoTeamActivity.this)) {
                    return;
                }
                // Opens the other-user page only for a real uid that isn't the logged-in user, so
                // tapping your own avatar, or tapping on the enrollment-only path, does nothing.
                if(uid!=0&&uid!=MainApplication.getApplication().getUid()){
                    Intent intent = new Intent(EnrollInfoTeamActivity.this, TAUserActivity.class);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        // The nickname applies the same rule as the avatar, so either view leads to the same
        // profile page.
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, EnrollInfoTeamActivity.this)) {
                    return;
                }
                if(uid!=0&&uid!=MainApplication.getApplication().getUid()){
                    Intent intent = new Intent(EnrollInfoTeamActivity.this, TAUserActivity.class);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume, so application-level code sees this screen as the current one
        // after returning to it.
        MainApplication.currentActivity = this;
        // Page timing is keyed by the class's simple name and is closed by the matching onPageEnd
        // in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bar is created in onCreate; the null check covers a destroy that happens before it
        // was assigned.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 获取用户主页信息
     */
    public void getPersonInfo(){
        // Fetches level and title data for uid with the stored access token. In the shown flow it
        // runs only after getUserInfo succeeds, so uid is non-zero here. It uses no loading
        // dialog.
        HttpMethodUtils.getInstance().apiService.getPersonInfo(((MainApplication)getApplicationContext()).getAccess_token(),uid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<PersonInfo>() {
                // A null result leaves the title icon and level views in their layout state.
                @Override
                public void onSuccess(PersonInfo personInfo) {
                    if(personInfo!=null){
                        // The icon view is made visible only when title_icon is a non-empty
                        // string. The image itself is loaded from icon_url.
                        if(personInfo.title_icon!=null&&personInfo.title_icon.length()>0){
                            titleico.setVisibility(View.VISIBLE);
                            Glide.with(EnrollInfoTeamActivity.this).load(personInfo.icon_url).into(titleico);
                        }
                        // The int level is turned into text by concatenating it with an empty
                        // string, because setText(int) would treat the number as a resource id.
                        level.setVisibility(View.VISIBLE);
                        level.setText(personInfo.level+"");
                    }
                }

                // Failures only show a toast; the personal block keeps the data from getUserInfo.
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Toast.makeText(EnrollInfoTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                }

                // Nothing to clean up, because this request opened no dialog.
                @Override
                public void onFinish() {

                }
            });
    }

    /**
     * 获取用户信息接口
     */
    public void getUserInfo(){
        // Passing the current field lets the helper reuse an existing dialog, and the returned
        // dialog replaces it in the shared field.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        // Loads the profile shown in the personal block (avatar, nickname, user name and home
        // region) for uid.
        HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication)getApplicationContext()).getAccess_token(),uid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<UserShow>() {
                // The response is kept in userShow before any view is filled.
                @Override
                public void onSuccess(UserShow _userShow) {
                    userShow = _userShow;
                    MyImageLord.loadUrlTouxiangImage(touxiang,userShow.avatar_url);
                    nickname.setText(userShow.nick_name);
                    djqphone.setText(userShow.user_name);
                    // Region 0 shows the "unknown" text. Otherwise the cached region list is
                    // scanned linearly, and every match overwrites the text, so the last match
                    // wins. For example, countryId 3 against ids [1, 3] shows the second entry's
                    // name. A null list, empty list or no match leaves the text unchanged.
                    if(userShow.countryId == 0){
                        usercountry.setText("未知");
                    }else {
                        List<Country> countries = MainApplication.getApplication().getCountries();
                        if(countries!=null&&countries.size()>0&&userShow.countryId!=0){
                            for(int i = 0;i<countries.size();i++){
                                if(userShow.countryId==countries.get(i).id){
                                    usercountry.setText(countries.get(i).name);
                                }
                            }
                        }
                    }
                    // Both follow-up requests start only on success, so a failed profile load also
                    // leaves the level and enrollment data unloaded. getMatchEnroll reassigns
                    // progressDialog with its own loading dialog.
                    getPersonInfo();
                    getMatchEnroll();
                }

                // Shows the server or network error text; the chained requests above are not
                // started.
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Toast.makeText(EnrollInfoTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Dismisses whatever dialog progressDialog holds when this callback runs.
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            });
    }

    /**
     * 获取团队报名信息接口
     */
    public void getMatchEnroll(){
        // Unlike the user requests, this detail request sends no access token and is keyed only by
        // match_id and enroll_id, both 0 if their extras were missing.
        progressDialog = DialogUtil.showLoadingDialog(EnrollInfoTeamActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchEnrollMobileDetailById(match_id,enroll_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<String>() {
                // The raw string is stored before parsing, so the member screen receives the exact
                // server JSON even if parsing yields null.
                @Override
                public void onSuccess(String s) {
                    enrollInfoString = s;
                    enrollInfoNew = EnrollInfoNew.getEnrollInfoNew(JsonParser.decode(s));
                    // Each contact row becomes visible only when its setting object exists and its
                    // is_input is true. Rows are never hidden here, so a row left out keeps the
                    // layout's visibility.
                    if(enrollInfoNew!=null&&enrollInfoNew.input_setting!=null){
                        if(enrollInfoNew.input_setting.team_inputs.contact.is_input_realname!=null&&enrollInfoNew.input_setting.team_inputs.contact.is_input_realname.is_input){
                            username_ll.setVisibility(View.VISIBLE);
                        }
                        if(enrollInfoNew.input_setting.team_inputs.contact.is_input_idcard!=null&&enrollInfoNew.input_setting.team_inputs.contact.is_input_idcard.is_input){
                            idcard_ll.setVisibility(View.VISIBLE);
                        }

                        if(enrollInfoNew.input_setting.team_inputs.contact.is_input_mobile!=null&&enrollInfoNew.input_setting.team_inputs.contact.is_input_mobile.is_input){
                            backupphone_ll.setVisibility(View.VISIBLE);
                        }

                        if(enrollInfoNew.input_setting.team_inputs.contact.is_input_qq!=null&&enrollInfoNew.input_setting.team_inputs.contact.is_input_qq.is_input){
                            qq_ll.setVisibility(View.VISIBLE);
                        }

                        if(enrollInfoNew.input_setting.team_inputs.contact.is_input_wechat!=null&&enrollInfoNew.input_setting.team_inputs.contact.is_input_wechat.is_input){
                            wechat_ll.setVisibility(View.VISIBLE);
                        }
                    }

                    // Team fields are filled only when team_info is present. The region name comes
                    // from the Country helper by id instead of the cached list scan used for the
                    // user.
                    if(enrollInfoNew!=null&&enrollInfoNew.team_info!=null){
                        teamname.setText(enrollInfoNew.team_info.team_name);
                        teamcountry.setText(Country.getCountryName(enrollInfoNew.team_info.country_id));
                        // All five contact texts are set even for rows left hidden above, so
                        // making a row visible later needs no extra data.
                        if(enrollInfoNew.team_info.contact!=null){
                            username.setText(enrollInfoNew.team_info.contact.real_name);
                            idcard.setText(enrollInfoNew.team_info.contact.idcard);
                            backupphone.setText(enrollInfoNew.team_info.contact.mobile);
                            qq.setText(enrollInfoNew.team_info.contact.qq);
                            wechat.setText(enrollInfoNew.team_info.contact.wechat);
                        }
                        // The member list is built only when there is at least one main member.
                        // Main members come first, then substitutes, in server order. For example,
                        // 5 main and 2 substitutes give a 7-element list serialized by Gson. With
                        // no main members, members stays null even if substitutes exist.
                        if(enrollInfoNew.team_info.main_members!=null&&enrollInfoNew.team_info.main_members.size()>0){
                            // The deeper colour marks the member row as having content.
                            player.setTextColor(getResources().getColor(R.color.tr_deep));
                            List<EnrollFormByTeamMember> m = new ArrayList<EnrollFormByTeamMember>();
                            for(int i = 0;i<enrollInfoNew.team_info.main_members.size();i++){
                                m.add(enrollInfoNew.team_info.main_members.get(i));
                            }

                            if(enrollInfoNew.team_info.substitution_members!=null&&enrollInfoNew.team_info.substitution_members.size()>0){
                                for(int i = 0;i<enrollInfoNew.team_info.substitution_members.size();i++){
                                    m.add(enrollInfoNew.team_info.substitution_members.get(i));
                                }
                            }
                            members = new Gson().toJson(m);
                        }
                    }
                }

                // A failed detail load leaves enrollInfoString and members as they were, so the
                // member screen would receive their earlier values or null.
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Toast.makeText(EnrollInfoTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Shared cleanup for success and failure; it dismisses the dialog this request
                    // stored in progressDialog.
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            });
    }

    /**
     * 获取报名信息接口
     */
    public void getEnrollInfo(long enroll_id){
        // Loads an enrollment by the given id, whose parameter takes precedence over the enroll_id
        // field, using the access token. It fills the team name, region and contact rows from an
        // attribute list rather than from team_info.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getEnrollInfoApp(((MainApplication)getApplicationContext()).getAccess_token(),enroll_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String _matchEnrollApp) {
                    // The raw JSON is kept in matchEnrollAppString alongside the parsed object.
                    matchEnrollAppString = _matchEnrollApp;
                    matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(_matchEnrollApp));
                    // The dialog is dismissed as soon as data arrives, before the views are
                    // filled; onFinish checks it again.
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                    if (matchEnrollApp != null) {
                        // Region handling matches getUserInfo: 0 shows "unknown", otherwise the
                        // last matching id in the cached list wins, and no match leaves the text
                        // unchanged.
                        if(matchEnrollApp.country_id==0){
                            teamcountry.setText("未知");
                        }else {
                            List<Country> countries = MainApplication.getApplication().getCountries();
                            if(countries!=null&&countries.size()>0&&matchEnrollApp.country_id!=0){
                                for(int i = 0;i<countries.size();i++){
                                    if(matchEnrollApp.country_id==countries.get(i).id){
                                        teamcountry.setText(countries.get(i).name);
                                    }
                                }
                            }
                        }
                        // full_name sets the team name first; a non-null full-name attribute in
                        // attr_list below overrides it.
                        if(matchEnrollApp.full_name!=null){
                            teamname.setText(matchEnrollApp.full_name);
                        }
                        // The else-if chain first matches fixed fields by attr_name and shows
                        // their rows. Later branches match by attr_type and collect {id, value}
                        // entries for ops. An attribute caught by a name branch never reaches a
                        // type branch, and the region attribute is skipped because the region was
                        // already shown from country_id.
                        if(matchEnrollApp.attr_list!=null&&matchEnrollApp.attr_list.size()>0){
                            JSONArray jsonArray = new JSONArray();
                            for(int i = 0;i<matchEnrollApp.attr_list.size();i++){
                                if(OptionalInfo.ATTR_NAME_FULL_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        teamname.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                }else if(OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    //地区已按country_id显示
                                }else if(OptionalInfo.ATTR_NAME_USER_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        username_ll.setVisibility(View.VISIBLE);
                                        username.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                }else if(OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        idcard_ll.setVisibility(View.VISIBLE);
                                        idcard.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                } else if(OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        backupphone_ll.setVisibility(View.VISIBLE);
                                        backupphone.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                }else if(OptionalInfo.ATTR_NAME_QQ.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        qq_ll.setVisibility(View.VISIBLE);
                                        qq.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                }else if(OptionalInfo.ATTR_NAME_WECHAT.equals(matchEnrollApp.attr_list.get(i).attr_name)){
                                    if(matchEnrollApp.attr_list.get(i).attr_value!=null){
                                        wechat_ll.setVisibility(View.VISIBLE);
                                        wechat.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    }
                                }else if(OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(i).attr_type)){
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",matchEnrollApp.attr_list.get(i).id);
                                        jsonObject.put("value",matchEnrollApp.attr_list.get(i).attr_value);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if(OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_type)){
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",matchEnrollApp.attr_list.get(i).id);
                                        jsonObject.put("value",matchEnrollApp.attr_list.get(i).attr_value);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if(OptionalInfo.ATTR_NAME_NAME.equals(matchEnrollApp.attr_list.get(i).attr_type)){
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",matchEnrollApp.attr_list.get(i).id);
                                        jsonObject.put("value",matchEnrollApp.attr_list.get(i).attr_value);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if(OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_type)){
                                    // A region-type entry stores the region name as value, plus
                                    // the numeric country_id and an isCountry marker. A
                                    // non-numeric attr_value makes Long.parseLong throw before
                                    // jsonArray.put, so the generic catch drops the whole entry.
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",matchEnrollApp.attr_list.get(i).id);
                                        jsonObject.put("value",Country.getCountryName(matchEnrollApp.attr_list.get(i).attr_value));
                                        jsonObject.put("country_id",Long.parseLong(matchEnrollApp.attr_list.get(i).attr_value));
                                        jsonObject.put("isCountry",true);
                                        jsonArray.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }catch (Exception e){

                                    }
                                }else if(matchEnrollApp.attr_list.get(i).attr_type!=null&&matchEnrollApp.attr_list.get(i).attr_type.equals("define")&&matchEnrollApp.attr_list.get(i).attr_name!=null&&matchEnrollApp.attr_list.get(i).attr_name.startsWith("define_attr")){
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("id",matchEnrollApp.attr_list.get(i).id);
                                        jsonObject.put("value",matchEnrollApp.attr_list.get(i).attr_value);
                                        jsonArray.put(jsonObject);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            // ops is written only when attr_list is non-empty. For example, one
                            // game-id attribute with id 7 gives a single-element array holding id
                            // 7 and its value, and no matching attributes give "[]".
                            ops = jsonArray.toString();
                        }
                    }
                }

                // Shows the error text; the team views keep whatever earlier requests put there.
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    Toast.makeText(EnrollInfoTeamActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure. The null check covers a dismissal already
                    // done in onSuccess leaving the field set, which the helper receives again.
                    if (progressDialog != null) {
                        DialogUtil.dismissDialog(progressDialog);
                    }
                }
            });
    }
}
