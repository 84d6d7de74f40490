/*
 * Shows the images in a match pairing's img_list as up to three grid sections, and lets a
 * qualified viewer open MatchScoreImgMyActivity to change them. onCreate reads the pairing JSON
 * and participant data from the launching intent. It then fills the three header slots according
 * to whether the viewer is player A, player B, an organizer or referee, or anyone else, and builds
 * the grids with intiMultisingle or intiView. Those methods split img_list into per-owner lists,
 * give each grid its own adapter and height, and decide whether the edit or info entry point
 * appears. When MatchScoreImgMyActivity returns OK with new JSON, onActivityResult re-parses it
 * and rebuilds the grids the same way.
 */
package cn.ralretix.android.matchscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchScoreImgNewAdapter;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot 1 (ll1, touxiang1, nickname1, list1) always holds the section the viewer may act on, when
 * there is one. Slots 2 and 3 hold the remaining owners in an order that depends on the viewer's
 * role.
 */
public class MatchScoreImgActivity extends DJQBaseActivity {

    private View back;
    private View edit,info;
    /**
     * Containers of the three sections; their visibility, and in multi-single mode ll1's height,
     * are set at runtime rather than fixed by the layout.
     */
    private View ll1,ll2,ll3;
    private ImageView touxiang1,touxiang2,touxiang3;
    private TextView nickname1,nickname2,nickname3;
    private GridView list1,list2,list3;
    private MatchVs matchVs;
    private String matchvsJson;
    /**
     * When true, images are split between the two players by uid, and a viewer whose uid matches a
     * player is treated as that player's section owner.
     */
    private boolean is_player_referee;
    private long player_a_uid;
    private long player_b_uid;
    /**
     * Compared against MatchVs.USER_ROLE_ORGANIZER and USER_ROLE_REFEREE to decide whether the
     * viewer owns the referee section.
     */
    private String user_role;
    private MatchScoreImgNewAdapter player1Adapter,player2Adapter,refereeAdapter;
    /**
     * Rebuilt from matchVs.img_list on every init call, so each refresh starts from empty lists
     * instead of appending to old ones.
     */
    private List<MatchVsImg> player1Imgs,player2Imgs,refereeImgs;
    private View view;
    private ImmersionBar mImmersionBar;
    /**
     * Gates editing: edit and info stay hidden unless this is true, whatever the viewer's role.
     */
    private boolean is_start;
    /**
     * Selects the single-section layout in which every image belongs to the referee section and
     * only slot 1 is used.
     */
    private boolean isMultisingle;

    /**
     * Placeholder shown when the viewer has nothing to see and no entry point to add images.
     */
    private View noimg;

    /**
     * Clickable view that receives the open-editor listener in multi-single mode when there are no
     * images yet.
     */
    private View update;

    /**
     * Sent back to MatchScoreImgMyActivity unchanged; it defaults to 0 when the extra is missing.
     */
    private long match_id;

    private String vs_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchscoreimg);
        view = findViewById(R.id.top_view);
        // ImmersionBar pads the status bar using top_view, uses dark status-bar text, and adjusts
        // for the keyboard; the instance is kept so onDestroy can release it.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();
        back = findViewById(R.id.matchscoreimg_back);
        ll1 = findViewById(R.id.matchscoreimg_ll1);
        ll2 = findViewById(R.id.matchscoreimg_ll2);
        ll3 = findViewById(R.id.matchscoreimg_ll3);
        touxiang1 = (ImageView) findViewById(R.id.matchscoreimg_touxiang1);
        touxiang2 = (ImageView) findViewById(R.id.matchscoreimg_touxiang2);
        touxiang3 = (ImageView) findViewById(R.id.matchscoreimg_touxiang3);
        nickname1 = (TextView) findViewById(R.id.matchscoreimg_nickname1);
        nickname2 = (TextView) findViewById(R.id.matchscoreimg_nickname2);
        nickname3 = (TextView) findViewById(R.id.matchscoreimg_nickname3);
        list1 = (GridView) findViewById(R.id.matchscoreimg_list1);
        list2 = (GridView) findViewById(R.id.matchscoreimg_list2);
        list3 = (GridView) findViewById(R.id.matchscoreimg_list3);
        edit = findViewById(R.id.matchscoreimg_edit);
        info = findViewById(R.id.matchscoreimg_info);
        update = findViewById(R.id.matchscoreimg_update);
        noimg = findViewById(R.id.matchscoreimg_noimg);
        // If the intent is null, matchVs stays null and the check after this block closes the
        // activity before any listeners are set.
        Intent intent = getIntent();
        if(intent != null){
            is_start = intent.getBooleanExtra("is_start",false);
            matchvsJson = intent.getStringExtra("matchvsJson");
            user_role = intent.getStringExtra("user_role");
            // The raw JSON string is kept in matchvsJson as well, because it is forwarded as-is to
            // MatchScoreImgMyActivity.
            matchVs = MatchVs.getMatchVs(JsonParser.decode(matchvsJson));
            match_id = intent.getLongExtra("match_id",0);
            vs_id = intent.getStringExtra("vs_id");
            isMultisingle = intent.getBooleanExtra("isMultisingle",false);
            // Multi-single mode shows only slot 1, labelled with the fixed referee text and no
            // avatar.
            if (isMultisingle){
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                nickname1.setText("裁判");
                touxiang1.setVisibility(View.GONE);
            }else {
                is_player_referee = intent.getBooleanExtra("is_player_referee",false);
                player_a_uid = intent.getLongExtra("player_a_uid",0);
                player_b_uid = intent.getLongExtra("player_b_uid",0);
                // Player A acting as referee sees their own avatar first, player B second and the
                // referee label in slot 3. This matches intiView, which puts player1Adapter in
                // list1 for this viewer.
                if(MainApplication.getApplication().getUid() == player_a_uid && is_player_referee){
                    touxiang1.setVisibility(View.VISIBLE);
                    touxiang2.setVisibility(View.VISIBLE);
                    touxiang3.setVisibility(View.GONE);
                    MyImageLord.loadUrlTouxiangImage(touxiang1,intent.getStringExtra("player1_touxiang_url"));
                    MyImageLord.loadUrlTouxiangImage(touxiang2,intent.getStringExtra("player2_touxiang_url"));
                    nickname1.setText(intent.getStringExtra("player1_nickname"));
                    nickname2.setText(intent.getStringExtra("player2_nickname"));
                    nickname3.setText("裁判");
                }else if(MainApplication.getApplication().getUid() == player_b_uid && is_player_referee){
                    touxiang1.setVisibility(View.VISIBLE);
                    touxiang2.setVisibility(View.VISIBLE);
                    touxiang3.setVisibility(View.GONE);
                    MyImageLord.loadUrlTouxiangImage(touxiang1,intent.getStringExtra("player2_touxiang_url"));
                    MyImageLord.loadUrlTouxiangImage(touxiang2,intent.getStringExtra("player1_touxiang_url"));
                    nickname1.setText(intent.getStringExtra("player2_nickname"));
                    nickname2.setText(intent.getStringExtra("player1_nickname"));
                    nickname3.setText("裁判");
                }else {
                    // An organizer or referee sees the referee section first, with no avatar,
                    // followed by the two players. Any other viewer falls through to the plain A,
                    // B, referee order.
                    if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role)){
                        touxiang2.setVisibility(View.VISIBLE);
                        touxiang3.setVisibility(View.VISIBLE);
                        MyImageLord.loadUrlTouxiangImage(touxiang2,intent.getStringExtra("player1_touxiang_url"));
                        MyImageLord.loadUrlTouxiangImage(touxiang3,intent.getStringExtra("player2_touxiang_url"));
                        nickname2.setText(intent.getStringExtra("player1_nickname"));
                        nickname3.setText(intent.getStringExtra("player2_nickname"));
                        touxiang1.setVisibility(View.GONE);
                        nickname1.setText("裁判");
                    }else {
                        touxiang1.setVisibility(View.VISIBLE);
                        touxiang2.setVisibility(View.VISIBLE);
                        touxiang3.setVisibility(View.GONE);
                        MyImageLord.loadUrlTouxiangImage(touxiang1,intent.getStringExtra("player1_touxiang_url"));
                        MyImageLord.loadUrlTouxiangImage(touxiang2,intent.getStringExtra("player2_touxiang_url"));
                        nickname1.setText(intent.getStringExtra("player1_nickname"));
                        nickname2.setText(intent.getStringExtra("player2_nickname"));
                        nickname3.setText("裁判");
                    }
                }
            }
        }
        // A pairing that cannot be parsed, or an intent with no extras, closes the screen
        // immediately. This keeps the init methods from dereferencing a null matchVs.
        if(matchVs == null){
            finish();
        }else{
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back always closes the page, even on a fast double click
                    ClickUtil.isFastDoubleClick(v, MatchScoreImgActivity.this);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            });
            // The same mode flag picks the init method here and again in onActivityResult, so both
            // paths build an identical layout.
            if (isMultisingle){
                intiMultisingle();
            }else {
                intiView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this as the application's current foreground activity on every resume, including
        // a return from MatchScoreImgMyActivity.
        MainApplication.currentActivity = this;
    }

    // Height of a three-column grid holding the given number of images
    private int getGridviewHeight(int size){

        // Row count is the ceiling of size/3: 4 images give (4+2)/3 = 2 rows. Each row is (screen
        // width − dip2px(50))/3 tall, plus one dip2px(10) gap between rows. With a 1080 screen
        // width, dip2px(50)=150 and dip2px(10)=30, that is 2*930/3 + 1*30 = 650. The
        // multiplication happens before the division by 3, so rounding is applied once. Callers
        // only pass non-zero sizes, because 0 would give −dip2px(10).
        return ((size + 2) / 3 * (DeviceUtils.getScreenWidth(MatchScoreImgActivity.this) - DeviceUtils.dip2px(MatchScoreImgActivity.this,50)) / 3) + (((size + 2) / 3 - 1) * DeviceUtils.dip2px(MatchScoreImgActivity.this,10));
    }

    /**
     * Request code shared by every launch of MatchScoreImgMyActivity from this screen and checked
     * in onActivityResult.
     */
    private int MY = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from this screen's own request code is handled. A result without
        // matchvsJson leaves the current display untouched.
        if(MY == requestCode && resultCode == Activity.RESULT_OK){
            String matchvsJson = data.getStringExtra("matchvsJson");
            if(matchvsJson != null){
                this.matchvsJson = matchvsJson;
                // Re-parsing replaces matchVs, and the init method below rebuilds the image lists,
                // adapters, heights and entry points from it.
                matchVs = MatchVs.getMatchVs(JsonParser.decode(matchvsJson));
                if (isMultisingle){
                    intiMultisingle();
                }else {
                    intiView();
                }
                // Passes an OK result on to whatever started this activity, so it can tell that
                // the pairing's images changed.
                setResult(Activity.RESULT_OK);
            }
        }
    }

    /**
     * Builds the single referee section for multi-single pairings, where images are not split by
     * uid.
     */
    private void intiMultisingle(){
        refereeImgs = new ArrayList<>();
        // Every image goes into refereeImgs; a null or empty img_list leaves the list empty.
        if(matchVs.img_list != null && matchVs.img_list.size() > 0){
            for(int i = 0 ; i < matchVs.img_list.size() ; i++){
                MatchVsImg matchVsImg = matchVs.img_list.get(i);
                refereeImgs.add(matchVsImg);
            }
        }
        // A fresh adapter is attached on each call, so a refresh after editing shows the new list.
        refereeAdapter = new MatchScoreImgNewAdapter(MatchScoreImgActivity.this,refereeImgs,false,match_id,null);
        list1.setAdapter(refereeAdapter);
        edit.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        // Only an organizer or referee, and only once is_start is set, gets an entry point: edit
        // when images exist, otherwise the info prompt.
        if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role)){
            if (is_start){
                // The edit launch sends no player uids, because multi-single mode does not split
                // images by player.
                if (refereeImgs.size() > 0){
                    edit.setVisibility(View.VISIBLE);
                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastDoubleClick(v, MatchScoreImgActivity.this)) {
                                return;
                            }
                            Intent intent = new Intent(MatchScoreImgActivity.this,MatchScoreImgMyActivity.class);
                            intent.putExtra("user_role",user_role);
                            intent.putExtra("isMultisingle",isMultisingle);
                            intent.putExtra("matchvsJson",matchvsJson);
                            intent.putExtra("match_id",match_id);
                            intent.putExtra("vs_id",vs_id);
                            startActivityForResult(intent,MY);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                        }
                    });
                }else {
                    info.setVisibility(View.VISIBLE);
                    // With no images, the click listener goes on update rather than on info, and
                    // info is only made visible.
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtil.isFastDoubleClick(v, MatchScoreImgActivity.this)) {
                                return;
                            }
                            Intent intent = new Intent(MatchScoreImgActivity.this,MatchScoreImgMyActivity.class);
                            intent.putExtra("user_role",user_role);
                            intent.putExtra("isMultisingle",isMultisingle);
                            intent.putExtra("matchvsJson",matchvsJson);
                            intent.putExtra("match_id",match_id);
                            intent.putExtra("vs_id",vs_id);
                            startActivityForResult(intent,MY);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                        }
                    });
                }
            }
        }
        // With images, slot 1 is sized to its rows. With none, slot 1 stays visible only when the
        // info prompt is shown; otherwise the noimg placeholder replaces it.
        if (refereeImgs.size() != 0){
            noimg.setVisibility(View.GONE);
            ll1.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) ll1.getLayoutParams();
            ll.height = getGridviewHeight(refereeImgs.size());
            ll1.requestLayout();
        }else {
            // This checks info's visibility as set above, so the edit/info decision must run
            // before this block.
            if (info.getVisibility() == View.VISIBLE){
                noimg.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
            }else {
                noimg.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the three-section layout: splits the images by owner, binds each list to the slot
     * that matches the viewer's role, then decides edit/info from is_start.
     */
    private void intiView() {
        player1Imgs = new ArrayList<>();
        player2Imgs = new ArrayList<>();
        refereeImgs = new ArrayList<>();
        // An image goes to player 1 or player 2 only when is_player_referee is true and its uid
        // matches that player. Everything else goes to refereeImgs. With is_player_referee false,
        // every image lands in refereeImgs.
        if(matchVs.img_list != null && matchVs.img_list.size() > 0){
            for(int i = 0 ; i < matchVs.img_list.size() ; i++){
                MatchVsImg matchVsImg = matchVs.img_list.get(i);
                if (player_a_uid == matchVsImg.uid && is_player_referee){
                    player1Imgs.add(matchVsImg);
                }else if(player_b_uid == matchVsImg.uid && is_player_referee){
                    player2Imgs.add(matchVsImg);
                }else {
                    refereeImgs.add(matchVsImg);
                }
            }
        }
        // Shown by default. Every role branch below hides it, except the last one, which hides it
        // only if at least one of the three lists has images.
        noimg.setVisibility(View.VISIBLE);

        player1Adapter = new MatchScoreImgNewAdapter(MatchScoreImgActivity.this,player1Imgs,false,match_id,null);
        player2Adapter = new MatchScoreImgNewAdapter(MatchScoreImgActivity.this,player2Imgs,false,match_id,null);
        refereeAdapter = new MatchScoreImgNewAdapter(MatchScoreImgActivity.this,refereeImgs,false,match_id,null);

        // Viewer is player A acting as referee: list1 shows their own images, list2 shows player
        // B's, list3 the referee's.
        if(player_a_uid == MainApplication.getApplication().getUid() && is_player_referee){
            noimg.setVisibility(View.GONE);
            list1.setAdapter(player1Adapter);
            list2.setAdapter(player2Adapter);
            list3.setAdapter(refereeAdapter);
            // The viewer's own slot stays visible even when empty, with list1 hidden and info
            // shown, so there is still somewhere to start adding images. Other slots are hidden
            // when their list is empty.
            if(player1Imgs.size() != 0){
                ll1.setVisibility(View.VISIBLE);
                list1.setVisibility(View.VISIBLE);
                // Here the GridView itself is resized, not its ll container as in multi-single
                // mode.
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list1.getLayoutParams();
                ll.height = getGridviewHeight(player1Imgs.size());
                list1.requestLayout();
                edit.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
            }else {
                ll1.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                list1.setVisibility(View.GONE);
            }
            if(player2Imgs.size() != 0){
                ll2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list2.getLayoutParams();
                ll.height = getGridviewHeight(player2Imgs.size());
                list2.requestLayout();
            }else {
                ll2.setVisibility(View.GONE);
            }
            if(refereeImgs.size() != 0){
                ll3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list3.getLayoutParams();
                ll.height = getGridviewHeight(refereeImgs.size());
                list3.requestLayout();
            }else {
                ll3.setVisibility(View.GONE);
            }
        }else if(player_b_uid == MainApplication.getApplication().getUid() && is_player_referee){
            noimg.setVisibility(View.GONE);
            list1.setAdapter(player2Adapter);
            list2.setAdapter(player1Adapter);
            list3.setAdapter(refereeAdapter);
            if(player2Imgs.size() != 0){
                noimg.setVisibility(View.GONE);
                ll1.setVisibility(View.VISIBLE);
                list1.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list1.getLayoutParams();
                ll.height = getGridviewHeight(player2Imgs.size());
                list1.requestLayout();
                edit.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
            }else {
                ll1.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                edit.setVisibility(View.GONE);
                list1.setVisibility(View.GONE);
            }
            if(player1Imgs.size() != 0){
                ll2.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list2.getLayoutParams();
                ll.height = getGridviewHeight(player1Imgs.size());
                list2.requestLayout();
            }else {
                ll2.setVisibility(View.GONE);
            }
            if(refereeImgs.size() != 0){
                ll3.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list3.getLayoutParams();
                ll.height = getGridviewHeight(refereeImgs.size());
                list3.requestLayout();
            }else {
                ll3.setVisibility(View.GONE);
            }
        }else {
            // Organizer or referee: their own referee images go in list1, then player 1 in list2
            // and player 2 in list3.
            if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role)){
                noimg.setVisibility(View.GONE);
                list1.setAdapter(refereeAdapter);
                list2.setAdapter(player1Adapter);
                list3.setAdapter(player2Adapter);
                if(refereeImgs.size() != 0){
                    noimg.setVisibility(View.GONE);
                    ll1.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list1.getLayoutParams();
                    ll.height = getGridviewHeight(refereeImgs.size());
                    list1.requestLayout();
                    edit.setVisibility(View.VISIBLE);
                    info.setVisibility(View.GONE);
                }else {
                    ll1.setVisibility(View.VISIBLE);
                    info.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.GONE);
                    list1.setVisibility(View.GONE);
                }
                if(player1Imgs.size() != 0){
                    ll2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list2.getLayoutParams();
                    ll.height = getGridviewHeight(player1Imgs.size());
                    list2.requestLayout();
                }else {
                    ll2.setVisibility(View.GONE);
                }
                if(player2Imgs.size() != 0){
                    ll3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list3.getLayoutParams();
                    ll.height = getGridviewHeight(player2Imgs.size());
                    list3.requestLayout();
                }else {
                    ll3.setVisibility(View.GONE);
                }
            }else {
                // Any other viewer: read-only, with nothing kept visible for an empty section.
                // Edit and info are hidden in every case.
                list1.setAdapter(player1Adapter);
                list2.setAdapter(player2Adapter);
                list3.setAdapter(refereeAdapter);
                if(player1Imgs.size() != 0){
                    noimg.setVisibility(View.GONE);
                    ll1.setVisibility(View.VISIBLE);
                    list1.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list1.getLayoutParams();
                    ll.height = getGridviewHeight(player1Imgs.size());
                    list1.requestLayout();
                    edit.setVisibility(View.GONE);
                    info.setVisibility(View.GONE);
                }else {
                    ll1.setVisibility(View.GONE);
                    list1.setVisibility(View.GONE);
                    info.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                }
                if(player2Imgs.size() != 0){
                    noimg.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list2.getLayoutParams();
                    ll.height = getGridviewHeight(player2Imgs.size());
                    list2.requestLayout();
                }else {
                    ll2.setVisibility(View.GONE);
                }
                if(refereeImgs.size() != 0){
                    noimg.setVisibility(View.GONE);
                    ll3.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) list3.getLayoutParams();
                    ll.height = getGridviewHeight(refereeImgs.size());
                    list3.requestLayout();
                }else {
                    ll3.setVisibility(View.GONE);
                }
            }

        }

        // Edit and info are reset here and decided again for every branch, so their final
        // visibility depends on is_start as well as on role and list size. The settings made above
        // are overridden.
        edit.setVisibility(View.GONE);
        info.setVisibility(View.GONE);
        // Only the owner of slot 1 can get an entry point, and only after the match has started:
        // edit if they already have images, info if they have none.
        if(player_a_uid == MainApplication.getApplication().getUid() && is_player_referee){
            if (is_start){
                if(player1Imgs.size() > 0){
                    edit.setVisibility(View.VISIBLE);
                }else{
                    info.setVisibility(View.VISIBLE);
                }
            }
        }else if(player_b_uid == MainApplication.getApplication().getUid() && is_player_referee){
            if (is_start){
                if(player2Imgs.size() > 0){
                    edit.setVisibility(View.VISIBLE);
                }else{
                    info.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || MatchVs.USER_ROLE_REFEREE.equals(user_role)){
                if (is_start){
                    if(refereeImgs.size() > 0){
                        edit.setVisibility(View.VISIBLE);
                    }else{
                        info.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Edit and info both open MatchScoreImgMyActivity with the same extras and request code.
        // Returning from it goes through onActivityResult, which re-runs this method.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchScoreImgActivity.this)) {
                    return;
                }
                Intent intent = new Intent(MatchScoreImgActivity.this,MatchScoreImgMyActivity.class);
                intent.putExtra("user_role",user_role);
                intent.putExtra("player_a_uid",player_a_uid);
                intent.putExtra("player_b_uid",player_b_uid);
                // Sent as true in every case, whatever the is_player_referee field holds.
                intent.putExtra("is_player_referee",true);
                intent.putExtra("matchvsJson",matchvsJson);
                intent.putExtra("match_id",match_id);
                intent.putExtra("vs_id",vs_id);
                startActivityForResult(intent,MY);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
            }
        });
        // Same launch as edit, for a slot-1 owner who has no images yet.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchScoreImgActivity.this)) {
                    return;
                }

                Intent intent = new Intent(MatchScoreImgActivity.this,MatchScoreImgMyActivity.class);
                intent.putExtra("user_role",user_role);
                intent.putExtra("player_a_uid",player_a_uid);
                intent.putExtra("player_b_uid",player_b_uid);
                intent.putExtra("is_player_referee",true);
                intent.putExtra("matchvsJson",matchvsJson);
                intent.putExtra("match_id",match_id);
                intent.putExtra("vs_id",vs_id);
                startActivityForResult(intent,MY);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate; the null check covers an activity
        // destroyed before onCreate assigned it.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
