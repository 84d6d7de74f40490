/*
 * Lets the user pick a country during registration, listing the currently chosen country first.
 * onCreate reads the chosen id from the intent. It then shows the list cached in MainApplication,
 * or calls getCountries when that cache is empty. getCountries shows a loading dialog and runs an
 * HTTP GET on the shared executor. The response reaches getCountriesHandler, which parses it into
 * Country objects, caches them in the application and calls initViews. The back button and the
 * back key both finish with the same slide animation.
 */
package cn.ralretix.android.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.RegisterCountryAdapter;
import com.pelrotor.bean.Country;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegisterCountryActivity extends DJQBaseActivity {

    protected ImmersionBar mImmersionBar;
    private View view;
    private View back;

    private RegisterCountryAdapter adapter;
    private ListView listView;
    private Dialog progressDialog;
    /**
     * countries is the full list, either cached or freshly parsed; chooseCountries is the
     * reordered copy handed to the adapter.
     */
    private ArrayList<Country> countries, chooseCountries;   //所有国家列表
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, which is the thread
     * constructing the activity, so handleMessage can touch views.
     */
    Handler getCountriesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String result = msg.obj.toString();
                // Parsing happens only when HttpUtil.checkError accepts the text and the text is
                // non-empty.
                if (HttpUtil.checkError(result, true, true, false) && !TextUtils.isEmpty(result)) {
                    List<Map<String, Object>> list = JsonParser.decodeList(result);
                    if (list != null) {
                        // The list is rebuilt from scratch, and any map for which
                        // Country.getCountry returns null is skipped.
                        countries = new ArrayList<Country>();
                        for (Map<String, Object> map : list) {
                            Country country = Country.getCountry(map);
                            if (country != null) {
                                countries.add(country);
                            }
                        }
                        // Only a non-empty result is shown and cached, so the next visit with an
                        // empty cache fetches again.
                        if (countries.size() > 0) {
                            initViews();
                            MainApplication.getApplication().setCountries(countries);
                        } else {
                            Toast.makeText(RegisterCountryActivity.this, "国籍列表为空", 500).show();
                        }
                    }
                }
            }
            // The dialog is dismissed on every message, including null or unparsable ones, so the
            // spinner cannot be left showing.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };
    /**
     * Id of the country already chosen; 0 when the intent carries none. It decides the ordering
     * and is passed to the adapter.
     */
    private long country_id = 0;

    //加载国家列表
    public void getCountries() {
        // The previous dialog is passed in and the returned one is kept, so the handler dismisses
        // the dialog that is actually showing.
        progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs on the shared executor, not the UI thread. Its result goes to
                // getCountriesHandler.
                HttpUtil.get(HttpUtil.getMATCH_IP(RegisterCountryActivity.this) + HttpUtil.MATCH_BASEINFO_COUNTRY, getCountriesHandler);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registercountry);
        view = findViewById(R.id.top_view);
//        沉浸式状态栏
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        Intent intent = getIntent();
        if (intent != null) {
            country_id = intent.getLongExtra("country_id", 0);
        }

        back = findViewById(R.id.registercountry_back);
        // The cache is filled only by getCountriesHandler after a non-empty parse.
        countries = MainApplication.getApplication().getCountries();
//        如果已经获取过国家列表
        if (countries != null && countries.size() > 0) {  //直接显示列表
            initViews();
        } else {   //先获取列表
            getCountries();
        }

//        点击返回
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ClickUtil filters rapid repeat taps, so only one finish and transition runs.
                if (!ClickUtil.isFastDoubleClick(v, RegisterCountryActivity.this)) {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.currentActivity = this;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    /**
     * Builds chooseCountries in two passes: first entries whose id equals country_id, then all
     * others in their original order. Example: ids [1,2,3] with country_id 2 gives [2,1,3]. If no
     * id matches, for example when country_id is 0, the order is unchanged.
     */
    private void initViews() {
        chooseCountries = new ArrayList<Country>();
        if (countries != null && countries.size() > 0) {
            for (int i = 0; i < countries.size(); i++) {
                if (country_id == countries.get(i).id) {
                    chooseCountries.add(countries.get(i));
                }
            }
            for (int i = 0; i < countries.size(); i++) {
                if (country_id != countries.get(i).id) {
                    chooseCountries.add(countries.get(i));
                }
            }

        }
        listView = (ListView) findViewById(R.id.registercountry_list);
        // A new adapter is created on each call, and it receives the reordered list.
        adapter = new RegisterCountryAdapter(this, chooseCountries, country_id);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key like the back button; returning true consumes the event, so the
        // default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
