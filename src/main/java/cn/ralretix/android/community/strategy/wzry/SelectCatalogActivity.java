/*
 * Lets the user pick one entry from a tree of catalogs and hands its slash-joined path and id to
 * CreateStrategyActivity. With no list in the Intent, the top level is fetched over HTTP for
 * esoteric_id. Deeper levels arrive as the "catalogBeanList" extra together with the accumulated
 * "rootCatalog" path, and each level runs in a new instance of this activity, or in
 * HeroSelectActivity for HERO rows. Tapping a row opens a bottom sheet that either selects the
 * row, setting selectIndex and enabling Confirm, or descends into its sub-catalogs. Confirm joins
 * rootCatalog with the selected name and ends this level.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.CatalogTextAdapter;
import com.pelrotor.bean.CatalogBean;
import com.pelrotor.bean.Esoteric;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.ui.view.MyBottomSheetDialog;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description：选择目录页
 **/
public class SelectCatalogActivity extends DJQBaseActivity{
    protected ImmersionBar mImmersionBar;
    private TextView confirm,tvCancel,tvTitleText;
    private ListView listView;
    private CatalogTextAdapter catalogAdapter;
    private View llBack;
    private List<CatalogBean> catalogBeanList;
    private View view;
    private Esoteric esoteric;
    /**
     * Used when the Intent has no non-empty "esotericId" extra; it is also the value passed down
     * to child levels and to HeroSelectActivity.
     */
    String esoteric_id = "51cc40cd-8c18-4dfe-afc6-1fe369c36b5b";
    /**
     * Link type that sends a row to HeroSelectActivity instead of the bottom sheet.
     */
    private final String HERO = "HERO";
    /**
     * Position in catalogBeanList of the row chosen through the sheet; it is written only by
     * selectCatalog and read by Confirm.
     */
    private int selectIndex = -1; // 选择的pos
    /**
     * Slash-joined names of ancestor catalogs, for example "" at the top level, then "/A" one
     * level below after descending into row "A".
     */
    private String rootCatalog = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_catalog_activity);
        // initView must run before initdata, which changes the visibility of the title and back
        // views.
        initView();
        initdata();
        setClickListener();
        mImmersionBar = ImmersionBar.with(this);
        // The top_view placeholder is sized as the status bar; the bar is released in onDestroy.
        mImmersionBar.statusBarView(view).statusBarDarkFont(true, 0.2f).keyboardEnable(true).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this activity through a static application field while it is in the
        // foreground.
        MainApplication.currentActivity = this;
        // Umeng session and page tracking, paired with the calls in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    private void initView() {
        view = findViewById(R.id.top_view);
        tvCancel = findViewById(R.id.tv_cancel);
        confirm = findViewById(R.id.tv_confirm);
        listView = findViewById(R.id.ll_catalog);
        tvTitleText = findViewById(R.id.tv_title_text);
        llBack = findViewById(R.id.ll_back);
    }
    private void initdata() {
        Intent intent = getIntent();
        String esotericId = intent.getStringExtra("esotericId");
        if(!TextUtils.isEmpty(esotericId)){
            esoteric_id = esotericId;
        }
        // A null list marks the top level; otherwise it holds the sub-catalogs of the row tapped
        // on the parent level.
        catalogBeanList = (ArrayList<CatalogBean>) intent.getSerializableExtra("catalogBeanList");
        rootCatalog = intent.getStringExtra("rootCatalog");
        // Normalised so string concatenation never yields "null/...".
        if(rootCatalog == null){
            rootCatalog = "";
        }
        // The top level shows the title and hides the back link, and onBackPressed later reads
        // llBack's visibility to choose the exit animation.
        if (catalogBeanList == null) {
            tvTitleText.setVisibility(View.VISIBLE);
            llBack.setVisibility(View.GONE);
            // The list is filled asynchronously, so catalogBeanList stays null until the request
            // succeeds.
            getCatalogDetail();
        } else { //二级目录(子目录)以下都要显示该页面
            tvTitleText.setVisibility(View.GONE);
            llBack.setVisibility(View.VISIBLE);
            catalogAdapter = new CatalogTextAdapter(this, catalogBeanList);
            listView.setAdapter(catalogAdapter);
        }
    }
    private void setClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // HERO rows skip the sheet and open HeroSelectActivity directly, passing their
                // sub-catalogs and the path extended with their name.
                if (HERO.equals(catalogBeanList.get(position).getLink_type())) {
                    Intent intent = new Intent(SelectCatalogActivity.this, HeroSelectActivity.class);
                    intent.putExtra("esoteric_id", esoteric_id);
                    intent.putExtra("catalog_id", catalogBeanList.get(position).getCatalog_id());
                    intent.putExtra("catalogBeanList", (Serializable) catalogBeanList.get(position).getSub_catalogs());
                    intent.putExtra("rootCatalog",rootCatalog+"/"+catalogBeanList.get(position).getName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.no);
                } else {
                    // The sheet offers to descend only when the row has a non-null, non-empty
                    // sub-catalog list.
                    boolean isGotoCatalog = catalogBeanList.get(position).getSub_catalogs() != null && catalogBeanList.get(position).getSub_catalogs().size() != 0;
                    showBottomDialog(position, isGotoCatalog);
                }
            }

        });
        //返回
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.no,R.anim.out_of_right);
            }
        });
        //确认
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick(view)){
                    return;
                }
                // Path example: at the top level, selecting "A" gives "A"; one level down, with
                // rootCatalog "/A", selecting "B" gives "/A/B".
                String bottomCatalog = catalogBeanList.get(selectIndex).getName();
                String catalogId = catalogBeanList.get(selectIndex).getCatalog_id();
                if(rootCatalog!=null && !"".equals(rootCatalog)){
                    rootCatalog = rootCatalog +"/"+bottomCatalog;
                }else{
                    rootCatalog = bottomCatalog;
                }
                Intent intent = new Intent(SelectCatalogActivity.this, CreateStrategyActivity.class);
                intent.putExtra("catalogText", rootCatalog);
                intent.putExtra("catalogId", catalogId);
                startActivity(intent);
                // This level is closed after the editor is started, so it does not stay in the
                // back stack.
                finish();
                overridePendingTransition(R.anim.no,R.anim.out_of_bottom);
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reopens the editor without any catalog extras.
                Intent intent = new Intent(SelectCatalogActivity.this, CreateStrategyActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.no,R.anim.out_of_bottom);
            }
        });
    }

    // 获取目录
    private void getCatalogDetail() {
        // Requests the catalog tree for esoteric_id with the application's access token; the call
        // runs on the IO scheduler and its callbacks run on the main thread.
        HttpMethodUtils.getInstance().apiService.getCatalogDetail(
                MainApplication.getApplication().getAccess_token(),
                esoteric_id, "", 1000, 1000, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Esoteric>() {

                    @Override
                    public void onSuccess(Esoteric esoteric_) {
                        esoteric = esoteric_;
                        // Only the children of the returned root catalog are listed, and each one
                        // is flagged with setSubset(true) before binding.
                        catalogBeanList = esoteric_.getCatalog().getSub_catalogs();
                        for (CatalogBean catalogBean : catalogBeanList) {
                            catalogBean.setSubset(true);
                        }
                        catalogAdapter = new CatalogTextAdapter(SelectCatalogActivity.this, catalogBeanList);
                        listView.setAdapter(catalogAdapter);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // A failure is only logged, so the list stays empty and catalogBeanList
                        // stays null.
                        Log.e("TAG",errorMsg);
                    }
                });
    }

    private void showBottomDialog(final int index, boolean isGoto) {
        final MyBottomSheetDialog dialog = new MyBottomSheetDialog(this);
        View v = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_options, null);
        dialog.setContentView(v);
        // Makes the sheet's container transparent so the inflated layout's own background shows; a
        // missing parent throws, and the exception is printed and ignored.
        try{
            ((ViewGroup) v.getParent()).setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvSelectCatalog = v.findViewById(R.id.tv_select_catalog);
        TextView tvGotoCatalog = v.findViewById(R.id.tv_goto_catalog);
        TextView tvCancel = v.findViewById(R.id.tv_cancel);
        TextView tvLine = v.findViewById(R.id.tv_line);
        // Without sub-catalogs, the "go to" option and its divider line are hidden, leaving only
        // select and cancel.
        if (!isGoto) {
            tvGotoCatalog.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
        }
        tvSelectCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option dismisses the sheet after acting; index is captured from the tapped
                // row.
                selectCatalog(index);
                dialog.dismiss();
            }
        });
        tvGotoCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCatalog(index);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single selection: marks only the row at index, clears the flag on every other row, turns
     * Confirm red and enables it, then redraws the list.
     */
    private void selectCatalog(int index) {
        selectIndex = index;
        confirm.setTextColor(getResources().getColor(R.color.tr_red));
        confirm.setEnabled(true);
        for (int i = 0; i < catalogBeanList.size(); i++) {
            if (i == index) {
                catalogBeanList.get(i).setSelect(true);
            } else {
                catalogBeanList.get(i).setSelect(false);
            }
        }
        catalogAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // A hidden back link means the top level, which exits downward; deeper levels exit to the
        // right, reversing their in_from_right entry.
        if(llBack.getVisibility()==View.GONE){
            overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
        }else{
            overridePendingTransition(R.anim.no, R.anim.out_of_right);
        }
    }

    private void gotoCatalog(int index) {
        // Descending greys out and disables Confirm on this level and clears the row's selected
        // flag before the child page opens.
        confirm.setTextColor(getResources().getColor(R.color.tr_dark));
        confirm.setEnabled(false);
        catalogBeanList.get(index).setSelect(false);
        catalogAdapter.notifyDataSetChanged();
        if (HERO.equals(catalogBeanList.get(index).getLink_type())) {
            Intent intent = new Intent(this, HeroSelectActivity.class);
            intent.putExtra("esoteric_id", esoteric_id);
            intent.putExtra("catalog_id", catalogBeanList.get(index).getCatalog_id());
            intent.putExtra("catalogBeanList", (Serializable) catalogBeanList.get(index).getSub_catalogs());
            intent.putExtra("rootCatalog",rootCatalog+"/"+catalogBeanList.get(index).getName());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.no);
        } else {
            // The current esoteric_id is passed on as "esotericId" so the child page uses it.
            Intent intent = new Intent(this, SelectCatalogActivity.class);
            intent.putExtra("esotericId", esoteric_id);
            intent.putExtra("catalogBeanList", (Serializable) catalogBeanList.get(index).getSub_catalogs());
            // The child receives this row's sub-catalogs and the path extended with its name, for
            // example "" becomes "/A" when row "A" is entered from the top.
            intent.putExtra("rootCatalog",rootCatalog+"/"+catalogBeanList.get(index).getName());
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.no);
        }
    }
}
