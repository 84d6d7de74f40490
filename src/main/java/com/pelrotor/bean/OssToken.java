/*
 * Copies the eight string fields of a token from a parsed JSON map, each under the key of the same
 * name.
 */
package com.pelrotor.bean;

import com.pelrotor.jason.JsonParser;

import java.util.Map;

public class OssToken {
	
  public String accessid;
  public String policy;
  public String signature;
  public String dir;
  public String host;
  public String expire;
  public String verify;
  public String callback;
  
  public static OssToken getOssToken(Map<String, Object> map) {
		if (null == map)
			return null;
		OssToken token = new OssToken();
		token.accessid = JsonParser.getStringFromMap(map, "accessid");
		token.policy   = JsonParser.getStringFromMap(map, "policy");
		token.signature= JsonParser.getStringFromMap(map, "signature");
		token.dir = JsonParser.getStringFromMap(map,"dir");
		token.host = JsonParser.getStringFromMap(map,"host");
		// expire is kept as a string, with no numeric or date conversion, so callers must parse it
		// before comparing times.
		token.expire = JsonParser.getStringFromMap(map,"expire");
		token.verify = JsonParser.getStringFromMap(map,"verify");
		token.callback = JsonParser.getStringFromMap(map,"callback");
		return token;
	}
}
