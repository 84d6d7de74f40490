/*
 * Edits a match description made of a summary plus up to five custom title/content modules. Both
 * arrive as the "summary" and JSON "define" extras and go back the same way. The summary is shown
 * in a list header and the modules in MatchCreateSecondDefineAdapter. Tapping the header or the
 * add view opens MatchCreateSecondDefineEditActivity with request code EDIT or NEW, and
 * onActivityResult applies the edit to formatDefines or the header text. Leaving through the back
 * view or the back key serialises formatDefines to a JSON array of {title, content} objects and
 * sets RESULT_OK together with the header's current text.
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchCreateSecondDefineAdapter;
import com.pelrotor.bean.FormatDefine;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCreateSecondDefineActivity extends DJQBaseActivity {

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; NEW appends a
     * module and EDIT changes the summary or one module.
     */
    public static int NEW = 1;
    public static int EDIT = 2;

    protected ImmersionBar mImmersionBar;
    private View view;
    private View back;
    private ListView listView;
    private View header;
    private TextView header_title;
    private TextView header_content;
    private View add;
    /**
     * Row order here is the order returned in "define", and the "index" that comes back from the
     * edit screen refers to a position in this list.
     */
    private List<FormatDefine> formatDefines = new ArrayList<FormatDefine>();
    private MatchCreateSecondDefineAdapter matchCreateSecondDefineAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreateseconddefine);

        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        back = findViewById(R.id.matchcreateseconddefine_back);
        listView = (ListView) findViewById(R.id.matchcreateseconddefine_list);
        // The header uses the same row layout as the module rows, so the summary looks like one
        // more module.
        header = LayoutInflater.from(this).inflate(R.layout.adapter_matchcreateseconddefine, null);
        header_title = (TextView) header.findViewById(R.id.adapter_matchcreateseconddefine_title);
        header_content = (TextView) header.findViewById(R.id.adapter_matchcreateseconddefine_content);
        add = findViewById(R.id.matchcreateseconddefine_add);

        Intent intent = getIntent();
        if (intent != null) {
            String summary = intent.getStringExtra("summary");
            String define = intent.getStringExtra("define");
            // Entries for which getFormatDefine returns null are dropped, so fewer modules than
            // JSON entries may appear.
            List<Map<String, Object>> maps = JsonParser.decodeList(define);
            if (maps != null && maps.size() > 0) {
                for (int i = 0; i < maps.size(); i++) {
                    FormatDefine formatDefine = FormatDefine.getFormatDefine(maps.get(i));
                    if (formatDefine != null)
                        this.formatDefines.add(formatDefine);
                }
            }

            header_title.setText("赛事简介");
            header_content.setText(summary);
        }

        matchCreateSecondDefineAdapter = new MatchCreateSecondDefineAdapter(this, formatDefines);
        // Adds the header before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        listView.setAdapter(matchCreateSecondDefineAdapter);

	    // 小于5个才允许添加
	    if (this.formatDefines != null && this.formatDefines.size() >= 5) {
		    add.setVisibility(View.GONE);
	    } else {
		    add.setVisibility(View.VISIBLE);
	    }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回时带回数据
                JSONArray jsonArray = new JSONArray();
                // An empty list still produces "[]", so the caller always receives a JSON array
                // string.
                if (formatDefines != null && formatDefines.size() > 0) {
                    for (int i = 0; i < formatDefines.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title", formatDefines.get(i).title);
                            jsonObject.put("content", formatDefines.get(i).content);
                            // A JSONException drops only that one module from the output.
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Intent intent = new Intent();
                // Takes the summary from the header text, so edits made through EDIT are included.
                intent.putExtra("summary", header_content.getText().toString());
                intent.putExtra("define", jsonArray.toString());
                setResult(RESULT_OK, intent);

                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondDefineActivity.this)) return;

                // Sends no title or content, so the edit screen opens with empty fields in
                // new-module mode.
                Intent intent = new Intent(MatchCreateSecondDefineActivity.this, MatchCreateSecondDefineEditActivity.class);
                intent.putExtra("isNew", true);
                startActivityForResult(intent, NEW);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(v, MatchCreateSecondDefineActivity.this)) return;

                Intent intent = new Intent(MatchCreateSecondDefineActivity.this, MatchCreateSecondDefineEditActivity.class);
                // The "index" 0 sent here does not touch formatDefines: the returned isSummary
                // flag is checked first in onActivityResult.
                intent.putExtra("isSummary", true);
                intent.putExtra("title", "赛事简介");
                intent.putExtra("content", header_content.getText().toString());
                intent.putExtra("index", 0);
                startActivityForResult(intent, EDIT);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Sets the same result as the back view, then leaves closing to super.onKeyDown, without
        // the custom transition.
        if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回时带回数据
            JSONArray jsonArray = new JSONArray();
            if (formatDefines != null && formatDefines.size() > 0) {
                for (int i = 0; i < formatDefines.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", formatDefines.get(i).title);
                        jsonObject.put("content", formatDefines.get(i).content);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent = new Intent();
            intent.putExtra("summary", header_content.getText().toString());
            intent.putExtra("define", jsonArray.toString());
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read only on RESULT_OK, so a canceled or back-button exit from the edit screen
        // changes nothing.
        if (requestCode == NEW) {
            // 新增成功
            if (resultCode == RESULT_OK) {
                FormatDefine formatDefine = new FormatDefine();
                formatDefine.title = data.getStringExtra("title");
                formatDefine.content = data.getStringExtra("content");
                // New modules go to the end of the list. Reaching five hides the add view again,
                // matching the limit set in onCreate.
                formatDefines.add(formatDefine);
                if (matchCreateSecondDefineAdapter != null)
                    matchCreateSecondDefineAdapter.notifyDataSetChanged();
                if (formatDefines.size() >= 5) {
                    add.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == EDIT) {
            // 编辑成功回调
            if (resultCode == RESULT_OK) {
                // The checks run in a fixed order: summary first, then delete, then update. A
                // missing index reads as -1 and is ignored.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                int index = data.getIntExtra("index", -1);
                boolean isSummary = data.getBooleanExtra("isSummary", false);
                if (isSummary) {
                    header_content.setText(data.getStringExtra("content"));
                } else if (isDelete && index != -1) {
                    // Removing shifts later modules up by one, and the add view is shown again
                    // because the count has dropped.
                    formatDefines.remove(index);
                    if (matchCreateSecondDefineAdapter != null)
                        matchCreateSecondDefineAdapter.notifyDataSetChanged();
                    add.setVisibility(View.VISIBLE);
	                } else if (index != -1) {
	                    // Updates the module in place, so its position in the list and in the
	                    // returned JSON stays the same.
	                    FormatDefine formatDefine = formatDefines.get(index);
                    formatDefine.title = data.getStringExtra("title");
                    formatDefine.content = data.getStringExtra("content");
                    if (matchCreateSecondDefineAdapter != null)
                        matchCreateSecondDefineAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current activity and starts page-time statistics.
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
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
