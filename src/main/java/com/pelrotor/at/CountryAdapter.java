/*
 * Backs a country picker list where each row shows a flag, a "name/en_value" title and, on the
 * first row of each initial letter, a letter header taken from hot_key. Sections are the char
 * codes of each hot_key's upper-cased first character. getView calls getSectionForPosition and
 * then getPositionForSection to decide whether a row starts its group, so headers line up only
 * when rows sharing a letter sit next to each other, as sorting with CountryComparator gives.
 * Tapping a row's member view returns that country to the calling activity and finishes it.
 */
package com.pelrotor.at;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.Country;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;

import java.util.List;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    private Activity mContext;
    private List<Country> list =null;// 为数据源

    /**
     * Sent back as the "attr_name" extra, and null when the two-argument constructor is used.
     */
    private String attr_name;


    public CountryAdapter(Activity mContext, List<Country> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public CountryAdapter(Activity mContext, List<Country> list,String attr_name) {
        this.mContext = mContext;
        this.list = list;
        this.attr_name = attr_name;
    }
    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */
    public void updateListView(List<Country> list){
        // notifyDataSetChanged must follow the swap so the ListView calls getCount and getView
        // again against the new list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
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
    public View getView(int position, View view, ViewGroup arg2) {
        final Country country = list.get(position);
        ViewHolder viewHolder = new ViewHolder();
        View view_hortal = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_country, null);
        viewHolder.line = (ImageView) view_hortal.findViewById(R.id.line);

        viewHolder.tvTitle = (TextView) view_hortal
                .findViewById(R.id.adapter_country_name);
        viewHolder.tvLetter = (TextView) view_hortal.findViewById(R.id.catalog);
        viewHolder.touxiang = (ImageView) view_hortal.findViewById(R.id.adapter_country_img);
        viewHolder.member = view_hortal.findViewById(R.id.adapteratlist_member);
        view_hortal.setTag(viewHolder);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        int section = getSectionForPosition(position);
        // Worked example: hot_keys A, A, B give sections 65, 65, 66, whose first indexes are 0, 0
        // and 2. Positions 0 and 2 match and show the letter, while position 1 hides the letter
        // and shows the divider line instead.
        if(position == getPositionForSection(section)){
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.tvLetter.setText(country.hot_key);
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        viewHolder.tvTitle.setText(country.name+"/"+country.en_value);

        MyImageLord.loadUrlImage(viewHolder.touxiang, country.img, R.drawable.noflag, R.drawable.noflag);

        viewHolder.member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtil.isFastDoubleClick(v, mContext)){
                    Intent intent = new Intent();
                    intent.putExtra("name", country.name);
                    intent.putExtra("id", country.id);
                    intent.putExtra("attr_name", attr_name);
                    // The caller receives name, id and attr_name with RESULT_OK.
                    // overridePendingTransition comes right after finish so the left/right slide
                    // animations apply to this close.
                    mContext.setResult(Activity.RESULT_OK, intent);
                    mContext.finish();
                    mContext.overridePendingTransition(
                            R.anim.in_from_left, R.anim.out_of_right);
                }
            }
        });
        return view_hortal;
    }
    static final class ViewHolder {
        ImageView line;
        TextView tvTitle;
        TextView tvLetter;
        ImageView touxiang;
        View member;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of hot_key's upper-cased first character, for example "A"
        // gives 65. An empty hot_key throws.
        return list.get(position).hot_key.toUpperCase().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first index whose hot_key starts with the section's character, so
        // getView does O(n) work for every row it builds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).hot_key;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 取字符串首字符的大写形式，不是英文字母时返回"#"
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // trim runs before substring, so leading spaces are skipped: " beta" gives "B" and "7up"
        // gives "#". An empty or all-blank string throws StringIndexOutOfBoundsException.
        String  sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

}
