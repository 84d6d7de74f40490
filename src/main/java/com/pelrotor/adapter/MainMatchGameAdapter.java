/*
 * Shows a strip of games, each with a Glide-loaded icon and a name, and turns the isChoose flags
 * of the caller's Game list into a red name with a visible underline. A click on an unselected
 * game rewrites the flags on those same objects so that only it is chosen. It then redraws through
 * notifyDataSetChanged and posts the game's list position to the handler. Because the flags are
 * edited in place, the caller's list reflects the new selection without any copy.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Game;
import com.pelrotor.util.ClickUtil;

import java.util.List;

/**
 * 赛事搜索页顶部的游戏横排。isChoose的游戏标红加下划线；点击另一个游戏时把它设为唯一选中，
 * 并把它在列表中的位置作为msg.what发给handler。
 */
public class MainMatchGameAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Game> list;
    private Handler handler;
    private Activity context;

    public MainMatchGameAdapter(Activity context, List<Game> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero items; getItem and getView still index the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_main_match_game, parent, false);
            holder = new ViewHolder();
            holder.bg = convertView.findViewById(R.id.main_match_game_bg);
            holder.ico = (ImageView) convertView.findViewById(R.id.main_match_game_ico);
            holder.name = (TextView) convertView.findViewById(R.id.main_match_game_name);
            holder.line = convertView.findViewById(R.id.main_match_game_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Game game = list.get(position);
        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as one still in progress.
        Glide.with(context).load(game.thumbnail_url).error(R.drawable.nogameimage).placeholder(R.drawable.nogameimage).into(holder.ico);
        holder.name.setText(game.name);
        // Both branches set the color and the underline, because a recycled view may still carry
        // the styling of a previously chosen game.
        if (game.isChoose) {
            holder.name.setTextColor(context.getResources().getColor(R.color.tr_red));
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.tr_deep));
            holder.line.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind so it captures this row's position and game, not
        // those of the row the view was recycled from.
        holder.bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickUtil reports as fast repeats, and clicks on the game already
                // chosen, do nothing, so the handler only hears of a real change.
                if (ClickUtil.isFastDoubleClick(v) || game.isChoose) {
                    return;
                }
                // Example: with three games and a click on position 2, the flags become false,
                // false, true, leaving exactly one chosen.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isChoose = i == position;
                }
                notifyDataSetChanged();
                // msg.what carries the position, not the game id, so the receiver has to look the
                // game up in the same list.
                handler.sendEmptyMessage(position);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        View bg;
        ImageView ico;
        TextView name;
        View line;
    }
}
