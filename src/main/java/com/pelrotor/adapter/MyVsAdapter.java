/*
 * Turns a list of MyVs records into list rows, each drawn as one of three blocks inside the same
 * inflated layout: a result summary, a multi-player match card, or a one-on-one opponent card that
 * can be headed by a group standings table. getView picks the block from isResult and from whether
 * players has entries, then fills texts, colours and icons. It also attaches click handlers that
 * open score or chat screens on the host Activity, copy contact details, place a call, or post a
 * JSON description of a player to the supplied Handler. The adapter keeps the caller's list by
 * reference, so setItems and addItem only show up after the caller asks the list widget to
 * refresh. Recycled rows reuse a ViewHolder stored as the view tag, which is why every bind resets
 * visibility and listeners for the block it shows.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.chat.ChatActivity;
import cn.ralretix.android.matchmenu.TodoActivity;
import cn.ralretix.android.matchscore.MatchScoreMultisingleNewActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;

import com.pelrotor.bean.GroupRank;
import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.MyVs;
import com.pelrotor.bean.MyVsPlayer;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("WrongViewCast")
public class MyVsAdapter extends BaseAdapter {

    /**
     * The host screen, typed as Activity rather than Context because the click handlers call
     * startActivityForResult and overridePendingTransition on it.
     */
    private Activity context;
    /**
     * The backing list, shared by reference with the caller. getCount, getItem and getView read it
     * directly, and getView also reads the previous element to decide whether a row opens a new
     * group.
     */
    private List<MyVs> list;
    private LayoutInflater inflater;
    /**
     * Receives a message with what 0 whose obj is a JSON string of a tapped player's contact
     * fields, sent from the multi-player card; the host decides what to do with it.
     */
    private Handler handler;
    private ImageLoader imageLoader;
    /**
     * When true, the opponent card's score button is drawn active in the CREATE and AWAIT_CONFIRM
     * states. It only changes styling: the button's click handler is attached in every opponent
     * state either way.
     */
    private boolean is_player_referee = false;

    public MyVsAdapter(Activity context, List<MyVs> items,
                       boolean is_player_referee, Handler handler) {
        this.handler = handler;
        this.list = items;
        this.context = context;
        this.is_player_referee = is_player_referee;
        // Obtained once from the Activity and used for the row layout; the per-player and per-rank
        // sub-rows are inflated through LayoutInflater.from(context) instead.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; the count always follows the current list reference.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @SuppressLint("InflateParams")
    public void setItems(List<MyVs> myVss) {
        // Swaps only the reference and does not call notifyDataSetChanged, so the caller must
        // refresh the widget. Later addItem calls then append to this new list.
        this.list = myVss;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before the holder is resolved; the item may be null, which is handled further
        // down.
        final MyVs myVs = list.get(position);
        final ViewHolder holder;
        // A new holder is made only when there is no recycled view; a recycled view brings back
        // the holder that was stored as its tag when it was first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Inflated without a parent. Every child view is looked up once here and cached in the
        // holder, so later binds of the recycled view skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_myvs,
                    null);
            holder.line = convertView.findViewById(R.id.adapter_myvs_line);

            holder.result = convertView.findViewById(R.id.adapter_myvs_result);
            holder.result_info = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_result_info);
            holder.result_rank = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_result_rank);
            holder.result_ico = (ImageView) convertView
                    .findViewById(R.id.adapter_myvs_result_ico);
            holder.groupscore = convertView
                    .findViewById(R.id.adapter_myvs_groupscore);
            holder.groupscore_title = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_groupscore_title);
            holder.groupscore_players = (LinearLayout) convertView
                    .findViewById(R.id.adapter_myvs_groupscore_players);
            holder.vs = convertView.findViewById(R.id.adapter_myvs_vs);
            holder.title = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_title);
            holder.touxiang = (ImageView) convertView
                    .findViewById(R.id.adapter_myvs_touxiang);
            holder.full_name = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_full_name);
            holder.id_name = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_id_name);
            holder.status = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_status);
            holder.phone = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_phone);
            holder.phoneline = convertView
                    .findViewById(R.id.adapter_myvs_phone_line);
            holder.qq = (TextView) convertView.findViewById(R.id.adapter_myvs_qq);
            holder.wechat = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_wechat);
            holder.message_bt = convertView
                    .findViewById(R.id.adapter_myvs_message_bt);
            holder.message_ico = (ImageView) convertView
                    .findViewById(R.id.adapter_myvs_message_ico);
            holder.message_info = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_message_info);
            holder.vs_bt = convertView.findViewById(R.id.adapter_myvs_vs_bt);
            holder.vs_ico = (ImageView) convertView
                    .findViewById(R.id.adapter_myvs_vs_ico);
            holder.vs_info = (TextView) convertView
                    .findViewById(R.id.adapter_myvs_vs_info);
            holder.iswin = (ImageView) convertView
                    .findViewById(R.id.adapter_myvs_iswin);

            holder.multisingle = convertView.findViewById(R.id.adapter_myvs_multisingle);
            holder.multisingle_title = (TextView) convertView.findViewById(R.id.adapter_myvs_multisingle_title);
            holder.multisingle_players = (LinearLayout) convertView.findViewById(R.id.adapter_myvs_multisingle_players);
            holder.multisingle_status = (TextView) convertView.findViewById(R.id.adapter_myvs_multisingle_status);
            holder.multisingle_iswin = (ImageView) convertView.findViewById(R.id.adapter_myvs_multisingle_iswin);
            // Stores the holder so the recycled-view path above can get it back with getTag.
            convertView.setTag(holder);
        }
        // A null item skips all binding, so the row keeps whatever the recycled view last showed,
        // or the layout defaults for a fresh view.
        if (myVs != null) {
            // Result rows show only the summary block; the separator, standings, opponent card and
            // multi-player card are all hidden so a recycled card row does not leak through.
            if (myVs.isResult) {
                holder.result.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.groupscore.setVisibility(View.GONE);
                holder.vs.setVisibility(View.GONE);
                holder.multisingle.setVisibility(View.GONE);

                // Non-players get one of two messages: one for the event's referee (no matchup
                // info for you) and one for users who did not sign up. Rank text and medal icon
                // are hidden in both cases.
                if (!myVs.isPlayer) {
                    if (myVs.isReferee) {
                        holder.result_info.setText("您为本场赛事的裁判，无您的对阵信息");
                    } else {
                        holder.result_info.setText("您未报名参加本场赛事");
                    }
                    holder.result_rank.setVisibility(View.GONE);
                    holder.result_ico.setVisibility(View.GONE);
                } else {
                    // isEnd is checked before isStart, so a finished event always shows the rank
                    // line whatever isStart holds.
                    if (myVs.isEnd) {
                        holder.result_info.setText("您在此次赛事中的排名为");
                        holder.result_rank.setVisibility(View.VISIBLE);
                        // The rank is compared as a string. For example "1" shows the champion
                        // label in yellow with the first-place icon, "2" the runner-up label with
                        // the second icon, "3" the third-place label with the third icon.
                        if ("1".equals(myVs.rank)) {
                            holder.result_rank.setText("冠军");
                            holder.result_rank.setTextColor(convertView
                                    .getResources().getColor(R.color.tr_yellow));
                            holder.result_ico.setVisibility(View.VISIBLE);
                            holder.result_ico
                                    .setImageResource(R.drawable.ico_matchinfo_first);
                        } else if ("2".equals(myVs.rank)) {
                            holder.result_rank.setText("亚军");
                            holder.result_rank.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                            holder.result_ico.setVisibility(View.VISIBLE);
                            holder.result_ico.setImageResource(R.drawable.ico_matchinfo_second);
                        } else if ("3".equals(myVs.rank)) {
                            holder.result_rank.setText("季军");
                            holder.result_rank.setTextColor(convertView.getResources().getColor(R.color.tr_third));
                            holder.result_ico.setVisibility(View.VISIBLE);
                            holder.result_ico.setImageResource(R.drawable.ico_matchinfo_third);
                        } else {
                            // Any other rank is framed as an ordinal with no icon; for example
                            // rank "5" is shown as 第5名.
                            holder.result_rank.setText("第" + myVs.rank + "名");
                            holder.result_rank.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                            holder.result_ico.setVisibility(View.GONE);
                        }
                    } else {
                        // Before the event ends, a started event says all of your matches are
                        // played and an unstarted one says they have not begun. Both hide the rank
                        // and icon.
                        if (myVs.isStart) {
                            holder.result_info.setText("您的比赛已经全部打完");
                            holder.result_rank.setVisibility(View.GONE);
                            holder.result_ico.setVisibility(View.GONE);
                        } else {
                            holder.result_info.setText("您的比赛未开始");
                            holder.result_rank.setVisibility(View.GONE);
                            holder.result_ico.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (myVs.players != null && myVs.players.size() >= 1) {
                // The multi-player card is used when the item is not a result row and has at least
                // one player slot. The standings block is always hidden in this layout.
                holder.result.setVisibility(View.GONE);
                holder.groupscore.setVisibility(View.GONE);
                holder.vs.setVisibility(View.GONE);
                holder.multisingle.setVisibility(View.VISIBLE);

                // need_line comes from whoever built the list and toggles the separator above the
                // card.
                if (myVs.need_line) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }

                // Pads the overall match number to three digits. For example 7 becomes （总第007场）,
                // 42 becomes （总第042场）, 123 stays as is, and 0 or a negative value gives an empty
                // suffix.
                String vs_index = "";
                if (myVs.vs_index >= 100) {
                    vs_index = "（总第" + myVs.vs_index + "场）";
                } else if (myVs.vs_index >= 10) {
                    vs_index = "（总第0" + myVs.vs_index + "场）";
                } else if (myVs.vs_index > 0) {
                    vs_index = "（总第00" + myVs.vs_index + "场）";
                }

                // A non-empty pattern_title replaces the stage number. For example, with no title,
                // pattern_index 2, group "A", round 3, match 1 and vs_index 7, the title reads
                // 第2阶段 A 第3轮 第1场（总第007场）.
                if (myVs.pattern_title != null
                        && myVs.pattern_title.length() > 0) {
                    holder.multisingle_title.setText(myVs.pattern_title + " "
                            + myVs.group_name + " 第" + myVs.round_seq
                            + "轮 第" + myVs.vs_seq + "场" + vs_index);
                } else {
                    holder.multisingle_title.setText("第" + myVs.pattern_index
                            + "阶段 " + myVs.group_name + " 第"
                            + myVs.round_seq + "轮 第" + myVs.vs_seq
                            + "场" + vs_index);
                }
                // The badge is hidden first so a recycled row never keeps an earlier result. Only
                // a finished match with a recognised result shows it again.
                holder.multisingle_iswin.setVisibility(View.GONE);

                // 统计已分配选手的位置数
                int player_count = 0;
                // A slot counts as filled when its full_name is non-null. The count is used only
                // by the card click rule below.
                for (int i = 0; i < myVs.players.size(); i++) {
                    if(myVs.players.get(i).full_name != null){
                        player_count++;
                    }
                }
                // INIT says the opponents are still being generated, CREATE says no score is
                // submitted yet, and FINISH says ended and picks a badge. Any other status gives
                // blank text. LOSER and QUIT share one drawable, and an unrecognised result leaves
                // the badge hidden.
                if (MatchVs.STATUS_INIT.equals(myVs.vs_status)) {
                    holder.multisingle_status.setText("等待生成对手");
                } else if (MatchVs.STATUS_CREATE.equals(myVs.vs_status)) {
                    holder.multisingle_status.setText("暂未提交比分");
                } else if (MatchVs.STATUS_FINISH.equals(myVs.vs_status)) {
                    holder.multisingle_status.setText("已结束");
                    if ("WINNER".equals(myVs.vs_result)) {
                        holder.multisingle_iswin.setVisibility(View.VISIBLE);
                        holder.multisingle_iswin.setImageResource(R.drawable.ico_my_win);
                    } else if ("DRAW".equals(myVs.vs_result)) {
                        holder.multisingle_iswin.setVisibility(View.VISIBLE);
                        holder.multisingle_iswin.setImageResource(R.drawable.ico_my_draw);
                    } else if ("LOSER".equals(myVs.vs_result) || "QUIT".equals(myVs.vs_result)) {
                        holder.multisingle_iswin.setVisibility(View.VISIBLE);
                        holder.multisingle_iswin.setImageResource(R.drawable.color_tr);
                    }
                } else {
                    holder.multisingle_status.setText("");
                }
                // Player sub-rows are removed and rebuilt on every bind, so the sub-row count
                // always matches players and no listener from an earlier item survives.
                holder.multisingle_players.removeAllViews();
                for (int i = 0; i < myVs.players.size(); i++) {
                    final MyVsPlayer myVsPlayer = myVs.players.get(i);
                    // Each slot gets a freshly inflated row, so its text colours start from the
                    // layout defaults. Only empty slots override them below.
                    final View ll = LayoutInflater.from(context).inflate(R.layout.item_myvs_multisingle_player, null);
                    TextView index = (TextView) ll.findViewById(R.id.myvs_multisingle_player_index);
                    ImageView touxiang = (ImageView) ll.findViewById(R.id.myvs_multisingle_player_touxiang);
                    TextView fullname = (TextView) ll.findViewById(R.id.myvs_multisingle_player_fullname);
                    TextView idname = (TextView) ll.findViewById(R.id.myvs_multisingle_player_idname);
                    TextView score = (TextView) ll.findViewById(R.id.myvs_multisingle_player_score);
                    View lianxi = ll.findViewById(R.id.myvs_multisingle_player_lianxi);
                    View line = ll.findViewById(R.id.myvs_multisingle_player_line);
                    // The divider is hidden on the first slot only, so it appears between slots
                    // and not above the first one.
                    if (i == 0) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }

                    // The slot number is 1-based: the first player shows "1".
                    index.setText("" + (i + 1));
                    MyImageLord.loadUrlTouxiangImage(touxiang, myVsPlayer.avatar_url);
                    // A null full_name marks an unfilled slot, shown with a no-player label, N/A
                    // as its id and dark text.
                    if (myVsPlayer.full_name == null) {
                        fullname.setText("暂无选手");
                        idname.setText("N/A");
                        fullname.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        idname.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    } else {
                        fullname.setText(myVsPlayer.full_name);
                        idname.setText(myVsPlayer.id_name);
                    }

                    // Scores show only once the match is finished. An empty slot shows "-", a
                    // negative score is clamped to "0" (for example -1 shows 0), and otherwise the
                    // number is shown as is (21 shows "21"). Only a WINNER slot gets the deep
                    // colour.
                    if (MatchVs.STATUS_FINISH.equals(myVs.vs_status)) {
                        if (myVsPlayer.full_name == null) {
                            score.setText("-");
                        } else if (myVsPlayer.score < 0) {
                            score.setText("0");
                        } else {
                            score.setText(myVsPlayer.score + "");
                        }
                        if (myVsPlayer.full_name == null) {
                            score.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        } else if ("WINNER".equals(myVsPlayer.result)) {
                            score.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                        } else {
                            score.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        }
                    } else {
                        score.setText("-");
                        score.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    }

                    // The contact button is hidden for empty slots and for the logged-in user,
                    // matched by user_name. INVISIBLE keeps its space so the columns stay aligned
                    // across slots.
                    if (myVsPlayer.full_name == null || (myVsPlayer.user_name != null
                            && myVsPlayer.user_name.equals(MainApplication.getApplication().getUsername()))) {
                        lianxi.setVisibility(View.INVISIBLE);
                    } else {
                        lianxi.setVisibility(View.VISIBLE);
                        lianxi.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Packs the player's contact fields into JSON. With Android's
                                // org.json, putting a null value removes that key, so missing
                                // fields are simply absent from the string.
                                JSONObject jsonObject =new JSONObject();
                                try {
                                    jsonObject.put("uid",myVsPlayer.uid);
                                    jsonObject.put("phone",myVsPlayer.phone);
                                    jsonObject.put("user_name",myVsPlayer.user_name);
                                    jsonObject.put("nick_name",myVsPlayer.nick_name);
                                    jsonObject.put("qq",myVsPlayer.qq);
                                    jsonObject.put("wechat",myVsPlayer.wechat);
                                    jsonObject.put("avatar_url",myVsPlayer.avatar_url);
                                    // The message is bound to the adapter's handler, so
                                    // sendToTarget delivers it there with what 0 and the JSON
                                    // string as obj.
                                    Message message = Message.obtain(handler, 0, jsonObject.toString()); //发送message
                                    message.sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                    holder.multisingle_players.addView(ll);
                }

                // With only one filled slot, or while opponents are not generated yet, tapping the
                // card does nothing. A no-op listener is set instead of leaving the old one,
                // because a recycled card may still hold a navigation listener from a previous
                // item.
                if (player_count == 1 || MatchVs.STATUS_INIT.equals(myVs.vs_status)) {
                    holder.multisingle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    holder.multisingle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A fast repeated tap is ignored. The multi-player score screen is
                            // started with request code 3, the same code the one-on-one score
                            // screen uses, so the host cannot tell the two apart by code alone.
                            if(!ClickUtil.isFastDoubleClick(v,context)){
                                Intent intent = new Intent(context,
                                        MatchScoreMultisingleNewActivity.class);
                                intent.putExtra("match_id", myVs.match_id);
                                intent.putExtra("vs_id", myVs.vs_id);
                                context.startActivityForResult(intent, 3);
                                context.overridePendingTransition(
                                        R.anim.in_from_right,
                                        R.anim.out_of_left);
                            }
                        }
                    });
                }
            } else {
                // One-on-one opponent card. Whether the standings block is shown is decided after
                // the card is filled.
                holder.result.setVisibility(View.GONE);
                holder.vs.setVisibility(View.VISIBLE);
                holder.multisingle.setVisibility(View.GONE);

                if (myVs.need_line) {
                    holder.line.setVisibility(View.VISIBLE);
                } else {
                    holder.line.setVisibility(View.GONE);
                }

                // Same three-digit padding as the multi-player title; for example 9 becomes
                // （总第009场）.
                String vs_index = "";
                if (myVs.vs_index >= 100) {
                    vs_index = "（总第" + myVs.vs_index + "场）";
                } else if (myVs.vs_index >= 10) {
                    vs_index = "（总第0" + myVs.vs_index + "场）";
                } else if (myVs.vs_index > 0) {
                    vs_index = "（总第00" + myVs.vs_index + "场）";
                }

                // Unlike the multi-player title, a space precedes the index suffix and " 对手" is
                // appended. With an empty suffix this leaves two spaces before 对手.
                if (myVs.pattern_title != null
                        && myVs.pattern_title.length() > 0) {
                    holder.title.setText(myVs.pattern_title + " "
                            + myVs.group_name + " 第" + myVs.round_seq
                            + "轮 第" + myVs.vs_seq + "场 " + vs_index + " 对手");
                } else {
                    holder.title.setText("第" + myVs.pattern_index + "阶段 "
                            + myVs.group_name + " 第" + myVs.round_seq
                            + "轮 第" + myVs.vs_seq + "场 " + vs_index + " 对手");
                }

                // While opponents are not generated, every field is reset to placeholders and
                // every listener is cleared or replaced by a no-op. A recycled view may still hold
                // an earlier opponent's data and handlers.
                if (MatchVs.STATUS_INIT.equals(myVs.vs_status)) {
                    holder.touxiang.setImageResource(R.drawable.notouxiang);
                    holder.full_name.setText("等待生成对手");
                    holder.full_name.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.id_name.setText("N/A");
                    holder.id_name.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phone.setText("N/A");
                    holder.phone.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phoneline.setVisibility(View.GONE);
                    holder.qq.setText("N/A");
                    holder.qq.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.wechat.setText("N/A");
                    holder.wechat.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phone.setOnClickListener(null);
                    holder.qq.setOnClickListener(null);
                    holder.wechat.setOnClickListener(null);
                    holder.iswin.setVisibility(View.GONE);
                    holder.status.setText("暂未提交成绩");
                    holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.message_ico.setImageResource(
                            R.drawable.ico_my_message_gray);
                    holder.message_info.setText("发送私信");
                    holder.message_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                    holder.message_bt
                            .setBackgroundResource(R.drawable.bg_my_bt_gray);
                    holder.vs_ico.setImageResource(R.drawable.ico_my_vs_gray);
                    holder.vs_info.setText("提交成绩");
                    holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                    holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt_gray);
                    // No-op listeners replace any message or score handlers left on a recycled
                    // view, so the grey buttons do nothing when tapped.
                    holder.message_bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    holder.vs_bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                } else if (myVs.opponent_full_name != null
                        && myVs.opponent_full_name.length() != 0) {

                    // A real opponent is recognised by a non-empty opponent_full_name; a null or
                    // empty name falls through to the bye layout below.
                    MyImageLord.loadUrlTouxiangImage(holder.touxiang, myVs.opponent_avatar_url);
                    holder.full_name.setText(myVs.opponent_full_name);
                    holder.full_name.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                    holder.id_name.setText(myVs.opponent_id_name);
                    holder.id_name.setTextColor(convertView.getResources().getColor(R.color.tr_gray));

                    // With a phone number present, the number and its separator are shown, and a
                    // tap places a call. Without one, the listener is removed so a recycled row
                    // cannot dial an old number.
                    if (myVs.opponent_phone != null
                            && myVs.opponent_phone.length() != 0) {
                        holder.phone.setText(myVs.opponent_phone);
                        holder.phone.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.phoneline.setVisibility(View.VISIBLE);
                        holder.phone.setOnClickListener(new OnClickListener() {

                            @SuppressLint("MissingPermission")
                            @Override
                            public void onClick(View arg0) {
                                HttpMethodUtils.tracking("phone","","todoView", TodoActivity.random);
                                // ACTION_CALL dials immediately without the dialer's confirmation
                                // step, which needs the CALL_PHONE permission at runtime; the lint
                                // check for that is suppressed on this method.
                                Intent intent = new Intent("android.intent.action.CALL",
                                        Uri.parse("tel:" + myVs.opponent_phone));
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        holder.phone.setText("N/A");
                        holder.phone.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.phoneline.setVisibility(View.GONE);
                        holder.phone.setOnClickListener(null);
                    }

                    // A non-empty QQ id can be tapped to copy it to the clipboard, followed by a
                    // long "copied" toast. Fast repeated taps are ignored.
                    if (myVs.opponent_qq != null
                            && myVs.opponent_qq.length() != 0) {
                        holder.qq.setText(myVs.opponent_qq);
                        holder.qq.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.qq.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!ClickUtil.isFastDoubleClick(v,context)){
                                    // 得到剪贴板管理器
                                    @SuppressWarnings("deprecation")
                                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(myVs.opponent_qq);
                                    Toast.makeText(context, "复制成功",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        // With no QQ id, N/A is shown and a no-op listener replaces any copy
                        // handler from a recycled row.
                        holder.qq.setText("N/A");
                        holder.qq.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.qq.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                    // WeChat follows the same rule as QQ: tap to copy when present, N/A with a
                    // no-op listener otherwise.
                    if (myVs.opponent_wechat != null
                            && myVs.opponent_wechat.length() != 0) {
                        holder.wechat.setText(myVs.opponent_wechat);
                        holder.wechat.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.wechat.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if(!ClickUtil.isFastDoubleClick(v,context)){
                                    // 得到剪贴板管理器
                                    @SuppressWarnings("deprecation")
                                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(myVs.opponent_wechat);
                                    Toast.makeText(context, "复制成功",
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                    } else {
                        holder.wechat.setText("N/A");
                        holder.wechat.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        holder.wechat.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                    // The message button is greyed when the opponent has no user_name. It still
                    // gets the handler below, which then shows a toast instead of opening chat.
                    if (myVs.opponent_user_name == null
                            || myVs.opponent_user_name.length() <= 0) {
                        holder.message_ico.setImageResource(
                                R.drawable.ico_my_message_gray);
                        holder.message_info.setText("发送私信");
                        holder.message_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                        holder.message_bt
                                .setBackgroundResource(R.drawable.bg_my_bt_gray);
                    } else {
                        holder.message_ico.setImageResource(
                                R.drawable.ico_my_message_black);
                        holder.message_info.setText("发送私信");
                        holder.message_info.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                        holder.message_bt.setBackgroundResource(R.drawable.bg_my_bt);
                    }

                    // The status line, badge and score button depend on vs_status. In CREATE the
                    // text says no score is submitted, and the button reads submit-score when the
                    // referee flag is set, or cannot-submit in grey otherwise.
                    if (MatchVs.STATUS_CREATE.equals(myVs.vs_status)) {
                        holder.iswin.setVisibility(View.GONE);
                        holder.status.setText("暂未提交成绩");
                        holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                        if (is_player_referee) {
                            holder.vs_ico
                                    .setImageResource(R.drawable.ico_my_vs_black);
                            holder.vs_info.setText("提交成绩");
                            holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                            holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt);
                        } else {
                            holder.vs_ico
                                    .setImageResource(R.drawable.ico_my_vs_gray);
                            holder.vs_info.setText("不可提交");
                            holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                            holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        }
                    } else if (MatchVs.STATUS_AWAIT_CONFIRM
                            .equals(myVs.vs_status)) {
                        holder.iswin.setVisibility(View.GONE);
                        // submit_uid is compared with the logged-in uid. A match means the user
                        // submitted and is waiting for the opponent to confirm; otherwise the
                        // opponent has submitted. Both are shown in red.
                        if (myVs.submit_uid == MainApplication.getApplication().getUid()) {
                            holder.status.setText("等待对手确认");
                        } else {
                            holder.status.setText("对手已提交成绩");
                        }
                        holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_red));
                        // With the referee flag the button becomes an active view-score button;
                        // without it, it is greyed as cannot-submit.
                        if (is_player_referee) {
                            holder.vs_ico.setImageResource(R.drawable.ico_my_vs_black);
                            if (myVs.submit_uid == MainApplication.getApplication().getUid()) {
                                holder.vs_info.setText("查看成绩");
                            } else {
                                holder.vs_info.setText("查看成绩");
                            }
                            holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                            holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt);
                        } else {
                            holder.vs_ico
                                    .setImageResource(R.drawable.ico_my_vs_gray);
                            holder.vs_info.setText("不可提交");
                            holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                            holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt_gray);
                        }
                    } else if (MatchVs.STATUS_ARBITRATION
                            .equals(myVs.vs_status)) {
                        // Arbitration shows the waiting-for-referee text in yellow, and the
                        // view-score button is active whatever the referee flag holds.
                        holder.iswin.setVisibility(View.GONE);
                        holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_yellow3));
                        holder.status.setText("等待裁判仲裁");
                        holder.vs_ico.setImageResource(R.drawable.ico_my_vs_black);
                        holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                        holder.vs_info.setText("查看成绩");
                        holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt);
                    } else if (MatchVs.STATUS_FINISH.equals(myVs.vs_status)) {
                        // A finished match shows the badge for WINNER, DRAW, or LOSER/QUIT, and
                        // uses the score string as the status text. An unrecognised result leaves
                        // the badge hidden.
                        holder.iswin.setVisibility(View.GONE);
                        if ("WINNER".equals(myVs.vs_result)) {
                            holder.iswin.setVisibility(View.VISIBLE);
                            holder.iswin.setImageResource(R.drawable.ico_my_win);
                        } else if ("DRAW".equals(myVs.vs_result)) {
                            holder.iswin.setVisibility(View.VISIBLE);
                            holder.iswin.setImageResource(R.drawable.ico_my_draw);
                        } else if ("LOSER".equals(myVs.vs_result)
                                || "QUIT".equals(myVs.vs_result)) {
                            holder.iswin.setVisibility(View.VISIBLE);
                            holder.iswin.setImageResource(R.drawable.color_tr);
                        }
                        holder.status.setText(myVs.score);
                        holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                        holder.vs_ico.setImageResource(R.drawable.ico_my_vs_black);
                        holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                        holder.vs_info.setText("查看成绩");
                        holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt);
                    } else {
                        // Other statuses only hide the badge; the status text and button styling
                        // are not set in this branch.
                        holder.iswin.setVisibility(View.GONE);
                    }

                    // Registered opponents open the chat screen with their nickname, avatar and
                    // username. Opponents without a user_name get a toast suggesting another way
                    // to reach them. Fast repeated taps are ignored.
                    holder.message_bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!ClickUtil.isFastDoubleClick(v,context)){
                                if (myVs.opponent_user_name == null
                                        || myVs.opponent_user_name.length() == 0) {
                                    Toast.makeText(context,
                                            "对方为非注册用户，请尝试使用其他方式进行联系", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("other_nickname", myVs.opponent_nick_name);
                                    intent.putExtra("other_avatar_url", myVs.opponent_avatar_url);
                                    intent.putExtra("other_username", myVs.opponent_user_name);
                                    context.startActivity(intent);
                                    context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                                }
                            }
                        }
                    });

                    // Attached in every opponent status, whatever the referee flag holds. It opens
                    // the one-on-one score screen for request code 3 with the match and vs ids.
                    holder.vs_bt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(!ClickUtil.isFastDoubleClick(v,context)){
                                Intent intent = new Intent(
                                        context, MatchScoreNewActivity.class);
                                intent.putExtra("match_id", myVs.match_id);
                                intent.putExtra("vs_id", myVs.vs_id);
                                context.startActivityForResult(intent, 3);
                                context.overridePendingTransition(
                                        R.anim.in_from_right,
                                        R.anim.out_of_left);
                            }
                        }
                    });

                } else {
                    // A bye, meaning no opponent: no-opponent and bye labels, placeholder contacts
                    // and greyed buttons. The badge visibility is set several times here, and the
                    // last calls leave it visible with the win icon.
                    holder.iswin.setVisibility(View.VISIBLE);
                    holder.iswin.setImageResource(R.drawable.ico_my_win);
                    holder.touxiang.setImageResource(R.drawable.notouxiang);
                    holder.full_name.setText("无对手");
                    holder.full_name.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.id_name.setText("N/A");
                    holder.id_name.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phone.setText("N/A");
                    holder.phone.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phoneline.setVisibility(View.GONE);
                    holder.qq.setText("N/A");
                    holder.qq.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.wechat.setText("N/A");
                    holder.wechat.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                    holder.phone.setOnClickListener(null);
                    holder.qq.setOnClickListener(null);
                    holder.wechat.setOnClickListener(null);
                    holder.iswin.setVisibility(View.GONE);
                    holder.status.setText("轮空");
                    holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_deep));
                    holder.message_ico.setImageResource(
                            R.drawable.ico_my_message_gray);
                    holder.message_info.setText("发送私信");
                    holder.message_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                    holder.message_bt
                            .setBackgroundResource(R.drawable.bg_my_bt_gray);
                    holder.vs_ico.setImageResource(R.drawable.ico_my_vs_gray);
                    holder.vs_info.setText("查看成绩");
                    holder.vs_info.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                    holder.vs_bt.setBackgroundResource(R.drawable.bg_my_bt_gray);
                    holder.iswin.setVisibility(View.VISIBLE);
                    holder.iswin.setImageResource(R.drawable.ico_my_win);

                    // No-op listeners make the greyed buttons inert and replace any handlers from
                    // a recycled row.
                    holder.message_bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    holder.vs_bt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                // The standings table heads only the first row of each group run: position 0, a
                // previous item with null group_id, or a different group_id. It also needs a
                // non-empty rank list. For example, groups A, A, B draw tables on rows 0 and 2
                // only.
                if (myVs.group_rank_list != null
                        && myVs.group_rank_list.size() > 0
                        && (position == 0
                        || list.get(position - 1).group_id == null
                        || !list.get(position - 1).group_id
                        .equals(myVs.group_id))) {
                    holder.groupscore.setVisibility(View.VISIBLE);
                    // Rank sub-rows are rebuilt on every bind so the table matches the current
                    // item's list.
                    holder.groupscore_players.removeAllViews();
                    if (myVs.pattern_title != null
                            && myVs.pattern_title.length() > 0) {
                        holder.groupscore_title.setText(myVs.pattern_title
                                + " " + myVs.group_name);
                    } else {
                        holder.groupscore_title.setText("第"
                                + myVs.pattern_index + "阶段 " + myVs.group_name);
                    }
                    // The rank shown is the entry's place in group_rank_list plus one, not a field
                    // of GroupRank.
                    for (int i = 0; i < myVs.group_rank_list.size(); i++) {
                        final GroupRank groupRank = myVs.group_rank_list.get(i);
                        final View ll = LayoutInflater.from(context).inflate(R.layout.item_groupscore,
                                null);
                        TextView rank = (TextView) ll.findViewById(R.id.groupscore_rank);
                        TextView fullname = (TextView) ll
                                .findViewById(R.id.groupscore_fullname);
                        TextView win = (TextView) ll.findViewById(R.id.groupscore_win);
                        TextView draw = (TextView) ll
                                .findViewById(R.id.groupscore_draw);
                        TextView los = (TextView) ll.findViewById(R.id.groupscore_los);
                        TextView point = (TextView) ll
                                .findViewById(R.id.groupscore_point);
                        rank.setText((i + 1) + "");
                        // The name column shows the entry's user_name, and the win, draw and loss
                        // columns show the counts exactly as given.
                        fullname.setText(groupRank.user_name);
                        win.setText(groupRank.game_win);
                        draw.setText(groupRank.game_draw);
                        los.setText(groupRank.game_los);
                        // Points appear only when ranking_mode equals "Point" ignoring case, so
                        // "POINT" also qualifies. Any other mode shows "-".
                        if ("Point".equalsIgnoreCase(myVs.ranking_mode)) {
                            point.setText(groupRank.point);
                        } else {
                            point.setText("-");
                        }
                        // Players who quit are greyed out. Because each sub-row is freshly
                        // inflated, non-quit rows keep the layout's colours.
                        if (groupRank.isquit) {
                            fullname.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                            win.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                            draw.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                            los.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                            point.setTextColor(convertView.getResources().getColor(R.color.tr_gray));
                        }
                        // The logged-in user's row is marked in red. A uid of 0 never matches, so
                        // an unset id on both sides does not highlight a row.
                        if (groupRank.uid == MainApplication.getApplication().getUid()
                                && groupRank.uid != 0) {
                            fullname.setTextColor(convertView.getResources().getColor(R.color.tr_red));
                        }
                        holder.groupscore_players.addView(ll);
                    }
                } else {
                    // Rows that do not open a group hide the table, which also clears a table left
                    // on a recycled view.
                    holder.groupscore.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Appends to the shared list without notifying; the caller must refresh the widget afterwards.
     */
    public void addItem(MyVs info) {
        list.add(info);
    }

    /**
     * Returns the live list, so any changes the caller makes to it change what the adapter
     * reports.
     */
    public List<MyVs> getAllList() {
        return list;
    }

    /**
     * Callback type for reporting that the row at a given position is to be removed.
     */
    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

    /**
     * Caches the row's child views, found once on inflation. The fields fall into the result,
     * standings, one-on-one and multi-player blocks of the same layout.
     */
    private final class ViewHolder {
        /**
         * The separator above a card, driven by need_line in both card layouts and hidden on
         * result rows.
         */
        View line;

        View result;
        TextView result_info;
        TextView result_rank;
        ImageView result_ico;
        View groupscore;
        TextView groupscore_title;
        LinearLayout groupscore_players;
        View vs;
        TextView title;
        ImageView touxiang;
        TextView full_name;
        TextView id_name;
        TextView status;
        TextView phone;
        TextView qq;
        TextView wechat;
        /**
         * The separator next to the phone field, shown only when the opponent has a phone number.
         */
        View phoneline;
        View message_bt;
        View vs_bt;
        ImageView message_ico;
        TextView message_info;
        ImageView vs_ico;
        TextView vs_info;
        ImageView iswin;
        /**
         * Root of the multi-player card. Its click listener is replaced on every bind of that
         * layout.
         */
        View multisingle;
        TextView multisingle_title;
        LinearLayout multisingle_players;
        TextView multisingle_status;
        ImageView multisingle_iswin;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored here rather than passed on to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
