/*
 * Shows one match entrant's enrollment details, or a referee's profile, from intent extras and
 * server calls. onCreate reads the extras, binds the views, then picks one path: the referee flag
 * fills avatar, nickname, mobile and country from extras with no request; a nonzero uid runs
 * getUserInfo, whose success chains getPersonInfo and getMatchEnroll; otherwise only
 * getMatchEnroll runs, with the account block hidden. getMatchEnroll builds one row per custom
 * attribute before it matches values to rows by attr_name. getEnrollInfo fills the same views from
 * an enroll record instead. The requests share one loading-dialog field.
 */
package cn.ralretix.android.matchenroll;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * View references are bound once in onCreate and then written by the request callbacks, which all
 * observe on AndroidSchedulers.mainThread(), so view updates happen on the UI thread.
 */
public class EnrollInfoPersonActivity extends DJQBaseActivity {
    private View back;
    private MyScrollView scrollView;
    private TextView title;
    private ImageView titleico;
    private TextView level;
    private ImageView touxiang;
    private TextView nickname;
    private TextView country;
    private TextView djqphone;
    private TextView gameid;
    private TextView username;
    private TextView idcard;
    private TextView phone;
    private TextView qq;
    private TextView wechat;

    /**
     * Row containers for the enrollment fields. The request callbacks only ever set these to
     * VISIBLE, never hide them, so their starting visibility comes from the layout.
     */
    private View gamenickname_ll;
    private View gameid_ll;
    private View username_ll;
    private View idcard_ll;
    private View phone_ll;
    private View qq_ll;
    private View wechat_ll;

    /**
     * Section for the match's custom attributes: hidden in onCreate and made visible only when
     * custom rows are added to define_ll.
     */
    private View define_info;
    private LinearLayout define_ll;

    /**
     * Block holding the account details; hidden when the screen is opened without a uid.
     */
    private View djqinfo;
    private View info;
    private View info_line;
    private TextView gamenickname;

    private View topline;

    /**
     * Identifiers from the intent extras, 0 when an extra is absent; a uid of 0 means no account
     * is known, which selects the getMatchEnroll-only path and disables the profile links.
     */
    private long enroll_id;
    private long match_id;
    private long uid;
    /**
     * Selects the referee path in onCreate, which shows only the extras below and makes no
     * request.
     */
    private boolean referee;
    private boolean isVS;
    /**
     * Referee display values taken straight from the extras; avatar_url, mobile and nick_name are
     * null when the extra is missing.
     */
    private String avatar_url;
    private String mobile;
    private int country_id;
    private String nick_name;
    private boolean isOrganizer;
    private boolean isPlayer;
    private boolean isReferee;
    /**
     * Used by getEnrollInfo to suppress the game id and nickname attributes for team entries.
     */
    private boolean isTeam;

    /**
     * Last enrollment detail parsed by getMatchEnroll; null until that request succeeds.
     */
    private EnrollInfoNew enrollInfoNew;

    /**
     * One dialog field shared by getUserInfo, getMatchEnroll and getEnrollInfo; each passes the
     * current value to showLoadingDialog and dismisses it in onFinish.
     */
    private Dialog progressDialog;
    private MatchEnrollApp matchEnrollApp;
    private UserShow userShow;
    private View top_view;
    private ImmersionBar mImmersionBar;
    /**
     * Custom attribute rows built by getMatchEnroll, kept so the member's values can be matched to
     * them by attr_name afterwards.
     */
    private List<Define> defines = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before setContentView; when the intent is null every field keeps its
        // default of 0, false or null.
        Intent i = getIntent();
        if (i != null) {
            match_id = i.getLongExtra("match_id", 0);
            enroll_id = i.getLongExtra("enroll_id", 0);
            uid = i.getLongExtra("uid", 0);
            referee = i.getBooleanExtra("referee", false);
            isOrganizer = i.getBooleanExtra("isOrganizer", false);
            isPlayer = i.getBooleanExtra("isPlayer", false);
            isReferee = i.getBooleanExtra("isReferee", false);
            isTeam = i.getBooleanExtra("isTeam", false);
            avatar_url = i.getStringExtra("avatar_url");
            mobile = i.getStringExtra("mobile");
            // The default is the field's current value, which is 0 on a freshly created activity,
            // so a missing extra shows 未知 on the referee path.
            country_id = i.getIntExtra("country_id", country_id);
            nick_name = i.getStringExtra("nick_name");
            isVS = i.getBooleanExtra("isVS", false);
        }
        setContentView(R.layout.activity_enrollinfoperson);
        scrollView = (MyScrollView) findViewById(R.id.matchenrollperson_scrollview);
        back = findViewById(R.id.matchenrollperson_back);
        title = (TextView) findViewById(R.id.matchenrollperson_title);
        titleico = (ImageView) findViewById(R.id.matchenrollperson_titleico);
        level = (TextView) findViewById(R.id.matchenrollperson_level);
        djqinfo = findViewById(R.id.enrollinfoperson_djq_info);
        touxiang = (ImageView) findViewById(R.id.matchenrollperson_touxiang);
        nickname = (TextView) findViewById(R.id.matchenrollperson_nickname);
        country = (TextView) findViewById(R.id.matchenrollperson_country);
        djqphone = (TextView) findViewById(R.id.matchenrollperson_djqphone);
        gameid = (TextView) findViewById(R.id.matchenrollperson_gameid);
        username = (TextView) findViewById(R.id.matchenrollperson_name);
        idcard = (TextView) findViewById(R.id.matchenrollperson_idcard);
        phone = (TextView) findViewById(R.id.matchenrollperson_phone);
        qq = (TextView) findViewById(R.id.matchenrollperson_qq);
        wechat = (TextView) findViewById(R.id.matchenrollperson_wechat);

        gamenickname_ll = findViewById(R.id.matchenrollperson_gamenickname_ll);
        gamenickname = (TextView) findViewById(R.id.matchenrollperson_gamenickname);
        gameid_ll = findViewById(R.id.matchenrollperson_gameid_ll);
        username_ll = findViewById(R.id.matchenrollperson_name_ll);
        idcard_ll = findViewById(R.id.matchenrollperson_idcard_ll);
        phone_ll = findViewById(R.id.matchenrollperson_phone_ll);
        qq_ll = findViewById(R.id.matchenrollperson_qq_ll);
        wechat_ll = findViewById(R.id.matchenrollperson_wechat_ll);

        define_info = findViewById(R.id.matchenrollperson_define_info);
        define_ll = (LinearLayout) findViewById(R.id.matchenrollperson_define);

        info = findViewById(R.id.enrollinfoperson_info);
        info_line = findViewById(R.id.enrollinfoperson_info_line);

        topline = findViewById(R.id.topline);

        // The custom attribute section starts hidden and is revealed only if getMatchEnroll or
        // getEnrollInfo adds rows.
        define_info.setVisibility(View.GONE);

        top_view = findViewById(R.id.top_view);
        // Tints the status bar through top_view with dark icons; the bar is released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click guard keeps a quick second tap from finishing twice; the
                // exit plays a slide-to-right animation.
                if (!ClickUtil.isFastDoubleClick(view, EnrollInfoPersonActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // t is the vertical scroll offset, so the divider under the title shows only once
                // the content has moved up from the top.
                if (t > 0) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });

        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, EnrollInfoPersonActivity.this)) {
                    // Opens the other user's profile only when an account id is known and it is
                    // not the signed-in user; tapping your own avatar does nothing.
                    if (uid != 0 && uid != MainApplication.getApplication().getUid()) {
                        Intent intentta = new Intent(EnrollInfoPersonActivity.this, TAUserActivity.class);
                        intentta.putExtra("uid", uid);
                        startActivity(intentta);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            }
        });

        // Same rule as the avatar: the nickname links to the profile only for a known uid that
        // differs from the current user.
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, EnrollInfoPersonActivity.this)) {
                    if (uid != 0 && uid != MainApplication.getApplication().getUid()) {
                        Intent intentta = new Intent(EnrollInfoPersonActivity.this, TAUserActivity.class);
                        intentta.putExtra("uid", uid);
                        startActivity(intentta);
                        overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            }
        });

        // Referee path: everything comes from the extras, no request is made, and the enrollment
        // section is hidden below.
        if (referee) {
            // With no avatar URL the image view keeps whatever the layout sets.
            if (avatar_url != null) {
                MyImageLord.loadUrlTouxiangImage(touxiang, avatar_url);
            }
            nickname.setText(nick_name);
            djqphone.setText(mobile);

            title.setText("裁判信息");

            // A country id of 0 shows 未知; a nonzero id with no match in the cached country list
            // leaves the text as the layout sets it.
            if (country_id == 0) {
                country.setText("未知");
            } else {
                List<Country> countries = MainApplication.getApplication().getCountries();
                if (countries != null && countries.size() > 0 && country_id != 0) {
                    // The loop does not stop at the first match, so if an id appears more than
                    // once the last entry's name is shown.
                    for (int k = 0; k < countries.size(); k++) {
                        if (country_id == countries.get(k).id) {
                            country.setText(countries.get(k).name);
                        }
                    }
                }
            }

            // Referees have no enrollment record here, so the info block and its divider line are
            // removed.
            info.setVisibility(View.GONE);
            info_line.setVisibility(View.GONE);
        } else {
            // With an account the user profile is fetched first and the enrollment fetch follows
            // only on its success; without one the enrollment is fetched directly and the account
            // block is hidden.
            if (uid != 0) {
                getUserInfo();
            } else {
                djqinfo.setVisibility(View.GONE);
                getMatchEnroll();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the app's current activity in a static field on MainApplication.
        MainApplication.currentActivity = this;
        // Starts the Umeng page timer under the class's simple name; onPause ends it with the same
        // name.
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
        // Releases the status bar settings applied in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Fetches the user's level and title icon with the access token and uid. It shows no loading
     * dialog and its onFinish does nothing; it is only called from getUserInfo's success path.
     */
    public void getPersonInfo() {
        HttpMethodUtils.getInstance().apiService.getPersonInfo(((MainApplication) getApplicationContext()).getAccess_token(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PersonInfo>() {
                    @Override
                    public void onSuccess(PersonInfo personInfo) {
                        // With a null result nothing changes, so the level and title icon keep
                        // their layout visibility.
                        if (personInfo != null) {
                            // The title icon view is shown only when title_icon is non-empty; the
                            // picture itself is loaded through Glide from icon_url.
                            if (personInfo.title_icon != null && personInfo.title_icon.length() > 0) {
                                titleico.setVisibility(View.VISIBLE);
                                Glide.with(EnrollInfoPersonActivity.this).load(personInfo.icon_url).into(titleico);
                            }
                            level.setVisibility(View.VISIBLE);
                            // Concatenation with an empty string turns the level value into its
                            // text form, e.g. a level of 12 shows "12".
                            level.setText(personInfo.level+"");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Failures only show a short toast built from the error code and message;
                        // the views keep their earlier content.
                        Toast.makeText(EnrollInfoPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Shows the loading dialog and fetches the public profile for uid using the current access
     * token; the dialog is dismissed in onFinish.
     */
    public void getUserInfo() {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication) getApplicationContext()).getAccess_token(), uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserShow>() {
                    @Override
                    public void onSuccess(UserShow user) {
                        // Kept in a field so the profile object outlives the callback.
                        userShow = user;
                        MyImageLord.loadUrlTouxiangImage(touxiang, userShow.avatar_url);
                        nickname.setText(userShow.nick_name);
                        // The line labelled as phone shows the account's user_name.
                        djqphone.setText(userShow.user_name);

                        // Same country lookup as the referee path, but keyed by the profile's
                        // countryId: 0 shows 未知, an unknown id leaves the text unchanged, and the
                        // last matching entry wins.
                        if (userShow.countryId == 0) {
                            country.setText("未知");
                        } else {
                            List<Country> countries = MainApplication.getApplication().getCountries();
                            if (countries != null && countries.size() > 0 && userShow.countryId != 0) {
                                for (int i = 0; i < countries.size(); i++) {
                                    if (userShow.countryId == countries.get(i).id) {
                                        country.setText(countries.get(i).name);
                                    }
                                }
                            }
                        }
                        // Both follow-up requests start only after the profile loads, so a failed
                        // profile fetch also leaves the level, title icon and enrollment fields
                        // empty.
                        getPersonInfo();
                        getMatchEnroll();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(EnrollInfoPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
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
     * Loads the enrollment form settings and the member's answers for match_id and enroll_id;
     * unlike the other requests it sends no access token.
     */
    public void getMatchEnroll() {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchEnrollMobileDetailById(match_id, enroll_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The body arrives as a raw string and is decoded to JSON before
                        // EnrollInfoNew builds the model from it.
                        enrollInfoNew = EnrollInfoNew.getEnrollInfoNew(JsonParser.decode(s));
                        if (enrollInfoNew != null && enrollInfoNew.input_setting != null) {
                            // Whenever form settings exist, the game nickname and game id rows are
                            // shown, even if their values end up empty.
                            gamenickname_ll.setVisibility(View.VISIBLE);
                            gameid_ll.setVisibility(View.VISIBLE);
                            if (enrollInfoNew.input_setting != null && enrollInfoNew.input_setting.member_inputs != null) {
                                // Each optional row is shown only when its setting object exists
                                // and its is_input flag is true; otherwise the row keeps its
                                // layout visibility.
                                if (enrollInfoNew.input_setting.member_inputs.is_input_realname != null && enrollInfoNew.input_setting.member_inputs.is_input_realname.is_input) {
                                    username_ll.setVisibility(View.VISIBLE);
                                }
                                if (enrollInfoNew.input_setting.member_inputs.is_input_idcard != null && enrollInfoNew.input_setting.member_inputs.is_input_idcard.is_input) {
                                    idcard_ll.setVisibility(View.VISIBLE);
                                }
                                if (enrollInfoNew.input_setting.member_inputs.is_input_mobile != null && enrollInfoNew.input_setting.member_inputs.is_input_mobile.is_input) {
                                    phone_ll.setVisibility(View.VISIBLE);
                                }
                                if (enrollInfoNew.input_setting.member_inputs.is_input_qq != null && enrollInfoNew.input_setting.member_inputs.is_input_qq.is_input) {
                                    qq_ll.setVisibility(View.VISIBLE);
                                }
                                if (enrollInfoNew.input_setting.member_inputs.is_input_wechat != null && enrollInfoNew.input_setting.member_inputs.is_input_wechat.is_input) {
                                    wechat_ll.setVisibility(View.VISIBLE);
                                }
                                // Custom attributes requested by the match become one inflated row
                                // each, labelled with the attribute's remark.
                                if (enrollInfoNew.input_setting.member_inputs.enroll_attr != null && enrollInfoNew.input_setting.member_inputs.enroll_attr.size() > 0) {
                                    define_info.setVisibility(View.VISIBLE);
                                    // Clearing the container and replacing the list first keeps a
                                    // repeated call from stacking duplicate rows.
                                    define_ll.removeAllViews();
                                    defines = new ArrayList<>();
                                    for (int i = 0; i < enrollInfoNew.input_setting.member_inputs.enroll_attr.size(); i++) {
                                        Define define = new Define();
                                        // Inflated without a parent and then added to define_ll,
                                        // so each row is owned by that container.
                                        define.ll = LayoutInflater.from(EnrollInfoPersonActivity.this).inflate(R.layout.playerenroll_info_define_new, null);
                                        define.remark = (TextView) define.ll.findViewById(R.id.playerenroll_info_define_remark);
                                        define.value = (TextView) define.ll.findViewById(R.id.playerenroll_info_define_value);

                                        define.remark.setText(enrollInfoNew.input_setting.member_inputs.enroll_attr.get(i).remark);
                                        // Values start empty and are filled in the matching pass
                                        // below; a row whose attribute the member never answered
                                        // stays blank.
                                        define.value.setText("");
                                        // attr_name is the key that links this row to the member's
                                        // answer in enroll_attr_list.
                                        define.attr_name = enrollInfoNew.input_setting.member_inputs.enroll_attr.get(i).attr_name;

                                        define_ll.addView(define.ll);
                                        defines.add(define);
                                    }
                                }
                            }
                        }
                        // Member values are applied only when form settings also exist, so answers
                        // that arrive without settings are not shown.
                        if (enrollInfoNew != null && enrollInfoNew.input_setting != null && enrollInfoNew.member_info != null) {
                            // Each field is written only when the value is non-empty, so a missing
                            // answer leaves the text the layout provides.
                            if (enrollInfoNew.member_info.full_name != null && enrollInfoNew.member_info.full_name.length() > 0) {
                                gamenickname.setText(enrollInfoNew.member_info.full_name);
                            }
                            if (enrollInfoNew.member_info.id_name != null && enrollInfoNew.member_info.id_name.length() > 0) {
                                gameid.setText(enrollInfoNew.member_info.id_name);
                            }
                            if (enrollInfoNew.member_info.real_name != null && enrollInfoNew.member_info.real_name.length() > 0) {
                                username.setText(enrollInfoNew.member_info.real_name);
                            }
                            if (enrollInfoNew.member_info.idcard != null && enrollInfoNew.member_info.idcard.length() > 0) {
                                idcard.setText(enrollInfoNew.member_info.idcard);
                            }
                            if (enrollInfoNew.member_info.mobile != null && enrollInfoNew.member_info.mobile.length() > 0) {
                                phone.setText(enrollInfoNew.member_info.mobile);
                            }
                            if (enrollInfoNew.member_info.qq != null && enrollInfoNew.member_info.qq.length() > 0) {
                                qq.setText(enrollInfoNew.member_info.qq);
                            }
                            if (enrollInfoNew.member_info.wechat != null && enrollInfoNew.member_info.wechat.length() > 0) {
                                wechat.setText(enrollInfoNew.member_info.wechat);
                            }
                            // Each answer is compared with every custom row by attr_name. For
                            // example, with rows define_attr1 and define_attr2 and the single
                            // answer define_attr1 = "A", the first row shows A and the second
                            // stays blank; an answer whose name has no row is dropped.
                            if (enrollInfoNew.member_info.enroll_attr_list != null && enrollInfoNew.member_info.enroll_attr_list.size() > 0) {
                                for (int i = 0; i < enrollInfoNew.member_info.enroll_attr_list.size(); i++) {
                                    if (defines != null && defines.size() > 0) {
                                        for (int j = 0; j < defines.size(); j++) {
                                            if (defines.get(j).attr_name != null && defines.get(j).attr_name.equals(enrollInfoNew.member_info.enroll_attr_list.get(i).attr_name)) {
                                                defines.get(j).value.setText(enrollInfoNew.member_info.enroll_attr_list.get(i).value);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the toast is the only feedback, and rows made visible earlier
                        // stay as they are.
                        Toast.makeText(EnrollInfoPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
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
     * Fills the same views from an enroll record fetched with the access token; the parameter, not
     * the enroll_id field, selects the record.
     */
    public void getEnrollInfo(long enroll_id) {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getEnrollInfoApp(((MainApplication) getApplicationContext()).getAccess_token(), enroll_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Decodes the raw JSON string and builds the model; a null result leaves
                        // every view untouched.
                        matchEnrollApp = MatchEnrollApp.getMatchEnrollApp(JsonParser.decode(s));
                        if (matchEnrollApp != null) {
                            // The custom section is hidden and emptied first, then shown again
                            // only if a custom attribute row is added in the loop below.
                            define_info.setVisibility(View.GONE);
                            define_ll.removeAllViews();
                            if (matchEnrollApp.full_name != null && matchEnrollApp.full_name.length() > 0) {
                                gamenickname_ll.setVisibility(View.VISIBLE);
                                gamenickname.setText(matchEnrollApp.full_name);
                            }
                            // The game id from the record is shown only for individual entries.
                            if (!isTeam && matchEnrollApp.id_name != null && matchEnrollApp.id_name.length() > 0) {
                                gameid_ll.setVisibility(View.VISIBLE);
                                gameid.setText(matchEnrollApp.id_name);
                            }
                            // The record's mobile fills the phone row here; a backup phone
                            // attribute later in the list replaces it.
                            if (matchEnrollApp.mobile != null && matchEnrollApp.mobile.length() > 0) {
                                phone_ll.setVisibility(View.VISIBLE);
                                phone.setText(matchEnrollApp.mobile);
                            }
                            // Each attribute is dispatched on its attr_name, and later entries
                            // overwrite earlier values. For example, a game id attribute replaces
                            // the id_name set above, even for team entries.
                            if (matchEnrollApp.attr_list != null && matchEnrollApp.attr_list.size() > 0) {
                                for (int i = 0; i < matchEnrollApp.attr_list.size(); i++) {
                                    if (OptionalInfo.ATTR_NAME_GAME_ID.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        gameid_ll.setVisibility(View.VISIBLE);
                                        gameid.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    } else if (OptionalInfo.ATTR_NAME_USER_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        // real name is not shown here
                                    } else if (OptionalInfo.ATTR_NAME_ID_CARD.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        // id card is not shown here
                                    } else if (OptionalInfo.ATTR_NAME_NICK_NAME.equals(matchEnrollApp.attr_list.get(i).attr_name) && !isTeam) {
                                        // The nickname attribute is used only for individual
                                        // entries; for a team entry it falls through to the checks
                                        // below.
                                        gamenickname_ll.setVisibility(View.VISIBLE);
                                        gamenickname.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    } else if (OptionalInfo.ATTR_NAME_COUNTRY.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        // Only a country attribute triggers the lookup: with an
                                        // empty country list or a country_id of 0 the text becomes
                                        // 中国; otherwise the last matching country name is shown,
                                        // or the text is left unchanged if none matches.
                                        List<Country> countries = MainApplication.getApplication().getCountries();
                                        if (countries != null && countries.size() > 0 && matchEnrollApp.country_id != 0) {
                                            for (int j = 0; j < countries.size(); j++) {
                                                if (matchEnrollApp.country_id == countries.get(j).id) {
                                                    country.setText(countries.get(j).name);
                                                }
                                            }
                                        } else {
                                            country.setText("中国");
                                        }
                                    } else if (OptionalInfo.ATTR_NAME_BACKUP_PHONE.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        phone_ll.setVisibility(View.VISIBLE);
                                        phone.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    } else if (OptionalInfo.ATTR_NAME_QQ.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        qq_ll.setVisibility(View.VISIBLE);
                                        qq.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    } else if (OptionalInfo.ATTR_NAME_WECHAT.equals(matchEnrollApp.attr_list.get(i).attr_name)) {
                                        wechat_ll.setVisibility(View.VISIBLE);
                                        wechat.setText(matchEnrollApp.attr_list.get(i).attr_value);
                                    } else if (matchEnrollApp.attr_list.get(i).attr_name != null
                                            && matchEnrollApp.attr_list.get(i).attr_name.startsWith("define_attr")
                                            && matchEnrollApp.attr_list.get(i).attr_type.equals(OptionalInfo.ATTR_TYPE_NONE)) {
                                        // Custom rows here are built only for names with the
                                        // define_attr prefix and the no-type attribute type; they
                                        // take their value directly and are not added to the
                                        // defines list.
                                        Define define = new Define();
                                        define.ll = LayoutInflater.from(EnrollInfoPersonActivity.this).inflate(R.layout.playerenroll_info_define_new, null);
                                        define.remark = (TextView) define.ll.findViewById(R.id.playerenroll_info_define_remark);
                                        define.value = (TextView) define.ll.findViewById(R.id.playerenroll_info_define_value);

                                        define.remark.setText(matchEnrollApp.attr_list.get(i).remark);
                                        define.value.setText(matchEnrollApp.attr_list.get(i).attr_value);

                                        define_ll.addView(define.ll);
                                        define_info.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Same failure handling as the other requests: a toast, with the dialog
                        // dismissed in onFinish.
                        Toast.makeText(EnrollInfoPersonActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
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
     * Holder for one inflated custom attribute row: its root view, the label and value text views,
     * and the attr_name used to match the member's answer in getMatchEnroll.
     */
    class Define {
        View ll;
        TextView remark;
        TextView value;
        String attr_name;
    }
}
