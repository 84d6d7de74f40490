/*
 * Holds one shared XMPP connection behind a lazily created singleton. connServer builds and opens
 * the connection, and login reuses it or opens it before authenticating. getCon hands the
 * connection out even when it is unconnected, and disConnectServer drops it so the next call
 * builds a fresh one. All instance methods synchronize on the singleton, so these steps do not
 * interleave.
 */
package com.example.smackdemo.util;

import com.pelrotor.http.HttpUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 聊天用的 XMPP 连接（单例）。服务器地址和端口取 HttpUtil.getXMPP_IP/getXMPP_PORT，HOST 也是用户 JID 的域名
 * （user@HOST）。
 */
public class XmppTool {
	private static final String tag = "XmppTool";

	/**
	 * Read once at class load and refreshed on every newConnection, so it tracks the address of
	 * the latest connection.
	 */
	public static String HOST = HttpUtil.getXMPP_IP();
	public static XmppTool instance;

	private XMPPConnection con;

	public static synchronized XmppTool getInstance() {
		if (instance == null) {
			instance = new XmppTool();
		}
		return instance;
	}

	/**
	 * 已连着时直接返回 true；连不上返回 false。
	 */
	public synchronized boolean connServer() {
		if (con != null && con.isConnected()) {
			return true;
		}
		// Always builds a new connection object here, replacing any earlier one that has dropped.
		con = newConnection();
		try {
			con.connect();
			return true;
		} catch (Exception e) {
			SLog.e(tag, "connServer: " + e);
			return false;
		}
	}

	/**
	 * 没连上时先连接；已登录时直接返回 true。
	 */
	public synchronized boolean login(String user, String pwd) {
		if ((con == null || !con.isConnected()) && !connServer()) {
			return false;
		}
		// con is non-null here: either it was already connected or connServer just set it.
		if (con.isAuthenticated()) {
			return true;
		}
		try {
			con.login(user, pwd);
			return true;
		} catch (Exception e) {
			SLog.e(tag, "login: " + e);
			return false;
		}
	}

	/**
	 * 调用方直接取 getCon().getChatManager()，所以还没有连接时先建一个（未连上的连接发消息会抛异常）。
	 */
	public synchronized XMPPConnection getCon() {
		if (con == null) {
			con = newConnection();
		}
		return con;
	}

	private XMPPConnection newConnection() {
		HOST = HttpUtil.getXMPP_IP();
		ConnectionConfiguration config = new ConnectionConfiguration(HOST, HttpUtil.getXMPP_PORT());
		// TLS is used when available but not required, and Smack is allowed to reconnect after a
		// drop.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		config.setReconnectionAllowed(true);
		return new XMPPConnection(config);
	}

	public synchronized void disConnectServer() {
		if (con != null) {
			con.disconnect();
			// Nulled so the next connect picks up the current address from HttpUtil.
			con = null;
		}
	}
}
