/*
 * Loads the user's titles in one request and splits them into an owned list and a not-yet-earned
 * list. Each list is shown by its own UserTitleAdapter over a list that the activity refills in
 * place. Both adapters get getTitleHandler, and a message whose what is 254 triggers a reload. On
 * destroy the page posts a USER_TITLE event and answers the static bridge callback once.
 */
package cn.ralretix.android.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.facebook.react.bridge.Callback;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.UserTitleAdapter;
import com.pelrotor.bean.UserAllTitles;
import com.pelrotor.bean.UserTitle;
import com.pelrotor.eventbus.MessageEvent;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的称号（勋章列表）：已获得的可佩戴，未获得的可查看进度、完成后领取。
 * 入口：MyInfoFragment、CommonBridgeManager.gotoTitleList，extra title_id 为当前佩戴的称号。
 */
public class UserTitleActivity extends DJQBaseActivity {

    /**
     * Static callback (set by the JS bridge). It is answered and cleared in onDestroy.
     */
    public static Callback callback;
    private ImmersionBar mImmersionBar;
    private TextView current;
    private View getTitle, notGetTitle;
    /**
     * The adapters keep these list objects, so each response is copied into them rather than
     * replacing them.
     */
    private List<UserTitle> owneds = new ArrayList<>();
    private List<UserTitle> notGets = new ArrayList<>();
    private UserTitleAdapter ownedAdapter, notGetAdapter;
    /**
     * The currently worn title id from the intent, or -1 when it is absent. -1 matches no title,
     * so the not-wearing text stays.
     */
    private int title_id;

    @SuppressLint("HandlerLeak")
    private Handler getTitleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 254：领取了称号，重新加载
            if (msg.what == 254) {
                getUserAllTitle();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well as in the base onResume, so the loading dialog started below already
        // targets this page.
        MainApplication.currentActivity = this;
        setContentView(R.layout.activity_user_title);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(findViewById(R.id.top_view))
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        title_id = getIntent().getIntExtra("title_id", -1);
        current = (TextView) findViewById(R.id.usertitle_current);
        getTitle = findViewById(R.id.usertitle_get_title);
        notGetTitle = findViewById(R.id.usertitle_notget_title);
        // true marks the owned list's adapter. Both adapters share the handler, so either one can
        // request a reload.
        ownedAdapter = new UserTitleAdapter(this, owneds, true, getTitleHandler);
        notGetAdapter = new UserTitleAdapter(this, notGets, false, getTitleHandler);
        ((ListView) findViewById(R.id.usertitle_get_list)).setAdapter(ownedAdapter);
        ((ListView) findViewById(R.id.usertitle_notget_list)).setAdapter(notGetAdapter);
        findViewById(R.id.usertitle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
        getUserAllTitle();
    }

    private void getUserAllTitle() {
        // onFinish below hides this dialog again.
        DialogUtil.showLoadingNew(this);
        HttpMethodUtils.getInstance().apiService.getUserAllTitle(MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserAllTitles>() {
                    @Override
                    public void onSuccess(UserAllTitles userAllTitles) {
                        // Both lists are cleared first, so a reload replaces their contents
                        // instead of appending. A missing group or list leaves that section empty.
                        owneds.clear();
                        notGets.clear();
                        if (userAllTitles.owneds != null && userAllTitles.owneds.list != null) {
                            owneds.addAll(userAllTitles.owneds.list);
                        }
                        if (userAllTitles.notGets != null && userAllTitles.notGets.list != null) {
                            notGets.addAll(userAllTitles.notGets.list);
                        }
                        // Default text, replaced when an owned title matches title_id. If several
                        // owned titles match, the last one wins.
                        current.setText("当前未佩戴称号");
                        for (UserTitle userTitle : owneds) {
                            if (userTitle.title_id == title_id) {
                                current.setText("当前佩戴：" + userTitle.title);
                            }
                        }
                        // Each section header is hidden when its list is empty.
                        getTitle.setVisibility(owneds.size() > 0 ? View.VISIBLE : View.GONE);
                        notGetTitle.setVisibility(notGets.size() > 0 ? View.VISIBLE : View.GONE);
                        ownedAdapter.notifyDataSetChanged();
                        notGetAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure only the message is shown, and the previous lists stay on
                        // screen.
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtil.hideLoadingNew();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // 佩戴或领取后个人页要刷新称号
        EventBus.getDefault().post(new MessageEvent("USER_TITLE"));
        // A React Native callback can be invoked only once, so the static field is cleared right
        // after it is answered.
        if (callback != null)
            callback.invoke("USER_TITLE");
        callback = null;
    }
}
