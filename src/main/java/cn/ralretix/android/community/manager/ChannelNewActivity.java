/*
 * Loads the user's forum list from the server and splits it into followed forums and the rest. It
 * shows both lists in a draggable four-column grid managed by ChannelNewAdapter. Whenever the
 * adapter reports a change, it posts the full enabled/disabled ordering back to the server. It
 * leaves with RESULT_OK from the close button, the back key or an item tap, setting an "isChange"
 * extra when the adapter's isChange flag is set and, for taps, a "forum_id". The activity owns the
 * two lists, and the adapter receives them by reference.
 */
package cn.ralretix.android.community.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.helper.ItemDragHelperCallback;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Forum.ForumGame;
import com.pelrotor.bean.Forum.ForumSave;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelNewActivity extends Activity {

    private View close;
    private RecyclerView mRecy;
    /**
     * Stays null until the server list arrives and init() runs, which is why every exit path
     * checks it before reading isChange.
     */
    private ChannelNewAdapter adapter;
    private View view;
    private ImmersionBar mImmersionBar;

    /**
     * Forums whose isEnabled() was false; commitForum sends each of them with enabled false and no
     * index.
     */
    private List<ForumGame> noFocusForums = new ArrayList<ForumGame>();
    /**
     * Starts with two placeholder entries named "关注" and "热门", followed by the enabled forums.
     * Item clicks index into this list by adapter position, so those positions must match list
     * indices.
     */
    private List<ForumGame> userFocusForums = new ArrayList<>();
    /**
     * Set only by an item click; a non-null value also lets commitForum proceed without a change
     * flag.
     */
    private String forum_id = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channelnew);

        close = findViewById(R.id.channel_back);
        mRecy = (RecyclerView) findViewById(R.id.recy);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Binds the status bar padding to top_view, uses dark status bar icons and adjusts the
        // layout when the keyboard opens.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();


        // The close button finishes with the same result the back key produces: "isChange" is
        // present only when the adapter exists and flagged a change.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (adapter != null) {
                    if (adapter.isChange)
                        intent.putExtra("isChange", true);
                }
                setResult(RESULT_OK, intent);
                ChannelNewActivity.this.finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        mRecy.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // The grid is built only after this request succeeds, so the screen stays empty until
        // then.
        getForumGameAllList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity on every resume.
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // The back key is consumed here and finishes like the close button; every other key is
        // handed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (adapter != null) {
                if (adapter.isChange)
                    intent.putExtra("isChange", true);
            }
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.no, R.anim.out_of_right);
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public void getForumGameAllList() {
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // success path can build views directly.
        HttpMethodUtils
                .getInstance()
                .apiService
                .getForumGameAll(MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ForumGame>>() {
                    @Override
                    public void onSuccess(List<ForumGame> forumGames) {
                        initNoFocusForums(forumGames);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure only the error is shown; the adapter stays null and no grid
                        // appears.
                        Toast.makeText(ChannelNewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void initNoFocusForums(List<ForumGame> forumGames) {
        // A null or empty response leaves both lists untouched and skips init(), so the adapter is
        // never created.
        if (forumGames == null || forumGames.size() == 0)
            return;
        // The lists are never cleared, so a second call would append another pair of placeholders
        // and duplicate the forums.
        ForumGame mForumGame = new ForumGame();
        mForumGame.setName("关注");
        userFocusForums.add(mForumGame);
        ForumGame mForumGame2 = new ForumGame();
        mForumGame2.setName("热门");
        userFocusForums.add(mForumGame2);

        for (ForumGame forumGame : forumGames) {
            // Enabled forums go to the followed list in server order, after the two placeholders;
            // the rest go to noFocusForums.
            if (forumGame.isEnabled())
                userFocusForums.add(forumGame);
            else
                noFocusForums.add(forumGame);
        }
        init();
    }

    private void init() {
        final GridLayoutManager manager = new GridLayoutManager(ChannelNewActivity.this, 4);
        mRecy.setLayoutManager(manager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        adapter = new ChannelNewAdapter(ChannelNewActivity.this, helper, userFocusForums, noFocusForums);
        //设置header占满一行
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View types 1 and 3 fill one of the four columns; any other type spans all 4.
                int type = adapter.getItemViewType(i);
                return (type == 1 || type == 3) ? 1 : 4;
            }
        });
        mRecy.setAdapter(adapter);
        adapter.setOnMyChannelItemClickListener(new ChannelNewAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions 0 and 1 are the placeholders, so their names are returned as forum_id.
                // Any later position reads the forum at the same index, so position 2 gives the
                // first enabled forum's id.
                if (position == 0) {
                    forum_id = "关注";
                } else if (position == 1) {
                    forum_id = "热门";
                } else {
                    forum_id = userFocusForums.get(position).getForum_id();
                }
                Intent intent = new Intent();
                if (forum_id != null) {
                    intent.putExtra("forum_id", forum_id);
                }
                if (adapter != null) {
                    if (adapter.isChange)
                        intent.putExtra("isChange", true);
                }
                setResult(RESULT_OK, intent);
                ChannelNewActivity.this.finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);

            }
        });


        // Every change the adapter reports triggers a server save right away.
        adapter.setOnChangeListener(new ChannelNewAdapter.OnChangeListener() {
            @Override
            public void onClick() {
                commitForum();
            }
        });

    }

    public void commitForum() {
        // Returns early only when there is neither a reported change nor a clicked forum_id.
        if (adapter == null || !adapter.isChange) {
            if (forum_id == null)
                return;
        }
        List<ForumSave> forumSaves = new ArrayList<>();
        // The index i counts the two placeholders. For [关注, 热门, A, B], A is saved with index 2 and
        // B with index 3.
        for (int i = 0; i < userFocusForums.size(); i++) {
            ForumGame bean = userFocusForums.get(i);
            // Placeholders are recognised by name, so a real forum named "关注" or "热门" would also
            // be left out of the save.
            if (("关注").equals(bean.getName()) || ("热门").equals(bean.getName()))
                continue;
            ForumSave forumSave = new ForumSave();
            forumSave.setEnabled(true);
            forumSave.setForum_id(bean.getForum_id());
            forumSave.setIndex(i);
            forumSaves.add(forumSave);
        }
        // Disabled forums are appended after the enabled ones and never get an index set.
        for (ForumGame bean : noFocusForums) {
            ForumSave forumSave = new ForumSave();
            forumSave.setEnabled(false);
            forumSave.setForum_id(bean.getForum_id());
            forumSaves.add(forumSave);
        }
        // A successful save is ignored; a failed one shows its error message in a toast.
        HttpMethodUtils
                .getInstance()
                .apiService
                .ForumSave(MainApplication.getApplication().getAccess_token(), HttpMethodUtils.getfromJson(new Gson().toJson(forumSaves)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String o) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(ChannelNewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
