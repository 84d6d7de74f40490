/*
 * A picker screen that shows the string array passed in the launching intent as a list and returns
 * the chosen index to its caller. The intent also supplies the preselected index, a title and a
 * type tag. The list adapter is given chooseHandler, and messages it handles update choose. The
 * enter button in the list footer returns choose and type with RESULT_OK. The back button and the
 * back key close the screen without a result, and it also closes when started without items or
 * when the user is no longer logged in.
 */
package cn.ralretix.android.item;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.ItemAdapter;
import com.pelrotor.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

public class ItemActivity extends DJQBaseActivity {
    private View enter, back;
    private ListView listView;
    private View footer;
    private String[] items;
    private TextView titleText;
    private String title;
    private int choose;
    private ImageView bgView;
    private ItemAdapter itemAdapter;
    /**
     * Built on the main thread with the activity, so it handles messages there; msg.what replaces
     * choose, which the enter button later returns, e.g. what=2 makes enter return choose=2.
     */
    private Handler chooseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (items != null && choose < items.length) {
                choose = msg.what;
            }
        }
    };
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        bgView = (ImageView) findViewById(R.id.item_bg);
        bgView.setImageDrawable(((MainApplication) getApplicationContext()).getHomeBackground());
        back = findViewById(R.id.item_back);
        listView = (ListView) findViewById(R.id.item_list);
        titleText = (TextView) findViewById(R.id.item_title);
        // The enter button lives in a list footer, so it sits after the last item and scrolls with
        // the list; it is added before setAdapter, which older ListView versions require.
        footer = LayoutInflater.from(this).inflate(R.layout.item_enter, null);
        listView.addFooterView(footer);
        enter = footer.findViewById(R.id.item_enter);
        Intent intent = getIntent();
        if (intent != null) {
            items = intent.getStringArrayExtra("items");
            // A missing "choose" extra defaults to 0, the first item.
            choose = intent.getIntExtra("choose", 0);
            title = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
        }

        // Without items there is nothing to pick; return is needed because finish() does not stop
        // the rest of onCreate, which would otherwise build an adapter over null.
        if (items == null || items.length == 0) {
            finish();
            return;
        }

        titleText.setText(title);
        itemAdapter = new ItemAdapter(this, items, choose, chooseHandler);
        listView.setAdapter(itemAdapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when ClickUtil does not report this tap as a fast repeat.
                if (!ClickUtil.isFastDoubleClick(v, ItemActivity.this)){
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v, ItemActivity.this)) {
                    // Type is echoed back unchanged so a caller can tell which picker the returned
                    // index belongs to.
                    Intent intent = new Intent();
                    intent.putExtra("choose", choose);
                    intent.putExtra("type", type);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-out user is sent out of the picker; only logged-in sessions are reported to
        // analytics and recorded as the current activity.
        if (!MainApplication.getApplication().isLogin()) {
            finish();
        } else {
            MobclickAgent.onResume(this);
            MainApplication.currentActivity = this;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run; no setResult
        // is made here, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
