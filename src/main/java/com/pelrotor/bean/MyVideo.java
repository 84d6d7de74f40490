/*
 * Converts one parsed JSON map into a MyVideo by copying each key into the field of the same name
 * through JsonParser.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class MyVideo {
	public long id;// 视频ID
	public boolean ischoose; //是否选择
	public boolean isedit;   //是否编辑
	public int vid;			//视频vid 
	public String type;		//类型
	public String avatar_url;//头像
	public int is_certified; //是否认证
	public String img_url ;  //视频图片
	public String title;    //视频标题
	public int views;     //观看人数
	public String nickname;//昵称
	public int uid;        //uid
	public String collect_id;
	  
	  public static MyVideo getMyVideo(Map<String, Object> map) {
			if (null == map)
				return null;
			MyVideo myVideo = new MyVideo();
			// id is the only field taken by casting the raw map value, so it depends on the parser
			// having stored a Long under "id"; a missing key fails on unboxing, and any other
			// value type fails the cast.
			myVideo.id = (Long) map.get("id");
			// ischoose and isedit are not read from any key, so every new object starts unselected
			// and not in edit mode.
			myVideo.ischoose=false;
			myVideo.isedit=false;
			myVideo.vid= JsonParser.getIntFromMap(map, "vid");
			myVideo.type= JsonParser.getStringFromMap(map, "type");
			myVideo.avatar_url= JsonParser.getStringFromMap(map, "avatar_url");
			myVideo.is_certified= JsonParser.getIntFromMap(map, "is_certified");
			myVideo.img_url= JsonParser.getStringFromMap(map, "img_url");
			myVideo.title= JsonParser.getStringFromMap(map, "title");
			myVideo.nickname= JsonParser.getStringFromMap(map, "nickname");
			myVideo.views= JsonParser.getIntFromMap(map, "views");
			myVideo.uid= JsonParser.getIntFromMap(map, "uid");
			return myVideo;
		}
}
