/*
 * A screen for reporting a user, an article or a comment. It reads the target from the launching
 * Intent and shows either the user's avatar and nickname or the topic title. The user picks one of
 * five reasons, and the report is posted to the server. The `choose` field is the shared state: 0
 * means no reason, 1 to 5 mean the selected reason. Each reason button toggles it, refreshchoose()
 * repaints the check icons and the submit button from it, and the submit handler turns it into the
 * request's "content". The request runs on an IO thread, its result is handled on the main thread,
 * and on any server response the screen closes after a short delay.
 */
package cn.ralretix.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.NeoResponse;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatAccusationActivity extends Activity {
    /**
     * Avatar URL from the Intent, loaded into touxiang only when the target is not a topic or
     * comment.
     */
    private String avatar_url;
    private View bt1;
    private View bt2;
    private View bt3;
    private View bt4;
    private View bt5;
    private View cancel;
    /**
     * Selected reason: 0 for none, 1 to 5 for the matching button; tapping the selected button
     * again returns it to 0, so at most one reason is ever selected.
     */
    private int choose = 0;
    private ImageView check1;
    private ImageView check2;
    private ImageView check3;
    private ImageView check4;
    private ImageView check5;
    /**
     * Free-text reason, made visible by refreshchoose() when choose is 5 and sent as "content"
     * only in that case.
     */
    private EditText content;
    private TextView enter;
    private TextView info;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private ImmersionBar mImmersionBar;
    private TextView nickname;
    private MyScrollView scrollView;
    /**
     * View handed to ImmersionBar to occupy the status bar area above the content.
     */
    private View top_view;
    private View topic;
    private TextView topic_title;
    /**
     * Divider whose visibility follows the scroll position, see the scroll listener below.
     */
    private View topline;
    private ImageView touxiang;
    /**
     * User panel; it and the topic panel below are shown alternately depending on the target type.
     */
    private View user;

    /**
     * Binds all views, configures the status bar, reads the report target from the Intent, picks
     * the user or topic panel, and wires the reason, text, submit and cancel listeners; nothing is
     * sent until the submit view is tapped.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useraccusation);
        this.cancel = findViewById(R.id.useraccusation_cancel);
        this.touxiang = (ImageView) findViewById(R.id.useraccusation_touxiang);
        this.nickname = (TextView) findViewById(R.id.useraccusation_nickname);
        this.bt1 = findViewById(R.id.useraccusation_bt1);
        this.bt2 = findViewById(R.id.useraccusation_bt2);
        this.bt3 = findViewById(R.id.useraccusation_bt3);
        this.bt4 = findViewById(R.id.useraccusation_bt4);
        this.bt5 = findViewById(R.id.useraccusation_bt5);
        this.check1 = (ImageView) findViewById(R.id.useraccusation_check1);
        this.check2 = (ImageView) findViewById(R.id.useraccusation_check2);
        this.check3 = (ImageView) findViewById(R.id.useraccusation_check3);
        this.check4 = (ImageView) findViewById(R.id.useraccusation_check4);
        this.check5 = (ImageView) findViewById(R.id.useraccusation_check5);
        this.content = (EditText) findViewById(R.id.useraccusation_content);
        this.enter = (TextView) findViewById(R.id.useraccusation_enter);
        this.user = findViewById(R.id.useraccusation_user);
        this.topic = findViewById(R.id.useraccusation_topic);
        this.topic_title = (TextView) findViewById(R.id.useraccusation_title);
        this.info = (TextView) findViewById(R.id.useraccusation_info);
        this.top_view = findViewById(R.id.top_view);
        this.topline = findViewById(R.id.topline);
        this.scrollView = (MyScrollView) findViewById(R.id.chatassusation_scrollview);
        this.scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int x, int y, int oldx, int oldy) {
                // The divider line appears once the content has scrolled down. At the top it goes
                // INVISIBLE rather than GONE, so the layout does not shift.
                if (y > 0) {
                    ChatAccusationActivity.this.topline.setVisibility(View.VISIBLE);
                } else {
                    ChatAccusationActivity.this.topline.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.mImmersionBar = ImmersionBar.with(this);
        // Styles the status bar through top_view with dark icons; keyboardEnable lets the layout
        // react when the soft keyboard opens for the reason text.
        this.mImmersionBar.statusBarView(this.top_view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
        // A missing extra sets its field to null, replacing the declared default; a null type
        // still works below because every comparison calls equals on the constant.
        Intent intent = getIntent();
        if (intent != null) {
            this.avatar_url = intent.getStringExtra("avatar_url");
            this.nick_name = intent.getStringExtra("nick_name");
            this.user_name = intent.getStringExtra("user_name");
            this.type = intent.getStringExtra("type");
            this.topic_title_string = intent.getStringExtra("topic_title");
            this.topic_id = intent.getStringExtra("topic_id");
        }
        // TOPIC and COMMENT targets show the topic panel; any other type, including the default
        // USER or null, shows the user's avatar and nickname.
        if ("TOPIC".equals(this.type) || "COMMENT".equals(this.type)) {
            this.topic.setVisibility(View.VISIBLE);
            this.user.setVisibility(View.GONE);
            if ("TOPIC".equals(this.type)) {
                this.info.setText("举报文章");
            } else {
                this.info.setText("举报评论");
            }
            if (this.topic_title_string != null) {
                this.topic_title.setText(this.topic_title_string);
            }
        } else {
            // User branch: no heading text is set here, so info keeps whatever the layout
            // supplies.
            MyImageLord.loadUrlTouxiangImage(this.touxiang, this.avatar_url);
            this.nickname.setText(this.nick_name);
        }
        // All five reason buttons follow one pattern: tapping the selected reason clears it,
        // tapping another selects it, then refreshchoose() repaints. Example: with choose at 2,
        // tapping bt2 gives 0, tapping bt4 gives 4.
        this.bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatAccusationActivity.this.choose == 1) {
                    ChatAccusationActivity.this.choose = 0;
                } else {
                    ChatAccusationActivity.this.choose = 1;
                }
                ChatAccusationActivity.this.refreshchoose();
            }
        });
        this.bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatAccusationActivity.this.choose == 2) {
                    ChatAccusationActivity.this.choose = 0;
                } else {
                    ChatAccusationActivity.this.choose = 2;
                }
                ChatAccusationActivity.this.refreshchoose();
            }
        });
        this.bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatAccusationActivity.this.choose == 3) {
                    ChatAccusationActivity.this.choose = 0;
                } else {
                    ChatAccusationActivity.this.choose = 3;
                }
                ChatAccusationActivity.this.refreshchoose();
            }
        });
        this.bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatAccusationActivity.this.choose == 4) {
                    ChatAccusationActivity.this.choose = 0;
                } else {
                    ChatAccusationActivity.this.choose = 4;
                }
                ChatAccusationActivity.this.refreshchoose();
            }
        });
        this.bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChatAccusationActivity.this.choose == 5) {
                    ChatAccusationActivity.this.choose = 0;
                } else {
                    ChatAccusationActivity.this.choose = 5;
                }
                ChatAccusationActivity.this.refreshchoose();
            }
        });
        // Only while the free-text reason is selected does typing change the submit button: any
        // non-empty text enables it, and the 10 to 100 length rule is checked only on submit.
        this.content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ChatAccusationActivity.this.choose == 5) {
                    if (ChatAccusationActivity.this.content.getText().toString().length() > 0) {
                        ChatAccusationActivity.this.enter.setEnabled(true);
                    } else {
                        ChatAccusationActivity.this.enter.setEnabled(false);
                    }
                }
            }
        });
        // Builds the report as JSON with token, uid, content, resId and type, then posts it; a
        // failed length check returns before any request is made.
        this.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", MainApplication.getApplication().getAccess_token());
                    jsonObject.put("uid", MainApplication.getApplication().getUid());
                    // Reasons 1 to 4 send fixed labels and reason 5 sends the typed text; with
                    // choose at 0 no "content" key is added.
                    if (ChatAccusationActivity.this.choose == 1) {
                        jsonObject.put("content", "违法、违禁            ");
                    } else if (ChatAccusationActivity.this.choose == 2) {
                        jsonObject.put("content", "色情、低俗            ");
                    } else if (ChatAccusationActivity.this.choose == 3) {
                        jsonObject.put("content", "垃圾广告            ");
                    } else if (ChatAccusationActivity.this.choose == 4) {
                        jsonObject.put("content", "恶意谩骂            ");
                    } else if (ChatAccusationActivity.this.choose == 5) {
                        // Length counts UTF-16 characters. Example: 9 characters shows the limit
                        // toast and returns, 10 or 100 are sent, 101 is rejected.
                        if (ChatAccusationActivity.this.content.getText().toString().length() < 10 || ChatAccusationActivity.this.content.getText().toString().length() > 100) {
                            Toast.makeText(ChatAccusationActivity.this, "举报理由（字数限制10~100）", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            jsonObject.put("content", ChatAccusationActivity.this.content.getText().toString());
                        }
                    }
                    // The report target id is the topic id for articles and comments, and the user
                    // name for everything else.
                    if ("TOPIC".equals(ChatAccusationActivity.this.type) || "COMMENT".equals(ChatAccusationActivity.this.type)) {
                        jsonObject.put("resId", ChatAccusationActivity.this.topic_id);
                    } else {
                        jsonObject.put("resId", ChatAccusationActivity.this.user_name);
                    }
                    jsonObject.put("type", ChatAccusationActivity.this.type);
                    // The request is built on an IO thread and observed on the main thread, so the
                    // toasts, keyboard hiding and finish() in the callbacks run on the UI thread.
                    HttpMethodUtils.getInstance().apiService.postMatchAccusation(HttpMethodUtils.getfromJson(jsonObject)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NeoResponse>() {
                        @Override
                        public void onSuccess(NeoResponse neoResponse) {
                            // On success the thanks toast is shown, the keyboard is hidden, and
                            // the screen closes after 1900 ms so the toast is seen while the
                            // screen is still open.
                            if (neoResponse != null && neoResponse.success) {
                                Toast.makeText(ChatAccusationActivity.this, "操作成功，我们将尽快处理，感谢您对电竞圈的支持！", Toast.LENGTH_SHORT).show();
                                DeviceUtils.hideSoftInput(ChatAccusationActivity.this, ChatAccusationActivity.this.content);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatAccusationActivity.this.finish();
                                        ChatAccusationActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                    }
                                }, 1900L);
                                return;
                            }
                            // A response that is null or not successful shows the server's
                            // description instead, then closes the screen after the same delay as
                            // the success path.
                            Toast.makeText(ChatAccusationActivity.this, (neoResponse != null ? neoResponse.desc : null) + "", Toast.LENGTH_SHORT).show();
                            DeviceUtils.hideSoftInput(ChatAccusationActivity.this, ChatAccusationActivity.this.content);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChatAccusationActivity.this.finish();
                                    ChatAccusationActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                                }
                            }, 1900L);
                        }

                        @Override
                        public void onFail(int errType, String errMsg) {
                            Toast.makeText(ChatAccusationActivity.this, HttpMethodUtils.getErrorDescription(errType, errMsg), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel hides the keyboard before finishing and exits with the slide-to-bottom animation,
        // unlike the left-right animation used after a submit.
        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideSoftInput(ChatAccusationActivity.this, ChatAccusationActivity.this.content);
                ChatAccusationActivity.this.finish();
                ChatAccusationActivity.this.overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
            }
        });
    }

    /**
     * Records this screen as the application's current activity and starts the analytics page
     * session, which onPause ends under the same class-name key.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Releases the status bar helper; the null check covers a destroy that happens before onCreate
     * assigned it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mImmersionBar != null) {
            this.mImmersionBar.destroy();
        }
    }

    /**
     * Defaults only hold when the Intent extras are never read, since the assignments in onCreate
     * overwrite them.
     */
    private String nick_name = "";
    private String user_name = "";
    /**
     * Controls the panel shown, the heading text and which id is sent as resId, and is itself sent
     * as the request's "type".
     */
    private String type = "USER";
    private String topic_title_string;
    private String topic_id;

    /**
     * Repaints the five check icons so that only the selected one is red, and sets the submit
     * button and reason text field to match choose; values outside 0 to 5 change nothing.
     */
    private void refreshchoose() {
        // No reason selected: every check is gray, submit is disabled and the text field is
        // hidden.
        if (this.choose == 0) {
            this.check1.setImageResource(R.drawable.ico_check_gray);
            this.check2.setImageResource(R.drawable.ico_check_gray);
            this.check3.setImageResource(R.drawable.ico_check_gray);
            this.check4.setImageResource(R.drawable.ico_check_gray);
            this.check5.setImageResource(R.drawable.ico_check_gray);
            this.enter.setEnabled(false);
            this.content.setVisibility(View.GONE);
        } else if (this.choose == 1) {
            this.check1.setImageResource(R.drawable.ico_check_red);
            this.check2.setImageResource(R.drawable.ico_check_gray);
            this.check3.setImageResource(R.drawable.ico_check_gray);
            this.check4.setImageResource(R.drawable.ico_check_gray);
            this.check5.setImageResource(R.drawable.ico_check_gray);
            this.enter.setEnabled(true);
            this.content.setVisibility(View.GONE);
        } else if (this.choose == 2) {
            this.check1.setImageResource(R.drawable.ico_check_gray);
            this.check2.setImageResource(R.drawable.ico_check_red);
            this.check3.setImageResource(R.drawable.ico_check_gray);
            this.check4.setImageResource(R.drawable.ico_check_gray);
            this.check5.setImageResource(R.drawable.ico_check_gray);
            this.enter.setEnabled(true);
            this.content.setVisibility(View.GONE);
        } else if (this.choose == 3) {
            this.check1.setImageResource(R.drawable.ico_check_gray);
            this.check2.setImageResource(R.drawable.ico_check_gray);
            this.check3.setImageResource(R.drawable.ico_check_red);
            this.check4.setImageResource(R.drawable.ico_check_gray);
            this.check5.setImageResource(R.drawable.ico_check_gray);
            this.enter.setEnabled(true);
            this.content.setVisibility(View.GONE);
        } else if (this.choose == 4) {
            this.check1.setImageResource(R.drawable.ico_check_gray);
            this.check2.setImageResource(R.drawable.ico_check_gray);
            this.check3.setImageResource(R.drawable.ico_check_gray);
            this.check4.setImageResource(R.drawable.ico_check_red);
            this.check5.setImageResource(R.drawable.ico_check_gray);
            this.enter.setEnabled(true);
            this.content.setEnabled(false);
            this.content.setTextColor(getResources().getColor(R.color.aeaeae));
        } else if (this.choose == 5) {
            this.check1.setImageResource(R.drawable.ico_check_gray);
            this.check2.setImageResource(R.drawable.ico_check_gray);
            this.check3.setImageResource(R.drawable.ico_check_gray);
            this.check4.setImageResource(R.drawable.ico_check_gray);
            this.check5.setImageResource(R.drawable.ico_check_red);
            this.content.setVisibility(View.VISIBLE);
            this.content.setEnabled(true);
            this.content.setTextColor(getResources().getColor(R.color.tr_deep));
            if (this.content.getText().toString().length() > 0) {
                this.enter.setEnabled(true);
            } else {
                this.enter.setEnabled(false);
            }
        }
    }

    /**
     * The back key exits with the same slide-to-bottom animation as the cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
    }
}
