package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.R;

import com.pelrotor.bean.LastChat;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Conversation list. In edit mode each row shows a check mark that flags its LastChat for
 * deletion.
 */
public class ChatListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LastChat> list;
    private ImageLoader imageLoader;
    private Activity context;
    /**
     * Read only when a row is bound. After changing it, call notifyDataSetChanged so existing rows
     * switch mode.
     */
    public boolean isEdit = false;
    private View view;
    private float x = 11111;
    private float y = 11111;

    public ChatListAdapter(Activity context, List<LastChat> items) {

        list = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Swaps the backing list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<LastChat> items){
        list = items;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final LastChat lastChat = list.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (view == null) {
            view = inflater.inflate(R.layout.adapter_chatlist, null);

            holder.ll = view.findViewById(R.id.adapter_chatlist_ll);
            holder.avatar = view.findViewById(R.id.adapter_chatlist_avatar);
            holder.count = view.findViewById(R.id.adapter_chatlist_count);
            holder.nickname = view.findViewById(R.id.adapter_chatlist_nickname);
            holder.time = view.findViewById(R.id.adapter_chatlist_time);
            holder.content = view.findViewById(R.id.adapter_chatlist_content);
            holder.gou_ll = view.findViewById(R.id.adapter_chatlist_gou_ll);
            holder.gou = view.findViewById(R.id.adapter_chatlist_gou_gou);
            view.setTag(holder);
        }
        if(lastChat!=null){
            // Avatar and nickname come from tousername. A null tousername or avatar_url leaves
            // those views as the recycled row had them.
            if(lastChat.tousername!=null){
                if(lastChat.tousername.avatar_url!=null) {
                    MyImageLord.loadUrlTouxiangImage(holder.avatar, lastChat.tousername.avatar_url);
                }
                holder.nickname.setText(lastChat.tousername.nick_name);
            }
            // Any non-zero count, negatives included, shows the badge with that number.
            if(lastChat.unread_count!=0){
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(lastChat.unread_count+"");
            }else{
                holder.count.setVisibility(View.GONE);
            }

            holder.time.setText(StringUtils.getTimeDiff(lastChat.update_time));
            holder.content.setText(lastChat.last_chat);

            // The check mark follows lastChat.isDelete, so the mark survives scrolling and
            // recycling.
            if(isEdit){
                holder.gou_ll.setVisibility(View.VISIBLE);
                if(lastChat.isDelete){
                    holder.gou.setVisibility(View.VISIBLE);
                }else{
                    holder.gou.setVisibility(View.GONE);
                }

                final ViewHolder itemHolder = holder;
                // A click listener on the row view takes the tap itself, so the ListView's item
                // click does not fire for this row. It flips the model flag and the check view
                // directly, without a rebind.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(lastChat.isDelete){
                            lastChat.isDelete = false;
                            itemHolder.gou.setVisibility(View.GONE);
                        }else{
                            lastChat.isDelete = true;
                            itemHolder.gou.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }else{
                holder.gou_ll.setVisibility(View.GONE);
            }
        }
        return view;
    }



    private final class ViewHolder {
        View ll;
        ImageView avatar;
        TextView count;
        TextView nickname;
        TextView time;
        TextView content;
        View gou_ll;
        View gou;
    }

    public interface OnAdapterChangeListener {
                public void listRemove(int index);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Same null guard as ChatAdapter: null observers are ignored rather than passed to
        // Observable, which throws on null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
