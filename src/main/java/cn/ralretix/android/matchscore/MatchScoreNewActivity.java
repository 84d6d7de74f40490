/*
 * Shows one pairing of a match and lets players, referees and organizers enter, confirm, dispute,
 * forfeit, void or clear its score, and attach score images. onCreate reads vs_id and match_id,
 * binds the views and calls getMatchDetailed. Its handler stores the match and then loads the vs,
 * whose handler works out the user role, the vs status and the player slots, then picks which
 * header menu actions appear and how the score area is drawn. Each write request returns through
 * an RxJava observer on the main thread; on success it reloads the vs and its event feed and sets
 * RESULT_OK with match_id. A background ticker posts once a second to a handler that rewrites the
 * countdown text from the fields the vs handler last stored.
 */
package cn.ralretix.android.matchscore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.matchenroll.EnrollInfoPersonActivity;
import cn.ralretix.android.matchenroll.EnrollInfoTeamActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchScoreNewEventAdapter;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchDynamics;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MatchVsImg;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.FileUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Nearly all state lives in instance fields shared between the network callbacks and the click
 * listeners. Many listeners are created inside getMatchVsHandler and replaced on every vs reload,
 * so they read the latest field values when clicked, not the values from when they were attached.
 */
public class MatchScoreNewActivity extends DJQBaseActivity {

	/**
	 * Taken from the launching intent and sent with every request and forwarded to the image
	 * screen; it stays null if the extra is absent.
	 */
	private String vs_id;
	/**
	 * Defaults to 0 when the intent lacks the extra. It is also the only match id put back in
	 * every RESULT_OK intent.
	 */
	private long match_id;
	private View back;
	private TextView vs_title;
	private EditText score_player1;
	private EditText score_player2;
	/**
	 * One dialog reference shared by every request: each call hands it to
	 * DialogUtil.showLoadingDialog and stores what comes back, and each onFinish dismisses
	 * whatever the field holds at that moment, so overlapping requests work on the same reference.
	 */
	private Dialog progressDialog;
	private TextView score_info;
	private TextView score_submit1;
	private TextView score_submit2;
	private TextView player1_win;
	private TextView player2_win;
	private ImageView player1_ico;
	private ImageView player2_ico;
	private TextView player1_name;
	private TextView player2_name;
	private TextView player1_id;
	private TextView player2_id;
	private MyListView listView;
	/**
	 * Last parsed event feed; only the adapter built from its data list is used for display.
	 */
	private MatchDynamics matchDynamics;
	private MatchScoreNewEventAdapter matchScoreEventAdapter;
	private View t;
	private View ll;
	private View top;
	private View menu_header;
	private View menu_img;
	private View menu_submit;
	private View menu_change;
	private View menu_confirm;
	private View menu_application;
	private View menu_arbitration;
	private View menu_waive;
	private View menu_cancel;
	private View menu_clean;
	/**
	 * Bottom panel for picking which player forfeits. menu_waive slides it in; waive_back,
	 * waive_other or choosing a player slides it out.
	 */
	private View waive;
	private View waive_other;
	private View waive_back;
	private View waive_player1;
	private View waive_player2;
	private TextView waive_name1;
	private TextView waive_name2;
	private ImageView waive_touxiang1;
	private ImageView waive_touxiang2;
	private TextView waive_id1;
	private TextView waive_id2;
	/**
	 * Confirm control shown only while scores are being typed; every entry mode installs its own
	 * click listener on it, replacing the previous one.
	 */
	private View enter;

	private View connectError;
	private View connectError_refresh;
	private TextView connectError_description;
	/**
	 * Match detail parsed by getMatchDetailedHandler. It is null until the first detail response
	 * arrives, and getMatchVsHandler overwrites its rule field with the rule that applies to this
	 * vs.
	 */
	private Match1d5 match;
	/**
	 * Parsed vs detail, null until getMatchVs first succeeds; the image menu returns early while
	 * it is null, and resetSubmit and the ticker read its score list and timers.
	 */
	private MatchVs matchVs;
	private View cancel;
	
	
	private ImageView enter_ico;
	/**
	 * Request code for the image screen; a RESULT_OK return reloads the whole match detail.
	 */
	public static final int IMG = 240;
	/**
	 * Request codes handled in onActivityResult: ALBUM and CAMERA deliver an image path to upload,
	 * DELETE only refreshes the vs and its feed.
	 */
	public static final int CAMERA = 1;
	public static final int ALBUM = 0;
	public static final int DELETE = 2;
	/**
	 * Fixed target path: every picked or captured image is written over this same file before
	 * upload.
	 */
	private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/cameras/djq.jpg";
	private File scoreImgFile;
	/**
	 * Copied from the match's referee_list entry for the current user; together with the finished
	 * status it lets a referee see the clear-score menu.
	 */
	private boolean is_reset_vs;
	/**
	 * vs_status of the first enrollment entry. It drives the menus, the score display in both
	 * getMatchVsHandler and resetSubmit, and which countdown the ticker writes.
	 */
	private String status;
	/**
	 * Resolved in getMatchVsHandler from the vs role list; it is sent as u_role or role in write
	 * requests and forwarded to the image screen. It is not cleared before resolution, so it keeps
	 * its old value when no known role is listed.
	 */
	private String user_role;
	/**
	 * Enrollment id of the current user when acting as a player; sent as enroll_id on player
	 * submissions, confirmations and arbitration requests.
	 */
	private long player_id;
	/**
	 * player_status of the enrollment entry whose uid is the current user; it tells a
	 * self-refereeing player whether they are waiting or must confirm.
	 */
	private String playerStatus;
	/**
	 * Slot A data. The enroll id targets forfeits and marks who submitted a score; the uid decides
	 * image ownership, header click access and which avatar lands on the left.
	 */
	private long player_a_id;
	private long player_a_uid;
	String player1_fullname;
	String player1_touxiang_url;
	/**
	 * Slot B counterpart of the slot A fields, filled from the entry matched to enroll_id_b or,
	 * when the ids coincide, from enrollment index 1.
	 */
	private long player_b_id;
	private long player_b_uid;
	String player2_fullname;
	String player2_touxiang_url;

	/**
	 * Success text for postMatchVsResult, set by each caller just before the call so one method
	 * can report three different outcomes.
	 */
	private String toast_description;
	/**
	 * Server time captured whenever the vs is drawn. The ticker subtracts it from the current
	 * server time to age the countdowns held in matchVs.
	 */
	private long refreshConfirmTime;
	/**
	 * Images of the vs split by uploader; rebuilt from scratch on every vs reload.
	 */
	private List<MatchVsImg> player1Imgs;
	private List<MatchVsImg> player2Imgs;
	private List<MatchVsImg> refereeImgs;
	private View view;
	private ImmersionBar mImmersionBar;
	/**
	 * Raw vs JSON kept so the image screen can receive it unchanged.
	 */
	String matchvsJson;
	/**
	 * Quit flags of the two slots taken from enroll_status; in the finished state they choose
	 * between void, one-sided win and normal result display.
	 */
	private boolean player_1_quit;
	private boolean player_2_quit;
	/**
	 * True while a score entry mode is open. resetSubmit does nothing unless it is set, so touches
	 * outside an entry mode leave the score area alone.
	 */
	private boolean submiting = false;

	/**
	 * Overlay shown during score entry; tapping it leaves entry mode through resetSubmit.
	 */
	private View hideinput;

	/**
	 * Receives the result of HttpUtil.postFile. It is created during construction on the main
	 * thread, so its messages are handled there even though the upload runs on the executor.
	 */
	private Handler postScoreImgHandler = new Handler() {
		private boolean isSucceed;

		public void handleMessage(Message msg) {
			// Reset for every message so a failure after an earlier success still reports.
			isSucceed = false;
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (!TextUtils.isEmpty(data)) {
					FileNode fileNode = FileNode.getFileNode(JsonParser
							.decode(data));
					// A missing file id or the id "0" counts as a failed upload; only a real id
					// moves on to registering the image with the vs.
					if(fileNode  != null && fileNode.file_id != null && !fileNode.file_id.equals("0")){
						isSucceed = true;
						postMatchVsResultImg(fileNode.file_id,fileNode.path);
					}
				}
			}
			// On failure the loading dialog is closed here; on success it is left open because
			// postMatchVsResultImg shows and later dismisses the same dialog field.
			if (!isSucceed) {
				Toast.makeText(MatchScoreNewActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
				if(progressDialog  != null){
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		};
	};

	/**
	 * Order matters: the ticker starts before any view exists, listeners are attached after all
	 * findViewById calls, and the first load runs only after the error panel and list are bound,
	 * since getMatchDetailed touches connectError at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchscorenew);

//沉浸式状态栏start
		view = findViewById(R.id.top_view);
		mImmersionBar = ImmersionBar.with(this);

		// top_view becomes the status bar placeholder; keyboardEnable lets the layout move for the
		// soft keyboard that score entry opens.
		mImmersionBar.statusBarView(view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true)
				.init();
//沉浸式状态栏end

		Intent intent = getIntent();
		// Without extras the ids stay null and 0 and the detail and vs requests are still sent
		// with them.
		if (intent != null) {
			vs_id = intent.getStringExtra("vs_id");
			match_id = intent.getLongExtra("match_id", 0);
		}

		// On a new instance the thread field is still null, so this only stops a ticker when
		// onCreate runs again on the same object; a fresh ticker is then started.
		if(refreshOverTimeThread != null){
			refreshOverTimeThread.isStop = true;
		}
		// Early ticks are harmless: the tick handler checks matchVs and score_info for null before
		// writing anything.
		refreshOverTimeThread = new RefreshOverTimeThread();
		refreshOverTimeThread.start();
		
		back=findViewById(R.id.matchscore_back);
		vs_title=(TextView) findViewById(R.id.matchscore_vs_title);
		score_player1=(EditText) findViewById(R.id.matchscore_score_player1);
		score_player2=(EditText) findViewById(R.id.matchscore_score_player2);
		score_info=(TextView) findViewById(R.id.matchscore_score_info);
		score_submit1=(TextView) findViewById(R.id.matchscore_player1_submit);
		score_submit2=(TextView) findViewById(R.id.matchscore_player2_submit);
		player1_win=(TextView) findViewById(R.id.matchscore_player1_win);
		player2_win=(TextView) findViewById(R.id.matchscore_player2_win);
		player1_ico=(ImageView) findViewById(R.id.matchscore_player1_ico);
		player2_ico=(ImageView) findViewById(R.id.matchscore_player2_ico);
		player1_name=(TextView) findViewById(R.id.matchscore_player1_name);
		player2_name=(TextView) findViewById(R.id.matchscore_player2_name);
		player1_id=(TextView) findViewById(R.id.matchscore_player1_id_name);
		player2_id=(TextView) findViewById(R.id.matchscore_player2_id_name);
		listView=(MyListView) findViewById(R.id.matchscore_listview);
		commit_info = findViewById(R.id.matchscorenew_commit_info);
		commit_info_close = findViewById(R.id.matchscorenew_commit_info_close);
		hideinput=findViewById(R.id.matchscore_hideinput);
		top=findViewById(R.id.matchscore_top);
		// The action menu is inflated separately and added as a list header, so it scrolls with
		// the event feed instead of being fixed on screen.
		menu_header= LayoutInflater.from(this).inflate(R.layout.matchscore_header, null);
		menu_img=menu_header.findViewById(R.id.matchscore_menu_img);
		menu_submit=menu_header.findViewById(R.id.matchscore_menu_submit);
		menu_change=menu_header.findViewById(R.id.matchscore_menu_change);
		menu_confirm=menu_header.findViewById(R.id.matchscore_menu_confirm);
		menu_application=menu_header.findViewById(R.id.matchscore_menu_application);
		menu_arbitration=menu_header.findViewById(R.id.matchscore_menu_arbitration);
		menu_waive=menu_header.findViewById(R.id.matchscore_menu_waive);
		menu_cancel=menu_header.findViewById(R.id.matchscore_menu_cancel);
		menu_clean=menu_header.findViewById(R.id.matchscore_menu_clean);
		// The header is added before the first setAdapter call, which older Android versions
		// require for ListView headers to appear.
		listView.addHeaderView(menu_header);
		// Empty placeholder adapter; getMatchVsDynamic replaces it with a new adapter once the
		// feed arrives.
		matchScoreEventAdapter=new MatchScoreNewEventAdapter(this, new ArrayList<>());
		listView.setAdapter(matchScoreEventAdapter);
		// Every action menu starts hidden; getMatchVsHandler is the only place that decides which
		// ones show.
		menu_submit.setVisibility(View.GONE);
		menu_change.setVisibility(View.GONE);
		menu_confirm.setVisibility(View.GONE);
		menu_application.setVisibility(View.GONE);
		menu_arbitration.setVisibility(View.GONE);
		menu_waive.setVisibility(View.GONE);
		menu_cancel.setVisibility(View.GONE);
		menu_clean.setVisibility(View.GONE);
		waive=findViewById(R.id.matchscore_waive);
		waive_other=findViewById(R.id.matchscore_waive_other);
		waive_back=findViewById(R.id.matchscore_waive_back);
		waive_player1=findViewById(R.id.matchscore_waive_player1);
		waive_player2=findViewById(R.id.matchscore_waive_player2);
		waive_name1=(TextView) findViewById(R.id.matchscore_waive_player1_name);
		waive_name2=(TextView) findViewById(R.id.matchscore_waive_player2_name);
		waive_touxiang1=(ImageView) findViewById(R.id.matchscore_waive_player1_touxiang);
		waive_touxiang2=(ImageView) findViewById(R.id.matchscore_waive_player2_touxiang);
		waive_id1=(TextView) findViewById(R.id.matchscore_waive_player1_id);
		waive_id2=(TextView) findViewById(R.id.matchscore_waive_player2_id);
		enter=findViewById(R.id.matchscore_enter);
		enter_ico=(ImageView) findViewById(R.id.matchscore_enter_img);
		t=findViewById(R.id.matchscore_t);
		ll=findViewById(R.id.matchscore_ll);
		connectError = findViewById(R.id.matchscore_connecterror);
		connectError_refresh = findViewById(R.id.connecterror_refresh);
		connectError_description = (TextView)findViewById(R.id.connecterror_description);
		cancel=findViewById(R.id.matchscore_cancel);

		// The score panel stays hidden until the first vs response, and getMatchVsHandler shows it
		// even when parsing then fails.
		ll.setVisibility(View.GONE);
		
		// Retry hides the error panel and restarts from the match detail, which chains into the vs
		// and feed requests.
		connectError_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        if(ClickUtil.isFastDoubleClick(v)){
		        	return;
		        }
				connectError.setVisibility(View.GONE);
				getMatchDetailed();
			}
		});

		// Same finish and left-slide transition as the hardware back key handled in onKeyDown.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
		        	return;
		        }
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
			}
		});

		// The panel is set GONE only in onAnimationEnd, so it stays visible while the 200 ms
		// slide-out plays instead of vanishing at once.
		waive_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreNewActivity.this, R.anim.out_of_bottom);// 创建动画对象
				animation.setDuration(200);
				waive.startAnimation(animation);
				// Attaching the listener after startAnimation still works, because the end
				// callback is delivered later on the UI thread.
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						waive.setVisibility(View.GONE);
					}
				});
			}
		});

		
		// Tapping the dim area outside the panel closes it exactly like the back control.
		waive_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreNewActivity.this, R.anim.out_of_bottom);// 创建动画对象
				animation.setDuration(200);
				waive.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						waive.setVisibility(View.GONE);
					}
				});
			}
		});

		// Opens the image screen for this vs with role and player data; it returns with request
		// code IMG. Nothing happens until a vs has loaded.
		menu_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
		        	return;
		        }
				if(matchVs == null){
					return;
				}
				Intent intent = new Intent(MatchScoreNewActivity.this,
						MatchScoreImgActivity.class);
				intent.putExtra("is_player_referee", match.is_player_referee);
				// is_start is true only while the match status equals STATUS_START ignoring case,
				// matching the check that gates uploads and action menus.
				intent.putExtra("is_start",Match.STATUS_START.equalsIgnoreCase(match.status));
				intent.putExtra("matchvsJson", matchvsJson);
				intent.putExtra("user_role", user_role);
				intent.putExtra("player_a_uid", player_a_uid);
				intent.putExtra("player_b_uid", player_b_uid);
				intent.putExtra("match_id", match_id);
				intent.putExtra("vs_id", vs_id);
				intent.putExtra("player1_touxiang_url", player1_touxiang_url);
				intent.putExtra("player2_touxiang_url", player2_touxiang_url);
				intent.putExtra("player1_nickname", player1_fullname);
				intent.putExtra("player2_nickname", player2_fullname);
				MatchScoreNewActivity.this.startActivityForResult(intent, IMG);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_of_left);
			}
		});
		
		// An empty click listener makes the panel consume taps, so touches on its background do
		// not reach the views beneath it.
		waive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// Declares player B as forfeiting. Under the group rule the user must first type player
		// A's score: B is fixed at "0" and locked, and the confirm control opens the dialog. Under
		// any other rule the dialog opens at once and posts a forfeit with both scores "0".
		waive_player2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        if(ClickUtil.isFastDoubleClick(v)){
		        	return;
		        }
				Log.e("rule",match.rule);
				// match.rule is the rule resolved for this vs in getMatchVsHandler, not
				// necessarily the one the match detail arrived with.
				if (Match.RULE_GROUP
						.equalsIgnoreCase(match.rule)) {
					DeviceUtils.showSoftInput(MatchScoreNewActivity.this);
					// Marks entry mode so a touch on the list, the top bar or the overlay returns
					// the score area to its stored display.
					submiting = true;
					hideinput.setVisibility(View.VISIBLE);
					enter.setVisibility(View.VISIBLE);
					enter_ico
							.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
					score_player1.setText("");
					score_player2.setText("0");
					score_player1.setEnabled(true);
					score_player2.setEnabled(false);
					score_player1
							.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
					score_player2.setBackgroundDrawable(null);
					score_player1.requestFocus();
					// This listener replaces any earlier one on the confirm control, so the last
					// opened mode decides what confirming does.
					enter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v)){
					        	return;
					        }
							// A blank field becomes "0" before the dialog opens, so confirming
							// with nothing typed forfeits B with a 0:0 score instead of failing
							// the length test.
							if (score_player1.getText().toString().length() == 0) {
								score_player1.setText("0");
							}
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("是否将选手" + player2_name.getText()
									+ "作弃权处理？确认后，另外一名选手将自动获得胜利");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The typed score must pass StringUtils.checknum and be
									// non-empty; otherwise a toast asks for a score and nothing is
									// sent. The dialog closes in both cases.
									if (StringUtils
											.checknum(score_player1.getText()
													.toString())
											&& score_player1.getText()
													.toString().length() > 0) {
										// Player A's typed score goes in score_a and B's forced
										// "0" in score_b, for example typing 3 sends 3:0 with B's
										// enroll id.
										postMatchVsInvalidsingle(player_b_id,
												score_player1.getText()
														.toString(), "0");
									} else {
										Toast.makeText(
												MatchScoreNewActivity.this,
												"小组赛选手弃权要填成绩", Toast.LENGTH_SHORT)
												.show();
									}
									dialog.dismiss();
								}
							});
							canel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// In the group case cancelling also leaves entry mode; in the
									// non-group case below cancelling only closes the dialog
									// because no entry mode was opened.
									resetSubmit();
									dialog.dismiss();
								}
							});
						}
					});
				} else {
					final View myView = LayoutInflater.from(
							MatchScoreNewActivity.this).inflate(
							R.layout.dialog_enterinfo, null);
					final Dialog dialog = new Dialog(
							MatchScoreNewActivity.this,
							R.style.Translucent_NoTitle);
					dialog.setContentView(myView);
					TextView title = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_title);
					TextView enter = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_enter);
					TextView canel = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_cancel);
					DialogUtil.showDialog(dialog);
					title.setText("是否将选手" + player2_name.getText() + "作弃权处理？确认后，另外一名选手将自动获得胜利");
					enter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							postMatchVsInvalidsingle(player_b_id, "0", "0");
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
				// The panel slides out as soon as a player is chosen, while the dialog or entry
				// mode it opened stays on screen.
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreNewActivity.this, R.anim.out_of_bottom);// 创建动画对象
				animation.setDuration(200);
				waive.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						waive.setVisibility(View.GONE);
					}
				});
			}
		});

		// Mirror of the player B handler for player A: A's score is fixed at "0" and B's field is
		// the one typed, and the forfeit targets player_a_id.
		waive_player1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        if(ClickUtil.isFastDoubleClick(v)){
		        	return;
		        }
				Log.e("rule",match.rule);
				if (Match.RULE_GROUP
						.equalsIgnoreCase(match.rule)) {
					DeviceUtils.showSoftInput(MatchScoreNewActivity.this);
					submiting = true;
					hideinput.setVisibility(View.VISIBLE);
					enter.setVisibility(View.VISIBLE);
					enter_ico
							.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
					score_player1.setText("0");
					score_player2.setText("");
					score_player1.setEnabled(false);
					score_player2.setEnabled(true);
					score_player1.setBackgroundDrawable(null);
					score_player2
							.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
					score_player2.requestFocus();
					enter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v)){
					        	return;
					        }
							if (score_player2.getText().toString().length() == 0) {
								score_player2.setText("0");
							}
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("是否将选手" + player1_name.getText()
									+ "作弃权处理？确认后，另外一名选手将自动获得胜利");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (StringUtils
											.checknum(score_player2.getText()
													.toString())
											&& score_player2.getText()
													.toString().length() > 0) {
										// Argument order keeps "0" in score_a for the forfeiting A
										// and the typed value in score_b, so typing 5 sends 0:5.
										postMatchVsInvalidsingle(player_a_id,
												"0", score_player2.getText()
														.toString());
									} else {
										Toast.makeText(
												MatchScoreNewActivity.this,
												"小组赛选手弃权要填成绩", Toast.LENGTH_SHORT)
												.show();
									}
									dialog.dismiss();
								}
							});
							canel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									resetSubmit();
									dialog.dismiss();
								}
							});
						}
					});
				} else {
					final View myView = LayoutInflater.from(
							MatchScoreNewActivity.this).inflate(
							R.layout.dialog_enterinfo, null);
					final Dialog dialog = new Dialog(
							MatchScoreNewActivity.this,
							R.style.Translucent_NoTitle);
					dialog.setContentView(myView);
					TextView title = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_title);
					TextView enter = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_enter);
					TextView canel = (TextView) myView
							.findViewById(R.id.dialog_enterinfo_cancel);
					DialogUtil.showDialog(dialog);
					title.setText("是否将选手" + player1_name.getText() + "作弃权处理？确认后，另外一名选手将自动获得胜利");
					enter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							postMatchVsInvalidsingle(player_a_id, "0", "0");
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
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreNewActivity.this, R.anim.out_of_bottom);// 创建动画对象
				animation.setDuration(200);
				waive.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						waive.setVisibility(View.GONE);
					}
				});
			}
		});

		// Caps each score at two characters: typing "123" calls setText("12") and puts the cursor
		// at 2. That setText fires the watcher again with length 2, so it stops there.
		score_player1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 2) {
					score_player1.setText(s.subSequence(0, 2));
					score_player1.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Enter moves focus to the other score field; returning false lets the key event continue
		// its normal handling.
		score_player1.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 找到下一个获取焦点的
					score_player2.requestFocus();
				}
				return false;
			}
		});

		score_player2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 2) {
					score_player2.setText(s.subSequence(0, 2));
					score_player2.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		score_player2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 找到下一个获取焦点的
					score_player1.requestFocus();
				}
				return false;
			}
		});

		// Pull-to-refresh reloads the whole detail; onRefreshComplete runs right after the request
		// starts, so the list indicator closes while the loading dialog covers the request.
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getMatchDetailed();
				listView.onRefreshComplete();
			}
		});
		// Any touch on the list leaves entry mode first; returning false lets scrolling and clicks
		// proceed as usual.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetSubmit();
				return false;
			}
		});
		// First load, after every view used by the response handlers has been bound.
		getMatchDetailed();
		// Tapping the top bar or the entry overlay cancels entry mode through resetSubmit, which
		// redraws the stored score.
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetSubmit();
			}
		});
		hideinput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetSubmit();
			}
		});
	}

	/**
	 * Resumes the analytics session and registers this screen as the application's current
	 * activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MainApplication.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the soft keyboard when leaving the screen, using the player 1 score field as the
		// anchor view.
		DeviceUtils.hideSoftInput(MatchScoreNewActivity.this, score_player1);
	}


	/**
	 * Stopping the ticker only sets its flag; the loop exits after its current one-second sleep
	 * and at most one more tick is posted. The status bar helper is released before the base class
	 * teardown.
	 */
	@Override
	protected void onDestroy() {

		if(refreshOverTimeThread != null){
			refreshOverTimeThread.isStop = true;
		}
		if (mImmersionBar != null)
			mImmersionBar.destroy();
		super.onDestroy();
	}


	/**
	 * Back finishes with the same slide-out as the on-screen back control and returns true so the
	 * default back handling does not also run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ALBUM and CAMERA results carry a "path" extra; the image is compressed through BitmapUtils,
	 * written over filePath and uploaded, and the handler then registers it with the vs. DELETE
	 * refreshes the vs and feed; IMG reloads everything.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode);
		if (requestCode == ALBUM) {
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("path");
				if (path != null) {
					// A null path or a failed compression skips the write, and the check below
					// then decides whether an upload happens at all.
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
					if (bitmap != null) {
						// The cameras directory is created before each write so the fixed path is
						// writable even on first use.
						FileUtils.createFileDir("cameras");
						FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap),
								filePath);
						scoreImgFile = new File(filePath);
					}
				}
				// The upload goes ahead whenever a file exists at scoreImgFile. That field only
				// ever points at filePath, and each pick overwrites the same file. If compression
				// returns null, the file left by an earlier pick is uploaded.
				if (scoreImgFile != null && scoreImgFile.exists()) {
					// The dialog opened here stays up through the upload and the image
					// registration, and is closed by the handler on failure or by
					// postMatchVsResultImg.
					progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
					MainApplication.getApplication().executorService
							.execute(new Runnable() {

								@Override
								public void run() {
									// The network upload runs on the application executor. Its
									// result returns through postScoreImgHandler, which was
									// created on the main thread.
									HttpUtil.postFile(
											HttpUtil.getFILE_IP(MatchScoreNewActivity.this) + HttpUtil.FILE_UPLOAD,
											"camera.jpg",
											scoreImgFile.getAbsolutePath(),
											postScoreImgHandler, "VS_SCORE_IMG");
								}
							});
				}
			}
		} else if (requestCode == CAMERA) {
			// Same flow as the album branch, with the file reference rebuilt afterwards.
			if (resultCode == RESULT_OK && data != null) {
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
					if (bitmap != null) {
						FileUtils.createFileDir("cameras");
						FileUtils.saveConfig(BitmapUtils.bitmapToBytes(bitmap),
								filePath);
						scoreImgFile = new File(filePath);
					}
				}
				// scoreImgFile is set here even when no new bitmap was saved. The existence check
				// below then decides on whatever file sits at filePath.
				scoreImgFile = new File(filePath);
				if (scoreImgFile != null && scoreImgFile.exists()) {
					progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
					MainApplication.getApplication().executorService
							.execute(new Runnable() {

								@Override
								public void run() {
									HttpUtil
											.postFile(HttpUtil.getFILE_IP(MatchScoreNewActivity.this) + HttpUtil.FILE_UPLOAD,
													"camera.jpg",
													scoreImgFile.getAbsolutePath(),
													postScoreImgHandler, "VS_SCORE_IMG");
								}
							});
				}
			}
		} else if (requestCode == DELETE) {
			// A RESULT_OK return only refreshes the vs and its feed; the match detail itself is
			// not reloaded.
			if (resultCode == RESULT_OK) {
				getMatchVs();
				getMatchVsDynamic();
			}
		} else if (requestCode == IMG) {
      // Returning OK from the image screen reloads the match detail, which chains into the vs and
      // feed requests.
      if (resultCode==RESULT_OK) {
          getMatchDetailed();
      }
    }
	}

	/**
	 * Sends a self-refereeing player's request for arbitration together with the score they
	 * propose. Success ends entry mode, reloads the vs and feed and sets RESULT_OK; an error code
	 * shows the server's description; a JSON failure only closes the dialog.
	 */
	private void postMatchVsApplyReferee() {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			// The rule sent is the per-vs rule resolved in getMatchVsHandler.
			jsonObject.put("rule", match.rule);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("enroll_id", player_id);
			// Scores are parsed to ints inside their own try; a parse failure silently drops the
			// remaining score keys. For "7" and "" a_score 7 is sent and b_score is missing,
			// though callers only call here with both fields numeric and non-empty.
			try {
			  jsonObject.put("a_score", Integer.parseInt(score_player1.getText().toString()));
	      jsonObject.put("b_score", Integer.parseInt(score_player2.getText().toString()));
			} catch (Exception e) {
			
			}
			// The request runs on the IO scheduler and the callbacks are delivered on the main
			// thread, which is why they can change views directly.
			HttpMethodUtils.getInstance().apiService.postMatchVsApplyReferee(HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {
						@Override
						public void onSuccess(ReMessage reMessage) {
							// Only error_code "REP000" counts as success; any other reply shows
							// error_description when it is present and leaves the screen as it
							// was.
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreNewActivity.this, "操作成功，请耐心等待仲裁",
										Toast.LENGTH_SHORT).show();
								// Success closes entry mode by hand rather than through
								// resetSubmit, so the score area keeps the typed numbers until
								// getMatchVs redraws it.
								enter.setVisibility(View.GONE);
								submiting = false;
								hideinput.setVisibility(View.GONE);
								score_player1.setEnabled(false);
								score_player2.setEnabled(false);
								score_player1.setBackgroundDrawable(null);
								score_player2.setBackgroundDrawable(null);
								getMatchVs();
								getMatchVsDynamic();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								// RESULT_OK with match_id tells the caller to refresh when this
								// screen closes; the activity itself stays open.
								setResult(RESULT_OK, intent);
							} else {
								if (reMessage != null
										&& reMessage.error_description != null) {
									Toast.makeText(MatchScoreNewActivity.this,
											reMessage.error_description,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(MatchScoreNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}

						// Closing the dialog in onFinish covers both the success and the failure
						// path of the observer.
						@Override
						public void onFinish() {
							super.onFinish();
							if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					});
		} catch (JSONException e) {
			if(progressDialog != null){
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Submits a score, either as a player awaiting the other side's confirmation or as a referee
	 * or organizer entering the result. Both fields are parsed first: a failure keeps whatever was
	 * parsed, so "3" and "x" give 3:0, while "0" and "0" stop at the 0:0 toast before any dialog
	 * or request.
	 */
	private void postMatchVsResult(final boolean isReferee) {
		int a_score =0;
		int b_score =0;
		try {
		  a_score = Integer.parseInt(score_player1.getText().toString());
      b_score = Integer.parseInt(score_player2.getText().toString());
		} catch (Exception e) {
		
		}
		// The guard uses the parsed values, so "00" and "0" also count as 0:0 and are rejected.
		if (a_score  ==0 && b_score ==0) {
		    Toast.makeText(MatchScoreNewActivity.this,
                    "不允许提交0：0的比分", Toast.LENGTH_SHORT).show();
        return;
    }
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			try {
			  jsonObject.put("a_score", Integer.parseInt(score_player1.getText().toString()));
	      jsonObject.put("b_score", Integer.parseInt(score_player2.getText().toString()));
			} catch (Exception e) {
			
			}
			jsonObject.put("u_role", user_role);
			// Referee and organizer submissions pass true and send no enroll_id; player
			// submissions include the player's own enrollment.
			if(!isReferee){
				jsonObject.put("enroll_id", player_id);
			}
			// A referee also sends the referee_id of the first enrollment entry, and nothing when
			// the list is empty.
			if (MatchVs.USER_ROLE_REFEREE.equals(user_role)) {
				if (matchVs != null && matchVs.enroll_list != null
						&& matchVs.enroll_list.size() > 0) {
					jsonObject.put("referee_id",
							matchVs.enroll_list.get(0).referee_id);
				}
			}

			HttpMethodUtils.getInstance().apiService.postMatchVsResult(HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {
						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								// The toast text comes from toast_description, which the caller
								// set to the waiting, ended or entered message.
								Toast.makeText(MatchScoreNewActivity.this,
										toast_description, Toast.LENGTH_SHORT)
										.show();
								enter.setVisibility(View.GONE);
								submiting = false;
								hideinput.setVisibility(View.GONE);
								score_player1.setEnabled(false);
								score_player2.setEnabled(false);
								score_player1.setBackgroundDrawable(null);
								score_player2.setBackgroundDrawable(null);
								getMatchVs();
								getMatchVsDynamic();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else {
								if (reMessage != null
										&& reMessage.error_description != null) {
									Toast.makeText(MatchScoreNewActivity.this,
											reMessage.error_description,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(MatchScoreNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}

						}
					});
		} catch (JSONException e) {
			if(progressDialog != null){
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Accepts the currently submitted score as final. No scores are sent; the role goes as u_role
	 * and, for a player (isReferee false), the player's enroll_id as well. Success toasts that the
	 * vs has ended, reloads the vs and feed and sets RESULT_OK.
	 */
	private void postMatchVsConfrimResult(boolean isReferee) {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("u_role", user_role);
			if(!isReferee){
				jsonObject.put("enroll_id", player_id);
			}
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			HttpMethodUtils.getInstance().apiService.postMatchVsConfrimResult(HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {
						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreNewActivity.this,
										"操作成功，对阵已结束", Toast.LENGTH_SHORT).show();
								// No entry-mode cleanup is needed here because confirming is
								// offered only outside entry mode.
								getMatchVs();
								getMatchVsDynamic();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else {
								if (reMessage != null
										&& reMessage.error_description != null) {
									Toast.makeText(MatchScoreNewActivity.this,
											reMessage.error_description,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(MatchScoreNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					});
		} catch (JSONException e) {
			if(progressDialog != null){
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Voids the whole vs, which the confirmation text describes as treating both players as
	 * forfeiting. Success also closes any open entry mode before reloading.
	 */
	private void postMatchVsInvalidVs() {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			HttpMethodUtils.getInstance().apiService.postMatchVsInvalid(HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {
						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreNewActivity.this,
										"操作成功，对阵已作废", Toast.LENGTH_SHORT).show();
								enter.setVisibility(View.GONE);
								submiting = false;
								hideinput.setVisibility(View.GONE);
								score_player1.setEnabled(false);
								score_player2.setEnabled(false);
								score_player1.setBackgroundDrawable(null);
								score_player2.setBackgroundDrawable(null);
								getMatchVs();
								getMatchVsDynamic();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else {
								if (reMessage != null
										&& reMessage.error_description != null) {
									Toast.makeText(MatchScoreNewActivity.this,
											reMessage.error_description,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(MatchScoreNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					});
		} catch (Exception e) {
				if(progressDialog != null){
					DialogUtil.dismissDialog(progressDialog);
				}
		}
	}

	/**
	 * Records one enrollment as forfeiting with the given score strings. The keys here are score_a
	 * and score_b, unlike the a_score and b_score used by the other submit calls.
	 */
	private void postMatchVsInvalidsingle(long enroll_id, String a_score,
			String b_score) {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			jsonObject.put("enroll_id", enroll_id);
			jsonObject.put("score_a", a_score);
			jsonObject.put("score_b", b_score);
			
		} catch (Exception e) {
		
		}
		// The call sits outside the try, so it runs even after a JSON exception.
		HttpMethodUtils.getInstance().apiService.postMatchVsInvalidsingle(HttpMethodUtils.getfromJson(jsonObject))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<ReMessage>() {
					@Override
					public void onSuccess(ReMessage reMessage) {
						if (reMessage != null
								&& "REP000".equals(reMessage.error_code)) {
							Toast.makeText(MatchScoreNewActivity.this,
									"操作成功，对阵已结束", Toast.LENGTH_SHORT).show();
							enter.setVisibility(View.GONE);
							submiting = false;
							hideinput.setVisibility(View.GONE);
							score_player1.setEnabled(false);
							score_player2.setEnabled(false);
							score_player1.setBackgroundDrawable(null);
							score_player2.setBackgroundDrawable(null);
							getMatchVs();
							getMatchVsDynamic();
							Intent intent = new Intent();
							intent.putExtra("match_id", match_id);
							setResult(RESULT_OK, intent);
						} else {
							if (reMessage != null
									&& reMessage.error_description != null) {
								Toast.makeText(MatchScoreNewActivity.this,
										reMessage.error_description,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(MatchScoreNewActivity.this,
								HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
					}
				});
	}

	/**
	 * Clears the score of a finished vs, with the ids passed as request parameters instead of a
	 * JSON body. Success reloads the full match detail rather than only the vs and feed, so every
	 * dependent field is rebuilt.
	 */
	private void postMatchVsReset() {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this ,"提交中",progressDialog);
		HttpMethodUtils.getInstance().apiService.postMatchVsReset(vs_id,
				MainApplication.getApplication().getAccess_token(),
				MainApplication.getApplication().getUid(),
				match_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<ReMessage>() {
					@Override
					public void onSuccess(ReMessage reMessage) {
						if (reMessage != null && "REP000".equals(reMessage.error_code)) {
							Toast.makeText(MatchScoreNewActivity.this,
									"操作成功，成绩已清空", Toast.LENGTH_SHORT).show();
							getMatchDetailed();
							Intent intent = new Intent();
							intent.putExtra("match_id", match_id);
							setResult(RESULT_OK, intent);
						} else {
							if (reMessage != null && reMessage.error_description != null) {
								Toast.makeText(MatchScoreNewActivity.this,
										reMessage.error_description, Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(MatchScoreNewActivity.this,
								HttpMethodUtils.getErrorDescription(errorCode, errorMsg),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
					}
				});
	}

	/**
	 * Rebuilds the whole screen from a vs response. It hides every menu, builds the title,
	 * resolves the rule, the role and the player slots, then shows menus by role and status, draws
	 * the score area, sorts images and gates uploads. It reads match without a null check, so it
	 * must run only after getMatchDetailedHandler has stored the match.
	 */
	private void getMatchVsHandler(String _matchVs) {
		ll.setVisibility(View.VISIBLE);
		// The raw JSON is kept before parsing so the image screen gets exactly what the server
		// sent.
		matchvsJson = _matchVs;
		matchVs = MatchVs.getMatchVs(JsonParser.decode(_matchVs));
		// On a parse failure the screen keeps its previous menus and listeners, because the return
		// comes before anything is hidden.
		if(matchVs == null){
			return;
		}
		menu_img.setVisibility(View.GONE);
		menu_submit.setVisibility(View.GONE);
		menu_change.setVisibility(View.GONE);
		menu_confirm.setVisibility(View.GONE);
		menu_application.setVisibility(View.GONE);
		menu_arbitration.setVisibility(View.GONE);
		menu_waive.setVisibility(View.GONE);
		menu_cancel.setVisibility(View.GONE);
		menu_clean.setVisibility(View.GONE);
		commit_info.setVisibility(View.GONE);
		// Pads the overall vs number to three digits: 7 gives "（总第007场）", 42 gives "042", 123
		// stays "123", and 0 or less leaves no suffix.
		String vs_index = "";
		if(matchVs.vs_index>=100){
			vs_index = "（总第"+matchVs.vs_index+"场）";
		}else if(matchVs.vs_index>=10){
			vs_index = "（总第0"+matchVs.vs_index+"场）";
		}else if(matchVs.vs_index>0){
			vs_index = "（总第00"+matchVs.vs_index+"场）";
		}
		// A non-empty pattern title heads the line; otherwise the stage number is used in its
		// place, followed by group, round and vs number.
		if (matchVs.pattern_title !=null && matchVs.pattern_title.length()>0) {
			vs_title.setText(matchVs.pattern_title + " " + matchVs.group_name
					+ " " + "第" + matchVs.round_seq + "轮 " + "第"
					+ matchVs.vs_seq + "场 " + vs_index);
		}else {
			vs_title.setText("第" + matchVs.pattern_index + "阶段" + " "
					+ matchVs.group_name + " " + "第" + matchVs.round_seq
					+ "轮 " + "第" + matchVs.vs_seq + "场 " +vs_index );
        }
		// The stage rule is the rule_list entry whose stage equals the match's stage_no, with the
		// last such entry winning. A rule_type on the vs itself then overrides it, for example
		// stage rule group and vs rule single elimination gives single elimination.
		if(match.rule_list != null && match.rule_list.size()>0){
			for (int i = 0; i < match.rule_list.size(); i++) {
				if(match.stage_no == match.rule_list.get(i).stage){
					match.rule = match.rule_list.get(i).rule_type;
				}
			}
		}
		if(matchVs.rule != null && matchVs.rule.rule_type != null){
			match.rule = matchVs.rule.rule_type;
		}
		Log.e("rule", "" + match.rule);
		// The vs takes the match's player-referee flag and role list, replacing whatever the vs
		// JSON carried, so every role check below uses the match's view of the user.
		matchVs.is_player_referee = match.is_player_referee;
		matchVs.user_role = match.user_role;
		boolean isPlayer = false;
		// isPlayer is true when any enrollment uid equals the current uid; playerStatus comes from
		// the last such entry.
		if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
			for (int i = 0; i < matchVs.enroll_list.size(); i++) {
				if (MainApplication.getApplication().getUid() == matchVs.enroll_list
						.get(i).uid) {
					isPlayer = true;
					playerStatus = matchVs.enroll_list
							.get(i).player_status;
				}
			}
		}
		// The image menu shows for a player, referee or organizer role; a visitor-only list keeps
		// it hidden.
		if (matchVs.user_role != null && matchVs.user_role.size() > 0) {

			for (int i = 0; i < matchVs.user_role.size(); i++) {
				if (MatchVs.USER_ROLE_PLAYER.equals(matchVs.user_role
						.get(i))) {
					menu_img.setVisibility(View.VISIBLE);
				}if (MatchVs.USER_ROLE_REFEREE
						.equals(matchVs.user_role.get(i))) {
					menu_img.setVisibility(View.VISIBLE);
				} if (MatchVs.USER_ROLE_ORGANIZER
						.equals(matchVs.user_role.get(i))) {
					menu_img.setVisibility(View.VISIBLE);
				}
			}
		}
		// status stays at its previous value when the enrollment list is empty, because it is only
		// overwritten here.
		if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
			status = matchVs.enroll_list.get(0).vs_status;
		}

		Log.e("isplayer", "" + isPlayer);
		// Role precedence comes from the order of the checks, since the last match wins. When
		// players referee themselves, the user is a player and the vs is just created, the order
		// is visitor, referee, organizer, player, so [player, referee] gives player. Otherwise it
		// is visitor, player, referee, organizer, so the same list gives referee.
		if (matchVs.is_player_referee && isPlayer && MatchVs.STATUS_CREATE.equals(status)) {
			Log.e("isplayerfromreferee", "true");
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_VISITOR
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_VISITOR;
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_REFEREE
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_REFEREE;
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_ORGANIZER
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_ORGANIZER;
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_PLAYER
							.equals(matchVs.user_role.get(i))) {
						if (matchVs.enroll_list != null
								&& matchVs.enroll_list.size() > 0) {
							for (int j = 0; j < matchVs.enroll_list
									.size(); j++) {
								// The player role sticks only when an enrollment entry carries the
								// current uid, and its enroll_id becomes player_id.
								if (matchVs.enroll_list.get(j).uid == MainApplication
										.getApplication().getUid()) {
									user_role = MatchVs.USER_ROLE_PLAYER;
									player_id = matchVs.enroll_list
											.get(j).enroll_id;
								}
							}
						}
					}
				}
			}
		} else {
			Log.e("isplayerfromreferee", "false");
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_VISITOR
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_VISITOR;
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_PLAYER
							.equals(matchVs.user_role.get(i))) {
						if (matchVs.enroll_list != null
								&& matchVs.enroll_list.size() > 0) {
							for (int j = 0; j < matchVs.enroll_list
									.size(); j++) {
								if (matchVs.enroll_list.get(j).uid == MainApplication
										.getApplication().getUid()) {
									user_role = MatchVs.USER_ROLE_PLAYER;
									player_id = matchVs.enroll_list
											.get(j).enroll_id;
								}
							}
						}
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_REFEREE
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_REFEREE;
					}
				}
			}
			if (matchVs.user_role != null
					&& matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_ORGANIZER
							.equals(matchVs.user_role.get(i))) {
						user_role = MatchVs.USER_ROLE_ORGANIZER;
					}
				}
			}
		}
		Log.e("user_role", "" + user_role);

		// For a referee the reset permission is copied from the referee_list entry with the
		// current uid; without such an entry it keeps its previous value.
		if (MatchVs.USER_ROLE_REFEREE.equals(user_role)) {
			if (match != null && match.referee_list.size() > 0) {
				for (int i = 0; i < match.referee_list.size(); i++) {
					if (MainApplication.getApplication().getUid() == match.referee_list
							.get(i).uid) {
						is_reset_vs = match.referee_list
								.get(i).is_reset_vs;
					}
				}
			}
		}

		// Slot uids come from the first entry. When an entry's enroll_id_a equals its enroll_id_b,
		// slots go by position, index 0 to A and index 1 to B; otherwise each entry goes to the
		// slot whose id equals its own enroll_id. An entry matching neither fills no slot.
		if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
			for (int i = 0; i < matchVs.enroll_list.size(); i++) {
				if (i == 0) {
					player_a_uid = matchVs.enroll_list.get(i).enroll_uid_a;
					player_b_uid = matchVs.enroll_list.get(i).enroll_uid_b;
				}
				if (matchVs.enroll_list.get(i).enroll_id_a ==  matchVs.enroll_list.get(i).enroll_id_b) {
					if (i == 0) {
						player1_name.setText(matchVs.enroll_list.get(i).full_name);
						waive_name1.setText(matchVs.enroll_list.get(i).full_name);
						player1_id.setText(matchVs.enroll_list.get(i).id_name);
						waive_id1.setText(matchVs.enroll_list.get(i).id_name);
						player_a_id = matchVs.enroll_list.get(i).enroll_id;
						player1_fullname = matchVs.enroll_list.get(i).full_name;
						if (Match.PLAYER_STATUS_QUIT.equals(matchVs.enroll_list
								.get(i).enroll_status)) {
							player_1_quit = true;
						} else {
							player_1_quit = false;
						}
					} else if (i == 1) {
						player2_name.setText(matchVs.enroll_list.get(i)	.full_name);
						waive_name2.setText(matchVs.enroll_list	.get(i).full_name);
						player2_id.setText(matchVs.enroll_list.get(i).id_name);
						waive_id2.setText(matchVs.enroll_list.get(i).id_name);
						player_b_id = matchVs.enroll_list.get(i).enroll_id;
						player2_fullname = matchVs.enroll_list.get(i).full_name;
						if (Match.PLAYER_STATUS_QUIT.equals(matchVs.enroll_list
								.get(i).enroll_status)) {
							player_2_quit = true;
						} else {
							player_2_quit = false;
						}
					}
				} else {
					if (matchVs.enroll_list.get(i).enroll_id == matchVs.enroll_list.get(i).enroll_id_a) {
							player1_name.setText(matchVs.enroll_list.get(i).full_name);
							waive_name1.setText(matchVs.enroll_list.get(i).full_name);
							player1_id.setText(matchVs.enroll_list.get(i).id_name);
							waive_id1.setText(matchVs.enroll_list.get(i).id_name);
							player_a_id = matchVs.enroll_list.get(i).enroll_id;
							player1_fullname = matchVs.enroll_list.get(i).full_name;
							if (Match.PLAYER_STATUS_QUIT.equals(matchVs.enroll_list
									.get(i).enroll_status)) {
								player_1_quit = true;
							} else {
								player_1_quit = false;
							}
					} else if (matchVs.enroll_list.get(i).enroll_id == matchVs.enroll_list.get(i).enroll_id_b) {
							player2_name.setText(matchVs.enroll_list.get(i)	.full_name);
							waive_name2.setText(matchVs.enroll_list	.get(i).full_name);
							player2_id.setText(matchVs.enroll_list.get(i).id_name);
							waive_id2.setText(matchVs.enroll_list.get(i).id_name);
							player_b_id = matchVs.enroll_list.get(i).enroll_id;
							player2_fullname = matchVs.enroll_list.get(i).full_name;
							if (Match.PLAYER_STATUS_QUIT.equals(matchVs.enroll_list
									.get(i).enroll_status)) {
								player_2_quit = true;
							} else {
								player_2_quit = false;
							}
					}
				}

				// An avatar request is sent for each entry with a positive uid; each response
				// fills only the side whose uid it matches.
				if(matchVs.enroll_list.get(i).uid > 0)
					getUserShow(matchVs.enroll_list.get(i).uid);
			}

		}

		if ((MatchVs.USER_ROLE_PLAYER
				.equals(user_role) && matchVs.is_player_referee && !MatchVs.STATUS_FINISH
				.equals(status))
				|| MatchVs.USER_ROLE_REFEREE
						.equals(user_role)
				|| MatchVs.USER_ROLE_ORGANIZER
						.equals(user_role)) {
		}
		// A player in a self-refereed match sees submit while the vs is created and has exactly
		// two entries. During confirmation, a player whose result is awaited gets nothing and one
		// who must confirm gets confirm, dispute and the notice. Finished or arbitrated states
		// show no player actions.
		if (MatchVs.USER_ROLE_PLAYER.equals(user_role)&&matchVs.is_player_referee) {
			if (MatchVs.STATUS_CREATE
					.equals(status) && matchVs.enroll_list != null
					&& matchVs.enroll_list.size() == 2) {
				menu_submit.setVisibility(View.VISIBLE);
				// Opens player score entry: both fields editable and empty, earlier submission
				// labels cleared, keyboard shown and focus on player 1.
				menu_submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				        if(ClickUtil.isFastDoubleClick(v)){
				        	return;
				        }
						DeviceUtils
								.showSoftInput(MatchScoreNewActivity.this);
						submiting = true;
						score_info.setText("");
						score_submit1.setText("");
						score_submit2.setText("");
						score_submit1.setVisibility(View.INVISIBLE);
						score_submit2.setVisibility(View.INVISIBLE);
						hideinput.setVisibility(View.VISIBLE);
						enter.setVisibility(View.VISIBLE);
						enter_ico
								.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
						score_player1.setText("");
						score_player2.setText("");
						score_player1.setEnabled(true);
						score_player2.setEnabled(true);
						score_player1
								.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
						score_player2
								.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
						score_player1.requestFocus();
						enter.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
						        if(ClickUtil.isFastDoubleClick(v)){
						        	return;
						        }
								// Rules other than group reject equal scores as text, so 3:3 shows
								// a toast while "03" against "3" passes as different. The group
								// rule allows draws.
								if (!Match.RULE_GROUP
										.equalsIgnoreCase(match.rule)&& score_player1
										.getText().toString()
										.equals(score_player2.getText()
												.toString())) {
									Toast.makeText(
											MatchScoreNewActivity.this,
											"单淘赛和双败赛的比分不能相同", Toast.LENGTH_SHORT)
											.show();
								} else {
									// Both fields must pass StringUtils.checknum and be non-empty;
									// otherwise confirming silently does nothing and entry mode
									// stays open.
									if (StringUtils
											.checknum(score_player1.getText()
													.toString())
											&& StringUtils
													.checknum(score_player2
															.getText()
															.toString())
											&& score_player1.getText()
													.toString().length() > 0
											&& score_player2.getText()
													.toString().length() > 0) {
										// The waiting-for-confirmation text is set before the
										// call, which sends this player's enroll_id because
										// isReferee is false.
										toast_description = "操作成功，请耐心等待对方确认";
										postMatchVsResult(false);
									}
								}
							}
						});
					}
				});
			} else {
				// A player who submitted and waits for the other side is shown no action.
				if (MatchVs.STATUS_AWAIT_CONFIRM
						.equals(status)
						&& Match.PLAYER_STATUS_AWAIT_VS_RESULT
								.equals(playerStatus)) {

				} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)
						&& Match.PLAYER_STATUS_NEED_CONFIRM_RESULT
								.equals(playerStatus)) {
					menu_confirm.setVisibility(View.VISIBLE);
					menu_application.setVisibility(View.VISIBLE);
					commit_info.setVisibility(View.VISIBLE);
					// The notice shown to a player who must confirm can be hidden with its close
					// control.
					commit_info_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commit_info.setVisibility(View.GONE);
						}
					});
					menu_confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
					        	return;
					        }
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("以当前比分为最终成绩，是否继续？");
							enter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Confirms as a player, so player_id is sent as enroll_id.
									postMatchVsConfrimResult(false);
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
					// Disputing first opens score entry; confirming the typed score shows the
					// arbitration warning dialog, and only its confirm validates and posts the
					// request. That dialog closes even when validation fails.
					menu_application
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
							        if(ClickUtil.isFastDoubleClick(v)){
							        	return;
							        }
									DeviceUtils
											.showSoftInput(MatchScoreNewActivity.this);
									submiting = true;
									score_info.setText("");
									score_submit1.setText("");
									score_submit2.setText("");
									score_submit1
											.setVisibility(View.INVISIBLE);
									score_submit2
											.setVisibility(View.INVISIBLE);hideinput.setVisibility(View.VISIBLE);
									enter.setVisibility(View.VISIBLE);
									enter_ico
											.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
									score_player1.setText("");
									score_player2.setText("");
									score_player1.setEnabled(true);
									score_player2.setEnabled(true);
									score_player1
											.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
									score_player2
											.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
									score_player1.requestFocus();
									enter.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
									        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
									        	return;
									        }
											final View myView = LayoutInflater
													.from(MatchScoreNewActivity.this)
													.inflate(
															R.layout.dialog_enterinfo,
															null);
											final Dialog dialog = new Dialog(
													MatchScoreNewActivity.this,
													R.style.Translucent_NoTitle);
											dialog.setContentView(myView);
											TextView title = (TextView) myView
													.findViewById(R.id.dialog_enterinfo_title);
											TextView enter = (TextView) myView
													.findViewById(R.id.dialog_enterinfo_enter);
											TextView canel = (TextView) myView
													.findViewById(R.id.dialog_enterinfo_cancel);
											DialogUtil.showDialog(dialog);
											title.setText("发起仲裁后，系统会发送通知给裁判请求处理，最终比分将由裁判决定。是否继续？");
											enter.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View arg0) {
													if (!Match.RULE_GROUP
															.equalsIgnoreCase(match.rule)
															&& score_player1
																	.getText()
																	.toString()
																	.equals(score_player2
																			.getText()
																			.toString())) {
														Toast.makeText(
																MatchScoreNewActivity.this,
																"单淘赛和双败赛的比分不能相同",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														if (StringUtils
																.checknum(score_player1
																		.getText()
																		.toString())
																&& StringUtils
																		.checknum(score_player2
																				.getText()
																				.toString())
																&& score_player1
																		.getText()
																		.toString()
																		.length() > 0
																&& score_player2
																		.getText()
																		.toString()
																		.length() > 0) {
															postMatchVsApplyReferee();
														}
													}
													dialog.dismiss();
												}
											});
											canel.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(
														View arg0) {
													dialog.dismiss();
												}
											});
										}
									});
								}
							});
				}
			}
		} else {
			// Only referees and organizers get menus here; a player in a match without
			// self-refereeing falls into this branch and sees no action.
			if (MatchVs.USER_ROLE_REFEREE
					.equals(user_role)
					|| MatchVs.USER_ROLE_ORGANIZER
							.equals(user_role)) {
				if (MatchVs.STATUS_ARBITRATION
						.equals(status)) {
					// During arbitration the referee can enter the ruling score, pick a forfeit or
					// void the vs.
					menu_arbitration.setVisibility(View.VISIBLE);
					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
					        	return;
					        }
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("作废后，双方选手都按弃权处理，是否继续？");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									postMatchVsInvalidVs();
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
					menu_arbitration
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
							        if(ClickUtil.isFastDoubleClick(v)){
							        	return;
							        }
									DeviceUtils
											.showSoftInput(MatchScoreNewActivity.this);
									// Arbitration entry uses its own enter icon but the same
									// two-digit fields and validation as player entry.
									submiting = true;hideinput.setVisibility(View.VISIBLE);
									enter.setVisibility(View.VISIBLE);
									enter_ico
											.setImageResource(R.drawable.ico_matchscore_enterarbitratescore);
									score_player1.setText("");
									score_player2.setText("");
									score_player1.setEnabled(true);
									score_player2.setEnabled(true);
									score_player1
											.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
									score_player2
											.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
									score_player1.requestFocus();
									enter.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
									        if(ClickUtil.isFastDoubleClick(v)){
									        	return;
									        }
											if (!Match.RULE_GROUP.equalsIgnoreCase(match.rule)
													&& score_player1
															.getText()
															.toString()
															.equals(score_player2
																	.getText()
																	.toString())) {
												Toast.makeText(
														MatchScoreNewActivity.this,
														"单淘赛和双败赛的比分不能相同",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												if (StringUtils
														.checknum(score_player1
																.getText()
																.toString())
														&& StringUtils
																.checknum(score_player2
																		.getText()
																		.toString())
														&& score_player1
																.getText()
																.toString()
																.length() > 0
														&& score_player2
																.getText()
																.toString()
																.length() > 0) {
													// Referee rulings post with isReferee true, so no
													// enroll_id is sent and the toast says the vs has
													// ended.
													toast_description = "操作成功，对阵已结束";
													postMatchVsResult(true);
												}
											}
										}
									});
								}
							});
					menu_waive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils
									.loadAnimation(MatchScoreNewActivity.this,
											R.anim.in_from_bottom);// 创建动画对象
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});
				} else if (MatchVs.STATUS_AWAIT_CONFIRM
						.equals(status)) {
					// While awaiting confirmation a referee or organizer can change the score,
					// confirm the submitted one, pick a forfeit or void the vs.
					menu_change.setVisibility(View.VISIBLE);
					menu_confirm.setVisibility(View.VISIBLE);
					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_waive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils
									.loadAnimation(MatchScoreNewActivity.this,
											R.anim.in_from_bottom);// 创建动画对象
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});
					menu_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
					        	return;
					        }
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("作废后，双方选手都按弃权处理，是否继续？");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									postMatchVsInvalidVs();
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
					menu_change.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v)){
					        	return;
					        }
							DeviceUtils
									.showSoftInput(MatchScoreNewActivity.this);
							// Changing starts from empty fields rather than the submitted score,
							// and hides the submitted labels while typing.
							submiting = true;
							score_info.setText("");
							score_submit1.setText("");
							score_submit2.setText("");
							score_submit1.setVisibility(View.INVISIBLE);
							score_submit2.setVisibility(View.INVISIBLE);
							hideinput.setVisibility(View.VISIBLE);
							enter.setVisibility(View.VISIBLE);
							enter_ico
									.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
							score_player1.setText("");
							score_player2.setText("");
							score_player1.setEnabled(true);
							score_player2.setEnabled(true);
							score_player1
									.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
							score_player2
									.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
							score_player1.requestFocus();
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
							        if(ClickUtil.isFastDoubleClick(v)){
							        	return;
							        }
									if (!Match.RULE_GROUP
											.equalsIgnoreCase(match.rule)
											&& score_player1
													.getText()
													.toString()
													.equals(score_player2
															.getText()
															.toString())) {
										Toast.makeText(
												MatchScoreNewActivity.this,
												"单淘赛和双败赛的比分不能相同",
												Toast.LENGTH_SHORT).show();
									} else {
										if (StringUtils
												.checknum(score_player1
														.getText()
														.toString())
												&& StringUtils
														.checknum(score_player2
																.getText()
																.toString())
												&& score_player1
														.getText()
														.toString()
														.length() > 0
												&& score_player2
														.getText()
														.toString()
														.length() > 0) {
											toast_description = "操作成功，已录入成绩";
											postMatchVsResult(true);
										}
									}
								}
							});
						}
					});
					menu_confirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
					        	return;
					        }
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("以当前比分为最终成绩，是否继续？");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Confirms with isReferee true, so only the role is sent and
									// no enroll_id.
									postMatchVsConfrimResult(true);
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
				} else if (MatchVs.STATUS_CREATE
						.equals(status) && matchVs.enroll_list != null
						&& matchVs.enroll_list.size() == 2) {
					// A created vs with two entries lets a referee or organizer enter the score
					// directly, pick a forfeit or void it.
					menu_submit.setVisibility(View.VISIBLE);
					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_waive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils
									.loadAnimation(MatchScoreNewActivity.this,
											R.anim.in_from_bottom);// 创建动画对象
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});
					menu_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
					        	return;
					        }
							final View myView = LayoutInflater.from(
									MatchScoreNewActivity.this).inflate(
									R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText("作废后，双方选手都按弃权处理，是否继续？");
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									postMatchVsInvalidVs();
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
					menu_submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
					        if(ClickUtil.isFastDoubleClick(v)){
					        	return;
					        }
							DeviceUtils
									.showSoftInput(MatchScoreNewActivity.this);
							submiting = true;
							score_info.setText("");
							score_submit1.setText("");
							score_submit2.setText("");
							score_submit1.setVisibility(View.INVISIBLE);
							score_submit2.setVisibility(View.INVISIBLE);
							hideinput.setVisibility(View.VISIBLE);
							enter.setVisibility(View.VISIBLE);
							enter_ico
									.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
							score_player1.setText("");
							score_player2.setText("");
							score_player1.setEnabled(true);
							score_player2.setEnabled(true);
							score_player1
									.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
							score_player2
									.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
							score_player1.requestFocus();
							enter.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
							        if(ClickUtil.isFastDoubleClick(v)){
							        	return;
							        }
									if (!Match.RULE_GROUP
											.equalsIgnoreCase(match.rule)
											&& score_player1
													.getText()
													.toString()
													.equals(score_player2
															.getText()
															.toString())) {
										Toast.makeText(
												MatchScoreNewActivity.this,
												"单淘赛和双败赛的比分不能相同",
												Toast.LENGTH_SHORT).show();
									} else {
										if (StringUtils
												.checknum(score_player1
														.getText()
														.toString())
												&& StringUtils
														.checknum(score_player2
																.getText()
																.toString())
												&& score_player1
														.getText()
														.toString()
														.length() > 0
												&& score_player2
														.getText()
														.toString()
														.length() > 0) {
											toast_description = "操作成功，已录入成绩";
											postMatchVsResult(true);
										}
									}
								}
							});
						}
					});
				} else if (MatchVs.STATUS_FINISH
						.equals(status)) {
					// Clearing a finished vs is offered to organizers, and to referees only when
					// their referee entry allows resets.
					if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role)
							|| (MatchVs.USER_ROLE_REFEREE.equals(user_role) && is_reset_vs)) {
						menu_clean.setVisibility(View.VISIBLE);
						menu_clean.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
						        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
						        	return;
						        }
								final View myView = LayoutInflater.from(
										MatchScoreNewActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreNewActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								// The warning states that clearing resets later linked pairings
								// and cannot be undone.
								title.setText("清空后将重置后续关联场次的比分。该项操作不可逆，是否要继续？");
								// Three-second delay: an executor task sleeps one second three
								// times, relabels the control 2s, 1s and then plain, and only then
								// attaches the click listener. Until then tapping confirm does
								// nothing; cancel works at once.
								enter.setText("确认（3s）");
								canel.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								MainApplication.getApplication().executorService.execute(new Runnable() {
									@Override
									public void run() {
										// 子线程操作
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										MatchScoreNewActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 主线程操作
												enter.setText("确认（2s）");
											}
										});
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										MatchScoreNewActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 主线程操作
												enter.setText("确认（1s）");
											}
										});
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										MatchScoreNewActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 主线程操作
												enter.setText("确认");
												enter.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View arg0) {
														postMatchVsReset();
														dialog.dismiss();
													}
												});
											}
										});
									}});
							}
						});
					}
				}
			}
		}
		// Snapshot for the ticker, which computes remaining time as ttl*1000 + snapshot - current
		// server time. A ttl of 600 checked 90 000 later gives 510 000.
		refreshConfirmTime = MainApplication.serverTime;
		// The initial text here uses vs_confirm_ttl even for a life-cycle match; the ticker later
		// replaces it using vs_countdown once the vs has a start time.
		if (MatchVs.STATUS_CREATE.equals(status)) {
//			刷新综合时长比赛
			if(match.vs_life_cycle >0){
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
				score_info.setText("本场比赛将于"+StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+"后结束");
			}else{
				score_info.setText("");
			}

			// A created vs has no score yet, so both fields show dashes and every label is hidden.
			score_player1.setText("-");
			score_player2.setText("-");
			score_submit1.setText("");
			score_submit2.setText("");
			score_submit1.setVisibility(View.INVISIBLE);
			score_submit2.setVisibility(View.INVISIBLE);
			player1_win.setVisibility(View.INVISIBLE);
			player2_win.setVisibility(View.INVISIBLE);
		} else if (MatchVs.STATUS_AWAIT_CONFIRM
				.equals(status)) {
			// During confirmation the first score_list entry is shown, with a submitted label on
			// the side whose enroll id made it and no label when neither slot matches.
			if (matchVs.score_list != null
					&& matchVs.score_list.size() > 0
					&& matchVs.score_list.get(0) != null) {
				score_player1.setText(""
						+ matchVs.score_list.get(0).a_score);
				score_player2.setText(""
						+ matchVs.score_list.get(0).b_score);
				if (matchVs.score_list.get(0).enroll_id == player_a_id) {
					score_submit1.setText("已提交");
					score_submit2.setText("");
					score_submit1.setVisibility(View.VISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
				} else if (matchVs.score_list.get(0).enroll_id == player_b_id) {
					score_submit1.setText("");
					score_submit2.setText("已提交");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.VISIBLE);
				} else {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
				}
			}
			if(match.vs_life_cycle >0){
				score_info.setText("本场比赛将于"+StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+"后结束");
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
			}else{
				// Without a life cycle, a positive confirm ttl shows when the submitted score
				// becomes final; zero or less shows that the score is still unconfirmed.
				if (matchVs.vs_confirm_ttl > 0) {
						score_info.setTextColor(getResources().getColor(R.color.tr_red));
						score_info.setText(StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+ "后将提交方提交成绩为最终成绩");
				} else {
					score_info.setText("该比分暂未被确认");
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
				}
			}

			player1_win.setVisibility(View.INVISIBLE);
			player2_win.setVisibility(View.INVISIBLE);
		} else if (MatchVs.STATUS_ARBITRATION
				.equals(status)) {
			// During arbitration each side's proposal appears under that side as "提交比分 a:b", while
			// the main score shows dashes.
			if (matchVs.score_list != null
					&& matchVs.score_list.size() > 0) {
				for (int i = 0; i < matchVs.score_list
						.size(); i++) {
					if (matchVs.score_list.get(i) != null) {
						if (matchVs.score_list.get(i).enroll_id == player_a_id) {
							score_submit1
									.setVisibility(View.VISIBLE);
							score_submit1.setText("提交比分 "
									+ matchVs.score_list
											.get(i).a_score
									+ ":"
									+ matchVs.score_list
											.get(i).b_score);
						} else if (matchVs.score_list
								.get(i).enroll_id == player_b_id) {
							score_submit2
									.setVisibility(View.VISIBLE);
							score_submit2.setText("提交比分 "
									+ matchVs.score_list
											.get(i).a_score
									+ ":"
									+ matchVs.score_list
											.get(i).b_score);
						}
					}
				}
			}
			score_player1.setText("-");
			score_player2.setText("-");
			score_info.setText("申请仲裁中");
			score_info
					.setTextColor(getResources().getColor(R.color.tr_yellow));
			player1_win.setVisibility(View.INVISIBLE);
			player2_win.setVisibility(View.INVISIBLE);
		} else if (MatchVs.STATUS_FINISH
				.equals(status)) {
			// In the finished state both quits mean the vs was voided, one quit marks that side as
			// forfeiting and the other as WIN, and the group rule still shows the recorded scores.
			if (player_1_quit && player_2_quit) {
				score_submit1.setText("");
				score_submit2.setText("");
				score_submit1.setVisibility(View.INVISIBLE);
				score_submit2.setVisibility(View.INVISIBLE);
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
				score_player1.setText("-");
				score_player2.setText("-");
				score_info.setText("本场已作废");
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
			} else if (player_1_quit) {
				score_submit1.setText("");
				score_submit2.setText("");
				score_submit1.setVisibility(View.INVISIBLE);
				score_submit2.setVisibility(View.INVISIBLE);
				player1_win.setVisibility(View.VISIBLE);
				player2_win.setVisibility(View.VISIBLE);
				player1_win.setTextColor(getResources().getColor(R.color.black));
				player1_win.setBackgroundResource(R.drawable.bg_round_black);
				player1_win.setText("弃权");
				player2_win.setTextColor(getResources().getColor(R.color.tr_red));
				player2_win.setBackgroundResource(R.drawable.bg_round_red);
				player2_win.setText("WIN");
				score_player1.setText("-");
				score_player2.setText("-");
				score_info.setText("本场已结束");
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
				if (Match.RULE_GROUP
						.equalsIgnoreCase(match.rule) && matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
					score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
					score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
				}
			} else if (player_2_quit) {
				score_submit1.setText("");
				score_submit2.setText("");
				score_submit1.setVisibility(View.INVISIBLE);
				score_submit2.setVisibility(View.INVISIBLE);
				player1_win.setVisibility(View.VISIBLE);
				player2_win.setVisibility(View.VISIBLE);
				player1_win.setTextColor(getResources().getColor(R.color.tr_red));
				player1_win.setBackgroundResource(R.drawable.bg_round_red);
				player1_win.setText("WIN");
				player2_win.setTextColor(getResources().getColor(R.color.tr_black));
				player2_win.setBackgroundResource(R.drawable.bg_round_black);
				player2_win.setText("弃权");
				score_player1.setText("-");
				score_player2.setText("-");
				score_info.setText("本场已结束");
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
				if (Match.RULE_GROUP
						.equalsIgnoreCase(match.rule) && matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
					score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
					score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
				}
			} else {
				score_info.setText("本场已结束");
				score_info
						.setTextColor(getResources().getColor(R.color.tr_red));
				if (matchVs.enroll_list != null
						&& matchVs.enroll_list.size() > 0) {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
					score_player1
							.setText(""
									+ matchVs.enroll_list.get(0).a_score);
					score_player2
							.setText(""
									+ matchVs.enroll_list.get(0).b_score);
					// The winner badge goes to the slot whose enroll id equals winner; a winner of
					// 0 or an unmatched id shows no badge.
					if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
							.get(0).enroll_id_a
							&& matchVs.enroll_list.get(0).winner != 0) {
						player1_win.setVisibility(View.VISIBLE);
						player1_win.setText("WIN");
						player1_win.setTextColor(getResources().getColor(R.color.tr_red));
						player1_win.setBackgroundResource(R.drawable.bg_round_red);
						player2_win.setVisibility(View.INVISIBLE);
					} else if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
							.get(0).enroll_id_b
							&& matchVs.enroll_list.get(0).winner != 0) {
						player1_win.setVisibility(View.INVISIBLE);
						player2_win
								.setVisibility(View.VISIBLE);
						player2_win.setText("WIN");
						player2_win.setTextColor(getResources().getColor(R.color.tr_red));
						player2_win.setBackgroundResource(R.drawable.bg_round_red);
					} else {
						player1_win.setVisibility(View.INVISIBLE);
						player2_win
								.setVisibility(View.INVISIBLE);
					}
				}else {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_info.setText("");
				}
			}
		} else {
			score_info.setText("");
			score_player1.setText("-");
			score_player2.setText("-");
			score_submit1.setText("");
			score_submit2.setText("");
			score_submit1.setVisibility(View.INVISIBLE);
			score_submit2.setVisibility(View.INVISIBLE);
			player1_win.setVisibility(View.INVISIBLE);
			player2_win.setVisibility(View.INVISIBLE);
		}

		// Images are re-sorted on every reload. With self-refereeing, uploads by uid A or B go to
		// that player's list; everything else, and every image when players do not referee, goes
		// to the referee list.
		player1Imgs = new ArrayList<MatchVsImg>();
		player2Imgs = new ArrayList<MatchVsImg>();
		refereeImgs = new ArrayList<MatchVsImg>();
		Log.e("uid_a", "" + player_a_uid);
		Log.e("uid_b", "" + player_b_uid);
		if (matchVs.img_list != null && matchVs.img_list.size() > 0) {
			for (int i = 0; i < matchVs.img_list.size(); i++) {
				MatchVsImg matchVsImg = matchVs.img_list.get(i);
				if (player_a_uid == matchVsImg.uid && match.is_player_referee) {
					player1Imgs.add(matchVsImg);
				} else if (player_b_uid == matchVsImg.uid && match.is_player_referee) {
					player2Imgs.add(matchVsImg);
				} else {
					refereeImgs.add(matchVsImg);
				}
			}
		}

		// Tapping a player opens their enrollment screen only for the two players, organizers and
		// referees; everyone else has the listeners removed, which also clears listeners from an
		// earlier reload.
		if (player_a_uid == MainApplication.getApplication().getUid() ||
				player_b_uid== MainApplication.getApplication().getUid() || MatchVs.USER_ROLE_ORGANIZER.equals(user_role)
				||MatchVs.USER_ROLE_REFEREE.equals(user_role)) {
			player1_ico.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
			        	return;
			        }
					// Team matches open the team enrollment screen, others the person screen, with
					// the same extras.
					if (match.is_team) {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoTeamActivity.class);
						intent.putExtra("enroll_id", player_a_id);
						intent.putExtra("uid", player_a_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}else {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoPersonActivity.class);
						intent.putExtra("enroll_id", player_a_id);
						intent.putExtra("uid", player_a_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}
				}
			});

			player1_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
			        	return;
			        }
					if (match.is_team) {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoTeamActivity.class);
						intent.putExtra("enroll_id", player_a_id);
						intent.putExtra("uid", player_a_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}else {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoPersonActivity.class);
						intent.putExtra("enroll_id", player_a_id);
						intent.putExtra("uid", player_a_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}
				}
			});

			player2_ico.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
			        	return;
			        }
					if (match.is_team) {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoTeamActivity.class);
						intent.putExtra("enroll_id", player_b_id);
						intent.putExtra("uid", player_b_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}else {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoPersonActivity.class);
						intent.putExtra("enroll_id", player_b_id);
						intent.putExtra("uid", player_b_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}
				}
			});

			player2_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			        if(ClickUtil.isFastDoubleClick(v,MatchScoreNewActivity.this)){
			        	return;
			        }
					if (match.is_team) {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoTeamActivity.class);
						intent.putExtra("enroll_id", player_b_id);
						intent.putExtra("uid", player_b_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}else {
						Intent intent = new Intent(MatchScoreNewActivity.this,
								EnrollInfoPersonActivity.class);
						intent.putExtra("enroll_id", player_b_id);
						intent.putExtra("uid", player_b_uid);
						intent.putExtra("isTeam", match.is_team);
						intent.putExtra("isVS", true);
						intent.putExtra("match_id", match_id);
						MatchScoreNewActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_of_left);
					}
				}
			});
		} else {
			player1_ico.setOnClickListener(null);
			player2_ico.setOnClickListener(null);
			player1_name.setOnClickListener(null);
			player2_name.setOnClickListener(null);
		}


		// While the match is started, the uploader's own list gets an entry with id -1 at index 0
		// if it holds fewer than 10 images. A referee is capped at 10, an organizer is not.
		if (player_a_uid == MainApplication.getApplication().getUid() && match.is_player_referee) {
			if (player1Imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
				MatchVsImg matchVsImg = new MatchVsImg();
				matchVsImg.id = -1;
				player1Imgs.add(0,matchVsImg);
			}
		} else if (player_b_uid == MainApplication.getApplication().getUid() && match.is_player_referee) {
			if (player2Imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
				MatchVsImg matchVsImg = new MatchVsImg();
				matchVsImg.id = -1;
				player2Imgs.add(0,matchVsImg);
			}
		} else {
			if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) ||(MatchVs.USER_ROLE_REFEREE.equals(user_role) && refereeImgs.size() < 10)) {
				if (match.status.equalsIgnoreCase(Match.STATUS_START)) {
					MatchVsImg matchVsImg = new MatchVsImg();
					matchVsImg.id = -1;
					refereeImgs.add(0,matchVsImg);
				}
			}
		}

		// A match that is not started hides every action menu chosen above. Their listeners stay
		// attached but cannot be reached while hidden.
		if (!match.status.equalsIgnoreCase(Match.STATUS_START)) {
			menu_submit.setVisibility(View.GONE);
			menu_change.setVisibility(View.GONE);
			menu_confirm.setVisibility(View.GONE);
			menu_application.setVisibility(View.GONE);
			menu_arbitration.setVisibility(View.GONE);
			menu_waive.setVisibility(View.GONE);
			menu_cancel.setVisibility(View.GONE);
			menu_clean.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the vs and hands the raw string to getMatchVsHandler; failure shows the error panel
	 * with a readable description. Several write paths call it together with getMatchVsDynamic
	 * after a success.
	 */
	private void getMatchVs() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
	  HttpMethodUtils.getInstance().apiService.getMatchVs(vs_id, MainApplication.getApplication()
				.getAccess_token(), MainApplication.getApplication()
				.getUid(), match_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {
					@Override
					public void onSuccess(String _match) {
						getMatchVsHandler(_match);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
						connectError.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						if(progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);
						}
					}
				});
	}

	/**
	 * The vs request is sent only when the parsed match exists with a non-zero id, because
	 * getMatchVsHandler needs it; the feed request is sent in every case.
	 */
	private void getMatchDetailedHandler(String _match) {
		match = Match1d5.getMatch1d5(JsonParser.decode(_match));
		if (match != null && match.id != 0) {
			getMatchVs();
		}
		getMatchVsDynamic();
	}

	/**
	 * The login check does not change the request: both branches send the same detail call and use
	 * the same handlers.
	 */
	private void getMatchDetailed() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
		if (MainApplication.getApplication().isLogin()) {
			HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,
					0)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<String>() {
						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {
							super.onFinish();
              if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					});
		}else {
			HttpMethodUtils.getInstance().apiService.getMatchDetail2019(match_id,
					0)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<String>() {
						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							connectError_description.setText(HttpMethodUtils.getErrorDescription(errorCode, errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {
							super.onFinish();
              if(progressDialog != null){
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					});
		}
	}

	/**
	 * Fetches one user's profile for avatars; failures are ignored. A response fills slot A when
	 * an entry's uid equals both enroll_uid_a and the response uid, slot B likewise, and it reads
	 * the current matchVs when it arrives.
	 */
	private void getUserShow(long uid) {
		HttpMethodUtils.getInstance().apiService.getUserShow(((MainApplication) getApplicationContext())
				.getAccess_token(), uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<UserShow>() {
					@Override
					public void onFail(int errorCode, String errorMsg) {

					}
					@Override
					public void onSuccess(UserShow userShow) {
						for (int i = 0; i < matchVs.enroll_list.size(); i++) {
							if (matchVs.enroll_list.get(i).enroll_uid_a == matchVs.enroll_list
									.get(i).uid && matchVs.enroll_list.get(i).uid == userShow.uid) {
								MyImageLord.loadUrlTouxiangImage(player1_ico,userShow.avatar_url);
								MyImageLord.loadUrlTouxiangImage(waive_touxiang1,userShow.avatar_url);
								player1_touxiang_url = userShow.avatar_url;
							}
							if (matchVs.enroll_list.get(i).enroll_uid_b == matchVs.enroll_list
									.get(i).uid && matchVs.enroll_list.get(i).uid == userShow.uid) {
								MyImageLord.loadUrlTouxiangImage(player2_ico,userShow.avatar_url);
								MyImageLord.loadUrlTouxiangImage(waive_touxiang2,userShow.avatar_url);
								player2_touxiang_url = userShow.avatar_url;
							}
						}
					}
				});
	}

	private View commit_info;
	private View commit_info_close;

	/**
	 * Ticker that sleeps one second and posts message 0 until isStop is set. The flag is volatile
	 * so a write from the main thread is seen by the loop; an interrupt is only printed and the
	 * loop continues.
	 */
	class RefreshOverTimeThread extends Thread{
		volatile boolean isStop =false;
		public void run() {
			while (!isStop) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				refreshTimehandler.sendEmptyMessage(0);
			}

			super.run();
		}
	}
	/**
	 * Rewrites the countdown text on each tick. The life-cycle countdown applies in created or
	 * confirming state once the vs has a start time; the confirm countdown applies only while
	 * confirming, and because it runs second its text wins when both apply.
	 */
	@SuppressLint("HandlerLeak") Handler refreshTimehandler = new Handler(){
		public void handleMessage(Message msg) {
//			刷新综合时长比赛
			if(matchVs !=null && matchVs.vs_life_cycle>0 && (MatchVs.STATUS_CREATE
					.equalsIgnoreCase(status) || MatchVs.STATUS_AWAIT_CONFIRM
					.equalsIgnoreCase(status)) && score_info!=null && matchVs.start_time != 0){
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
				// vs_countdown*1000L forces long arithmetic before adding the server time snapshot
				// and subtracting the current server time.
				score_info.setText("本场比赛将于"+StringUtils.getDealineTime2(matchVs.vs_countdown*1000L+refreshConfirmTime- MainApplication.serverTime)+"后结束");
			}

//			刷新对阵比赛
			if(matchVs !=null && matchVs.vs_confirm_ttl>0 && refreshConfirmTime != 0 && MatchVs.STATUS_AWAIT_CONFIRM.equalsIgnoreCase(status) && score_info!=null&& matchVs.vs_confirm_ttl>0){
				score_info.setTextColor(getResources().getColor(R.color.tr_red));
					score_info.setText(StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000+refreshConfirmTime- MainApplication.serverTime)+ "后将以提交方提交成绩为最终成绩");

			}

			};
	};
	private RefreshOverTimeThread refreshOverTimeThread;

	/**
	 * Registers an uploaded file with the vs, sending the upload id, img_id "0", an empty img_url
	 * and the user role. The dialog left open by the upload handler is reassigned here and closed
	 * on success before the toast and the vs and feed reload.
	 */
	private void postMatchVsResultImg(String file_id,String path) {
			  progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
			  JSONObject jsonObject = new JSONObject();
			  try {
			    jsonObject.put("match_id", match_id);
			    jsonObject.put("access_token",MainApplication.getApplication().getAccess_token());
			    jsonObject.put("vs_id", vs_id);
						jsonObject.put("img_id", "0");
						jsonObject.put("img_url","");
				jsonObject.put("upload_id", file_id);
			    jsonObject.put("role", user_role);
			    jsonObject.put("uid", MainApplication.getApplication().getUid());
					HttpMethodUtils.getInstance().apiService.postmatchVsResultImg(HttpMethodUtils.getfromJson(jsonObject))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseObserver<ReMessage>() {
			          @Override
			          public void onSuccess(ReMessage reMessage) {
									if(progressDialog != null){
										DialogUtil.dismissDialog(progressDialog);

									}
			            if (reMessage != null && "REP000".equals(reMessage.error_code)) {
										Toast.makeText(MatchScoreNewActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
										getMatchVs();
										getMatchVsDynamic();
			            } else {
			              if (reMessage != null && reMessage.error_description != null) {
			                Toast.makeText(MatchScoreNewActivity.this, reMessage.error_description, Toast.LENGTH_SHORT).show();
			              }
			            }
			          }

			          @Override
			          public void onFinish() {
			            super.onFinish();
									if(progressDialog != null){
										DialogUtil.dismissDialog(progressDialog);

									}
			          }

								@Override
								public void onFail(int errorCode, String errorMsg) {
									Toast.makeText(MatchScoreNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
								}
							});
			  	} catch (JSONException e) {
						if(progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);

						}
			    e.printStackTrace();
			  }
			}


	/**
	 * Loads the event feed for the vs. On success a new adapter replaces the old one, which also
	 * resets the list scroll; a null parse or null data keeps the previous adapter.
	 */
	private void getMatchVsDynamic() {
		progressDialog = DialogUtil.showLoadingDialog(MatchScoreNewActivity.this,progressDialog);
		HttpMethodUtils.getInstance().apiService.getMatchVsDynamic(vs_id,match_id,((MainApplication) getApplicationContext())
				.getAccess_token(), 1, 1024)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {
					@Override
					public void onSuccess(String _matchDynamics) {
						matchDynamics = MatchDynamics.getMatchDynamics(JsonParser.decode(_matchDynamics));
					    if (matchDynamics != null && matchDynamics.data != null) {
						  matchScoreEventAdapter=new MatchScoreNewEventAdapter(MatchScoreNewActivity.this,matchDynamics.data);
						  listView.setAdapter(matchScoreEventAdapter);
					    }
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(MatchScoreNewActivity.this, HttpMethodUtils.getErrorDescription(errorCode, errorMsg), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(progressDialog != null){
							DialogUtil.dismissDialog(progressDialog);

						}
					}
				});
}

	/**
	 * Leaves score entry mode and redraws the score area from status and the last loaded matchVs,
	 * discarding whatever was typed. The branches repeat the display part of getMatchVsHandler
	 * without touching menus or listeners, and the method does nothing unless entry mode is open.
	 */
	public void resetSubmit() {
		if (submiting) {
			submiting = false;
			hideinput.setVisibility(View.GONE);
			enter.setVisibility(View.GONE);
			score_player1.setEnabled(false);
			score_player2.setEnabled(false);
			score_player1.setBackgroundDrawable(null);
			score_player2.setBackgroundDrawable(null);


			// Each branch restores exactly what getMatchVsHandler would draw for that status, so
			// entry mode opened from any menu returns to the stored score.
			if (MatchVs.STATUS_CREATE.equals(status)) {
//				刷新综合时长比赛
				if(match.vs_life_cycle >0){
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
					score_info.setText("本场比赛将于"+StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+"后结束");
				}else{
					score_info.setText("");
				}
				score_player1.setText("-");
				score_player2.setText("-");
				score_submit1.setText("");
				score_submit2.setText("");
				score_submit1.setVisibility(View.INVISIBLE);
				score_submit2.setVisibility(View.INVISIBLE);
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else  if (MatchVs.STATUS_AWAIT_CONFIRM
					.equals(status)) {
				if (matchVs.score_list != null
						&& matchVs.score_list.size() > 0
						&& matchVs.score_list.get(0) != null) {
					score_player1.setText(""
							+ matchVs.score_list.get(0).a_score);
					score_player2.setText(""
							+ matchVs.score_list.get(0).b_score);
					if (matchVs.score_list.get(0).enroll_id == player_a_id) {
						score_submit1.setText("已提交");
						score_submit2.setText("");
						score_submit1.setVisibility(View.VISIBLE);
						score_submit2.setVisibility(View.INVISIBLE);
					} else if (matchVs.score_list.get(0).enroll_id == player_b_id) {
						score_submit1.setText("");
						score_submit2.setText("已提交");
						score_submit1.setVisibility(View.INVISIBLE);
						score_submit2.setVisibility(View.VISIBLE);
					} else {
						score_submit1.setText("");
						score_submit2.setText("");
						score_submit1.setVisibility(View.INVISIBLE);
						score_submit2.setVisibility(View.INVISIBLE);
					}
				}
				if(match.vs_life_cycle >0){
					score_info.setText("本场比赛将于"+StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+"后结束");
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
				}else{
					if (matchVs.vs_confirm_ttl > 0) {
							score_info.setTextColor(getResources().getColor(R.color.tr_red));
							score_info.setText(StringUtils.getDealineTime2(matchVs.vs_confirm_ttl*1000)+ "后将提交方提交成绩为最终成绩");
					} else {
						score_info.setText("该比分暂未被确认");
						score_info.setTextColor(getResources().getColor(R.color.tr_red));
					}
				}

				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_ARBITRATION
					.equals(status)) {
				if (matchVs.score_list != null
						&& matchVs.score_list.size() > 0) {
					for (int i = 0; i < matchVs.score_list
							.size(); i++) {
						if (matchVs.score_list.get(i) != null) {
							if (matchVs.score_list.get(i).enroll_id == player_a_id) {
								score_submit1.setText("提交比分 "
										+ matchVs.score_list
												.get(i).a_score
										+ ":"
										+ matchVs.score_list
												.get(i).b_score);
								score_submit1
										.setVisibility(View.VISIBLE);
							} else if (matchVs.score_list
									.get(i).enroll_id == player_b_id) {
								score_submit2.setText("提交比分 "
										+ matchVs.score_list
												.get(i).a_score
										+ ":"
										+ matchVs.score_list
												.get(i).b_score);
								score_submit2
										.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				score_player1.setText("-");
				score_player2.setText("-");
				score_info.setText("申请仲裁中");
				score_info
						.setTextColor(getResources().getColor(R.color.tr_yellow));
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_FINISH
					.equals(status)) {
				// The finished-state display uses the quit flags stored by the last vs load, so a
				// forfeit recorded since then shows only after the next reload.
				if (player_1_quit && player_2_quit) {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_info.setText("本场已作废");
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
				} else if (player_1_quit) {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
					player1_win.setVisibility(View.VISIBLE);
					player2_win.setVisibility(View.VISIBLE);
					player1_win.setTextColor(getResources().getColor(R.color.black));
					player1_win.setText("弃权");
					player1_win.setBackgroundResource(R.drawable.bg_round_black);
					player2_win.setTextColor(getResources().getColor(R.color.tr_red));
					player2_win.setText("WIN");
					player2_win.setBackgroundResource(R.drawable.bg_round_red);
					score_player1.setText("-");
					score_player2.setText("-");
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
					if (Match.RULE_GROUP
							.equalsIgnoreCase(match.rule) && matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else if (player_2_quit) {
					score_submit1.setText("");
					score_submit2.setText("");
					score_submit1.setVisibility(View.INVISIBLE);
					score_submit2.setVisibility(View.INVISIBLE);
					player1_win.setVisibility(View.VISIBLE);
					player2_win.setVisibility(View.VISIBLE);
					player1_win.setText("WIN");
					player1_win.setTextColor(getResources().getColor(R.color.tr_red));
					player1_win.setBackgroundResource(R.drawable.bg_round_red);
					player2_win.setText("弃权");
					player2_win.setTextColor(getResources().getColor(R.color.black));
					player2_win.setBackgroundResource(R.drawable.bg_round_black);
					score_player1.setText("-");
					score_player2.setText("-");
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(R.color.tr_red));
					if (Match.RULE_GROUP
							.equalsIgnoreCase(match.rule) && matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else {
					score_info.setText("本场已结束");
					score_info
							.setTextColor(getResources().getColor(R.color.tr_red));
					if (matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						score_submit1.setText("");
						score_submit2.setText("");
						score_submit1.setVisibility(View.INVISIBLE);
						score_submit2.setVisibility(View.INVISIBLE);
						score_player1
								.setText(""
										+ matchVs.enroll_list.get(0).a_score);
						score_player2
								.setText(""
										+ matchVs.enroll_list.get(0).b_score);
						if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_a
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.VISIBLE);
							player1_win.setText("WIN");
							player1_win.setTextColor(getResources().getColor(R.color.tr_red));
							player1_win.setBackgroundResource(R.drawable.bg_round_red);
							player2_win.setVisibility(View.INVISIBLE);
						} else if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_b
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win
									.setVisibility(View.VISIBLE);
							player2_win.setText("WIN");
							player2_win.setTextColor(getResources().getColor(R.color.tr_red));
							player2_win.setBackgroundResource(R.drawable.bg_round_red);
						} else {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win
									.setVisibility(View.INVISIBLE);
						}
					}else {
						score_submit1.setText("");
						score_submit2.setText("");
						score_submit1.setVisibility(View.INVISIBLE);
						score_submit2.setVisibility(View.INVISIBLE);
						player1_win.setVisibility(View.INVISIBLE);
						player2_win.setVisibility(View.INVISIBLE);
						score_player1.setText("-");
						score_player2.setText("-");
						score_info.setText("");
					}
				}
			} else {
				score_info.setText("");
				score_player1.setText("-");
				score_player2.setText("-");
				score_submit1.setText("");
				score_submit2.setText("");
				score_submit1.setVisibility(View.INVISIBLE);
				score_submit2.setVisibility(View.INVISIBLE);
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
}
