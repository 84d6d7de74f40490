/*
 * Lets the user sort forums into followed and unfollowed ones in a four-column draggable grid, and
 * hands the outcome back to the caller. The first time the window gains focus, it fetches every
 * forum, splits them by their enabled flag, builds the adapter and slides the finish layout up
 * into view. When that layout reports it has finished, commitForum sets the result intent before
 * the activity ends. The close button and back key ask the layout to close, then finish after a
 * delay as a fallback.
 */
package cn.ralretix.android.community.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.helper.ItemDragHelperCallback;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Forum.ForumGame;
import com.pelrotor.bean.Forum.ForumSave;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelActivity extends Activity {

    private View close;
    private TopToBottomFinishLayout bottomFinishLayout;

    /**
     * Forums whose enabled flag is false; commitForum sends them back as disabled entries.
     */
    private List<ForumGame> noFocusForums = new ArrayList<>();
    /**
     * Followed forums, preceded by two fixed header entries added in initNoFocusForums; the
     * adapter receives this list and commitForum reads it back in its current order.
     */
    private List<ForumGame> userFocusForums = new ArrayList<>();
    private RecyclerView mRecy;
    private ChannelAdapter adapter;
    private ImmersionBar mImmersionBar;
    /**
     * Makes onWindowFocusChanged load data and start the slide-in only the first time focus
     * arrives; onCreate resets it for each new instance.
     */
    private boolean isInit = false;
    /**
     * Set when a followed entry is tapped; null means nothing was chosen, so no forum_id extra is
     * returned.
     */
    private String forum_id = null;
    private View view;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isInit = false;
        setContentView(R.layout.activity_demo);
        close = findViewById(R.id.channel_close);
        mRecy = (RecyclerView) findViewById(R.id.recy);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        // Pads the status bar area with top_view and asks for dark status-bar icons, with keyboard
        // handling on; onDestroy releases this.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        bottomFinishLayout = (TopToBottomFinishLayout) findViewById(R.id.layout);
        // The result must be set before finish(), so commitForum runs first when the layout
        // signals it is done.
        bottomFinishLayout.setOnFinishListener(new TopToBottomFinishLayout.OnFinishListener() {
            @Override
            public void onFinish() {
                commitForum();
                finish();
                overridePendingTransition(R.anim.no, R.anim.no);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout is VISIBLE only after the slide-in has ended; then it is asked to
                // close itself, and a 1000 ms fallback finishes the activity unless it is already
                // finishing, for example because onFinish already ran.
                if (bottomFinishLayout != null && bottomFinishLayout.getVisibility() == View.VISIBLE) {
                    bottomFinishLayout.close();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }, 1000);
                } else {
                    // Before the slide-in ends there is nothing to close, so the activity ends at
                    // once without calling commitForum.
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.no);
                }
            }
        });
        // Returns false from the intercept check, so it never takes touches away from the grid's
        // children or the drag helper.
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the current one in the application object; the Umeng page calls
        // here are paired with those in onPause.
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar set up in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
        boolean bool ;
        // Back is always consumed by returning true; it follows the same close-then-finish path as
        // the close button, but with a 500 ms fallback that also suppresses the transition
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomFinishLayout != null && bottomFinishLayout.getVisibility() == View.VISIBLE) {
                bottomFinishLayout.close();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            finish();
                            overridePendingTransition(R.anim.no, R.anim.no);
                        }
                    }
                }, 500);
            } else {
                finish();
                overridePendingTransition(R.anim.no, R.anim.no);
            }
            bool = true;
        } else {
            bool = super.onKeyDown(keyCode, paramKeyEvent);
        }
        return bool;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for focus and runs once; the grid is built only after the response
        // arrives, so the list can fill in while the layout is still sliding.
        if (hasFocus == true && !isInit) {
            isInit = true;
            getForumGameAllList();
            // Moves the layout from one full parent height below its place up to its final
            // position over 500 ms, easing in and out.
            TranslateAnimation myAnimation_Translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            myAnimation_Translate.setDuration(500);
            myAnimation_Translate.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_decelerate_interpolator));
            myAnimation_Translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Marking the layout VISIBLE only now is what lets the close button, back key
                    // and failure path tell whether the slide-in has completed.
                    bottomFinishLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomFinishLayout.startAnimation(myAnimation_Translate);
        }
    }

    public void getForumGameAllList() {
        // Requests all forums with the user's access token on an IO thread and delivers the
        // outcome on the main thread.
        HttpMethodUtils.getInstance().apiService.getForumGameAll(MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ForumGame>>() {
                    @Override
                    public void onSuccess(List<ForumGame> forumGames) {
                        initNoFocusForums(forumGames);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the message is shown and the screen is dismissed: through the
                        // layout if it is already showing, otherwise by finishing with a slide-out
                        // animation.
                        ToastUtils.show(errorMsg);
                        if (bottomFinishLayout != null && bottomFinishLayout.getVisibility() == View.VISIBLE) {
                            bottomFinishLayout.close();
                        } else {
                            finish();
                            overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                        }

                    }
                });
    }

    private void initNoFocusForums(List<ForumGame> forumGames) {
        // A null or empty response leaves adapter null, so the grid stays empty and commitForum
        // sets no result.
        if (forumGames == null || forumGames.size() == 0) {
            return;
        }

        // The two header entries carry only a name; they occupy positions 0 and 1, and commitForum
        // skips them by that name.
        ForumGame follow = new ForumGame();
        follow.setName("关注");
        userFocusForums.add(follow);
        ForumGame hot = new ForumGame();
        hot.setName("热门");
        userFocusForums.add(hot);
        // Example: forums A (enabled), B (disabled) and C (enabled) give userFocusForums [header,
        // header, A, C] and noFocusForums [B].
        for (ForumGame forumGame : forumGames) {
            if (forumGame.isEnabled()) {
                userFocusForums.add(forumGame);
            } else {
                noFocusForums.add(forumGame);
            }
        }
        init();
    }

    private void init() {
        // Four columns per row; the span lookup below decides which items fill a whole row.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecy.setLayoutManager(manager);
        // The helper that is attached to the grid is also handed to the adapter.
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        adapter = new ChannelAdapter(this, helper, userFocusForums, noFocusForums);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // channel items take one column, everything else spans the whole row
                return (viewType == 1 || viewType == 3) ? 1 : 4;
            }
        });
        mRecy.setAdapter(adapter);
        if (bottomFinishLayout != null) {
            // The finish layout is given the same adapter through its public field.
            bottomFinishLayout.adapter = adapter;
        }
        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions 0 and 1 map to the header names; any other position indexes
                // userFocusForums directly, and the layout is then asked to close.
                if (position == 0) {
                    forum_id = "关注";
                } else if (position == 1) {
                    forum_id = "热门";
                } else {
                    forum_id = userFocusForums.get(position).getForum_id();
                }
                bottomFinishLayout.close();
            }
        });
    }

    public void commitForum() {
        // Does nothing unless the adapter reports a change or an entry was tapped; each extra is
        // then added only under its own condition.
        if ((adapter != null && adapter.isChange) || forum_id != null) {
            List<ForumSave> forumSaves = new ArrayList<>();
            // Headers are recognised by name and skipped; followed forums keep their index, while
            // unfollowed ones are saved with enabled false and no index set.
            for (ForumGame bean : userFocusForums) {
                if ("关注".equals(bean.getName()) || "热门".equals(bean.getName())) {
                    continue;
                }
                ForumSave save = new ForumSave();
                save.setEnabled(true);
                save.setForum_id(bean.getForum_id());
                save.setIndex(bean.getIndex());
                forumSaves.add(save);
            }
            for (ForumGame bean : noFocusForums) {
                ForumSave save = new ForumSave();
                save.setEnabled(false);
                save.setForum_id(bean.getForum_id());
                forumSaves.add(save);
            }
            // Example: followed [header, header, A, C] and unfollowed [B] serialize as three
            // entries, with A and C enabled and B disabled.
            Intent intent = new Intent();
            if (forum_id != null) {
                intent.putExtra("forum_id", forum_id);
            }
            if (adapter != null && adapter.isChange) {
                intent.putExtra("values", new Gson().toJson(forumSaves));
            }
            // RESULT_OK is set even when only forum_id is present and there is no values extra.
            setResult(RESULT_OK, intent);
        }
    }


}
