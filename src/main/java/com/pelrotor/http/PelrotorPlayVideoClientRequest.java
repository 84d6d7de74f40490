/*
 * Defines the video endpoints and parses their JSON responses into value objects. getflvdata and
 * getflvdata2 read per-quality segment lists, getRecommendData reads recommendation entries, and
 * getListVideoData reads one page of videos with their counters. Each parser first calls
 * InitVolly, copies fields with getString, and returns null when org.json throws. A caller
 * therefore gets either a fully parsed result or null.
 */
package com.pelrotor.http;

import com.pelrotor.vo.Counts;
import com.pelrotor.vo.Flvs;
import com.pelrotor.vo.List_Game_Type;
import com.pelrotor.vo.Recommend;
import com.pelrotor.vo.VideoInformation;
import com.pelrotor.vo.VideoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelrotorPlayVideoClientRequest extends BaseClient {
	/**
	 * 视频播放以及视频列表
	 */
	private static String vod = "vod/";
	public static String url_flvs = "http://203.0.113.10:8080/v1/" + vod + "flvs?";
	public static String url_list = "http://203.0.113.10:8080/v1/" + vod + "list?";
	public static String url_recommends = "http://203.0.113.10:8080/v1/" + vod + "recommends?";

	/**
	 * Returns a raw Map holding only the elements whose mode equals m_std, ignoring case. Each is
	 * keyed by its own mode text, so "M_STD" would be stored under that spelling. A later m_std
	 * element overwrites an earlier one with the same key. An empty array gives an empty map.
	 */
	public static Map getflvdata(String response) {
		InitVolly();
		Map map = new HashMap();
		try {
			JSONArray video_arry = new JSONArray(response);
			for (int i = 0; i < video_arry.length(); i++) {
				VideoType videotype = new VideoType();
				JSONObject flvs_jobject = video_arry.getJSONObject(i);
				// Every element must have an opt object and a flvs array. opt supplies the mode,
				// total seconds and size, and one missing key nulls the whole result.
				JSONObject opt_object = flvs_jobject.getJSONObject("opt");
				videotype.setFlVs(flvs_jobject.getString("flvs"));
				videotype.setMode(opt_object.getString("mode"));
				videotype.setSeconds(opt_object.getString("seconds"));
				videotype.setSize(opt_object.getString("size"));
				JSONArray flv_arry = flvs_jobject.getJSONArray("flvs");
				ArrayList<Flvs> list_flvs = new ArrayList<Flvs>();
				// Segments are kept in array order, each with its url, no, seconds and size as
				// strings.
				for (int j = 0; j < flv_arry.length(); j++) {
					JSONObject flv_object = null;
					flv_object = flv_arry.getJSONObject(j);
					Flvs flvs = new Flvs();
					flvs.setUrl(flv_object.getString("url"));
					flvs.setNo(flv_object.getString("no"));
					flvs.setSeconds(flv_object.getString("seconds"));
					flvs.setSize(flv_object.getString("size"));
					list_flvs.add(flvs);
				}
				// The segment list is parsed for every element, so a malformed segment in a
				// dropped mode still makes the method return null.
				if (opt_object.getString("mode").equalsIgnoreCase("m_std")) {
					videotype.setList_flvs(list_flvs);
					map.put(videotype.getMode(), videotype);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * Keeps the m_std, m_high and m_super elements, ignoring case, in response order, and drops
	 * any other mode. The three checks test distinct values, so each element is added at most
	 * once. For example, modes [m_high, m_low, m_std] produce a two-item list: m_high, then m_std.
	 */
	public static List<VideoType> getflvdata2(String response) {
		InitVolly();
		List<VideoType> types = new ArrayList<VideoType>();
		try {
			JSONArray video_arry = new JSONArray(response);
			for (int i = 0; i < video_arry.length(); i++) {
				VideoType videotype = new VideoType();
				JSONObject flvs_jobject = video_arry.getJSONObject(i);
				JSONObject opt_object = flvs_jobject.getJSONObject("opt");
				videotype.setFlVs(flvs_jobject.getString("flvs"));
				videotype.setMode(opt_object.getString("mode"));
				videotype.setSeconds(opt_object.getString("seconds"));
				videotype.setSize(opt_object.getString("size"));
				JSONArray flv_arry = flvs_jobject.getJSONArray("flvs");
				ArrayList<Flvs> list_flvs = new ArrayList<Flvs>();
				for (int j = 0; j < flv_arry.length(); j++) {
					JSONObject flv_object = null;
					flv_object = flv_arry.getJSONObject(j);
					Flvs flvs = new Flvs();
					flvs.setUrl(flv_object.getString("url"));
					flvs.setNo(flv_object.getString("no"));
					flvs.setSeconds(flv_object.getString("seconds"));
					flvs.setSize(flv_object.getString("size"));
					list_flvs.add(flvs);
				}
				if (opt_object.getString("mode").equalsIgnoreCase("m_std")) {
					videotype.setList_flvs(list_flvs);
					types.add(videotype);
				}
				if (opt_object.getString("mode").equalsIgnoreCase("m_high")) {
					videotype.setList_flvs(list_flvs);
					types.add(videotype);
				}
				if (opt_object.getString("mode").equalsIgnoreCase("m_super")) {
					videotype.setList_flvs(list_flvs);
					types.add(videotype);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			types = null;
		}
		return types;
	}

	/**
	 * 获取推荐数据
	 */
	public static ArrayList<Recommend> getRecommendData(String response) {
		InitVolly();
		ArrayList<Recommend> list_recomment = new ArrayList<Recommend>();
		try {
			// Each recommendation must carry all seven keys. ref_id and ref_t are copied as given
			// and are not interpreted here.
			JSONArray recommend_arry = new JSONArray(response);
			for (int i = 0; i < recommend_arry.length(); i++) {
				Recommend recommend = new Recommend();
				JSONObject recommend_jobject = recommend_arry.getJSONObject(i);
				recommend.setId(recommend_jobject.getString("id"));
				recommend.setImg_id(recommend_jobject.getString("img_id"));
				recommend.setImg_url(recommend_jobject.getString("img_url"));
				recommend.setNo(recommend_jobject.getString("no"));
				recommend.setRef_id(recommend_jobject.getString("ref_id"));
				recommend.setRef_t(recommend_jobject.getString("ref_t"));
				recommend.setTitle(recommend_jobject.getString("title"));
				list_recomment.add(recommend);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			list_recomment = null;
		}
		return list_recomment;
	}

	/**
	 * 获取列表视频数据
	 */
	public static List_Game_Type getListVideoData(String response) {
		InitVolly();
		List_Game_Type list_Game_Type = new List_Game_Type();
		try {
			// The page metadata is read before the vods array. A failure there, or in any video,
			// nulls the whole page.
			JSONObject list_game_object = new JSONObject(response);
			list_Game_Type.setCurrent_page(list_game_object
					.getString("current_page"));
			list_Game_Type.setPages(list_game_object.getString("pages"));
			list_Game_Type.setSize(list_game_object.getString("size"));
			list_Game_Type.setT(list_game_object.getString("t"));
			list_Game_Type.setTotal(list_game_object.getString("total"));
			JSONArray vod_array = list_game_object.getJSONArray("vods");
			ArrayList<VideoInformation> list_vInformations = new ArrayList<VideoInformation>();
			for (int i = 0; i < vod_array.length(); i++) {
				VideoInformation vInformation = new VideoInformation();
				JSONObject vod_jobject = vod_array.getJSONObject(i);
				vInformation.setGame_id(vod_jobject.getString("game_id"));
				vInformation.setId(vod_jobject.getString("id"));
				vInformation.setImg_id(vod_jobject.getString("img_id"));
				vInformation.setImg_url(vod_jobject.getString("img_url"));
				vInformation.setPost_time(vod_jobject.getString("post_time"));
				vInformation.setSeconds(vod_jobject.getString("seconds"));
				vInformation.setUid(vod_jobject.getString("uid"));
				vInformation.setTitle(vod_jobject.getString("title"));
				// Every video must include a counts object with all twelve counter keys. The ex
				// fields are read out of numeric order, which does not matter because each key is
				// independent.
				JSONObject counts_jobject = vod_jobject.getJSONObject("counts");
				Counts counts = new Counts();
				counts.setCais(counts_jobject.getString("cais"));
				counts.setComments(counts_jobject.getString("comments"));
				counts.setDings(counts_jobject.getString("dings"));
				counts.setDownloads(counts_jobject.getString("downloads"));
				counts.setEx2(counts_jobject.getString("ex2"));
				counts.setEx3(counts_jobject.getString("ex3"));
				counts.setEx1(counts_jobject.getString("ex1"));
				counts.setEx4(counts_jobject.getString("ex4"));
				counts.setEx5(counts_jobject.getString("ex5"));
				counts.setFavs(counts_jobject.getString("favs"));
				counts.setVideo_id(counts_jobject.getString("video_id"));
				counts.setViews(counts_jobject.getString("views"));
				vInformation.setCount(counts);
				list_vInformations.add(vInformation);
			}
			// The videos are attached only after the loop finishes, so a returned page always has
			// its complete list.
			list_Game_Type.setList_vInformations(list_vInformations);
		} catch (JSONException e) {
			e.printStackTrace();
			list_Game_Type = null;
		}
		return list_Game_Type;
	}

}
