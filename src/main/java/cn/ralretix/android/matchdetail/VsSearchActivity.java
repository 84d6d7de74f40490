/*
 * Lets the user search the enrolled players of one match by typed text, pick several of them, and
 * return their enroll ids to the calling screen. Each text change of two or more characters sends
 * a search request. A reply is shown only if its key still equals the typed text, and it replaces
 * the result list and its adapter. Both adapters receive the chosen list and choosePlayersHandler;
 * the handler toggles one id in that list, then refreshes the adapters, the count and the enter
 * button. Pressing enter with at least one chosen player returns a comma-joined id string and the
 * count through setResult.
 */
package cn.ralretix.android.matchdetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.VssearchChoosePlayersAdapter;
import com.pelrotor.adapter.VssearchPlayersAdapter;
import com.pelrotor.bean.EnrollUserSearch;
import com.pelrotor.bean.EnrollUserSearchList;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VsSearchActivity extends DJQBaseActivity {

	private View back;
	private EditText key,key2;
	private ListView chooseplayers,searchplayers;
	private TextView count,enter;
	private View bottom,chooseplayers_rl,info,top_view, key2_ll, key_ll, key2_line;
	/**
	 * Chosen players, in the order they were picked. The same list object is handed to both
	 * adapters, and the handler edits it in place before notifying them.
	 */
	private List<EnrollUserSearch> enrollUserSearchs = new ArrayList<>();

	private VssearchChoosePlayersAdapter vssearchChoosePlayersAdapter;
	private VssearchPlayersAdapter vssearchPlayersAdapter;
	/**
	 * Latest search reply whose key matched the typed text; the handler can add new players only
	 * from this reply.
	 */
	private EnrollUserSearchList enrollUserSearchList;
	/**
	 * Stays 0 when the intent has no "match_id" extra.
	 */
	private long match_id;
	private ImmersionBar mImmersionBar;
	/**
	 * Selects the search mode sent to the server, "full" when true and "id" otherwise, and is also
	 * passed to both adapters.
	 */
	private boolean show_nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vssearch);

		back = findViewById(R.id.vssearch_back);
		top_view = findViewById(R.id.top_view);
		key = (EditText) findViewById(R.id.vssearch_key);
		count = (TextView) findViewById(R.id.vssearch_count);
		enter = (TextView) findViewById(R.id.vssearch_enter);

		chooseplayers = (ListView) findViewById(R.id.vssearch_chooseplayers_list);
		chooseplayers_rl = findViewById(R.id.vssearch_chooseplayers_rl);

		searchplayers = (ListView) findViewById(R.id.vssearch_searchplayers);
		bottom = findViewById(R.id.vssearch_bottom);
		info = findViewById(R.id.vssearch_info);

		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(top_view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true)
				.init();

		Intent intent = getIntent();
		if(intent != null){
			match_id = intent.getLongExtra("match_id", 0);
			// Using the field as the default keeps it false when the extra is absent.
			show_nickname = intent.getBooleanExtra("show_nickname", show_nickname);
		}

		vssearchChoosePlayersAdapter = new VssearchChoosePlayersAdapter(this, enrollUserSearchs, choosePlayersHandler, show_nickname);
		chooseplayers.setAdapter(vssearchChoosePlayersAdapter);
		key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Searches start at two characters: typing "a" sends nothing, and "ab" sends a
				// request. Every later keystroke sends another request, so replies can arrive out
				// of order; the key check in onSuccess drops the ones that no longer match.
				if(key.getText().toString().length()>=2){
					getVsAppSearchEnroll(key.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});



		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!ClickUtil.isFastDoubleClick(v,VsSearchActivity.this)){
					finish();
				}
			}
		});

		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bottom bar toggles the chosen-player panel. The panel opens only when at
				// least one player is chosen, and the keyboard is hidden so it does not cover the
				// panel.
				if(chooseplayers_rl.getVisibility() == View.VISIBLE){
					chooseplayers_rl.setVisibility(View.GONE);
				}else{
					if(enrollUserSearchs != null && enrollUserSearchs.size() > 0){
						chooseplayers_rl.setVisibility(View.VISIBLE);
						DeviceUtils.hideSoftInput(VsSearchActivity.this, key);
					}
				}
			}
		});

		chooseplayers_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseplayers_rl.setVisibility(View.GONE);
			}
		});

		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing chosen, enter does nothing. With chosen ids 5 and 12, enroll_ids is
				// "5,12" and count is 2.
				if(enrollUserSearchs != null && enrollUserSearchs.size() > 0){
					String players = "";
					for(int i=0;i<enrollUserSearchs.size();i++){
						// The first id is added without a leading comma.
						if(players.length()==0){
							players = players + enrollUserSearchs.get(i).enroll_id;
						}else{
							players = players + "," + enrollUserSearchs.get(i).enroll_id;
						}
					}
					Intent intent=new Intent();
					intent.putExtra("enroll_ids", players);
					intent.putExtra("count", enrollUserSearchs.size());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.currentActivity = this;
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
		// Closes the keyboard whenever the page leaves the foreground.
		DeviceUtils.hideSoftInput(this, key);
	}

	// Toggles the player whose enroll id is in msg.what between chosen and not chosen
	private Handler choosePlayersHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Clearing the text fires onTextChanged with an empty string, which is below two
			// characters, so no search is sent.
			key.setText("");
			boolean has = false;
			// msg.what is an int widened to long, so only ids within int range can be matched.
			long enroll_id = msg.what;
			if(enrollUserSearchs != null && enrollUserSearchs.size() > 0){
				for(int i=0;i<enrollUserSearchs.size();i++){
					// If the id is already chosen, its first match is removed and the add step is
					// skipped, so tapping the same player twice restores the earlier list.
					if(enrollUserSearchs.get(i).enroll_id == enroll_id){
						enrollUserSearchs.remove(enrollUserSearchs.get(i));
						has = true;
						break;
					}
				}
			}
			if(!has){
				// A player can be added only from the latest shown search reply, and every entry
				// there with a matching id is added.
				if(enrollUserSearchList != null && enrollUserSearchList.enroll_list != null && enrollUserSearchList.enroll_list.size() > 0){
					for(int i=0;i<enrollUserSearchList.enroll_list.size();i++){
						if(enrollUserSearchList.enroll_list.get(i).enroll_id == enroll_id){
							if(enrollUserSearchs == null){
								enrollUserSearchs = new ArrayList<>();
							}
							enrollUserSearchs.add(enrollUserSearchList.enroll_list.get(i));
						}
					}
				}
			}
			if(vssearchChoosePlayersAdapter != null){
				vssearchChoosePlayersAdapter.notifyDataSetChanged();
			}
			if(vssearchPlayersAdapter != null){
				vssearchPlayersAdapter.notifyDataSetChanged();
			}
			// The count and the enter button show the state of the chosen list: one look for a
			// non-empty list and another for an empty one.
			if(enrollUserSearchs != null && enrollUserSearchs.size() > 0){
				count.setText(""+enrollUserSearchs.size());
				enter.setText("确认");
				enter.setBackgroundResource(R.drawable.bg_vssearch_enter);
				enter.setTextColor(getResources().getColor(R.color.white));
			}else{
				count.setText("0");
				enter.setText("完成");
				enter.setBackgroundResource(R.drawable.bg_vssearch_finish);
				enter.setTextColor(getResources().getColor(R.color.tr_dark));
			}
		}
	};

	private void getVsAppSearchEnroll(String keystring){
				// The request runs on the io scheduler and its result is delivered on the main
				// thread, where views can be changed. A failure changes nothing, so the last shown
				// results stay on screen.
				HttpMethodUtils.getInstance().apiService.getVsAppSearchEnroll(match_id, keystring, show_nickname ? "full" : "id").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
					@Override
					public void onSuccess(String _enrollUserSearchList) {
						EnrollUserSearchList reply = EnrollUserSearchList.getEnrollUserSearchList(JsonParser.decode(_enrollUserSearchList));
						if(reply != null){
							// Only show results that belong to the text currently typed
							if(reply.key != null && reply.key.equals(key.getText().toString())){
								enrollUserSearchList = reply;
								// Each accepted reply gets a new adapter instead of updating the
								// old one. The handler then refreshes whichever adapter is
								// current.
								vssearchPlayersAdapter = new VssearchPlayersAdapter(VsSearchActivity.this, enrollUserSearchList.enroll_list, enrollUserSearchs, choosePlayersHandler, show_nickname);
								searchplayers.setAdapter(vssearchPlayersAdapter);
								// The info view appears only when the reply has no players.
								if(enrollUserSearchList.enroll_list != null && enrollUserSearchList.enroll_list.size() > 0){
									info.setVisibility(View.GONE);
								}else{
									info.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFail(int errorCode, String errorMsg) {

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}
}
