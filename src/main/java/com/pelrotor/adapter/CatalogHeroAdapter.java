/*
 * Shows hero catalog entries as square cells with a name, a remote image and an optional corner
 * badge, and opens a React Native detail page when a cell is tapped. The constructor fixes the
 * cell size once from the screen width. getView recycles item views through Hodler, binds one
 * CatalogType, and sets a listener that puts the catalog id and the adapter's esotericId into a
 * JSON route for RnActivity. The type flag picks one of two colour schemes for every cell.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralretix.android.R;
import cn.ralretix.android.rn.RnActivity;

import com.pelrotor.bean.weesoteric.CatalogType;
import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.DeviceUtils;
import com.pelrotor.util.Log;
import com.pelrotor.view.RoundedImageView;
import com.pelrotor.view.RoundedImageViewRightBottom;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 微攻略英雄列表 adapter
 */
public class CatalogHeroAdapter extends BaseAdapter {

    private final String NEW = "NEW";
    private final String EXEMPTING = "Exempting";
    private List<CatalogType> catalogTypes;
    private Context context;
    private int ImageWidht;
    private int type;
    private String esotericId;

    public CatalogHeroAdapter(Context context,List<CatalogType> catalogTypes,int type,String esotericId) {
        this.context = context;
        this.esotericId=esotericId;
        this.catalogTypes = catalogTypes;
        this.type = type;
        // Five cells share the screen width minus 68 dp of spacing, using integer division. For
        // example, if the screen is 1080 px wide and dip2px returns 204 for 68 dp, each cell is
        // (1080 - 204) / 5 = 175 px.
        ImageWidht = (DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context,68))/5;
    }


    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, but getView still needs a non-null list.
        return catalogTypes!=null&&catalogTypes.size()!=0?catalogTypes.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the CatalogType.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hodler hodler;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog_hero,parent,false);
            hodler = new Hodler();
            hodler.root =convertView.findViewById(R.id.root);
            hodler.ivHero = convertView.findViewById(R.id.iv_hero);
            hodler.ivTag = convertView.findViewById(R.id.iv_tag);
            hodler.tvHeroName = convertView.findViewById(R.id.tv_hero_name);
            convertView.setTag(hodler);
        }else{
            hodler = (Hodler) convertView.getTag();
        }
        final CatalogType catalogType = catalogTypes.get(position);
        hodler.tvHeroName.setText(catalogType.getName());
        MyImageLord.loadUrlImage(hodler.ivHero, catalogType.getImg_url(),R.drawable.noimage,R.drawable.noimage);

        // A null or empty tag hides the badge. The exact value "NEW" shows the new-hero icon, and
        // any other non-empty value shows the exempting icon.
        if (TextUtils.isEmpty(catalogType.getTag())){
            hodler.ivTag.setVisibility(View.GONE);
        }else{
            hodler.ivTag.setVisibility(View.VISIBLE);
            hodler.ivTag.setImageResource(NEW.equals(catalogType.getTag())?R.drawable.ico_new_hero:R.drawable.ico_exempting_hero);
        }

        // These casts require root to sit in a LinearLayout and ivHero in a RelativeLayout, or
        // they throw ClassCastException. The image is 0.5 dp smaller than the square cell.
        LinearLayout.LayoutParams paramsRoot = (LinearLayout.LayoutParams) hodler.root.getLayoutParams();
        RelativeLayout.LayoutParams paramsImg = (RelativeLayout.LayoutParams) hodler.ivHero.getLayoutParams();
        paramsRoot.width = ImageWidht;
        paramsRoot.height = ImageWidht;
        paramsImg.width = ImageWidht-DeviceUtils.dip2px(context,0.5f);
        paramsImg.height = ImageWidht-DeviceUtils.dip2px(context,0.5f);

        // Type 0 gives the gold drawable background with #bc994f text; any other value gives a
        // white background with tr_deep text.
        if(type == 0){
           hodler.root.setBackgroundResource(R.drawable.bg_shap_bc994f_10_);
            hodler.tvHeroName.setTextColor(Color.parseColor("#bc994f"));
        }else{
            hodler.root.setBackgroundColor(context.getResources().getColor(R.color.white));
            hodler.tvHeroName.setTextColor(context.getResources().getColor(R.color.tr_deep));
        }

        // A new listener is set on every bind, so a recycled view always opens the entry it
        // currently shows.
        hodler.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","跳转至 微攻略详情 rn");
                        // The route holds page "heroDetail", isNewRoot true, and params with
                        // esoteric_id and catalog_id. If a put throws, the route keeps only the
                        // keys added before the failure.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("page", "heroDetail");
                            jsonObject.put("isNewRoot", true);
                            JSONObject heroData = new JSONObject();
                            heroData.put("esoteric_id",esotericId);
                            heroData.put("catalog_id",catalogType.getCatalog_id());
                            jsonObject.put("params",heroData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent(context, RnActivity.class);
                        i.putExtra("route", jsonObject.toString());
                        i.putExtra("notUserCenter", true);
                context.startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.no);


            }
        });
        return convertView;
    }

    class Hodler{
        View root;
        RoundedImageView ivHero;
        RoundedImageViewRightBottom ivTag;
        TextView tvHeroName;
    }
}
