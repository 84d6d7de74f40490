/*
 * A search entry screen that requests hot words from the server and then builds a list header
 * holding a text input, a flow of hot-word chips and a clear button. Below the header, the list
 * shows earlier searches, kept in the application as a JSON string array. Tapping a chip, tapping
 * a history row or submitting the input opens SearchActivity with the keyword and the "pose" value
 * this screen received. The header and the history adapter are only created after the request
 * succeeds or fails, in the order getHotWords, initHeadView, initNativeWord. onRestart reloads the
 * stored history into the same list.
 */
package cn.ralretix.android.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.HotWordAdapter;
import com.pelrotor.bean.HotWords;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.flow.FlowLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页搜索
 */

public class MainAppSearchActivity extends DJQBaseActivity {

    private View back;
    private View headView;
    private ListView listView;
    private Gson gson = new Gson();
    /**
     * The adapter keeps a reference to this list once created, so later changes mutate it in place
     * rather than replacing it.
     */
    private List<String> nativeWords = new ArrayList<>();
    private HotWordAdapter wordAdapter;
    /**
     * Read from the "pose" extra (default 1) and forwarded unchanged to every search it starts.
     */
    private int pos = 0;
    private View view;
    private ImmersionBar mImmersionBar;
    /**
     * Kept so onDestroy can unsubscribe and stop a late response from building a header for a
     * destroyed screen.
     */
    private Subscription hotWordsSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_app_search);
        view = findViewById(R.id.top_view);
        //初始化沉浸式
        mImmersionBar = ImmersionBar.with(this);
        // The top view pads for the status bar, icons are drawn dark, and keyboardEnable lets the
        // layout adjust when the soft keyboard opens.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true).init();
        initView();
        initData();
        setListener();
    }

    private void initView() {
        back = findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_content);
    }

    private void initData() {
        pos = getIntent().getIntExtra("pose", 1);

        getHotWords();
    }

    /**
     * Runs once, from the request callback; the header is inflated fresh there, so all its
     * listeners are bound to this instance.
     */
    private void initHeadView(List<HotWords.Hotword> hotwords) {
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_main_app_search, null);
        EditText input = (EditText) headView.findViewById(R.id.ed_input);
        FlowLayout flowLayout = (FlowLayout) headView.findViewById(R.id.fl_search_content);
        View clearView = headView.findViewById(R.id.tv_clear);
        flowLayout.removeAllViews();
        for (HotWords.Hotword hotword : hotwords) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_hot_word_item, null);
            String key = hotword.getWord();
            textView.setText(key);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "跳转搜索结果页面 " + key);
                    gotoSearch(key, pos);
                }
            });
            flowLayout.addView(textView);
        }
        // Must run after headView is inflated, because initNativeWord attaches it as the list
        // header.
        initNativeWord();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = input.getText().toString();
                // Blank or whitespace-only input shows a toast and returns false, leaving the
                // action unhandled; otherwise the untrimmed text is both stored and searched.
                if (TextUtils.isEmpty(key.trim())) {
                    ToastUtils.show("请输入搜索内容");
                    return false;
                }
                Log.e("TAG", "跳转页面 并 进行 关键词 本地存储");
                addKey(key);
                gotoSearch(key, pos);
                return true;
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "清空本地搜索结果");
                nativeWords.clear();
                wordAdapter.notifyDataSetChanged();
                // Storing an empty string clears the persisted history along with the in-memory
                // list.
                MainApplication.getApplication().setNativeSearchWord("");

            }
        });
        input.requestFocus();
        DeviceUtils.showSoftInput(this);
    }

    /**
     * Exact-match dedupe: a new key goes to the front and the whole list is saved as JSON, while a
     * repeat is left where it is and nothing is saved. E.g. history [b, a]: adding "a" changes
     * nothing; adding "c" stores ["c","b","a"].
     */
    private void addKey(String key) {
        boolean isExit = false;
        for (String s : nativeWords) {
            if (s.equals(key)) {
                isExit = true;
                break;
            }
        }
        if (!isExit) {
            nativeWords.add(0, key);
            wordAdapter.notifyDataSetChanged();
            MainApplication.getApplication().setNativeSearchWord(gson.toJson(nativeWords));
        }
    }

    private void initNativeWord() {
        String str = MainApplication.getApplication().getNativeSearchWord();
        List<String> strs = new ArrayList<>();
        // A parse failure is printed and leaves the empty list, so the screen starts with no
        // history instead of failing.
        try {
            strs = Arrays.asList(new Gson().fromJson(str, String[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strs != null) {
            if (strs.size() > 0) {
                nativeWords = new ArrayList<>(strs);
            }
        }
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headView);
        wordAdapter = new HotWordAdapter(nativeWords, this);
        listView.setAdapter(wordAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes position 0, so rows are shifted by one: tapping the first
                // history row gives position 1 and reads index 0.
                String key = nativeWords.get(position - 1);
                Log.e("TAG", "跳转搜索结果页:" + key);
                gotoSearch(key, pos);
            }
        });


    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void gotoSearch(String key, int pos) {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("pose", pos);
        intent.putExtra("key", key);
        startActivity(intent);
    }

    /**
     * 获取热门搜索
     */
    private void getHotWords() {
        hotWordsSubscription = HttpMethodUtils.getInstance()
                .apiService
                .getHotWordList(1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotWords>() {
                    @Override
                    public void onSuccess(HotWords hotWords) {
                        initHeadView(hotWords.getHotwords());
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the header is still built, with no chips, so input and
                        // history keep working.
                        initHeadView(new ArrayList<HotWords.Hotword>());
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads history that may have changed while this screen was stopped, keeping the current
        // list if the stored value is empty or unparseable.
        String str = MainApplication.getApplication().getNativeSearchWord();
        List<String> strs = new ArrayList<>();
        try {
            strs = Arrays.asList(new Gson().fromJson(str, String[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (strs != null) {
            if (strs.size() > 0) {
                nativeWords.clear();
                nativeWords.addAll(new ArrayList<>(strs));
            }
        }
        // the adapter only exists once the hot words request has finished
        if (wordAdapter != null) {
            wordAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        if (hotWordsSubscription != null)
            hotWordsSubscription.unsubscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Hides the keyboard opened in initHeadView; skipped if the header was never built, and
        // errors are only printed.
        try {
            if (headView != null)
                DeviceUtils.hideSoftInput(this, headView.findViewById(R.id.ed_input));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
