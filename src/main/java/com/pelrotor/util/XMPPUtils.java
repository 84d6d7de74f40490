/*
 * Logs into the XMPP server through XmppTool on a background thread and, when the login fails,
 * retries every 20 seconds through a static Handler until it succeeds. Both login and disconnect
 * act only while close is false.
 */
package com.pelrotor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.ralretix.android.MainApplication;

import com.example.smackdemo.util.XmppTool;

public class XMPPUtils {
	
	private static boolean close = true;
	
	/**
	 * A Handler built with no Looper binds to the thread that loads this class, so the retry
	 * message is handled on that thread, which then starts a fresh login thread.
	 */
	private static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			login(null);
		};
	};

	public static String CHATMESSAGE = "cn.ralretix.andoird.chatmessage";

	public static void login(final Activity activity) {
		if(!close){
			new Thread() {
				public void run() {
					XmppTool.getInstance().connServer();
					// The application's username and access token serve as the XMPP credentials.
					String username = MainApplication.getApplication().getUsername();
					String pwd = MainApplication.getApplication().getAccess_token();
					boolean result = XmppTool.getInstance().login(username, pwd);
					// 登录失败时20秒后重试
					if (!result) {
						// Each failed attempt schedules exactly one retry, so there is at most one
						// pending retry per failed login.
						handler.sendEmptyMessageDelayed(0, 20*1000);
					}
				}
			}.start();
		}
		
	}

	public static void disconnect() {
		if(!close)
		new Thread() {
			public void run() {
				// Disconnects only when XmppTool.instance is already set.
				if (XmppTool.instance != null)
					XmppTool.getInstance().disConnectServer();
			}
		}.start();
	}
}
