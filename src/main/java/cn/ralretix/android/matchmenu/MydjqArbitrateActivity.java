/*
 * Lists the arbitration entries of one match and pages through them as the user scrolls. The first
 * page is requested with cursor 0 and size 20, and a pull-to-refresh or a RESULT_OK return for
 * request code MANAGER reloads it. Reaching the list's end requests the next 20 entries, using the
 * last entry's happened_time as the cursor. isLoad and loadTime keep requests from overlapping or
 * repeating within a second. Results are merged into manageVsList, which backs the adapter.
 */
package cn.ralretix.android.matchmenu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MydjqArbitrateAdapter;
import com.pelrotor.bean.ManageVs;
import com.pelrotor.bean.ManageVsList;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MydjqArbitrateActivity extends DJQBaseActivity{

    private View back;
    private MyListView listview;
    private View view;
    protected ImmersionBar mImmersionBar;

    private long match_id;
    private Dialog progressDialog;

    private ManageVsList manageVsList;
    private MydjqArbitrateAdapter mydjqArbitrateAdapter;
    /**
     * Request code that onActivityResult compares before reloading the first page.
     */
    public static int MANAGER = 1;
    private View nodata;
    private View topline;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydjqarbitrate);
        view = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
        back = findViewById(R.id.mydjqarbitrate_back);
        listview = (MyListView) findViewById(R.id.mydjqarbitrate_list);
        nodata = findViewById(R.id.mydjqarbitrate_nodata);
        topline = findViewById(R.id.topline);
        Intent intent = getIntent();
        if (intent != null){
            match_id = intent.getLongExtra("match_id",0);
        }
        // getLongExtra yields 0 when no match id was passed, and the screen then closes without
        // loading.
        if (match_id == 0){
            finish();
        }else{
            getmatchAppMydjqArbitrate();
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other screen, this double-click check also receives the activity.
                if(!ClickUtil.isFastDoubleClick(v,MydjqArbitrateActivity.this)){
                    finish();
                    MydjqArbitrateActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        listview.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator is closed at once, and the reload's loading dialog shows
                // progress instead.
                listview.onRefreshComplete();
                getmatchAppMydjqArbitrate();//刷新列表
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first row is at the top. The divider
                // is hidden in the same case.
                if(firstVisibleItem == 0){
                    listview.isRefreshable = true;
                    topline.setVisibility(View.INVISIBLE);
                }else{
                    listview.isRefreshable = false;
                    topline.setVisibility(View.VISIBLE);
                }

                // Load the next page once the end of the list is reached
                if ((visibleItemCount+firstVisibleItem == totalItemCount)
                        && manageVsList != null
                        && manageVsList.manage_vs_list != null
                        && !isLoad
                        && (System.currentTimeMillis()- loadTime)>1000
                        && manageVsList.manage_vs_list.size()>0){
                    ManageVs manageVs;

                    // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15
                    // the end condition holds. isLoad and the 1000 ms gap since loadTime stop
                    // repeated onScroll calls from firing more requests. When the last entry's
                    // happened_time equals query_time, no further page is requested.
                    manageVs = manageVsList.manage_vs_list.get(manageVsList.manage_vs_list.size()-1);
                    if (manageVs.happened_time != manageVsList.query_time){
                        // Both are set before the request starts; isLoad is cleared in that
                        // request's onFinish.
                        loadTime = System.currentTimeMillis();
                        isLoad = true;
                        getNextMatchAppMydjqArbitrate(manageVs.happened_time);
                    }
                }
            }
        });

    }
    /**
     * True while a next-page request is in flight.
     */
    private boolean isLoad;
    /**
     * Start time of the latest next-page request, in milliseconds, used for the one-second gap.
     */
    private long loadTime;
    /**
     * Loads the first page: cursor 0, size 20. It replaces manageVsList entirely. An existing
     * adapter gets the new list through setItems; otherwise one is created.
     */
    public void getmatchAppMydjqArbitrate() {
        progressDialog = DialogUtil.showLoadingDialog(MydjqArbitrateActivity.this, progressDialog);
        // The empty view is hidden before the request and shown again only when the result is null
        // or empty.
        nodata.setVisibility(View.GONE);
        HttpMethodUtils.getInstance().apiService
                .getmatchAppMydjqArbitrate(match_id,0,20,MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // Only responses accepted by HttpUtil.checkError are parsed; others leave
                        // the list untouched.
                        if (HttpUtil.checkError(data, true, true,false)){
                            manageVsList = ManageVsList.getManageVsList(JsonParser.decode(data));
                            if (manageVsList != null && manageVsList.manage_vs_list != null){
                                if(mydjqArbitrateAdapter != null){
                                    mydjqArbitrateAdapter.setItems(manageVsList.manage_vs_list);
                                    mydjqArbitrateAdapter.notifyDataSetChanged();
                                }else{
                                    mydjqArbitrateAdapter = new MydjqArbitrateAdapter(MydjqArbitrateActivity.this,manageVsList.manage_vs_list);
                                    listview.setAdapter(mydjqArbitrateAdapter);
                                }
                            }
                            // This runs after the adapter update, so an empty result still shows
                            // the empty view.
                            if (manageVsList == null || manageVsList.manage_vs_list == null || manageVsList.manage_vs_list.size() == 0){
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MydjqArbitrateActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (progressDialog != null){
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
    /**
     * Requests the 20 entries after the given happened_time cursor.
     */
    private void getNextMatchAppMydjqArbitrate(long time) {
        HttpMethodUtils.getInstance().apiService
                .getmatchAppMydjqArbitrate(match_id,time,20,MainApplication.getApplication().getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {

                    @Override
                    public void onSuccess(String data) {
                        if (HttpUtil.checkError(data, true, true,false)){
                            ManageVsList listdata = ManageVsList.getManageVsList(JsonParser.decode(data));
                            // A page is merged only when both lists exist and its query_time
                            // differs from the stored one. An equal query_time is treated as
                            // already seen and skipped. Null entries are dropped, and the new
                            // query_time is stored before appending.
                            if (listdata != null && listdata.manage_vs_list != null && manageVsList != null && manageVsList.manage_vs_list != null){
                                if (listdata.query_time != manageVsList.query_time){
                                    manageVsList.query_time = listdata.query_time;
                                    if (listdata.manage_vs_list.size()>0){
                                        for(int i=0;i<listdata.manage_vs_list.size();i++){
                                            ManageVs mana = listdata.manage_vs_list.get(i);
                                            if (mana != null){
                                                manageVsList.manage_vs_list.add(mana);
                                            }
                                        }
                                    }
                                }
                            }
                            // Entries are appended into manageVsList.manage_vs_list, the list
                            // handed to the adapter, and notifyDataSetChanged then redraws.
                            if(mydjqArbitrateAdapter != null){
                                mydjqArbitrateAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Toast.makeText(MydjqArbitrateActivity.this, HttpMethodUtils.getErrorDescription(errorCode,errorMsg), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // isLoad is reset after success or failure, so scrolling can fire another
                        // request once the one-second gap has passed.
                        isLoad = false;
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code MANAGER reloads the first page; other results
        // go straight to the superclass.
        if (resultCode == MydjqArbitrateActivity.RESULT_OK){
            if (requestCode == MANAGER){
                getmatchAppMydjqArbitrate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The ImmersionBar created in onCreate is destroyed with the activity.
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
