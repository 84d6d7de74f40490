/*
 * Shows a pickable list of users to mention. It fetches the followed users and recently @-ed users
 * from the server, gives each followed user a section letter from CharacterParser's pinyin of the
 * nick name, sorts them with PinyinComparator2 and puts the recent @ users on top. Typing filters
 * the followed users locally into filterDateList and shows a search row; tapping that row queries
 * the server and appends the remote matches. Picking a row returns the nick name, either by
 * resolving MainApplication's currentPromise when the "react" extra is true or as the "name" extra
 * of a RESULT_OK result, and then finishes the activity. adapter stays null until the follow
 * request succeeds, so the side-bar and filter paths check it before using it.
 */
package cn.ralretix.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.pelrotor.adapter.FollowUserAdapter2;
import com.pelrotor.at.CharacterParser;
import com.pelrotor.at.PinyinComparator2;
import com.pelrotor.at.SideBar;
import com.pelrotor.bean.FollowuUserAndAt;
import com.pelrotor.bean.SearchUser;
import com.pelrotor.http.retrofit.BaseObserver;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowuUserActivity2 extends DJQBaseActivity {

    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private FollowUserAdapter2 adapter;
    private EditText searchText;
    private View back;
    private View view;
    private CharacterParser characterParser;
    /**
     * Followed users as new copies made by dataManage, sorted by pinyin; this is the only list
     * filterData searches, so recent @ users never appear in local search results.
     */
    private List<FollowuUserAndAt.FuUser> FollowuList;
    /**
     * Recent @ users taken straight from the response, not copied; dataAtManage relabels these
     * same objects in place.
     */
    private List<FollowuUserAndAt.FuUser> atList;
    private PinyinComparator2 pinyinComparator;
    private FollowuUserAndAt data;
    private String[] headStrings = {"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z", "*"};
    /**
     * Recent @ users first, then the sorted followed users; this is the list shown whenever the
     * search text is empty.
     */
    private List<FollowuUserAndAt.FuUser> AllUsers;
    private View llSearch;
    /**
     * Read from the launching intent; selects between resolving the shared promise and returning
     * an activity result.
     */
    private boolean react = false;
    /**
     * Kept so the non-react path can add "name" to the launching Intent and hand it back through
     * setResult.
     */
    Intent intent;

    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.followu_user_layout2);
        // initView must run first because OnClickListener attaches listeners to the views it
        // finds; initData only starts an async request whose result arrives later on the main
        // thread.
        initView();
        initData();
        OnClickListener();

        mImmersionBar = ImmersionBar.with(this);
        // Uses top_view as the status-bar spacer with dark status icons; keyboardEnable lets the
        // layout adjust when the soft keyboard opens for the search box.
        mImmersionBar.statusBarView(view)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the application's current activity each time it comes to the
        // foreground.
        MainApplication.currentActivity = this;
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in onCreate.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        intent = getIntent();
        // Defaults to false, so a caller that sets no extra gets the activity-result path.
        react = getIntent().getBooleanExtra("react", false);
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator2();

        getFollowuUser();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        searchText = (EditText) findViewById(R.id.ed_search_text);
        back = findViewById(R.id.iv_back);
        view = findViewById(R.id.top_view);

        // The side bar shows the letter being touched in this dialog view.
        sideBar.setTextView(dialog);


        //网络搜索布局
        llSearch = findViewById(R.id.ll_http_search);
        // Hidden until the user types; filterData shows it for non-empty text and hides it again
        // for empty text.
        llSearch.setVisibility(View.GONE);

    }

    /**
     * 监听
     */
    private void OnClickListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The list has no adapter until the first fetch succeeds, so touches on the bar
                // before then do nothing.
                if (adapter == null) {
                    return;
                }
                // Looks up the first row of the touched letter's section; -1 means no row carries
                // that letter, so the list is not scrolled.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // getItem reads from whatever list the adapter currently holds, which is the full
                // list or the filtered one.
                String name = ((FollowuUserAndAt.FuUser) adapter.getItem(position)).getNick_name();
                if (react) {
                    // Closes the keyboard before resolving the promise, because the activity
                    // finishes right after.
                    DeviceUtils.hideSoftInput(FollowuUserActivity2.this, view);
                    MainApplication.getApplication().currentPromise.resolve(name);
                } else {
                    intent.putExtra("name", name);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the box, which restores the full list and
                // the side bar.
                filterData(s.toString());
            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //网络查询
                Log.e("TAG", "搜索:" + searchText.getText().toString());
                DeviceUtils.hideSoftInput(FollowuUserActivity2.this, v);
                // Sends the current box text as the remote search key; the results are appended in
                // searchUser's callback.
                searchUser(searchText.getText().toString());
            }
        });


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FollowuUserActivity2.this.finish();
                // Replaces the default exit transition with a slide out to the right.
                FollowuUserActivity2.this.overridePendingTransition(R.anim.no, R.anim.out_of_right);
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same slide-out transition as the toolbar back button once the activity is
        // finishing.
        overridePendingTransition(R.anim.no, R.anim.out_of_right);
    }

    /**
     * 网络获取关注用户
     */
    private void getFollowuUser() {
        // Fetches the followed and recently @-ed users with the stored access token, passing 1 and
        // 100; this is the only request made for the list. Work runs on the IO scheduler and the
        // callback runs on the main thread, so it can touch views.
        HttpMethodUtils.getInstance()
                .apiService
                .getFollowuUserAt(MainApplication.getApplication().getAccess_token(), 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FollowuUserAndAt>() {
                    @Override
                    public void onSuccess(FollowuUserAndAt followuUserAndAt) {
                        // A null response leaves the list empty and adapter null.
                        if (followuUserAndAt != null) {
                            data = followuUserAndAt;
                            initListViewData();
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // A failure is only logged; the list stays empty and the side bar does
                        // nothing.
                        Log.e("TAG", "ERROR:" + errorMsg);
                    }
                });
    }

    /**
     * 网络获取用户
     */
    private void searchUser(String key) {
        // Searches users by key on the server, passing 1 and 20; the callback runs on the main
        // thread.
        HttpMethodUtils.getInstance()
                .apiService
                .getSearchUser(MainApplication.getApplication().getAccess_token(), key, 1, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SearchUser>() {
                    @Override
                    public void onSuccess(SearchUser searchUser) {
                        if (searchUser != null) {
                            List<FollowuUserAndAt.FuUser> datas = new ArrayList<>();
                            // Each remote user becomes a FuUser with an empty description and the
                            // section label "全网搜索", so the adapter groups these under their own
                            // header after the local matches.
                            for (SearchUser.UserBean bean : searchUser.getUser_list()) {
                                FollowuUserAndAt.FuUser user = new  FollowuUserAndAt.FuUser();
                                user.setAvatar_url(bean.getAvatar_url());
                                user.setDescription("");
                                user.setNick_name(bean.getNick_name());
                                user.setUid(bean.getUid());
                                user.setSortLetters("全网搜索");
                                datas.add(user);
                            }
                            // Hides the search row once results arrive, so the same query is not
                            // offered again.
                            llSearch.setVisibility(View.GONE);
                            // Appends to a copy of the list that filterData built for this text,
                            // so remote hits follow the local matches.
                            filterDateList = new ArrayList<>(filterDateList);
                            filterDateList.addAll(datas);
                            if (adapter != null) {
                                adapter.updateListView(filterDateList);
                            }
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        Log.e("TAG", "ERROR:" + errorMsg);
                    }
                });
    }

    /**
     * 为ListView填充数据
     */
    private void initListViewData() {
        // Rebuilt from scratch for each response. Example: with at = [X] and sorted followed =
        // [A1, B1], AllUsers becomes [X, A1, B1], because atList is inserted at index 0 after the
        // followed users are added.
        AllUsers = new ArrayList<>();
        FollowuList = dataManage(data.getFollowed_users());
        atList = data.getAted_users();
        // Must run after atList is assigned above, since it labels that list.
        dataAtManage("最近@的人");
        Collections.sort(FollowuList, pinyinComparator);
        AllUsers.addAll(FollowuList);
        if (atList != null) {
            AllUsers.addAll(0, atList);
        }
        // The only place the adapter is created; every later update goes through updateListView.
        adapter = new FollowUserAdapter2(AllUsers, this);
        sortListView.setAdapter(adapter);
    }

    /**
     * 为数据分好字母
     */
    private List<FollowuUserAndAt.FuUser> dataManage(List<FollowuUserAndAt.FuUser> list) {
        // Copies the nick name, uid, description and avatar of each user into a new FuUser and
        // adds a section letter. The letter is the first pinyin character in upper case if it is
        // A–Z, otherwise "#". For example, pinyin "zhangsan" gives "Z", and an empty pinyin string
        // gives "#".
        List<FollowuUserAndAt.FuUser> datas = new ArrayList<FollowuUserAndAt.FuUser>();
        for (int i = 0; i < list.size(); i++) {
            FollowuUserAndAt.FuUser fUser = new FollowuUserAndAt.FuUser();
            fUser.setNick_name(list.get(i).getNick_name());
            fUser.setUid(list.get(i).getUid());
            fUser.setDescription(list.get(i).getDescription());
            fUser.setAvatar_url(list.get(i).getAvatar_url());
            String pinyin = characterParser.getSelling((list.get(i)).getNick_name());
            if (pinyin.length() == 0) {
                fUser.setSortLetters("#");
            } else {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    fUser.setSortLetters(sortString.toUpperCase());
                } else {
                    fUser.setSortLetters("#");
                }
            }
            datas.add(fUser);
        }
        return datas;

    }

    /**
     * 为最近@的人设置分组标题
     */
    private void dataAtManage(String at) {
        // A null or empty list has nothing to label, so it is left as is.
        if (atList != null && atList.size() != 0) {
            for (FollowuUserAndAt.FuUser fuUser : atList) {
                fuUser.setSortLetters(at);
            }
        }
    }

    /**
     * List currently shown while filtering. After empty text it is AllUsers itself, not a copy;
     * after non-empty text it is a new list from filterData, which searchUser may then extend.
     */
    List<FollowuUserAndAt.FuUser> filterDateList = new ArrayList<>();

    /**
     * 为ListView根据输入的字符填充数据
     */
    private void filterData(String filterStr) {

        if (TextUtils.isEmpty(filterStr)) {
            // Points at AllUsers directly, so the full list is shown with its original section
            // headers.
            filterDateList = AllUsers;
            sideBar.setVisibility(View.VISIBLE);
            llSearch.setVisibility(View.GONE);
        } else {
            llSearch.setVisibility(View.VISIBLE);
            // Letter jumping makes no sense for search results, so the side bar and its letter
            // popup are hidden.
            sideBar.setVisibility(View.GONE);
            dialog.setVisibility(View.GONE);
            // 新建列表，避免清空 AllUsers
            filterDateList = new ArrayList<>();
            if (FollowuList != null && FollowuList.size() > 0) {

                // A followed user matches if the nick name contains the text or its pinyin starts
                // with it. For example, the text "zh" matches a name whose pinyin is "zhangsan"
                // even though the name contains no "zh".
                for (FollowuUserAndAt.FuUser fuUser : FollowuList) {
                    String name = fuUser.getNick_name();
                    if (name.indexOf(filterStr.toString()) != -1
                            || characterParser.getSelling(name).startsWith(
                            filterStr.toString())
                            || name.contains(filterStr)) {
                        // Matches are copies labeled "我的关注", so they show under one header while
                        // the entries in FollowuList keep their letters.
                        FollowuUserAndAt.FuUser user = new FollowuUserAndAt.FuUser();
                        user.setSortLetters("我的关注");
                        user.setAvatar_url(fuUser.getAvatar_url());
                        user.setDescription(fuUser.getDescription());
                        user.setNick_name(fuUser.getNick_name());
                        user.setUid(fuUser.getUid());
                        filterDateList.add(user);
                    }
                }
            }
        }
        // Before the first fetch there is no adapter to update; filterDateList is still set.
        if (adapter != null) {
            adapter.updateListView(filterDateList);
        }

    }

}
