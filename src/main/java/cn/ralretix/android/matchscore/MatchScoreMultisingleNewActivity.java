/*
 * Lets a user view, score, void or clear one multi-player matchup of a match. onCreate reads vs_id
 * and match_id from the launching Intent and calls getMatchDetailed. Its handler parses the match
 * into the match field and calls getMatchVs only when that yields a nonzero id. getMatchVsHandler
 * then derives the user's role and the matchup status, wires the bottom buttons and builds one
 * PlayerHolder row per enroll_list entry. The submit paths read those rows, post to the server
 * and, on a success code, reload and set RESULT_OK with match_id; getMatchVsHandler copies fields
 * from match, so the match must be loaded first.
 */
package cn.ralretix.android.matchscore;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.ui.view.MyScrollView.OnScrollLis;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds all screen state in fields shared by the network callbacks: match and matchVs (parsed
 * responses), matchvsJson (raw matchup text), user_role and isReferee (derived permissions),
 * playerHolders (the current rows) and one progressDialog reused by every request.
 */
public class MatchScoreMultisingleNewActivity extends DJQBaseActivity {
	private View view;
	private ImmersionBar mImmersionBar;
	/**
	 * Defaults to 0 when the Intent has no "match_id" extra; it is sent with every request and
	 * returned to the caller in the result Intent.
	 */
	private long match_id;
	/**
	 * Stays null when the extra is absent; it identifies the matchup in getMatchVs, the reset call
	 * and both post bodies.
	 */
	private String vs_id;
	private View ll;
	private View back;
	private View cancel;
	private LinearLayout players;
	private TextView left;
	private TextView center;
	private TextView right;

	public static final int ALBUM = 0;
	public static final int CAMERA = 1;
	public static final int DELETE = 2;
	/**
	 * Request code for MatchScoreImgActivity; onActivityResult reloads only for this code together
	 * with RESULT_OK.
	 */
	public static final int IMG = 240;

	private MatchVs matchVs;
	/**
	 * Copied from matchVs.vs_status; only the create and finish values get their own button
	 * setups, and rows for any other value are read-only.
	 */
	private String status;
	/**
	 * True when the role list holds either the referee or the organizer constant, so organizers
	 * get the same editing controls as referees.
	 */
	private boolean isReferee;
	/**
	 * Rebuilt on every getMatchVsHandler call in the same order as matchVs.enroll_list; the submit
	 * methods read scores and waive flags from it.
	 */
	private List<PlayerHolder> playerHolders;

	/**
	 * Stays null when neither role constant is in the list; when both are, it ends as the
	 * organizer value because that loop runs second. Sent as "role" or "u_role" in the post bodies
	 * and as an extra to the image screen.
	 */
	private String user_role;

	private MyScrollView scrollView;
	/**
	 * Divider that the scroll listener in onCreate toggles from the scroll position.
	 */
	private View topline;

	/**
	 * Error panel hidden at the start of each load and shown by a load's onFail with the described
	 * error; its refresh view restarts the whole load chain.
	 */
	private View connectError;
	private View connectError_refresh;
	private TextView connectError_description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchscoremultisinglenew);
		view=findViewById(R.id.top_view);
		// Binds the status bar to the top_view placeholder with dark icons, and keyboardEnable
		// lets the layout adjust for the soft keyboard opened by a score field.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true).init();
		
		Intent intent = getIntent();
		if (intent != null) {
			this.vs_id = intent.getStringExtra("vs_id");
			this.match_id = intent.getLongExtra("match_id", 0);
		}
		ll = findViewById(R.id.matchscoremultisingle_ll);
		back = findViewById(R.id.matchscoremultisingle_back);
		cancel = findViewById(R.id.matchscoremultisingle_cancel);
		players = (LinearLayout) findViewById(R.id.matchscoremultisingle_players);
		left = (TextView) findViewById(R.id.matchscoremultisinglenew_bottonleft);
		right = (TextView) findViewById(R.id.matchscoremultisinglenew_bottonright);
		center=(TextView) findViewById(R.id.matchscoremultisinglenew_botton_center);
		scrollView=(MyScrollView)findViewById(R.id.matchscoremultisinglenew_scrollview);
		topline=findViewById(R.id.topline);
		
		connectError = findViewById(R.id.matchscoremultisingle_connecterror);
		connectError_refresh = findViewById(R.id.connecterror_refresh);
		connectError_description = (TextView) findViewById(R.id.connecterror_description);

		// Starts the load chain; the matchup area stays unpopulated until both the match and the
		// matchup requests succeed.
		getMatchDetailed();

		connectError_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries from the match detail rather than the matchup, since the matchup handler
				// depends on fields of the match.
				getMatchDetailed();
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores the tap when ClickUtil reports it as a fast double click; otherwise it
				// closes the screen with the slide-out animation.
				if (!ClickUtil.isFastDoubleClick(v,
						MatchScoreMultisingleNewActivity.this)) {
					finish();
					overridePendingTransition(R.anim.in_from_left,
							R.anim.out_of_right);
				}
			}
		});
		scrollView.setOnScrollLis(new OnScrollLis() {
			
			@Override
			public void onSctoll(int l, int t, int oldl, int oldt) {
				// Any positive t shows the divider; a t of 0 or less hides it.
				if(t>0){
					topline.setVisibility(View.VISIBLE);
				}else{
					topline.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	/**
	 * Shared by all requests; each load or post shows it through DialogUtil and the matching
	 * callback dismisses it.
	 */
	private Dialog progressDialog;
	/**
	 * Parsed match detail; getMatchVsHandler and every image-screen launch read is_player_referee,
	 * user_role or status from it.
	 */
	private Match1d5 match;

	/**
	 * Parses the match detail response; a null result or an id of 0 ends the chain here, leaving
	 * the matchup area unloaded without showing the error panel.
	 */
	private void getMatchDetailedHandler(String _match) {
		match = Match1d5.getMatch1d5(JsonParser.decode(_match));
		if (match != null && match.id != 0) {
			getMatchVs();
		}
		if (progressDialog != null) {
			DialogUtil.dismissDialog(progressDialog);
		}
	}

	/**
	 * Fetches the match detail with the logged-in endpoint when a session exists and with the
	 * other endpoint otherwise; both feed the same handler. The logged-in observer dismisses the
	 * dialog in onFinish, the other one in onFail.
	 */
	private void getMatchDetailed() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		if (MainApplication.getApplication().isLogin()) {
			HttpMethodUtils.getInstance().apiService
					.getMatchDetail2019(match_id, 0)

					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new BaseObserver<String>() {

						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							connectError_description
									.setText(HttpMethodUtils.getErrorDescription(errorCode,
											errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFinish() {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

					});
		} else {
			HttpMethodUtils.getInstance().apiService
					.getMatchDetailed1(match_id)

					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new BaseObserver<String>() {

						@Override
						public void onSuccess(String _match) {
							getMatchDetailedHandler(_match);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							// This observer has no onFinish override, so it dismisses the dialog
							// itself before showing the error panel.
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
							connectError_description
									.setText(HttpMethodUtils.getErrorDescription(errorCode,
											errorMsg));
							connectError.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Raw matchup response, forwarded unchanged as the "matchvsJson" extra to
	 * MatchScoreImgActivity.
	 */
	private String matchvsJson;

	/**
	 * Parses the matchup and rebuilds the screen in order: role, then buttons by status and role,
	 * then player rows. The container ll is made visible even when parsing yields null, and in
	 * that case nothing else changes.
	 */
	private void getMatchVsHandler(String _matchVs) {
		ll.setVisibility(View.VISIBLE);
		matchVs = MatchVs.getMatchVs(JsonParser.decode(_matchVs));
		matchvsJson = _matchVs;
		if (matchVs != null) {
			// Role data comes from the match detail, not the matchup response, which is why match
			// must already be set when this runs.
			matchVs.is_player_referee = match.is_player_referee;
			matchVs.user_role = match.user_role;
			this.status = matchVs.vs_status;

			// Reset before scanning so that a reload reflecting a changed role does not keep an
			// earlier grant.
			isReferee = false;
			if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_REFEREE
							.equals(matchVs.user_role.get(i))) {
						this.isReferee = true;
						user_role = MatchVs.USER_ROLE_REFEREE;
					}
				}
			}
			// Second pass over the same list for the organizer constant; if neither constant
			// appears, isReferee stays false.
			if (matchVs.user_role != null && matchVs.user_role.size() > 0) {
				for (int i = 0; i < matchVs.user_role.size(); i++) {
					if (MatchVs.USER_ROLE_ORGANIZER
							.equals(matchVs.user_role.get(i))) {
						this.isReferee = true;
						user_role = MatchVs.USER_ROLE_ORGANIZER;
					}
				}
			}

			// Four layouts follow. A not-started matchup gives an editor the void, upload and
			// submit buttons. A finished one gives an editor view-screenshot and clear buttons.
			// Any viewer gets only the center button that opens the image screen.
			if (MatchVs.STATUS_CREATE.equals(this.status)) {
				// 未开赛
				if (isReferee) {
					// 未开赛，是裁判
					cancel.setVisibility(View.VISIBLE);
					center.setVisibility(View.GONE);
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.VISIBLE);
					left.setText("上传截图");
					right.setText("提交成绩");
					// Voids the matchup only after confirmation in a dialog built from
					// dialog_enterinfo; the dialog's cancel view just closes it.
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil
									.isFastDoubleClick(
											v,
											MatchScoreMultisingleNewActivity.this)) {
								View myView = LayoutInflater
										.from(
												MatchScoreMultisingleNewActivity.this)
										.inflate(R.layout.dialog_enterinfo,
												null);
								final Dialog dialog = new Dialog(
										MatchScoreMultisingleNewActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);

								TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);

								DialogUtil.showDialog(dialog);
								title.setText(
										"作废后，所有选手都按弃权处理，是否继续？");
								enter.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										// Posts the void, which marks every row's enroll_id as
										// forfeited, then closes the dialog without waiting for
										// the response.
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
					// Opens MatchScoreImgActivity with the match and matchup context. is_start is
					// true when match.status equals Match.STATUS_START ignoring case, and request
					// code IMG lets onActivityResult reload on RESULT_OK.
					left.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil
									.isFastDoubleClick(
											v,
											MatchScoreMultisingleNewActivity.this)) {
								if (matchVs != null) {
									Intent intent = new Intent(
											MatchScoreMultisingleNewActivity.this,
											MatchScoreImgActivity.class);
									intent.putExtra("is_player_referee",
											match.is_player_referee);
									intent.putExtra("is_start",
											Match.STATUS_START
													.equalsIgnoreCase(match.status));
									intent.putExtra("matchvsJson", matchvsJson);
									intent.putExtra("user_role", user_role);
									intent.putExtra("match_id", match_id);
									intent.putExtra("vs_id", vs_id);
									intent.putExtra("isMultisingle", true);
									startActivityForResult(intent, IMG);
									overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_of_left);
								}
							}
						}
					});
					// Validates every row before posting. It returns at the first real player
					// whose score is empty and not waived, focusing that field and naming the
					// player in a toast. Bye rows, whose enroll_id is "0", are exempt.
					right.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil.isFastDoubleClick(v)) {
								if (playerHolders != null
										&& playerHolders.size() > 0) {
									boolean hasWaive = false;
									for (int i = 0; i < playerHolders.size(); i++) {
										if (playerHolders.get(i).score
												.getText().toString().length() == 0
												&& !playerHolders.get(i).isWaive
												&& !"0".equals(playerHolders
														.get(i).enroll_id)) {
											// 如果没有填写成绩，
											playerHolders.get(i).score
													.requestFocus();
											Toast.makeText(
													MatchScoreMultisingleNewActivity.this,
													"选手"
															+ playerHolders
																	.get(i).fullname
																	.getText()
															+ "未提交比分或者弃权",
													Toast.LENGTH_SHORT).show();
											return;
										}
										if (playerHolders.get(i).isWaive) {
											hasWaive = true;
										}
									}
									// Any waived row routes the whole submission through
									// postMatchVsInvalidvs, which sends scores and forfeits
									// together; with no waivers postMatchVsResult sends scores
									// only. Example: A scored 5, B waived and C a bye gives
									// players [{A,5}] and players_enroll_id [B].
									if (hasWaive) {
										postMatchVsInvalidvs();
										return;
									}
									postMatchVsResult();
								}
							}
						}
					});
				} else {
					// 未开赛，不是裁判
					cancel.setVisibility(View.GONE);
					left.setVisibility(View.GONE);
					right.setVisibility(View.GONE);
					center.setVisibility(View.VISIBLE);
					// The viewer's only button; it opens the same image screen with the same
					// extras as the editor's left button.
					center.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (matchVs != null) {
								Intent intent = new Intent(
										MatchScoreMultisingleNewActivity.this,
										MatchScoreImgActivity.class);
								intent.putExtra("is_player_referee",
										match.is_player_referee);
								intent.putExtra("is_start",
										Match.STATUS_START
										.equalsIgnoreCase(match.status));
								intent.putExtra("matchvsJson", matchvsJson);
								intent.putExtra("user_role", user_role);
								intent.putExtra("match_id", match_id);
								intent.putExtra("vs_id", vs_id);
								intent.putExtra("isMultisingle", true);
								startActivityForResult(intent, IMG);
								overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_of_left);
							}
						}
					});
				}
			} else if (MatchVs.STATUS_FINISH.equals(this.status)) {
				// 已结束
				if (isReferee) {
					// 已结束，是裁判
					cancel.setVisibility(View.GONE);
					// Finished matchup for an editor: left reopens the image screen, right clears
					// the scores, and cancel stays hidden.
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.VISIBLE);
					center.setVisibility(View.GONE);
					left.setText("查看截图");
					right.setText("清空成绩");
					left.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil
									.isFastDoubleClick(
											v,
											MatchScoreMultisingleNewActivity.this)) {
								if (matchVs != null) {
									Intent intent = new Intent(
											MatchScoreMultisingleNewActivity.this,
											MatchScoreImgActivity.class);
									intent.putExtra("is_player_referee",
											match.is_player_referee);
									intent.putExtra("is_start",
											Match.STATUS_START
													.equalsIgnoreCase(match.status));
									intent.putExtra("matchvsJson", matchvsJson);
									intent.putExtra("user_role", user_role);
									intent.putExtra("match_id", match_id);
									intent.putExtra("vs_id", vs_id);
									intent.putExtra("isMultisingle", true);
									startActivityForResult(intent, IMG);
									overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_of_left);
								}
							}
						}
					});
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!ClickUtil
									.isFastDoubleClick(
											v,
											MatchScoreMultisingleNewActivity.this)) {
								View myView = LayoutInflater
										.from(
												MatchScoreMultisingleNewActivity.this)
										.inflate(R.layout.dialog_enterinfo,
												null);
								final Dialog dialog = new Dialog(
										MatchScoreMultisingleNewActivity.this,
										R.style.Translucent_NoTitle);
								dialog.setContentView(myView);

								TextView title = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_title);
								final TextView enter = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_enter);
								TextView canel = (TextView) myView
										.findViewById(R.id.dialog_enterinfo_cancel);

								DialogUtil.showDialog(dialog);
								title.setText(
										"作废后，双方选手都按弃权处理，是否继续？");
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
					// Clearing asks for confirmation and arms the confirm view only after a
					// three-second countdown. Until then this code attaches no click listener to
					// it, so tapping it does nothing here.
					right.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							View myView = LayoutInflater.from(
									MatchScoreMultisingleNewActivity.this)
									.inflate(R.layout.dialog_enterinfo, null);
							final Dialog dialog = new Dialog(
									MatchScoreMultisingleNewActivity.this,
									R.style.Translucent_NoTitle);
							dialog.setContentView(myView);
							TextView title = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_title);
							final TextView enter = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_enter);
							TextView canel = (TextView) myView
									.findViewById(R.id.dialog_enterinfo_cancel);
							DialogUtil.showDialog(dialog);
							title.setText(
									"清空后将重置后续关联场次的比分。该项操作不可逆，是否要继续？");
							enter.setText("确认（3s）");
							canel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							// 倒计时结束后才允许确认清空
							MainApplication
									.getApplication().executorService
									.execute(new Runnable() {

										// Runs on the shared executor and sleeps one second before
										// each label update, posting each update to the UI thread
										// because views may only be changed there. After about
										// three seconds it attaches the listener that calls
										// postMatchVsReset. An interrupt only prints the stack
										// trace, and the countdown continues.
										@Override
										public void run() {
											try {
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
													enter.setText("确认");
													// Attached whether or not the dialog is still
													// showing; postMatchVsReset runs only when the
													// confirm view is actually tapped.
													enter.setOnClickListener(
															new OnClickListener() {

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
					});
				} else {
					// 已结束，不是裁判
					cancel.setVisibility(View.GONE);
					left.setVisibility(View.GONE);
					right.setVisibility(View.GONE);
					center.setVisibility(View.VISIBLE);
					center.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (matchVs != null) {
								Intent intent = new Intent(
										MatchScoreMultisingleNewActivity.this,
										MatchScoreImgActivity.class);
								intent.putExtra("is_player_referee",
										match.is_player_referee);
								intent.putExtra("is_start",
										Match.STATUS_START
										.equalsIgnoreCase(match.status));
								intent.putExtra("matchvsJson", matchvsJson);
								intent.putExtra("user_role", user_role);
								intent.putExtra("match_id", match_id);
								intent.putExtra("vs_id", vs_id);
								intent.putExtra("isMultisingle", true);
								startActivityForResult(intent, IMG);
								overridePendingTransition(
										R.anim.in_from_right,
										R.anim.out_of_left);
							}
						}
					});
				}
			}

			// Rows are rebuilt from scratch on every load, so waive toggles and typed scores from
			// an earlier load are dropped.
			players.removeAllViews();
			playerHolders = new ArrayList<MatchScoreMultisingleNewActivity.PlayerHolder>();
			if (matchVs.enroll_list != null && matchVs.enroll_list.size() > 0) {
				for (int i = 0; i < matchVs.enroll_list.size(); i++) {
					final PlayerHolder playerHolder = new PlayerHolder();
					playerHolder.ll = LayoutInflater.from(this).inflate(
							R.layout.adapter_matchscoremultisinglenew, null);
					playerHolder.fullname = (TextView) playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_fullname);
					playerHolder.idname = (TextView) playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_idname);
					playerHolder.score = (EditText) playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_score);
					playerHolder.touxiang = (ImageView) playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_touxiang);
					playerHolder.waive = (TextView) playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_waive);
					playerHolder.win = (ImageView)playerHolder.ll
							.findViewById(R.id.adapter_matchscoremultisingle_win);
					
					// Stored as text; a bye has enroll_id 0, so it becomes "0", the value the
					// submit methods compare against.
					playerHolder.enroll_id = matchVs.enroll_list.get(i)
							.enroll_id + "";
					// enroll_id 0 marks a bye slot, which gets a placeholder avatar, name and id
					// label in the dimmer color.
					if (matchVs.enroll_list.get(i).enroll_id != 0) {
						// 不是轮空
						MyImageLord.loadUrlTouxiangImage(playerHolder.touxiang,
								matchVs.enroll_list.get(i).avatar);
						playerHolder.fullname
								.setText(matchVs.enroll_list.get(i).full_name);
						playerHolder.idname
								.setText(matchVs.enroll_list.get(i).id_name);
						playerHolder.fullname.setTextColor(getResources()
								.getColor(R.color.tr_deep));
						playerHolder.idname.setTextColor(getResources()
								.getColor(R.color.tr_dark));
					} else {
						// 轮空
						playerHolder.touxiang
								.setImageResource(R.drawable.notouxiang);
						playerHolder.fullname.setText("暂无选手");
						playerHolder.idname.setText("N/A");
						playerHolder.fullname.setTextColor(getResources()
								.getColor(R.color.tr_dark));
						playerHolder.idname.setTextColor(getResources()
								.getColor(R.color.tr_dark));
					}
					// A score is editable only for a real player in a not-started matchup viewed
					// by a referee or organizer; every other case gets a read-only field.
					if (matchVs.enroll_list.get(i).enroll_id != 0) {
						// 不是轮空
						if (MatchVs.STATUS_CREATE.equals(this.status)
								&& isReferee) {
							// 未开赛，并且是裁判
							playerHolder.win.setVisibility(View.GONE);
							// 未开赛判断
							playerHolder.score.setText("");
							playerHolder.score.setEnabled(true);
							// 可以弃权
							playerHolder.waive.setVisibility(View.VISIBLE);
							playerHolder.waive.setText("弃权");
							playerHolder.waive
									.setBackgroundResource(R.drawable.bg_multisinglenew_waive);
							playerHolder.waive
									.setTextColor(getResources().getColor(R.color.tr_deep));
							playerHolder.waive
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											// Each tap flips the waive flag. Waiving puts "-" in
											// the score and disables it. Cancelling clears the
											// score, so the submit check again requires an entry.
											playerHolder.isWaive = !playerHolder.isWaive;
											if (playerHolder.isWaive) {
												// 点击它，弃权
												playerHolder.score.setText("-");
												playerHolder.score
														.setEnabled(false);
												playerHolder.waive
														.setText("取消弃权");
												playerHolder.waive
														.setTextColor(getResources()
																.getColor(
																		R.color.white));
												playerHolder.waive
														.setBackgroundResource(R.drawable.bg_multisinglenew_waive2);
											} else {
												// 点击它，不弃权
												playerHolder.score.setText("");
												playerHolder.waive.setText("弃权");
												playerHolder.score
														.setEnabled(true);
												playerHolder.waive
														.setTextColor(getResources()
																.getColor(
																		R.color.tr_deep));
												playerHolder.waive
														.setBackgroundResource(R.drawable.bg_multisinglenew_waive);
											}
										}
									});
						} else if (MatchVs.STATUS_FINISH.equals(this.status)) {
							// 已结束
							if(matchVs.enroll_list.get(i).enroll_status.equals("QUIT")){
								// A finished row shows the quit icon and "-" for QUIT, the win
								// icon and the score for WINNER, and just the score for any other
								// status.
								playerHolder.win.setVisibility(View.VISIBLE);
								playerHolder.win.setImageResource(R.drawable.ico_multisingle_quit);
								playerHolder.score.setText("-");
								playerHolder.waive.setVisibility(View.GONE);
							}else{
								if(matchVs.enroll_list.get(i).enroll_status.equals("WINNER")){
									playerHolder.win.setVisibility(View.VISIBLE);
									playerHolder.win.setImageResource(R.drawable.ico_multisingle_win);
								}else{
									playerHolder.win.setVisibility(View.GONE);
								}
								playerHolder.score.setText(matchVs.enroll_list
										.get(i).score + "");
								playerHolder.waive.setVisibility(View.GONE);
							}
							playerHolder.score.setEnabled(false);
						} else {
							// 其余情况不可编辑
							playerHolder.score.setText("-");
							// Covers a real player in a not-started matchup seen by a viewer, and
							// any status other than create or finish.
							playerHolder.score.setEnabled(false);
							playerHolder.waive.setVisibility(View.GONE);
							playerHolder.win.setVisibility(View.GONE);
						}
					} else {
						// 轮空
						playerHolder.score.setText("-");
						playerHolder.score.setEnabled(false);
						playerHolder.waive.setVisibility(View.GONE);
						playerHolder.win.setVisibility(View.GONE);
					}
					// Rows go into the layout and into playerHolders in the same order, so index i
					// in playerHolders matches index i in enroll_list.
					players.addView(playerHolder.ll);
					playerHolders.add(playerHolder);
				}
			}
		}
	}

	/**
	 * View references and entry state for one player row; isWaive starts false and flips with the
	 * row's waive button.
	 */
	class PlayerHolder {
		View ll;
		TextView fullname;
		TextView idname;
		EditText score;
		ImageView touxiang;
		TextView waive;
		ImageView win;
		/**
		 * String form of the entry's enroll_id, "0" for a bye.
		 */
		String enroll_id;
		boolean isWaive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as the app's current one; onDestroy clears that pointer only if
		// it still refers to this activity.
		MainApplication.currentActivity = this;
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from the match detail when the image screen returns RESULT_OK under request code
		// IMG.
		if (requestCode == IMG) {
			if (resultCode == RESULT_OK) {
				getMatchDetailed();
			}
		}
	}

	/**
	 * Voids the matchup by sending an empty "players" array and every row's enroll_id in
	 * "players_enroll_id", including "0" for bye rows, together with the user's role. On a success
	 * code it reloads only the matchup and sets RESULT_OK with match_id. Any exception while
	 * building the body only dismisses the dialog.
	 */
	private void postMatchVsInvalidVs() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());

			jsonObject.put("match_id", match_id);

			JSONArray players = new JSONArray();
			jsonObject.put("players", players);

			JSONArray players_enroll_ids = new JSONArray();
			if (playerHolders != null && playerHolders.size() > 0) {
				for (int i = 0; i < playerHolders.size(); i++) {
					players_enroll_ids.put(playerHolders.get(i).enroll_id);
				}
			}
			jsonObject.put("players_enroll_id", players_enroll_ids);

			jsonObject.put("role", user_role);

			jsonObject.put("uid", MainApplication.getApplication().getUid());

			jsonObject.put("vs_id", vs_id);

			HttpMethodUtils.getInstance().apiService
					.postMatchVsInvalid2(HttpMethodUtils.getfromJson(jsonObject))

					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
							// Only the "REP000" code counts as success; any other reply just
							// closes the dialog without a message.
							if (reMessage != null
									&& "REP000".equals(reMessage.error_code)) {
								Toast.makeText(
										MatchScoreMultisingleNewActivity.this,
										"操作成功，对阵已作废", Toast.LENGTH_SHORT)
										.show();
								// 重新加载
								getMatchVs();
								Intent intent = new Intent();
								intent.putExtra("match_id", match_id);
								setResult(RESULT_OK, intent);
							}
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
							Toast.makeText(
									MatchScoreMultisingleNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode,
											errorMsg), Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (Exception e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Clears the matchup's scores. On "REP000" it restarts the full load from the match detail,
	 * which then manages the dialog, and sets RESULT_OK. Other replies and failures only dismiss
	 * the dialog, with no message.
	 */
	private void postMatchVsReset() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
		HttpMethodUtils
				.getInstance().apiService
				.postMatchVsReset(vs_id,
						MainApplication.getApplication().getAccess_token(),
						MainApplication.getApplication().getUid(), match_id)

				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())

				.subscribe(new BaseObserver<ReMessage>() {

					@Override
					public void onSuccess(ReMessage reMessage) {
						if (reMessage != null
								&& "REP000".equals(reMessage.error_code)) {
							Toast.makeText(
									MatchScoreMultisingleNewActivity.this,
									"操作成功，成绩已清空", Toast.LENGTH_SHORT).show();
							// 重新加载
							getMatchDetailed();
							Intent intent = new Intent();
							intent.putExtra("match_id", match_id);
							setResult(RESULT_OK, intent);
						} else {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						if (progressDialog != null) {
							DialogUtil.dismissDialog(progressDialog);
						}
					}

				});
	}

	/**
	 * Loads the matchup by vs_id and match_id with the session's token and uid. Success hands the
	 * raw text to getMatchVsHandler, failure shows the error panel, and onFinish dismisses the
	 * dialog.
	 */
	private void getMatchVs() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		HttpMethodUtils
				.getInstance().apiService
				.getMatchVs(vs_id,
						MainApplication.getApplication().getAccess_token(),
						MainApplication.getApplication().getUid(), match_id)

				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())

				.subscribe(new BaseObserver<String>() {

					@Override
					public void onSuccess(String _matchVs) {
						getMatchVsHandler(_matchVs);
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {
						connectError_description
								.setText(HttpMethodUtils.getErrorDescription(errorCode,
										errorMsg));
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
	 * Submits a round that contains waivers. Non-waived real players go into "players" with their
	 * parsed scores, waived real players go into "players_enroll_id", and bye rows go into
	 * neither. It posts to the same endpoint as postMatchVsInvalidVs and shares the success
	 * handling of postMatchVsResult.
	 */
	private void postMatchVsInvalidvs() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());

			jsonObject.put("match_id", match_id);

			JSONArray players = new JSONArray();
			if (playerHolders != null && playerHolders.size() > 0) {
				for (int i = 0; i < playerHolders.size(); i++) {
					if (!playerHolders.get(i).isWaive
							&& !"0".equals(playerHolders.get(i).enroll_id)) {
						// 没有弃权并且不是轮空
						int score = 0;
						// Text that fails to parse as an int is sent as 0; the submit check only
						// requires a non-empty field, so text such as "abc" becomes 0.
						try {
							score = Integer.parseInt(playerHolders.get(i).score
									.getText().toString());
						} catch (Exception e) {
						}
						JSONObject player = new JSONObject();
						player.put("enroll_id", playerHolders.get(i).enroll_id);
						player.put("score", score);
						players.put(player);
					}
				}
			}
			jsonObject.put("players", players);

			JSONArray players_enroll_ids = new JSONArray();
			if (playerHolders != null && playerHolders.size() > 0) {
				for (int i = 0; i < playerHolders.size(); i++) {
					if (playerHolders.get(i).isWaive
							&& !"0".equals(playerHolders.get(i).enroll_id)) {
						// 有弃权并且不是轮空
						players_enroll_ids.put(playerHolders.get(i).enroll_id);
					}
				}
			}
			jsonObject.put("players_enroll_id", players_enroll_ids);

			jsonObject.put("role", user_role);

			jsonObject.put("uid", MainApplication.getApplication().getUid());

			jsonObject.put("vs_id", vs_id);

			HttpMethodUtils.getInstance().apiService
					.postMatchVsInvalid2(HttpMethodUtils.getfromJson(jsonObject))

					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							postMatchVsResultHandler(reMessage);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreMultisingleNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode,
											errorMsg), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

					});
		} catch (JSONException e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}

	/**
	 * Shared success handler for both score submissions. On "REP000" it shows a toast, reloads
	 * only the matchup and sets RESULT_OK with match_id. Other replies get no handling here, and
	 * the caller's onFinish closes the dialog.
	 */
	private void postMatchVsResultHandler(ReMessage reMessage) {
		if (reMessage != null && "REP000".equals(reMessage.error_code)) {
			Toast.makeText(MatchScoreMultisingleNewActivity.this, "提交成功",
					Toast.LENGTH_SHORT).show();
			// 重新加载
			getMatchVs();
			Intent intent = new Intent();
			intent.putExtra("match_id", match_id);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Submits scores for every row in order, with the key "player" for each entry. Bye rows are
	 * included as "0" with score 0. The role is sent as "u_role" and the rule as the multi-single
	 * constant.
	 */
	private void postMatchVsResult() {
		progressDialog = DialogUtil.showLoadingDialog(this, "提交中", progressDialog);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("match_id", match_id);

			jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());

			jsonObject.put("vs_id", vs_id);

			jsonObject.put("uid", MainApplication.getApplication().getUid());

			jsonObject.put("rule", Match.RULE_MULTISINGLE);

			jsonObject.put("u_role", user_role);
			// referee_id is taken from the first enroll_list entry and sent only when the role is
			// the referee constant, so organizers omit it.
			if (MatchVs.USER_ROLE_REFEREE.equals(user_role)
					&& matchVs != null && matchVs.enroll_list != null
					&& matchVs.enroll_list.size() > 0) {
				jsonObject.put("referee_id", matchVs.enroll_list.get(0).referee_id);
			}
			JSONArray players = new JSONArray();

			if (playerHolders != null && playerHolders.size() > 0) {
				for (int i = 0; i < playerHolders.size(); i++) {
					int score = 0;
					try {
						// Non-numeric text, such as the "-" of a bye or waived row, leaves the
						// score at 0.
						score = Integer.parseInt(playerHolders.get(i).score
								.getText().toString());
					} catch (Exception e) {
					}
					JSONObject player = new JSONObject();
					player.put("player", playerHolders.get(i).enroll_id);
					player.put("score", score);
					players.put(player);
				}
			}

			jsonObject.put("players", players);

			HttpMethodUtils.getInstance().apiService
					.postMatchVsResult(HttpMethodUtils.getfromJson(jsonObject))

					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())

					.subscribe(new BaseObserver<ReMessage>() {

						@Override
						public void onSuccess(ReMessage reMessage) {
							postMatchVsResultHandler(reMessage);
						}

						@Override
						public void onFail(int errorCode, String errorMsg) {
							Toast.makeText(
									MatchScoreMultisingleNewActivity.this,
									HttpMethodUtils.getErrorDescription(errorCode,
											errorMsg), Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinish() {
							if (progressDialog != null) {
								DialogUtil.dismissDialog(progressDialog);
							}
						}

					});
		} catch (JSONException e) {
			if (progressDialog != null) {
				DialogUtil.dismissDialog(progressDialog);
			}
		}
	}
	
	/**
	 * Releases the ImmersionBar binding and clears the app's current-activity pointer only if no
	 * other screen has replaced it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null)
			mImmersionBar.destroy();
		if (MainApplication.currentActivity == this)
			MainApplication.currentActivity = null;
	}
	
}
