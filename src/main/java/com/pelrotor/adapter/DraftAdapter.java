/*
 * Lists saved post drafts and lets the user delete them, keeping the draft files on external
 * storage in step. getView binds each DraughtConfig to a recycled row, turns bracketed emoji codes
 * in its body into image spans through setExpression, and shows a delete button while the public
 * isEdit flag is set. A delete removes the row, the draft's own file under /djq/draft/, and its
 * entry in the per-user index file in the same folder. That index is rewritten as JSON, or removed
 * once empty. Emoji images are read from /djq/expression/, using file names that getEmojiPath
 * looks up in MainApplication.expressions.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.google.gson.Gson;
import com.pelrotor.bean.DraughtConfig;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.EmojiMap;
import com.pelrotor.util.FileSaveUtils;
import com.pelrotor.util.StringUtils;
import com.pelrotor.view.EmojiSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DraftAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DraughtConfig> list;
    private ImageLoader imageLoader;
    private Activity context;
    private int choose;
    private Handler handler;
    /**
     * Read on every bind, so a change shows only after the rows are bound again.
     */
    public boolean isEdit;

    public DraftAdapter(Activity context, List<DraughtConfig> items) {

        list = items;
        this.context = context;
        this.choose = choose;
        this.handler = handler;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DraughtConfig draughtConfig = list.get(position);
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (view == null) {
            view = inflater.inflate(R.layout.adapter_draft, null);
            holder.delete = view.findViewById(R.id.adapter_draft_delete);
            holder.type = view.findViewById(R.id.adapter_draft_type);
            holder.title = view.findViewById(R.id.adapter_draft_title);
            holder.content = view.findViewById(R.id.adapter_draft_content);
            holder.plate = view.findViewById(R.id.adapter_draft_plate);
            holder.time = view.findViewById(R.id.adapter_draft_time);

            view.setTag(holder);
        }

        if (draughtConfig != null) {
            if(isEdit){
                holder.delete.setVisibility(View.VISIBLE);
            }else{
                holder.delete.setVisibility(View.GONE);
            }
            // A draft without a title shows its write time instead, formatted as month and day.
            if(TextUtils.isEmpty(draughtConfig.getTitle())){
                holder.title.setText(StringUtils.longToString(draughtConfig.getWriteTime(),"MM 月 dd 日"));
            }else{
                holder.title.setText(draughtConfig.getTitle());
            }
            setExpression(draughtConfig.getDescribe(),holder.content);
            holder.plate.setText("发送至：" +draughtConfig.getForumName());
            // The write time is formatted to a full date-time string first because getTimeDiff
            // takes that String, not the raw long.
            String time = StringUtils.longToString(draughtConfig.getWriteTime(),"yyyy-MM-dd HH:mm:ss");

            holder.time.setText(StringUtils.getTimeDiff(time));
            // Type 0 shows the common-post icon; any other type shows the strategy icon.
            if(draughtConfig.getType() == 0){
                holder.type.setImageResource(R.drawable.post_common);
            }else{
                holder.type.setImageResource(R.drawable.strategy_icon);
            }
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The double-click guard stops a quick second tap from removing another row.
                    // The row at the position captured when this row was bound is removed, and the
                    // list refreshes before any file work.
                    if (!ClickUtil.isFastDoubleClick(v)) {
                        list.remove(position);
                        notifyDataSetChanged();
                        // Each draft's content file is named by its id inside the draft folder,
                        // for example <external storage>/djq/draft/42 for id 42.
                        File delete = new File(Environment.getExternalStorageDirectory().getPath()+DRAFT+draughtConfig.getId());
                        if(delete.exists()){
                            delete.delete();
                        }
                        Gson gson = new Gson();
                        // The index file, named by the user's uid in the same folder, holds a JSON
                        // array of DraughtConfig objects; it is read whole and parsed into a
                        // mutable list.
                        String configstr= FileSaveUtils.bytesToString(FileSaveUtils.readFile(Environment.getExternalStorageDirectory().getPath() + DRAFT +MainApplication.getApplication().getUid()));

                        List<DraughtConfig>  draughtConfigs =  new ArrayList<>(Arrays.asList(gson.fromJson(configstr, DraughtConfig[].class)));

                        // Only the first entry with a matching id is removed. The break ends the
                        // loop right after the removal, which would otherwise make the for-each
                        // throw ConcurrentModificationException.
                        for(DraughtConfig draughtConfig1:draughtConfigs){
                            if(draughtConfig1.getId().equals(draughtConfig.getId())){
                                draughtConfigs.remove(draughtConfig1);
                                break;
                            }
                        }

                        // When no drafts remain, the activity window is hidden and the index file
                        // is deleted. If that file is already gone, the code falls through and
                        // writes an empty JSON array.
                        if(draughtConfigs.size()==0){
                            context.setVisible(false);
                            File configFile = new File(Environment.getExternalStorageDirectory().getPath()+DRAFT+MainApplication.getApplication().getUid());
                            if(configFile.exists()){
                                configFile.delete();
                                return;
                            }
                        }
                        FileSaveUtils.saveFile(FileSaveUtils.stringToBytes(gson.toJson(draughtConfigs)), Environment.getExternalStorageDirectory().getPath() + DRAFT +MainApplication.getApplication().getUid());

                    }

                }
            });
        }
        return view;
    }

    /**
     * Instance fields are set at construction, so DRAFT and emojiMap are ready before any getView
     * or click runs.
     */
    private final String DRAFT = "/djq/draft/";

    /**
     * Maps single emoji characters to expression codes for setWebEmojiText.
     */
    HashMap<String, String> emojiMap = EmojiMap.getEmojiData();

    /**
     * Null or empty text clears the view. Otherwise the text is shown plainly first, then each
     * [code] token is replaced by an image span if any tokens exist.
     */
    private void setExpression(String text,TextView textView){
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {

            textView.setText(text);

            // The lookarounds make each match the text between a '[' and the next ']', without the
            // brackets.
            String paternString = "(?<=\\[).*?(?=\\])";

            if (!text.contains(paternString)) {
                Pattern p = Pattern.compile(paternString);
                Matcher m = p.matcher(text);
                List<String> result = new ArrayList<String>();
                while (m.find()) {//使用循环将句子里所有的表情字符串全部得到
                    result.add(m.group());
                }
                if (result.size() != 0) {//如果size为0，说明没有表情，不需要操作
                    int start = 0;
                    SpannableString ss = new SpannableString(textView.getText());
                    for (String str : result) {//接下来遍历每个表情符获取到每个符号，然后将符号所在句子里的位置查询到
                        //并把实现获取一张图片，调用setSpan()方法设置给对应的位置即可
                        int index = text.indexOf("[" + str + "]", start) + 1;
                        // index points just past the '[' found from start onward, and start moves
                        // past the code, so a repeated code maps to its later occurrence. For
                        // "hi[smile]!", index is 3 and start becomes 8, and the span covers 2 to
                        // 9, which is the whole "[smile]".
                        start = index + str.length();
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/expression/"+getEmojiPath(str);
                        Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                        // The image is a square 1.22 times the text size, truncated to int; a 40
                        // px text size gives 48 px.
                        drawable.setBounds(0, 0, (int)(textView.getTextSize()*1.22), (int)(textView.getTextSize()*1.22));
                        EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);

                        // A failed setSpan is only printed; that token stays plain text while the
                        // others still become images.
                        try {
                            ss.setSpan(span, index - 1, index + str.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    textView.setText(ss);
                }
            }
        }
    }


    /**
     * Works like setExpression, but for single characters in the U+F000 to U+FFFF range. Each
     * character is first mapped through emojiMap to an expression code.
     */
    public void setWebEmojiText(String text,TextView textView) {
        // 显示表情
        String paternString = "[\\uf000-\\uffff]";
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {

            textView.setText(text);

            if (!text.contains(paternString)) {
                Pattern p = Pattern.compile(paternString);
                Matcher m = p.matcher(text);
                List<String> result = new ArrayList<String>();
                List<String> filePaths = new ArrayList<String>();
                while (m.find()) {//使用循环将句子里所有的表情字符串全部得到
                    result.add(m.group());
                }
                if (result.size() != 0) {//如果size为0，说明没有表情，不需要操作
                    for (String str : result) {
                        // A character missing from emojiMap yields a null code, which matches no
                        // expression in getEmojiPath.
                        String path = emojiMap.get(str);
                        filePaths.add(path);

                    }
                    int start = 0;
                    SpannableString ss = new SpannableString(textView.getText());
                    for (int i=0;i<result.size();i++) {//接下来遍历每个表情符获取到每个符号，然后将符号所在句子里的位置查询到
                        //并把实现获取一张图片，调用setSpan()方法设置给对应的位置即可
                        String s = result.get(i);
                        // Searching from start keeps repeated characters in order; each match is
                        // one char, so start advances by one.
                        int index = text.indexOf(s, start);
                        start = index + s.length();
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/expression/"+getEmojiPath(filePaths.get(i));
                        Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                        drawable.setBounds(0, 0, (int)(textView.getTextSize()*1.22), (int)(textView.getTextSize()*1.22));
                        EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);

                        try {
                            // The span covers only the matched character, since it has no brackets.
                            ss.setSpan(span, index, index + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    textView.setText(ss);
                }
            }
        }
    }
    /**
     * Scans every loaded expression without stopping, so when codes repeat, the last match's file
     * wins. Returns an empty string when expressions are not loaded or no code matches.
     */
    public String getEmojiPath(String code){
        String path = "";
        if (MainApplication.expressions != null) {
            if (MainApplication.expressions.expressions != null
                    && MainApplication.expressions.expressions.size() > 0)
                for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                    if (expressionNew.code.equals(code)) {
                        path = expressionNew.file;
                    }
                }
        }
        return path;
    }

    /**
     * Holds the six row views so recycled rows skip findViewById.
     */
    private final class ViewHolder {
        View delete;
        ImageView type;
        TextView title;
        TextView content;
        TextView plate;
        TextView time;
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
