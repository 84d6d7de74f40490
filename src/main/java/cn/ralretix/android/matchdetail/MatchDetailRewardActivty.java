/*
 * Shows the reward or final-ranking list for one match, parsed from the "matchJson" intent extra
 * into match1d5. refreshRewardRank picks the view: for an ended match with ranking groups,
 * refreshRank builds group tabs and ranked rows; otherwise it lists the configured rewards by
 * rank. The bottom menu opens either the ranking editor (started for result with CHANGE_RANK) or
 * the name list. When the editor returns OK, getMatchDetail re-fetches the match, replaces
 * match1d5 and rebuilds the list. match1d5, rank_index and groupHolders are shared by all of these
 * paths.
 */
package cn.ralretix.android.matchdetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.RankingGroup1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchDetailRewardActivty extends DJQBaseActivity {

    /**
     * Views for one ranking-group tab; index is the group's position in match1d5.ranking_group and
     * is compared with rank_index to pick the highlighted tab.
     */
    class GroupHolder{
        public View ll;
        public TextView group_name;
        public View line;
        public int index;
    }

    /**
     * Views for one reward row in the non-ranking list; index holds the reward's rank value, not
     * its position in the list.
     */
    class RewardHolder{
        public View ll;
        public TextView name;
        public TextView reward;
        public View line;
        public ImageView ico;
        public int index;
        public View top;
    }
    private View back;
    private View group_hs;
    private LinearLayout group_ll;
    private LinearLayout reward_ll;
    private Match1d5 match1d5;
    private MyScrollView scrollView;
    private View topline;
    private ProgressDialog progressDialog;
    private View top_view;
    private ImmersionBar mImmersionBar;
    private View menu;
    /**
     * Read from the "canEdit" intent extra, default false; together with an ended status and
     * non-empty ranking groups it decides whether the rank-edit menu entry is shown.
     */
    private boolean canEdit;
    /**
     * Request code for the ranking editor; onActivityResult matches against it before re-fetching.
     */
    private int CHANGE_RANK = 1;
    /**
     * Selected ranking group; refreshRank resets it to 0 when it is past the end of ranking_group.
     */
    private int rank_index = 0;
    /**
     * Stays null until the first multi-group render; after that refreshRank reuses these tabs and
     * only recolors them.
     */
    private List<GroupHolder> groupHolders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchdetailreward);
        back = findViewById(R.id.matchdetailreward_back);
        group_hs = findViewById(R.id.matchdetailreward_group_hs);
        group_ll = (LinearLayout) findViewById(R.id.matchdetailreward_group_ll);
        reward_ll = (LinearLayout) findViewById(R.id.matchdetailreward_reward_ll);
        scrollView = (MyScrollView) findViewById(R.id.matchdetailreward_srollview);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);
        menu = findViewById(R.id.matchdetailreward_menu);
        mImmersionBar = ImmersionBar.with(this);
        // top_view stands in for the status bar area, dark status-bar icons are requested, and
        // keyboardEnable lets the bar library adjust for the soft keyboard.
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        Intent intent = getIntent();
        if (intent != null) {
            String matchJson = intent.getStringExtra("matchJson");
            // Parsing can yield null, for example when the extra is missing, so every use below
            // checks match1d5 first.
            match1d5 = Match1d5.getMatch1d5(JsonParser.decode(matchJson));
            canEdit = intent.getBooleanExtra("canEdit",false);
            if(match1d5 != null && Match.STATUS_END.equals(match1d5.status) && match1d5.ranking_group != null && match1d5.ranking_group.size() > 0){
                menu.setVisibility(View.GONE);
            }else {
                menu.setVisibility(View.GONE);
            }
            // Nothing is rendered without a parsed match; the layout's static content stays as
            // inflated.
            if (match1d5 != null) {
                refreshRewardRank();
            }

        }


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast second tap is dropped so finish and its slide-out animation run only
                // once.
                if(ClickUtil.isFastDoubleClick(v,MatchDetailRewardActivty.this)){
                    return;
                }
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_of_right);
            }
        });
        // The divider under the header appears once the content scrolls away from the top, but
        // only while the group tab strip is hidden; at t equal to 0 it is hidden again.
        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                if(t > 0){
                    if(group_hs.getVisibility() != View.VISIBLE){
                        topline.setVisibility(View.VISIBLE);
                    }
                }else {
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same double-tap guard as the back button before the bottom sheet is built.
                if(ClickUtil.isFastDoubleClick(view,MatchDetailRewardActivty.this)){
                    return;
                }
                showBottomMenu();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the app's current activity; the page start and end calls here and
        // in onPause are paired and keyed by the simple class name.
        MainApplication.currentActivity = this;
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
        // The bar helper is bound to this activity in onCreate and released here.
        if(mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }
    /**
     * Renders the ranking of one group. Callers must ensure ranking_group is non-null and
     * non-empty, which refreshRewardRank checks, because both branches index into it. With more
     * than one group it shows the tab strip, clamps rank_index, builds the tabs once and
     * highlights the selected one. With a single group it hides the strip and always uses group 0.
     * It then rebuilds reward_ll from that group's rank list.
     */
    private void refreshRank(int index){
        Log.e("inde",""+rank_index);
        rank_index = index;
        Log.e("inde",""+rank_index);
        RankingGroup1d5 rankingGroup1d5 = null;
        if(match1d5.ranking_group.size() > 1){
            group_hs.setVisibility(View.VISIBLE);
            // Protects against a stale index, for instance after a re-fetch that returns fewer
            // groups: with 2 groups and rank_index 3, group 0 is shown.
            if(rank_index >= match1d5.ranking_group.size()){
                rank_index = 0;
            }
            // Tabs are created only while groupHolders is null, so a later call with a re-fetched
            // match keeps the existing tab views and names.
            if(groupHolders == null){
                group_ll.removeAllViews();
                groupHolders = new ArrayList<>();
                for (int i=0;i<match1d5.ranking_group.size();i++){
                    final GroupHolder groupHolder = new GroupHolder();
                    groupHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_matchdetailreward_group,null);
                    groupHolder.group_name = (TextView) groupHolder.ll.findViewById(R.id.matchdetailreward_group_groupname);
                    groupHolder.line = groupHolder.ll.findViewById(R.id.matchdetailreward_group_line);
                    groupHolder.index = i;
                    groupHolder.group_name.setText(match1d5.ranking_group.get(i).friendly_name);
                    groupHolder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtil.isFastDoubleClick(v)){
                                return;
                            }
                            // Clicking the tab that is already selected does nothing, which avoids
                            // rebuilding the whole list.
                            if(rank_index != groupHolder.index){
                                refreshRank(groupHolder.index);
                            }

                        }
                    });
                    group_ll.addView(groupHolder.ll);
                    groupHolders.add(groupHolder);
                }
            }
            // The selected tab gets red text and a visible underline. The others get black text
            // and an INVISIBLE underline, which keeps their layout space.
            if(groupHolders != null && groupHolders.size() > 0){

                for (int i=0;i<groupHolders.size();i++){
                    if(groupHolders.get(i).index == rank_index){
                        groupHolders.get(i).group_name.setTextColor(getResources().getColor(R.color.tr_red));
                        groupHolders.get(i).line.setVisibility(View.VISIBLE);
                    }else {
                        groupHolders.get(i).group_name.setTextColor(getResources().getColor(R.color.black));
                        groupHolders.get(i).line.setVisibility(View.INVISIBLE);
                    }
                }
            }


            rankingGroup1d5 = match1d5.ranking_group.get(rank_index);
        }else {
            // rank_index is left unchanged here; only index 0 is read.
            group_hs.setVisibility(View.GONE);
            rankingGroup1d5 = match1d5.ranking_group.get(0);
        }

        if(rankingGroup1d5 != null){
            // Old rows are removed even when the group's rank list is empty, so an empty group
            // shows a blank list.
            reward_ll.removeAllViews();
            if(rankingGroup1d5.rank != null && rankingGroup1d5.rank.size() > 0){
                // lastRank, lastText and lastBottom point at the first row of the current run of
                // equal ranks. over counts the extra rows in that run. lastRank starts at 0, so an
                // entry ranked 0 at the head is treated as a repeat with no label to rewrite.
                int lastRank = 0;
                int over = 0;
                TextView lastText = null;
                View lastBottom = null;
                for(int i=0;i<rankingGroup1d5.rank.size();i++){
                    View rankView = LayoutInflater.from(this).inflate(R.layout.item_matchdetailrank,null);
                    ImageView ico = (ImageView) rankView.findViewById(R.id.matchdetailrank_ico);
                    TextView rank = (TextView) rankView.findViewById(R.id.matchdetailrank_rank);
                    TextView name = (TextView) rankView.findViewById(R.id.matchdetailrank_fullname);
                    TextView reward = (TextView) rankView.findViewById(R.id.matchdetailrank_reward);
                    View line = rankView.findViewById(R.id.matchdetailrank_line);
                    View top = rankView.findViewById(R.id.matchdetailrank_top);
                    View bottom = rankView.findViewById(R.id.matchdetailrank_bottom);
                    ImageView touxiang = (ImageView) rankView.findViewById(R.id.matchdetailrank_touxiang);
                    // Medal icons and the champion, runner-up and third-place labels are used only
                    // when the match ended automatically. Otherwise ranks 1 to 3 get the plain
                    // "第N名" (Nth place) text like any other rank.
                    if(rankingGroup1d5.rank.get(i).rank == 1 && match1d5.is_autoend){
                        ico.setVisibility(View.VISIBLE);
                        rank.setText("冠军");
                        ico.setImageResource(R.drawable.ico_matchinfo_first);
                    }else if(rankingGroup1d5.rank.get(i).rank == 2 && match1d5.is_autoend){
                        ico.setVisibility(View.VISIBLE);
                        rank.setText("亚军");
                        ico.setImageResource(R.drawable.ico_matchinfo_second);
                    }else if(rankingGroup1d5.rank.get(i).rank == 3 && match1d5.is_autoend){
                        ico.setVisibility(View.VISIBLE);
                        rank.setText("季军");
                        ico.setImageResource(R.drawable.ico_matchinfo_third);
                    }else {
                        ico.setVisibility(View.GONE);
                        rank.setVisibility(View.VISIBLE);
                        rank.setText("第"+rankingGroup1d5.rank.get(i).rank+"名");
                    }
                    // equal ranks are merged into one range label
                    if(lastRank == rankingGroup1d5.rank.get(i).rank){
                        top.setVisibility(View.GONE);
                        if(lastBottom != null){
                            lastBottom.setVisibility(View.GONE);
                        }
                        // Worked example for ranks 1,2,2,2,5. Row 1 opens a run for rank 2. Row 2
                        // hides its own top and row 1's bottom, and row 1's label becomes 第2-3名.
                        // Row 3 does the same and the label becomes 第2-4名. Row 4 (rank 5) starts a
                        // new run. A tied rank 1 would likewise replace the champion label with
                        // 第1-2名.
                        over++;
                        if(lastText != null){
                            lastText.setText("第"+lastRank+"-"+(lastRank+over)+"名");
                        }
                    }else {
                        lastText = rank;
                        over = 0;
                    }
                    // Only the first row shows its line view.
                    if(i == 0){
                        line.setVisibility(View.VISIBLE);
                    }else {
                        line.setVisibility(View.GONE);
                    }
                    lastBottom = bottom;
                    lastRank = rankingGroup1d5.rank.get(i).rank;
                    name.setText(rankingGroup1d5.rank.get(i).full_name);
                    // An empty or null reward text is replaced with "暂无奖励" (no reward yet), so the
                    // reward column is never blank.
                    if(rankingGroup1d5.rank.get(i).friendly_reward != null && rankingGroup1d5.rank.get(i).friendly_reward.length() > 0){
                        reward.setText(rankingGroup1d5.rank.get(i).friendly_reward);
                    }else {
                        reward.setText("暂无奖励");
                    }
                    // Each row loads its avatar from avatar_url via the app's image loader.
                    MyImageLord.loadUrlTouxiangImage(touxiang,rankingGroup1d5.rank.get(i).avatar_url);
                    reward_ll.addView(rankView);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the ranking editor triggers a re-fetch. RESULT_OK is also
        // set here so the activity that opened this screen gets RESULT_OK when it finishes.
        if (resultCode == RESULT_OK && requestCode == CHANGE_RANK){
            getMatchDetail();
            setResult(RESULT_OK);

        }
    }

    private void getMatchDetail(){
        int enroll_show_count;
        // Works out how many enrolled entries to ask the server for, from how many 45dp slots fit
        // after a 50dp margin. For example, if the helpers yield 1080, 150 and 135 pixels, count =
        // 930 / 135 = 6. A result of 0 becomes 5, and anything above 20 is capped at 20.
        int count = (DeviceUtils.getScreenWidth(this) - DeviceUtils.dip2px(this, 50))/DeviceUtils.dip2px(this, 45);
        if(count == 0){
            enroll_show_count = 5;
        }else if(count > 20){
            enroll_show_count = 20;
        }else {
            enroll_show_count = count;
        }
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // callbacks can touch views directly.
        HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match1d5.id,enroll_show_count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The progress dialog is dismissed on both success and failure, and only
                        // if it exists.
                        if(progressDialog != null){
                            DialogUtil.dismissDialog(progressDialog);
                        }
                        // match1d5 is replaced and the list rebuilt only when HttpUtil.checkError
                        // accepts the response. If the new parse is null, match1d5 becomes null
                        // and the old rows stay on screen.
                        if (HttpUtil.checkError(s, true, true, false)) {
                            match1d5 = Match1d5.getMatch1d5(JsonParser.decode(s));
                            if(match1d5 != null){
                                refreshRewardRank();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if(progressDialog != null){
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Chooses between two renderings. An ended match with ranking groups goes to refreshRank with
     * the current rank_index, so a re-fetch keeps the selected tab. Any other match shows the
     * static reward list built here.
     */
    private void refreshRewardRank(){
        if(Match.STATUS_END.equals(match1d5.status) && match1d5.ranking_group != null && match1d5.ranking_group.size() > 0){
            if(canEdit){
            }
            refreshRank(rank_index);
        }else {
            // The reward list replaces whatever refreshRank drew and hides the group tabs, because
            // this mode has no groups.
            reward_ll.setVisibility(View.VISIBLE);
            group_hs.setVisibility(View.GONE);
            reward_ll.removeAllViews();
            if (match1d5.reward_list != null && match1d5.reward_list.size() > 0) {
                // Rows follow reward_list order with no sorting. Null entries and ranks of 0 or
                // below produce no row.
                for (int i = 0; i < match1d5.reward_list.size(); i++) {
                    if(match1d5.reward_list.get(i) != null){
                        // Ranks 1 to 3 always get a medal icon and a champion, runner-up or
                        // third-place label here, whatever is_autoend is. This differs from
                        // refreshRank.
                        if (match1d5.reward_list.get(i).rank == 1) {
                            RewardHolder rewardHolder = new RewardHolder();
                            rewardHolder.index = match1d5.reward_list.get(i).rank;
                            rewardHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_matchdetailreward, reward_ll, false);
                            rewardHolder.ico = (ImageView) rewardHolder.ll.findViewById(R.id.matchdetailreward_ico);
                            rewardHolder.name = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_rank);
                            rewardHolder.reward = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_reward);
                            rewardHolder.line = rewardHolder.ll.findViewById(R.id.matchdetailreward_line);
                            rewardHolder.name.setText("冠军");
                            if(match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0){
                                rewardHolder.reward.setText(""+match1d5.reward_list.get(i).friendly_reward);
                            }else {
                                rewardHolder.reward.setText("暂无奖励");
                            }
                            rewardHolder.ico.setVisibility(View.VISIBLE);
                            rewardHolder.ico.setImageResource(R.drawable.ico_matchinfo_first);
                            reward_ll.addView(rewardHolder.ll);
                        }else if(match1d5.reward_list.get(i).rank == 2) {
                            RewardHolder rewardHolder = new RewardHolder();
                            rewardHolder.index = match1d5.reward_list.get(i).rank;
                            rewardHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_matchdetailreward, reward_ll, false);
                            rewardHolder.ico = (ImageView) rewardHolder.ll.findViewById(R.id.matchdetailreward_ico);
                            rewardHolder.name = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_rank);
                            rewardHolder.reward = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_reward);
                            rewardHolder.name.setText("亚军");
                            if(match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0){
                                rewardHolder.reward.setText(""+match1d5.reward_list.get(i).friendly_reward);
                            }else {
                                rewardHolder.reward.setText("暂无奖励");
                            }
                            rewardHolder.ico.setVisibility(View.VISIBLE);
                            rewardHolder.ico.setImageResource(R.drawable.ico_matchinfo_second);
                            reward_ll.addView(rewardHolder.ll);
                        }else if(match1d5.reward_list.get(i).rank == 3) {
                            RewardHolder rewardHolder = new RewardHolder();
                            rewardHolder.index = match1d5.reward_list.get(i).rank;
                            rewardHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_matchdetailreward, reward_ll, false);
                            rewardHolder.ico = (ImageView) rewardHolder.ll.findViewById(R.id.matchdetailreward_ico);
                            rewardHolder.name = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_rank);
                            rewardHolder.reward = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_reward);
                            rewardHolder.name.setText("季军");
                            if(match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0){
                                rewardHolder.reward.setText(""+match1d5.reward_list.get(i).friendly_reward);
                            }else {
                                rewardHolder.reward.setText("暂无奖励");
                            }
                            rewardHolder.ico.setVisibility(View.VISIBLE);
                            rewardHolder.ico.setImageResource(R.drawable.ico_matchinfo_third);
                            reward_ll.addView(rewardHolder.ll);
                        }else if(match1d5.reward_list.get(i).rank > 0){
                            RewardHolder rewardHolder = new RewardHolder();
                            rewardHolder.index = match1d5.reward_list.get(i).rank;
                            rewardHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_matchdetailreward, reward_ll, false);
                            rewardHolder.ico = (ImageView) rewardHolder.ll.findViewById(R.id.matchdetailreward_ico);
                            rewardHolder.name = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_rank);
                            rewardHolder.reward = (TextView) rewardHolder.ll.findViewById(R.id.matchdetailreward_reward);
                            rewardHolder.name.setText("第"+match1d5.reward_list.get(i).rank+"名");
                            if(match1d5.reward_list.get(i).friendly_reward != null && match1d5.reward_list.get(i).friendly_reward.length() > 0){
                                rewardHolder.reward.setText(""+match1d5.reward_list.get(i).friendly_reward);
                            }else {
                                rewardHolder.reward.setText("暂无奖励");
                            }
                            rewardHolder.ico.setVisibility(View.GONE);
                            reward_ll.addView(rewardHolder.ll);
                        }
                    }

                }
            }
        }
    }


    private void showBottomMenu() {

        // The bottom sheet is built fresh on each menu tap, so option visibility reflects the
        // current match1d5.
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_options_matchdetail_reward_menu, null);
        dialog.setContentView(view);
        // The sheet's own container gets a transparent background so the inflated layout's shape
        // shows. The cast sits in a try block because the parent may be null or not a ViewGroup.
        try {
            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View tvCancel = view.findViewById(R.id.tv_cancel);
        View rankEdit = view.findViewById(R.id.tv_rank_edit);
        View namelist = view.findViewById(R.id.tv_namelist);
        // Rank editing is offered only when this screen was opened with canEdit, the match has
        // ended and ranking groups exist. This is the same condition refreshRewardRank uses for
        // ranking mode, plus canEdit.
        if(canEdit && Match.STATUS_END.equals(match1d5.status) && match1d5.ranking_group != null && match1d5.ranking_group.size() > 0){
            rankEdit.setVisibility(View.VISIBLE);
        }else {
            rankEdit.setVisibility(View.GONE);
        }
        rankEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchDetailRewardActivty.this,MatchEditorRankingActivity.class);
                intent.putExtra("match_id",match1d5.id);
                // Started for result with CHANGE_RANK so that onActivityResult can re-fetch after
                // the editor saves.
                startActivityForResult(intent,CHANGE_RANK);
                overridePendingTransition(R.anim.in_from_right,R.anim.no);
                dialog.dismiss();
            }
        });
        namelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MatchDetailRewardActivty.this,MatchNameListActivity.class);
                intent.putExtra("isTeam",match1d5.is_team);
                intent.putExtra("isGroup",Match.RULE_GROUP.equalsIgnoreCase(match1d5.rule));
                intent.putExtra("match_id",match1d5.id);
                intent.putExtra("organizer_uid",match1d5.uid);
                intent.putExtra("isAutoEnd",match1d5.is_autoend);
                // The name list gets canEdit true only while enrollment is open and the user holds
                // the organizer role. In every other case the extra is not put, so the receiver's
                // default applies.
                if(Match.STATUS_ENROLL_START.equals(match1d5.status) && match1d5.user_role != null && match1d5.user_role.size() > 0){
                    for(int i=0;i<match1d5.user_role.size();i++){
                        if(MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))){
                            intent.putExtra("canEdit",true);
                        }
                    }
                }
                // Each role in user_role sets its own flag, so a user holding several roles passes
                // several flags at once.
                if(match1d5.user_role != null && match1d5.user_role.size() > 0){
                    for(int i=0;i<match1d5.user_role.size();i++){
                        if(MatchVs.USER_ROLE_ORGANIZER.equals(match1d5.user_role.get(i))){
                            intent.putExtra("isOrganizer",true);
                        }else if(MatchVs.USER_ROLE_REFEREE.equals(match1d5.user_role.get(i))){
                            intent.putExtra("isReferee",true);
                            // is_match is added when the logged-in uid matches the uid of any
                            // entry in referee_list.
                            for(int j=0;j<match1d5.referee_list.size();j++){
                                if(MainApplication.getApplication().getUid() == match1d5.referee_list.get(j).uid){
                                    intent.putExtra("is_match",true);
                                }
                            }
                        }else if(MatchVs.USER_ROLE_PLAYER.equals(match1d5.user_role.get(i))){
                            intent.putExtra("isPlayer",true);
                        }
                    }
                }
                // Unlike rank editing, the name list is started without a result, so returning
                // from it does not refresh this screen.
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
