/*
 * Shows the list of custom enrollment fields, each a remark with its input_values, that the caller
 * passes in and gets back as a JSON array under the "define" extra. onCreate decodes that extra
 * into EnrollDefine objects in enrollDefines and hands the list to the adapter; each later change
 * is followed by notifyDataSetChanged. Adding and editing happen in
 * MatchCreateFirstDefineEditActivity, and onActivityResult applies its results by request code:
 * NEW appends an entry, and EDIT updates or removes the entry at the returned index. The add
 * button is hidden while five or more entries exist. Leaving by the back button or the back key
 * serializes the list and returns it with RESULT_OK, so an empty list comes back as "[]".
 */
package cn.ralretix.android.matchcreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MatchCreateFirstDefineAdapter;
import com.pelrotor.bean.EnrollDefine;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchCreateFirstDefineActivity extends DJQBaseActivity {


    private ListView listView;
    private View back;
    private MatchCreateFirstDefineAdapter matchCreateFirstDefineAdapter;
    private List<EnrollDefine> enrollDefines = new ArrayList<>();
    private View add;

    /**
     * Request codes for the edit screen; onActivityResult tells added entries (NEW) apart from
     * edited or deleted ones (EDIT) by these values.
     */
    public static int NEW = 1;
    public static int EDIT = 2;
    protected ImmersionBar mImmersionBar;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchcreatefirstdefine);


        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();

        back = findViewById(R.id.matchcreatefirstdefine_back);
        listView = (ListView) findViewById(R.id.matchcreatefirstdefine_list);
        add = findViewById(R.id.matchcreatefirstdefine_add);
        Intent intent = getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("define");
            // A null or empty decoded list leaves enrollDefines empty. A map that getEnrollDefine
            // turns into null is skipped, so only entries that parsed reach the adapter.
            List<Map<String, Object>> defineMaps = JsonParser.decodeList(str);
            if (defineMaps != null && defineMaps.size() > 0) {
                for (int i = 0; i < defineMaps.size(); i++) {
                    EnrollDefine enrollDefine = EnrollDefine.getEnrollDefine(defineMaps.get(i));
                    if (enrollDefine != null) {
                        enrollDefines.add(enrollDefine);
                    }
                }
            }

        }

        matchCreateFirstDefineAdapter = new MatchCreateFirstDefineAdapter(this, enrollDefines);
        listView.setAdapter(matchCreateFirstDefineAdapter);
        // Five is the cap on entries. The check uses >= because the caller's extra may already
        // hold five or more.
        if (enrollDefines != null && enrollDefines.size() >= 5) {
            add.setVisibility(View.GONE);
        } else {
            add.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each entry becomes an object with "remark" and "input_values"; if a put throws,
                // that entry is left out and the rest are still written. Example: two entries give
                // a two-element array, and none gives "[]". setResult runs before finish so the
                // caller receives it.
                JSONArray jsona = new JSONArray();
                if (enrollDefines != null && enrollDefines.size() > 0) {
                    for (int i = 0; i < enrollDefines.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("remark", enrollDefines.get(i).remark);
                            obj.put("input_values", enrollDefines.get(i).input_values);
                            jsona.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                Intent intent = new Intent();
                intent.putExtra("define", jsona.toString());
                setResult(RESULT_OK, intent);

                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick(v, MatchCreateFirstDefineActivity.this)) {
                    Intent intent = new Intent(MatchCreateFirstDefineActivity.this, MatchCreateFirstDefineEditActivity.class);
                    intent.putExtra("isNew", true);
                    startActivityForResult(intent, NEW);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same serialization as the back button, but the event then goes to super, whose default
        // back handling finishes the activity with the result already set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            JSONArray jsona = new JSONArray();
            if (enrollDefines != null && enrollDefines.size() > 0) {
                for (int i = 0; i < enrollDefines.size(); i++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("remark", enrollDefines.get(i).remark);
                        obj.put("input_values", enrollDefines.get(i).input_values);
                        jsona.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
            Intent intent = new Intent();
            intent.putExtra("define", jsona.toString());
            setResult(RESULT_OK, intent);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW) {
            if (resultCode == RESULT_OK) {
                // A NEW result builds a fresh entry from the returned extras and appends it.
                // Example: four entries plus one gives five, so the add button is hidden.
                EnrollDefine define = new EnrollDefine();
                define.remark = data.getStringExtra("remark");
                define.input_values = data.getStringExtra("input_values");
                enrollDefines.add(define);
                if (matchCreateFirstDefineAdapter != null) {
                    matchCreateFirstDefineAdapter.notifyDataSetChanged();
                }
                if (enrollDefines.size() >= 5) {
                    add.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == EDIT) {
            if (resultCode == RESULT_OK) {

                // For EDIT, an index of -1 means no index came back, and then nothing changes.
                // With isDelete the entry at index is removed and add is shown again. Without it
                // the entry is updated in place with the returned remark and input_values.
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                int index = data.getIntExtra("index", -1);
                if (isDelete && index != -1) {
                    enrollDefines.remove(index);
                    if (matchCreateFirstDefineAdapter != null) {
                        matchCreateFirstDefineAdapter.notifyDataSetChanged();
                    }
                    add.setVisibility(View.VISIBLE);
                } else if (index != -1) {
                    EnrollDefine define = enrollDefines.get(index);
                    define.remark = data.getStringExtra("remark");
                    define.input_values = data.getStringExtra("input_values");

                    if (matchCreateFirstDefineAdapter != null) {
                        matchCreateFirstDefineAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as MainApplication.currentActivity and starts page and session
        // analytics; onPause ends both.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
