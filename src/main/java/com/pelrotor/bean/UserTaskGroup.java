/*
 * Parses a task group and the UserTask entries it contains from a JSON map. getUserTaskGroup fills
 * the JSON-backed fields and hands each map under tasks to UserTask.getUserTask. The group also
 * carries an Android View and layout values that never come from the JSON.
 */
package com.pelrotor.bean;

import android.view.View;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserTaskGroup {

	public String bgimg;
	public String bgimg_url;
	public String description;
	public int displayorder;
	public int done_count;
	public String extension1;
	public String extension2;
	public String extension3;
	public String extension4;
	public String extension5;
	public String group_id;
	public String group_type;
	public String icon;
	public String icon_url;
	public String name;
	/**
	 * subtask, subtask_height and is_show are not read from the map; they keep their defaults,
	 * with is_show false, until other code sets them.
	 */
	public View subtask;
	public int subtask_height;
	public int task_count;
	public String task_type;
	public List<UserTask> tasks;
	public boolean is_show = false;
	
	public static UserTaskGroup getUserTaskGroup(Map<String, Object> map){
		if (map == null){
			return null;
		}
		UserTaskGroup userTaskGroup = new UserTaskGroup();
		userTaskGroup.bgimg = JsonParser.getStringFromMap(map, "bgimg");
		userTaskGroup.bgimg_url = JsonParser.getStringFromMap(map, "bgimg_url");
		userTaskGroup.description = JsonParser.getStringFromMap(map, "description");
		userTaskGroup.displayorder = JsonParser.getIntFromMap(map, "displayorder");
		userTaskGroup.done_count = JsonParser.getIntFromMap(map, "done_count");
		userTaskGroup.extension1 = JsonParser.getStringFromMap(map, "extension1");
		userTaskGroup.extension2 = JsonParser.getStringFromMap(map, "extension2");
		userTaskGroup.extension3 = JsonParser.getStringFromMap(map, "extension3");
		userTaskGroup.extension4 = JsonParser.getStringFromMap(map, "extension4");
		userTaskGroup.extension5 = JsonParser.getStringFromMap(map, "extension5");
		userTaskGroup.group_id = JsonParser.getStringFromMap(map, "group_id");
		userTaskGroup.group_type = JsonParser.getStringFromMap(map, "group_type");
		userTaskGroup.icon = JsonParser.getStringFromMap(map, "icon");
		userTaskGroup.icon_url = JsonParser.getStringFromMap(map, "icon_url");
		userTaskGroup.name = JsonParser.getStringFromMap(map, "name");
		userTaskGroup.task_count = JsonParser.getIntFromMap(map, "task_count");
		userTaskGroup.task_type = JsonParser.getStringFromMap(map, "task_type");
		// The list is created before tasks are read, so it is empty rather than null when the key
		// is missing; task_count comes from the map and is not checked against the number of tasks
		// actually parsed.
		userTaskGroup.tasks = new ArrayList<UserTask>();
		List<Map<String, Object>> maptasks = JsonParser.getMapsFromMap(map, "tasks");
		if (maptasks != null
				&& maptasks.size() > 0){
			for (int i=0;i<maptasks.size();i++){
				UserTask userTask = UserTask.getUserTask(maptasks.get(i));
				if (userTask != null){
					userTaskGroup.tasks.add(userTask);
				}
			}
		}
		return userTaskGroup;
	}
}
