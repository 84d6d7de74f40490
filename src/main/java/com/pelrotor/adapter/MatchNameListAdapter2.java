/*
 * Shows a ranked list of PlayerRank entries, each row with avatar, full name and rank, and turns
 * ranks 1 to 3 into medal icons when isAutoEnd is set. getView binds each row through a ViewHolder
 * cached as the view's tag. It also attaches a click handler that drops fast repeat taps, sends
 * logged-out users to login, and otherwise opens either another user's profile or an enrollment
 * detail screen carrying the role flags and match_id. Each of the three constructors fills a
 * different subset of flags, and anything a constructor does not take stays false or 0.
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
import android.view.animation.ScaleAnimation;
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

import com.pelrotor.bean.PlayerRank;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchNameListAdapter2 extends BaseAdapter {
    private Animation scaleAnimation;
    private LayoutInflater inflater;
    private Activity context;
    private List<PlayerRank> list;
    private ImageLoader imageLoader;
    /**
     * Picks whether a row click opens the team or the person enrollment screen, and is also
     * forwarded as the "isTeam" extra.
     */
    private boolean isTeam;
    /**
     * When true, every row click by a logged-in user opens the enrollment detail screen instead of
     * a profile; only the six-argument constructor sets it.
     */
    private boolean isView;
    private ArrayAdapter<String> adapter;
    /**
     * Forwarded to the enrollment detail screens; it stays 0 unless the six-argument constructor
     * supplied it.
     */
    private long match_id;
    /**
     * The three role flags are only copied into intent extras, and only the seven-argument
     * constructor sets them.
     */
    private boolean isOrganizer;
    private boolean isReferee;
    private boolean isPlayer;
    /**
     * When true, ranks 1, 2 and 3 show drawable icons instead of the "N." text.
     */
    private boolean isAutoEnd = false;
    private OnAdapterChangeListener listener;
    private Handler handler;

    /**
     * 四个参数的构造函数
     */
    public MatchNameListAdapter2(Activity context,
                                 List<PlayerRank> list, boolean isTeam,boolean isAutoEnd) {
        // The caller's list is kept by reference, so later changes to it show up here. This form
        // leaves imageLoader null and isView false.
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isTeam = isTeam;
        this.isAutoEnd = isAutoEnd;
    }

    /**
     * The only constructor that sets isView and match_id.
     */
    public MatchNameListAdapter2(Activity context,
                                 List<PlayerRank> list,
                                 boolean isTeam,
                                 boolean isAutoEnd,
                                 boolean isView,
                                 long match_id) {
        this.list = list;
        this.context = context;
        this.isTeam = isTeam;
        this.isAutoEnd = isAutoEnd;
        this.isView = isView;
        this.match_id = match_id;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 七个参数的构造函数
     */
    @SuppressWarnings("deprecation")
    public MatchNameListAdapter2(final Activity context,
                                 List<PlayerRank> list,
                                 boolean isTeam,
                                 boolean isAutoEnd,
                                 boolean isOrganizer,
                                 boolean isReferee,
                                 boolean isPlayer) {
        // Sets the role flags passed to the detail screens, with isView false and match_id 0.
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.isTeam = isTeam;
        this.isAutoEnd = isAutoEnd;
        this.isOrganizer = isOrganizer;
        this.isReferee = isReferee;
        this.isPlayer = isPlayer;
    }

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must not be null, because count and lookup read it
        // directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted ahead of a row.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        final PlayerRank bean = list.get(position);
        // A recycled row already carries its holder as a tag; a new holder is filled below only
        // when a fresh row is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            // Child views are looked up once per inflated row and stored in the tag, so later
            // binds skip findViewById.
            convertView = inflater.inflate(R.layout.adapter_matchnamelist2,
                    null);
            holder.touxiang = (ImageView) convertView.findViewById(R.id.adapter_matchnamelist_touxiang);
            holder.delete = convertView.findViewById(R.id.adapter_matchnamelist_delete);
            holder.fullname = (TextView) convertView.findViewById(R.id.adapter_matchnamelist_name);
            holder.rank = (TextView) convertView.findViewById(R.id.adapter_matchnamelist_rank);
            holder.rl = convertView.findViewById(R.id.adapter_matchnamelist_rl);
            holder.left = convertView.findViewById(R.id.adapter_matchnamelist_left);
            holder.ico = (ImageView) convertView.findViewById(R.id.adapter_matchnamelist_ico);
            convertView.setTag(holder);

        }
        // Binding and the click handler are applied only for a non-null entry.
        if (bean != null) {
            MyImageLord.loadUrlTouxiangImage(holder.touxiang,
                    bean.avatar_url);

            holder.rl.setVisibility(View.VISIBLE);
            holder.left.setVisibility(View.GONE);
        	// Every branch sets the visibility of both ico and rank, because a recycled row may
        	// still show the other one from its previous entry. For example, rank 2 shows the
        	// second icon and hides the text, while rank 7 shows "7." and hides the icon.
        	if ( isAutoEnd ){
        		if ( bean.rank == 1 ){
        			holder.ico.setVisibility( View.VISIBLE );
        			holder.ico.setImageResource(R.drawable.ico_matchinfo_first);
        			holder.rank.setVisibility( View.GONE );
        		}else if ( bean.rank == 2 ){
        			holder.ico.setVisibility( View.VISIBLE );
        			holder.ico.setImageResource(R.drawable.ico_matchinfo_second);
        			holder.rank.setVisibility( View.GONE );
        		}else if ( bean.rank == 3 ){
        			holder.ico.setVisibility( View.VISIBLE );
        			holder.ico.setImageResource(R.drawable.ico_matchinfo_third);
        			holder.rank.setVisibility( View.GONE );
        		}else{
        			holder.ico.setVisibility( View.GONE );
        			holder.rank.setVisibility( View.VISIBLE );
        			holder.rank.setText(bean.rank + ".");
        		}
        	}else{
        		// Without isAutoEnd no icon appears even for rank 1, which then reads "1.".
        		holder.ico.setVisibility( View.GONE );
        		holder.rank.setVisibility( View.VISIBLE );
    			holder.rank.setText(bean.rank + ".");
        	}
            holder.fullname.setText(bean.full_name);

            // A new listener replaces the one left from the row's previous entry, so the captured
            // bean matches the current binding.
            convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps that ClickUtil judges to be fast repeats are ignored.
					if (!ClickUtil.isFastDoubleClick(v, context)) {
						if (!MainApplication.getApplication().isLogin()) {
							Intent intent = new Intent(context, LoginNewActivity.class);
							context.startActivity(intent);
						} else {
							// Trace with current uid 5 and isView false: entry uid 8 opens that
							// user's profile, and entry uid 0 does nothing. Entry uid 5, or any
							// entry when isView is true, falls to the enrollment detail screen.
							if (!isView && bean.uid != MainApplication.getApplication().getUid()) {
								if (bean.uid != 0 && bean.uid != MainApplication.getApplication().getUid()) {
									Intent intent = new Intent(context, TAUserActivity.class);
									intent.putExtra("uid", bean.uid);
									context.startActivity(intent);
									context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
								}
							} else {
								// Both detail screens get the same extras, with enroll_id taken
								// from bean.enroll_id.
								if(isTeam){
									Intent intent = new Intent(context, EnrollInfoTeamActivity.class);
									intent.putExtra("enroll_id", bean.enroll_id);
									intent.putExtra("uid", bean.uid);
									intent.putExtra("isOrganizer", isOrganizer);
									intent.putExtra("isReferee", isReferee);
									intent.putExtra("isPlayer", isPlayer);
									intent.putExtra("isTeam", isTeam);
									intent.putExtra("match_id", match_id);
									context.startActivity(intent);
									context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
								}else{
									Intent intent = new Intent(context, EnrollInfoPersonActivity.class);
									intent.putExtra("enroll_id", bean.enroll_id);
									intent.putExtra("uid", bean.uid);
									intent.putExtra("isOrganizer", isOrganizer);
									intent.putExtra("isReferee", isReferee);
									intent.putExtra("isPlayer", isPlayer);
									intent.putExtra("isTeam", isTeam);
									intent.putExtra("match_id", match_id);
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

    /**
     * Appends to the shared list only; it does not call notifyDataSetChanged.
     */
    public void addItem(PlayerRank info) {
        list.add(info);
    }
    
    /**
     * Holds the child views of one inflated row so rebinding a recycled row needs no lookups.
     */
    private final class ViewHolder {
        View rl;
        View left;
        ImageView touxiang;
        TextView fullname;	
        TextView rank;
        View delete;
        ImageView ico;
	}

    /**
     * Keeps the holder it was built with and passes it to the two-argument onClick on every tap.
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
     * Forwards only afterTextChanged together with the stored holder; the other two callbacks do
     * nothing.
     */
    private abstract class MyTextWatcher implements TextWatcher {
        private ViewHolder mViewHolder;

        public MyTextWatcher(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            afterTextChanged(s, mViewHolder);
        }

        public abstract void afterTextChanged(Editable s, ViewHolder viewHolder);
    }

    /**
     * Forwards a selection together with the stored holder; clearing the selection is ignored.
     */
    private abstract class MySpinnerListener implements
            AdapterView.OnItemSelectedListener {
        private ViewHolder mViewHolder;

        public MySpinnerListener(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            onItemSelected(parent, view, position, id, mViewHolder);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        public abstract void onItemSelected(AdapterView<?> parent, View view,
                                            int position, long id, ViewHolder viewHolder);
    }
    
    
    /**
     * 删除点击事件的回调
     */
    public interface OnAdapterChangeListener {
		/**
		 * Receives the position of the row to remove; the listener is stored through
		 * setOnAdapterChangeListener.
		 */
		void listRemove(int position);
	}

	/**
	 * Grows the view to 1.5 times its size around its center over 200 ms. The end callback then
	 * starts a 400 ms shrink back to normal size, so one pulse lasts 600 ms.
	 */
	public void chooseAnim(final View imageView) {
		scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//设置动画
		scaleAnimation.setDuration(200);													
		imageView.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The field is reassigned to the shrink animation, which has no listener, so the
				// pulse runs once and does not repeat.
				scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(400);
				imageView.startAnimation(scaleAnimation);
			}});
	}

	/**
	 * Returns the live list rather than a copy, so edits made through it change what the adapter
	 * shows.
	 */
	public List<PlayerRank> getAllList() {
		return list;
	}
}
