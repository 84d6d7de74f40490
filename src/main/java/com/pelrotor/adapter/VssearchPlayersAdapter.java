/*
 * Lists searched players with a chosen or unchosen mark and reports a row tap to the caller's
 * Handler, using the player's enroll_id as the message code. Chosen status is not stored per row.
 * Each bind scans chooseItems for a matching non-zero enroll_id, so the marks follow whatever that
 * shared list holds at bind time. Changes made to chooseItems elsewhere show up only when rows are
 * bound again.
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

import com.pelrotor.bean.EnrollUserSearch;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VssearchPlayersAdapter extends BaseAdapter {

    private List<EnrollUserSearch> list;

    /**
     * Held by reference and only read here; it may be null or empty, in which case every row shows
     * as unchosen.
     */
    private List<EnrollUserSearch> chooseItems;

    private Activity context;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    private Handler handler;

    private boolean show_nickname;


    public VssearchPlayersAdapter(Activity context, List<EnrollUserSearch> items, List<EnrollUserSearch> chooseItems,Handler handler,
                              boolean show_nickname) {
        this.handler = handler;
        this.list = items;
        this.chooseItems = chooseItems;
        this.context = context;
        this.show_nickname = show_nickname;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnrollUserSearch enrollUserSearch = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_vssearchplayers, null);

            holder.touxiang = (ImageView) convertView.findViewById(R.id.adapter_vssearchplayers_touxiang);

            holder.nickname = (TextView) convertView.findViewById(R.id.adapter_vssearchplayers_nickname);

            holder.choose = (ImageView) convertView.findViewById(R.id.adapter_vssearchplayers_choose);

            convertView.setTag(holder);
        }

        if (enrollUserSearch != null) {
            MyImageLord.loadUrlTouxiangImage(holder.touxiang, enrollUserSearch.avatar);
            // The name is shown as given, with no placeholder for a null or empty value.
            if (show_nickname) {
                holder.nickname.setText(enrollUserSearch.full_name);
            } else {
                holder.nickname.setText(enrollUserSearch.id_name);
            }
            // A row counts as chosen when any non-null entry in chooseItems has the same
            // enroll_id. An id of 0 never matches, so such a player always shows as unchosen. For
            // example, enroll_id 15 with chosen ids 3 and 15 gets the chosen icon.
            boolean ischoose = false;
            if(chooseItems != null && chooseItems.size() > 0){
                for (int i = 0; i < chooseItems.size(); i++){
                    if(enrollUserSearch.enroll_id != 0 && chooseItems.get(i) != null){
                        if(enrollUserSearch.enroll_id == chooseItems.get(i).enroll_id){
                            ischoose = true;
                        }
                    }
                }
            }
            // Both branches set the icon, since a recycled row may still show the previous item's
            // mark.
            if(ischoose){
                holder.choose.setImageResource(R.drawable.ico_choose);
            }else{
                holder.choose.setImageResource(R.drawable.ico_unchoose);
            }
            // The whole row is the tap target, and rebinding the listener on every bind keeps it
            // pointing at this row's item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick(v)) {
                        return;
                    }
                    // The enroll_id is narrowed to int as the message code, so values beyond int
                    // range keep only their low 32 bits.
                    handler.sendEmptyMessage((int)enrollUserSearch.enroll_id);
                }
            });
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView touxiang;
        TextView nickname;
        ImageView choose;
    }

    /**
     * Appends to the shared list without notifying observers; call notifyDataSetChanged to show
     * the new row.
     */
    public void addItem(EnrollUserSearch info) {
        list.add(info);
    }

    public List<EnrollUserSearch> getAllList() {
        return list;
    }

    public interface OnAdapterChangeListener {
        void listRemove(int postion);
    }

    /**
     * Null observers are dropped rather than passed to BaseAdapter, whose observable throws on
     * null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
