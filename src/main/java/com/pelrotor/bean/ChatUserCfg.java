/*
 * Holds one user's chat connection and permission settings, read from a decoded map. These are the
 * server host, port and domain, login name and password, nickname, font color, and the permission
 * flags. getChatUserCfg returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ChatUserCfg {

	//是否可发言
	public boolean allow_msg;
	//聊天域
	public String domain;
	
	public int font_color;
	//聊天服务器
	public String host;
	//是否是管理员
	public boolean is_admin;
	//是否是主播
	public boolean is_oc;
	//是否是VIP
	public boolean is_vip;
	//用户昵称
	public String nick_name;
	//聊天端口
	public int port;
	//用户密码
	public String pwd;
	//聊天用户
	public String user_name;
	
	public static ChatUserCfg getChatUserCfg(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		ChatUserCfg chatUserCfg = new ChatUserCfg();
		chatUserCfg.allow_msg = JsonParser.getBooleanFromMap(map, "allow_msg");
		chatUserCfg.domain = JsonParser.getStringFromMap(map, "domain");
		chatUserCfg.font_color = JsonParser.getIntFromMap(map, "font_color");
		chatUserCfg.host = JsonParser.getStringFromMap(map, "host");
		chatUserCfg.is_admin = JsonParser.getBooleanFromMap(map, "is_admin");
		// is_oc is read from the map key "is_co", not "is_oc". Keep the key exactly as written if
		// the field is renamed.
		chatUserCfg.is_oc = JsonParser.getBooleanFromMap(map, "is_co");
		chatUserCfg.is_vip = JsonParser.getBooleanFromMap(map, "is_vip");
		chatUserCfg.nick_name = JsonParser.getStringFromMap(map, "nick_name");
		// port is parsed as an int, with no range check made here.
		chatUserCfg.port = JsonParser.getIntFromMap(map, "port");
		chatUserCfg.pwd = JsonParser.getStringFromMap(map, "pwd");
		chatUserCfg.user_name = JsonParser.getStringFromMap(map, "user_name");
		
		return chatUserCfg;
	}
}
