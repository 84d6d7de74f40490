package cn.ralretix.android.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.img.PhotoChooseActivity;
import cn.ralretix.android.user.LoginActivity;
import com.example.MultiAlbum.AlbumActivity;
import com.pelrotor.bean.Adverts;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements
		EasyPermissions.PermissionCallbacks {

	private View connectError;
	private View matchMain_info;
	private MyListView matchMain_listView;
	private View matchMain_more;
	private View matchMore;
	private MyListView match_matchListView;
	private MyListView myListView;
	private View myMore;
	private MyListView mydjq_listView;

	private Dialog progressDialog;

	private boolean isLogin = false;

	public static boolean MY_NEED_REFRESH = false;

	/**
	 * Request codes for the album and camera pickers started from updatabgShow.
	 */
	public static int ALBUM = 0xf1;
	public static int CAMERA = 0xf2;

	int game_id = 0;

	private String status_match = "all";
	private String status_my = "all";

	/**
	 * Created on the main thread with no looper argument, so it binds to the main looper and
	 * handleMessage runs there even though the request runs on the executor. Every handler passed
	 * to HttpUtil below is relied on the same way.
	 */
	private Handler getVariaAdvertisementActivelistHandler = new Handler() {

		public void handleMessage(Message msg) {

			// A message with no payload is dropped, and the previous adverts value stays in place.
			if (msg == null || msg.obj == null) {
				return;
			}

			String data = msg.obj.toString();

			JSONObject jsonObj = JsonParser.decode(data);
			adverts = Adverts.getAdverts(jsonObj);

		};
	};

	/**
	 * Loads page 1 of the user's matches filtered by status and key. The static flag is cleared
	 * first.
	 */
	public void getMatchMydjq(final String status, final String key) {
		// Cleared before the reload starts, so a check of this static flag made while the request
		// is in flight does not start a second reload.
		MY_NEED_REFRESH = false;
		connectError.setVisibility(View.GONE);
		// The old dialog is passed in and the returned one replaces it in the field. Every loading
		// call shares this one field.
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				// The request is described twice: list names the parameters, values maps each name
				// to its value, and the list itself travels inside the map under the key "values".
				// Every name added to one must also go into the other.
				List<String> list = new ArrayList<String>();
				list.add("status");
				list.add("key");
				list.add("uid");
				list.add("page");
				list.add("page_count");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("page", "1");

				values.put("status", status);
				values.put("key", key);

				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);

				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_MYDJQ, values, getMatchMydjqHandler);
			}
		});
	}

	/**
	 * First page of the player list. key is always empty and page_count fixed at 20.
	 */
	private void getMatchMydjqPlayer() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_PLAYER, values,
						getMatchMydjqPlayerHandler);
			}
		});
	}

	/**
	 * Loads a later page of the player list into mydjq_listView.
	 */
	private void getNextMatchMydjqPlayer(final int page) {
		// The footer is attached before the request is sent. This method does not remove it.
		mydjq_listView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_PLAYER, values,
						getNextMatchMydjqPlayerHandler);
			}
		});
	}

	/**
	 * Loads a later page of the manager list into the same mydjq_listView that the player list
	 * uses.
	 */
	private void getNextMatchMydjqManager(final int page) {
		mydjq_listView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_MANAGER, values,
						getNextMatchMydjqManagerHandler);
			}
		});
	}

	/**
	 * First page of the manager list, same parameters as the player list but a different path.
	 */
	private void getMatchMydjqManager() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("key");
				list.add("access_token");
				list.add("uid");
				list.add("page");
				list.add("page_count");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("key", "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", "1");
				values.put("page_count", "20");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP()
						+ HttpUtil.MATCH_APP_MYDJQ_MANAGER, values,
						getMatchMydjqManagerHandler);
			}
		});
	}

	/**
	 * First page of the match list from the APP host. status and key are sent as given, 20 items
	 * per page.
	 */
	private void getAppMatchQuery(final String status, final String key) {
		connectError.setVisibility(View.GONE);
		matchMain_info.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				// uid and access_token are sent only when logged in. The same check guards both
				// the list and the map, so the two stay matched.
				if (MainApplication.getApplication().isLogin()) {
					list.add("uid");
					list.add("access_token");
				}

				Map<String, Object> values = new HashMap<String, Object>();
				// game_id defaults to 0, which is sent as "0".
				values.put("game_id", game_id + "");
				values.put("page", "1");
				values.put("status", status);
				values.put("page_count", "20");
				values.put("key", key);
				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}
				values.put("values", list);

				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY,
						values, getAppMatchQueryHandler);
			}
		});
	}

	/**
	 * Paging reuses the stored status_match and an empty key, not the arguments of the first
	 * getAppMatchQuery call. Only page changes between pages.
	 */
	private void getNextAppMatchQuery(final int page) {
		matchMain_listView.addFooterView(matchMain_more);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				if (MainApplication.getApplication().isLogin()) {
					list.add("uid");
					list.add("access_token");
				}

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", page + "");
				values.put("status", status_match);
				values.put("page_count", "20");
				values.put("key", "");
				values.put("values", list);

				if (MainApplication.getApplication().isLogin()) {
					values.put("uid", MainApplication.getApplication().getUid() + "");
					values.put("access_token", MainApplication.getApplication().getAccess_token());
				}

				values.put("values", list);
				HttpUtil.get(HttpUtil.getAPP_IP() + HttpUtil.MATCH_APP_QUERY,
						values, getNextAppMatchQueryHandler);
			}
		});
	}

	private void getVariaAdvertisementActivelist() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.VARIA_ADVERTISEMENT_ACTIVILIST,
						getVariaAdvertisementActivelistHandler);
			}
		});
	}

	/**
	 * Anonymous variant of the match query. It never sends uid or access_token, whatever the login
	 * state.
	 */
	private void getMatchQuery(final String status, final String key) {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {

				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", "1");
				values.put("status", status);
				values.put("page_count", "20");
				values.put("key", key);

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_QUERY, values, getMatchQueryHandler);
			}
		});
	}

	/**
	 * Paging uses the stored status_my and an empty key. The page argument is what the request
	 * ends up carrying.
	 */
	private void getNextMatchMy(final int page) {
		myListView.addFooterView(myMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("status");
				list.add("key");
				list.add("uid");
				list.add("page");
				list.add("page_count");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("page", "1");

				values.put("status", status_my);
				values.put("key", "");

				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("page", page + "");
				values.put("page_count", "20");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);

				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_MYDJQ, values, getNextMatchMyHandler);
			}
		});
	}

	/**
	 * Same paging rule as getNextAppMatchQuery, but sent to the MATCH_IP3 host without uid or
	 * access_token.
	 */
	private void getNextMatchQuery(final int page) {
		match_matchListView.addFooterView(matchMore);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("game_id");
				list.add("page");
				list.add("status");
				list.add("page_count");
				list.add("key");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("game_id", game_id + "");
				values.put("page", page + "");
				values.put("status", status_match);
				values.put("page_count", "20");
				values.put("key", "");

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP3(MainActivity.this)
						+ HttpUtil.MATCH_QUERY, values,
						getNextMatchQueryHandler);
			}
		});
	}

	private void getMatchBigeyes() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_BIGEYES, getMatchBigeyesHandler);
			}
		});
	}

	private void getMatchSmalleyes() {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_SMALLEYES, getMatchSmalleyesHandler);
			}
		});
	}

	/**
	 * Sends {uid, access_token, list:[{match_id:id}, ...]}. A null or empty ids still posts, with
	 * an empty list.
	 */
	private void postMyDjqStatus(final List<Long> ids) {

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("uid", MainApplication.getApplication().getUid());
					jsonObject.put("access_token",
							MainApplication.getApplication().getAccess_token());
					JSONArray jsonArray = new JSONArray();
					if (ids != null && ids.size() > 0) {
						for (int i = 0; i < ids.size(); i++) {
							JSONObject idJsonObject = new JSONObject();
							idJsonObject.put("match_id", ids.get(i));
							jsonArray.put(idJsonObject);
						}
					}
					jsonObject.put("list", jsonArray);

					HttpUtil.postJson(HttpUtil.getMATCH_IP3(MainActivity.this)
							+ HttpUtil.MATCH_MYDJQSTATUS, jsonObject,
							postMyDjqStatusHandler);
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Does nothing at all when not logged in. Unlike postMyDjqStatus, the ids go as a flat array
	 * under match_id_list, not as objects.
	 */
	private void postMatchEnroll(final List<Long> ids) {
		if (MainApplication.getApplication().isLogin()) {
			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("uid", MainApplication.getApplication().getUid());

						JSONArray jsonArray = new JSONArray();
						if (ids != null && ids.size() > 0) {
							for (int i = 0; i < ids.size(); i++) {
								jsonArray.put(ids.get(i));
							}
						}
						jsonObject.put("match_id_list", jsonArray);
						jsonObject.put("access_token",
								MainApplication.getApplication().getAccess_token());

						HttpUtil.postJson(
								HttpUtil.getMATCH_IP3(MainActivity.this)
										+ HttpUtil.MATCH_USER_ENROLL,
								jsonObject, postMatchEnrollHandler);
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Loads the event home on the MATCH_IP host. uid and access_token are sent whether or not the
	 * user is logged in.
	 */
	private void getMatchEventHome() {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);

		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("uid");
				list.add("access_token");

				Map<String, Object> values = new HashMap<String, Object>();
				values.put("uid", MainApplication.getApplication().getUid() + "");
				values.put("access_token", MainApplication.getApplication().getAccess_token());

				values.put("values", list);
				HttpUtil.get(HttpUtil.getMATCH_IP(MainActivity.this)
						+ HttpUtil.MATCH_EVENT_HOME, values,
						getMatchEventHomeHandler);
			}
		});
	}

	/**
	 * Responses to the chat delete are received but not acted on.
	 */
	private Handler deleteChatlistHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	/**
	 * Deletes the chat between the current username and to_user_name on the chat host.
	 */
	private void deleteChatlist(final String to_user_name) {
		MainApplication.getApplication().executorService.execute(new Runnable() {

			@Override
			public void run() {
				List<String> list = new ArrayList<String>();
				list.add("user_name");
				list.add("to_user_name");
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put("user_name", MainApplication.getApplication().getUsername());
				values.put("to_user_name", to_user_name);
				values.put("values", list);
				HttpUtil.delete2(HttpUtil.getCHAT_IP(MainActivity.this)
						+ HttpUtil.CHAT_LIST, values, deleteChatlistHandler);
			}
		});
	}

	/**
	 * When not logged in this only opens LoginActivity; no request is made, and needProfress is
	 * ignored.
	 */
	private void getChatList(boolean needProfress) {
		if (!MainApplication.getApplication().isLogin()) {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (needProfress) {
				progressDialog = DialogUtil.showLoadingDialog(this,
						progressDialog);
			}

			MainApplication.getApplication().executorService.execute(new Runnable() {

				@Override
				public void run() {
					List<String> list = new ArrayList<String>();
					list.add("id");
					HashMap<String, Object> values = new HashMap<String, Object>();
					// The chat service takes the username under the parameter name "id".
					values.put("id", MainApplication.getApplication().getUsername());
					values.put("values", list);
					HttpUtil.get(HttpUtil.getCHAT_IP(MainActivity.this)
							+ HttpUtil.CHAT_LIST, values, getChatListHandler);
				}
			});
		}
	}

	/**
	 * Shows the background picker only for a logged-in user; otherwise nothing happens.
	 */
	public void updatabgShow() {
		if (((MainApplication) getApplication()).isLogin()) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View myView = inflater.inflate(R.layout.dialog_setself, null);
			final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
			dialog.setContentView(myView);

			TextView title = (TextView) myView
					.findViewById(R.id.dialog_setself_title);
			TextView text1 = (TextView) myView
					.findViewById(R.id.dialog_setself_text1);
			TextView text2 = (TextView) myView
					.findViewById(R.id.dialog_setself_text2);
			TextView cancel = (TextView) myView
					.findViewById(R.id.dialog_setself_cancel);

			title.setText("修改个人背景");
			text1.setText("相册");
			text2.setText("拍照");
			cancel.setText("取消");
			DialogUtil.showDialog(dialog);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			text1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeated fast taps are ignored, so only one picker activity is started. The
					// dialog is closed only after the start.
					if (!ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
						Intent intent = new Intent(MainActivity.this,
								AlbumActivity.class);
						intent.putExtra("feedback", true);
						// The request code passed here comes back in onActivityResult. ALBUM and
						// CAMERA must stay distinct so the two results can be told apart.
						startActivityForResult(intent, ALBUM);
						dialog.dismiss();
					}
				}
			});

			text2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, MainActivity.this)) {
						// 照片
						Intent intent = new Intent(MainActivity.this,
								PhotoChooseActivity.class);
						startActivityForResult(intent, CAMERA);
						dialog.dismiss();
					}
				}
			});
		}
	}
}
