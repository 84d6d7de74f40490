/*
 * Builds an enrollment form with one row group per main player and per substitute, using the
 * counts and field settings in the match JSON passed in the intent. Rows are pre-filled from the
 * "members" JSON extra by matching each member's seq and is_main to a row's index and is_required.
 * Tapping a country row opens RegisterCountryActivity; chooseIndex and chooseIsRequired remember
 * which row asked, so onActivityResult can write the picked country back to it. The confirm button
 * checks only main-player rows and stops at the first problem. When all pass, it returns every
 * row, substitutes included, as a JSON list under "members" with RESULT_OK.
 */
package cn.ralretix.android.matchenroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.RegisterCountryActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.EnrollFormByTeamMember;
import com.pelrotor.bean.EnrollFormCustomAttrValue;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.OptionalInfo;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 战队战队比赛，战队成员列表
 *
 */
public class MatchEnrollTeamPlayerActivity extends DJQBaseActivity {

    /**
     * topline is the divider under the title bar, shown or hidden by the scroll listener set in
     * onCreate.
     */
    private View back, topline;
    private LinearLayout linearLayout;
    private MyScrollView scrollView;
    /**
     * Request code for the country picker; onActivityResult acts only on results that carry this
     * code.
     */
    private final int COUNTRY = 0;
    /**
     * members holds the JSON list of members entered earlier, and it is decoded in onCreate to
     * pre-fill the rows.
     */
    private String ops, members;
    private View enter, top_view;
    /**
     * Parsed from the "matchJson" extra; its enroll_input_setting decides how many rows exist and
     * which fields each row shows.
     */
    private Match1d5 match1d5;
    private List<OptionalInfo> optionalInfos;

    // 主力数量
    private int main = 0;
    // 替补数量
    private int substitution = 0;
    /**
     * chooseIndex and chooseIsRequired are read together, because both groups number from 1: main
     * player 2 is (2, true) and substitute 2 is (2, false).
     */
    private int chooseIndex = 0;
    private boolean chooseIsRequired = true;
    /**
     * Filled in onCreate with main players 1..main first, then substitutes 1..substitution;
     * validation, output and country results all walk this same order.
     */
    private List<PlayerHolder> playerHolders = new ArrayList<>();
    /**
     * Picks the hint text of every game-ID field; an unknown or missing value gets the generic
     * game-ID hint.
     */
    private String id_name_type;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchenrollteamplayernew);

        // Extras are read only when an intent is present; otherwise match1d5 stays null and no
        // player rows are built.
        Intent intent = getIntent();
        if (intent != null) {
            String matchJson = intent.getStringExtra("matchJson");
            ops = intent.getStringExtra("ops");
            members = intent.getStringExtra("members");
            id_name_type = intent.getStringExtra("id_name_type");

            // If parsing yields null, main and substitution stay 0 below, so the page shows only
            // its static views.
            match1d5 = Match1d5.getMatch1d5(JsonParser.decode(matchJson));
            if (match1d5 != null) {
                optionalInfos = match1d5.optional_info_list;
            }
        }

        back = findViewById(R.id.matchenrollteamplayer_back);
        enter = findViewById(R.id.matchenrollteamplayer_enter);
        linearLayout = (LinearLayout) findViewById(R.id.matchenrollteamplayer_ll);
        scrollView = (MyScrollView) findViewById(R.id.matchenrollteamplayer_scrollview);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);
        // top_view stands in for the status bar area with dark status text, and keyboard handling
        // is enabled; the instance is released in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns early when ClickUtil reports a repeated click, so one fast double tap
                // cannot finish the page twice.
                if (ClickUtil.isFastDoubleClick(v, MatchEnrollTeamPlayerActivity.this)) {
                    return;
                }

                // Finishing without setResult hands the caller RESULT_CANCELED, so the caller's
                // earlier member data is not replaced.
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_of_right);
            }
        });

        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {

            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // A positive t shows the divider, and zero or less hides it, so the line appears
                // only after the content has scrolled away from the top.
                if (t > 0) {
                    topline.setVisibility(View.VISIBLE);
                } else {
                    topline.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Both counts stay 0 unless team_inputs is present, so neither row loop below runs without
        // team_inputs.
        if (match1d5 != null && match1d5.enroll_input_setting != null && match1d5.enroll_input_setting.team_inputs != null) {
            main = match1d5.enroll_input_setting.team_inputs.team_main_players;
            substitution = match1d5.enroll_input_setting.team_inputs.team_substitution_players;
        }

        if (main > 0) {
            // For example, team_main_players 5 creates rows titled with 1 to 5, each with index i
            // and is_required true.
            for (int i = 1; i <= main; i++) {
                final PlayerHolder playerHolder = new PlayerHolder();
                // index is 1-based and restarts at 1 for substitutes, so it identifies a row only
                // together with is_required.
                playerHolder.index = i;
                // 否是主力或替补
                playerHolder.is_required = true;
                // Inflated with no parent; the row is attached to linearLayout at the end of this
                // iteration, after its custom attribute rows are added.
                playerHolder.ll = LayoutInflater.from(this).inflate(
                        R.layout.matchenrollteamplayer_player, null);
                playerHolder.linearLayout = (LinearLayout) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_ll);
                playerHolder.title = (TextView) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_title);
                playerHolder.gameid_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_gameid_ll);
                playerHolder.gameid = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_gameid);
                playerHolder.idcard_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_idcard_ll);
                playerHolder.idcard = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_idcard);
                playerHolder.country_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_country_ll);
                playerHolder.country = (TextView) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_country);
                playerHolder.username_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_username_ll);
                playerHolder.username = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_username);
                playerHolder.defines = new ArrayList<>();

                // The game-ID hint asks for a BattleID, a SteamID or a game QQ number, depending
                // on id_name_type, and otherwise asks for a game ID.
                if (Game.ID_NAME_TYPE_BATTLE_ID.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员BattleID");
                } else if (Game.ID_NAME_TYPE_STEAM_ID.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员SteamID");
                } else if (Game.ID_NAME_TYPE_QQ.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员游戏QQ");
                } else {
                    playerHolder.gameid.setHint("请输入成员游戏ID");
                }

                // MaxLengthWatcher gets 50 for the game ID and 30 for the real name; the custom
                // attribute fields below get 20.
                playerHolder.gameid.addTextChangedListener(new MaxLengthWatcher(50, playerHolder.gameid, true));
                playerHolder.username.addTextChangedListener(new MaxLengthWatcher(30, playerHolder.username, true));

                // When member settings exist, the game-ID row and the title are always shown; the
                // ID card, country and name rows are shown only when their is_input flag is set.
                if (match1d5 != null && match1d5.enroll_input_setting != null
                        && match1d5.enroll_input_setting.team_inputs.member != null) {
                    playerHolder.gameid_ll.setVisibility(View.VISIBLE);
                    playerHolder.gameid_attr_id = 0;
                    playerHolder.title.setVisibility(View.VISIBLE);

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_idcard != null && match1d5.enroll_input_setting.team_inputs.member.is_input_idcard.is_input) {
                        playerHolder.idcard_ll.setVisibility(View.VISIBLE);
                        // The tag stores "true" or "false" as text; the confirm handler treats a
                        // visible field as mandatory only when the tag equals "true".
                        playerHolder.idcard_ll.setTag("" + match1d5.enroll_input_setting.team_inputs.member.is_input_idcard.is_required);
                        playerHolder.idcard_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_country != null && match1d5.enroll_input_setting.team_inputs.member.is_input_country.is_input) {
                        playerHolder.country_ll.setVisibility(View.VISIBLE);
                        playerHolder.country_ll.setTag("" + match1d5.enroll_input_setting.team_inputs.member.is_input_country.is_required);
                        playerHolder.country_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_realname != null && match1d5.enroll_input_setting.team_inputs.member.is_input_realname.is_input) {
                        playerHolder.username_ll.setVisibility(View.VISIBLE);
                        playerHolder.username_ll.setTag("" + match1d5.enroll_input_setting.team_inputs.member.is_input_realname.is_required);
                        playerHolder.username_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    // Each enroll_attr entry becomes one labelled input row: remark is the label,
                    // attr_name is the key used to pre-fill and return the value, and is_required
                    // makes it mandatory.
                    if (match1d5.enroll_input_setting.team_inputs.member.enroll_attr != null && match1d5.enroll_input_setting.team_inputs.member.enroll_attr.size() > 0) {
                        for (int j = 0; j < match1d5.enroll_input_setting.team_inputs.member.enroll_attr.size(); j++) {
                            final Define define = new Define();
                            define.ll = LayoutInflater.from(this).inflate(
                                    R.layout.matchenrollteamplayernew_define, null);
                            define.remark = (TextView) define.ll.findViewById(R.id.matchenrollteamplayer_player_define_title);
                            define.value = (EditText) define.ll.findViewById(R.id.matchenrollteamplayer_player_define_value);
                            define.attr_id = 0;
                            define.attr_name = match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).attr_name;
                            define.remark.setText(match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).remark);
                            if (match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values != null
                                    && match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values.size() > 0) {
                                // Only the first entry of values is used, and only as a hint, so
                                // the field starts empty.
                                define.value.setHint(match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values.get(0));
                            }

                            define.value.addTextChangedListener(new MaxLengthWatcher(20, define.value, true));

                            // Copied per row because the confirm handler checks each Define on its
                            // own.
                            define.is_required = match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).is_required;
                            playerHolder.defines.add(define);
                            playerHolder.linearLayout.addView(define.ll);
                        }
                    }
                }

                // The listener captures this row's playerHolder, so each row reports its own index
                // and group.
                playerHolder.country_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v, MatchEnrollTeamPlayerActivity.this)) {
                            return;
                        }

                        // Both values are saved before the picker starts, because onActivityResult
                        // uses them to find the row to update.
                        chooseIndex = playerHolder.index;
                        chooseIsRequired = playerHolder.is_required;

                        Intent intent = new Intent(MatchEnrollTeamPlayerActivity.this, RegisterCountryActivity.class);
                        // The row's current country_id is passed along, which is 0 when nothing
                        // has been chosen or pre-filled yet.
                        intent.putExtra("country_id", playerHolder.country_id);
                        startActivityForResult(intent, COUNTRY);
                        // 互动效果
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_of_left);
                    }
                });
                // The title is set only after the visibility setup above, so the text is set
                // whether or not the title is shown.
                playerHolder.title.setText("主力选手" + i);
                linearLayout.addView(playerHolder.ll);
                playerHolders.add(playerHolder);
            }
        }

        // Builds substitute rows the same way as the main rows, but with is_required false and a
        // substitute title.
        if (substitution > 0) {
            for (int i = 1; i <= substitution; i++) {
                final PlayerHolder playerHolder = new PlayerHolder();
                playerHolder.index = i;
                // 否是主力或替补
                playerHolder.is_required = false;
                playerHolder.ll = LayoutInflater.from(this).inflate(
                        R.layout.matchenrollteamplayer_player, null);
                playerHolder.linearLayout = (LinearLayout) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_ll);
                playerHolder.title = (TextView) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_title);
                playerHolder.gameid_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_gameid_ll);
                playerHolder.gameid = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_gameid);
                playerHolder.idcard_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_idcard_ll);
                playerHolder.idcard = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_idcard);
                playerHolder.country_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_country_ll);
                playerHolder.country = (TextView) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_country);
                playerHolder.username_ll = playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_username_ll);
                playerHolder.username = (EditText) playerHolder.ll.findViewById(R.id.matchenrollteamplayer_player_username);
                playerHolder.defines = new ArrayList<>();

                if (Game.ID_NAME_TYPE_BATTLE_ID.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员BattleID");
                } else if (Game.ID_NAME_TYPE_STEAM_ID.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员SteamID");
                } else if (Game.ID_NAME_TYPE_QQ.equals(id_name_type)) {
                    playerHolder.gameid.setHint("请输入成员游戏QQ");
                } else {
                    playerHolder.gameid.setHint("请输入成员游戏ID");
                }

                playerHolder.gameid.addTextChangedListener(new MaxLengthWatcher(50, playerHolder.gameid, true));
                playerHolder.username.addTextChangedListener(new MaxLengthWatcher(30, playerHolder.username, true));

                // Same member-setting logic as for main players, so main and substitute rows have
                // the same fields.
                if (match1d5 != null && match1d5.enroll_input_setting != null
                        && match1d5.enroll_input_setting.team_inputs.member != null) {
                    playerHolder.gameid_ll.setVisibility(View.VISIBLE);
                    playerHolder.gameid_attr_id = 0;
                    playerHolder.title.setVisibility(View.VISIBLE);

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_idcard != null && match1d5.enroll_input_setting.team_inputs.member.is_input_idcard.is_input) {
                        playerHolder.idcard_ll.setVisibility(View.VISIBLE);
                        playerHolder.idcard_ll.setTag("" + match1d5.enroll_input_setting.team_inputs.member.is_input_idcard.is_required);
                        playerHolder.idcard_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_country != null && match1d5.enroll_input_setting.team_inputs.member.is_input_country.is_input) {
                        playerHolder.country_ll.setVisibility(View.VISIBLE);
                        playerHolder.country_ll.setTag("" + match1d5.enroll_input_setting.team_inputs.member.is_input_country.is_required);
                        playerHolder.country_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    if (match1d5.enroll_input_setting.team_inputs.member.is_input_realname != null
                            && match1d5.enroll_input_setting.team_inputs.member.is_input_realname.is_input) {
                        playerHolder.username_ll.setVisibility(View.VISIBLE);
                        playerHolder.username_ll.setTag("" +
                                match1d5.enroll_input_setting.team_inputs.member.is_input_realname.is_required);
                        playerHolder.username_attr_id = 0;
                        playerHolder.title.setVisibility(View.VISIBLE);
                    }

                    if (match1d5.enroll_input_setting.team_inputs.member.enroll_attr != null
                            && match1d5.enroll_input_setting.team_inputs.member.enroll_attr.size() > 0) {
                        for (int j = 0; j < match1d5.enroll_input_setting.team_inputs.member.enroll_attr.size(); j++) {
                            final Define define = new Define();
                            define.ll = LayoutInflater.from(this).inflate(
                                    R.layout.matchenrollteamplayernew_define, null);
                            define.remark = (TextView) define.ll.findViewById(R.id.matchenrollteamplayer_player_define_title);
                            define.value = (EditText) define.ll.findViewById(R.id.matchenrollteamplayer_player_define_value);
                            define.attr_id = 0;
                            define.attr_name = match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).attr_name;
                            define.remark.setText(match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).remark);
                            if (match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values != null
                                    && match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values.size() > 0) {
                                define.value.setHint(match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).values.get(0));
                            }

                            define.value.addTextChangedListener(new MaxLengthWatcher(20, define.value, true));
                            define.is_required = match1d5.enroll_input_setting.team_inputs.member.enroll_attr.get(j).is_required;

                            playerHolder.defines.add(define);

                            playerHolder.linearLayout.addView(define.ll);
                        }
                    }
                }

                playerHolder.country_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v, MatchEnrollTeamPlayerActivity.this)) {
                            return;
                        }

                        chooseIndex = playerHolder.index;
                        chooseIsRequired = playerHolder.is_required;

                        Intent intent = new Intent(MatchEnrollTeamPlayerActivity.this, RegisterCountryActivity.class);
                        // Unlike main-player rows, this click passes no country_id extra to the
                        // picker.
                        startActivityForResult(intent, COUNTRY);
                        // 互动效果
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_of_left);
                    }
                });
                // Substitute numbering starts again at 1, for example a second substitute gets
                // index 2 and the substitute title with 2.
                playerHolder.title.setText("替补选手" + i);
                linearLayout.addView(playerHolder.ll);
                playerHolders.add(playerHolder);
            }
        }

        // Pre-filling runs only after all rows exist, because each saved member is matched against
        // the finished playerHolders list.
        if (members != null && playerHolders != null
                && playerHolders.size() > 0) {
            List<EnrollFormByTeamMember> enrollFormByTeamMembers = new ArrayList<EnrollFormByTeamMember>();
            List<Map<String, Object>> enrollFormByTeamMembersMaps = JsonParser.decodeList(members);
            if (enrollFormByTeamMembersMaps != null && enrollFormByTeamMembersMaps.size() > 0) {
                for (int i = 0; i < enrollFormByTeamMembersMaps.size(); i++) {
                    // Entries that convert to null are dropped, so a bad entry leaves its row
                    // empty and does not stop the other rows.
                    EnrollFormByTeamMember enrollFormByTeamMember = EnrollFormByTeamMember.getEnrollFormByTeamMember(enrollFormByTeamMembersMaps.get(i));
                    if (enrollFormByTeamMember != null) {
                        enrollFormByTeamMembers.add(enrollFormByTeamMember);
                    }
                }
                for (int i = 0; i < enrollFormByTeamMembers.size(); i++) {
                    EnrollFormByTeamMember enrollFormByTeamMember = enrollFormByTeamMembers.get(i);
                    for (int j = 0; j < playerHolders.size(); j++) {
                        PlayerHolder playerHolder = playerHolders.get(j);
                        // A member fills a row only when both seq and is_main match, for example
                        // seq 1 with is_main false fills substitute 1, not main player 1.
                        if (enrollFormByTeamMember.seq == playerHolder.index
                                && enrollFormByTeamMember.is_main == playerHolder.is_required) {
                            if (enrollFormByTeamMember.idName != null) {
                                playerHolder.gameid.setText(enrollFormByTeamMember.idName);
                            }
                            if (enrollFormByTeamMember.id_card != null) {
                                playerHolder.idcard.setText(enrollFormByTeamMember.id_card);
                            }
                            if (enrollFormByTeamMember.country_id != null) {
                                // The label shows the name Country.getCountryName gives for the
                                // stored id, while country_id keeps the numeric value that
                                // validation and output use.
                                playerHolder.country.setText(Country.getCountryName(enrollFormByTeamMember.country_id));
                                if (enrollFormByTeamMember.country_id != null && enrollFormByTeamMember.country_id.length() > 0) {
                                    // An empty saved id gives country_id 11, so the row no longer
                                    // counts as unchosen in the country check.
                                    playerHolder.country_id = Long.parseLong(enrollFormByTeamMember.country_id);
                                } else {
                                    playerHolder.country_id = 11;
                                }
                            }
                            if (enrollFormByTeamMember.real_name != null) {
                                playerHolder.username.setText(enrollFormByTeamMember.real_name);
                            }
                            // Custom values are copied by equal attr_name, so saved attributes
                            // with no matching row are ignored, and if a name appears twice the
                            // later entry wins.
                            if (playerHolder.defines != null && playerHolder.defines.size() > 0) {
                                for (int k = 0; k < playerHolder.defines.size(); k++) {
                                    for (int l = 0; l < enrollFormByTeamMember.enroll_attr_list.size(); l++) {
                                        if (enrollFormByTeamMember.enroll_attr_list.get(l).attr_name != null
                                                && enrollFormByTeamMember.enroll_attr_list.get(l).attr_name.equals(playerHolder.defines.get(k).attr_name)) {
                                            playerHolder.defines.get(k).value.setText(enrollFormByTeamMember.enroll_attr_list.get(l).value);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // 确定
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // is_required and country_id are overwritten for each row in the loop, so they
                // always describe the row being checked.
                boolean is_required = false;
                long country_id = 0;
                if (playerHolders != null && playerHolders.size() > 0) {
                    for (int i = 0; i < playerHolders.size(); i++) {
                        country_id = playerHolders.get(i).country_id;
                        int index = playerHolders.get(i).index;
                        is_required = playerHolders.get(i).is_required;
                        // Only main-player rows are checked; a substitute can be sent back with
                        // every field empty.
                        if (is_required) {
                            // The game ID is mandatory whenever its row is visible, with no tag
                            // needed, and a value of only spaces counts as empty because of trim.
                            if (playerHolders.get(i).gameid_ll.getVisibility() == View.VISIBLE
                                    && playerHolders.get(i).gameid.getText()
                                    .toString().trim().length() == 0) {
                                playerHolders.get(i).gameid.requestFocus();
                                Toast.makeText(MatchEnrollTeamPlayerActivity.this, "主力选手" + index
                                        + "游戏ID不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // An ID card row with no tag, or the tag "false", is not checked at
                            // all.
                            if (playerHolders.get(i).idcard_ll.getVisibility() == View.VISIBLE
                                    && "true".equals(playerHolders.get(i).idcard_ll.getTag())) {
                                // The ID card check does not trim, so spaces pass this emptiness
                                // test and are left to the format check below.
                                if (playerHolders.get(i).idcard
                                        .getText().toString().length() == 0) {
                                    playerHolders.get(i).idcard.requestFocus();
                                    Toast.makeText(MatchEnrollTeamPlayerActivity.this,
                                            "主力选手" + index
                                                    + "身份证不能为空",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Text that StringUtils.idcardrFomat rejects stops submission with
                                // a format message and puts the focus back on the field.
                                if (!StringUtils.idcardrFomat(playerHolders.get(i).idcard.getText().toString())) {
                                    playerHolders.get(i).idcard.requestFocus();
                                    Toast.makeText(MatchEnrollTeamPlayerActivity.this, "主力选手" + index
                                            + "身份证格式不正确", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            if (playerHolders.get(i).country_ll.getVisibility() == View.VISIBLE
                                    && "true".equals(playerHolders.get(i).country_ll.getTag())) {
                                // country_id 0 means no country has been picked or pre-filled yet;
                                // no focus is requested because the country row is a tap target,
                                // not an input.
                                if (country_id == 0) {
                                    Toast.makeText(MatchEnrollTeamPlayerActivity.this,
                                            "主力选手" + index
                                                    + "国籍未选择",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            if (playerHolders.get(i).username_ll.getVisibility() == View.VISIBLE
                                    && "true".equals(playerHolders.get(i).username_ll.getTag())) {
                                if (playerHolders.get(i).username
                                        .getText().toString().trim().length() == 0) {
                                    playerHolders.get(i).username.requestFocus();
                                    Toast.makeText(MatchEnrollTeamPlayerActivity.this,
                                            "主力选手" + index
                                                    + "姓名不能为空",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }


                            // Required custom attributes are checked in their display order, and
                            // the message uses the row's label text.
                            if (playerHolders.get(i).defines != null
                                    && playerHolders.get(i).defines.size() > 0) {

                                for (int j = 0; j < playerHolders.get(i).defines.size(); j++) {
                                    if (playerHolders.get(i).defines.get(j).value.getText().toString().trim().length() == 0
                                            && playerHolders.get(i).defines.get(j).is_required == true) {
                                        playerHolders.get(i).defines.get(j).value.requestFocus();
                                        Toast.makeText(MatchEnrollTeamPlayerActivity.this,
                                                "主力选手" + index
                                                        + playerHolders.get(i).defines.get(j).remark.getText().toString() + "不能为空", Toast.LENGTH_SHORT).show();

                                        return;
                                    }
                                }

                            }
                        }
                    }

                }


                // Reached only when every main-player row passed, since each failed check returns
                // before setResult.
                Intent intent = new Intent();
                if (playerHolders != null && playerHolders.size() > 0) {
                    List<EnrollFormByTeamMember> enrollFormByTeamMembers = new ArrayList<EnrollFormByTeamMember>();
                    // Output covers every row, substitutes and rows with hidden fields included,
                    // in playerHolders order, so the caller receives main + substitution entries.
                    for (int i = 0; i < playerHolders.size(); i++) {
                        EnrollFormByTeamMember enrollFormByTeamMember = new EnrollFormByTeamMember();
                        // An unchosen country goes out as "0", because country_id defaults to 0.
                        enrollFormByTeamMember.country_id = playerHolders.get(i).country_id + "";
                        enrollFormByTeamMember.is_main = playerHolders.get(i).is_required;
                        enrollFormByTeamMember.idName = playerHolders.get(i).gameid.getText().toString();
                        enrollFormByTeamMember.id_card = playerHolders.get(i).idcard.getText().toString();
                        enrollFormByTeamMember.real_name = playerHolders.get(i).username.getText().toString();
                        enrollFormByTeamMember.is_main = playerHolders.get(i).is_required;
                        // seq carries the 1-based index, which together with is_main lets a later
                        // visit match the member back to its row.
                        enrollFormByTeamMember.seq = playerHolders.get(i).index;
                        // Always a new list, which stays empty for rows without custom attributes.
                        enrollFormByTeamMember.enroll_attr_list = new ArrayList<EnrollFormCustomAttrValue>();
                        if (playerHolders.get(i).defines != null && playerHolders.get(i).defines.size() > 0) {
                            for (int j = 0; j < playerHolders.get(i).defines.size(); j++) {
                                EnrollFormCustomAttrValue enrollFormCustomAttrValue = new EnrollFormCustomAttrValue();

                                enrollFormCustomAttrValue.attr_name = playerHolders.get(i).defines.get(j).attr_name;
                                enrollFormCustomAttrValue.value = playerHolders.get(i).defines.get(j).value.getText().toString();
                                enrollFormByTeamMember.enroll_attr_list.add(enrollFormCustomAttrValue);
                            }

                        }


                        enrollFormByTeamMembers.add(enrollFormByTeamMember);
                    }
                    // If there are no rows, no "members" extra is added, but RESULT_OK is still
                    // returned.
                    intent.putExtra("members", new Gson().toJson(enrollFormByTeamMembers));
                }
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_of_right);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this page as the current activity in MainApplication each time it comes to the
        // front.
        MainApplication.currentActivity = MatchEnrollTeamPlayerActivity.this;
        // Page tracking uses the simple class name; onPause closes the same page name with
        // onPageEnd.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Holds the views and values of one player's row group; index and is_required together
     * identify it across prefill, country picking and output.
     */
    class PlayerHolder {
        /**
         * ll is the inflated root added to the page, and linearLayout is the container inside it
         * that receives the custom attribute rows.
         */
        View ll;
        LinearLayout linearLayout;

        int index;
        TextView title;
        /**
         * true for main players and false for substitutes; it is also written to the output as
         * is_main.
         */
        boolean is_required;
        View gameid_ll;
        EditText gameid;
        long gameid_attr_id;
        View idcard_ll;
        EditText idcard;
        long idcard_attr_id;
        View country_ll;
        TextView country;
        /**
         * 0 until a country is picked or pre-filled; the main-player country check reads 0 as not
         * chosen.
         */
        long country_id;
        long country_attr_id;
        View username_ll;
        EditText username;
        long username_attr_id;
        /**
         * Created empty for every row, so it is never null, and stays empty when the match defines
         * no custom attributes.
         */
        List<Define> defines;
    }

    /**
     * One custom attribute input inside a player row, built from one enroll_attr entry of the
     * match settings.
     */
    class Define {
        View ll;
        TextView remark;
        EditText value;
        long attr_id;
        /**
         * Key that links this field to saved enroll_attr_list entries and to the attr_name written
         * in the output.
         */
        String attr_name;
        boolean is_required;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            // Releases the ImmersionBar set up in onCreate; the null check covers a page destroyed
            // before that setup ran.
            mImmersionBar.destroy();
        }
    }

    // 是否填写了可选信息
    private boolean chechSp(List<Define> defines) {
        // Stops at the first field whose trimmed text is not empty and returns true; an empty list
        // or only blank fields give false.
        boolean flag = false;

        for (int i = 0; i < defines.size(); i++) {
            if (defines.get(i).value.getText().toString().trim().length() != 0) {
                flag = true;
                break;
            }

        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, cancelled picks and null data are all passed straight
        // to super with no change.
        if (requestCode == COUNTRY && resultCode == RESULT_OK
                && data != null) {
            // 选择了国籍
            String name = data.getStringExtra("name");
            // A result without "id" gives 0, which leaves the row counting as no country chosen.
            long id = data.getLongExtra("id", 0);
            if (playerHolders != null && playerHolders.size() > 0) {

                for (int i = 0; i < playerHolders.size(); i++) {
                    // Every row matching the saved pair is updated; there is one such row because
                    // index is unique within each group.
                    if (playerHolders.get(i).index == chooseIndex
                            && playerHolders.get(i).is_required == chooseIsRequired) {
                        playerHolders.get(i).country.setText(name);
                        playerHolders.get(i).country_id = id;
                    }
                }
            }

        }
        // Called in every case, after the row update, so the base activity also sees each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
