/*
 * Holds upload details parsed from JSON. The nested "token" map becomes an OssToken, and every
 * other field is copied through JsonParser, with size as a long and height and width as ints.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class OssData {
	public String bucket; //bukket 云视讯
	public String filename; //上传的视讯文件路径  
	public String mimeType;   //视频格式
	public String format;  //图片格式 bmp jpeg png webp
	public long   size;     //文件大小（单位byte）
	public int    height; //视频高度
	public int    width;  //视频宽带
    public String verify;
    public String uploadId;
    public long uid;
    public String type;
    public String previewUrl;
    public OssToken token;
	public static OssData getOssData(Map<String, Object> map) {
		if (null == map)
			return null;
		OssData ossData=new OssData();
		// Nothing below depends on token; if getMapFromMap yields null for "token", token is null.
		ossData.token=OssToken.getOssToken(JsonParser.getMapFromMap(map, "token"));
		ossData.bucket=JsonParser.getStringFromMap(map, "bucket");
		ossData.filename=JsonParser.getStringFromMap(map,"filename"); 
		// mimeType is read from the key "mineType", so a map that carries only "mimeType" leaves
		// this field as JsonParser returns it for a missing key.
		ossData.mimeType=JsonParser.getStringFromMap(map,"mineType");  
		ossData.format=JsonParser.getStringFromMap(map,"format");  
		ossData.size=JsonParser.getLongFromMap(map,"size");  
		ossData.height=JsonParser.getIntFromMap(map,"height");
    	ossData.width=JsonParser.getIntFromMap(map,"width");
		ossData.verify=JsonParser.getStringFromMap(map,"verify");
		ossData.uploadId=JsonParser.getStringFromMap(map,"uploadId");
		ossData.uid=JsonParser.getLongFromMap(map,"uid");
		ossData.type=JsonParser.getStringFromMap(map,"type");
		ossData.previewUrl=JsonParser.getStringFromMap(map,"previewUrl");
		return ossData;
	}
}
