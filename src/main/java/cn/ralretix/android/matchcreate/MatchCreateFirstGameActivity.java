/*
 * Lets the user pick one game from the application's game list, shown in a grid, and returns that
 * choice to the screen that started this one. onCreate reads the incoming "game_id", marks the
 * matching Game with isChoose and keeps it in chooseGame. It then hands the list, the id and
 * chooseGameHandler to MatchMainGameAdapter. A Message sent to the handler is read as a tapped
 * game id: the handler re-marks the list, sets the result and closes. The back view returns the
 * current choice in the same way, and both exits send RESULT_OK only when game_id is nonzero and a
 * matching game was found.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchMainGameAdapter;
import com.pelrotor.bean.Game;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MatchCreateFirstGameActivity extends DJQBaseActivity {

    /**
     * Treats msg.what as the chosen game id, so whatever posts here must put the game's id in
     * what.
     */
    private Handler chooseGameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With an empty list or a null message the tap is ignored entirely and the screen
            // stays open.
            if (games != null && games.size() > 0 && msg != null) {
                game_id = msg.what;
                // Exactly one game ends up chosen if ids are unique. For example, what=7 over ids
                // 3 and 7 clears game 3 and marks game 7 as chooseGame.
                for (int i = 0; i < games.size(); i++) {
                    if (msg.what == games.get(i).id) {
                        games.get(i).isChoose = true;
                        chooseGame = games.get(i);
                    } else {
                        games.get(i).isChoose = false;
                    }
                }
                // The adapter holds the same list, so refreshing it redraws the new isChoose
                // flags.
                if (matchCreateFirstGameAdapter != null)
                    matchCreateFirstGameAdapter.notifyDataSetChanged();
                // 传递返回
                if (game_id != 0 && chooseGame != null) {
                    Intent intent = new Intent();
                    intent.putExtra("game_id", game_id);
                    intent.putExtra("vs_type", chooseGame.vs_type);
                    intent.putExtra("game_url", chooseGame.thumbnail_url);
                    intent.putExtra("game_name", chooseGame.name);
                    setResult(RESULT_OK, intent);
                }
                // Closes even when no result was set; the caller then gets the default canceled
                // result.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        }
    };

    protected ImmersionBar mImmersionBar;
    private View view;
    // 传入的game_id
    private int game_id = 0;
    /**
     * The Game whose id equals game_id; stays null until a match is found.
     */
    private Game chooseGame;
    private View back;
    private GridView gridView;
    private MatchMainGameAdapter matchCreateFirstGameAdapter;
    private List<Game> games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatefirstgame);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        Intent intent = getIntent();
        if (intent != null)
            game_id = intent.getIntExtra("game_id", 0);

        back = findViewById(R.id.matchcreatefirstgame_back);
        gridView = (GridView) findViewById(R.id.matchcreatefirstgame_gridview);

        games = MainApplication.getApplication().getGames();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so finish and the transition run only once.
                if (ClickUtil.isFastDoubleClick(v, MatchCreateFirstGameActivity.this)) return;

                // 传递返回
                if (game_id != 0 && chooseGame != null) {
                    Intent intent = new Intent();
                    intent.putExtra("game_id", game_id);
                    intent.putExtra("vs_type", chooseGame.vs_type);
                    intent.putExtra("game_url", chooseGame.thumbnail_url);
                    intent.putExtra("game_name", chooseGame.name);
                    setResult(RESULT_OK, intent);
                }

                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        });

        // 选中后的初始化
        if (games != null && games.size() > 0) {
            // Marks the incoming selection before the adapter is built. When no "game_id" extra is
            // given, game_id stays 0 and no game matches unless one has id 0, so all are cleared
            // and back returns no result.
            for (int i = 0; i < games.size(); i++) {
                if (game_id == games.get(i).id) {
                    games.get(i).isChoose = true;
                    chooseGame = games.get(i);
                } else {
                    games.get(i).isChoose = false;
                }
            }
        }

        // The adapter gets chooseGameHandler so that taps in the grid come back to the handler
        // above.
        matchCreateFirstGameAdapter = new MatchMainGameAdapter(this, games, game_id, chooseGameHandler);
        gridView.setAdapter(matchCreateFirstGameAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // front.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar setup made with ImmersionBar in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
