/*
 * Orders countries by hot_key with "@" before every other key and "#" after every other key; any
 * other pair uses String.compareTo, so "A" against "C" gives -2.
 */
package com.pelrotor.at;

import com.pelrotor.bean.Country;

import java.util.Comparator;

public class CountryComparator implements Comparator<Country> {
	
	@Override
	public int compare(Country o1, Country o2) {
		if(o1.hot_key.equals(o2.hot_key)){
			return 0;
		}
		if(o1.hot_key.equals("@")||o2.hot_key.equals("#")){
			return -1;
		}else if(o1.hot_key.equals("#")||o2.hot_key.equals("@")){
			return 1;
		}else{
			return o1.hot_key.compareTo(o2.hot_key);
		}
	}

}
