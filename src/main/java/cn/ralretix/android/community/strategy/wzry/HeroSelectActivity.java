/*
 * Lets the user pick a hero from a paged grid, with one grid page per hero category and seven
 * fixed buttons mirroring the current page. The "type" intent extra chooses the mode. When it is
 * empty, the catalog arguments come from the intent, the hero list is fetched over the network
 * into an EsotericHero, and coverUi builds pages and custom tabs from the server's categories.
 * Otherwise heroes come from the in-memory list on MainApplication for the given game_id, coverUi2
 * builds seven fixed pages, and the confirm and back controls are hidden. Page changes update the
 * shared index, and refreshBts recolors the buttons from it.
 */
package cn.ralretix.android.community.strategy.wzry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.MyGridViewAdapter;
import com.pelrotor.adapter.MyViewPagerAdapter;
import com.pelrotor.bean.CatalogBean;
import com.pelrotor.bean.EsotericHero;
import com.pelrotor.bean.Hero;
import com.pelrotor.bean.HeroType;
import com.pelrotor.bean.Heros;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HeroSelectActivity extends DJQBaseActivity {
	private View view;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Public, like confirm, so code holding the activity can reach these two controls directly.
	 */
	public TextView tvCancel;
	public TextView confirm;
	private View llBack;
	
	private  View bt1;
	private  View bt2;
	private  View bt3;
	private  View bt4;
	private  View bt5;
	private  View bt6;
	private  View bt7;
	private  ImageView ico1;
	private  ImageView ico2;
	private  ImageView ico3;
	private  ImageView ico4;
	private  ImageView ico5;
	private  ImageView ico6;
	private  ImageView ico7;
	private  TextView info1;
	private  TextView info2;
	private  TextView info3;
	private  TextView info4;
	private  TextView info5;
	private  TextView info6;
	private  TextView info7;
	private  View line1;
	private  View line2;
	private  View line3;
	private  View line4;
	private  View line5;
	private  View line6;
	private  View line7;

	private List<View> viewPagerList;

	
	/**
	 * Tab icons indexed by category position in coverUi. A server category list longer than these
	 * seven entries would run past the end of this array.
	 */
	private int[] icons = new int[]{
			R.drawable.hero_all_select,
			R.drawable.hero_tk_select,
			R.drawable.hero_zs_select,
			R.drawable.hero_ck_select,
			R.drawable.hero_fs_select,
			R.drawable.hero_ss_select,
			R.drawable.hero_fz_select

	};
	private EsotericHero esotericHero;
	private Heros gameHeros;
    /**
     * Filled from the intent only in the network mode and passed unchanged to the hero request.
     */
    private String esoteric_id = "";
    private String catalog_id = "";

    /**
     * Slash-separated catalog path prefix from the intent. It can become null if the extra is
     * absent, which is why confirm checks for both null and empty.
     */
    public String rootCatalog = "";

    /**
     * Read on confirm for its name and id. It must be non-null by then, or confirm throws when it
     * reads the name.
     */
    public CatalogBean selectCatalog;
    public List<CatalogBean> catalogBeanList;
      
    /**
     * 沉浸式状态栏
     */
    protected ImmersionBar mImmersionBar;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData hides confirm and llBack in the game
        // mode and the data builders need the pager and tab layout.
        setContentView(R.layout.hero_select_activity);
        initView();
        initData();
        OnClickListener();
		//初始化状态栏沉浸式
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar
				.statusBarView(view)
				.statusBarDarkFont(true, 0.2f)
				.keyboardEnable(true)
				.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics. onResume and onPause are paired so each visible period is timed
        // under this class's simple name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

	private void OnClickListener() {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the network mode, cancelling reopens the strategy editor before closing. In
				// the game mode, it only closes, sliding out to the bottom.
				if(TextUtils.isEmpty(type)) {
					Intent intent = new Intent(HeroSelectActivity.this, CreateStrategyActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
			}
		});

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The exit animation depends on the mode: a right slide in the network mode, a
                // bottom slide in the game mode.
                if(TextUtils.isEmpty(type)) {
                    overridePendingTransition(R.anim.no, R.anim.out_of_right);
                }else {
                    overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
                }
            }
        });

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// ClickUtil filters rapid repeat taps, so one confirm cannot open the editor
				// twice.
				if (!ClickUtil.isFastDoubleClick(v)) {

                    String bottomCatalog = selectCatalog.getName();
                    String catalogId = selectCatalog.getCatalog_id();
                    // Appends the chosen catalog to the path. For example, root "A/B" with name
                    // "C" gives "A/B/C", and an empty or null root gives just "C". rootCatalog
                    // itself is overwritten, so the field then holds the full path.
                    if(rootCatalog != null && !"".equals(rootCatalog)) {
                        rootCatalog = rootCatalog + "/" + bottomCatalog;
                    } else {
                        rootCatalog = bottomCatalog;
                    }

                    Intent intent = new Intent(HeroSelectActivity.this, CreateStrategyActivity.class);
                    intent.putExtra("catalogText", rootCatalog);
                    intent.putExtra("catalogId", catalogId);
                    startActivity(intent);

					finish();
					overridePendingTransition(R.anim.no, R.anim.out_of_bottom);
				}
			}
		});

		// Only recolors the custom tab views. Moving the pager is done by the click listener each
		// tab view gets in coverUi.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				view.findViewById(R.id.iv_icon).setFocusable(true);
				TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
				tvTitle.setTextColor(getResources().getColor(R.color.tv_publish));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View view = tab.getCustomView();
				view.findViewById(R.id.iv_icon).setFocusable(false);
				TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
				tvTitle.setTextColor(getResources().getColor(R.color.tr_deep));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// index mirrors the pager position, from 0 to 6. The button click guards and
				// refreshBts rely on it. refreshBts only runs here, so before the first page
				// change the buttons keep their layout look.
				index = position;
				refreshBts();

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onDestroy may run even if onCreate failed before ImmersionBar was created, hence the
		// null check.
		if (mImmersionBar != null){
			mImmersionBar.destroy();
		}
	}
	
	 private void initView() {
	        view = findViewById(R.id.top_view);
	        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
	        viewPager = (ViewPager) findViewById(R.id.vp_pager);
	        tvCancel = (TextView) findViewById(R.id.tv_cancel);
	        confirm = (TextView) findViewById(R.id.tv_confirm);
	        llBack = findViewById(R.id.ll_back);

	        bt1 = findViewById(R.id.hero_bt1);
	        bt2 = findViewById(R.id.hero_bt2);
	        bt3 = findViewById(R.id.hero_bt3);
	        bt4 = findViewById(R.id.hero_bt4);
	        bt5 = findViewById(R.id.hero_bt5);
	        bt6 = findViewById(R.id.hero_bt6);
	        bt7 = findViewById(R.id.hero_bt7);

	        ico1 = (ImageView)findViewById(R.id.hero_ico1);
	        ico2 = (ImageView)findViewById(R.id.hero_ico2);
	        ico3 = (ImageView)findViewById(R.id.hero_ico3);
	        ico4 = (ImageView)findViewById(R.id.hero_ico4);
	        ico5 = (ImageView)findViewById(R.id.hero_ico5);
	        ico6 = (ImageView)findViewById(R.id.hero_ico6);
	        ico7 = (ImageView)findViewById(R.id.hero_ico7);

	        info1 = (TextView)findViewById(R.id.hero_info1);
	        info2 = (TextView)findViewById(R.id.hero_info2);
	        info3 = (TextView)findViewById(R.id.hero_info3);
	        info4 = (TextView)findViewById(R.id.hero_info4);
	        info5 = (TextView)findViewById(R.id.hero_info5);
	        info6 = (TextView)findViewById(R.id.hero_info6);
	        info7= (TextView)findViewById(R.id.hero_info7);

	        line1 = findViewById(R.id.hero_line1);
	        line2 = findViewById(R.id.hero_line2);
	        line3 = findViewById(R.id.hero_line3);
	        line4 = findViewById(R.id.hero_line4);
	        line5 = findViewById(R.id.hero_line5);
	        line6 = findViewById(R.id.hero_line6);
	        line7 = findViewById(R.id.hero_line7);




	        // Each button jumps to its page index. setCurrentItem fires onPageSelected, which
	        // updates index and the button look. The guard skips taps on the page already shown.
	        bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 0)return;
					viewPager.setCurrentItem(0);
				}
			});

	        bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 1)return;
					viewPager.setCurrentItem(1);
					
				}
			});

	        bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 2)return;
					viewPager.setCurrentItem(2);
					
				}
			});
	        
	        bt4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 3)return;
					viewPager.setCurrentItem(3);
					
				}
			});
	        
	        bt5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 4)return;
					viewPager.setCurrentItem(4);
					
				}
			});
	        
	        bt6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 5)return;
					viewPager.setCurrentItem(5);
					
				}
			});

	        bt7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(index == 6)return;
					viewPager.setCurrentItem(6);
					
				}
			});
	    }

	/**
	 * Starts at 0, the "all" page, which is the pager's initial item.
	 */
	int index = 0;


	/**
	 * Each of the seven buttons is either highlighted (selected icon, red text, visible underline)
	 * or reset (plain icon, deep text, invisible underline), so exactly one button is highlighted
	 * while index is 0 to 6.
	 */
	private void refreshBts( ) {
		if(index == 0) {
			ico1.setImageResource(R.drawable.alls_select);
			info1.setTextColor(getResources().getColor(R.color.tr_red));
			line1.setVisibility(View.VISIBLE);
		}else {
			ico1.setImageResource(R.drawable.alls);
			info1.setTextColor(getResources().getColor(R.color.tr_deep));
			line1.setVisibility(View.INVISIBLE);
		}

		if(index == 1) {
			ico2.setImageResource(R.drawable.tk_select);
			info2.setTextColor(getResources().getColor(R.color.tr_red));
			line2.setVisibility(View.VISIBLE);
		}else {
			ico2.setImageResource(R.drawable.tk);
			info2.setTextColor(getResources().getColor(R.color.tr_deep));
			line2.setVisibility(View.INVISIBLE);
		}

		if(index == 2) {
			ico3.setImageResource(R.drawable.zs_select);
			info3.setTextColor(getResources().getColor(R.color.tr_red));
			line3.setVisibility(View.VISIBLE);
		}else {
			ico3.setImageResource(R.drawable.zs);
			info3.setTextColor(getResources().getColor(R.color.tr_deep));
			line3.setVisibility(View.INVISIBLE);
		}

		if(index == 3) {
			ico4.setImageResource(R.drawable.ck_select);
			info4.setTextColor(getResources().getColor(R.color.tr_red));
			line4.setVisibility(View.VISIBLE);
		}else {
			ico4.setImageResource(R.drawable.ck);
			info4.setTextColor(getResources().getColor(R.color.tr_deep));
			line4.setVisibility(View.INVISIBLE);
		}

		if(index == 4) {
			ico5.setImageResource(R.drawable.fs_select);
			info5.setTextColor(getResources().getColor(R.color.tr_red));
			line5.setVisibility(View.VISIBLE);
		}else {
			ico5.setImageResource(R.drawable.fs);
			info5.setTextColor(getResources().getColor(R.color.tr_deep));
			line5.setVisibility(View.INVISIBLE);
		}
		if(index == 5) {
			ico6.setImageResource(R.drawable.ss_select);
			info6.setTextColor(getResources().getColor(R.color.tr_red));
			line6.setVisibility(View.VISIBLE);
		}else {
			ico6.setImageResource(R.drawable.ss);
			info6.setTextColor(getResources().getColor(R.color.tr_deep));
			line6.setVisibility(View.INVISIBLE);
		}
		if(index == 6) {
			ico7.setImageResource(R.drawable.fz_select);
			info7.setTextColor(getResources().getColor(R.color.tr_red));
			line7.setVisibility(View.VISIBLE);
		}else {
			ico7.setImageResource(R.drawable.fz);
			info7.setTextColor(getResources().getColor(R.color.tr_deep));
			line7.setVisibility(View.INVISIBLE);
		}
	}

	private void initData() {

        Intent intent = getIntent();
        // An empty or missing "type" means the network mode. Any non-empty value selects the game
        // mode, which needs the "game_id" extra.
        type = intent.getStringExtra("type");
        if(TextUtils.isEmpty(type)) {
            esoteric_id = intent.getStringExtra("esoteric_id");
            catalog_id = intent.getStringExtra("catalog_id");
            rootCatalog = intent.getStringExtra("rootCatalog");
            catalogBeanList = (ArrayList<CatalogBean>) intent.getSerializableExtra("catalogBeanList");
            getHeroCategorys();
        }else {
            game_id = intent.getStringExtra("game_id");
            getHeroCategorys2();
            // The game mode only shows heroes, so the confirm and back controls are hidden and
            // cancel is the way out.
            confirm.setVisibility(View.GONE);
            llBack.setVisibility(View.GONE);
        }

    }

	Dialog progressDialog;
	/**
	 * Sorts each hero into the category lists, then builds one grid page per server category. A
	 * hero with several category names lands in several lists. The list fields are not cleared
	 * first, so this assumes one call per activity.
	 */
	private void coverUi() {
		viewPagerList = new ArrayList<>();
		listALL = esotericHero.getHeros();
		for (int i = 0 ;i< esotericHero.getHeros().size(); i++) {
			HeroType heroType = esotericHero.getHeros().get(i);
			// Heroes with null or empty categories still appear on the "all" page, since listALL
			// is the server list itself.
			if(heroType.getCategorys()!=null&&heroType.getCategorys().size()>0){
				for (int j = 0;j<heroType.getCategorys().size();j++) {
					String type = heroType.getCategorys().get(j);
					switch (type) {
					case "刺客":
						listCK.add(heroType);
						break;
					case "坦克":
						listTK.add(heroType);
						break;
					case "战士":
						listZS.add(heroType);
						break;
					case "法师":
						listFS.add(heroType);
						break;
					case "射手":
						listSS.add(heroType);
						break;
					case "辅助":
						listFZ.add(heroType);
						break;

					default:
						break;
					}
				}
			}
			
		}
		
		// Server category keys map to the sorted lists. An unknown key gets no page, but the tab
		// loop below still adds a tab for it, so tab positions match page positions only when
		// every key is known.
		for(int i = 0; i< esotericHero.getCategorys().size(); i++) {
			List<HeroType> list = null;
			switch (esotericHero.getCategorys().get(i).getKey()) {
			case "all":
				list = listALL;
				break;
			case "tk":
				list = listTK;
				break;
			case "zs":
				list = listZS;
				break;
			case "ck":
				list = listCK;
				break;
			case "fs":
				list = listFS;
				break;
			case "ss":
				list = listSS;
				break;
			case "fz":
				list = listFZ;
				break;
			default:
				break;
			}
			if(list != null) {
				GridView gridView = (GridView)View.inflate(this, R.layout.item_gridview, null);
				MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter( list, this,1);
				gridView.setAdapter(myGridViewAdapter);
				viewPagerList.add(gridView);
				// The list is stored as the grid's tag so code holding the GridView can reach the
				// heroes it shows.
				gridView.setTag(list);
			}
			
		}
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		// TabLayout's first child is its internal strip of tab views. It is styled here with a
		// 52dp minimum height and dividers between tabs, padded by 17dp.
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		linearLayout.setMinimumHeight(DeviceUtils.dip2px(this, 52));
		linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		linearLayout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
		linearLayout.setDividerPadding(DeviceUtils.dip2px(this,17));
		viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));
		// Clears any earlier tabs so repeated builds do not stack duplicates.
		tabLayout.removeAllTabs();
		//自定义tab的样式

		
		for (int i=0; i<esotericHero.getCategorys().size();i++){
			//创建每一个tab的view样式
			View view = View.inflate(this,R.layout.view_tab,null);
			TextView textView = (TextView) view.findViewById(R.id.tv_title);
			final ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
			textView.setText(esotericHero.getCategorys().get(i).getCategory());
			// icons[i] pairs with category position i, so the server order decides which icon each
			// tab gets.
			imageView.setBackgroundResource(icons[i]);
			//给tabLayout设置每一个默认的tab样式
			tabLayout.addTab(tabLayout.newTab().setCustomView(view));
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tab view itself drives the pager, moving to the matching page index with
					// animation.
					viewPager.setCurrentItem(position,true);
				}
			});

		}
	}

	private void getHeroCategorys() {
		// The loading dialog is shown before the request and dismissed on both success and
		// failure.
		progressDialog = DialogUtil.showLoadingDialog(this, progressDialog);
		// The request runs on the IO scheduler and is observed on the main thread, so coverUi can
		// touch views in onSuccess.
		HttpMethodUtils.getInstance().apiService.getHeroCategoty(MainApplication.getApplication().getAccess_token(), esoteric_id, catalog_id).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<EsotericHero>() {

			@Override
			public void onSuccess(EsotericHero hc) {
				esotericHero = hc;
				// The UI is built before the dialog is dismissed, so the pages are in place when
				// the loader disappears.
				coverUi();
				DialogUtil.dismissDialog(progressDialog);
			}

			@Override
			public void onFail(int errorCode, String errorMsg) {
				// On failure, only the message is logged and no pages are built, leaving the pager
				// empty.
				DialogUtil.dismissDialog(progressDialog);
				Log.e("TAG", errorMsg);
			}
		});
	}

    private void getHeroCategorys2() {
        List<Heros> heroes = MainApplication.getApplication().heross;
        // A null or empty cached list returns early, leaving the pager without an adapter.
        if(heroes == null || heroes.size() == 0) {
            return;
        }
        // Every entry is checked, so if several share game_id the last one wins. If none matches,
        // no pages are built and the pager stays empty.
        for (Heros hero : heroes) {
            if(game_id.equals(hero.game_id)) {
                gameHeros = hero;
            }
        }

        if(gameHeros == null) {
            return;
        }
        coverUi2();
    }

    String game_id;
    String type;

    /**
     * Builds pages from the cached game heroes and leaves the tab layout unpopulated. Buttons and
     * swipes are the only navigation here.
     */
    private void coverUi2() {
        viewPagerList = new ArrayList<>();
        listALL2 = gameHeros.heros;

        for (int i = 0 ;i< gameHeros.heros.size(); i++) {
            Hero heroType = gameHeros.heros.get(i);
            // categorys is a comma-separated string and must be non-null. For example, "坦克,战士"
            // adds the hero to listTK2 and listZS2. Matching is exact, so a part with extra
            // spaces, like " 战士", matches no case.
            String[] caterpory = heroType.categorys.split(",");
            for (int j = 0;j<caterpory.length;j++) {
                String type = caterpory[j];
                switch (type) {
                    case "刺客":
                        listCK2.add(heroType);
                        break;
                    case "坦克":
                        listTK2.add(heroType);
                        break;
                    case "战士":
                        listZS2.add(heroType);
                        break;
                    case "法师":
                        listFS2.add(heroType);
                        break;
                    case "射手":
                        listSS2.add(heroType);
                        break;
                    case "辅助":
                        listFZ2.add(heroType);
                        break;

                    default:
                        break;
                }
            }
        }

        // Pages follow the seven fixed buttons (hero_bt1..7: all, tk, zs, ck, fs, ss, fz) that
        // select them by index, whatever categories the game's hero file lists.
        for (String key : new String[]{"all", "tk", "zs", "ck", "fs", "ss", "fz"}) {
            List<Hero> list = null;
            switch (key) {
                case "all":
                    list = listALL2;
                    break;
                case "tk":
                    list = listTK2;
                    break;
                case "zs":
                    list = listZS2;
                    break;
                case "ck":
                    list = listCK2;
                    break;
                case "fs":
                    list = listFS2;
                    break;
                case "ss":
                    list = listSS2;
                    break;
                case "fz":
                    list = listFZ2;
                    break;
                default:
                    break;
            }
            if(list != null) {
                GridView gridView = (GridView)View.inflate(this, R.layout.item_gridview, null);
                // Unlike coverUi, this adapter is built with the leading boolean set to true.
                MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(true, list, this,1);
                gridView.setAdapter(myGridViewAdapter);
                viewPagerList.add(gridView);
                gridView.setTag(list);
            }

        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setMinimumHeight(DeviceUtils.dip2px(this, 52));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this,R.drawable.divider));
        linearLayout.setDividerPadding(DeviceUtils.dip2px(this,17));
        // Every key in the fixed loop matches a case, so the adapter always gets seven pages,
        // aligned with the seven buttons.
        viewPager.setAdapter(new MyViewPagerAdapter(viewPagerList));

    }

    /**
     * Holds the fetched hero list itself, not a copy, so the "all" page shows the server order.
     */
    public List<HeroType> listALL = new ArrayList<>();
	
	ArrayList<HeroType> listTK = new ArrayList<>();
	ArrayList<HeroType> listZS = new ArrayList<>();
	ArrayList<HeroType> listCK = new ArrayList<>();
	ArrayList<HeroType> listFS = new ArrayList<>();
	ArrayList<HeroType> listSS = new ArrayList<>();
	ArrayList<HeroType> listFZ = new ArrayList<>();

    /**
     * Same as listALL, but for the game mode: it is the cached game list itself.
     */
    public List<Hero> listALL2 = new ArrayList<>();

    ArrayList<Hero> listTK2 = new ArrayList<>();
    ArrayList<Hero> listZS2 = new ArrayList<>();
    ArrayList<Hero> listCK2 = new ArrayList<>();
    ArrayList<Hero> listFS2 = new ArrayList<>();
    ArrayList<Hero> listSS2 = new ArrayList<>();
    ArrayList<Hero> listFZ2 = new ArrayList<>();

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity already. The explicit finish is there so the
		// right-slide exit animation applies, whatever the mode.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.no, R.anim.out_of_right);
	}
}
