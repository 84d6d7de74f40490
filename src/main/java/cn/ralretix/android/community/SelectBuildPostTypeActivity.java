/*
 * Shows an animated chooser over a blurred copy of the previous screen. From it the user can start
 * an ordinary post or a strategy post for the forum given in the Intent, or open the draft box.
 * onCreate calls initView before initData and setClickListener, because both of those use the
 * views that initView looks up; initView also starts the entry animation of the button panel.
 * initData reads the current user's draft file from external storage and shows how many drafts it
 * holds. The two post choices forward the forum, game and esoteric ids, and every choice finishes
 * this screen.
 */
package cn.ralretix.android.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.community.common.PublishPostActivity;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.vague.BlurBehind;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectBuildPostTypeActivity extends DJQBaseActivity implements View.OnClickListener {
    private View view,bottons, commonPost, strategyPost, draught, ivClose,point,root;
    private TextView draftcount,gameName;

    private ImageView gameIco;

    public String esotericId, gameId;

    /**
     * Appended to the external storage root and followed by the user id to form the draft file
     * path, for example <root>/djq/draft/42 for uid 42.
     */
    private final String DRAFT = "/djq/draft/";

    private String forumId = "", forumName = "";
    public boolean is_has_esoteric;
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_build_post_type_activity);
        // Applies the blurred background with alpha 50 and the given filter colour, so that the
        // chooser shows over the previous screen.
        BlurBehind.getInstance().withAlpha(50).withFilterColor(Color.parseColor("#FEFEFE")).setBackground(this);
        initView();
        initData();
        setClickListener();
        mImmersionBar= ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }

    private void initData() {

        //接受数据,游戏ID , 游戏名 , 秘籍ID
        Intent intent = getIntent();
        forumId = intent.getStringExtra("forumId");
        forumName = intent.getStringExtra("forumName");
        gameId = intent.getStringExtra("gameId");
        esotericId = intent.getStringExtra("esotericId");
        is_has_esoteric = intent.getBooleanExtra("is_has_esoteric",false);

        // Strategy posts are offered only when the caller passes is_has_esoteric as true. A
        // missing extra hides the button.
        if (!is_has_esoteric){
            strategyPost.setVisibility(View.GONE);
        }

        gameName.setText(forumName);

        gameIco.setVisibility(View.GONE);//隐藏游戏图标

        String jsonStr = FileSaveUtils.bytesToString(
                FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() +
                        DRAFT + MainApplication.getApplication().getUid()));

        // TextUtils.isEmpty treats null as empty as well. A missing or empty draft text hides both
        // the red point and the count.
        if (TextUtils.isEmpty(jsonStr)){
            point.setVisibility(View.GONE);
            draftcount.setVisibility(View.GONE);
        }else{
            // The file holds a JSON array of DraughtConfig. For example, three saved drafts give
            // the text 当前有3篇草稿, and "[]" gives size 0, which hides both views.
            List<DraughtConfig> list = new ArrayList<>(Arrays.asList(new Gson().fromJson(jsonStr, DraughtConfig[].class)));
            if (list.size() == 0){
                point.setVisibility(View.GONE);
                draftcount.setVisibility(View.GONE);
            }else{
                // The count is shown whenever there are drafts. The application flag only decides
                // whether the red point appears with it.
                if (MainApplication.getIsDraughtRedPoint()){
                    point.setVisibility(View.VISIBLE);
                    draftcount.setVisibility(View.VISIBLE);
                    draftcount.setText("当前有" + list.size() + "篇草稿");
                }else{
                    point.setVisibility(View.GONE);
                    draftcount.setVisibility(View.VISIBLE);
                    draftcount.setText("当前有" + list.size() + "篇草稿");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mImmersionBar!=null)
            mImmersionBar.destroy();
    }

    /**
     * Back plays the exit animation and finishes when it ends, instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        endAnimation();
    }

    private void setClickListener() {
        commonPost.setOnClickListener(this);
        strategyPost.setOnClickListener(this);
        draught.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        root.setOnClickListener(this);
    }

    private void initView() {
        view=findViewById(R.id.top_view);
        bottons = findViewById(R.id.select_post_bottons);
        commonPost = findViewById(R.id.common_post);
        strategyPost = findViewById(R.id.strategy_post);
        draught = findViewById(R.id.draught);
        ivClose = findViewById(R.id.iv_close);
        point = findViewById(R.id.iv_point);
        root = findViewById(R.id.root);

        gameName = (TextView) findViewById(R.id.selectpost_gamename);
        gameIco = (ImageView) findViewById(R.id.selectpost_gameico);
        draftcount = (TextView) findViewById(R.id.selectpost_draftcount);

        // The entry animation starts as soon as the views are found, before the data is loaded.
        startAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the root outside the panel closes at once without the exit animation,
            // unlike the close button and back.
            case R.id.root:
                finish();
                break;
            case R.id.iv_close:
                endAnimation();
                break;
            case R.id.common_post:
                Umeng.click(this, "write_general");
                //普通帖子
                Intent intent = new Intent(this, PublishPostActivity.class);
                // Both new-post routes pass isDraught 0. Only this route also sends postType.
                intent.putExtra("postType", 0);
                intent.putExtra("forumId", forumId);
                intent.putExtra("forumName", forumName);
                intent.putExtra("gameId", gameId);
                intent.putExtra("esotericId", esotericId);
                intent.putExtra("isDraught", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
            case R.id.strategy_post:
                Umeng.click(this, "write_strategy");
                Intent intentNew = new Intent(this, CreateStrategyActivity.class);
                //战术帖子
                intentNew.putExtra("forumId", forumId);

                intentNew.putExtra("forumName", forumName);
                intentNew.putExtra("gameId", gameId);
                intentNew.putExtra("esotericId", esotericId);
                intentNew.putExtra("isDraught", 0);
                startActivity(intentNew);
                // Here the transition is set before finish, the reverse of the ordinary-post
                // branch. The draft branch below passes no forum data.
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                finish();
                break;
            case R.id.draught:
                //草稿箱
                Intent intent1 = new Intent(this,DraftActivity.class);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
                break;
        }
    }

    private void startAnimation() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.select_post_bottons);
        bottons.setVisibility(View.VISIBLE);
        bottons.startAnimation(an);
    }

    /**
     * finish runs in onAnimationEnd and uses R.anim.no for both directions, so the panel's
     * slide-out is the visible exit.
     */
    private void endAnimation() {
        Animation an = AnimationUtils.loadAnimation(this, R.anim.select_post_bottons_end);
        bottons.startAnimation(an);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottons.setVisibility(View.GONE);
                finish();
                overridePendingTransition(R.anim.no, R.anim.no);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        // Session and page tracking are called in the opposite order to PostShareActivity, but
        // they are still paired across onResume and onPause.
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
