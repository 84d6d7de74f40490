/*
 * Draws a horizontal row of ranking-group tabs in a RecyclerView, one per group, each labeled with
 * its friendly name. The tab whose index equals currentPosition shows a red underline and red
 * text, and the others show deep-colored text. A tap reports the index to the OnTabClickListener.
 * The adapter does not change currentPosition on a tap, so the owner sets it and refreshes the
 * adapter.
 */
package com.pelrotor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.MatchUserRank;

import java.util.List;

public class MatchGroupAdapter extends RecyclerView.Adapter {
    private List<MatchUserRank.RankingGroupBean> datas;
    private Context context;

    public MatchGroupAdapter(List<MatchUserRank.RankingGroupBean> datas) {
        this.datas = datas;
    }

    /**
     * The index of the highlighted tab. Changing it has no visible effect until the adapter is
     * notified.
     */
    public int currentPosition = 0;



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is only captured here, and update relies on it for colors. A holder always
        // exists before update runs, so it is set in time.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_group_rank_item, null);
        return new Hodler(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Hodler hodler = (Hodler) holder;
        hodler.update(position);
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    class Hodler extends RecyclerView.ViewHolder {
        View view;
        TextView groupName;
        View redLine;

        public Hodler(View itemView) {
            super(itemView);
            view = itemView;
            this.groupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            this.redLine = itemView.findViewById(R.id.red_line);
        }

        public void update(final int position) {

            groupName.setText(datas.get(position).getFriendly_name());

            // Both branches set visibility and color, so a recycled tab never keeps its old
            // highlight.
            if (currentPosition == position) {
                redLine.setVisibility(View.VISIBLE);
                groupName.setTextColor(context.getResources().getColor(R.color.tr_red));
            } else {
                redLine.setVisibility(View.INVISIBLE);
                groupName.setTextColor(context.getResources().getColor(R.color.tr_deep));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called without a null check, so setOnTabClickListener must
                    // run before any tab can be tapped.
                    listener.clickTab(position);
                }
            });
        }
    }

    public OnTabClickListener listener;

    public void setOnTabClickListener(OnTabClickListener listener){
        this.listener = listener;
    }

    public interface OnTabClickListener{
        void clickTab(int position) ;
    }

}
