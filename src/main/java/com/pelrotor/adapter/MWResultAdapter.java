/*
 * Renders a list of Effect entries as single-line HTML rows. Each row shows the attribute text,
 * then a coloured span with the symbol, the value to one decimal and an optional percent sign. A
 * full-width comma follows every row except the last, so the rows read as one comma-separated
 * sequence. The Hodler class caches the row's TextView in the view tag so recycled rows skip
 * findViewById.
 */
package com.pelrotor.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Effect;

import java.text.DecimalFormat;
import java.util.List;

public class MWResultAdapter extends BaseAdapter {
    /**
     * Held by reference. getCount and getView read it directly, so callers' edits show after the
     * owning view is notified.
     */
    private List<Effect> list;

    public MWResultAdapter(List<Effect> list) {

        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        Effect effect = list.get(position);
        Hodler hodler;
        // Only a freshly inflated row looks up its TextView. A recycled row gets it back from the
        // tag set here.
        if (convertView == null) {
            hodler = new Hodler();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mw_result_item, null);
            hodler.tvMWname = (TextView) convertView.findViewById(R.id.tv_mw_name);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }

        String endChar = "，";
        // The last row gets no separator, so the joined list has no trailing comma.
        if (position == list.size() - 1) {
            endChar = "";
        }

        // Example: symbol "+", value 5 and is_percent true give the attribute text followed by a
        // coloured "+5.0%", then the comma unless this is the last row.
        hodler.tvMWname.setText(Html.fromHtml(effect.atttribute + "<font color='#cfa972'>" + effect.symbol + doubleToString(effect.value) + (effect.is_percent ? "%" : "") + "</font>" + endChar));
        return convertView;
    }

    class Hodler {
        TextView tvMWname;
    }

    /**
     * Pattern "0.0" always prints at least one integer digit and exactly one decimal, e.g. 3.14
     * becomes "3.1". The decimal separator follows the default locale.
     */
    public String doubleToString(double num) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");//格式化设置
        return decimalFormat.format(num);
    }
}
