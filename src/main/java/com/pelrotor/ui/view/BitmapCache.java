/*
 * Implements Volley's ImageLoader.ImageCache with an in-memory LRU cache whose capacity is counted
 * in bitmap bytes. Each putBitmap also writes the image to external storage as /djq/pics/<MD5 of
 * url>.jpg unless that file already exists. getBitmap reads only memory, while getLocalMD5Bitmap
 * and checkLocal use the same MD5 file name to find the disk copy. The nested BitmapLocalCache is
 * a separate list-based cache capped at 20 MB that recycles the bitmaps it evicts.
 */
package com.pelrotor.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.pelrotor.util.BitmapUtils;
import com.pelrotor.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	/**
	 * The size is in bytes because sizeOf charges rowBytes × height per entry; for example, a
	 * 100×100 ARGB_8888 bitmap has 400 row bytes and costs 40000.
	 */
	public BitmapCache(int size) {
		mCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		// A miss returns null without checking the disk copy, so Volley treats it as uncached.
		Bitmap b = mCache.get(url);
		if (b == null) {
			return null;
		}
		return b;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
		// Only the first copy for a URL is written to disk, because an existing file is left as it
		// is.
		if (!checkLocal(url)) {
			saveLocalCache(url, bitmap);
		}
	}

	/**
	 * Returns null when the file is missing or cannot be decoded; an OutOfMemoryError during
	 * decoding is swallowed and also gives null.
	 */
	public Bitmap getLocalMD5Bitmap(String url) {
		String fileName = StringUtils.getMD5(url);
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/djq/pics/" + fileName + ".jpg");
		} catch (OutOfMemoryError e) {
		}
		return b;
	}

	public boolean checkLocal(String url) {
		String fileName = StringUtils.getMD5(url);
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/djq/pics/" + fileName + ".jpg");
		return f.exists();
	}

	/**
	 * Creates /djq and /djq/pics as needed and replaces any existing file. Nothing is written when
	 * BitmapUtils.bitmapToBytes returns null, and I/O errors are printed and swallowed.
	 */
	public void saveLocalCache(String url, Bitmap bitmap) {
		File f0 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/djq");
		if (!f0.exists()) {
			f0.mkdirs();
		}
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/djq/pics");
		if (!f.exists()) {
			f.mkdirs();
		}
		String fileName = StringUtils.getMD5(url);
		byte[] data = BitmapUtils.bitmapToBytes(bitmap);
		File f1 = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/djq/pics/" + fileName + ".jpg");
		if (data != null) {
			try {
				if (f1.isFile() && f1.exists()) {
					f1.delete();
				}
				f1.createNewFile();
				FileOutputStream fOut = new FileOutputStream(f1);
				try {
					fOut.write(data);
					fOut.flush();
				} finally {
					fOut.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps entries in insertion order so that index 0 is always the oldest entry.
	 */
	class BitmapLocalCache {
		ArrayList<BitmapUrl> bitmapUrls;
		int maxSize;

		public BitmapLocalCache() {
			super();
			bitmapUrls = new ArrayList<BitmapUrl>();
			maxSize = 20 * 1024 * 1024;
		}

		public void put(String url, Bitmap bitmap) {
			this.bitmapUrls.add(new BitmapUrl(url, bitmap));
			// evict oldest entries until the total size drops below maxSize
			while (true) {
				// The total is recomputed from every entry on each pass. If the newly added bitmap
				// alone reaches maxSize, every entry is evicted, including the new one, and the
				// loop stops when the list is empty.
				int size = 0;
				for (int i = 0; i < bitmapUrls.size(); i++) {
					size += BitmapUtils.getBitmapSize(bitmapUrls.get(i).bitmap);
				}
				if (size < maxSize) {
					break;
				}
				BitmapUrl b = bitmapUrls.get(0);
				if (b != null) {
					// Recycling makes the evicted bitmap unusable for any other holder of it.
					b.bitmap.recycle();
					b.bitmap = null;
				}
				bitmapUrls.remove(0);
			}
		}

		/**
		 * Scans linearly and returns the first match. put does not check for duplicates, so the
		 * oldest entry for a URL wins.
		 */
		public Bitmap get(String url) {
			if (url == null || url.length() == 0) {
				return null;
			}
			for (int i = 0; i < bitmapUrls.size(); i++) {
				if (bitmapUrls.get(i).url.equals(url)) {
					return bitmapUrls.get(i).bitmap;
				}
			}
			return null;
		}
	}

	class BitmapUrl {
		public BitmapUrl(String url, Bitmap bitmap) {
			super();
			this.url = url;
			this.bitmap = bitmap;
		}

		String url;
		Bitmap bitmap;
	}
}
