/*
 * Test screen that fills a list with images from one fixed remote address. Tapping the first image
 * view attaches a fresh adapter over eight copies of that address to the list. Tapping the second
 * image view resets both image views' tags to an empty string and shows the placeholder drawable
 * in each.
 */
package cn.ralretix.android.img;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralretix.android.R;
import cn.ralretix.android.base.DJQBaseActivity;

import com.pelrotor.adapter.ImgTestAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImageTestActivity extends DJQBaseActivity {

    ImageView imageView1, imageView2;
    ListView listView;
    ImgTestAdapter imgPhotoAdapter;
    List<String> urls;
    /**
     * onCreate adds this single address eight times, so every list row points at the same image.
     */
    String url = "http://img2.imagehost.example/11,031f3316beef30.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagetest);
        imageView1 = (ImageView) findViewById(R.id.test1);
        imageView2 = (ImageView) findViewById(R.id.test2);
        listView = (ListView) findViewById(R.id.test_list);
        urls = new ArrayList<>();
        urls.add(url);
        urls.add(url);
        urls.add(url);
        urls.add(url);
        urls.add(url);
        urls.add(url);
        urls.add(url);
        urls.add(url);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new adapter over the same urls list and replaces whatever
                // adapter the list already had.
                imgPhotoAdapter = new ImgTestAdapter(ImageTestActivity.this, urls);
                listView.setAdapter(imgPhotoAdapter);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tags are cleared before the placeholder is set, so both views end in the
                // same reset state.
                imageView1.setTag("");
                imageView2.setTag("");
                imageView1.setImageResource(R.drawable.noimage);
                imageView2.setImageResource(R.drawable.noimage);
            }
        });

    }


}
