/*
 * Lets the user choose which game forums they follow and in what order, then saves that choice to
 * the server. onCreate fetches every forum, splits them by isEnabled into a followed list and an
 * unfollowed list, and hands both to ForumManageAdapter, shown in a DragListView. The adapter's
 * button callbacks move forums between the two lists, and dragging a row by its handle reorders
 * rows through the adapter. Saving posts every forum with its enabled flag and reports the outcome
 * through the static React Native Callback: "1" after a successful save, "0" when leaving by the
 * back button.
 */
package cn.ralretix.android.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.facebook.react.bridge.Callback;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.ForumManageAdapter;
import com.pelrotor.bean.Forum.ForumGame;
import com.pelrotor.bean.Forum.ForumSave;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.util.ViewUtil;
import com.pelrotor.view.DragListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的论坛管理
 */
public class ForumManageActivity extends Activity implements ForumManageAdapter.OnStateBtnClickListener {

    private DragListView dragListView;
    private View ok;
    private View back;
    private View view;
    /**
     * Unfollowed forums: delAdded inserts here at the front and addNotAdded removes from here.
     * They are sent with enabled false and no index.
     */
    private List<ForumGame> noFocusForums = new ArrayList<>();
    /**
     * Followed forums, sent with enabled true and their index.
     */
    private List<ForumGame> userFocusForums = new ArrayList<>();
    private ForumManageAdapter adapter;
    /**
     * Static, so a value set elsewhere outlives this instance; it is read on back and after a
     * successful save.
     */
    public static Callback callback;
    private ImmersionBar mImmersionBar;

    @Override
    public Resources getResources() {
        // Pins fontScale to 1.0 on every call, so text here ignores the system font-size setting;
        // the configuration is updated in place before the resources are returned.
        Resources res = super.getResources();    //解决app内部切换字体大小的方法
        Configuration config = res.getConfiguration();
        config.fontScale = 1.0f;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApplication.currentActivity = this;
        setContentView(R.layout.activity_forum_manage);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        // initView must run before setListener, which attaches listeners to the views it finds.
        // initData only starts an asynchronous request, so adapter stays null until the response
        // arrives; until then the list has no rows to drag.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        back = findViewById(R.id.iv_back);
        ok = findViewById(R.id.tv_publish);
        dragListView = findViewById(R.id.lv_content);
        dragListView.setMeasureHeight(true);
    }

    private void initData() {
        getForumGameAllList();
    }

    private void setListener() {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backing out saves nothing and reports "0".
                if (callback != null) {
                    callback.invoke("0");
                }
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitForum();
            }
        });
        dragListView.setDragItemListener(new DragListView.SimpleAnimationDragItemListener() {

            // Keeps the row's selected state from beforeDrawingCache so afterDrawingCache can
            // restore it; mFrame is reused for every hit test.
            private boolean mIsSelected;
            private Rect mFrame = new Rect();

            @Override
            public boolean canDrag(View dragView, int x, int y) {
                // A drag starts only when the touch falls on the row's move handle while that
                // handle is visible.
                final View dragger = dragView.findViewById(R.id.iv_forum_move);
                if (dragger != null && dragger.getVisibility() == View.VISIBLE) {
                    // Converts the touch point into the row's own coordinates to compare with the
                    // handle's hit rectangle; for example, a row at (0, 200) touched at (30, 230)
                    // is tested at (30, 30).
                    float tx = x - ViewUtil.getX(dragView);
                    float ty = y - ViewUtil.getY(dragView);
                    dragger.getHitRect(mFrame);
                    if (mFrame.contains((int) tx, (int) ty)) {
                        adapter.setForumIsMove(1, false);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void beforeDrawingCache(View dragView) {
                // While the drag image is drawn, the row gets a shadow background and is marked
                // selected along with its handle, so the floating copy looks raised.
                mIsSelected = dragView.isSelected();
                dragView.setBackgroundResource(R.drawable.bg_shadow_forum);
                final View dragger = dragView.findViewById(R.id.iv_forum_move);
                dragView.setSelected(true);
                if (dragger != null) {
                    dragger.setSelected(true);
                }
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public Bitmap afterDrawingCache(View dragView, Bitmap bitmap) {
                // After the bitmap is captured, the row gets back its earlier selection state and
                // a white background, and its handle is deselected; the bitmap is passed on
                // unchanged.
                dragView.setSelected(mIsSelected);
                dragView.setBackgroundColor(getResources().getColor(R.color.white));
                final View dragger = dragView.findViewById(R.id.iv_forum_move);
                if (dragger != null) {
                    dragger.setSelected(false);
                }
                return bitmap;
            }

            @Override
            public boolean canExchange(int srcPosition, int position) {
                // A row of view type 3 is never accepted as a swap target; for other rows the
                // result of adapter.exchange is returned as the answer.
                int viewType = adapter.getItemViewType(position);
                return viewType == 3 ? false : adapter.exchange(srcPosition, position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null){
            mImmersionBar.destroy();
        }
    }

    public void commitForum() {
        // Followed forums go first, with enabled true and their index; unfollowed ones follow,
        // with enabled false and no index set.
        List<ForumSave> forumSaves = new ArrayList<>();
        for (ForumGame bean :
                userFocusForums) {
            ForumSave save = new ForumSave();
            save.setEnabled(true);
            save.setForum_id(bean.getForum_id());
            save.setIndex(bean.getIndex());
            forumSaves.add(save);
        }
        for (ForumGame bean :
                noFocusForums) {
            ForumSave save = new ForumSave();
            save.setEnabled(false);
            save.setForum_id(bean.getForum_id());
            forumSaves.add(save);
        }
        // The loading dialog is dismissed in onFinish; the request carries the access token and
        // the list serialised to JSON.
        DialogUtil.showLoadingNew(this);

        HttpMethodUtils.getInstance().apiService.ForumSave(MainApplication.getApplication().getAccess_token(),
                HttpMethodUtils.getfromJson(forumSaves))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String forumSaves) {
                        // On success the caller gets RESULT_OK, the screen closes and the callback
                        // gets "1". On failure a toast shows the server message and the screen
                        // stays open for another try.
                        setResult(RESULT_OK);
                        finish();
                        if (callback != null) {
                            callback.invoke("1");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show("提交失败:" + errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    public void getForumGameAllList() {
        // The request runs on the io scheduler and delivers its result on the main thread, where
        // the lists and the adapter are touched.
        HttpMethodUtils.getInstance().apiService.getForumGameAll(MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ForumGame>>() {
                    @Override
                    public void onSuccess(List<ForumGame> forumGames) {
                        Log.e("TAG", forumGames.size() + "");
                        initNoFocusForums(forumGames);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
    }

    private void initNoFocusForums(List<ForumGame> forumGames) {
        // A null or empty response leaves adapter null and the list without rows.
        if (forumGames == null || forumGames.size() == 0) {
            return;
        }
        // The lists are not cleared first; they are filled only once per activity, from onCreate.
        for (ForumGame forumGame : forumGames) {
            if (forumGame.isEnabled()) {
                userFocusForums.add(forumGame);
            } else {
                noFocusForums.add(forumGame);
            }
        }
        adapter = new ForumManageAdapter(noFocusForums, userFocusForums, this);

        adapter.setOnStateBtnClickListener(this);
        adapter.ranArray();
        dragListView.setAdapter(adapter);
    }

    @Override
    public void delAdded(int position) {
        // -1 means no row and is ignored.
        if (position == -1) {
            return;
        }
        // The forum is read before its removal from userFocusForums, marked unfollowed and put
        // first in the unfollowed list; ranArray then runs before the list is redrawn.
        ForumGame forumGame = userFocusForums.get(position);
        forumGame.setEnabled(false);
        noFocusForums.add(0, forumGame);
        userFocusForums.remove(position);
        adapter.ranArray();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addNotAdded(int position) {
        if (position == -1) {
            return;
        }
        // The forum is marked followed, its move flag is cleared, and it is appended to the end of
        // the followed list before being removed from the unfollowed one.
        ForumGame forumGame = noFocusForums.get(position);
        forumGame.setEnabled(true);
        forumGame.setMove(false);
        userFocusForums.add(forumGame);
        noFocusForums.remove(position);
        adapter.ranArray();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sizes a ListView so that all its rows show at once: each row view is created and measured
     * unconstrained, the heights are summed, and a divider is added between each pair. For
     * example, three rows of 100px with 2px dividers give 300 + 2 × 2 = 304px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); //测量子项View，若子项时ViewGroup再递归测量子项View
                totalHeight += listItem.getMeasuredHeight(); //子项累加
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
