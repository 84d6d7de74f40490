package cn.ralretix.android.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailActivity;
import com.pelrotor.adapter.ChatListAdapter;
import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.bean.ChatList;
import com.pelrotor.bean.FileNode;
import com.pelrotor.bean.Game;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.bean.MatchEvents;
import com.pelrotor.bean.MatchUserEnroll;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.bean.MyDjqMatchStatus;
import com.pelrotor.bean.Newest;
import com.pelrotor.bean.ReMessage;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.swipe.RefreshSwipeMenuListView;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks{
	private MatchEvents matchEvents;
	private View message;
	private ImageView message_eventcenter_touxiang;
	private TextView message_eventcenter_content;
	private TextView message_eventcenter_count;
	private TextView message_eventcenter_time;
	private Dialog progressDialog;
	private TextView connectError_description;
	private View connectError;
	private Matchs1d5 matchMatchs;
	private HomeMatchAdapter matchMatchAdapter;
	private RefreshSwipeMenuListView chatListView;
	private ChatList chatList;
	private ChatListAdapter chatListAdapter;
	private TextView matchMain_todo_matchname;
	private TextView matchMain_todo_nickname;
	private ImageView matchMain_todo_touxiang;
	private TextView matchMain_todo_info;
	private HomeMatchAdapter myMatchAdapter;
	private Matchs1d5 myMatchs;
	private List<Game> allGames;
	private Newest newest;
	private View matchMain_todo;
	int game_id = 0;
	/**
	 * Handlers built with no Looper here bind to the main thread's looper, since the activity is
	 * constructed on it, so every handleMessage below may touch views directly.
	 */
	private Handler postMyDjqStatusHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				List<Map<String,Object>> maps = JsonParser.decodeList(data);
				if(maps != null && maps.size() > 0){
					for(int i=0;i<maps.size();i++){
						// Each status is matched to my-match rows by id and copies role, enroll
						// count and reward onto every row with that id; statuses with no matching
						// row are ignored.
						MyDjqMatchStatus matchStatus = MyDjqMatchStatus.getMyDjqMatchStatus(maps.get(i));
						if(matchStatus != null && myMatchs != null && myMatchs.match_list != null && myMatchs.match_list.size() > 0){
							for(int j=0;j<myMatchs.match_list.size();j++){
								if(matchStatus.matchId == myMatchs.match_list.get(j).id){
									myMatchs.match_list.get(j).user_role = matchStatus.role;
									myMatchs.match_list.get(j).enroll_count = matchStatus.enroll_count;
									myMatchs.match_list.get(j).total_reward = matchStatus.total_reward;
								}
							}
							// Runs once per matched status rather than once per reply, so a reply
							// with many statuses refreshes the list many times.
							if(myMatchAdapter != null)myMatchAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	private Handler postMatchEnrollHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				List<Map<String,Object>> maps = JsonParser.decodeList(data);
				if(maps != null && maps.size() > 0){
					for(int i=0;i<maps.size();i++){
						// Copies is_ernoll onto every row in the match list whose id equals
						// match_id; entries with unknown ids change nothing.
						MatchUserEnroll matchUserEnroll = MatchUserEnroll.getMatchUserEnroll(maps.get(i));
						if(matchUserEnroll != null ){
							if(matchMatchs != null && matchMatchs.match_list != null && matchMatchs.match_list.size() > 0){
								for(int j=0;j<matchMatchs.match_list.size();j++){
									if(matchUserEnroll.match_id == matchMatchs.match_list.get(j).id){
										matchMatchs.match_list.get(j).enroll_status = matchUserEnroll.is_ernoll;
									}
								}
							}
							if(matchMatchAdapter != null)matchMatchAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	};
	public Handler getMatchEventHomeHandler = new Handler(){
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				// On a failed check the message-center views keep their previous content, but the
				// chat list is still fetched.
				if(HttpUtil.checkError(data,true, false, false)){
					matchEvents = MatchEvents.getMatchEvents(JsonParser.decode(data));
					if(matchEvents != null){
						//消息中心
						if(matchEvents.unread > 0){
							message_eventcenter_count.setVisibility(View.VISIBLE);
							message_eventcenter_count.setText(""+matchEvents.unread);
						}else{
							message_eventcenter_count.setVisibility(View.GONE);
						}
						// Only the newest event, the first in the list, is shown in the
						// message-center row.
						if(matchEvents.data.size() > 0 && matchEvents.data.get(0) != null){
							message_eventcenter_content.setText(MatchEvent.replace(matchEvents.data.get(0)));
							message_eventcenter_time.setText(StringUtils.getTimeDiff(matchEvents.data.get(0).postTime));
							
							// Only URLs starting with "http:" are loaded directly; anything else
							// falls back to the game's thumbnail.
							if(matchEvents.data.get(0).icon_url != null && matchEvents.data.get(0).icon_url.startsWith("http:")){
								MyImageLord.loadUrlMatchImage(message_eventcenter_touxiang, matchEvents.data.get(0).icon_url);
							}else{
								boolean getGame = false;
								if(allGames != null && allGames.size() > 0){
									// No break, so if several games share the id the last one's
									// thumbnail is the one left shown.
									for(int i=0;i<allGames.size();i++){
										if(matchEvents.data.get(0).game_id == allGames.get(i).id){
											getGame = true;
											//此处采用这款游戏
											MyImageLord.loadUrlMatchImage(message_eventcenter_touxiang, allGames.get(i).thumbnail_url);
										}
									}
								}
								if(!getGame){
									message_eventcenter_touxiang.setImageResource(R.drawable.nomatchimage);
								}
							}
							
						}else{
							message_eventcenter_content.setText("您还没有任何信息");
							message_eventcenter_time.setText("");
							message_eventcenter_touxiang.setImageResource(R.drawable.nomatchimage);
						}
					}
				}
			}
			// The chat list is always requested after the events reply, even when that reply was
			// empty or failed.
			getChatList(true);
		}
	};
	private Handler deleteChatlistHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	public Handler getChatListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			boolean isOK = false; 
			String data = "";
			// With a null message, data stays "", so the error panel gets the description for an
			// empty reply.
			if(msg != null && msg.obj != null){
				data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					isOK = true;
					chatList = ChatList.getChatList(JsonParser.decode(data));
					if(chatList != null && chatList.chat_list != null){
						// The adapter is built on the first successful reply and reused after
						// that, so later replies only swap its items.
						if(chatListAdapter != null){
							chatListAdapter.setItems(chatList.chat_list);
							chatListAdapter.notifyDataSetChanged();
						}else{
							chatListAdapter = new ChatListAdapter(MainActivity.this,chatList.chat_list);
							chatListView.setAdapter(chatListAdapter);
						}
					}
				}
				// Shown as soon as any reply arrives, then hidden again below if the check failed.
				message.setVisibility(View.VISIBLE);
			}
			//打开错误提示窗
			if(!isOK){
				//错误提示
				connectError_description.setText(HttpUtil.getErrorDescription(data));
				connectError.setVisibility(View.VISIBLE);
				message.setVisibility(View.GONE);
			}else{
				if(chatList != null && chatList.chat_list != null && chatList.chat_list.size() == 0){
					
				}
			}
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
		}
	};
	private Handler postSetAvatarHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					if(!TextUtils.isEmpty(data)){
						ReMessage reMessage = ReMessage.getReMessage(JsonParser.decode(data));
						// "REP000" is the only code treated as success here; any other code gives
						// no feedback.
						if(reMessage != null && "REP000".equals(reMessage.error_code)){
							Toast.makeText(MainActivity.this, "设置背景成功", Toast.LENGTH_SHORT).show();
							// The user is reloaded so the new background shows.
							getUserShow();
						}
					}
				}
			}
			if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
		}
	};
	private Handler postTouxiangHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			boolean isSucceed = false;
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(!TextUtils.isEmpty(data)){
					final FileNode fileNode = FileNode.getFileNode(JsonParser.decode(data));
					// A null or "0" file_id means the upload gave no file, and counts as failure.
					if(fileNode != null && fileNode.file_id != null && !fileNode.file_id.equals("0")){
						progressDialog = DialogUtil.showLoadingDialog(MainActivity.this, progressDialog);
						isSucceed = true;
						MainApplication.getApplication().executorService.execute(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("uid", MainApplication.getApplication().getUid());
									jsonObject.put("access_token", MainApplication.getApplication().getAccess_token());
									// If building the body throws, the request is still sent with
									// whatever fields were set before the throw.
									jsonObject.put("bg_img", fileNode.file_id);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The reply goes to postSetAvatarHandler, which reports success
								// and dismisses the dialog.
								HttpUtil.postJson(HttpUtil.getMATCH_IP(MainActivity.this)+HttpUtil.MATCH_USER_BGIMG,jsonObject,postSetAvatarHandler);
							}
						});
					}
				}
			}
			if(!isSucceed){
				Toast.makeText(MainActivity.this, "上传背景失败", Toast.LENGTH_SHORT).show();
			}
			try{
				if(progressDialog != null)DialogUtil.dismissDialog(progressDialog);
			}catch(Exception e){
				
			}
		}
	};
	private Handler getMatchTodoAppNewestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				if(HttpUtil.checkError(data, true, true, false)){
					newest = Newest.getNewest(JsonParser.decode(data));
					// An id of 0 means there is no pending item, so the to-do panel is hidden.
					if(newest != null && newest.id != 0){
						matchMain_todo.setVisibility(View.VISIBLE);
						matchMain_todo_matchname.setText(newest.match_name);
						// For types other than entry or manage the info text keeps its previous
						// value.
						if(Newest.TYPE_ENTRY.equals(newest.type)){
							matchMain_todo_info.setText("等一场对手：");
							if(newest.opponent != null){
								matchMain_todo_touxiang.setVisibility(View.VISIBLE);
								matchMain_todo_nickname.setVisibility(View.VISIBLE);
								MyImageLord.loadUrlTouxiangImage(matchMain_todo_touxiang, newest.match_icon_url);
								matchMain_todo_nickname.setText(newest.opponent.full_name);
							}else{
								matchMain_todo_touxiang.setVisibility(View.GONE);
								matchMain_todo_nickname.setVisibility(View.GONE);
							}
						}else if(Newest.TYPE_MANAGE.equals(newest.type)){
							matchMain_todo_info.setText("等待管理中");
							matchMain_todo_touxiang.setVisibility(View.GONE);
							matchMain_todo_nickname.setVisibility(View.GONE);
						}
					}else{
						matchMain_todo.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	long lastbacktime = 0;
	long scan_id = 0;
	/**
	 * scan_id is read when the reply arrives, so it must already hold the scanned match's id by
	 * then.
	 */
	private Handler getMatchEnrollScancheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg != null && msg.obj != null){
				String data = msg.obj.toString();
				Map<String, Object> map = JsonParser.decode(data);
				boolean resultbool = false;
				if(map != null){
					// A missing map or a false or absent flag leaves the user on this screen with
					// no message.
					resultbool = JsonParser.getBooleanFromMap(map, "resultbool");
				}
				if(resultbool){//可以获取信息，去报名界面
					Intent intent = new Intent(MainActivity.this,MatchDetailActivity.class);
					intent.putExtra("match_id", scan_id);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right,R.anim.out_of_left);
				}
			}
		}
	};
}
