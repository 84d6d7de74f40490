/*
 * Lists countries, each with a flag and a label joined from the name and en_value. It marks the
 * row whose id equals the country_id given at construction. A click hands that country back to the
 * hosting Activity as its result and closes it, which is why the adapter holds the Activity rather
 * than a plain Context.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Country;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;

import java.util.List;

/**
 * 国籍选择列表。当前国籍(country_id)的行显示对勾。点击一行把"name"和"id"作为结果返回，
 * 并关闭RegisterCountryActivity。
 */
public class RegisterCountryAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Country> list;
    /**
     * Set only in the constructor; there is no setter, so marking a different row needs a new
     * adapter.
     */
    private long country_id;

    public RegisterCountryAdapter(Activity mContext, List<Country> list, long country_id) {
        this.mContext = mContext;
        this.list = list;
        this.country_id = country_id;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_register_country, parent, false);
            holder = new ViewHolder();
            holder.member = convertView.findViewById(R.id.register_country_member);
            holder.flag = (ImageView) convertView.findViewById(R.id.register_country_img);
            holder.name = (TextView) convertView.findViewById(R.id.register_country_name);
            holder.choose = convertView.findViewById(R.id.register_country_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Country country = list.get(position);
        // noflag is shown both while the flag loads and when the load fails.
        MyImageLord.loadUrlImage(holder.flag, country.img, R.drawable.noflag, R.drawable.noflag);
        // Example: name "A" with en_value "B" is shown as "A/B".
        holder.name.setText(country.name + "/" + country.en_value);
        // GONE rather than INVISIBLE, so unmarked rows keep no space for the tick.
        holder.choose.setVisibility(country.id == country_id ? View.VISIBLE : View.GONE);
        // The listener sits on the member view, not on the whole row, and is replaced on each bind
        // to capture this row's country.
        holder.member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ClickUtil overload also receives the activity; only a click it does not
                // flag returns a result.
                if (!ClickUtil.isFastDoubleClick(v, mContext)) {
                    Intent intent = new Intent();
                    // "name" carries the name alone, without the en_value part shown in the label.
                    intent.putExtra("name", country.name);
                    intent.putExtra("id", country.id);
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    // Called right after finish so the closing activity uses this slide pair
                    // instead of the default transition.
                    mContext.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        View member;
        ImageView flag;
        TextView name;
        View choose;
    }
}
