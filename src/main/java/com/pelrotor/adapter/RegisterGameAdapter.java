/*
 * Shows games as a grid, each with an icon, a name and a check mark that is visible when isChoose
 * is set. A click flips that flag on the shared Game object and redraws the grid. It then tells
 * the handler which game changed, and in which direction, through the sign of msg.what.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Game;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;

import java.util.List;

/**
 * 注册时"选择游戏"的格子。点击切换该游戏的isChoose：选中时把游戏id发给handler，
 * 取消时发-id(msg.what)，由RegisterActivity增删已选列表。
 */
public class RegisterGameAdapter extends BaseAdapter {
    private Activity context;
    private List<Game> list;
    private Handler handler;

    public RegisterGameAdapter(Activity context, List<Game> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_register_game, parent, false);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.register_game_root);
            holder.img = (ImageView) convertView.findViewById(R.id.register_game_img);
            holder.choose = convertView.findViewById(R.id.register_game_choose);
            holder.name = (TextView) convertView.findViewById(R.id.register_game_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Game game = list.get(position);
        MyImageLord.loadUrlGameImage(holder.img, game.thumbnail_url);
        holder.name.setText(game.name);
        // Both states are set on every bind because views are recycled; GONE leaves no space where
        // the mark was.
        holder.choose.setVisibility(game.isChoose ? View.VISIBLE : View.GONE);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtil flags as fast repeats are dropped, so a quick double tap
                // cannot toggle twice.
                if (ClickUtil.isFastDoubleClick(v)) {
                    return;
                }
                // The flag is flipped before notifyDataSetChanged, so the redraw shows the new
                // state.
                game.isChoose = !game.isChoose;
                notifyDataSetChanged();
                // Example: for a game with id 7, choosing it sends 7 and unchoosing it sends -7;
                // sendEmptyMessage takes an int, so the id has to fit one.
                handler.sendEmptyMessage(game.isChoose ? game.id : -game.id);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        View root;
        ImageView img;
        View choose;
        TextView name;
    }
}
