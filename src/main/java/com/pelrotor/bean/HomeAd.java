/*
 * Represents a home-screen advertisement parsed from a JSON map and keeps the latest one on
 * external storage with Java serialization. save writes one ad object to a fixed file, replacing
 * any earlier one. loadAd reads it back and accepts only this class during deserialization.
 * getAdImgPath builds per-id image file names beside it, and isDelay decides from end_time whether
 * the ad has expired.
 */
package com.pelrotor.bean;

import android.os.Environment;

import com.pelrotor.jason.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class HomeAd implements Serializable{

	private static final long serialVersionUID = 1L;

	public String action;

	public String args;

	public String end_time;

	public String id;

	public String img;

	public String img_url;

	public String title;

	public int waits;

	public static HomeAd getHomeAd(Map<String, Object> map) {
		HomeAd homeAd = null;
		if (map != null) {
			homeAd = new HomeAd();
			homeAd.action = JsonParser.getStringFromMap(map, "action");
			homeAd.args = JsonParser.getStringFromMap(map, "args");
			homeAd.end_time = JsonParser.getStringFromMap(map, "end_time");
			homeAd.id = JsonParser.getStringFromMap(map, "id");
			homeAd.img = JsonParser.getStringFromMap(map, "img");
			homeAd.img_url = JsonParser.getStringFromMap(map, "img_url");
			homeAd.title = JsonParser.getStringFromMap(map, "title");
			homeAd.waits = JsonParser.getIntFromMap(map, "waits");
		}
		return homeAd;
	}

	public static String folderpath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/djq/cameras/";
	
	public static String adPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/djq/cameras/ad.djqhomead";

	public static boolean haveimg(String adid) { // 判断这个广告的图片是否已存在
		File img = new File(getAdImgPath(adid));
		return (img.exists() && img.isFile());
	}

	/**
	 * For an id of 12 this gives folderpath + "ad12.djqadimg". A null id becomes "adnull.djqadimg"
	 * through string concatenation.
	 */
	public static String getAdImgPath(String adid) {
		return folderpath + "ad" + adid + ".djqadimg";
	}
	
	/**
	 * Creates the folders one level at a time, deletes any old ad file, and writes homeAd as a
	 * single object. Any failure is printed and swallowed, so callers get no signal when nothing
	 * was saved.
	 */
	public static void save(HomeAd homeAd) {
		try {
			// 如果目录不存在，建立
			File f = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/djq");
			if (!f.exists()) {
				f.mkdirs();
			}
			File f2 = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/djq/cameras");
			if (!f2.exists()) {
				f2.mkdirs();
			}

			File f3 = new File(adPath);

			if (f3.exists()) {
				f3.delete();
			}
			f3.createNewFile();

			FileOutputStream fs = new FileOutputStream(f3);
			try {
				ObjectOutputStream os = new ObjectOutputStream(fs);
				os.writeObject(homeAd);
				os.close();
			} finally {
				fs.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static HomeAd loadAd() {
		String filePath = adPath;
		FileInputStream istream = null;
		HomeAd ad = null;
		try {
			istream = new FileInputStream(filePath);
			// Overriding resolveClass rejects any class descriptor whose name is not HomeAd with
			// InvalidClassException, before that class is loaded.
			ObjectInputStream objectInputStream = new ObjectInputStream(istream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!HomeAd.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class");
					}
					return super.resolveClass(desc);
				}
			};
			ad = (HomeAd) objectInputStream.readObject();
			istream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {

		} finally {
			if (istream != null) {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Null when the file is missing, unreadable or rejected, since every exception is caught
		// above.
		return ad;
	}

	public static boolean isDelay(String endTime) {
		boolean b = true;
		// A missing or too-short time counts as expired.
		if(endTime == null || endTime.length() < 19)
		{
			return b;
		}
		// "2016-05-01T12:30:00" becomes "2016-05-01 12:30:00". Character 10 is replaced by a space
		// whatever it was, and anything past index 19 is dropped.
		endTime = endTime.substring(0, 10) + " " + endTime.substring(11, 19);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(endTime);
			Date now = new Date();
			
			b = date.before(now);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure leaves b true, so unreadable times also count as expired.
		return b;
	}

}
