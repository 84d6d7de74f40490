/*
 * Shows image files in ImageViews through MyImageLord. Files no larger than 256 pixels on either
 * side load directly. Larger ones load a scaled JPEG copy kept under dirThun and named by the MD5
 * of the source path. A missing copy is queued as a map in needDoArrayList. A NeedThread, started
 * when none is running, decodes the image, writes the copy and signals a Handler, which then loads
 * it. Every read or write of the list is synchronized on the list itself. Each view's tag is set
 * to the URI it expects, so the worker can skip views that were since given another image.
 */
package com.example.MultiAlbum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.ralretix.android.R;

import com.pelrotor.imagelord.MyImageLord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Constants {



	public static ArrayList<Map<String,Object>> needDoArrayList=new ArrayList<Map<String,Object>>();
	private static String dirDiq=Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq";
	public static String dirThun=Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/thun";
	public static String dirPhoto=Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/photo";
	public static NeedThread needThread;
    public static class Config {
        public static final boolean DEVELOPER_MODE = false;
    }
    public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.ic_stub)
	.showImageForEmptyUri(R.drawable.ic_empty)
	.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
	.cacheOnDisc(false).build();
	
	public static void loadImage(final ImageView imageView,final String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated, so the size test is cheap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path,options);
		imageView.setImageResource(R.drawable.ic_stub);
		if(options.outHeight<=256 && options.outWidth<=256){
			imageView.setTag("file://"+path);
			MyImageLord.loadLocalImage(imageView, "file://"+path,
					image_display_options);
		}else{
			// The cache file name depends only on the source path, so the same image always maps
			// to the same thumbnail.
			final File file=new File(getLocalMD5Path(path));
			imageView.setTag("file://"+file.getAbsolutePath());
			if(file.exists()){
				MyImageLord.loadLocalImage(imageView, "file://"+file.getAbsolutePath(),
						image_display_options);
			}else{
				File dirFile=new File(dirDiq);
				if(!dirFile.exists())dirFile.mkdirs();
				dirFile=new File(dirThun);
				if(!dirFile.exists())dirFile.mkdirs();
				
				// The no-argument Handler binds to the calling thread's Looper, so loadImage must
				// run on a thread that has one, and handleMessage later runs there.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						MyImageLord.loadLocalImage(imageView, "file://"+file.getAbsolutePath(),
								image_display_options);
					}
				};
				
				if(needDoArrayList==null){
					needDoArrayList=new ArrayList<Map<String,Object>>();
				}
				Map<String,Object> map=new HashMap<String, Object>();
				map.put("options", options);
				map.put("file", file);
				map.put("path", path);
				map.put("tag", "file://"+file.getAbsolutePath());
				map.put("handler", handler);
				map.put("imageview", imageView);
				// The worker sets stop under this same lock when it finds the list empty, so an
				// entry added here always either is seen by the running worker or starts a new
				// one.
				synchronized (needDoArrayList) {
					needDoArrayList.add(map);
					if(needThread==null || needThread.stop){
						needThread=new NeedThread();
						needThread.stop=false;
						needThread.start();
					}
				}
				
			}
			
		}
	}
	
	
	
	public static String getLocalMD5Path(String url) {
		String md5=getMD5(url);
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/djq/thun/" + md5
				+ ".jpg";
	}
	
	public static String getMD5(String val) {
		String hasString = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(val.getBytes());
			hasString = getHashString(digest);
		} catch (Exception exception) {
		}
		return hasString;
	}
	
	/**
	 * Each digest byte becomes two lowercase hex digits, high nibble first. For byte 0xA3 (-93), b
	 * >> 4 sign-extends to 0xFFFFFFFA, and masking with 0xF leaves "a"; the low nibble gives "3".
	 */
	private static String getHashString(MessageDigest paramMessageDigest) {
		StringBuilder localStringBuilder = new StringBuilder();
		byte[] arrayOfByte = paramMessageDigest.digest();
		int i = arrayOfByte.length;
		int j = 0;
		while (j < i) {
			byte b = arrayOfByte[j];
			localStringBuilder.append(Integer.toHexString(0xF & b >> 4));
			localStringBuilder.append(Integer.toHexString(b & 0xF));
			j++;
		}
		return localStringBuilder.toString().toLowerCase();
	}
	
	/**
	 * An existing file is always deleted first, so a null bs leaves no file at all. Write failures
	 * are printed and swallowed.
	 */
	static void saveConfig(byte[] bs,String path){

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		if (bs != null) {
			try {
				if (file.isFile()) {
					if(file.exists()){
						file.delete();
					}
				}
				file.createNewFile();
				FileOutputStream fout = new FileOutputStream(file);
				try {
					fout.write(bs);
					fout.flush();
				} finally {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static byte[] bitmapToBytes(Bitmap bitmap){
		if(bitmap==null)return null;
		byte[] bytes;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将压缩后的图片转换为字节数组输出流
		bytes=bos.toByteArray();
		return bytes;
	
	}
	
	static class NeedThread extends Thread{
		boolean stop;
		
		@Override
		public void run() {
			super.run();
			// The head entry stays in the list while it is processed and is removed only
			// afterwards, so the loop runs until it finds the list empty.
			while( !stop ){
				Map<String,Object> head=null;
				boolean hasHead;
				synchronized (needDoArrayList) {
					hasHead=needDoArrayList.size()>0;
					if(hasHead){
						head=needDoArrayList.get(0);
					}else{
						stop=true;
					}
				}
				if(hasHead){
					if(head!=null){
						ImageView imageview=(ImageView) head.get("imageview");
						BitmapFactory.Options options=(BitmapFactory.Options) head.get("options");
						String path=(String) head.get("path");
						File file=(File) head.get("file");
						Handler handler=(Handler) head.get("handler");
						String tag=(String) head.get("tag");
						// Skips the entry when the view's tag no longer matches, i.e. the view was
						// reused for another image.
						if(imageview!=null && tag!=null && tag.equals(imageview.getTag())){
							BitmapFactory.Options options2 = new BitmapFactory.Options();
							options2.inDither = false;
							options2.inPurgeable = true;
							options2.inInputShareable = true;
							
							// The longer side is halved by powers of two until it is at most 256.
							// For example, 1000x600 gives 1000, 500, 250, so inSampleSize is 4 and
							// the decode is about 250x150.
							if(options.outHeight<options.outWidth){
								int time=1;
								while(options.outWidth/time>256){
									time=time*2;
								}
								options2.inSampleSize = time;
							}else{
								int time=1;
								while(options.outHeight/time>256){
									time=time*2;
								}
								options2.inSampleSize = time;
							}
							
							Bitmap bitmap = BitmapFactory.decodeFile(path,options2);
							// If the decode fails, nothing is written and the handler is not
							// signalled, but the entry is still removed below.
							if(bitmap!=null){
								saveConfig(bitmapToBytes(bitmap),file.getAbsolutePath());
								bitmap.recycle();
								handler.sendEmptyMessage(0);
							}
						}
					}
					synchronized (needDoArrayList) {
						needDoArrayList.remove(0);
					}
				}
			}
		}
		
	}
}
