/*
 * Shows the sub-replies under one parent comment of a topic, paged from the server into a
 * RecyclerView, and lets the user reply, like, delete and @-mention from a bottom input bar with
 * its own expression keyboard. onCreate reads the parent reply and topic id from the intent, loads
 * page 1, builds the expression panel and wires listeners; scrolling to the bottom loads more
 * pages, and pull-to-refresh starts again at page 1. The adapter calls back through the
 * TopicCommentOperation methods to pick a reply target, toggle likes or delete. The send button
 * posts to that target and puts a local copy at the top of the list. The fields atEntry and
 * floorComment and the emoji panel's visibility are shared by the text watcher, onActivityResult
 * and the keyboard-closed callback, which together decide whether a draft survives the keyboard
 * closing.
 */
package cn.ralretix.android.community.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;
import cn.ralretix.android.user.FollowuUserActivity2;
import cn.ralretix.android.user.LoginNewActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.ExpressionAdapter;
import com.pelrotor.adapter.TopicCommentAdapter;
import com.pelrotor.bean.ExpressionNew;
import com.pelrotor.bean.TopicComment;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.Log;
import com.pelrotor.util.StringUtils;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.SoftKeyboardStateHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as both the adapter's operation callback and the soft keyboard listener, so reply
 * targeting and draft resetting are handled in this one class.
 */
public class TopicCommentSubActivity extends DJQBaseActivity implements TopicCommentAdapter.TopicCommentOperation, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private View backView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private View llCommentIconNum;
    private View llAtEmojiMenu;
    /**
     * One list of expression file paths per emoji page, each ending with the "ffff" entry that the
     * grid click handler treats as a delete key.
     */
    List<List<String>> expressionsNames;
    private View llEmojiKey;
    private EditText edInput;

    private ImageView ivAt;
    /**
     * Read by onActivityResult to decide whether to prepend "@", and by onSoftKeyboardClosed,
     * which sets it back to 0 instead of wiping the draft.
     */
    private int atEntry = 0;    //@功能 1@输入 2点击入口
    private ImageView ivEmoji;
    private TextView tvCommentIconNum;
    private TextView tvSend;

    // meun
    private ViewPager vpEmoji;
    private LinearLayout llEmojiPage;
    private LinearLayout llEmojiMeun; //view_pager_index
    /**
     * Category tab views, kept in the same order as MainApplication.expressions.expressionCategory
     * so that an index here matches expressionsIndex.
     */
    private ArrayList<View> expressionIcos = new ArrayList<>();
    private int expressionsIndex = 0;

    /**
     * One GridView per emoji page, rebuilt whenever the selected category changes; the pager
     * adapter reads this field on every call.
     */
    private List<GridView> grids = new ArrayList<>();
    private ImageView[] imageViews;
    private List<ExpressionNew> expressions = new ArrayList<>();

    private TopicComment topicComment;
    /**
     * After the first load this is the very list object returned by topicComment.getReply_list(),
     * so clearing one also clears the other.
     */
    private List<TopicComment.ReplyBean> commentList = new ArrayList<>();
    private int floorIndex = 1;
    private TopicCommentAdapter adapter;
    /**
     * The parent reply whose children are listed; it is also the default reply target that
     * floorComment returns to.
     */
    private TopicComment.ReplyBean fatherReply;

    private int page = 1;
    private int pageCount = 20;
    /**
     * Set while a page request is in flight so the scroll listener does not start a second request
     * for the same bottom reach.
     */
    private boolean isLoading = false;
    private String topicId;
    private String commentText;
    /**
     * Current reply target; postTopicComment sends its comment id and uid, and fakeUpdataComment
     * copies its nick name and uid into the local reply.
     */
    private TopicComment.ReplyBean floorComment;
    private View topView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_comment_subs);
        // The helper watches the root view and reports keyboard open/close to this activity, which
        // drives the draft reset in onSoftKeyboardClosed.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.root));
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        topView = findViewById(R.id.top_view);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarView(topView).statusBarDarkFont(true,0.2f).keyboardEnable(true).init();
        // Views must be found before anything below touches them, because initKeyEmoji and
        // setListening use these fields directly.
        initView();
        // fatherReply has to be set before initData, since getCommentSubs reads
        // fatherReply.getComment_id() for the request.
        fatherReply = (TopicComment.ReplyBean) getIntent().getBundleExtra("data").getSerializable("father");
        floorComment = fatherReply;
        topicId = getIntent().getStringExtra("topicId");
        initData();
        initKeyEmoji();
        setListening();
    }

    /**
     * 表情键盘
     */
    private void initKeyEmoji() {
        // Order matters: the category tabs set expressionsIndex, initViewPager then builds grids
        // for that category, and initCirclePoint sizes its dots from grids.
        initExpressionIndex();
        initViewPager();
        initCirclePoint();
    }

    /**
     * 表情目录
     */
    private void initExpressionIndex() {
        // Clearing the old tabs first lets this be called more than once without duplicating them.
        llEmojiMeun.removeAllViews();
        expressionIcos = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressionCategory != null) {
            for (int i = 0; i < MainApplication.expressions.expressionCategory.size(); i++) {
                final int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_expression_index, null);
                View rl = view.findViewById(R.id.item_expression_index_rl);
                ImageView ico = (ImageView) view.findViewById(R.id.item_expression_index_ico);
                // The tab icon is loaded from the category's file in the expression directory on
                // external storage; a missing file leaves the icon without an image.
                Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressionCategory.get(i).file);
                ico.setImageBitmap(bitmap);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching category rebuilds the pages and the dots, so the pager only
                        // ever shows expressions of the selected category.
                        expressionsIndex = index;
                        refreshExpressionIcos();
                        initViewPager();
                        initCirclePoint();
                    }
                });

                llEmojiMeun.addView(view);

                expressionIcos.add(rl);
            }
        }
        refreshExpressionIcos();

    }

    /**
     * Highlights only the tab at expressionsIndex and clears the others, so exactly one tab looks
     * selected when the index is in range.
     */
    private void refreshExpressionIcos() {
        for (int i = 0; i < expressionIcos.size(); i++) {
            if (i == expressionsIndex) {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.f1f1f3));
            } else {
                expressionIcos.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * 设置表情内容显示
     */
    private void initViewPager() {
        vpEmoji = (ViewPager) findViewById(R.id.play_edit_viewpage);

        // Keeps only expressions of the selected category whose image file actually exists on
        // disk, so no grid cell points at a missing file.
        expressions = new ArrayList<>();
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            if (MainApplication.expressions.expressionCategory != null && MainApplication.expressions.expressionCategory.size() > expressionsIndex) {
                for (int i = 0; i < MainApplication.expressions.expressions.size(); i++) {
                    ExpressionNew expression = MainApplication.expressions.expressions.get(i);
                    if (expression != null && expression.category.equals(MainApplication.expressions.expressionCategory.get(expressionsIndex).category)) {
                        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expression.file);
                        if (file.exists() && file.isFile()) {
                            expressions.add(expression);
                        }
                    }
                }
            }
        }

        if (expressions != null && expressions.size() > 0) {
            grids = new ArrayList<>();
            // Pages hold 20 expressions each, rounded up; for example 45 expressions give 45 / 20
            // = 2 plus one page for the remaining 5, so 3 pages.
            int gridCount = expressions.size() / 20;
            if ((expressions.size() % 20) != 0) {
                gridCount += 1;
            }

            for (int i = 0; i < gridCount; i++) {
                GridView gridView = new GridView(getApplicationContext());
                // With the delete entry appended, a full page has 21 cells, which 7 columns lay
                // out as exactly 3 rows.
                gridView.setNumColumns(7);
                gridView.setGravity(Gravity.CENTER);
                gridView.setPadding(DeviceUtils.dip2px(this, 8), 0, DeviceUtils.dip2px(this, 8), 0);
                grids.add(gridView);
            }

            expressionsNames = new ArrayList<>();
            for (int i = 0; i < grids.size(); i++)
                expressionsNames.add(new ArrayList<String>());

            for (int i = 0; i < expressions.size(); i++) {
                // Integer division picks the page: with 45 expressions, indices 0 to 19 go to page
                // 0, 20 to 39 to page 1 and 40 to 44 to page 2.
                expressionsNames.get(i / 20).add(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + expressions.get(i).file);
            }
            for (int i = 0; i < expressionsNames.size(); i++) {
                // Each page gets the delete sentinel as its last cell, whether the page is full or
                // not.
                expressionsNames.get(i).add("ffff");
            }
            for (int i = 0; i < grids.size(); i++) {
                ExpressionAdapter expressionAdapter = new ExpressionAdapter(TopicCommentSubActivity.this, expressionsNames.get(i));
                grids.get(i).setAdapter(expressionAdapter);
                grids.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // All grids share one listener body, so the click source is matched
                        // against grids to find which page's path list the position belongs to.
                        for (int i = 0; i < grids.size(); i++) {
                            if (parent == grids.get(i)) {
                                String path = expressionsNames.get(i).get(position);
                                if ("ffff".equals(path)) {
                                    onKeyDelect(edInput);
                                } else {
                                    insertExpressions(path);
                                }
                            }
                        }
                    }
                });
            }
            vpEmoji.setVisibility(View.VISIBLE);
        } else {
            // With no expressions for the category the pager is hidden but keeps its space, and
            // grids keeps whatever it held before.
            vpEmoji.setVisibility(View.INVISIBLE);
        }

        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the grid view itself as the page key, so an identity
                // check is enough here.
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids == null ? 0 : grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // The bound check matters because grids can be replaced by a shorter list when the
                // category changes while old pages are still being torn down.
                if (position < grids.size()) {
                    ((ViewPager) container).removeView(grids.get(position));
                }
            }

            @Override
            public Object instantiateItem(View container, int position) {
                if (grids == null) {
                    return null;
                } else {
                    ((ViewPager) container).addView(grids.get(position));
                    return grids.get(position);
                }
            }
        };

        vpEmoji.setAdapter(mPagerAdapter);
        vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Marks the dot for the page being scrolled as chosen and the rest as unchosen,
                // keeping the dot row in step with the pager.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[position].setImageResource(R.drawable.icon_biaoqing_choose);
                    if (position != i) {
                        imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 设置表情底部点点
     */
    private void initCirclePoint() {
        llEmojiPage.removeAllViews();
        if (expressions != null && expressions.size() > 0) {
            // One dot per page, with the first one chosen, matching the pager starting at page 0
            // after a rebuild.
            imageViews = new ImageView[grids.size()];
            for (int i = 0; i < grids.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        DeviceUtils.dip2px(this, 16), DeviceUtils.dip2px(this, 8)));
                imageViews[i] = imageView;
                if (i == 0) {
                    imageViews[i].setImageResource(R.drawable.icon_biaoqing_choose);
                } else {
                    imageViews[i].setImageResource(R.drawable.icon_biaoqing_unchoose);
                }
                llEmojiPage.addView(imageViews[i]);
            }
        }
    }

    /**
     * 删除键
     */
    public void onKeyDelect(EditText editText) {
        // Deletion is done by feeding a down and then an up DEL key event, so the EditText removes
        // the character or span before the cursor as it would for a real key.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, down);
        editText.onKeyUp(KeyEvent.KEYCODE_DEL, up);
    }

    /**
     * 插入表情
     */
    public void insertExpressions(String path) {
        if (MainApplication.expressions != null && MainApplication.expressions.expressions != null && MainApplication.expressions.expressions.size() > 0) {
            for (ExpressionNew expressionNew : MainApplication.expressions.expressions) {
                // The clicked path is matched to an expression by its file name suffix; only the
                // first match is inserted, then the loop stops.
                if (path.endsWith("/" + expressionNew.file)) {
                    // The bracketed code is the text that gets sent; the image span below only
                    // changes how that text is drawn in the input box.
                    String code = "[" + expressionNew.code + "]";
                    Editable editable = edInput.getEditableText();
                    int index = edInput.getSelectionStart();
                    editable.insert(index, code);

                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(path));
                    // The image is sized to 1.22 times the text size; for a 40 px text size that
                    // is 48.8, cast down to a 48 px square.
                    drawable.setBounds(0, 0, (int) (edInput.getTextSize() * 1.22), (int) (edInput.getTextSize() * 1.22));
                    EmojiSpan emojiSpan = new EmojiSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right next to the code from being
                    // pulled into the image span.
                    editable.setSpan(emojiSpan, index, index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
    }

    private void initData() {
        getCommentSubs();
    }

    private void getCommentSubs() {
        DialogUtil.showLoadingNew(this);
        // The flag is cleared on both success and failure so further loads are not blocked after
        // an error.
        isLoading = true;
        HttpMethodUtils.getInstance().apiService.getCommentSubList(MainApplication.getApplication().getAccess_token(), topicId,
                fatherReply.getComment_id(), page, pageCount)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<TopicComment>() {
            @Override
            public void onSuccess(TopicComment topicComment) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                coverComment(topicComment);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                isLoading = false;
                refreshLayout.setRefreshing(false);
                if (page > 1) {
                    // Going back one page after a failed load-more means the next bottom scroll
                    // asks for the same page again; page 1 is never decremented.
                    page--;
                }
                ToastUtils.show("加载失败:" + errorMsg);
            }

            @Override
            public void onFinish() {
                DialogUtil.hideLoadingNew();
            }
        });
    }

    /**
     * Merges a response into the list: page 1 replaces the contents, later pages append. The
     * adapter is created only on the first response, and total stays as that first response gave
     * it, changed afterwards only by fakeUpdataComment.
     */
    private void coverComment(TopicComment topicComment) {
        if (page == 1) {
            if (this.topicComment != null) {
                // Because commentList and this.topicComment's reply list are the same object after
                // the first load, both calls empty that one list before refreshed rows are
                // appended.
                this.topicComment.getReply_list().clear();
                commentList.clear();
            }
        }
        if (this.topicComment == null) {
            this.topicComment = topicComment;
            commentList = topicComment.getReply_list();
            adapter = new TopicCommentAdapter(this, commentList);
            adapter.setFatherReply(2, fatherReply);
            adapter.setCommentOperation(this);
            recyclerView.setAdapter(adapter);
        } else {
            // Empty later pages are ignored, so the adapter is only refreshed when rows were
            // added.
            if (this.topicComment != null && topicComment.getReply_list().size() > 0) {
                commentList.addAll(topicComment.getReply_list());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True when the visible extent plus scroll offset reaches the full scroll range, meaning the
     * last item is fully on screen; a null view gives false.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
                return true;
        }
        return false;
    }

    private void setListening() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 so coverComment clears the old rows before adding the
                // new ones.
                page = 1;
                initData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isSlideToBottom(recyclerView)) {
                    // More pages are asked for only while the server total is larger than the rows
                    // already held and no request is in flight.
                    if (!isLoading && topicComment.getTotal() > commentList.size()) {
                        page++;
                        getCommentSubs();
                    }
                }
            }
        });
        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the emoji panel before hiding the keyboard makes onSoftKeyboardClosed
                // see it visible and keep the draft instead of clearing it.
                llEmojiKey.setVisibility(View.VISIBLE);
                DeviceUtils.hideSoftInput(TopicCommentSubActivity.this, edInput);
                llAtEmojiMenu.setVisibility(View.GONE);
            }
        });
        ivAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atEntry = 2;
                Intent intent = new Intent(TopicCommentSubActivity.this, FollowuUserActivity2.class);
                // Both @ entries use request code ATCODE. atEntry tells onActivityResult which entry
                // started the picker.
                startActivityForResult(intent, MainApplication.ATCODE);
                overridePendingTransition(R.anim.in_from_right, R.anim.no);
            }
        });
        edInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input while logged out opens the login screen instead of the input
                // menus; returning false still lets the EditText handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isLogin()) {
                    edInput.requestFocus();
                    llAtEmojiMenu.setVisibility(View.VISIBLE);
                    llEmojiKey.setVisibility(View.GONE);
                    llCommentIconNum.setVisibility(View.GONE);
                }
                return false;
            }
        });
        edInput.addTextChangedListener(new TextWatcher() {
            int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The inserted length is saved so afterTextChanged can tell an insertion
                // (non-zero) from a pure deletion (zero).
                this.count = count;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button is enabled only when the trimmed text is non-empty, so
                // whitespace-only input cannot be sent.
                String string = edInput.getText().toString().trim(); //是否可点
                if (TextUtils.isEmpty(string)) {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_f9d3d3d3_radius5_);
                    tvSend.setEnabled(false);
                } else {
                    tvSend.setBackgroundResource(R.drawable.bg_shap_fd535353_radius5_);
                    tvSend.setEnabled(true);
                }

                int selectionStart = edInput.getSelectionStart();
                CharSequence subSequence = editable.subSequence(0, selectionStart);
                // The character index into the split text is shifted back by half of the
                // StringUtils.containsEmoji value for the text before the cursor.
                int containsEmojiLength = StringUtils.containsEmoji(subSequence.toString()) / 2;
                String[] ss = edInput.getText().toString().split("");
                // The picker opens only when the character just before the cursor is "@" and text
                // was inserted, so deleting back to an existing "@" does not reopen it.
                if (selectionStart - containsEmojiLength > 0 && ss[selectionStart - containsEmojiLength - 1].equals("@") && count != 0) { //输入@关注列表
                    atEntry = 1;
                    Intent intent = new Intent(TopicCommentSubActivity.this, FollowuUserActivity2.class);
                    startActivityForResult(intent, MainApplication.ATCODE);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no);
                }
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "发送");
                commentText = edInput.getText().toString();
                // Checked again here as well as through the button state, since the button is only
                // re-evaluated when the text changes.
                if (TextUtils.isEmpty(commentText.trim())) {
                    ToastUtils.show("请输入评论内容");
                } else {
                    postTopicComment();
                }
            }
        });
    }

    /**
     * Has a side effect: with no access token it opens the login screen and returns false, so
     * callers just skip their action.
     */
    private boolean isLogin() {
        if (TextUtils.isEmpty(MainApplication.getApplication().getAccess_token())) {
            Intent intent = new Intent(this, LoginNewActivity.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    private void postTopicComment() {
        // The reply goes to whatever floorComment points at: the parent reply by default, or a row
        // picked through the floorComment callback.
        String taillComment = floorComment.getComment_id();
        long taillCommentUid = floorComment.getUid();
        try {
            String encodingString = StringUtils.encodingString(commentText);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", encodingString);
            jsonObject.put("create_time", StringUtils.getDateTime24());
            RequestBody comment = HttpMethodUtils.getfromJson(jsonObject.toString());
            HttpMethodUtils.getInstance().apiService.topicCommentPost(MainApplication.getApplication().getAccess_token(),
                    topicId, taillComment, taillCommentUid, comment)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    // After a successful post the target goes back to the parent reply and the
                    // input is cleared, so the next message is a plain reply again.
                    fakeUpdataComment(s);
                    floorComment = fatherReply;
                    edInput.setText("");
                    edInput.setHint("正在酝酿中...");
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.show("回复失败:" + errorMsg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the new reply to the list without reloading, using the id returned in the response's
     * "result" field; a response without that field throws JSONException and nothing is added.
     */
    private void fakeUpdataComment(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.getString("result");
            // Raising total along with the new row keeps the load-more check balanced; for example
            // total 20 with 20 rows becomes 21 and 21, so no extra page is fetched.
            topicComment.setTotal(topicComment.getTotal() + 1);
            TopicComment.ReplyBean reply = new TopicComment.ReplyBean();
            reply.setUid(MainApplication.getApplication().getUid());
            reply.setDelete_status("SHOW");
            reply.setObject_id(floorComment.getComment_id());
            reply.setContent(StringUtils.decodeString(commentText));
            reply.setComment_id(result);
            reply.setNick_name(MainApplication.getApplication().getNickname());
            reply.setParent_nick_name(floorComment.getNick_name());
            reply.setAvatar_url(MainApplication.getApplication().getTouxiang());
            reply.setParent_uid(floorComment.getUid());
            reply.setCreate_time(StringUtils.getDateTime24());
            reply.setIs_thumbs_up(false);
            reply.setThumbs_up_count(0);
            reply.setSub_reply_count(0);
            reply.setSub_reply_list(new ArrayList<>());
            // The local reply has no server sequence number, so -1 is used and it is placed at
            // index 0, the top of the list.
            reply.setSeq(-1);
            commentList.add(0, reply);
            DeviceUtils.hideSoftInput(TopicCommentSubActivity.this, edInput);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        backView = findViewById(R.id.iv_back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        recyclerView = (RecyclerView) findViewById(R.id.rl_comment);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        llCommentIconNum = findViewById(R.id.ll_comment_icon_num);
        llCommentIconNum.setVisibility(View.GONE);
        llAtEmojiMenu = findViewById(R.id.ll_at_emoji);
        llEmojiKey = findViewById(R.id.view_pager_ll);
        edInput = (EditText) findViewById(R.id.ed_input);
        ivAt = (ImageView) findViewById(R.id.iv_key_at);
        ivEmoji = (ImageView) findViewById(R.id.iv_key_emoji);
        tvCommentIconNum = (TextView) findViewById(R.id.tv_comment_reply_num);
        tvSend = (TextView) findViewById(R.id.tv_send);
        vpEmoji = (ViewPager) findViewById(R.id.play_edit_viewpage);
        llEmojiPage = (LinearLayout) findViewById(R.id.viewGroup);
        llEmojiMeun = (LinearLayout) findViewById(R.id.view_pager_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both @ entries use the same request code, so atEntry is what tells them apart here.
        if (requestCode == MainApplication.ATCODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String stringExtra = data.getStringExtra("name");
                stringExtra += " ";
                // When the user typed "@" (entry 1) it is already in the text, so only the name
                // and a space go in; from the icon, picking "Tom" inserts "@Tom ".
                if (atEntry != 1) {
                    stringExtra = "@" + stringExtra;
                }
                Editable editable = edInput.getEditableText();
                int index = edInput.getSelectionStart();
                editable.insert(index, stringExtra);
            }
        }
    }

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The status bar helper made in onCreate is released here.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    @Override
    public void floorComment(int pos, TopicComment.ReplyBean reply) {
        if (isLogin()) {
            DeviceUtils.showSoftInput(TopicCommentSubActivity.this);
            edInput.requestFocus();
            // Picking a row makes it the reply target and clears the input, so a draft meant for
            // another reply is not sent to this one.
            floorComment = reply;
            floorIndex = pos;
            edInput.setText("");
            llAtEmojiMenu.setVisibility(View.VISIBLE);      //底部菜单显示
            edInput.setHint("回复"+reply.getNick_name());

        }
    }

    @Override
    public void floorThumbs(final int pos, final TopicComment.ReplyBean reply) {
        if (isLogin()) {
            // The current like state chooses the request: a liked reply is unliked and an unliked
            // one is liked.
            final boolean thumbs = reply.isIs_thumbs_up();
            Observable<String> commentObservable = HttpMethodUtils.getInstance().apiService.thumbsUpComment(MainApplication.getApplication().getAccess_token(),
                    reply.getComment_id());
            if (thumbs) {
                commentObservable = HttpMethodUtils.getInstance().apiService.unthumbsUpComment(MainApplication.getApplication().getAccess_token(),
                        reply.getComment_id());
            }
            commentObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    // The local state flips only after a non-empty success response; for example a
                    // liked reply with 5 likes becomes unliked with 4.
                    if (!TextUtils.isEmpty(s)) {
                        if (thumbs) {
                            reply.setIs_thumbs_up(false);
                            reply.setThumbs_up_count(reply.getThumbs_up_count() - 1);
                        } else {
                            reply.setIs_thumbs_up(true);
                            reply.setThumbs_up_count(reply.getThumbs_up_count() + 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.show("点赞失败");
                }
            });

        }
    }

    @Override
    public void floorDel(final int pos, TopicComment.ReplyBean reply) {
        if (isLogin()) {
            HttpMethodUtils.getInstance().apiService.topicCommentDel(MainApplication.getApplication().getAccess_token(),
                    topicId, reply.getComment_id())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                public void onSuccess(String s) {
                    // The row is marked DELETED rather than removed, so positions held by the
                    // adapter stay valid.
                    commentList.get(pos).setDelete_status("DELETED");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ToastUtils.show("删除失败");
                }
            });
        }
    }

    @Override
    public void gotoChildComment(TopicComment.ReplyBean reply) {
    }

    @Override
    public void gotoUserCenter(String nickname,int uid) {
        // Tapping your own name does nothing; other users open their profile page with their uid.
        if (uid != MainApplication.getApplication().getUid()) {
            Intent intent = new Intent(this, TAUserActivity.class);
            intent.putExtra("uid", uid);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.no);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // A keyboard close with the emoji panel hidden and no @ flow running drops the draft and
        // target; otherwise the draft is kept and atEntry is reset, so this keep happens only once
        // per @ action.
        if (llEmojiKey.getVisibility() == View.GONE && atEntry == 0) {
            floorComment = fatherReply;
            edInput.setText("");
            edInput.setHint("正在酝酿中...");
        } else {
            atEntry = 0;
        }
        // The @/emoji menu row is hidden on every keyboard close, whichever branch ran.
        llAtEmojiMenu.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session and page timing that onPause ends, keyed by this class's
        // simple name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
