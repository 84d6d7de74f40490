/*
 * Backs a post editor list in which adapter position 0 is a title field and every later position
 * shows entry position-1 of the PostBean list as rich text, an image with caption, or a video.
 * Text and caption watchers write edits straight back into the shared PostBean, so the bean always
 * reflects what is on screen. Content rows report focus, Enter, Delete, image deletion, the
 * combined character count and "@" typing through ItemOperation, which must be set before any
 * content row binds. Rows also read and write fields on PublishPostActivity, such as the
 * title-selected flag, the focus cursor and the bottom bar.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.R;
import cn.ralretix.android.community.common.PublishPostActivity;

import com.pelrotor.bean.PostBean;
import com.pelrotor.bean.RichText;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.FastBlurUtil;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.EmojiSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostAdapter extends RecyclerView.Adapter {
    /**
     * Starts true and is cleared after list entry 0 is bound as text for the first time, so
     * selectText is called automatically only on that first bind.
     */
    private boolean isFirstEdter = true;
    private PostBean postBean;
    /**
     * True when the constructor receives isEdite == 1. For an unselected image with a local file
     * that has not finished loading, true shows the failure overlay and false shows the plain
     * image. The upload-again click sets it back to false.
     */
    public boolean verifyUpload = false;
    private PublishPostActivity activity;
    private int isDraught = 0;
    public static final int RE_CODE = 17;
    /**
     * Cap on the combined length of all RICH_TEXT entries' text, as computed by getAllText, and
     * not on a single entry.
     */
    private final int MAX_TEXT = 10000;
    /**
     * These strings are compared against ListBean.getType() to choose how a content row is shown.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    /**
     * View-type codes returned by getItemViewType: TITLE for position 0 only and CONTENT for every
     * other position.
     */
    private final int TITLE = 1;
    private final int CONTENT = 2;
    /**
     * List index (adapter position minus one) of the text entry that should take focus when bound.
     * A touch on a text row sets it.
     */
    private int focusPostion;
    private int textNumber = 0;
    private ItemOperation itemOperation;
    /**
     * Query string appended to every remote image URL to request a resize to phoneWidth pixels.
     * The same suffixed URL is also the key used to find a locally cached copy.
     */
    private String imageProcessSuffix = "";
    /**
     * Widest an image may be drawn: the screen width minus 40dp.
     */
    private int phoneWidth = 0;

    public PostAdapter(PostBean postBean, PublishPostActivity context, int isEdite) {
        super();
        this.postBean = postBean;
        activity = context;
        isDraught = isEdite;
        if (isEdite == 1) {
            verifyUpload = true;
        }
        // If dip2px(context, 40) gives 120 on a 1080-pixel-wide screen, phoneWidth is 960 and the
        // suffix ends in "w_960".
        phoneWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 40);
        imageProcessSuffix = "?x-oss-process=image/resize,w_" + phoneWidth;
    }

    public int getFocusPostion() {
        return focusPostion;
    }

    public void setFocusPostion(int postion) {
        this.focusPostion = postion;
    }

    /**
     * Each field holds the most recently created holder of its kind. With several content rows,
     * wordHolder refers only to the last one created.
     */
    public TitleHolder titleHolder;
    public WordHolder wordHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        if (viewtype == TITLE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_title_layout, parent, false);
            titleHolder = new TitleHolder(view);
            return titleHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_post, parent, false);
            wordHolder = new WordHolder(view);
            return wordHolder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The title row reads postBean.getTitle(). Content rows subtract one so that adapter
        // position 1 binds list index 0.
        if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.updateView(postBean.getTitle());

        } else if (holder instanceof WordHolder) {
            WordHolder wordHolder = (WordHolder) holder;
            wordHolder.updateView(postBean, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the title row, so a null bean still shows a single title row.
        return postBean == null ? 1 : postBean.getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE;
        } else {
            return CONTENT;
        }

    }

    /**
     * Title editor: emoji input is rejected by the filter, the hardware Enter key is swallowed,
     * and text is cut to 30 characters, with every change copied into postBean.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        private EditText editText;

        public TitleHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.ed_post_title);
            editText.setFilters(emojiFilters);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only a real Enter key event is consumed. When event is null (an IME action),
                    // false is returned and default handling goes ahead.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;

                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Pasting 35 characters keeps the first 30 and puts the cursor at 30. setText
                    // makes this watcher run again, but the length is then 30, so it does not
                    // loop.
                    String string = editText.getText().toString();
                    Editable editable = editText.getText();
                    //编辑框输入的数据
                    String newStr;
                    //编辑框输入的数据长度
                    int max = string.length();
                    //处理标题字数
                    if (max > 30) {
                        // The limit toast is shown only when ClickUtil.isFastDoubleClick returns
                        // false for this field.
                        if (!ClickUtil.isFastDoubleClick(editText)) {
                            ToastUtils.show("已达字数上限（30个字数）");
                        }
                        newStr = editable.toString().substring(0,
                                30);
                        editText.setText(newStr);
                        Selection.setSelection(editText.getText(), 30);
                    }
                    // Runs after any truncation, so the bean never holds more than 30 title
                    // characters. The activity's counter is then refreshed with its own current
                    // textNumber.
                    postBean.setTitle(editText.getText().toString());
                    activity.setTextNumber(activity.textNumber);


                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the title deselects every selected list entry. Each row refresh is
                    // posted to a Handler so it runs after this touch has been dispatched. item +
                    // 1 turns the list index into an adapter position.
                    for (int i = 0; i < postBean.getList().size(); i++) {
                        PostBean.ListBean bean = postBean.getList().get(i);
                        if (bean.isSelect()) {
                            final int item = i;
                            bean.setSelect(false);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyItemChanged(item + 1);
                                }
                            });


                        }
                    }
                    activity.rl_bottom.setVisibility(View.GONE);
                    //隐藏表情面板
                    activity.view_pager_ll.setVisibility(View.GONE);
                    // Returns false so the EditText still handles the touch itself and takes focus
                    // and the cursor.
                    return false;
                }
            });

        }

        /**
         * When the activity's isTitleSelelct flag is set, the title is focused and the cursor
         * placed at its end, for example at 12 for a 12-character title.
         */
        public void updateView(String title) {
            editText.setText(title);
            if (activity.isTitleSelelct) {
                editText.requestFocus();
                Editable able = editText.getText();
                int index = able.length();
                Selection.setSelection(able, index);
            }


        }
    }

    /**
     * Binds one list entry. Its listeners are created once in the constructor but act on whatever
     * entry positon names, because the holder is reused for different entries.
     */
    class WordHolder extends RecyclerView.ViewHolder {
        private ImageView ivDaTitle;
        private ImageView ivXiaoTitle;
        private EditText content;
        private ImageView linkUrl;
        private EditText linkInfo;
        private View parentInfo;
        /**
         * List index of the entry currently bound. updateView assigns it before showing text,
         * which matters because setting the text fires the content watcher, and that watcher
         * writes to this index.
         */
        private int positon;
        private View llUploadProgres;
        private View llUploadAgain;
        private TextView tvProgress;
        private View llUploadFail;
        private View rlEditContent;
        private View ll_edit;
        private View llDelete;


        public WordHolder(final View itemView) {
            super(itemView);
            ivDaTitle = (ImageView) itemView.findViewById(R.id.iv_da_title);
            ivXiaoTitle = (ImageView) itemView.findViewById(R.id.iv_xiao_title);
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

            //前端文字改变    如果是 @ 则 进行分享 朋友的 操作
            content.addTextChangedListener(new TextWatcher() {
                // Editable length before the change, and the change start and inserted count taken
                // from onTextChanged, for use in afterTextChanged.
                int before_length;
                int cursor;
                int count;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    before_length = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    this.count = count;
                    this.cursor = start;


                }

                @Override
                public void afterTextChanged(Editable s) {
                    int after_length = s.length();
                    //获取edittext的数据
                    //在更新数据
                    postBean.getList().get(positon).getRichtext().setText(content.getText().toString() + "");

                    int max = getAllText().length();

                    if (max > MAX_TEXT) {

                        // Say the other entries total 9995 characters and 8 are pasted at cursor
                        // 20: max = 10003, d_value = 3, d_num = 8, st = 25 and en = 28. Only the
                        // last 3 pasted characters are removed, and the cursor goes to 25. This
                        // assumes that the change was a single insertion at the cursor.
                        int d_value = max - MAX_TEXT;
                        int d_num = after_length - before_length;
                        String string = s.toString();
                        int st = cursor + (d_num - d_value);
                        int en = cursor + (d_num);

                        s.delete(st, en);

                        //显示的内容
                        content.setText(s.toString());
                        content.setSelection(st);
                        Toast.makeText(activity, "已达字数上限（10000个字数", Toast.LENGTH_SHORT).show();
                    } else {
                        itemOperation.setTextNumber(max);
                    }

                    // The local count, from StringUtils.containsEmoji over the text before the
                    // cursor and then halved, shadows the field this.count. It is subtracted from
                    // the cursor before the split array is indexed. With text "hi @" and the
                    // cursor at 4, strings[3] is "@".
                    int index = content.getSelectionStart();
                    CharSequence input = s.subSequence(0, index);
                    int count = StringUtils.containsEmoji(input.toString());
                    count = count / 2;

                    final String[] strings = content.getText().toString().split("");
                    // The this.count != 0 check means an inserted character is needed. Deleting
                    // back to an existing "@" does not start the action.
                    if (index - count > 0 && strings[index - count - 1].equals("@") && this.count != 0) {
                        itemOperation.startAtAction();
                    }


                    // RichText type: 0 is plain text, 1 shows ivDaTitle and 2 shows ivXiaoTitle
                    // when bound.
                    int p = postBean.getList().get(positon).getRichtext().getType();

                    //前端改变文字大小
                    //无标题  新建文本
                    if (p == 0 || this.count != 0) {
                        AbsoluteSizeSpan[] absoluteSizeSpans = s.getSpans(0, s.length(), AbsoluteSizeSpan.class);
                        for (int i = 0; i < absoluteSizeSpans.length; i++) {
                            s.removeSpan(absoluteSizeSpans[i]);
                        }
                        StyleSpan[] styleSpans = s.getSpans(0, s.length(), StyleSpan.class);
                        for (int i = 0; i < styleSpans.length; i++) {
                            s.removeSpan(styleSpans[i]);
                        }


                    }

                    if (this.count != 0) {

                        // Type 1 gets 17dp bold and type 2 gets 14dp bold. Type 0 stays unstyled,
                        // because the p != 0 check skips it.
                        int tempSize = 17;
                        if (p == 1) {
                            tempSize = 17;
                        } else if (p == 2) {
                            tempSize = 14;
                        }
                        if (p != 0) {
                            //加粗
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            //更改字体的大小
                            s.setSpan(new AbsoluteSizeSpan(DeviceUtils.dip2px(activity, tempSize)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                    // The caption field's text is stored as the entry's content on every change,
                    // including text set by the caption dialog.
                    postBean.getList().get(positon).setContent(linkInfo.getText().toString());
                }
            });

        }

        /**
         * Joins the text of every RICH_TEXT entry in list order. Image captions are not counted
         * toward MAX_TEXT.
         */
        public String getAllText() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < postBean.getList().size(); i++) {
                PostBean.ListBean listBean = postBean.getList().get(i);
                if (listBean.getType().equals(RICH_TEXT)) {
                    sb.append(listBean.getRichtext().getText());
                }
            }
            return sb.toString();

        }

        public void updateView(PostBean bean, int position) {
            positon = position;

            // A type that matches no case leaves the views as they were when the holder last bound
            // an entry.
            switch (bean.getList().get(position).getType()) {
                case RICH_TEXT:
                    showTEXT(bean, position);
                    break;
                case "IMG":
                    showIMG2(bean, position);
                    break;
                // For a video, the image and caption views are shown but no image or caption is
                // set here.
                case VIDEO:
                    content.setVisibility(View.GONE);
                    linkUrl.setVisibility(View.VISIBLE);
                    linkInfo.setVisibility(View.VISIBLE);
                    break;
            }
        }

        /**
         * Sizes the image view, then chooses among progress, failure, upload-again and edit
         * overlays. The image comes from a local file when nativePath is set and from the suffixed
         * URL otherwise. It is shown blurred while the entry is selected or has failed.
         */
        private void showIMG2(final PostBean bean, final int position) {

            ivDaTitle.setVisibility(View.GONE);
            ivXiaoTitle.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            linkUrl.setVisibility(View.VISIBLE);
            linkInfo.setVisibility(View.VISIBLE);
            parentInfo.setVisibility(View.VISIBLE);
            linkInfo.setText(bean.getList().get(position).getContent());
            final int imgH, imgW;
            // With phoneWidth 960 and a 1920x1080 image, imgH = 960*1080/1920 = 540 and imgW =
            // 960. An image narrower than phoneWidth keeps its own pixel size. This branch divides
            // only when the width exceeds phoneWidth.
            if (phoneWidth < bean.getList().get(position).getImage_width()) {
                imgH = phoneWidth * bean.getList().get(position).getImage_height() / bean.getList().get(position).getImage_width();
                imgW = phoneWidth;
                ViewGroup.LayoutParams para = linkUrl.getLayoutParams();
                para.height = imgH;
                para.width = phoneWidth;
            } else {
                imgH = bean.getList().get(position).getImage_height();
                imgW = bean.getList().get(position).getImage_width();
                ViewGroup.LayoutParams para = linkUrl.getLayoutParams();
                para.height = imgH;
                para.width = imgW;
            }

            // While isLoad is false, the progress overlay shows getUploadProgress() followed by
            // "%".
            if (bean.getList().get(position).isLoad()) {
                //隐藏 上传进度条
                llUploadProgres.setVisibility(View.GONE);

            } else {
                tvProgress.setText(bean.getList().get(position).getUploadProgress() + "%");
                llUploadProgres.setVisibility(View.VISIBLE);
            }

            // No local path means the image exists only at its remote URL, so failure and
            // upload-again overlays never apply.
            if (TextUtils.isEmpty(bean.getList().get(position).getNativePath())) {
                llUploadFail.setVisibility(View.GONE);
                llUploadAgain.setVisibility(View.GONE);
                if (bean.getList().get(position).isSelect()) {
                    rlEditContent.setVisibility(View.VISIBLE);
                    // The blurred preview is decoded from the locally cached file for the suffixed
                    // URL. If decodeFile returns null, the view keeps whatever image it already
                    // had.
                    Bitmap bm = BitmapFactory.decodeFile(MyImageLord.getLocalUrl(bean.getList().get(position).getLink_url() + imageProcessSuffix));
                    if (bm != null) {
                        linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));
                    }
                } else {
                    rlEditContent.setVisibility(View.GONE);
                    MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + imageProcessSuffix, R.drawable.noimage, R.drawable.noimage);
                }
            } else {

                // A selected local image shows the edit overlay and hides progress. Upload-again
                // appears only if the upload has not completed.
                if (bean.getList().get(position).isSelect()) {
                    rlEditContent.setVisibility(View.VISIBLE);
                    llUploadProgres.setVisibility(View.GONE);
                    if (bean.getList().get(position).isLoad()) {
                        llUploadAgain.setVisibility(View.GONE);
                    } else {
                        llUploadAgain.setVisibility(View.VISIBLE);
                    }

                    llUploadFail.setVisibility(View.GONE);
                    Bitmap bm = BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH);
                    linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));


                } else {
                    rlEditContent.setVisibility(View.GONE);
                    // The failure overlay is used only while verifyUpload is true. Otherwise the
                    // local file is shown plainly whatever isLoad is.
                    if (verifyUpload) {
                        if (bean.getList().get(position).isLoad()) {
                            llUploadFail.setVisibility(View.GONE);
                            linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH));
                        } else {
                            //上传显示失败
                            llUploadProgres.setVisibility(View.GONE);
                            llUploadFail.setVisibility(View.VISIBLE);
                            Bitmap bm = BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH);
                            if (bm != null) {
                                linkUrl.setImageBitmap(FastBlurUtil.toBlur(bm, 3));
                            }
                        }
                    } else {
                        llUploadFail.setVisibility(View.GONE);
                        linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH));
                    }
                }
            }

            // Toggles this entry's selection and clears it on all others. Only non-text rows are
            // refreshed, at adapter position i + 1, so that their overlays and blur update. The
            // soft keyboard is then hidden.
            linkUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < bean.getList().size(); i++) {
                        if (i == position) {
                            boolean b = bean.getList().get(position).isSelect();
                            if (b) {
                                b = false;
                            } else {
                                b = true;
                            }
                            bean.getList().get(position).setSelect(b);
                        } else {
                            bean.getList().get(i).setSelect(false);
                        }
                        if (!bean.getList().get(i).getType().equals(PostAdapter.this.RICH_TEXT)) {
                            notifyItemChanged(i + 1);
                        }

                    }
                    DeviceUtils.hideSoftInput(activity, linkUrl);
                }
            });

            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is left to itemOperation, which is given the list index. Only the
                    // edit overlay is hidden here.
                    itemOperation.delectImg(position);
                    rlEditContent.setVisibility(View.GONE);

                }
            });

            //重新编辑上传
            llUploadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing verifyUpload stops the failure overlay on later binds of every row.
                    // The path and index are stored on the activity before upLoadImg2 is called
                    // with the same path.
                    verifyUpload = false;
                    bean.getList().get(position).setSelect(false);
                    rlEditContent.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(bean.getList().get(positon).getNativePath())) {
                        MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + imageProcessSuffix, R.drawable.noimage, R.drawable.noimage);
                    } else {
                        linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH));
                    }
                    activity.uploadloaclpath = bean.getList().get(position).getNativePath();
                    activity.upLoadImgIndex = position;

                    activity.upLoadImg2(bean.getList().get(position).getNativePath());
                }
            });

            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is deselected before the dialog opens. The dismiss listener then
                    // hides the overlay and reloads the un-blurred image.
                    bean.getList().get(position).setSelect(false);
                    final Dialog dialog = new Dialog(activity, R.style.Translucent_NoTitle);
                    View view = LayoutInflater.from(activity).inflate(R.layout.edit_img_info_dialog, null);
                    // The dialog content is given a minimum width of 320dp.
                    view.setMinimumWidth(DeviceUtils.dip2px(activity, 320));
                    dialog.setContentView(view);
                    final EditText editText = (EditText) view.findViewById(R.id.ed_info);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String string = editText.getText().toString();
                            Editable editable = editText.getText();
                            //编辑框输入的数据
                            String newStr;
                            //编辑框输入的数据长度
                            int max = string.length();
                            // Captions are held to 15 characters: pasting 20 keeps the first 15
                            // and puts the cursor at 15. The toast follows the same
                            // isFastDoubleClick gate as the title.
                            if (max > 15) {
                                if (!ClickUtil.isFastDoubleClick(editText)) {
                                    ToastUtils.show("已达字数上限（15个字数）");
                                }
                                newStr = editable.toString().substring(0,
                                        15);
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
                            String content = editText.getText().toString();
                            // Empty input leaves the caption unchanged. Non-empty input goes into
                            // linkInfo, whose watcher stores it in the entry's content.
                            if (!TextUtils.isEmpty(content)) {
                                linkInfo.setText(content);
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
                    // Confirm, cancel and any other dismissal all end here, restoring the image
                    // from the local file or the suffixed URL.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            rlEditContent.setVisibility(View.GONE);

                            if (TextUtils.isEmpty(bean.getList().get(positon).getNativePath())) {
                                MyImageLord.loadUrlImage(linkUrl, bean.getList().get(position).getLink_url() + imageProcessSuffix, R.drawable.noimage, R.drawable.noimage);
                            } else {
                                linkUrl.setImageBitmap(BitmapUtils.getBitmapFromFile(new File(bean.getList().get(position).getNativePath()), imgW, imgH));
                            }
                        }
                    });

                }
            });


        }

        //加载表情
        private void setExpression(String string, EditText textView) {
            // Setting the text fires the content watcher, which writes the same text back to the
            // entry at positon and applies heading spans. Emoji spans are added afterwards.
            textView.setText(string);
            Editable editable = textView.getEditableText();
            // The lookbehind and lookahead capture the text between each "[" and the next "]"
            // without the brackets, so "[smile]" yields "smile".
            String regex = "(?<=\\[).*?(?=\\])";
            if (!string.contains(regex)) {
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(string);
                List<String> list = new ArrayList<>();
                while (m.find()) {
                    list.add(m.group());
                }
                // start moves forward past each match so that repeated keys map to successive
                // occurrences. For "a[smile]b[smile]", the spans cover 1–8 and 9–16 and hide the
                // bracketed tokens.
                int start = 0;// 记录读取起始位置
                int youbiao; // 找匹配字段的左标
                for (String key : list) {
                    youbiao = string.indexOf("[" + key + "]", start) + 1;
                    start = youbiao + key.length();
                    // The image file is taken from the "djq/expression" folder in external
                    // storage, named by activity.getEmojiPath(key). It is drawn as a square 1.22
                    // times the text size.
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + activity.getEmojiPath(key);
                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    drawable.setBounds(0, 0, (int) (textView.getTextSize() * 1.22), (int) (textView.getTextSize() * 1.22));
                    editable.setSpan(new EmojiSpan(drawable, ImageSpan.ALIGN_BASELINE), youbiao - 1, youbiao + key.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        /**
         * Returns true as soon as a RICH_TEXT entry has a non-zero RichText type. Otherwise it
         * returns true only if some entry is an IMG. showTEXT uses it to choose the placeholder
         * hint for entry 0.
         */
        public boolean isContent() {
            boolean b = false;
            for (int i = 0; i < postBean.getList().size(); i++) {
                PostBean.ListBean bean = postBean.getList().get(i);
                if (bean.getType().equals(RICH_TEXT)) {
                    RichText richText = bean.getRichtext();
                    if (richText != null) {
                        if (richText.getType() != 0) {
                            return true;
                        }
                    }
                }
                if (bean.getType().equals("IMG")) {
                    b = true;
                }
            }
            return b;
        }

        @SuppressLint("ClickableViewAccessibility")
        private void showTEXT(final PostBean bean, final int position) {
            content.setVisibility(View.VISIBLE);
            linkUrl.setVisibility(View.GONE);
            linkInfo.setVisibility(View.GONE);

            parentInfo.setVisibility(View.GONE);
            setExpression(bean.getList().get(position).getRichtext().getText(), content);
            if (bean.getList().get(position).getRichtext().getType() == 1) {
                ivXiaoTitle.setVisibility(View.GONE);
                ivDaTitle.setVisibility(View.VISIBLE);


            } else if (bean.getList().get(position).getRichtext().getType() == 2) {
                ivXiaoTitle.setVisibility(View.VISIBLE);
                ivDaTitle.setVisibility(View.GONE);
            } else {
                ivXiaoTitle.setVisibility(View.GONE);
                ivDaTitle.setVisibility(View.GONE);
            }

            // Only list entry 0 can show the "请输入内容" hint, and only while the post has no heading
            // and no image.
            if (position == 0) {
                if (isContent()) {
                    content.setHint("");
                } else {
                    content.setHint("请输入内容");
                }
                if (isFirstEdter) {
                    itemOperation.selectText(content, position);
                    isFirstEdter = false;
                }

            } else {
                content.setHint("");
            }
            // Restores focus when this entry is the focus target and the title is not selected.
            // The cursor goes to activity.focusSelection if that lies in 0..length, otherwise to
            // the end: with focusSelection 50 and length 20, the cursor goes to 20.
            if (positon == focusPostion && !activity.isTitleSelelct) {
                content.requestFocus();
                Editable able = content.getText();
                int index = -1;
                if (activity.focusSelection >= 0 && activity.focusSelection <= able.length()) {
                    index = activity.focusSelection;
                } else {
                    index = able.length();
                }
                Selection.setSelection(able, index);
                itemOperation.selectText(content, position);

            }
            content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // A touch makes this entry the focus target and clears the title-selected
                    // flag. Selected image or video entries are deselected, with their refreshes
                    // posted to run after the touch.
                    focusPostion = positon;
                    itemOperation.selectText(content, positon);
                    activity.isTitleSelelct = false;
                    for (int i = 0; i < postBean.getList().size(); i++) {
                        PostBean.ListBean bean = postBean.getList().get(i);
                        if (bean.isSelect()) {
                            if (!bean.getType().equals(PostAdapter.this.RICH_TEXT)) {
                                final int item = i;
                                bean.setSelect(false);


                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyItemChanged(item + 1);
                                    }
                                });

                            }


                        }
                    }
                    // The bottom bar is shown. The picture button is enabled only for plain
                    // entries (type 0), so images cannot be inserted from a heading.
                    activity.rl_bottom.setVisibility(View.VISIBLE);
                    if (bean.getList().get(position).getRichtext().getType() == 0) {
                        activity.picture.setImageResource(R.drawable.img_icon);
                        activity.picture.setEnabled(true);
                    } else {
                        activity.picture.setImageResource(R.drawable.img_icon_gray);
                        activity.picture.setEnabled(false);
                    }

                    return false;
                }
            });

            content.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_DOWN is handled, so each key press acts once. Enter in a heading
                    // goes to TitleBuildEnter and is consumed. Enter in plain text returns false
                    // and falls through to default handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (bean.getList().get(positon).getRichtext().getType() != 0) {
                            itemOperation.TitleBuildEnter(positon);
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Delete in an empty entry goes to keyDelete and is consumed, except for
                        // entry 0, which never goes to keyDelete.
                        if (content.getText().toString().length() == 0 && positon > 0) {
                            itemOperation.keyDelete(positon);
                            return true;
                        }

                    }
                    return false;
                }
            });
        }
    }


    /**
     * Must be called before content rows bind, because showTEXT and the text watchers call
     * itemOperation directly.
     */
    public void setItemOperation(ItemOperation itemOperation) {
        this.itemOperation = itemOperation;
    }

    /**
     * Callbacks through which content rows hand structural changes and counts to the host. Every
     * position passed is a list index, not an adapter position.
     */
    public interface ItemOperation {
        void keyDelete(int position);
        void selectText(EditText editText, int position);
        void TitleBuildEnter(int position);
        void delectImg(int position);
        void startAtAction();
        void setTextNumber(int textNumber);
        void currentTextPositon(int currentPostion);
    }

    /**
     * If any character of an inserted chunk falls in the pattern's three ranges, the whole chunk
     * is dropped and a toast is shown. Pasting text with one such character discards all of it.
     * Returning null accepts the chunk unchanged.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.show("标题不能输入表情");
                return "";
            }
            return null;
        }
    };
    /**
     * setFilters replaces any filters the title field already had, such as a length limit from its
     * layout.
     */
    private InputFilter[] emojiFilters = {emojiFilter};
}
