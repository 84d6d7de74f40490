/*
 * Shows the current user's saved post drafts, read as a JSON array of DraughtConfig from an index
 * file on external storage, and lets the user reopen or delete them. onResume calls getDrafts,
 * which reloads that file into the draughtConfigs field and rebuilds the adapter, so changes made
 * in an editor show up when the user returns. A tap opens the draft in the post or strategy editor
 * unless edit mode is on. The swipe menu's delete removes the entry from the field, deletes the
 * draft's own file and rewrites the index. isEdit is copied into the adapter whenever it changes
 * or the adapter is rebuilt.
 */
package cn.ralretix.android.community;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.DraftAdapter;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.swipe.RefreshSwipeMenuListView;
import com.pelrotor.swipe.SwipeMenu;
import com.pelrotor.swipe.SwipeMenuCreator;
import com.pelrotor.swipe.SwipeMenuItem;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FileSaveUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 草稿
 */
public class DraftActivity extends DJQBaseActivity {


    RefreshSwipeMenuListView listView;
    View back;
    TextView edit;

    private View topline;
    private View llDraftNull;
    private View view;
    boolean isEdit = false;
    private DraftAdapter draftAdapter;

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        // Opening the draft list clears the application-wide draft red-point flag.
        MainApplication.setIsDraughtRedPoint(false);
        listView = findViewById(R.id.draft_list);
        llDraftNull = findViewById(R.id.ll_null_draft);
        back = findViewById(R.id.draft_back);
        edit = findViewById(R.id.draft_edit);
        view = findViewById(R.id.top_view);
        topline = findViewById(R.id.topline);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap when ClickUtil reports a fast repeat, so a double tap cannot
                // finish the screen and run the exit animation twice.
                if (!ClickUtil.isFastDoubleClick(v,DraftActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode; the label names the action the next tap performs, "完成" while
                // editing and "编辑" otherwise.
                isEdit = !isEdit;
                if (isEdit) {
                    edit.setText("完成");
                    edit.setTextColor(getResources().getColor(R.color.tr_red));
                } else {
                    edit.setText("编辑");
                    edit.setTextColor(getResources().getColor(R.color.tr_deep));
                }
                // The adapter exists only after the first onResume has run getDrafts, so a tap
                // before that changes just the label and the flag; getDrafts later copies isEdit
                // into the new adapter.
                if (draftAdapter != null) {
                    draftAdapter.isEdit = isEdit;
                    draftAdapter.notifyDataSetChanged();
                }
            }
        });


        // Builds a single red 90dp "删除" item per row, so menu index 0 in the click listener below
        // always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "argee" item
                SwipeMenuItem argeeItem = new SwipeMenuItem(
                        getApplicationContext());
                argeeItem.setBackground(new ColorDrawable(getResources().getColor(R.color.tr_red)));
                // set item width
                argeeItem.setWidth(DeviceUtils.dip2px(DraftActivity.this, 90));
                //set item title
                argeeItem.setTitle("删除");
                // set item title font size
                argeeItem.setTitleSize(12);
                // set item title typeface and font color
                argeeItem.setTypeface(Typeface.BOLD);
                argeeItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(argeeItem);
            }
        };

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The divider under the header is hidden while the first row is the top visible
                // one, and shown once the list has scrolled past it.
                if(firstVisibleItem == 0){
                    topline.setVisibility(View.INVISIBLE);
                }else {
                    topline.setVisibility(View.VISIBLE);
                }
            }
        });

        // BOTH mode lets the list raise refresh and load-more events; pull refresh is switched off
        // below, and the refresh listener completes each event at once because the drafts come
        // from a local file.
        listView.setListViewMode(RefreshSwipeMenuListView.BOTH);
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Guards against a stale position, for example a menu click arriving after the
                // list was replaced by a shorter one.
                if (draughtConfigs == null||draughtConfigs.size()<= position) {
                    return;
                }
                switch (index) {
                    case 0://删除
                        // The entry is read before removal because its id is needed both for the
                        // per-draft file and for matching the index entry.
                        DraughtConfig draughtConfig = draughtConfigs.get(position);
                        draughtConfigs.remove(position);
                        if (draftAdapter != null) {
                            draftAdapter.notifyDataSetChanged();
                        }
                        // Each draft has its own file in the draft directory, named by its id,
                        // beside the index file named by the user id.
                        File temppostFile = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + draughtConfig.getId());
                        if (temppostFile.exists()) {
                            temppostFile.delete();
                        }
                        Gson gson = new Gson();
                        // The index is re-read from disk rather than serialised from the field,
                        // and the local list below shadows the field; the entry is matched by id,
                        // not by position.
                        String str = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
                        List<DraughtConfig> draughtConfigs = new ArrayList<>(Arrays.asList(gson.fromJson(str, DraughtConfig[].class)));
                        for (DraughtConfig bean :
                                draughtConfigs) {
                            // Stopping right after the removal keeps the for-each loop from
                            // advancing over a list it has just modified, which would throw
                            // ConcurrentModificationException.
                            if (bean.getId().equals(draughtConfig.getId())) {
                                draughtConfigs.remove(bean);
                                break;
                            }
                        }
                        // When the last draft goes, the empty placeholder is shown and the index
                        // file is deleted, and the break skips the rewrite; if the file is already
                        // absent, execution falls through and writes the empty list.
                        if (draughtConfigs.size() == 0) {
                            setVisible(false);
                            File f = new File(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                            if (f.exists()) {
                                f.delete();
                                break;
                            }
                        }
                        // Otherwise the remaining entries are written back as a JSON array to the
                        // same index path.
                        FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid());
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // In edit mode rows are not opened, which leaves the swipe delete as the only
                // action.
                if (!isEdit) {
                    // The row id is used as the index into draughtConfigs.
                    DraughtConfig draughtConfig = draughtConfigs.get((int) arg3);
                    Intent intent = new Intent(DraftActivity.this, PublishPostActivity.class);
                    intent.putExtra("postType", draughtConfig.getType());

                    // strategy drafts open in the strategy editor
                    if (draughtConfig.getType() == 1) {
                        // setClass swaps only the target component, so the extras added before and
                        // after it stay on the same intent.
                        intent.setClass(DraftActivity.this,CreateStrategyActivity.class);
                    }
                    // The editor receives the draft id to load, with the flag isDraught set to 1.
                    intent.putExtra("tempPostId", draughtConfig.getId());
                    intent.putExtra("isDraught", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        listView.setPullRefreshEnable(false);
        listView.setOnRefreshListener(new RefreshSwipeMenuListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                listView.complete();
            }

            @Override
            public void onLoadMore() {
                listView.complete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity.
        MainApplication.currentActivity = DraftActivity.this;
        // Umeng page tracking, paired with the calls in onPause; the class's simple name serves as
        // the page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // Reloading on each resume picks up drafts saved or deleted in an editor opened from this
        // list.
        getDrafts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Directory under the external storage root; the index file is this path plus the user id, and
     * each draft file is this path plus the draft's id.
     */
    private final String DRAFT = "/djq/draft/";

    /**
     * Backs the adapter and is indexed by the item and menu click handlers; getDrafts replaces it
     * with a fresh list on each load.
     */
    List<DraughtConfig> draughtConfigs;

    private void getDrafts() {
        // An empty file text counts as no drafts and shows the placeholder instead of the list.
        String str = FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT + MainApplication.getApplication().getUid()));
        if (!TextUtils.isEmpty(str)) {
            setVisible(true);
            draughtConfigs = new ArrayList<>(Arrays.asList(new Gson().fromJson(str, DraughtConfig[].class)));
            if (draughtConfigs == null) {
                draughtConfigs = new ArrayList<>();
            }
        } else {
            setVisible(false);
            draughtConfigs = new ArrayList<>();
        }
        // A new adapter is created on every load and given the current edit mode, so the rows
        // match the toggle label.
        draftAdapter = new DraftAdapter(this, draughtConfigs);
        draftAdapter.isEdit = isEdit;
        listView.setAdapter(draftAdapter);
    }


    /**
     * Overrides Activity.setVisible to swap the list and the empty-draft placeholder: true shows
     * the list, false shows the placeholder.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            listView.setVisibility(View.VISIBLE);
            llDraftNull.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            llDraftNull.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after the default back handling, so the screen slides out
        // to the right, as it does with the back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    @Override
    protected void onDestroy() {
        // Releases the ImmersionBar set up in onCreate.
        super.onDestroy();
        if (mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }
}
