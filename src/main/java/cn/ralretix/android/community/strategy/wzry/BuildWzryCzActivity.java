/*
 * Android screen that edits one build and returns it to its caller as JSON. It has six fixed cz
 * slots, an optional xxhc chain that grows by one slot per pick up to 36, thzb rows that each pair
 * two equips with a note, and a main note, all filled first from the preset in the "data" extra.
 * Tapping a slot records it in czChoose, xxhcChoose or a row's flags and opens a picker whose tabs
 * and 18-item pages come from the equip list matching "gameId". zbchooseHandler writes each pick
 * into the selected slot and moves the selection on to the next slot. All notes share the
 * "textNumber" character limit through getAllTextLenth, and enter checks the first cz slot and
 * every row before calling setResult.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.BuildWzryCzZbchooseAdapter;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.ui.view.MyScrollView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搭配出装编辑界面
 *
 */
public class BuildWzryCzActivity extends DJQBaseActivity {

    /**
     * Vertical scroll container for the whole form. Its scroll offset toggles topline, and most
     * selection changes call smoothScrollTo on it to bring the selected slot or row into view.
     */
    private MyScrollView scrollView;
    //title
    private View back;
    /**
     * Its background switches between bg_getcode (first cz slot filled and every row complete) and
     * bg_getcode2 (otherwise). The picker handler, removeThzb, the row-insert click and preset
     * loading set it. The click handler checks the same conditions itself, so the background is
     * only a hint and does not block the click.
     */
    private TextView enter;//确定
    //出装
    private List<CzHolder> czHolders;
    /**
     * Holds the six cz slot views in slot order. refreshCz redraws them from czHolders.
     */
    private LinearLayout cz_ll;
    //编辑内容
    private EditText content;

    //新晓出装
    private List<XxhcHolder> xxhcHolders;//新晓出装holder
    /**
     * Horizontal scroller for the xxhc chain. xxhcHsHander scrolls it to a pixel offset.
     */
    private HorizontalScrollView xxhc_hs;//新晓出装滚动
    private LinearLayout xxhc_ll;//新晓出装情况容器
    /**
     * Whether this container is visible decides if enter exports the xxhc chain. Deleting the
     * chain only hides it.
     */
    private View xxcz;//新晓出装容器
    private View xxcz_bt;//新晓出装添加按钮
    private boolean is_xxcz = false;//是否有新晓出装
    private View xxcz_delete;//删除新晓出装

    private View topline;

    /**
     * When true, initViewpager keeps only equips whose level is below 10. zbchoose_small toggles
     * it.
     */
    private boolean isZbchooseSmall;//装备选择里面是否要等级小于10
    private View zbchoose_small;//是否显示等级小于10
    private View zbchoose_samll_gou;//小于10级的对勾
    /**
     * Picker panel. Slot taps show it, and touching a note or filling the last reachable slot
     * hides it. It holds no selection state itself.
     */
    private View zbchoose;//装备选择弹出
    private View zbchoose_back;//装备选择退出按钮
    /**
     * One page per 18 filtered equips, each page a six-column GridView built by initViewpager.
     */
    private ViewPager zbchoose_viewpager;//中部大滑动页面
    private LinearLayout zbchoose_viewgroup;//小滑动页面
    private LinearLayout zbchoose_type;//类型容器
    /**
     * The first entry is the "全部" tab, followed by one tab per distinct category in allEquips
     * order.
     */
    private List<ZbchooseTypeHolder> zbchooseTypeHolders;
    /**
     * onCreate replaces this with the list in MainApplication whose game_id matches gameId, by
     * reference and without copying. If no entry matches, it stays this empty list, which gives no
     * tabs and no pages.
     */
    private List<Equip> allEquips = new ArrayList<>();//所有装备
    private List<Equip> typeEquips = new ArrayList<>();//当前typeChoose类型下，装备列表
    /**
     * Page-sized slices of typeEquips, in the same order as gridViews. zbchooseHandler reads
     * typesEquips.get(current page).get(grid position) to find the picked equip.
     */
    private List<List<Equip>> typesEquips = new ArrayList<>();//typeChoose类型下，gridViews对应装备列表
    private List<GridView> gridViews = new ArrayList<>();
    /**
     * Page indicator dots, one per page. onPageSelected swaps their chosen and unchosen drawables.
     */
    private ImageView[] imageViews;

    //添加替换装备
    private View thzb_insert;//插入按钮
    private LinearLayout thzb_ll;//插入内容容器
    /**
     * Kept in the same order as the children of thzb_ll. Enter exports rows in this order, and the
     * picker's auto-advance walks it by index.
     */
    private List<ThzbHolder> thzbHolders;
    private HorizontalScrollView cz_hs;
    //已选择的装备
    private List<Equip> cz_equips = new ArrayList<>();

    //标记
    private int czChoose = -1;//当前选择的出装
    private int xxhcChoose = -1;//当前选择的新晓出装
    /**
     * Category filter for the picker. In initViewpager, "全部" matches every equip regardless of its
     * category.
     */
    private String typeChoose = "全部";//当前装备选择类型  首页类型为全部
    /**
     * Shared character limit over the main note and every thzb note. onCreate overwrites it from
     * the "textNumber" extra, which gives 0 when that extra is absent.
     */
    private int max = 20;

    private WzryCz wzryCz;
    private String game_id;//获得在全局搜索

    protected ImmersionBar mImmersionBar;//为了状态栏有颜色  引入的包
    private View top_view;

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole editor. It binds views, reads the preset, creates the six cz slots and
        // the first xxhc slot, fills them from the preset, then builds the picker and wires enter.
        // initView must run before any listener setup, because every field used below is bound
        // there. The holders must exist before initCz and initXxhc write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_wzry_cz);
        initView();

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(top_view)
                .statusBarDarkFont(true,0.2f)
                .keyboardEnable(true)
                .init();

        // Closing the panel leaves czChoose, xxhcChoose and the row flags unchanged, so the
        // selected slot keeps its marker. Tapping that slot again reopens the panel without
        // changing the selection.
        zbchoose_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zbchoose.setVisibility(View.GONE);
            }
        });

        scrollView.setOnScrollLis(new MyScrollView.OnScrollLis() {
            @Override
            public void onSctoll(int l, int t, int oldl, int oldt) {
                // Any downward offset shows the divider under the title. Returning to the very top
                // hides it again.
                if(t>0){
                    topline.setVisibility(View.VISIBLE);
                }else{
                    topline.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Clears and redraws every slot selection and hides the picker, so no slot stays marked
        // while typing. It returns false so the EditText still gets the touch and takes focus.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                content.setCursorVisible(true);
                clearAllChoose();
                refreshAllChoose();
                zbchoose.setVisibility(View.GONE);
                return false;
            }
        });

        //编辑文字的监听
        content.addTextChangedListener(new TextWatcher() {

            // Watcher state: before_length comes from beforeTextChanged and cursor from
            // onTextChanged, and both are read in afterTextChanged.
            int before_length;
            int cursor;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before_length = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // start + count is the index just past the characters inserted by this change.
                cursor = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int after_length = s.length();
                // Compares the combined length of all note fields, not just this one, so text in
                // the thzb notes reduces what fits here. The non-empty check skips trimming when
                // this field itself is empty.
                if (max < getAllTextLenth() && content.getText().length() > 0) {
                    int d_value = getAllTextLenth() - max;
                    int d_num = after_length - before_length;//输入的数目
                    int s_length = s.toString().length();
                    // The inserted text ends at cursor. Only its last
                    // d_value chars are removed. Example: max 20, total 25 after pasting 8 chars
                    // at position 4, so cursor is 12. Then d_value = 5, st = 12 - 5 = 7 and en = 12, so the first 3
                    // pasted chars are kept. Once the cut is made the total equals max, so the
                    // callbacks fired again by delete and setText skip this branch.
                    int st = cursor - d_value;
                    int en = cursor;
                    Editable s_new = s.delete(st, en);
                    // setText replaces the buffer with the trimmed string. setSelection then puts
                    // the caret at the cut, right after the part of the insertion that was kept.
                    content.setText(s_new.toString());
                    content.setSelection(st);
                    Toast.makeText(BuildWzryCzActivity.this, "已超出最大字数限制",
                            Toast.LENGTH_SHORT).show();

                }
            }
        });

        //初始化选择类型
        zbchoose.setVisibility(View.GONE);
        // Reads the intent extras. "data" is a JSON string that JsonParser decodes into the preset
        // WzryCz, "textNumber" is the character limit and "gameId" selects the equip list.
        Intent intent = getIntent();
        if (intent != null) {
            String string = intent.getStringExtra("data");
            Map<String, Object> jsonObject = JsonParser.decode(string);
            wzryCz = WzryCz.getWzryCz(jsonObject);
            max = intent.getIntExtra("textNumber", 0);//设置可编辑文本最大长度
            game_id = intent.getStringExtra("gameId");
        }
        //获得所有装备
        if (MainApplication.getApplication().equipss != null && MainApplication.getApplication().equipss.size() > 0) {
            // Scans every entry, so if several share the game_id the last one wins.
            for (int i = 0; i < MainApplication.getApplication().equipss.size(); i++) {
                if (game_id != null && game_id.equals(MainApplication.getApplication().equipss.get(i).game_id)) {
                    allEquips = MainApplication.getApplication().equipss.get(i).equips;
                }
            }
        }

        // Fast double taps do nothing. Otherwise it hides the keyboard and finishes without
        // setResult, so the caller gets RESULT_CANCELED. onBackPressed uses the same exit
        // animation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, BuildWzryCzActivity.this)) {

                } else {
                    DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                    finish();
                    overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                }
            }
        });
        // Shows the chain with whatever holders it already has, including ones kept from an
        // earlier delete, and redraws them.
        xxcz_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xxcz.setVisibility(View.VISIBLE);
                xxcz_bt.setVisibility(View.GONE);
                refreshXxhc();
            }
        });
        // Clears the chain selection and hides the panel only when a chain slot was selected, then
        // hides the chain. Its holders and equips stay in memory, and enter skips them because it
        // checks the container's visibility.
        xxcz_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xxhcChoose != -1) {
                    zbchoose.setVisibility(View.GONE);
                    xxhcChoose = -1;
                    refreshXxhc();
                }
                xxcz.setVisibility(View.GONE);
                xxcz_bt.setVisibility(View.VISIBLE);
            }
        });

        // Appends an empty thzb row; fast double taps are dropped, so one tap adds one row. The
        // row gets fresh Equip objects, a note with its own limit watcher and click handlers for
        // both equips. At six rows the insert button is hidden until removeThzb shows it again.
        thzb_insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {

                } else {
                    final ThzbHolder thzbHolder = new ThzbHolder();
                    // Inflated without a parent, so thzb_ll supplies the layout params when
                    // addView runs.
                    thzbHolder.ll = LayoutInflater.from(BuildWzryCzActivity.this).inflate(R.layout.item_build_wzry_thzb, null);
                    thzbHolder.delete = thzbHolder.ll.findViewById(R.id.build_wzry_cz_thzb_delete);
                    thzbHolder.zb1_sanjiao = thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_sanjiao);
                    thzbHolder.zb1_img = (CircleImageView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_img);
                    thzbHolder.zb1_name = (TextView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_name);
                    thzbHolder.zb2_sanjiao = thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_sanjiao);
                    thzbHolder.zb2_img = (CircleImageView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_img);
                    thzbHolder.zb2_name = (TextView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_name);
                    thzbHolder.content = (EditText) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_content);
                    thzbHolder.zb1_img.setImageResource(R.drawable.color_f1f1f3);
                    thzbHolder.zb2_img.setImageResource(R.drawable.color_f1f1f3);
                    thzbHolder.zb1_name.setText("");
                    thzbHolder.zb2_name.setText("");
                    thzbHolder.content.setText("");
                    thzbHolder.equip_a = new Equip();
                    thzbHolder.equip_b = new Equip();

                    //移除按钮监听
                    thzbHolder.delete.setOnClickListener(new View.OnClickListener() {
                        // Captures this holder, so the row removes itself whatever its current
                        // index is.
                        @Override
                        public void onClick(View v) {
                            removeThzb(thzbHolder);
                        }
                    });

                    //编辑改备注监听
                    thzbHolder.content.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Same effect as touching the main note: the cursor shows, every
                            // selection is cleared and redrawn, and the picker hides. It returns
                            // false so the EditText still handles the touch.
                            thzbHolder.content.setCursorVisible(true);
                            zbchoose.setVisibility(View.GONE);
                            clearAllChoose();
                            refreshAllChoose();
                            return false;
                        }
                    });

                    //备注编辑监听
                    thzbHolder.content.addTextChangedListener(new TextWatcher() {

                        // Unlike the main note's watcher, cursor here holds the start of the
                        // change. The cut range is therefore computed from that start plus the
                        // inserted count.
                        int before_length;
                        int cursor;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            before_length = s.length();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            cursor = start;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int after_length = s.length();
                            if (max < getAllTextLenth() && thzbHolder.content.getText().length() > 0) {
                                int d_value = getAllTextLenth() - max;
                                int d_num = after_length - before_length;//输入的数目
                                int s_length = s.toString().length();
                                // Removes the last d_value characters of the insertion. Example:
                                // max 20 and a total of 23 after typing 5 chars at index 2 give
                                // d_value 3 and d_num 5. Then st = 2 + (5 - 3) = 4 and en = 2 + 5
                                // = 7, so the first 2 typed chars stay. The total then equals max,
                                // so the repeat call from setText does nothing.
                                int st = cursor + (d_num - d_value);
                                int en = cursor + d_num;
                                Editable s_new = s.delete(st, en);
                                thzbHolder.content.setText(s_new.toString());
                                thzbHolder.content.setSelection(st);
                                Toast.makeText(BuildWzryCzActivity.this, "已超出最大字数限制",
                                        Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

                    //装备一点击监听
                    thzbHolder.zb1_img.setOnClickListener(new View.OnClickListener() {
                        // Every tap hides the keyboard, opens the picker and hides all cursors.
                        // The selection is reset and moved to this row's first equip only when
                        // that equip was not already selected, so repeated taps do not scroll
                        // again.
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                            zbchoose.setVisibility(View.VISIBLE);
                            clearAllEdittext();
                            if (!thzbHolder.zb1_isChoose) {
                                clearAllChoose();
                                thzbHolder.zb1_isChoose = true;
                                refreshAllChoose();
                                //适配键盘，延迟弹起
                                new Handler().postDelayed(new Runnable() {
                                    // The 500 ms delay lets the keyboard close and the layout
                                    // settle before positions are read. The target is the row's
                                    // top inside thzb_ll plus thzb_ll's top inside the scroll
                                    // content.
                                    @Override
                                    public void run() {
                                        int top = thzbHolder.ll.getTop();
                                        scrollView.smoothScrollTo(0, thzbHolder.ll.getTop() + thzb_ll.getTop());
                                    }
                                }, 500);
                            }
                        }
                    });

                    //装备二点击监听
                    thzbHolder.zb2_img.setOnClickListener(new View.OnClickListener() {
                        // Mirrors the first equip's handler for equip_b. After a pick here,
                        // zbchooseHandler moves to the next row's first equip or closes the
                        // picker.
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                            zbchoose.setVisibility(View.VISIBLE);
                            clearAllEdittext();
                            if (!thzbHolder.zb2_isChoose) {
                                clearAllChoose();
                                thzbHolder.zb2_isChoose = true;
                                refreshAllChoose();
                                //适配键盘，延迟弹起
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollTo(0, thzbHolder.ll.getTop() + thzb_ll.getTop());
                                    }
                                }, 500);
                            }
                        }
                    });

                    thzbHolders.add(thzbHolder);
                    thzb_ll.addView(thzbHolder.ll);
                    // Exactly six rows hides the button. removeThzb makes it visible again after
                    // any removal.
                    if (thzbHolders.size() == 6) {
                        thzb_insert.setVisibility(View.GONE);
                    }
                    //插入完成将其顶部置于屏幕
                    new Handler().postDelayed(new Runnable() {
                        // Runs after the new row has been laid out, so its getTop gives its real
                        // position in thzb_ll.
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, thzb_ll.getTop() + thzbHolder.ll.getTop());
                        }
                    }, 500);
                    //新插入的装备为空，发送按钮置为不可发送状态
                    enter.setBackgroundResource(R.drawable.bg_getcode2);

                }
            }
        });

        zbchoose_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v)) {

                } else {
                    // Toggles the below-level-10 filter and its check mark, then rebuilds every
                    // page for the current category.
                    if (isZbchooseSmall) {
                        isZbchooseSmall = false;
                        zbchoose_samll_gou.setVisibility(View.GONE);
                    } else {
                        isZbchooseSmall = true;
                        zbchoose_samll_gou.setVisibility(View.VISIBLE);
                    }
                    initViewpager();
                }
            }
        });

        {
            //初始化出装和新晓出装
            czHolders = new ArrayList<>();
            // Creates six empty slots. Each Equip goes into both cz_equips and its CzHolder, which
            // keeps the data and the drawn slot in step.
            for (int i = 0; i < 6; i++) {
                Equip equip = new Equip();
                equip.isEmpty = true;
                cz_equips.add(equip);
                final CzHolder czHolder = new CzHolder();
                czHolder.ll = LayoutInflater.from(this).inflate(R.layout.adapter_build_wzry_cz, null);
                czHolder.equip = equip;
                czHolder.sanjiao = czHolder.ll.findViewById(R.id.adapter_build_wzry_cz_sanjiao);
                czHolder.img = (CircleImageView) czHolder.ll.findViewById(R.id.adapter_build_wzry_cz_img);
                czHolder.name = (TextView) czHolder.ll.findViewById(R.id.adapter_build_wzry_cz_name);
                czHolders.add(czHolder);
                cz_ll.addView(czHolder.ll);
            }
            xxhcHolders = new ArrayList<>();
            {
                // One empty trailing slot starts the chain. initXxhc inserts preset slots before
                // it, and zbchooseHandler appends a new empty slot whenever the last one is
                // filled.
                Equip equip = new Equip();
                equip.isEmpty = true;
                XxhcHolder xxhcHolder = new XxhcHolder();
                xxhcHolder.equip = equip;
                xxhcHolder.ll = LayoutInflater.from(this).inflate(R.layout.adapter_build_wzry_xxcz, null);
                xxhcHolder.sanjiao = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_sanjiao);
                xxhcHolder.img = (CircleImageView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_img);
                xxhcHolder.name = (TextView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_name);
                xxhcHolder.lineleft = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line1);
                xxhcHolder.lineright = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line2);
                xxhcHolders.add(xxhcHolder);
                xxhc_ll.addView(xxhcHolder.ll);
            }
        }
        thzbHolders = new ArrayList<>();
        // initThzb runs before the preset main note is set, so the limit watcher fired by that
        // setText already counts the thzb notes.
        initCz();
        initXxhc();
        initThzb();

        if (wzryCz != null) {
            // With a preset, the main note is filled and enter is shown ready. setText runs the
            // limit watcher, so a preset note longer than the limit is cut at its end.
            content.setText(wzryCz.content);
            enter.setBackgroundResource(R.drawable.bg_getcode);
        }

        // Builds the category tabs from allEquips and the first set of pages.
        initZbchooseType();

        //确定
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only slot 0 is tested, because filled cz slots form a prefix. An empty first
                // slot scrolls to the top and shows a toast instead of returning.
                if (cz_equips != null && cz_equips.size() > 0 && cz_equips.get(0).isEmpty) {
                    scrollView.smoothScrollTo(0, 0);
                    Toast.makeText(BuildWzryCzActivity.this, "必须要选择一个出装",
                            Toast.LENGTH_SHORT).show();
                } else {
                    DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                    // Stops at the first incomplete row, scrolls it into view and returns, so
                    // nothing is sent until every row has both equips.
                    if (thzbHolders != null && thzbHolders.size() != 0) {
                        for (int i = 0; i < thzbHolders.size(); i++) {
                            ThzbHolder thzbHolder = thzbHolders.get(i);
                            if (thzbHolder.equip_a == null || thzbHolder.equip_a.isEmpty ||
                                    thzbHolder.equip_b == null || thzbHolder.equip_b.isEmpty) {
                                scrollView.smoothScrollTo(0, thzbHolder.ll.getTop() + thzb_ll.getTop());
                                Toast.makeText(BuildWzryCzActivity.this, "添加的替换装备不能为空",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // Result shape: cz is an array of filled slots in order, each with name,
                    // equip_icon_url and id, and xxhc uses the same shape. content is the main
                    // note, thzbs holds objects with zb1, zb2 and the row's note, and editorNumber
                    // is the combined note length.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray cz = new JSONArray();
                        if (cz_equips != null && cz_equips.size() > 0) {
                            for (int i = 0; i < cz_equips.size(); i++) {
                                Equip equip = cz_equips.get(i);
                                if (!equip.isEmpty) {
                                    JSONObject eq = new JSONObject();
                                    eq.put("name", cz_equips.get(i).name);
                                    eq.put("equip_icon_url", cz_equips.get(i).equip_icon_url);
                                    eq.put("id", cz_equips.get(i).id);
                                    cz.put(eq);
                                }
                            }
                        }
                        jsonObject.put("cz", cz);

                        //新晓出装
                        JSONArray xxhc = new JSONArray();
                        // Exported only while the chain is visible. Empty slots, such as the
                        // trailing one, are skipped.
                        if (xxcz.getVisibility() == View.VISIBLE && xxhcHolders != null && xxhcHolders.size() > 0) {
                            for (int i = 0; i < xxhcHolders.size(); i++) {
                                Equip equip = xxhcHolders.get(i).equip;
                                if (!equip.isEmpty) {
                                    JSONObject eq = new JSONObject();
                                    eq.put("name", equip.name);
                                    eq.put("equip_icon_url", equip.equip_icon_url);
                                    eq.put("id", equip.id);
                                    xxhc.put(eq);
                                }
                            }
                        }
                        jsonObject.put("xxhc", xxhc);


                        jsonObject.put("content", content.getText().toString());

                        //添加替换装备数据
                        JSONArray thzbs = new JSONArray();
                        if (thzbHolders != null && thzbHolders.size() > 0) {
                            for (int i = 0; i < thzbHolders.size(); i++) {
                                ThzbHolder thzbHolder = thzbHolders.get(i);
                                JSONObject thzb = new JSONObject();
                                JSONObject zb1 = new JSONObject();
                                zb1.put("name", thzbHolder.equip_a.name);
                                zb1.put("equip_icon_url", thzbHolder.equip_a.equip_icon_url);
                                zb1.put("id", thzbHolder.equip_a.id);
                                JSONObject zb2 = new JSONObject();
                                zb2.put("name", thzbHolder.equip_b.name);
                                zb2.put("equip_icon_url", thzbHolder.equip_b.equip_icon_url);
                                zb2.put("id", thzbHolder.equip_b.id);
                                thzb.put("zb1", zb1);
                                thzb.put("zb2", zb2);
                                thzb.put("content", thzbHolder.content.getText().toString());
                                thzbs.put(thzb);
                            }
                        }
                        jsonObject.put("thzbs", thzbs);
                        // The same total the limit watchers use, so the caller gets the length
                        // counted against textNumber.
                        jsonObject.put("editorNumber", getAllTextLenth());
                        Intent intent = new Intent();
                        // The whole result travels as one JSON string under "data", the same key
                        // this activity reads its preset from.
                        intent.putExtra("data", jsonObject.toString());
                        setResult(RESULT_OK, intent);
                        finish();

                    } catch (JSONException e) {
                        // On a JSONException the stack trace is printed and the activity stays
                        // open without a result.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initView() {
        // Binds the view fields from activity_build_wzry_cz. It must run after setContentView,
        // since findViewById finds nothing before a layout is set.
        back = findViewById(R.id.build_wzry_cz_back);
        enter = (TextView) findViewById(R.id.build_wzry_cz_enter);
        scrollView = (MyScrollView) findViewById(R.id.build_wzry_cz_scrollview);
        xxcz = findViewById(R.id.build_wzry_cz_xxcz);
        xxcz_delete = findViewById(R.id.build_wzry_cz_xxcz_delete);
        cz_hs = (HorizontalScrollView) findViewById(R.id.build_wzry_cz_cz_hs);
        cz_ll = (LinearLayout) findViewById(R.id.build_wzry_cz_cz_ll);
        xxhc_hs = (HorizontalScrollView) findViewById(R.id.build_wzry_cz_xxhc_hs);
        xxhc_ll = (LinearLayout) findViewById(R.id.build_wzry_cz_xxhc_ll);
        xxcz_bt = findViewById(R.id.build_wzry_cz_xxcz_bt);
        content = (EditText) findViewById(R.id.build_wzry_cz_content);
        thzb_ll = (LinearLayout) findViewById(R.id.build_wzry_cz_thzb);
        thzb_insert = findViewById(R.id.build_wzry_cz_thzb_insert);
        zbchoose = findViewById(R.id.build_wzry_cz_zbchoose);
        zbchoose_back = findViewById(R.id.build_wzry_cz_zbchoose_back);
        zbchoose_small = findViewById(R.id.build_wzry_cz_zbchoose_small);
        zbchoose_samll_gou = findViewById(R.id.build_wzry_cz_zbchoose_small_gou);
        zbchoose_viewpager = (ViewPager) findViewById(R.id.build_wzry_cz_zbchoose_viewpager);
        zbchoose_viewgroup = (LinearLayout) findViewById(R.id.build_wzry_cz_zbchoose_viewgroup);
        zbchoose_type = (LinearLayout) findViewById(R.id.build_wzry_cz_zbchoose_type);
        topline = findViewById(R.id.topline);
        top_view = findViewById(R.id.top_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current one and starts analytics page
        // tracking named after the class. onPause ends that tracking.
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * 初始化出装
     */
    private void initCz() {
        // Copies preset entries into the existing slot Equip objects instead of replacing them,
        // which keeps the instances shared with czHolders. Entries past the sixth are ignored.
        if (wzryCz != null && wzryCz.cz != null && wzryCz.cz.size() > 0) {
            for (int i = 0; i < wzryCz.cz.size(); i++) {
                if (i < cz_equips.size()) {
                    Equip equip = cz_equips.get(i);
                    equip.isEmpty = false;
                    equip.equip_icon_url = wzryCz.cz.get(i).equip_icon_url;
                    equip.name = wzryCz.cz.get(i).name;
                    equip.id = wzryCz.cz.get(i).id;
                }
            }
        }
        refreshCz();
    }

    /**
     * 初始化新晓出装
     */
    private void initXxhc() {
        if (wzryCz != null && wzryCz.xxhc != null && wzryCz.xxhc.size() > 0) {
            //显示新晓容器
            xxcz.setVisibility(View.VISIBLE);
            xxcz_bt.setVisibility(View.GONE);
            //添加新晓装备
            for (int i = 0; i < wzryCz.xxhc.size(); i++) {
                // Each of the first 36 preset entries gets a new holder inserted at its own index,
                // ahead of the trailing empty slot. Example: 3 entries give [e0, e1, e2, empty].
                // With 36 entries the list already holds 36 holders after index 34, so index 35
                // fills the trailing slot in place and the chain ends full with no empty slot.
                if (i < 36) {
                    if (i == 35 && xxhcHolders.size() == 36) {
                        Equip newEquip = xxhcHolders.get(i).equip;
                        newEquip.isEmpty = false;
                        newEquip.equip_icon_url = wzryCz.xxhc.get(i).equip_icon_url;
                        newEquip.name = wzryCz.xxhc.get(i).name;
                        newEquip.id = wzryCz.xxhc.get(i).id;
                    } else {
                        Equip equip = new Equip();
                        equip.name = wzryCz.xxhc.get(i).name;
                        equip.equip_icon_url = wzryCz.xxhc.get(i).equip_icon_url;
                        equip.id = wzryCz.xxhc.get(i).id;
                        equip.isEmpty = false;
                        XxhcHolder xxhcHolder = new XxhcHolder();
                        xxhcHolder.equip = equip;
                        xxhcHolder.ll = LayoutInflater.from(this).inflate(R.layout.adapter_build_wzry_xxcz, null);
                        xxhcHolder.sanjiao = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_sanjiao);
                        xxhcHolder.img = (CircleImageView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_img);
                        xxhcHolder.name = (TextView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_name);
                        xxhcHolder.lineleft = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line1);
                        xxhcHolder.lineright = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line2);
                        xxhcHolders.add(i, xxhcHolder);
                        xxhc_ll.addView(xxhcHolder.ll, i);
                    }
                }
            }
            refreshXxhc();
        } else {
            xxcz.setVisibility(View.GONE);
            xxcz_bt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新出装
     */
    private void refreshCz() {
        // Redraws every cz slot from its Equip: a placeholder when empty, otherwise the icon and
        // name, plus the marker and red border for the selected index. Click listeners are
        // replaced on each call and post to czHandler instead of selecting directly.
        if (czHolders != null && czHolders.size() > 0) {
            for (int i = 0; i < czHolders.size(); i++) {
                final CzHolder holder = czHolders.get(i);
                final Equip equip = holder.equip;
                final int position = i;
                final int choose = czChoose;//避免外部线程取值不一致
                if (equip != null) {
                    if (equip.isEmpty) {
                        holder.img.setImageResource(R.drawable.color_f1f1f3);
                        holder.name.setText("");
                    } else {
                        MyImageLord.loadUrlNoCheckImage(holder.img, equip.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                        holder.name.setText(equip.name);
                    }
                    if (choose == position) {
                        holder.sanjiao.setVisibility(View.VISIBLE);
                        holder.img.setBorderColor(getResources().getColor(R.color.tr_red));
                    } else {
                        holder.sanjiao.setVisibility(View.INVISIBLE);
                        holder.img.setBorderColor(getResources().getColor(R.color.transparent));
                    }
                    holder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // msg.what carries the slot index, and czHandler handles it on the
                            // main thread after this click returns.
                            czHandler.sendEmptyMessage(position);
                        }
                    });
                }
            }
        }
    }

    Handler czHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Redirects a tap past a gap to the first empty slot. Example: with slots 0 and 1
            // filled and 2 empty, a tap on 4 sets ok to false and choose to 2. A tap on a filled
            // slot with no gap before it selects that slot for replacement.
            int choose = msg.what;
            if (choose < cz_equips.size()) {
                clearAllEdittext();
                //设置选择的出装
                boolean ok = true;
                for (int i = 0; i < choose; i++) {
                    if (cz_equips.get(i).isEmpty) {
                        ok = false;
                    }
                }

                if (!ok) {
                    for (int i = 0; i < choose; i++) {
                        if (cz_equips.get(i).isEmpty) {
                            choose = i;
                            break;
                        }
                    }
                    // The selection is reset and redrawn only when it actually changes. The picker
                    // is opened either way.
                    if (czChoose != choose) {
                        clearAllChoose();
                        czChoose = choose;
                        refreshAllChoose();
                    }
                } else {
                    if (choose != czChoose) {
                        clearAllChoose();
                        czChoose = msg.what;
                        refreshAllChoose();
                    }
                }
                DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                zbchoose.setVisibility(View.VISIBLE);
                //适配键盘，延迟弹起
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Brings the cz row to the top once the keyboard has had time to close.
                        scrollView.smoothScrollTo(0, 0);
                    }
                }, 500);
            }
        }
    };


    /**
     * 刷新新晓装备holders
     */
    private void refreshXxhc() {
        // Redraws the chain. A slot's icon and name are set only when the equip's name differs
        // from the label text, so a refresh does not reload unchanged icons. lineleft is hidden on
        // the first slot and lineright on index 35, the last slot the chain allows.
        if (xxhcHolders != null && xxhcHolders.size() > 0) {
            for (int i = 0; i < xxhcHolders.size(); i++) {
                final XxhcHolder holder = xxhcHolders.get(i);
                final Equip equip = holder.equip;
                final int position = i;
                final int choose = xxhcChoose;//避免外部线程取值不一致
                if (equip != null) {
                    if (equip.isEmpty) {
                        holder.img.setImageResource(R.drawable.color_f1f1f3);
                        holder.name.setText("");
                    } else {
                        if (!equip.name.equals(holder.name.getText())) {
                            MyImageLord.loadUrlImage(holder.img, equip.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                            holder.name.setText(equip.name);
                        }
                    }
                    if (choose == position) {
                        holder.sanjiao.setVisibility(View.VISIBLE);
                        holder.img.setBorderColor(getResources().getColor(R.color.tr_red));
                    } else {
                        holder.sanjiao.setVisibility(View.INVISIBLE);
                        holder.img.setBorderColor(getResources().getColor(R.color.transparent));
                    }

                    if (position == 35) {
                        holder.lineright.setVisibility(View.GONE);
                    } else {
                        holder.lineright.setVisibility(View.VISIBLE);
                    }
                    if (position == 0) {
                        holder.lineleft.setVisibility(View.GONE);
                    } else {
                        holder.lineleft.setVisibility(View.VISIBLE);
                    }
                    holder.img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                            // Selection goes through xxczHandler while the panel opens at once.
                            // The 500 ms delayed scroll brings the chain container to the top
                            // after the keyboard hides.
                            xxczHandler.sendEmptyMessage(position);
                            zbchoose.setVisibility(View.VISIBLE);
                            //适配键盘，延迟弹起
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(0, xxcz.getTop());
                                }
                            }, 500);
                        }
                    });
                }
            }
        }
    }

    Handler xxczHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int choose = msg.what;
            // Ignores indexes out of range and taps on the slot already selected. Otherwise it
            // hides the cursors, clears every selection and selects this slot.
            if (choose < xxhcHolders.size() && choose != xxhcChoose) {
                clearAllEdittext();
                clearAllChoose();
                xxhcChoose = msg.what;
                refreshXxhc();
                refreshAllChoose();
            }
        }
    };

    /**
     * 初始化替换装备选择
     */
    private void initThzb() {
        // Clears the row container and list, then builds one row per non-null preset entry with
        // both equips marked filled and their icons loaded directly. The handlers match those of
        // an inserted row, except that touching the note does not turn its cursor back on.
        thzb_ll.removeAllViews();
        thzbHolders = new ArrayList<>();
        if (wzryCz != null && wzryCz.thzbs != null && wzryCz.thzbs.size() > 0) {
            for (int i = 0; i < wzryCz.thzbs.size(); i++) {
                WzryCzThzb thzb = wzryCz.thzbs.get(i);
                if (thzb != null) {
                    final ThzbHolder thzbHolder = new ThzbHolder();
                    thzbHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_build_wzry_thzb, null);
                    thzbHolder.delete = thzbHolder.ll.findViewById(R.id.build_wzry_cz_thzb_delete);
                    thzbHolder.zb1_sanjiao = thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_sanjiao);
                    thzbHolder.zb1_img = (CircleImageView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_img);
                    thzbHolder.zb1_name = (TextView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb1_name);
                    thzbHolder.zb2_sanjiao = thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_sanjiao);
                    thzbHolder.zb2_img = (CircleImageView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_img);
                    thzbHolder.zb2_name = (TextView) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_zb2_name);
                    thzbHolder.content = (EditText) thzbHolder.ll.findViewById(R.id.build_wzry_thzb_content);
                    thzbHolder.equip_a = new Equip();
                    thzbHolder.equip_a.isEmpty = false;
                    thzbHolder.equip_a.name = thzb.zb1.name;
                    thzbHolder.equip_a.equip_icon_url = thzb.zb1.equip_icon_url;
                    thzbHolder.equip_a.id = thzb.zb1.id;
                    thzbHolder.equip_b = new Equip();
                    thzbHolder.equip_b.isEmpty = false;
                    thzbHolder.equip_b.name = thzb.zb2.name;
                    thzbHolder.equip_b.equip_icon_url = thzb.zb2.equip_icon_url;
                    thzbHolder.equip_b.id = thzb.zb2.id;
                    MyImageLord.loadUrlImage(thzbHolder.zb1_img, thzb.zb1.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                    thzbHolder.zb1_name.setText(thzb.zb1.name);
                    MyImageLord.loadUrlImage(thzbHolder.zb2_img, thzb.zb2.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                    thzbHolder.zb2_name.setText(thzb.zb2.name);
                    thzbHolder.content.setText(thzb.content);

                    //添加移除按钮监听
                    thzbHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeThzb(thzbHolder);
                        }
                    });

                    //添加备注click监听
                    thzbHolder.content.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            clearAllChoose();
                            refreshAllChoose();
                            zbchoose.setVisibility(View.GONE);
                            return false;
                        }
                    });

                    //备注编辑监听
                    thzbHolder.content.addTextChangedListener(new TextWatcher() {

                        int before_length;
                        int cursor;


                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            before_length = s.length();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            cursor = start;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int after_length = s.length();
                            if (max < getAllTextLenth() && thzbHolder.content.getText().length() > 0) {
                                int d_value = getAllTextLenth() - max;
                                int d_num = after_length - before_length;//输入的数目
                                int s_length = s.toString().length();
                                // Same cut rule as in an inserted row's watcher: the last d_value
                                // chars of the typed span are removed, starting from the change
                                // start held in cursor.
                                int st = cursor + (d_num - d_value);
                                int en = cursor + d_num;
                                Editable s_new = s.delete(st, en);
                                thzbHolder.content.setText(s_new.toString());
                                thzbHolder.content.setSelection(st);
                                Toast.makeText(BuildWzryCzActivity.this, "已超出最大字数限制",
                                        Toast.LENGTH_SHORT).show();

                            }
                        }
                    });

                    //装备一点击监听
                    thzbHolder.zb1_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                            zbchoose.setVisibility(View.VISIBLE);
                            clearAllEdittext();
                            if (!thzbHolder.zb1_isChoose) {
                                clearAllChoose();
                                thzbHolder.zb1_isChoose = true;
                                refreshAllChoose();
                                //适配键盘，延迟弹起
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollTo(0, thzbHolder.ll.getTop() + thzb_ll.getTop());
                                    }
                                }, 500);
                            }
                        }
                    });

                    //装备二点击监听
                    thzbHolder.zb2_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeviceUtils.hideSoftInput(BuildWzryCzActivity.this, content);
                            zbchoose.setVisibility(View.VISIBLE);
                            clearAllEdittext();
                            if (!thzbHolder.zb2_isChoose) {
                                clearAllChoose();
                                thzbHolder.zb2_isChoose = true;
                                refreshAllChoose();
                                //适配键盘，延迟弹起
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.smoothScrollTo(0, thzbHolder.ll.getTop() + thzb_ll.getTop());
                                    }
                                }, 500);
                            }
                        }
                    });

                    thzbHolders.add(thzbHolder);
                    thzb_ll.addView(thzbHolder.ll);
                    thzbHolder.ll.requestFocus();
                    // The insert button hides when the preset row count reaches six.
                    if (thzbHolders.size() == 6) {
                        thzb_insert.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 刷新替换装备选择
     */
    /**
     * Removes a row, new or preset. Its note leaves getAllTextLenth, which frees that many
     * characters for the other fields. The button state after a delete uses the same rule as
     * after a pick: the first build slot must be filled, and every remaining row must have both
     * equips.
     */
    private void removeThzb(ThzbHolder thzbHolder) {
        // After removal a pick would find no selected row, so the panel is closed when this row
        // held the selection.
        if (thzbHolder.zb1_isChoose || thzbHolder.zb2_isChoose) {
            zbchoose.setVisibility(View.GONE);
        }
        // Removing both the holder and its view makes getAllTextLenth, enter and the picker's
        // auto-advance stop seeing the row.
        thzbHolders.remove(thzbHolder);
        thzb_ll.removeView(thzbHolder.ll);
        if (thzb_insert.getVisibility() == View.GONE) {
            thzb_insert.setVisibility(View.VISIBLE);
        }

        if (cz_equips != null && cz_equips.size() > 0 && cz_equips.get(0).isEmpty) {
            enter.setBackgroundResource(R.drawable.bg_getcode2);
        } else if (thzbHolders == null || thzbHolders.size() == 0) {
            enter.setBackgroundResource(R.drawable.bg_getcode);
        } else {
            for (int i = 0; i < thzbHolders.size(); i++) {
                ThzbHolder holder = thzbHolders.get(i);
                if (holder.equip_a == null || holder.equip_a.isEmpty || holder.equip_b == null || holder.equip_b.isEmpty) {
                    enter.setBackgroundResource(R.drawable.bg_getcode2);
                    return;
                }
            }
            enter.setBackgroundResource(R.drawable.bg_getcode);
        }
    }

    /**
     * Draws the marker and red border for each row's two equip flags. Equip icons and names are
     * set where an equip is picked or loaded.
     */
    private void refreshThzbChoose() {
        if (thzbHolders != null && thzbHolders.size() > 0) {
            for (int i = 0; i < thzbHolders.size(); i++) {
                ThzbHolder thzbHolder = thzbHolders.get(i);
                if (thzbHolder.zb1_isChoose) {
                    thzbHolder.zb1_sanjiao.setVisibility(View.VISIBLE);
                    thzbHolder.zb1_img.setBorderColor(getResources().getColor(R.color.tr_red));
                } else {
                    thzbHolder.zb1_sanjiao.setVisibility(View.INVISIBLE);
                    thzbHolder.zb1_img.setBorderColor(getResources().getColor(R.color.transparent));
                }
                if (thzbHolder.zb2_isChoose) {
                    thzbHolder.zb2_sanjiao.setVisibility(View.VISIBLE);
                    thzbHolder.zb2_img.setBorderColor(getResources().getColor(R.color.tr_red));
                } else {
                    thzbHolder.zb2_sanjiao.setVisibility(View.INVISIBLE);
                    thzbHolder.zb2_img.setBorderColor(getResources().getColor(R.color.transparent));
                }
            }
        }
    }

    /**
     * 初始化装备选择类型
     */
    private void initZbchooseType() {
        // Rebuilds the tab strip. Categories are collected first so the tab width can be derived
        // from their count.
        zbchoose_type.removeAllViews();
        zbchooseTypeHolders = new ArrayList<>();
        List<String> types = new ArrayList<>();

        //获得所有类型
        if (allEquips != null && allEquips.size() > 0) {
            for (int i = 0; i < allEquips.size(); i++) {
                // Categories are collected in the order they first appear. A repeated category is
                // added only once, and equips without a category get no tab of their own.
                String type = allEquips.get(i).categorys;
                boolean isOk = false;
                for (int j = 0; j < types.size(); j++) {
                    if (type != null && type.equals(types.get(j))) {
                        isOk = true;
                    }
                }
                if (!isOk && type != null) {
                    types.add(type);
                }
            }
        }


        // With no categories no tab is created, not even "全部". initViewpager still runs with the
        // current typeChoose.
        if (types.size() > 0) {
            zbchooseTypeHolders = new ArrayList<>();
            final ZbchooseTypeHolder zbchooseTypeHolder = new ZbchooseTypeHolder();
            zbchooseTypeHolder.ll = LayoutInflater.from(this).inflate(R.layout.item_build_wzry_cz_zbchoose_type, null);
            zbchooseTypeHolder.line = zbchooseTypeHolder.ll.findViewById(R.id.build_wzry_cz_zbchoose_type_line);
            zbchooseTypeHolder.name = (TextView) zbchooseTypeHolder.ll.findViewById(R.id.build_wzry_cz_zbchoose_type_info);
            zbchooseTypeHolder.fenge = zbchooseTypeHolder.ll.findViewById(R.id.build_wzry_cz_zbchoose_type_fenge);
            // The "全部" tab starts styled as selected, matching typeChoose's initial value, and its
            // divider is hidden.
            zbchooseTypeHolder.line.setVisibility(View.VISIBLE);
            zbchooseTypeHolder.type = "全部";
            zbchooseTypeHolder.name.setText("全部");
            zbchooseTypeHolder.name.setTextColor(getResources().getColor(R.color.tr_red));
            zbchooseTypeHolder.name.setTypeface(null, Typeface.BOLD);
            zbchooseTypeHolder.fenge.setVisibility(View.GONE);
            zbchooseTypeHolder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!zbchooseTypeHolder.type.equals(typeChoose)) {
                        typeChoose = zbchooseTypeHolder.type;
                        refreshZbchooseType();
                        initViewpager();
                    }
                }
            });
            zbchooseTypeHolders.add(zbchooseTypeHolder);
            zbchoose_type.addView(zbchooseTypeHolder.ll);
            // Reads the params after addView, because LinearLayout gives its own LayoutParams to a
            // child added without them. Each tab gets an equal share of the screen width: with 4
            // categories, each of the 5 tabs gets a fifth.
            LinearLayout.LayoutParams vv = (LinearLayout.LayoutParams) zbchooseTypeHolder.ll.getLayoutParams();
            vv.width = DeviceUtils.getScreenWidth(this) / (types.size() + 1);
            zbchooseTypeHolder.ll.requestLayout();

            for (int i = 0; i < types.size(); i++) {
                final String type = types.get(i);
                final ZbchooseTypeHolder zbchooseTypeHolder1 = new ZbchooseTypeHolder();
                zbchooseTypeHolder1.ll = LayoutInflater.from(this).inflate(R.layout.item_build_wzry_cz_zbchoose_type, null);
                zbchooseTypeHolder1.line = zbchooseTypeHolder1.ll.findViewById(R.id.build_wzry_cz_zbchoose_type_line);
                zbchooseTypeHolder1.name = (TextView) zbchooseTypeHolder1.ll.findViewById(R.id.build_wzry_cz_zbchoose_type_info);
                zbchooseTypeHolder1.line.setVisibility(View.INVISIBLE);
                zbchooseTypeHolder1.name.setTextColor(getResources().getColor(R.color.aeaeae));
                zbchooseTypeHolder1.name.setText(type);
                zbchooseTypeHolder1.type = type;
                zbchooseTypeHolder1.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current tab again does nothing. A change restyles the strip
                        // and rebuilds the pages.
                        if (!zbchooseTypeHolder1.type.equals(typeChoose)) {
                            typeChoose = zbchooseTypeHolder1.type;
                            refreshZbchooseType();
                            initViewpager();
                        }
                    }
                });
                zbchooseTypeHolders.add(zbchooseTypeHolder1);
                zbchoose_type.addView(zbchooseTypeHolder1.ll);
                LinearLayout.LayoutParams vv1 = (LinearLayout.LayoutParams) zbchooseTypeHolder1.ll.getLayoutParams();
                vv1.width = DeviceUtils.getScreenWidth(this) / (types.size() + 1);
                zbchooseTypeHolder1.ll.requestLayout();

            }
        }
        initViewpager();
    }

    private void refreshZbchooseType() {
        if (zbchooseTypeHolders != null && zbchooseTypeHolders.size() > 0) {
            for (int i = 0; i < zbchooseTypeHolders.size(); i++) {
                ZbchooseTypeHolder zbchooseTypeHolder = zbchooseTypeHolders.get(i);
                // Styles the tab whose type equals typeChoose as selected and all the others as
                // normal.
                if (zbchooseTypeHolder.type.equals(typeChoose)) {
                    zbchooseTypeHolder.name.setTextColor(getResources().getColor(R.color.tr_red));
                    zbchooseTypeHolder.name.setTypeface(null, Typeface.BOLD);
                    zbchooseTypeHolder.line.setVisibility(View.VISIBLE);
                } else {
                    zbchooseTypeHolder.name.setTextColor(getResources().getColor(R.color.aeaeae));
                    zbchooseTypeHolder.name.setTypeface(null, Typeface.NORMAL);
                    zbchooseTypeHolder.line.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * 清楚所有选择
     */
    private void clearAllChoose() {
        // Resets only the flags. Callers follow with refreshAllChoose, or a redraw of their own
        // section, to update the markers.
        czChoose = -1;
        xxhcChoose = -1;
        if (thzbHolders != null && thzbHolders.size() > 0) {
            for (int i = 0; i < thzbHolders.size(); i++) {
                ThzbHolder thzbHolder = thzbHolders.get(i);
                thzbHolder.zb1_isChoose = false;
                thzbHolder.zb2_isChoose = false;
            }
        }
    }

    /**
     * 清楚所有EditText
     */
    private void clearAllEdittext() {
        // Only hides cursors; the text in the notes is left as it is.
        content.setCursorVisible(false);
        if (thzbHolders != null && thzbHolders.size() > 0) {
            for (int i = 0; i < thzbHolders.size(); i++) {
                thzbHolders.get(i).content.setCursorVisible(false);
            }
        }
    }

    private void refreshAllChoose() {
        // Redraws the markers of all three sections after a selection change.
        refreshCz();
        refreshXxhc();
        refreshThzbChoose();
    }

    private void initViewpager() {
        //ViewPager部分
        typeEquips = new ArrayList<>();
        // Keeps each equip whose category matches typeChoose, or all of them under "全部", and
        // applies the level filter only when isZbchooseSmall is set.
        if (allEquips != null && allEquips.size() > 0) {
            for (int i = 0; i < allEquips.size(); i++) {
                Equip equip = allEquips.get(i);
                if ((typeChoose.equals(equip.categorys) || typeChoose.equals("全部")) &&
                        ((isZbchooseSmall && equip.level < 10) || !isZbchooseSmall)) {
                    typeEquips.add(equip);
                }
            }
        }
        // Ceiling division by 18. Example: 40 matches give (40 + 17) / 18 = 3 pages holding 18, 18
        // and 4. No matches give 0 pages and no dots.
        int size = (typeEquips.size() + 17) / 18;
        gridViews = new ArrayList<>();
        typesEquips = new ArrayList<>();
        imageViews = new ImageView[size];

        // Old pages and dots are cleared before the new ones are added and a new PagerAdapter is
        // installed.
        zbchoose_viewpager.removeAllViews();
        zbchoose_viewgroup.removeAllViews();

        //添加GirdView和对应其中的列表
        for (int i = 0; i < size; i++) {
            GridView gridView = new GridView(getApplicationContext());
            gridView.setNumColumns(6);
            gridView.setGravity(Gravity.CENTER);
            gridView.setBackgroundColor(getResources().getColor(R.color.white));
            gridViews.add(gridView);
            typesEquips.add(new ArrayList<Equip>());
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtils.dip2px(this, 16), DeviceUtils
                    .dip2px(this, 8)));
            imageViews[i] = imageView;
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.icon_biaoqing_choose);
            } else {
                imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
            }
            zbchoose_viewgroup.addView(imageViews[i]);
        }

        //填充gridView typesEquips
        for (int i = 0; i < typeEquips.size(); i++) {
            // Equip i goes to page i / 18, which keeps allEquips order within and across pages.
            typesEquips.get(i / 18).add(typeEquips.get(i));
        }

        //填充好每一个GridView
        for (int i = 0; i < gridViews.size(); i++) {
            // Each page's adapter gets its own slice and the shared zbchooseHandler.
            BuildWzryCzZbchooseAdapter buildWzryCzZbchooseAdapter = new BuildWzryCzZbchooseAdapter(this, typesEquips.get(i), zbchooseHandler);
            gridViews.get(i).setAdapter(buildWzryCzZbchooseAdapter);
            gridViews.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is counted within the page. zbchooseHandler combines it with the
                    // ViewPager's current item.
                    zbchooseHandler.sendEmptyMessage(position);
                }
            });
        }
        //ViewPager监听
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the gridViews field on every call. initViewpager installs a new adapter
                // each time it replaces that list.
                return gridViews == null ? 0 : gridViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position < gridViews.size()) {
                    container.removeView(gridViews.get(position));
                }

            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (gridViews == null) {
                    return null;
                }
                container.addView(gridViews.get(position));

                return gridViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        zbchoose_viewpager.setAdapter(pagerAdapter);
        zbchoose_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Marks dot i as chosen and every other dot as unchosen.
                for (int j = 0; j < imageViews.length; j++) {
                    if (i == j) {
                        imageViews[j].setImageResource(R.drawable.icon_biaoqing_choose);
                    } else {
                        imageViews[j].setImageResource(R.drawable.icon_biaoqing_unchoose);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler zbchooseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Main pick handler. It fills the selected slot with priority cz, then xxhc, then
            // thzb, and moves the selection to the next slot in reading order: cz slots, the
            // chain, then each row's first and second equip. Picked values are copied into the
            // slot's Equip and not shared. It ends by recomputing the enter background.
            int position = msg.what;
            Equip equip = typesEquips.get(zbchoose_viewpager.getCurrentItem()).get(position);
            if (czChoose != -1) {

                cz_equips.get(czChoose).id = equip.id;
                cz_equips.get(czChoose).name = equip.name;
                cz_equips.get(czChoose).equip_icon_url = equip.equip_icon_url;
                cz_equips.get(czChoose).isEmpty = false;
                // More cz slots remain, so the next one is selected and the picker stays open.
                if (czChoose + 1 < cz_equips.size()) {
                    czChoose = czChoose + 1;
                    refreshCz();
                    scrollView.smoothScrollTo(0, 0);
                } else if (czChoose + 1 == cz_equips.size()) {
                    // Last cz slot filled with the chain visible: the selection moves to chain
                    // slot 0. The worker thread just posts offset 0, so xxhcHsHander scrolls the
                    // chain to its start and redraws it to show the new marker.
                    if (xxcz.getVisibility() == View.VISIBLE) {
                        czChoose = -1;
                        xxhcChoose = 0;
                        refreshCz();
                        scrollView.smoothScrollTo(0, xxcz.getTop());
                        new Thread() {
                            @Override
                            public void run() {
                                xxhcHsHander.sendEmptyMessage(0);
                            }
                        }.start();

                    } else if (thzbHolders != null && thzbHolders.size() > 0) {
                        // No visible chain but rows exist, so the first row's first equip becomes
                        // the target.
                        czChoose = -1;
                        refreshCz();
                        thzbHolders.get(0).zb1_isChoose = true;
                        refreshThzbChoose();
                        scrollView.smoothScrollTo(0, thzb_ll.getTop());
                    } else {
                        // Nothing is left to fill, so the picker closes.
                        czChoose = -1;
                        zbchoose.setVisibility(View.GONE);
                        refreshCz();
                    }
                } else {
                    czChoose = -1;
                    zbchoose.setVisibility(View.GONE);
                    refreshCz();
                }


            } else if (xxhcChoose != -1) {
                // Fills the selected chain slot in place; the holder keeps its Equip instance.
                Equip newEquip = xxhcHolders.get(xxhcChoose).equip;
                newEquip.isEmpty = false;
                newEquip.equip_icon_url = equip.equip_icon_url;
                newEquip.name = equip.name;
                newEquip.id = equip.id;
                // Index 35 with 36 holders is the final slot. The chain cannot grow, so the
                // selection moves to the first row or the picker closes.
                if (xxhcChoose == 35 && xxhcHolders.size() == 36) {
                    if (thzbHolders != null && thzbHolders.size() > 0) {
                        xxhcChoose = -1;
                        thzbHolders.get(0).zb1_isChoose = true;
                        refreshThzbChoose();
                        scrollView.smoothScrollTo(0, thzb_ll.getTop());
                    } else {
                        xxhcChoose = -1;
                        zbchoose.setVisibility(View.GONE);
                    }
                    refreshXxhc();
                } else {
                    // Filling the trailing slot appends a new empty one, so the chain grows by one
                    // per pick. Example: [a, empty] with index 1 selected becomes [a, b, empty]
                    // with index 2 selected. A pick into an earlier slot just advances to the next
                    // existing slot.
                    if (xxhcChoose == xxhcHolders.size() - 1) {
                        Equip equip1 = new Equip();
                        equip1.isEmpty = true;
                        XxhcHolder xxhcHolder = new XxhcHolder();
                        xxhcHolder.ll = LayoutInflater.from(BuildWzryCzActivity.this).inflate(R.layout.adapter_build_wzry_xxcz, null);
                        xxhcHolder.sanjiao = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_sanjiao);
                        xxhcHolder.img = (CircleImageView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_img);
                        xxhcHolder.name = (TextView) xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_name);
                        xxhcHolder.lineleft = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line1);
                        xxhcHolder.lineright = xxhcHolder.ll.findViewById(R.id.adapter_build_wzry_xxcz_line2);
                        xxhcHolder.equip = equip1;
                        xxhcHolders.add(xxhcHolder);
                        xxhc_ll.addView(xxhcHolder.ll);
                    }

                    xxhcChoose = xxhcChoose + 1;
                    refreshXxhc();
                    scrollView.smoothScrollTo(0, xxcz.getTop());
                    // The worker thread waits until the newly selected holder has been measured.
                    // It adds the widths of all holders before it plus half its own width and
                    // subtracts half the screen width, which centres that slot. Example: 100 px
                    // items, choose 5 and a 720 px screen give 500 + 50 - 360 = 190. The offset
                    // goes to xxhcHsHander as msg.what.
                    final int choose = xxhcChoose;
                    new Thread() {
                        @Override
                        public void run() {
                            //等待选中项测量完成
                            while (choose >= xxhcHolders.size() || xxhcHolders.get(choose).ll == null || xxhcHolders.get(choose).ll.getMeasuredWidth() == 0) {

                            }
                            int ww = 0;
                            for (int i = 0; !(i > choose || choose >= xxhcHolders.size()); i++) {
                                View listItem = xxhcHolders.get(i).ll;
                                if (i == choose) {
                                    ww += listItem.getMeasuredWidth() / 2;
                                } else {
                                    ww += listItem.getMeasuredWidth();
                                }
                            }
                            int x = ww - DeviceUtils.getScreenWidth(BuildWzryCzActivity.this) / 2;

                            xxhcHsHander.sendEmptyMessage(x);

                        }
                    }.start();

                }
            } else if (thzbHolders != null && thzbHolders.size() > 0) {
                {   //替换装备选择
                    // Finds the first row with a selected equip. A pick into equip_a moves the
                    // target to equip_b of the same row, and a pick into equip_b moves it to the
                    // next row's equip_a, or closes the picker after the last row. Icons and names
                    // are set here because refreshThzbChoose draws only the markers.
                    for (int i = 0; i < thzbHolders.size(); i++) {
                        final ThzbHolder thzbHolder = thzbHolders.get(i);
                        if (thzbHolder.zb1_isChoose) {
                            thzbHolder.equip_a = new Equip();
                            thzbHolder.equip_a.name = equip.name;
                            thzbHolder.equip_a.equip_icon_url = equip.equip_icon_url;
                            thzbHolder.equip_a.id = equip.id;
                            thzbHolder.equip_a.isEmpty = false;
                            MyImageLord.loadUrlImage(thzbHolder.zb1_img, thzbHolder.equip_a.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                            thzbHolder.zb1_name.setText(thzbHolder.equip_a.name);
                            thzbHolder.zb1_isChoose = false;
                            thzbHolder.zb2_isChoose = true;
                            refreshThzbChoose();
                            scrollView.smoothScrollTo(0, thzb_ll.getTop() + thzbHolder.ll.getTop());
                            break;
                        } else if (thzbHolder.zb2_isChoose) {
                            thzbHolder.equip_b = new Equip();
                            thzbHolder.equip_b.name = equip.name;
                            thzbHolder.equip_b.equip_icon_url = equip.equip_icon_url;
                            thzbHolder.equip_b.id = equip.id;
                            thzbHolder.equip_b.isEmpty = false;
                            MyImageLord.loadUrlImage(thzbHolder.zb2_img, thzbHolder.equip_b.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                            thzbHolder.zb2_name.setText(thzbHolder.equip_b.name);
                            if (i + 1 < thzbHolders.size()) {
                                thzbHolder.zb2_isChoose = false;
                                thzbHolders.get(i + 1).zb1_isChoose = true;
                                refreshThzbChoose();
                                scrollView.smoothScrollTo(0, thzb_ll.getTop() + thzbHolders.get(i + 1).ll.getTop());
                                break;
                            } else {
                                thzbHolder.zb2_isChoose = false;
                                refreshThzbChoose();
                                zbchoose.setVisibility(View.GONE);
                                break;
                            }
                        }
                    }
                }
            }

            //判断确定状态
            if (cz_equips == null || cz_equips.size() <= 0 || !cz_equips.get(0).isEmpty) {
                // Same readiness rule as in removeThzb. The return inside the loop ends the
                // handler, which has nothing left to run.
                if (thzbHolders == null || thzbHolders.size() == 0) {
                    enter.setBackgroundResource(R.drawable.bg_getcode);
                } else {
                    for (int i = 0; i < thzbHolders.size(); i++) {
                        ThzbHolder thzbHolder = thzbHolders.get(i);
                        if (thzbHolder.equip_a == null || thzbHolder.equip_a.isEmpty || thzbHolder.equip_b == null || thzbHolder.equip_b.isEmpty) {
                            enter.setBackgroundResource(R.drawable.bg_getcode2);
                            return;
                        }
                    }
                    enter.setBackgroundResource(R.drawable.bg_getcode);
                }
            } else {
                enter.setBackgroundResource(R.drawable.bg_getcode2);
            }


        }
    };

    /**
     * 获得所有编辑内容字数总长度
     *
     * @return
     */
    private int getAllTextLenth() {
        // Sums the String lengths (UTF-16 units) of the main note and every current row's note.
        // Each limit watcher compares this total with max, and enter reports it as editorNumber.
        int lenth = 0;
        if (content != null) {
            lenth = content.getText().toString().length();
        }
        if (thzbHolders != null && thzbHolders.size() > 0) {
            for (int i = 0; i < thzbHolders.size(); i++) {
                ThzbHolder thzbHolder = thzbHolders.get(i);
                if (thzbHolder.content != null) {
                    lenth = lenth + thzbHolder.content.getText().toString().length();
                }
            }
        }
        return lenth;
    }

    /**
     * Created with the activity on the main thread, so the messages that the worker threads post
     * are handled there. msg.what is the horizontal pixel offset for the chain scroller, and the
     * chain is redrawn after scrolling.
     */
    Handler xxhcHsHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null && xxhc_hs != null) {
                xxhc_hs.smoothScrollTo(msg.what, 0);
                refreshXxhc();
            }

        }
    };

    /**
     * Views for one cz slot. equip is the same object as the matching entry in cz_equips.
     */
    class CzHolder {
        View ll;
        View sanjiao;
        CircleImageView img;
        TextView name;
        Equip equip;
    }

    /**
     * Views for one chain slot. refreshXxhc hides lineleft and lineright at the chain's two ends.
     */
    class XxhcHolder {
        View ll;
        View sanjiao;
        View lineleft;
        View lineright;
        CircleImageView img;
        TextView name;
        Equip equip;
    }

    /**
     * One thzb row. equip_a and equip_b back zb1 and zb2, and the two isChoose flags mark which
     * equip the next pick fills.
     */
    class ThzbHolder {
        View ll;
        View delete;
        View zb1_sanjiao;
        CircleImageView zb1_img;
        TextView zb1_name;
        View zb2_sanjiao;
        CircleImageView zb2_img;
        TextView zb2_name;
        EditText content;
        Equip equip_a;
        Equip equip_b;
        boolean zb1_isChoose = false;
        boolean zb2_isChoose = false;
    }

    /**
     * One picker tab. type is the category string compared with typeChoose, and fenge is looked up
     * only for the "全部" tab.
     */
    class ZbchooseTypeHolder {
        View ll;
        View line;//线
        TextView name;//名字
        View fenge;
        String type;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper set up in onCreate.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves without setResult, like the back button, and uses the same slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
    }
}
