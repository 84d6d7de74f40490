/*
 * Lets the user pick a game from a grid whose first cell is an "all games" entry with id 0, and
 * returns that choice. On create, HttpUtil.getGameList3 runs on the application executor.
 * gameHandler then parses the reply, replaces the application-wide game list and builds the
 * adapter with the preselected game_id and the local handler. handler takes the chosen id from
 * msg.what, sets the activity result with game_id and game_name, invokes the static React Native
 * callback if one is set, and finishes. random is a static timestamp refreshed in onResume and
 * sent with the back-button tracking event.
 */
package cn.ralretix.android.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchMainGameAdapter;
import com.pelrotor.bean.Game;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchMainGameActivity extends DJQBaseActivity{
	
	private View back;
	private GridView gridView;
	/**
	 * Preselected game, read from the launching intent; 0 stands for all games.
	 */
	private int game_id = 0;
	private View top_view;
	
	private MatchMainGameAdapter mainGameAdapter;
	private List<Game> games;
	
	/**
	 * Static and set from outside this class; it is invoked at most once per pick and then
	 * cleared.
	 */
	public static com.facebook.react.bridge.Callback callback;
	/**
	 * Refreshed on every onResume and passed to the tracking call when the back button is pressed.
	 */
	public static long random;
	private ImmersionBar mImmersionBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchmain_game);
		
		back = findViewById(R.id.matchmain_game_back);
		gridView = (GridView)findViewById(R.id.matchmain_game_griview);
		
		Intent intent = getIntent();
		if(intent != null){
			game_id = intent.getIntExtra("game_id", 0);
		}

		//沉浸式状态栏
		top_view = findViewById(R.id.top_view);
		// top_view serves as the status-bar placeholder; the bar is released in onDestroy.
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.statusBarView(top_view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true)
				.init();
		
		// The request runs off the main thread, and its reply is delivered to gameHandler.
		MainApplication.getApplication().executorService.execute(new Runnable() {			
			@Override
			public void run() {
				HttpUtil.getGameList3(gameHandler, MatchMainGameActivity.this);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        if(!ClickUtil.isFastDoubleClick(v, MatchMainGameActivity.this)){
					HttpMethodUtils.tracking("back", "", "chooseGameView", random);
		        	
		        	finish();
		        	overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
		        }
			}
		});	
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// The selected game id arrives as msg.what.
			game_id = msg.what;
			Intent intent = new Intent();
			intent.putExtra("game_id", game_id);
			
			// Id 0 gets the fixed name "全部游戏". Other ids are looked up in the application game
			// list; with no match there is no game_name extra, and the callback map gets a null
			// name.
			if(game_id == 0){
		    	intent.putExtra("game_name", "全部游戏");
			}else if(MainApplication.getApplication().getGames().size() > 0){
				// The loop does not stop at the first match, so with duplicate ids the last one's
				// name is used.
				for(int i = 0; i<MainApplication.getApplication().getGames().size(); i++){
		    		if(game_id == MainApplication.getApplication().getGames().get(i).id){
		    			intent.putExtra("game_name", MainApplication.getApplication().getGames().get(i).name);
		    		}
		    	}
			}
	    	// Set before finish so the caller receives the result.
	    	setResult(RESULT_OK, intent);
			// Opened from JS (CommonBridgeManager.gotoChooseGame): the pick goes back through its callback.
			if (callback != null) {
				WritableMap game = Arguments.createMap();
				game.putInt("game_id", game_id);
				game.putString("game_name", intent.getStringExtra("game_name"));
				callback.invoke(game);
				// Cleared because a React Native callback may be invoked only once; a later pick
				// without a new callback only sets the activity result.
				callback = null;
			}
	    	
			finish();
        	overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
		};
	};
	
	/**获取游戏列表的接口处理程序*/
	private Handler gameHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				String retMsgs = msg.obj.toString();
				if (HttpUtil.checkError(retMsgs, true, true, false)) {	
					if (!TextUtils.isEmpty(retMsgs)) {
						List<Map<String, Object>> gameList = JsonParser.decodeList(retMsgs);
						// The global list is replaced only when the reply parses to at least one
						// entry; a failed or empty reply leaves the list and the grid as they
						// were.
						if (gameList != null && gameList.size() > 0) {
							MainApplication.getApplication().setGames(new ArrayList<Game>());
							
							for (int i = 0; i < gameList.size(); i++) {
								Game game = Game.getGame(gameList.get(i));
								MainApplication.getApplication().getGames().add(game);	
							}
							
							List<Game> allgames = MainApplication.getApplication().getGames();
							games = new ArrayList<Game>();
							
							// Placeholder game with id 0 that becomes the "all games" cell;
							// handler's game_id == 0 branch names it.
							Game game = new Game();
							game.id = 0;
							games.add(game);
							if(allgames != null && allgames.size() > 0){
								for(int i = 0;i<allgames.size();i++){
									Game game1 = allgames.get(i);
									games.add(game1);
								}
							}
							
							// The adapter receives the preselected id and the local handler that
							// completes the pick.
							mainGameAdapter = new MatchMainGameAdapter(MatchMainGameActivity.this, games, game_id, handler);
							gridView.setAdapter(mainGameAdapter);
						}
					}
				} 
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the application's current activity and starts a new tracking
		// timestamp.
		MainApplication.currentActivity = this;
		random = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mImmersionBar != null) {
			mImmersionBar.destroy();
		}
	}
	
}
