package cn.ralretix.android.main;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import com.pelrotor.adapter.HomeMatchAdapter;
import com.pelrotor.adapter.Match2Adapter;
import com.pelrotor.bean.Country;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.bean.Matchs1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.ui.view.CircleImageView;
import com.pelrotor.user.UserShow;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.view.MyListView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks {
    private ImageView mydjq_touxiang, mydjq_touxiang2, mydjq_country_ico, bottom_match_ico, bottom_message_ico;
    private CircleImageView bottom_my_ico;
    private TextView mydjq_nickname, mydjq_country, bottom_my_info, bottom_match_info, bottom_message_info;
    private MyListView myListView;
    private HomeMatchAdapter myMatchAdapter;
    private Map<String, Matchs1d5> matchMaps;
    private Match2Adapter match2Adapter;
    private Dialog progressDialog;
    private View myMore;
    private boolean isLoad_my;
    private long loadTime_my = 0;
    private Matchs1d5 matchMainMatchs;
    private Matchs1d5 myMatchs;
    private Matchs1d5 playerMatchs1d5;
    private Matchs1d5 managerMatchs1d5;
    private TextView connectError_description, matchMain_filter_default_count, matchMain_filter_enroll_count, matchMain_filter_start_count;
    private MyListView matchMain_listView;
    private MyListView mydjq_listView;
    private Match2Adapter mydjqAdapter;
    private int mydjq_pose = 0;
    private View connectError;
    private View mydjq, message, matchMain, match, matchMain_info;

    /**
     * 登录后,获取用户信息
     */
    private Handler getUserShowHandler = new Handler() {
        // This Handler takes the Looper of the thread that builds the activity, so replies are
        // handled on that thread and may update views directly.
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                // The user's avatar, nickname and country are filled in only when the response
                // passes the error check and parses into a user.
                if (HttpUtil.checkError(data, true, true, false)) {
                    UserShow user = UserShow.getUserShow(JsonParser.decode(data));
                    if (user != null) {
                        MyImageLord.loadUrlImageNoSave(mydjq_touxiang, user.avatar_url, R.drawable.notouxiang, R.drawable.notouxiang);
                        MyImageLord.loadUrlTouxiangImage(mydjq_touxiang2, user.avatar_url);
                        mydjq_nickname.setText(user.nick_name);
                        List<Country> cs = MainApplication.getApplication().getCountries();
                        if (cs != null && cs.size() > 0) {
                            for (int i = 0; i < cs.size(); i++) {
                                // Every country with a matching id is applied in turn, so with
                                // duplicate ids the last one is shown; with no match the country
                                // fields stay as they were.
                                if (cs.get(i).id == user.countryId) {
                                    mydjq_country.setText(cs.get(i).name);
                                    MyImageLord.loadUrlImage(mydjq_country_ico, cs.get(i).img, R.drawable.noflag, R.drawable.noflag);
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 获取我的电竞圈
     */
    private Handler getMatchMydjqHandler = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    myMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (myMatchs != null) {
                        if (myMatchs.match_list != null) {
                            // The first successful reply creates and attaches the adapter; later
                            // replies reuse it with the new list.
                            if (myMatchAdapter == null) {
                                myMatchAdapter = new HomeMatchAdapter(MainActivity.this, myMatchs.match_list, HomeMatchAdapter.TYPE_MY);
                                myListView.setAdapter(myMatchAdapter);
                            } else {
                                myMatchAdapter.setMatchs(myMatchs.match_list);
                                myMatchAdapter.notifyDataSetChanged();
                            }
                            // Status is requested only for a non-empty list, with ids in list
                            // order.
                            if (myMatchs.match_list.size() > 0) {
                                List<Long> ids = new ArrayList<Long>();
                                for (int i = 0; i < myMatchs.match_list.size(); i++) {
                                    ids.add(myMatchs.match_list.get(i).id);
                                }
                                postMyDjqStatus(ids);
                            }
                        }
                    }
                    // The "my" tab is shown and the bottom bar is highlighted on any successful
                    // reply, even when the list failed to parse.
                    myListView.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.VISIBLE);
                    match.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                }
            }
            // With no message or body, data stays as the empty string, so the error text comes
            // from that rather than from a server reply.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (myMatchs != null && myMatchs.match_list != null && myMatchs.match_list.size() == 0) {
            }

            // The dialog is dismissed on both success and failure.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * 获取用户对应的玩家的比赛
     */
    private Handler getMatchMydjqPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    playerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    // The reply is always stored, but it is only shown while the player sub-list
                    // (position 0) is selected; otherwise it waits in playerMatchs1d5.
                    if (mydjq_pose == 0) {
                        if (playerMatchs1d5 != null) {
                            if (playerMatchs1d5.match_list != null) {
                                if (mydjqAdapter == null) {
                                    mydjqAdapter = new Match2Adapter(MainActivity.this, playerMatchs1d5.match_list, Match2Adapter.TYPE_PLAYER);
                                    mydjqAdapter.setNoplayerHandler(noplayerHandler);
                                    mydjq_listView.setAdapter(mydjqAdapter);

                                    // The avatar here is loaded only when the adapter is first
                                    // created.
                                    MyImageLord.loadUrlTouxiangImage(mydjq_touxiang2, MainApplication.getApplication().getTouxiang());
                                } else {
                                    mydjqAdapter.setMatchs(playerMatchs1d5.match_list);
                                    // The type is reset because the same adapter may last have
                                    // shown the manager list.
                                    mydjqAdapter.setType(Match2Adapter.TYPE_PLAYER);
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                                mydjq.setVisibility(View.VISIBLE);
                                matchMain.setVisibility(View.GONE);
                                message.setVisibility(View.GONE);
                                bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                                bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                                bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                                bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                            }
                        }
                    }
                }
            }
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null && playerMatchs1d5.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

    /**
     * 获取更多用户对应的玩家的比赛
     */
    private Handler getNextMatchMydjqPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newmatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newmatchs1d5 != null && newmatchs1d5.match_list != null) {
                        if (playerMatchs1d5 != null && playerMatchs1d5.match_list != null) {
                            // A page is appended only when it is exactly the next one; for
                            // example, with page_no at 2 a reply for page 3 is added, while a
                            // repeated page 3 or a page 5 is dropped, so out-of-order or duplicate
                            // replies never duplicate rows.
                            if (playerMatchs1d5.page_no + 1 == newmatchs1d5.page_no) {
                                playerMatchs1d5.page_no = newmatchs1d5.page_no;
                                playerMatchs1d5.count = newmatchs1d5.count;
                                if (newmatchs1d5.match_list.size() > 0) {
                                    for (int i = 0; i < newmatchs1d5.match_list.size(); i++) {
                                        Match1d5 match = newmatchs1d5.match_list.get(i);
                                        // Null entries in a page are skipped before appending.
                                        if (match != null) {
                                            playerMatchs1d5.match_list.add(match);
                                        }
                                    }
                                    if (mydjqAdapter != null) {
                                        mydjqAdapter.notifyDataSetChanged();
                                    }
                                }
                                // The load timestamp is reset only when a page was accepted, even
                                // if that page was empty.
                                loadTime_my = 0;
                            }
                        }
                    }
                }
            }
            // The busy flag is cleared and the footer removed on every reply, including errors and
            // rejected pages, so another load can start.
            isLoad_my = false;
            mydjq_listView.removeFooterView(myMore);
        }
    };

    /**
     * 获取更多用户对应的管理者的比赛
     */
    private Handler getNextMatchMydjqManagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                String data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    Matchs1d5 newmatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    if (newmatchs1d5 != null && newmatchs1d5.match_list != null) {
                        if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null) {
                            // Same next-page rule as the player list: with page_no at 2, only a
                            // reply for page 3 is appended.
                            if (managerMatchs1d5.page_no + 1 == newmatchs1d5.page_no) {
                                managerMatchs1d5.page_no = newmatchs1d5.page_no;
                                managerMatchs1d5.count = newmatchs1d5.count;
                                if (newmatchs1d5.match_list.size() > 0) {
                                    for (int i = 0; i < newmatchs1d5.match_list.size(); i++) {
                                        Match1d5 match = newmatchs1d5.match_list.get(i);
                                        // Null entries are skipped before appending.
                                        if (match != null) {
                                            managerMatchs1d5.match_list.add(match);
                                        }
                                    }
                                    if (mydjqAdapter != null) {
                                        mydjqAdapter.notifyDataSetChanged();
                                    }
                                }
                                loadTime_my = 0;
                            }
                        }
                    }
                }
            }
            // Cleared on every outcome, like the player pager, so a failed request does not block
            // the next load.
            isLoad_my = false;
            mydjq_listView.removeFooterView(myMore);
        }
    };
    /**
     * 获取用户对应的管理者的比赛
     */
    private Handler getMatchMydjqManagerHandler = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    managerMatchs1d5 = Matchs1d5.getMatchs(JsonParser.decode(data));
                    // Stored always, shown only while the manager sub-list (position 1) is
                    // selected; player and manager lists share one adapter, switched with setType.
                    if (mydjq_pose == 1) {
                        if (managerMatchs1d5 != null) {
                            if (managerMatchs1d5.match_list != null) {
                                if (mydjqAdapter == null) {
                                    mydjqAdapter = new Match2Adapter(MainActivity.this, managerMatchs1d5.match_list, Match2Adapter.TYPE_MANAGER);
                                    mydjqAdapter.setNoplayerHandler(noplayerHandler);
                                    mydjq_listView.setAdapter(mydjqAdapter);
                                } else {
                                    mydjqAdapter.setMatchs(managerMatchs1d5.match_list);
                                    // The type is reset because the same adapter may last have
                                    // shown the player list.
                                    mydjqAdapter.setType(Match2Adapter.TYPE_MANAGER);
                                    mydjqAdapter.notifyDataSetChanged();
                                }
                                mydjq.setVisibility(View.VISIBLE);
                                matchMain.setVisibility(View.GONE);
                                message.setVisibility(View.GONE);
                                bottom_match_ico.setImageResource(R.drawable.ico_home_match_gray);
                                bottom_match_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                                bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                                bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_red));
                                bottom_my_info.setTextColor(getResources().getColor(R.color.tr_red));
                            }
                        }
                    }
                }
            }
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                mydjq.setVisibility(View.GONE);
            } else if (managerMatchs1d5 != null && managerMatchs1d5.match_list != null && managerMatchs1d5.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };
    /**
     * Current game filter; it is also the key under which match-query replies are cached in
     * matchMaps.
     */
    int game_id = 0;
    /**
     * 获取比赛信息
     */
    private Handler getAppMatchQueryHandler = new Handler() {
        public void handleMessage(Message msg) {
            String data = "";
            boolean isOK = false;
            if (msg != null && msg.obj != null) {
                data = msg.obj.toString();
                if (HttpUtil.checkError(data, true, true, false)) {
                    isOK = true;
                    matchMainMatchs = Matchs1d5.getMatchs(JsonParser.decode(data));
                    // The per-game cache is created lazily on the first successful reply.
                    if (matchMaps == null) {
                        matchMaps = new HashMap<String, Matchs1d5>();
                    }
                    // The cache key is game_id as text at the time the reply arrives, e.g. 3
                    // becomes "3"; a null result is cached too.
                    matchMaps.put(game_id + "", matchMainMatchs);
                    if (matchMainMatchs != null) {
                        if (matchMainMatchs.match_list != null) {
                            if (match2Adapter == null) {
                                match2Adapter = new Match2Adapter(MainActivity.this, matchMainMatchs.match_list, Match2Adapter.TYPE_ALL);
                                matchMain_listView.setAdapter(match2Adapter);
                            } else {
                                match2Adapter.setMatchs(matchMainMatchs.match_list);
                                match2Adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The empty-state view is shown when the result is missing, has no list, or
                    // has an empty list.
                    if (matchMainMatchs == null || matchMainMatchs.match_list == null || matchMainMatchs.match_list.size() == 0) {
                        matchMain_info.setVisibility(View.VISIBLE);
                    }
                    matchMain_listView.setVisibility(View.VISIBLE);
                    matchMain.setVisibility(View.VISIBLE);
                    mydjq.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    // Switches the bottom bar to the match tab, marking the other two tabs gray.
                    bottom_match_ico.setImageResource(R.drawable.ico_home_match_red);
                    bottom_match_info.setTextColor(getResources().getColor(R.color.tr_red));
                    bottom_message_ico.setImageResource(R.drawable.ico_home_message_gray);
                    bottom_message_info.setTextColor(getResources().getColor(R.color.tr_gray));
                    bottom_my_ico.setBorderColor(getResources().getColor(R.color.tr_grayl));
                    bottom_my_info.setTextColor(getResources().getColor(R.color.tr_gray));

                    if (matchMainMatchs != null) {
                        // Counts are turned into strings first, because setText(int) would read
                        // the number as a string resource id.
                        matchMain_filter_default_count.setText(matchMainMatchs.all_count + "");
                        matchMain_filter_enroll_count.setText(matchMainMatchs.enroll_count + "");
                        matchMain_filter_start_count.setText(matchMainMatchs.start_count + "");
                    }
                }
            }
            // On failure only the match panel is hidden and the error view shown; the other panels
            // keep their state.
            if (!isOK) {
                connectError_description.setText(HttpUtil.getErrorDescription(data));
                connectError.setVisibility(View.VISIBLE);
                matchMain.setVisibility(View.GONE);
            } else if (matchMainMatchs != null && matchMainMatchs.match_list != null && matchMainMatchs.match_list.size() == 0) {
            }

            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
        }
    };

}
