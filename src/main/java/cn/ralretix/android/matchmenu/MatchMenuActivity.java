/*
 * Shows the action menu for one match. The match comes either from a "matchJson" extra or from a
 * detail fetch by "match_id". The user's organizer, referee and player roles set the title, and
 * showItems shows only the rows that MatchActions allows. Navigation rows open another screen with
 * the match id and close the menu. Status rows ask for confirmation, then post a request. On a
 * reply whose error_code is "REP000", changeStatusHandler refetches the detail, caches it, flags
 * MainActivity for refresh and finishes with RESULT_OK. Each success callback must set
 * succeed_description before calling changeStatusHandler, because the final toast reads that
 * field.
 */
package cn.ralretix.android.matchmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.main.MainActivity;
import cn.ralretix.android.matchcreate.MatchCreateFirstActivity;
import cn.ralretix.android.matchcreate.MatchCreateUpdateMinActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchenroll.MatchEnrollPersonActivity;
import cn.ralretix.android.matchenroll.MatchEnrollTeamActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchActions;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.bean.Rule;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends the app's DJQBaseActivity. All state below lives only as long as one menu visit, and
 * every network callback runs on the main thread because each request observes on
 * AndroidSchedulers.mainThread().
 */
public class MatchMenuActivity extends DJQBaseActivity{

    /**
     * Header close control; its handler finishes the menu with a fade and slide-out animation.
     */
    private View back;
    /**
     * Row that opens the match detail screen.
     */
    private View look;
    /**
     * Area outside the menu; tapping it closes the menu the same way the back control does.
     */
    private View other;
    /**
     * Caption under the edit row; it is replaced with a "visit the website" message when in-app
     * editing does not apply.
     */
    private TextView edit_info;
    /**
     * Looked up in onCreate, but the shown code does not change it after lookup.
     */
    private View rlManager;
    /**
     * Hidden by setDispaly whenever the match has at least one user role.
     */
    private View rlPalyer;
    private View cancelenroll;//撤销报名
    private View editenroll;//编辑报名
    private View edit;//编辑比赛
    private View editVs;//编辑赛程
    private View submit;//提交审核
    private View enrollstart;//报名开始
    private View enrollend;//报名结束
    private View matchstart;//赛事开始
    private View stagestart;//开始下一阶段
    private View arbitrate;//仲裁处理
    private View upload;//成绩上传
    private View manage;//管理
    private View matchend;//赛事结束
    private View matchclose;//删除比赛
    /**
     * Title text that setDispaly sets to either the manage or the participate label.
     */
    private TextView matchmenu_title;
    /**
     * Success message for the latest status request. Each onSuccess writes it first, and
     * getMatchDetailedHandler3 or the close handler later shows it as a toast.
     */
    private String succeed_description;
    private boolean is_match = true;
    /**
     * Taken from the "type" extra, and stays 0 when the extra is absent.
     */
    int type=0;
    /**
     * Spacer view that ImmersionBar pads to the status bar height.
     */
    private View view;
    /**
     * Created in onCreate and released in onDestroy, so the status bar setup lives exactly as long
     * as the activity.
     */
    protected ImmersionBar mImmersionBar;
    /**
     * Null until it is decoded from the matchJson extra or from getMatchDetail1's reply.
     * showItems, the edit and edit-enroll handlers and getMatchDeaileHandler all read it.
     */
    private Match1d5 match;
    /**
     * One loading dialog shared by every request. Each call passes the previous instance to
     * showLoadingDialog and stores what it returns, and each onFinish dismisses it.
     */
    private Dialog progressDialog;
    /**
     * Read from the "match_id" extra with a default of 0. Every request, and every intent this
     * menu starts, carries this id.
     */
    private long match_id;
    /**
     * Timestamp refreshed in every onResume and passed to each tracking call, so all events from
     * one visible session share one value.
     */
    private long random;
    /**
     * The three role flags are only ever set to true from match.user_role and are never reset. A
     * list holding both organizer and player sets both flags.
     */
    private boolean isOrganizer;
    private boolean isReferee;
    private boolean isPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which otherwise return
        // null.
        setContentView(R.layout.view_matchmemu);
        view= findViewById(R.id.top_view);
        // Pads the top spacer view to the status bar height, uses dark status bar icons with a 0.2
        // alpha fallback, and lets the bar adjust when the keyboard opens.
        mImmersionBar= ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();
        rlManager = findViewById(R.id.rl_manager);
        rlPalyer = findViewById(R.id.rl_player);
        matchmenu_title=(TextView)findViewById(R.id.matchmenu_title);
        back=findViewById(R.id.matchmenu_back);
        other= findViewById(R.id.matchmenu_other);
        look=findViewById(R.id.matchmenu_look);
        cancelenroll=findViewById(R.id.matchmenu_cancelenroll);
        editenroll= findViewById(R.id.matchmenu_editenroll);
        edit= findViewById(R.id.matchmenu_edit);
        edit_info=(TextView)findViewById(R.id.matchmenu_edit_info);
        editVs= findViewById(R.id.matchmenu_editvs);
        arbitrate= findViewById(R.id.matchmenu_arbitrate);
        submit= findViewById(R.id.matchmenu_submit);
        enrollstart= findViewById(R.id.matchmenu_enrollstart);
        enrollend= findViewById(R.id.matchmenu_enrollend);
        matchstart= findViewById(R.id.matchmenu_matchstart);
        stagestart= findViewById(R.id.matchmenu_stagestart);
        upload=findViewById(R.id.matchmenu_upload);
        manage=findViewById(R.id.matchmenu_manage);
        matchend=findViewById(R.id.matchmenu_matchend);
        matchclose=findViewById(R.id.matchmenu_matchclose);
        // Two ways to load the match. With a "matchJson" extra the menu is built at once; without
        // it, the detail is fetched by id and the menu is built when the reply arrives.
        Intent intent=getIntent();
        if(intent!=null){
            match_id=intent.getLongExtra("match_id",0);
            String matchJson=intent.getStringExtra("matchJson");
            // Falls back to the field's initial 0 when the extra is missing.
            type=intent.getIntExtra("type",type);
            if(matchJson!=null){
                // Decodes the passed JSON into the match model. If decoding yields null, no role
                // or row logic runs and every row keeps its layout visibility.
                match=Match1d5.getMatch1d5(JsonParser.decode(matchJson));
                // Role parsing and the title only run when the match has a non-empty user_role
                // list. With an empty list the title keeps its layout text.
                if(match!=null&&match.user_role!=null&&match.user_role.size()>0){
                    for(int i=0;i<match.user_role.size();i++){
                        // Each role string is compared by equality against the three MatchVs
                        // constants. Values that match none of them are ignored.
                        if(MatchVs.USER_ROLE_ORGANIZER.equals(match.user_role.get(i))){
                            isOrganizer=true;
                        }else if(MatchVs.USER_ROLE_REFEREE.equals(match.user_role.get(i))){
                            isReferee=true;
                        }else if(MatchVs.USER_ROLE_PLAYER.equals(match.user_role.get(i))){
                            isPlayer=true;
                        }
                    }
                    // Called once after the whole list is scanned, so the title reflects all roles
                    // together.
                    setDispaly();
                }
                // Row visibility depends only on the match's actions, not on the roles, so it runs
                // even when user_role is empty.
                if(match!=null){
                    showItems();
                    boolean isMulti=false;
                    // Only the first rule in rule_list decides whether the match counts as
                    // multi-person single elimination.
                    if(match.rule_list!=null&&match.rule_list.size()>0){
                        Rule rule=match.rule_list.get(0);
                        if(rule!=null&& Match.RULE_MULTISINGLE.equals(rule.rule_type)){
                            isMulti=true;
                        }
                    }
                    // In-app editing covers only single-stage matches that are not multi-single.
                    // For example, stages = 2 with a normal rule still switches the caption to the
                    // website message.
                    if(match.stages!=1||isMulti){
                        edit_info.setText("请访问官网进行编辑赛事");
                    }
                }
            }else{
                // No JSON was passed, so the menu is built later in getMatchDetailedHandler1.
                // Until then every row shows its layout default visibility.
                getMatchDetail1(match_id);
            }


        }

        // Every row follows the same pattern. ClickUtil.isFastDoubleClick filters rapid repeat
        // taps, a tracking event is sent with the session's random value, and then the row acts.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    finish();
                    // Called right after finish so that the exit uses a slide-out-of-bottom
                    // animation instead of the default transition.
                    overridePendingTransition(android.R.anim.fade_in,R.anim.out_of_bottom);
                }

            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    finish();
                    overridePendingTransition(android.R.anim.fade_in,R.anim.out_of_bottom);
                }

            }
        });

        // Opens the match detail screen with just the id, then finishes the menu so that going
        // back does not return here.
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("lookMatch","","mydjqView",random);
                    Intent intent=new Intent(MatchMenuActivity.this,MatchDetailNewActivity.class);
                    intent.putExtra("match_id",match_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                    finish();
                }

            }
        });


        // Opens the arbitration screen for this match and closes the menu.
        arbitrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!ClickUtil.isFastDoubleClick(view,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("arbitrateManage","","mydjqView",random);
                    Intent intent = new Intent(MatchMenuActivity.this, MydjqArbitrateActivity.class);
                    intent.putExtra("match_id",match_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                    finish();
                }
            }
        });
        // Withdraws the current user's enrollment, but only after the user confirms in a dialog
        // that warns they will be removed from the list.
        cancelenroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("enrollCancel","","mydjqView",random);
                    // Each confirmation below builds a fresh dialog from the shared
                    // dialog_enterinfo layout, so title, confirm and cancel views are looked up in
                    // that inflated view.
                    View myView= LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo,null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title=(TextView)myView.findViewById(R.id.dialog_enterinfo_title);
                    TextView enter=(TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel=(TextView)myView.findViewById(R.id.dialog_enterinfo_cancel);
                    // The title text is set after the dialog is shown. Setting a TextView on a
                    // showing dialog simply updates it.
                    DialogUtil.showDialog(dialog);
                    title.setText("该操作将视为您放弃参赛资格，您会从名单中被删除，是否确认撤销报名？");

                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            //取消报名
                            postCancelEnroll();
                            dialog.dismiss();
                        }
                    });
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
        // Opens the team or the personal enrollment form in edit mode, chosen by match.is_team,
        // passing the id and the match name.
        editenroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("enrollEdit","","mydjqView",random);
                    if(match.is_team) {
                        Intent intent = new Intent(MatchMenuActivity.this, MatchEnrollTeamActivity.class);
                        intent.putExtra("match_id", match_id);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("match_name", match.name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                        finish();
                    } else {
                        Intent intent=new Intent(MatchMenuActivity.this,MatchEnrollPersonActivity.class);
                        intent.putExtra("match_id",match_id );
                        intent.putExtra("isEdit",true);
                        intent.putExtra("match_name",match.name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                        finish();
                    }
                }
            }
        });
        // Editing only proceeds for single-stage matches whose first rule is not multi-single. For
        // a multi-single match an alert points the user to the web site instead of fetching
        // details.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("editMatch","","mydjqView",random);
                    boolean isMulti=false;
                    if(match.rule_list!=null&&match.rule_list.size()>0){
                        Rule rule=match.rule_list.get(0);
                        if(rule!=null&& Match.RULE_MULTISINGLE.equals(rule.rule_type)){
                            isMulti=true;
                        }
                    }
                    // getMatchDetailde fetches fresh detail and routes to an edit screen by
                    // status. When stages is not 1 and the rule is not multi-single, neither
                    // branch runs and the tap only records tracking.
                    if(match.stages==1&&!isMulti){
                        getMatchDetailde();
                    }
                    if(isMulti){
                        AlertDialog.Builder builder = new AlertDialog.Builder(MatchMenuActivity.this);
                        builder.setMessage("\"多人单淘\"赛制的比赛暂不支持编辑，请移步WEB端进行编辑。网址：http://www.esports.example/");
                        builder.setPositiveButton("确认",null);
                        builder.show();
                    }
                }

            }
        });
        // Opens the screen for editing the schedule's pairings and closes the menu.
        editVs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("editVs","","mydjqView",random);
                    Intent intent=new Intent(MatchMenuActivity.this, EditVsPlayersActivity.class);
                    intent.putExtra("match_id",match_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                    finish();
                }

            }
        });
        // Posts the verification request at once, with no double-tap filter, tracking or
        // confirmation dialog.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postMatchVerify();
            }
        });
        // Opening enrollment asks for confirmation first, because the dialog text says the step
        // cannot be undone.
        enrollstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("enrollStart","","mydjqView",random);
                    View myView= LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo,null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title=(TextView)myView.findViewById(R.id.dialog_enterinfo_title);
                    TextView enter=(TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel=(TextView)myView.findViewById(R.id.dialog_enterinfo_cancel);
                    DialogUtil.showDialog(dialog);
                    title.setText("是否开启报名？（该操作不可逆）");

                    // postMatchEnrollStart refreshes and closes the menu when the reply code is
                    // "REP000"; otherwise the reply's description is shown in a toast.
                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            postMatchEnrollStart();
                            dialog.dismiss();
                        }
                    });
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });
        // Closing enrollment uses the same irreversible-confirmation pattern as opening it.
        enrollend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("enrollEnd","","mydjqView",random);
                    View myView= LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo,null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title=(TextView)myView.findViewById(R.id.dialog_enterinfo_title);
                    TextView enter=(TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel=(TextView)myView.findViewById(R.id.dialog_enterinfo_cancel);
                    DialogUtil.showDialog(dialog);
                    title.setText("是否结束报名？（该操作不可逆）");

                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            postMatchEnrollEnd();
                            dialog.dismiss();
                        }
                    });
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
        // Starting the match confirms first; unlike most rows, this handler has no
        // fast-double-click check.
        matchstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpMethodUtils.tracking("matchStart","","mydjqView",random);
                View myView = LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo, null);
                final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                dialog.setContentView(myView);
                TextView title = (TextView) myView.findViewById(R.id.dialog_enterinfo_title);
                TextView enter = (TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                TextView canel = (TextView) myView.findViewById(R.id.dialog_enterinfo_cancel);
                DialogUtil.showDialog(dialog);
                title.setText("是否开始比赛？（该操作不可逆）");

                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        postMatchStart();
                        dialog.dismiss();
                    }
                });
                canel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

            }
        });

        // Starting the next stage confirms first and sends no tracking event.
        stagestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    View myView= LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo,null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title=(TextView)myView.findViewById(R.id.dialog_enterinfo_title);
                    TextView enter=(TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel=(TextView)myView.findViewById(R.id.dialog_enterinfo_cancel);
                    DialogUtil.showDialog(dialog);
                    title.setText("是否开始下一个阶段？（该操作不可逆）");

                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            postMatchStageStart();
                            dialog.dismiss();
                        }
                    });
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        });

        // Opens the detail screen with pose 3, the value this row uses for score upload; the
        // manage row below passes pose 2 to the same screen.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("scoreUpdata","","mydjqView",random);
                    Intent intent=new Intent(MatchMenuActivity.this,MatchDetailNewActivity.class);
                    intent.putExtra("match_id",match_id);
                    intent.putExtra("pose",3);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                    finish();
                }
            }
        });

        // Same detail screen as the upload row, but with pose 2.
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)){
                    HttpMethodUtils.tracking("scoreManage","","mydjqView",random);
                    Intent intent=new Intent(MatchMenuActivity.this,MatchDetailNewActivity.class);
                    intent.putExtra("match_id",match_id);
                    intent.putExtra("pose",2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
                    finish();
                }
            }
        });


        // Ending the match warns that final rankings are computed from current progress, then
        // posts the end request if the user confirms.
        matchend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)) {
                    HttpMethodUtils.tracking("matchEnd","","mydjqView",random);
                    View myView = LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo, null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title = (TextView) myView.findViewById(R.id.dialog_enterinfo_title);
                    TextView enter = (TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel = (TextView) myView.findViewById(R.id.dialog_enterinfo_cancel);
                    DialogUtil.showDialog(dialog);
                    title.setText("结束比赛后将根据当前进度计算最终排名，是否继续？");

                    enter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            postMatchEnd();
                            dialog.dismiss();
                        }
                    });
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });

        // Deleting the match uses a 3-second countdown. The confirm button has no click listener
        // until the countdown finishes, so earlier taps do nothing.
        matchclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v,MatchMenuActivity.this)) {
                    HttpMethodUtils.tracking("matchClose","","mydjqView",random);
                    View myView = LayoutInflater.from(MatchMenuActivity.this).inflate(R.layout.dialog_enterinfo, null);
                    final Dialog dialog=new Dialog(MatchMenuActivity.this, R.style.Translucent_NoTitle);
                    dialog.setContentView(myView);
                    TextView title = (TextView) myView.findViewById(R.id.dialog_enterinfo_title);
                    final TextView enter = (TextView) myView.findViewById(R.id.dialog_enterinfo_enter);
                    TextView canel = (TextView) myView.findViewById(R.id.dialog_enterinfo_cancel);
                    DialogUtil.showDialog(dialog);
                    title.setText("删除比赛后无法恢复，是否要确认删除");
                    // Initial label for the countdown; the three ticks below change it to 2s, 1s,
                    // then plain confirm.
                    enter.setText("确认（3s）");
                    canel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    // The countdown runs on the application's shared executor so that sleeping
                    // never blocks the UI thread. Each label change is posted back with
                    // runOnUiThread because views may only be touched on the main thread.
                    MainApplication.getApplication().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // One-second tick. If it is interrupted, the trace is printed and
                                // the countdown moves on to the next label early.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enter.setText("确认（2s）");
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enter.setText("确认（1s）");
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The delete listener is attached only here, after about three
                                    // seconds. Cancelling earlier dismisses the dialog, but the
                                    // background ticks still run to the end.
                                    enter.setText("确认");
                                    enter.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            // postMatchClose handles its own success; it does not
                                            // go through changeStatusHandler.
                                            postMatchClose();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }


            }
        });
    }

    /**
     * Hides the player section and picks the title. Organizer or referee gives the manage label,
     * with or without player. Anything else gives the participate label. For example, roles
     * [player] give participate and roles [referee, player] give manage.
     */
    private void setDispaly() {
        rlPalyer.setVisibility(View.GONE);
        if((isOrganizer||isReferee)&&isPlayer) {
            matchmenu_title.setText("管理");
        } else {
            if(isOrganizer||isReferee){
                matchmenu_title.setText("管理");
            }else {
                matchmenu_title.setText("参赛");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new timestamp on each resume groups the tracking events of each visible session.
        random=System.currentTimeMillis();
    }

    /**
     * Shared result path for the status-change requests. Code "REP000" starts a detail refetch
     * that ends the activity. Any other non-null reply with a non-empty error_description shows
     * that text. A null reply, or one without a description, gives no feedback.
     */
    private void changeStatusHandler(ReMessage reMessage){
        // A reply is checked only by its error_code string; the network call itself succeeding is
        // not enough to refresh.
        if(reMessage!=null&&"REP000".equals(reMessage.error_code)) {
            getMatchDetailed3(match_id);

        }else if(reMessage!=null&&!TextUtils.isEmpty(reMessage.error_description)) {
            Toast.makeText(MatchMenuActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Submits the match for review with the id and the access token. The loading dialog stays up
     * until onFinish.
     */
    public void postMatchVerify(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchVerify(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        // Must be assigned before changeStatusHandler, because the refetch chain
                        // later shows this text as its success toast.
                        succeed_description="已提交审核";
                        changeStatusHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Transport or HTTP failures are turned into text by
                        // HttpMethodUtils.getErrorDescription and shown as a toast; the menu stays
                        // open.
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // BaseObserver calls onFinish after success or failure, so the shared
                        // loading dialog is dismissed on both paths.
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Opens enrollment for this match. The flow is the same as postMatchVerify, with a different
     * endpoint and message.
     */
    public void postMatchEnrollStart(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchEnrollStart(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        succeed_description="报名已开始";
                        changeStatusHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Starts the next stage. Unlike the other status calls, the id and token are sent as a JSON
     * body built with HttpMethodUtils.getfromJson rather than as separate arguments.
     */
    public void postMatchStageStart(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("match_id",match_id);
            jsonObject.put("access_token",MainApplication.getApplication().getAccess_token());
            HttpMethodUtils.getInstance().apiService.postMatchStageStart(HttpMethodUtils.getfromJson(jsonObject))
            .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            succeed_description="已经开启下一阶段";
                            changeStatusHandler(reMessage);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if(progressDialog!=null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        }catch (Exception e){
            if(progressDialog!=null)
                DialogUtil.dismissDialog(progressDialog);
        }

    }

    /**
     * Closes enrollment for this match, following the same success, failure and finish handling as
     * the other status requests.
     */
    public void postMatchEnrollEnd(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchEnrollEnd(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        succeed_description="报名已结束";
                        changeStatusHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Starts the match. A "REP000" reply leads to the refetch, the "match started" toast and the
     * menu closing.
     */
    public void postMatchStart(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchStart(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        succeed_description="比赛已开始";
                        changeStatusHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Ends the match manually, using the same flow as postMatchStart with the end endpoint.
     */
    public void postMatchEnd(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchEnd(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        succeed_description="比赛已手动结束";
                        changeStatusHandler(reMessage);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Deletes the match. On "REP000" it toasts, sets RESULT_OK, flags MainActivity to refresh and
     * finishes without refetching detail. Any other reply code shows nothing and leaves the menu
     * open.
     */
    public void postMatchClose(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        HttpMethodUtils.getInstance().apiService.postMatchClose(match_id,MainApplication.getApplication().getAccess_token())
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReMessage>() {
                    @Override
                    public void onSuccess(ReMessage reMessage) {
                        succeed_description="比赛已删除";
                        if(reMessage!=null&&"REP000".equals(reMessage.error_code)) {
                            Toast.makeText(MatchMenuActivity.this, succeed_description, Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            // Static flag that MainActivity reads to reload its list, so the
                            // deleted match disappears there.
                            MainActivity.MY_NEED_REFRESH = true;
                            finish();
                            overridePendingTransition(R.anim.out_of_bottom,android.R.anim.fade_in);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if(progressDialog!=null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Withdraws enrollment for the logged-in user only. uid_list holds that user's uid, and
     * id_list is sent as an empty array.
     */
    public void postCancelEnroll(){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        JSONObject jsonObject=new JSONObject();
        try {
            // JSONObject.put can throw JSONException. In that case the catch below only prints the
            // trace and leaves the loading dialog up.
            jsonObject.put("match_id",match_id);


            JSONArray jsonArray=new JSONArray();
            jsonArray.put(MainApplication.getApplication().getUid());
            jsonObject.put("uid_list",jsonArray);

            JSONArray jsonArray2=new JSONArray();
            jsonObject.put("id_list",jsonArray2);

            jsonObject.put("access_token",MainApplication.getApplication().getAccess_token());

            HttpMethodUtils.getInstance().apiService.matchEnrollDelete(HttpMethodUtils.getfromJson(jsonObject))
            .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ReMessage>() {
                        @Override
                        public void onSuccess(ReMessage reMessage) {
                            succeed_description="撤销报名成功";
                            // Withdrawal also goes through changeStatusHandler, so a "REP000"
                            // reply refetches detail and closes the menu with this message.
                            changeStatusHandler(reMessage);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchMenuActivity.this,HttpMethodUtils.getErrorDescription(errorCode,errorMsg),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if(progressDialog!=null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the fetched detail. It acts only if the decoded id equals match_id, which discards a
     * reply for some other match, and then caches the match. Routing then depends on the status of
     * the match field already held, not on the decoded copy. Enroll start, enroll end, create,
     * verified and verify open the full edit screen with isEdit; start and end open the reduced
     * edit screen. Any other status leaves the menu open.
     */
    private void getMatchDeaileHandler(String _match1d5){
        Match1d5 match1d5=Match1d5.getMatch1d5(JsonParser.decode(_match1d5));

        if(match1d5!=null && match1d5.id==match_id){
            Match1d5.addRefreshMatch(match1d5);
            if(Match.STATUS_ENROLL_START.equals(match.status)||
                    Match.STATUS_ENROLL_END.equals(match.status) ||
                    Match.STATUS_CREATE.equals(match.status)||
                    Match.STATUS_VERIFIED.equals(match.status)||
                    Match.STATUS_VERIFY.equals(match.status)){
                Intent intent=new Intent(MatchMenuActivity.this,MatchCreateFirstActivity.class);
                intent.putExtra("match_id",match_id);
                // The raw JSON string is forwarded, so the edit screen can decode the same data
                // without another request.
                intent.putExtra("matchJson",_match1d5);
                intent.putExtra("isEdit",true);
                startActivity(intent);
                finish();
            }else if(Match.STATUS_START.equals(match.status)){
                Intent intent=new Intent(MatchMenuActivity.this,MatchCreateUpdateMinActivity.class);
                intent.putExtra("match_id",match_id);
                intent.putExtra("matchJson",_match1d5);
                startActivity(intent);
                finish();
            }else if(Match.STATUS_END.equals(match.status)){
                Intent intent=new Intent(MatchMenuActivity.this,MatchCreateUpdateMinActivity.class);
                intent.putExtra("match_id",match_id);
                intent.putExtra("matchJson",_match1d5);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Fetches fresh detail for the edit row and hands the JSON string to getMatchDeaileHandler.
     * The loading dialog is closed in onFinish on both outcomes.
     */
    public void getMatchDetailde() {
        progressDialog = DialogUtil.showLoadingDialog(MatchMenuActivity.this, progressDialog);
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            getMatchDeaileHandler(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            Toast.makeText(MatchMenuActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
    }
    /**
     * Last step after a successful status change. If the refetched match decoded, it toasts
     * succeed_description, caches the match, sets RESULT_OK, flags MainActivity and finishes. If
     * decoding gave null, the menu stays open with no message.
     */
    private void getMatchDetailedHandler3(Match1d5 match){
        if(match!=null) {
            Toast.makeText(MatchMenuActivity.this,succeed_description,Toast.LENGTH_SHORT).show();
            Match1d5.addRefreshMatch(match);
            setResult(RESULT_OK);
            MainActivity.MY_NEED_REFRESH = true;
            finish();
            overridePendingTransition(R.anim.out_of_bottom,android.R.anim.fade_in);
        }
    }

    /**
     * Refetches the match after a status change. The isLogin check selects between two branches
     * that issue the same request with the same handlers.
     */
    private void getMatchDetailed3(long match_id){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        if(MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            // A pending promise on the application object receives the raw JSON
                            // once and is then cleared, so the next refetch cannot resolve it a
                            // second time.
                            if(MainApplication.getApplication().matchDetailPromise!=null){
                                MainApplication.getApplication().matchDetailPromise.resolve(_match);
                                MainApplication.getApplication().matchDetailPromise=null;
                            }
                            getMatchDetailedHandler3(Match1d5.getMatch1d5(JsonParser.decode(_match)));
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                            Toast.makeText(MatchMenuActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            if(MainApplication.getApplication().matchDetailPromise!=null){
                                MainApplication.getApplication().matchDetailPromise.resolve(_match);
                                MainApplication.getApplication().matchDetailPromise=null;
                            }
                            getMatchDetailedHandler3(Match1d5.getMatch1d5(JsonParser.decode(_match)));
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                            Toast.makeText(MatchMenuActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        }
    }
    /**
     * Builds the menu from a fetched detail string. It decodes into the match field, sets the role
     * flags and title, shows the permitted rows and sets the website caption, using the same rules
     * as the matchJson path in onCreate.
     */
    private void getMatchDetailedHandler1(String _match){
        match=Match1d5.getMatch1d5(JsonParser.decode(_match));
        if(match!=null){
            if(match!=null&&match.user_role!=null&&match.user_role.size()>0){
                for(int i=0;i<match.user_role.size();i++){
                    if(MatchVs.USER_ROLE_ORGANIZER.equals(match.user_role.get(i))){
                        isOrganizer=true;
                    }else if(MatchVs.USER_ROLE_REFEREE.equals(match.user_role.get(i))){
                        isReferee=true;
                    }else if(MatchVs.USER_ROLE_PLAYER.equals(match.user_role.get(i))){
                        isPlayer=true;
                    }
                }
                setDispaly();
            }
            if(match!=null){
                showItems();
                boolean isMulti=false;
                if(match.rule_list!=null&&match.rule_list.size()>0){
                    Rule rule=match.rule_list.get(0);
                    if(rule!=null&& Match.RULE_MULTISINGLE.equals(rule.rule_type)){
                        isMulti=true;
                    }
                }
                if(match.stages!=1||isMulti){
                    edit_info.setText("请访问官网进行编辑赛事");
                }
            }
        }
    }
    /**
     * Loads detail when no matchJson extra was given. The menu stays in its layout default state
     * until onSuccess. On failure only a toast appears and match stays null.
     */
    private void getMatchDetail1(long match_id){
        progressDialog=DialogUtil.showLoadingDialog(MatchMenuActivity.this,progressDialog);
        if(MainApplication.getApplication().isLogin()) {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            getMatchDetailedHandler1(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                            Toast.makeText(MatchMenuActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        }else {
            HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String _match) {
                            getMatchDetailedHandler1(_match);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {

                            Toast.makeText(MatchMenuActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (progressDialog != null) {
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        }
                    });
        }
    }


    /**
     * Sets each action row to VISIBLE when MatchActions.isAction reports the matching permission
     * and to GONE otherwise. Every call re-evaluates all rows, so a stale row never stays visible.
     * The schedule-edit row also appears when the permission applies only to the current stage.
     */
    private void showItems(){

            if (MatchActions.isAction(match, MatchActions.Edit_Match_Mod)) {
                edit.setVisibility(View.VISIBLE);
            } else {
                edit.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Match_Manage)) {
                manage.setVisibility(View.VISIBLE);
            } else {
                manage.setVisibility(View.GONE);
            }
        if (MatchActions.isAction(match, MatchActions.Edit_Arbitration_Manage)) {
            arbitrate.setVisibility(View.VISIBLE);
        }else{
            arbitrate.setVisibility(View.GONE);
        }
            // Checks both the match-level and the current-stage action. Either one makes the
            // schedule editable.
            if (MatchActions.isAction(match, MatchActions.Edit_Stg_Mod)||MatchActions.isCurrentStageAction(match, MatchActions.Edit_Stg_Mod)) {
                editVs.setVisibility(View.VISIBLE);
            } else {
                editVs.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Reg_Bgn)) {
                enrollstart.setVisibility(View.VISIBLE);
            } else {
                enrollstart.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Reg_End)) {
                enrollend.setVisibility(View.VISIBLE);
            } else {
                enrollend.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Match_Bgn)) {
                matchstart.setVisibility(View.VISIBLE);
            } else {
                matchstart.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Match_End)) {
                matchend.setVisibility(View.VISIBLE);
            } else {
                matchend.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Stg_Bgn)) {
                stagestart.setVisibility(View.VISIBLE);
            } else {
                stagestart.setVisibility(View.GONE);
            }
            if (MatchActions.isAction(match, MatchActions.Edit_Match_Del)) {
                matchclose.setVisibility(View.VISIBLE);
            } else {
                matchclose.setVisibility(View.GONE);
            }
            if(MatchActions.isAction(match, MatchActions.Edit_Enroll_Mod)) {
                editenroll.setVisibility(View.VISIBLE);
            } else {
                editenroll.setVisibility(View.GONE);
            }
            if(MatchActions.isAction(match, MatchActions.Edit_Enroll_Cancel)) {
                cancelenroll.setVisibility(View.VISIBLE);
            } else {
                cancelenroll.setVisibility(View.GONE);
            }

            if (MatchActions.isAction(match, MatchActions.Edit_Match_Score_Upl)) {
                upload.setVisibility(View.VISIBLE);
            } else {
                upload.setVisibility(View.GONE);
            }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar binding created in onCreate, so it does not outlive the
        // activity.
        if(mImmersionBar!=null)
            mImmersionBar.destroy();
    }
}
