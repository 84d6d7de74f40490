/*
 * Lays out a one-to-one or group chat as a list and places each message on either the current
 * user's side or the other side. getView recycles item views through ViewHolder and compares each
 * Chat's username with the logged-in username held by MainApplication. The other side's avatar and
 * nickname come from the constructor, so every incoming message shows the same ones.
 */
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

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.bean.Chat;
import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Chat> list;
    private ImageLoader imageLoader;
    private Activity context;
    private boolean isGroup;
    private String other_avatar_url;
    private String other_nickname;

    public ChatAdapter(Activity context, List<Chat> items,boolean isGroup,String other_avatar_url,String other_nickname) {

        list = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.isGroup = isGroup;
        this.other_avatar_url = other_avatar_url;
        this.other_nickname = other_nickname;
    }

    @Override
    public int getCount() {
        // list must be non-null, or this throws NullPointerException.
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
        final Chat chat = list.get(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (view == null) {
            // Because the parent is null, the layout_* attributes on the layout's root are not
            // applied. The holder is filled only for new views; recycled views reuse the holder
            // stored in their tag.
            view = inflater.inflate(R.layout.adapter_chat, null);
            holder.time = view.findViewById(R.id.adapter_chat_time);
            holder.other_avatar = view.findViewById(R.id.adapter_chat_other_avatar);
            holder.other_nickname = view.findViewById(R.id.adapter_chat_other_nickname);
            holder.other_chat = view.findViewById(R.id.adapter_chat_other_chat);
            holder.me_avatar = view.findViewById(R.id.adapter_chat_me_avater);
            holder.me_chat = view.findViewById(R.id.adapter_chat_me_chat);
            holder.me_nickname= view.findViewById(R.id.adapter_chat_me_nickname);

            view.setTag(holder);
        }

        // A null Chat leaves a recycled view showing the message it held before.
        if(chat!=null){
            holder.time.setText(chat.time);
            // The logged-in username must be non-null, since equals is called on it. A match puts
            // the message on the current user's side with that user's avatar.
            if(MainApplication.getApplication().getUsername().equals(chat.username)){
                holder.me_avatar.setVisibility(View.VISIBLE);
                holder.me_chat.setVisibility(View.VISIBLE);
                if(isGroup){
                    holder.me_nickname.setVisibility(View.VISIBLE);
                }else{
                    holder.me_nickname.setVisibility(View.GONE);
                }
                // The unused side's avatar is INVISIBLE, so it keeps its space, while its bubble
                // and nickname are GONE. Both branches set every view because a recycled row may
                // still carry the other side's state.
                holder.other_avatar.setVisibility(View.INVISIBLE);
                holder.other_chat.setVisibility(View.GONE);
                holder.other_nickname.setVisibility(View.GONE);
                MyImageLord.loadUrlTouxiangImage(holder.me_avatar, MainApplication.getApplication().getTouxiang());
                holder.me_chat.setText(chat.chat);
            }else{
                holder.other_avatar.setVisibility(View.VISIBLE);
                holder.other_chat.setVisibility(View.VISIBLE);
                if(isGroup){
                    holder.other_nickname.setVisibility(View.VISIBLE);
                    // In a group, every incoming message shows this one nickname passed to the
                    // constructor.
                    holder.other_nickname.setText(other_nickname);
                }else{
                    holder.other_nickname.setVisibility(View.GONE);
                }
                holder.me_avatar.setVisibility(View.INVISIBLE);
                holder.me_chat.setVisibility(View.GONE);
                holder.me_nickname.setVisibility(View.GONE);
                MyImageLord.loadUrlTouxiangImage(holder.other_avatar, other_avatar_url);
                holder.other_chat.setText(chat.chat);
            }
        }
        return view;
    }



    private final class ViewHolder {
        TextView other_nickname;
        TextView other_chat;
        TextView time;
        ImageView other_avatar;
        ImageView me_avatar;
        TextView me_chat;
        TextView me_nickname;
    }

    public interface OnAdapterChangeListener {
        public void listRemove(int index);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
