/*
 * Binds Match1d5 records into match cards for a user center list; userType 0 marks the own center
 * and any other value another user's homepage. update fills a card from one record: role badges
 * or, on a homepage, an action line with a date, then names, reward, enrollment count and banner,
 * and last a status chain that picks the state icon, label and the date or rank beside them.
 * Tapping a card either opens the match detail screen at once or, on the own center, first fetches
 * the match through the API behind a loading dialog and then opens the match menu screen.
 */
package com.pelrotor.adapter.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchmenu.MatchMenuActivity;

import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchRank;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.RoundedTopImageView;

import java.sql.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCenterMatchAdapter extends RecyclerView.Adapter {
    private Activity context;
    private List<Match1d5> dataList;
    /**
     * One loading dialog reference is shared by all rows; each own-center tap hands the stored
     * instance to showLoadingDialog, and onFinish dismisses whatever is stored.
     */
    private Dialog dialog;
    private int userType = 0;//0 是个人中心 1 是user主页

    public UserCenterMatchAdapter(Activity context, List<Match1d5> dataList, int userType) {
        this.context = context;
        this.dataList = dataList;
        this.userType = userType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_match, null);
        return new MatchHodler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MatchHodler) holder).update(position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null || dataList.size() == 0 ? 0 : dataList.size();
    }

    class MatchHodler extends RecyclerView.ViewHolder {
        RelativeLayout rlRoot;
        RoundedTopImageView matchBanner;
        LinearLayout llTa;
        LinearLayout llMedal;

        LinearLayout llManage;
        LinearLayout llPlayer;

        CircleImageView gameImg;
        TextView gameName;
        TextView matchName;
        TextView matchAward;
        TextView enrollPerNum;
        TextView enrollStartTime;
        ImageView matchState;
        ImageView matchSelfState;
        ImageView rankIcon;
        TextView matchStateDes;
        ImageView team;
        TextView tvWhatDidThe;
        TextView tvHappenTime;
        TextView tvTaTitle;
        ImageView taMedal;

        public MatchHodler(View itemView) {
            super(itemView);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            matchBanner = (RoundedTopImageView) itemView.findViewById(R.id.iv_top_img);
            llTa = (LinearLayout) itemView.findViewById(R.id.ll_ta);
            llMedal = (LinearLayout) itemView.findViewById(R.id.ll_medal);
            llManage = (LinearLayout) itemView.findViewById(R.id.ll_manage);
            llPlayer = (LinearLayout) itemView.findViewById(R.id.ll_player);
            gameImg = (CircleImageView) itemView.findViewById(R.id.iv_game_icon);
            gameName = (TextView) itemView.findViewById(R.id.tv_game_name);
            matchName = (TextView) itemView.findViewById(R.id.tv_match_name);
            matchAward = (TextView) itemView.findViewById(R.id.tv_match_award);
            enrollPerNum = (TextView) itemView.findViewById(R.id.tv_enroll_per);
            enrollStartTime = (TextView) itemView.findViewById(R.id.tv_match_date);
            matchState = (ImageView) itemView.findViewById(R.id.iv_match_state);
            matchSelfState = (ImageView) itemView.findViewById(R.id.iv_self_match_state);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank_icon);
            matchStateDes = (TextView) itemView.findViewById(R.id.tv_match_state_des);
            team = (ImageView) itemView.findViewById(R.id.iv_team);
            tvWhatDidThe = (TextView) itemView.findViewById(R.id.tv_what_did_the);
            tvHappenTime = (TextView) itemView.findViewById(R.id.tv_happen_time);
            tvTaTitle = (TextView) itemView.findViewById(R.id.tv_ta_title);
            taMedal = (ImageView) itemView.findViewById(R.id.iv_ta_medal);
        }

        public void update(final int pos, final Match1d5 match) {
            // userType is fixed for the adapter, so this block applies to every row alike on
            // another user's homepage: the ta header appears, the banner's corner radii drop to 0
            // and the medal strip is hidden.
            if (userType != 0) {
                llTa.setVisibility(View.VISIBLE);
                matchBanner.setmRoundHeight(0);
                matchBanner.setmRoundWidth(0);
                llMedal.setVisibility(View.GONE);
            }
            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that ClickUtil reports as a fast double click are ignored before any
                    // navigation or request starts.
                    if (ClickUtil.isFastDoubleClick(view, context)) {
                        return;
                    }
                    // On another user's homepage the card opens the match detail screen directly
                    // with pose 0, and no request is made.
                    if (userType != 0) {
                        Intent intent = new Intent(MainApplication.currentActivity, MatchDetailNewActivity.class);
                        intent.putExtra("match_id", match.id);
                        intent.putExtra("pose", 0);
                        MainApplication.currentActivity.startActivity(intent);
                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        return;
                    }
                    // On the own center the match is fetched first; the loading dialog appears
                    // before the request and is closed in onFinish.
                    dialog = DialogUtil.showLoadingDialog(context, dialog);
                    HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match.id, 0L)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<String>() {
                                @Override
                                public void onSuccess(String match1d5String) {
                                    // The response string is decoded into a Match1d5 and passed to
                                    // Match1d5.addRefreshMatch before any screen opens.
                                    Match1d5 m = Match1d5.getMatch1d5(JsonParser.decode(match1d5String));
                                    Match1d5.addRefreshMatch(m);
                                    // The menu screen starts only when parsing produced a record;
                                    // it receives the parsed id and the unparsed response string.
                                    if (m != null) {

                                        Intent intent = new Intent(MainApplication.currentActivity, MatchMenuActivity.class);
                                        intent.putExtra("match_id", m.id);
                                        intent.putExtra("matchJson", match1d5String);
                                        MainApplication.currentActivity.startActivity(intent);
                                        MainApplication.currentActivity.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();

                                    if (dialog != null)
                                        DialogUtil.dismissDialog(dialog);
                                }
                            });

                }
            });
            // The self-enrolled badge follows enroll_status on each bind.
            if (match.enroll_status) {
                matchSelfState.setVisibility(View.VISIBLE);
            } else {
                matchSelfState.setVisibility(View.GONE);
            }
            if (match.is_team) {
                team.setImageResource(R.drawable.ico_match_team_item);
            } else
                team.setImageResource(R.drawable.ico_match_per_item);
            // Both role badges are hidden first and the loop only turns them on, so a null or
            // empty user_role shows neither. Roles match case-insensitively and are handled in
            // list order: with roles organizer then player, the own center shows both badges,
            // while another homepage hides both and ends with the player's action text, because
            // the last matching role writes it.
            llPlayer.setVisibility(View.GONE);
            llManage.setVisibility(View.GONE);
            if (match.user_role != null) {
                for (int i = 0; i < match.user_role.size(); i++) {
                    if (MatchVs.USER_ROLE_ORGANIZER.equalsIgnoreCase(match.user_role.get(i))) {
                        llManage.setVisibility(View.VISIBLE);
                        // On another user's homepage the badge is hidden again and the role
                        // becomes the action text, dated from create_time, the same timestamp
                        // every role uses.
                        if (userType != 0) {
                            llManage.setVisibility(View.GONE);
                            tvWhatDidThe.setText("举办了比赛：");
                            Date date;
                            try {
                                // A create_time of 0 is treated as unknown and clears the time
                                // text.
                                if (match.create_time == 0) {
                                    tvHappenTime.setText("");
                                } else {
                                    date = new Date(match.create_time);
                                    if (date != null) {
                                        // java.sql.Date counts years from 1900 and months from 0,
                                        // hence the offsets: month index 0 prints as 1, and month
                                        // and day are not zero-padded, giving a year/M/D string.
                                        String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                                        tvHappenTime.setText(TextUtils.isEmpty(time) ? "" : time);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (MatchVs.USER_ROLE_REFEREE.equalsIgnoreCase(match.user_role.get(i))) {
                        // Referee shares the management badge with organizer.
                        llManage.setVisibility(View.VISIBLE);
                        if (userType != 0) {
                            llManage.setVisibility(View.GONE);
                            tvWhatDidThe.setText("成为了裁判");
                            Date date;
                            try {
                                if (match.create_time == 0) {
                                    tvHappenTime.setText("");
                                } else {
                                    date = new Date(match.create_time);
                                    if (date != null) {
                                        String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                                        tvHappenTime.setText(TextUtils.isEmpty(time) ? "" : time);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (MatchVs.USER_ROLE_PLAYER.equalsIgnoreCase(match.user_role.get(i))) {
                        // Player uses its own badge, separate from the management one.
                        llPlayer.setVisibility(View.VISIBLE);
                        if (userType != 0) {
                            llPlayer.setVisibility(View.GONE);
                            tvWhatDidThe.setText("参加了比赛：");
                            Date date;
                            try {
                                if (match.create_time == 0) {
                                    tvHappenTime.setText("");
                                } else {
                                    date = new Date(match.create_time);
                                    if (date != null) {
                                        String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                                        tvHappenTime.setText(TextUtils.isEmpty(time) ? "" : time);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            MyImageLord.loadUrlImage(gameImg, match.icon_url, R.drawable.nobigimage, R.drawable.nobigimage);
            // Null or empty game and match names become empty text.
            gameName.setText(TextUtils.isEmpty(match.game_name) ? "" : match.game_name);
            matchName.setText(TextUtils.isEmpty(match.name) ? "" : match.name);
            // A null or empty total_reward shows "暂无奖励" (no reward) instead.
            if (match.total_reward != null && match.total_reward.length() > 0) {
                matchAward.setText(match.total_reward);
            } else {
                matchAward.setText("暂无奖励");
            }
            String mumber = "";
            // The count reads enrolled/limit: 12 enrolled with a limit of 64 gives "12/64", and
            // with is_nolimited_enroll set it gives "12/∞".
            if (match.is_nolimited_enroll) {
                mumber = "∞";
            } else {
                mumber = match.max_enroll_count + "";
            }
            enrollPerNum.setText(match.enroll_count + "/" + mumber);
            // These are hidden on every bind; only the ended-with-rank branch shows them again.
            rankIcon.setVisibility(View.GONE);
            llMedal.setVisibility(View.GONE);
            // show_banner alone decides the banner; when it is false the image is not loaded at
            // all.
            if (match.show_banner) {
                MyImageLord.loadUrlImage(matchBanner, match.banner_url, R.drawable.nochanneltop, R.drawable.nochanneltop);
                matchBanner.setVisibility(View.VISIBLE);
            } else {
                matchBanner.setVisibility(View.GONE);
            }
            // While the match is under review, the state area is left empty.
            if (Match.STATUS_VERIFY.equals(match.status)) {//审核中
                matchState.setImageDrawable(null);
                matchStateDes.setText("");
                enrollStartTime.setText("");
            } else if (Match.STATUS_VERIFIED.equals(match.status)) {//已经审核，等待报名
                matchState.setImageResource(R.drawable.ico_match_not_start_item);
                matchStateDes.setText("创建赛事");
                // A countdown replaces the date only when auto enrollment start is set, a start
                // time exists and the server clock is still before it; the text is "还有" plus what
                // StringUtils.getDealineTime returns, and the label switches to "报名开始". Otherwise
                // a create_time of 0 shows "暂无" (none) and any other value its date.
                if (match.is_auto_enrollstart && match.enroll_start_time != 0 && MainApplication.serverTime < match.enroll_start_time) {
                    String deadlineTime = StringUtils.getDealineTime(MainApplication.serverTime, match.enroll_start_time);
                    String timePrompt = "还有" + deadlineTime;
                    enrollStartTime.setText(timePrompt);
                    matchStateDes.setText("报名开始");
                } else if (match.create_time == 0) {
                    enrollStartTime.setText("暂无");
                } else {
                    Date date = new Date(match.create_time);
                    String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                    enrollStartTime.setText(time);
                }
            } else if (Match.STATUS_ENROLL_START.equals(match.status)) {//报名开始
                matchState.setImageResource(R.drawable.ico_pro_enroll_item);
                matchStateDes.setText("报名开始");
                if (match.enroll_start_time == 0) {
                    enrollStartTime.setText("暂无");
                } else {
                    Date date = new Date(match.enroll_start_time);
                    String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                    enrollStartTime.setText(time);
                }
            } else if (Match.STATUS_ENROLL_END.equals(match.status)) {//报名结束
                matchState.setImageResource(R.drawable.ico_match_enroll_end_item);
                matchStateDes.setText("报名结束");
                if (match.enroll_end_time == 0) {
                    enrollStartTime.setText("暂无");
                } else {
                    Date date = new Date(match.enroll_end_time);
                    String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                    enrollStartTime.setText(time);
                }
            } else if (Match.STATUS_START.equals(match.status)) {//赛事开始
                matchState.setImageResource(R.drawable.ico_match_pro_item);
                matchStateDes.setText("赛事开始");
                if (match.start_time == 0) {
                    enrollStartTime.setText("暂无");
                } else {
                    Date date = new Date(match.start_time);
                    String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                    enrollStartTime.setText(time);
                }
            } else if (Match.STATUS_END.equals(match.status)) {//赛事结束
                matchState.setImageResource(R.drawable.ico_match_end_item);
                MatchRank matchRank = match.match_rank;
                // A finished match with a match_rank shows the rank instead of a date; without one
                // it shows "比赛结束" and the end date.
                if (matchRank == null) {
                    matchStateDes.setText("比赛结束");
                    if (match.end_time != 0) {
                        Date date = new Date(match.end_time);
                        String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                        enrollStartTime.setText(time);
                    } else {
                        enrollStartTime.setText("暂无");
                    }
                } else {
                    matchStateDes.setText("赛事排名");
                    // Ranks below 4 get a medal icon and title: 1 and 2 are matched exactly, and
                    // any other value below 4 takes the third-place branch. On another homepage
                    // the ta header repeats the same title and medal.
                    if (matchRank.rank < 4) {
                        rankIcon.setVisibility(View.VISIBLE);
                        llMedal.setVisibility(View.VISIBLE);
                        if (matchRank.rank == 1) {
                            rankIcon.setImageResource(R.drawable.ico_matchinfo_first_s);
                            enrollStartTime.setText("冠军");
                            if (userType != 0) {
                                tvTaTitle.setText("冠军");
                                taMedal.setImageResource(R.drawable.ico_matchinfo_first_s);
                            }
                        } else if (matchRank.rank == 2) {
                            rankIcon.setImageResource(R.drawable.ico_matchinfo_second_s);
                            enrollStartTime.setText("亚军");
                            if (userType != 0) {
                                tvTaTitle.setText("亚军");
                                taMedal.setImageResource(R.drawable.ico_matchinfo_second_s);
                            }
                        } else {
                            rankIcon.setImageResource(R.drawable.ico_matchinfo_third_s);
                            enrollStartTime.setText("季军");
                            if (userType != 0) {
                                tvTaTitle.setText("季军");
                                taMedal.setImageResource(R.drawable.ico_matchinfo_third_s);
                            }
                        }
                    } else {
                        // Ranks of 4 and above show as text, so rank 7 gives "第 7 名"; on another
                        // homepage tvWhatDidThe is also overwritten with "获得了第 7 名", replacing any
                        // role text set above.
                        enrollStartTime.setText("第 " + matchRank.rank + " 名");
                        llMedal.setVisibility(View.GONE);
                        if (userType != 0) {
                            tvWhatDidThe.setText("获得了第 " + matchRank.rank + " 名");
                        }
                    }
                }
            } else {
                // A status that matches none of the constants is shown like a newly created match:
                // the creation date, or "暂无" for 0, and no countdown.
                matchState.setImageResource(R.drawable.ico_match_not_start_item);
                matchStateDes.setText("创建赛事");
                if (match.create_time == 0) {
                    enrollStartTime.setText("暂无");
                } else {
                    Date date = new Date(match.create_time);
                    String time = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                    enrollStartTime.setText(time);
                }
            }
        }
    }
}
