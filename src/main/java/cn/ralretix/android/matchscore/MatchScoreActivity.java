/*
 * Shows one pairing inside a match and lets its players, referees and organizers enter, confirm,
 * dispute, void, forfeit or clear its score. onCreate binds the views and listeners and calls
 * getMatchDetailed; its handler stores the match and then calls getMatchVs and getMatchVsDynamic.
 * getMatchVsHandler parses the pairing, settles the viewer's single role, shows the menu items
 * that role and the pairing status allow, and fills names, scores, winner marks and three image
 * strips. Every post method shares progressDialog, and on success reloads data and sets RESULT_OK
 * with match_id. A background thread ticks once a second into refreshTimehandler, which rewrites
 * the countdown text.
 */
package cn.ralretix.android.matchscore;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.matchenroll.PlayerInfoActivity;

import com.pelrotor.adapter.MatchScoreEventAdapter;
import com.pelrotor.adapter.MatchScoreImgAdapter;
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
import com.pelrotor.view.HorizontalListView;
import com.pelrotor.view.MyListView;
import com.pelrotor.view.MyListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields rather than locals because the network callbacks, the score-entry
 * listeners, resetSubmit and the one-second countdown handler all read the same cached match,
 * matchVs, status and role. Listeners built inside getMatchVsHandler are attached again on every
 * reload, so each new draw replaces the handlers left by the one before it.
 */
public class MatchScoreActivity extends DJQBaseActivity {
	/**
	 * Request codes that onActivityResult compares against. ALBUM and CAMERA both expect the
	 * picked image's location in a "path" string extra and lead to an upload. DELETE only causes a
	 * reload of the pairing when the result is RESULT_OK.
	 */
	public static final int ALBUM = 0;
	public static final int CAMERA = 1;
	public static final int DELETE = 2;
	/**
	 * The single fixed location where a compressed score photo is written before upload. Each new
	 * pick deletes the file first, so at most one pending photo sits here at a time.
	 */
	private String filePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/djq/cameras/djq.jpg";
	private View back;
	private View cancel;
	/**
	 * ll stays GONE from onCreate until the first call to getMatchVsHandler makes it visible, so
	 * the score area is not shown before there is pairing data to draw in it.
	 */
	private View t, ll;
	private TextView score_info;
	private EditText score_player1;
	private EditText score_player2;
	private TextView score_submit1;
	private TextView score_submit2;
	private View player1_win;
	private View player2_win;
	private ImageView player1_ico;
	private ImageView player2_ico;
	private TextView player1_name;
	private TextView player2_name;
	private View play1_sign;
	private View play2_sign;
	private MyListView listView;
	/**
	 * hideinput becomes visible while a score is being typed. A tap on it or on top calls
	 * resetSubmit, which leaves entry mode and puts back the score view for the cached status.
	 */
	private View hideinput, top;
	/**
	 * True while the score inputs are open for typing. Every entry path sets it: submit, change,
	 * application, arbitration and the group-stage forfeit. A successful post or resetSubmit
	 * clears it, so resetSubmit only redraws when entry mode is really open.
	 */
	private boolean submiting = false;
	private View enter;
	private ImageView enter_ico;
	private View dynamic;
	private View dynamic_back;

	private View waive;
	private View waive_back;
	private TextView waive_name1;
	private TextView waive_name2;
	private View waive_player1;
	private View waive_player2;
	private View waive_other;
	private ImageView waive_touxiang1;
	private ImageView waive_touxiang2;
	/**
	 * Avatar URLs that getUserShow stores for sides A and B when it loads each player's image.
	 */
	private String player1_touxiang_url, player2_touxiang_url;
	private View img, img_back, img_referee;
	private View menu;
	/**
	 * vs_id and match_id come from the launching intent, and match_id defaults to 0 when the extra
	 * is absent. player_id is the viewer's own enroll_id; getMatchVsHandler sets it only when the
	 * viewer appears in enroll_list with the player role, and it is sent as enroll_id on player
	 * posts.
	 */
	private String vs_id;
	private long match_id, player_id;
	private View menu_dynamic;
	private View menu_img;
	private View menu_submit;
	private View menu_change;
	private View menu_confirm;
	private View menu_application;
	private View menu_arbitration;
	private View menu_waive;
	private View menu_cancel;
	private View menu_clean;
	private View connectError;
	private View connectError_refresh;
	private TextView connectError_description;

	/**
	 * Three image strips: one for side A's uploads, one for side B's uploads, and one for
	 * everything else. The lists and their adapters are rebuilt on every draw of the pairing.
	 */
	private HorizontalListView player1ImgListView;
	private HorizontalListView player2ImgListView;
	private HorizontalListView refereeImgListView;
	private MatchScoreImgAdapter player1MatchScoreImgAdapter;
	private MatchScoreImgAdapter player2MatchScoreImgAdapter;
	private MatchScoreImgAdapter refereeMatchScoreImgAdapter;
	private List<MatchVsImg> player1Imgs;
	private List<MatchVsImg> player2Imgs;
	private List<MatchVsImg> refereeImgs;
	private View img_other;
	private View img_player1;
	private View img_player2;
	private TextView img_name1;
	private TextView img_name2;
	private File scoreImgFile;

	private MatchVs matchVs;

	private MatchScoreEventAdapter matchScoreEventAdapter;
	/**
	 * The match this pairing belongs to. Many methods read match.rule, match.status and other
	 * fields without a null check, which is why getMatchVs is only called from
	 * getMatchDetailedHandler after the match has loaded. The connection-error refresh reloads the
	 * match first whenever it is still null.
	 */
	private Match1d5 match;
	/**
	 * The single role used for menus and for posts. getMatchVsHandler picks it from
	 * matchVs.user_role by checking the roles in a fixed order, where a later match overwrites an
	 * earlier one. If no role in the list matches, the field keeps whatever value it had after the
	 * previous draw.
	 */
	private String user_role;
	/**
	 * Set from this referee's entry in match.referee_list. It decides whether a referee, and not
	 * only an organizer, gets the clear-score menu once the pairing has finished.
	 */
	private boolean is_reset_vs;
	/**
	 * The user ids of sides A and B come from the first enroll_list entry. The enroll ids are
	 * taken from whichever entry getMatchVsHandler maps to each side. They are used to place
	 * images, mark who submitted a score, target a forfeit and open player details.
	 */
	private long player_a_uid;
	private long player_b_uid;
	private long player_a_id;
	private long player_b_id;
	/**
	 * Set when a side's enroll_status equals Match.PLAYER_STATUS_QUIT. The finished-pairing view
	 * uses the two flags to show a voided pairing (both quit) or a forfeit win (one quit).
	 */
	private boolean player_1_quit, player_2_quit;
	/**
	 * Receives the result of the file upload started in onActivityResult. The upload counts as
	 * done only if the reply parses to a FileNode whose file_id is present and is not "0". In that
	 * case the file is attached to the pairing through postMatchVsResultImg, and the loading
	 * dialog stays up until that request ends. In every other case a failure toast is shown and
	 * the dialog is closed here.
	 */
	private Handler postScoreImgHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			boolean isSucceed = false;
			if (msg != null && msg.obj != null) {
				String data = msg.obj.toString();
				if (!TextUtils.isEmpty(data)) {
					FileNode fileNode = FileNode.getFileNode(JsonParser
							.decode(data));
					if (fileNode != null && fileNode.file_id != null
							&& !fileNode.file_id.equals("0")) {
						isSucceed = true;
						postMatchVsResultImg(fileNode.file_id, fileNode.path);
					}
				}
			}
			if (!isSucceed) {
				Toast.makeText(MatchScoreActivity.this, "上传图片失败",
						Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		};
	};
	/**
	 * One loading dialog shared by every request. Each call passes the current instance to
	 * showLoadingDialog and stores what it returns, and onFinish or the error paths close it.
	 */
	private Dialog progressDialog;
	/**
	 * Success message for postMatchVsResult. The entry listener sets it just before the call, so
	 * one post method can confirm a player submission, a referee change or an arbitration each
	 * with its own wording.
	 */
	private String toast_description;
	/**
	 * vs_status of the first enroll_list entry. It selects which menu items appear, how the score
	 * area is drawn here and in resetSubmit, and whether the countdown handler rewrites
	 * score_info.
	 */
	private String status;

	/**
	 * player_status of the enroll_list entry whose uid is the viewer's. While a pairing awaits
	 * confirmation, it decides whether the player-as-referee viewer sees the confirm and dispute
	 * items or nothing.
	 */
	private String playerStatus;
	private MatchDynamics matchDynamics;
	private RefreshOverTimeThread refreshOverTimeThread;
	/**
	 * Server time saved when the pairing was last drawn. The countdown shows deadline = seconds *
	 * 1000 + refreshConfirmTime - MainApplication.serverTime. For example, a ttl of 300, a saved
	 * time of 1,000,000 and a current time of 1,060,000 leave 240,000 ms.
	 */
	private long refreshConfirmTime;

	/**
	 * Wiring has to finish before getMatchDetailed runs, because its callbacks draw into the views
	 * found here. The countdown thread starts at once; its handler does nothing until matchVs has
	 * loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchscore);
		Intent intent = getIntent();

		// The extras are read only if an intent exists. A missing match_id stays 0 and is still
		// sent to the detail request.
		if (intent != null) {
			vs_id = intent.getStringExtra("vs_id");
			match_id = intent.getLongExtra("match_id", 0);
		}

		// Any earlier countdown thread is told to stop before a new one is started, so two threads
		// do not post ticks at the same time.
		if (refreshOverTimeThread != null) {
			refreshOverTimeThread.isStop = true;
		}
		refreshOverTimeThread = new RefreshOverTimeThread();
		refreshOverTimeThread.start();
		back = findViewById(R.id.matchscore_back);
		score_player1 = (EditText) findViewById(R.id.matchscore_score_player1);
		score_player2 = (EditText) findViewById(R.id.matchscore_score_player2);
		score_info = (TextView) findViewById(R.id.matchscore_score_info);
		score_submit1 = (TextView) findViewById(R.id.matchscore_player1_submit);
		score_submit2 = (TextView) findViewById(R.id.matchscore_player2_submit);
		player1_win = findViewById(R.id.matchscore_player1_win);
		player2_win = findViewById(R.id.matchscore_player2_win);
		player1_ico = (ImageView) findViewById(R.id.matchscore_player1_ico);
		player2_ico = (ImageView) findViewById(R.id.matchscore_player2_ico);
		player1_name = (TextView) findViewById(R.id.matchscore_player1_name);
		player2_name = (TextView) findViewById(R.id.matchscore_player2_name);
		play1_sign = findViewById(R.id.matchscore_player1_sign);
		play2_sign = findViewById(R.id.matchscore_player2_sign);
		listView = (MyListView) findViewById(R.id.matchscore_listview);
		hideinput = findViewById(R.id.matchscore_hideinput);
		top = findViewById(R.id.matchscore_top);
		menu = findViewById(R.id.matchscore_menu);
		menu_dynamic = findViewById(R.id.matchscore_menu_dynamic);
		menu_img = findViewById(R.id.matchscore_menu_img);
		menu_submit = findViewById(R.id.matchscore_menu_submit);
		menu_change = findViewById(R.id.matchscore_menu_change);
		menu_confirm = findViewById(R.id.matchscore_menu_confirm);
		menu_application = findViewById(R.id.matchscore_menu_application);
		menu_arbitration = findViewById(R.id.matchscore_menu_arbitration);
		menu_waive = findViewById(R.id.matchscore_menu_waive);
		menu_cancel = findViewById(R.id.matchscore_menu_cancel);
		menu_clean = findViewById(R.id.matchscore_menu_clean);

		dynamic = findViewById(R.id.matchscore_dynamic);
		dynamic_back = findViewById(R.id.matchscore_dynamic_back);

		// The action menu items start hidden. getMatchVsHandler shows only those that the resolved
		// role and the pairing status allow.
		menu_submit.setVisibility(View.GONE);
		menu_change.setVisibility(View.GONE);
		menu_confirm.setVisibility(View.GONE);
		menu_application.setVisibility(View.GONE);
		menu_arbitration.setVisibility(View.GONE);
		menu_waive.setVisibility(View.GONE);
		menu_cancel.setVisibility(View.GONE);
		menu_clean.setVisibility(View.GONE);
		waive = findViewById(R.id.matchscore_waive);
		waive_other = findViewById(R.id.matchscore_waive_other);
		waive_back = findViewById(R.id.matchscore_waive_back);
		waive_player1 = findViewById(R.id.matchscore_waive_player1);
		waive_player2 = findViewById(R.id.matchscore_waive_player2);
		waive_name1 = (TextView) findViewById(R.id.matchscore_waive_player1_name);
		waive_name2 = (TextView) findViewById(R.id.matchscore_waive_player2_name);
		waive_touxiang1 = (ImageView) findViewById(R.id.matchscore_waive_player1_touxiang);
		waive_touxiang2 = (ImageView) findViewById(R.id.matchscore_waive_player2_touxiang);

		img = findViewById(R.id.matchscore_img);
		img_other = findViewById(R.id.matchscore_img_other);
		img_back = findViewById(R.id.matchscore_img_back);
		img_player1 = findViewById(R.id.matchscore_img_player1);
		img_player2 = findViewById(R.id.matchscore_img_player2);
		img_name1 = (TextView) findViewById(R.id.matchscore_img_player1_name);
		img_name2 = (TextView) findViewById(R.id.matchscore_img_player2_name);
		img_referee = findViewById(R.id.matchscore_img_referee);
		player1ImgListView = (HorizontalListView) findViewById(R.id.matchscore_img_player1_listview);
		player2ImgListView = (HorizontalListView) findViewById(R.id.matchscore_img_player2_listview);
		refereeImgListView = (HorizontalListView) findViewById(R.id.matchscore_img_referee_listview);
		enter = findViewById(R.id.matchscore_enter);
		enter_ico = (ImageView) findViewById(R.id.matchscore_enter_img);
		t = findViewById(R.id.matchscore_t);
		ll = findViewById(R.id.matchscore_ll);
		connectError = findViewById(R.id.matchscore_connecterror);
		connectError_refresh = findViewById(R.id.connecterror_refresh);
		connectError_description = (TextView) findViewById(R.id.connecterror_description);
		cancel = findViewById(R.id.matchscore_cancel);
		ll.setVisibility(View.GONE);

		// Retries whatever failed: the match detail if it never loaded, otherwise just the
		// pairing. ClickUtil filters out a fast double tap so the retry is not sent twice.
		connectError_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					if (match == null) {
						getMatchDetailed();
					} else {
						getMatchVs();
					}
				}
			}
		});

		// Closes the screen with a slide-out animation. Any result set by an earlier successful
		// post, RESULT_OK with match_id, is returned to the caller.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
					finish();
					overridePendingTransition(R.anim.no, R.anim.out_of_right);
				}
			}
		});
		// waive_back and waive_other both slide the forfeit panel down over 200 ms. The panel is
		// hidden only when the animation ends, so it stays drawn while it moves.
		waive_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreActivity.this, R.anim.out_of_bottom);
				animation.setDuration(200);
				waive.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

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
		waive_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreActivity.this, R.anim.out_of_bottom);
				animation.setDuration(200);
				waive.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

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

		// Makes the image panel visible before the slide-in starts, because an animation on a GONE
		// view would not be drawn.
		menu_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				img.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreActivity.this, R.anim.in_from_bottom);
				animation.setDuration(200);
				img.startAnimation(animation);
			}
		});
		// These empty listeners make the panel backgrounds clickable, so taps inside the forfeit
		// and image panels are taken by the panel and do not reach the views underneath.
		waive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		img_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreActivity.this, R.anim.out_of_bottom);
				animation.setDuration(200);
				img.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						img.setVisibility(View.GONE);
					}
				});

			}
		});

		img_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Animation animation = AnimationUtils.loadAnimation(
						MatchScoreActivity.this, R.anim.out_of_bottom);
				animation.setDuration(200);
				img.startAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						img.setVisibility(View.GONE);
					}
				});

			}
		});
		// Records a forfeit by player 2. Under the group rule a score is still needed: player 1's
		// field opens for typing while player 2's is locked at "0", and the enter icon asks for
		// confirmation. Under other rules a dialog appears at once and posts 0:0 against
		// player_b_id. In both cases the forfeit panel slides away. match must already be loaded
		// because match.rule is read here.
		waive_player2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					Log.e("rule", match.rule);
					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)) {
						DeviceUtils.showSoftInput(MatchScoreActivity.this);
						submiting = true;
						hideinput.setVisibility(View.VISIBLE);
						enter.setVisibility(View.VISIBLE);
						enter_ico
								.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
						score_player1.setText("");
						score_player2.setText("0");
						score_player1.setEnabled(true);
						score_player2.setEnabled(false);
						score_player1.setTextColor(getResources().getColor(
								R.color.black));
						score_player2.setTextColor(getResources().getColor(
								R.color.white));
						score_player1
								.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
						score_player2.setBackgroundDrawable(null);
						score_player1.requestFocus();
						enter_ico.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!ClickUtil.isFastDoubleClick(v)) {
									// A blank field counts as "0". After this, the length check in
									// the confirm step passes, and a forfeit with no score typed
									// posts "0" for the winner.
									if (score_player1.getText().toString()
											.length() == 0) {
										score_player1.setText("0");
									}
									View myView = LayoutInflater.from(
											MatchScoreActivity.this).inflate(
											R.layout.dialog_enterinfo, null);
									final Dialog dialog = new Dialog(
											MatchScoreActivity.this,
											R.style.Translucent_NoTitle);
									dialog.setContentView(myView);
									final TextView title = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_title);
									final TextView enter = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_enter);
									final TextView canel = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_cancel);
									DialogUtil.showDialog(dialog);
									title.setText("是否将选手"
											+ player2_name.getText()
											+ "作弃权处理？确认后，另外一名选手将自动获得胜利");

									enter.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// The winner's score has to be numeric and non-empty.
											// The forfeiting side's score is the fixed "0", and
											// the enroll id sent is the side that forfeits.
											if (StringUtils
													.checknum(score_player1
															.getText()
															.toString())
													&& score_player1.getText()
															.toString()
															.length() > 0) {

												postMatchVsInvalidsingle(
														player_b_id,
														score_player1.getText()
																.toString(), "0");
											} else {
												Toast.makeText(
														MatchScoreActivity.this,
														"小组赛选手弃权要填成绩",
														Toast.LENGTH_SHORT)
														.show();
											}
											dialog.dismiss();
										}
									});
									canel.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// Cancelling also closes entry mode, because it was
											// opened before this dialog appeared.
											resetSubmit();
											dialog.dismiss();
										}
									});
								}
							}
						});
					} else {
						View myView = LayoutInflater.from(
								MatchScoreActivity.this).inflate(
								R.layout.dialog_enterinfo, null);
						final Dialog dialog = new Dialog(MatchScoreActivity.this,
								R.style.Translucent_NoTitle);
						dialog.setContentView(myView);
						final TextView title = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_title);
						final TextView enter = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_enter);
						final TextView canel = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_cancel);
						DialogUtil.showDialog(dialog);
						title.setText("是否将选手" + player2_name.getText()
								+ "作弃权处理？确认后，另外一名选手将自动获得胜利");

						enter.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								postMatchVsInvalidsingle(player_b_id, "0", "0");
								dialog.dismiss();
							}
						});
						canel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}

					Animation animation = AnimationUtils.loadAnimation(
							MatchScoreActivity.this, R.anim.out_of_bottom);
					animation.setDuration(200);
					waive.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener() {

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

			}
		});
		// Mirror of the player 2 forfeit: here player 1 forfeits. In the group case player 2's
		// field takes the score, and the post sends player_a_id with "0" for side A and the typed
		// score for side B.
		waive_player1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick(v)) {
					Log.e("rule", match.rule);
					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)) {
						DeviceUtils.showSoftInput(MatchScoreActivity.this);
						submiting = true;
						hideinput.setVisibility(View.VISIBLE);
						enter.setVisibility(View.VISIBLE);
						enter_ico
								.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
						score_player1.setText("0");
						score_player2.setText("");
						score_player1.setEnabled(false);
						score_player2.setEnabled(true);
						score_player1.setTextColor(getResources().getColor(
								R.color.white));
						score_player2.setTextColor(getResources().getColor(
								R.color.black));
						score_player1.setBackgroundDrawable(null);
						score_player2
								.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
						score_player2.requestFocus();
						enter_ico.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!ClickUtil.isFastDoubleClick(v)) {
									if (score_player2.getText().toString()
											.length() == 0) {
										score_player2.setText("0");
									}
									View myView = LayoutInflater.from(
											MatchScoreActivity.this).inflate(
											R.layout.dialog_enterinfo, null);
									final Dialog dialog = new Dialog(
											MatchScoreActivity.this,
											R.style.Translucent_NoTitle);
									dialog.setContentView(myView);
									final TextView title = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_title);
									final TextView enter = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_enter);
									final TextView canel = (TextView) myView
											.findViewById(R.id.dialog_enterinfo_cancel);
									DialogUtil.showDialog(dialog);
									title.setText("是否将选手"
											+ player1_name.getText()
											+ "作弃权处理？确认后，另外一名选手将自动获得胜利");

									enter.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (StringUtils
													.checknum(score_player2
															.getText()
															.toString())
													&& score_player2.getText()
															.toString()
															.length() > 0) {

												postMatchVsInvalidsingle(
														player_a_id,
														"0",
														score_player2.getText()
																.toString());
											} else {
												Toast.makeText(
														MatchScoreActivity.this,
														"小组赛选手弃权要填成绩",
														Toast.LENGTH_SHORT)
														.show();
											}
											dialog.dismiss();
										}
									});
									canel.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											resetSubmit();
											dialog.dismiss();
										}
									});
								}
							}
						});
					} else {
						View myView = LayoutInflater.from(
								MatchScoreActivity.this).inflate(
								R.layout.dialog_enterinfo, null);
						final Dialog dialog = new Dialog(MatchScoreActivity.this,
								R.style.Translucent_NoTitle);
						dialog.setContentView(myView);
						final TextView title = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_title);
						final TextView enter = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_enter);
						final TextView canel = (TextView) myView
								.findViewById(R.id.dialog_enterinfo_cancel);
						DialogUtil.showDialog(dialog);
						title.setText("是否将选手" + player1_name.getText()
								+ "作弃权处理？确认后，另外一名选手将自动获得胜利");

						enter.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								postMatchVsInvalidsingle(player_a_id, "0", "0");
								dialog.dismiss();
							}
						});
						canel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
					}

					Animation animation = AnimationUtils.loadAnimation(
							MatchScoreActivity.this, R.anim.out_of_bottom);
					animation.setDuration(200);
					waive.startAnimation(animation);
					animation.setAnimationListener(new AnimationListener() {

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

			}
		});
		// Limits the field to two characters. Typing "123" becomes "12" with the cursor moved to
		// the end. Calling setText here fires the watcher again, but a length of 2 does not pass
		// the check, so it stops after one round.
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
		// Enter moves focus to the other score field. Returning false lets the key event keep its
		// normal handling as well.
		score_player1.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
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
		score_player2.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					score_player1.requestFocus();
				}
				return false;
			}
		});
		// Pull-to-refresh reloads only the pairing, not the match or the events. The list's
		// refresh state is ended at once, not when the request completes.
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMatchVs();
				listView.onRefreshComplete();
			}
		});
		// Touching the event list leaves score entry mode. Returning false lets the list still
		// scroll and handle the touch.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetSubmit();
				return false;
			}
		});
		// Starts the load chain: match detail, then pairing and events from its handler.
		getMatchDetailed();
		// The events panel and the menu take each other's place: opening one hides the other, and
		// the back control reverses it.
		menu_dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dynamic.setVisibility(View.VISIBLE);
				menu.setVisibility(View.GONE);
			}
		});
		dynamic_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dynamic.setVisibility(View.GONE);
				menu.setVisibility(View.VISIBLE);
			}
		});

		top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				resetSubmit();
			}
		});
		hideinput.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetSubmit();

			}
		});

	}

	/**
	 * Registers the screen with the analytics agent and makes it the application's current
	 * activity on each resume.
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
	}

	/**
	 * Setting the flag stops the countdown thread after its current sleep. At most one more tick
	 * may still reach refreshTimehandler after this.
	 */
	@Override
	protected void onDestroy() {
		if (refreshOverTimeThread != null) {
			refreshOverTimeThread.isStop = true;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the list that starts with the upload entry (id -1) asked, so only its adapter gets the answer.
		for (MatchScoreImgAdapter adapter : new MatchScoreImgAdapter[]{player1MatchScoreImgAdapter,
				player2MatchScoreImgAdapter, refereeMatchScoreImgAdapter}) {
			// An adapter is skipped if it is null (no pairing drawn yet) or if its list is empty.
			// getMatchVsHandler adds the upload slot to at most one of the three lists per draw,
			// so at most one adapter receives the answer.
			if (adapter != null && !adapter.getAllList().isEmpty() && adapter.getAllList().get(0).id == -1)
				adapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The back key is consumed here, and the screen closes with its own enter and exit animations
	 * instead of the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_of_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Both picture branches follow the same path. They delete the old photo, compress the picked
	 * image, save it to filePath, and upload it on the shared executor with the result going to
	 * postScoreImgHandler. That handler then attaches the file to the pairing, and a reload
	 * follows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode);
		if (requestCode == ALBUM) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Deleting first means that a failed compression leaves nothing at filePath.
					// The exists() check below then blocks an upload of a photo picked earlier.
					new File(filePath).delete();
					String path = data.getStringExtra("path");
					if (path != null) {
						Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
						if (bitmap != null) {
							FileUtils.createFileDir("cameras");
							FileUtils.saveConfig(
									BitmapUtils.bitmapToBytes(bitmap), filePath);
							scoreImgFile = new File(filePath);
						}
					}

					if (scoreImgFile != null && scoreImgFile.exists()) {
						progressDialog = DialogUtil.showLoadingDialog(this,
								progressDialog);
						// The upload runs off the main thread. Its result comes back through
						// postScoreImgHandler, which runs on the main thread because it was
						// created there with the activity.
						MainApplication.getApplication().executorService
								.execute(new Runnable() {
									@Override
									public void run() {
										HttpUtil.postFile(
												HttpUtil
														.getFILE_IP(MatchScoreActivity.this)
														+ HttpUtil.FILE_UPLOAD,
												"camera.jpg", scoreImgFile
														.getAbsolutePath(),
												postScoreImgHandler,
												"VS_SCORE_IMG");
									}
								});

					}
				}
			}
		} else if (requestCode == CAMERA) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					new File(filePath).delete();
					String path = data.getStringExtra("path");
					if (path != null) {
						Bitmap bitmap = BitmapUtils.compressBitmap(1280, path);
						if (bitmap != null) {
							FileUtils.createFileDir("cameras");
							FileUtils.saveConfig(
									BitmapUtils.bitmapToBytes(bitmap), filePath);
							scoreImgFile = new File(filePath);
						}
					}
					scoreImgFile = new File(filePath);
					if (scoreImgFile != null && scoreImgFile.exists()) {
						progressDialog = DialogUtil.showLoadingDialog(this,
								progressDialog);
						MainApplication.getApplication().executorService
								.execute(new Runnable() {
									@Override
									public void run() {
										HttpUtil.postFile(
												HttpUtil
														.getFILE_IP(MatchScoreActivity.this)
														+ HttpUtil.FILE_UPLOAD,
												"camera.jpg", scoreImgFile
														.getAbsolutePath(),
												postScoreImgHandler,
												"VS_SCORE_IMG");
									}
								});

					}
				}
			}
		} else if (requestCode == DELETE) {
			// A successful delete of an image elsewhere only needs the pairing reloaded, so the
			// image strips are rebuilt.
			if (resultCode == RESULT_OK) {
				getMatchVs();
			}
		}

	}

	/**
	 * Sends a dispute to the referees with the scores the player has just typed. If either field
	 * cannot be parsed, the inner catch leaves out a_score and b_score but still sends the
	 * request. On success entry mode closes, the pairing reloads and RESULT_OK with match_id is
	 * set. A server error with a description is shown as a toast.
	 */
	private void postMatchVsApplyReferee() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
				progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			jsonObject.put("rule", match.rule);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("enroll_id", player_id);
			try {
				jsonObject.put("a_score",
						Integer.parseInt(score_player1.getText().toString()));
				jsonObject.put("b_score",
						Integer.parseInt(score_player2.getText().toString()));
			} catch (Exception e) {
			}

			HttpMethodUtils
					.getInstance()
					.apiService
					.postMatchVsApplyReferee(
							HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreActivity.this,
										"操作成功，请耐心等待仲裁", Toast.LENGTH_SHORT)
										.show();
								enter.setVisibility(View.GONE);
								submiting = false;
								hideinput.setVisibility(View.GONE);
								score_player1.setEnabled(false);
								score_player2.setEnabled(false);
								score_player1.setBackgroundDrawable(null);
								score_player2.setBackgroundDrawable(null);
								score_player1.setTextColor(getResources()
										.getColor(R.color.white));
								score_player2.setTextColor(getResources()
										.getColor(R.color.white));
								getMatchVs();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else if (reMessage != null
									&& reMessage.error_description != null) {
								Toast.makeText(MatchScoreActivity.this,
										reMessage.error_description,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreActivity.this,
									HttpMethodUtils.getErrorDescription(
											errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Posts a score from any entry path. isReferee is false only on the player-as-referee submit,
	 * which adds the viewer's enroll_id. A referee role adds the referee_id of the first enroll
	 * entry.
	 */
	private void postMatchVsResult(final boolean isReferee) {
		int a_score = 0;
		int b_score = 0;
		try {
			a_score = Integer.parseInt(score_player1.getText().toString());
			b_score = Integer.parseInt(score_player2.getText().toString());
		} catch (Exception e) {
		}
		// Any score that parses to 0:0 is refused before a request is made. For example "00" and
		// "0" parse to 0 and 0 and show the refusal toast. An unparsable field also stays 0, but
		// the callers check for digits first.
		if (a_score == 0 && b_score == 0) {
			Toast.makeText(this, "不允许提交0：0的比分", Toast.LENGTH_SHORT).show();
		} else {

			progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
					progressDialog);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("match_id", match_id);
				jsonObject.put("access_token", MainApplication.getApplication()
						.getAccess_token());
				jsonObject.put("vs_id", vs_id);
				jsonObject.put("uid", MainApplication.getApplication().getUid());
				try {
					jsonObject.put("a_score",
							Integer.parseInt(score_player1.getText()
									.toString()));
					jsonObject.put("b_score",
							Integer.parseInt(score_player2.getText()
									.toString()));
				} catch (Exception e) {
				}
				jsonObject.put("u_role", user_role);
				if (!isReferee) {
					jsonObject.put("enroll_id", player_id);
				}
				if (MatchVs.USER_ROLE_REFEREE.equals(user_role)
						&& matchVs != null && matchVs.enroll_list != null
						&& matchVs.enroll_list.size() > 0) {
					jsonObject
							.put("referee_id",
									matchVs.enroll_list.get(0).referee_id);
				}

				HttpMethodUtils
						.getInstance()
						.apiService
						.postMatchVsResult(
								HttpMethodUtils.getfromJson(jsonObject))
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new BaseObserver<ReMessage>() {

							@Override
							public void onSuccess(ReMessage reMessage) {
								if (reMessage != null
										&& "REP000"
												.equals(reMessage.error_code)) {
									// toast_description was set by the entry listener that called
									// this method, so the message matches the action the user
									// took.
									Toast.makeText(MatchScoreActivity.this,
											toast_description,
											Toast.LENGTH_SHORT).show();
									enter.setVisibility(View.GONE);
									submiting = false;
									hideinput.setVisibility(View.GONE);
									score_player1.setEnabled(false);
									score_player2.setEnabled(false);
									score_player1.setBackgroundDrawable(null);
									score_player2.setBackgroundDrawable(null);
									score_player1.setTextColor(getResources()
											.getColor(R.color.white));
									score_player2.setTextColor(getResources()
											.getColor(R.color.white));
									getMatchVs();
									Intent intent = new Intent();
									intent.putExtra("match_id", match_id);
									setResult(RESULT_OK, intent);
								} else if (reMessage != null
										&& reMessage.error_description != null) {
									Toast.makeText(MatchScoreActivity.this,
											reMessage.error_description,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								if (progressDialog != null) {
									DialogUtil.dismissDialog(progressDialog);
								}
							}

							@Override
							public void onFail(int errorCode, String errorMsg) {
								Toast.makeText(
										MatchScoreActivity.this,
										HttpMethodUtils.getErrorDescription(
												errorCode, errorMsg),
										Toast.LENGTH_SHORT).show();
							}
						});
			} catch (JSONException e) {
				if (progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		}

	}

	/**
	 * Accepts the score already on record. No score fields are sent; isReferee only decides
	 * whether the viewer's enroll_id is included.
	 */
	private void postMatchVsConfrimResult(boolean isReferee) {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
				progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("u_role", user_role);
			if (!isReferee) {
				jsonObject.put("enroll_id", player_id);
			}
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			HttpMethodUtils
					.getInstance()
					.apiService
					.postMatchVsConfrimResult(
							HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreActivity.this,
										"操作成功，对阵已结束", Toast.LENGTH_SHORT).show();
								getMatchVs();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else if (reMessage != null
									&& reMessage.error_description != null) {
								Toast.makeText(MatchScoreActivity.this,
										reMessage.error_description,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreActivity.this,
									HttpMethodUtils.getErrorDescription(
											errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}

	}

	/**
	 * Voids the whole pairing, which the confirmation text describes as both sides forfeiting. The
	 * catch covers any exception while building the request, so the dialog closes if that step
	 * fails.
	 */
	private void postMatchVsInvalidVs() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
				progressDialog);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			HttpMethodUtils
					.getInstance()
					.apiService
					.postMatchVsInvalid(HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreActivity.this,
										"操作成功，对阵已作废", Toast.LENGTH_SHORT).show();
								enter.setVisibility(View.GONE);
								submiting = false;
								hideinput.setVisibility(View.GONE);
								score_player1.setEnabled(false);
								score_player2.setEnabled(false);
								score_player1.setBackgroundDrawable(null);
								score_player2.setBackgroundDrawable(null);
								getMatchVs();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							} else if (reMessage != null
									&& reMessage.error_description != null) {
								Toast.makeText(MatchScoreActivity.this,
										reMessage.error_description,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreActivity.this,
									HttpMethodUtils.getErrorDescription(
											errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}

	}

	/**
	 * Records one side's forfeit. enroll_id names the side that forfeits, and the scores are sent
	 * as strings under score_a and score_b. On success entry mode closes, the pairing reloads and
	 * RESULT_OK with match_id is set.
	 */
	private void postMatchVsInvalidsingle(long enroll_id, String a_score,
			String b_score) {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
				progressDialog);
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
		HttpMethodUtils
				.getInstance()
				.apiService
				.postMatchVsInvalidsingle(
						HttpMethodUtils.getfromJson(jsonObject))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<ReMessage>() {

					@Override
					public void onSuccess(ReMessage reMessage) {
						if (reMessage != null
								&& "REP000".equals(reMessage.error_code)) {
							Toast.makeText(MatchScoreActivity.this,
									"操作成功，对阵已结束", Toast.LENGTH_SHORT).show();
							enter.setVisibility(View.GONE);
							submiting = false;
							hideinput.setVisibility(View.GONE);
							score_player1.setEnabled(false);
							score_player2.setEnabled(false);
							score_player1.setBackgroundDrawable(null);
							score_player2.setBackgroundDrawable(null);
							score_player1.setTextColor(getResources().getColor(
									R.color.white));
							score_player2.setTextColor(getResources().getColor(
									R.color.white));
							getMatchVs();
							Intent intent = new Intent();
							intent.putExtra("match_id", match_id);
							setResult(RESULT_OK, intent);
						} else if (reMessage != null
								&& reMessage.error_description != null) {
							Toast.makeText(MatchScoreActivity.this,
									reMessage.error_description,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog != null) {
							DialogUtil.dismissDialog(progressDialog);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(
								MatchScoreActivity.this,
								HttpMethodUtils.getErrorDescription(errorCode,
										errorMsg), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Clears the result of a finished pairing. The request passes its values as separate
	 * parameters, not as a JSON body.
	 */
	private void postMatchVsReset() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中",
				progressDialog);
		HttpMethodUtils
				.getInstance()
				.apiService
				.postMatchVsReset(
						vs_id,
						MainApplication.getApplication().getAccess_token(),
						MainApplication.getApplication().getUid(), match_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<ReMessage>() {

					@Override
					public void onSuccess(ReMessage reMessage) {
						if (reMessage != null
								&& "REP000".equals(reMessage.error_code)) {
							Toast.makeText(MatchScoreActivity.this,
									"操作成功，成绩已清空", Toast.LENGTH_SHORT).show();
							// On success the whole chain reloads from the match detail, not just
							// the pairing, so rule, status and referee data are read again along
							// with the pairing and its events.
							getMatchDetailed();
							Intent intent = new Intent();
							intent.putExtra("match_id", match_id);
							setResult(RESULT_OK, intent);
						} else if (reMessage != null
								&& reMessage.error_description != null) {
							Toast.makeText(MatchScoreActivity.this,
									reMessage.error_description,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog != null) {
							DialogUtil.dismissDialog(progressDialog);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(
								MatchScoreActivity.this,
								HttpMethodUtils.getErrorDescription(errorCode,
										errorMsg), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Rebuilds the pairing screen from a fresh server reply. If parsing gives null, only ll
	 * becomes visible and the earlier state stays as it was.
	 */
	private void getMatchVsHandler(String _matchVs) {
		ll.setVisibility(View.VISIBLE);
		matchVs = MatchVs.getMatchVs(JsonParser.decode(_matchVs));

		if (matchVs != null) {
			// Every menu item is hidden first, so a reload after a status change does not leave
			// items from the previous state visible.
			menu_img.setVisibility(View.GONE);
			menu_dynamic.setVisibility(View.GONE);
			menu_submit.setVisibility(View.GONE);
			menu_change.setVisibility(View.GONE);
			menu_confirm.setVisibility(View.GONE);
			menu_application.setVisibility(View.GONE);
			menu_arbitration.setVisibility(View.GONE);
			menu_waive.setVisibility(View.GONE);
			menu_cancel.setVisibility(View.GONE);
			menu_clean.setVisibility(View.GONE);
			// The rule comes from the rule_list entry whose stage equals match.stage_no, and a
			// later match in the list wins. A rule attached to the pairing itself then overrides
			// it, so later code that checks for the group rule sees the pairing's own rule.
			if (match.rule_list != null && match.rule_list.size() > 0) {
				for (int i = 0; i < match.rule_list.size(); i++) {
					if (match.stage_no == match.rule_list.get(i).stage) {
						match.rule = match.rule_list.get(i).rule_type;
					}
				}
			}
			if (matchVs.rule != null) {
				match.rule = matchVs.rule.rule_type;
			}
			matchVs.is_player_referee = match.is_player_referee;
			matchVs.user_role = match.user_role;
			boolean isPlayer = false;
			// The viewer counts as a player if their uid appears in enroll_list, and playerStatus
			// is taken from that entry.
			if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
				for (int i = 0; i < matchVs.enroll_list.size(); i++) {
					if (MainApplication.getApplication().getUid() == matchVs.enroll_list
							.get(i).uid) {
						isPlayer = true;
						playerStatus = matchVs.enroll_list.get(i).player_status;
					}
				}
			}
			// Any player, referee or organizer role in the list opens the image and events menus.
			// A viewer whose list holds none of these, such as only the visitor role, gets
			// neither.
			if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_PLAYER.equals(matchVs.user_role
							.get(i))) {
						menu_img.setVisibility(View.VISIBLE);
						menu_dynamic.setVisibility(View.VISIBLE);
					} else if (MatchVs.USER_ROLE_REFEREE
							.equals(matchVs.user_role.get(i))) {
						menu_img.setVisibility(View.VISIBLE);
						menu_dynamic.setVisibility(View.VISIBLE);
					} else if (MatchVs.USER_ROLE_ORGANIZER
							.equals(matchVs.user_role.get(i))) {
						menu_img.setVisibility(View.VISIBLE);
						menu_dynamic.setVisibility(View.VISIBLE);
					}
				}
			}

			if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
				status = matchVs.enroll_list.get(0).vs_status;
			}
			Log.e("isplayer", isPlayer + "");
			// When players referee their own pairings and the viewer plays in this one while it is
			// still being created, player is checked last, so it beats referee and organizer. For
			// example, roles [referee, player] give player. Otherwise the order is visitor,
			// player, referee, organizer, so [player, referee] gives referee.
			if (matchVs.is_player_referee && isPlayer
					&& MatchVs.STATUS_CREATE.equals(status)) {
				Log.e("isplayerfromreferee", "true");

				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_VISITOR.equals(matchVs.user_role
								.get(i))) {
							user_role = MatchVs.USER_ROLE_VISITOR;
						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_REFEREE.equals(matchVs.user_role
								.get(i))) {
							user_role = MatchVs.USER_ROLE_REFEREE;
						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_ORGANIZER
								.equals(matchVs.user_role.get(i))) {
							user_role = MatchVs.USER_ROLE_ORGANIZER;
						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_PLAYER.equals(matchVs.user_role
								.get(i))) {

							if (matchVs.enroll_list != null
									&& matchVs.enroll_list.size() > 0) {
								for (int j = 0; j < matchVs.enroll_list.size(); j++) {
									if (matchVs.enroll_list.get(j).uid == MainApplication
											.getApplication().getUid()) {
										user_role = MatchVs.USER_ROLE_PLAYER;
										// player_id is taken from the entry whose uid is the
										// viewer's. It is later sent as enroll_id on the
										// player-as-referee posts.
										player_id = matchVs.enroll_list.get(j).enroll_id;
									}
								}
							}

						}
					}
				}
			} else {
				Log.e("isplayerfromreferee", "false");
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_VISITOR.equals(matchVs.user_role
								.get(i))) {
							user_role = MatchVs.USER_ROLE_VISITOR;
						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_PLAYER.equals(matchVs.user_role
								.get(i))) {

							if (matchVs.enroll_list != null
									&& matchVs.enroll_list.size() > 0) {
								for (int j = 0; j < matchVs.enroll_list.size(); j++) {
									if (matchVs.enroll_list.get(j).uid == MainApplication
											.getApplication().getUid()) {
										user_role = MatchVs.USER_ROLE_PLAYER;
										player_id = matchVs.enroll_list.get(j).enroll_id;
									}
								}
							}

						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_REFEREE.equals(matchVs.user_role
								.get(i))) {
							user_role = MatchVs.USER_ROLE_REFEREE;
						}
					}
				}
				if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
					for (int i = 0; i < matchVs.user_role.size(); i++) {
						if (MatchVs.USER_ROLE_ORGANIZER
								.equals(matchVs.user_role.get(i))) {
							user_role = MatchVs.USER_ROLE_ORGANIZER;
						}
					}
				}
			}
			Log.e("user_role", user_role + "");

			// is_reset_vs is updated only while the resolved role is referee; for any other role
			// it keeps its earlier value. It is read only together with the referee role when
			// deciding on the clear menu.
			if (MatchVs.USER_ROLE_REFEREE.equals(user_role) && match != null
					&& match.referee_list.size() > 0) {
				for (int i = 0; i < match.referee_list.size(); i++) {
					if (MainApplication.getApplication().getUid() == match.referee_list
							.get(i).uid) {
						is_reset_vs = match.referee_list.get(i).is_reset_vs;
					}
				}
			}

			// Side A and B user ids come from the first entry. Each entry is then placed on a
			// side. If enroll_id_a equals enroll_id_b, the list position decides: index 0 is side
			// A and index 1 is side B. Otherwise the entry's enroll_id is matched, so with
			// enroll_id_a 11 and enroll_id_b 12, the entry with enroll_id 12 fills side B's name,
			// forfeit label and image label.
			if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
				for (int i = 0; i < matchVs.enroll_list.size(); i++) {
					if (i == 0) {
						player_a_uid = matchVs.enroll_list.get(i).enroll_uid_a;
						player_b_uid = matchVs.enroll_list.get(i).enroll_uid_b;
					}
					if (matchVs.enroll_list.get(i).enroll_id_a == matchVs.enroll_list
							.get(i).enroll_id_b) {
						if (i == 0) {
							player1_name
									.setText(matchVs.enroll_list.get(i).full_name);
							waive_name1
									.setText(matchVs.enroll_list.get(i).full_name);
							img_name1
									.setText(matchVs.enroll_list.get(i).full_name);
							player_a_id = matchVs.enroll_list.get(i).enroll_id;
							if (Match.PLAYER_STATUS_QUIT
									.equals(matchVs.enroll_list.get(i).enroll_status)) {
								player_1_quit = true;
							} else {
								player_1_quit = false;
							}
						} else if (i == 1) {
							player2_name
									.setText(matchVs.enroll_list.get(i).full_name);
							waive_name2
									.setText(matchVs.enroll_list.get(i).full_name);
							img_name2
									.setText(matchVs.enroll_list.get(i).full_name);
							player_b_id = matchVs.enroll_list.get(i).enroll_id;
							if (Match.PLAYER_STATUS_QUIT
									.equals(matchVs.enroll_list.get(i).enroll_status)) {
								player_2_quit = true;
							} else {
								player_2_quit = false;
							}
						}

					} else {
						if (matchVs.enroll_list.get(i).enroll_id == matchVs.enroll_list
								.get(i).enroll_id_a) {
							player1_name
									.setText(matchVs.enroll_list.get(i).full_name);
							waive_name1
									.setText(matchVs.enroll_list.get(i).full_name);
							img_name1
									.setText(matchVs.enroll_list.get(i).full_name);
							player_a_id = matchVs.enroll_list.get(i).enroll_id;
							if (Match.PLAYER_STATUS_QUIT
									.equals(matchVs.enroll_list.get(i).enroll_status)) {
								player_1_quit = true;
							} else {
								player_1_quit = false;
							}
						} else if (matchVs.enroll_list.get(i).enroll_id == matchVs.enroll_list
								.get(i).enroll_id_b) {
							player2_name
									.setText(matchVs.enroll_list.get(i).full_name);
							waive_name2
									.setText(matchVs.enroll_list.get(i).full_name);
							img_name2
									.setText(matchVs.enroll_list.get(i).full_name);
							player_b_id = matchVs.enroll_list.get(i).enroll_id;
							if (Match.PLAYER_STATUS_QUIT
									.equals(matchVs.enroll_list.get(i).enroll_status)) {
								player_2_quit = true;
							} else {
								player_2_quit = false;
							}
						}
					}
					// One avatar request is sent per entry that has a user id. getUserShow matches
					// each reply back to its side by uid, so replies may arrive in any order.
					if (matchVs.enroll_list.get(i).uid > 0) {
						getUserShow(matchVs.enroll_list.get(i).uid);
					}
				}
			}
			if (MatchVs.USER_ROLE_PLAYER.equals(user_role)
					&& matchVs.is_player_referee
					&& !MatchVs.STATUS_FINISH.equals(status)
					|| MatchVs.USER_ROLE_REFEREE.equals(user_role)
					|| MatchVs.USER_ROLE_ORGANIZER.equals(user_role)) {
			}
			// Menus for a player who also acts as referee. A new pairing with both entries offers
			// submit. If the viewer must confirm the other side's score, they get confirm and
			// dispute. If the viewer is only waiting on the other side, no action is offered.
			if (MatchVs.USER_ROLE_PLAYER.equals(user_role)
					&& matchVs.is_player_referee) {
				if (MatchVs.STATUS_CREATE.equals(status)
						&& matchVs.enroll_list != null
						&& matchVs.enroll_list.size() == 2) {
					menu_submit.setVisibility(View.VISIBLE);
					// Opens both fields for a fresh score and clears the submitter marks and
					// labels. The enter icon then checks the input. Outside the group rule, equal
					// scores are refused, so "2" and "2" show the tie toast. Two non-empty numeric
					// fields post as a player. Any other input does nothing.
					menu_submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								DeviceUtils
										.showSoftInput(MatchScoreActivity.this);
								submiting = true;
								score_info.setText("");
								play1_sign.setVisibility(View.INVISIBLE);
								play2_sign.setVisibility(View.INVISIBLE);
								score_submit1.setText("");
								score_submit2.setText("");
								hideinput.setVisibility(View.VISIBLE);
								enter.setVisibility(View.VISIBLE);
								enter_ico
										.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
								score_player1.setText("");
								score_player2.setText("");
								score_player1.setEnabled(true);
								score_player2.setEnabled(true);
								score_player1.setTextColor(getResources()
										.getColor(R.color.black));
								score_player2.setTextColor(getResources()
										.getColor(R.color.black));
								score_player1
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);

								score_player2
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);

								score_player1.requestFocus();
								enter_ico
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ClickUtil.isFastDoubleClick(v)) {
													if (!Match.RULE_GROUP
															.equalsIgnoreCase(match.rule)
															&& score_player1
																	.getText()
																	.toString()
																	.equals(score_player2
																			.getText()
																			.toString())) {
														Toast.makeText(
																MatchScoreActivity.this,
																"单淘赛和双败赛的比分不能相同",
																Toast.LENGTH_SHORT)
																.show();
													} else if (StringUtils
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

														toast_description = "操作成功，请耐心等待对方确认";
														postMatchVsResult(false);
													}
												}
											}
										});

							}

						}
					});
				} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)
						&& Match.PLAYER_STATUS_AWAIT_VS_RESULT
								.equals(playerStatus)) {
				} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)
						&& Match.PLAYER_STATUS_NEED_CONFIRM_RESULT
								.equals(playerStatus)) {
					menu_confirm.setVisibility(View.VISIBLE);
					menu_application.setVisibility(View.VISIBLE);
					// Confirming posts without the referee flag, so the viewer's enroll_id tells
					// the server which side is accepting the score.
					menu_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("以当前比分为最终成绩，是否继续？");

								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										postMatchVsConfrimResult(false);
										dialog.dismiss();
									}
								});
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
							}
						}
					});

					// Dispute flow: the player types their own score, confirms in a dialog, and
					// postMatchVsApplyReferee sends it. The dialog closes whether or not the
					// scores passed the tie and digit checks, and failed checks give the tie toast
					// or nothing.
					menu_application.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								DeviceUtils
										.showSoftInput(MatchScoreActivity.this);
								submiting = true;
								score_info.setText("");
								play1_sign.setVisibility(View.INVISIBLE);
								play2_sign.setVisibility(View.INVISIBLE);
								score_submit1.setText("");
								score_submit2.setText("");
								hideinput.setVisibility(View.VISIBLE);
								enter.setVisibility(View.VISIBLE);
								enter_ico
										.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
								score_player1.setText("");
								score_player2.setText("");
								score_player1.setEnabled(true);
								score_player2.setEnabled(true);
								score_player1.setTextColor(getResources()
										.getColor(R.color.black));
								score_player2.setTextColor(getResources()
										.getColor(R.color.black));
								score_player1
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);

								score_player2
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
								score_player1.requestFocus();
								enter_ico
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ClickUtil.isFastDoubleClick(v,
														MatchScoreActivity.this)) {
													View myView = LayoutInflater
															.from(MatchScoreActivity.this)
															.inflate(
																	R.layout.dialog_enterinfo,
																	null);
													final Dialog dialog = new Dialog(
															MatchScoreActivity.this,
															R.style.Translucent_NoTitle);
													dialog.setContentView(myView);
													final TextView title = (TextView) myView
															.findViewById(R.id.dialog_enterinfo_title);
													final TextView enter = (TextView) myView
															.findViewById(R.id.dialog_enterinfo_enter);
													final TextView canel = (TextView) myView
															.findViewById(R.id.dialog_enterinfo_cancel);
													DialogUtil.showDialog(dialog);
													title.setText("发起仲裁后，系统会发送通知给裁判请求处理，最终比分将由裁判决定。是否继续？");

													enter.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															if (!Match.RULE_GROUP
																	.equalsIgnoreCase(match.rule)
																	&& score_player1
																			.getText()
																			.toString()
																			.equals(score_player2
																					.getText()
																					.toString())) {
																Toast.makeText(
																		MatchScoreActivity.this,
																		"单淘赛和双败赛的比分不能相同",
																		Toast.LENGTH_SHORT)
																		.show();
															} else if (StringUtils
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
															dialog.dismiss();
														}
													});
													canel.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View arg0) {
															dialog.dismiss();
														}
													});
												}
											}
										});

							}

						}
					});

				}
			} else if (MatchVs.USER_ROLE_REFEREE.equals(user_role)
					|| MatchVs.USER_ROLE_ORGANIZER.equals(user_role)) {
				if (MatchVs.STATUS_ARBITRATION.equals(status)) {
					menu_arbitration.setVisibility(View.VISIBLE);

					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("作废后，双方选手都按弃权处理，是否继续？");

								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										postMatchVsInvalidVs();
										dialog.dismiss();
									}
								});
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
							}
						}
					});
					// An arbitrated score is posted with the referee flag, and its success text
					// says the pairing has ended. The same tie rule as the player flows applies
					// outside the group stage.
					menu_arbitration.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								DeviceUtils
										.showSoftInput(MatchScoreActivity.this);
								submiting = true;
								hideinput.setVisibility(View.VISIBLE);
								enter.setVisibility(View.VISIBLE);
								enter_ico
										.setImageResource(R.drawable.ico_matchscore_enterarbitratescore);
								score_player1.setText("");
								score_player2.setText("");
								score_player1.setEnabled(true);
								score_player2.setEnabled(true);
								score_player1.setTextColor(getResources()
										.getColor(R.color.black));
								score_player2.setTextColor(getResources()
										.getColor(R.color.black));
								score_player1
										.setBackgroundResource(R.drawable.bg_matchscore_refereescore);

								score_player2
										.setBackgroundResource(R.drawable.bg_matchscore_refereescore);
								score_player1.requestFocus();
								enter_ico
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ClickUtil.isFastDoubleClick(v)) {
													if (!Match.RULE_GROUP
															.equalsIgnoreCase(match.rule)
															&& score_player1
																	.getText()
																	.toString()
																	.equals(score_player2
																			.getText()
																			.toString())) {
														Toast.makeText(
																MatchScoreActivity.this,
																"单淘赛和双败赛的比分不能相同",
																Toast.LENGTH_SHORT)
																.show();
													} else if (StringUtils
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
														toast_description = "操作成功，对阵已结束";
														postMatchVsResult(true);
													}
												}
											}
										});

							}

						}
					});

					menu_waive.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									MatchScoreActivity.this,
									R.anim.in_from_bottom);
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});
				} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)) {
					menu_change.setVisibility(View.VISIBLE);
					menu_confirm.setVisibility(View.VISIBLE);
					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_waive.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									MatchScoreActivity.this,
									R.anim.in_from_bottom);
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});

					menu_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("作废后，双方选手都按弃权处理，是否继续？");

								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										postMatchVsInvalidVs();
										dialog.dismiss();
									}
								});
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
							}
						}
					});
					// A referee or organizer replaces the pending score. The same checks apply,
					// and the post goes with the referee flag and the "score entered" success
					// text.
					menu_change.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								DeviceUtils
										.showSoftInput(MatchScoreActivity.this);
								submiting = true;
								score_info.setText("");
								play1_sign.setVisibility(View.INVISIBLE);
								play2_sign.setVisibility(View.INVISIBLE);
								score_submit1.setText("");
								score_submit2.setText("");
								hideinput.setVisibility(View.VISIBLE);
								enter.setVisibility(View.VISIBLE);
								enter_ico
										.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
								score_player1.setText("");
								score_player2.setText("");
								score_player1.setEnabled(true);
								score_player2.setEnabled(true);
								score_player1.setTextColor(getResources()
										.getColor(R.color.black));
								score_player2.setTextColor(getResources()
										.getColor(R.color.black));
								score_player1
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);

								score_player2
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
								score_player1.requestFocus();
								enter_ico
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ClickUtil.isFastDoubleClick(v)) {

													if (!Match.RULE_GROUP
															.equalsIgnoreCase(match.rule)
															&& score_player1
																	.getText()
																	.toString()
																	.equals(score_player2
																			.getText()
																			.toString())) {
														Toast.makeText(
																MatchScoreActivity.this,
																"单淘赛和双败赛的比分不能相同",
																Toast.LENGTH_SHORT)
																.show();
													} else if (StringUtils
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

						}
					});
					// Confirming as referee leaves out enroll_id, because the referee is not one
					// of the sides.
					menu_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("以当前比分为最终成绩，是否继续？");

								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										postMatchVsConfrimResult(true);
										dialog.dismiss();
									}
								});
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
							}
						}
					});
				} else if (MatchVs.STATUS_CREATE.equals(status)
						&& matchVs.enroll_list != null
						&& matchVs.enroll_list.size() == 2) {
					menu_submit.setVisibility(View.VISIBLE);
					menu_waive.setVisibility(View.VISIBLE);
					menu_cancel.setVisibility(View.VISIBLE);
					menu_waive.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							waive.setVisibility(View.VISIBLE);
							Animation animation = AnimationUtils.loadAnimation(
									MatchScoreActivity.this,
									R.anim.in_from_bottom);
							animation.setDuration(200);
							waive.startAnimation(animation);
						}
					});
					menu_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("作废后，双方选手都按弃权处理，是否继续？");

								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										postMatchVsInvalidVs();
										dialog.dismiss();
									}
								});
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
							}
						}
					});
					menu_submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								DeviceUtils
										.showSoftInput(MatchScoreActivity.this);
								submiting = true;
								score_info.setText("");
								play1_sign.setVisibility(View.INVISIBLE);
								play2_sign.setVisibility(View.INVISIBLE);
								score_submit1.setText("");
								score_submit2.setText("");
								hideinput.setVisibility(View.VISIBLE);
								enter.setVisibility(View.VISIBLE);
								enter_ico
										.setImageResource(R.drawable.ico_matchscore_enterplayerscore);
								score_player1.setText("");
								score_player2.setText("");
								score_player1.setEnabled(true);
								score_player2.setEnabled(true);
								score_player1.setTextColor(getResources()
										.getColor(R.color.black));
								score_player2.setTextColor(getResources()
										.getColor(R.color.black));
								score_player1
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);

								score_player2
										.setBackgroundResource(R.drawable.bg_matchscore_playerscore);
								score_player1.requestFocus();
								enter_ico
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												if (!ClickUtil.isFastDoubleClick(v)) {
													if (!Match.RULE_GROUP
															.equalsIgnoreCase(match.rule)
															&& score_player1
																	.getText()
																	.toString()
																	.equals(score_player2
																			.getText()
																			.toString())) {
														Toast.makeText(
																MatchScoreActivity.this,
																"单淘赛和双败赛的比分不能相同",
																Toast.LENGTH_SHORT)
																.show();
													} else if (StringUtils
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

						}
					});
				} else if (MatchVs.STATUS_FINISH.equals(status)
						&& (MatchVs.USER_ROLE_ORGANIZER.equals(user_role) || (MatchVs.USER_ROLE_REFEREE
								.equals(user_role) && is_reset_vs))) {
					menu_clean.setVisibility(View.VISIBLE);
					// Clearing a result asks for confirmation with a three-second delay. The
					// confirm button has no click listener until the last step, so taps during the
					// countdown do nothing.
					menu_clean.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
								View myView = LayoutInflater.from(
										MatchScoreActivity.this).inflate(
										R.layout.dialog_enterinfo, null);
								final Dialog dialog = new Dialog(
										MatchScoreActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);
								final TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								final TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);
								DialogUtil.showDialog(dialog);
								title.setText("清空后将重置后续关联场次的比分。该项操作不可逆，是否要继续？");
								enter.setText("确认（3s）");
								canel.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								// Confirm becomes clickable only after a 3 second countdown
								MainApplication.getApplication()
										.executorService
										.execute(new Runnable() {
											@Override
											public void run() {
												try {
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}

												MatchScoreActivity.this
														.runOnUiThread(new Runnable() {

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
												MatchScoreActivity.this
														.runOnUiThread(new Runnable() {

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
												MatchScoreActivity.this
														.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																enter.setText("确认");
																enter.setOnClickListener(new OnClickListener() {

																	@Override
																	public void onClick(
																			View arg0) {
																		postMatchVsReset();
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
			}

			// Stores the time this draw was made. refreshTimehandler measures its deadlines from
			// this value.
			refreshConfirmTime = MainApplication.serverTime;
			// Draws the score area for the status. A new pairing shows "-" on both sides with no
			// marks, and shows an end-time notice only when the match has a pairing life cycle.
			if (MatchVs.STATUS_CREATE.equals(status)) {
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				if (match.vs_life_cycle > 0) {
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					score_info.setText("本场比赛将于"
							+ StringUtils
									.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后结束");
				} else {
					score_info.setText("");
				}
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_submit1.setText("");
				score_submit2.setText("");
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);

			} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)) {
				if (matchVs.score_list != null && matchVs.score_list.size() > 0
						&& matchVs.score_list.get(0) != null) {
					score_player1.setText("" + matchVs.score_list.get(0).a_score);
					score_player2.setText("" + matchVs.score_list.get(0).b_score);
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					if (matchVs.score_list.get(0).enroll_id == player_a_id) {
						play1_sign.setVisibility(View.VISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("提交人");
						score_submit2.setText("");
					} else if (matchVs.score_list.get(0).enroll_id == player_b_id) {
						play2_sign.setVisibility(View.VISIBLE);
						play1_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("提交人");
					} else {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
					}
				}

				if (match.vs_life_cycle > 0) {
					score_info.setText("本场比赛将于"
							+ StringUtils
									.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后结束");
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
				} else if (matchVs.vs_confirm_ttl > 0) {
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
					score_info.setText(StringUtils
							.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后将提交方提交成绩为最终成绩");
				} else {
					score_info.setText("该比分暂未被确认");
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
				}
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_ARBITRATION.equals(status)) {
				if (matchVs.score_list != null && matchVs.score_list.size() > 0) {
					for (int i = 0; i < matchVs.score_list.size(); i++) {
						if (matchVs.score_list.get(i) != null) {
							if (matchVs.score_list.get(i).enroll_id == player_a_id) {
								score_submit1.setText("提交比分 "
										+ matchVs.score_list.get(i).a_score
										+ ":" + matchVs.score_list.get(i).b_score);
							} else if (matchVs.score_list.get(i).enroll_id == player_b_id) {
								score_submit2.setText("提交比分 "
										+ matchVs.score_list.get(i).a_score
										+ ":" + matchVs.score_list.get(i).b_score);
							}
						}
					}
				}
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_info.setText("申请仲裁中");
				score_info.setTextColor(getResources().getColor(
						R.color.tr_yellow));
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_FINISH.equals(status)) {
				if (player_1_quit && player_2_quit) {
					play1_sign.setVisibility(View.INVISIBLE);
					play2_sign.setVisibility(View.INVISIBLE);
					score_submit1.setText("");
					score_submit2.setText("");
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已作废");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
				} else if (player_1_quit) {
					play1_sign.setVisibility(View.VISIBLE);
					play2_sign.setVisibility(View.INVISIBLE);
					score_submit1.setText("已弃权");
					score_submit2.setText("");
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.VISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));

					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)
							&& matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else if (player_2_quit) {
					play1_sign.setVisibility(View.INVISIBLE);
					play2_sign.setVisibility(View.VISIBLE);
					score_submit1.setText("");
					score_submit2.setText("已弃权");
					player1_win.setVisibility(View.VISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));

					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)
							&& matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else {

					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					if (matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
						score_player1.setTextColor(getResources().getColor(
								R.color.white));
						score_player2.setTextColor(getResources().getColor(
								R.color.white));
						if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_a
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.VISIBLE);
							player2_win.setVisibility(View.INVISIBLE);
						} else if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_b
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win.setVisibility(View.VISIBLE);
						} else {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win.setVisibility(View.INVISIBLE);
						}
					} else {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
						player1_win.setVisibility(View.INVISIBLE);
						player2_win.setVisibility(View.INVISIBLE);
						score_player1.setText("-");
						score_player2.setText("-");
						score_player1.setTextColor(getResources().getColor(
								R.color.white));
						score_player2.setTextColor(getResources().getColor(
								R.color.white));
						score_info.setText("");
					}

				}
			} else {
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				score_info.setText("");
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_submit1.setText("");
				score_submit2.setText("");
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			}
			// Images are sorted by who uploaded them. Side A and side B strips are filled only
			// when players referee their own pairings. In every other case, and for uploaders who
			// are neither side, images go to the referee strip.
			player1Imgs = new ArrayList<MatchVsImg>();
			player2Imgs = new ArrayList<MatchVsImg>();
			refereeImgs = new ArrayList<MatchVsImg>();
			Log.e("uid_a", player_a_uid + "");
			Log.e("uid_b", player_b_uid + "");
			if (matchVs.img_list != null && matchVs.img_list.size() > 0) {
				for (int i = 0; i < matchVs.img_list.size(); i++) {
					MatchVsImg matchVsImg = matchVs.img_list.get(i);
					if (player_a_uid == matchVsImg.uid
							&& match.is_player_referee) {
						player1Imgs.add(matchVsImg);
					} else if (player_b_uid == matchVsImg.uid
							&& match.is_player_referee) {
						player2Imgs.add(matchVsImg);
					} else {
						refereeImgs.add(matchVsImg);
					}
				}
			}
			// Participants, organizers and referees can open a player's details from the avatar or
			// the name. For anyone else the listeners are set to null, so a listener left from an
			// earlier draw under a different role cannot still fire.
			if (player_a_uid == MainApplication.getApplication().getUid()
					|| player_b_uid == MainApplication.getApplication()
							.getUid()
					|| MatchVs.USER_ROLE_ORGANIZER.equals(user_role)
					|| MatchVs.USER_ROLE_REFEREE.equals(user_role)) {
				player1_ico.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
							Intent intent = new Intent(MatchScoreActivity.this,
									PlayerInfoActivity.class);
							intent.putExtra("uid", player_a_uid);
							intent.putExtra("enroll_id", player_a_id);
							intent.putExtra("isTeam", match.is_team);
							intent.putExtra("isVS", true);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_of_left);
						}
					}
				});
				player1_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
							Intent intent = new Intent(MatchScoreActivity.this,
									PlayerInfoActivity.class);
							intent.putExtra("uid", player_a_uid);
							intent.putExtra("enroll_id", player_a_id);
							intent.putExtra("isTeam", match.is_team);
							intent.putExtra("isVS", true);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_of_left);
						}
					}
				});

				player2_ico.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
							Intent intent = new Intent(MatchScoreActivity.this,
									PlayerInfoActivity.class);
							intent.putExtra("uid", player_b_uid);
							intent.putExtra("enroll_id", player_b_id);
							intent.putExtra("isTeam", match.is_team);
							intent.putExtra("isVS", true);
							startActivity(intent);
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_of_left);
						}
					}
				});

				player2_name.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!ClickUtil.isFastDoubleClick(v, MatchScoreActivity.this)) {
							Intent intent = new Intent(MatchScoreActivity.this,
									PlayerInfoActivity.class);
							intent.putExtra("uid", player_b_uid);
							intent.putExtra("enroll_id", player_b_id);
							intent.putExtra("isTeam", match.is_team);
							intent.putExtra("isVS", true);
							startActivity(intent);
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
			// An entry with id -1 acts as the "add image" slot
			if (player_a_uid == MainApplication.getApplication().getUid() && match.is_player_referee) {
				if (player1Imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
					MatchVsImg matchVsImg = new MatchVsImg();
					matchVsImg.id = -1;
					player1Imgs.add(0, matchVsImg);
				}
			} else if (player_b_uid == MainApplication.getApplication().getUid() && match.is_player_referee) {
				if (player2Imgs.size() < 10 && match.status.equalsIgnoreCase(Match.STATUS_START)) {
					MatchVsImg matchVsImg = new MatchVsImg();
					matchVsImg.id = -1;
					player2Imgs.add(0, matchVsImg);
				}
			} else if (MatchVs.USER_ROLE_ORGANIZER.equals(user_role)
					|| (MatchVs.USER_ROLE_REFEREE.equals(user_role) && refereeImgs
					.size() < 10)) {
				if (match.status.equalsIgnoreCase(Match.STATUS_START)) {
					MatchVsImg matchVsImg = new MatchVsImg();
					matchVsImg.id = -1;
					refereeImgs.add(0, matchVsImg);
				}
			}

			// Adapters are built fresh on each draw. Each one gets an edit flag: for the side
			// strips, whether the viewer is that side; for the referee strip, whether the viewer
			// is an organizer or referee.
			player1MatchScoreImgAdapter = new MatchScoreImgAdapter(
					MatchScoreActivity.this, player1Imgs,
					MainApplication.getApplication().getUid() == player_a_uid,
					match_id);
			player2MatchScoreImgAdapter = new MatchScoreImgAdapter(
					MatchScoreActivity.this, player2Imgs,
					MainApplication.getApplication().getUid() == player_b_uid,
					match_id);
			refereeMatchScoreImgAdapter = new MatchScoreImgAdapter(
					MatchScoreActivity.this,
					refereeImgs,
					MatchVs.USER_ROLE_ORGANIZER.equals(user_role)
							|| MatchVs.USER_ROLE_REFEREE.equals(user_role),
					match_id);
			player1ImgListView.setAdapter(player1MatchScoreImgAdapter);
			player2ImgListView.setAdapter(player2MatchScoreImgAdapter);
			refereeImgListView.setAdapter(refereeMatchScoreImgAdapter);
			// A strip with no images and no upload slot is hidden with its heading.
			if (player1Imgs.size() != 0) {
				img_player1.setVisibility(View.VISIBLE);
			} else {
				img_player1.setVisibility(View.GONE);
			}
			if (player2Imgs.size() != 0) {
				img_player2.setVisibility(View.VISIBLE);
			} else {
				img_player2.setVisibility(View.GONE);
			}
			if (refereeImgs.size() != 0) {
				img_referee.setVisibility(View.VISIBLE);
			} else {
				img_referee.setVisibility(View.GONE);
			}
			// Until the match status is start, every score action is hidden whatever the role,
			// while the image and events menus keep the visibility set above.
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

	}

	/**
	 * Reloads the pairing. A failure shows the connection-error panel with the server's
	 * description, and the retry button on that panel calls this again once the match is loaded.
	 */
	private void getMatchVs() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		HttpMethodUtils
				.getInstance()
				.apiService
				.getMatchVs(vs_id,
						MainApplication.getApplication().getAccess_token(),
						MainApplication.getApplication().getUid(), match_id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {

					@Override
					public void onSuccess(String _match) {
						getMatchVsHandler(_match);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						connectError_description
								.setText(HttpMethodUtils.getErrorDescription(
										errorCode, errorMsg));
						connectError.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						if (progressDialog != null) {
							DialogUtil.dismissDialog(progressDialog);
						}
					}

				});
	}

	/**
	 * The pairing is fetched only when a match with a nonzero id parsed. The events request is
	 * sent in every case.
	 */
	private void getMatchDetailedHandler(String _match) {
		match = Match1d5.getMatch1d5(JsonParser.decode(_match));
		if (match != null && match.id != 0) {
			getMatchVs();
		}
		getMatchVsDynamic();
	}

	/**
	 * Logged-in users fetch the match through one endpoint and guests through another. Both
	 * replies go to the same handler and share the same error panel.
	 */
	private void getMatchDetailed() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		if (MainApplication.getApplication().isLogin()) {
			HttpMethodUtils.getInstance().apiService
					.getMatchDetail2019(match_id, 0).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<String>() {

						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							connectError_description
									.setText(HttpMethodUtils
											.getErrorDescription(errorCode,
													errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}
					});
		} else {
			HttpMethodUtils.getInstance().apiService
					.getMatchDetailed1(match_id).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<String>() {

						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							connectError_description
									.setText(HttpMethodUtils
											.getErrorDescription(errorCode,
													errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Loads one player's profile to show their avatar. The reply is matched to side A or B by
	 * checking the entry's uid against enroll_uid_a or enroll_uid_b. Failures are ignored, and the
	 * avatar views keep their earlier image.
	 */
	private void getUserShow(long uid) {
		HttpMethodUtils
				.getInstance()
				.apiService
				.getUserShow(
						((MainApplication) getApplicationContext())
								.getAccess_token(), uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<UserShow>() {

					@Override
					public void onSuccess(UserShow userShow) {
						for (int i = 0; i < matchVs.enroll_list.size(); i++) {
							if (matchVs.enroll_list.get(i).enroll_uid_a == matchVs.enroll_list
									.get(i).uid
									&& matchVs.enroll_list.get(i).uid == userShow.uid) {
								MyImageLord.loadUrlTouxiangImage(player1_ico,
										userShow.avatar_url);
								MyImageLord.loadUrlTouxiangImage(waive_touxiang1,
										userShow.avatar_url);
								player1_touxiang_url = userShow.avatar_url;
							}
							if (matchVs.enroll_list.get(i).enroll_uid_b == matchVs.enroll_list
									.get(i).uid
									&& matchVs.enroll_list.get(i).uid == userShow.uid) {
								MyImageLord.loadUrlTouxiangImage(player2_ico,
										userShow.avatar_url);
								MyImageLord.loadUrlTouxiangImage(waive_touxiang2,
										userShow.avatar_url);
								player2_touxiang_url = userShow.avatar_url;
							}
						}

					}

					@Override
					public void onFail(int errorCode, String errorMsg) {

					}
				});
	}

	/**
	 * Attaches an uploaded file to the pairing as a new image, sending "0" as img_id, an empty
	 * img_url and the upload's file_id. The viewer's resolved role is sent as well. A successful
	 * reply reloads the pairing so the new image appears in its strip.
	 */
	private void postMatchVsResultImg(String file_id, String path) {
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("match_id", match_id);
			jsonObject.put("access_token", MainApplication.getApplication()
					.getAccess_token());
			jsonObject.put("vs_id", vs_id);
			jsonObject.put("img_id", "0");
			jsonObject.put("img_url", "");
			jsonObject.put("upload_id", file_id);
			jsonObject.put("role", user_role);
			jsonObject.put("uid", MainApplication.getApplication().getUid());
			HttpMethodUtils
					.getInstance()
					.apiService
					.postmatchVsResultImg(
							HttpMethodUtils.getfromJson(jsonObject))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(MatchScoreActivity.this,
										"上传图片成功", Toast.LENGTH_SHORT).show();
								getMatchVs();

							} else if (reMessage != null
									&& reMessage.error_description != null) {
								Toast.makeText(MatchScoreActivity.this,
										reMessage.error_description,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreActivity.this,
									HttpMethodUtils.getErrorDescription(
											errorCode, errorMsg),
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (JSONException e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Loads the pairing's event list and replaces the list adapter when data comes back. A reply
	 * with no data leaves the previous adapter in place.
	 */
	private void getMatchVsDynamic() {
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		HttpMethodUtils
				.getInstance()
				.apiService
				.getMatchVsDynamic(vs_id, match_id, 
						((MainApplication) getApplicationContext())
								.getAccess_token(), 1, 1024)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<String>() {

					@Override
					public void onSuccess(String _matchDynamics) {
						matchDynamics = MatchDynamics
								.getMatchDynamics(JsonParser
										.decode(_matchDynamics));
						if (matchDynamics != null
								&& matchDynamics.data != null) {
							matchScoreEventAdapter = new MatchScoreEventAdapter(
									MatchScoreActivity.this,
									matchDynamics.data);
							listView.setAdapter(matchScoreEventAdapter);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog != null) {
							DialogUtil.dismissDialog(progressDialog);
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						Toast.makeText(
								MatchScoreActivity.this,
								HttpMethodUtils.getErrorDescription(errorCode,
										errorMsg), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Leaves score entry mode, disables and restyles both fields, and redraws the score area from
	 * the cached status and matchVs in the same way as getMatchVsHandler. Typed digits are thrown
	 * away. Nothing happens unless entry mode is open, which needs loaded data, so match and
	 * matchVs are set whenever the redraw runs.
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
			if (MatchVs.STATUS_CREATE.equals(status)) {
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				if (match.vs_life_cycle > 0) {
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					score_info.setText("本场比赛将于"
							+ StringUtils
									.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后结束");
				} else {
					score_info.setText("");
				}
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_submit1.setText("");
				score_submit2.setText("");
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);

			} else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(status)) {
				if (matchVs.score_list != null && matchVs.score_list.size() > 0
						&& matchVs.score_list.get(0) != null) {
					score_player1.setText("" + matchVs.score_list.get(0).a_score);
					score_player2.setText("" + matchVs.score_list.get(0).b_score);
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					if (matchVs.score_list.get(0).enroll_id == player_a_id) {
						play1_sign.setVisibility(View.VISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("提交人");
						score_submit2.setText("");
					} else if (matchVs.score_list.get(0).enroll_id == player_b_id) {
						play2_sign.setVisibility(View.VISIBLE);
						play1_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("提交人");
					} else {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
					}
				}

				if (match.vs_life_cycle > 0) {
					score_info.setText("本场比赛将于"
							+ StringUtils
									.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后结束");
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
				} else if (matchVs.vs_confirm_ttl > 0) {
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
					score_info.setText(StringUtils
							.getDealineTime2(matchVs.vs_confirm_ttl * 1000)
							+ "后将提交方提交成绩为最终成绩");
				} else {
					score_info.setText("该比分暂未被确认");
					score_info.setTextColor(getResources()
							.getColor(R.color.tr_red));
				}
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_ARBITRATION.equals(status)) {
				if (matchVs.score_list != null && matchVs.score_list.size() > 0) {
					for (int i = 0; i < matchVs.score_list.size(); i++) {
						if (matchVs.score_list.get(i) != null) {
							if (matchVs.score_list.get(i).enroll_id == player_a_id) {
								score_submit1.setText("提交比分 "
										+ matchVs.score_list.get(i).a_score
										+ ":" + matchVs.score_list.get(i).b_score);
							} else if (matchVs.score_list.get(i).enroll_id == player_b_id) {
								score_submit2.setText("提交比分 "
										+ matchVs.score_list.get(i).a_score
										+ ":" + matchVs.score_list.get(i).b_score);
							}
						}
					}
				}
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_info.setText("申请仲裁中");
				score_info.setTextColor(getResources().getColor(
						R.color.tr_yellow));
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			} else if (MatchVs.STATUS_FINISH.equals(status)) {
				if (player_1_quit && player_2_quit) {
					play1_sign.setVisibility(View.INVISIBLE);
					play2_sign.setVisibility(View.INVISIBLE);
					score_submit1.setText("");
					score_submit2.setText("");
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已作废");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
				} else if (player_1_quit) {
					play1_sign.setVisibility(View.VISIBLE);
					play2_sign.setVisibility(View.INVISIBLE);
					score_submit1.setText("已弃权");
					score_submit2.setText("");
					player1_win.setVisibility(View.INVISIBLE);
					player2_win.setVisibility(View.VISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));

					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)
							&& matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else if (player_2_quit) {
					play1_sign.setVisibility(View.INVISIBLE);
					play2_sign.setVisibility(View.VISIBLE);
					score_submit1.setText("");
					score_submit2.setText("已弃权");
					player1_win.setVisibility(View.VISIBLE);
					player2_win.setVisibility(View.INVISIBLE);
					score_player1.setText("-");
					score_player2.setText("-");
					score_player1.setTextColor(getResources().getColor(
							R.color.white));
					score_player2.setTextColor(getResources().getColor(
							R.color.white));
					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));

					if (Match.RULE_GROUP.equalsIgnoreCase(match.rule)
							&& matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
					}
				} else {

					score_info.setText("本场已结束");
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					if (matchVs.enroll_list != null
							&& matchVs.enroll_list.size() > 0) {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
						score_player1.setText("" + matchVs.enroll_list.get(0).a_score);
						score_player2.setText("" + matchVs.enroll_list.get(0).b_score);
						score_player1.setTextColor(getResources().getColor(
								R.color.white));
						score_player2.setTextColor(getResources().getColor(
								R.color.white));
						if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_a
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.VISIBLE);
							player2_win.setVisibility(View.INVISIBLE);
						} else if (matchVs.enroll_list.get(0).winner == matchVs.enroll_list
								.get(0).enroll_id_b
								&& matchVs.enroll_list.get(0).winner != 0) {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win.setVisibility(View.VISIBLE);
						} else {
							player1_win.setVisibility(View.INVISIBLE);
							player2_win.setVisibility(View.INVISIBLE);
						}
					} else {
						play1_sign.setVisibility(View.INVISIBLE);
						play2_sign.setVisibility(View.INVISIBLE);
						score_submit1.setText("");
						score_submit2.setText("");
						player1_win.setVisibility(View.INVISIBLE);
						player2_win.setVisibility(View.INVISIBLE);
						score_player1.setText("-");
						score_player2.setText("-");
						score_player1.setTextColor(getResources().getColor(
								R.color.white));
						score_player2.setTextColor(getResources().getColor(
								R.color.white));
						score_info.setText("");
					}

				}
			} else {
				play1_sign.setVisibility(View.INVISIBLE);
				play2_sign.setVisibility(View.INVISIBLE);
				score_info.setText("");
				score_player1.setText("-");
				score_player2.setText("-");
				score_player1.setTextColor(getResources().getColor(
						R.color.white));
				score_player2.setTextColor(getResources().getColor(
						R.color.white));
				score_submit1.setText("");
				score_submit2.setText("");
				player1_win.setVisibility(View.INVISIBLE);
				player2_win.setVisibility(View.INVISIBLE);
			}

		}
	}

	/**
	 * Closes the screen with the same slide-out used by the back control, keeping any result
	 * already set.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_right);
	}

	/**
	 * Ticks about once a second by posting an empty message to refreshTimehandler, which runs on
	 * the main thread and may touch views. isStop is volatile so that a stop set on the main
	 * thread is seen by this thread; the loop ends after the sleep in progress.
	 */
	class RefreshOverTimeThread extends Thread {
		volatile boolean isStop = false;

		@Override
		public void run() {
			while (!isStop) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				refreshTimehandler.sendEmptyMessage(0);
			}

			super.run();
		}
	}

	// 倒计时
	Handler refreshTimehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (matchVs != null
					&& matchVs.vs_life_cycle > 0
					&& (MatchVs.STATUS_CREATE.equalsIgnoreCase(status) || MatchVs.STATUS_AWAIT_CONFIRM
							.equalsIgnoreCase(status))) {
				// A start time of 0 skips the end countdown, so the text written by the last draw
				// stays.
				if (score_info != null && matchVs.start_time != 0) {
					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					score_info
							.setText("本场比赛将于"
									+ StringUtils
											.getDealineTime2((matchVs.vs_countdown * 1000L
													+ refreshConfirmTime - MainApplication.serverTime))
									+ "后结束");
				}

			}

			if (matchVs != null
					&& matchVs.vs_confirm_ttl > 0
					&& refreshConfirmTime != 0
					&& MatchVs.STATUS_AWAIT_CONFIRM.equalsIgnoreCase(status)) {
				// refreshConfirmTime is checked for a nonzero value above, because until the first
				// draw saves it the deadline would be measured from zero and make no sense.
				if (score_info != null && matchVs.vs_confirm_ttl > 0) {

					score_info.setTextColor(getResources().getColor(
							R.color.tr_red));
					score_info.setText(StringUtils
							.getDealineTime2((matchVs.vs_confirm_ttl * 1000
									+ refreshConfirmTime - MainApplication.serverTime))
							+ "后将以提交方提交成绩为最终成绩");
				}

			}

		};
	};
}
