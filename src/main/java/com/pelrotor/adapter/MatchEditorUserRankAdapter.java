/*
 * Drives a two-section ranking editor: winners in ranked order, then players without a prize, each
 * under its own header row. With n winners, position 0 is the winners header, 1 to n are addRanks,
 * n+1 is the second header, and the rest are notAddRanks. getRankBean and getPosition turn a list
 * position into a bean or an index within its own list. exchange moves beans within or between the
 * two lists and renumbers the ranks, and the delete and add buttons pass the in-list index to
 * OnStateBtnClickListener.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.MatchUserRank;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 获奖编辑器
 */
public class MatchEditorUserRankAdapter extends BaseAdapter {
	/**
	 * These values double as view type ids, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	public static final int TYPE_TAG_ADDED = 0;
	public static final int TYPE_TAG_NOT_ADDED = 1;
	public static final int TYPE_PLUGIN_ADDED = 2;
	public static final int TYPE_PLUGIN_NOT_ADDED = 3;

	// 获奖集合对象
	private ArrayList<MatchUserRank.RankBean> addRanks;
	// 上下文
	private Context context;
	// 未获奖对象
	private ArrayList<MatchUserRank.RankBean> notAddRanks;

	// 点击回调
	public OnStateBtnClickListener onStateBtnClickListener;

	/**
	 * 初始化方法
	 */
	public MatchEditorUserRankAdapter(Context context, ArrayList<MatchUserRank.RankBean> addRanks,
			ArrayList<MatchUserRank.RankBean> notAddRanks) {
		this.context = context;
		this.addRanks = addRanks;
		this.notAddRanks = notAddRanks;
	}

	/**
	 * 根据position获取rankBean
	 */
	private MatchUserRank.RankBean getRankBean(int position) {
		// With 3 winners and 2 others, positions 0 and 4 are headers and give null, positions 1 to
		// 3 give addRanks 0 to 2, and positions 5 and 6 give notAddRanks 0 and 1.
		MatchUserRank.RankBean rankBean = null;
		if (position == 0) {
			rankBean = null;
		} else if (position < addRanks.size() + 1) {
			rankBean = addRanks.get(position - 1);
		} else if (position == addRanks.size() + 1) {
			rankBean = null;
		} else {
			rankBean = notAddRanks.get(position - addRanks.size() - 2);
		}
		return rankBean;
	}

	/**
	 * 根据position获取在所属集合中的下标
	 */
	private int getPosition(int position) {
		// Uses the same mapping as getRankBean but returns the index within the owning list, and
		// -1 for either header row.
		int posi = -1;
		if (position == 0) {
			posi = -1;
		} else if (position < addRanks.size() + 1) {
			posi = position - 1;
		} else if (position == addRanks.size() + 1) {
			posi = -1;
		} else {
			posi = (position - addRanks.size() - 2);
		}
		return posi;
	}

	/**
	 * Rewrites each winner's rank as its index plus one, so ranks follow list order after any swap
	 * or move.
	 */
	public void ranArray() {
		for (int i = 0; i < addRanks.size(); i++) {
			addRanks.get(i).setRank(i + 1);
		}
	}

	public boolean exchange(int from, int to) {
		boolean result = false;
		
		//先交换Item
		MatchUserRank.RankBean fromBean = getRankBean(from);
		MatchUserRank.RankBean toBean = getRankBean(to);
		
		// A header position yields a null bean, and indexOf on a list without null entries gives
		// -1 for it, so a header never matches as a winner.
		int fromIndex = addRanks.indexOf(fromBean);
		int toIndex = addRanks.indexOf(toBean);
		//如果都不为-1，代表都是"选手"
		if(fromIndex!=-1&&toIndex!=-1){
			Collections.swap(addRanks, fromIndex, toIndex);
			result = true;
		}
		
		//如果交换Item不成功，就交换not
		if(!result){
			//如果鼠标为前者为-1,则为非名次item
			if (fromIndex == -1 && toIndex != -1) {
				// A non-winner dropped onto a winner trades places across the lists: it takes the
				// winner's slot in addRanks, and the winner takes its slot in notAddRanks, so both
				// list sizes stay the same.
				fromIndex = notAddRanks.indexOf(fromBean);
				if (fromIndex != -1 && toIndex != -1) {
					notAddRanks.remove(fromIndex);
					notAddRanks.add(fromIndex, toBean);
					
					addRanks.remove(toIndex);
					addRanks.add(toIndex, fromBean);
					
					result = true;
				}
				//如果鼠标在后者为-1,则为非后面的提示Item
			} else if(fromIndex != -1 && toIndex == -1) {
				// This is the mirror case, where a winner dropped onto a non-winner trades slots
				// in the same way.
				toIndex = notAddRanks.indexOf(toBean);
				if (fromIndex != -1 && toIndex != -1) {
					notAddRanks.remove(toIndex);
					notAddRanks.add(toIndex, fromBean);
					
					addRanks.remove(fromIndex);
					addRanks.add(fromIndex, toBean);
					result = true;
				}
			}else if(fromIndex==-1&&toIndex==-1){
				// When neither bean is a winner, they are swapped within notAddRanks; a header on
				// either side still gives -1 here, so the exchange fails.
				fromIndex = notAddRanks.indexOf(fromBean);
				toIndex = notAddRanks.indexOf(toBean);
				if (fromIndex != -1 && toIndex != -1) {
					Collections.swap(notAddRanks, fromIndex, toIndex);
					result = true;
				}
			}
		}

		// Only a successful exchange renumbers and redraws; a false result tells the caller that
		// nothing moved.
		if (result) {
			ranArray();
			notifyDataSetChanged();
		}
		return result;
	}

	/**
	 * 获取条目个数
	 */
	@Override
	public int getCount() {
		// Counts two header rows plus both lists, e.g. 1 + 3 + 1 + 2 = 7.
		return 1 + addRanks.size() + 1 + notAddRanks.size();
	}

	/**
	 * 条目种类
	 */
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * 条目种类
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_TAG_ADDED;
		} else if (position == addRanks.size() + 1) {
			return TYPE_TAG_NOT_ADDED;
		} else if (position <= addRanks.size()) {
			return TYPE_PLUGIN_ADDED;
		} else {
			return TYPE_PLUGIN_NOT_ADDED;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodler = null;
		// Rows are inflated per type. Because getItemViewType keeps types apart, a recycled
		// convertView has the same type and its tag holds a matching holder. Header rows set no
		// tag and need no holder.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case TYPE_TAG_ADDED:
				convertView = View.inflate(context, R.layout.editor_rank_added_item, null);
				TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				tvTitle.setText("获奖选手");
				break;
			case TYPE_TAG_NOT_ADDED:
				convertView = View.inflate(context, R.layout.editor_rank_added_item, null);
				TextView tvTitle1 = (TextView) convertView.findViewById(R.id.tv_title);
				tvTitle1.setText("未获奖选手");
				break;
			case TYPE_PLUGIN_ADDED:
				hodler = new ViewHolder();
				convertView = View.inflate(context, R.layout.editor_rank_content_item, null);
				hodler.ivDel = convertView.findViewById(R.id.iv_del_rank);
				hodler.ivMove = (ImageView) convertView.findViewById(R.id.iv_rank_move);
				hodler.tvSeq = (TextView) convertView.findViewById(R.id.tv_rank);
				hodler.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
				hodler.ivUserImg = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
				convertView.setTag(hodler);
				break;
			case TYPE_PLUGIN_NOT_ADDED:
				hodler = new ViewHolder();
				convertView = View.inflate(context, R.layout.editor_rank_content_not_item, null);
				hodler.ivMove = (ImageView) convertView.findViewById(R.id.iv_rank_add);
				hodler.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
				hodler.ivUserImg = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
				convertView.setTag(hodler);
				break;
			default:
				break;
			}
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// This is null for headers; the switch below reads it only for the two bean row types.
		MatchUserRank.RankBean rankBean = getRankBean(position);
		switch (getItemViewType(position)) {
		case TYPE_PLUGIN_ADDED:
			// Shows the rank set by ranArray followed by a dot, e.g. "2.".
			hodler.tvSeq.setText(rankBean.getRank() + ".");
			// A winner slot whose bean is not marked as added shows placeholder text in gray and a
			// blank avatar.
			if (rankBean.isAdd()) {
				hodler.tvName.setText(rankBean.getFull_name());
				hodler.tvName.setTextColor(context.getResources().getColor(R.color.tr_deep));
				MyImageLord.loadUrlTouxiangImage(hodler.ivUserImg, rankBean.getAvatar_url());
			} else {
				hodler.tvName.setText("待选择");
				hodler.tvName.setTextColor(context.getResources().getColor(R.color.tr_gray));
				hodler.ivUserImg.setImageResource(R.color.f1f1f3);
			}
			hodler.ivDel.setTag(rankBean);
			hodler.ivDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the index within addRanks, not the list position; the listener must
					// be set before any tap.
					onStateBtnClickListener.delAdded(getPosition(position));
				}
			});
			break;
		case TYPE_PLUGIN_NOT_ADDED:
			hodler.tvName.setText(rankBean.getFull_name());
			MyImageLord.loadUrlTouxiangImage(hodler.ivUserImg, rankBean.getAvatar_url());
			hodler.ivMove.setTag(rankBean);
			hodler.ivMove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the index within notAddRanks, not the list position.
					onStateBtnClickListener.addNotAdded(getPosition(position));
				}
			});
			break;

		default:
			break;
		}

		((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		return convertView;
	}

	/**
	 * 设置点击回调
	 */
	public void setOnStateBtnClickListener(OnStateBtnClickListener onStateBtnClickListener) {
		this.onStateBtnClickListener = onStateBtnClickListener;
	}

	/**
	 * 内部类
	 * 
	 */
	class ViewHolder {
		/** 去掉按钮 */
		View ivDel;
		/** 编辑图标图标 */
		ImageView ivMove;
		/** 排名文本 */
		TextView tvSeq;
		/** 名字文本 */
		TextView tvName;
		/** 头像图标 */
		CircleImageView ivUserImg;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface OnStateBtnClickListener {
		/**
		 * 去掉获奖状态
		 */
		void delAdded(int id);

		/**
		 * 增加到获奖状态
		 */
		void addNotAdded(int id);
	}
}
