/*
 * Reports user actions as Umeng analytics events through MobclickAgent.onEventValue, each with a
 * value of 1 and a map whose "click" entry repeats the event id.
 */
package com.pelrotor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Umeng {
	/**
	 * 直播频道
	 */
	public static void homeLiveChannel(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		// The event id is sent both as the event name and as the "click" attribute, a pattern
		// every named method here repeats with its own id.
		map.put("click", "home_livechannel");
		MobclickAgent.onEventValue(context, "home_livechannel", map, 1);
	}
	/**
	 * 直播个人
	 */
	public static void homeLivePerson(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "home_liveperson");
		MobclickAgent.onEventValue(context, "home_liveperson", map, 1);
	}

	/**
	 * 点播
	 */
	public static void homeVod(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "home_vod");
		MobclickAgent.onEventValue(context, "home_vod", map, 1);
	}

	/**
	 * 发现
	 */
	public static void homeFind(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "home_find");
		MobclickAgent.onEventValue(context, "home_find", map, 1);
	}

	/**
	 * 竞彩
	 */
	public static void homeLottery(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "home_lottery");
		MobclickAgent.onEventValue(context, "home_lottery", map, 1);
	}

	/**
	 * "我"我的收藏
	 */
	public static void collet(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "collect");
		MobclickAgent.onEventValue(context, "collect", map, 1);
	}

	/**
	 * 离线下载
	 */
	public static void download(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "download");
		MobclickAgent.onEventValue(context, "download", map, 1);
	}

	/**
	 * 播放记录
	 */
	public static void history(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", "history");
		MobclickAgent.onEventValue(context, "history", map, 1);
	}

	/**
	 * 友盟埋点
	 */
	public static void click(Context context, String event_id) {
		// Generic form of the named methods for any event id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("click", event_id);
		MobclickAgent.onEventValue(context, event_id, map, 1);
	}

	/**
	 * The caller's map is sent as is, with no "click" entry added.
	 */
	public static void click(Context context, String event_id,
			Map<String, String> map) {
		MobclickAgent.onEventValue(context, event_id, map, 1);
	}
}
