/*
 * Binds a list of Match1d5 records to rows of R.layout.adapter_homematch in one of two modes
 * chosen by type: TYPE_OHTER shows a badge icon and the prize text, while TYPE_MY shows the game
 * icon and the user's roles and opens a detail screen on tap. For both modes getView picks a
 * status icon, a label and an optional countdown from match.status and MainApplication.serverTime.
 * When a countdown has run out, getView asks the server for that match again through
 * getMatchDetailedForRefresh, and refereshHandler merges the reply into the matching list entries
 * and redraws. A tap runs getMatchDetailed, whose reply reaches handler, which launches
 * MatchMenuActivity; progressDialog and detailLoading are shared by both reply handlers.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchmenu.MatchMenuActivity;

import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMatchAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: setMatchs, addItem, getAllList and refereshHandler all work
     * on this same list object, and callers that keep it see every change made here.
     */
    private List<Match1d5> list;
    private Activity context;
    private LayoutInflater inflater;
    /**
     * Expected to be TYPE_OHTER or TYPE_MY; with any other value neither mode branch in getView
     * runs, but the team icon, counts, status and title are still bound.
     */
    private int type;
    private ImageLoader imageLoader;
    private Dialog progressDialog;
    /**
     * True from the start of a user-tapped detail load until handler receives its reply, so
     * refereshHandler can tell that the shared dialog still belongs to that load.
     */
    private boolean detailLoading;

    public static int TYPE_OHTER = 1;
    public static int TYPE_MY = 2;

    public HomeMatchAdapter(Activity ctx, List<Match1d5> list, int type) {
        this.list = list;
        this.context = ctx;
        this.inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        imageLoader = ImageLoader.getInstance();
    }

    public void setMatchs(List<Match1d5> list) {
        this.list = list;
    }

    private int createCount;

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public interface OnAdapterChangeListener {

        public void listRemove(int position);
    }

    private OnAdapterChangeListener listener;

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    private Animation scaleAnimation;
    private ArrayAdapter<String> adapter;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Match1d5 match = list.get(position);
        ViewHolder viewHolder;
        // A holder is created only for a freshly inflated row; a recycled row brings back the
        // holder stored in its tag further down.
        if (convertView == null) {

            viewHolder = new ViewHolder();
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_homematch, null);

            viewHolder.ps = (ImageView) convertView
                    .findViewById(R.id.adapter_homematch_ps);
            viewHolder.game = (ImageView) convertView.findViewById(R.id.adapter_homematch_game);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_title);
            viewHolder.des1 = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_des1);
            viewHolder.des2 = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_des2);

            viewHolder.team = (ImageView) convertView
                    .findViewById(R.id.adapter_homematch_team);
            viewHolder.enroll_count = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_enroll);

            viewHolder.statusImg = (ImageView) convertView
                    .findViewById(R.id.adapter_homematch_status_img);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_status);
            viewHolder.deadline = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_deadline);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.adapter_homematch_status);

            convertView.setTag(viewHolder);
        }

        if (match != null) {
            // Entries with id 0 are returned before any field is bound.
            if (match.id == 0)
                return convertView;
            if (type == TYPE_OHTER) {
                viewHolder.ps.setVisibility(View.VISIBLE);
                viewHolder.game.setVisibility(View.GONE);
                viewHolder.des2.setText("总奖金");
                viewHolder.des1.setText(match.total_reward);

                // Badge precedence: hot wins over new, new over from_app, and the last image is
                // used when none of the three flags is set.
                if (match.is_hot) {
                    viewHolder.ps.setImageResource(R.drawable.ico_match_hot);
                } else if (match.is_new) {
                    viewHolder.ps.setImageResource(R.drawable.ico_match_new);
                } else if (match.from_app) {
                    viewHolder.ps
                            .setImageResource(R.drawable.ico_matchenroll_phone);
                } else {
                    viewHolder.ps
                            .setImageResource(R.drawable.ico_createbycomputer);
                }

            } else if (type == TYPE_MY) {
                // The listener is set again on each bind, so a recycled row opens the match now
                // shown in it rather than the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getMatchDetailed(match.id);

                    }
                });
                viewHolder.ps.setVisibility(View.GONE);
                viewHolder.game.setVisibility(View.VISIBLE);
                // This local list hides the field. Every game whose id equals m_game_id loads its
                // thumbnail, so if there are several, the last one wins. With none, the icon is
                // cleared.
                boolean gameFound = false;
                // Game thumbnails come from the application-wide game list, looked up by
                // match.m_game_id on each bind.
                List<Game> list=MainApplication.getApplication().getGames();
                for (int i=0;i<list.size();i++){
                    if (list.get(i).id == match.m_game_id){
                        gameFound = true;
                        MyImageLord.loadUrlGameImage(viewHolder.game,list.get(i).thumbnail_url);
                    }
                }
                if (!gameFound) {
                    viewHolder.game.setImageDrawable(null);
                }

                viewHolder.des2.setText("我的身份");

                // Builds the role label from user_role; for example, roles [organizer, player]
                // give "主办方,裁判,选手", referee alone gives "裁判", and player alone gives "选手".
                String tex = "";
                boolean isOr = false;
                boolean isRe = false;
                if (match.user_role != null && match.user_role.size() > 0) {
                    for (int i = 0; i < match.user_role.size(); i++) {
                        // The organizer role adds both the organizer and the referee labels and
                        // sets both flags, so the referee loop below adds nothing more for that
                        // user.
                        if (MatchVs.USER_ROLE_ORGANIZER.equalsIgnoreCase(match.user_role.get(i))) {
                            tex = tex + "主办方";
                            isOr = true;
                            tex = tex + ",";
                            tex = tex + "裁判";
                            isRe = true;
                        }
                    }
                    for (int i = 0; i < match.user_role.size(); i++) {
                        if (MatchVs.USER_ROLE_REFEREE.equalsIgnoreCase(match.user_role.get(i))) {
                            // The referee label is added here only when no organizer role was
                            // seen, which keeps it from appearing twice.
                            if (!isOr) {
                                tex = tex + "裁判";
                                isRe = true;
                            }
                        }
                    }
                    for (int i = 0; i < match.user_role.size(); i++) {
                        if (MatchVs.USER_ROLE_PLAYER.equalsIgnoreCase(match.user_role.get(i))) {
                            // A comma is needed only when an organizer or referee label already
                            // precedes the player label.
                            if (isOr || isRe) {
                                tex = tex + ",";
                            }
                            tex = tex + "选手";
                            // Writes into the model: the STATUS_ENROLL_START branch below reads
                            // enroll_status to show the enrolled state, so the role list also
                            // drives that status.
                            match.enroll_status = true;
                        }
                    }
                    // Span offsets follow the fixed label lengths: with an organizer, "主办方,裁判"
                    // colours 0..3 (the three organizer characters) red and 4..6 (the referee
                    // characters after the comma) yellow; a referee alone colours 0..2 yellow. The
                    // player label is not coloured.
                    SpannableString ss = new SpannableString(tex);
                    if (isOr) {
                        ss.setSpan(
                                new ForegroundColorSpan(MainApplication
                                        .getApplication().getResources()
                                        .getColor(R.color.tr_red)), 0, 3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (isRe) {
                            ss.setSpan(
                                    new ForegroundColorSpan(MainApplication
                                            .getApplication().getResources()
                                            .getColor(R.color.tr_yellow)), 4, 6,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    } else if (isRe) {
                        ss.setSpan(
                                new ForegroundColorSpan(MainApplication
                                        .getApplication().getResources()
                                        .getColor(R.color.tr_yellow)), 0, 2,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.des1.setText(ss);
                } else {
                    viewHolder.des1.setText("");
                }
            }

            if (match.is_team) {
                viewHolder.team.setImageResource(R.drawable.ico_team_dark);
            } else {
                viewHolder.team.setImageResource(R.drawable.ico_person_dark);
            }
            // Shows enrolled over maximum, e.g. 3 and 16 give "3/16".
            viewHolder.enroll_count.setText(match.enroll_count + "/"
                    + match.max_enroll_count);// 竞赛状态

            // Each test calls equals on the constant, so a null status matches none of them and
            // falls to the final else.
            if (Match.STATUS_VERIFY.equals(match.status)) {// 审核中
                viewHolder.statusImg.setVisibility(View.VISIBLE);
                viewHolder.statusImg
                        .setImageResource(R.drawable.ico_matchstatus_verify);
                viewHolder.statusText.setText("审核中");
                viewHolder.statusText.setTextColor(context.getResources()
                        .getColor(R.color.tr_dark));

                viewHolder.deadline.setVisibility(View.GONE);
            } else if (Match.STATUS_VERIFIED.equals(match.status)) {// 审核之后
                if (match.is_pass) {// 通过
                    viewHolder.statusImg.setVisibility(View.VISIBLE);
                    viewHolder.statusImg
                            .setImageResource(R.drawable.ico_matchstatus_verified_pass);
                    viewHolder.statusText.setText("审核通过");
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.tr_dark));

                    // The countdown shows only when timing is enabled, a start time is set
                    // (non-zero) and the server clock has not reached it yet.
                    if (match.is_time_setting
                            && match.enroll_start_time != 0
                            && MainApplication.serverTime < match.enroll_start_time) {
                        viewHolder.deadline.setVisibility(View.VISIBLE);

                        String t = StringUtils.getDealineTime(
                                MainApplication.serverTime,
                                match.enroll_start_time);
                        String tt = "还有" + t + "报名开始";

                        SpannableString ss = new SpannableString(tt);


                        // The prefix "还有" is two characters, so the red span from 2 to 2 +
                        // t.length() covers exactly the time text; a 5-character t colours indexes
                        // 2 to 7.
                        StringUtils.setForegroundColorSpan(ss, R.color.tr_red,
                                2, 2 + t.length());


                        viewHolder.deadline.setText(ss);
                    } else {
                        // countdown has passed: reload the match once to pick up its new status
                        if (match.is_time_setting
                                && match.enroll_start_time != 0
                                && !match.enroll_start_refresh) {
                            // The flag is set before the request is sent, so later binds of this
                            // same object do not send another one unless something clears the
                            // flag.
                            match.enroll_start_refresh = true;
                            getMatchDetailedForRefresh(match.id);
                        }
                        viewHolder.deadline.setVisibility(View.GONE);
                    }

                } else {// 没通过
                    viewHolder.statusImg.setVisibility(View.VISIBLE);
                    viewHolder.statusImg
                            .setImageResource(R.drawable.ico_matchstatus_verified_nopass);
                    viewHolder.statusText.setText("审核失败");
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.tr_dark));

                    viewHolder.deadline.setVisibility(View.GONE);
                }
            } else if (Match.STATUS_START.equals(match.status)) {// 正在进行

                viewHolder.statusImg.setVisibility(View.VISIBLE);
                viewHolder.statusImg
                        .setImageResource(R.drawable.ico_matchstatus_start);
                viewHolder.statusText.setText("正在进行");
                viewHolder.statusText.setTextColor(context.getResources()
                        .getColor(R.color.tr_dark));

                viewHolder.deadline.setVisibility(View.GONE);
            } else if (Match.STATUS_END.equals(match.status)) {// 竞赛结束

                viewHolder.statusImg.setVisibility(View.VISIBLE);
                viewHolder.statusImg
                        .setImageResource(R.drawable.ico_matchstatus_end);
                viewHolder.statusText.setText("比赛结束");
                viewHolder.statusText.setTextColor(context.getResources()
                        .getColor(R.color.tr_dark));



                viewHolder.deadline.setVisibility(View.GONE);
            } else if (Match.STATUS_ENROLL_START.equals(match.status)) {// 报名开始
                // enroll_status may come from the server or from the player-role check above,
                // which runs only in TYPE_MY.
                if (match.enroll_status) {// 我已经选手报名
                    viewHolder.statusImg.setVisibility(View.VISIBLE);
                    viewHolder.statusImg
                            .setImageResource(R.drawable.ico_matchstatus_enrolled);
                    viewHolder.statusText.setText("已报名");
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.tr_green));

                } else {// 我还没有进行选手报名
                    viewHolder.statusImg.setVisibility(View.VISIBLE);
                    viewHolder.statusImg
                            .setImageResource(R.drawable.ico_matchstatus_enrollstart);
                    viewHolder.statusText.setText("正在报名");
                    viewHolder.statusText.setTextColor(context.getResources()
                            .getColor(R.color.tr_dark));

                }
                // Same countdown rule as above, measured against the enrolment end time.
                if (match.is_time_setting
                        && match.enroll_end_time != 0
                        && MainApplication.serverTime < match.enroll_end_time) {
                    viewHolder.deadline.setVisibility(View.VISIBLE);

                    String t = StringUtils.getDealineTime(
                            MainApplication.serverTime, match.enroll_end_time);
                    String tt = "还有" + t + "报名结束";
                    SpannableString ss = new SpannableString(tt);

                    StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 2,
                            2 + t.length());


                    viewHolder.deadline.setText(ss);
                } else {
                    // Once enrolment end has passed, the match is reloaded one time, guarded by
                    // its own flag so it is independent of the start-time refresh.
                    if (match.is_time_setting
                            && match.enroll_end_time != 0
                            && !match.enroll_end_refresh) {
                        match.enroll_end_refresh = true;
                        getMatchDetailedForRefresh(match.id);
                    }
                    viewHolder.deadline.setVisibility(View.GONE);
                }

            } else if (Match.STATUS_ENROLL_END.equals(match.status)) {// 报名结束、检录开始

                viewHolder.statusImg.setVisibility(View.VISIBLE);
                viewHolder.statusImg
                        .setImageResource(R.drawable.ico_matchstatus_enrollend);
                viewHolder.statusText.setText("确定对阵中");
                viewHolder.statusText.setTextColor(context.getResources()
                        .getColor(R.color.tr_dark));



                // Same countdown rule, measured against the match start time, with start_refresh
                // as its one-time guard.
                if (match.is_time_setting
                        && match.start_time != 0
                        && MainApplication.serverTime < match.start_time) {
                    viewHolder.deadline.setVisibility(View.VISIBLE);

                    String t = StringUtils.getDealineTime(
                            MainApplication.serverTime, match.start_time);
                    String tt = "还有" + t + "比赛开始";
                    SpannableString ss = new SpannableString(tt);

                    StringUtils.setForegroundColorSpan(ss, R.color.tr_red, 2,
                            2 + t.length());


                    viewHolder.deadline.setText(ss);
                } else {
                    if (match.is_time_setting
                            && match.start_time != 0
                            && !match.start_refresh) {
                        match.start_refresh = true;
                        getMatchDetailedForRefresh(match.id);
                    }
                    viewHolder.deadline.setVisibility(View.GONE);
                }

            } else {

                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // for an unknown status.
                viewHolder.statusImg.setVisibility(View.INVISIBLE);
                viewHolder.statusText.setText("");

                viewHolder.deadline.setVisibility(View.GONE);
            }

            viewHolder.title.setText(match.name);
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView ps;
        ImageView game;
        TextView title;
        TextView des1;
        TextView des2;

        ImageView team;
        TextView enroll_count;

        ImageView statusImg;
        TextView deadline;
        TextView statusText;
    }

    public void addItem(Match1d5 info) {
        list.add(info);
    }

    public List<Match1d5> getAllList() {
        return list;
    }


    /**
     * Background reload with no dialog; the reply goes to refereshHandler, which updates the list
     * in place.
     */
    private void getMatchDetailedForRefresh(final long match_id) {

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                // val names the parameters that are sent and is filled under the same login checks
                // as getparas, so it lists only keys that are present.
                List<String> val = new ArrayList<String>();
                val.add("id");
                if (MainApplication.getApplication().isLogin()) {
                    val.add("uid");
                }
                if (MainApplication.getApplication().isLogin()) {
                    val.add("access_token");
                }

                Map<String, Object> getparas = new HashMap<String, Object>();

                getparas.put("id", match_id);
                if (MainApplication.getApplication().isLogin()) {
                    getparas
                            .put("access_token", MainApplication
                                    .getApplication().getAccess_token());
                }

                if (MainApplication.getApplication().isLogin()) {
                    getparas.put("uid",
                            "" + MainApplication.getApplication().getUid());
                }
                getparas.put("values", val);

                // The request runs on the shared executor thread, and the response is delivered to
                // the handler passed here.
                HttpUtil.get2(HttpUtil.getMATCH_IP(context)
                        + HttpUtil.MATCH_DETAIL, getparas, refereshHandler);
            }
        });
    }

    /**
     * Starts a user-visible detail load: it shows the loading dialog (DialogUtil receives the
     * previous dialog instance) and marks detailLoading before the request leaves.
     */
    private void getMatchDetailed(final long match_id) {

        progressDialog = DialogUtil
                .showLoadingDialog(context, progressDialog);
        detailLoading = true;

        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                List<String> val = new ArrayList<String>();
                val.add("id");
                if (MainApplication.getApplication().isLogin()) {
                    val.add("uid");
                }
                if (MainApplication.getApplication().isLogin()) {
                    val.add("access_token");
                }

                Map<String, Object> getparas = new HashMap<String, Object>();

                getparas.put("id", match_id);
                if (MainApplication.getApplication().isLogin()) {
                    getparas
                            .put("access_token", MainApplication
                                    .getApplication().getAccess_token());
                }

                if (MainApplication.getApplication().isLogin()) {
                    getparas.put("uid",
                            "" + MainApplication.getApplication().getUid());
                }
                getparas.put("values", val);

                HttpUtil.get2(HttpUtil.getMATCH_IP(context)
                        + HttpUtil.MATCH_DETAIL, getparas, handler);
            }
        });
    }

    /**
     * Created with no Looper argument, so replies are handled on the thread that built the
     * adapter, which lets them touch views and start activities.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Loading is cleared and the dialog is dismissed before the reply is checked, so a
            // failed or empty response also ends the loading state.
            detailLoading = false;
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                final String response = msg.obj.toString();
                // Only a response that passes HttpUtil.checkError is parsed; otherwise nothing
                // else happens.
                if (HttpUtil.checkError(response, true, true, false)) {

                    Map<String, Object> tmpRet = JsonParser.decode(response);

                    Match1d5 m = Match1d5.getMatch1d5(tmpRet);
                    if (m != null) {

                        Intent intent = new Intent(context,
                                MatchMenuActivity.class);

                        // The new screen receives both the parsed id and the raw JSON, so it can
                        // build the match without another request; request code 2 marks the result
                        // for the calling activity.
                        intent.putExtra("match_id", m.id);
                        intent.putExtra("matchJson", response);
                        context.startActivityForResult(intent, 2);
                        context
                                .overridePendingTransition(R.anim.in_from_bottom,
                                        android.R.anim.fade_out);
                    }

                }
            }
        }
    };

    /**
     * Receives replies from getMatchDetailedForRefresh, which can arrive while a tapped detail
     * load is still running.
     */
    Handler refereshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The dialog is left alone while detailLoading is true, so a background refresh reply
            // does not close the dialog of a detail load that is still in progress.
            if (progressDialog != null && !detailLoading) {
                DialogUtil.dismissDialog(progressDialog);
            }

            if (msg != null && msg.obj != null) {
                final String response = msg.obj.toString();
                if (HttpUtil.checkError(response, true, true, false)) {

                    Map<String, Object> tmpRet = JsonParser.decode(response);

                    Match1d5 m = Match1d5.getMatch1d5(tmpRet);

                    boolean refresh = false;

                    // Every entry with the same id is updated in place; if parsing gave null,
                    // nothing matches and no redraw happens.
                    for (int i = 0; i < list.size(); i++) {
                        if (m != null && list.get(i) != null && m.id == list.get(i).id) {
                            refresh = true;
                            Match1d5.updateMatchFromMatch(list.get(i), m);
                        }
                    }

                    // The list is redrawn only when at least one entry changed, and that redraw
                    // re-runs the countdown checks in getView.
                    if (refresh) {
                        notifyDataSetChanged();
                    }

                }
            }
        }
    };

}
