/*
 * Wraps the list of ConfigFile entries parsed from the "files" array of a decoded map.
 * getConfilgFiles returns null for a null map.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfigFiles {

	//文件信息存放集合
	public List<ConfigFile> files;
	
	/**
	 * getConfilgFiles does not read time, so it keeps its default of 0.
	 */
	public long time;
	
	public static ConfigFiles getConfilgFiles(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		ConfigFiles files = new ConfigFiles();
		// files is never null after parsing. Entries for which ConfigFile.getConfigFile returns
		// null are dropped.
		files.files = new ArrayList<ConfigFile>();
		
		List<Map<String, Object>> maps = JsonParser.getMapsFromMap(map, "files");
		if (maps != null && maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				ConfigFile file = ConfigFile.getConfigFile(maps.get(i));
				if (file != null) {
					files.files.add(file);
				}
			}
		}
		
		return files;
	}
}
