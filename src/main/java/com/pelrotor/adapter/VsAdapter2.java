/*
 * Binds a list of Vs match entries to rows that show the round number, a status label and the
 * competitors, and turns a row tap into navigation to a score screen. The constructor fixes the
 * mode. In multi-single mode each Vs carries a players list of any size, which can be collapsed to
 * four rows through a per-item showAll flag. Otherwise exactly two slots, player_a and player_b,
 * are drawn. getView reuses the row shell through a ViewHolder but rebuilds the player rows on
 * every bind, and the expand toggle relies on notifyDataSetChanged to trigger that rebuild. The
 * shared show_nickname flag picks full_name or id_name as each player's displayed name.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.matchscore.MatchScoreMultisingleNewActivity;
import cn.ralretix.android.matchscore.MatchScoreNewActivity;
import cn.ralretix.android.user.LoginNewActivity;

import com.pelrotor.bean.MatchVs;
import com.pelrotor.bean.Vs;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VsAdapter2 extends BaseAdapter {

    /**
     * The backing list is held by reference, so addItem and getAllList act on the same list the
     * caller passed in; its size is the row count.
     */
    private List<Vs> list;

    private Activity context;

    /**
     * Passed unchanged to the score screen as the "match_id" extra, alongside each row's own
     * vs_id.
     */
    private long match_id;

    private LayoutInflater inflater;

    private ImageLoader imageLoader;

    /**
     * When true, rows show each player's full_name, otherwise id_name; a null or empty value falls
     * back to the placeholder text in gray.
     */
    private boolean show_nickname;

    /**
     * Chooses between the variable-length players list and the fixed player_a/player_b pair, both
     * for drawing and for which score activity a tap opens; it cannot change after construction.
     */
    private boolean isMultiSingle;

    /**
     * The context must be an Activity because taps start activities for a result and override the
     * transition animation on it.
     */
    public VsAdapter2(Activity context, List<Vs> items, long match_id, boolean isMultiSingle,
                      boolean show_nickname) {
        this.list = items;
        this.context = context;
        this.match_id = match_id;
        this.isMultiSingle = isMultiSingle;
        this.show_nickname = show_nickname;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only stores the flag; rows already on screen keep their old names until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setShowNickname(boolean show_nickname) {
        this.show_nickname = show_nickname;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    /**
     * The position doubles as the id, so ids do not stay with an item when items are inserted or
     * removed.
     */
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Swaps the list reference without notifying observers, so the caller must call
     * notifyDataSetChanged for the list view to redraw.
     */
    public void setItems(List<Vs> vss) {
        list = vss;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Vs vs = list.get(position);
        ViewHolder holder;
        // A recycled convertView already carries its ViewHolder as its tag, which was set the
        // first time that row was inflated below.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a fresh row needs inflating and its child lookups; the holder filled here is stored
        // as the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_vs2, null);

            holder.req = (TextView) convertView.findViewById(R.id.adapter_vs_req);

            holder.more = convertView.findViewById(R.id.adapter_vs_more);

            holder.more_img = (ImageView) convertView.findViewById(R.id.adapter_vs_more_img);

            holder.more_line = convertView.findViewById(R.id.adapter_vs_more_line);

            holder.more_text = (TextView) convertView.findViewById(R.id.adapter_vs_more_text);

            holder.players = (LinearLayout) convertView.findViewById(R.id.adapter_vs_players);

            holder.status = (TextView) convertView.findViewById(R.id.adapter_vs_status);

            convertView.setTag(holder);
        }
        // A null item skips all of the binding below.
        if (vs != null) {
            String vs_index = "";
            // The overall index is zero-padded to three digits inside the suffix: 7 becomes 007,
            // 42 becomes 042 and 123 stays 123. A zero or negative index produces no suffix at
            // all.
            if (vs.vs_index >= 100) {
                vs_index = "（总第" + vs.vs_index + "场）";
            } else if (vs.vs_index >= 10) {
                vs_index = "（总第0" + vs.vs_index + "场）";
            } else if (vs.vs_index > 0) {
                vs_index = "（总第00" + vs.vs_index + "场）";
            }
            // The header joins the in-round sequence vs_seq with the padded overall index; for
            // example, vs_seq 3 and vs_index 42 give 第3场（总第042场）.
            holder.req.setText("第" + vs.vs_seq + "场" + vs_index);
            // Every branch sets both the text and the visibility of the status label, because the
            // view may be recycled from a row with a different status.
            if (MatchVs.STATUS_INIT.equals(vs.vs_status)
                    || MatchVs.STATUS_CREATE.equals(vs.vs_status)) {// 初始化
                holder.status.setText("");
                holder.status.setVisibility(View.GONE);
            } else if (MatchVs.STATUS_AWAIT_CONFIRM.equals(vs.vs_status)) {// 等待确认成绩
                holder.status.setText("等待确认成绩");
                holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_red));
                holder.status.setVisibility(View.VISIBLE);
            } else if (MatchVs.STATUS_ARBITRATION.equals(vs.vs_status)) {// 等待仲裁
                holder.status.setText("等待仲裁");
                holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_yellow3));
                holder.status.setVisibility(View.VISIBLE);
            } else if (MatchVs.STATUS_FINISH.equals(vs.vs_status)) {// 已结束
                holder.status.setText("已结束");
                holder.status.setTextColor(convertView.getResources().getColor(R.color.tr_dark));
                holder.status.setVisibility(View.VISIBLE);
            } else {
                holder.status.setText("");
                holder.status.setVisibility(View.GONE);
            }

            // In multi-single mode the expand bar appears only for more than four players, and the
            // list shows at most four unless showAll is set.
            if(isMultiSingle){
                if(vs.players!=null&&vs.players.size()>4){
                    holder.more.setVisibility(View.VISIBLE);
                    holder.more_line.setVisibility(View.VISIBLE);
                    // The label and arrow icon follow the item's current showAll, so a recycled
                    // row shows the right state for its new item.
                    if(vs.showAll){
                        holder.more_text.setText("收起全部选手");
                        holder.more_img.setImageResource(R.drawable.ico_shouqi);
                    }else{
                        holder.more_text.setText("展开全部选手");
                        holder.more_img.setImageResource(R.drawable.ico_xiala);
                    }
                    // The listener is reattached on every bind and closes over this row's vs and
                    // holder, so a recycled row never toggles a previous item.
                    holder.more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps that ClickUtil reports as a fast repeat are ignored, so one
                            // double tap does not expand and then collapse again.
                            if (ClickUtil.isFastDoubleClick(v)) {
                                return;
                            }
                            // The flag lives on the Vs item rather than in the view, so the
                            // expanded state follows the data through scrolling and recycling.
                            vs.showAll = !vs.showAll;
                            if(vs.showAll){
                                holder.more_text.setText("收起全部选手");
                                holder.more_img.setImageResource(R.drawable.ico_shouqi);
                            }else{
                                holder.more_text.setText("展开全部选手");
                                holder.more_img.setImageResource(R.drawable.ico_xiala);
                            }
                            // Updating the label alone does not change the player rows;
                            // notifyDataSetChanged makes the list bind this row again, which
                            // rebuilds them at the new length.
                            notifyDataSetChanged();
                        }
                    });
                }else{
                    // Four or fewer players, or none, need no toggle, so the bar and its divider
                    // are hidden.
                    holder.more.setVisibility(View.GONE);
                    holder.more_line.setVisibility(View.GONE);
                }
                // Player rows are inflated fresh on every bind, so the container is emptied first;
                // otherwise a recycled row would pile up rows from earlier items.
                holder.players.removeAllViews();
                if(vs.players!=null&&vs.players.size()>0){
                    int length;
                    // For example, 7 players show 4 when collapsed and all 7 when expanded; 3
                    // players always show 3 whatever showAll is.
                    if (!vs.showAll && vs.players.size()>4) {
                        length = 4;
                    } else {
                        length = vs.players.size();
                    }
                    for(int i=0;i<length;i++){
                        // Each player row is a newly inflated vs_player view, so the colors and
                        // typefaces set below start from the layout defaults, not from a previous
                        // item.
                        View view = LayoutInflater.from(context).inflate(R.layout.vs_player,
                                null);
                        ImageView touxiang = (ImageView) view
                                .findViewById(R.id.vs_player_touxiang);
                        TextView fullname = (TextView) view
                                .findViewById(R.id.vs_player_fullname);
                        TextView score = (TextView) view.findViewById(R.id.vs_player_score);
                        // Only a finished match shows real scores and win or loss coloring; any
                        // other status shows a dash in the neutral deep color.
                        if (MatchVs.STATUS_FINISH.equals(vs.vs_status)) {
                            if (vs.players.get(i) != null) {
                                // In a finished match, LOSER and QUIT gray out the name. QUIT
                                // paints the score red and LOSER paints it gray. Any other result,
                                // such as a winner, gets a deep name and a green score.
                                if ("LOSER".equals(vs.players.get(i).vs_result)
                                        || "QUIT".equals(vs.players.get(i).vs_result)) {
                                    fullname.setTextColor(convertView.getResources().getColor(
                                            R.color.tr_gray));
                                    if ("QUIT".equals(vs.players.get(i).vs_result)) {
                                        score.setTextColor(convertView.getResources().getColor(
                                                R.color.tr_red));
                                    } else {
                                        score.setTextColor(convertView.getResources().getColor(
                                                R.color.tr_gray));
                                    }
                                } else {
                                    fullname.setTextColor(convertView.getResources().getColor(
                                            R.color.tr_deep));
                                    score.setTextColor(convertView.getResources().getColor(
                                            R.color.tr_green2));
                                }
                                // QUIT replaces the score with the forfeit text. Otherwise a
                                // negative score is shown as 0, so -1 displays 0 and 5 displays 5.
                                if ("QUIT".equals(vs.players.get(i).vs_result)) {
                                    score.setText("弃权");
                                    score.setTypeface(null, Typeface.NORMAL);
                                } else if (vs.players.get(i).score >= 0) {
                                    score.setText(vs.players.get(i).score + "");
                                } else {
                                    score.setText("0");
                                }
                            } else {
                                // A null player slot in a finished match still shows a score of 0.
                                score.setText("0");
                            }
                        } else {
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_deep));
                            score.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_deep));
                            score.setText("-");
                        }

                        // Name handling runs after the result coloring, so a missing name's gray
                        // overrides a winner's deep color on that row.
                        if (vs.players.get(i) != null) {
                            MyImageLord.loadUrlTouxiangImage(touxiang, vs.players.get(i).avatar_url);
                            if (show_nickname) {
                                // Null and empty names are treated alike and replaced by the
                                // placeholder text.
                                if (vs.players.get(i).full_name == null
                                        || vs.players.get(i).full_name.length() == 0) {
                                    fullname.setText("暂无");
                                    fullname.setTextColor(convertView.getResources().getColor(
                                            R.color.tr_gray));
                                } else {
                                    fullname.setText(vs.players.get(i).full_name);
                                }
                            } else {
                                if (vs.players.get(i).id_name == null
                                        || vs.players.get(i).id_name.length() == 0) {
                                    fullname.setText("暂无");
                                    fullname.setTextColor(convertView.getResources().getColor(
                                            R.color.tr_gray));
                                } else {
                                    fullname.setText(vs.players.get(i).id_name);
                                }
                            }
                        } else {
                            // A null player gets the default avatar drawable and the placeholder
                            // name in gray, and no image is loaded.
                            touxiang.setImageResource(R.drawable.notouxiang);
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                            fullname.setText("暂无");
                        }

                        holder.players.addView(view);

                    }
                }


            }else {
                // Two-player mode has no expandable list, so the bar and divider are hidden and
                // the container is cleared before exactly two rows are added.
                holder.more.setVisibility(View.GONE);
                holder.more_line.setVisibility(View.GONE);
                holder.players.removeAllViews();

                // first player
                View view = LayoutInflater.from(context).inflate(R.layout.vs_player,
                        null);
                ImageView touxiang = (ImageView) view
                        .findViewById(R.id.vs_player_touxiang);
                TextView fullname = (TextView) view
                        .findViewById(R.id.vs_player_fullname);
                TextView score = (TextView) view.findViewById(R.id.vs_player_score);
                // The same finished-match rules as in multi-single mode apply to player_a: the
                // forfeit text, a negative score shown as 0, and 0 when the slot is null.
                if (MatchVs.STATUS_FINISH.equals(vs.vs_status)) {
                    if (vs.player_a != null) {
                        if ("LOSER".equals(vs.player_a.vs_result)
                                || "QUIT".equals(vs.player_a.vs_result)) {
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                            if ("QUIT".equals(vs.player_a.vs_result)) {
                                score.setTextColor(convertView.getResources().getColor(
                                        R.color.tr_red));
                            } else {
                                score.setTextColor(convertView.getResources().getColor(
                                        R.color.tr_gray));
                            }
                        } else {
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_deep));
                            score.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_green2));
                        }
                        if ("QUIT".equals(vs.player_a.vs_result)) {
                            score.setText("弃权");
                            score.setTypeface(null, Typeface.NORMAL);
                        } else if (vs.player_a.score >= 0) {
                            score.setText(vs.player_a.score + "");
                        } else {
                            score.setText("0");
                        }
                    } else {
                        score.setText("0");
                    }
                } else {
                    fullname.setTextColor(convertView.getResources().getColor(
                            R.color.tr_deep));
                    score.setTextColor(convertView.getResources().getColor(
                            R.color.tr_deep));
                    score.setText("-");
                }

                if (vs.player_a != null) {
                    MyImageLord.loadUrlTouxiangImage(touxiang, vs.player_a.avatar_url);

                    if (show_nickname) {
                        if (vs.player_a.full_name == null
                                || vs.player_a.full_name.length() == 0) {
                            fullname.setText("暂无");
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                        } else {
                            fullname.setText(vs.player_a.full_name);
                        }
                    } else {
                        if (vs.player_a.id_name == null
                                || vs.player_a.id_name.length() == 0) {
                            fullname.setText("暂无");
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                        } else {
                            fullname.setText(vs.player_a.id_name);
                        }
                    }
                } else {
                    touxiang.setImageResource(R.drawable.notouxiang);
                    fullname.setTextColor(convertView.getResources().getColor(
                            R.color.tr_gray));
                    fullname.setText("暂无");
                }
                // Player A's row is added first, so it always sits above player B's.
                holder.players.addView(view);

                // second player
                view = LayoutInflater.from(context).inflate(R.layout.vs_player,
                        null);
                // The locals now point at a freshly inflated view, so nothing set on player A's
                // views carries over to player B.
                touxiang = (ImageView) view
                        .findViewById(R.id.vs_player_touxiang);
                fullname = (TextView) view
                        .findViewById(R.id.vs_player_fullname);
                score = (TextView) view.findViewById(R.id.vs_player_score);
                // Player_b goes through the same coloring and score rules as player_a.
                if (MatchVs.STATUS_FINISH.equals(vs.vs_status)) {
                    if (vs.player_b != null) {
                        if ("LOSER".equals(vs.player_b.vs_result)
                                || "QUIT".equals(vs.player_b.vs_result)) {
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                            if ("QUIT".equals(vs.player_b.vs_result)) {
                                score.setTextColor(convertView.getResources().getColor(
                                        R.color.tr_red));
                            } else {
                                score.setTextColor(convertView.getResources().getColor(
                                        R.color.tr_gray));
                            }
                        } else {
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_deep));
                            score.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_green2));
                        }
                        if ("QUIT".equals(vs.player_b.vs_result)) {
                            score.setText("弃权");
                            score.setTypeface(null, Typeface.NORMAL);
                        } else if (vs.player_b.score >= 0) {
                            score.setText(vs.player_b.score + "");
                        } else {
                            score.setText("0");
                        }
                    } else {
                        score.setText("0");
                    }
                } else {
                    fullname.setTextColor(convertView.getResources().getColor(
                            R.color.tr_deep));
                    score.setTextColor(convertView.getResources().getColor(
                            R.color.tr_deep));
                    score.setText("-");
                }

                if (vs.player_b != null) {
                    MyImageLord.loadUrlTouxiangImage(touxiang, vs.player_b.avatar_url);

                    if (show_nickname) {
                        if (vs.player_b.full_name == null
                                || vs.player_b.full_name.length() == 0) {
                            fullname.setText("暂无");
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                        } else {
                            fullname.setText(vs.player_b.full_name);
                        }
                    } else {
                        if (vs.player_b.id_name == null
                                || vs.player_b.id_name.length() == 0) {
                            fullname.setText("暂无");
                            fullname.setTextColor(convertView.getResources().getColor(
                                    R.color.tr_gray));
                        } else {
                            fullname.setText(vs.player_b.id_name);
                        }
                    }
                } else {
                    touxiang.setImageResource(R.drawable.notouxiang);
                    fullname.setTextColor(convertView.getResources().getColor(
                            R.color.tr_gray));
                    fullname.setText("暂无");
                }
                holder.players.addView(view);
            }

            // The row tap is reattached on every bind; its checks run in order, and the first one
            // that matches decides the outcome.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Unlike the expand toggle, this check also passes the Activity to ClickUtil.
                    if (ClickUtil.isFastDoubleClick(arg0, context)) {
                        return;
                    }
                    // An initial, null or empty status only shows a short toast saying the pairing
                    // is not settled yet; the CREATE status is not caught here and goes on to the
                    // next checks.
                    if (MatchVs.STATUS_INIT.equals(vs.vs_status) || vs.vs_status == null
                            || vs.vs_status.length() == 0) {
                        Toast.makeText(context, "本场对阵尚未确定", Toast.LENGTH_SHORT).show();
                    } else if (!isMultiSingle && (vs.player_a == null || vs.player_a.enroll_id==null
                            || vs.player_b == null || vs.player_b.enroll_id==null)) {// 对阵双方未确定
                        // In two-player mode a tap does nothing until both players and both
                        // enroll_id values are present; multi-single mode skips this check.
                        return;
                    } else if (!MainApplication.getApplication().isLogin()) {// 未登录
                        Intent intent = new Intent(context, LoginNewActivity.class);
                        context.startActivity(intent);
                    } else {// 已登录
                        Intent intent;
                        // The score activity matches the adapter's mode, and both variants receive
                        // the same two extras.
                        if (isMultiSingle) {
                            intent = new Intent(context, MatchScoreMultisingleNewActivity.class);
                        } else {
                            intent = new Intent(context, MatchScoreNewActivity.class);
                        }
                        intent.putExtra("match_id", match_id);
                        intent.putExtra("vs_id", vs.vs_id);
                        // Started for a result with request code 3, so the outcome returns to the
                        // hosting activity's onActivityResult; the transition override follows the
                        // start call so it applies to this launch.
                        context.startActivityForResult(intent, 3);
                        context.overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_of_left);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Caches the row's fixed child views after the first inflation; player rows are not cached
     * because their count varies per item.
     */
    private final class ViewHolder {

        TextView req;

        View more;

        ImageView more_img;

        View more_line;

        TextView more_text;

        LinearLayout players;

        TextView status;
    }

    /**
     * Appends to the shared list without notifying observers; call notifyDataSetChanged afterwards
     * to show the new row.
     */
    public void addItem(Vs info) {
        list.add(info);
    }

    /**
     * Returns the live backing list, not a copy, so changes made to it affect the adapter
     * directly.
     */
    public List<Vs> getAllList() {
        return list;
    }

    public interface OnAdapterChangeListener {
        void listRemove(int postion);
    }

    /**
     * Null observers are ignored instead of reaching BaseAdapter, whose observable throws on null.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
