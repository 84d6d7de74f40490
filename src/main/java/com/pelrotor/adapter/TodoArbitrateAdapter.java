package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.matchmenu.TodoActivity;
import cn.ralretix.android.matchscore.MatchScoreActivity;

import com.pelrotor.bean.ManageVs;
import com.pelrotor.bean.ManageVsPlayer;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TodoArbitrateAdapter extends BaseAdapter {
    /**
     * Same object the caller passed in or later set; external changes to it show up after
     * notifyDataSetChanged.
     */
    private List<ManageVs> list;
    /**
     * Held as an Activity because the click handler calls startActivityForResult and
     * overridePendingTransition on it.
     */
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public TodoArbitrateAdapter(Activity c, List<ManageVs> items) {
        list = items;
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Throws if list is null, so the constructor and setItems need a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids move with insertions and removals.
        return position;
    }

    public void setItems(List<ManageVs> list) {
        // Replaces the reference without redrawing; notifyDataSetChanged must follow.
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ManageVs manageVs = list.get(position);
        final ViewHolder holder;
        // With no recycled row a new holder is created and filled from a freshly inflated layout;
        // with one, its tag already holds the filled holder.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_arbitrate, null);
            holder.game_ico = (ImageView) convertView.findViewById(R.id.adapter_arbitrate_gameico);
            holder.matchname = (TextView) convertView.findViewById(R.id.adapter_arbitrate_matchname);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_arbitrate_title);
            holder.player1_fullname = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player1_fullname);
            holder.player1_idname = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player1_idname);
            holder.player2_fullname = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player2_fullname);
            holder.player2_idname = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player2_idname);
            holder.player1_touxiang = (ImageView) convertView.findViewById(R.id.adapter_arbitrate_player1_touxiang);
            holder.player2_touxiang = (ImageView) convertView.findViewById(R.id.adapter_arbitrate_player2_touxiang);
            holder.player1_submitscore = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player1_submitscore);
            holder.player2_submitscore = (TextView) convertView.findViewById(R.id.adapter_arbitrate_player2_submitscore);
            holder.enter = convertView.findViewById(R.id.adapter_arbitrate_enter);
            // Without this tag a later recycle of the row would read a null holder in the branch
            // above.
            convertView.setTag(holder);
        }

        // Null entries are not bound at all; the returned row keeps whatever it showed before.
        if (manageVs != null) {
            MyImageLord.loadUrlGameImage(holder.game_ico, manageVs.match_icon_url);
            holder.matchname.setText(manageVs.match_name);
            // For pattern_title "A", group "B", round 2, vs 3 the title is "A B 第2轮 第3场 对手"; an
            // empty or null title switches to the stage number, e.g. "第1阶段 B 第2轮 第3场 对手" for
            // pattern_index 1.
            if (manageVs.pattern_title != null && manageVs.pattern_title.length() > 0) {
                holder.title.setText(manageVs.pattern_title + " " +
                        manageVs.group_name + " 第" +
                        manageVs.round_seq + "轮 第" +
                        manageVs.vs_seq + "场 对手");
            } else {
                // Numeric fields become strings by concatenation; a null group_name appears as the
                // text "null".
                String pattern_index = manageVs.pattern_index + "";
                String group_name = manageVs.group_name;
                String round_seq = manageVs.round_seq + "";
                String vs_seq = manageVs.vs_seq + "";
                holder.title.setText("第" + pattern_index + "阶段 " +
                        group_name + " 第" +
                        round_seq + "轮 第" +
                        vs_seq + "场 对手");
            }

            // Clearing both player slots before binding keeps a recycled row from showing the
            // previous entry's players when this match has fewer than two.
            holder.player1_fullname.setText("");
            holder.player1_idname.setText("");
            holder.player1_submitscore.setText("");
            // Only an empty slot drops its avatar, so a filled one keeps its picture while it
            // reloads.
            if (manageVs.players == null || manageVs.players.size() < 1) {
                MyImageLord.clearImage(holder.player1_touxiang);
            }
            holder.player2_fullname.setText("");
            holder.player2_idname.setText("");
            holder.player2_submitscore.setText("");
            if (manageVs.players == null || manageVs.players.size() < 2) {
                MyImageLord.clearImage(holder.player2_touxiang);
            }
            // Index 0 fills the first slot and index 1 the second; players past the second are
            // ignored.
            if (manageVs.players != null && manageVs.players.size() > 0) {
                for (int i = 0; i < manageVs.players.size(); i++) {
                    ManageVsPlayer vsPlayer = manageVs.players.get(i);
                    if (i == 0) {
                        holder.player1_fullname.setText(vsPlayer.full_name);
                        holder.player1_idname.setText(vsPlayer.id_name);
                        MyImageLord.loadUrlTouxiangImage(holder.player1_touxiang, vsPlayer.avatar_url);
                        // A submit_score of 5 renders as "提交比分[5]".
                        holder.player1_submitscore.setText("提交比分[" + vsPlayer.submit_score + "]");
                    } else if (i == 1) {
                        holder.player2_fullname.setText(vsPlayer.full_name);
                        holder.player2_idname.setText(vsPlayer.id_name);
                        MyImageLord.loadUrlTouxiangImage(holder.player2_touxiang, vsPlayer.avatar_url);
                        holder.player2_submitscore.setText("提交比分[" + vsPlayer.submit_score + "]");
                    }
                }
            }
            // Set on every bind so the click uses this row's current manageVs, not the one bound
            // before recycling.
            holder.enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fast double click as judged by ClickUtil is ignored, preventing a second
                    // launch from one quick double tap.
                    if(!ClickUtil.isFastDoubleClick(view, context)) {
                        HttpMethodUtils.tracking("arbitrate", "", "todoView", TodoActivity.random);
                        Intent intent = new Intent(context, MatchScoreActivity.class);
                        intent.putExtra("match_id", manageVs.match_id);
                        intent.putExtra("vs_id", manageVs.vs_id);
                        context.startActivityForResult(intent, TodoActivity.MANAGER);
                        // Must follow the start call so the slide-from-right transition applies to
                        // this launch.
                        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                    }
                }
            });
        }
        return convertView;
    }

    public void addItem(ManageVs info) {
        // Appends to the shared list only; observers are not told, so the caller must notify.
        list.add(info);
    }

    public List<ManageVs> getAllList() {
        return list;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Holds one row's child views; a single instance is stored in each inflated row's tag.
     */
    private final class ViewHolder {
        private TextView title;
        private TextView matchname;
        private ImageView game_ico;
        private TextView player1_fullname;
        private TextView player1_idname;
        private TextView player2_fullname;
        private TextView player2_idname;
        private ImageView player1_touxiang;
        private ImageView player2_touxiang;
        private TextView player1_submitscore;
        private TextView player2_submitscore;
        private View enter;
    }

    public interface OnAdapterChangeListener {
        void listRemove(int position);
    }
}
