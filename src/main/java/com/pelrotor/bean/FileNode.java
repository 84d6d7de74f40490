/*
 * Builds a FileNode from a parsed JSON file description. It copies the name, type, size and
 * dimension fields and parses the nested "data" map into OssData. When that nested object is
 * present, its preview URL and upload id replace path and file_id.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class FileNode {

	public String ext;
	public String file_id;
	public String file_name;
	public int    h;
	public String mime;
	public String original_name;
	public String path;
	public int    size;
	public int    source;
	public int    w;
	public OssData ossData;
	public static FileNode getFileNode(Map<String, Object> paramsMap){
		FileNode fileNode = null;
		
		if(paramsMap == null){
			return null;
		}else{
			fileNode = new FileNode();
			fileNode.ext = JsonParser.getStringFromMap(paramsMap, "ext");
			fileNode.file_id = JsonParser.getStringFromMap(paramsMap, "file_id");
			fileNode.file_name = JsonParser.getStringFromMap(paramsMap,"file_name");
			fileNode.h = JsonParser.getIntFromMap(paramsMap,"h");
			fileNode.mime = JsonParser.getStringFromMap(paramsMap,"mime");
			fileNode.original_name = JsonParser.getStringFromMap(paramsMap,"original_name");
			fileNode.path = JsonParser.getStringFromMap(paramsMap,"path");
			fileNode.size = JsonParser.getIntFromMap(paramsMap,"size");
			fileNode.source = JsonParser.getIntFromMap(paramsMap,"source");
			fileNode.w = JsonParser.getIntFromMap(paramsMap,"w");
			// The overwrite below must stay after the direct reads of path and file_id; if it were
			// moved earlier, those reads would put the top-level values back. When getOssData
			// returns null, the top-level path and file_id are kept.
			fileNode.ossData = OssData.getOssData(JsonParser.getMapFromMap(paramsMap, "data"));
			
			if(fileNode.ossData != null ){
				fileNode.path = fileNode.ossData.previewUrl;
				fileNode.file_id = fileNode.ossData.uploadId;
			}
		}
		return fileNode;
	}
}
