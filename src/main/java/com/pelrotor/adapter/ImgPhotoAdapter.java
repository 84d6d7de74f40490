/*
 * Shows a grid of image file paths in which a non-empty path is a photo with a delete button, and
 * an empty or null entry is the add-image slot. Each photo loads through the application's local
 * image loader, which prefers a cached thumbnail file when one exists. Deleting removes the path
 * from the shared list, which callers also read through getAllList, and adds an empty slot back at
 * the end when the last entry is a photo.
 */
package com.pelrotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralretix.android.MainApplication;
import cn.ralretix.android.R;

import com.pelrotor.imagelord.MyImageLord;
import com.pelrotor.util.ClickUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class ImgPhotoAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly: deletions made here change it, and an empty string in it
     * stands for the add slot.
     */
    private List<String> list;
    private Activity context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public ImgPhotoAdapter(Activity ctx, List<String> list) {
        this.list = list;
        this.context = ctx;
        this.inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    public interface OnAdapterChangeListener {

        public void listRemove(int position);
    }

    private OnAdapterChangeListener listener;

    public void setOnAdapterChangeListener(OnAdapterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Animation scaleAnimation;
    private ArrayAdapter<String> adapter;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String path = list.get(position);
        // A new row is inflated on every call and convertView is not reused, so the holder and tag
        // serve only this bind.
        ViewHolder viewHolder =  new ViewHolder();
        convertView = inflater.inflate(R.layout.adapter_photoimg, null);
        viewHolder.img = (ImageView) convertView.findViewById(R.id.adapter_photoimg);
        viewHolder.delete=convertView.findViewById(R.id.adapter_photochoose_delete);


        convertView.setTag(viewHolder);

        if (path != null && path.length() != 0 && !"".equals(path)) {

            // The placeholder stays on screen until the loader replaces it, and it remains when
            // the file no longer exists.
            viewHolder.img.setImageResource(R.drawable.noimage);

            viewHolder.img.setClickable(false);

            File f = new File(path);

            if (f.exists()) {

                // prefer the cached thumbnail over the full image
                File f1=new File(MyImageLord.getLocalThunMD5Url(path));
                // The thumbnail path is derived from the original path; the full file is loaded
                // only when no thumbnail exists on disk.
                if(f1.exists()){

                        MainApplication.mApplication.getLocalImageLoader().displayImage(
                                ("file://" + f1.getAbsolutePath()),viewHolder.img,
                                MyImageLord.options);

                }else{

                    MainApplication.mApplication.getLocalImageLoader().displayImage(
                            ("file://" + f.getAbsolutePath()),viewHolder.img,
                            MyImageLord.options);
                }

            }

            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick(v)) {
                        return;
                    }
                    // Example: ["a","b",""] with position 0 deleted becomes ["b",""] and gets no
                    // new slot; ["a","b","c"] with position 1 deleted becomes ["a","c"], and
                    // because the last entry is a photo, "" is appended to give ["a","c",""]. A
                    // list emptied by the removal gets no slot.
                    list.remove(position);

                    if(list.size()>0&&(list.get(list.size()-1)!=null&&!list.get(list.size()-1).equals(""))){
                        list.add("");
                    }
                    notifyDataSetChanged();
                }
            });

        } else {
            // A null or empty entry is drawn as the add button, with no delete control.
            viewHolder.img.setImageResource(R.drawable.ico_addimg);

            viewHolder.delete.setVisibility(View.GONE);

        }

        return convertView;
    }

    private final class ViewHolder {

        ImageView img;
        View delete;
    }

    public List<String> getAllList() {
        return list;
    }

}
