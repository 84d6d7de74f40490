/*
 * Shows a match's player pairings for editing and sends the edits back. On create it reads
 * match_id, closes if that is 0, and otherwise loads the pairing list. The rule_type of the first
 * entry picks one of three adapters: group, multisingle, or plain player. Each adapter reports
 * edits through changeJsonHandler, which adds them to changeArray. The edit view toggles edit
 * mode, or submits changeArray to the endpoint for the same rule_type. postMatchVsChangeHander
 * then closes the screen on success, or clears the changes and reloads on a described rejection.
 */
package cn.ralretix.android.matchmenu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.EditGroupVsAdapter;
import com.pelrotor.adapter.EditMultisingeVsAdapter;
import com.pelrotor.adapter.EditPlayerVsAdapter;
import com.pelrotor.bean.EditGroup;
import com.pelrotor.bean.EditMultisingle;
import com.pelrotor.bean.ListPlayers;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditVsPlayersActivity extends DJQBaseActivity {

    private TextView edit;
    private View back;
    private long match_id;
    /**
     * Starts true, so a tap on the edit view takes the submit branch. It stays there until a
     * submit result sets it false; after that the next tap re-enters edit mode.
     */
    private boolean isEdit = true;
    private ListView listView;
    private View view;
    protected ImmersionBar mImmersionBar;

    private Dialog progressDialog;

    /**
     * At most one of these three adapters is created per load, chosen by rule_type. The others
     * stay null, and the null checks in the click handler and in postMatchVsChangeHander rely on
     * that.
     */
    private EditPlayerVsAdapter editPlayerVsAdapter;
    private EditGroupVsAdapter editGroupVsAdapter;
    private EditMultisingeVsAdapter editMultisingeVsAdapter;

    private ListPlayers listPlayers;
    private List<EditGroup> editGroups;
    private List<EditMultisingle> editMultisingles;
    private View topline;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editvsplayers);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back = findViewById(R.id.editvsplayer_back);
        edit = (TextView) findViewById(R.id.editvsplayer_edit);
        listView = (ListView) findViewById(R.id.editvsplayer_list);
        topline = findViewById(R.id.topline);

        Intent intent = getIntent();
        if (intent != null) {
            match_id = intent.getLongExtra("match_id", 0);
        }
        // getLongExtra returns the default 0 when the extra is absent, so a missing match id
        // closes the screen before any request is made.
        if (match_id == 0) {
            finish();
        } else {
            getMatchVsPlayerAppList();
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The divider under the title is hidden only while the first row is at the top;
                // any scroll past it shows the divider.
                if (firstVisibleItem == 0) {
                    topline.setVisibility(View.INVISIBLE);
                } else {
                    topline.setVisibility(View.VISIBLE);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only when ClickUtil.isFastDoubleClick returns false, so a quick
                // second tap cannot trigger finish twice.
                if (!ClickUtil.isFastDoubleClick(v)) {
                    finish();
                    // The transition override is applied right after finish so the closing
                    // animation uses these two animations.
                    EditVsPlayersActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v)) {
                    // Leaving view mode: only the adapter for the current rule_type is switched to
                    // edit mode and redrawn. If that adapter is null because nothing has loaded,
                    // isEdit and the button text stay unchanged.
                    if (!isEdit) {
                        if (Match.RULE_GROUP.equals(rule_type)) {
                            if (editGroupVsAdapter != null) {
                                editGroupVsAdapter.setIsEdit(true);
                                editGroupVsAdapter.notifyDataSetChanged();
                                isEdit = true;
                                edit.setText("完成");
                            }
                        } else if (Match.RULE_MULTISINGLE.equals(rule_type)) {
                            if (editMultisingeVsAdapter != null) {
                                editMultisingeVsAdapter.setIsEdit(true);
                                editMultisingeVsAdapter.notifyDataSetChanged();
                                isEdit = true;
                                edit.setText("完成");
                            }
                        } else {
                            if (editPlayerVsAdapter != null) {
                                editPlayerVsAdapter.setIsEdit(true);
                                editPlayerVsAdapter.notifyDataSetChanged();
                                isEdit = true;
                                edit.setText("完成");
                            }
                        }
                    } else {//提交修改
                        // Submitting uses the same rule_type dispatch as above. A null adapter
                        // means no request is sent at all.
                        if (Match.RULE_GROUP.equals(rule_type)) {
                            if (editGroupVsAdapter != null) //小组循环赛 专用
                                postMatchVsPlayerAppChangeGroup();
                        } else if (Match.RULE_MULTISINGLE.equals(rule_type)) {
                            if (editMultisingeVsAdapter != null)//双轨排位 专用
                                postMatchVsPlayerAppChangeMulti();
                        } else {
                            if (editPlayerVsAdapter != null)
                                postMatchVsPlayerAppChangePlayer();
                        }

                    }
                }
            }
        });
    }


    /**
     * 获取选手组对阵列表 （要求用户登陆）
     */
    private void getMatchVsPlayerAppList() {

        // The dialog returned here is kept in the field so that onFinish, onFail or
        // postMatchVsChangeHander can dismiss it.
        progressDialog = DialogUtil.showLoadingDialog(EditVsPlayersActivity.this, progressDialog);

        HttpMethodUtils.getInstance().apiService
                .getMatchVsPlayerAppList(match_id, MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String _listPlayers) {

                        // The raw response is decoded by JsonParser and then turned into a
                        // ListPlayers by getListPlayers.
                        listPlayers = ListPlayers.getListPlayers(JsonParser.decode(_listPlayers));

                        // Only a non-empty player_list sets an adapter. rule_type is taken from
                        // the first entry alone. On a null or empty result the list keeps its
                        // previous adapter and rule_type keeps its previous value.
                        if (listPlayers != null && listPlayers.player_list != null && listPlayers.player_list.size() > 0) {
                            rule_type = listPlayers.player_list.get(0).rule_type;
                            if (Match.RULE_GROUP.equals(rule_type)) {

                                // The group and multisingle modes restructure listPlayers into
                                // their own item lists. The player mode uses player_list directly.
                                // All three receive changeJsonHandler, so every reported edit ends
                                // up in changeArray.
                                editGroups = EditGroup.getEditGroups(listPlayers);
                                editGroupVsAdapter = new EditGroupVsAdapter(EditVsPlayersActivity.this, editGroups, changeJsonHandler);
                                listView.setAdapter(editGroupVsAdapter);

                            } else if (Match.RULE_MULTISINGLE.equals(rule_type)) {

                                editMultisingles = EditMultisingle.getEditMultisingles(listPlayers);
                                editMultisingeVsAdapter = new EditMultisingeVsAdapter(EditVsPlayersActivity.this, editMultisingles, changeJsonHandler);
                                listView.setAdapter(editMultisingeVsAdapter);

                            } else {

                                editPlayerVsAdapter = new EditPlayerVsAdapter(EditVsPlayersActivity.this, listPlayers.player_list, changeJsonHandler);
                                listView.setAdapter(editPlayerVsAdapter);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(EditVsPlayersActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish dismisses the dialog whether the load succeeded or failed.
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Entries are appended here and dropped when a rejected submit reloads the list. Every
     * submit sends the full array, whichever of the three endpoints it goes to.
     */
    private JSONArray changeArray = new JSONArray();

    // Collects the change entries reported by the adapters
    private Handler changeJsonHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages with a null obj are ignored. Otherwise obj's string form must parse as a
            // JSON object; a parse failure only prints the stack trace, so that edit is never
            // submitted.
            if (msg != null && msg.obj != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    changeArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Compared through the constants' equals, so a null rule_type falls through to the plain
     * player branch everywhere it is tested.
     */
    String rule_type;

    /**
     * 提交选手组修改安排（要求用户登陆）
     */
    private void postMatchVsPlayerAppChangePlayer() {
        // The request body has three keys: access_token, match_id, and the collected changes under
        // json_list.
        progressDialog = DialogUtil.showLoadingDialog(EditVsPlayersActivity.this, progressDialog);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("match_id", match_id);
            jsonObject.put("json_list", changeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpMethodUtils.getInstance().apiService
                .postMatchVsChangePlayer(HttpMethodUtils.getfromJson(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage rs) {
                        postMatchVsChangeHander(rs);
                    }

                    // On failure only the dialog is dismissed. isEdit and changeArray are left as
                    // they are, so the next tap resends the same entries.
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });

    }

    /**
     * 提交小组修改安排（要求用户登陆）
     */
    private void postMatchVsPlayerAppChangeGroup() {
        // Same body as the player submit; only the endpoint differs.
        progressDialog = DialogUtil.showLoadingDialog(EditVsPlayersActivity.this, progressDialog);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("match_id", match_id);
            jsonObject.put("json_list", changeArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpMethodUtils.getInstance().apiService
                .postMatchVsChangeGroup(HttpMethodUtils.getfromJson(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage rs) {
                        postMatchVsChangeHander(rs);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }

                });

    }

    /**
     * 双轨排位小组修改安排 提交（要求用户登陆）
     */
    private void postMatchVsPlayerAppChangeMulti() {

        // Same body as the player submit, sent to the multisingle endpoint.
        progressDialog = DialogUtil.showLoadingDialog(EditVsPlayersActivity.this, progressDialog);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
            jsonObject.put("match_id", match_id);
            jsonObject.put("json_list", changeArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpMethodUtils.getInstance().apiService
                .postMatchVsChangeMULTI(HttpMethodUtils.getfromJson(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage rs) {
                        postMatchVsChangeHander(rs);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });


    }

    /**
     * 设置修改安排提交回调处理
     */
    private void postMatchVsChangeHander(ReMessage rs) {
        // The dialog is dismissed first so it closes for both accepted and rejected replies.
        if (progressDialog != null) {
            DialogUtil.dismissDialog(progressDialog);
        }

        // Only an error_code equal to "REP000" counts as success. The adapter is taken out of edit
        // mode and the screen closes with the same transition as the back view.
        if (rs != null && "REP000".equals(rs.error_code)) {
            isEdit = false;
            edit.setText("编辑");
            if (Match.RULE_GROUP.equals(rule_type)) {
                if (editGroupVsAdapter != null) {
                    editGroupVsAdapter.setIsEdit(false);
                    editGroupVsAdapter.notifyDataSetChanged();
                }
            } else if (Match.RULE_MULTISINGLE.equals(rule_type)) {
                if (editMultisingeVsAdapter != null) {
                    editMultisingeVsAdapter.setIsEdit(false);
                    editMultisingeVsAdapter.notifyDataSetChanged();
                }
            } else {
                if (editPlayerVsAdapter != null) {
                    editPlayerVsAdapter.setIsEdit(false);
                    editPlayerVsAdapter.notifyDataSetChanged();
                }
            }
            Toast.makeText(EditVsPlayersActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
            finish();
            EditVsPlayersActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
        } else {
            // A rejection carrying a description shows it, leaves edit mode, discards changeArray
            // and reloads the list. If rs or its description is null, nothing beyond dismissing
            // the dialog happens and isEdit stays true.
            if (rs != null && rs.error_description != null) {
                Toast.makeText(EditVsPlayersActivity.this, rs.error_description, Toast.LENGTH_SHORT).show();
                isEdit = false;
                edit.setText("编辑");
                changeArray = new JSONArray();
                getMatchVsPlayerAppList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The ImmersionBar created in onCreate is destroyed with the activity.
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
