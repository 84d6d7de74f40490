/*
 * Shows a list of match notifications, one row per event, with the time since posting, a title,
 * the content text and an icon. Unread rows use the layout's own colors and read rows are drawn in
 * tr_dark. A tap is debounced. If the event is unread, the tap sends a DELETE request on a
 * background thread and marks the event read at once. It then opens a screen chosen by event_name.
 * Seven event kinds first fetch match details through Retrofit/RxJava and share progressDialog
 * with that request's callbacks. Most other kinds start MatchDetailNewActivity or
 * MatchScoreNewActivity straight away, and two kinds open nothing.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchmenu.MatchMenuActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;

import com.pelrotor.bean.Game;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.MatchEvent;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchEventAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so addItem and getAllList work on the caller's own list.
     */
    private List<MatchEvent> list;
    private Activity context;
    private ImageLoader imageLoader;
    /**
     * Created by getMatchDetailed, which passes the previous instance back into showLoadingDialog.
     * Both request callbacks and the handler field dismiss it, and each checks it for null first.
     */
    private Dialog progressDialog;
    private boolean allread = false;

    public MatchEventAdapter(Activity context, List<MatchEvent> items) {
        this.list = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public void allread() {
        this.allread = true;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids move whenever items are inserted ahead of a row.
        return position;
    }

    /**
     * Reuses convertView through the ViewHolder in its tag, binds the event at this position, and
     * sets a new click listener on every bind so the listener always refers to the event now
     * shown.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MatchEvent matchEvent = list.get(position);
        final ViewHolder holder;
        // Two separate convertView null checks are needed: the first picks a new or cached holder,
        // and the second inflates and fills it. The order matters because convertView is only
        // reassigned in the second block.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_matchevent, null);
            holder.matchIco = (ImageView) convertView.findViewById(R.id.adapter_matchevent_ico);
            holder.time = (TextView) convertView.findViewById(R.id.adapter_matchevent_time);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_matchevent_title);
            holder.content = (TextView) convertView.findViewById(R.id.adapter_matchevent_content);
            holder.jiantou = (ImageView) convertView.findViewById(R.id.adapter_matchevent_more);
            // The arrow drawable and the three color lists are captured from the freshly inflated
            // layout. A recycled row that was dimmed for a read event can then be restored exactly
            // when it is bound to an unread one.
            holder.defaultArrow = holder.jiantou.getDrawable();
            holder.defaultTitleColors = holder.title.getTextColors();
            holder.defaultTimeColors = holder.time.getTextColors();
            holder.defaultContentColors = holder.content.getTextColors();
            convertView.setTag(holder);
        }
        // A null entry skips binding, so the row keeps whatever a recycled view last showed.
        if (matchEvent != null) {
            holder.time.setText(StringUtils.getTimeDiff(matchEvent.postTime));
            holder.title.setText(matchEvent.n);
            // Both branches set the arrow and all three text colors, so no state from a recycled
            // row's earlier event carries over.
            if (matchEvent.unread) {
                holder.jiantou.setImageDrawable(holder.defaultArrow);
                holder.title.setTextColor(holder.defaultTitleColors);
                holder.time.setTextColor(holder.defaultTimeColors);
                holder.content.setTextColor(holder.defaultContentColors);
            } else {
                holder.jiantou.setImageResource(R.drawable.ico_matchevent_more_dark);
                holder.title.setTextColor(context.getResources().getColor(R.color.tr_dark));
                holder.time.setTextColor(context.getResources().getColor(R.color.tr_dark));
                holder.content.setTextColor(context.getResources().getColor(R.color.tr_dark));
            }
            // The application's game list supplies fallback icons. If it is null or empty, the row
            // gets nomatchimage.
            List<Game> games = MainApplication.getApplication().getGames();


            // Only an icon_url starting with "http" is loaded directly. Null or any other value
            // falls back to the thumbnail of the game with the same game_id.
            if (matchEvent.icon_url != null && matchEvent.icon_url.startsWith("http")) {
                MyImageLord.loadUrlMatchImage(holder.matchIco,matchEvent.icon_url);
            } else {
                // The loop does not stop at the first match. If several games share the id, each
                // one starts a load and the last one wins. For example, with ids [3, 5, 3] and
                // game_id 3, the image is loaded twice. When no id matches, getGame stays false.
                boolean getGame = false;
                if (games != null && games.size() > 0) {
                    for (int i = 0; i < games.size(); i++) {
                        if (matchEvent.game_id == games.get(i).id) {
                            getGame = true;
                            MyImageLord.loadUrlMatchImage(holder.matchIco,games.get(i).thumbnail_url );
                        }
                    }
                }
                if (!getGame) {
                    holder.matchIco.setImageResource(R.drawable.nomatchimage);
                }
            }
            holder.content.setText(MatchEvent.replace(matchEvent));


            // Receives the response of the delete request. The row was already redrawn as read
            // before that response arrives, so the result does not change the row.
            final Handler deleteMatchEventHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (null != msg && null != msg.obj) {

                    }
                }
            };
            // A final copy lets the anonymous listener redraw this row's views when it marks the
            // event read.
            final ViewHolder clickHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v,context)) {
                        // The request runs on a new thread because the main thread may not do
                        // network I/O. unread is set to false on the model right away, so later
                        // binds draw the row dark, and a second tap does not send the request
                        // again.
                        if ((matchEvent.unread)) {
                            // 设置已读
                            new Thread() {
                                public void run() {
                                    // The map carries the three parameters plus a "values" entry
                                    // that lists their names.
                                    List<String> list = new ArrayList<String>();
                                    list.add("uid");
                                    list.add("key");
                                    list.add("access_token");
                                    HashMap<String, Object> values = new HashMap<String, Object>();
                                    values.put("uid", "" + MainApplication.getApplication().getUid());
                                    values.put("key", matchEvent.key);
                                    values.put("access_token", MainApplication.getApplication().getAccess_token());
                                    values.put("values", list);
                                    HttpUtil.delete(HttpUtil.getMATCH_IP(context) + HttpUtil.MATCH_EVENT, values, deleteMatchEventHandler);
                                }
                            }.start();
                            matchEvent.unread = false;
                            clickHolder.jiantou.setImageResource(R.drawable.ico_matchevent_more_dark);
                            clickHolder.title.setTextColor(context.getResources().getColor(R.color.tr_dark));
                            clickHolder.time.setTextColor(context.getResources().getColor(R.color.tr_dark));
                            clickHolder.content.setTextColor(context.getResources().getColor(R.color.tr_dark));
                        }


                        // String constants are compared with equals on the constant, so a null
                        // event_name falls through to the final else branch and opens
                        // MatchDetailNewActivity. The first seven kinds go through
                        // getMatchDetailed, which opens MatchMenuActivity only after the fetch
                        // succeeds.
                        if (MatchEvent.EVENT_NAME_BUILD_MATCH_SUCCESS.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);

                        }else if (MatchEvent.EVENT_NAME_BUILD_MATCH_FAIL.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_START_ENROLL.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_FULL_ENROLL.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_DEADLINE_ENROLL.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_OVER_MATCH.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_STAGE_END.equals(matchEvent.event_name)){
                            getMatchDetailed(matchEvent.match_id);
                        }else if (MatchEvent.EVENT_NAME_CANCEL_ROLE.equals(matchEvent.event_name)){
                            // no page is opened for this event
                        }else if (MatchEvent.EVENT_NAME_CONFIRM_ROLE.equals(matchEvent.event_name)){
                            // no page is opened for this event
                        }else if (MatchEvent.EVENT_NAME_START_MATCH.equals(matchEvent.event_name)){
                            // Match start opens the detail screen with match_id only and no "pose"
                            // extra.
                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_RECEIVE_ARBITRATION.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            // Arbitration and enroll-success events pass "pose" 2.
                            intent.putExtra("pose", 2);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else if (MatchEvent.EVENT_NAME_ENROLL_SUCCESS.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 2);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else if (MatchEvent.EVENT_NAME_CONFIRM_FIRST_VS.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            // This event and the four VS-result events after it pass "pose" 3.
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else if (MatchEvent.EVENT_NAME_CONFIRM_VS.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else if (MatchEvent.EVENT_NAME_AWAIT_CONFIRM_VS_RESULT.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_WIN_VS_RESULT.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_LOSE_VS_RESULT.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_DISPUTE_VS_RESULT.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("pose", 3);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_JUDGE_WIN_VS_RESULT.equals(matchEvent.event_name)){

                            // Judged results open the score screen, which is given both match_id
                            // and vs_id.
                            Intent intent = new Intent(context, MatchScoreNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("vs_id", matchEvent.vs_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else if (MatchEvent.EVENT_NAME_JUDGE_LOSE_VS_RESULT.equals(matchEvent.event_name)){
                            Intent intent = new Intent(context, MatchScoreNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            intent.putExtra("vs_id", matchEvent.vs_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                        }else if (MatchEvent.EVENT_NAME_OVER_ALL_VS.equals(matchEvent.event_name)){

                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }else {

                            // Any other event name, including null, opens the detail screen with
                            // match_id alone.
                            Intent intent = new Intent(context, MatchDetailNewActivity.class);
                            intent.putExtra("match_id", matchEvent.match_id);
                            context.startActivity(intent);
                            context.overridePendingTransition(R.anim.in_from_right, R.anim.no);

                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Appends to the shared list without notifying observers, so the caller must call
     * notifyDataSetChanged before the list view shows the new row.
     */
    public void addItem(MatchEvent info) {
        list.add(info);
    }

    public List<MatchEvent> getAllList() {
        return list;
    }

    /**
     * Besides the row views, it keeps each row's original arrow drawable and text colors so unread
     * styling can be restored on recycled rows.
     */
    private final class ViewHolder {
        ImageView matchIco;
        TextView time;
        TextView title;

        TextView content;
        ImageView jiantou;
        Drawable defaultArrow;
        ColorStateList defaultTitleColors;
        ColorStateList defaultTimeColors;
        ColorStateList defaultContentColors;
    }

    /**
     * A null observer is ignored rather than passed to BaseAdapter, whose observable throws
     * IllegalArgumentException for null.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * 回调接口.
     */
    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

    /**
     * Follows the same path as the success callback of getMatchDetailed. It dismisses the dialog
     * and checks the JSON with HttpUtil.checkError. If Match1d5 parses to a non-null entity, it
     * opens MatchMenuActivity with that entity's id and the raw JSON string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if (null != msg && null != msg.obj) {
                // Appending an empty string turns msg.obj into its String form.
                String json = msg.obj + "";
                if (HttpUtil.checkError(json, true, true, false)) {
                    Match1d5 match1d5 = Match1d5.getMatch1d5(JsonParser.decode(json));
                    if (null != match1d5) {
                        Intent intent = new Intent(context, MatchMenuActivity.class);
                        intent.putExtra("match_id", match1d5.id);
                        intent.putExtra("matchJson", json);
                        context.startActivity(intent);
                        context.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                    }
                }
            }
        }
    };

    /**
     * Shows the loading dialog, runs the request on the io scheduler and delivers results on the
     * main thread. The callbacks need the main thread because they dismiss the dialog and start
     * activities.
     */
    private void getMatchDetailed(long match_Id){

        progressDialog = DialogUtil.showLoadingDialog(context, progressDialog);
        HttpMethodUtils.getInstance().apiService
                .getMatchDetail2019(match_Id,0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(String match1d5) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }

                            // The raw response string is passed on as "matchJson", and only the id
                            // is read from the parsed entity. If parsing gives null, the dialog is
                            // already gone and nothing opens.
                            Match1d5 match1d5Entity = Match1d5.getMatch1d5(JsonParser.decode(match1d5));
                            if (null != match1d5Entity) {
                                Intent intent = new Intent(context, MatchMenuActivity.class);
                                intent.putExtra("match_id", match1d5Entity.id);
                                intent.putExtra("matchJson", match1d5);
                                context.startActivity(intent);
                                context.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                            }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (progressDialog != null) {
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    }
                });
    }
}
