/*
 * Splits slash-separated paths. For "/a/b/c.jpg", getDirPath gives "/a/b" and getDir gives "b".
 * getDir returns null when there is no slash.
 */
package com.example.MultiAlbum;

public class Util {
	 public static String getDir(String url){
			try{
			url=url.substring(0,url.lastIndexOf('/'));
			url=url.substring(url.lastIndexOf('/')+1, url.length());
			return url;}catch(StringIndexOutOfBoundsException e){
				return null;
			}
			
		}
		public static String getDirPath(String url){
				return url.substring(0,url.lastIndexOf('/'));
		}
}
