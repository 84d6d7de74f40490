package com.demo.selfqrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCreate {
  public static Bitmap createQRImage(String url,int bitmapSize) {
    Bitmap bitmap = null;
    // Encodes at 1.2 times the requested size. For example, 500 gives a 600x600 bitmap whose
    // margin is the encoder's own quiet zone.
    int WIDTH=bitmapSize,Base=(int) (WIDTH*1.2);
    try {
        // Returns null for a null or empty url, and also when encoding fails or memory runs out.
        if (url == null || "".equals(url) || url.length() < 1) {
            return null;
        }
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        QRCodeWriter writer = new QRCodeWriter();
        BitMatrix BM = writer.encode(url, BarcodeFormat.QR_CODE, Base, Base,hst);
        // The whole Base x Base matrix is filled, so no modules are cut off
        int[] pixels = new int[Base * Base];
        for (int y = 0; y < Base; y++) {
            for (int x = 0; x < Base; x++) {
                if (BM.get(x,y)) {
                    pixels[y * Base + x] = 0xff000000;
                } else {
                    pixels[y * Base + x]=0xffffffff;
                }
            }
        }
        bitmap = Bitmap.createBitmap(Base, Base,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, Base, 0, 0, Base, Base);

    } catch (WriterException e) {
        e.printStackTrace();
    } catch (OutOfMemoryError e) {
        e.printStackTrace();
    }
    return bitmap;
}

}
