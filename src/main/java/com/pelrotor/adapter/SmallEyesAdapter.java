/*
 * Shows a strip of Bigeyes entries, each an image and a title, and decides in the click listener
 * where a tap goes. An outer link whose address starts with "http" opens NewsActivity, with the
 * address under "url". A match entry with a non-zero match_id opens MatchDetailNewActivity, with
 * the id under "match_id". Any other type, or an entry that fails its check, leaves the tap
 * without effect.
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
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.old.NewsActivity;

import com.pelrotor.bean.Bigeyes;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;

import java.util.List;

/**
 * 首页赛事头部的"小眼睛"横排：图片加标题。点击与大眼睛一样：外链(type 0，http开头)用NewsActivity打开，
 * 赛事详情(type 1)打开该赛事。
 */
public class SmallEyesAdapter extends BaseAdapter {
    private Activity context;
    private List<Bigeyes> list;

    public SmallEyesAdapter(Activity context, List<Bigeyes> list) {
        this.context = context;
        this.list = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_small_eyes, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.small_eyes_img);
            holder.title = (TextView) convertView.findViewById(R.id.small_eyes_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Bigeyes eye = list.get(position);
        // The image comes from img_url through MyImageLord.loadUrlOtherImage.
        MyImageLord.loadUrlOtherImage(holder.img, eye.img_url);
        holder.title.setText(eye.title);
        // Set on the whole cell and replaced on each bind so it captures this position's entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is passed to ClickUtil along with the view; a click it flags as
                // repeated opens nothing.
                if (ClickUtil.isFastDoubleClick(v, context)) {
                    return;
                }
                if (eye.type == Bigeyes.TYPE_OUTER_LINK && eye.link != null && eye.link.startsWith("http")) {
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("url", eye.link);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
                } else if (eye.type == Bigeyes.TYPE_MATCH_DETAIL && eye.match_id != 0) {
                    Intent intent = new Intent(context, MatchDetailNewActivity.class);
                    // The cast stores the extra as a long, whatever the field's own type is.
                    intent.putExtra("match_id", (long) eye.match_id);
                    context.startActivity(intent);
                    // The match page uses a different exit animation from the news page.
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        ImageView img;
        TextView title;
    }
}
