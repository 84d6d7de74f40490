/*
 * Binds a list of recommended users to rows that show the avatar, nickname, follower count,
 * description, a follow/unfollow button and up to three topic links. getView recycles row views
 * through a ViewHolder stored in the view tag. The follow button sends an asynchronous follow or
 * unfollow request. A successful response flips the record's is_follow flag and calls
 * notifyDataSetChanged, which rebinds the row with the opposite icon and action. Topic and avatar
 * taps start other activities through the hosting Activity.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.main.SearchActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.pelrotor.bean.UserRecord;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 社区-推荐adapter
 */
public class FollowRecommendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Backing records, shared with the caller. The follow callbacks change entries in place, so
     * the caller sees the updated is_follow values.
     */
    private List<UserRecord> list;
    /**
     * Kept as an Activity rather than a plain Context because the click handlers call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity context;
    private Handler handler;
    public int choose;

    public FollowRecommendAdapter(Activity c, List<UserRecord> l) {
        this.list = l;
        this.context =c;
        this.choose = choose;
        this.handler = handler;
        // Inflater taken from the activity's system service, used only when a row has to be built
        // from scratch.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 这个是调用系统的服务
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // One row per record, including null entries, which are counted but left unbound.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserRecord userRecord = list.get(position);
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in its tag; only a new view needs a new
        // holder.
        if (convertView == null)
            holder = new ViewHolder();
        else
            holder = (ViewHolder) convertView.getTag();

        if (convertView == null) {
            // Inflated without a parent, so the root's layout params from the XML are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.adapter_follow_recommend, null);
            holder.header = convertView.findViewById(R.id.adapter_follow_recommend_header);
            holder.header2 = convertView.findViewById(R.id.adapter_follow_recommend_header2);


            holder.avatar = (ImageView)convertView.findViewById(R.id.adapter_follow_recommend_avatar);
            holder.nick_name = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_nickname);
            holder.fans = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_fans);
            holder.slogan = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_slogan);
            holder.follow = (ImageView) convertView.findViewById(R.id.adapter_follow_recommend_follow);
            //topic1
            holder.topic1 = convertView.findViewById(R.id.adapter_follow_recommend_topic1);
            holder.topic1_title = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_topic1_title);
            //topic2
            holder.topic2 = convertView.findViewById(R.id.adapter_follow_recommend_topic2);
            holder.topic2_title = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_topic2_title);
            //topic3
            holder.topic3 = convertView.findViewById(R.id.adapter_follow_recommend_topic3);
            holder.topic3_title = (TextView)convertView.findViewById(R.id.adapter_follow_recommend_topic3_title);

            // Storing the holder lets later calls with this recycled view skip every findViewById
            // lookup.
            convertView.setTag(holder);
        }

        // A null record skips all binding, so the row keeps whatever its views already show.
        if (userRecord != null) {
            // Only the first row shows the two header views. They must be hidden explicitly on
            // other rows because a recycled view may come from row 0.
            if(position == 0){
                holder.header.setVisibility(View.VISIBLE);
                holder.header2.setVisibility(View.VISIBLE);
            }else{
                holder.header.setVisibility(View.GONE);
                holder.header2.setVisibility(View.GONE);
            }
            MyImageLord.loadUrlTouxiangImage(holder.avatar, userRecord.avatar_url);
            holder.nick_name.setText(userRecord.nick_name);
            holder.slogan.setText(userRecord.description);
            // Shows the follower count after a fixed label, for example "粉丝：" followed by 12 for a
            // count of 12.
            holder.fans.setText("粉丝："  + userRecord.follow_count);
            // Icon and click action are both chosen from is_follow on every bind, so a recycled
            // button never keeps the previous user's action.
            if(userRecord.is_follow){
                holder.follow.setImageResource(R.drawable.ico_followed);
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the current access token and the user's uid converted to a string.
                        // The request runs on the io scheduler and the result is delivered on the
                        // main thread, so the callbacks can touch views.
                        HttpMethodUtils.getInstance().apiService
                                .unfollowUser(
                                        MainApplication.getApplication().getAccess_token(),
                                        userRecord.uid + "")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Changes only the local record and then refreshes. The
                                        // next getView for this row switches to the follow icon
                                        // and the follow request.
                                        userRecord.is_follow = false;
                                        notifyDataSetChanged();
                                    }

                                    // A failed request leaves is_follow unchanged, so the button
                                    // keeps its current state.
                                    @Override
                                    public void onFail(int code, String message) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                    }
                                });
                    }
                });
            }else{
                holder.follow.setImageResource(R.drawable.ico_follow_add);
                holder.follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirror of the unfollow call: same token, uid as a string, and the same
                        // threading.
                        HttpMethodUtils.getInstance().apiService
                                .followUser(
                                        MainApplication.getApplication().getAccess_token(),
                                        "" + userRecord.uid)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Marks the record as followed. The refresh then shows the
                                        // followed icon and wires the button to unfollow.
                                        userRecord.is_follow = true;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(int code, String message) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                    }
                                });
                    }
                });
            }
            // Topic slots are filled in order. A list of two topics shows slots 1 and 2 and hides
            // slot 3, and a null or empty list hides all three.
            if(userRecord.topics != null &&  userRecord.topics.size() > 0){
                holder.topic1.setVisibility(View.VISIBLE);
                holder.topic1_title.setText(userRecord.topics.get(0).title);
                holder.topic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a tap that ClickUtil judges to be a rapid repeat, so one tap
                        // cannot open the detail screen twice.
                        if (ClickUtil.isFastDoubleClick(v,context)) {
                            return;
                        }
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        // The topic is read from the record at tap time, not captured at bind
                        // time, so it reflects the list as it is then.
                        intent.putExtra("topic_id", userRecord.topics.get(0).topic_id);
                        intent.putExtra("topic_type", userRecord.topics.get(0).type);
                        // topicIndex is always -1 from this screen.
                        intent.putExtra("topicIndex", -1);
                        // Started for a result with SearchActivity's request code, so the hosting
                        // activity's onActivityResult receives the outcome under that code.
                        context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                });
            }else{
                holder.topic1.setVisibility(View.GONE);
            }
            if(userRecord.topics != null && userRecord.topics.size() > 1){
                holder.topic2.setVisibility(View.VISIBLE);
                holder.topic2_title.setText(userRecord.topics.get(1).title);
                holder.topic2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v,context)) {
                            return;
                        }
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topic_id", userRecord.topics.get(1).topic_id);
                        intent.putExtra("topic_type", userRecord.topics.get(1).type);
                        intent.putExtra("topicIndex", -1);
                        context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                });
            }else{
                // Hidden explicitly so a recycled row that once had two topics does not keep
                // showing stale content.
                holder.topic2.setVisibility(View.GONE);
            }
            if(userRecord.topics != null && userRecord.topics.size() > 2){
                holder.topic3.setVisibility(View.VISIBLE);
                holder.topic3_title.setText(userRecord.topics.get(2).title);
                holder.topic3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v,context)) {
                            return;
                        }
                        Intent intent = new Intent(context, TopicDetailActivity.class);
                        intent.putExtra("topic_id", userRecord.topics.get(2).topic_id);
                        intent.putExtra("topic_type", userRecord.topics.get(2).type);
                        intent.putExtra("topicIndex", -1);
                        context.startActivityForResult(intent, SearchActivity.TOPIC_DETAIL);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                });
            }else{
                holder.topic3.setVisibility(View.GONE);
            }


            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping your own avatar does nothing; any other uid opens that user's
                    // profile page.
                    if(userRecord.uid != MainApplication.getApplication().getUid()){
                        Intent intent = new Intent(context, TAUserActivity.class);
                        intent.putExtra("uid",userRecord.uid);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Caches every child view a row needs so rebinding a recycled row is only setter calls.
     */
    private final class ViewHolder {
        View header;
        View header2;
        ImageView avatar;
        TextView nick_name;
        TextView fans;
        TextView slogan;
        ImageView follow;
        View topic1;
        TextView topic1_title;
        View topic2;
        TextView topic2_title;
        View topic3;
        TextView topic3_title;
    }

    public interface OnAdapterChangeListener {
        abstract void listRemove(int position);
    }

    /**
     * A null observer is ignored instead of being passed on to BaseAdapter's unregister.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
