/*
 * Edits an existing match on a single form screen. onCreate decodes the match passed as
 * "matchJson", copies its values into this activity's fields and views, and shows only the
 * sections whose actions MatchActions allows. It then wires the click handlers. Names, address,
 * custom properties, contacts and rewards are edited in child activities started for result, and
 * onActivityResult writes their answers back into the same fields. Times, battle limits and
 * referees are edited in place through dialogs and a phone lookup. On confirm,
 * postMatchDetailMobilieUpdate builds one JSON body from those fields, though times and version
 * are read back from their views, and posts it; success triggers getMatchDetailed, whose handler
 * caches the refetched match and closes the screen.
 */
package cn.ralretix.android.matchcreate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.main.MainActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.DoubleRule;
import com.pelrotor.bean.GroupRule;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchActions;
import com.pelrotor.bean.MatchUser;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Reward;
import com.pelrotor.bean.Rule;
import com.pelrotor.bean.SingleRule;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Launched with the extras "matchJson" and "match_id". The form is filled only when both are
 * present and the decoded match has that same id; otherwise every field keeps its declared default
 * and the screen shows an empty form.
 */
public class MatchCreateUpdateMinActivity extends Activity {

    /**
     * Spacer at the top of the layout, handed to ImmersionBar as its status bar view in onCreate.
     */
    private View view;

    private View back;
    private TextView enter;

    private TextView title;

    private View matchnameBt;
    private TextView matchnameText;
    /**
     * Name shown in matchnameText and sent as "name". It is replaced by the text editor's result,
     * and the confirm button refuses to submit while it is null or blank after trimming.
     */
    private String matchname = "";

    private View versionLL;
    private EditText version;

    private View addressBt;
    private TextView addressText;
    /**
     * Starts as an online-venue label but is overwritten by match.address during setup. At submit
     * a null or empty value is replaced by a different online label, so an empty address is never
     * sent.
     */
    private String address = "线上";

    private View summaryBt;

    private View rewardInfo;
    private View rewardBt;
    private TextView reward;

    private View timeLL;
    private View timeEnrollstartBt;
    private TextView timeEnrollstartText;
    /**
     * The four Date fields hold the picker choices and are set to null by each dialog's clear
     * button. The submit body does not read them; it parses the text of the matching TextViews
     * instead, so the text is what counts.
     */
    private Date enrollstartDate;
    private View timeEnrollendBt;
    private TextView timeEnrollendText;
    private Date enrollendDate;
    private View timeStartBt;
    private TextView timeStartText;
    private Date startDate;
    private View timeEndBt;
    private TextView timeEndText;
    private Date endDate;
    private View limitBt;
    private TextView limitText;
    /**
     * Labels for the battle time limit choices. The position chosen in the dialog maps to seconds
     * in the limitBt handler (0 to 1800 up to 7 to 259200), and onCreate maps seconds back to
     * these labels, so the order here must match both chains.
     */
    private String[] limitItems = {"30分钟", "1小时", "2小时", "6小时", "12小时", "24小时", "48小时", "72小时"};
    private View submitBt;
    private TextView submitText;
    /**
     * Labels for the result confirmation limit. Positions 0 to 3 map to 300, 600, 1200 and 1800
     * seconds in the submitBt handler.
     */
    private String[] submitItems = {"5分钟", "10分钟", "20分钟", "30分钟"};
    /**
     * Zero is the cleared value. A loaded value that matches none of the eight choices is kept and
     * submitted unchanged, but its label stays empty.
     */
    private int vs_life_cycle = 0;  //对战时限（秒）
    /**
     * Same rule as vs_life_cycle: a loaded value outside 300, 600, 1200 and 1800 is still sent,
     * with no label shown.
     */
    private int vs_confirm_ttl = 0;  //对战结果确认时限（秒）

    private View refereeLine;
    private EditText refereeAddEditText;
    private View refereeAddIco;
    private LinearLayout refereeRefereeLL;

    private View organizerPhoneBt;
    private TextView organizerPhoneText;
    /**
     * Each contact starts empty, is filled from match.contacts only when the loaded value is
     * non-empty, and is replaced by the organizer editor's result. All three are sent as they are
     * inside "organizer_contact", and only organizerqq is required at confirm.
     */
    private String organizerphone = "";
    private View organizerQQBt;
    private TextView organizerQQText;
    private String organizerqq = "";
    private View organizerQQgroupBt;
    private TextView organizerQQgroupText;
    private String organizerqqgroup = "";

    /**
     * Enrollment cap from the stage-1 rule, passed to the reward screen. For single and double
     * rules with unlimited enrollment, rewardBt overwrites it with 64 before the screen opens.
     */
    private int maxcount;
    /**
     * Set only when the stage-1 rule is a group rule. It is the only cap extra passed to the
     * reward screen for that rule type.
     */
    private int maxgroupcount;
    /**
     * JSON array of rank, unit and reward objects. It stays null until the match has rewards or
     * the reward screen returns. If it is still null at confirm, a three-rank placeholder is
     * stored before submitting.
     */
    private String rewardjson;
    private String total_reward = "";
    /**
     * Unit of the first loaded reward entry. The reward screen's result overwrites it, and it
     * falls back to 1 when that result lacks the extra. It is sent as the total reward's unit.
     */
    private int total_reward_unit;

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, so the codes
     * in use must stay distinct. FORMAT is the one used for the custom property editor.
     */
    private final int MATCHNAME = 0;
    private final int ADDRESS = 1;
    private final int SUMMARY = 2;
    private final int FORMAT = 3;
    private final int RANKINGMODE = 4;
    private final int REWARD = 5;
    private final int ORGANIZER_QQ = 6;
    private final int ORGANIZER_QQGROUP = 7;
    private final int ORGANIZER_PHONE = 8;
    private final int REFEREE = 9;

    /**
     * Custom properties as title and content objects. The array is seeded from
     * match.custom_property_list, handed to the define editor as a string, and replaced by the
     * editor's result. At submit each object also gains match_id and index.
     */
    private JSONArray formatDefineArray = new JSONArray();
    /**
     * Rule type of the stage-1 rule. rewardBt uses it to decide which cap extra the reward screen
     * receives; a rule type matching none of the three sends neither cap.
     */
    private String rule;
    private boolean islpl;

    protected ImmersionBar mImmersionBar;
    private View infoLL;
    private View refereemanagerLL;
    private View organizerLL;
    private String matchJson;
    /**
     * Decoded from matchJson and may be null when decoding fails. The section visibility checks
     * below take it as their argument.
     */
    private Match1d5 match;
    /**
     * Read with 0 as the fallback when the extra is missing. The top-level match_id key is sent
     * only when it is non-zero, while nested properties, referees and rewards always carry the
     * value.
     */
    private long match_id;
    private boolean is_organizer;
    private TextView refereeTitle;
    private View refereeAddLL;
    private TextView refereeOrganizerNickname;
    private TextView refereeOrganizerPhone;
    /**
     * One loading dialog shared by the submit and the refetch. Each request's onFinish or failure
     * path dismisses it, and so does getMatchDetailedHandler.
     */
    private Dialog progressDialog;
    /**
     * Copied from the loaded match. When true, it raises the cap handed to the reward screen to 64
     * for single and double rules.
     */
    private boolean is_nolimited_enroll = false;
    /**
     * Both flags come from the current user's own entry in the match's referee list. They stay
     * false when the user is not listed.
     */
    private boolean is_zone_mayor;
    private boolean is_zone_manage;

    /**
     * The steps run in a fixed order: views are bound first, then the loaded match is written into
     * them, then visibility is set from the allowed actions, and finally listeners are attached.
     * Moving the data step ahead of the bindings would write into views that are still null.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreateupdatemin);

        view = findViewById(R.id.top_view);
        // The bar set up here is released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        back = findViewById(R.id.matchcreatesecond_back);
        enter = (TextView) findViewById(R.id.matchcreatesecond_enter);

        title = (TextView) findViewById(R.id.matchcreatesecond_title);

        matchnameBt = findViewById(R.id.matchcreatesecond_matchname_bt);
        matchnameText = (TextView) findViewById(R.id.matchcreatesecond_matchname_text);

        versionLL = findViewById(R.id.matchcreatesecond_version_ll);
        version = (EditText) findViewById(R.id.matchcreatesecond_version_edittext);
        // Caps the version text at 18 as MaxLengthWatcher counts it. The text is read directly at
        // submit, and an empty field is sent as a latest-version label.
        version.addTextChangedListener(new MaxLengthWatcher(18, version, true));

        addressBt = findViewById(R.id.matchcreatesecond_address_bt);
        addressText = (TextView) findViewById(R.id.matchcreatesecond_address_text);

        summaryBt = findViewById(R.id.matchcreatesecond_summary_bt);

        rewardInfo = findViewById(R.id.matchcreatesecond_reward_info);
        rewardBt = findViewById(R.id.matchcreatesecond_reward_ll);
        reward = (TextView) findViewById(R.id.matchcreatesecond_reward_text);

        timeLL = findViewById(R.id.matchcreatesecond_time_ll);
        timeEnrollstartBt = findViewById(R.id.matchcreatesecond_time_enrollstart_bt);
        timeEnrollstartText = (TextView) findViewById(R.id.matchcreatesecond_time_enrollstart_text);
        timeEnrollendBt = findViewById(R.id.matchcreatesecond_time_enrollend_bt);
        timeEnrollendText = (TextView) findViewById(R.id.matchcreatesecond_time_enrollend_text);
        timeStartBt = findViewById(R.id.matchcreatesecond_time_start_bt);
        timeStartText = (TextView) findViewById(R.id.matchcreatesecond_time_start_text);
        timeEndBt = findViewById(R.id.matchcreatesecond_time_end_bt);
        timeEndText = (TextView) findViewById(R.id.matchcreatesecond_time_end_text);
        limitBt = findViewById(R.id.matchcreatesecond_time_limit_bt);
        limitText = (TextView) findViewById(R.id.matchcreatesecond_time_limit_text);
        submitBt = findViewById(R.id.matchcreatesecond_time_submit_bt);
        submitText = (TextView) findViewById(R.id.matchcreatesecond_time_submit_text);

        refereeTitle = (TextView) findViewById(R.id.matchcreatesecond_referee_title);
        refereeAddLL = findViewById(R.id.matchcreatesecond_referee_add_ll);
        refereeAddEditText = (EditText) findViewById(R.id.matchcreatesecond_referee_add_edittext);
        refereeAddIco = findViewById(R.id.matchcreatesecond_referee_add_ico);
        refereeLine = findViewById(R.id.matchcreatesecond_referee_line);
        refereeOrganizerNickname = (TextView) findViewById(R.id.matchcreatesecond_referee_organizer_nickname);
        refereeOrganizerPhone = (TextView) findViewById(R.id.matchcreatesecond_referee_organizer_phone);
        refereeRefereeLL = (LinearLayout) findViewById(R.id.matchcreatesecond_referee_referee_ll);

        organizerPhoneBt = findViewById(R.id.matchcreatesecond_organizer_phone_bt);
        organizerPhoneText = (TextView) findViewById(R.id.matchcreatesecond_organizer_phone_text);
        organizerQQBt = findViewById(R.id.matchcreatesecond_organizer_qq_bt);
        organizerQQText = (TextView) findViewById(R.id.matchcreatesecond_organizer_qq_text);
        organizerQQgroupBt = findViewById(R.id.matchcreatesecond_organizer_qqgroup_bt);
        organizerQQgroupText = (TextView) findViewById(R.id.matchcreatesecond_organizer_qqgroup_text);

        infoLL = findViewById(R.id.matchcreatesecond_info_ll);
        refereemanagerLL = findViewById(R.id.matchcreatesecond_refereemanager_ll);
        organizerLL = findViewById(R.id.matchcreatesecond_organizer_ll);

        Intent intent = getIntent();
        if (intent != null) {
            matchJson = intent.getStringExtra("matchJson");
            // Keeps 0 when the extra is absent, which fails the id comparison below for any real
            // match.
            match_id = intent.getLongExtra("match_id", match_id);
            match = Match1d5.getMatch1d5(JsonParser.decode(matchJson));

            // All three conditions must hold before anything is loaded. An id mismatch leaves the
            // form at its defaults, but the section visibility and listeners below are still set
            // up.
            if (matchJson != null && match != null && match.id == match_id) {
                if (match.organizer != null) {
                    // Fetches the organizer's profile to fill the organizer nickname and phone
                    // rows. The request runs on an I/O thread, so these rows may fill after the
                    // rest of the form, and a failure leaves them blank.
                    HttpMethodUtils.getInstance().apiService
                            .getUserShow(((MainApplication) getApplicationContext()).getAccess_token(), match.organizer.uid)
                            .subscribeOn(Schedulers.io())               //在I/O线程中，执行网络请求
                            .observeOn(AndroidSchedulers.mainThread())  //回到主线程，处理请求结果
                            .subscribe(new BaseObserver<UserShow>() {

                                @Override
                                public void onSuccess(UserShow userShow) {
                                    if (userShow != null) {
                                        refereeOrganizerNickname.setText(userShow.nick_name);
                                        refereeOrganizerPhone.setText(userShow.user_name);
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                }
                            });
                }
                // Marks the viewer as organizer when the app's current uid equals the match's uid.
                if (MainApplication.getApplication().getUid() == match.uid) {
                    is_organizer = true;
                }

                // Scans the whole referee list for the current user. If the user appears more than
                // once, the last matching entry decides both flags.
                if (match.referee_list != null && match.referee_list.size() > 0) {
                    for (int i = 0; i < match.referee_list.size(); i++) {
                        if (match.referee_list.get(i).uid == MainApplication.getApplication().getUid()) {
                            is_zone_mayor = match.referee_list.get(i).is_zone_mayor;
                            is_zone_manage = match.referee_list.get(i).is_zone_manage;
                        }
                    }
                }

                is_nolimited_enroll = match.is_nolimited_enroll;

                //赛事名称
                matchname = match.name;
                matchnameText.setText(matchname);

                //游戏版本
                version.setText(match.version);

                //地点
                address = match.address;
                addressText.setText(match.address);

                //自定义属性
                if (match.custom_property_list != null && match.custom_property_list.size() > 0) {
                    // Rebuilds each custom property as a plain title and content object in
                    // formatDefineArray. A JSONException skips only that property, so the loaded
                    // order is kept for the others.
                    for (int i = 0; i < match.custom_property_list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title", match.custom_property_list.get(i).title);
                            jsonObject.put("content", match.custom_property_list.get(i).content);
                            formatDefineArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //获取rule
                if (match.rule_list != null && match.rule_list.size() > 0) {
                    // Copies the stage-1 rule type into match.rule and, for single rules, its
                    // is_lpl flag. When several stage-1 rules exist, the last one in the list
                    // wins. The cast assumes a single-type entry is a SingleRule.
                    for (int i = 0; i < match.rule_list.size(); i++) {
                        if (match.rule_list.get(i) != null && match.rule_list.get(i).stage == 1) {
                            match.rule = match.rule_list.get(i).rule_type;

                            if (Match.RULE_SINGLE.equals(match.rule)) {
                                SingleRule singleRule = (SingleRule) match.rule_list.get(i);
                                match.is_lpl = singleRule.is_lpl;
                            }
                        }
                    }
                }

                // Walks the rules again to fill this activity's rule, islpl and caps from the
                // stage-1 rule. Each branch casts to the subclass matching rule_type, so the list
                // must hold the matching Rule subclass. A rule type outside the three leaves both
                // caps at 0.
                if (match.rule_list != null && match.rule_list.size() > 0) {
                    for (int i = 0; i < match.rule_list.size(); i++) {
                        Rule rule = match.rule_list.get(i);
                        if (rule != null && rule.stage == 1) {
                            this.rule = rule.rule_type;
                            match.rule = rule.rule_type;

                            if (Match.RULE_SINGLE.equals(rule.rule_type)) {
                                SingleRule singleRule = (SingleRule) rule;
                                islpl = singleRule.is_lpl;
                                match.is_lpl = singleRule.is_lpl;
                                maxcount = singleRule.max_enroll_count;
                            } else if (Match.RULE_DOUBLE.equals(rule.rule_type)) {
                                DoubleRule doubleRule = (DoubleRule) rule;
                                maxcount = doubleRule.max_enroll_count;
                            } else if (Match.RULE_GROUP.equals(rule.rule_type)) {
                                GroupRule groupRule = (GroupRule) rule;
                                maxcount = groupRule.max_enroll_count;
                                maxgroupcount = groupRule.max_count;
                            }
                        }
                    }
                }

                if (match.reward_list != null && match.reward_list.size() > 0) {

                    // The label reflects only the first entry's unit: 1 and 2 pick the two
                    // currency labels, and any other unit, such as 0 or 3, shows the
                    // physical-prize label.
                    total_reward_unit = match.reward_list.get(0).unit;

                    if (match.reward_list.get(0).unit == 1) {
                        reward.setText("人民币");
                    } else if (match.reward_list.get(0).unit == 2) {
                        reward.setText("美元");
                    } else {
                        reward.setText("实物奖励");
                    }

                    // Without a stored total, total_reward stays the empty string and is sent that
                    // way.
                    if (match.total_reward_value != null) {
                        total_reward = match.total_reward_value;
                    }

                    // Serializes reward_list as rank, unit and reward objects. This is the string
                    // handed to the reward screen, and submit decodes it back with
                    // JsonParser.decodeList and Reward.getReward. A JSONException drops only that
                    // entry.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < match.reward_list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("rank", match.reward_list.get(i).rank);
                            jsonObject.put("unit", match.reward_list.get(i).unit);
                            jsonObject.put("reward", match.reward_list.get(i).reward);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    rewardjson = jsonArray.toString();
                }

                //报名及比赛时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (match.enroll_start_time != 0) {
                    enrollstartDate = new Date(match.enroll_start_time);
                    timeEnrollstartText.setText(sdf.format(enrollstartDate));
                }
                if (match.enroll_end_time != 0) {
                    enrollendDate = new Date(match.enroll_end_time);
                    timeEnrollendText.setText(sdf.format(enrollendDate));
                }
                if (match.start_time != 0) {
                    startDate = new Date(match.start_time);
                    timeStartText.setText(sdf.format(startDate));
                }
                if (match.end_time != 0) {
                    endDate = new Date(match.end_time);
                    timeEndText.setText(sdf.format(endDate));
                }

                //对战时限
                vs_life_cycle = match.vs_life_cycle;
                // Inverse of the limitBt mapping. For example, 7200 seconds shows the 2-hour label
                // and 259200 seconds shows the 72-hour label.
                if (vs_life_cycle == 1800) {
                    limitText.setText("30分钟");
                } else if (vs_life_cycle == 3600) {
                    limitText.setText("1小时");
                } else if (vs_life_cycle == 7200) {
                    limitText.setText("2小时");
                } else if (vs_life_cycle == 21600) {
                    limitText.setText("6小时");
                } else if (vs_life_cycle == 43200) {
                    limitText.setText("12小时");
                } else if (vs_life_cycle == 86400) {
                    limitText.setText("24小时");
                } else if (vs_life_cycle == 172800) {
                    limitText.setText("48小时");
                } else if (vs_life_cycle == 259200) {
                    limitText.setText("72小时");
                }


                //对战结果确认时限
                vs_confirm_ttl = match.vs_confirm_ttl;
                // Inverse of the submitBt mapping. For example, 600 seconds shows the 10-minute
                // label.
                if (vs_confirm_ttl == 300) {
                    submitText.setText("5分钟");
                } else if (vs_confirm_ttl == 600) {
                    submitText.setText("10分钟");
                } else if (vs_confirm_ttl == 1200) {
                    submitText.setText("20分钟 ");
                } else if (vs_confirm_ttl == 1800) {
                    submitText.setText("30分钟");
                }

                //裁判
                JSONArray jsonArray = new JSONArray();
                // Builds an editable row for every referee except the one whose referee_type
                // equals "organizer", ignoring case. Rows and refereeHolders are added together,
                // so the list and the layout stay in step. Only these holders feed the submitted
                // referee list.
                if (match.referee_list != null && match.referee_list.size() > 0) {
                    for (int i = 0; i < match.referee_list.size(); i++) {
                        if ("organizer".equalsIgnoreCase(match.referee_list.get(i).referee_type)) {
                            continue;
                        }

                        JSONObject jsonObject = new JSONObject();

                        if (refereeHolders == null) {
                            refereeHolders = new ArrayList<>();
                        }
                        final RefereeHolder refereeHolder = new RefereeHolder();
                        // Copies mobile, nick_name and uid into a MatchUser shaped like one from
                        // the phone lookup, so loaded rows and added rows submit the same way.
                        MatchUser matchUser = new MatchUser();
                        matchUser.phone = match.referee_list.get(i).mobile;
                        matchUser.nick_name = match.referee_list.get(i).nick_name;
                        matchUser.uid = match.referee_list.get(i).uid;
                        refereeHolder.matchUser = matchUser;
                        // Inflated against the container for its layout params but not attached;
                        // addView below attaches it once the row is filled.
                        refereeHolder.ll = LayoutInflater.from(this).inflate(R.layout.matchcreatesecond_referee, refereeRefereeLL, false);
                        refereeHolder.nickname = (TextView) refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_nickname);
                        refereeHolder.phone = (TextView) refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_phone);
                        refereeHolder.delete = refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_delete);
                        refereeHolder.nickname.setText(matchUser.nick_name);
                        refereeHolder.phone.setText(matchUser.phone);
                        refereeHolder.uid = matchUser.uid;
                        // Delete removes both the view and the holder. Because submit builds the
                        // referee list from refereeHolders, a deleted row is dropped from the
                        // request.
                        refereeHolder.delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refereeRefereeLL.removeView(refereeHolder.ll);
                                refereeHolders.remove(refereeHolder);
                            }
                        });
                        refereeRefereeLL.addView(refereeHolder.ll);
                        refereeHolders.add(refereeHolder);
                        refereeAddEditText.setText("");

                        jsonArray.put(jsonObject);
                    }
                }

                //联系方式
                if (match.contacts != null) {
                    // Only non-empty contact values replace the empty defaults. A null or empty
                    // contact leaves its text view unset.
                    if (match.contacts.qq != null && match.contacts.qq.length() > 0) {
                        organizerqq = match.contacts.qq;
                        organizerQQText.setText(organizerqq);
                    }

                    if (match.contacts.qqGroup != null && match.contacts.qqGroup.length() > 0) {
                        organizerqqgroup = match.contacts.qqGroup;
                        organizerQQgroupText.setText(organizerqqgroup);
                    }

                    if (match.contacts.mobile != null && match.contacts.mobile.length() > 0) {
                        organizerphone = match.contacts.mobile;
                        organizerPhoneText.setText(organizerphone);
                    }
                }
            }
        }

        // Each section is visible only when MatchActions.isAction allows its action for the match.
        // Hidden sections keep their loaded values, and the submit body still sends them.
        if (MatchActions.isAction(match, MatchActions.Edit_Match_Name)) {
            matchnameBt.setVisibility(View.VISIBLE);
        } else {
            matchnameBt.setVisibility(View.GONE);
        }

        if (MatchActions.isAction(match, MatchActions.Edit_Game_Ver)) {
            versionLL.setVisibility(View.VISIBLE);
        } else {
            versionLL.setVisibility(View.GONE);
        }

        if (MatchActions.isAction(match, MatchActions.Edit_Match_Loc)) {
            addressBt.setVisibility(View.VISIBLE);
        } else {
            addressBt.setVisibility(View.GONE);
        }

        if (MatchActions.isAction(match, MatchActions.Edit_Match_Inf)) {
            summaryBt.setVisibility(View.VISIBLE);
        } else {
            summaryBt.setVisibility(View.GONE);
        }

        // Hides the whole info container when name, version, address and summary are all hidden,
        // so no empty card remains.
        if (matchnameBt.getVisibility() == View.GONE && versionLL.getVisibility() == View.GONE && addressBt.getVisibility() == View.GONE && summaryBt.getVisibility() == View.GONE) {
            infoLL.setVisibility(View.GONE);
        }


        // The reward header and its button are shown or hidden together.
        if (MatchActions.isAction(match, MatchActions.Edit_Match_Priz)) {
            rewardInfo.setVisibility(View.VISIBLE);
            rewardBt.setVisibility(View.VISIBLE);
        } else {
            rewardInfo.setVisibility(View.GONE);
            rewardBt.setVisibility(View.GONE);
        }


        if (MatchActions.isAction(match, MatchActions.Edit_Match_Sch)) {
            timeLL.setVisibility(View.VISIBLE);
        } else {
            timeLL.setVisibility(View.GONE);
        }

        if (MatchActions.isAction(match, MatchActions.Edit_Judge_Mod)) {
            refereemanagerLL.setVisibility(View.VISIBLE);
        } else {
            refereemanagerLL.setVisibility(View.GONE);
        }

        if (MatchActions.isAction(match, MatchActions.Edit_Org_Con)) {
            organizerLL.setVisibility(View.VISIBLE);
        } else {
            organizerLL.setVisibility(View.GONE);
        }

        // Each of the four time rows opens the same date and time dialog. Enter stores the chosen
        // minute in both the Date field and the text, clear empties both, and cancel changes
        // nothing. The pickers are not preset from the row's current value.
        timeEnrollstartBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when ClickUtil judges it a fast repeat, so one tap opens at most
                // one dialog.
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    View date = LayoutInflater.from(MatchCreateUpdateMinActivity.this).inflate(R.layout.matchcreatesecond_date, null);

                    final DatePicker datePicker = (DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
                    final TimePicker timePicker = (TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
                    // A 24-hour picker makes getCurrentHour return 0 to 23, which is what the Date
                    // constructor below takes.
                    timePicker.setIs24HourView(true);

                    final Dialog dialog = new Dialog(MatchCreateUpdateMinActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(date);

                    View cancel = date.findViewById(R.id.matchcreatesecond_date_cancel);
                    View clear = date.findViewById(R.id.matchcreatesecond_date_clear);
                    View enter = date.findViewById(R.id.matchcreatesecond_date_enter);
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This Date constructor takes the year minus 1900 and a zero-based
                            // month, which is what DatePicker.getMonth returns. Seconds are 0, so
                            // picking month index 2, day 5 at 14:30 yields text ending in -03-05
                            // 14:30:00.
                            Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            enrollstartDate = date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateString = sdf.format(date);

                            // This 19-character text is what submit parses back into a timestamp,
                            // so its format must stay yyyy-MM-dd HH:mm:ss.
                            timeEnrollstartText.setText(dateString);

                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Emptying the text is what makes submit send null for this time,
                            // because submit checks the text length rather than the Date field.
                            timeEnrollstartText.setText("");
                            enrollstartDate = null;
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    DialogUtil.showDialog(dialog);
                }
            }
        });

        // Same dialog flow as the enrollment start row, writing enrollendDate and its text.
        timeEnrollendBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    View date = LayoutInflater.from(MatchCreateUpdateMinActivity.this).inflate(R.layout.matchcreatesecond_date, null);

                    final DatePicker datePicker = (DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
                    final TimePicker timePicker = (TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
                    timePicker.setIs24HourView(true);

                    final Dialog dialog = new Dialog(MatchCreateUpdateMinActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(date);

                    View cancel = date.findViewById(R.id.matchcreatesecond_date_cancel);
                    View clear = date.findViewById(R.id.matchcreatesecond_date_clear);
                    View enter = date.findViewById(R.id.matchcreatesecond_date_enter);
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            enrollendDate = date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateString = sdf.format(date);

                            timeEnrollendText.setText(dateString);

                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            timeEnrollendText.setText("");
                            enrollendDate = null;
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    DialogUtil.showDialog(dialog);
                }
            }
        });

        // Same dialog flow, writing startDate and its text.
        timeStartBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    View date = LayoutInflater.from(MatchCreateUpdateMinActivity.this).inflate(R.layout.matchcreatesecond_date, null);

                    final DatePicker datePicker = (DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
                    final TimePicker timePicker = (TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
                    timePicker.setIs24HourView(true);

                    final Dialog dialog = new Dialog(MatchCreateUpdateMinActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(date);

                    View cancel = date.findViewById(R.id.matchcreatesecond_date_cancel);
                    View clear = date.findViewById(R.id.matchcreatesecond_date_clear);
                    View enter = date.findViewById(R.id.matchcreatesecond_date_enter);
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            startDate = date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateString = sdf.format(date);

                            timeStartText.setText(dateString);

                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            timeStartText.setText("");
                            startDate = null;
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    DialogUtil.showDialog(dialog);
                }
            }
        });

        // Same dialog flow, writing endDate and its text.
        timeEndBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    View date = LayoutInflater.from(MatchCreateUpdateMinActivity.this).inflate(R.layout.matchcreatesecond_date, null);

                    final DatePicker datePicker = (DatePicker) date.findViewById(R.id.matchcreatesecond_date_datepicker);
                    final TimePicker timePicker = (TimePicker) date.findViewById(R.id.matchcreatesecond_date_timepicker);
                    timePicker.setIs24HourView(true);

                    final Dialog dialog = new Dialog(MatchCreateUpdateMinActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(date);

                    View cancel = date.findViewById(R.id.matchcreatesecond_date_cancel);
                    View clear = date.findViewById(R.id.matchcreatesecond_date_clear);
                    View enter = date.findViewById(R.id.matchcreatesecond_date_enter);
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Date date = new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            endDate = date;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dateString = sdf.format(date);

                            timeEndText.setText(dateString);

                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            timeEndText.setText("");
                            endDate = null;
                            DialogUtil.dismissDialog(dialog);
                        }
                    });

                    DialogUtil.showDialog(dialog);
                }
            }
        });

        // Opens the shared text editor with the current name and a length of 50 under the key
        // "lenth". The answer comes back under request code MATCHNAME.
        matchnameBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondTextActivity.class);
                    intent1.putExtra("title", "比赛名称");
                    intent1.putExtra("lenth", 50);
                    intent1.putExtra("content", matchname);
                    startActivityForResult(intent1, MATCHNAME);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        // Same text editor as the name, seeded with the current address and answering under
        // ADDRESS.
        addressBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondTextActivity.class);
                    intent1.putExtra("title", "比赛地点");
                    intent1.putExtra("lenth", 50);
                    intent1.putExtra("content", address);
                    startActivityForResult(intent1, ADDRESS);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        // Hands the custom properties to the define editor as a JSON string. The edited array
        // comes back under FORMAT and replaces formatDefineArray whole.
        summaryBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondDefineActivity.class);
                    intent1.putExtra("define", formatDefineArray.toString());
                    startActivityForResult(intent1, FORMAT);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        // Choosing an item sets both the label and the seconds. The positive button clears them to
        // 0 and empty text, and the negative button only closes the dialog.
        limitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateUpdateMinActivity.this);
                    builder.setItems(limitItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            limitText.setText(limitItems[arg1]);
                            // For example, index 3 is the 6-hour label, 6 × 3600 = 21600 seconds.
                            // An index outside 0 to 7 would change the label but not the seconds.
                            if (arg1 == 0) {
                                vs_life_cycle = 1800;
                            } else if (arg1 == 1) {
                                vs_life_cycle = 3600;
                            } else if (arg1 == 2) {
                                vs_life_cycle = 7200;
                            } else if (arg1 == 3) {
                                vs_life_cycle = 21600;
                            } else if (arg1 == 4) {
                                vs_life_cycle = 43200;
                            } else if (arg1 == 5) {
                                vs_life_cycle = 86400;
                            } else if (arg1 == 6) {
                                vs_life_cycle = 172800;
                            } else if (arg1 == 7) {
                                vs_life_cycle = 259200;
                            }
                        }
                    });

                    builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            vs_life_cycle = 0;
                            limitText.setText("");
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    builder.show();
                }

            }
        });

        // Same dialog pattern as the battle limit, for the result confirmation limit.
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateUpdateMinActivity.this);
                    builder.setItems(submitItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            submitText.setText(submitItems[arg1]);
                            // For example, index 2 is the 20-minute label, 20 × 60 = 1200 seconds.
                            if (arg1 == 0) {
                                vs_confirm_ttl = 300;
                            } else if (arg1 == 1) {
                                vs_confirm_ttl = 600;
                            } else if (arg1 == 2) {
                                vs_confirm_ttl = 1200;
                            } else if (arg1 == 3) {
                                vs_confirm_ttl = 1800;
                            }
                        }
                    });

                    builder.setPositiveButton("清空", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            vs_confirm_ttl = 0;
                            submitText.setText("");
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });

                    builder.show();
                }

            }
        });

        // The checks run in order: fewer than 10 rows, then a phone format accepted by
        // StringUtils.phoneFormat, then a number different from the current username. Only then
        // does a lookup start. A successful lookup adds the row later, in
        // getNickNameFromPhoneHandler.
        refereeAddIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick(view)) {
                    if (refereeHolders != null && refereeHolders.size() >= 10) {
                        Toast.makeText(MatchCreateUpdateMinActivity.this, "添加裁判不能超过10个", Toast.LENGTH_SHORT).show();
                    } else if (!StringUtils.phoneFormat(refereeAddEditText.getText().toString())) {
                        Toast.makeText(MatchCreateUpdateMinActivity.this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
                    } else if (MainApplication.getApplication().getUsername().equals(refereeAddEditText.getText().toString())) {
                        Toast.makeText(MatchCreateUpdateMinActivity.this, "您已经是本场裁判", Toast.LENGTH_SHORT).show();
                    } else {
                        // The lookup runs on a plain background thread. HttpUtil.get is given
                        // getNickNameFromPhoneHandler, which receives the reply on the main thread
                        // where it was created.
                        new Thread() {
                            public void run() {
                                List<String> list = new ArrayList<>();
                                list.add("phone");
                                list.add("access_token");
                                Map<String, Object> values = new HashMap<>();
                                values.put("phone", refereeAddEditText.getText().toString());
                                values.put("access_token", MainApplication.getApplication().getAccess_token());
                                values.put("values", list);
                                HttpUtil.get(HttpUtil.getMATCH_IP(MatchCreateUpdateMinActivity.this) + HttpUtil.MATCH_USER_NICKNAME, values, getNickNameFromPhoneHandler);
                            }
                        }.start();
                    }
                }
            }
        });

        // All three contact rows share MatchCreateSecondOrganizerActivity. The "type" extra
        // selects the contact kind, and the request code routes the answer to the right field.
        organizerQQBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondOrganizerActivity.class);
                    intent1.putExtra("type", "qq");
                    intent1.putExtra("content", organizerqq);
                    intent1.putExtra("open", true);
                    startActivityForResult(intent1, ORGANIZER_QQ);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });
        organizerPhoneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondOrganizerActivity.class);
                    intent1.putExtra("type", "phone");
                    intent1.putExtra("content", organizerphone);
                    intent1.putExtra("open", true);
                    startActivityForResult(intent1, ORGANIZER_PHONE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });
        organizerQQgroupBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    Intent intent1 = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondOrganizerActivity.class);
                    intent1.putExtra("type", "qqgroup");
                    intent1.putExtra("content", organizerqqgroup);
                    intent1.putExtra("open", true);
                    startActivityForResult(intent1, ORGANIZER_QQGROUP);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });

        // For single and double rules with unlimited enrollment, maxcount is forced to 64 and
        // stays 64 afterwards. For example, a double rule with max_enroll_count 16 and
        // is_nolimited_enroll true sends maxcount 64. Group rules send maxgroupcount instead.
        rewardBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    if (Match.RULE_SINGLE.equals(rule)) {
                        if (is_nolimited_enroll) {
                            maxcount = 64;
                        }
                    } else if (Match.RULE_DOUBLE.equals(rule)) {
                        if (is_nolimited_enroll) {
                            maxcount = 64;
                        }
                    } else if (Match.RULE_GROUP.equals(rule)) {
                    }

                    Intent intent = new Intent(MatchCreateUpdateMinActivity.this, MatchCreateSecondRewardActivity.class);

                    intent.putExtra("rule", rule);
                    intent.putExtra("islpl", islpl);
                    if (Match.RULE_SINGLE.equals(rule)) {
                        intent.putExtra("maxcount", maxcount);
                    } else if (Match.RULE_DOUBLE.equals(rule)) {
                        intent.putExtra("maxcount", maxcount);
                    } else if (Match.RULE_GROUP.equals(rule)) {
                        intent.putExtra("maxgroupcount", maxgroupcount);
                    }
                    // The current reward JSON and total are passed so the reward screen opens on
                    // the existing values. Its answer returns under REWARD.
                    intent.putExtra("rewardjson", rewardjson);
                    intent.putExtra("total_reward", total_reward);

                    startActivityForResult(intent, REWARD);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });


        // Leaves without submitting. Every edit made on this screen is discarded because nothing
        // is saved before confirm.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });

        // The checks run in order: a non-blank name, a default reward list, then a required
        // organizerqq. A failed check shows a toast and returns before any request starts.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateUpdateMinActivity.this)) {
                    if (matchname == null || matchname.trim().length() == 0) {
                        Toast.makeText(MatchCreateUpdateMinActivity.this, "赛事名称不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // With no rewards loaded or edited, stores ranks 1 to 3 with unit 1 and empty
                    // reward text. This happens before the organizerqq check, so the placeholder
                    // stays even when that check stops the submit.
                    if (rewardjson == null) {
                        JSONArray jsonArray = new JSONArray();
                        try {
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("rank", 1);
                            jsonObject1.put("unit", 1);
                            jsonObject1.put("reward", "");
                            jsonArray.put(jsonObject1);

                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("rank", 2);
                            jsonObject2.put("unit", 1);
                            jsonObject2.put("reward", "");
                            jsonArray.put(jsonObject2);

                            JSONObject jsonObject3 = new JSONObject();
                            jsonObject3.put("rank", 3);
                            jsonObject3.put("unit", 1);
                            jsonObject3.put("reward", "");
                            jsonArray.put(jsonObject3);

                            rewardjson = jsonArray.toString();
                        } catch (Exception e) {

                        }
                    }

                    // The only contact required; phone and group may be sent empty.
                    if (organizerqq == null || organizerqq.length() == 0) {
                        Toast.makeText(MatchCreateUpdateMinActivity.this, "办赛者QQ必须填写", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    postMatchDetailMobilieUpdate();
                }
            }
        });
    }

    /**
     * Registers this screen as the app's current activity and starts the analytics page timing
     * that onPause ends.
     */
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the ImmersionBar set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Only RESULT_OK counts. Any other result, such as back or cancel, leaves the current value
     * untouched. Requests are told apart by the request code they were started with.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MATCHNAME) {
            if (resultCode == RESULT_OK) {
                matchname = data.getStringExtra("content");
                matchnameText.setText(matchname);
            }
        } else if (requestCode == ADDRESS) {
            if (resultCode == RESULT_OK) {
                address = data.getStringExtra("content");
                addressText.setText(address);
            }
        } else if (requestCode == FORMAT) {
            if (resultCode == RESULT_OK) {
                // A malformed result throws before the assignment, so the previous
                // formatDefineArray stays in place.
                String js = data.getStringExtra("define");
                try {
                    formatDefineArray = new JSONArray(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == ORGANIZER_QQ) {
            if (resultCode == RESULT_OK) {
                organizerqq = data.getStringExtra("content");
                organizerQQText.setText(organizerqq);
            }
        } else if (requestCode == ORGANIZER_PHONE) {
            if (resultCode == RESULT_OK) {
                organizerphone = data.getStringExtra("content");
                organizerPhoneText.setText(organizerphone);
            }
        } else if (requestCode == ORGANIZER_QQGROUP) {
            if (resultCode == RESULT_OK) {
                organizerqqgroup = data.getStringExtra("content");
                organizerQQgroupText.setText(organizerqqgroup);
            }
        } else if (requestCode == REWARD) {
            if (resultCode == RESULT_OK) {
                // The reward screen returns the array, the total and its unit together. The label
                // switches to the tr_dark color even when no display text comes back, and a null
                // content keeps the old text.
                rewardjson = data.getStringExtra("rewardjson");
                total_reward = data.getStringExtra("total_reward");
                // Falls back to unit 1 when the result omits the extra.
                total_reward_unit = data.getIntExtra("total_reward_unit", 1);
                String content = data.getStringExtra("content");
                reward.setTextColor(getResources().getColor(R.color.tr_dark));
                if (content != null) {
                    reward.setText(content);
                }
            }
        }
        // Passed to the superclass after every branch, whatever the code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One referee row: its inflated view, the two text views, the delete control, the user it
     * stands for and that user's uid. The uid is what the duplicate check compares.
     */
    class RefereeHolder {
        View ll;
        TextView nickname;
        TextView phone;
        View delete;
        MatchUser matchUser;
        long uid;
    }

    /**
     * Initialized when the activity is constructed, so it exists before onCreate adds the loaded
     * referees. Its order is the display order and the order of the submitted referee_list.
     */
    private List<RefereeHolder> refereeHolders = new ArrayList<>();

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. It receives the raw reply text of the phone lookup.
     */
    @SuppressLint("HandlerLeak")
    private Handler getNickNameFromPhoneHandler = new Handler() {
        //当有消息发送出来的时候就执行Handler的这个方法
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                // Continues only when HttpUtil.checkError accepts the reply. Past that point, a
                // reply without a decoded user or with uid 0 is treated as a failure.
                if (HttpUtil.checkError(data, false, true, false)) {
                    MatchUser matchUser = MatchUser.getMatchUser(JsonParser.decode(data));
                    if (matchUser == null || matchUser.uid == 0) {
                        // The reply text is compared to the markers socketTimeOut and socketHost
                        // and to the empty string to pick a message. Otherwise it shows the
                        // server's error_description, or a generic failure text when there is
                        // none.
                        if (data.equals("socketTimeOut")) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, "连接超时！", Toast.LENGTH_SHORT).show();
                        } else if (data.equals("socketHost")) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
                        } else if (data.equals("")) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, "连接失败！", Toast.LENGTH_SHORT).show();
                        } else {
                            ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(data));
                            if (reMessage != null && reMessage.error_description != null) {
                                Toast.makeText(MatchCreateUpdateMinActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MatchCreateUpdateMinActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Rejects a user whose uid is already on a row, whether that row was
                        // loaded or added, so each uid appears at most once.
                        if (refereeHolders != null && refereeHolders.size() > 0) {
                            for (int i = 0; i < refereeHolders.size(); i++) {
                                if (matchUser.uid == refereeHolders.get(i).uid) {
                                    Toast.makeText(MatchCreateUpdateMinActivity.this, "已经添加的该裁判", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        // A second self check by uid covers numbers that differ from the stored
                        // username but belong to the current user.
                        if (matchUser.uid == MainApplication.getApplication().getUid()) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, "您已经是本场的裁判", Toast.LENGTH_SHORT).show();
                        } else {
                            if (refereeHolders == null) {
                                refereeHolders = new ArrayList<>();
                            }
                            final RefereeHolder refereeHolder = new RefereeHolder();
                            refereeHolder.matchUser = matchUser;
                            refereeHolder.ll = LayoutInflater.from(MatchCreateUpdateMinActivity.this).inflate(R.layout.matchcreatesecond_referee, refereeRefereeLL, false);
                            refereeHolder.nickname = (TextView) refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_nickname);
                            refereeHolder.phone = (TextView) refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_phone);
                            refereeHolder.delete = refereeHolder.ll.findViewById(R.id.matchcreatesecond_referee_delete);
                            refereeHolder.nickname.setText(matchUser.nick_name);
                            refereeHolder.phone.setText(matchUser.phone);
                            refereeHolder.uid = matchUser.uid;
                            refereeHolder.delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refereeRefereeLL.removeView(refereeHolder.ll);
                                    refereeHolders.remove(refereeHolder);
                                }
                            });
                            refereeRefereeLL.addView(refereeHolder.ll);
                            refereeHolders.add(refereeHolder);
                            // Empties the input after a successful add so the next number starts
                            // fresh.
                            refereeAddEditText.setText("");
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds the full update body from the current fields and posts it. On success it refetches
     * the match instead of closing at once. Any exception while building, including a JSON error,
     * dismisses the loader and shows a failure toast without sending anything.
     */
    public void postMatchDetailMobilieUpdate() {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        JSONObject jsonObject = new JSONObject();

        try {
            JSONArray format = new JSONArray();
            if (formatDefineArray != null && formatDefineArray.length() != 0) {
                for (int i = 0; i < formatDefineArray.length(); i++) {
                    JSONObject jsonObjectformat = formatDefineArray.getJSONObject(i);
                    // Re-puts title and content unchanged, then adds match_id and index, the
                    // position in formatDefineArray. These puts change the objects inside
                    // formatDefineArray itself, not copies.
                    jsonObjectformat.put("title", jsonObjectformat.get("title"));
                    jsonObjectformat.put("content", jsonObjectformat.get("content"));
                    jsonObjectformat.put("match_id", match_id);
                    jsonObjectformat.put("index", i);
                    format.put(jsonObjectformat);
                }
            }
            jsonObject.put("custom_property_list", format);

            // A filled row holds the 19-character yyyy-MM-dd HH:mm:ss text. Anything shorter, such
            // as a cleared empty text, goes to put with null, which for org.json removes the key,
            // so the time is left out of the body.
            if (timeEnrollstartText.getText().toString() != null && timeEnrollstartText.getText().toString().length() >= 19) {
                jsonObject.put("enroll_start_time", StringUtils.stringToLong(timeEnrollstartText.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                jsonObject.put("enroll_start_time", null);
            }

            if (timeEnrollendText.getText().toString() != null && timeEnrollendText.getText().toString().length() >= 19) {
                jsonObject.put("enroll_end_time", StringUtils.stringToLong(timeEnrollendText.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                jsonObject.put("enroll_end_time", null);
            }

            if (timeStartText.getText().toString() != null && timeStartText.getText().toString().length() >= 19) {
                jsonObject.put("start_time", StringUtils.stringToLong(timeStartText.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                jsonObject.put("start_time", null);
            }

            if (timeEndText.getText().toString() != null && timeEndText.getText().toString().length() >= 19) {
                jsonObject.put("end_time", StringUtils.stringToLong(timeEndText.getText().toString(), "yyyy-MM-dd HH:mm:ss"));
            } else {
                jsonObject.put("end_time", null);
            }


            // With match_id 0 the top-level key is left out, though nested entries below still
            // carry 0.
            if (match_id != 0) {
                jsonObject.put("match_id", match_id);
            }

            jsonObject.put("name", matchname);

            // The three contacts are sent as they are, so an empty phone or group goes out as an
            // empty string.
            JSONObject organizer_contact = new JSONObject();
            organizer_contact.put("mobile", organizerphone);
            organizer_contact.put("qq", organizerqq);
            organizer_contact.put("qqGroup", organizerqqgroup);
            jsonObject.put("organizer_contact", organizer_contact);

            // One object per holder in display order, with country fixed at 0. An empty list is
            // still sent as an empty array.
            JSONArray referee_list = new JSONArray();
            if (refereeHolders != null && refereeHolders.size() > 0) {
                for (int i = 0; i < refereeHolders.size(); i++) {
                    JSONObject refereeJsonObject = new JSONObject();
                    refereeJsonObject.put("mobile", refereeHolders.get(i).matchUser.phone);
                    refereeJsonObject.put("nick_name", refereeHolders.get(i).matchUser.nick_name);
                    refereeJsonObject.put("uid", refereeHolders.get(i).matchUser.uid);
                    refereeJsonObject.put("match_id", match_id);
                    refereeJsonObject.put("country", 0);
                    referee_list.put(refereeJsonObject);
                }
            }
            jsonObject.put("referee_list", referee_list);


            // Decodes rewardjson back into maps. Entries for which Reward.getReward returns null
            // are dropped, and each kept entry gains match_id.
            JSONArray rewardArray = new JSONArray();
            if (rewardjson != null) {
                List<Map<String, Object>> list = JsonParser.decodeList(rewardjson);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Reward reward = Reward.getReward(list.get(i));
                        if (reward != null) {
                            JSONObject rewardjosn = new JSONObject();
                            rewardjosn.put("unit", reward.unit);
                            rewardjosn.put("reward", reward.reward);
                            rewardjosn.put("match_id", match_id);
                            rewardjosn.put("rank", reward.rank);
                            rewardArray.put(rewardjosn);
                        }
                    }
                }
            }
            jsonObject.put("reward_list", rewardArray);


            // This local JSON object shadows the String field of the same name, which is why the
            // field is read through this.total_reward.
            JSONObject total_reward = new JSONObject();
            total_reward.put("match_id", match_id);
            total_reward.put("reward", this.total_reward);
            total_reward.put("unit", total_reward_unit);
            jsonObject.put("total_reward", total_reward);


            // An empty address is sent as an online-venue label, and an empty version as a
            // latest-version label. Both limits are sent even when 0.
            jsonObject.put("address", address != null && address.length() != 0 ? address : "线上赛");
            jsonObject.put("version", version.getText().toString().length() == 0 ? "最新版本" : version.getText().toString());
            jsonObject.put("vs_life_cycle", vs_life_cycle);//单场有效期(秒)
            jsonObject.put("vs_confirm_ttl", vs_confirm_ttl);//确认有效期(秒)

            // Runs on an I/O thread and answers on the main thread. onFinish dismisses the loader
            // after either outcome.
            HttpMethodUtils.getInstance().apiService
                    .postMatchDetailMobileUpdateMin2019(HttpMethodUtils.getfromJson(jsonObject))
                    .subscribeOn(Schedulers.io())               //在I/O线程中，执行网络请求
                    .observeOn(AndroidSchedulers.mainThread())  //回到主线程，处理请求结果
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        public void onSuccess(String s) {
                            // The response text is not inspected. Success means only that the
                            // request completed, and the refetch confirms the saved state.
                            getMatchDetailed(match_id);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            Toast.makeText(MatchCreateUpdateMinActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Decodes the refetched match. When it decodes, the screen caches it with
     * Match1d5.addRefreshMatch, marks MainActivity.MY_NEED_REFRESH and finishes. A reply that does
     * not decode dismisses the loader but leaves the screen open with no message.
     */
    private void getMatchDetailedHandler(String _match) {
        Match1d5 match = Match1d5.getMatch1d5(JsonParser.decode(_match));
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }
        if (match != null) {
            Toast.makeText(this, "编辑成功", Toast.LENGTH_SHORT).show();
            Match1d5.addRefreshMatch(match);
            // RESULT_OK tells the caller the match was changed.
            setResult(RESULT_OK);
            MainActivity.MY_NEED_REFRESH = true;
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
        }
    }

    /**
     * Both branches send the same request with 0L as the second argument; only their failure
     * handling differs. When logged in, a failure shows the error text and onFinish dismisses the
     * loader. When not logged in, onFail dismisses the loader without a toast.
     */
    private void getMatchDetailed(long match_id) {
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

        if (MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0L)
                    .subscribeOn(Schedulers.io())               //在I/O线程中，执行网络请求
                    .observeOn(AndroidSchedulers.mainThread())  //回到主线程，处理请求结果
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        public void onSuccess(String _match) {
                            getMatchDetailedHandler(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchCreateUpdateMinActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } else {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0L)
                    .subscribeOn(Schedulers.io())               //在I/O线程中，执行网络请求
                    .observeOn(AndroidSchedulers.mainThread())  //回到主线程，处理请求结果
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
                        }
                    });
        }
    }

}
