/*
 * Binds the blocks of a post, held in a BuildPostBean list, to rows of a list on a topic detail
 * screen. getItemViewType maps each block's type string to a view type. getView then inflates or
 * reuses the matching layout and hands the block to one of five holder classes: equipment builds,
 * skill order, summoner skills, runes, and one shared holder for images, video and rich text. The
 * showDetail flag is read both when holders are built and on every bind, so setShowDetail should
 * be called before the list first draws rows. Rich text goes through getAtString, which turns
 * mention markup into clickable spans, and then through setExpressionDetail, which swaps bracketed
 * codes for emoji images.
 */
package com.pelrotor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;
import cn.ralretix.android.community.strategy.wzry.CreateStrategyActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity;
import cn.ralretix.android.community.topic.TopicDetailActivity2;
import cn.ralretix.android.img.ImagePagerActivity;
import cn.ralretix.android.user.TAUserActivity;

import com.bumptech.glide.Glide;
import com.pelrotor.bean.BuildPostBean;
import com.pelrotor.bean.Effect;
import com.pelrotor.bean.Equip;
import com.pelrotor.bean.PostDetail;
import com.pelrotor.bean.Rune;
import com.pelrotor.bean.Skill;
import com.pelrotor.bean.WzryCz;
import com.pelrotor.bean.WzryCzThzb;
import com.pelrotor.bean.WzryJd;
import com.pelrotor.bean.WzryMw;
import com.pelrotor.bean.WzryZhsjn;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.ui.view.MyGridView;
import com.pelrotor.ui.view.MyHeghtListView;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.pelrotor.util.ToastUtils;
import com.pelrotor.view.EmojiSpan;
import com.pelrotor.view.TextClickableSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StrategyPostAdapter2 extends BaseAdapter {
    /**
     * Type strings carried by each list block. The last four select the dedicated build rows, and
     * every other string falls through to the shared text and image row.
     */
    private final String IMG = "IMG";
    private final String VIDEO = "VIDEO";
    private final String TEXT = "TEXT";
    private final String RICH_TEXT = "RICH_TEXT";
    private final String WZRY_CZ = "BUILD_EQUIP";
    private final String WZRY_JD = "BUILD_SKILL";
    private final String BUILD_ZHS = "BUILD_SUMMONER_SKILL";
    private final String BUILD_MW = "BUILD_RUNES";


    //文本
    public static final int MAX_TEXT = 10000;
    /**
     * Row view type ids. getItemViewType only ever produces CONTENT, WZRYCZ, WZRYJD, WZRYJN and
     * WZRYMW.
     */
    private final int TITLE = 1;
    private final int CONTENT = 2;
    private final int WZRYCZ = 3;
    private final int WZRYJD = 4;//王者荣耀攻略技能
    private final int WZRYJN = 5;//召唤师技能
    private final int WZRYMW = 6;//铭文
    private final int COMMENT = 7;

    /**
     * Resolves emoji file names in setExpression when showDetail is false; the detail path uses
     * topicDetailActivity instead.
     */
    private CreateStrategyActivity activity;
    private PostDetail postDetail;
    /**
     * Read in the WZRYBuildHolder and WordHolder constructors as well as in each bind method.
     */
    private boolean showDetail = false;
    private int textNumber = 0;

    private boolean isFirstEdter = true;

    public boolean verifyUpload = false;
    private int isDraught = 0;
    private int buildTextNumber = 0;


    public static final int RE_CODE = 17;
    private BuildPostBean postBean;
    /**
     * Image-processing query appended to image URLs so the server returns a copy resized to
     * phoneWidth pixels wide.
     */
    private String oos = "";
    /**
     * Content width in pixels: screen width minus 40dp. Both the image view size and the resize
     * query depend on it.
     */
    private int phoneWidth = 0;
    private int focusPostion;
    private Context context;
    private TopicDetailActivity2 topicDetailActivity;

    public StrategyPostAdapter2(BuildPostBean postBean, TopicDetailActivity2 topicDetailActivity2) {
        this.postBean = postBean;
        this.topicDetailActivity = topicDetailActivity2;
        this.context = topicDetailActivity2;
        // Example: if dip2px(context, 40) returns 120 on a 1080 px wide screen, phoneWidth is 960
        // and image URLs end in w_960.
        phoneWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 40);
        oos = "?x-oss-process=image/resize,limit_0,w_" + phoneWidth;
    }

    @Override
    public int getCount() {
        // A null bean gives an empty list; a non-null bean must return a non-null list.
        return postBean == null ? 0 : postBean.getList().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int positon, View view, ViewGroup parent) {
        int type = getItemViewType(positon);

        // Each case inflates its layout only when no view is passed in. A reused view always
        // carries the holder its own type created, because getItemViewType and getViewTypeCount
        // stop ListView from handing over a view of another type.
        switch (type) {
            case CONTENT:
                WordHolder holder = null;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_post, parent, false);
                    holder = new WordHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (WordHolder) view.getTag();
                }
                holder.updateView(postBean, positon);
                break;
            case WZRYCZ:
                WZRYBuildHolder czHolder;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_cz_build_item, parent, false);
                    czHolder = new WZRYBuildHolder(view);
                    view.setTag(czHolder);
                } else {
                    czHolder = (WZRYBuildHolder) view.getTag();
                }
                czHolder.updata2(postBean, positon);
                break;
            case WZRYJD:
                WZRYJDBuildHolder jdHolder;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_jd_build_item, parent, false);
                    jdHolder = new WZRYJDBuildHolder(view);
                    view.setTag(jdHolder);
                } else {
                    jdHolder = (WZRYJDBuildHolder) view.getTag();
                }
                jdHolder.updata(postBean, positon);
                break;
            case WZRYJN:
                WZRYZHSSkillBuildHolder zhsSkillHolder;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_zhs_skill_build_item, parent, false);
                    zhsSkillHolder = new WZRYZHSSkillBuildHolder(view);
                    view.setTag(zhsSkillHolder);
                } else {
                    zhsSkillHolder = (WZRYZHSSkillBuildHolder) view.getTag();
                }
                zhsSkillHolder.updata(postBean, positon);
                break;
            case WZRYMW:
                WZRYMWBuildHolder wzrymwBuildHolder;
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wzry_mw_build_item, parent, false);
                    wzrymwBuildHolder = new WZRYMWBuildHolder(view);
                    view.setTag(wzrymwBuildHolder);
                } else {
                    wzrymwBuildHolder = (WZRYMWBuildHolder) view.getTag();
                }
                wzrymwBuildHolder.updata(postBean, positon);
                break;
            // getItemViewType returns only the five handled ids, so this branch is not reached
            // from it; it would return the passed view unchanged.
            default:
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = position;
        // Compares the block's type string against the four build tags in turn, and any other
        // string, including IMG, VIDEO and RICH_TEXT, becomes CONTENT. getType() must not return
        // null, since equals is called on it. Example: "BUILD_RUNES" fails the first three tests
        // and yields WZRYMW, which is 6.
        return postBean.getList().get(pos).getType().equals(WZRY_CZ) ? WZRYCZ :
                postBean.getList().get(pos).getType().equals(WZRY_JD) ? WZRYJD :
                        postBean.getList().get(pos).getType().equals(BUILD_ZHS) ? WZRYJN :
                                postBean.getList().get(pos).getType().equals(BUILD_MW) ? WZRYMW :
                                        CONTENT;

    }

    @Override
    public int getViewTypeCount() {
        // Type ids run up to COMMENT, so the count must exceed the largest id.
        return COMMENT + 1;
    }


    /**
     * Row holder for an equipment build block: the main item grid, an optional extra-item grid
     * that collapses to three rows, an optional reason text, and an optional list of replacement
     * items.
     */
    class WZRYBuildHolder extends RecyclerView.ViewHolder {
        private View cover, llEditer, llDelete, content, xxhc, thzb, thzb_title;
        private TextView compoundReason, xxcz_showall;
        private LinearLayout llReplaceEquip;
        private ImageView xxcz_showall_img;
        private GridView xxczList, czList;
        /**
         * The expanded state lives on the holder, not on the block, so a recycled row keeps the
         * state of whatever block it showed last.
         */
        private boolean xxcz_isShowALl = false;
        private int positon;
        /**
         * Backing list shared with wzryxxczAdapter. updata2 refills it in place and notifies the
         * adapter instead of building a new adapter.
         */
        private List<Equip> xxczs = new ArrayList<>();
        private List<WzryCzThzb> thzbs = new ArrayList<>();
        private MyHeghtListView myHeghtListView;
        private WZRYXXCZAdapter wzryxxczAdapter;
        private WZRYCZAdapter wzryczAdapter;
        private WZRYTHZBAdapter wzrythzbAdapter;


        public WZRYBuildHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);

            myHeghtListView = (MyHeghtListView) itemView.findViewById(R.id.build_wzry_cz_thzb_list);
            czList = (GridView) itemView.findViewById(R.id.build_wzry_cz_list);
            xxczList = (GridView) itemView.findViewById(R.id.build_wzry_cz_xxcz_list);
            compoundReason = (TextView) itemView.findViewById(R.id.tv_compound_reason);
            llReplaceEquip = (LinearLayout) itemView.findViewById(R.id.ll_replace_equip);
            xxcz_showall = (TextView) itemView.findViewById(R.id.adapter_wzry_cz_build_xxhc_showall_text);
            xxcz_showall_img = (ImageView) itemView.findViewById(R.id.adapter_wzry_cz_build_xxhc_showall_ico);
            thzb_title = itemView.findViewById(R.id.adapter_wzry_cz_build_thzb_title);
            xxhc = itemView.findViewById(R.id.build_wzry_cz_xxhc);
            thzb = itemView.findViewById(R.id.build_wzry_cz_thzb);


            // The adapter overloads are picked once here from showDetail, so the detail variants
            // appear only if the flag was set before this row was inflated.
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

        /**
         * Rebinds the row from the block at positon. Each section's visibility is set on every
         * call, so sections that a previous block showed are hidden again when this block lacks
         * them.
         */
        public void updata2(final BuildPostBean buildPostBean, final int positon) {
            this.positon = positon;


            // getWzryCz() must be non-null, and its cz list is handed straight to a fresh grid
            // adapter on every bind.
            final WzryCz wzryCz = buildPostBean.getList().get(positon).getWzryCz();

            //出装
            if (showDetail) {
                czList.setAdapter(new WZRYCZAdapter(context, wzryCz.cz, showDetail));
            } else {
                czList.setAdapter(new WZRYCZAdapter(context, wzryCz.cz));
            }

            // The shared list is refreshed only when there are extra items. When there are none,
            // the section is hidden and its old contents stay behind it unseen.
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 0) {
                xxhc.setVisibility(View.VISIBLE);
                xxczs.clear();
                xxczs.addAll(wzryCz.xxhc);
                wzryxxczAdapter.notifyDataSetChanged();
            } else {
                xxhc.setVisibility(View.GONE);
            }


            // More than 21 extra items, three rows of seven in the height formula, is what makes
            // the toggle appear. With 21 or fewer items the grid always shows every row.
            if (wzryCz.xxhc != null && wzryCz.xxhc.size() > 21) {
                xxcz_showall.setVisibility(View.VISIBLE);
                xxcz_showall_img.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind and captures this bind's wzryCz, so a tap
                // always sizes the grid for the block currently shown.
                xxcz_showall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped first and then read, so each tap alternates between
                        // the expanded and the collapsed layout.
                        xxcz_isShowALl = !xxcz_isShowALl;
                        if (xxcz_isShowALl) {
                            xxcz_showall.setText("收起");
                            xxcz_showall_img.setImageResource(R.drawable.icon_up_look);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                            // Expanded height is (n + 6) / 7 whole rows with row = 50dp. With row =
                            // 150 px and 22 items: 28 / 7 * 150 = 600 px, which is four rows.
                            layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50);
                            xxczList.requestLayout();
                        } else {
                            xxcz_showall.setText("展开");
                            xxcz_showall_img.setImageResource(R.drawable.icon_down_look);

                            // Inside this listener the list always has more than 21 items, so this
                            // test picks the three-row height.
                            if (wzryCz.xxhc.size() > 21) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = DeviceUtils.dip2px(context, 50) * 3;
                                xxczList.requestLayout();
                            } else {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                                layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50);
                                xxczList.requestLayout();
                            }
                        }
                    }
                });
            } else {
                xxcz_showall.setVisibility(View.GONE);
                xxcz_showall_img.setVisibility(View.GONE);
            }
            // the size-based layout only applies when there is an xxhc list
            if (wzryCz.xxhc != null) {
                // Applies the stored expand flag on every bind so the grid height agrees with the
                // label and icon before any tap.
                if (xxcz_isShowALl) {
                    xxcz_showall.setText("收起");
                    xxcz_showall_img.setImageResource(R.drawable.icon_up_look);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                    layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50);
                    xxczList.requestLayout();
                } else {
                    xxcz_showall.setText("展开");
                    xxcz_showall_img.setImageResource(R.drawable.icon_down_look);
                    // Example with row = 150 px: 30 collapsed items give 3 * 150 = 450 px, while
                    // 10 items give (10 + 6) / 7 = 2 rows, or 300 px.
                    if (wzryCz.xxhc.size() > 21) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                        layoutParams.height = DeviceUtils.dip2px(context, 50) * 3;
                        xxczList.requestLayout();
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xxczList.getLayoutParams();
                        layoutParams.height = ((wzryCz.xxhc.size() + 6) / 7) * DeviceUtils.dip2px(context, 50);
                        xxczList.requestLayout();
                    }
                }
            }

            if (TextUtils.isEmpty(wzryCz.content)) {
                compoundReason.setVisibility(View.GONE);
            } else {
                compoundReason.setVisibility(View.VISIBLE);
                compoundReason.setText(wzryCz.content);
            }
            // A new replacement-list adapter is created on each bind and replaces the one made in
            // the constructor.
            if (wzryCz.thzbs != null && wzryCz.thzbs.size() > 0) {
                thzb.setVisibility(View.VISIBLE);
                thzb_title.setVisibility(View.VISIBLE);
                if (showDetail)
                    myHeghtListView.setAdapter(new WZRYTHZBAdapter(context, wzryCz.thzbs, showDetail));
                else {
                    myHeghtListView.setAdapter(new WZRYTHZBAdapter(context, wzryCz.thzbs));

                }
            } else {
                thzb.setVisibility(View.GONE);
                thzb_title.setVisibility(View.GONE);
            }

            // The cover overlay is shown for a block the bean marks as selected.
            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row holder for a skill block: main and sub skill icons with names, an optional note, and an
     * optional grid of skills in order.
     */
    class WZRYJDBuildHolder extends RecyclerView.ViewHolder {

        private View jsView, llEditer, llDelete, cover, content;
        private GridView gridView;

        private TextView tvMainSkill;
        private TextView tvSubSkill;
        private ImageView ivMainSkill;
        private ImageView ivSubSkill;
        private WZRYXXJDAdapter wzryxxjdAdapter;
        private List<Skill> jdList = new ArrayList<>();
        private int positon;
        private TextView tvDetail;


        public WZRYJDBuildHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);

            tvDetail = (TextView) itemView.findViewById(R.id.tv_compound_reason);
            tvMainSkill = (TextView) itemView.findViewById(R.id.build_wzry_jd_mainskill_name);
            tvSubSkill = (TextView) itemView.findViewById(R.id.build_wzry_jd_subskill_name);

            ivMainSkill = (ImageView) itemView.findViewById(R.id.build_wzry_jd_mainskill_img);
            ivSubSkill = (ImageView) itemView.findViewById(R.id.build_wzry_jd_subskill_img);

            jsView = itemView.findViewById(R.id.build_wzry_jd_jdsx);
            gridView = (GridView) itemView.findViewById(R.id.build_wzry_js_jdsx_list);


        }

        /**
         * Reads main_skill and sub_skill directly, so both must be non-null for any skill block.
         */
        public void updata(final BuildPostBean buildPostBean, int positon) {
            final WzryJd wzryJd = buildPostBean.getList().get(positon).getWzryJd();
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


            // This local shadows the holder field of the same name; only the block's jdsx list is
            // used here.
            List<Skill> jdList = wzryJd.jdsx;
            if (jdList != null && jdList.size() != 0) {
                jsView.setVisibility(View.VISIBLE);
                int viewHeight;
                // More than eight skills get 100dp of grid height, otherwise 50dp. Example: 9
                // skills give 100dp and 8 give 50dp. The height is written into the grid's
                // existing params object.
                if (jdList.size() > 8) {
                    viewHeight = 100;
                } else {
                    viewHeight = 50;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                params.height = DeviceUtils.dip2px(context, viewHeight);

            } else {
                jsView.setVisibility(View.GONE);
            }
            // The adapter is set even for a null or empty list, in which case the section is
            // already hidden. The detail variant also receives hero_id.
            if (showDetail)
                gridView.setAdapter(new WZRYXXJDAdapter(context, jdList, showDetail, wzryJd.hero_id));
            else
                gridView.setAdapter(new WZRYXXJDAdapter(context, jdList));

            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }

            // A tap looks up the full skill by hero id and skill id in the application object. A
            // missing entry shows "未知" for both name and description in the popup, which the host,
            // cast to TopicDetailActivity, anchors at the tapped icon.
            ivMainSkill.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    Skill skill = MainApplication.getApplication().getHeroSkill(wzryJd.hero_id, wzryJd.main_skill.skill_id);
                    String name = skill == null ? "未知" : skill.skill_name;
                    String d = skill == null ? "未知" : skill.description;

                    ((TopicDetailActivity) context).initPopuwindow(v, name, d);

                }
            });

            // Same lookup as the main icon, keyed by the sub skill id.
            ivSubSkill.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    Skill skill = MainApplication.getApplication().getHeroSkill(wzryJd.hero_id, wzryJd.sub_skill.skill_id);
                    String name = skill == null ? "未知" : skill.skill_name;
                    String d = skill == null ? "未知" : skill.description;
                    ((TopicDetailActivity) context).initPopuwindow(v, name, d);


                }
            });
        }
    }

    /**
     * Row holder for a summoner skill block: one required skill and an optional second one, joined
     * by the "or" label.
     */
    class WZRYZHSSkillBuildHolder extends RecyclerView.ViewHolder {


        private ImageView ivSkill1, ivSkill2;
        private TextView tvSkill1, tvSkill2, tvOr;
        private View cover, llEditer, llDelete, content, rlSkill2;
        private TextView tvDetail;

        public WZRYZHSSkillBuildHolder(View itemView) {
            super(itemView);

            rlSkill2 = itemView.findViewById(R.id.rl_skill2);
            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);


            ivSkill1 = (ImageView) itemView.findViewById(R.id.build_wzry_zhs_skill_1);
            ivSkill2 = (ImageView) itemView.findViewById(R.id.build_wzry_zhs_skill_2);

            tvSkill1 = (TextView) itemView.findViewById(R.id.build_wzry_zhs_skill_name_1);
            tvSkill2 = (TextView) itemView.findViewById(R.id.build_wzry_zhs_skill_name_2);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_compound_reason);
            tvOr = (TextView) itemView.findViewById(R.id.tv_or);
        }

        public void updata(BuildPostBean buildPostBean, int positon) {
            // skill1 must be non-null. skill2 may be null or have an empty name, and either case
            // hides all four second-skill views together.
            final WzryZhsjn wzryZhsjn = buildPostBean.getList().get(positon).getWzryZhsjn();
            MyImageLord.loadUrlImage(ivSkill1, wzryZhsjn.skill1.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
            if (wzryZhsjn.skill2 == null || TextUtils.isEmpty(wzryZhsjn.skill2.skill_name)) {
                rlSkill2.setVisibility(View.GONE);
                tvOr.setVisibility(View.GONE);
                ivSkill2.setVisibility(View.GONE);
                tvSkill2.setVisibility(View.GONE);
            } else {
                rlSkill2.setVisibility(View.VISIBLE);
                tvOr.setVisibility(View.VISIBLE);
                ivSkill2.setVisibility(View.VISIBLE);
                tvSkill2.setVisibility(View.VISIBLE);
                MyImageLord.loadUrlImage(ivSkill2, wzryZhsjn.skill2.skill_url, R.drawable.color_f1f1f3, R.drawable.color_f1f1f3);
                tvSkill2.setText(wzryZhsjn.skill2.skill_name);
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
            // Unlike the skill block, this lookup uses only the skill id, through getSkill.
            ivSkill1.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {

                    Skill skill = MainApplication.getApplication().getSkill(wzryZhsjn.skill1.skill_id);
                    String name = skill == null ? "未知" : skill.skill_name;
                    String d = skill == null ? "未知" : skill.description;


                    ((TopicDetailActivity) context).initPopuwindow(v, name, d);
                }
            });


            // Registered on every bind even when the second skill is hidden. A GONE view receives
            // no taps, so skill2 is only read while it is visible.
            ivSkill2.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    Skill skill = MainApplication.getApplication().getSkill(wzryZhsjn.skill2.skill_id);
                    String name = skill == null ? "未知" : skill.skill_name;
                    String d = skill == null ? "未知" : skill.description;
                    ((TopicDetailActivity) context).initPopuwindow(v, name, d);
                }
            });
        }
    }

    /**
     * Row holder for a rune block: an effect summary grid, an optional reason, and a list of rune
     * rows that collapses to three rows of 37dp.
     */
    class WZRYMWBuildHolder extends RecyclerView.ViewHolder {


        private TextView tvMwShow;
        private ImageView ivShowIcon;
        private LinearLayout mwLL;
        private View llUpDown;
        /**
         * The expand state is kept on the holder, so it follows the recycled view rather than the
         * block.
         */
        private boolean mwShowALl = false;

        private View cover, llEditer, llDelete, content;
        private TextView reason;
        private TextView mwResult;
        private MyGridView mwResultGrid;

        public WZRYMWBuildHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.rl_cover);
            llEditer = itemView.findViewById(R.id.ll_edit);
            llDelete = itemView.findViewById(R.id.ll_delete);
            content = itemView.findViewById(R.id.ll_content);


            mwLL = (LinearLayout) itemView.findViewById(R.id.ll_mw_list);
            tvMwShow = (TextView) itemView.findViewById(R.id.adapter_wzry_mw_build_xxmw_show);
            ivShowIcon = (ImageView) itemView.findViewById(R.id.adapter_wzry_mw_build_xxmw_show_icon);
            llUpDown = itemView.findViewById(R.id.ll_up_down);

            mwResult = (TextView) itemView.findViewById(R.id.tv_mw_result);
            mwResultGrid = (MyGridView) itemView.findViewById(R.id.mw_result_list);
            reason = (TextView) itemView.findViewById(R.id.tv_compound_reason);
        }

        /**
         * Formats with exactly one decimal using DecimalFormat's default half-even rounding: 3
         * gives "3.0" and 0.06 gives "0.1". The listener inside updata resolves doubleToString to
         * this copy, not to the adapter's.
         */
        public String doubleToString(double num) {
            //使用0.00不足位补0，#.##仅保留有效位
            return new DecimalFormat("0.0").format(num);
        }

        public void updata(BuildPostBean buildPostBean, int positon) {


            // runes must be non-null because its size is read unconditionally. effects goes
            // straight into a new MWResultAdapter on each bind.
            final WzryMw wzryMw = buildPostBean.getList().get(positon).getWzryMw();
            if (TextUtils.isEmpty(wzryMw.content)) {
                reason.setVisibility(View.GONE);
            } else {
                reason.setVisibility(View.VISIBLE);
                reason.setText(wzryMw.content);
            }

            mwResultGrid.setAdapter(new MWResultAdapter(wzryMw.effects));
            // The toggle appears only with four or more runes, which matches the three-row
            // collapsed height below.
            if (wzryMw.runes.size() <= 3) {
                llUpDown.setVisibility(View.GONE);
            } else {
                llUpDown.setVisibility(View.VISIBLE);
            }

            // Example: 5 runes give 185dp expanded and 111dp collapsed, while 2 runes give 74dp
            // either way.
            if (mwShowALl) {
                tvMwShow.setText("收起");
                ivShowIcon.setImageResource(R.drawable.icon_up_look);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                params.height = DeviceUtils.dip2px(context, wzryMw.runes.size() * 37);

            } else {
                tvMwShow.setText("展开");
                ivShowIcon.setImageResource(R.drawable.icon_down_look);
                int row;
                if (wzryMw.runes.size() <= 3) {
                    row = wzryMw.runes.size();
                } else {
                    row = 3;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                params.height = DeviceUtils.dip2px(context, row * 37);

            }

            // Rune rows are rebuilt from scratch on each bind: the previous block's views are
            // dropped before one row is inflated per rune.
            mwLL.removeAllViews();
            for (final Rune rune : wzryMw.runes) {
                // Inflated without a parent; the addView call below attaches it to mwLL.
                View mw = LayoutInflater.from(context).inflate(R.layout.wzry_mw_item, null);
                TextView mwLevel = (TextView) mw.findViewById(R.id.tv_mw_level);
                TextView mwName = (TextView) mw.findViewById(R.id.tv_mw_name);
                TextView mwNumber = (TextView) mw.findViewById(R.id.tv_mw_number);
                ImageView mwIcon = (ImageView) mw.findViewById(R.id.iv_mw_icon);
                mwLevel.setText(rune.level + "级铭文：");
                mwName.setText(rune.name);
                mwNumber.setText("x" + rune.count);
                Glide.with(context).load(rune.runes_icon_url).into(mwIcon);
                // The whole row, not just the icon, anchors the rune popup.
                final View finalMw = mw;
                if (showDetail) {
                    mwIcon.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onClick(View v) {

                            // Looks up the full rune by id in the application object. Each effect
                            // becomes one string: the attribute name, then a colored font tag
                            // holding the symbol, the one-decimal value and an optional percent
                            // sign, then a comma. Example: symbol "+", value 5 and is_percent true
                            // give the attribute followed by a colored "+5.0%" and ",".
                            Rune runeDes = MainApplication.getApplication().getRune(rune.id);
                            List<String> des = new ArrayList<>();

                            for (Effect effect : runeDes.effects) {
                                String ef = effect.atttribute + "<font color='#cfa972'>" + effect.symbol + doubleToString(effect.value) + (effect.is_percent ? "%" : "") + "</font>," + "";
                                des.add(ef);
                            }


                            ((TopicDetailActivity) context).initPopuwindowRune(finalMw, des);
                        }


                    });
                }
                mwLL.addView(mw);
            }


            // Reset on every bind with this block's rune count. The collapsed height is a fixed
            // 111dp, which equals 3 * 37dp and so agrees with a toggle that only appears above
            // three runes.
            llUpDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mwShowALl = !mwShowALl;
                    if (mwShowALl) {
                        tvMwShow.setText("收起");
                        ivShowIcon.setImageResource(R.drawable.icon_up_look);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                        params.height = DeviceUtils.dip2px(context, wzryMw.runes.size() * 37);
                    } else {
                        tvMwShow.setText("展开");
                        ivShowIcon.setImageResource(R.drawable.icon_down_look);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mwLL.getLayoutParams();
                        params.height = DeviceUtils.dip2px(context, 111);
                    }
                    // The height changes above only edit the params object; requestLayout makes
                    // the list remeasure with them.
                    mwLL.requestLayout();
                }
            });

            if (buildPostBean.getList().get(positon).isSelect()) {
                cover.setVisibility(View.VISIBLE);
            } else {
                cover.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shared row holder for every block that is not a build: images with upload progress and a
     * caption, rich text with title icons, mentions and emoji, and video links.
     */
    class WordHolder extends RecyclerView.ViewHolder {
        private View ll_text, parentInfo, rlEditContent, ll_edit, llDelete;
        private View llUploadAgain, llUploadFail, llUploadProgres;
        private EditText content, linkInfo;
        private ImageView linkUrl, ivDaTitle, ivXiaoTitle;
        private TextView tvProgress;
        private TextView textDetail;

        private int positon;


        public WordHolder(View itemView) {
            super(itemView);
            textDetail = (TextView) itemView.findViewById(R.id.adapter_post_detail_text);//攻略详情文本

            ivDaTitle = (ImageView) itemView.findViewById(R.id.iv_da_title);
            ivXiaoTitle = (ImageView) itemView.findViewById(R.id.iv_xiao_title);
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

            // Chooses once, from showDetail, whether the read-only TextView or the EditText is
            // visible.
            if (showDetail) {
                textDetail.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            } else {
                textDetail.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Walks every block in the bean, not just this row. Rich-text blocks add their text in
         * list order, and build blocks add their editorNumber into buildTextNumber as a side
         * effect. Example: rich texts "ab" and "c" plus a rune block with editorNumber 4 return
         * "abc" and set buildTextNumber to 4.
         */
        public String getAllText() {
            int number = 0;
            StringBuilder stringBuilder = new StringBuilder();
            for (BuildPostBean.ListBean listBean : postBean.getList()) {
                if (listBean.getType().equals(RICH_TEXT)) {
                    stringBuilder.append(listBean.getRichText().getText());
                }
                if (listBean.getType().equals(WZRY_CZ)) {
                    number = number + listBean.getWzryCz().editorNumber;
                } else if (listBean.getType().equals(WZRY_JD)) {
                    number = number + listBean.getWzryJd().editorNumber;
                } else if (listBean.getType().equals(BUILD_ZHS)) {
                    number = number + listBean.getWzryZhsjn().editorNumber;
                } else if (listBean.getType().equals(BUILD_MW)) {
                    number = number + listBean.getWzryMw().editorNumber;
                }
            }
            buildTextNumber = number;
            return stringBuilder.toString();
        }


        /**
         * Dispatches on the block's type string. Types other than IMG, RICH_TEXT and VIDEO change
         * nothing, so the row keeps whatever the previous bind set.
         */
        public void updateView(BuildPostBean bean, int position) {
            this.positon = position;

            String type = bean.getList().get(position).getType();
            switch (type) {
                case IMG:
                    showIMG2(bean, position);
                    break;
                case RICH_TEXT:
                    showTEXT(bean, position);
                    break;
                case VIDEO:
                    content.setVisibility(View.GONE);
                    linkUrl.setVisibility(View.VISIBLE);
                    linkInfo.setVisibility(View.VISIBLE);
                    break;
            }

        }

        /**
         * Shows the image area with its caption, shows upload progress while the block is not yet
         * loaded, and sizes the image to the content width.
         */
        private void showIMG2(final BuildPostBean bean, final int position) {
            ll_text.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            linkUrl.setVisibility(View.VISIBLE);
            linkInfo.setVisibility(View.VISIBLE);
            parentInfo.setVisibility(View.VISIBLE);
            linkInfo.setText(bean.getList().get(position).getContent());


            if (bean.getList().get(position).isLoad()) {
                llUploadProgres.setVisibility(View.GONE);
            } else {
                // The upload progress is shown as a percentage; for example, 42 becomes "42%".
                tvProgress.setText(bean.getList().get(position).getUploadProgress() + "%");
                llUploadProgres.setVisibility(View.VISIBLE);
            }


            //宽 高 比例
            int width = phoneWidth;
           // Keeps the image's aspect ratio using integer math, so the image width must be
           // nonzero. Example: phoneWidth 960 and an 800 x 1200 image give 960 * 1200 / 800 = 1440
           // px. The result is capped at 3800.
           int height = width * bean.getList().get(position).getImage_height() / bean.getList().get(position).getImage_width();
            if(height>=3800){
                height = 3800;
            }
            ViewGroup.LayoutParams para = linkUrl.getLayoutParams();
            para.height = height;
            para.width = width;


            linkInfo.setHint("");
            // The resize query is used only for loading. The tap handler below uses the bare
            // link_url so that it matches the entries returned by getAllImg.
            String imgUrl = bean.getList().get(position).getLink_url() + oos;

            Glide.with(context).load(imgUrl)
                    .error(R.drawable.noimage).placeholder(R.drawable.noimage)
                    .into(linkUrl);


            // Opens the pager with every IMG URL in the post and the index of this one, then
            // applies a slide-in transition; the context must be an Activity for the cast.
            linkUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    ArrayList<String> urls = getAllImg();
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putExtra("position", getImgIndex(urls, bean.getList().get(position).getLink_url()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no);


                }
            });


        }


        /**
         * Replaces bracketed emoji codes in an EditText with image spans. The regex captures the
         * shortest text between '[' and ']', without the brackets. The contains check tests for
         * the literal pattern text, not for a match.
         */
        private void setExpression(String str, EditText contentEditText) {
            contentEditText.setText(str);
            Editable editable = contentEditText.getEditableText();
            String regEx = "(?<=\\[).*?(?=\\])";
            if (!str.contains(regEx)) {
                Matcher matcher = Pattern.compile(regEx).matcher(str);
                List<String> results = new ArrayList<>();
                while (matcher.find()) {
                    results.add(matcher.group());
                }
                // startIndex moves past each found code, so a code that appears twice maps to its
                // second occurrence on the second pass. Example: in "a[ok]b[ok]" the first pass
                // finds '[' at 1, giving youbiao 2 and a span from 1 to 5; startIndex becomes 4,
                // so the next search finds '[' at 6.
                int startIndex = 0;
                for (String result : results) {
                    int youbiao = str.indexOf("[" + result + "]", startIndex) + 1;
                    startIndex = youbiao + result.length();
                    String mayHavePath;
                    // Emoji files are read from the expression folder on external storage. The
                    // file name comes from the detail activity in detail mode and from the editing
                    // activity otherwise.
                    if (showDetail) {
                        mayHavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + topicDetailActivity.getEmojiPath(result);
                    } else {
                        mayHavePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + activity.getEmojiPath(result);
                    }
                    Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(mayHavePath));
                    // Emoji are drawn as squares 1.22 times the text size; for example, 40 px text
                    // gives (int) 48.8 = 48 px.
                    drawable.setBounds(0, 0, (int) (contentEditText.getTextSize() * 1.22), (int) (contentEditText.getTextSize() * 1.22));
                    EmojiSpan emojiSpan = new EmojiSpan(drawable, 1);
                    editable.setSpan(emojiSpan, youbiao - 1, result.length() + youbiao + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }


        /**
         * Renders a rich-text block read-only: the title icon is chosen by type, the EditText is
         * disabled and hidden, and the text is shown in textDetail with clickable mentions and
         * emoji.
         */
        private void showTEXT(BuildPostBean bean, int position) {

            ll_text.setVisibility(View.VISIBLE);
            linkUrl.setVisibility(View.GONE);
            linkInfo.setVisibility(View.GONE);
            parentInfo.setVisibility(View.GONE);

            int type = bean.getList().get(position).getRichText().getType();// 1标题 2副标题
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
            // Locking the EditText keeps it from taking focus or showing a cursor, even though it
            // is hidden here.
            content.setFocusableInTouchMode(false);
            content.setCursorVisible(false);
            content.setEnabled(false);


            textDetail.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            content.setHint("");
            // The text view is hidden for empty text, but spans are still built below from an
            // empty string.
            if (TextUtils.isEmpty(bean.getList().get(position).getRichText().getText())) {
                textDetail.setVisibility(View.GONE);
            } else {
                textDetail.setVisibility(View.VISIBLE);
            }
            // Order matters. Mentions are rewritten and spanned first; setExpressionDetail then
            // copies that spanned text and adds emoji spans on top; LinkMovementMethod is what
            // makes the clickable spans respond to taps.
            SpannableString spannableString = getAtString(bean.getList().get(position).getRichText().getText());
            textDetail.setText(spannableString);
            setExpressionDetail(textDetail.getText().toString(), textDetail);
            textDetail.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight stops a tapped link from being painted in the default
            // selection color.
            textDetail.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        }
    }

    /**
     * Same one-decimal formatting as the rune holder's copy; for example, 2.25 formats as "2.2"
     * under half-even rounding.
     */
    public String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.0").format(num);
    }

    /**
     * A later change reaches only holders constructed afterwards, although bind code in existing
     * holders reads the new value.
     */
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    public void setPostDetail(PostDetail postDetail) {
        this.postDetail = postDetail;
    }

    /**
     * Scans str for each '[' and tests every known expression code at that position, turning each
     * match into an image span from the code's file on external storage. str must be the plain
     * text of textView so that indices line up with the copied spannable, and spans already in the
     * copy, such as mentions, are kept. If the expression list is null, the view is left
     * untouched. Example: "hi[ok]" with code "ok" gets a span from 2 to 6.
     */
    private void setExpressionDetail(String str, TextView textView) {
        if (MainApplication.expressions.expressions != null) {
            SpannableString spannableString = new SpannableString(textView.getText());
            for (int i = 0; i < str.length(); i++) {
                char code = str.charAt(i);
                if (code == '[') {
                    for (int j = 0; j < MainApplication.expressions.expressions.size(); j++) {
                        String bracketedCode = "[" + MainApplication.expressions.expressions.get(j).code + "]";
                        // The length check keeps subSequence inside the string for codes near the
                        // end.
                        if ((bracketedCode.length() + i) <= str.length()) {
                            CharSequence content = str.subSequence(i, bracketedCode.length() + i);
                            if (content.equals(bracketedCode)) {
                                Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/expression/" + MainApplication.expressions.expressions.get(j).file);
                                Drawable drawable = new BitmapDrawable(bm);
                                drawable.setBounds(0, 0, (int) (textView.getTextSize() * 1.22), (int) (textView.getTextSize() * 1.22));
                                EmojiSpan emojiSpan = new EmojiSpan(drawable, 1);
                                spannableString.setSpan(emojiSpan, i, bracketedCode.length() + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            }
                        }
                    }
                }
            }
            textView.setText(spannableString);
        }
    }

    public SpannableString getAtString(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        String atString = str;
        List<Map<String, Integer>> lists = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            char code = str.charAt(i);
            if (code == '{' && (i + 4 < str.length())) {
                char a = str.charAt(i + 1);
                char t = str.charAt(i + 2);
                char colon = str.charAt(i + 3);
                char at = str.charAt(i + 4);
                if (a == 'a' && t == 't' && colon == ':' && at == '@') {
                    for (int j = i; j < str.length(); j++) {
                        char cc = str.charAt(j);
                        if (cc == ' ') {
                            if (j + 1 < str.length()) {
                                char c2 = str.charAt(j + 1);
                                if (c2 == '}') {
                                    // Each rewrite removes six characters, "{at:" and " }", so
                                    // each earlier mention shifts indices from the original str by
                                    // six. Example: "hi {at:@bob } x" has i = 3 and j = 11, giving
                                    // "hi @bob x" with a span from 3 to 7 that covers "@bob".
                                    atString = atString.substring(0, i - lists.size() * 6) +atString.substring(i + 4 - lists.size() * 6, j - lists.size() * 6) +atString.substring(j + 2 - lists.size() * 6, atString.length());
                                    Map<String, Integer> map = new HashMap<>();
                                    map.put("start", i - lists.size() * 6);
                                    map.put("end", j - 4 - lists.size() * 6);
                                    lists.add(map);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
        SpannableString spannableString = new SpannableString(atString);
        if (lists.size() > 0) {
            for (int k = 0; k < lists.size(); k++) {
                // The span text includes the '@'; the listener strips it before comparing.
                TextClickableSpan textViewSpan = new TextClickableSpan(context, Color.parseColor("#6a90ad"), atString.substring(lists.get(k).get("start"), lists.get(k).get("end")));
                spannableString.setSpan(textViewSpan, lists.get(k).get("start"), lists.get(k).get("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewSpan.setClickableListener(new TextClickableSpan.ClickableListener() {
                    @Override
                    public void onClick(View v, String strings) {
                        Log.e("tag", "傻逼 @" + strings + " 去个人中心");
                        try {
                            // Tapping one's own nickname does nothing. Any other name opens the
                            // user page with that name under "nick_name". Exceptions from the cast
                            // or the start call are caught and dropped.
                            if (strings.replace("@", "").equals(MainApplication.getApplication().getNickname())) {
                            } else {
                                Intent intent = new Intent(context, TAUserActivity.class);
                                intent.putExtra("nick_name", strings.replace("@", ""));
                                context.startActivity(intent);
                                ((TopicDetailActivity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        return spannableString;
    }

    /**
     * Collects the link_url of every IMG block in list order; all other blocks are skipped.
     */
    private ArrayList<String> getAllImg() {
        ArrayList<String> urls = new ArrayList<>();
        for (BuildPostBean.ListBean listBean : postBean.getList()) {
            if (IMG.equals(listBean.getType())) {
                urls.add(listBean.getLink_url());
            }
        }
        return urls;
    }

    /**
     * Returns the last matching index, since the loop does not stop early, or -1 when the URL is
     * absent. Example: ["a", "b", "a"] searched for "a" gives 2.
     */
    private int getImgIndex(List<String> urls, String linkUrl) {
        int n = -1;
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).equals(linkUrl)) {
                n = i;
            }
        }
        return n;
    }

    /**
     * Rejects a whole insertion, with a toast, when any character in it falls in the pattern's
     * ranges. Returning "" drops the inserted text; returning null accepts it unchanged.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // Only the incoming text is searched; text already in dest is not checked again.
            if (emojiMatcher.find()) {
                ToastUtils.show("标题不能输入表情");
                return "";
            }
            return null;
        }
    };

    /**
     * Wraps the filter in the array form that TextView.setFilters takes.
     */
    private InputFilter[] emojiFilters = {emojiFilter};
}
