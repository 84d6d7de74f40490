/*
 * Binds Match1d5 entries to match-list rows in one of three modes: all, player or manager. A row
 * takes one of three layouts: an empty-state placeholder, an advert, or a match card whose status
 * icon, label and time line depend on match.status and MainApplication.serverTime. In all-mode,
 * tapping a card opens the match detail screen at once. In the other modes, a tap shows a loading
 * dialog and fetches the match details on the application's executor. The handler field then
 * dismisses the dialog and starts MatchMenuActivity for a result. Outside all-mode, an empty list
 * is replaced by a one-item list holding a placeholder, so the empty-state view renders as a row.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.main.MainActivity;
import cn.ralretix.android.matchdetail.MatchDetailNewActivity;
import cn.ralretix.android.matchmenu.MatchMenuActivity;

import com.pelrotor.bean.Match;
import com.pelrotor.bean.Match1d5;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.retrofit.HttpMethodUtils;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.jason.JsonParser;
import com.pelrotor.util.ClickUtil;
import com.pelrotor.util.DialogUtil;
import com.pelrotor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛列表的Adapter
 */
public class Match2Adapter extends BaseAdapter {
    /**
     * Mode values compared against the type field. They are static but not final, so reassigning
     * one changes how every instance reads its type.
     */
    public static int TYPE_ALL = 1;
	public static int TYPE_PLAYER = 2;
	public static int TYPE_MANAGER = 3;
    private List<Match1d5> list;
    /**
     * Decides whether an empty list becomes a placeholder, which empty-state view shows, and which
     * action a row tap takes.
     */
    private int type;
    /**
     * Created or reused by DialogUtil.showLoadingDialog in getMatchDetailed, and dismissed when
     * handler receives the response.
     */
    private Dialog progressDialog;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    /**
     * Receives an empty message with what 0 when the player empty-state view is tapped. It must be
     * set before player-mode rows can be clicked.
     */
    private Handler noplayerHandler;

    public void setNoplayerHandler(Handler handler) {
        this.noplayerHandler = handler;
    }

    /**
     * Reads the current type, so when switching modes call setType before this. Example: in player
     * mode an empty or null list becomes a new list holding one placeholder with isNomydjq true,
     * so getCount returns 1. In all-mode the list is stored as given, and null is not replaced.
     */
    public void setMatchs(List<Match1d5> list) {
        if (TYPE_ALL == type) {
            this.list = list;
        } else {
            if (list == null || list.size() <= 0) {
                this.list = new ArrayList<>();
                Match1d5 match2 = new Match1d5();
                match2.isNomydjq = true;
                this.list.add(match2);
            } else {
                this.list = list;
            }
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Applies the same placeholder rule as setMatchs, using the type parameter, since the field is
     * assigned only at the end.
     */
    public Match2Adapter(Activity context, List<Match1d5> list, int type) {

        if (TYPE_ALL == type) {
            this.list = list;
        } else {
            if (list == null || list.size() <= 0) {
                this.list = new ArrayList<>();
                Match1d5 match2 = new Match1d5();
                match2.isNomydjq = true;
                this.list.add(match2);
            } else {
                this.list = list;
            }
        }
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that constructs
     * the adapter. handleMessage therefore runs there, and that thread can start activities and
     * dismiss the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing first closes the dialog even when the response is missing, an error, or
            // cannot be parsed.
            if (progressDialog != null) {
                DialogUtil.dismissDialog(progressDialog);
            }
            if(msg!=null){
                if(msg.obj!=null){
                    String result = msg.obj.toString();
                    // Only a response that passes HttpUtil.checkError is parsed. Otherwise no
                    // screen is opened.
                    if (HttpUtil.checkError(result, true, true, false)) {
                        Match1d5 match = Match1d5.getMatch1d5(JsonParser.decode(result));
                        if (match != null) {
                            JSONObject json = null;
                            try {
                                // A second parse of the raw result produces a JSON copy without
                                // enroll_detail to pass as an extra. If this parse throws, json
                                // stays null and the menu still opens with only match_id and type.
                                json = new JSONObject(result);
                                json.remove("enroll_detail");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent ih = new Intent(context, MatchMenuActivity.class);
                            ih.putExtra("match_id", match.id);
                            if (json != null) {
                                ih.putExtra("matchJson", json.toString());
                            }
                            // The adapter's mode is forwarded, so the menu screen knows whether it
                            // came from the player or the manager list.
                            ih.putExtra("type", type);

                            // Request code 2 comes back to the hosting activity's
                            // onActivityResult.
                            context.startActivityForResult(ih, 2);
                            context.overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
                        }
                    }

                }
            }
        }
    };

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // position must lie within the list. Outside all-mode a placeholder item occupies position
        // 0 when the list was empty.
        final Match1d5 match = list.get(position);

        ViewHolder holder = null;
        // Recycled rows carry their holder in the tag. Because rows are reused, every branch below
        // sets the visibility of all three sections so no state from a previous row leaks through.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_match2, null);
            holder.game = (ImageView) convertView.findViewById(R.id.adapter_match_game);
            holder.title = (TextView) convertView.findViewById(R.id.adapter_match_title);
            holder.ps = (ImageView) convertView.findViewById(R.id.adapter_match_ps);
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_match_img);
            holder.line1 = convertView.findViewById(R.id.adapter_match_line1);
            holder.line2 = convertView.findViewById(R.id.adapter_match_line2);
            holder.time_ico = (ImageView) convertView.findViewById(R.id.adapter_match_time_ico);
            holder.time_text = (TextView) convertView.findViewById(R.id.adapter_match_time_text);
            holder.enroll_ico = (ImageView) convertView.findViewById(R.id.adapter_match_enroll_ico);
            holder.enroll_text = (TextView) convertView.findViewById(R.id.adapter_match_enroll_text);
            holder.reward = (TextView) convertView.findViewById(R.id.adapter_match_reward);
            holder.status_ico = (ImageView) convertView.findViewById(R.id.adapter_match_status_ico);
            holder.status_text = (TextView) convertView.findViewById(R.id.adapter_match_status_text);
            holder.ad_rl = convertView.findViewById(R.id.adapter_match2_ad_rl);
            holder.ad_img = (ImageView) convertView.findViewById(R.id.adapter_match2_ad_img);
            holder.match_ll = convertView.findViewById(R.id.adapter_match2_ll);
            holder.nomydjq = convertView.findViewById(R.id.adapter_match2_nomydjq);
            holder.nomanager = convertView.findViewById(R.id.adapter_match2_nomanger);
            holder.noplayer = convertView.findViewById(R.id.adapter_match2_noplayer);
            convertView.setTag(holder);
        }

        // A null entry returns the row untouched, so a recycled view keeps showing its previous
        // item.
        if (match != null) {

            // Placeholder row: only the empty-state container is visible, and the mode decides
            // which inner message appears.
            if (match.isNomydjq) {
                holder.nomydjq.setVisibility(View.VISIBLE);
                holder.match_ll.setVisibility(View.GONE);
                holder.ad_rl.setVisibility(View.GONE);

                if (type == TYPE_PLAYER) {
                    holder.noplayer.setVisibility(View.VISIBLE);
                    holder.nomanager.setVisibility(View.GONE);

                    // Player mode forwards the tap to noplayerHandler so the host can react, for
                    // example by offering to join matches.
                    holder.noplayer.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            noplayerHandler.sendEmptyMessage(0);
                        }
                    });
                } else {
                    // Every mode other than player shows the manager empty-state view, including
                    // all-mode if a placeholder entry is present.
                    holder.nomanager.setVisibility(View.VISIBLE);
                    holder.noplayer.setVisibility(View.GONE);
                }
            } else {
                // Advert row: only the advert container is visible.
                if (match.is_advert) {
                    holder.nomydjq.setVisibility(View.GONE);
                    holder.match_ll.setVisibility(View.GONE);
                    holder.ad_rl.setVisibility(View.VISIBLE);
                    MyImageLord.loadUrlImage(holder.ad_img, match.advert_photo, R.drawable.noimage, R.drawable.noimage);
                    // Runs every time the row is bound, so scrolling an advert back into view
                    // reports it again.
                    HttpMethodUtils.tracking("view","mainad",match.advert_id,"mainView",MainActivity.random);
                    // The impression URL is requested only when it starts with "http". Null or
                    // other values are skipped.
                    if(match.buried_point_look!=null&&match.buried_point_look.startsWith("http")){
                        HttpUtil.hpAd(match.buried_point_look);
                    }

                    holder.ad_img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Taps that ClickUtil treats as a fast repeat are dropped before any
                            // tracking is sent.
                            if (ClickUtil.isFastDoubleClick(v, context)) {
                                return;
                            }
                            // Click tracking and the click URL are sent before the link check, so
                            // a tap is reported even when the advert has no usable link.
                            HttpMethodUtils.tracking("mainad",match.advert_id,"mainView",MainActivity.random);
                            if(match.buried_point!=null&&match.buried_point.startsWith("http")){
                                HttpUtil.hpAd(match.buried_point);
                            }


                            // Only links starting with "http" are opened. Anything else ends the
                            // tap after tracking.
                            if(match.advert_link==null||!match.advert_link.startsWith("http")){
                                return;
                            }


                            // Any exception from parsing the link or starting the viewer, such as
                            // no app able to handle it, is caught and ignored, so the tap simply
                            // does nothing.
                            try {
                            	
                                Uri uri = Uri.parse(match.advert_link);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }


                        }
                    });
                } else {
                    holder.nomydjq.setVisibility(View.GONE);
                    holder.match_ll.setVisibility(View.VISIBLE);
                    holder.ad_rl.setVisibility(View.GONE);
                    // The hot badge takes precedence over new. With neither flag set, the badge
                    // view is hidden.
                    if (match.is_hot) {
                        holder.ps.setImageResource(R.drawable.ico_match_hot2);
                        holder.ps.setVisibility(View.VISIBLE);
                    } else if (match.is_new) {
                        holder.ps.setImageResource(R.drawable.ico_match_new2);
                        holder.ps.setVisibility(View.VISIBLE);
                    } else {
                        holder.ps.setVisibility(View.GONE);
                    }
                    holder.title.setText(match.name);
                    holder.reward.setText(match.total_reward);
                    MyImageLord.loadUrlGameImage(holder.game, match.icon_url);
                    // With a banner, the banner image replaces the two divider lines. Without one,
                    // the lines show and the image is hidden.
                    if (match.show_banner) {
                        holder.img.setVisibility(View.VISIBLE);
                        holder.line1.setVisibility(View.GONE);
                        holder.line2.setVisibility(View.GONE);
                        MyImageLord.loadUrlImage(holder.img, match.banner_url, R.drawable.nochanneltop, R.drawable.nochanneltop);

                    } else {
                        holder.img.setVisibility(View.GONE);
                        holder.line1.setVisibility(View.VISIBLE);
                        holder.line2.setVisibility(View.VISIBLE);
                    }
                    // The enrol icon shows team or individual enrolment.
                    if (match.is_team) {
                        holder.enroll_ico.setImageResource(R.drawable.ico_match_team);
                    } else {
                        holder.enroll_ico.setImageResource(R.drawable.ico_match_person);
                    }
                    // Example: enroll_count 12 and max_enroll_count 32 give "12(+我)/32". The span
                    // starts at the length of "12" (2) and ends 4 later (6), which colours exactly
                    // the four characters "(+我)".
                    if (match.enroll_status) {
                        holder.enroll_text.setText(match.enroll_count + "(+我)/" + match.max_enroll_count);
                        SpannableString spanText = new SpannableString(holder.enroll_text.getText());
                        StringUtils.setForegroundColorSpan(spanText, R.color.tr_green2, (match.enroll_count + "").length(), (match.enroll_count + "").length() + 4);
                        holder.enroll_text.setText(spanText);
                    } else {
                        holder.enroll_text.setText(match.enroll_count + "/" + match.max_enroll_count);
                    }

                    // Each status branch sets the icon, label and time line. An unrecognised
                    // status falls to the last branch, which shows a blank label and the creation
                    // date.
                    if (Match.STATUS_VERIFY.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_verify);
                        holder.status_text.setText("审核中");

                        String timeText = "";
                        holder.time_ico.setImageResource(R.drawable.ico_match_date);

                        // java.sql.Date's getYear counts from 1900 and getMonth is zero-based,
                        // hence the +1900 and +1. The result is year/month/day in the device's
                        // default time zone, with no zero padding.
                        java.sql.Date date = new java.sql.Date(match.create_time);
                        timeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                        timeText += "创建比赛";
                        holder.time_ico.setImageResource(R.drawable.ico_match_date);
                        holder.time_text.setText(timeText);
                    } else if (Match.STATUS_VERIFIED.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_edit);
                        holder.status_text.setText("编辑中");
                        java.sql.Date date;
                        String timeText = "";
                        // A countdown to enrolment opening appears only when auto-start is set,
                        // the start time is non-zero and the server time is still before it.
                        // Otherwise the creation date is shown. serverTime is compared directly
                        // with the match timestamps, so they must share one unit.
                        if (match.is_auto_enrollstart && match.enroll_start_time != 0 && MainApplication.serverTime < match.enroll_start_time) {
                            timeText = "还有" + StringUtils.getDealineTime(MainApplication.serverTime, match.enroll_start_time);
                            holder.time_ico.setImageResource(R.drawable.ico_match_deadline);

                            holder.time_text.setText(timeText);
                        } else {
                            date = new java.sql.Date(match.create_time);
                            timeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                            timeText += "创建比赛";
                            holder.time_ico.setImageResource(R.drawable.ico_match_date);
                            holder.time_text.setText(timeText);
                        }
                    } else if (Match.STATUS_ENROLL_START.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_enrollstart);
                        holder.status_text.setText("正在报名");

                        java.sql.Date date = null;
                        String timeText = "";
                        // Counts down to enrolment closing while it lies in the future and timing
                        // is configured. Otherwise shows the date enrolment opened.
                        if (match.is_time_setting && match.enroll_end_time != 0 && MainApplication.serverTime < match.enroll_end_time) {
                            timeText = "还有" + StringUtils.getDealineTime(MainApplication.serverTime, match.enroll_end_time) + "报名结束";
                            holder.time_ico.setImageResource(R.drawable.ico_match_deadline);
                            holder.time_text.setText(timeText);
                        } else {
                            date = new java.sql.Date(match.enroll_start_time);
                            timeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                            timeText += "报名开始";
                            holder.time_ico.setImageResource(R.drawable.ico_match_date);
                            holder.time_text.setText(timeText);
                        }
                    } else if (Match.STATUS_ENROLL_END.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_enrollend);
                        holder.status_text.setText("确认对阵中");
                        java.sql.Date date;
                        String timeText = "";
                        // Counts down to the match start, with the date icon, while the start lies
                        // in the future and timing is configured. Otherwise shows the date
                        // enrolment closed.
                        if (match.is_time_setting && match.start_time != 0 && MainApplication.serverTime < match.start_time) {
                            timeText = "还有" + StringUtils.getDealineTime(MainApplication.serverTime, match.start_time);
                            timeText += "比赛开始";
                            holder.time_ico.setImageResource(R.drawable.ico_match_date);
                            holder.time_text.setText(timeText);
                        } else {
                            date = new java.sql.Date(match.enroll_end_time);
                            timeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                            timeText += "报名结束";
                            holder.time_ico.setImageResource(R.drawable.ico_match_date);
                            holder.time_text.setText(timeText);
                        }
                    } else if (Match.STATUS_START.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_start);
                        holder.status_text.setText("正在进行");
                        java.sql.Date date = new java.sql.Date(match.start_time);
                        String startTimeText = "";
                        startTimeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                        startTimeText += "比赛开始";
                        holder.time_ico.setImageResource(R.drawable.ico_match_date);
                        holder.time_text.setText(startTimeText);
                    } else if (Match.STATUS_END.equals(match.status)) {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_end);
                        holder.status_text.setText("比赛结束");
                        java.sql.Date date = new java.sql.Date(match.end_time);
                        String endTimeText = "";
                        endTimeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                        endTimeText += "比赛结束";
                        holder.time_ico.setImageResource(R.drawable.ico_match_date);
                        holder.time_text.setText(endTimeText);
                    } else {
                        holder.status_ico.setImageResource(R.drawable.ico_matchstatus_end);
                        holder.status_text.setText("");
                        java.sql.Date date = new java.sql.Date(match.create_time);
                        String timeText = "";
                        timeText = (date.getYear() + 1900) + "/" + (date.getMonth() + 1) + "/" + date.getDate();
                        timeText += "创建比赛";
                        holder.time_ico.setImageResource(R.drawable.ico_match_date);
                        holder.time_text.setText(timeText);
                    }

                    // The tap action depends on the mode. A listener is set on every bind,
                    // replacing the one from the row's previous item.
                    if (type == TYPE_ALL) {
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ClickUtil.isFastDoubleClick(v, context)) {
                                    return;
                                }

                                // All-mode opens the detail screen directly with only the id, with
                                // no network request.
                                Intent ih = new Intent(context, MatchDetailNewActivity.class);
                                ih.putExtra("match_id", match.id);

                                context.startActivity(ih);
                                context.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);

                            }
                        });
                    } else {
                        convertView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ClickUtil.isFastDoubleClick(v, context)) {
                                    return;
                                }

                                // Player and manager modes fetch details first, and handler opens
                                // the menu screen when the response arrives.
                                getMatchDetailed(match.id);

                            }
                        });
                    }
                }
            }
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView game, ps, img, time_ico, enroll_ico, status_ico, ad_img;
        TextView title, time_text, enroll_text, reward, status_text;
        View line1, line2;
        View ad_rl;
        View match_ll;
        View nomydjq;
        View nomanager;
        View noplayer;

    }

    /**
     * 获取比赛详情
     */
    private void getMatchDetailed(final long match_id) {
        // The dialog is shown on the calling thread before the request runs on the application's
        // executor. HttpUtil.get2 delivers the result to handler.
        progressDialog = DialogUtil.showLoadingDialog(context, progressDialog);
        MainApplication.getApplication().executorService.execute(new Runnable() {

            @Override
            public void run() {
                // values lists the parameter names sent with the request. uid and access_token are
                // included only when logged in, matching the entries put into data below.
                List<String> values = new ArrayList<String>();
                values.add("id");
                if (MainApplication.getApplication().isLogin()) {
                    values.add("uid");
                }
                if (MainApplication.getApplication().isLogin()) {
                    values.add("access_token");
                }
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("id", match_id);
                if (MainApplication.getApplication().isLogin()) {
                    data.put("access_token", MainApplication.getApplication().getAccess_token());
                }
                if (MainApplication.getApplication().isLogin()) {
                    data.put("uid", MainApplication.getApplication().getUid() + "");
                }
                data.put("values", values);
                // The endpoint is the match server address from HttpUtil.getMATCH_IP(context) with
                // the MATCH_DETAIL path appended.
                HttpUtil.get2(HttpUtil.getMATCH_IP(context) + HttpUtil.MATCH_DETAIL, data, handler);
            }
        });
    }


    /**
     * Appends to the current list without notifying. The caller must call notifyDataSetChanged. If
     * the list holds the placeholder, the placeholder stays in place.
     */
    public void addItem(Match1d5 info) {
        this.list.add(info);
    }

    /**
     * Returns the live list, including any placeholder, so changes made through it affect the
     * adapter directly.
     */
    public List<Match1d5> getAllList() {
        return this.list;
    }

    public interface OnAdapterChangeListener {
        public void listRemove(int position);
    }

    /**
     * A null observer is ignored instead of being passed on, because the framework's observable
     * throws IllegalArgumentException on null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
