/*
 * Describes one downloadable configuration file, parsed from a decoded map: its name, address,
 * version string and type. The TYPE_ constants give the two type strings, and the FILENAME_
 * constants give known names to compare against fileName.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class ConfigFile {

	//服务器
	public static final String TYPE_SERIVCE = "SERVICE";
	//OSS
	public static final String TYPE_OSS = "OSS";
	
	//英雄文件名
	public static final String FILENAME_HERO = "HERO";
	//装备文件名
	public static final String FILENMAE_EQUIP = "EQIOP";
	//符文文件名
	public static final String FILENAME_RUNES = "Runes";
	//技能文件名
	public static final String FILENAME_SKILL = "Skill";
	//表情包json
	public static final String FILENAME_EXPRESSION_JSON = "expression.json";
	//表情包zip
	public static final String FILENAME_EXPRESSION_ZIP = "expression.zip";
	//错误码
	public static final String FILENAME_ERROR_DESC_JSON = "error-desc.json";
	
	//文件名
	public String fileName;
	//oss文件路径
	public String url;
	//文件版本号
	public String version;
	
	/**
	 * type is kept as the raw string, and no mapping to the constants is done here. Compare it
	 * with TYPE_SERIVCE or TYPE_OSS using equals.
	 */
	public String type;
	
	public static ConfigFile getConfigFile(Map<String, Object> map) {
		if (map == null) {
			return null;
		}
		
		ConfigFile file = new ConfigFile();
		file.fileName = JsonParser.getStringFromMap(map, "fileName");
		file.url = JsonParser.getStringFromMap(map, "url");
		// version stays a string, so ordering two versions needs parsing outside this class.
		file.version = JsonParser.getStringFromMap(map, "version");
		file.type = JsonParser.getStringFromMap(map, "type");
		
		return file;
	}
}
