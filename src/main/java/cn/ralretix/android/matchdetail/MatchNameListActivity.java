/*
 * Loads and shows a match's name list: getMatchNameList requests it by match_id, and
 * getMatchNameListHandler parses the reply into a referee list plus either one ListView per
 * ranking group or a single enroll group. The flags read from the Intent in onCreate choose the
 * adapters and whether editing is offered. In enroll mode with canEdit, the edit button toggles
 * edit mode. Meanwhile the enroll adapter posts row indexes to deleteHandler, which removes rows
 * locally and collects their ids in deletelList. Saving then sends those ids to the delete
 * endpoint and sets RESULT_OK.
 */
package cn.ralretix.android.matchdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchNameListAdapter2;
import com.pelrotor.adapter.MatchNameListEnrollAdapter2;
import com.pelrotor.adapter.MatchNameListRefereeAdapter2;
import com.pelrotor.bean.MatchNameList;
import com.pelrotor.bean.PlayerRank;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields shared between the network callbacks, the edit button listener and
 * deleteHandler; all of them touch views, so they rely on callbacks being observed on the main
 * thread.
 */
public class MatchNameListActivity extends DJQBaseActivity {

    private View back, top_view, connectError, connectError_refresh, show;
    private TextView connectError_description, edit;
    private ListView refereeGridView;
    private Dialog progressDialog;
    /**
     * All but isEdit come from Intent extras; isEdit is true while the enroll list is in edit mode
     * and decides whether the edit button saves or starts editing.
     */
    private boolean isTeam, isGroup, isOrganizer, isReferee, isPlayer, canEdit, isEdit, isAutoEnd, is_match;
    /**
     * random is refreshed on every onResume and passed as the last argument to the tracking call
     * made when editing starts.
     */
    private long match_id, organizer_uid, random;
    private LinearLayout enroll_ll;
    private MatchNameListEnrollAdapter2 matchNameListEnrollAdapter;
    private MatchNameListRefereeAdapter2 matchNameListRefereeAdapter;
    private GroupHolder enrollHolder;
    /**
     * Request code checked in onActivityResult; a RESULT_OK result with this code reloads the
     * whole list.
     */
    private final int CHANGE_RANK = 1;
    private String namelist;
    private MatchNameList matchNameList;
    private ImmersionBar mImmersionBar;
    /**
     * One holder is appended per ranking group each time the list is built.
     */
    private List<GroupHolder> groupHolders = new ArrayList();
    /**
     * Set from the server's action_list; once set to true they are never reset, so a later reload
     * cannot turn detail viewing back off.
     */
    private boolean view_player_inf_detail, view_judge_inf_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchnamelist2);
        back = findViewById(R.id.matchnamelist_back);
        refereeGridView = (ListView) findViewById(R.id.matchnamelist_refereelist);
        enroll_ll = (LinearLayout) findViewById(R.id.matchnamelist_enroll_ll);
        edit = (TextView) findViewById(R.id.matchnamelist_edit);
        show = findViewById(R.id.matchnamelist_show);
        connectError = findViewById(R.id.matchnamelist_connecterror);
        connectError_refresh = findViewById(R.id.connecterror_refresh);
        connectError_description = (TextView) findViewById(R.id.connecterror_description);
        top_view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // top_view serves as the status bar placeholder; the bar object is released again in
        // onDestroy.
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        Intent intent = getIntent();
        // Missing extras fall back to 0 for ids and false for every flag, so a bare Intent yields
        // a read-only list for match 0.
        if (intent != null) {
            match_id = intent.getLongExtra("match_id", 0);
            organizer_uid = intent.getLongExtra("organizer_uid", 0);
            isTeam = intent.getBooleanExtra("isTeam", false);
            isGroup = intent.getBooleanExtra("isGroup", false);
            canEdit = intent.getBooleanExtra("canEdit", false);
            isOrganizer = intent.getBooleanExtra("isOrganizer", false);
            isReferee = intent.getBooleanExtra("isReferee", false);
            isPlayer = intent.getBooleanExtra("isPlayer", false);
            isAutoEnd = intent.getBooleanExtra("isAutoEnd", false);
            is_match = intent.getBooleanExtra("is_match", false);
        }
        Log.e("eeww",isTeam+" "+isGroup);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored so the activity is not finished twice.
                if (!ClickUtil.isFastDoubleClick(view, MatchNameListActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        // Retrying reuses the same request path, which hides the error view again before loading.
        connectError_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMatchNameList();
            }
        });
        // Content stays hidden until the first successful response makes it visible; a failed
        // first load shows only the error view.
        show.setVisibility(View.GONE);
        getMatchNameList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        random = System.currentTimeMillis();
        MainApplication.currentActivity = this;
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
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    /**
     * Parses the raw JSON string; a null parse result leaves the screen visible but empty.
     * Referees are built first, then players from ranking_group if present, otherwise from
     * enroll_list.
     */
    private void getMatchNameListHandler(String _matchNameList) {
        show.setVisibility(View.VISIBLE);
        namelist = _matchNameList;
        matchNameList = MatchNameList.getMatchNameList(JsonParser.decode(_matchNameList));
        if (matchNameList != null) {
            // Only the two known action names change state; any other action string is ignored.
            if (matchNameList.action_list != null && matchNameList.action_list.actions != null && matchNameList.action_list.actions.size() > 0) {
                for (int i = 0; i < matchNameList.action_list.actions.size(); i++) {
                    if ("View_Judge_Inf_Detail".equals(matchNameList.action_list.actions.get(i))) {
                        view_judge_inf_detail = true;
                    } else if ("View_Player_Inf_Detail".equals(matchNameList.action_list.actions.get(i))) {
                        view_player_inf_detail = true;
                    }
                }
            }
            if (matchNameList.referee_list != null && matchNameList.referee_list.size() > 0) {
                // The referee adapter receives organizer_uid and whether judge details may be
                // opened.
                matchNameListRefereeAdapter = new MatchNameListRefereeAdapter2(MatchNameListActivity.this, matchNameList.referee_list, view_judge_inf_detail, organizer_uid);
                refereeGridView.setAdapter(matchNameListRefereeAdapter);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) refereeGridView.getLayoutParams();
                // The list height is fixed to rows times 51dp so every row is laid out at once;
                // for example 4 referees give 204dp, converted to pixels for the device density.
                params.height = matchNameList.referee_list.size() * DeviceUtils.dip2px(MatchNameListActivity.this, 51);
                refereeGridView.setLayoutParams(params);
            }
            // Clearing the container first keeps a reload from stacking a second copy of every
            // group.
            enroll_ll.removeAllViews();
            // Ranking groups take precedence; the editable enroll list is used only when
            // ranking_group is null or empty.
            if (matchNameList.ranking_group != null && matchNameList.ranking_group.size() > 0) {
                for (int i = 0; i < matchNameList.ranking_group.size(); i++) {
                    GroupHolder groupHolder = new GroupHolder();
                    groupHolder.ll = LayoutInflater.from(MatchNameListActivity.this).inflate(R.layout.matchnamelist_enrollgroup2, null);
                    groupHolder.title = groupHolder.ll.findViewById(R.id.matchnamelist_enrollgroup_title);
                    groupHolder.gridView = groupHolder.ll.findViewById(R.id.matchnamelist_enrollgroup_gridview);
                    groupHolder.list = matchNameList.ranking_group.get(i).rank;
                    groupHolder.matchNameListAdapter = new MatchNameListAdapter2(MatchNameListActivity.this, groupHolder.list, isTeam, isAutoEnd, view_player_inf_detail, match_id);
                    groupHolder.gridView.setAdapter(groupHolder.matchNameListAdapter);
                    // With several groups each gets its own friendly_name; a single group gets the
                    // fixed player label instead.
                    if (matchNameList.ranking_group.size() > 1) {
                        groupHolder.title.setText(matchNameList.ranking_group.get(i).friendly_name);
                    } else {
                        groupHolder.title.setText("选手");
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupHolder.gridView.getLayoutParams();
                    // Same height rule per group: a group of 7 ranks gets 7 × 51dp = 357dp.
                    params.height = matchNameList.ranking_group.get(i).rank.size() * DeviceUtils.dip2px(MatchNameListActivity.this, 51);
                    groupHolder.gridView.setLayoutParams(params);
                    enroll_ll.addView(groupHolder.ll);
                    groupHolders.add(groupHolder);
                    if (!isOrganizer && isReferee && is_match) {
                    }
                }
            } else if (matchNameList.enroll_list != null && matchNameList.enroll_list.size() > 0) {
                // deleteHandler is handed to the adapter so row deletions come back to this
                // activity as messages carrying the row index.
                matchNameListEnrollAdapter = new MatchNameListEnrollAdapter2(MatchNameListActivity.this, matchNameList.enroll_list, isTeam, deleteHandler, view_player_inf_detail, match_id);
                enrollHolder = new GroupHolder();
                enrollHolder.ll = LayoutInflater.from(MatchNameListActivity.this).inflate(R.layout.matchnamelist_enrollgroup2, null);
                enrollHolder.title = enrollHolder.ll.findViewById(R.id.matchnamelist_enrollgroup_title);
                enrollHolder.gridView = enrollHolder.ll.findViewById(R.id.matchnamelist_enrollgroup_gridview);
                enrollHolder.title.setText("选手");
                enrollHolder.gridView.setAdapter(matchNameListEnrollAdapter);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) enrollHolder.gridView.getLayoutParams();
                params.height = matchNameList.enroll_list.size() * DeviceUtils.dip2px(MatchNameListActivity.this, 51);
                enrollHolder.gridView.setLayoutParams(params);
                enroll_ll.addView(enrollHolder.ll);
                // The edit button is offered only in enroll mode; in ranking mode it keeps
                // whatever visibility the layout gives it.
                if (canEdit) {
                    edit.setVisibility(View.VISIBLE);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In edit mode a tap means save: pending deletions are sent, or edit
                            // mode is simply left if there are none.
                            if (isEdit) {
                                if (deletelList != null && deletelList.size() > 0) {
                                    progressDialog = DialogUtil.showLoadingDialog(MatchNameListActivity.this, progressDialog);
                                    // The JSON body is built on the application's executor; the
                                    // request itself subscribes on the IO scheduler and delivers
                                    // results on the main thread.
                                    MainApplication.getApplication().executorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            JSONObject jsonObject = new JSONObject();
                                            try {
                                                jsonObject.put("match_id", match_id);
                                                jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
                                                JSONArray jsonArray = new JSONArray();
                                                for (int i = 0; i < deletelList.size(); i++) {
                                                    jsonArray.put(deletelList.get(i));
                                                }
                                                // The server receives every enroll id removed during
                                                // this edit session as id_list.
                                                jsonObject.put("id_list", jsonArray);
                                                HttpMethodUtils.getInstance().apiService.matchEnrollDelete(HttpMethodUtils.getfromJson(jsonObject)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ReMessage>() {
                                                    @Override
                                                    public void onSuccess(ReMessage remessage) {
                                                        // Only error_code "REP000" counts as success; it
                                                        // ends edit mode and sets RESULT_OK so the caller
                                                        // can tell the list changed.
                                                        if (remessage != null && "REP000".equals(remessage.error_code)) {
                                                            isEdit = false;
                                                            matchNameListEnrollAdapter.setEdit(false);
                                                            matchNameListEnrollAdapter.notifyDataSetChanged();
                                                            edit.setText("编辑");
                                                            edit.setTextColor(getResources().getColor(R.color.tr_red));
                                                            setResult(RESULT_OK);
                                                            Toast.makeText(MatchNameListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                                                        } else if (remessage != null && remessage.error_description != null) {
                                                            Toast.makeText(MatchNameListActivity.this, remessage.error_description, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(int fail, String message) {
                                                        // On network failure edit mode is kept, so the user
                                                        // can press save again with the same pending ids.
                                                        Toast.makeText(MatchNameListActivity.this, HttpMethodUtils.getErrorDescription(fail, message), Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        if (progressDialog != null)
                                                            DialogUtil.dismissDialog(progressDialog);
                                                        // The loading dialog is dismissed before the base
                                                        // class finish handling runs, on both success and
                                                        // failure paths.
                                                        super.onFinish();
                                                    }
                                                });
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                } else {
                                    // Nothing was removed, so edit mode ends without a request and
                                    // without setting a result.
                                    isEdit = false;
                                    matchNameListEnrollAdapter.setEdit(false);
                                    matchNameListEnrollAdapter.notifyDataSetChanged();
                                    edit.setText("编辑");
                                    edit.setTextColor(getResources().getColor(R.color.tr_red));
                                }
                            } else {
                                // Entering edit mode records a tracking event tagged with this
                                // resume's random value.
                                HttpMethodUtils.tracking("edit", "", "playerlistView", random);
                                isEdit = true;
                                matchNameListEnrollAdapter.setEdit(true);
                                matchNameListEnrollAdapter.notifyDataSetChanged();
                                edit.setText("保存");
                                edit.setTextColor(getResources().getColor(R.color.black));
                                // A fresh list means ids removed in an earlier edit session are
                                // not sent again.
                                deletelList = new ArrayList<>();
                            }
                        }
                    });
                } else {
                    edit.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides any previous error, shows the loading dialog and fetches the list for match_id; the
     * result replaces all player groups.
     */
    private void getMatchNameList() {
        connectError.setVisibility(View.GONE);
        progressDialog = DialogUtil.showLoadingDialog(MatchNameListActivity.this, progressDialog);
        HttpMethodUtils.getInstance().apiService.getMatchEnrollMobileNameList2019(match_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
            @Override
            public void onSuccess(String list) {
                getMatchNameListHandler(list);
            }

            @Override
            public void onFail(int fail, String message) {
                // The error view with its refresh button is the only recovery path when loading
                // fails.
                connectError_description.setText(HttpMethodUtils.getErrorDescription(fail, message));
                connectError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading dialog never outlives the request.
                if (progressDialog != null) DialogUtil.dismissDialog(progressDialog);
            }
        });

    }

    /**
     * Holds the inflated group view, its title, its list, the rank data and the adapter for one
     * player group.
     */
    class GroupHolder {
        View ll;
        TextView title;
        ListView gridView;
        List<PlayerRank> list;
        MatchNameListAdapter2 matchNameListAdapter;
    }

    /**
     * Ids of enroll entries removed locally but not yet sent; it is replaced with a new list each
     * time edit mode starts.
     */
    private List<Long> deletelList = new ArrayList<>();

    // Removes the entry at index msg.what from the enroll list and remembers its id for deletion
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is the row index; an index at or past the end is ignored, e.g. with 3
            // entries a message with what = 3 does nothing.
            if (matchNameList.enroll_list != null && msg != null && msg.what < matchNameList.enroll_list.size()) {
                // The id is read before removal, because removing shifts later entries down one
                // position.
                deletelList.add(matchNameList.enroll_list.get(msg.what).id);
                // msg.what is an int, so this removes by position rather than by matching an
                // element.
                matchNameList.enroll_list.remove(msg.what);
                if (matchNameListEnrollAdapter != null) matchNameListEnrollAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code or request code leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == CHANGE_RANK) {
            getMatchNameList();
        }
    }
}
