/*
 * Parses one page of a thread's posts. The paging numbers and joined_group are copied directly,
 * and the three highlighted posts (lord_post, max_cai_post, max_ding_post) are each parsed from
 * their own sub-map. The "posts" array becomes a list of GroupPost, and the "thread" sub-map
 * becomes a GroupThread.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupPosts {

	public int current_page ;   //当前页
	public boolean joined_group;  //是否加入
	public GroupPost lord_post;   //楼主帖子
	public GroupPost max_cai_post;  //差评最高
	
	public GroupPost max_ding_post;  //好评最高
	public int page_size ;	//每页帖子数
	public List<GroupPost>posts;
	public GroupThread thread;   //贴主主题帖
	public int total_pages;  //  总页数
	
	public static GroupPosts getGroupPosts(Map<String, Object> paramsMap){
		GroupPosts groupPosts = null;
		if(paramsMap == null){
			return null;
		}else{
			groupPosts = new GroupPosts();
			groupPosts.current_page = JsonParser.getIntFromMap(paramsMap, "current_page");
			groupPosts.joined_group = JsonParser.getBooleanFromMap(paramsMap, "joined_group");
			// Each highlighted post is parsed separately, so a post that also appears in posts is
			// a distinct object; a change to one does not show in the other.
			groupPosts.lord_post = GroupPost.getGroupPost(JsonParser.getMapFromMap(paramsMap, "lord_post"));
			groupPosts.max_cai_post = GroupPost.getGroupPost(JsonParser.getMapFromMap(paramsMap, "max_cai_post"));
			groupPosts.max_ding_post = GroupPost.getGroupPost(JsonParser.getMapFromMap(paramsMap, "max_ding_post"));
			groupPosts.page_size = JsonParser.getIntFromMap(paramsMap, "page_size");
			// posts starts empty and stays a list even when the key is missing; null results from
			// getGroupPost are skipped.
			groupPosts.posts = new ArrayList<GroupPost>();
			List<Map<String, Object>> mapposts = JsonParser.getMapsFromMap(paramsMap,"posts");
			if(mapposts!=null && mapposts.size() != 0){
				for(int i=0;i<mapposts.size();i++){
					GroupPost post = GroupPost.getGroupPost(mapposts.get(i));
					if(post!=null)
						groupPosts.posts.add(post);
				}
			}
			// thread is null whenever GroupThread.getGroupThread returns null for the "thread"
			// sub-map.
			groupPosts.thread = GroupThread.getGroupThread(JsonParser.getMapFromMap(paramsMap, "thread"));
			groupPosts.total_pages = JsonParser.getIntFromMap(paramsMap, "total_pages");
			
		}
		
		return groupPosts;
		
	}
	
}
