/*
 * Renders a strategy post in a RecyclerView, both for editing and for read-only display. The post
 * is a title followed by the entries of the list in a BuildPostBean: text blocks, images, and four
 * kinds of build card. getItemViewType maps each entry's type string to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder turns the adapter position
 * into a list index before handing the shared postBean to that holder. In edit mode the holders
 * write text and captions straight back into postBean and report structural actions through
 * ItemOperation. They also share a per-entry isSelect flag, and after each change they refresh the
 * affected rows at index + 1. In display mode (showDetail) there is no title row, text is shown
 * with clickable mentions and emoji images, and taps on images, skills and runes open viewers or
 * popups on TopicDetailActivity.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.BuildPostBean;
import com.pelrotor.bean.Effect;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.RichText;
import com.pelrotor.bean.Rune;
import com.pelrotor.bean.Skill;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.holder.TopicDetailTitleHolder;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.MyGridView;
import com.pelrotor.ui.view.MyHeghtListView;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FastBlurUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only one of the two host activities is stored, depending on the constructor used, and context
 * points at that same object. Code that reaches activity (the editing toolbar, upload retry, the
 * caption dialog) belongs to edit mode. Code that casts context to TopicDetailActivity (mention
 * taps, the image pager, skill and rune popups) belongs to display mode.
 */
public class StrategyPostAdapter extends RecyclerView.Adapter {

    /**
     * Block type strings compared against each list entry's getType(). The four build constants
     * hold values that differ from their field names, such as WZRY_CZ holding BUILD_EQUIP, so
     * always compare through the constants.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String WZRY_CZ = "BUILD_EQUIP";
    private final String WZRY_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";
    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder tests TITLE and the four
     * build codes, and every other code, CONTENT included, falls through to a WordHolder.
     */
    private final int TITLE = 1;
    private final int CONTENT = 2;
    private final int WZRYCZ = 3;
    private final int WZRYJD = 4;
    private final int WZRYJN = 5;
    private final int WZRYMW = 6;
    private final int COMMENT = 7;
    private Context context;
    private BuildPostBean postBean;
    /**
     * Set only by the editing constructor, so it is null in display mode. topicDetailActivity is
     * the reverse: set only by the display constructor.
     */
    private CreateStrategyActivity activity;
    private ItemOperation itemOperation;
    private TopicDetailActivity topicDetailActivity;
    private PostDetail postDetail;
    /**
     * Selects display mode. It shifts the position-to-index mapping, removes the title row, and
     * switches holders to read-only views. WordHolder and WZRYBuildHolder read it in their
     * constructors, so setShowDetail must be called before the first holder is created.
     */
    private boolean showDetail = false;
    /**
     * Makes the first bind of list entry 0 in edit mode hand its EditText to
     * ItemOperation.selectText exactly once. Later binds of that entry skip that call.
     */
    private boolean isFirstEdter = true;
    /**
     * List index, not adapter position, of the text block that should own focus and the cursor.
     * showTEXT compares it with WordHolder.positon, and a touch on a text block updates it.
     */
    private int focusPostion;
    public static final int RE_CODE = 17;
    /**
     * Starts true when the editor opens a draft (isDraught == 1). It makes images whose upload has
     * not finished show the failure overlay. Tapping retry on any image clears it for the whole
     * adapter.
     */
    public boolean verifyUpload = false;
    private int isDraught = 0;
    private int textNumber = 0;
    /**
     * Sum of editorNumber over all build cards. getAllText recomputes it as a side effect, and the
     * text watcher adds it to the plain-text length when checking MAX_TEXT.
     */
    private int buildTextNumber = 0;

    public static final int MAX_TEXT = 10000;

    /**
     * Query suffix appended to every image URL so the OSS image service returns a copy resized to
     * phoneWidth pixels wide. The display constructor also adds limit_0 to the resize options.
     */
    private String ossSuffix = "";
    /**
     * Usable image width in pixels: screen width minus 40dp. Example: a 1080 px screen at density
     * 3 gives 1080 - 120 = 960.
     */
    private int phoneWidth = 0;

    // 标题输入框禁止输入表情
    private InputFilter emojiFilter = new InputFilter() {
        // The first two alternatives are whole surrogate-pair ranges and match supplementary
        // pictographic code points. The third is the BMP block U+2600 to U+27FF of symbols and
        // dingbats.
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One match anywhere in the inserted chunk rejects the whole chunk, not just the
            // emoji. Pasting five letters with one emoji therefore inserts nothing. Returning null
            // keeps the input unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.show("标题不能输入表情");
                return "";
            }
            return null;
        }
    };
    /**
     * setFilters takes an array and replaces whatever filters the title field already had. Any
     * length filter declared in its layout is therefore dropped, and the 30-character cap is
     * enforced by the title watcher instead.
     */
    private InputFilter[] emojiFilters = new InputFilter[]{emojiFilter};

    /**
     * Display-mode constructor. showDetail stays false here, so the host has to call
     * setShowDetail(true), and setPostDetail if needed, before the list is laid out.
     */
    public StrategyPostAdapter(BuildPostBean postBean, TopicDetailActivity topicDetailActivity) {
        this.postBean = postBean;
        this.topicDetailActivity = topicDetailActivity;
        context = topicDetailActivity;
        phoneWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 40.0f);
        ossSuffix = "?x-oss-process=image/resize,limit_0,w_" + phoneWidth;
    }

    public int getFocusPostion() {
        return focusPostion;
    }

    public void setFocusPostion(int postion) {
        this.focusPostion = postion;
    }

    /**
     * Edit-mode constructor. With isDraught == 1 the post is a reopened draft, and images that
     * have not finished uploading are marked as failed until the user retries.
     */
    public StrategyPostAdapter(BuildPostBean postBean, CreateStrategyActivity context, int isDraught) {
        this.context = context;
        this.postBean = postBean;
        this.activity = context;
        this.isDraught = isDraught;
        if (isDraught == 1) {
            verifyUpload = true;
        }
        phoneWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 40.0f);
        ossSuffix = "?x-oss-process=image/resize,w_" + phoneWidth;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_title_layout, parent, false);
            holder = new TitleHolder(view);
        } else if (viewType == WZRYCZ) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_cz_build_item, parent, false);
            holder = new WZRYBuildHolder(view);
        } else if (viewType == WZRYJD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_jd_build_item, parent, false);
            holder = new WZRYJDBuildHolder(view);
        } else if (viewType == WZRYJN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_zhs_skill_build_item, parent, false);
            holder = new WZRYZHSSkillBuildHolder(view);
        } else if (viewType == WZRYMW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_mw_build_item, parent, false);
            holder = new WZRYMWBuildHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_post, parent, false);
            holder = new WordHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Edit mode has the title at adapter position 0, so list index = position - 1. Example:
        // position 3 binds entry 2. In display mode position 3 binds entry 3. For the title row
        // pos is -1, but TitleHolder never uses it.
        int pos = showDetail ? position : position - 1;

        if (holder instanceof TopicDetailTitleHolder) {
            ((TopicDetailTitleHolder) holder).updateView(postDetail);
        } else if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).updateView(postBean.getTitle());
        } else if (holder instanceof WordHolder) {
            ((WordHolder) holder).updateView(postBean, pos);
        } else if (holder instanceof WZRYBuildHolder) {
            ((WZRYBuildHolder) holder).updata2(postBean, pos);
        } else if (holder instanceof WZRYJDBuildHolder) {
            ((WZRYJDBuildHolder) holder).updata(postBean, pos);
        } else if (holder instanceof WZRYZHSSkillBuildHolder) {
            ((WZRYZHSSkillBuildHolder) holder).updata(postBean, pos);
        } else if (holder instanceof WZRYMWBuildHolder) {
            ((WZRYMWBuildHolder) holder).updata(postBean, pos);
        }

    }

    @Override
    public int getItemCount() {
        // A null bean gives no rows in display mode and only the title row in edit mode. Otherwise
        // it is the list size, plus one for the title in edit mode.
        return showDetail ? (postBean == null ? 0 : (postBean.getList().size())) : (postBean == null ? 1 : (postBean.getList().size() + 1));
    }

    @Override
    public int getItemViewType(int position) {
        int pos = showDetail ? position : position - 1;
        // Position 0 in edit mode returns TITLE before the list is read, which avoids index -1.
        // Other rows compare the entry type against the four build strings, and IMG, VIDEO, TEXT,
        // RICH_TEXT or any unknown type become CONTENT. Every entry needs a non-null type, because
        // equals is called on it.
        return position == 0 && !showDetail ? TITLE : postBean.getList().get(pos).getType().equals(WZRY_CZ) ? WZRYCZ : postBean.getList().get(pos).getType().equals(WZRY_JD) ? WZRYJD : postBean.getList().get(pos).getType().equals(BUILD_ZHS) ? WZRYJN : postBean.getList().get(pos).getType().equals(BUILD_MW) ? WZRYMW : CONTENT;
    }


    /**
     * Formats to one decimal place with a leading zero. Example: 12 gives "12.0" and 1.24 gives
     * "1.2".
     */
    public String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.0").format(num);
    }

    /**
     * Must be called before any interaction in edit mode. Holders call itemOperation without a
     * null check from watchers, touch handlers and click handlers.
     */
    public void setItemOperation(ItemOperation itemOperation) {
        this.itemOperation = itemOperation;
    }

    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setPostDetail(PostDetail postDetail) {
        this.postDetail = postDetail;
    }

    /**
     * Callbacks from holders to the editing host. Every position argument is an index into
     * postBean's list, not an adapter position, so the host must not subtract the title row again.
     */
    public interface ItemOperation {
        void delectImg(int position);
        void selectText(EditText editText, int position);
        void startAtAction();
        void keyDelete(int positon);
        void setTextNumber(int number);
        void TitleBuildEnter(int positon);

        void clickBuild(int position);
        void buildEditer(int position);
        void buildDelete(int position);

        void catalogSelect();
    }

    /**
     * Looks for every "[code]" from the application's expression list in the text and covers it
     * with an EmojiSpan. The image is decoded from the expression folder on external storage and
     * sized to 1.22 times the text size. Example: a 40 px font gives a 48 px square. The
     * SpannableString is built from the view's current text, so mention spans set earlier are
     * kept. The text argument must equal that text so the indices line up. If the expression list
     * is null the method returns without changing anything.
     */
    private void setExpressionDetail(String text, TextView textView) {
        if (MainApplication.expressions.expressions == null) {
            return;
        }
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < text.length(); i++) {

            if (text.charAt(i) == '[') {
                for (int j = 0; j < MainApplication.expressions.expressions.size(); j++) {
                    String name = "[" + MainApplication.expressions.expressions.get(j).code + "]";
                    if (name.length() + i > text.length()) {
                        continue;
                    }
                    CharSequence subSequence = text.subSequence(i, name.length() + i);
                    if (subSequence.equals(name)) {
                        //按匹配到的表情代码加载对应的表情文件
                        Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(j).file);
                        Drawable drawable = new BitmapDrawable(bm);
                        drawable.setBounds(0, 0, (int) (textView.getTextSize() * 1.22), (int) (textView.getTextSize() * 1.22));
                        EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        spannableString.setSpan(span, i, i + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        textView.setText(spannableString);
    }

    public SpannableString getAtString(String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        String s = content;
        List<Map<String, Integer>> ats = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            if (i + 4 < content.length() && content.charAt(i) == '{' && content.charAt(i + 1) == 'a' && content.charAt(i + 2) == 't' && content.charAt(i + 3) == ':' && content.charAt(i + 4) == '@') {
                for (int j = i; j < content.length(); j++) {
                    if (j + 1 < content.length() && content.charAt(j) == ' ' && content.charAt(j + 1) == '}') {
                        // Rebuilds the string as the part before "{at:", the "@name" part, and the
                        // part after " }". Every index into content is shifted by ats.size() * 6
                        // to map it into the already shortened string.
                        s = s.substring(0, i - ats.size() * 6) + s.substring(i + 4 - ats.size() * 6, j - ats.size() * 6) + s.substring(j + 2 - ats.size() * 6, s.length());
                        Map<String, Integer> at = new HashMap<>();
                        at.put("start", i - ats.size() * 6);
                        // The span ends at the space before the closing brace, minus the four
                        // prefix characters removed in front of the name. For the example above, j
                        // = 11 gives end = 7.
                        at.put("end", j - 4 - ats.size() * 6);
                        ats.add(at);
                        break;
                    }
                }
            }
        }
        SpannableString ss = new SpannableString(s);
        if (ats.size() > 0) {
            for (int i = 0; i < ats.size(); i++) {
                // The span receives the visible "@name" text, and its listener gets that text back
                // on click.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), s.substring(ats.get(i).get("start"), ats.get(i).get("end")));

                ss.setSpan(textViewSpan, ats.get(i).get("start"), ats.get(i).get("end"), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View view, String text) {
                        Log.e("tag", "傻逼 @" + text + " 去个人中心");
                        // Tapping your own nickname does nothing. Any other nickname opens the
                        // user page with the name, without "@", as the nick_name extra. Any
                        // exception in this block is caught and ignored, so a failed tap simply
                        // does nothing.
                        try {
                            if (!text.replace("@", "").equals(MainApplication.getApplication().getNickname())) {
                                Intent intent = new Intent(context, TAUserActivity.class);
                                intent.putExtra("nick_name", text.replace("@", ""));
                                context.startActivity(intent);
                                ((TopicDetailActivity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
        return ss;
    }

    /**
     * One layout serves RICH_TEXT, IMG, VIDEO and TEXT entries. Each bind shows or hides sub-views
     * to suit the type. The text watchers are added once, in the constructor, and read positon
     * when an event arrives, so they always write to the entry bound most recently.
     */
    class WordHolder extends RecyclerView.ViewHolder {
        private TextView textDetail;
        private EditText content;
        private EditText linkInfo;
        private ImageView linkUrl;
        private View llUploadProgres;
        private TextView tvProgress;
        private View llUploadFail;

        private View rlEditContent;
        private View ll_edit;
        private View llUploadAgain;
        private View llDelete;
        private View parentInfo;
        private ImageView ivDaTitle;
        private ImageView ivXiaoTitle;
        private View ll_text;
        /**
         * Makes sure the attach-state listener in showTEXT is added only once per holder, because
         * showTEXT runs on every rebind.
         */
        private boolean cursorListenerAdded = false;

        public WordHolder(View itemView) {
            super(itemView);
            textDetail = (TextView) itemView.findViewById(R.id.adapter_post_detail_text);
            ivDaTitle = itemView.findViewById(R.id.iv_da_title);
            ivXiaoTitle = itemView.findViewById(R.id.iv_xiao_title);
            ll_text = itemView.findViewById(R.id.ll_text);
            llUploadProgres = itemView.findViewById(R.id.ll_upload_progress);
            tvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            llUploadFail = itemView.findViewById(R.id.ll_upload_fail);
            rlEditContent = itemView.findViewById(R.id.rl_edit_content);
            ll_edit = itemView.findViewById(R.id.ll_edit);
            llUploadAgain = itemView.findViewById(R.id.ll_upload_again);
            llDelete = itemView.findViewById(R.id.ll_delete);
            parentInfo = itemView.findViewById(R.id.fl_img_content);
            content = (EditText) itemView.findViewById(R.id.adapter_post_text);
            linkUrl = (ImageView) itemView.findViewById(R.id.adapter_post_img);
            linkInfo = (EditText) itemView.findViewById(R.id.adapter_post_info);
            // The mode is fixed for the holder's lifetime: the read-only TextView in display mode,
            // the EditText in edit mode.
            if (showDetail) {
                textDetail.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            } else {
                textDetail.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }
            // Keeps the pre-change length and the start and inserted count of the latest change.
            // afterTextChanged uses them to trim overflow and to tell typing from deleting.
            content.addTextChangedListener(new TextWatcher() {
                int before_length;
                int count;
                int cursor;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    before_length = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    this.count = count;
                    cursor = start;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int after_length = s.length();
                    // Every change, including the setText done by setExpression during a bind, is
                    // copied into the bound entry's RichText. A rebind therefore writes the same
                    // text back.
                    postBean.getList().get(positon).getRichText().setText(content.getText().toString());
                    // getAllText runs first, because Java evaluates the left operand first, and
                    // refreshes buildTextNumber. The sum therefore counts the current build cards
                    // too.
                    int max = getAllText().length() + buildTextNumber;

                    if (max > MAX_TEXT) {
                        int d_value = max - MAX_TEXT;
                        int d_num = after_length - before_length;
                        String after_str = s.toString();
                        // Removes the last d_value characters of the just-inserted text. Example:
                        // total 9998, paste 5 characters at cursor 20: max = 10003, d_value = 3,
                        // d_num = 5, so 22..25 is deleted and the first two pasted characters
                        // stay.
                        int st = cursor + (d_num - d_value);
                        int en = cursor + d_num;
                        Editable s_new = s.delete(st, en);
                        // setText runs this watcher again with the trimmed text. That pass is back
                        // at or under the limit and reports the count through setTextNumber.
                        content.setText(s_new.toString());
                        content.setSelection(st);
                        Toast.makeText(activity, "已达字数上限（" + MAX_TEXT + "个字数", Toast.LENGTH_SHORT).show();
                    } else {
                        itemOperation.setTextNumber(max);
                    }

                    int index = content.getSelectionStart();
                    CharSequence input = s.subSequence(0, index);
                    // Moves the cursor index back by half the value StringUtils.containsEmoji
                    // returns for the text before the cursor. The result is then used to index the
                    // single-character pieces from split("").
                    int emoji = StringUtils.containsEmoji(input.toString()) / 2;
                    String[] strings = content.getText().toString().split("");

                    // The mention picker opens only when the character just before the cursor is
                    // "@" and the change inserted text. Deleting back to an existing "@" has count
                    // 0 and does not trigger it.
                    if (index - emoji > 0 && strings[index - emoji - 1].equals("@") && count != 0) {
                        itemOperation.startAtAction();
                    }

                    // RichText type 0 is body text, and 1 and 2 are the two heading levels that
                    // showTEXT marks with the big and small title icons.
                    int type = postBean.getList().get(positon).getRichText().getType();
                    if (!showDetail) {
                        // Body text loses all size and bold spans after any change, so pasted
                        // styled text turns plain. Headings are cleared only when text was
                        // inserted, so a pure deletion keeps their styling.
                        if (type == 0 || count != 0) {
                            AbsoluteSizeSpan[] sizeSpans = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
                            for (int i = 0; i < sizeSpans.length; i++) {
                                s.removeSpan(sizeSpans[i]);
                            }
                            StyleSpan[] styleSpans = s.getSpans(0, s.length(), StyleSpan.class);
                            for (int i = 0; i < styleSpans.length; i++) {
                                s.removeSpan(styleSpans[i]);
                            }
                        }
                        if (count != 0 ) {

                            // Heading size in dp: type 1 gets 17 and type 2 gets 14. The default
                            // of 17 is never applied to type 0, because the spans are only set
                            // when type != 0.
                            int textSize = 17;
                            if (type == 1) {
                                textSize = 17;
                            } else if (type == 2) {
                                textSize = 14;
                            }
                            if (type != 0) {

                                // Bold and size spans cover the whole field after every insertion
                                // into a heading, so new characters match the rest. Example: type
                                // 2 on a density-3 screen gives a 42 px bold span.
                                s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                s.setSpan(new AbsoluteSizeSpan(DeviceUtils.dip2px(context, textSize)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                }
            });
            linkInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The caption field of an image entry is stored in that entry's content. The
                    // caption dialog's confirm button also goes through here, because it calls
                    // linkInfo.setText.
                    postBean.getList().get(positon).setContent(linkInfo.getText().toString());

                }
            });

        }

        /**
         * Joins the text of all RICH_TEXT entries in list order and also stores the sum of
         * editorNumber over all build cards in buildTextNumber. Example: texts "ab" and "cde" plus
         * one BUILD_EQUIP with editorNumber 12 return "abcde" and set 12, so the watcher's total
         * is 17.
         */
        public String getAllText() {
            int count = 0;
            StringBuilder sb = new StringBuilder();
            for (BuildPostBean.ListBean bean : postBean.getList()
            ) {
                if (bean.getType().equals(RICH_TEXT)) {
                    sb.append(bean.getRichText().getText());

                }
                if (bean.getType().equals(WZRY_CZ)) {
                    count += bean.getWzryCz().editorNumber;
                } else if(bean.getType().equals(WZRY_JD)) {
                    count += bean.getWzryJd().editorNumber;
                } else if (bean.getType().equals(BUILD_ZHS)) {
                    count += bean.getWzryZhsjn().editorNumber;
                } else if (bean.getType().equals(BUILD_MW)) {
                    count += bean.getWzryMw().editorNumber;
                }

            }
            buildTextNumber = count;
            return sb.toString();
        }

        /**
         * List index of the entry this holder was last bound to. Watchers added in the constructor
         * read it when they fire, while listeners created during a bind capture that bind's
         * position parameter.
         */
        int positon;

        /**
         * TEXT entries change no views. VIDEO shows the image and caption views but loads nothing
         * into them.
         */
        public void updateView(BuildPostBean bean, int position) {
            positon = position;
            switch (bean.getList().get(position).getType()) {
                case TEXT:

                    break;
                case IMG:
                    showIMG2(bean, position);
                    break;
                case VIDEO:
                    content.setVisibility(View.GONE);
                    linkUrl.setVisibility(View.VISIBLE);
                    linkInfo.setVisibility(View.VISIBLE);
                    break;
                case RICH_TEXT:
                    showTEXT(bean, position);
                    break;
                default:
                    break;
            }
        }

        /**
         * Lays out an image entry. In display mode it loads a resized remote copy and opens a
         * pager on tap. In edit mode it picks between the remote URL and a local file, and draws
         * selection, progress, failure and retry overlays.
         */
        private void showIMG2(BuildPostBean bean, int position) {
            ll_text.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            linkUrl.setVisibility(View.VISIBLE);
            linkInfo.setVisibility(View.VISIBLE);
            parentInfo.setVisibility(View.VISIBLE);
            linkInfo.setText(bean.getList().get(position).getContent());

            // The progress overlay stays up while the entry is not loaded. Example: progress 45
            // shows "45%".
            if (bean.getList().get(position).isLoad()) {
                llUploadProgres.setVisibility(View.GONE);
            } else {
                tvProgress.setText(bean.getList().get(position).getUploadProgress() + "%");
                llUploadProgres.setVisibility(View.VISIBLE);
            }
            if (showDetail) {
                // Display size: full usable width, with height scaled by the image's aspect ratio
                // and capped at 3800 px. Example: width 960 and a 1200x1800 image give 1440. A
                // 1000x5000 image gives 4800, capped to 3800. A stored width of 0 keeps the image
                // square.
                int width = phoneWidth;
                int height = phoneWidth;
                if (bean.getList().get(position).getImage_width() != 0) {
                    height = width * (bean.getList().get(position).getImage_height()) / bean.getList().get(position).getImage_width();
                }
                if (height >= 3800) {
                    height = 3800;
                }
                ViewGroup.LayoutParams para;
                para = linkUrl.getLayoutParams();
                para.height = height;
                para.width = width;
                linkInfo.setHint("");
                // The suffix makes the server return an image no wider than phoneWidth, matching
                // the view width set just above.
                String imgUrl = bean.getList().get(position).getLink_url() + ossSuffix;
                Glide.with(context)
                        .load(imgUrl)
                        .error(R.drawable.noimage)
                        .placeholder(R.drawable.noimage)
                        .into(linkUrl);
                linkUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        // The pager gets every image URL in the post, in list order. The start
                        // index is found by comparing link URLs, so this image's URL must appear
                        // among them.
                        ArrayList<String> urls = getAllImg();
                        intent.putStringArrayListExtra("urls", urls);
                        intent.putExtra("position", getImgIndex(urls, bean.getList().get(position).getLink_url()));
                        context.startActivity(intent);
                        ((TopicDetailActivity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no);
                    }
                });
            } else {
                // The starting value of 25 is always overwritten. Images wider than phoneWidth are
                // scaled down with their aspect kept, for example 1920x1080 on 960 becomes
                // 960x540. Narrower ones keep their natural size. Division only happens when the
                // width exceeds phoneWidth, so a width of 0 cannot divide by zero.
                int imgH = 25;
                int imgW = 25;

                ViewGroup.LayoutParams para;
                if (phoneWidth < bean.getList().get(position).getImage_width()) {
                    imgH = phoneWidth * (bean.getList().get(position).getImage_height()) / bean.getList().get(position).getImage_width();
                    imgW = phoneWidth;
                    para = linkUrl.getLayoutParams();
                    para.height = imgH;
                    para.width = phoneWidth;
                } else {
                    imgH = bean.getList().get(position).getImage_height();
                    imgW = bean.getList().get(position).getImage_width();
                    para = linkUrl.getLayoutParams();
                    para.height = imgH;
                    para.width = imgW;
                    if (showDetail) {
                        para.width = phoneWidth;
                    }
                }

                // imgW and imgH are reassigned above, so the anonymous listeners below cannot
                // capture them. These copies never change after this point, which lets the
                // listeners use them.
                int imgWidth = imgW;
                int imgHeight = imgH;

                // An empty native path means the image exists only at link_url. A non-empty path
                // means a local file from this editing session exists and is decoded directly.
                if (TextUtils.isEmpty(bean.getList().get(position).getNativePath())) {
                    llUploadFail.setVisibility(View.GONE);
                    llUploadAgain.setVisibility(View.GONE);
                    // A selected remote image shows the edit overlay over a blurred copy read from
                    // the image loader's local cache of the resized URL. If that cache file cannot
                    // be decoded, the view keeps whatever it showed before.
                    if (bean.getList().get(position).isSelect()) {
                        rlEditContent.setVisibility(View.VISIBLE);
                        Bitmap bm = BitmapFactory.decodeFile(MyImageLord.getLocalUrl(bean.getList().get(position).getLink_url() + ossSuffix));
                        if (bm != null) {
                            linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));
                        }

                    } else {
                        rlEditContent.setVisibility(View.GONE);
                        MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + ossSuffix, R.drawable.noimage, R.drawable.noimage);
                    }
                } else {
                    // A selected local image hides progress and shows the retry button only while
                    // the upload has not finished. The local file is drawn blurred underneath.
                    if (bean.getList().get(position).isSelect()) {
                        rlEditContent.setVisibility(View.VISIBLE);
                        llUploadProgres.setVisibility(View.GONE);
                        if (bean.getList().get(position).isLoad()) {
                            llUploadAgain.setVisibility(View.GONE);
                        } else {
                            llUploadAgain.setVisibility(View.VISIBLE);
                        }
                        llUploadFail.setVisibility(View.GONE);

                        Bitmap bm = BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight);
                        linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));

                    } else {
                        rlEditContent.setVisibility(View.GONE);
                        // Only for a reopened draft: unfinished images show the failure marker and
                        // a blurred preview, while finished ones show the plain local file.
                        if (verifyUpload) {
                            if (bean.getList().get(position).isLoad()) {
                                llUploadFail.setVisibility(View.GONE);
                                linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight));
                            } else {
                                llUploadProgres.setVisibility(View.GONE);
                                llUploadFail.setVisibility(View.VISIBLE);
                                Bitmap bm = BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight);
                                if (bm != null) {
                                    linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));
                                }
                            }
                        } else {
                            llUploadFail.setVisibility(View.GONE);
                            linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight));
                        }
                    }
                }

                // Tapping an image toggles its own selection and clears every other entry. Each
                // non-text row is refreshed at i + 1 because of the title row. Text rows are not
                // refreshed, so their EditTexts are not rebound.
                linkUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < bean.getList().size(); i++) {
                            if (i == position) {
                                boolean isSelect = bean.getList().get(position).isSelect() ? false : true;
                                bean.getList().get(position).setSelect(isSelect);
                            } else {
                                bean.getList().get(i).setSelect(false);
                            }
                            if (!bean.getList().get(i).getType().equals(RICH_TEXT)) {
                                notifyItemChanged(i + 1);
                            }

                        }
                        DeviceUtils.hideSoftInput(activity, linkUrl);
                    }
                });
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host removes the entry. Only the overlay is hidden here.
                        itemOperation.delectImg(position);
                        rlEditContent.setVisibility(View.GONE);
                    }
                });
                ll_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the flag without refreshing the row. The dismiss listener below
                        // hides the overlay and restores the unblurred image instead.
                        bean.getList().get(position).setSelect(false);
                        Dialog dialog = new Dialog(activity, R.style.Translucent_NoTitle);
                        View view = LayoutInflater.from(activity).inflate(R.layout.edit_img_info_dialog, null);
                        view.setMinimumWidth(DeviceUtils.dip2px(context, 320f));
                        dialog.setContentView(view);
                        EditText editText = (EditText) view.findViewById(R.id.ed_info);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String text = editText.getText().toString();
                                int max = 0;
                                Editable editable = editText.getText();
                                max = text.length();
                                // Truncates to 15 characters rather than blocking input. Example:
                                // pasting 20 characters keeps the first 15 and puts the cursor at
                                // 15. The nested setText runs this method again with exactly 15
                                // characters, which does not trim. ClickUtil throttles the toast
                                // so rapid typing does not stack them.
                                if (max > 15) {
                                    if (!ClickUtil.isFastDoubleClick(editText)) {
                                        ToastUtils.show("已达字数上限（15个字数）");
                                    }
                                    String newStr = editable.toString().substring(0, 15);
                                    editText.setText(newStr);
                                    Selection.setSelection(editText.getText(), 15);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        View confirm = view.findViewById(R.id.tv_confirm);
                        View cancel = view.findViewById(R.id.tv_cancel);
                        dialog.show();
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String info = editText.getText().toString();
                                // An empty dialog leaves the existing caption alone. Otherwise
                                // setText on linkInfo also saves the caption into the entry
                                // through its watcher.
                                if (!TextUtils.isEmpty(info)) {
                                    linkInfo.setText(info);
                                }
                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Runs for confirm, cancel, and any other way the dialog closes. It puts
                        // back the unblurred image from the same source the bind used.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                rlEditContent.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(bean.getList().get(positon).getNativePath())) {
                                    MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + ossSuffix, R.drawable.noimage, R.drawable.noimage);
                                } else {
                                    linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight));
                                }
                            }
                        });
                    }
                });

                llUploadAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing verifyUpload affects the whole adapter, so on their next bind
                        // other unfinished images stop showing the failure marker as well.
                        verifyUpload = false;
                        bean.getList().get(position).setSelect(false);
                        rlEditContent.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(bean.getList().get(positon).getNativePath())) {
                            MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + ossSuffix, R.drawable.noimage, R.drawable.noimage);
                        } else {
                            linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgWidth, imgHeight));
                        }
                        // The activity's upload path and index are set to this entry before
                        // upLoadImg2 is called with the same path.
                        activity.uploadloaclpath = bean.getList().get(position).getNativePath();
                        activity.upLoadImgIndex = position;
                        activity.upLoadImg2(bean.getList().get(position).getNativePath());
                    }
                });
            }


        }

        /**
         * Sets the raw text, then covers each "[code]" with an EmojiSpan whose image path comes
         * from the host activity's getEmojiPath. The regex captures the text between each bracket
         * pair lazily, without the brackets.
         */
        private void setExpression(String str, EditText editText) {
            editText.setText(str);
            Editable editable = editText.getEditableText();
            String regex = "(?<=\\[).*?(?=\\])";
            if (!str.contains(regex)) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(str);
                List<String> list = new ArrayList<>();
                while (matcher.find()) {
                    String group = matcher.group();
                    list.add(group);
                }
                int startIndex = 0;
                for (String s : list
                ) {

                    // youbiao is the index just after "[". startIndex moves past each code so
                    // repeated codes find their next occurrence. Example: in "a[smile]b[smile]"
                    // the spans cover 1..8 and then 9..16.
                    int youbiao = str.indexOf("[" + s + "]", startIndex) + 1;
                    startIndex = youbiao + s.length();
                    Drawable drawable;
                    String path = "";
                    if (showDetail) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + topicDetailActivity.getEmojiPath(s);
                    } else {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + activity.getEmojiPath(s);
                    }
                    drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    drawable.setBounds(0, 0, (int) (editText.getTextSize() * 1.22), (int) (editText.getTextSize() * 1.22));
                    EmojiSpan span = new EmojiSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    editable.setSpan(span, youbiao - 1, youbiao + s.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        /**
         * True when the post has any heading block or any image or build card. Plain text and
         * VIDEO entries do not count. Example: a lone body block gives false, so the first block
         * shows its hint. Adding an image makes the result true.
         */
        public boolean isContent() {
            boolean b = false;
            for (BuildPostBean.ListBean bean : postBean.getList()
            ) {
                if (bean.getType().equals(RICH_TEXT)) {
                    RichText richText = bean.getRichText();
                    if (richText != null && richText.getType() != 0) {
                        return true;
                    }
                }
                String type = bean.getType();
                if(IMG.equals(type) || WZRY_CZ.equals(type) || WZRY_JD.equals(type) || BUILD_MW.equals(type) || BUILD_ZHS.equals(type)) {
                    b = true;
                }
            }
            return b;
        }

        /**
         * Lays out a text entry. Type 1 shows the big title icon, type 2 the small one, and any
         * other type neither.
         */
        private void showTEXT(BuildPostBean bean, int position) {
            ll_text.setVisibility(View.VISIBLE);
            linkUrl.setVisibility(View.GONE);
            linkInfo.setVisibility(View.GONE);
            parentInfo.setVisibility(View.GONE);
            int type = bean.getList().get(position).getRichText().getType();
            if (type == 1) {
                ivXiaoTitle.setVisibility(View.GONE);
                ivDaTitle.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                ivXiaoTitle.setVisibility(View.VISIBLE);
                ivDaTitle.setVisibility(View.GONE);
            } else {
                ivXiaoTitle.setVisibility(View.GONE);
                ivDaTitle.setVisibility(View.GONE);
            }
            // Display mode makes the EditText inert and renders through textDetail instead, which
            // is hidden when the text is empty.
            if (showDetail) {
                content.setFocusableInTouchMode(false);
                content.setCursorVisible(false);
                content.setEnabled(false);
                textDetail.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                content.setHint("");
                if (!TextUtils.isEmpty(bean.getList().get(position).getRichText().getText())) {
                    textDetail.setVisibility(View.VISIBLE);
                } else {
                    textDetail.setVisibility(View.GONE);

                }
                // Mentions are turned into spans first. The emoji pass then reads the resulting
                // text back, so its indices already exclude the removed mention markup.
                SpannableString spannableString = getAtString(bean.getList().get(position).getRichText().getText());

                textDetail.setText(spannableString);
                setExpressionDetail(textDetail.getText().toString(), textDetail);

                // LinkMovementMethod makes TextView deliver taps to the clickable mention spans.
                // The transparent highlight hides the colour that would otherwise flash on press.
                textDetail.setMovementMethod(LinkMovementMethod.getInstance());
                textDetail.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            } else {
                textDetail.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                setExpression(bean.getList().get(position).getRichText().getText(), content);
                // positon was set in updateView just before this runs, so it equals position here.
                // In the focused block, the host's picture and keyboard buttons are enabled only
                // for body text and greyed out for headings.
                if (positon == focusPostion && bean.getList().get(position).getRichText().getType() == 0) {
                    activity.picture.setImageResource(R.drawable.img_icon);
                    activity.ivKeyboard.setImageResource(R.drawable.key_switch);
                    activity.picture.setEnabled(true);
                    activity.ivKeyboard.setEnabled(true);
                } else if (positon == focusPostion) {
                    activity.picture.setImageResource(R.drawable.img_icon_gray);
                    activity.ivKeyboard.setImageResource(R.drawable.key_switch_gray);
                    activity.picture.setEnabled(false);
                    activity.ivKeyboard.setEnabled(false);
                }
                // The first block shows the hint only while the post has no headings, images or
                // build cards.
                if (position == 0) {
                    content.setHint(isContent() ? "" : "请输入内容");
                    if (isFirstEdter) {
                        itemOperation.selectText(content, position);
                        isFirstEdter = false;
                    }
                } else {
                    content.setHint("");
                }

                if (positon == focusPostion && !activity.isTitleSelelct) {
                    content.requestFocus();
                    Editable able = content.getText();
                    // Focus and cursor go back to the remembered selection unless the title owns
                    // focus. Values outside 0..length put the cursor at the end. Example: length 5
                    // with focusSelection 8 or -1 puts it at 5.
                    Selection.setSelection(able, activity.focusSelection >= 0 && activity.focusSelection <= able.length() ? activity.focusSelection : able.length());
                    itemOperation.selectText(content, position);
                }

                content.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // On ACTION_DOWN this block becomes the focused one and selected non-text
                        // cards are deselected. Their refreshes are posted to run after this touch
                        // has been handled. Each Runnable captures its own item copy because the
                        // loop variable i changes.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            focusPostion = positon;
                            itemOperation.selectText(content, position);
                            activity.isTitleSelelct = false;
                            for (int i = 0; i < bean.getList().size(); i++) {
                                BuildPostBean.ListBean b = postBean.getList().get(i);
                                int item = i;
                                if (b.isSelect() && !b.getType().equals(RICH_TEXT)) {
                                    b.setSelect(false);
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyItemChanged(item + 1);
                                        }
                                    });

                                }
                            }

                            activity.rl_bottom.setVisibility(View.VISIBLE);
                            if (bean.getList().get(position).getRichText().getType() == 0) {
                                activity.picture.setImageResource(R.drawable.img_icon);
                                activity.ivKeyboard.setImageResource(R.drawable.key_switch);
                                activity.picture.setEnabled(true);
                                activity.ivKeyboard.setEnabled(true);
                            } else {
                                activity.picture.setImageResource(R.drawable.img_icon_gray);
                                activity.ivKeyboard.setImageResource(R.drawable.key_switch_gray);
                                activity.picture.setEnabled(false);
                                activity.ivKeyboard.setEnabled(false);
                            }
                        }
                        // Returning false lets the EditText still handle the touch, placing the
                        // cursor and showing the keyboard.
                        return false;
                    }
                });
                content.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        Log.e("tag", "keyCode:" + keyCode);
                        boolean isEnter = false;
                        // Enter in a heading is consumed and handed to the host, so headings stay
                        // on one line. Enter in body text passes through and inserts a newline.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (bean.getList().get(position).getRichText().getType() != 0) {
                                itemOperation.TitleBuildEnter(position);
                                isEnter = true;
                            }

                        } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

                            // Delete in an empty block other than the first is consumed and asks
                            // the host to remove or merge the block. In the first block, or in
                            // non-empty text, it deletes characters as usual.
                            if (content.getText().toString().length() == 0 && positon > 0) {
                                itemOperation.keyDelete(positon);
                                isEnter = true;
                            }
                        }

                        return isEnter;
                    }
                });
                if (!cursorListenerAdded) {
                cursorListenerAdded = true;
                // Every time the field is attached to a window, the cursor is hidden and shown
                // again.
                content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        content.setCursorVisible(false);
                        content.setCursorVisible(true);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
                }
            }

        }


    }

    /**
     * Link URLs of all IMG entries in list order. The display-mode image pager uses it as its
     * list.
     */
    private ArrayList<String> getAllImg() {
        ArrayList<String> strings = new ArrayList<>();
        for (BuildPostBean.ListBean bean : postBean.getList()) {
            if (IMG.equals(bean.getType())) {
                strings.add(bean.getLink_url());
            }
        }
        return strings;
    }

    /**
     * Returns the index of the last equal URL, or -1 when none matches. Example: [a, b, a] with a
     * gives 2.
     */
    private int getImgIndex(List<String> urls, String img) {
        int index = -1;
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).equals(img)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Edit-mode title row. The catalogue row is hidden in the constructor, and no code in this
     * adapter makes it visible again.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        private EditText editText;
        private View llCatalogue;
        private ImageView ivCatalog;
        private TextView tvCatalogue;


        public TitleHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.ed_post_title);
            llCatalogue = itemView.findViewById(R.id.ll_catalogue);
            ivCatalog = itemView.findViewById(R.id.iv_catalog);
            tvCatalogue = itemView.findViewById(R.id.tv_catalogue);
            llCatalogue.setVisibility(View.GONE);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean b = false;
                    // Consumes only Enter delivered with a key event, which keeps the title on one
                    // line. IME actions that arrive with a null event return false.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        b = true;
                    }
                    return b;
                }
            });

            editText.setFilters(emojiFilters);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = editText.getText().toString();
                    int max = 0;
                    Editable editable = editText.getText();
                    max = text.length();
                    // Caps the title at 30 characters by truncating. Example: pasting 35
                    // characters keeps the first 30 with the cursor at the end. The nested setText
                    // reruns this method with 30 characters, which does not trim.
                    if (max > 30) {
                        if (!ClickUtil.isFastDoubleClick(editText)) {
                            ToastUtils.show("已达字数上限（30个字数）");
                        }

                        String newStr = editable.toString().substring(0, 30);

                        editText.setText(newStr);
                        Selection.setSelection(editText.getText(), 30);
                    }
                    // Every change, including the setText in updateView, saves the title and asks
                    // the host to refresh its counter with its own stored textNumber.
                    postBean.setTitle(editText.getText().toString());
                    activity.setTextNumber(activity.textNumber);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            llCatalogue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOperation.catalogSelect();
                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the title deselects every selected entry, text blocks included,
                    // posts their refreshes at i + 1, and hides the bottom toolbar. Returning
                    // false keeps normal touch handling in the field.
                    for (int i = 0; i < postBean.getList().size(); i++) {
                        BuildPostBean.ListBean b = postBean.getList().get(i);
                        int item = i;
                        if (b.isSelect()) {
                            b.setSelect(false);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(item + 1);
                                }
                            });
                        }
                    }
                    activity.rl_bottom.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        public void updateView(String title) {
            // setText fires the title watcher, which writes the same title back into postBean.
            editText.setText(title);
            if (activity.isTitleSelelct) {
                editText.requestFocus();
                Editable able = editText.getText();
                int index = able.length();
                Selection.setSelection(able, index);
            }
            // With no catalogue chosen, a grey placeholder is shown. Otherwise the catalogue name
            // is shown in the normal colour.
            if (TextUtils.isEmpty(postBean.getCatalog_name())) {
                tvCatalogue.setTextColor(activity.getResources().getColor(R.color.durationtext));
                tvCatalogue.setText("选择目录可以便于读者查看和宝典收录");
            } else {
                tvCatalogue.setTextColor(activity.getResources().getColor(R.color.tr_deep));
                tvCatalogue.setText(postBean.getCatalog_name());
            }
            // A locked catalogue disables the row and replaces the colour chosen above, so this
            // block must stay after the name and placeholder branch.
            if (postBean.isIs_lock_catalog()) {
                llCatalogue.setEnabled(false);
                ivCatalog.setImageResource(R.drawable.catalog_not_operate_icon);
                tvCatalogue.setTextColor(activity.getResources().getColor(R.color.tr_dark));
            }

        }
    }

    /**
     * BUILD_EQUIP card. onBindViewHolder calls updata2. updata is a second binding that draws
     * replacement pairs as inflated rows in llReplaceEquip instead of a list adapter, and toggles
     * its cover locally.
     */
    class WZRYBuildHolder extends RecyclerView.ViewHolder {
        /**
         * The expanded flag belongs to the holder, not to the entry, so it stays with the view
         * when the holder is rebound to another card.
         */
        private boolean xxcz_isShowALl = false;
        /**
         * Holder-owned backing list for the xxhc grid. updata2 refills it in place and calls
         * notifyDataSetChanged instead of creating a new adapter.
         */
        private List<Equip> xxczs = new ArrayList<>();
        private List<WzryCzThzb> thzbs = new ArrayList<>();
        private WZRYCZAdapter wzryczAdapter;
        private WZRYXXCZAdapter wzryxxczAdapter;
        private WZRYTHZBAdapter wzrythzbAdapter;
        private View cover;
        private View llEditer;
        private View llDelete;
        private View content;
        private MyHeghtListView myHeghtListView;
        private GridView czList;
        private TextView compoundReason;
        private LinearLayout llReplaceEquip;
        private View thzb;
        private GridView xxczList;
        private View xxhc;
        private TextView xxcz_showall;
        private ImageView xxcz_showall_img;
        private View thzb_title;


        public WZRYBuildHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);
            myHeghtListView = itemView.findViewById(R.id.build_wzry_cz_thzb_list);
            czList = itemView.findViewById(R.id.build_wzry_cz_list);
            xxczList = itemView.findViewById(R.id.build_wzry_cz_xxcz_list);
            compoundReason = itemView.findViewById(R.id.tv_compound_reason);
            llReplaceEquip = itemView.findViewById(R.id.ll_replace_equip);
            xxcz_showall = itemView.findViewById(R.id.adapter_wzry_cz_build_xxhc_showall_text);
            xxcz_showall_img = itemView.findViewById(R.id.adapter_wzry_cz_build_xxhc_showall_ico);
            thzb_title = itemView.findViewById(R.id.adapter_wzry_cz_build_thzb_title);
            xxhc = itemView.findViewById(R.id.build_wzry_cz_xxhc);
            thzb = itemView.findViewById(R.id.build_wzry_cz_thzb);
            // Both adapters are created once, on the holder's own lists. updata2 later replaces
            // the thzb adapter with one built on the card's own list when that list has entries.
            if (showDetail) {
                wzryxxczAdapter = new WZRYXXCZAdapter(context, xxczs, showDetail);
            } else {
                wzryxxczAdapter = new WZRYXXCZAdapter(context, xxczs);
            }
            xxczList.setAdapter(wzryxxczAdapter);
            if (showDetail) {
                wzrythzbAdapter = new WZRYTHZBAdapter(context, thzbs);
            } else {
                wzrythzbAdapter = new WZRYTHZBAdapter(context, thzbs, showDetail);
            }
            myHeghtListView.setAdapter(wzrythzbAdapter);
        }

        public void updata2(BuildPostBean buildPostBean, int positon) {
            this.positon = positon;
            WzryCz wzryCz = buildPostBean.getList().get(positon).getWzryCz();

            if (showDetail) {
                // The cz grid gets a fresh adapter on every bind, built directly on the card's cz
                // list.
                czList.setAdapter(new WZRYCZAdapter(context, wzryCz.cz, showDetail));
            } else {
                czList.setAdapter(new WZRYCZAdapter(context, wzryCz.cz));
            }

            // The xxhc section shows only when its list is non-empty.
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 0) {
                xxhc.setVisibility(View.VISIBLE);

                xxczs.clear();
                xxczs.addAll(wzryCz.xxhc);
                wzryxxczAdapter.notifyDataSetChanged();
            } else {
                xxhc.setVisibility(View.GONE);

            }
            // The expand toggle appears only above 21 items. The collapsed grid is 3 rows of 50dp.
            // Example: rows of 150 px give 450 px.
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 21) {
                xxcz_showall.setVisibility(View.VISIBLE);
                xxcz_showall_img.setVisibility(View.VISIBLE);
                xxcz_showall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xxcz_isShowALl = !xxcz_isShowALl;
                        if (xxcz_isShowALl) {
                            xxcz_showall.setText("收起");
                            xxcz_showall_img.setImageResource(R.drawable.icon_up_look);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                            // Expanded height is (n + 6) / 7 whole rows of rowPx. Example: n = 22 and
                            // rowPx = 150 gives 28 / 7 * 150 = 600 px, four rows.
                            layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                            // Asks for a new layout pass so the changed height takes effect
                            // straight away.
                            xxczList.requestLayout();
                        } else {
                            xxcz_showall.setText("展开");
                            xxcz_showall_img.setImageResource(R.drawable.icon_down_look);
                            if (wzryCz.xxhc.size() > 21) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = DeviceUtils.dip2px(context, 50f) * 3;
                                xxczList.requestLayout();
                            } else {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                                xxczList.requestLayout();
                            }
                        }
                    }
                });
            } else {
                xxcz_showall.setVisibility(View.GONE);
                xxcz_showall_img.setVisibility(View.GONE);
            }
            // Reapplies the height on every bind from the held flag. Up to 21 items always get (n
            // + 6) / 7 full rows. Example: 10 items give 2 rows, so 100dp.
            if (wzryCz.xxhc != null && xxcz_isShowALl) {
                xxcz_showall.setText("收起");
                xxcz_showall_img.setImageResource(R.drawable.icon_up_look);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                xxczList.requestLayout();
            } else if (wzryCz.xxhc != null) {
                xxcz_showall.setText("展开");
                xxcz_showall_img.setImageResource(R.drawable.icon_down_look);
                if (wzryCz.xxhc.size() > 21) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                    layoutParams.height = DeviceUtils.dip2px(context, 50f) * 3;
                    xxczList.requestLayout();
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                    layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                    xxczList.requestLayout();
                }
            }


            if (TextUtils.isEmpty(wzryCz.content)) {
                compoundReason.setVisibility(View.GONE);
            } else {
                compoundReason.setVisibility(View.VISIBLE);
                compoundReason.setText(wzryCz.content);
            }
            // Replacement pairs show only when the card has some. Otherwise both the section and
            // its title are hidden.
            if (wzryCz.thzbs != null && wzryCz.thzbs.size() > 0) {
                thzb.setVisibility(View.VISIBLE);
                thzb_title.setVisibility(View.VISIBLE);
                if (showDetail) {
                    myHeghtListView.setAdapter(new WZRYTHZBAdapter(context, wzryCz.thzbs, showDetail));
                } else {
                    myHeghtListView.setAdapter(new WZRYTHZBAdapter(context, wzryCz.thzbs));
                }
            } else {
                thzb.setVisibility(View.GONE);
                thzb_title.setVisibility(View.GONE);
            }

            // The cover overlay mirrors the entry's shared isSelect flag. The click handlers of
            // other rows change that flag and then refresh this row.
            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            if (!showDetail) {
                // Edit-mode selection works like it does for images: this card toggles, every
                // other entry is cleared, non-text rows are refreshed at i + 1, and the host is
                // told about the click.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < buildPostBean.getList().size(); i++) {
                            if (i == positon) {
                                boolean isSelect = buildPostBean.getList().get(positon).isSelect() ? false : true;
                                buildPostBean.getList().get(positon).setSelect(isSelect);
                            } else {
                                buildPostBean.getList().get(i).setSelect(false);
                            }
                            if (!buildPostBean.getList().get(i).getType().equals(RICH_TEXT)) {
                                notifyItemChanged(i + 1);
                            }

                        }
                        itemOperation.clickBuild(positon);
                        DeviceUtils.hideSoftInput(activity, content);
                    }
                });
                llEditer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemOperation.buildEditer(positon);
                        // The flag is cleared after the host starts editing, without a refresh.
                        // The row's cover updates on its next bind.
                        buildPostBean.getList().get(positon).setSelect(false);
                    }
                });
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemOperation.buildDelete(positon);
                    }
                });
            }

        }

        /**
         * Shared by updata and updata2. Listeners read it when clicked, so they always act on the
         * most recent bind.
         */
        private int positon;

        public void updata(BuildPostBean buildPostBean, int positon) {
            this.positon = positon;
            WzryCz wzryCz = buildPostBean.getList().get(positon).getWzryCz();
            czList.setAdapter(new WZRYCZAdapter(context, wzryCz.cz));
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 0) {
                xxhc.setVisibility(View.VISIBLE);
                xxczList.setAdapter(new WZRYXXCZAdapter(context, wzryCz.xxhc));
            } else {
                xxhc.setVisibility(View.GONE);
            }
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 21) {
                xxcz_showall.setVisibility(View.VISIBLE);
                xxcz_showall_img.setVisibility(View.VISIBLE);
                xxcz_showall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xxcz_isShowALl = !xxcz_isShowALl;
                        if (xxcz_isShowALl) {
                            xxcz_showall.setText("收起");
                            xxcz_showall_img.setImageResource(R.drawable.ico_jiantou_up);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                            layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                            xxczList.requestLayout();
                        } else {
                            xxcz_showall.setText("展开");
                            xxcz_showall_img.setImageResource(R.drawable.ico_jiantou_down);
                            if (wzryCz.xxhc.size() > 21) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = DeviceUtils.dip2px(context, 50f) * 3;
                                xxczList.requestLayout();
                            } else {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                                xxczList.requestLayout();
                            }
                        }
                    }
                });
            } else {
                xxcz_showall.setVisibility(View.GONE);
                xxcz_showall_img.setVisibility(View.GONE);
            }
            if (wzryCz.xxhc != null && xxcz_isShowALl) {
                xxcz_showall.setText("收起");
                xxcz_showall_img.setImageResource(R.drawable.ico_jiantou_up);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                xxczList.requestLayout();
            } else if (wzryCz.xxhc != null) {
                xxcz_showall.setText("展开");
                xxcz_showall_img.setImageResource(R.drawable.ico_jiantou_down);
                if (wzryCz.xxhc.size() > 21) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                    layoutParams.height = DeviceUtils.dip2px(context, 50f) * 3;
                    xxczList.requestLayout();
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                    layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50f);
                    xxczList.requestLayout();
                }
            }

            if (TextUtils.isEmpty(wzryCz.content)) {
                compoundReason.setVisibility(View.GONE);
            } else {
                compoundReason.setVisibility(View.VISIBLE);
                compoundReason.setText(wzryCz.content);
            }
            // Cleared first so a rebind does not add a second set of replacement rows.
            llReplaceEquip.removeAllViews();
            if (wzryCz.thzbs != null && wzryCz.thzbs.size() > 0) {
                thzb.setVisibility(View.VISIBLE);
                thzb_title.setVisibility(View.VISIBLE);
                for (WzryCzThzb wzryCzThzb : wzryCz.thzbs) {
                    View view = LayoutInflater.from(context).inflate(R.layout.wzry_replace_item, null);
                    TextView tv1 = view.findViewById(R.id.adapter_build_wzry_cz_name1);
                    ImageView iv1 = view.findViewById(R.id.adapter_build_wzry_cz_img1);
                    TextView tv2 = view.findViewById(R.id.adapter_build_wzry_cz_name2);
                    ImageView iv2 = view.findViewById(R.id.adapter_build_wzry_cz_img2);
                    TextView textView = view.findViewById(R.id.tv_th_reason);
                    tv1.setText(wzryCzThzb.zb1.name);
                    tv2.setText(wzryCzThzb.zb2.name);
                    if (TextUtils.isEmpty(wzryCzThzb.content)) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(wzryCzThzb.content);
                    }
                    MyImageLord.loadUrlImage(iv1, wzryCzThzb.zb1.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                    MyImageLord.loadUrlImage(iv2, wzryCzThzb.zb2.equip_icon_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                    llReplaceEquip.addView(view);
                }
            } else {
                thzb.setVisibility(View.GONE);
                thzb_title.setVisibility(View.GONE);
            }

            // In this binding the cover is only shown and hidden locally. The entry's isSelect is
            // left unchanged, and the host is told either way.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cover.getVisibility() == View.GONE) {
                        cover.setVisibility(View.VISIBLE);
                        itemOperation.clickBuild(positon);
                    }
                }
            });
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cover.setVisibility(View.GONE);
                    itemOperation.clickBuild(positon);
                }
            });


            llEditer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemOperation.buildEditer(positon);
                }
            });
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOperation.buildDelete(positon);
                }
            });

        }
    }


    /**
     * BUILD_SKILL card showing a main and a sub skill, an optional explanation, and a grid of jdsx
     * skills.
     */
    class WZRYJDBuildHolder extends RecyclerView.ViewHolder {
        private List<Skill> jdList = new ArrayList<>();
        private View cover;
        private View llEditer;
        private View llDelete;
        private View content;
        private TextView tvDetail;
        private WZRYXXJDAdapter wzryxxjdAdapter;
        private GridView gridView;
        private View jsView;
        private ImageView ivMainSkill;
        private ImageView ivSubSkill;
        private TextView tvMainSkill;
        private TextView tvSubSkill;

        public WZRYJDBuildHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);
            tvDetail = itemView.findViewById(R.id.tv_compound_reason);
            tvMainSkill = itemView.findViewById(R.id.build_wzry_jd_mainskill_name);
            tvSubSkill = itemView.findViewById(R.id.build_wzry_jd_subskill_name);
            ivMainSkill = itemView.findViewById(R.id.build_wzry_jd_mainskill_img);
            ivSubSkill = itemView.findViewById(R.id.build_wzry_jd_subskill_img);
            jsView = itemView.findViewById(R.id.build_wzry_jd_jdsx);
            gridView = itemView.findViewById(R.id.build_wzry_js_jdsx_list);
        }

        private int positon;

        /**
         * The positon parameter shadows the field of the same name, so the listeners created here
         * capture the parameter.
         */
        public void updata(BuildPostBean buildPostBean, int positon) {
            WzryJd wzryJd = buildPostBean.getList().get(positon).getWzryJd();

            // main_skill and sub_skill are dereferenced directly, so both must be present on every
            // card.
            tvMainSkill.setText(wzryJd.main_skill.skill_name);
            tvSubSkill.setText(wzryJd.sub_skill.skill_name);
            if (TextUtils.isEmpty(wzryJd.content)) {
                tvDetail.setVisibility(View.GONE);
            } else {
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(wzryJd.content);
            }
            tvDetail.setText(wzryJd.content);
            MyImageLord.loadUrlImage(ivMainSkill, wzryJd.main_skill.skill_url, R.drawable.noimage, R.drawable.noimage);
            MyImageLord.loadUrlImage(ivSubSkill, wzryJd.sub_skill.skill_url, R.drawable.noimage, R.drawable.noimage);
            List<Skill> jdList = wzryJd.jdsx;
            if (jdList != null && jdList.size() != 0) {
                jsView.setVisibility(View.VISIBLE);
                // The grid is 50dp high for up to 8 skills and 100dp above that. Example: 9 skills
                // give 100dp. An empty or null list hides the section.
                int viewHeight = 50;
                if (jdList.size() > 8) {
                    viewHeight = 100;
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                layoutParams.height = DeviceUtils.dip2px(context, viewHeight);

            } else {
                jsView.setVisibility(View.GONE);
            }
            if (showDetail) {
                // In display mode the adapter also receives hero_id.
                gridView.setAdapter(new WZRYXXJDAdapter(context, jdList, showDetail, wzryJd.hero_id));
            } else {
                gridView.setAdapter(new WZRYXXJDAdapter(context, jdList));
            }

            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            if (showDetail) {
                ivMainSkill.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Looks up the skill by hero and skill id in the application's data. When
                        // it is not found, the popup shows a fixed placeholder for both name and
                        // description.
                        Skill huizi = MainApplication.getApplication().getHeroSkill(wzryJd.hero_id, wzryJd.main_skill.skill_id);
                        String name = huizi == null ? "未知" : huizi.skill_name;
                        String s = huizi == null ? "未知" : huizi.description;

                        ((TopicDetailActivity) context).initPopuwindow(v, name, s);
                    }
                });
                ivSubSkill.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        Skill huizi = MainApplication.getApplication().getHeroSkill(wzryJd.hero_id, wzryJd.sub_skill.skill_id);
                        String name = huizi == null ? "未知" : huizi.skill_name;
                        String s = huizi == null ? "未知" : huizi.description;
                        ((TopicDetailActivity) context).initPopuwindow(v, name, s);
                    }
                });
            } else {
                // Same edit-mode selection, edit and delete handling as the other build cards.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < buildPostBean.getList().size(); i++) {
                            if (i == positon) {
                                boolean isSelect = buildPostBean.getList().get(positon).isSelect() ? false : true;
                                buildPostBean.getList().get(positon).setSelect(isSelect);
                            } else {
                                buildPostBean.getList().get(i).setSelect(false);
                            }
                            if (!buildPostBean.getList().get(i).getType().equals(RICH_TEXT)) {
                                notifyItemChanged(i + 1);
                            }
                        }
                        itemOperation.clickBuild(positon);
                        DeviceUtils.hideSoftInput(activity, content);
                    }
                });
                llEditer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemOperation.buildEditer(positon);
                        buildPostBean.getList().get(positon).setSelect(false);
                    }
                });
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemOperation.buildDelete(positon);
                    }
                });
            }

        }
    }

    /**
     * BUILD_SUMMONER_SKILL card with one required skill, an optional second skill behind the tvOr
     * separator, and an optional explanation.
     */
    class WZRYZHSSkillBuildHolder extends RecyclerView.ViewHolder {
        private View cover;
        private View llEditer;
        private View llDelete;
        private View content;
        private View rlSkill2;
        private ImageView ivSkill1;
        private ImageView ivSkill2;
        private TextView tvSkill1;
        private TextView tvSkill2;
        private TextView tvDetail;
        private TextView tvOr;

        public WZRYZHSSkillBuildHolder(View itemView) {
            super(itemView);
            rlSkill2 = itemView.findViewById(R.id.rl_skill2);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);
            ivSkill1 = itemView.findViewById(R.id.build_wzry_zhs_skill_1);
            ivSkill2 = itemView.findViewById(R.id.build_wzry_zhs_skill_2);
            tvSkill1 = itemView.findViewById(R.id.build_wzry_zhs_skill_name_1);
            tvSkill2 = itemView.findViewById(R.id.build_wzry_zhs_skill_name_2);
            tvDetail = itemView.findViewById(R.id.tv_compound_reason);
            tvOr = itemView.findViewById(R.id.tv_or);
        }


        public void updata(BuildPostBean buildPostBean, int positon) {
            WzryZhsjn wzryZhsjn = buildPostBean.getList().get(positon).getWzryZhsjn();
            // skill1 is dereferenced directly, so every card must have it.
            MyImageLord.loadUrlImage(ivSkill1, wzryZhsjn.skill1.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
            // The second skill shows only when it exists and has a non-empty name. Otherwise its
            // image, name and separator are all hidden.
            if (wzryZhsjn.skill2 != null && !TextUtils.isEmpty(wzryZhsjn.skill2.skill_name)) {
                rlSkill2.setVisibility(View.VISIBLE);
                tvOr.setVisibility(View.VISIBLE);
                ivSkill2.setVisibility(View.VISIBLE);
                tvSkill2.setVisibility(View.VISIBLE);
                MyImageLord.loadUrlImage(ivSkill2, wzryZhsjn.skill2.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                tvSkill2.setText(wzryZhsjn.skill2.skill_name);
            } else {
                rlSkill2.setVisibility(View.GONE);
                tvOr.setVisibility(View.GONE);
                ivSkill2.setVisibility(View.GONE);
                tvSkill2.setVisibility(View.GONE);
            }

            tvSkill1.setText(wzryZhsjn.skill1.skill_name);
            if (TextUtils.isEmpty(wzryZhsjn.content)) {
                tvDetail.setVisibility(View.GONE);
            } else {
                tvDetail.setVisibility(View.VISIBLE);
                tvDetail.setText(wzryZhsjn.content);
            }

            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            if (showDetail) {
                ivSkill1.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Looks up the skill by id alone, unlike the hero-specific lookup on the
                        // BUILD_SKILL card. A missing skill shows the placeholder text.
                        Skill huizi = MainApplication.getApplication().getSkill(wzryZhsjn.skill1.skill_id);
                        String name = huizi == null ? "未知" : huizi.skill_name;
                        String s = huizi == null ? "未知" : huizi.description;

                        ((TopicDetailActivity) context).initPopuwindow(v, name, s);
                    }
                });
                ivSkill2.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        Skill huizi = MainApplication.getApplication().getSkill(wzryZhsjn.skill2.skill_id);
                        String name = huizi == null ? "未知" : huizi.skill_name;
                        String s = huizi == null ? "未知" : huizi.description;
                        ((TopicDetailActivity) context).initPopuwindow(v, name, s);
                    }
                });
            } else {
                // Same edit-mode selection, edit and delete handling as the other build cards.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < buildPostBean.getList().size(); i++) {
                            if (i == positon) {
                                boolean isSelect = buildPostBean.getList().get(positon).isSelect() ? false : true;
                                buildPostBean.getList().get(positon).setSelect(isSelect);
                            } else {
                                buildPostBean.getList().get(i).setSelect(false);
                            }
                            if (!buildPostBean.getList().get(i).getType().equals(RICH_TEXT)) {
                                notifyItemChanged(i + 1);
                            }
                        }
                        itemOperation.clickBuild(positon);
                        DeviceUtils.hideSoftInput(activity, content);
                    }
                });
                llEditer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemOperation.buildEditer(positon);
                        buildPostBean.getList().get(positon).setSelect(false);
                    }
                });
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemOperation.buildDelete(positon);
                    }
                });
            }


        }
    }

    /**
     * BUILD_RUNES card. It lists one inflated row per rune in a fixed-height container that can be
     * expanded, and shows an effects grid and an optional explanation.
     */
    class WZRYMWBuildHolder extends RecyclerView.ViewHolder {
        private View cover;
        private View llEditer;
        private View llDelete;
        private View content;
        private LinearLayout mwLL;
        private TextView mwResult;
        private TextView tvMwShow;
        private ImageView ivShowIcon;
        private MyGridView mwResultGrid;
        private View llUpDown;
        private TextView reason;


        public WZRYMWBuildHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);
            mwLL = itemView.findViewById(R.id.ll_mw_list);
            tvMwShow = itemView.findViewById(R.id.adapter_wzry_mw_build_xxmw_show);
            ivShowIcon = itemView.findViewById(R.id.adapter_wzry_mw_build_xxmw_show_icon);
            llUpDown = itemView.findViewById(R.id.ll_up_down);
            mwResult = itemView.findViewById(R.id.tv_mw_result);
            mwResultGrid = itemView.findViewById(R.id.mw_result_list);
            reason = itemView.findViewById(R.id.tv_compound_reason);
        }

        /**
         * Belongs to the holder, like the equipment card's flag, so the expanded state stays with
         * the view across rebinds.
         */
        private boolean mwShowALl = false;

        /**
         * Used for the rune effect values in the popup. Example: 0.75 becomes "0.8" and 5 becomes
         * "5.0".
         */
        public String doubleToString(double num) {
            //使用0.00不足位补0，#.##仅保留有效位
            return new DecimalFormat("0.0").format(num);
        }

        public void updata(BuildPostBean buildPostBean, int positon) {
            WzryMw wzryMw = buildPostBean.getList().get(positon).getWzryMw();
            if (TextUtils.isEmpty(wzryMw.content)) {
                reason.setVisibility(View.GONE);
            } else {
                reason.setVisibility(View.VISIBLE);
                reason.setText(wzryMw.content);
            }
            mwResultGrid.setAdapter(new MWResultAdapter(wzryMw.effects));
            // The expand toggle is shown only when there are more than three runes.
            if (wzryMw.runes.size() <= 3) {
                llUpDown.setVisibility(View.GONE);
            } else {
                llUpDown.setVisibility(View.VISIBLE);
            }
            // Each rune row is given 37dp. Example: five runes get 185dp expanded and 111dp
            // collapsed. Two runes get 74dp, because collapsed height uses at most three rows.
            if (mwShowALl) {
                tvMwShow.setText("收起");
                ivShowIcon.setImageResource(R.drawable.icon_up_look);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                params.height = DeviceUtils.dip2px(context, wzryMw.runes.size() * 37);
            } else {
                tvMwShow.setText("展开");
                ivShowIcon.setImageResource(R.drawable.icon_down_look);
                int row = wzryMw.runes.size() > 3 ? 3 : wzryMw.runes.size();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                params.height = DeviceUtils.dip2px(context, row * 37);
            }
            // Cleared first so a rebind does not add the same runes twice.
            mwLL.removeAllViews();
            for (Rune rune : wzryMw.runes
            ) {
                View view = LayoutInflater.from(context).inflate(R.layout.wzry_mw_item, null);
                TextView mwLevel = view.findViewById(R.id.tv_mw_level);
                TextView mwName = view.findViewById(R.id.tv_mw_name);
                TextView mwNumber = view.findViewById(R.id.tv_mw_number);
                ImageView mwIcon = view.findViewById(R.id.iv_mw_icon);
                mwLevel.setText(rune.level + "级铭文：");
                mwName.setText(rune.name);
                mwNumber.setText("x" + rune.count);
                Glide.with(context).load(rune.runes_icon_url).into(mwIcon);
                if (showDetail) {
                    mwIcon.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {
                            // The popup lists each effect as HTML: the attribute, then the symbol,
                            // value and an optional "%" in a coloured font tag, then a comma.
                            // Example: symbol "+", value 2 and percent gives "+2.0%". getRune must
                            // return a rune for this id.
                            Rune runeDes = MainApplication.getApplication().getRune(rune.id);
                            List<String> des = new ArrayList<>();
                            for (Effect effect : runeDes.effects
                            ) {
                                String ef = effect.atttribute + "<font color='#cfa972'>" + effect.symbol + doubleToString(effect.value) + (effect.is_percent ? "%" : "") + "</font>" + ",";
                                des.add(ef);
                            }

                            ((TopicDetailActivity) context).initPopuwindowRune(view, des);
                        }
                    });
                }

                mwLL.addView(view);
            }
            // A collapse always sets three rows. The toggle only shows with more than three runes,
            // so that matches the collapsed height set during the bind.
            llUpDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mwShowALl = mwShowALl ? false : true;
                    if (mwShowALl) {
                        tvMwShow.setText("收起");
                        ivShowIcon.setImageResource(R.drawable.icon_up_look);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                        params.height = DeviceUtils.dip2px(context, wzryMw.runes.size() * 37);
                    } else {
                        tvMwShow.setText("展开");
                        ivShowIcon.setImageResource(R.drawable.icon_down_look);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                        params.height = DeviceUtils.dip2px(context, 3 * 37);
                    }
                }
            });

            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
            // Same edit-mode selection, edit and delete handling as the other build cards.
            if (!showDetail) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < buildPostBean.getList().size(); i++) {
                            if (i == positon) {
                                boolean isSelect = buildPostBean.getList().get(positon).isSelect() ? false : true;
                                buildPostBean.getList().get(positon).setSelect(isSelect);
                            } else {
                                buildPostBean.getList().get(i).setSelect(false);
                            }
                            if (!buildPostBean.getList().get(i).getType().equals(RICH_TEXT)) {
                                notifyItemChanged(i + 1);
                            }
                        }
                        itemOperation.clickBuild(positon);
                        DeviceUtils.hideSoftInput(activity, content);
                    }
                });
                llEditer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemOperation.buildEditer(positon);
                        buildPostBean.getList().get(positon).setSelect(false);
                    }
                });
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemOperation.buildDelete(positon);
                    }
                });
            }

        }
    }
}
