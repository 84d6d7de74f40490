/*
 * Downloads a video's parts, its cover image and its avatar to external storage, under a folder
 * keyed by vid and stream_mode. The constructor and restartDownloadManage check the disk for the
 * parts. If any part is missing, they start a thread that calls getFlv every 30 s until it gets a
 * URL list. getFlv decodes that list into videoFlvs, saves filecounts and starts a new
 * DownloadThread. That thread fetches the image and avatar, then each part through downlord, and
 * refreshes the URLs with refreshFlv when they are over five minutes old. Every file is first
 * written to one temp file, "huancun", and then moved into place.
 */
package com.pelrotor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.ralretix.android.R;

import com.pelrotor.bean.DownloadState;
import com.pelrotor.bean.VideoFlv;
import com.pelrotor.http.HttpUtil;
import com.pelrotor.http.NetworkUtil;
import com.pelrotor.jason.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManage {

	Context context;
	/**
	 * This check names the parts by index, 0 to filecounts-1. DownloadThread and downlord name
	 * them by each VideoFlv's no field.
	 */
	public DownloadManage(DownloadState downloadState,Context context){
		this.downloadState = downloadState;
		this.context = context;
		boolean isOk = true;
		// filecounts is 0 until a URL list has been saved, so a fresh entry always starts a fetch.
		// For example, with filecounts 3 it checks 0.djqmv, 1.djqmv and 2.djqmv, and any one
		// missing starts it.
		if(downloadState.filecounts>0){
			for(int i=0;i<downloadState.filecounts;i++){

				String path= Environment.getExternalStorageDirectory().getAbsolutePath();
				String pathUrl=path+"/djq/vods/vod#"+downloadState.vid + "#"+downloadState.stream_mode+"/"+i+".djqmv";
				File localFile=new File(pathUrl);
				if(!localFile.isFile() || !localFile.exists()){
					isOk = false;
				}
			}

		}else{
			isOk = false;
		}

		// When every part is present, no thread starts, so the image and avatar are not fetched
		// here either.
		if(!isOk){
			new Thread(){
				@Override
				public void run() {
					// Asks for the URL list every 30 s until one fetch succeeds. It gives up as
					// soon as state leaves STATE_START, the network drops, or the Wi-Fi-only
					// limit applies.
					while(downloadState.state == DownloadState.STATE_START &&
							NetworkUtil.isConnectingToInternet(context)
							&& !NetworkUtil.onlyWifiLimit(context)){
						// On success getFlv has already started the DownloadThread, so this loop
						// only has to stop.
						boolean isOk = getFlv();
						if(isOk){
							break;
						}
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	/**更新地址*/
	public List<VideoFlv> refreshFlv(){
		// Returns null when the response fails checkError or decodes to no entries. Otherwise it
		// returns a new list, which is empty if no entry had a URL. It never assigns videoFlvs;
		// the caller copies the new URLs across itself.
		List<VideoFlv> videoFlvs = null;
		List<String> list = new ArrayList<String>();
		list.add("vid");
		list.add("stream_mode");
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("vid",downloadState.vid+"");
		hm.put("stream_mode", downloadState.stream_mode);
		hm.put("values", list);
		String str = HttpUtil.get(HttpUtil.getVOD_IP(context) + HttpUtil.VOD_DOWNLOAD, hm, getDownloadUrlHandler);
		if(HttpUtil.checkError(str, true, false, false)){
			List<Map<String, Object>> lists = JsonParser.decodeList(str);
			if(lists!=null && lists.size()>0){
				videoFlvs = new ArrayList<VideoFlv>();
				for(int i=0;i<lists.size();i++){
					VideoFlv videoFlv = VideoFlv.getVideoFlv(lists.get(i));
					// Entries without a URL are dropped, so filecounts counts only usable parts.
					// For example, 5 entries with one empty URL save filecounts 4.
					if(videoFlv==null || videoFlv.url==null || videoFlv.url.length()==0)
						continue;
					videoFlvs.add(videoFlv);
				}
				if(videoFlvs.size() != 0){
					downloadState.filecounts = videoFlvs.size();
					DownloadState.save(downloadState);
					getFlvTime = System.currentTimeMillis();
					// When DownloadThread calls this during its five-minute refresh, it is the
					// current thread, so neither branch replaces it and it goes on with the copied
					// URLs.
					if(downloadThread==null){
						downloadThread = new DownloadThread();
						downloadThread.flag = true;
						downloadThread.start();
					}else if(Thread.currentThread()!=downloadThread){
						// Replaces a running download thread unless it is the caller. The old thread sees its flag go
						// false and stops at its next check.
						downloadThread.flag = false;
						downloadThread = new DownloadThread();
						downloadThread.flag = true;
						downloadThread.start();
					}

				}
			}
		}
		return videoFlvs;
	}

	/**
	 * Sends the same request as refreshFlv, but stores the result in videoFlvs and returns true
	 * only if at least one usable entry came back. On success it always starts a new
	 * DownloadThread and clears the flag of any earlier one, with no check of which thread is
	 * calling.
	 */
	public boolean getFlv(){
		boolean isOk=false;
		List<String> list = new ArrayList<String>();
		list.add("vid");
		list.add("stream_mode");
		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("vid",downloadState.vid+"");
		hm.put("stream_mode", downloadState.stream_mode);
		hm.put("values", list);
		String str=HttpUtil.get(HttpUtil.getVOD_IP(context)+HttpUtil.VOD_DOWNLOAD, hm, getDownloadUrlHandler);
		if(HttpUtil.checkError(str,true,false,false)){
			List<Map<String, Object>> lists = JsonParser.decodeList(str);
			if(lists!=null && lists.size()>0){
				// videoFlvs is replaced before the size check, so a response in which every entry
				// lacks a URL leaves it empty and starts no thread.
				videoFlvs = new ArrayList<VideoFlv>();
				for(int i=0;i<lists.size();i++){
					VideoFlv videoFlv = VideoFlv.getVideoFlv(lists.get(i));
					if(videoFlv==null || videoFlv.url==null || videoFlv.url.length()==0)
						continue;
					videoFlvs.add(videoFlv);
				}
				if(videoFlvs.size() != 0){
					downloadState.filecounts = videoFlvs.size();
					DownloadState.save(downloadState);
					isOk=true;
					getFlvTime = System.currentTimeMillis();
					if(downloadThread==null){
						downloadThread = new DownloadThread();
						downloadThread.start();
					}else{
						downloadThread.flag = false;
						downloadThread = new DownloadThread();
						downloadThread.start();
					}
				}
			}
		}
		return isOk;
	}
	/**
	 * Repeats the constructor's disk check. DownloadThread calls this when its part index runs
	 * past videoFlvs.
	 */
	public void restartDownloadManage(){
		boolean isOk = true;
		if(downloadState.filecounts>0){
			for(int i=0;i<downloadState.filecounts;i++){
				String path= Environment.getExternalStorageDirectory().getAbsolutePath();
				String pathUrl=path+"/djq/vods/vod#"+downloadState.vid + "#"+downloadState.stream_mode+"/"+i+".djqmv";
				File localFile=new File(pathUrl);
				if(!localFile.isFile() || !localFile.exists()){
					isOk = false;
				}
			}

		}else{
			isOk = false;
		}

		if(!isOk){
			new Thread(){
				@Override
				public void run() {
					// Unlike the constructor's loop, this one does not check the network. It keeps
					// retrying every 30 s until state becomes STATE_DELETE.
					while(downloadState.state != DownloadState.STATE_DELETE){
						boolean isOk = getFlv();
						if(isOk){
							break;
						}
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}
	/**
	 * Works through the parts in order. It stops whenever state leaves STATE_START or its flag is
	 * cleared. When every part is on disk it sets state to STATE_FINISH.
	 */
	class DownloadThread extends Thread{

		/**
		 * volatile so that when getFlv, refreshFlv or downlord clears the flag from another
		 * thread, the loops here see the change.
		 */
		volatile boolean flag = true;
		@Override
		public void run() {
			// The per-video folder must exist before anything writes the temp file or a part into
			// it.
			File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq");
			if(!file.exists())
				file.mkdirs();
			File file2=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods");
			if(!file2.exists())
				file2.mkdirs();
			File file3=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode);
			if(!file3.exists())
				file3.mkdirs();

			// A failed image or avatar download is only printed, and the parts download still goes
			// ahead.
			try{
				downlaodImg();
			}catch(IOException e){
				e.printStackTrace();
			}
			try{
				downlaodAvatar();
			}catch(IOException e){
				e.printStackTrace();
			}
			// State is checked again because the image and avatar downloads can take a long time.
			if(downloadState.state != DownloadState.STATE_START || flag!=true){
				return;
			}
			// Each pass walks the whole list and then checks the disk. A pass that finds a part
			// missing while the flag is still set starts another pass.
			while(downloadState.state != DownloadState.STATE_DELETE){
				int size = videoFlvs.size();
				int i = 0;
				// The label lets the inner loop go to the next part with continue files, or leave
				// the pass with break files.
				files:
				for(i=0;i<size;i++){
					if(downloadState.state != DownloadState.STATE_START || flag!=true){
						flag=false;
						return;
					}
					// Each plain continue in this loop retries the same index i.
					while(downloadState.state == DownloadState.STATE_START &&
							flag == true){
						if(NetworkUtil.isConnectingToInternet(context)
								&& !NetworkUtil.onlyWifiLimit(context)){
							// 300000 ms is five minutes since the last URL fetch. For example, a
							// list fetched at t is refreshed before any part that starts after t
							// plus 5 min.
							if(System.currentTimeMillis()-getFlvTime>300000){
								while(true){
									if(flag!=true || downloadState.state!=DownloadState.STATE_START){
										flag = false;
										return;
									}
									if(NetworkUtil.isConnectingToInternet(context)
											&& !NetworkUtil.onlyWifiLimit(context)){
										List<VideoFlv> refreshFlvs = refreshFlv();
										// The new URLs are copied by position, and only when the
										// count matches. Otherwise the loop waits 30 s and asks
										// again, and stops if the network drops.
										if(refreshFlvs!=null && refreshFlvs.size()==videoFlvs.size()){
											for(int j=0;j<videoFlvs.size();j++){
												videoFlvs.get(j).url = refreshFlvs.get(j).url;
											}
											break;
										}
										try {
											sleep(30000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}else{
										flag = false;
										return;
									}

								}
							}
							// videoFlvs can be swapped by getFlv for a shorter list. The thread
							// then stops and lets restartDownloadManage recheck the disk.
							if(i<videoFlvs.size()){
								try{
									downlord(i,this);
									String path= Environment.getExternalStorageDirectory().getAbsolutePath();
									String pathUrl=path+"/djq/vods/vod#"+downloadState.vid + "#"+downloadState.stream_mode+"/"+videoFlvs.get(i).no+".djqmv";
									File localFile=new File(pathUrl);

									// retry the same part while it is still missing
									if((!localFile.isFile() || !localFile.exists()) && flag==true)
										continue;
								}catch(FileNotFoundException e){
									// Setting the fetch time to 0 makes the five-minute test true
									// on the next try, which forces a URL refresh before the same
									// part is retried. HttpURLConnection throws
									// FileNotFoundException for a 404.
									getFlvTime = 0;
									continue;
								}catch(IndexOutOfBoundsException e){
									e.printStackTrace();
									continue;
								} catch (IOException e) {
									e.printStackTrace();
									continue;
								}
								// The part is done. If the flag was cleared meanwhile, the pass
								// ends and goes to verification.
								if(flag!=true)
									break files;
								continue files;
							}else{
								flag = false;
								restartDownloadManage();
								return;
							}
						}else{
							flag = false;
							return;
						}
					}
					// Reached only when the inner loop exits because state left STATE_START or the
					// flag was cleared.
					flag=false;
					return;
				}

				// Verification uses the no-based names. Any exception, such as a list that has
				// shrunk, counts as a missing part.
				boolean isOk = true;
				for(i=0;i<size;i++){
					try{
						String path= Environment.getExternalStorageDirectory().getAbsolutePath();
						String pathUrl=path+"/djq/vods/vod#"+downloadState.vid + "#"+downloadState.stream_mode+"/"+videoFlvs.get(i).no+".djqmv";
						File localFile=new File(pathUrl);
						if(!localFile.isFile() || !localFile.exists()){
							isOk = false;
						}
					}catch(Exception e){
						isOk = false;
					}
				}

				// The finish is saved, broadcast with vid, state and stream_mode, and then shown
				// as a notification.
				if(isOk
						&& downloadState.state != DownloadState.STATE_DELETE){
					downloadState.state = DownloadState.STATE_FINISH;
					DownloadState.save(downloadState);
					Intent intent = new Intent();
					intent.setAction("cn.ralretix.downloadstate");
					intent.putExtra("vid", downloadState.vid);
					intent.putExtra("state", DownloadState.STATE_FINISH);
					intent.putExtra("stream_mode", downloadState.stream_mode);
					context.sendBroadcast(intent);
					notice();
				}
				if(!isOk && flag==true){
					continue;
				}else{
					flag=false;
					super.run();
					return;
				}
			}
			flag=false;
		}

	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * object must be built on a thread that has one. Messages sent to it are ignored.
	 */
	Handler getDownloadUrlHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * Shared and changed by the fetch threads and by DownloadThread.
	 */
	DownloadState downloadState;
	/**
	 * Set by getFlv and read by DownloadThread and downlord by index.
	 */
	List<VideoFlv> videoFlvs;
	/**
	 * The thread currently allowed to download. A replaced one stops once its flag is false.
	 */
	public DownloadThread downloadThread;
	/**
	 * Milliseconds of the last successful URL fetch. 0 forces a refresh.
	 */
	public long getFlvTime;
	/**
	 * Does nothing if the avatar file already exists. The data is written to the temp file and
	 * copied only if state stayed STATE_START for the whole download. Otherwise the temp file is
	 * deleted.
	 */
	public boolean downlaodAvatar() throws IOException{

		File file1=new File(downloadState.avatar_path);
		if(file1.isFile() && file1.exists())
			return true;
		URLConnection conn = null;
		InputStream inputStream = null;
		String mediaUrl = downloadState.avatar_url;
		URL url = new URL(mediaUrl);
		conn = url.openConnection();
		conn.connect();
		inputStream = conn.getInputStream();
		if (inputStream == null) {
			return false;
		}
		FileOutputStream outfile = null;
		// downlaodImg and downlord use this same temp path, and each deletes it before writing.
		File mediaFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun");
		if(mediaFile.exists())mediaFile.delete();
		outfile = new FileOutputStream(mediaFile);
		try{

		byte[] buffer=new byte[16384];
		int numread = 0;
		// The loop ends at end of stream (-1), on a 0-byte read, or after a chunk once state
		// changes. Write errors are rethrown as IOException.
		while ((numread = inputStream.read(buffer)) > 0 ) {
			try{
				outfile.write(buffer, 0, numread);
			}catch(Exception e){
				throw new IOException(e.toString());
			}
			if(downloadState.state != DownloadState.STATE_START)
				break;
		}
		}finally{
			try{
				outfile.close();
			}finally{
				inputStream.close();
			}
		}
		if(downloadState.state != DownloadState.STATE_START){
			if(mediaFile.exists())mediaFile.delete();
			return false;
		}
		copyFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun", downloadState.avatar_path);
		if(mediaFile.exists())mediaFile.delete();
		return true;
	}

	/**
	 * Works like downlaodAvatar, but with img_url and img_path.
	 */
	public boolean downlaodImg() throws IOException{
		File file1=new File(downloadState.img_path);
		if(file1.isFile() && file1.exists())
			return true;
		URLConnection conn = null;
		InputStream inputStream = null;
		String mediaUrl = downloadState.img_url;
		URL url = new URL(mediaUrl);
		conn = url.openConnection();
		conn.connect();
		inputStream = conn.getInputStream();
		if (inputStream == null) {
			return false;
		}
		FileOutputStream outfile = null;
		File mediaFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun");
		if(mediaFile.exists())mediaFile.delete();
		outfile = new FileOutputStream(mediaFile);
		try{
		byte[] buffer=new byte[16384];
		int numread = 0;
		while ((numread = inputStream.read(buffer)) > 0 ) {
			try{
				outfile.write(buffer, 0, numread);
			}catch(Exception e){
				throw new IOException(e.toString());
			}
			if(downloadState.state != DownloadState.STATE_START)
				break;
		}
		}finally{
			try{
				outfile.close();
			}finally{
				inputStream.close();
			}
		}
		if(downloadState.state != DownloadState.STATE_START){
			if(mediaFile.exists())mediaFile.delete();
			return false;
		}
		copyFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun", downloadState.img_path);
		if(mediaFile.exists())mediaFile.delete();
		return true;
	}

	/**
	 * Streams part i into the temp file while the thread's flag stays set, and checks the network
	 * before each read. If the network drops or the Wi-Fi-only limit applies, it clears the flag
	 * and returns false. It returns true when the part is already on disk or has been kept.
	 */
	public boolean downlord(int i,DownloadThread downloadThread) throws IOException{
		String path= Environment.getExternalStorageDirectory().getAbsolutePath();
		String pathUrl=path+"/djq/vods/vod#"+downloadState.vid + "#"+downloadState.stream_mode+"/"+ videoFlvs.get(i).no+".djqmv";
		File localFile=new File(pathUrl);
		if(localFile.isFile() && localFile.exists())
			return true;
		URLConnection conn = null;
		InputStream inputStream = null;
		String mediaUrl = videoFlvs.get(i).url;
		URL url = new URL(mediaUrl);
		conn = url.openConnection();
		conn.connect();
		// getContentLength gives -1 when the server sends no length. For example, with a length of
		// 1048576 and a file of 1048000 bytes, the part is deleted and false is returned.
		int urlLenth = conn.getContentLength();	
		inputStream = conn.getInputStream();
		if (inputStream == null) {
			return false;
		}
		FileOutputStream outfile = null;
		File mediaFile =new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun");
		if(mediaFile.exists())mediaFile.delete();
		outfile = new FileOutputStream(mediaFile);
		try{
		byte[] buffer=new byte[16384];
		int numread = 0;
		// The body returns once the stream ends or state changes. The return below runs only when
		// the flag was cleared before a read.
		while (downloadThread.flag==true) {
			if(!NetworkUtil.isConnectingToInternet(context) || NetworkUtil.onlyWifiLimit(context)){
				downloadThread.flag=false;
				return false;
			}
			numread = inputStream.read(buffer);
			if(numread > 0){
				try{
					outfile.write(buffer, 0, numread);
				}catch(Exception e){
					throw new IOException(e.toString());
				}
				// Reading continues while state is STATE_START. A read of 0 or -1 bytes, or a state
				// change, goes on to the finish step below.
				if(downloadState.state == DownloadState.STATE_START)
					continue;
			}
			inputStream.close();
			outfile.close();
			// The part is kept only if its size equals Content-Length. When the server sends no
			// length (-1) it is kept only if the stream reached its end. A state of STATE_DELETE
			// always discards the part.
			if(downloadState.state == DownloadState.STATE_DELETE || (urlLenth<0 ? numread!=-1 : mediaFile.length()!=urlLenth)){
				if(mediaFile.exists())mediaFile.delete();
				return false;
			}
			// The rename replaces any existing part of the same name.
			renameFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid+"#"+downloadState.stream_mode+"/huancun", Environment.getExternalStorageDirectory().getAbsolutePath()+"/djq/vods/vod#"+downloadState.vid + "#" + downloadState.stream_mode + "/" + videoFlvs.get(i).no + ".djqmv");
			if(mediaFile.exists())mediaFile.delete();
			return true;
		}
		return false;
		}finally{
			try{
				outfile.close();
			}finally{
				inputStream.close();
			}
		}
	}

	//修改文件名
	public void renameFile(String oldPath,String newPath){
		// newPath is deleted first. A false renameTo result and any exception are ignored, so
		// callers must check the destination, as DownloadThread does after downlord.
		try{
			File oldfile=new File(oldPath);
			File newfile=new File(newPath);
			if(newfile.exists())newfile.delete();
			if(oldfile.exists() && oldfile.isFile()){
				oldfile.renameTo(newfile);
			}
		}catch(Exception e){

		}
	}
	//复制文件
	public void copyFile(String oldPath, String newPath) {
		// newPath is recreated even when oldPath is missing. The copy uses a 1444-byte buffer
		// until read returns -1.
		try {
			int bytesum = 0;
			int byteread = 0;
			File newfile=new File(newPath);
			if(newfile.exists())newfile.delete();
			newfile.createNewFile();
			File oldfile=new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				try{
				FileOutputStream fs = new FileOutputStream(newPath);
				try{
				byte[] buffer = new byte[1444];
				while ( (byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; 
					fs.write(buffer, 0, byteread);
				}
				}finally{
					fs.close();
				}
				}finally{
				inStream.close();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();

		}
	}
	
	/**
	 * Notification id 0 is reused, so each finished download replaces the last notice. The text is
	 * the title with the stream name in full-width parentheses.
	 */
	public void notice(){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
	
		//定义通知栏展现的内容信息
		int icon = R.drawable.icon;
		CharSequence tickerText = "电竞圈";
		long when = System.currentTimeMillis();
		String contentText = downloadState.title+"（"+downloadState.stream_name+"）";
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(tickerText).setContentText(contentText).build();
		
		// The notice is dismissed when tapped and plays the default sound.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |=Notification.DEFAULT_SOUND;
		mNotificationManager.notify(0, notification);
	}
}
