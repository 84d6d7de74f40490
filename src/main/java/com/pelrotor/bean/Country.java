/*
 * Describes a country entry read from a JSON map and offers name lookups against the country list
 * held by MainApplication. Country is Serializable, so instances can be passed or stored as whole
 * objects. The two getCountryName overloads walk that shared list in order and return the first
 * matching name.
 */
package com.pelrotor.bean;

import android.util.Base64;

import cn.ralretix.android.MainApplication;

import com.pelrotor.jason.JsonParser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Country implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String en_value;
	public String hot_key;
	public long id;
	public String img;
	public String name;
	
	public static Country getCountry(Map<String, Object> map)
	{
		Country result = null;
		if(map != null)
		{
			result = new Country();
			result.en_value = JsonParser.getStringFromMap(map, "en_value");
			result.hot_key = JsonParser.getStringFromMap(map, "hot_key");
			result.id = JsonParser.getLongFromMap(map, "id");
			result.img = JsonParser.getStringFromMap(map, "img");
			result.name = JsonParser.getStringFromMap(map, "name");
		}
		return result;
	}
	
    /**
     * Any exception from Base64.decode is swallowed, so bad input yields an empty array instead of
     * an error, and callers must check for length 0.
     */
    public static byte[] base64decode(String bstr) { 
        byte[] result = new byte[0];
        try{
        	result = Base64.decode(bstr, Base64.DEFAULT);
        }catch (Exception e) {
		}
        return result; 
    }
    
    /**
     * Returns "" when the shared list is null or empty, when id is 0, or when no entry matches;
     * otherwise it returns the name of the first entry whose id equals the argument.
     */
    public static String getCountryName(long id)
    {
    	List<Country> countries = MainApplication.getApplication().getCountries();
    	if(countries != null && countries.size()>0 && id != 0)
    	{
    		for(int i = 0;i < countries.size();i++)
    		{
    			if(id == countries.get(i).id)
    			{
    				return countries.get(i).name;
    			}
    		}
    	}
    	return "";
    }
    
    public static String getCountryName(String id)
    {
    	List<Country> countries = MainApplication.getApplication().getCountries();
    	if(countries != null && countries.size()>0 && id != null)
    	{
    		for(int i = 0;i < countries.size();i++)
    		{
    			// The numeric id is compared as decimal text, so "42" matches id 42 but "042" or "
    			// 42" does not.
    			if(id.equals(countries.get(i).id + ""))
    			{
    				return countries.get(i).name;
    			}
    		}
    	}
    	return "";
    }
}
