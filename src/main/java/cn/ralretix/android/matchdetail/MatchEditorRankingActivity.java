/*
 * Loads a match's player ranking from the server, lets the user split it into rewarded and
 * unrewarded places, and submits the edited order. getMatchRanks stores the response, then
 * updateView splits one rank list into addRankBeanList and notAddRankBeanList, using the flat list
 * when there are no ranking groups and the first group otherwise. The adapter callbacks, dragging
 * and tab clicks change those two lists in place. When there are groups, clickTab writes the
 * current group's lists back before loading another group. commitRank does the same for the
 * visible group or the flat list, then serialises the whole MatchUserRank.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchEditorUserRankAdapter;
import com.pelrotor.adapter.MatchGroupAdapter;
import com.pelrotor.bean.MatchUserRank;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.SetterExclusionStrategy;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.ViewUtil;
import com.pelrotor.view.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives group-tab clicks from MatchGroupAdapter and the remove and add button clicks from
 * MatchEditorUserRankAdapter.
 */
public class MatchEditorRankingActivity extends DJQBaseActivity implements MatchGroupAdapter.OnTabClickListener, MatchEditorUserRankAdapter.OnStateBtnClickListener {
    private View top_view;
    private View topline;
    private View back;
    private TextView tvEnter;
    private RecyclerView rlGroup;
    private DragListView lvContent;
    private View llGroup;
    protected ImmersionBar mImmersionBar;

    /**
     * Stays -1 when the intent has no "match_id" extra, and that value is still sent in both
     * requests.
     */
    private long match_id = -1;

    private List<MatchUserRank.RankingGroupBean> ranking_group;
    private MatchGroupAdapter groupAdapter;
    private MatchEditorUserRankAdapter rankAdapter;
    private MatchUserRank matchUserRank;

    /**
     * Holds the rewarded places, one slot per place. A slot whose isAdd() is false is an empty
     * placeholder left by delAdded.
     */
    private ArrayList<MatchUserRank.RankBean> addRankBeanList = new ArrayList<>();
    /**
     * Players outside the reward places. Before any submit or group switch, each of them gets rank
     * -1.
     */
    private ArrayList<MatchUserRank.RankBean> notAddRankBeanList = new ArrayList<>();

    /**
     * Set by updateView and chooses which structure commitRank writes back: the visible ranking
     * group or player_ranks.
     */
    private boolean isGroup = false;
    private int groupIndex = 0;
    /**
     * Number of reward places for the list on screen: the smaller of reward_rank_num and that
     * list's size.
     */
    private int winNumber = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_editor_rank);
        initView();
        initData();
        setClickListener();
    }

    private void setClickListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRank();
            }
        });
    }

    /**
     * Does nothing until the ranking has loaded. It also stops with a toast while any reward slot
     * is still a placeholder, so no request is made with empty places.
     */
    private void commitRank() {
        if (matchUserRank == null) {
            return;
        }
        // The Gson instance is built with a SetterExclusionStrategy given the single option
        // "isAdd".
        String[] options = { "isAdd" };
        ExclusionStrategy excludeStrategy = new SetterExclusionStrategy(options);
        Gson gson = new GsonBuilder().
                setExclusionStrategies(excludeStrategy).create();
        String json = "";
        // Only the visible group is rebuilt here. Groups the user already left were written back
        // by clickTab, so the whole matchUserRank holds every edit.
        if (isGroup) {
            for (MatchUserRank.RankBean bean:addRankBeanList) {
                if (!bean.isAdd()) {
                    ToastUtils.show("请补充该组的奖励名单");
                    return;
                }
            }
            for (MatchUserRank.RankBean notrank:notAddRankBeanList) {
                notrank.setRank(-1);
            }
            ArrayList<MatchUserRank.RankBean> ranks = new ArrayList<MatchUserRank.RankBean>();
            ranks.addAll(addRankBeanList);
            ranks.addAll(notAddRankBeanList);
            // The new list keeps rewarded players first, in slot order, followed by the players
            // marked -1.
            matchUserRank.getRanking_group().get(groupIndex).setRank(ranks);
            json = gson.toJson(matchUserRank);
        } else {
            for (MatchUserRank.RankBean bean:addRankBeanList) {
                if (!bean.isAdd()) {
                    ToastUtils.show("请补充奖励名单");
                    return;
                }
            }
            for (MatchUserRank.RankBean notAddBean:notAddRankBeanList) {
                notAddBean.setRank(-1);
            }
            // Replaces the contents of the existing player_ranks list instead of assigning a new
            // one, so the serialised object carries the edited order.
            matchUserRank.getPlayer_ranks().clear();
            matchUserRank.getPlayer_ranks().addAll(addRankBeanList);
            matchUserRank.getPlayer_ranks().addAll(notAddRankBeanList);
            json = gson.toJson(matchUserRank);
        }
        // Sends the JSON with the application's access token. Results come back on the main
        // thread, which makes the toasts and finish() calls below run there.
        HttpMethodUtils.getInstance().apiService.updateMatchUserRank(MainApplication.getApplication().getAccess_token(), match_id,
                HttpMethodUtils.getfromJson(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("tag",s);
                // The success body is parsed as JSON only to show its "error_description" text. If
                // parsing fails, the stack trace is printed and the activity still returns
                // RESULT_OK and closes.
                try {
                    ToastUtils.show(new JSONObject(s).getString("error_description"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                finish();
            }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("提交失败" + errorMsg);
                    }
        });
    }

    /**
     * 请求名单
     * @param match_id
     */
    public void getMatchRanks(long match_id) {
        // Fetches on the IO scheduler and delivers on the main thread. updateView therefore
        // touches the views on the UI thread.
        HttpMethodUtils.getInstance().apiService.getMatchUserRank(match_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MatchUserRank>() {

                    @Override
                    public void onSuccess(MatchUserRank data) {
                        matchUserRank = data;
                        updateView(matchUserRank);
                    }

                    // On failure the error is shown and nothing is filled in, so the lists stay empty.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("加载失败" + errorMsg);
                    }
                });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing intents skip the request entirely, leaving every list empty.
            match_id = intent.getLongExtra("match_id",-1);
            getMatchRanks(match_id);
        }
    }

    /**
     * Runs once, when the data arrives, and only appends to the two lists. It picks the layout by
     * whether ranking_group is null or empty.
     */
    private void updateView(MatchUserRank matchUserRank) {
        if (matchUserRank.getRanking_group() == null || matchUserRank.getRanking_group().size() == 0) {
            // For example, reward_rank_num 3 with 5 players gives winNumber 3: the first 3 players
            // are rewarded and the last 2 are not. With reward_rank_num 8, winNumber becomes 5 and
            // the unrewarded list is empty.
            if (matchUserRank.getReward_rank_num() < matchUserRank.getPlayer_ranks().size() ) {
                winNumber = matchUserRank.getReward_rank_num();
            } else {
                winNumber = matchUserRank.getPlayer_ranks().size();
            }
            isGroup = false;
            llGroup.setVisibility(View.GONE);
            // subList returns views, but addAll copies the elements into this activity's own
            // lists. The flat player_ranks list is rebuilt only in commitRank.
            addRankBeanList.addAll(matchUserRank.getPlayer_ranks().subList(0, winNumber));
            notAddRankBeanList.addAll(matchUserRank.getPlayer_ranks().subList(winNumber, matchUserRank.getPlayer_ranks().size()));
            rankAdapter = new MatchEditorUserRankAdapter(MatchEditorRankingActivity.this, addRankBeanList, notAddRankBeanList);
            rankAdapter.ranArray();
            lvContent.setAdapter(rankAdapter);
        } else {
            isGroup = true;
            // Grouped mode shows the horizontal tab strip and starts on group 0, split with the
            // same min rule as the flat case.
            llGroup.setVisibility(View.VISIBLE);
            ranking_group = matchUserRank.getRanking_group();
            groupAdapter = new MatchGroupAdapter(ranking_group);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlGroup.setLayoutManager(linearLayoutManager);
            rlGroup.setAdapter(groupAdapter);
            groupAdapter.setOnTabClickListener(this);
            if (matchUserRank.getReward_rank_num() < matchUserRank.getRanking_group().get(0).getRank().size()) {
                winNumber = matchUserRank.getReward_rank_num();
            } else {
                winNumber = matchUserRank.getRanking_group().get(0).getRank().size();
            }
            addRankBeanList.addAll(matchUserRank.getRanking_group().get(0).getRank().subList(0, winNumber));
            notAddRankBeanList.addAll(matchUserRank.getRanking_group().get(0).getRank().subList(winNumber, matchUserRank.getRanking_group().get(0).getRank().size()));
            rankAdapter = new MatchEditorUserRankAdapter(MatchEditorRankingActivity.this, addRankBeanList, notAddRankBeanList);
            rankAdapter.ranArray();
            lvContent.setAdapter(rankAdapter);
            // Must match the tab shown first so that clickTab and commitRank write back to the
            // right group.
            groupIndex = 0;
        }
        rankAdapter.setOnStateBtnClickListener(this);
        // One listener serves both modes. Dragging starts only from the iv_rank_move handle, and
        // reordering is handed to the adapter's exchange.
        lvContent.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {
            private Rect mFrame = new Rect();
            private boolean mIsSelected;

            @Override
            public boolean canDrag(View v, int x, int y) {
                final View dragger = v.findViewById(R.id.iv_rank_move);
                if (dragger != null && dragger.getVisibility() == View.VISIBLE) {
                    // Shifts the touch point from the list's coordinates to the item's, then tests
                    // it against the handle's hit rectangle.
                    final float tx = x - ViewUtil.getX(v);
                    final float ty = y - ViewUtil.getY(v);

                    // The rectangle is reused across calls to avoid allocating one on every touch.
                    dragger.getHitRect(mFrame);
                    if (mFrame.contains((int) tx, (int) ty)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void beforeDrawingCache(View itemView) {
                // Saves the item's selected state and marks it selected, so the cached drag bitmap
                // is drawn in the selected look. afterDrawingCache restores the saved state.
                mIsSelected = itemView.isSelected();
                final View dragger = itemView.findViewById(R.id.iv_rank_move);
                itemView.setSelected(true);
                if (dragger != null) {
                    dragger.setSelected(true);
                }
            }

            @Override
            public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
                // Puts back the state saved in beforeDrawingCache and clears the handle's
                // selection. The bitmap is returned unchanged.
                itemView.setSelected(mIsSelected);
                final View dragger = itemView.findViewById(R.id.iv_rank_move);

                if (dragger != null) {
                    dragger.setSelected(false);
                }
                return bitmap;
            }

            @Override
            public boolean canExchange(int srcPosition, int targetPosition) {
                // Whatever the adapter's exchange returns decides whether the drag swaps the two
                // positions.
                return rankAdapter.exchange(srcPosition, targetPosition);
            }
        });
    }

    private void initView() {
        top_view = findViewById(R.id.top_view);
        back = findViewById(R.id.iv_back);
        tvEnter = (TextView) findViewById(R.id.tv_enter);
        rlGroup = (RecyclerView) findViewById(R.id.rl_group);
        lvContent = (DragListView) findViewById(R.id.lv_content);
        llGroup = findViewById(R.id.ll_group);
        // Pads the status bar with top_view and uses dark status-bar icons. The bar is released
        // again in onDestroy.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        top_view = findViewById(R.id.topline);
        // Shows top_view while the group list can still scroll toward its start and hides it
        // otherwise.
        rlGroup.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (rlGroup.canScrollVertically(-1)) {
                    top_view.setVisibility(View.VISIBLE);
                } else {
                    top_view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because mImmersionBar is set only in initView.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }


    @Override
    public void clickTab(int position) {
        //不是当前的才执行
        if (position != groupIndex) {
            // Switching away is blocked while the current group has an empty reward slot, so a
            // group is never stored with placeholders.
            for (MatchUserRank.RankBean bean:addRankBeanList) {
                if (!bean.isAdd()) {
                    ToastUtils.show("请补充该组的奖励名单");
                    return;
                }
            }
            // The highlight moves only after validation passes. A rejected click leaves the old
            // tab selected.
            groupAdapter.currentPosition = position;
            groupAdapter.notifyDataSetChanged();
            ArrayList<MatchUserRank.RankBean> ranks =new ArrayList<>();
            // The current group is written back before groupIndex changes. Otherwise the edits
            // would be stored under the new group, or lost.
            for (MatchUserRank.RankBean bean : notAddRankBeanList) {
                bean.setRank(-1);
            }
            ranks.addAll(addRankBeanList);
            ranks.addAll(notAddRankBeanList);
            matchUserRank.getRanking_group().get(groupIndex).setRank(ranks);
            groupIndex = position;
            // The same list objects are refilled rather than replaced, because the adapter was
            // built on them and only needs notifyDataSetChanged.
            addRankBeanList.clear();
            notAddRankBeanList.clear();
            // Uses the same min rule as updateView, but for the clicked group.
            if (matchUserRank.getReward_rank_num() < matchUserRank.getRanking_group().get(position).getRank().size()) {
                winNumber = matchUserRank.getReward_rank_num();
            } else {
                winNumber = matchUserRank.getRanking_group().get(position).getRank().size();
            }
            addRankBeanList.addAll(matchUserRank.getRanking_group().get(position).getRank().subList(0, winNumber));
            notAddRankBeanList.addAll(matchUserRank.getRanking_group().get(position).getRank().subList(winNumber, matchUserRank.getRanking_group().get(position).getRank().size()));
            rankAdapter.ranArray();
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delAdded(int position) {
        // A position of -1 means no row, so it is ignored.
        if (position != -1) {
            if (!addRankBeanList.get(position).isAdd()) {
                ToastUtils.show("待添加的名次");
            } else {
                MatchUserRank.RankBean bean = addRankBeanList.get(position);
                // The removed player goes to the top of the unrewarded list. A blank RankBean with
                // isAdd false keeps its reward slot, so the number of reward places stays
                // winNumber.
                notAddRankBeanList.add(0, bean);
                MatchUserRank.RankBean add = new MatchUserRank.RankBean();
                add.setAdd(false);
                addRankBeanList.set(position, add);
                rankAdapter.ranArray();
                rankAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addNotAdded(int position) {
        if (position != -1) {
            boolean isSucce = false;
            int index = -1;
            // Finds the first placeholder slot. For example, if slot 1 of [A, empty, C] is empty,
            // the chosen unrewarded player fills slot 1.
            for (int i = 0; i < addRankBeanList.size();i++) {
                if (!addRankBeanList.get(i).isAdd()) {
                    isSucce = true;
                    index = i;
                    break;
                }
            }
            if (isSucce) {
                MatchUserRank.RankBean bean = notAddRankBeanList.get(position);
                addRankBeanList.set(index, bean);
                // The player is removed by index after being placed, so they appear in only one of
                // the two lists.
                notAddRankBeanList.remove(position);
                rankAdapter.ranArray();
                rankAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.show("没有可添加的名次");
            }
        }
    }
}
