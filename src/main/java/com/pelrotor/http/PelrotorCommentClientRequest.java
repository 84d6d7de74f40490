/*
 * Defines the comment publish and list endpoints and parses their responses with org.json getters,
 * which throw when a key is missing. getmess reads the status object with its four error fields.
 * getMessList reads a paged comment list in which each item carries a nested member object.
 */
package com.pelrotor.http;

import com.pelrotor.vo.CommentList;
import com.pelrotor.vo.CommentMessage;
import com.pelrotor.vo.Member;
import com.pelrotor.vo.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelrotorCommentClientRequest extends BaseClient {
	/**
	 * 评论视频
	 */
	private static String comment = "comment/";
	public static String url_public = "http://203.0.113.10:8080/v1/" + comment + "publish?";
	public static String url_list = "http://203.0.113.10:8080/v1/" + comment + "list?";

	/**
	 * All four error fields must be present as keys. If any is missing, or the body is not a JSON
	 * object, the method returns null.
	 */
	public static Message getmess(String response) {
		InitVolly();
		Message message = new Message();
		try {
			JSONObject json_mess = new JSONObject(response);
			message.setError(json_mess.getString("error"));
			message.setError_code(json_mess.getString("error_code"));
			message.setError_description(json_mess
					.getString("error_description"));
			message.setError_url(json_mess.getString("error_url"));
		} catch (JSONException e) {
			e.printStackTrace();
			message = null;
		}
		return message;
	}

	/**
	 * Unlike getmess, this method does not call InitVolly. It also never returns null: after a
	 * parse failure it returns the same CommentList with whatever fields were set before the
	 * exception. For example, if the third item has no member object, the page fields are set but
	 * the comment list is never attached.
	 */
	public static CommentList getMessList(String response) {
		CommentList comment_list = new CommentList();
		try {
			JSONObject jsonObject = new JSONObject(response);
			comment_list.setCurrent_page(jsonObject.getString("current_page"));
			comment_list.setLast_nano(jsonObject.getString("last_nano"));
			comment_list.setPages(jsonObject.getString("pages"));
			comment_list.setSize(jsonObject.getString("size"));
			comment_list.setT(jsonObject.getString("t"));
			comment_list.setTotal(jsonObject.getString("total"));
			// The items are collected in a local list, so the result only receives them once every
			// item has parsed.
			ArrayList<CommentMessage> list_commMessages = new ArrayList<CommentMessage>();
			JSONArray list_json_arry = jsonObject.getJSONArray("lists");
			for (int i = 0; i < list_json_arry.length(); i++) {
				CommentMessage commentmessage = new CommentMessage();
				Member member = new Member();
				JSONObject jsObject = list_json_arry.getJSONObject(i);
				commentmessage.setAllow_reply(jsObject.getString("allow_reply"));
				commentmessage.setArea(jsObject.getString("area"));
				commentmessage.setContent(jsObject.getString("content"));
				commentmessage.setFrom_id(jsObject.getString("from_id"));
				commentmessage.setId(jsObject.getString("id"));
				commentmessage.setInvisible(jsObject.getString("invisible"));
				commentmessage.setIp(jsObject.getString("ip"));
				commentmessage.setPosition(jsObject.getString("position"));
				commentmessage.setPost_time(jsObject.getString("post_time"));
				commentmessage.setParent_id(jsObject.getString("parent_id"));
				commentmessage
						.setFriend_time(jsObject.getString("friend_time"));
				// Each item must contain a member object. Its eight fields are copied as strings
				// and attached to that comment.
				JSONObject Json_member = jsObject.getJSONObject("member");
				member.setAvatar_id(Json_member.getString("avatar_id"));
				member.setAvatar_url(Json_member.getString("avatar_url"));
				member.setCreate_time(Json_member.getString("create_time"));
				member.setIdentifier(Json_member.getString("identifier"));
				member.setNick_name(Json_member.getString("nick_name"));
				member.setEmail(Json_member.getString("email"));
				member.setUid(Json_member.getString("uid"));
				member.setUser_name(Json_member.getString("user_name"));
				commentmessage.setMember(member);
				list_commMessages.add(commentmessage);
			}
			comment_list.setList_comment(list_commMessages);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comment_list;
	}

}
