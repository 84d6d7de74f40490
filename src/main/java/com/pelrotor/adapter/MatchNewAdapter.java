/*
 * Feeds a list of Match1d5 items into a list in which each row is either an advertisement banner
 * or a match card, chosen by the item's is_advert flag. getView inflates item_new_match once per
 * recycled view, caches its widgets in a ViewHolder tag, then hides one of the two sections and
 * fills the other. For a match card, the status string selects an icon, a caption and which
 * timestamp or final rank to show; an unknown status renders like a newly created match. Tapping
 * an ad records its tracking URL and opens its link in a viewer, while tapping a match opens the
 * detail screen through MainApplication.currentActivity.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchRank;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.RoundedTopImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.util.List;

public class MatchNewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	private List<Match1d5> list;
	private String key;
	private ImageLoader imageLoader;
	private Handler noplayerHandler;
	public static int TYPE_ALL = 1;
	public static int TYPE_PLAYER = 2;
	public static int TYPE_MANAGER = 3;
	/**
	 * 对话框
	 */
	private Dialog progressDialog;

	public void setNoplayerHandler(Handler handler) {
		this.noplayerHandler = handler;
	}

	public interface OnAdapterChangeListener {
		public void listRemove(int position);
	}

	/**
	 * The list is kept by reference, not copied, so the caller and addItem share it.
	 */
	public MatchNewAdapter(Activity context, List<Match1d5> list, String key) {
		this.context = context;
		this.list = list;
		this.key = key;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so ids are not stable across insertions or removals.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Match1d5 match = list.get(position);
		ViewHolder holder;
		// A recycled convertView must carry the ViewHolder set as its tag below, or the cast
		// fails.
		if (convertView == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_match, null);
			holder.ad = convertView.findViewById(R.id.adapter_matchnew_ad);
			holder.ad_img = (ImageView) convertView
					.findViewById(R.id.adapter_matchnew_ad_img);

			holder.rlRoot = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			holder.matchBanner = (RoundedTopImageView) convertView
					.findViewById(R.id.iv_top_img);
			holder.llManage = (LinearLayout) convertView
					.findViewById(R.id.ll_manage);
			holder.llPlayer = (LinearLayout) convertView
					.findViewById(R.id.ll_player);

			holder.gameImg = (CircleImageView) convertView
					.findViewById(R.id.iv_game_icon);
			holder.gameName = (TextView) convertView
					.findViewById(R.id.tv_game_name);
			holder.matchName = (TextView) convertView
					.findViewById(R.id.tv_match_name);
			holder.matchAward = (TextView) convertView
					.findViewById(R.id.tv_match_award);
			holder.enrollPerNum = (TextView) convertView
					.findViewById(R.id.tv_enroll_per);
			holder.enrollStartTime = (TextView) convertView
					.findViewById(R.id.tv_match_date);
			holder.matchState = (ImageView) convertView
					.findViewById(R.id.iv_match_state);
			holder.matchSelfState = (ImageView) convertView
					.findViewById(R.id.iv_self_match_state);
			holder.rankIcon = (ImageView) convertView
					.findViewById(R.id.iv_rank_icon);

			holder.matchStateDes = (TextView) convertView
					.findViewById(R.id.tv_match_state_des);
			holder.team = (ImageView) convertView.findViewById(R.id.iv_team);

			convertView.setTag(holder);
		}
		if (match != null) {
			// Each branch sets the visibility of both sections, so a recycled view that last
			// showed the other kind of item is reset.
			if (match.is_advert) {
				holder.ad.setVisibility(View.VISIBLE);
				holder.rlRoot.setVisibility(View.GONE);
				Glide.with(context).load(match.advert_photo)
						.placeholder(R.drawable.noimage).error(R.drawable.noimage)
						.into(holder.ad_img);

				// The cast assumes the ad view sits in a LinearLayout in item_new_match; any other
				// kind of layout params would throw ClassCastException.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ad
						.getLayoutParams();
				// The banner height keeps a ratio of 242:1000 to the width, which is the screen
				// width minus 40dp. For example, on a 1080 px screen where 40dp comes to 120 px, w
				// is 960 and the height is 960*242/1000 = 232 after integer division.
				int w = DeviceUtils.getScreenWidth(context)
						- DeviceUtils.dip2px(context, 40.0F);
				layoutParams.height = w * 242 / 1000;
				holder.ad.setLayoutParams(layoutParams);

				holder.ad.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tracking hit and the link each fire only for values that start with
						// http, so null values and other schemes are skipped. Any exception from
						// parsing the link or starting the viewer is caught, so a link that no app
						// can open does nothing.
						if (!ClickUtil.isFastDoubleClick(v, context)) {
							if (match.buried_point != null
									&& match.buried_point.startsWith("http")) {
								HttpUtil.hpAd(match.buried_point);
							}
							if (match.advert_link != null
									&& match.advert_link.startsWith("http")) {
								try {
									Uri uri = Uri.parse(match.advert_link);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									context.startActivity(intent);
								} catch (Exception e) {
								}
							}
						}
					}
				});
			} else {
				holder.rlRoot.setVisibility(View.VISIBLE);
				holder.ad.setVisibility(View.GONE);
				holder.rlRoot.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Started from MainApplication.currentActivity rather than the adapter's
						// context; the detail screen receives the match id and a pose of 0.
						Intent intent1 = new Intent(
								MainApplication.currentActivity,
								MatchDetailNewActivity.class);
						intent1.putExtra("match_id", match.id);
						intent1.putExtra("pose", 0);
						MainApplication.currentActivity
								.startActivity(intent1);
						MainApplication.currentActivity
								.overridePendingTransition(
										R.anim.in_from_right, R.anim.no);
					}
				});

				// The self-enrollment marker and the team or individual icon are set for every
				// match, so a recycled view never keeps the previous item's state.
				if (match.enroll_status) {
					holder.matchSelfState.setVisibility(View.VISIBLE);
				} else {
					holder.matchSelfState.setVisibility(View.GONE);
				}
				if (match.is_team) {
					holder.team.setImageResource(R.drawable.ico_match_team_item);
				} else {
					holder.team.setImageResource(R.drawable.ico_match_per_item);
				}
				// The player and manage sections are always hidden in this list, whatever the
				// item.
				holder.llPlayer.setVisibility(View.GONE);
				holder.llManage.setVisibility(View.GONE);
				MyImageLord.loadUrlImage(holder.gameImg, match.icon_url,
						R.drawable.nobigimage, R.drawable.nobigimage);

				holder.gameName.setText(match.game_name);
				holder.matchName.setText(match.name);
				if (match.total_reward != null && match.total_reward.length() > 0) {
					holder.matchAward.setText(match.total_reward);
				} else {
					holder.matchAward.setText("暂无奖励");
				}

				// Shows the number enrolled over the capacity, with ∞ when enrollment is
				// unlimited; for example, enroll_count 12 and max_enroll_count 64 give 12/64.
				String copyright = match.is_nolimited_enroll ? "∞"
						: (match.max_enroll_count + "");
				String per_enroll;
				per_enroll = match.enroll_count + "/" + copyright;
				holder.enrollPerNum.setText(per_enroll);
				// Reset before the status branches, because only the ended-with-rank case turns it
				// back on.
				holder.rankIcon.setVisibility(View.GONE);
				if (match.show_banner) {
					MyImageLord.loadUrlImage(holder.matchBanner,
							match.banner_url, R.drawable.nochanneltop,
							R.drawable.nochanneltop);
					holder.matchBanner.setVisibility(View.VISIBLE);
				} else {
					holder.matchBanner.setVisibility(View.GONE);
				}

				// This status renders as a newly created match.
				if (Match.STATUS_VERIFY.equals(match.status)) {
					holder.matchState
							.setImageResource(R.drawable.ico_match_not_start_item);
					holder.matchStateDes.setText("创建赛事");
					// A zero timestamp means unset and shows a placeholder. java.sql.Date's
					// getYear counts from 1900 and getMonth counts from 0, hence the +1900 and +1.
					// The fields are not zero-padded and use the default time zone.
					if (match.create_time != 0l) {
						Date date = new Date(match.create_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}

				} else if (Match.STATUS_VERIFIED.equals(match.status)) {//已审核
					holder.matchState
							.setImageResource(R.drawable.ico_match_not_start_item);
					holder.matchStateDes.setText("创建赛事");
					// A countdown replaces the creation date only when automatic enrollment start
					// is on, the start time is set and the server clock is still before it; the
					// caption then switches to the enrollment-start label. Otherwise the creation
					// date is shown, as for the previous status.
					if (match.is_auto_enrollstart && match.enroll_start_time != 0l
							&& MainApplication.serverTime < match.enroll_start_time) {
						String deadline = StringUtils.getDealineTime(
								MainApplication.serverTime,
								match.enroll_start_time);
						String dealine = "还有" + deadline;
						holder.enrollStartTime.setText(dealine);
						holder.matchStateDes.setText("报名开始");
					} else if (match.create_time != 0l) {
						Date date = new Date(match.create_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}
				} else if (Match.STATUS_ENROLL_START.equals(match.status)) {//报名开始
					holder.matchState
							.setImageResource(R.drawable.ico_pro_enroll_item);
					holder.matchStateDes.setText("报名开始");
					// Each later status shows the timestamp that matches it (enrollment start,
					// enrollment end, then match start), each with the same zero check and date
					// format.
					if (match.enroll_start_time != 0l) {
						Date date = new Date(match.enroll_start_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}
				} else if (Match.STATUS_ENROLL_END.equals(match.status)) {//报名结束
					holder.matchState
							.setImageResource(R.drawable.ico_match_enroll_end_item);
					holder.matchStateDes.setText("报名结束");
					if (match.enroll_end_time != 0l) {
						Date date = new Date(match.enroll_end_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}
				} else if (Match.STATUS_START.equals(match.status)) {//开始
					holder.matchState
							.setImageResource(R.drawable.ico_match_pro_item);
					holder.matchStateDes.setText("赛事开始");
					if (match.start_time != 0l) {
						Date date = new Date(match.start_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}
				} else if (Match.STATUS_END.equals(match.status)) {
					holder.matchState
							.setImageResource(R.drawable.ico_match_end_item);
					// For an ended match, a present match_rank replaces the end date with the
					// rank; without a rank, the end time is shown.
					final MatchRank matchRank = match.match_rank;
					if (matchRank == null) {
						holder.matchStateDes.setText("比赛结束");
						if (match.end_time != 0l) {
							Date date = new Date(match.end_time);
							String endTime = (date.getYear() + 1900) + "/"
									+ (date.getMonth() + 1) + "/" + date.getDate();
							holder.enrollStartTime.setText(endTime);
						} else {
							holder.enrollStartTime.setText("暂无");
						}
					} else {
						holder.matchStateDes.setText("赛事排名");
						// Ranks 1 and 2 get their own icons and labels, and any other value below
						// 4 takes the third-place icon. A rank of 4 or more shows only text; for
						// example, rank 7 puts 7 between the fixed prefix and suffix.
						if (matchRank.rank < 4) {// 前三名
							holder.rankIcon.setVisibility(View.VISIBLE);
							if (matchRank.rank == 1) {
								holder.rankIcon
										.setImageResource(R.drawable.ico_matchinfo_first_s);
								holder.enrollStartTime.setText("冠军");
							} else if (matchRank.rank == 2) {
								holder.rankIcon
										.setImageResource(R.drawable.ico_matchinfo_second_s);
								holder.enrollStartTime.setText("亚军");
							} else {
								holder.rankIcon
										.setImageResource(R.drawable.ico_matchinfo_third_s);
								holder.enrollStartTime.setText("季军");
							}
						} else {
							holder.enrollStartTime.setText("第 "
									+ matchRank.rank + " 名");
						}
					}
				} else {
					// Any status not matched above, including null, renders as the creation state,
					// with the creation date.
					holder.matchState
							.setImageResource(R.drawable.ico_match_not_start_item);
					holder.matchStateDes.setText("创建赛事");
					if (match.create_time != 0l) {
						Date date = new Date(match.create_time);
						String endTime = (date.getYear() + 1900) + "/"
								+ (date.getMonth() + 1) + "/" + date.getDate();
						holder.enrollStartTime.setText(endTime);
					} else {
						holder.enrollStartTime.setText("暂无");
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Appends to the shared list without notifying observers, so call notifyDataSetChanged
	 * afterwards for the row to appear.
	 */
	public void addItem(Match1d5 m) {
		list.add(m);
	}

	private final class ViewHolder {
		ImageView ad_img;
		View ad;
		CircleImageView gameImg;
		TextView gameName, matchName, matchAward, enrollPerNum,
				matchStateDes, enrollStartTime;

		ImageView matchState, rankIcon, team, matchSelfState;
		LinearLayout llPlayer, llManage;
		RelativeLayout rlRoot;
		RoundedTopImageView matchBanner;
	}

	/**
	 * Ignores a null observer instead of passing it to BaseAdapter, whose observable throws when
	 * asked to unregister null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Returns the backing list itself, so edits to it change what the adapter shows once the
	 * adapter is notified.
	 */
	public List<Match1d5> getAllList() {
		return list;
	}

}
