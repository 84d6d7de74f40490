/*
 * Lists Enroll entries with avatar and full name, and in edit mode shows a delete control on each
 * row that reports the row position to the owner's Handler. getView reuses rows through a
 * ViewHolder stored as the view tag and attaches a click path that drops fast repeat taps and
 * sends logged-out users to login. Outside edit mode that click path then opens the enrollment
 * detail screen or another user's profile. The delete control's visibility follows isEdit only
 * when a row is bound, while the row click reads isEdit at tap time.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchenroll.EnrollInfoPersonActivity;
import cn.ralretix.android.matchenroll.EnrollInfoTeamActivity;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.pelrotor.bean.Enroll;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类名称：MatchNameListEnrollAdapter2
 * 类描述：参赛选手列表适配器
 */
public class MatchNameListEnrollAdapter2 extends BaseAdapter {
	private Animation scaleAnimation;
    private LayoutInflater inflater;
    private Activity context;	//activity
    private List<Enroll> list;	//list集合
    private ImageLoader imageLoader;
    /**
     * Chooses between the team and person enrollment screens, and is also sent along as the
     * "isTeam" extra.
     */
    private boolean isTeam;		//判断是否是战队	
    private ArrayAdapter<String> adapter;
    private long match_id;
    //是否有编辑效果
    private boolean isEdit;
	/**
	 * Set only by the six-argument constructor. When true, a logged-in tap outside edit mode
	 * always opens the detail screen.
	 */
	private boolean isView;
	
	private boolean isOrganizer;
	private boolean isReferee;
	private boolean isPlayer;
	private Handler handler;
	private OnAdapterChangeListener listener;

    /**
     * Leaves the role flags and isView false and match_id 0.
     */
    public MatchNameListEnrollAdapter2(Activity context,List<Enroll> list,boolean isTeam, Handler handler) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.isTeam = isTeam;
        this.handler = handler;
    }
    /**
     * Sets the role flags that are passed on as extras to the detail screens.
     */
    public MatchNameListEnrollAdapter2(Activity context,List<Enroll> list,boolean isTeam, Handler handler, boolean isOrganizer, boolean isReferee, boolean isPlayer) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.isTeam = isTeam;
        this.handler = handler;
        this.isOrganizer = isOrganizer;
        this.isReferee = isReferee;
        this.isPlayer = isPlayer;
    }
    /**
     * The only constructor that sets isView and match_id.
     */
    public MatchNameListEnrollAdapter2(Activity context,List<Enroll> list,boolean isTeam, Handler handler, boolean isView, long match_id) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.isTeam = isTeam;
        this.handler = handler;
        this.isView = isView;
        this.match_id = match_id;
    }
    /**设置是否可编辑,是否有delete按钮**/
    public void setEdit(boolean isEdit){
    	// Only stores the flag; rows already on screen keep their layout until getView binds them
    	// again.
    	this.isEdit = isEdit;
    }
   
    public void setOnAdapterChangeListener(OnAdapterChangeListener listener){
    	this.listener =listener;
    }

    @Override
    public int getCount() {
        // The list must not be null, since count and lookups read it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when the list changes ahead of a row.
        return position;
    }
    
    @SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final Enroll bean = list.get(position);
        if (convertView == null) {
        	holder = new ViewHolder();
        } else {
            // A recycled row brings its holder as its tag; a fresh holder is filled below only for
            // a newly inflated row.
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
        	// Uses the same row layout as the ranked adapter but looks up only avatar, name, rl,
        	// left and delete.
        	convertView = inflater.inflate(R.layout.adapter_matchnamelist2,null);
        	holder.touxiang = (ImageView) convertView.findViewById(R.id.adapter_matchnamelist_touxiang);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_matchnamelist_name);
            holder.rl = convertView.findViewById(R.id.adapter_matchnamelist_rl);
            holder.left = convertView.findViewById(R.id.adapter_matchnamelist_left);
            holder.delete = convertView.findViewById(R.id.adapter_matchnamelist_delete);
            convertView.setTag(holder);
        }
        if (bean != null) {//绑定对应的数据
            //设置头像
        	MyImageLord.loadUrlTouxiangImage(holder.touxiang,bean.avatar_url);
        	holder.name.setText(bean.full_name);
		  //编辑状态下显示删除按钮，否则隐藏
        	if(isEdit){
        			holder.rl.setVisibility(View.VISIBLE);
        			holder.delete.setVisibility(View.VISIBLE);
        			holder.left.setVisibility(View.GONE);
        		//删除按钮事件
        			holder.delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The message's what field is the row position; the Handler's owner
							// decides how to remove the entry.
							handler.sendEmptyMessage(position);
						}
					});
        	}else{
        		holder.rl.setVisibility(View.GONE);
        		holder.delete.setVisibility(View.GONE);
        		holder.left.setVisibility(View.VISIBLE);
        	}
        	// Replaced on every bind so the captured bean belongs to the entry now shown.
        	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!ClickUtil.isFastDoubleClick(v, context)) {
						if (!MainApplication.getApplication().isLogin()) {
							Intent intent = new Intent(context, LoginNewActivity.class);
							context.startActivity(intent);
						} else {
							// In edit mode a tap stops here, leaving the delete control as the
							// only action.
							if (!isEdit) {
								// Because && binds tighter than ||, this reads as isView, or a
								// nonzero uid equal to the current user. With current uid 5 and
								// isView false, entry uid 5 opens the detail screen, uid 8 opens a
								// profile, and uid 0 does nothing.
								if (isView || bean.uid != 0 && bean.uid == MainApplication.getApplication().getUid()) {
									// 查看报名信息
									if (isTeam) {
										Intent intent = new Intent(context, EnrollInfoTeamActivity.class);
										intent.putExtra("match_id", match_id);
										// The enroll id here comes from bean.id.
										intent.putExtra("enroll_id", bean.id);
										intent.putExtra("uid", bean.uid);
										intent.putExtra("isOrganizer", isOrganizer);
										intent.putExtra("isReferee", isReferee);
										intent.putExtra("isPlayer", isPlayer);
										intent.putExtra("isTeam", isTeam);
										context.startActivity(intent);
										// Detail screens use the out_of_left exit animation, while
										// the profile screen uses no.
										context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
									} else {
										Intent intent = new Intent(context, EnrollInfoPersonActivity.class);
										intent.putExtra("match_id", match_id);
										intent.putExtra("enroll_id", bean.id);
										intent.putExtra("uid", bean.uid);
										intent.putExtra("isOrganizer", isOrganizer);
										intent.putExtra("isReferee", isReferee);
										intent.putExtra("isPlayer", isPlayer);
										intent.putExtra("isTeam", isTeam);
										context.startActivity(intent);
										context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
									}
								} else if (bean.uid != 0 && bean.uid != MainApplication.getApplication().getUid()) {
									// 查看其他选手页面
									Intent intent = new Intent(context, TAUserActivity.class);
									intent.putExtra("uid", bean.uid);
									context.startActivity(intent);
									context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
								}
							}
						}
					}
				}
			});
        }
        return convertView;
    }

	public void addItem(Enroll info) {
        // Appends only; it does not call notifyDataSetChanged.
        list.add(info); 
    }
    /**
     * Caches one row's child views so a recycled row is rebound without lookups.
     */
    private final class ViewHolder {
        View rl;
        View left;
        ImageView touxiang;
        TextView name;
        View delete;
	}

    /**
     * Passes the holder captured at construction to the two-argument onClick.
     */
    private abstract class MyOnClickListener implements View.OnClickListener {
        private ViewHolder mViewHolder;

        public MyOnClickListener(ViewHolder viewHolder) {
        	mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
			onClick(v, mViewHolder);
        }

        public abstract void onClick(View v, ViewHolder viewHolder);
	}
    /**
     * Forwards only afterTextChanged with the stored holder; the other callbacks are empty.
     */
    private abstract class MyTextWatcher implements TextWatcher {
        private ViewHolder mViewHolder;

        public MyTextWatcher(ViewHolder viewHolder) {
        	mViewHolder = viewHolder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        	afterTextChanged(s,mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);
	}

	
	

    /**
     * Forwards each selection with the stored holder and ignores a cleared selection.
     */
    private abstract class MySpinnerListener implements AdapterView.OnItemSelectedListener{
    	private ViewHolder mViewHolder;

        public MySpinnerListener(ViewHolder viewHolder) {
        	mViewHolder = viewHolder;
        }

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			onItemSelected(parent, view, position, id, mViewHolder);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
		public abstract void onItemSelected(AdapterView<?> parent, View view,int position, long id,ViewHolder viewHolder);
    }

    //接口回调 删除
    public interface OnAdapterChangeListener {
    	
		/**
		 * Receives the position of the entry to remove.
		 */
		void listRemove(int position);
    	
    }
	public List<Enroll> getAllList() {
		// Returns the live list, not a copy, so edits through it change the rows shown.
		return list;
	}
}
