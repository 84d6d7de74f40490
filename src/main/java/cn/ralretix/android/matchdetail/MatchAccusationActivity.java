/*
 * Lets a user report a match. The intent provides the match id, the match name and the organizer
 * nickname shown in the header. The submit view ("enter") is enabled only while the text box is
 * non-empty. Tapping it builds a JSON body with the session token, uid, text, match id and type
 * "MATCH". The body is posted through the Retrofit api service on the io scheduler, and the result
 * is handled on the main thread. A successful response shows a thanks toast, hides the keyboard
 * and closes after 1.9 s; any other response toasts the server's desc or the mapped error. Both
 * back paths close with a slide-down animation.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.NeoResponse;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 比赛举报
 */
public class MatchAccusationActivity extends DJQBaseActivity {

    private View back, enter;
    private EditText value;
    private TextView matchname, nickname;
    /**
     * Sent as the "type" field of every report from this screen.
     */
    private String type ="MATCH";
    /**
     * Sent as "resId"; it is 0 when the intent has no "match_id".
     */
    private long match_id;
    private View top_view;
    /*
     * 状态栏与活动融为一体
     * 调用init()后修改状态栏字体颜色为黑色
     */
    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchaccusation);
        back = findViewById(R.id.matchaccusation_back);
        matchname = (TextView) findViewById(R.id.matchaccusation_title);
        nickname = (TextView) findViewById(R.id.matchaccusation_nickname);
        value = (EditText) findViewById(R.id.matchaccusation_value);
        enter = findViewById(R.id.matchaccusation_enter);
        top_view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view).statusBarDarkFont(true,0.2f).keyboardEnable(true).init();

        Intent intent = this.getIntent();
        if (intent != null) {
            match_id=intent.getLongExtra("match_id", 0);
            String match_name = intent.getStringExtra("match_name");
            matchname.setText(match_name);
            String nick_name=intent.getStringExtra("nickname");
            // Shown with the "主办方：" (organizer) prefix; a missing extra displays as that prefix
            // followed by "null" because of the string concatenation.
            nickname.setText("主办方："+nick_name);
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the keyboard before finishing so it does not stay over the window that is
                // revealed.
                DeviceUtils.hideSoftInput(MatchAccusationActivity.this, value);
                finish();
                // Same slide-down exit as onBackPressed, so both ways out look alike.
                overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
            }
        });


        value.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled exactly when the text has at least one character, and whitespace counts:
                // a single space enables it. Before the first edit, the button keeps whatever
                // enabled state the layout gives it.
                if (value.getText().toString().length() > 0) {
                    enter.setEnabled(true);

                } else {
                    enter.setEnabled(false);

                }
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new body is built on every tap from the current text and the ids held by
                // MainApplication.
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("token", MainApplication.getApplication().getAccess_token());
                    jsonObject.put("uid", MainApplication.getApplication().getUid());
                    jsonObject.put("content", value.getText().toString());
                    jsonObject.put("resId", match_id);
                    jsonObject.put("type", type);
                    // subscribeOn(io) keeps the request off the UI thread, and
                    // observeOn(mainThread) makes the toasts and finish below run on the UI
                    // thread.
                    HttpMethodUtils.getInstance().apiService.postMatchAccusation(HttpMethodUtils.getfromJson(jsonObject))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseObserver<NeoResponse>() {
                                @Override
                                public void onSuccess(NeoResponse neoResponse) {
                                    // Success needs both a non-null body and a true success flag;
                                    // any other case takes the else branch.
                                    if (neoResponse!=null&&neoResponse.success){
                                        Toast.makeText(MatchAccusationActivity.this,"操作成功，我们将尽快处理，感谢您对电竞圈的支持！",Toast.LENGTH_SHORT).show();
                                        DeviceUtils.hideSoftInput(MatchAccusationActivity.this, value);

                                        // This Handler is created on the main thread because
                                        // onSuccess is delivered there. The 1900 ms delay keeps
                                        // most of the short toast on screen before the activity
                                        // closes.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                finish();
                                                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                            }
                                        }, 1900);
                                    }else {
                                        // The server answered without success, so its desc is
                                        // shown. A null desc or body is shown as "null" through the
                                        // string concatenation.
                                        Toast.makeText(MatchAccusationActivity.this,(neoResponse!=null?neoResponse.desc:null)+"",Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    // Transport and HTTP failures arrive here; getErrorDescription
                                    // turns the code and message into the toast text.
                                    Toast.makeText(MatchAccusationActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg),Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (JSONException e) {
                    // If a put fails, the request is never sent and the user sees nothing; only
                    // the stack trace is printed.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the extra calls apply the same slide-down
        // exit animation used by the back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, using the same simple class name as the page key.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
                  /*
         * 需在Activity销毁时销毁
         */
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
