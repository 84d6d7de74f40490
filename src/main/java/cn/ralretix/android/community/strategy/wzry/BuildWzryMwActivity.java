/*
 * Lets the user pick runes for one game, write a note, and returns the selection as JSON to the
 * calling activity. onCreate reads a prior selection, a character limit and a game id from the
 * intent. It splits the application-wide rune catalog for that game into six lists by colour and
 * by level 4 or 5, and shows the list chosen by pose in one grid. The grid's adapter is given
 * jiaHandler and jianHandler, which add or remove one copy of the rune at msg.what, keep runeList
 * and the per-colour counters in step, and call refreshEffect to rebuild the summed attribute
 * totals. The confirm button packs runeList, the note and those totals into the result.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.BuildWzryMwAdapter;
import com.pelrotor.adapter.BuildWzryMwEffectAdapter;
import com.pelrotor.bean.Effect;
import com.pelrotor.bean.Rune;
import com.pelrotor.bean.Runes;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.view.GridViewForScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 王者荣耀铭文
 *
 */
public class BuildWzryMwActivity extends DJQBaseActivity {
    private View back;
    private TextView enter;
    /**
     * Tab buttons, one per colour and level; their click listeners set pose and swap the list
     * shown in runesGridView.
     */
    private View redlv5_bt, redlv4_bt, greenlv5_bt, greenlv4_bt, bluelv5_bt, bluelv4_bt;
    /**
     * Two labels per tab; refreshBottons paints the pair of the selected tab in tr_red and bold,
     * and all others in tr_deep and normal.
     */
    private TextView redlv5_info1, redlv5_info2, bluelv5_info1, bluelv5_info2, greenlv5_info1, greenlv5_info2,
            redlv4_info1, redlv4_info2, bluelv4_info1, bluelv4_info2, greenlv4_info1, greenlv4_info2;
    /**
     * One underline per tab, visible only under the tab whose number equals pose.
     */
    private View redlv5_line, redlv4_line, greenlv5_line, greenlv4_line, bluelv5_line, bluelv4_line;
    /**
     * Show the per-colour totals as "x" followed by the count, e.g. "x3"; rewritten by initRune
     * and after every add or remove.
     */
    private TextView red_count, green_count, blue_count;
    private GridViewForScrollView runesGridView;
    /**
     * Shows the merged attribute totals held in effects; effect_bt toggles it between visible and
     * gone.
     */
    private GridView effectGridView;
    private EditText content;
    private View effect_bt;
    private ImageView effect_ico;
    private TextView effect_info;
    public MyScrollView scrollView;
    public View topline;
    /**
     * Prior selection decoded from the "data" intent extra; initRune checks it for null and then
     * starts with zero counts and no note.
     */
    private WzryMw wzryMw;
    /**
     * Read from the "textNumber" extra, 0 when the extra is absent; the TextWatcher on content
     * cuts any text that grows past it.
     */
    private int max; // 文本的最大字数
    protected ImmersionBar mImmersionBar;

    private BuildWzryMwAdapter buildWzryMwAdapter; // 铭文的适配器
    /**
     * One entry per distinct rune id, with its count. initRune may replace it with the list inside
     * wzryMw, and edits then change that same list object.
     */
    public List<Rune> runeList = new ArrayList<Rune>(); // 已选择的铭文列表
    /**
     * Sums of count over runeList per colour; the add handler refuses a rune once its colour has
     * reached 10.
     */
    public int redRuneCount, blueRuneCount, greenRuneCount; // 已选择的各类铭文的数量
    /**
     * Game catalog split by colour and level in onCreate; these hold the catalog objects
     * themselves, so the add handler copies a rune before storing it in runeList.
     */
    private List<Rune> redlv5runes = new ArrayList<>(), redlv4runes = new ArrayList<>(), bluelv5runes = new ArrayList<>(),
            bluelv4runes = new ArrayList<>(), greenlv5runes = new ArrayList<>(), greenlv4runes = new ArrayList<>();
    /**
     * Key of the catalog entry used both for filling the six lists and for reloading effects in
     * refreshEffect.
     */
    private String game_id;

    private BuildWzryMwEffectAdapter buildWzryMwEffectAdapter;
    /**
     * Merged attribute totals, rebuilt by each refreshEffect call and written into the result by
     * the confirm button.
     */
    private List<Effect> effects = new ArrayList<>();

    /**
     * pose also decides which list msg.what indexes in both handlers, so it must change together
     * with buildWzryMwAdapter.list, as the tab listeners do.
     */
    public int pose = 1; // 1 - redlv5; 2 - bluelv5; 3 - greenlv5;
    // 4 - redlv4; 5 - bluelv4; 6 - greenlv4
    @SuppressLint("HandlerLeak")
    public Handler jiaHandler = new Handler() {
        // Adds one copy of the rune at position msg.what in the list for pose. A Handler built
        // with the no-argument constructor binds to the looper of the creating thread, here the
        // main thread, so the UI updates run there.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;// 要添加的铭文的位置
            // The six branches differ only in source list and colour counter. Red levels 5 and 4
            // share redRuneCount, so for example 6 red level 5 plus 4 red level 4 blocks any
            // further red add.
            if (pose == 1) {
                // Nothing happens when the colour already has 10 or the position is past the end
                // of the current list, so an out-of-range position is ignored rather than
                // throwing.
                if ((redRuneCount < 10) && (position < redlv5runes.size())) {
                    redRuneCount++;
                    red_count.setText("x" + redRuneCount);
                    Rune rune = redlv5runes.get(position);
                    // Runes are matched by id, so adding the same catalog rune twice raises the
                    // count of its existing entry instead of creating a second entry.
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    // A new entry copies the catalog fields with count 1, so later count changes
                    // never touch the catalog rune.
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    // Redraw the grid, then rebuild the totals and the confirm button background
                    // from the new runeList.
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 2) {
                if ((blueRuneCount < 10) && (position < bluelv5runes.size())) {
                    blueRuneCount++;
                    blue_count.setText("x" + blueRuneCount);
                    Rune rune = bluelv5runes.get(position);
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 3) {
                if ((greenRuneCount < 10) && (position < greenlv5runes.size())) {
                    greenRuneCount++;
                    green_count.setText("x" + greenRuneCount);
                    Rune rune = greenlv5runes.get(position);
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 4) {
                // Red level 4 branch; it shares redRuneCount with pose 1, so both tabs count
                // toward the same limit of 10.
                if ((redRuneCount < 10) && (position < redlv4runes.size())) {
                    redRuneCount++;
                    red_count.setText("x" + redRuneCount);
                    Rune rune = redlv4runes.get(position);
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 5) {
                if ((blueRuneCount < 10) && (position < bluelv4runes.size())) {
                    blueRuneCount++;
                    blue_count.setText("x" + blueRuneCount);
                    Rune rune = bluelv4runes.get(position);
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 6) {
                // Green level 4 branch, sharing greenRuneCount with pose 3.
                if ((greenRuneCount < 10) && (position < greenlv4runes.size())) {
                    greenRuneCount++;
                    green_count.setText("x" + greenRuneCount);
                    Rune rune = greenlv4runes.get(position);
                    boolean isYou = false;
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            isYou = true;
                            runeList.get(i).count++;
                            break;
                        }
                    }
                    if (!isYou) {
                        Rune r = new Rune();
                        r.name = rune.name;
                        r.categorys = rune.categorys;
                        r.count = 1;
                        r.id = rune.id;
                        r.effects = rune.effects;
                        r.level = rune.level;
                        r.runes_icon_url = rune.runes_icon_url;
                        runeList.add(r);
                    }
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            }
        }
    };
    /**
     * Removes one copy of the rune at position msg.what in the list for pose, mirroring
     * jiaHandler. The colour counter only drops when the rune is found in runeList, so a minus on
     * a rune that was never selected leaves the counts unchanged.
     */
    @SuppressLint("HandlerLeak")
    public Handler jianHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;// 要删除减少的铭文的位置
            if (pose == 1) {
                if (position < redlv5runes.size()) {
                    Rune rune = redlv5runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            // An entry at count 1 is removed outright, so runeList never keeps an
                            // entry with count 0; the break right after the removal means changing
                            // the list inside the index loop skips nothing.
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            redRuneCount--;
                            break;
                        }
                    }
                    // The label, grid and totals are refreshed even when no entry matched, which
                    // only redraws the same values.
                    red_count.setText("x" + redRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 2) {
                if (position < bluelv5runes.size()) {
                    Rune rune = bluelv5runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            blueRuneCount--;
                            break;
                        }
                    }
                    blue_count.setText("x" + blueRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 3) {
                if (position < greenlv5runes.size()) {
                    Rune rune = greenlv5runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            greenRuneCount--;
                            break;
                        }
                    }
                    green_count.setText("x" + greenRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 4) {
                // Red level 4 branch, lowering the same redRuneCount as pose 1.
                if (position < redlv4runes.size()) {
                    Rune rune = redlv4runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            redRuneCount--;
                            break;
                        }
                    }
                    red_count.setText("x" + redRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 5) {
                // Blue level 4 branch, lowering the same blueRuneCount as pose 2.
                if (position < bluelv4runes.size()) {
                    Rune rune = bluelv4runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            blueRuneCount--;
                            break;
                        }
                    }
                    blue_count.setText("x" + blueRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            } else if (pose == 6) {
                if (position < greenlv4runes.size()) {
                    Rune rune = greenlv4runes.get(position);
                    for (int i = 0; i < runeList.size(); i++) {
                        if (rune.id.equals(runeList.get(i).id)) {
                            if (runeList.get(i).count == 1) {
                                runeList.remove(runeList.get(i));
                            } else {
                                runeList.get(i).count--;
                            }
                            greenRuneCount--;
                            break;
                        }
                    }
                    green_count.setText("x" + greenRuneCount);
                    buildWzryMwAdapter.notifyDataSetChanged();
                    refreshEffect();
                }
            }
        }
    };
    /**
     * Handed to ImmersionBar as the status bar view.
     */
    private View view;

    /**
     * Setup order matters: views first, then listeners, then the intent extras and the catalog
     * split, and only then initRune, which needs wzryMw, game_id and the count labels.
     * buildWzryMwAdapter is created after initRune, and the handlers only reach it once the grid
     * has an adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_wzry_mw);
        back = findViewById(R.id.build_wzry_mw_back);
        enter = findViewById(R.id.build_wzry_mw_enter);
        redlv5_bt = findViewById(R.id.build_wzry_mw_redlv5_bt);
        redlv5_info1 = findViewById(R.id.build_wzry_mw_redlv5_info1);
        redlv5_info2 = findViewById(R.id.build_wzry_mw_redlv5_info2);
        redlv5_line = findViewById(R.id.build_wzry_mw_redlv5_line);
        bluelv5_bt = findViewById(R.id.build_wzry_mw_bluelv5_bt);
        bluelv5_info1 = findViewById(R.id.build_wzry_mw_bluelv5_info1);
        bluelv5_info2 = findViewById(R.id.build_wzry_mw_bluelv5_info2);
        bluelv5_line = findViewById(R.id.build_wzry_mw_bluelv5_line);
        greenlv5_bt = findViewById(R.id.build_wzry_mw_greenlv5_bt);
        greenlv5_info1 = findViewById(R.id.build_wzry_mw_greenlv5_info1);
        greenlv5_info2 = findViewById(R.id.build_wzry_mw_greenlv5_info2);
        greenlv5_line = findViewById(R.id.build_wzry_mw_greenlv5_line);
        redlv4_bt = findViewById(R.id.build_wzry_mw_redlv4_bt);
        redlv4_info1 = findViewById(R.id.build_wzry_mw_redlv4_info1);
        redlv4_info2 = findViewById(R.id.build_wzry_mw_redlv4_info2);
        redlv4_line = findViewById(R.id.build_wzry_mw_redlv4_line);
        bluelv4_bt = findViewById(R.id.build_wzry_mw_bluelv4_bt);
        bluelv4_info1 = findViewById(R.id.build_wzry_mw_bluelv4_info1);
        bluelv4_info2 = findViewById(R.id.build_wzry_mw_bluelv4_info2);
        bluelv4_line = findViewById(R.id.build_wzry_mw_bluelv4_line);
        greenlv4_bt = findViewById(R.id.build_wzry_mw_greenlv4_bt);
        greenlv4_info1 = findViewById(R.id.build_wzry_mw_greenlv4_info1);
        greenlv4_info2 = findViewById(R.id.build_wzry_mw_greenlv4_info2);
        greenlv4_line = findViewById(R.id.build_wzry_mw_greenlv4_line);
        red_count = findViewById(R.id.build_wzry_mw_red_count);
        blue_count = findViewById(R.id.build_wzry_mw_blue_count);
        green_count = findViewById(R.id.build_wzry_mw_green_count);
        runesGridView = findViewById(R.id.build_wzry_mw_runes_gridview);
        effectGridView = findViewById(R.id.build_wzry_mw_effect_gridview);
        content = findViewById(R.id.build_wzry_mw_content);
        effect_bt = findViewById(R.id.build_wzry_mw_effect_bt);
        effect_ico = findViewById(R.id.build_wzry_mw_effect_ico);
        effect_info = findViewById(R.id.build_wzry_mw_effect_info);
        scrollView = findViewById(R.id.build_wzry_mw_scrollview);
        topline = findViewById(R.id.topline);

        view = findViewById(R.id.top_view);

        mImmersionBar = ImmersionBar.with(this);
        // Dark status bar icons at 0.2 alpha; keyboardEnable(true) asks ImmersionBar to handle the
        // soft keyboard for this window.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes without calling setResult, so the caller receives the default
                // cancelled result and the edits are not returned.
                if (!ClickUtil.isFastDoubleClick(v, BuildWzryMwActivity.this)) {
                    DeviceUtils.hideSoftInput(BuildWzryMwActivity.this, content);
                    BuildWzryMwActivity.this.finish();
                    // Exit animation: this screen leaves with out_of_bottom while the screen
                    // behind uses the no animation.
                    BuildWzryMwActivity.this.overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                }
            }
        });

        effect_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label names what the next tap will do: "展开" (expand) while the grid is
                // hidden, "收起" (collapse) while it is shown.
                if (effectGridView.getVisibility() == View.VISIBLE) {
                    effectGridView.setVisibility(View.GONE);
                    effect_info.setText("展开");
                    effect_ico.setImageResource(R.drawable.ico_mw_up);
                } else {
                    effectGridView.setVisibility(View.VISIBLE);
                    effect_info.setText("收起");
                    effect_ico.setImageResource(R.drawable.ico_mw_down);
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            // before_length is the text length with the replaced range removed, and cursor is
            // where the edit starts; afterTextChanged uses both to locate the inserted characters.
            int before_length;
            int cursor;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cursor = start;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // For 8 characters with 2 selected and about to be replaced, this gives 6.
                before_length = s.length() - count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int after_length = s.length();
                // Only trims when the new text exceeds max. Example: max 10, 8 characters, 5
                // pasted at index 3: before_length 8, after_length 13, d_value 3 over the limit,
                // d_num 5 inserted, st 3+2=5, en 8, so the last 3 pasted characters are deleted
                // and the cursor ends at 5.
                if (max < content.getText().length() && content.getText().length() > 0) {
                    int d_value = content.getText().length() - max;
                    int d_num = after_length - before_length;
                    s.toString();
                    int st = cursor + (d_num - d_value);
                    int en = cursor + d_num;
                    // Only the overflowing tail of the inserted text goes; characters before the
                    // insertion point and after the inserted run are kept.
                    Editable s_new = s.delete(st, en);
                    // setText fires this watcher again, but the text now has exactly max
                    // characters, so the second pass changes nothing.
                    content.setText(s_new.toString());
                    content.setSelection(st);
                    Toast.makeText(BuildWzryMwActivity.this, "已超出最大字数限制", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Confirm requires at least one selected rune, then packs runeList, the note and the
        // effect totals into one JSON string.
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the double-click check, so even an ignored tap
                // closes it.
                DeviceUtils.hideSoftInput(BuildWzryMwActivity.this, content);
                if (!ClickUtil.isFastDoubleClick(v)) {
                    // An empty selection only shows a toast and keeps the screen open;
                    // refreshEffect gives the enter button the bg_getcode2 background in this same
                    // state.
                    if (null == runeList || runeList.size() == 0) {
                        Toast.makeText(BuildWzryMwActivity.this, "铭文至少选择1个才可以添加", Toast.LENGTH_SHORT).show();

                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray runes = new JSONArray();
                            if (runeList != null && runeList.size() > 0) {
                                for (int i = 0; i < runeList.size(); i++) {
                                    JSONObject jObject = new JSONObject();
                                    // Per-rune effects are not written; if this JSON comes back in
                                    // through the "data" extra, refreshEffect reloads each rune's
                                    // effects from the catalog by id.
                                    jObject.put("id", runeList.get(i).id);
                                    jObject.put("name", runeList.get(i).name);
                                    jObject.put("level", runeList.get(i).level);
                                    jObject.put("categorys", runeList.get(i).categorys);
                                    jObject.put("runes_icon_url", runeList.get(i).runes_icon_url);
                                    jObject.put("count", runeList.get(i).count);
                                    runes.put(jObject);
                                }
                            }
                            jsonObject.put("runes", runes);
                            jsonObject.put("content", content.getText().toString());
                            JSONArray effectsArray = new JSONArray();
                            if (effects != null && effects.size() > 0) {
                                for (int i = 0; i < effects.size(); i++) {
                                    JSONObject effectJson = new JSONObject();
                                    effectJson.put("atttribute", effects.get(i).atttribute);
                                    effectJson.put("symbol", effects.get(i).symbol);
                                    effectJson.put("value", effects.get(i).value);
                                    effectJson.put("is_percent", effects.get(i).is_percent);
                                    effectsArray.put(effectJson);
                                }

                            }
                            // effects matches runeList here because every add and remove ends with
                            // refreshEffect.
                            jsonObject.put("effects", effectsArray);
                            // editorNumber is the note length in chars, the same measure the
                            // TextWatcher compares with max.
                            jsonObject.put("editorNumber", content.getText().toString().length());
                            Intent intent = new Intent();
                            intent.putExtra("data", jsonObject.toString());
                            // This is the only place the screen returns a selection: RESULT_OK
                            // with the JSON string under "data".
                            setResult(RESULT_OK, intent);
                            BuildWzryMwActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        // Extras: "data" holds the previous selection as JSON, "textNumber" the note limit and
        // "gameId" the catalog key.
        Intent intent = getIntent();
        if (intent != null) {
            String wzryMwString = intent.getStringExtra("data");
            wzryMw = WzryMw.getWzryMw(JsonParser.decode(wzryMwString));
            max = intent.getIntExtra("textNumber", 0);
            game_id = intent.getStringExtra("gameId");
        }
        // For each catalog entry whose game_id equals this screen's, every rune goes into one of
        // six lists by its categorys string (red, blue or green) and its level. Null runes, other
        // categories and levels other than 4 and 5 are left out, and with a null game_id nothing
        // matches, so every tab stays empty.
        if (MainApplication.getApplication().runess != null && MainApplication.getApplication().runess.size() > 0)
            for (int i = 0; i < MainApplication.getApplication().runess.size(); i++) {
                if (game_id != null && game_id.equals(MainApplication.getApplication().runess.get(i).game_id)) {
                    if (MainApplication.getApplication().runess.get(i).runes != null && MainApplication.getApplication().runess.get(i).runes.size() > 0) {
                        for (int j = 0; j < MainApplication.getApplication().runess.get(i).runes.size(); j++) {
                            Rune rune = MainApplication.getApplication().runess.get(i).runes.get(j);
                            if (rune != null)
                                if ("红色".equals(rune.categorys)) {
                                    if (rune.level == 4) {
                                        redlv4runes.add(rune);
                                    } else if (rune.level == 5) {
                                        redlv5runes.add(rune);
                                    }
                                } else if ("蓝色".equals(rune.categorys)) {
                                    if (rune.level == 4) {
                                        bluelv4runes.add(rune);
                                    } else if (rune.level == 5) {
                                        bluelv5runes.add(rune);
                                    }
                                } else if ("绿色".equals(rune.categorys)) {
                                    if (rune.level == 4) {
                                        greenlv4runes.add(rune);
                                    } else if (rune.level == 5) {
                                        greenlv5runes.add(rune);
                                    }
                                }
                        }
                    }
                }
            }
        // Restores the counters, the note and the totals from wzryMw before the grid has an
        // adapter.
        initRune();
        // The grid starts on red level 5, matching the initial pose of 1.
        buildWzryMwAdapter = new BuildWzryMwAdapter(this, redlv5runes, jiaHandler, jianHandler);
        runesGridView.setAdapter(buildWzryMwAdapter);

        redlv5_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the already selected tab is ignored, so the same list is not rebound.
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 1) {
                    pose = 1;
                    refreshBottons();
                    // The adapter's list is swapped in place instead of building a new adapter, so
                    // the handlers it holds stay the same.
                    buildWzryMwAdapter.list = redlv5runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });
        // Red level 4 tab, pose 4; the green and blue listeners below follow the same pattern with
        // their own pose and list.
        redlv4_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 4) {
                    pose = 4;
                    refreshBottons();
                    buildWzryMwAdapter.list = redlv4runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });

        greenlv5_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 3) {
                    pose = 3;
                    refreshBottons();
                    buildWzryMwAdapter.list = greenlv5runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });

        greenlv4_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 6) {
                    pose = 6;
                    refreshBottons();
                    buildWzryMwAdapter.list = greenlv4runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });

        bluelv5_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 2) {
                    pose = 2;
                    refreshBottons();
                    buildWzryMwAdapter.list = bluelv5runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });

        bluelv4_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v) && buildWzryMwAdapter != null && pose != 5) {
                    pose = 5;
                    refreshBottons();
                    buildWzryMwAdapter.list = bluelv4runes;
                    buildWzryMwAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * MobclickAgent session and page tracking start here and end in onPause, with the page named
     * by the simple class name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Registers this screen as the application's current activity.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Restyles all six tabs from pose: the selected tab gets tr_red bold labels and a visible
     * underline, the rest get tr_deep normal labels and no underline. Every tab is set on each
     * call, so for a pose from 1 to 6 exactly one ends up highlighted.
     */
    public void refreshBottons() {
        if (pose == 1) {
            redlv5_info1.setTextColor(getResources().getColor(R.color.tr_red));
            redlv5_info2.setTextColor(getResources().getColor(R.color.tr_red));
            redlv5_info1.setTypeface(null, Typeface.BOLD);
            redlv5_info2.setTypeface(null, Typeface.BOLD);
            redlv5_line.setVisibility(View.VISIBLE);
        } else {
            redlv5_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            redlv5_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            redlv5_info1.setTypeface(null, Typeface.NORMAL);
            redlv5_info2.setTypeface(null, Typeface.NORMAL);
            redlv5_line.setVisibility(View.GONE);
        }

        if (pose == 2) {
            bluelv5_info1.setTextColor(getResources().getColor(R.color.tr_red));
            bluelv5_info2.setTextColor(getResources().getColor(R.color.tr_red));
            bluelv5_info1.setTypeface(null, Typeface.BOLD);
            bluelv5_info2.setTypeface(null, Typeface.BOLD);
            bluelv5_line.setVisibility(View.VISIBLE);
        } else {
            bluelv5_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            bluelv5_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            bluelv5_info1.setTypeface(null, Typeface.NORMAL);
            bluelv5_info2.setTypeface(null, Typeface.NORMAL);
            bluelv5_line.setVisibility(View.GONE);
        }

        if (pose == 3) {
            greenlv5_info1.setTextColor(getResources().getColor(R.color.tr_red));
            greenlv5_info2.setTextColor(getResources().getColor(R.color.tr_red));
            greenlv5_info1.setTypeface(null, Typeface.BOLD);
            greenlv5_info2.setTypeface(null, Typeface.BOLD);
            greenlv5_line.setVisibility(View.VISIBLE);
        } else {
            greenlv5_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            greenlv5_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            greenlv5_info1.setTypeface(null, Typeface.NORMAL);
            greenlv5_info2.setTypeface(null, Typeface.NORMAL);
            greenlv5_line.setVisibility(View.GONE);
        }
        if (pose == 4) {
            redlv4_info1.setTextColor(getResources().getColor(R.color.tr_red));
            redlv4_info2.setTextColor(getResources().getColor(R.color.tr_red));
            redlv4_info1.setTypeface(null, Typeface.BOLD);
            redlv4_info2.setTypeface(null, Typeface.BOLD);
            redlv4_line.setVisibility(View.VISIBLE);
        } else {
            redlv4_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            redlv4_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            redlv4_info1.setTypeface(null, Typeface.NORMAL);
            redlv4_info2.setTypeface(null, Typeface.NORMAL);
            redlv4_line.setVisibility(View.GONE);
        }

        if (pose == 5) {
            bluelv4_info1.setTextColor(getResources().getColor(R.color.tr_red));
            bluelv4_info2.setTextColor(getResources().getColor(R.color.tr_red));
            bluelv4_info1.setTypeface(null, Typeface.BOLD);
            bluelv4_info2.setTypeface(null, Typeface.BOLD);
            bluelv4_line.setVisibility(View.VISIBLE);
        } else {
            bluelv4_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            bluelv4_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            bluelv4_info1.setTypeface(null, Typeface.NORMAL);
            bluelv4_info2.setTypeface(null, Typeface.NORMAL);
            bluelv4_line.setVisibility(View.GONE);
        }

        if (pose == 6) {
            greenlv4_info1.setTextColor(getResources().getColor(R.color.tr_red));
            greenlv4_info2.setTextColor(getResources().getColor(R.color.tr_red));
            greenlv4_info1.setTypeface(null, Typeface.BOLD);
            greenlv4_info2.setTypeface(null, Typeface.BOLD);
            greenlv4_line.setVisibility(View.VISIBLE);
        } else {
            greenlv4_info1.setTextColor(getResources().getColor(R.color.tr_deep));
            greenlv4_info2.setTextColor(getResources().getColor(R.color.tr_deep));
            greenlv4_info1.setTypeface(null, Typeface.NORMAL);
            greenlv4_info2.setTypeface(null, Typeface.NORMAL);
            greenlv4_line.setVisibility(View.GONE);
        }
    }

    /**
     * Restores a prior selection: each colour counter is the sum of the entry counts, e.g. two red
     * entries with counts 3 and 2 give redRuneCount 5. The counters start at zero only because
     * onCreate runs this once; a second call would add on top of them.
     */
    public void initRune() {
        if (wzryMw != null) {
            if (wzryMw.runes != null) {
                runeList = wzryMw.runes;
                for (int i = 0; i < wzryMw.runes.size(); i++) {
                    Rune r = wzryMw.runes.get(i);

                    if ("红色".equals(r.categorys)) {
                        redRuneCount += r.count;
                    } else if ("蓝色".equals(r.categorys)) {
                        blueRuneCount += r.count;
                    } else if ("绿色".equals(r.categorys)) {
                        greenRuneCount += r.count;
                    }

                }
            }
            // Setting the note passes through the TextWatcher, so a stored note longer than max is
            // cut: with cursor 0 and before_length 0, everything from index max to the end is
            // deleted.
            if (wzryMw.content != null && wzryMw.content.length() > 0) {
                content.setText(wzryMw.content);
            }

        }

        // The labels are set even without a prior selection, so they read "x0".
        red_count.setText("x" + redRuneCount);
        green_count.setText("x" + greenRuneCount);
        blue_count.setText("x" + blueRuneCount);

        // Builds the first totals and creates the effect adapter.
        refreshEffect();
    }

    /**
     * Rebuilds effects from runeList: each selected rune first takes the effects of the catalog
     * rune with the same id for this game, then each of its effects is merged count times into a
     * signed total per attribute. Example: rune A at +5 with count 2 and rune B at -8 with count 1
     * on the same attribute give +5, then +10, then +2. It also sets the confirm button
     * background.
     */
    public void refreshEffect() {
        // A fresh list on every call, so totals from before the change never carry over.
        effects = new ArrayList<>();
        if (runeList != null) {
            for (int i = 0; i < runeList.size(); i++) {
                if (MainApplication.runess != null)
                for (Runes runes : MainApplication.runess) {
                    if (runes.game_id != null && runes.game_id.equals(game_id) && runes.runes != null) {
                        for (Rune rune : runes.runes) {
                            if (rune.id != null && rune.id.equals(runeList.get(i).id)) {
                                // Catalog effects replace whatever the entry carried, such as
                                // effects decoded from the intent; an entry whose id is not in the
                                // catalog keeps its own.
                                runeList.get(i).effects = rune.effects;
                            }
                        }
                    }
                }
                // Runes without effects add nothing to the totals.
                if (runeList.get(i).effects != null && runeList.get(i).effects.size() > 0) {// 此铭文每个都有属性
                    for (int j = 0; j < runeList.get(i).effects.size(); j++) {
                        // The effect is applied once per copy, so a count of 3 adds its value
                        // three times.
                        for (int c = 0; c < runeList.get(i).count; c++) {
                            boolean isYou = false;
                            if (effects != null && effects.size() > 0) {
                                for (int k = 0; k < effects.size(); k++) {
                                    // Attributes are matched by exact string; each attribute
                                    // appears at most once in effects, since a new total is only
                                    // added when no match was found.
                                    if (runeList.get(i).effects.get(j).atttribute.equals(effects.get(k).atttribute)) {// 查询该属性是否已添加过
                                        isYou = true;
                                        Effect e1 = runeList.get(i).effects.get(j);
                                        Effect e2 = effects.get(k);// 将两个要比较的属性提取出来
                                        // A total is a sign plus a non-negative magnitude; a value
                                        // of the opposite sign subtracts the smaller magnitude and
                                        // flips the sign when the incoming one is at least as
                                        // large. Equal magnitudes, e.g. +4 then -4, end as "-"
                                        // with value 0.
                                        if (e2.symbol.equals("+")) {// e2是正加
                                            if (e1.symbol.equals("+")) {
                                                e2.value = e2.value + e1.value;
                                            } else if (e1.symbol.equals("-")) {
                                                if (e2.value > e1.value) {
                                                    e2.value = e2.value - e1.value;
                                                } else {
                                                    e2.symbol = "-";
                                                    e2.value = e1.value - e2.value;
                                                }
                                            }
                                        } else if (e2.symbol.equals("-")) {// e2是负减
                                            if (e1.symbol.equals("-")) {
                                                e2.value = e2.value + e1.value;
                                            } else if (e1.symbol.equals("+")) {
                                                if (e2.value > e1.value) {
                                                    e2.value = e2.value - e1.value;
                                                } else {
                                                    e2.symbol = "+";
                                                    e2.value = e1.value - e2.value;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The first occurrence is copied into a new Effect, so later merges
                            // change only this copy and never the catalog effect; is_percent is
                            // taken from this first occurrence.
                            if (!isYou) {
                                Effect e = new Effect();
                                e.value = runeList.get(i).effects.get(j).value;
                                e.symbol = runeList.get(i).effects.get(j).symbol;
                                e.atttribute = runeList.get(i).effects.get(j).atttribute;
                                e.is_percent = runeList.get(i).effects.get(j).is_percent;
                                effects.add(e);
                            }
                        }
                    }
                }
            }
        }

        if (runeList != null && runeList.size() > 0) { // 判断铭文数量是否大于0，改变按钮的样式
            enter.setBackgroundResource(R.drawable.bg_getcode);
        } else {
            enter.setBackgroundResource(R.drawable.bg_getcode2);
        }

        // The effect adapter is created on the first call, from initRune, and later calls hand it
        // the new list.
        if (buildWzryMwEffectAdapter != null) {
            buildWzryMwEffectAdapter.setList(effects);
            buildWzryMwEffectAdapter.notifyDataSetChanged();
        } else {
            buildWzryMwEffectAdapter = new BuildWzryMwEffectAdapter(this, effects);
            effectGridView.setAdapter(buildWzryMwEffectAdapter);
        }

    }

    /**
     * Releases the ImmersionBar set up in onCreate for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
