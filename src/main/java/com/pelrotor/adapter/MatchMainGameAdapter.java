/*
 * Lists games in a ListView so one can be picked. The row whose id matches the game_id given at
 * construction gets the f1f1f3 background, and every other row is white. Id 0 is shown as an
 * all-games entry with a fixed icon and label, and any other game's thumbnail is loaded with
 * Glide. A flag on each game shows or hides the hot marker. A debounced tap sends a tracking call,
 * and if the tapped game differs from game_id, it sends the game's id to the handler given at
 * construction.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.main.MatchMainGameActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.Game;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MatchMainGameAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Game> list;
    private Handler handler;
    private Activity context;
    private ImageLoader imageLoader;
    /**
     * Set only in the constructor. This adapter therefore keeps highlighting the same game, and a
     * new selection becomes visible only through a new adapter.
     */
    private int game_id;

    public MatchMainGameAdapter(Activity context, List<Game> items, int game_id, Handler handler) {
        this.list = items;
        this.context = context;
        this.game_id = game_id;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Game game = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_matchmain_game, null);
            holder.bg = convertView.findViewById(R.id.adapter_matchmain_game_bg);
            holder.ico = (ImageView) convertView.findViewById(R.id.adapter_matchmain_game_ico);
            holder.name = (TextView) convertView.findViewById(R.id.adapter_matchmain_game_name);
            holder.hot = convertView.findViewById(R.id.adapter_matchmain_game_hot);
            convertView.setTag(holder);
        }

        if (game != null) {
            // Every branch sets background, icon, label and hot visibility, so recycled rows never
            // keep another game's look.
            if (game.id == game_id) {
                holder.bg.setBackgroundColor(convertView.getResources().getColor(R.color.f1f1f3));
            } else {
                holder.bg.setBackgroundColor(convertView.getResources().getColor(R.color.white));
            }

            // Id 0 gets a built-in icon and the label 所有游戏 instead of a network thumbnail.
            if (game.id == 0) {
                holder.ico.setImageResource(R.drawable.ico_home_match_all);
                holder.name.setText("所有游戏");
            } else {
                // nogameimage appears while loading and stays if the load fails.
                Glide.with(context).load(game.thumbnail_url).error(R.drawable.nogameimage).placeholder(R.drawable.nogameimage).into(holder.ico);

                holder.name.setText(game.name);
            }
            if (game.has_active_match) {
                holder.hot.setVisibility(View.VISIBLE);
            } else {
                holder.hot.setVisibility(View.GONE);
            }
            holder.bg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!ClickUtil.isFastDoubleClick(v)) {
                        HttpMethodUtils.tracking("game",game_id+"","chooseGameView", MatchMainGameActivity.random);
                        // Tapping the game that is already selected sends no message, so the owner
                        // is never asked to reload the current choice.
                        if (game.id != game_id) {
                            // The message's what field carries the tapped game's id, and the
                            // activity that owns the handler reacts to it.
                            MatchMainGameAdapter.this.handler.sendEmptyMessage(game.id);
                        }
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Appends to the caller's list without notifying, so notifyDataSetChanged is needed afterward.
     */
    public void addItem(Game info) {
        list.add(info);
    }

    public List<Game> getAllList() {
        return list;
    }

    private final class ViewHolder {
        View bg;
        ImageView ico;
        TextView name;
        View hot;
    }

    /**
     * A null observer is skipped rather than passed to BaseAdapter, which would throw
     * IllegalArgumentException.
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

}
