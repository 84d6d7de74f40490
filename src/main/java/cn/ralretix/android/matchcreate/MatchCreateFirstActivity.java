/*
 * Runs the first step of a multi-step match setup. The same screen serves a new match and, when
 * the launching intent carries isEdit plus a matchJson, an existing match. onCreate binds the
 * views and, in edit mode, seeds the flag fields from the decoded match. It then wires click
 * handlers that flip those flags and restyle paired option views between a chosen look (red text,
 * choose background) and an unchosen one. Game choice and custom enrollment fields come back from
 * child screens through onActivityResult, and a changed game triggers getGameBg. Pressing next
 * validates, copies every flag into extras for MatchCreateSecondActivity, and passes that screen's
 * RESULT_OK back up before closing.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Image;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchActions;
import com.pelrotor.bean.SingleRule;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*创建赛事第一步*/

public class MatchCreateFirstActivity extends DJQBaseActivity {
    /**
     * Created in onCreate and released in onDestroy. It is kept as a field so onDestroy can reach
     * the same instance.
     */
    protected ImmersionBar mImmersionBar;
    private View view;
    private View back;
    private TextView title;
    private View next;
    private ImageView gameIco;
    private ImageView gameBg;
    private View gameBt;
    private TextView game_name;
    private TextView team;
    private TextView person;
    private TextView enrolllimit;
    private TextView enrollnolimit;
    private TextView rulesingle;
    private TextView ruledouble;
    private TextView rulegroup;
    private View rulechoose;
    private ImageView islpl_ico;
    private View islpl_ll;
    private TextView chooseTime;
    /**
     * Zero means no game is chosen yet, and next refuses to continue while it is zero. It is
     * filled from the decoded match in edit mode, where the match's game id is narrowed to int, or
     * from the game chooser's result.
     */
    private int game_id;
    private TextView autoTime;
    /**
     * Thumbnail URL taken from the game chooser's result. It is used only to reload the game icon.
     */
    private String game_url;
    /**
     * Request codes for startActivityForResult, dispatched on in onActivityResult. The four values
     * must stay distinct, or one child screen's result would be handled as another's.
     */
    final int CHOOSEGAME = 1;
    final int CREATESUCCEED = 0;
    final int TEAMBODY_DEFINE = 2;
    final int PERSON_DEFINE = 3;
    /**
     * Also picks which enrollment-info panel is shown: teamLL while true, personLL while false.
     * Next sends it as the isTeam extra.
     */
    private boolean isTeam = true;            //是否是组队赛
    private boolean is_nolimited_enroll = true;      //不限报名人数
    private boolean islpl = false;            //是否是lpl赛事
    /**
     * Holds one of Match.RULE_SINGLE, RULE_DOUBLE or RULE_GROUP. The lpl switch row is visible
     * only while it is RULE_SINGLE.
     */
    private String rule = Match.RULE_SINGLE;//赛事类型
    /**
     * Read only in edit mode. For a new match, next sends true for isAutotime whatever this holds.
     */
    private boolean isAutotime = false;
    /**
     * Next requires at least one of this and is_player_referee to be true before it will move on.
     */
    private boolean appoint_referee = true;
    private boolean is_player_referee = false;
    private boolean is_open_enroll = true;
    private View refereell;
    private ImageView isplayer;
    private ImageView openEnroll;
    private View personLL;
    private View teamLL;
    private TextView personDjqPhone;
    private TextView personNickname;
    private TextView personIdname;
    private TextView personName;
    private TextView personId;
    private TextView personPhone;
    private TextView personQQ;
    private TextView personWechat;
    private TextView teamName;
    private TextView teamCountry;
    private TextView teamleaderDjqphone;
    private TextView teamleaderNickname;
    private TextView teamleaderCountry;
    private TextView teamleaderName;
    private TextView teamleaderId;
    private TextView teamleaderPhone;
    private TextView teamleaderQQ;
    private TextView teamleaderWechat;
    private TextView teambodyIdname;
    private TextView teambodyId;
    private TextView teambodyCountry;
    private TextView teambodyName;
    private boolean is_teamleader_name;   //队长报名信息
    private boolean is_teamleader_id;     //队长报名信息
    private boolean is_teamleader_phone;  //队长报名信息
    /**
     * The leader QQ requirement starts on. In edit mode the saved setting overrides it when the
     * team contact settings are present.
     */
    private boolean is_teamleader_qq = true;     //队长报名信息
    private boolean is_teamleader_wechat; //队长报名信息
    private boolean is_teambody_name;      //队员报名信息
    private boolean is_teambody_id;        //队员报名信息
    private boolean is_teambody_country;   //队员报名信息
    private boolean is_person_name;        //选手报名信息
    private boolean is_person_phone;       //选手报名信息
    /**
     * The player QQ requirement starts on. In edit mode the saved member settings override it when
     * they are present.
     */
    private boolean is_person_qq = true;         //选手报名信息
    private boolean is_person_wechat;      //选手报名信息
    private boolean is_person_id;          //选手报名信息
    /**
     * Set in onCreate during edit mode. The value comes from comparing the current user's uid with
     * the match owner uid.
     */
    private boolean is_organizer;
    /**
     * Copied from the current user's entry in the match's referee list, when the user is found
     * there.
     */
    private boolean is_zone_mayor;
    private boolean is_zone_manage;
    /**
     * Last response from getGameBg. Only its cover field is read.
     */
    private Image image;
    /**
     * Background URL handed to the next step. It comes from the match in edit mode and is replaced
     * or cleared by getGameBg whenever the chosen game changes.
     */
    private String bg_url;
    /**
     * Filled only from the match in edit mode. For a new match it stays 0 when sent to the next
     * step.
     */
    private long bg_id;
    /**
     * Zero when the intent lacks the extra. In edit mode it must equal the decoded match's id, or
     * the screen closes at once.
     */
    private long match_id;
    private boolean isEdit = false;
    /**
     * Null unless in edit mode. Each MatchActions.isAction call below sits behind an isEdit test
     * that short-circuits, so it is reached only once this is set.
     */
    private Match1d5 match;
    private TextView teambodyDefine1;
    private TextView teambodyDefine2;
    private TextView teambodyDefine3;
    private TextView teambodyDefine4;
    private TextView teambodyDefine5;
    private View teambodyDefineBt;
    private View teambodyDefinell;
    private View enrolltype;
    private View stagetype;
    private View matchtype;
    private View enrollcount;
    private View enrollinfo;
    /**
     * Raw match JSON from the intent. In edit mode it is decoded into match and forwarded
     * unchanged to the next step.
     */
    private String matchJson;
    /**
     * Custom enrollment fields for individual players. Each entry is an object with a remark and,
     * optionally, input_values. The array is replaced whole by the define screen's result and sent
     * on as a string.
     */
    private JSONArray enrollPersonDefineArray = new JSONArray();
    /**
     * Same shape as the player array, but for team members. It is filled from the saved match in
     * edit mode and replaced by the TEAMBODY_DEFINE result.
     */
    private JSONArray enrollTeambodyDefineArray = new JSONArray();
    private TextView personDefine1;
    private TextView personDefine2;
    private TextView personDefine3;
    private TextView personDefine4;
    private TextView personDefine5;
    private View personDefineBt;
    private View personDefinell;
    /**
     * Zero leaves both choices open. The team and person click handlers switch the match type only
     * while it is 0.
     */
    private int vs_type;//1：代表个人赛，2：代表团体赛

    /**
     * Builds the screen in one pass. It binds views, loads the edit state if any, and attaches
     * every click handler. In edit mode, a missing or mismatched match finishes the activity and
     * returns before any handler is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, or they would all return null.
        setContentView(R.layout.activity_matchcreatefirstnew);

        view = findViewById(R.id.top_view);
        // Sizes the top_view spacer as the status bar area, uses dark status bar text, and enables
        // the library's keyboard handling.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();//0.2f为亮色，也可以直接用0.2
        // Defaults when extras are absent: match_id 0, isEdit false, matchJson null. A null
        // matchJson in edit mode closes the screen below.
        Intent intent = getIntent();
        if (intent != null) {
            match_id = intent.getLongExtra("match_id", 0);
            isEdit = intent.getBooleanExtra("isEdit", false);
            matchJson = intent.getStringExtra("matchJson");
        }
        back = findViewById(R.id.matchcreatefirst_back);
        title = (TextView) findViewById(R.id.matchcreatefirst_title);
        next = findViewById(R.id.matchcreatefirst_next);
        gameIco = (ImageView) findViewById(R.id.matchcreatefirst_game);
        gameBg = (ImageView) findViewById(R.id.matchcreatefirst_gamebg);
        gameBt = findViewById(R.id.matchcreatefirst_game_bt);
        game_name = (TextView) findViewById(R.id.matchcreatefirst_game_name);
        team = (TextView) findViewById(R.id.matchcreatefirst_team);
        person = (TextView) findViewById(R.id.matchcreatefirst_person);
        enrolllimit = (TextView) findViewById(R.id.matchcreatefirst_enrolllimit);
        enrollnolimit = (TextView) findViewById(R.id.matchcreatefirst_enrollnolimit);
        rulesingle = (TextView) findViewById(R.id.matchcreatefirst_single);
        ruledouble = (TextView) findViewById(R.id.matchcreatefirst_double);
        rulegroup = (TextView) findViewById(R.id.matchcreatefirst_group);
        islpl_ico = (ImageView) findViewById(R.id.matchcreatefirst_islpl);
        islpl_ll = findViewById(R.id.matchcreatefirst_islpl_ll);
        chooseTime = (TextView) findViewById(R.id.matchcreatefirst_choosetime);
        autoTime = (TextView) findViewById(R.id.matchcreatefirst_autotime);
        refereell = findViewById(R.id.matchcreatefirst_referee_ll);
        isplayer = (ImageView) findViewById(R.id.matchcreatefirst_isplayer);
        openEnroll = (ImageView) findViewById(R.id.matchcreatefirst_openenroll);
        personLL = findViewById(R.id.matchcreatefirst_person_ll);
        teamLL = findViewById(R.id.matchcreatefirst_team_ll);
        personDjqPhone = (TextView) findViewById(R.id.matchcreatefirst_person_djqphone);
        personNickname = (TextView) findViewById(R.id.matchcreatefirst_person_nickname);
        personIdname = (TextView) findViewById(R.id.matchcreatefirst_person_idname);
        personName = (TextView) findViewById(R.id.matchcreatefirst_person_name);
        personId = (TextView) findViewById(R.id.matchcreatefirst_person_id);
        personPhone = (TextView) findViewById(R.id.matchcreatefirst_person_phone);
        personQQ = (TextView) findViewById(R.id.matchcreatefirst_person_qq);
        personWechat = (TextView) findViewById(R.id.matchcreatefirst_person_wechat);
        teamName = (TextView) findViewById(R.id.matchcreatefirst_team_name);
        teamCountry = (TextView) findViewById(R.id.matchcreatefirst_team_country);
        teamleaderDjqphone = (TextView) findViewById(R.id.matchcreatefirst_teamleader_djqphone);
        teamleaderNickname = (TextView) findViewById(R.id.matchcreatefirst_teamleader_nickname);
        teamleaderCountry = (TextView) findViewById(R.id.matchcreatefirst_teamleader_country);
        teamleaderName = (TextView) findViewById(R.id.matchcreatefirst_teamleader_name);
        teamleaderId = (TextView) findViewById(R.id.matchcreatefirst_teamleader_id);
        teamleaderPhone = (TextView) findViewById(R.id.matchcreatefirst_teamleader_phone);
        teamleaderQQ = (TextView) findViewById(R.id.matchcreatefirst_teamleader_qq);
        teamleaderWechat = (TextView) findViewById(R.id.matchcreatefirst_teamleader_wechat);
        teambodyIdname = (TextView) findViewById(R.id.matchcreatefirst_teambody_idname);
        teambodyId = (TextView) findViewById(R.id.matchcreatefirst_teambody_id);
        teambodyCountry = (TextView) findViewById(R.id.matchcreatefirst_teambody_country);
        teambodyName = (TextView) findViewById(R.id.matchcreatefirst_teambody_name);
        personDefineBt = findViewById(R.id.matchcreatefirst_person_define_bt);
        personDefine1 = (TextView) findViewById(R.id.matchcreatefirst_person_define_1);
        personDefine2 = (TextView) findViewById(R.id.matchcreatefirst_person_define_2);
        personDefine3 = (TextView) findViewById(R.id.matchcreatefirst_person_define_3);
        personDefine4 = (TextView) findViewById(R.id.matchcreatefirst_person_define_4);
        personDefine5 = (TextView) findViewById(R.id.matchcreatefirst_person_define_5);
        personDefinell = findViewById(R.id.matchcreatefirst_person_define_ll2);
        teambodyDefineBt = findViewById(R.id.matchcreatefirst_teambody_define_bt);
        teambodyDefine1 = (TextView) findViewById(R.id.matchcreatefirst_teambody_define_1);
        teambodyDefine2 = (TextView) findViewById(R.id.matchcreatefirst_teambody_define_2);
        teambodyDefine3 = (TextView) findViewById(R.id.matchcreatefirst_teambody_define_3);
        teambodyDefine4 = (TextView) findViewById(R.id.matchcreatefirst_teambody_define_4);
        teambodyDefine5 = (TextView) findViewById(R.id.matchcreatefirst_teambody_define_5);
        teambodyDefinell = findViewById(R.id.matchcreatefirst_teambody_define_ll2);
        matchtype = findViewById(R.id.matchcreatefirst_matchtype);
        stagetype = findViewById(R.id.matchcreatefirst_stagetype);
        enrolltype = findViewById(R.id.matchcreatefirst_enrolltype);
        enrollcount = findViewById(R.id.matchcreatefirst_enrollcount);
        rulechoose = findViewById(R.id.matchcreatefirst_rulechoose);
        enrollinfo = findViewById(R.id.matchcreatefirst_enrollinfo);
        // Edit mode fills the fields from the saved match and restyles each option to match, so
        // the same handlers can then change them.
        if (isEdit) {
            title.setText("编辑赛事");
            if (matchJson == null) {
                finish();
                return;
            }
            // A match that fails to decode, or whose id differs from match_id, ends the screen.
            // For example, a match_id of 0 with a decoded id of 12 finishes immediately.
            match = com.pelrotor.bean.Match1d5.getMatch1d5(JsonParser.decode(matchJson));
            if (match == null || match.id != match_id) {
                finish();
                return;
            }

            game_id = (int) match.game.id;
            bg_url = match.bg_url;
            bg_id = match.bg_id;
            // The owner check compares the app's current uid with the match's uid field.
            if (MainApplication.getApplication().getUid() == match.uid) {
                is_organizer = true;
            }
            // Every referee entry is scanned with no break. If the current uid appears in more
            // than one entry, the last entry's flags win.
            if (match.referee_list != null && match.referee_list.size() > 0) {
                for (int i = 0; i < match.referee_list.size(); i++) {
                    if (match.referee_list.get(i).uid == MainApplication.getApplication().getUid()) {
                        is_zone_mayor = match.referee_list.get(i).is_zone_mayor;
                        is_zone_manage = match.referee_list.get(i).is_zone_manage;
                    }
                }
            }
            // Looks the game up in the app's cached game list to fill the icon, name and vs_type.
            // If the game is missing from the list, these stay blank and vs_type stays 0, leaving
            // both match types selectable.
            List<Game> games = MainApplication.getApplication().getGames();
            if (games != null && games.size() > 0) {
                for (int i = 0; i < games.size(); i++) {
                    if (games.get(i).id == game_id) {
                        MyImageLord.loadUrlGameImage(gameIco, games.get(i).thumbnail_url);
                        game_name.setText(games.get(i).name);
                        vs_type = games.get(i).vs_type;
                    }
                }

            }
            // nomybg is passed for both image placeholders, so the default background shows while
            // loading and if loading fails.
            MyImageLord.loadUrlImage(gameBg, bg_url, R.drawable.nomybg,
                    R.drawable.nomybg);
            // Restores the team-or-person choice: it styles the two buttons and shows only the
            // matching enrollment panel.
            if (match.is_team) {
                isTeam = true;
                person.setTextColor(getResources().getColor(R.color.tr_deep));
                person.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                team.setTextColor(getResources().getColor(R.color.tr_red));
                team.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                personLL.setVisibility(View.GONE);
                teamLL.setVisibility(View.VISIBLE);
            } else {
                isTeam = false;
                person.setTextColor(getResources().getColor(R.color.tr_red));
                person.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                team.setTextColor(getResources().getColor(R.color.tr_deep));
                team.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                personLL.setVisibility(View.VISIBLE);
                teamLL.setVisibility(View.GONE);
            }


            // Restores the limited or unlimited enrollment choice with the same red/choose and
            // deep/unchoose styling as the click handlers.
            if (match.is_nolimited_enroll) {
                is_nolimited_enroll = true;
                enrollnolimit.setTextColor(getResources().getColor(R.color.tr_red));
                enrollnolimit.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                enrolllimit.setTextColor(getResources().getColor(R.color.tr_deep));
                enrolllimit.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            } else {
                is_nolimited_enroll = false;
                enrollnolimit.setTextColor(getResources().getColor(R.color.tr_deep));
                enrollnolimit.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                enrolllimit.setTextColor(getResources().getColor(R.color.tr_red));
                enrolllimit.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            }
            // The rule and lpl flag are rebuilt from the stage-1 entries of rule_list. With no
            // break, the last stage-1 entry wins. The cast requires RULE_SINGLE entries to be
            // SingleRule instances.
            if (match.rule_list != null && match.rule_list.size() > 0) {
                for (int i = 0; i < match.rule_list.size(); i++) {
                    if (match.rule_list.get(i).stage == 1) {
                        match.rule = match.rule_list.get(i).rule_type;
                        if (Match.RULE_SINGLE.equals(match.rule)) {
                            SingleRule singleRule = (SingleRule) match.rule_list.get(i);
                            match.is_lpl = singleRule.is_lpl;
                        }

                    }
                }
            }
            // If match.rule matches none of the three constants, rule keeps its RULE_SINGLE
            // default and no rule button is restyled.
            if (Match.RULE_SINGLE.equals(match.rule)) {
                rule = Match.RULE_SINGLE;
                islpl_ll.setVisibility(View.VISIBLE);
                rulesingle.setTextColor(getResources().getColor(R.color.tr_red));
                rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                ruledouble.setTextColor(getResources().getColor(R.color.tr_deep));
                ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                rulegroup.setTextColor(getResources().getColor(R.color.tr_deep));
                rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);

                // islpl only takes the saved value under the single rule. Under the other rules it
                // keeps its false default.
                islpl = match.is_lpl;
                if (islpl) {


                    islpl_ico.setImageResource(R.drawable.ico_on);
                } else {

                    islpl_ico.setImageResource(R.drawable.ico_off);
                }
            } else if (Match.RULE_DOUBLE.equals(match.rule)) {
                rule = Match.RULE_DOUBLE;

                islpl_ll.setVisibility(View.GONE);
                rulesingle.setTextColor(getResources().getColor(R.color.tr_deep));
                rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                ruledouble.setTextColor(getResources().getColor(R.color.tr_red));
                ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                rulegroup.setTextColor(getResources().getColor(R.color.tr_deep));
                rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            } else if (Match.RULE_GROUP.equals(match.rule)) {
                rule = Match.RULE_GROUP;
                islpl_ll.setVisibility(View.GONE);
                rulesingle.setTextColor(getResources().getColor(R.color.tr_deep));
                rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                ruledouble.setTextColor(getResources().getColor(R.color.tr_deep));
                ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                rulegroup.setTextColor(getResources().getColor(R.color.tr_red));
                rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            }
            // This is what next forwards as isAutotime in edit mode.
            isAutotime = match.is_time_setting;
            // The switch icon mirrors the flag, and the isplayer handler keeps them in step later.
            is_player_referee = match.is_player_referee;
            if (is_player_referee) {
                isplayer.setImageResource(R.drawable.ico_on);
            } else {
                isplayer.setImageResource(R.drawable.ico_off);
            }

            // The saved referee setting is copied here. No control on this screen changes it; it
            // feeds the referee check on next and goes on to the next step.
            appoint_referee = match.appoint_referee;

            // Only the saved value and its icon are set here. Next forwards the value as
            // is_open_enroll.
            is_open_enroll = match.is_open_enroll_list;
            if (is_open_enroll) {
                openEnroll.setImageResource(R.drawable.ico_on);
            } else {
                openEnroll.setImageResource(R.drawable.ico_off);
            }
            // Only flags whose saved is_input is true are switched on; the rest keep their false
            // defaults. QQ is the exception: it is set either way, because its default is true.
            // The nested is_input_* objects are read without null checks, so they must be present
            // whenever contact or member is.
            if (match.is_team) {
                if (match.enroll_input_setting != null && match.enroll_input_setting.team_inputs != null) {
                    if (match.enroll_input_setting.team_inputs.contact != null) {
                        if (match.enroll_input_setting.team_inputs.contact.is_input_realname.is_input) {
                            is_teamleader_name = true;
                            teamleaderName.setTextColor(getResources().getColor(R.color.tr_red));
                            teamleaderName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        if (match.enroll_input_setting.team_inputs.contact.is_input_idcard.is_input) {
                            is_teamleader_id = true;
                            teamleaderId.setTextColor(getResources().getColor(R.color.tr_red));
                            teamleaderId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        if (match.enroll_input_setting.team_inputs.contact.is_input_mobile.is_input) {
                            is_teamleader_phone = true;
                            teamleaderPhone.setTextColor(getResources().getColor(R.color.tr_red));
                            teamleaderPhone.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        if (match.enroll_input_setting.team_inputs.contact.is_input_qq.is_input) {
                            is_teamleader_qq = true;
                            teamleaderQQ.setTextColor(getResources().getColor(R.color.tr_red));
                            teamleaderQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        } else {
                            is_teamleader_qq = false;
                            teamleaderQQ.setTextColor(getResources().getColor(R.color.tr_deep));
                            teamleaderQQ.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        }
                        if (match.enroll_input_setting.team_inputs.contact.is_input_wechat.is_input) {
                            is_teamleader_wechat = true;
                            teamleaderWechat.setTextColor(getResources().getColor(R.color.tr_red));
                            teamleaderWechat.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                    }
                    // Team member settings are read apart from the leader contact settings, so
                    // either can be present without the other.
                    if (match.enroll_input_setting.team_inputs.member != null) {
                        if (match.enroll_input_setting.team_inputs.member.is_input_idcard.is_input) {
                            is_teambody_id = true;
                            teambodyId.setTextColor(getResources().getColor(R.color.tr_red));
                            teambodyId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        if (match.enroll_input_setting.team_inputs.member.is_input_country.is_input) {
                            is_teambody_country = true;
                            teambodyCountry.setTextColor(getResources().getColor(R.color.tr_red));
                            teambodyCountry.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        if (match.enroll_input_setting.team_inputs.member.is_input_realname.is_input) {
                            is_teambody_name = true;
                            teambodyName.setTextColor(getResources().getColor(R.color.tr_red));
                            teambodyName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        }
                        // Each saved attribute becomes a JSON object holding its remark and only
                        // the first of its values under input_values. For example, three
                        // attributes fill slots 1 to 3, and reaching index 2 also shows the second
                        // row teambodyDefinell.
                        if (match.enroll_input_setting.team_inputs.member.enroll_attr != null && match.enroll_input_setting.team_inputs.member.enroll_attr.size() > 0) {
                            for (int i = 0; i < match.enroll_input_setting.team_inputs.member.enroll_attr.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("remark", match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                    if (match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).values != null && match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).values.size() > 0) {
                                        jsonObject.put("input_values", match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).values.get(0));
                                    }

                                    enrollTeambodyDefineArray.put(jsonObject);
                                    // Only indexes 0 to 4 have a slot. Later attributes still go
                                    // into the array, and so to the next step, but nothing shows
                                    // them.
                                    if (i == 0) {
                                        teambodyDefine1.setText(match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                        teambodyDefine1.setVisibility(View.VISIBLE);
                                    } else if (i == 1) {
                                        teambodyDefine2.setText(match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                        teambodyDefine2.setVisibility(View.VISIBLE);

                                    } else if (i == 2) {
                                        teambodyDefinell.setVisibility(View.VISIBLE);
                                        teambodyDefine3.setText(match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                        teambodyDefine3.setVisibility(View.VISIBLE);

                                    } else if (i == 3) {
                                        teambodyDefinell.setVisibility(View.VISIBLE);
                                        teambodyDefine4.setText(match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                        teambodyDefine4.setVisibility(View.VISIBLE);

                                    } else if (i == 4) {
                                        teambodyDefinell.setVisibility(View.VISIBLE);
                                        teambodyDefine5.setText(match.enroll_input_setting.team_inputs.member.enroll_attr.get(i).remark);
                                        teambodyDefine5.setVisibility(View.VISIBLE);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // Individual-match settings come from member_inputs. They follow the same rule as
                // the team branch: only true is_input values turn a flag on, and QQ is set either
                // way.
                if (match.enroll_input_setting != null && match.enroll_input_setting.member_inputs != null) {
                    if (match.enroll_input_setting.member_inputs.is_input_realname.is_input) {
                        is_person_name = true;
                        personName.setTextColor(getResources().getColor(R.color.tr_red));
                        personName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                    if (match.enroll_input_setting.member_inputs.is_input_idcard.is_input) {
                        is_person_id = true;
                        personId.setTextColor(getResources().getColor(R.color.tr_red));
                        personId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                    if (match.enroll_input_setting.member_inputs.is_input_mobile.is_input) {
                        is_person_phone = true;
                        personPhone.setTextColor(getResources().getColor(R.color.tr_red));
                        personPhone.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                    if (match.enroll_input_setting.member_inputs.is_input_qq.is_input) {
                        is_person_qq = true;
                        personQQ.setTextColor(getResources().getColor(R.color.tr_red));
                        personQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    } else {
                        is_person_qq = false;
                        personQQ.setTextColor(getResources().getColor(R.color.tr_deep));
                        personQQ.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    }
                    if (match.enroll_input_setting.member_inputs.is_input_wechat.is_input) {
                        is_person_wechat = true;
                        personWechat.setTextColor(getResources().getColor(R.color.tr_red));
                        personWechat.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                    // Same conversion as for team members, but the objects go into
                    // enrollPersonDefineArray and the personDefine slots.
                    if (match.enroll_input_setting.member_inputs.enroll_attr != null && match.enroll_input_setting.member_inputs.enroll_attr.size() > 0) {
                        for (int i = 0; i < match.enroll_input_setting.member_inputs.enroll_attr.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("remark", match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                if (match.enroll_input_setting.member_inputs.enroll_attr.get(i).values != null && match.enroll_input_setting.member_inputs.enroll_attr.get(i).values.size() > 0) {
                                    jsonObject.put("input_values", match.enroll_input_setting.member_inputs.enroll_attr.get(i).values.get(0));
                                }

                                enrollPersonDefineArray.put(jsonObject);
                                // Slots 3 to 5 sit in the second row personDefinell, which is
                                // shown only once index 2 or later is reached.
                                if (i == 0) {
                                    personDefine1.setText(match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                    personDefine1.setVisibility(View.VISIBLE);
                                } else if (i == 1) {
                                    personDefine2.setText(match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                    personDefine2.setVisibility(View.VISIBLE);

                                } else if (i == 2) {
                                    personDefinell.setVisibility(View.VISIBLE);
                                    personDefine3.setText(match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                    personDefine3.setVisibility(View.VISIBLE);

                                } else if (i == 3) {
                                    personDefinell.setVisibility(View.VISIBLE);
                                    personDefine4.setText(match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                    personDefine4.setVisibility(View.VISIBLE);

                                } else if (i == 4) {
                                    personDefinell.setVisibility(View.VISIBLE);
                                    personDefine5.setText(match.enroll_input_setting.member_inputs.enroll_attr.get(i).remark);
                                    personDefine5.setVisibility(View.VISIBLE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


        } else {
            // For a new match, the QQ options are restyled as chosen so the views agree with the
            // true defaults of both QQ flags.
            is_teamleader_qq = true;
            teamleaderQQ.setTextColor(getResources().getColor(R.color.tr_red));
            teamleaderQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            is_person_qq = true;
            personQQ.setTextColor(getResources().getColor(R.color.tr_red));
            personQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
        }
        // Closes this step without a result, using the slide-back animation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped so the screen does not close or animate twice.
                if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                    return;
                }
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_of_right);
            }
        });
        // Validates the step and hands every collected setting to the second step.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                    return;
                }
                // game_id 0 means no game has been picked. The toast asks for a game first and
                // nothing is started.
                if (game_id == 0) {
                    Toast.makeText(MatchCreateFirstActivity.this, "请先选择游戏", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both referee modes off blocks progress. In edit mode appoint_referee comes from
                // the saved match, so is_player_referee is the one this screen can change.
                if (!is_player_referee && !appoint_referee) {
                    Toast.makeText(MatchCreateFirstActivity.this, "必须要选择一种裁判模式", Toast.LENGTH_SHORT).show();
                    return;

                }

                // Every flag is sent as its own extra, and the second step reads them back by
                // these exact keys. Renaming a key on one side alone would drop that setting.
                Intent intent = new Intent(MatchCreateFirstActivity.this, MatchCreateSecondActivity.class);
                intent.putExtra("game_id", game_id);
                intent.putExtra("isTeam", isTeam);
                intent.putExtra("rule", rule);
                intent.putExtra("islpl", islpl);
                // A new match sends true. In edit mode the saved value goes through, so a match
                // with is_time_setting false sends false.
                intent.putExtra("isAutotime", !isEdit || isAutotime);
                intent.putExtra("appoint_referee", appoint_referee);
                intent.putExtra("is_nolimited_enroll", is_nolimited_enroll);

                intent.putExtra("is_player_referee", is_player_referee);
                intent.putExtra("is_open_enroll", is_open_enroll);
                intent.putExtra("is_teamleader_name", is_teamleader_name);
                intent.putExtra("is_teamleader_id", is_teamleader_id);
                intent.putExtra("is_teamleader_phone", is_teamleader_phone);
                intent.putExtra("is_teamleader_qq", is_teamleader_qq);
                intent.putExtra("is_teamleader_wechat", is_teamleader_wechat);
                intent.putExtra("is_teambody_name", is_teambody_name);
                intent.putExtra("is_teambody_id", is_teambody_id);
                intent.putExtra("is_teambody_country", is_teambody_country);
                intent.putExtra("is_person_name", is_person_name);
                intent.putExtra("is_person_phone", is_person_phone);
                intent.putExtra("is_person_qq", is_person_qq);
                intent.putExtra("is_person_wechat", is_person_wechat);
                intent.putExtra("is_person_id", is_person_id);
                intent.putExtra("bg_id", bg_id);
                intent.putExtra("bg_url", bg_url);
                // Sent even for a new match, where it is 0.
                intent.putExtra("match_id", match_id);
                // The define arrays travel as JSON strings. When no custom fields exist, each is
                // the string of an empty array.
                intent.putExtra("teambody_define", enrollTeambodyDefineArray.toString());
                intent.putExtra("person_define", enrollPersonDefineArray.toString());
                // isEdit and matchJson are added only in edit mode, so for a new match the second
                // step sees neither.
                if (isEdit) {
                    intent.putExtra("isEdit", isEdit);
                    intent.putExtra("matchJson", matchJson);
                }
                // The second step's RESULT_OK comes back under CREATESUCCEED and closes this
                // screen too.
                startActivityForResult(intent, CREATESUCCEED);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_of_left);
            }
        });
        // Each section is hidden in edit mode unless isAction approves its action for the match.
        // For a new match, all sections are shown.
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Game_Sel)) {
            gameBt.setVisibility(View.GONE);
        } else {
            gameBt.setVisibility(View.VISIBLE);
        }
        // Match type and stage type are hidden in every edit, with no action check.
        if (isEdit) {
            matchtype.setVisibility(View.GONE);
            stagetype.setVisibility(View.GONE);
        } else {
            matchtype.setVisibility(View.VISIBLE);
            stagetype.setVisibility(View.VISIBLE);
        }
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Reg_Type)) {
            enrolltype.setVisibility(View.GONE);
        } else {
            enrolltype.setVisibility(View.VISIBLE);
        }
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Reg_Lim)) {
            enrollcount.setVisibility(View.GONE);
        } else {
            enrollcount.setVisibility(View.VISIBLE);
        }
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Stg_Set)) {
            rulechoose.setVisibility(View.GONE);
        } else {
            rulechoose.setVisibility(View.VISIBLE);
        }
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Player_Upl)) {
            refereell.setVisibility(View.GONE);
        } else {
            refereell.setVisibility(View.VISIBLE);
        }
        if (isEdit && !MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {
            enrollinfo.setVisibility(View.GONE);
        } else {
            enrollinfo.setVisibility(View.VISIBLE);
        }
        //游戏
        gameIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                    return;
                }
                // Same check as the gameBt visibility above. The chooser gets the current game_id,
                // and its pick returns under CHOOSEGAME.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Game_Sel)) {
                    Intent intent = new Intent(MatchCreateFirstActivity.this, MatchCreateFirstGameActivity.class);
                    intent.putExtra("game_id", game_id);
                    startActivityForResult(intent, CHOOSEGAME);
                }
            }
        });
        //游戏
        gameBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                    return;
                }
                // Opens the same chooser with the same request code as the icon, so both routes
                // end in the CHOOSEGAME branch.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Game_Sel)) {
                    Intent intent = new Intent(MatchCreateFirstActivity.this, MatchCreateFirstGameActivity.class);
                    intent.putExtra("game_id", game_id);
                    startActivityForResult(intent, CHOOSEGAME);
                }
            }
        });
        team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only when vs_type is 0 and the match is not already a team match.
                // Repeated taps change nothing because of the !isTeam test.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Type)) {
                    if (vs_type == 0 && !isTeam) {
                        isTeam = true;
                        person.setTextColor(getResources().getColor(R.color.tr_deep));
                        person.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        team.setTextColor(getResources().getColor(R.color.tr_red));
                        team.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        personLL.setVisibility(View.GONE);
                        teamLL.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mirror of the team handler. It needs vs_type 0 and a current team match,
                // then shows the player enrollment panel.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Type)) {
                    if (vs_type == 0 && isTeam) {
                        isTeam = false;
                        person.setTextColor(getResources().getColor(R.color.tr_red));
                        person.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        team.setTextColor(getResources().getColor(R.color.tr_deep));
                        team.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        personLL.setVisibility(View.VISIBLE);
                        teamLL.setVisibility(View.GONE);
                    }
                }
            }
        });

        //人数设置
        enrolllimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the limited option only acts when unlimited is currently chosen. The two
                // enrollment buttons behave as a pair of radio options.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Lim)) {
                    if (is_nolimited_enroll) {
                        is_nolimited_enroll = false;
                        enrolllimit.setTextColor(getResources().getColor(R.color.tr_red));
                        enrolllimit.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        enrollnolimit.setTextColor(getResources().getColor(R.color.tr_deep));
                        enrollnolimit.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    }
                }

            }
        });
        enrollnolimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counterpart of the limited handler. It restores unlimited enrollment only
                // when limited is chosen.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Lim)) {
                    if (!is_nolimited_enroll) {
                        is_nolimited_enroll = true;
                        enrollnolimit.setTextColor(getResources().getColor(R.color.tr_red));
                        enrollnolimit.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        enrolllimit.setTextColor(getResources().getColor(R.color.tr_deep));
                        enrolllimit.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    }
                }
            }
        });
        personDefineBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check runs before the double-click check. The define screen
                // receives the current array as a string and returns an edited one under
                // PERSON_DEFINE.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                        return;
                    }
                    Intent intent = new Intent(MatchCreateFirstActivity.this, MatchCreateFirstDefineActivity.class);
                    intent.putExtra("define", enrollPersonDefineArray.toString());
                    startActivityForResult(intent, PERSON_DEFINE);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_of_left);
                }
            }
        });
        teambodyDefineBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the player define button, but with the team member array and the
                // TEAMBODY_DEFINE request code.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstActivity.this)) {
                        return;
                    }
                    Intent intent = new Intent(MatchCreateFirstActivity.this, MatchCreateFirstDefineActivity.class);
                    intent.putExtra("define", enrollTeambodyDefineArray.toString());
                    startActivityForResult(intent, TEAMBODY_DEFINE);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_of_left);
                }
            }
        });
        rulesingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing single shows the lpl row again. islpl is not reset when the rule
                // changes, so it keeps its value and is sent to the next step under any rule.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Stg_Set)) {
                    if (!Match.RULE_SINGLE.equals(rule)) {
                        rule = Match.RULE_SINGLE;
                        islpl_ll.setVisibility(View.VISIBLE);
                        rulesingle.setTextColor(getResources().getColor(R.color.tr_red));
                        rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        ruledouble.setTextColor(getResources().getColor(R.color.tr_deep));
                        ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        rulegroup.setTextColor(getResources().getColor(R.color.tr_deep));
                        rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    }
                }
            }
        });
        ruledouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the lpl row only; it does not clear islpl. Tapping the already chosen rule
                // does nothing.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Stg_Set)) {
                    if (!Match.RULE_DOUBLE.equals(rule)) {
                        rule = Match.RULE_DOUBLE;
                        islpl_ll.setVisibility(View.GONE);
                        rulesingle.setTextColor(getResources().getColor(R.color.tr_deep));
                        rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        ruledouble.setTextColor(getResources().getColor(R.color.tr_red));
                        ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                        rulegroup.setTextColor(getResources().getColor(R.color.tr_deep));
                        rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    }
                }

            }
        });
        rulegroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the double rule: it switches the group rule on and the other two
                // off when group isn't already chosen.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Stg_Set)) {
                    if (!Match.RULE_GROUP.equals(rule)) {
                        rule = Match.RULE_GROUP;
                        islpl_ll.setVisibility(View.GONE);
                        rulesingle.setTextColor(getResources().getColor(R.color.tr_deep));
                        rulesingle.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        ruledouble.setTextColor(getResources().getColor(R.color.tr_deep));
                        ruledouble.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                        rulegroup.setTextColor(getResources().getColor(R.color.tr_red));
                        rulegroup.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });

        //lpl赛事
        islpl_ico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded by the same stage-setting action as the rule buttons, because the switch
                // belongs to the single rule.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Stg_Set)) {
                    if (islpl) {//lpl赛事
                        islpl = false;
                        islpl_ico.setImageResource(R.drawable.ico_off);
                    } else {
                        islpl = true;
                        islpl_ico.setImageResource(R.drawable.ico_on);
                    }
                }
            }
        });

        isplayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning this off while appoint_referee is false leaves no referee mode, and next
                // will then refuse with a toast.
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Player_Upl)) {
                    if (is_player_referee) {
                        is_player_referee = false;

                        isplayer.setImageResource(R.drawable.ico_off);
                    } else {
                        is_player_referee = true;

                        isplayer.setImageResource(R.drawable.ico_on);
                    }
                }
            }
        });

        openEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each enrollment-info toggle from here on follows one pattern. In edit mode it is guarded
        // by Edit_Reg_Inf_Set; it flips its flag and restyles the view red/choose when on, or
        // deep/unchoose when off.
        teamleaderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teamleader_name) {
                        is_teamleader_name = false;
                        teamleaderName.setTextColor(getResources().getColor(R.color.tr_deep));
                        teamleaderName.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teamleader_name = true;
                        teamleaderName.setTextColor(getResources().getColor(R.color.tr_red));
                        teamleaderName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        teamleaderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {
                    if (is_teamleader_id) {
                        is_teamleader_id = false;
                        teamleaderId.setTextColor(getResources().getColor(R.color.tr_deep));
                        teamleaderId.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teamleader_id = true;
                        teamleaderId.setTextColor(getResources().getColor(R.color.tr_red));
                        teamleaderId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        teamleaderPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teamleader_phone) {
                        is_teamleader_phone = false;
                        teamleaderPhone.setTextColor(getResources().getColor(R.color.tr_deep));
                        teamleaderPhone.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teamleader_phone = true;
                        teamleaderPhone.setTextColor(getResources().getColor(R.color.tr_red));
                        teamleaderPhone.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        // Unlike the other leader flags, this one starts true, so the first tap on a new match
        // turns it off.
        teamleaderQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teamleader_qq) {
                        is_teamleader_qq = false;
                        teamleaderQQ.setTextColor(getResources().getColor(R.color.tr_deep));
                        teamleaderQQ.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teamleader_qq = true;
                        teamleaderQQ.setTextColor(getResources().getColor(R.color.tr_red));
                        teamleaderQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        teamleaderWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teamleader_wechat) {
                        is_teamleader_wechat = false;
                        teamleaderWechat.setTextColor(getResources().getColor(R.color.tr_deep));
                        teamleaderWechat.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teamleader_wechat = true;
                        teamleaderWechat.setTextColor(getResources().getColor(R.color.tr_red));
                        teamleaderWechat.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        // The team member toggles feed the is_teambody_* extras, which are read alongside the
        // custom member fields in the next step.
        teambodyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teambody_name) {
                        is_teambody_name = false;
                        teambodyName.setTextColor(getResources().getColor(R.color.tr_deep));
                        teambodyName.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teambody_name = true;
                        teambodyName.setTextColor(getResources().getColor(R.color.tr_red));
                        teambodyName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        teambodyId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teambody_id) {
                        is_teambody_id = false;
                        teambodyId.setTextColor(getResources().getColor(R.color.tr_deep));
                        teambodyId.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teambody_id = true;
                        teambodyId.setTextColor(getResources().getColor(R.color.tr_red));
                        teambodyId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        teambodyCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_teambody_country) {
                        is_teambody_country = false;
                        teambodyCountry.setTextColor(getResources().getColor(R.color.tr_deep));
                        teambodyCountry.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_teambody_country = true;
                        teambodyCountry.setTextColor(getResources().getColor(R.color.tr_red));
                        teambodyCountry.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        // The player toggles are shown only while isTeam is false, because personLL is hidden
        // otherwise.
        personName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_person_name) {
                        is_person_name = false;
                        personName.setTextColor(getResources().getColor(R.color.tr_deep));
                        personName.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_person_name = true;
                        personName.setTextColor(getResources().getColor(R.color.tr_red));
                        personName.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        personPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_person_phone) {
                        is_person_phone = false;
                        personPhone.setTextColor(getResources().getColor(R.color.tr_deep));
                        personPhone.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_person_phone = true;
                        personPhone.setTextColor(getResources().getColor(R.color.tr_red));
                        personPhone.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        // Starts on for a new match, as set in onCreate, so the first tap clears it.
        personQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_person_qq) {
                        is_person_qq = false;
                        personQQ.setTextColor(getResources().getColor(R.color.tr_deep));
                        personQQ.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_person_qq = true;
                        personQQ.setTextColor(getResources().getColor(R.color.tr_red));
                        personQQ.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        personWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_person_wechat) {
                        is_person_wechat = false;
                        personWechat.setTextColor(getResources().getColor(R.color.tr_deep));
                        personWechat.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_person_wechat = true;
                        personWechat.setTextColor(getResources().getColor(R.color.tr_red));
                        personWechat.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });
        // The last toggle. Its flag is sent as is_person_id.
        personId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEdit || MatchActions.isAction(match, MatchActions.Edit_Reg_Inf_Set)) {

                    if (is_person_id) {
                        is_person_id = false;
                        personId.setTextColor(getResources().getColor(R.color.tr_deep));
                        personId.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    } else {
                        is_person_id = true;
                        personId.setTextColor(getResources().getColor(R.color.tr_red));
                        personId.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    }
                }
            }
        });

    }

    /**
     * Records this as the app's current activity and opens an analytics page named by the simple
     * class name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        // 友盟统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Pairs with the onPageEnd and onPause calls in onPause, so each visible period is
        // reported under the same page name.
        MobclickAgent.onResume(this);
    }

    /**
     * Closes the analytics page opened in onResume, using the same class-name key.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Dispatches on the four request codes. Results other than RESULT_OK are ignored in every
     * branch, and the base class is called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHOOSEGAME) {
            if (resultCode == RESULT_OK) {
                // Acts only when the picked game differs from the current one. Picking the same
                // game again leaves type, name and background untouched.
                if (game_id != data.getIntExtra("game_id", 0)) {
                    game_id = data.getIntExtra("game_id", 0);
                    vs_type = data.getIntExtra("vs_type", 0);
                    game_url = data.getStringExtra("game_url");
                    game_name.setText(data.getStringExtra("game_name"));
                    MyImageLord.loadUrlGameImage(gameIco, game_url);
                    // The new game's vs_type forces the match type. 1 switches to a player match
                    // and 2 to a team match. For 0, the current choice stays and only the other
                    // button's text is dimmed.
                    if (vs_type == 0) {
                        if (isTeam) {
                            person.setTextColor(getResources().getColor(R.color.tr_deep));
                        } else {
                            team.setTextColor(getResources().getColor(R.color.tr_deep));
                        }
                    } else if (vs_type == 1) {

                        if (isTeam) {//如果是组队赛，需要切换到单人赛
                            isTeam = false;
                            person.setTextColor(getResources().getColor(R.color.tr_red));
                            person.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                            team.setTextColor(getResources().getColor(R.color.tr_gray));
                            team.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                            personLL.setVisibility(View.VISIBLE);
                            teamLL.setVisibility(View.GONE);
                        }
                    } else if (vs_type == 2) {
                        if (!isTeam) {//如果是单人赛，需要切换到组队赛
                            isTeam = true;
                            person.setTextColor(getResources().getColor(R.color.tr_gray));
                            person.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                            team.setTextColor(getResources().getColor(R.color.tr_red));
                            team.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                            personLL.setVisibility(View.GONE);
                            teamLL.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after game_id has been updated, so the background request is for the
                    // new game.
                    getGameBg();
                }
            }
        } else if (requestCode == CREATESUCCEED) {
            // The second step finished successfully, so this step reports RESULT_OK to its own
            // caller and closes as well.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == TEAMBODY_DEFINE) {
            if (resultCode == RESULT_OK) {
                String js = data.getStringExtra("define");
                try {
                    // A malformed string throws here, before assignment, which keeps the old array
                    // and leaves the views unchanged.
                    enrollTeambodyDefineArray = new JSONArray(js);
                    // Every slot is cleared and the second row hidden first. With fewer entries,
                    // leftovers disappear: going from 4 entries to 2 leaves slots 3 to 5 invisible
                    // and the row gone.
                    teambodyDefine1.setText("");
                    teambodyDefine2.setText("");
                    teambodyDefine3.setText("");
                    teambodyDefine4.setText("");
                    teambodyDefine5.setText("");
                    teambodyDefine1.setVisibility(View.INVISIBLE);
                    teambodyDefine2.setVisibility(View.INVISIBLE);
                    teambodyDefine3.setVisibility(View.INVISIBLE);
                    teambodyDefine4.setVisibility(View.INVISIBLE);
                    teambodyDefine5.setVisibility(View.INVISIBLE);
                    teambodyDefinell.setVisibility(View.GONE);
                    // If an entry lacks a remark, getString throws mid-loop. The array has already
                    // been replaced, earlier slots stay filled and later ones stay hidden.
                    if (enrollTeambodyDefineArray != null && enrollTeambodyDefineArray.length() > 0) {
                        for (int i = 0; i < enrollTeambodyDefineArray.length(); i++) {
                            JSONObject jsonObject = enrollTeambodyDefineArray.getJSONObject(i);
                            if (i == 0) {
                                teambodyDefine1.setVisibility(View.VISIBLE);
                                teambodyDefine1.setText(jsonObject.getString("remark"));
                            } else if (i == 1) {
                                teambodyDefine2.setVisibility(View.VISIBLE);
                                teambodyDefine2.setText(jsonObject.getString("remark"));
                            } else if (i == 2) {
                                teambodyDefine3.setVisibility(View.VISIBLE);
                                teambodyDefine3.setText(jsonObject.getString("remark"));
                                teambodyDefinell.setVisibility(View.VISIBLE);
                            } else if (i == 3) {
                                teambodyDefine4.setVisibility(View.VISIBLE);
                                teambodyDefine4.setText(jsonObject.getString("remark"));
                                teambodyDefinell.setVisibility(View.VISIBLE);
                            } else if (i == 4) {
                                teambodyDefine5.setVisibility(View.VISIBLE);
                                teambodyDefine5.setText(jsonObject.getString("remark"));
                                teambodyDefinell.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        } else if (requestCode == PERSON_DEFINE) {
            if (resultCode == RESULT_OK) {
                String js = data.getStringExtra("define");
                try {
                    // Same rebuild as the team member branch, applied to the player array and the
                    // personDefine slots.
                    enrollPersonDefineArray = new JSONArray(js);
                    personDefine1.setText("");
                    personDefine2.setText("");
                    personDefine3.setText("");
                    personDefine4.setText("");
                    personDefine5.setText("");
                    personDefine1.setVisibility(View.INVISIBLE);
                    personDefine2.setVisibility(View.INVISIBLE);
                    personDefine3.setVisibility(View.INVISIBLE);
                    personDefine4.setVisibility(View.INVISIBLE);
                    personDefine5.setVisibility(View.INVISIBLE);
                    // The second row is hidden here and shown again only when an entry at index 2
                    // or later exists.
                    personDefinell.setVisibility(View.GONE);
                    if (enrollPersonDefineArray != null && enrollPersonDefineArray.length() > 0) {
                        for (int i = 0; i < enrollPersonDefineArray.length(); i++) {
                            JSONObject jsonObject = enrollPersonDefineArray.getJSONObject(i);
                            if (i == 0) {
                                personDefine1.setVisibility(View.VISIBLE);
                                personDefine1.setText(jsonObject.getString("remark"));
                            } else if (i == 1) {
                                personDefine2.setVisibility(View.VISIBLE);
                                personDefine2.setText(jsonObject.getString("remark"));
                            } else if (i == 2) {
                                personDefine3.setVisibility(View.VISIBLE);
                                personDefine3.setText(jsonObject.getString("remark"));
                                personDefinell.setVisibility(View.VISIBLE);
                            } else if (i == 3) {
                                personDefine4.setVisibility(View.VISIBLE);
                                personDefine4.setText(jsonObject.getString("remark"));
                                personDefinell.setVisibility(View.VISIBLE);
                            } else if (i == 4) {
                                personDefine5.setVisibility(View.VISIBLE);
                                personDefine5.setText(jsonObject.getString("remark"));
                                personDefinell.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a background for game_id on the io scheduler and delivers it on the main thread,
     * because both callbacks update gameBg. bg_id is not touched here.
     */
    private void getGameBg() {
        HttpMethodUtils.getInstance().apiService.getGameBg(game_id, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Image>() {
                    @Override
                    public void onSuccess(Image reMessage) {
                        image = reMessage;
                        // A reply with no cover clears bg_url, so the next step receives null and
                        // the default image is shown.
                        if (image != null && image.cover != null) {
                            bg_url = image.cover;
                            MyImageLord.loadUrlImage(gameBg, bg_url, R.drawable.nomybg,
                                    R.drawable.nomybg);
                        } else {
                            bg_url = null;
                            gameBg.setImageResource(R.drawable.nomybg);
                        }

                    }

                    // On failure the previous background is dropped too, so a stale image from the
                    // old game isn't carried forward.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        bg_url = null;
                        gameBg.setImageResource(R.drawable.nomybg);
                    }
                });
    }

    /**
     * Releases the status bar helper created in onCreate. The null check covers the case where
     * onCreate never set it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
