/*
 * Shows user search results as list rows, each with an avatar, a nick name, a second line and a
 * follow control. The name is highlighted by the search key, and the second line is either the
 * user's description or their follower count. Each row is bound to a UserSearch object from the
 * shared list. A tap on the row opens that user's page. A tap on the follow control first requires
 * login, then either follows the user at once or asks before unfollowing. Network replies change
 * the same UserSearch object in place and call notifyDataSetChanged, so every visible row is
 * rebound from the updated data.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.pelrotor.bean.UserSearch;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.TextClickableSpan;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserSearchAdapter extends BaseAdapter {

    /**
     * Kept as an Activity rather than a plain Context because a row tap calls
     * overridePendingTransition for the slide-in animation, and the confirmation dialog is built
     * on it.
     */
    private Activity context;
    /**
     * Held by reference: the follow callbacks change these UserSearch objects in place, and
     * changes the owner makes to the list show after notifyDataSetChanged.
     */
    private List<UserSearch> list;
    /**
     * Search term; when it is null or empty the plain nick name is shown, otherwise it is passed
     * to the highlighter for each name.
     */
    private String key;
    /**
     * Chooses the row's second line. The setter does not rebind rows, so changing it needs a later
     * notifyDataSetChanged to show on existing rows.
     */
    private boolean showDes;

    public void setShowDes(boolean showDes) {
        this.showDes = showDes;
    }

    public UserSearchAdapter(Activity context, List<UserSearch> list, String key) {
        this.context = context;
        this.list = list;
        this.key = key;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before results arrive and
        // getView is then never asked for a row.
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only a new row is inflated and looked up; a recycled row reuses the holder stored in its
        // tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_user,parent,false);
            holder.userImg = (CircleImageView) convertView.findViewById(R.id.user_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.attenNot = (TextView) convertView.findViewById(R.id.tv_atten_not);
            holder.llAtten = convertView.findViewById(R.id.ll_atten);
            holder.tvFansi = (TextView) convertView.findViewById(R.id.tv_fensi);
            holder.root = convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field and listener below is set again on each call, because a recycled view may
        // still show the previous user's state.
        final UserSearch userSearch = list.get(position);
        MyImageLord.loadUrlTouxiangImage(holder.userImg, userSearch.avatar_url);
        if(showDes){
            // An empty or null description falls back to a fixed placeholder text instead of a
            // blank line.
            holder.tvFansi.setText(TextUtils.isEmpty(userSearch.description) ?"暂无简介":userSearch.description);
        }else{
            holder.tvFansi.setText("粉丝：" + userSearch.follower_count);
        }

        if (TextUtils.isEmpty(key)) {
            holder.tvName.setText(userSearch.nick_name);
        } else {
            TextClickableSpan.setTextHighlight(key, userSearch.nick_name, holder.tvName);
        }
        // The signed-in user's own row gets no follow control. Any other row shows exactly one
        // control: llAtten when already followed, attenNot when not.
        if (userSearch.uid == MainApplication.getApplication().getUid()) {
            holder.llAtten.setVisibility(View.GONE);
            holder.attenNot.setVisibility(View.GONE);
        } else {
            if (userSearch.is_followed) {
                holder.llAtten.setVisibility(View.VISIBLE);
                holder.attenNot.setVisibility(View.GONE);
            } else {
                holder.llAtten.setVisibility(View.GONE);
                holder.attenNot.setVisibility(View.VISIBLE);
            }
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the user's own row does nothing; any other row opens that user's page
                // with the uid as the extra "uid".
                if (userSearch.uid != MainApplication.getApplication().getUid()) {
                    Intent intent = new Intent(context, TAUserActivity.class);
                    intent.putExtra("uid", userSearch.uid);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        holder.attenNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both follow controls share this handler. attenUser reads is_followed at tap time
                // to pick follow or unfollow, and a signed-out user goes to login instead.
                if (!MainApplication.getApplication().isLogin()) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    attenUser(position, userSearch);
                }
            }
        });

        holder.llAtten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MainApplication.getApplication().isLogin()) {
                    context.startActivity(new Intent(context, LoginNewActivity.class));
                } else {
                    attenUser(position, userSearch);
                }
            }
        });

        return convertView;
    }

    /**
     * Already followed users go through a confirmation dialog; anyone else is followed right away.
     */
    private void attenUser(int pos, final UserSearch userSearch) {
        Observable<String> observable = HttpMethodUtils.getInstance().apiService.followUser(MainApplication.getApplication().getAccess_token(), userSearch.uid + "");
        if (userSearch.is_followed) {
            showNormalMoreAttenDialog(userSearch);
        } else {
            // The request runs on an IO thread and its callbacks on the main thread, so the
            // adapter can be changed and notified directly inside them.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The count only rises when the cached state was not followed, so a
                            // second success for the same user does not count twice; for example
                            // 10 followers becomes 11 and followed.
                            if (!userSearch.is_followed) {
                               userSearch.follower_count= userSearch.follower_count+1;
                            }
                            userSearch.is_followed = true;
                            // Rebinds the visible rows, so this row switches to the followed
                            // control and shows the new count.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                           ToastUtils.show("关注失败:"+errorMsg);
                        }
                    });
        }
    }

    /**
     * The unfollow request is sent only from the negative button; the positive button just closes
     * the dialog.
     */
    private void showNormalMoreAttenDialog(final UserSearch userSearch) {
        AlertDialog.Builder normalMoreButtonDialog = new AlertDialog.Builder(context);
        normalMoreButtonDialog.setTitle("真的要取消关注吗？");
        normalMoreButtonDialog.setMessage("");
        DialogInterface.OnClickListener setListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE://手滑了
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE://是的
                        // Sends the unfollow request with the same token and string uid format as
                        // the follow request.
                        Observable<String> observable = HttpMethodUtils.getInstance().apiService.unfollowUser(MainApplication.getApplication().getAccess_token(), userSearch.uid + "");
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        // This mirrors the follow path. While
                                        // followed, 10 followers becomes 9 and not followed.
                                        if (userSearch.is_followed) {
                                            userSearch.follower_count=userSearch.follower_count-1;
                                        } else {
                                           userSearch.follower_count= userSearch.follower_count+1;
                                        }
                                        userSearch.is_followed = !userSearch.is_followed;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(int errorCode, String errorMsg) {
                                       ToastUtils.show("关注失败");
                                    }
                                });
                        // The dialog closes at once, and the row changes only when the reply
                        // arrives.
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }

        };
        normalMoreButtonDialog.setPositiveButton("手滑了", setListener);
        normalMoreButtonDialog.setNegativeButton("是的", setListener);
        normalMoreButtonDialog.create().show();
    }

    /**
     * Caches the row's child views so findViewById runs once for each inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        CircleImageView userImg;
        TextView tvName;
        TextView attenNot;
        View llAtten;
        TextView tvFansi;
        View root;

    }
}
