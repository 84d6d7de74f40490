// Stand-in for com.ant.liao.GifView (GIF view library, not served by any registry): an ImageView that
// shows the first frame of the GIF stream it is given.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {

    public enum GifImageType {
        COVER
    }

    private GifImageType mImageType = GifImageType.COVER;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** May be called off the UI thread; the decoded image is set on the UI thread. */
    public void setGifImage(InputStream is) {
        final Bitmap bitmap = BitmapFactory.decodeStream(is);
        post(new Runnable() {
            @Override
            public void run() {
                setImageBitmap(bitmap);
            }
        });
    }

    public void setGifImageType(GifImageType type) {
        mImageType = type;
    }
}
