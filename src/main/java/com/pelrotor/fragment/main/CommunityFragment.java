/*
 * Shows the community screen: a top bar of action buttons, a horizontal strip of forum tabs and a
 * ViewPager with one list page per forum. getForumList fetches the forums and builds one
 * ForumHolder for each, pairing its tab view with its page view and that page's loaded data and
 * adapters, then hands the pages to AdPageAdapter. Selecting a page runs chooseForum(int), which
 * restyles the tabs and records the current forum context used by the post button. It also
 * installs refresh and scroll listeners by forum code ("recommend", "follow" or an ordinary forum)
 * and loads the first data only when the page has none. All pages share one loading dialog, one
 * "more" footer view and the isLoad/loadTime throttle for next-page loads.
 */
package com.pelrotor.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.SelectBuildPostTypeActivity;
import cn.ralretix.android.community.manager.ChannelNewActivity;
import cn.ralretix.android.main.MainAppSearchActivity;
import cn.ralretix.android.main.MainNewActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.MessageActivity;

import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.FollowRecommendAdapter;
import com.pelrotor.adapter.FollowUserListAdapter;
import com.pelrotor.adapter.TopicAdapter;
import com.pelrotor.bean.Forum.ForumBean;
import com.pelrotor.bean.Inline;
import com.pelrotor.bean.RecommendList;
import com.pelrotor.bean.TopicDetailService;
import com.pelrotor.bean.TopicList;
import com.pelrotor.bean.TopicRecord;
import com.pelrotor.bean.UserRecord;
import com.pelrotor.bean.weesoteric.WEEsoteric;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.ui.view.ClickImageView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Umeng;
import com.pelrotor.view.MyListView;
import com.pelrotor.view.MyListView.OnRefreshListener;
import com.pelrotor.view.vague.BlurBehind;
import com.pelrotor.view.vague.OnBlurCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommunityFragment extends Fragment{
	
	public ClickImageView ivCommunity;
	
	public View scan,subscribe,search;
	
	public ViewPager viewPager;

	public ImageView alarm;
	
	public HorizontalScrollView forumScrollView;
	
	public LinearLayout forumLL;
	
	public List<View> pageViews;
	
	public AdPageAdapter pageAdapter;
	
	public View connectError,error_refresh;
	
	public TextView error_description;
	
	/**
	 * Passed back into DialogUtil.showLoadingDialog and replaced by its return value on every full
	 * load; each full loader dismisses it in onFinish.
	 */
	private Dialog progressDialog;
	
	/**
	 * Start time in milliseconds of the last next-page request; the scroll listeners only request
	 * more when over 1000 ms have passed since then.
	 */
	private long loadTime;
	
	/**
	 * Set true just before any next-page request and cleared in that request's onFinish; because
	 * it is shared, a pending load on one page also blocks loading more on every other page.
	 */
	private boolean isLoad;
	
	/**
	 * Footer row added to a page's list while a next-page request runs and removed in its
	 * onFinish; one instance serves all pages.
	 */
	private View more;
	
	/**
	 * Fixed id passed to getWEEsotericDetail; the detail it returns is cached in weEsoteric and
	 * used for every forum that has esoteric content.
	 */
	private final String ESOTERIC_ID = "5cff9a35-015f-4465-b69e-7595c19d4345";
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches the uid so that onResume can tell whether the signed-in account changed and the
		// forum list must be rebuilt.
		uid = MainApplication.getApplication().getUid();
	}
	
	/**
	 * Gives the top spacer view exactly the status bar's height and a white background, so the
	 * bar's buttons sit below the status bar.
	 */
	private void initBar(View v){
		View view=v.findViewById(R.id.top_view);
		LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				ImmersionBar.getStatusBarHeight(getActivity()));
		view.setLayoutParams(parmas);
		view.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_community, container, false);
		initBar(v);
		ivCommunity= (ClickImageView) v.findViewById(R.id.iv_community);
		scan=v.findViewById(R.id.community_scan);
		alarm=(ImageView) v.findViewById(R.id.community_alarm);
		search=v.findViewById(R.id.community_search);
		subscribe=v.findViewById(R.id.community_subscribe);
		viewPager=(ViewPager) v.findViewById(R.id.community_viewpager);
		forumScrollView=(HorizontalScrollView) v.findViewById(R.id.community_forum_scrollview);
		forumLL=(LinearLayout) v.findViewById(R.id.community_forum_ll);
		connectError=v.findViewById(R.id.community_error);
		error_description=(TextView) v.findViewById(R.id.connecterror_description);
		error_refresh=v.findViewById(R.id.connecterror_refresh);
		// Inflated with no parent so it can be attached as a footer to whichever page's list is
		// loading more.
		more=LayoutInflater.from(getActivity()).inflate(R.layout.progress_load, null);
		setClick();
		initView(v);
		// The alarm icon turns red when any of the four unread counters is positive; if the host
		// is another activity or its counts are null, the icon is left unchanged.
		if(getActivity() instanceof MainNewActivity){
			MainNewActivity atv = (MainNewActivity) getActivity();
			if(atv.unreadCounts!=null){
				if(atv.unreadCounts.unread_thumbsup>0||atv.unreadCounts.unread_message>0||atv.unreadCounts.unread_at>0||atv.unreadCounts.unread_comment>0){
					showAlert(true);
		    	}else{
		    		showAlert(false);
		    	}
			}
		}
		
		// centers the selected forum tab in the tab strip
		final Handler smoothScrollhandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Scroll target = tab left − (screen width − 52dp − tab width) / 2. With a 1080 px
				// screen, 52dp = 156 px, a tab at left 600 and 200 px wide: 600 − (1080 − 156 −
				// 200)/2 = 600 − 362 = 238.
				int screenWidth=DeviceUtils.getScreenWidth(MainApplication.getApplication());
				forumScrollView.smoothScrollTo (forumHolders.get(msg.what).ll.getLeft()-(screenWidth-DeviceUtils.dip2px(getActivity(), 52.0F)-forumHolders.get(msg.what).ll.getWidth())/2, 0);
			}
			
		};
		
		// Each page change, whether from a swipe or from setCurrentItem, goes through chooseForum,
		// so that method is where a page gets set up.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int id, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(final int index) {
				chooseForum(index);
				// The tab's width is polled on a worker thread and the scroll is then posted to
				// the handler, which was created in onCreateView and so runs on the UI thread that
				// may touch the scroll view.
				new Thread(){

					@Override
					public void run() {
						// wait until the tab has been laid out
						while (forumHolders.get(index).ll.getWidth()==0) {
							
						}
						// The page index travels as msg.what; handleMessage uses it to look up the
						// same tab holder.
						smoothScrollhandler.sendEmptyMessage(index);
					}
					
				}.start();
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		subscribe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against a second tap opening the screen twice; signed-out users are sent
				// to login instead of the channel screen.
				if(ClickUtil.isFastDoubleClick(v, getActivity()))return;
				if(MainApplication.getApplication().isLogin()){
					Intent intent = new Intent(getActivity(), ChannelNewActivity.class);
					// Started from the host activity, so the CHANNEL result reaches the
					// activity's onActivityResult, not this fragment's.
					getActivity().startActivityForResult(intent, MainNewActivity.CHANNEL);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
				}else{
					Intent intent = new Intent(getActivity(), LoginNewActivity.class);
					startActivity(intent);
				}
			}
		});

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(ClickUtil.isFastDoubleClick(v, getActivity()))return;
				// Opens search with the "pose" extra set to 1.
				Intent intent = new Intent(getActivity(), MainAppSearchActivity.class);
				intent.putExtra("pose", 1);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
			}
		});

		alarm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ClickUtil.isFastDoubleClick(v, getActivity()))return;
				if(MainApplication.getApplication().isLogin()){
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.no);
				}else{
					Intent intent = new Intent(getActivity(), LoginNewActivity.class);
					startActivity(intent);
				}
			}
		});
		
		scan.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The scan button calls gotoScan on the host cast to MainNewActivity, with no
				// instanceof check like the one made for the unread counts.
				if(ClickUtil.isFastDoubleClick(getActivity()))return;
				MainNewActivity atv=(MainNewActivity) getActivity();
				atv.gotoScan();
			}
			
		});
		
		error_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying after a failed forum-list load rebuilds every tab and page with no
				// preselected forum.
				getForumList();
			}
		});
		getForumList();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A changed uid means another account (or none) is now active, so all tabs and page data
		// are fetched again.
		if(uid != MainApplication.getApplication().getUid()) {
			uid = MainApplication.getApplication().getUid();
			getForumList();
		}
		// Page tracking start, paired with onPageEnd in onPause under the same simple class name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
	
	private void initView(View v) {
    	
    }
	
	/**
	 * Passing true hides the post button and false shows it; chooseForum also changes its
	 * visibility on every page selection.
	 */
	public void setShow(boolean isShow) {
		if(isShow) {
			ivCommunity.setVisibility(View.GONE);
		}else {
			ivCommunity.setVisibility(View.VISIBLE);
		}
	}
	
	private void setClick() {
		// Signed-out users go to login. Otherwise the screen behind is blurred first, and only
		// when that completes is the post-type screen opened with the current forum context
		// fields.
		ivCommunity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!MainApplication.getApplication().isLogin()){
					startActivity(new Intent(getActivity(),LoginNewActivity.class));
				}else {
					Umeng.click(getActivity(), "publish_comment");
					BlurBehind.getInstance().execute(getActivity(), new OnBlurCompleteListener() {
						
						@Override
						public void onBlurComplete() {
							Intent intent = new Intent(getActivity(), SelectBuildPostTypeActivity.class);
							intent.putExtra("forumId", forumId);
							intent.putExtra("forumName", forumName);
							intent.putExtra("gameId", gameId);
							intent.putExtra("esotericId", esotericId);
							intent.putExtra("is_has_esoteric", is_has_esoteric);
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(R.anim.no, R.anim.no);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Index i matches page i of the ViewPager, entry i of pageViews and child i of forumLL; it
	 * stays null until the first successful getForumList.
	 */
	public List<ForumHolder> forumHolders;
	
	/**
	 * The five fields from here to esotericId hold the current forum context. chooseForum, a
	 * sub-forum click or setForumString sets them, and the post button and the esoteric check in
	 * getForumListByNew read them.
	 */
	public boolean is_has_esoteric;
	
	public String forumId;
	
	public String forumName;
	
	public String gameId;
	
	public String esotericId;
	
	/**
	 * Overwrites the current forum context from a JSON ForumBean without changing the selected
	 * page. Gson returns null for null or empty input, and in that case the fields keep their
	 * values.
	 */
	public void setForumString(String forumString) {
		Gson gson = new Gson();
		ForumBean info=gson.fromJson(forumString, ForumBean.class);
		if(info!=null) {
			is_has_esoteric = info.isIs_has_esoteric();
			forumId = info.getId();
			forumName = info.getName();
			gameId = info.getGame_id();
			esotericId = info.getEsoteric_id();
		}
	}

	/**
	 * Loads page page_no + 1 with 20 topics for the selected sub-forum, or for the forum itself,
	 * and appends the result to the holder's existing list.
	 */
	public void getNextForumListByNew(final ForumHolder forumHolder) {
		String forum_id=forumHolder.forumBean.getId();
		// The sub-forum id is used only when the sub index is in range; for example, with 3 subs
		// and sub = 1 the request goes to subs[1]. With no subs it falls back to the parent forum
		// id.
		if(forumHolder.forumBean.getSubs()!=null&&forumHolder.forumBean.getSubs().size()>0&&forumHolder.sub<forumHolder.forumBean.getSubs().size()) {
			forum_id=forumHolder.forumBean.getSubs().get(forumHolder.sub).getId();
		}
		forumHolder.listView.addFooterView(more);
		HttpMethodUtils.getInstance().apiService.getForumListByNew(MainApplication.getApplication().getAccess_token(), 
				forum_id,forumHolder.topicList.page_no+1,20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<TopicList>() {
			
			@Override
			public void onSuccess(TopicList topicListNew) {
				// The reply is appended only if its page_no is exactly the one requested. With
				// page_no 2, a reply for page 3 is appended and page_no becomes 3, while any other
				// page number is ignored, so a late or repeated reply cannot append twice.
				if(forumHolder.topicList!=null&&forumHolder.topicList.topics!=null&&topicListNew!=null&&topicListNew.topics!=null&&(forumHolder.topicList.page_no+1)==topicListNew.page_no){
					forumHolder.topicList.page_no=topicListNew.page_no;
					if(topicListNew.topics.size() > 0) {
						for (int i = 0; i < topicListNew.topics.size(); i++) {
							TopicRecord topicRecord = topicListNew.topics.get(i);
							forumHolder.topicList.topics.add(topicRecord);
						}
						if(forumHolder.topicAdapter!=null){
							forumHolder.topicAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			// A failed next page shows nothing; onFinish still removes the footer and clears
			// isLoad, so scrolling can try again after the 1000 ms throttle.
			@Override
			public void onFail(int errorCode, String msg) {
			}
			
			@Override
			public void onFinish() {
				forumHolder.listView.removeFooterView(more);
				isLoad=false;
			}
		});
	}
	
	public void getForumListByNew(final ForumHolder forumHolder) {
		// With && binding tighter than ||, the list loads at once if a sub other than the first is
		// selected, the current forum has no esoteric content, or weEsoteric is already cached.
		// Otherwise the esoteric detail is fetched first, and its success path calls this method
		// again with weEsoteric set.
		if(forumHolder.forumBean.getSubs()!=null&&forumHolder.forumBean.getSubs().size()!=0&&forumHolder.sub!=0||!is_has_esoteric||weEsoteric!=null){
		}else {// esoteric detail not loaded yet: load it first, it calls back into this method
			getWEEsotericDetail(forumHolder);
			return;
		}

		String forum_id = forumHolder.forumBean.getId();
		if (forumHolder.forumBean.getSubs() != null && forumHolder.forumBean.getSubs().size() > 0 && forumHolder.sub < forumHolder.forumBean.getSubs().size()) {
			forum_id = forumHolder.forumBean.getSubs().get(forumHolder.sub).getId();
		}

		// A full load always asks for page 1 with 20 topics and replaces the holder's list and
		// adapter; the error and empty views are hidden until the reply decides.
		progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
		forumHolder.error.setVisibility(View.GONE);
		forumHolder.no.setVisibility(View.GONE);

		HttpMethodUtils.getInstance().apiService.getForumListByNew(MainApplication.getApplication().getAccess_token(),
				forum_id,1,20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<TopicList>() {
			
			@Override
			public void onSuccess(TopicList topicListNew) {
				forumHolder.listView.setVisibility(View.VISIBLE);

				forumHolder.topicList=topicListNew;
				// Repeats the gate above: only the first-sub or no-sub page of a forum with
				// esoteric content and a loaded detail gets the adapter built with weEsoteric.
				if(forumHolder.forumBean.getSubs()!=null&&forumHolder.forumBean.getSubs().size()!=0&&forumHolder.sub!=0||!is_has_esoteric||weEsoteric==null){
					forumHolder.topicAdapter=new TopicAdapter(getActivity(), topicListNew.topics,"",1);
				}else{
					forumHolder.topicAdapter=new TopicAdapter(getActivity(), topicListNew.topics,"",1,weEsoteric);
				}
				forumHolder.listView.setAdapter(forumHolder.topicAdapter);

				// An empty or missing topic list shows the page's placeholder image and text over
				// the now-empty list.
				if(topicListNew==null||topicListNew.topics==null||topicListNew.topics.size()==0) {
					forumHolder.no.setVisibility(View.VISIBLE);
					forumHolder.no_img.setImageResource(R.drawable.ico_search_notopic);
					forumHolder.no_info.setText("暂无帖子");
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				forumHolder.listView.setVisibility(View.GONE);
				forumHolder.error.setVisibility(View.VISIBLE);
				forumHolder.error_description.setText(msg);
				// The retry button of a failed page is rebound to this same loader with the same
				// holder, so it reloads just that page.
				forumHolder.error_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getForumListByNew(forumHolder);
					}
				});
			}
			
			@Override
			public void onFinish() {
				if(progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
	}
	
	/**
	 * Loads 20 recommended topics with no page number, replacing the holder's list and adapter;
	 * this adapter gets mode 0, where forum lists pass 1.
	 */
	public void getRecommenRes(final ForumHolder forumHolder) {
		progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
		forumHolder.error.setVisibility(View.GONE);
		forumHolder.no.setVisibility(View.GONE);
		HttpMethodUtils.getInstance().apiService.getRecommendRes(MainApplication.getApplication().getAccess_token(),20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<TopicList>() {
			
			@Override
			public void onSuccess(TopicList topicListNew) {
				forumHolder.listView.setVisibility(View.VISIBLE);

				forumHolder.topicList=topicListNew;
				forumHolder.topicAdapter=new TopicAdapter(getActivity(), topicListNew.topics,"",0);
				forumHolder.listView.setAdapter(forumHolder.topicAdapter);
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				forumHolder.listView.setVisibility(View.GONE);
				forumHolder.error.setVisibility(View.VISIBLE);
				forumHolder.error_description.setText(msg);
				forumHolder.error_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getRecommenRes(forumHolder);
					}
				});
			}
			
			@Override
			public void onFinish() {
				if(progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
	}
	
	/**
	 * Loads page 1 of 20 recommended users for the follow page; getFollowUserList calls it when
	 * the followed feed comes back empty.
	 */
	public void getFollowRecommend(final ForumHolder forumHolder) {
		progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
		forumHolder.error.setVisibility(View.GONE);
		forumHolder.no.setVisibility(View.GONE);
		HttpMethodUtils.getInstance().apiService.getUserListByRecommend(MainApplication.getApplication().getAccess_token(),1,20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<RecommendList>() {
			
			@Override
			public void onSuccess(RecommendList recommendListNew) {
				forumHolder.listView.setVisibility(View.VISIBLE);
				
				forumHolder.recommendList=recommendListNew;
				forumHolder.followRecommendAdapter=new FollowRecommendAdapter(getActivity(), recommendListNew.list);
				forumHolder.listView.setAdapter(forumHolder.followRecommendAdapter);
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				forumHolder.listView.setVisibility(View.GONE);
				forumHolder.error.setVisibility(View.VISIBLE);
				forumHolder.error_description.setText(msg);
				forumHolder.error_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getFollowRecommend(forumHolder);
					}
				});
			}
			
			@Override
			public void onFinish() {
				if(progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
	}
	
	/**
	 * Loads the next page of recommended users into the existing list; like the topic pager, a
	 * reply is appended only when its page_no equals the old page_no + 1.
	 */
	public void getNextFollowRecommend(final ForumHolder forumHolder) {
		forumHolder.listView.addFooterView(more);
		HttpMethodUtils.getInstance().apiService.getUserListByRecommend(MainApplication.getApplication().getAccess_token(),
				forumHolder.recommendList.page_no+1,20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<RecommendList>() {
			
			@Override
			public void onSuccess(RecommendList recommendListNew) {
				if(forumHolder.recommendList!=null&&forumHolder.recommendList.list!=null&&recommendListNew!=null&&recommendListNew.list!=null&&(forumHolder.recommendList.page_no+1)==recommendListNew.page_no) {
					forumHolder.recommendList.page_no=recommendListNew.page_no;
					if(recommendListNew.list!=null&&recommendListNew.list.size()>0) {
						for(int i=0;i<recommendListNew.list.size();i++) {
							UserRecord userRecord= recommendListNew.list.get(i);
							forumHolder.recommendList.list.add(userRecord);
						}
						if(forumHolder.followRecommendAdapter!=null){
							forumHolder.followRecommendAdapter.notifyDataSetChanged();
						}
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
			}
			
			@Override
			public void onFinish() {
				isLoad=false;
				forumHolder.listView.removeFooterView(more);
			}
		});
	}
	
	/**
	 * The recommendation request has no page argument, so each call asks for another 20 and relies
	 * on topic ids to avoid repeats.
	 */
	public void getNextRecommenRes(final ForumHolder forumHolder) {
		forumHolder.listView.addFooterView(more);
		HttpMethodUtils.getInstance().apiService.getRecommendRes(MainApplication.getApplication().getAccess_token(),20)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<TopicList>() {
			
			@Override
			public void onSuccess(TopicList topicListNew) {
				if(forumHolder.topicList!=null&&forumHolder.topicList.topics!=null&&topicListNew!=null&&topicListNew.topics!=null){
					// append only topics not already in the list
					for(int i=0;i<topicListNew.topics.size();i++){
						// Each new topic is checked against the growing list, so a repeat within
						// the same batch is skipped too. With existing ids A, B and a batch B, C,
						// C, only the first C is appended.
						boolean isYou=false;
						for(int j=0;j<forumHolder.topicList.topics.size();j++){
							if(forumHolder.topicList.topics.get(j).id.equals(topicListNew.topics.get(i).id)){
								isYou=true;
							}
						}
						if(!isYou){
							forumHolder.topicList.topics.add(topicListNew.topics.get(i));
						}
					}
					if(forumHolder.topicAdapter!=null){
						forumHolder.topicAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {}
			
			@Override
			public void onFinish() {
				isLoad=false;
				forumHolder.listView.removeFooterView(more);
			}
		});
	}
	
	private ReactRootView reactRootView;
	
	/**
	 * Has no effect if the tabs are not built yet or the index is out of range. Otherwise it
	 * visits every holder: the chosen one is set up, and the rest are reset to the unselected
	 * style.
	 */
	public void chooseForum(int index) {
		if(forumHolders!=null&&forumHolders.size()>index) {
			for(int i=0;i<forumHolders.size();i++) {
				final ForumHolder forumHolder=forumHolders.get(i);

				if(i==index) {
					// The post button is hidden on the follow and recommend pages and shown on
					// ordinary forum pages.
					if(forumHolder.forumBean.getCode()!=null&&(forumHolder.forumBean.getCode().equals("follow")||forumHolder.forumBean.getCode().equals("recommend"))) {
						ivCommunity.setVisibility(View.GONE);
					}else {
						ivCommunity.setVisibility(View.VISIBLE);
					}
					// Clears any pull-to-refresh state the newly shown list was left in.
					forumHolder.listView.onRefreshComplete();
					forumHolder.title.setTextColor(getResources().getColor(R.color.tr_red));
					forumHolder.title.setTypeface(null, Typeface.BOLD);
					forumHolder.line.setVisibility(View.VISIBLE);

					// The divider under the sub-forum row shows only when the forum has no
					// sub-forums; otherwise the row of sub-forum chips is shown instead.
					forumHolder.sub_line.setVisibility(View.GONE);
					if(forumHolder.subForumHodlers!=null&&forumHolder.subForumHodlers.size()>0) {
						forumHolder.subScrollView.setVisibility(View.VISIBLE);
						SubForumHodler subForumHodler;
						for(int j=0;j<forumHolder.subForumHodlers.size();j++) {
							subForumHodler=forumHolder.subForumHodlers.get(j);
							// Copied into a final local so that each chip's click listener
							// captures its own index.
							final int sub_j=j;
							if(forumHolder.sub==j) {
								subForumHodler.title.setTypeface(null, Typeface.BOLD);
								subForumHodler.title.setTextColor(getResources().getColor(R.color.tr_deep));
							}else {
								subForumHodler.title.setTypeface(null, Typeface.NORMAL);
								subForumHodler.title.setTextColor(getResources().getColor(R.color.aeaeae));
							}
							// The chip listeners are set again on every selection of this page,
							// replacing the earlier ones.
							subForumHodler.title.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// Tapping the chip that is already selected does nothing.
									// Tapping another one moves the selection, sets the current
									// forum context from that sub-forum and reloads page 1 of the
									// page's list.
									if(forumHolder.sub!=sub_j) {
										forumHolder.sub=sub_j;
										SubForumHodler subForumHodler;
										for(int j=0;j<forumHolder.subForumHodlers.size();j++) {
											subForumHodler=forumHolder.subForumHodlers.get(j);
											if(forumHolder.sub==j) {
												subForumHodler.title.setTypeface(null, Typeface.BOLD);
												subForumHodler.title.setTextColor(getResources().getColor(R.color.tr_deep));
												if(forumHolder.forumBean.getSubs()!=null&&forumHolder.forumBean.getSubs().size()>j) {
													forumId=forumHolder.forumBean.getSubs().get(j).getId();
													forumName = forumHolder.forumBean.getSubs().get(j).getName();
													gameId = forumHolder.forumBean.getSubs().get(j).getGame_id();
													esotericId = forumHolder.forumBean.getSubs().get(j).getEsoteric_id();
													is_has_esoteric = forumHolder.forumBean.getSubs().get(j).isIs_has_esoteric();
												}
											}else {
												subForumHodler.title.setTypeface(null, Typeface.NORMAL);
												subForumHodler.title.setTextColor(getResources().getColor(R.color.aeaeae));
											}
										}
										getForumListByNew(forumHolder);
									}
								}
							});
						}
					}else {
						forumHolder.subScrollView.setVisibility(View.GONE);
						forumHolder.sub_line.setVisibility(View.VISIBLE);
					}
					// A recommend page loads only when it has no topics yet, so returning to a
					// loaded page keeps its content and scroll.
					if(forumHolder.forumBean.getCode()!=null&&forumHolder.forumBean.getCode().equals("recommend")){
						if(forumHolder.topicList==null||forumHolder.topicList.topics==null){
							getRecommenRes(forumHolder);
						}
						forumHolder.listView.setonRefreshListener(new OnRefreshListener() {
							
							@Override
							public void onRefresh() {
								// The pull state is ended at once and the loading dialog shows
								// progress for the reload instead.
								forumHolder.listView.onRefreshComplete();
								getRecommenRes(forumHolder);
							}
						});
						
						forumHolder.listView.setOnScrollListener(new OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								// Pull-to-refresh is enabled only while the first row is at the
								// top, so dragging in the middle of the list only scrolls it.
								if(firstVisibleItem==0){
									forumHolder.listView.isRefreshable=true;
					            }else{
					            	forumHolder.listView.isRefreshable=false;
					            }

								// True when the last row is on screen; for example, first 15 + 5
								// visible = 20 total.
								if(visibleItemCount+firstVisibleItem==totalItemCount){
									// The recommend feed has no page count, so only the isLoad
									// flag and the 1000 ms gap limit how often more is requested.
									if(forumHolder.topicList!=null&&forumHolder.topicList.topics!=null&&!isLoad&&(System.currentTimeMillis()-loadTime)>1000){
										isLoad=true;
										loadTime=System.currentTimeMillis();
										getNextRecommenRes(forumHolder);
									}
								}
							}
						});
					}else if(forumHolder.forumBean.getCode()!=null&&forumHolder.forumBean.getCode().equals("follow")){
						// The follow page needs an account: signed-out users get an overlay with a
						// login button and no list listeners.
						if(!MainApplication.getApplication().isLogin()) {
							forumHolder.need_login.setVisibility(View.VISIBLE);
							forumHolder.login.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(ClickUtil.isFastDoubleClick(arg0, getActivity()))return;
									Intent intent = new Intent(getActivity(), LoginNewActivity.class);
									startActivity(intent);
								}
							});
						}else {
							forumHolder.need_login.setVisibility(View.GONE);
							// The feed loads only when inlines is null. After an empty reply it is
							// an empty list, so returning to the page does not reload it.
							if(forumHolder.inlines==null){
								getFollowUserList(forumHolder);
							}
							forumHolder.listView.setonRefreshListener(new OnRefreshListener() {
								
								@Override
								public void onRefresh() {
									forumHolder.listView.onRefreshComplete();
									// Login is checked again at refresh time because the user may
									// have signed out since the page was selected.
									if(!MainApplication.getApplication().isLogin()) {
										forumHolder.need_login.setVisibility(View.VISIBLE);
										forumHolder.login.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												if(ClickUtil.isFastDoubleClick(arg0, getActivity()))return;
												Intent intent = new Intent(getActivity(), LoginNewActivity.class);
												startActivity(intent);
											}
										});
									}else {
										getFollowUserList(forumHolder);
									}
								}
							});
							forumHolder.listView.setOnScrollListener(new OnScrollListener() {
								
								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {}
								
								@Override
								public void onScroll(AbsListView view, int firstVisibleItem,
										int visibleItemCount, int totalItemCount) {
									if(firstVisibleItem==0){
										forumHolder.listView.isRefreshable=true;
						            }else{
						            	forumHolder.listView.isRefreshable=false;
						            }
						            
									if(visibleItemCount+firstVisibleItem==totalItemCount){
										// Pages the followed feed while it has entries; when it is
										// empty, the recommended users shown instead are paged up
										// to their page count.
										if(forumHolder.inlines!=null&&forumHolder.inlines.size()>0&&!isLoad&&(System.currentTimeMillis()-loadTime)>1000){
											isLoad=true;
											loadTime=System.currentTimeMillis();
											getNextFollowUserList(forumHolder);
										}else if(forumHolder.recommendList!=null&&forumHolder.recommendList.list!=null&&forumHolder.recommendList.page_no<forumHolder.recommendList.pages&&!isLoad&&(System.currentTimeMillis()-loadTime)>1000) {
											isLoad=true;
											loadTime=System.currentTimeMillis();
											getNextFollowRecommend(forumHolder);
										}
									}
								}
							});
						}
					}else {
						// For ordinary forums, the current context comes from the selected
						// sub-forum if the index is in range, else from the forum itself.
						if(forumHolder.forumBean.getSubs()!=null&&forumHolder.forumBean.getSubs().size()>0&&forumHolder.sub<forumHolder.forumBean.getSubs().size()) {
							forumId = forumHolder.forumBean.getSubs().get(forumHolder.sub).getId();
							forumName = forumHolder.forumBean.getSubs().get(forumHolder.sub).getName();
							gameId = forumHolder.forumBean.getSubs().get(forumHolder.sub).getGame_id();
							esotericId = forumHolder.forumBean.getSubs().get(forumHolder.sub).getEsoteric_id();
							is_has_esoteric = forumHolder.forumBean.getSubs().get(forumHolder.sub).isIs_has_esoteric();
						}else {
							forumId = forumHolder.forumBean.getId();
							forumName = forumHolder.forumBean.getName();
							gameId = forumHolder.forumBean.getGame_id();
							esotericId = forumHolder.forumBean.getEsoteric_id();
							is_has_esoteric = forumHolder.forumBean.isIs_has_esoteric();
						}
						// As on the recommend page, only a page without topics is loaded on
						// selection.
						if(forumHolder.topicList==null||forumHolder.topicList.topics==null){
							getForumListByNew(forumHolder);
						}
						forumHolder.listView.setonRefreshListener(new OnRefreshListener() {
							
							@Override
							public void onRefresh() {
								forumHolder.listView.onRefreshComplete();
								getForumListByNew(forumHolder);
							}
						});
						
						forumHolder.listView.setOnScrollListener(new OnScrollListener() {
							
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {}
							
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem,
									int visibleItemCount, int totalItemCount) {
								if(firstVisibleItem==0){
									forumHolder.listView.isRefreshable=true;
					            }else{
					            	forumHolder.listView.isRefreshable=false;
					            }
					            
								if(visibleItemCount+firstVisibleItem==totalItemCount){
									// Stops at the last page; for example, with page_no 3 of pages
									// 3 no request is made.
									if(forumHolder.topicList!=null&&forumHolder.topicList.topics!=null&&forumHolder.topicList.page_no<forumHolder.topicList.pages
										&&!isLoad&&(System.currentTimeMillis()-loadTime)>1000){
										isLoad=true;
										loadTime=System.currentTimeMillis();
										getNextForumListByNew(forumHolder);
									}
								}
							}
						});
					}
				}else {
					forumHolder.title.setTextColor(getResources().getColor(R.color.tr_deep));
					forumHolder.title.setTypeface(null, Typeface.NORMAL);
					// INVISIBLE rather than GONE keeps the underline's space, so tabs do not
					// change height when the selection moves.
					forumHolder.line.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Cursor paging: requests 5 more feed entries older than the happen_time of the last one held,
	 * or passes 0 when there are none. Every returned entry is appended.
	 */
	public void getNextFollowUserList(final ForumHolder forumHolder) {
		forumHolder.listView.addFooterView(more);
		long time=0;
		if(forumHolder.inlines!=null&&forumHolder.inlines.size()>0) {
			time=forumHolder.inlines.get(forumHolder.inlines.size()-1).happen_time;
		}
		HttpMethodUtils.getInstance().apiService.getFollowedUserList(MainApplication.getApplication().getAccess_token(),time,5)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<List<Inline>>() {
			
			@Override
			public void onSuccess(List<Inline> inlineNews) {
				if(inlineNews!=null&&inlineNews.size()>0) {
					for (int i = 0; i < inlineNews.size(); i++) {
						forumHolder.inlines.add(inlineNews.get(i));
					}
					if(forumHolder.followUserListAdapter!=null){
						forumHolder.followUserListAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {}
			
			@Override
			public void onFinish() {
				isLoad=false;
				forumHolder.listView.removeFooterView(more);
			}
		});
	}
	
	/**
	 * Passing time 0 asks for the newest 5 feed entries. An empty or null reply switches the page
	 * to recommended users, while inlines stays empty or null, which steers the scroll listener to
	 * the recommendation branch.
	 */
	public void getFollowUserList(final ForumHolder forumHolder) {
		progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
		forumHolder.error.setVisibility(View.GONE);
		forumHolder.no.setVisibility(View.GONE);
		HttpMethodUtils.getInstance().apiService.getFollowedUserList(MainApplication.getApplication().getAccess_token(),0L,5)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<List<Inline>>() {
			
			@Override
			public void onSuccess(List<Inline> inlineNews) {
				// The reply replaces the holder's feed list outright, so a pull-to-refresh
				// discards entries loaded by earlier paging.
				forumHolder.inlines = inlineNews;
				if (forumHolder.inlines != null && forumHolder.inlines.size() > 0) {
					forumHolder.followUserListAdapter = new FollowUserListAdapter(getActivity(), forumHolder.inlines);
					forumHolder.listView.setAdapter(forumHolder.followUserListAdapter);
				}else{
					getFollowRecommend(forumHolder);
				}
				forumHolder.listView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				forumHolder.listView.setVisibility(View.GONE);
				forumHolder.error.setVisibility(View.VISIBLE);
				forumHolder.error_description.setText(msg);
				forumHolder.error_refresh.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						getFollowUserList(forumHolder);
					}
				});
			}
			
			@Override
			public void onFinish() {
				if(progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
	}
	
	/**
	 * Rebuilds every tab and page from the server's forum list. The optional forum argument picks
	 * the initial page: one literal label maps to the follow code, another to the recommend code,
	 * and anything else is taken as a forum id.
	 */
	public void getForumList(final String forum) {
		connectError.setVisibility(View.GONE);
		progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
		// The strip is cleared at once so no stale tabs remain while the request is running.
		forumLL.removeAllViews();
		HttpMethodUtils.getInstance().apiService.getForumList(MainApplication.getApplication().getAccess_token()).
		subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseObserver<List<ForumBean>>() {
			
			@Override
			public void onSuccess(List<ForumBean> forumBeanList) {
				// 实例化多个ViewPager的界面
				forumLL.removeAllViews();
				// New lists replace the old ones, so every page's loaded data, selected sub-forum
				// and adapters are discarded on each rebuild.
				forumHolders=new ArrayList<>();
				pageViews=new ArrayList<>();
				if (forumBeanList != null && forumBeanList.size() > 0) {
					final int size = forumBeanList.size();
					for (int i = 0; i < size; i++) {
						final int index=i;
						final ForumHolder forumHolder=new ForumHolder();
						// Tab and page views are inflated with no parent; the tab is then added to
						// forumLL, and the page is later added to the ViewPager by AdPageAdapter.
						forumHolder.ll=LayoutInflater.from(getActivity()).inflate(R.layout.item_forum, null);
						forumHolder.title=(TextView) forumHolder.ll.findViewById(R.id.forum_text);
						forumHolder.line=forumHolder.ll.findViewById(R.id.forum_line);
						
						forumHolder.pager=LayoutInflater.from(getActivity()).inflate(R.layout.item_community_pager, null);
						forumHolder.subScrollView=(HorizontalScrollView) forumHolder.pager.findViewById(R.id.community_subforum_scrollview);
						forumHolder.subLL=(LinearLayout) forumHolder.pager.findViewById(R.id.community_subforum_ll);
						forumHolder.sub_line=forumHolder.pager.findViewById(R.id.community_subforum_line);
						forumHolder.listView=(MyListView) forumHolder.pager.findViewById(R.id.view_list_listview);
						forumHolder.no=forumHolder.pager.findViewById(R.id.view_list_no);
						forumHolder.no_img=(ImageView) forumHolder.pager.findViewById(R.id.view_list_noimg);
						forumHolder.no_info=(TextView) forumHolder.pager.findViewById(R.id.view_list_notext);
						forumHolder.need_login=forumHolder.pager.findViewById(R.id.community_needlogin);
						forumHolder.login=forumHolder.pager.findViewById(R.id.needlogin_login);
						forumHolder.error=forumHolder.pager.findViewById(R.id.view_list_connecterror);
						forumHolder.error_description=(TextView) forumHolder.pager.findViewById(R.id.connecterror_description);
						forumHolder.error_refresh=forumHolder.pager.findViewById(R.id.connecterror_refresh);
						forumHolder.listView.setGray();
						
						forumHolder.forumBean=forumBeanList.get(i);

						// A tab tap only moves the pager; setup follows through onPageSelected and
						// chooseForum.
						forumHolder.title.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(viewPager.getCurrentItem()!=index) {
									viewPager.setCurrentItem(index);
								}
							}
						});
						if(forumHolder.forumBean!=null) {
							forumHolder.title.setText(forumHolder.forumBean.getName());
						}

						// Sub-forum chips are built here only as views; their selection styling
						// and click handling are attached later by chooseForum.
						forumHolder.subForumHodlers=new ArrayList<>();
						forumHolder.subLL.removeAllViews();
						if(forumBeanList.get(i).getSubs()!=null&&forumBeanList.get(i).getSubs().size()>0) {
							for(int j=0;j<forumBeanList.get(i).getSubs().size();j++) {
								final SubForumHodler subForumHodler=new SubForumHodler();
								subForumHodler.ll=LayoutInflater.from(getActivity()).inflate(R.layout.item_subforum, null);
								subForumHodler.title=(TextView) subForumHodler.ll.findViewById(R.id.subforum_text);
								subForumHodler.forumBean=forumBeanList.get(i).getSubs().get(j);
								if(subForumHodler.forumBean!=null) {
									subForumHodler.title.setText(subForumHodler.forumBean.getName());
								}
								forumHolder.subForumHodlers.add(subForumHodler);
								forumHolder.subLL.addView(subForumHodler.ll);
							}
						}
						
						forumLL.addView(forumHolder.ll);
						forumHolders.add(forumHolder);
						pageViews.add(forumHolder.pager);
					}

				}
				// 实例化适配器，将view集合传递到适配器
				pageAdapter = new AdPageAdapter(pageViews);
				// The adapter is set even for an empty list, which leaves the pager with no pages
				// and nothing selected.
				viewPager.setAdapter(pageAdapter);
				if(pageViews!=null&&pageViews.size()>0) {
					if(forum!=null){
						// Set only when setCurrentItem really changes the page, since only then
						// does onPageSelected run chooseForum. If the match is page 0 or there is
						// no match, chooseForum(0) sets up the first page directly. For example, a
						// match at index 2 goes through the listener, and no match calls
						// chooseForum(0).
						boolean isYou=false;
						if(forumHolders!=null&&forumHolders.size()>0){
							for(int i=0;i<forumHolders.size();i++){
								if("关注".equals(forum)&&forumHolders.get(i).forumBean!=null&&"follow".equals(forumHolders.get(i).forumBean.getCode())){
									if(viewPager.getCurrentItem()!=i){
										viewPager.setCurrentItem(i);
										isYou=true;
									}
								}else if("热门".equals(forum)&&forumHolders.get(i).forumBean!=null&&"recommend".equals(forumHolders.get(i).forumBean.getCode())){
									if(viewPager.getCurrentItem()!=i){
										viewPager.setCurrentItem(i);
										isYou=true;
									}
								}else if(forumHolders.get(i).forumBean!=null&&forum.equals(forumHolders.get(i).forumBean.getId())){
									if(viewPager.getCurrentItem()!=i){
										viewPager.setCurrentItem(i);
										isYou=true;
									}
								}
							}
						}
						if(!isYou){
							chooseForum(0);
						}
					}else{
						chooseForum(0);
					}
				}
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				// A failed forum list shows the full-screen error view, whose retry button calls
				// getForumList() with no forum.
				connectError.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFinish() {
				if (progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
	}
	
	/**
	 * Builds the tabs with no preselected forum, so page 0 is selected.
	 */
	public void getForumList() {
		getForumList(null);
	}
	
	/**
	 * Selects a page by the same label and id rules as getForumList, but only through
	 * setCurrentItem. Before the tabs exist, or when the match is already current, nothing
	 * happens.
	 */
	public void chooseForum(String forumId) {
		if(forumHolders!=null&&forumHolders.size()>0){
			for(int i=0;i<forumHolders.size();i++){
				if("关注".equals(forumId)&&forumHolders.get(i).forumBean!=null&&"follow".equals(forumHolders.get(i).forumBean.getCode())){
					if(viewPager.getCurrentItem()!=i){
						viewPager.setCurrentItem(i);
					}
				}else if("热门".equals(forumId)&&forumHolders.get(i).forumBean!=null&&"recommend".equals(forumHolders.get(i).forumBean.getCode())){
					if(viewPager.getCurrentItem()!=i){
						viewPager.setCurrentItem(i);
					}
				}else if(forumHolders.get(i).forumBean!=null&&forumId.equals(forumHolders.get(i).forumBean.getId())&&viewPager.getCurrentItem()!=i){
					viewPager.setCurrentItem(i);
				}
			}
		}
	}
	
    /**
     * Serves a fixed list of prebuilt page views; each view is its own key, so isViewFromObject is
     * an identity check.
     */
    private final class AdPageAdapter extends PagerAdapter {
   		private List<View> views = null;
   		
   		public AdPageAdapter(List<View> views) {
  			this.views = views;
  		}
   		
   		@Override
   		public void destroyItem(View container, int position, Object object) {
   			((ViewPager) container).removeView(views.get(position));
   		}

   		@Override
   		public int getCount() {
   			return views.size();
   		}

   		@Override
   		public Object instantiateItem(View container, int position) {
   			((ViewPager) container).addView(views.get(position), 0);
   			return views.get(position);
   		}

   		@Override
   		public boolean isViewFromObject(View view, Object object) {
   			return (view == object);
   		}
   		
   	}
    
	/**
	 * Everything one tab owns: its tab and page views, the selected sub-forum and whichever data
	 * and adapter its forum code uses.
	 */
	class ForumHolder{
		TextView title;
		View ll,line,sub_line;
		View pager;
		LinearLayout subLL;
		HorizontalScrollView subScrollView;
		List<SubForumHodler> subForumHodlers;
		MyListView listView;
		/**
		 * Null until the first topic load; page_no and pages drive next-page requests and the stop
		 * at the last page.
		 */
		TopicList topicList;
		/**
		 * Index into forumBean's subs of the selected sub-forum; 0 selects the first sub and is
		 * also the value for forums with none.
		 */
		int sub=0;
		ForumBean forumBean;
		TopicAdapter topicAdapter;
		/**
		 * Followed feed, newest first as loaded; the last entry's happen_time is the cursor for
		 * the next batch.
		 */
		List<Inline> inlines;
		FollowUserListAdapter followUserListAdapter;
		/**
		 * Recommended users shown on the follow page when the followed feed is empty.
		 */
		RecommendList recommendList;
		FollowRecommendAdapter followRecommendAdapter;
		View need_login,login,no,error,error_refresh;
		ImageView no_img;
		TextView no_info,error_description;
	}
	
	class SubForumHodler{
		TextView title;
		View ll;
		ForumBean forumBean;
	}
	
	/**
	 * Account id seen at creation or at the last resume; compared in onResume.
	 */
	private int uid=0;
	
	/**
	 * Removes the entry at position from the current page's backing list: feed entries on the
	 * follow page, topics on any other page. Out-of-range positions are ignored.
	 */
	public void remove(int position) {
		if(viewPager.getCurrentItem()<forumHolders.size()){
			if("follow".equals(forumHolders.get(viewPager.getCurrentItem()).forumBean.getCode())){
				if(forumHolders.get(viewPager.getCurrentItem()).inlines!=null&&forumHolders.get(viewPager.getCurrentItem()).inlines.size()>position){
					forumHolders.get(viewPager.getCurrentItem()).inlines.remove(position);
					if(forumHolders.get(viewPager.getCurrentItem()).followUserListAdapter!=null) {
						forumHolders.get(viewPager.getCurrentItem()).followUserListAdapter.notifyDataSetChanged();
					}
				}
			}else{
				if(forumHolders.get(viewPager.getCurrentItem()).topicList!=null&&forumHolders.get(viewPager.getCurrentItem()).topicList.topics!=null
				&&forumHolders.get(viewPager.getCurrentItem()).topicList.topics.size()>position){
					forumHolders.get(viewPager.getCurrentItem()).topicList.topics.remove(position);
					if(forumHolders.get(viewPager.getCurrentItem()).topicAdapter!=null) {
						forumHolders.get(viewPager.getCurrentItem()).topicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Copies the thumbs-up count, thumbs-up flag and comment count from the given detail into the
	 * entry at position on the current page, then refreshes its adapter; out-of-range positions
	 * are ignored.
	 */
	public void updata(int position,TopicDetailService service) {
		if(viewPager.getCurrentItem()<forumHolders.size()){
			if("follow".equals(forumHolders.get(viewPager.getCurrentItem()).forumBean.getCode())){
				if(forumHolders.get(viewPager.getCurrentItem()).inlines!=null&&forumHolders.get(viewPager.getCurrentItem()).inlines.size()>position){
					forumHolders.get(viewPager.getCurrentItem()).inlines.get(position).thumbs_up_count = service.getData().getThumbs_up_count();
					forumHolders.get(viewPager.getCurrentItem()).inlines.get(position).is_thumbs_up = service.getData().isIs_thumbs_up();
					forumHolders.get(viewPager.getCurrentItem()).inlines.get(position).comment_count = service.getData().getComment_count();

					if(forumHolders.get(viewPager.getCurrentItem()).followUserListAdapter!=null) {
						forumHolders.get(viewPager.getCurrentItem()).followUserListAdapter.notifyDataSetChanged();
					}
				}
			}else{
				if(forumHolders.get(viewPager.getCurrentItem()).topicList!=null&&forumHolders.get(viewPager.getCurrentItem()).topicList.topics!=null
				&&forumHolders.get(viewPager.getCurrentItem()).topicList.topics.size()>position){
					forumHolders.get(viewPager.getCurrentItem()).topicList.topics.get(position).thumbs_up_count = service.getData().getThumbs_up_count();
					forumHolders.get(viewPager.getCurrentItem()).topicList.topics.get(position).is_thumbs_up = service.getData().isIs_thumbs_up();
					forumHolders.get(viewPager.getCurrentItem()).topicList.topics.get(position).comment_count = service.getData().getComment_count();
					if(forumHolders.get(viewPager.getCurrentItem()).topicAdapter!=null) {
						forumHolders.get(viewPager.getCurrentItem()).topicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Has no effect until onCreateView has found the alarm view; afterwards it switches between
	 * the red and plain icon.
	 */
	public void showAlert(boolean showalert){
		if(alarm!=null){
			if(showalert){
				alarm.setImageResource(R.drawable.ico_alarm_red);
			}else{
				alarm.setImageResource(R.drawable.ico_alarm);
			}
		}
	}
    
    
    /**
     * Fetches the esoteric detail for ESOTERIC_ID and, on success, caches it and calls
     * getForumListByNew again, where the now non-null cache lets the list load. onFail does
     * nothing, so after a failure only the dialog is dismissed.
     */
    private void getWEEsotericDetail(final ForumHolder forumHolder) {
    	progressDialog = DialogUtil.showLoadingDialog(getActivity(), progressDialog);
    	HttpMethodUtils.getInstance().apiService.getWEEsotericDetail(MainApplication.getApplication().getAccess_token(), ESOTERIC_ID)
    	.subscribeOn(Schedulers.io())
    	.observeOn(AndroidSchedulers.mainThread())
    	.subscribe(new BaseObserver<WEEsoteric>() {
			
			@Override
			public void onSuccess(WEEsoteric detail) {
				weEsoteric = detail;
				getForumListByNew(forumHolder);
			}
			
			@Override
			public void onFail(int errorCode, String msg) {
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(progressDialog != null) {
					DialogUtil.dismissDialog(progressDialog);
				}
			}
		});
    }
    
    /**
     * Filled once by getWEEsotericDetail and shared by all pages; while it is null,
     * getForumListByNew fetches it before loading the list of any forum that has esoteric content.
     */
    private WEEsoteric weEsoteric;
    
}
