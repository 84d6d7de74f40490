/*
 * Lets the user pick one of three ranking modes for a match and edit the points that feed them,
 * then returns the choice to the screen that started it. onCreate reads the current mode and five
 * point values from the launching Intent and styles the three mode tabs. It then wires every
 * control, and all of them read and write the same activity fields. Each value button opens a list
 * dialog whose options are built from the other values at the moment it opens. Enter sends all six
 * values back with RESULT_OK, while Back closes without a result.
 */
package cn.ralretix.android.matchcreate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.bean.GroupRule;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MatchCreateSecondRankingmodeActivity extends DJQBaseActivity {

    private TextView point;
    private View pointLL;
    private TextView game;
    private TextView score;

    private View gamewinBt;
    private TextView gamewinText;

    private View gamedrawBt;
    private TextView gamedrawText;

    private View gamefailBt;
    private TextView gamefailText;

    private View scorewinBt;
    private TextView scorewinText;

    private View scorefailBt;
    private TextView scorefailText;

    private View enter, back;

    /**
     * Current mode, always one of the GroupRule constants once a tab is tapped; onCreate
     * overwrites it from the Intent, the three tabs change it, and Enter returns it.
     */
    private String ranking_mode = GroupRule.RANKING_MODE_GAME;
    /**
     * The five point values share their defaults with the fallbacks passed to getIntExtra in
     * onCreate, so a missing extra leaves the same number as a fresh field would.
     */
    private int gamewin = 3;
    private int gamedraw = 1;
    private int gamefail = 0;
    private int scorewin = 0;
    private int scorefail = 0;

    // 顶部间距View
    private View view;

    /**
     * Created in onCreate and released in onDestroy; the null check there covers a destroy that
     * happens before onCreate assigned it.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatesecondrankingmode);

        view = findViewById(R.id.top_view);

        mImmersionBar = ImmersionBar.with(this);
        // The status bar area is mapped onto the top_view spacer so content starts below it; dark
        // status-bar icons are requested, and keyboard adjustment is turned off.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(false).init();

        back = findViewById(R.id.matchcreatesecondrankingmode_back);
        enter = findViewById(R.id.matchcreatesecondrankingmode_enter);

        point = (TextView) findViewById(R.id.matchcreatesecondrankingmode_point);
        game = (TextView) findViewById(R.id.matchcreatesecondrankingmode_game);
        score = (TextView) findViewById(R.id.matchcreatesecondrankingmode_score);

        pointLL = findViewById(R.id.matchcreatesecondrankingmode_point_ll);

        gamewinBt = findViewById(R.id.matchcreatesecondrankingmode_gamewin_bt);
        gamewinText = (TextView) findViewById(R.id.matchcreatesecondrankingmode_gamewin_text);

        gamedrawBt = findViewById(R.id.matchcreatesecondrankingmode_gamedraw_bt);
        gamedrawText = (TextView) findViewById(R.id.matchcreatesecondrankingmode_gamedraw_text);

        gamefailBt = findViewById(R.id.matchcreatesecondrankingmode_gamefail_bt);
        gamefailText = (TextView) findViewById(R.id.matchcreatesecondrankingmode_gamefail_text);

        scorewinBt = findViewById(R.id.matchcreatesecondrankingmode_scorewin_bt);
        scorewinText = (TextView) findViewById(R.id.matchcreatesecondrankingmode_scorewin_text);

        scorefailBt = findViewById(R.id.matchcreatesecondrankingmode_scorefail_bt);
        scorefailText = (TextView) findViewById(R.id.matchcreatesecondrankingmode_scorefail_text);

        // Extras use the same keys that Enter writes back, so a caller can feed a previous result
        // straight into a new launch.
        Intent intent = getIntent();

        if (intent != null) {
            // getStringExtra returns null when the key is absent, in which case none of the three
            // branches below matches and the tabs keep the look the layout gives them.
            ranking_mode = intent.getStringExtra("ranking_mode");
            gamewin = intent.getIntExtra("game_win", 3);
            gamedraw = intent.getIntExtra("game_draw", 1);
            gamefail = intent.getIntExtra("game_fail", 0);
            scorewin = intent.getIntExtra("score_win", 0);
            scorefail = intent.getIntExtra("score_fail", 0);
        }

        // Exactly one tab gets the red text and chosen background; pointLL, the extra row for
        // point mode, is visible only when the mode is RANKING_MODE_POINT and hidden for the other
        // two.
        if (GroupRule.RANKING_MODE_GAME.equals(ranking_mode)) {
            point.setTextColor(getResources().getColor(R.color.tr_deep));
            point.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            game.setTextColor(getResources().getColor(R.color.tr_red));
            game.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            score.setTextColor(getResources().getColor(R.color.tr_deep));
            score.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);

            pointLL.setVisibility(View.GONE);
        } else if (GroupRule.RANKING_MODE_SCORE.equals(ranking_mode)) {
            point.setTextColor(getResources().getColor(R.color.tr_deep));
            point.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            game.setTextColor(getResources().getColor(R.color.tr_deep));
            game.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            score.setTextColor(getResources().getColor(R.color.tr_red));
            score.setBackgroundResource(R.drawable.bg_matchcreate_choose);

            pointLL.setVisibility(View.GONE);
        } else if (GroupRule.RANKING_MODE_POINT.equals(ranking_mode)) {
            point.setTextColor(getResources().getColor(R.color.tr_red));
            point.setBackgroundResource(R.drawable.bg_matchcreate_choose);
            game.setTextColor(getResources().getColor(R.color.tr_deep));
            game.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
            score.setTextColor(getResources().getColor(R.color.tr_deep));
            score.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);

            pointLL.setVisibility(View.VISIBLE);
        }

        // Appending an empty string turns each int into text, e.g. 3 becomes "3"; calling setText
        // with a bare int would be read as a string resource id instead.
        gamewinText.setText(gamewin + "");
        gamedrawText.setText(gamedraw + "");
        gamefailText.setText(gamefail + "");

        scorewinText.setText(scorewin + "");
        scorefailText.setText(scorefail + "");

        // Enter and Back act only when ClickUtil.isFastDoubleClick returns false, so a quick
        // second tap does not finish the activity twice.
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ClickUtil.isFastDoubleClick(v, MatchCreateSecondRankingmodeActivity.this)) {

                    // Every value is returned, not only those for the chosen mode, so the caller
                    // keeps the game and score points even while point mode is selected.
                    Intent intent = new Intent();
                    intent.putExtra("ranking_mode", ranking_mode);
                    intent.putExtra("game_win", gamewin);
                    intent.putExtra("game_draw", gamedraw);
                    intent.putExtra("game_fail", gamefail);
                    intent.putExtra("score_win", scorewin);
                    intent.putExtra("score_fail", scorefail);
                    MatchCreateSecondRankingmodeActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    // The transition is set right after finish so the closing screen uses these
                    // animations instead of the default ones.
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        // No setResult call here, so the caller receives the Activity default of RESULT_CANCELED
        // with no data and keeps its previous values.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateSecondRankingmodeActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });

        // Each tab repeats the styling block from onCreate for its own mode, so a change to the
        // look must be made in both places; the equals guard makes a tap on the already chosen tab
        // do nothing.
        point.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!GroupRule.RANKING_MODE_POINT.equals(ranking_mode)) {
                    ranking_mode = GroupRule.RANKING_MODE_POINT;
                    point.setTextColor(getResources().getColor(R.color.tr_red));
                    point.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    game.setTextColor(getResources().getColor(R.color.tr_deep));
                    game.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    score.setTextColor(getResources().getColor(R.color.tr_deep));
                    score.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);

                    pointLL.setVisibility(View.VISIBLE);
                }
            }
        });
        game.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!GroupRule.RANKING_MODE_GAME.equals(ranking_mode)) {
                    ranking_mode = GroupRule.RANKING_MODE_GAME;
                    point.setTextColor(getResources().getColor(R.color.tr_deep));
                    point.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    game.setTextColor(getResources().getColor(R.color.tr_red));
                    game.setBackgroundResource(R.drawable.bg_matchcreate_choose);
                    score.setTextColor(getResources().getColor(R.color.tr_deep));
                    score.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);

                    pointLL.setVisibility(View.GONE);
                }
            }
        });
        score.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!GroupRule.RANKING_MODE_SCORE.equals(ranking_mode)) {
                    ranking_mode = GroupRule.RANKING_MODE_SCORE;
                    point.setTextColor(getResources().getColor(R.color.tr_deep));
                    point.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    game.setTextColor(getResources().getColor(R.color.tr_deep));
                    game.setBackgroundResource(R.drawable.bg_matchcreate_unchoose);
                    score.setTextColor(getResources().getColor(R.color.tr_red));
                    score.setBackgroundResource(R.drawable.bg_matchcreate_choose);

                    pointLL.setVisibility(View.GONE);
                }
            }
        });

        // Win points are offered only from the current draw value up to 5, so the win value chosen
        // here is never below the draw value at that moment.
        gamewinBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondRankingmodeActivity.this);
                builder.setTitle("大场排名积分");

                List<String> list = new ArrayList<String>();
                // Example: gamedraw 1 gives options 1 to 5; gamedraw 0 or a negative draw such as
                // -2 falls to the else branch and gives 0 to 5. A draw above 5 would give an empty
                // list.
                if (gamedraw > 0) {
                    for (int i = gamedraw; i <= 5; i++) {
                        list.add(i + "");
                    }
                } else {
                    for (int i = 0; i <= 5; i++) {
                        list.add(i + "");
                    }
                }

                // AlertDialog.setItems takes an array, so the list is copied in order; position in
                // the click callback therefore matches the list index.
                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i);
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        // The items were all made from ints, so the parse gets its own numbers
                        // back; any exception is swallowed, leaving gamewin and its label
                        // unchanged.
                        try {
                            gamewin = Integer.parseInt(list.get(position));

                            gamewinText.setText(gamewin + "");
                        } catch (Exception e) {

                        }
                    }
                });

                // A null listener only dismisses the dialog, so this button cancels without
                // touching any value.
                builder.setPositiveButton("取消", null);

                builder.show();
            }
        });
        // Draw points are offered from the current loss value up to the current win value. For
        // example, with gamefail 0 and gamewin 3 the options are 0, 1, 2, 3; if gamefail were
        // above gamewin, the list would be empty.
        gamedrawBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondRankingmodeActivity.this);
                builder.setTitle("大场平局积分");

                List<String> list = new ArrayList<String>();
                for (int i = gamefail; i <= gamewin; i++) {
                    list.add(i + "");
                }

                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i);
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        try {
                            gamedraw = Integer.parseInt(list.get(position));

                            gamedrawText.setText(gamedraw + "");
                        } catch (Exception e) {

                        }
                    }
                });

                builder.setPositiveButton("取消", null);

                builder.show();
            }
        });
        // Loss points are offered as negative numbers from -5 upward. The upper end depends on
        // gamedraw. When gamedraw is negative, the upper end is gamedraw itself, so the loss value
        // never exceeds it. Otherwise the upper end is 0.
        gamefailBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondRankingmodeActivity.this);
                builder.setTitle("大场失败积分");

                List<String> list = new ArrayList<String>();
                // Example: gamedraw -2 gives -5, -4, -3, -2; gamedraw 1 gives -5 through 0.
                if (gamedraw < 0) {
                    for (int i = -5; i <= gamedraw; i++) {
                        list.add(i + "");
                    }
                } else {
                    for (int i = -5; i <= 0; i++) {
                        list.add(i + "");
                    }
                }

                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i);
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        try {
                            gamefail = Integer.parseInt(list.get(position));

                            gamefailText.setText(gamefail + "");
                        } catch (Exception e) {

                        }
                    }
                });

                builder.setPositiveButton("取消", null);

                builder.show();
            }
        });

        // Score points do not depend on any other value: always the fixed options 0 to 5.
        scorewinBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondRankingmodeActivity.this);
                builder.setTitle("小场积分");

                List<String> list = new ArrayList<String>();
                for (int i = 0; i <= 5; i++) {
                    list.add(i + "");
                }

                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i);
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        try {
                            scorewin = Integer.parseInt(list.get(position));

                            scorewinText.setText(scorewin + "");
                        } catch (Exception e) {

                        }
                    }
                });

                builder.setPositiveButton("取消", null);

                builder.show();
            }
        });
        // Fixed options -5 to 0, independent of the other values. The choice writes scorefail and
        // its label, not gamefail.
        scorefailBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MatchCreateSecondRankingmodeActivity.this);
                builder.setTitle("大场失败积分");

                List<String> list = new ArrayList<String>();
                for (int i = -5; i <= 0; i++) {
                    list.add(i + "");
                }

                String[] items = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    items[i] = list.get(i);
                }

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int position) {
                        try {
                            scorefail = Integer.parseInt(list.get(position));

                            scorefailText.setText(scorefail + "");
                        } catch (Exception e) {

                        }
                    }
                });

                builder.setPositiveButton("取消", null);

                builder.show();
            }
        });
    }

    /**
     * Each Mobclick page-start and resume call here is paired with a page-end and pause call in
     * onPause, using the simple class name as the page name.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Static field on MainApplication; it points at this screen while it is in the foreground
        // and is not cleared in onPause or onDestroy.
        MainApplication.currentActivity = this;

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the ImmersionBar created in onCreate after the base class has torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
