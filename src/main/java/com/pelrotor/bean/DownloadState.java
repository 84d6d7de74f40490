package com.pelrotor.bean;

import com.pelrotor.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class DownloadState implements Serializable {
	/**
	 * Files are written by Java serialization, so changing this value makes existing config.djqds
	 * files fail to load and load then returns null.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Values for the state field; STATE_DELETE is negative to set it apart from the three active
	 * states.
	 */
	public static final int STATE_START = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_FINISH = 2;
	public static final int STATE_DELETE = -1;
	public static final String fileName = "config.djqds";
	/**
	 * Computed once when the class is first loaded, so it reflects the external storage path at
	 * that moment.
	 */
	public static final String DownloadFilePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/";
	public int state;
	public int vid;
	public String stream_mode;
	public String stream_name;
	public int uid;
	public String title;
	public String nickname;
	public boolean is_certified;
	public String img_url;
	public String img_path;
	public String avatar_url;
	public String avatar_path;
	public int vods;
	public int fans;
	public int friends;
	public int filecounts;
	public int finishcounts;
	public int finishsize;
	public int filesize;
	/**
	 * These UI flags are not transient, so save writes their current values along with the
	 * download data.
	 */
	public boolean isedit;
	public boolean iscopying;
	public boolean ischoose;
	public long create_time;

	public String path;
	
	/**
	 * Fields not passed in, such as finishcounts, finishsize and filecounts, start at 0. The two
	 * local paths are derived from vid and stream_mode: vid 12 with mode "hd" gives
	 * .../djq/vods/vod#12#hd/img and .../vod#12#hd/avatar. create_time records construction time
	 * in milliseconds.
	 */
	public DownloadState(int state,int vid,String stream_mode,String stream_name,int uid,String title,String nickname,boolean is_certified,int filesize,String img_url,String avatar_url,int vods,int fans,int friends)
	{
		super();
		this.state = state;
		this.vid = vid;
		this.stream_mode = stream_mode;
		this.stream_name = stream_name;
		this.uid = uid;
        this.title = title;
        this.nickname = nickname;
        this.is_certified = is_certified;
        this.filesize = filesize;
        this.img_url = img_url;
        this.avatar_url = avatar_url;
        this.vods = vods;
        this.fans = fans;
        this.friends = friends;
        this.img_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode + "/img";
        this.avatar_path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode + "/avatar";
        
        this.create_time = System.currentTimeMillis();
	}
	
	/**
	 * Creates the directory chain if needed and then overwrites config.djqds with the serialized
	 * object. Every exception is printed and swallowed, so callers get no signal that saving
	 * failed.
	 */
	public static void save(DownloadState downloadState)
    {
		try {
			File djqFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq");
			if (!djqFile.exists()) {
				djqFile.mkdirs();
			}
			File djqvodsFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods");
			if(!djqvodsFile.exists())
			{
				djqvodsFile.mkdirs();
			}
			File djqvodFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + downloadState.vid + "#" + downloadState.stream_mode);
			if(!djqvodFile.exists())
			{
				djqvodFile.mkdirs();
			}
			
			File file;
			file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + downloadState.vid + "#" + downloadState.stream_mode + "/" + fileName);

			// Deleting and recreating the file means the output holds only this object, with no
			// leftover bytes from an earlier, longer record.
			if(file.exists())
			{
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fs = new FileOutputStream(file);
			// Closing the ObjectOutputStream also closes fs; the finally block still closes fs
			// when the stream constructor or writeObject throws.
			try {
				ObjectOutputStream os = new ObjectOutputStream(fs);
				os.writeObject(downloadState);
				os.close();
			} finally {
				fs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the entire vod#<vid>#<stream_mode> directory, including segments and images, through
	 * FileUtils.delete; any exception is ignored.
	 */
	public static void delete(DownloadState downloadState)
	{
		try {
			File file = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + downloadState.vid + "#" + downloadState.stream_mode);
			FileUtils.delete(file);
		} catch (Exception e) {
		}
	}

	/**
	 * Reads config.djqds from the same path that save uses. It returns null when the file is
	 * missing, unreadable or corrupt, when it holds a rejected class, or on any other exception.
	 */
	public static DownloadState load(int vid,String stream_mode)
	{
		DownloadState result = null;
		String filePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode + "/" + fileName;
		try {
			FileInputStream istream = new FileInputStream(filePath);
			try {
				ObjectInputStream pr = openStateStream(istream);
				result = (DownloadState) pr.readObject();
			} finally {
				istream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * resolveClass rejects every class descriptor except DownloadState itself. A file written by
	 * save carries no other descriptor, because the remaining fields are primitives or strings,
	 * which the stream encodes without one. A rejection raises InvalidClassException, an
	 * IOException that the load methods catch before returning null.
	 */
	private static ObjectInputStream openStateStream(InputStream in) throws IOException
	{
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!DownloadState.class.getName().equals(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in download state");
				}
				return super.resolveClass(desc);
			}
		};
	}
	
	/**
	 * Does the same as load(vid, stream_mode) but takes the full path of a config.djqds file
	 * directly.
	 */
	public static DownloadState load(String filePath)
	{
		DownloadState result = null;
		try {
			FileInputStream istream = new FileInputStream(filePath);
			try {
				ObjectInputStream pr = openStateStream(istream);
				result = (DownloadState) pr.readObject();
			} finally {
				istream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * First counts the files that FileUtils.CheckFileEnd accepts as djqmv, then requires them to
	 * be named 0.djqmv up to count-1.djqmv. Files 0, 1 and 2 give three URLs in that order; files
	 * 0, 1 and 3 give a count of 3, but 2.djqmv is missing, so the result is null. The result is
	 * also null when the directory is absent or holds no segments.
	 */
	public static String[] getUrls(String vid,String stream_mode)
	{
		String[] result = null;
		String filePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode;
		
		File f = new File(filePath);
		if(f.exists() && f.isDirectory())
		{
			int count = 0;
			File files[] = f.listFiles();
			for(int i=0;i<files.length;i++)
			{
				if(files[i].isFile() && FileUtils.CheckFileEnd(files[i].getName(), "djqmv"))
				{
					count++;
				}
			}
			if(count == 0) return result;
			
			String[] temp = new String[count];
			for(int i = 0;i < temp.length;i++)
			{
				File fmv = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode + "/" + i + ".djqmv");
				if(fmv.exists() && fmv.isFile())
				{
					temp[i] = "file://" + android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/djq/vods/vod#" + vid + "#" + stream_mode + "/" + i + ".djqmv";
				}
				else
				{
					return result;
				}
			}
			result = temp;
		}
		
		return result;
	}
}
